/*
 * Draws a single row of cursor values, reached through StockChartContainer's MinChartContainer:
 * once a data model and a non-negative screen index exist, it fetches that index's value and
 * colour pairs from the trend price view and draws each as a label followed by its value in an
 * equal-width column. setHolder must run before drawing, and setLookFace picks the label colour
 * and decides whether the first and last value colours are forced dark.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockValueUtil;
import com.android.dazhihui.util.ValueFormatUtil;

/**
 * 光标模式下的顶部浮层信息
 */
public class MinChartDetailView extends View {

    private int textSize;

    private Paint paint;

    /**
     * 所属图表容器
     */
    private StockChartContainer container;

    /**
     * Indexed by row of the cursor data; with four rows, row 3 uses labels[4].
     */
    private String[] labels;

    private Rect textBounds = new Rect();

    private int dip1Size;

    /**
     * Replaced in init by setLookFace, so white holds only until then.
     */
    private int textColor = Color.WHITE; // 默认是白色

    /**
     * Kept so onDraw can override value colours in the WHITE theme.
     */
    private LookFace lookFace;

    public MinChartDetailView(Context context) {
        super(context);
        init();
    }

    public MinChartDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MinChartDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all three constructors; loads size, labels and spacing, then applies the current
     * theme.
     */
    private void init() {
        textSize = getResources().getDimensionPixelSize(R.dimen.minutewords_text_small);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        labels = getResources().getStringArray(R.array.minutectrl_label);
        dip1Size = getResources().getDimensionPixelSize(R.dimen.dip1);
        LookFace lookFace = SettingManager.getInstance().getLookFace();
        setLookFace(lookFace);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        StockVo dataModel = container.getDataModel();
        if (dataModel == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (container.getMinChartContainer().getScreenIndex() < 0) {
            return;
        }

        int[][] pricesGroup = container.getMinChartContainer().getTreadPriceView().getCursorValues(container.getMinChartContainer().getScreenIndex());
        if (pricesGroup == null) {
            return;
        }

        // 设置数据的间隔
        int paddingW = width - dip1Size * 2;
        // Columns have equal width: 500 px wide with a 2 px dip1Size and five rows gives (500 - 4)
        // / 5 = 99 px per column.
        int averageLen = paddingW / (pricesGroup.length);
        int rowOffLen = dip1Size;
        // Centres one row of text vertically; subtracting the negative ascent below turns this top
        // into a baseline.
        int topOffLen = (height - textSize) / 2;

        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        int textSpanY = (int) paint.getFontMetrics().ascent;
        for (int i = 0; i < pricesGroup.length; i++) {
            rowOffLen = dip1Size + i * averageLen;
            paint.setColor(textColor);
            String label = "";
            String unit = "";
            label = labels[i];
            if (i == 0) {
                unit = PriceFormat.formatTime(pricesGroup[0][0]);
            } else if (i == 1) {
                unit = PriceFormat.formatPrice(pricesGroup[1][0], dataModel.getmDecimalLen());
            } else if (i == 2) {
                // The rate is computed by formatRate from the raw values of rows 1 and 2.
                unit = PriceFormat.formatRate(((long) pricesGroup[1][0]), (long) pricesGroup[2][0]);
            } else if (i == 3) {
                // Four rows means row 3 is a volume shown under labels[4]; otherwise row 3 is a
                // price and row 4 the volume.
                if (pricesGroup.length == 4) {
                    label = labels[4];
                    unit = String.valueOf(pricesGroup[3][0]);
                    if (Functions.isKeChuangRelated(dataModel)) {
                        unit = StockValueUtil.convertVolumeUnit(unit);
                    } else if (Functions.needsValueFormat(dataModel)) {
                        unit = ValueFormatUtil.formatVolume(unit, true);
                    }
                } else {
                    unit = PriceFormat.formatPrice(pricesGroup[3][0], dataModel.getmDecimalLen());
                }
            } else if (i == 4) {
                unit = String.valueOf(pricesGroup[4][0]);
                if (Functions.isKeChuangRelated(dataModel)) {
                    unit = StockValueUtil.convertVolumeUnit(unit);
                } else if (Functions.needsValueFormat(dataModel)) {
                    unit = ValueFormatUtil.formatVolume(unit, true);
                }
            }
            // In the WHITE theme the colour slots of the first and last rows are overwritten with
            // a fixed dark colour in the array returned by getCursorValues; this runs on iteration
            // 0, before row 0's colour is read.
            if (lookFace == LookFace.WHITE) {
                pricesGroup[0][1] = 0XFF222222;
                pricesGroup[pricesGroup.length - 1][1] = 0XFF222222;
            }
            canvas.drawText(label, rowOffLen, topOffLen - textSpanY, paint);
            paint.getTextBounds(label, 0, label.length(), textBounds);
            // The value starts ten dip1Size past the measured label width and takes its row's own
            // colour.
            rowOffLen = rowOffLen + textBounds.width() + dip1Size * 10;
            paint.setColor(pricesGroup[i][1]);
            canvas.drawText(unit, rowOffLen, topOffLen - textSpanY, paint);
        }
    }

    public void setHolder(StockChartContainer c) {
        container = c;
    }

    /**
     * BLACK gives white labels, any other theme black labels; the redraw is posted so the change
     * shows.
     */
    public void setLookFace(LookFace lookFace) {
        this.lookFace = lookFace;
        if (lookFace == LookFace.BLACK) {
            textColor = getResources().getColor(R.color.white);
        } else {
            textColor = getResources().getColor(R.color.black);
        }
        postInvalidate();
    }
}
