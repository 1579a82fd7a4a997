/*
 * Draws an intraday chart of the stock model taken from its container, scaled between the model's
 * draw maximum and minimum. It draws a grey middle line, the price line in white and the average
 * line in yellow. Price labels go on the left with change rates on the right, and in cursor mode a
 * crosshair marks the container's screen index. getCursorValues gives the matching value and
 * colour pairs for one minute, using the same index clamping as the crosshair.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * 分时走势：按 StockVo 的绘制范围画价格线（白）与均价线（黄），左侧最高、昨收、最低价，右侧涨跌幅；
 * 十字线模式下画出光标处的竖线与横线。
 */
public class MinChartTreadPriceView extends MinStockChartBaseView {

    public MinChartTreadPriceView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * 光标处的 {值, 颜色}：时间、价格、涨幅（按价格算）、均价、成交量；没有这一分钟时为 null。
     */
    public int[][] getCursorValues(int index) {
        StockVo vo = container.getDataModel();
        if (vo == null || vo.getCurrentData() == null || index < 0) {
            return null;
        }
        // An index past the last received minute falls back to the last one; with no minutes
        // getMinLength() - 1 is -1 and the next check returns null.
        index = Math.min(index, vo.getMinLength() - 1);
        if (index < 0) {
            return null;
        }
        int price = vo.getCurrentData()[index];
        int color = PriceFormat.getPriceColor(price, vo.getCp());
        int avg = vo.getmAveragePrice()[index];
        // Five rows: the minute's time from column 0 of getMinData, the price, the same price and
        // colour again, the average coloured against the close, and the volume in white.
        return new int[][]{{vo.getMinData()[index][0], Color.WHITE}, {price, color}, {price, color},
                {avg, PriceFormat.getPriceColor(avg, vo.getCp())}, {vo.getTradeVolum()[index], Color.WHITE}};
    }

    @Override
    protected void drawContent(Canvas canvas) {
        StockVo vo = container == null ? null : container.getDataModel();
        int count = vo == null || vo.getCurrentData() == null ? 0 : vo.getMinLength();
        int max = vo == null ? 0 : vo.getStockDrawMax();
        int min = vo == null ? 0 : vo.getStockDrawMin();
        // Nothing is drawn without data or when max <= min, which also keeps every division by max
        // - min below away from zero.
        if (count == 0 || max <= min) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
        drawLine(canvas, vo, vo.getCurrentData(), count, max, min, Color.WHITE);
        drawLine(canvas, vo, vo.getmAveragePrice(), count, max, min, Color.YELLOW);
        // 刻度：最高、昨收、最低价，右侧为涨跌幅
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font11));
        int[] prices = {max, vo.getCp(), min};
        // Baselines: -ascent puts the top label's top at the view's top, height/2 - ascent/2
        // roughly centres the close label on the middle line, and height - descent keeps the
        // bottom label inside.
        float[] ys = {-paint.ascent(), getHeight() / 2f - paint.ascent() / 2, getHeight() - paint.descent()};
        for (int i = 0; i < 3; i++) {
            paint.setColor(PriceFormat.getPriceColor(prices[i], vo.getCp()));
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(PriceFormat.formatPrice(prices[i], vo.getmDecimalLen()), 2, ys[i], paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(PriceFormat.formatRate(prices[i], vo.getCp()), getWidth() - 2, ys[i], paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
        // 十字线
        int index = container.getScreenIndex();
        if (container.getDisplayModel() == MinChartContainer.DisplayMode.CURSOR && index >= 0) {
            // The screen index may point past the received minutes, so it is clamped to the last
            // one.
            index = Math.min(index, count - 1);
            paint.setColor(Color.LTGRAY);
            float x = x(vo, index);
            float y = getHeight() * (max - vo.getCurrentData()[index]) / (float) (max - min);
            canvas.drawLine(x, 0, x, getHeight(), paint);
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }

    private float x(StockVo vo, int i) {
        // Spreads minutes by the day's total point count, not the received count, so a partial day
        // fills only the left part; e.g. width 240 and 241 points put minute 120 at x 120.
        // Math.max keeps the divisor at least 1.
        return i * getWidth() / (float) Math.max(1, vo.getMinTotalPoint() - 1);
    }

    private void drawLine(Canvas canvas, StockVo vo, int[] prices, int count, int max, int min, int color) {
        Path path = new Path();
        // Bounded by the array length as well, so a shorter array draws only the points it has.
        for (int i = 0; i < count && i < prices.length; i++) {
            // Linear mapping with max at the top and min at the bottom; e.g. max 1100, min 900 and
            // height 200 put 1000 at y 100.
            float y = getHeight() * (max - prices[i]) / (float) (max - min);
            if (i == 0) {
                path.moveTo(x(vo, i), y);
            } else {
                path.lineTo(x(vo, i), y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
