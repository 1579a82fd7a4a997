/*
 * Draws a stock's minute chart in a view: a quarter grid, the current-price and average-price
 * lines, optional per-point vertical bars, up to two dot-and-icon markers, and price and
 * percentage labels on three rows. All data comes from the StockVo passed to setStockVo. Each
 * onDraw rereads that object's arrays and drawing range, so getMaxPrice, getMinPrice and
 * getCurrentPrices return values from the last drawn frame. Prices map to y through priceToHeight
 * over the max-minus-min range, and point indexes map to x by dividing the width by the total
 * point count. Loading goes through a MinDataLoader that exists only after setOnGetMinChartData
 * and is destroyed when the view leaves its window.
 */
package com.android.dazhihui.ui.delegate.view.minchart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.MinStockChartBaseView;
import com.android.dazhihui.ui.widget.stockchart.PriceFormat;
import com.android.dazhihui.util.Functions;

public class TradeMinChartTreadPrice extends MinStockChartBaseView {
    private int gradientColor = 0x323E6AC5;
    private Bitmap bitmapOneTu;
    private Bitmap bitmapTwoTu;
    /**
     * Gap in pixels between a marker dot and its icon; half of it is used above or below the dot.
     */
    private int iconOffset;
    /**
     * Top and bottom of the drawn price range, copied from the StockVo on each draw; zero until
     * the first draw with data.
     */
    private int maxShowPrice;
    private int minShowPrice;
    private int textSize;

    private Bitmap bitmapOneTu2;
    private Bitmap bitmapTwoTu2;
    /**
     * Reused for every text measurement so onDraw allocates no Rect for it.
     */
    private Rect textBounds = new Rect();
    /**
     * 中线价格文字颜色
     */
    private int topTextColor;
    /**
     * 均价颜色
     */
    private int jjColor;
    /**
     * 现价颜色
     */
    private int xjColor;
    /**
     * 分时线条的宽度
     */
    private float lineWidth;

    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path fillPath = new Path();
    private Path pricePath = new Path();
    private Path averagePath = new Path();
    /**
     * 现价数据
     */
    private int[] currentPrices;
    private int[] averagePrices;
    private int viewWidth;
    private int leftPadding;
    private LookFace lookFace;
    private MinDataLoader minDataLoader;
    private int[] tradeVolumes;
    private Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set by showNoDataHint and cleared by the next onDraw, so the hint lasts one frame unless it
     * is requested again.
     */
    private boolean showNoData;

    public TradeMinChartTreadPrice(Context context) {
        super(context);
    }

    public TradeMinChartTreadPrice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TradeMinChartTreadPrice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initPaint() {
        super.initPaint();

        // Colors come from the stored look face; the dimension-based line width is then overridden
        // by the screen-width tiers below.
        setLookFace(SettingManager.getInstance().getLookFace());
        textSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
        lineWidth = getResources().getDimension(R.dimen.dipOneHalf);
        bitmapOneTu = BitmapFactory.decodeResource(getResources(), R.drawable.minute_one_tu_img);
        bitmapTwoTu = BitmapFactory.decodeResource(getResources(), R.drawable.minute_two_tu_img);

        bitmapOneTu2 = BitmapFactory.decodeResource(getResources(), R.drawable.minute_one_tu_img2);
        bitmapTwoTu2 = BitmapFactory.decodeResource(getResources(), R.drawable.minute_two_tu_img2);

        iconOffset = getResources().getDimensionPixelOffset(R.dimen.dip10);
        // Tiers: a width of at least 1080 gives 4 (3.2 when the look face is not WHITE), at least
        // 720 gives 2.6 (2.2), any other nonzero width gives 1.7 (1.55); a width of 0 keeps the
        // dimension value read above.
        if (SettingManager.getInstance().getScreenWidth() >= 1080) {
            lineWidth = 4;
            if (SettingManager.getInstance().getLookFace() != LookFace.WHITE) {
                lineWidth = (float) 3.2;
            }
        } else if (SettingManager.getInstance().getScreenWidth() >= 720) {
            lineWidth = (float) 2.6;
            if (SettingManager.getInstance().getLookFace() != LookFace.WHITE) {
                lineWidth = (float) 2.2;
            }
        } else if (SettingManager.getInstance().getScreenWidth() == 0) {
        } else {
            lineWidth = (float) 1.7;
            if (SettingManager.getInstance().getLookFace() != LookFace.WHITE) {
                lineWidth = (float) 1.55;
            }
        }
    }

