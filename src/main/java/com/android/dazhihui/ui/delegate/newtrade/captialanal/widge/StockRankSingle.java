/*
 * Draws one row of a stock ranking in a view whose width and height are given by the caller. The
 * row holds a rank medal, the stock name above its code, a horizontal bar sized by the stock's
 * change, a signed change label, and a trailing arrow icon. The constructor stores the row data,
 * and init() then loads drawables and colors and computes the free width for the bar. onDraw()
 * lays these out from left to right using the padding and gap sizes set in init().
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.CanvasUtil;

public class StockRankSingle extends View {

    private Paint paint;

    private float ratio;
    private float changeValue;
    private String stockName;
    private String stockCode;
    private int rank;
    private Drawable rankIcon;
    private Drawable moreIcon;

    private int viewWidth;
    private int viewHeight;
    private int topPadding;
    private int rightPadding;
    private int bottomPadding;
    private int leftPadding;

    private int rankIconWidth;
    private int rankIconHeight;
    private int moreIconWidth;
    private int moreIconHeight;

    private int nameWidth;
    private int nameCodeGap;
    private int iconGap;
    private int nameGap;
    private int moreIconGap;
    private int valueGap;
    private int barMaxWidth;

    private int nameColor;
    private int codeColor;
    private int valueColor;
    private int progressColor;
    private int nameTextSize;
    private int codeTextSize;
    private int valueTextSize;

    /**
     * viewWidth and viewHeight are used for layout instead of the measured size. ratio is the
     * change value that maps to a full-width bar, and the sign of changeValue selects the colors.
     */
    public StockRankSingle(Context context, int viewWidth, int viewHeight, float ratio, float changeValue, int rank, String stockName, String stockCode) {
        super(context);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.ratio = ratio;
        this.changeValue = changeValue;
        this.rank = rank;
        this.stockName = stockName;
        this.stockCode = stockCode;

        init();
    }

    private void init() {
        // Ranks 1 to 3 each select their own medal drawable; other ranks select none.
        if (rank == 1) {
            rankIcon = getResources().getDrawable(R.drawable.rank_1);
        } else if (rank == 2) {
            rankIcon = getResources().getDrawable(R.drawable.rank_2);
        } else if (rank == 3) {
            rankIcon = getResources().getDrawable(R.drawable.rank_3);
        }
        moreIcon = getResources().getDrawable(R.drawable.icon_plate_more);

        // A zero or positive change uses one color pair for the bar and label, and a negative
        // change uses the other.
        if (changeValue >= 0) {
            progressColor = getResources().getColor(R.color.captial_stock_progress_z);
            valueColor = getResources().getColor(R.color.captial_stock_progress_text_z);
        } else {
            progressColor = getResources().getColor(R.color.captial_stock_progress_d);
            valueColor = getResources().getColor(R.color.captial_stock_progress_tezt_d);
        }

        leftPadding = getResources().getDimensionPixelOffset(R.dimen.dip20);
        rightPadding = getResources().getDimensionPixelOffset(R.dimen.dip20);
        topPadding = getResources().getDimensionPixelOffset(R.dimen.dip10);
        bottomPadding = getResources().getDimensionPixelOffset(R.dimen.dip10);

        rankIconWidth = rankIcon.getMinimumWidth();
        rankIconHeight = rankIcon.getMinimumHeight();
        moreIconWidth = moreIcon.getMinimumWidth();
        moreIconHeight = moreIcon.getMinimumHeight();
        nameCodeGap = getResources().getDimensionPixelOffset(R.dimen.dip2);
        iconGap = getResources().getDimensionPixelOffset(R.dimen.dip10);
        nameGap = getResources().getDimensionPixelOffset(R.dimen.dip10);
        moreIconGap = getResources().getDimensionPixelOffset(R.dimen.dip8);
        valueGap = getResources().getDimensionPixelOffset(R.dimen.dip8);

        nameColor = getResources().getColor(R.color.captial_stock_stock_name);
        codeColor = getResources().getColor(R.color.captial_stock_stock_code);
        nameTextSize = getResources().getDimensionPixelSize(R.dimen.font18);
        codeTextSize = getResources().getDimensionPixelSize(R.dimen.font14);
        valueTextSize = getResources().getDimensionPixelSize(R.dimen.font16);

        // space reserved for a name of four characters
        nameWidth = CanvasUtil.getTextWidth("大大大大", nameTextSize);

        // What is left for the bar after the left padding, medal, gap, name column, gap, arrow
        // gap, arrow and right padding. For example, with viewWidth 1000 and the other parts
        // adding up to 400, the bar may grow to 600.
        barMaxWidth = viewWidth - leftPadding - rankIconWidth - iconGap - nameWidth - nameGap - moreIconGap - moreIconWidth - rightPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);

        // 排名图标
        if (rankIcon != null) {
            // The medal is pinned to the top-left padding corner at its intrinsic minimum size.
            rankIcon.setBounds(leftPadding, topPadding, leftPadding + rankIconWidth, topPadding + rankIconHeight);
            rankIcon.draw(canvas);
        }
        // 跳转箭头
        if (moreIcon != null) {
            // Centers the arrow within the padded height. With viewHeight 100, both paddings 10
            // and an icon 30 high, the top is (100 - 20 - 30) / 2 + 10 = 35.
            int moreIconTop = (viewHeight - topPadding - bottomPadding - moreIconHeight) / 2 + topPadding;
            moreIcon.setBounds(viewWidth - moreIconWidth - rightPadding, moreIconTop, viewWidth - rightPadding, moreIconTop + moreIconHeight);
            moreIcon.draw(canvas);
        }
        // 股票名称和股票代码
        if ((stockName != null) && (stockCode != null)) {
            paint.setColor(nameColor);
            paint.setTextSize(nameTextSize);
            int nameHeight = CanvasUtil.getFontHeight(stockName, nameTextSize);
            // The name and the code share the x position just after the medal. The code is drawn
            // nameHeight + nameCodeGap below the name's y, so it sits under the name.
            CanvasUtil.drawText(stockName, leftPadding + rankIconWidth + iconGap, topPadding, Paint.Align.LEFT, canvas, paint);
            paint.setColor(codeColor);
            paint.setTextSize(codeTextSize);
            CanvasUtil.getFontHeight(stockCode, codeTextSize);
            CanvasUtil.drawText(stockCode, leftPadding + rankIconWidth + iconGap, topPadding + nameHeight + nameCodeGap, Paint.Align.LEFT, canvas, paint);
        }
        // 进度条
        if (ratio != 0) {
            paint.setColor(progressColor);
            paint.setStyle(Paint.Style.FILL);
            // The bar starts after the fixed-width name column, so bars in different rows line up
            // whatever the name lengths. A zero ratio skips the bar and label entirely, which also
            // avoids dividing by zero.
            int progressBarStartX = leftPadding + rankIconWidth + iconGap + nameWidth + nameGap;
            // The width scales |changeValue| against ratio. With barMaxWidth 600, ratio 5 and
            // changeValue -2.5, the bar is 600 / 5 * 2.5 = 300 pixels wide.
            float progressBarWidth = (barMaxWidth / ratio) * Math.abs(changeValue);
            canvas.drawRect(progressBarStartX, topPadding, progressBarStartX + progressBarWidth, viewHeight - bottomPadding, paint);
            // 进度条上的文字
            paint.setColor(valueColor);
            paint.setTextSize(valueTextSize);
            String valueString;
            // Non-negative values get an explicit plus sign; negative values already carry their
            // minus sign.
            if (changeValue >= 0) {
                valueString = "+" + changeValue;
            } else {
                valueString = "" + changeValue;
            }
            int valueWidth = CanvasUtil.getTextWidth(valueString, valueTextSize) + valueGap;
            int valueHeight = CanvasUtil.getTextHeight(valueString, valueTextSize);
            // If the label plus one valueGap is wider than the bar, it is drawn left-aligned just
            // past the bar's end. Otherwise it is drawn right-aligned inside the bar, valueGap
            // from its end. For example, a 60-pixel label gives 68, which fits inside a 300-pixel
            // bar.
            if (valueWidth > progressBarWidth) {
                CanvasUtil.drawText(valueString, (int) (progressBarStartX + progressBarWidth + valueGap), topPadding + (viewHeight - topPadding - bottomPadding - valueHeight) / 2, Paint.Align.LEFT, canvas, paint);
            } else {
                CanvasUtil.drawText(valueString, (int) (progressBarStartX + progressBarWidth - valueGap), topPadding + (viewHeight - topPadding - bottomPadding - valueHeight) / 2, Paint.Align.RIGHT, canvas, paint);
            }
        }
    }
}
