/*
 * Draws the crosshair over a K-line chart whose data, selection and panel sizes come from a
 * KChartContainer holder. When a bar is selected, a vertical line runs through the K-line area,
 * the params view and, in one case, the DDE view. A horizontal line marks column 4 of that bar's
 * data. In landscape, the bar's date is drawn in a boxed label below the last panel. setHolder
 * must be called before the first draw, and colors come from applyLookFace.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.CanvasUtil;
import com.android.dazhihui.util.Functions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class KChartMoveLineView extends View {
    protected Paint paint;
    private int averageViewHeight;
    private int borderColor;
    private int bottomPadding;
    /**
     * compactDateFormat reads the bar's column 0 as an eight-digit yyyyMMdd number, and
     * displayDateFormat writes it back with slashes.
     */
    private SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    private DateFormat displayDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private int fillColor;
    /**
     * Supplies the data model, selected screen index, bar width, value range and panel heights;
     * onDraw reads it without a null check.
     */
    private KChartContainer holder;
    private int mediumPadding;
    /**
     * Pixels kept clear at the right edge, where the horizontal line stops.
     */
    private int rightDistance;
    private int smallPadding;
    private int textColor;
    private int textSize;

    public KChartMoveLineView(Context context) {
        super(context);
        init();
    }

    public KChartMoveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KChartMoveLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        // The color set here is replaced in onDraw.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(Color.WHITE);
        this.paint.setStyle(Style.FILL);
        this.paint.setStrokeWidth(2.0f);
        this.averageViewHeight = getResources().getDimensionPixelSize(R.dimen.dip20);
        this.smallPadding = getResources().getDimensionPixelSize(R.dimen.dip5);
        // The bottom padding reuses the dip5 size.
        this.bottomPadding = this.smallPadding;
        this.mediumPadding = getResources().getDimensionPixelSize(R.dimen.dip10);
        this.rightDistance = getResources().getDimensionPixelSize(R.dimen.dip80);
        this.textSize = getResources().getDimensionPixelSize(R.dimen.font11);
        setBackgroundColor(Color.TRANSPARENT);
        // Sets the label colors before the first draw; applyLookFace also requests a redraw.
        applyLookFace(SettingManager.getInstance().getLookFace());
    }

    /**
     * Picks text, border and fill colors for the date label; postInvalidate lets this be called
     * off the UI thread.
     */
    public void applyLookFace(LookFace look) {
        if (look == LookFace.BLACK) {
            this.textColor = -4932146;
            this.borderColor = -10130578;
            this.fillColor = -14143429;
        } else {
            this.textColor = -14540254;
            this.borderColor = -6710887;
            this.fillColor = -2368549;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int positionX;
        int dateTitleY;
        super.onDraw(canvas);
        canvas.save();
        // With no model, nothing is drawn, and restore keeps save and restore paired.
        StockVo model = this.holder.getDataModel();
        if (model == null) {
            canvas.restore();
            return;
        }
        int[][] kData = model.getKData();
        int kLineOffset = model.getKLineOffset();
        int screenIndex = this.holder.getScreenIndex();
        int kLineWidth = this.holder.getKLineWidth();
        long[][] dPrices = this.holder.getAvgPrice();
        int left = getPaddingLeft();
        int right = getPaddingRight();
        // Top and bottom padding bound the band that valueToY maps values into; the extended
        // layout widens both by the medium padding.
        int paddingTop = this.averageViewHeight + getPaddingTop();
        int paddingBottom = getPaddingBottom() + this.bottomPadding;
        if (AppConfig.getInstance().isExtendedLayout()) {
            paddingTop = (this.averageViewHeight + getPaddingTop()) + this.mediumPadding;
            paddingBottom = (this.bottomPadding + getPaddingBottom()) + this.mediumPadding;
        }
        long kLineViewMaxValue = this.holder.getKLineViewMaxValue();
        long kLineViewMinValue = this.holder.getKLineViewMinValue();
        this.paint.setColor(this.holder.getMoveLineColor());
        this.paint.setStyle(Style.FILL);
        int height = this.holder.getKLineViewHeight() - paddingTop - paddingBottom;
        // A screen index of -1 means no bar is selected, so only the paint setup happens.
        if (!(screenIndex == -1 || dPrices == null || kData == null)) {
            // Centre of the selected bar, e.g. left 0, bar width 10, index 3 gives 0 + 30 + 5 =
            // 35.
            positionX = ((left + (kLineWidth * screenIndex)) + (kLineWidth / 2));
            canvas.drawLine((float) positionX, (float) this.averageViewHeight, (float) positionX, (float) this.holder.getKLineViewHeight(), this.paint);
            // The line skips the middle layout and resumes at the top of the params view.
            dateTitleY = this.holder.getKLineViewHeight() + this.holder.getMiddleLayoutHeight();
            canvas.drawLine((float) positionX, (float) dateTitleY, (float) positionX, (float) (dateTitleY + this.holder.getParamsViewHeight()), this.paint);
            // Both branches move below the params view; only portrait with period value 7 also
            // crosses the DDE view, so dateTitleY ends at the bottom of the last panel drawn.
            if (this.holder.getKLinePeriodValue() != 7 || getResources().getConfiguration().orientation != 1) {
                dateTitleY += this.holder.getParamsViewHeight();
            } else {
                // Portrait daily chart also shows the DDE view below the params view
                dateTitleY += this.holder.getParamsViewHeight();
                canvas.drawLine((float) positionX, (float) dateTitleY, (float) positionX, (float) (dateTitleY + this.holder.getDDEViewHeight()), this.paint);
                dateTitleY += this.holder.getDDEViewHeight();
            }
            // The screen index plus the offset gives the data index, clamped to the last
            // average-price entry; an index still outside kData stops drawing after the vertical
            // lines.
            int index = screenIndex + kLineOffset;
            if (index > dPrices.length - 1) {
                index = dPrices.length - 1;
            }
            if (index < 0 || index >= kData.length) {
                canvas.restore();
                return;
            }
            // Column 4 is taken relative to the view minimum, so the minimum maps to the bottom of
            // the band and the maximum to its top.
            int valueToY = valueToY(kData[index][4] - kLineViewMinValue, kLineViewMaxValue - kLineViewMinValue, paddingTop, height);
            left++;
            // Starts one pixel right of the left padding and ends one pixel short of the right
            // margin.
            canvas.drawLine((float) left, (float) valueToY, (float) ((getWidth() - this.rightDistance) - 1), (float) valueToY, this.paint);
            if (getResources().getConfiguration().orientation == 2) {
                this.paint.setStyle(Style.STROKE);
                String dateTitle = "";
                // Period values up to 5 use Functions.formatKLineTime; others parse column 0 as
                // yyyyMMdd, and a parse failure leaves the title empty while the box is still
                // drawn.
                if (this.holder.getKLinePeriodValue() <= 5) {
                    dateTitle = Functions.formatKLineTime(kData[index][0]);
                } else {
                    try {
                        dateTitle = this.displayDateFormat.format(this.compactDateFormat.parse(String.valueOf(kData[index][0])));
                    } catch (ParseException e) {
                    }
                }
                int width = CanvasUtil.getTextWidth(dateTitle, this.textSize);
                this.paint.setTextSize((float) this.textSize);
                this.paint.setStyle(Style.STROKE);
                int titleX = positionX;
                // Keeps the label and its 5-pixel margins inside the view, e.g. text width 60 at
                // positionX 20 gives 20 - 30 - 5 < 0, so titleX becomes 35.
                if (((float) (titleX - (width / 2))) - 5.0f < 0.0f) {
                    titleX = ((width / 2) + 5) + 0;
                } else if (((float) (titleX + (width / 2))) + 5.0f > ((float) (getWidth() - right))) {
                    titleX = (getWidth() - right) - ((width / 2) + 5);
                }
                // The box spans 5 pixels beyond the text on each side and runs from dateTitleY
                // down by textSize plus the font's bottom, less 3.
                RectF r = new RectF(((float) (titleX - (width / 2))) - 5.0f, (float) dateTitleY, (float) ((width / 2) + (titleX + 5)), ((((float) this.textSize) + ((float) dateTitleY)) + this.paint.getFontMetrics().bottom) - 3.0f);
                // Fills first, then strokes, so the border stays visible over the fill.
                this.paint.setStyle(Style.FILL);
                this.paint.setColor(this.fillColor);
                canvas.drawRect(r, this.paint);
                this.paint.setStyle(Style.STROKE);
                this.paint.setColor(this.borderColor);
                canvas.drawRect(r, this.paint);
                this.paint.setColor(this.textColor);
                this.paint.setStyle(Style.FILL);
                this.paint.setTextAlign(Align.CENTER);
                // Ascent is negative, so subtracting it puts the top of the text at dateTitleY.
                canvas.drawText(dateTitle, (float) titleX, ((float) dateTitleY) - this.paint.getFontMetrics().ascent, this.paint);
            }
        }
        canvas.restore();
    }

    // Maps a value within [0, range] to a y coordinate inside the chart area
    private int valueToY(long value, long range, int paddingTop, int height) {
        long maxY = height - 1;
        return (int) (maxY - value * maxY / range) + paddingTop;
    }

    public void setHolder(KChartContainer holder) {
        this.holder = holder;
    }

    /**
     * Neither setter invalidates the view; new values apply at the next draw.
     */
    public void setAverageViewHeight(int averageViewHeight) {
        this.averageViewHeight = averageViewHeight;
    }

    public void setRightDistance(int rightDistance) {
        this.rightDistance = rightDistance;
    }
}