    public void setLookFace(LookFace lookFace) {
        this.lookFace = lookFace;
        // Only BLACK gets the dark palette; every other look face gets the white palette.
        if (lookFace == LookFace.BLACK) {
            bgLineColor = getResources().getColor(R.color.minute_bg_line_color);
            topTextColor = getResources().getColor(R.color.white);
            jjColor = getResources().getColor(R.color.minute_default_jj_color);
            xjColor = getResources().getColor(R.color.minute_white_xj_color);
        } else {
            topTextColor = getResources().getColor(R.color.minute_white_top_text);
            jjColor = getResources().getColor(R.color.minute_white_jj_color);
            xjColor = getResources().getColor(R.color.minute_white_xj_color);
            bgLineColor = getResources().getColor(R.color.minute_bg_line_color_white);
        }
        // Width is chosen from SettingManager's look face, not the argument, so a different
        // argument changes the colors but not the line width.
        if (SettingManager.getInstance().getScreenWidth() >= 1080) {
            lineWidth = 4;
            if (SettingManager.getInstance().getLookFace() != LookFace.WHITE) {
                lineWidth = (float) 3.2;
            }
        } else if (SettingManager.getInstance().getScreenWidth() >= 720) {
            lineWidth = (float) 2.6;
            if (SettingManager.getInstance().getLookFace() != LookFace.WHITE) {
                lineWidth = (float) 2.2;
            }
        } else if (SettingManager.getInstance().getScreenWidth() == 0) {
        } else {
            lineWidth = (float) 1.7;
            if (SettingManager.getInstance().getLookFace() != LookFace.WHITE) {
                lineWidth = (float) 1.55;
            }
        }
        // Refreshes the base background for the new colors, then schedules a redraw that may be
        // requested from any thread.
        updateBackgroundColor(getWidth(), getHeight());
        postInvalidate();
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The hint replaces the whole chart for this frame: black text centered horizontally with
        // its baseline at half height.
        if (showNoData) {
            int mHeight = getHeight();
            int mWidth = getWidth();
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setTextSize(Functions.dip2px(getContext(), 16));
            paint.setColor(getResources().getColor(R.color.black));
            String text = "没有行情数据";
            int w = (int) (mWidth - paint.measureText(text)) / 2;
            canvas.drawText(text, w, mHeight / 2, paint);
            // Clearing the flag here makes the next frame draw the chart again.
            showNoData = false;
            return;
        }
        if (stockVo == null) {
            return;
        }
        if (stockVo.getMinData() == null) {
            return;
        }

        // The percentage labels below divide by getCp, so a zero value ends the draw before them.
        if (stockVo.getCp() == 0) {
            return;
        }
        currentPrices = stockVo.getCurrentData();
        averagePrices = stockVo.getmAveragePrice();
        maxShowPrice = stockVo.getStockDrawMax();
        minShowPrice = stockVo.getStockDrawMin();
        tradeVolumes = stockVo.getTradeVolum();

        canvas.save();
        viewWidth = getWidth();
        leftPadding = getPaddingLeft();
        // Keeps the left x at least 1 even with no padding.
        if (leftPadding == 0) {
            leftPadding += 1;
        }

        if (stockVo == null) {
            return;
        }

        if (currentPrices == null) {
            return;
        }

        pricePath.reset();
        averagePath.reset();
        fillPath.reset();

        int height = getHeight();
        fillPaint.setShader(new LinearGradient(leftPadding, height - 1, leftPadding, 1, gradientColor, gradientColor,
                Shader.TileMode.MIRROR));

        fillPath.moveTo(leftPadding, height - 1);

        // Price span of the chart; e.g. max 1050 and min 950 give 100, which priceToHeight spreads
        // over the view height.
        int viewHeight = maxShowPrice - minShowPrice;
        float y1 = priceToHeight(currentPrices[0] - minShowPrice, viewHeight);
        fillPath.lineTo(leftPadding, y1);

        int pointLen = stockVo.getMinLength();

        final int type = stockVo.getType();
        // Each point i sits at leftPadding + (width - 2 - leftPadding) * i / getMinTotalPoint();
        // with leftPadding 1, width 243 and 240 total points, i = 120 lands at x = 121, so a
        // partial session fills only part of the width. Both price arrays must hold at least
        // getMinLength() entries.
        for (int i = 0; i < pointLen; i++) {
            // 横坐标按总点数等分
            float x = leftPadding + (viewWidth - 2 - leftPadding) * 1f * i / stockVo.getMinTotalPoint();
            float y = priceToHeight(currentPrices[i] - minShowPrice, viewHeight);
            float y2 = priceToHeight(averagePrices[i] - minShowPrice, viewHeight);
            // The first point starts each path at its computed y; every later point is placed 2
            // pixels lower.
            if (i == 0) {
                pricePath.moveTo(x, y);
                averagePath.moveTo(x, y2);
            } else {
                pricePath.lineTo(x, y + 2);
                averagePath.lineTo(x, y2 + 2);
                fillPath.lineTo(x, y + 2);
            }

            int[] deals = stockVo.getHsZdNum();
            // Only for type 0: each point with an entry in the count array gets a vertical bar
            // from its scaled height to the midline, green for negative counts and red otherwise.
            if (type == 0 && deals != null && deals.length > 0 && i < deals.length) {
                int value = moveCursor(deals[i]);
                int initialGap = 1;
                // Equals moveCursor(0), so a zero count draws a bar of zero length.
                int lastValue = (getHeight() - 1) / 2 + initialGap;
                int color;
                if (deals[i] < 0) {
                    color = 0xff4ca927;
                } else {
                    color = 0xffff0101;
                }
                paint.setColor(color);
                canvas.drawLine(x, value, x, lastValue, paint);
            }

            if (i == pointLen - 1) {
                // 闭合填充路径
                fillPath.lineTo(x, height - 1);
            }
        }

        // Average is drawn first so the current-price line lies on top of it; the old stroke width
        // is saved to be put back after.
        float strokeWidth = paint.getStrokeWidth();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(jjColor);
        canvas.drawPath(averagePath, paint);

        paint.setColor(xjColor);
        canvas.drawPath(pricePath, paint);

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);

        // Markers appear only when the double-volume option is on, the market type is supported,
        // and the code is not the one excluded here.
        if (AppConfig.getInstance().isMinDoubleVolEnabled() && Functions.isSupportedMarket(type, stockVo.getMarketType()) && !"SH601519".equals(stockVo.getCode())) {
            // A position of 0 means no marker; any other value indexes currentPrices and uses the
            // x formula of the main loop.
            if (stockVo.mApiDoubleVol.firstTpPosition != 0) {
                float x = leftPadding + (viewWidth - 2 - leftPadding) * 1f * stockVo.mApiDoubleVol.firstTpPosition / stockVo.getMinTotalPoint();
                float y = priceToHeight(currentPrices[stockVo.mApiDoubleVol.firstTpPosition] - minShowPrice, viewHeight);
                markerPaint.setColor(getResources().getColor(R.color.stock_min_one_tu));
                markerPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, 6, markerPaint);
                // The icon is centered on the dot and placed half of iconOffset below it; if its
                // bottom would pass the bottom padding edge, the alternate bitmap is drawn above
                // the dot instead.
                int px = (int) (x - bitmapOneTu.getWidth() / 2);
                int py = (int) (y + iconOffset / 2);
                if (py + bitmapOneTu.getHeight() > getHeight() - getPaddingBottom()) {
                    py = (int) (y - iconOffset / 2 - bitmapOneTu2.getHeight());
                    canvas.drawBitmap(bitmapOneTu2, px, py, markerPaint);

                } else
                    canvas.drawBitmap(bitmapOneTu, px, py, markerPaint);
            }
            // Same placement as the first marker, with its own color and bitmaps.
            if (stockVo.mApiDoubleVol.secondTpPosition != 0) {
                float x = leftPadding + (viewWidth - 2 - leftPadding) * 1f * stockVo.mApiDoubleVol.secondTpPosition / stockVo.getMinTotalPoint();
                float y = priceToHeight(currentPrices[stockVo.mApiDoubleVol.secondTpPosition] - minShowPrice, viewHeight);
                markerPaint.setColor(getResources().getColor(R.color.stock_min_two_tu));
                markerPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, 6, markerPaint);
                int px = (int) (x - bitmapTwoTu.getWidth() / 2);
                int py = (int) (y + iconOffset / 2);
                if (py + bitmapTwoTu.getHeight() > getHeight() - getPaddingBottom()) {
                    py = (int) (y - iconOffset / 2 - bitmapTwoTu.getHeight());
                    canvas.drawBitmap(bitmapTwoTu2, px, py, markerPaint);
                } else
                    canvas.drawBitmap(bitmapTwoTu, px, py, markerPaint);
            }
        }

        int closePrice = minShowPrice;
        int newPrice = stockVo.getCp();

        String maxPrice = PriceFormat.formatPrice(closePrice, stockVo.getmDecimalLen());
        // Percent of the bottom price from getCp, cut (not rounded) to one decimal: min 950 and
        // getCp 1000 give 50 * 100 / 1000 = 5, so "5.0%".
        float diffP = Math.abs(closePrice - newPrice) * 100f;

        float fl = newPrice;
        double maxPerc = (int) (diffP / fl * 10) / 10.0;
        String maxPercentage = maxPerc + "%";
        String minPercentage = "-" + maxPercentage;
        // Drops the last getmDecimalLen() + 1 characters; with two decimals, "12.35" becomes "12".
        if (stockVo.getType() == 0) {
            maxPrice = maxPrice.substring(0, maxPrice.length() - stockVo.getmDecimalLen() - 1);
        }

        float maxTextWidth;
        float minTextWidth;
        int textSize = this.textSize;
        paint.setTextSize(textSize);
        // Both widths are measured at the label text size set just above.
        paint.getTextBounds(minPercentage, 0, minPercentage.length(), textBounds);
        maxTextWidth = textBounds.width();

        paint.getTextBounds(maxPrice, 0, maxPrice.length(), textBounds);
        minTextWidth = textBounds.width();

        // Rows k = 0, 1, 2 show the top, middle and bottom of the range; max 1050 and span 100
        // give 1050, 1000 and 950. Negative prices are skipped.
        for (int k = 0; k < 3; k++) {

            int priceData = maxShowPrice - viewHeight * k / 2;
            if (priceData >= 0) {
                // Rows start at y = 2, halfway down, and at height - textSize - 3, so the bottom
                // label stays inside the view.
                int rangeHeight = height - textSize - 5;
                int tempHeight = 2 + rangeHeight * k / 2;
                String text = PriceFormat.formatPrice(priceData, stockVo.getmDecimalLen());

                // Here the percent is rounded by the format, unlike the truncated value above;
                // 1050 against getCp 1000 gives 50 * 100 / 1000 = "5.0%".
                float v = Math.abs(priceData - newPrice) * 100f;

                float closeFl = newPrice;
                String percentStr = String.format("%.1f", v / closeFl) + "%";

                // The bottom row is below the range center, so its percent gets a minus sign.
                if (k == 2) {
                    percentStr = "-" + percentStr;
                }
                if (stockVo.getType() == 0) {
                    text = text.substring(0, text.length() - stockVo.getmDecimalLen() - 1);
                }
                // Red for the top row, the look-face text color for the middle row, green for the
                // bottom row.
                if (k < 1) {
                    paint.setColor(0xffef3939);
                } else if (k == 1) {
                    paint.setColor(topTextColor);
                } else {
                    paint.setColor(0xff4ca927);
                }

                paint.setTextAlign(Paint.Align.LEFT);
                // Subtracting the negative ascent makes tempHeight the top of the text rather than
                // its baseline.
                canvas.drawText(text, 2, tempHeight - paint.getFontMetrics().ascent, paint);

                // The middle row shows only the price, with no percent on the right.
                if (k != 1) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(percentStr, viewWidth - 2, tempHeight - paint.getFontMetrics().ascent, paint);
                }

            }

        }
        canvas.restore();
    }

    /**
     * Maps a count to y around the midline: with height 201 the midline is 101 and the scale is
     * 201/4 - 2 = 48, so 120 gives 53 and -120 gives 149; larger counts reach past a quarter of
     * the height.
     */
    private int moveCursor(int resultData) {
        int mHeight = getHeight();
        return 1 + (mHeight - 1 >> 1) - resultData * ((mHeight >> 2) - 2) / 120;
    }

    /**
     * Maps a price offset to y with a 2-pixel margin: with height 202 and range 100, offset 50
     * gives 202 - 50 * 200 / 100 - 2 = 100, offset 100 gives 0 and offset 0 gives 200. Negative
     * offsets are treated as 0.
     */
    private float priceToHeight(int value, int maxHeight) {
        int viewHeight = getHeight();
        if (value < 0) {
            value = 0;
        }

        float y = viewHeight - value * (viewHeight - 2) * 1f / maxHeight - 2;
        // The negated test also catches NaN, which comes from 0 / 0 when the offset and range are
        // both 0.
        if (!(y > 0))
            y = 0;
        return y;
    }

    /**
     * Draws the grid: solid top and bottom borders, three horizontal lines at the quarters (the
     * middle one solid and thinner, the others 1-pixel dashes every 6 pixels), and three vertical
     * lines at the quarter widths made of dashes every 9 pixels.
     */
    @Override
    protected void drawContent(Canvas canvas) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        leftPadding = getPaddingLeft();
        if (leftPadding == 0) {
            leftPadding += 1;
        }
        int height = getHeight();
        int top = getPaddingTop();
        int bottomPadding = getPaddingBottom();

        canvas.save();
        paint.setColor(bgLineColor);
        paint.setStyle(Paint.Style.STROKE);
        float strokeWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));
        canvas.drawLine(left, top, right, top, paint);
        int bottom = height - bottomPadding;
        canvas.drawLine(left, bottom, right, bottom, paint);
        // Integer quarters; a width of 243 with no padding gives 60, so the vertical lines sit at
        // 60, 120 and 180.
        int quarterWidth = (right - left) / 4;
        int quarterHeight = (height - top - bottomPadding) / 4;

        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 3; i++) {
            paint.setStrokeWidth(strokeWidth);
            int nextTop;
            if (i == 1) {
                paint.setStrokeWidth(strokeWidth * 2 / 3);
                nextTop = quarterHeight * 2 + top;
                canvas.drawLine(left, nextTop, right, nextTop, paint);
            } else {
                nextTop = (i + 1) * quarterHeight + top;
                for (int j = left + 6; j < right; j += 6) {
                    canvas.drawLine(j, nextTop, j + 1, nextTop, paint);
                }
            }

            nextTop = (i + 1) * quarterWidth + left;
            for (int j = top + 6; j < bottom; j += 9){
                canvas.drawLine(nextTop, j, nextTop, j + 1, paint);
            }
        }

        // Puts the saved stroke width back so later drawing with the shared paint is unchanged.
        paint.setStrokeWidth(strokeWidth);
        canvas.restore();
    }

    /**
     * Returns the value from the last onDraw that got past the data checks.
     */
    public int getMaxPrice() {
        return maxShowPrice;
    }

    public int getMinPrice() {
        return minShowPrice;
    }

    public int[] getCurrentPrices() {
        return currentPrices;
    }

    public StockVo getStockVo() {
        return stockVo;
    }

    /**
     * Redraws at once; with null, onDraw draws no chart.
     */
    public void setStockVo(StockVo stockVo) {
        this.stockVo = stockVo;
        invalidate();
    }

    /**
     * Cancels any pending load before clearing the chart.
     */
    public void clearData() {
        if (minDataLoader != null) {
            minDataLoader.cancel();
        }
        setStockVo(null);
    }

    /**
     * loadMinData and clearData use the loader created here; before this call they skip loading
     * and cancelling.
     */
    public void setOnGetMinChartData(MinDataLoader.MinDataListener listener) {
        minDataLoader = new MinDataLoader(listener);
    }

    public void loadMinData(StockVo stockVo) {
        if (minDataLoader != null) {
            minDataLoader.request(stockVo);
        }
    }

    /**
     * Requests a one-frame "no data" text in place of the chart.
     */
    public void showNoDataHint() {
        showNoData = true;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nulling the loader makes later loadMinData and clearData calls skip it.
        super.onDetachedFromWindow();
        if (minDataLoader != null) {
            minDataLoader.destroy();
            minDataLoader = null;
        }
    }
}
