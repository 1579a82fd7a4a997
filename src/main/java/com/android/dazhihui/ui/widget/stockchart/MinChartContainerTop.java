/*
 * Draws the header strip above the minute chart, re-reading the StockVo and the display mode from
 * the MinChartContainer on every onDraw. In CURSOR mode it asks the container's trend price view
 * for the values at the cursor index and lays them out as label and coloured value pairs in two
 * rows. In NORMAL mode it picks four labels and four formatted values by instrument kind (index,
 * plate code, fund or stock) and draws them as a two by two grid, shrinking the value text until
 * it fits each half. setHolder must run before the first draw, and setLookFace sets the colours
 * and arrow image used by both modes.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.ColorUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockValueUtil;
import com.android.dazhihui.util.ValueFormatUtil;

import java.util.Arrays;

/**
 * 顶部数据容器
 */
public class MinChartContainerTop extends View {

    /**
     * Source of the data model, display mode, cursor index and trend price view; onDraw
     * dereferences it without a null check, so setHolder has to be called before the view is first
     * drawn.
     */
    private MinChartContainer container;
    // 数据对象
    private StockVo dataModel;

    /**
     * Arrow icon drawn at the right edge in NORMAL mode; setLookFace replaces it with the dark or
     * white variant.
     */
    private Drawable arrowDrawable;

    /**
     * One Paint shared by every drawing step; each step sets its own size, alignment and colour
     * first, so a size lowered by a shrink loop is reset before the next column is measured.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Scratch rectangle overwritten by each getTextBounds call, so each width is copied into a
     * local right after measuring.
     */
    private Rect textBounds = new Rect();

    // 分时上方大字大小
    private int tlineIncSize;
    // 分时上方小字大小
    private int tlineMinSize;
    // 间隔
    private int dip8Padding;

    // 分时上方文字默认颜色
    private int textColor;
    // 分时上方数字默认颜色
    private int numberColor;
    // 分时上方突出显示的数字颜色
    private int highlightColor;

    private Bitmap arrowBitmap;

    /**
     * Text size for cursor mode, also used as the row height when the view is split into two rows.
     */
    private int subMenuFontWidth;

    /**
     * 光标模式下顶部显示的数据标号
     */
    private String[] cursorLabels;

    /**
     * Left margin in cursor mode; ten of these separate each label from its value.
     */
    private int dip1Padding;

    private int flag = 0;

    /**
     * 个股使用的标签
     */
    private String[] stockLabels;

    /**
     * Labels for index codes that are plate codes; labels[0] and labels[1] form the left column,
     * labels[2] and labels[3] the right.
     */
    private String[] plateLabels;

    /**
     * Labels used when the type is a fund, paired with the values taken from getApi2994Data.
     */
    private String[] fundLabels;

    /**
     * Labels for indexes that are not plate codes, paired with amount, volume and the two summed
     * market values.
     */
    private String[] indexLabels;

    /**
     * Side of the square the arrow drawable is fitted into.
     */
    private int dip18Size;

    /**
     * Delegates with a zero default style.
     */
    public MinChartContainerTop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Loads all sizes and label arrays once, then applies the theme from SettingManager, which
     * sets the three colours and reloads the arrow resources for that theme.
     */
    public MinChartContainerTop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = context.getResources();
        tlineIncSize = res.getDimensionPixelSize(R.dimen.tlineInc);
        tlineMinSize = res.getDimensionPixelSize(R.dimen.tlineMin);
        dip8Padding = res.getDimensionPixelOffset(R.dimen.dip8);

        arrowDrawable = getResources().getDrawable(R.drawable.minute_pop_arrow);
        arrowBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(res, R.drawable.minute_pop_arrow));
        subMenuFontWidth = res.getDimensionPixelSize(R.dimen.subMenuFontWidth);
        cursorLabels = res.getStringArray(R.array.minutectrl_label);

        dip1Padding = res.getDimensionPixelSize(R.dimen.dip1);

        stockLabels = res.getStringArray(R.array.minute_detail_array_stock);
        plateLabels = res.getStringArray(R.array.minute_detail_array_plate);
        fundLabels = res.getStringArray(R.array.minute_detail_array_fund);
        indexLabels = res.getStringArray(R.array.minute_detail_array_index);

        dip18Size = res.getDimensionPixelSize(R.dimen.dip18);
        LookFace lookFace = SettingManager.getInstance().getLookFace();
        setLookFace(lookFace);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fetched on each draw, so a new model appears on the next invalidate without any setter
        // on this view.
        dataModel = container.getDataModel();
        if (null == dataModel) {// 防止数据模型未初始化
            return;
        }
        int width = getWidth();
        int height = getHeight();
        final int decimalLen = null != dataModel ? dataModel.getmDecimalLen() : 2;
        MinChartContainer.DisplayMode displayModel = container.getDisplayModel();
        if (displayModel == MinChartContainer.DisplayMode.CURSOR) {
            // 光标模式下显示光标处的数据
            if (container.getScreenIndex() < 0) {
                // A negative screen index means there is no cursor position, so nothing is drawn.
                return;
            }

            // Each row of pricesGroup is a value and a colour: row 0 is drawn as a time, row 1 as
            // a price, row 2 through formatRate with getCp, row 3 as a volume or a price depending
            // on the row count, row 4 as a volume.
            int[][] pricesGroup = container.getTreadPriceView().getCursorValues(container.getScreenIndex());
            if (pricesGroup == null) {
                return;
            }

            // 设置数据的间隔
            int paddingW = width - dip1Padding * 2;
            // The first pricesGroup.length / 2 + 1 items go on the top row and set the column
            // width; with 5 items the top row holds items 0 to 2 and the bottom row items 3 and 4,
            // and a 496 px usable width gives 496 / 3 = 165 px per column.
            int averageLen = paddingW / (pricesGroup.length / 2 + 1);
            // Height left after two rows of text is split into three equal gaps: above the top
            // row, between the rows and below the bottom row.
            int rowSpace = (height - subMenuFontWidth * 2) / 3;
            int rowOffLen = dip1Padding;
            paint.setTextSize(subMenuFontWidth);
            paint.setTextAlign(Paint.Align.LEFT);
            // Ascent is negative, so subtracting it turns topOffLen from a text top into a
            // baseline.
            int textSpanY = (int) paint.getFontMetrics().ascent;
            for (int i = 0, topOffLen = rowSpace; i < pricesGroup.length; i++) {
                if (i >= (pricesGroup.length / 2 + 1)) {
                    // Bottom-row items restart at column zero, and topOffLen stays on the second
                    // row for every remaining item.
                    rowOffLen = dip1Padding + (i - (pricesGroup.length / 2 + 1)) * averageLen;
                    topOffLen = (rowSpace * 2) + subMenuFontWidth;
                } else {
                    rowOffLen = dip1Padding + i * averageLen;
                }
                paint.setColor(textColor);
                String label = "";
                String unit = "";

                // cursorLabels needs an entry for every index of pricesGroup, and index 4 as well
                // when there are four rows.
                label = cursorLabels[i];
                if (i == 0) {
                    unit = PriceFormat.formatTime(pricesGroup[0][0]);
                } else if (i == 1) {
                    unit = PriceFormat.formatPrice(pricesGroup[1][0], dataModel.getmDecimalLen());
                } else if (i == 2) {
                    unit = PriceFormat.formatRate((long) pricesGroup[2][0], (long) dataModel.getCp());
                } else if (i == 3) {
                    // With four rows, row 3 is the volume and borrows the volume label
                    // cursorLabels[4]; with five rows, row 3 is a price and the volume is row 4.
                    if (pricesGroup.length == 4) {
                        unit = String.valueOf(pricesGroup[3][0]);
                        // Kechuang status gets its own volume unit conversion; otherwise
                        // formatVolume applies only when needsValueFormat holds, and if neither
                        // holds the raw number is shown.
                        if (Functions.isKechuangStatus(dataModel.getStockExtendedStatus())) {
                            unit = StockValueUtil.convertVolumeUnit(unit);
                        } else if (Functions.needsValueFormat(dataModel)) {
                            unit = ValueFormatUtil.formatVolume(unit, true);
                        }
                        label = cursorLabels[4];
                    } else {
                        unit = PriceFormat.formatPrice(pricesGroup[3][0], dataModel.getmDecimalLen());
                    }
                } else if (i == 4) {
                    unit = String.valueOf(pricesGroup[4][0]);
                    if (Functions.isKechuangStatus(dataModel.getStockExtendedStatus())) {
                        unit = StockValueUtil.convertVolumeUnit(unit);
                    } else if (Functions.needsValueFormat(dataModel)) {
                        unit = ValueFormatUtil.formatVolume(unit, true);
                    }
                }

                // Label in textColor, then the value in its row's colour starting ten dip1Padding
                // past the measured label width.
                canvas.drawText(label, rowOffLen, topOffLen - textSpanY, paint);
                paint.getTextBounds(label, 0, label.length(), textBounds);
                rowOffLen = rowOffLen + textBounds.width() + dip1Padding * 10;
                paint.setColor(pricesGroup[i][1]);
                canvas.drawText(unit, rowOffLen, topOffLen - textSpanY, paint);
            }

        } else if (displayModel == MinChartContainer.DisplayMode.NORMAL) {
            // Slots 0 and 1 fill the left column top and bottom, slots 2 and 3 the right column;
            // each starts as "--" until a branch fills it.
            String[] values = new String[4];
            Arrays.fill(values, "--");
            String[] labels = null;
            String topRightBtmData = "--";// 右下方的数据
            // Taken from the model for stocks; the index branch replaces both with strings built
            // from the summed 2206 data.
            String totalValue = dataModel.getTotalMarketValue();
            String tradeableValue = dataModel.getCirculationValue();

            boolean boldHs = false;

            int sumValue = dataModel.getApi2206Data().sumValue;
            String sumCirculationValueStr = ColorUtil.formatNumber(dataModel.getApi2206Data().sumCirculationValue);
            String sumValueStr = ColorUtil.formatNumber(sumValue);

            if (Functions.isIndex(dataModel.getType(), dataModel.getMarketType())) {
                // 指数不直接取总市值和流通市值
                labels = indexLabels;
                // Scale is chosen by digit count: 9 or more go through trimToTwoDecimals with 万亿,
                // e.g. "123456789" becomes "1.23万亿"; 5 to 8 go through toTenThousandUnit with 亿,
                // or 万亿 when the type is 0; "0" shows "--" and shorter values get 万.
                if (sumValueStr == null) {
                    totalValue = "--";
                } else if (sumValueStr.length() >= 9) {
                    totalValue = trimToTwoDecimals(sumValueStr) + "万亿";
                } else if (sumValueStr.length() >= 5) {
                    if (dataModel.getType() != 0) {
                        totalValue = Functions.toTenThousandUnit(sumValueStr) + "亿";
                    } else {
                        totalValue = Functions.toTenThousandUnit(sumValueStr) + "万亿";
                    }
                } else if (sumValueStr.equals("0")) {
                    totalValue = "--";
                } else {
                    totalValue = sumValueStr + "万";
                }
                // Same scaling rules as the total value, applied to the summed circulation value.
                if (sumCirculationValueStr == null) {
                    tradeableValue = "--";
                } else if (sumCirculationValueStr.length() >= 9) {
                    tradeableValue = trimToTwoDecimals(sumCirculationValueStr) + "万亿";
                } else if (sumCirculationValueStr.length() >= 5) {
                    if (dataModel.getType() != 0) {
                        tradeableValue = Functions.toTenThousandUnit(sumCirculationValueStr) + "亿";
                    } else {
                        tradeableValue = Functions.toTenThousandUnit(sumCirculationValueStr) + "万亿";
                    }
                } else if (sumCirculationValueStr.equals("0")) {
                    tradeableValue = "--";
                } else {
                    tradeableValue = sumCirculationValueStr + "万";
                }

                // Plate codes override the index labels and show open, close, amount and volume
                // instead of the summed values.
                if (Functions.isPlateCode(dataModel.getCode())) {
                    labels = plateLabels;
                    values[0] = ColorUtil.formatPrice(dataModel.getmOp(), dataModel.getmDecimalLen());// 今开
                    values[1] = ColorUtil.formatPrice(dataModel.getCp(), decimalLen);// 收盘
                    // The parsed amount is multiplied by 10000 before formatUnit shortens it to 万,
                    // 亿 or 万亿.
                    values[2] = formatUnit(ColorUtil.formatLong(PriceFormat.parseLong(dataModel.getmTotalAmount()) * 10000L));// 金额
                    values[3] = formatUnit(ColorUtil.formatLong(dataModel.getmVol()));// 成交量
                } else {
                    values[0] = formatUnit(ColorUtil.formatLong(PriceFormat.parseLong(dataModel.getmTotalAmount()) * 10000L));// 金额
                    values[1] = formatUnit(ColorUtil.formatLong(dataModel.getmVol()));// 成交量
                    values[2] = totalValue;
                    values[3] = tradeableValue;
                }
            } else if (!Functions.isFund(dataModel.getType())) {
                // 个股
                long volume = dataModel.getmVol();
                labels = stockLabels;
                values[0] = null == totalValue ? "--" : totalValue;
                String volStrUnit = ColorUtil.formatLong(volume);
                // Volumes of five or more characters are shortened by toTenThousandUnit and tagged
                // 万; shorter ones stay as the plain number.
                if (volStrUnit.length() >= 5) {
                    volStrUnit = Functions.toTenThousandUnit(volStrUnit) + "万";
                }
                values[1] = volStrUnit;
                values[2] = tradeableValue;
                // Only when the 2939 array exists: element 6 is added to the volume and formatRate
                // is applied to that total and element 6, with a leading plus sign stripped;
                // otherwise slot 3 stays "--".
                if (dataModel.getmData2939() != null) {
                    long buyVol = PriceFormat.parseLong(dataModel.getmData2939()[6]);
                    long nowAllVol = dataModel.getmVol() + buyVol;
                    topRightBtmData = PriceFormat.formatRate(nowAllVol, buyVol);
                    if (topRightBtmData.startsWith("+")) {
                        topRightBtmData = topRightBtmData.substring(1);
                    }
                }
                values[3] = topRightBtmData;
                // Marks slots 1 and 3 to be drawn in highlightColor, for stocks only.
                boldHs = true;
            } else {
                // 基金
                labels = fundLabels;
                // Fund values come from the model's amount and the 2994 data fields, with 万 and %
                // appended.
                values[0] = ColorUtil.formatNumber(dataModel.getmTotalAmount()) + "万";
                values[1] = dataModel.getApi2994Data().hideProfit;
                values[2] = dataModel.getApi2994Data().premiumPrice + "%";
                values[3] = dataModel.getApi2994Data().priceLeverage;
            }
            // Guarantees the equals call further down works even when the model supplied no total
            // value.
            if (null == totalValue) {
                totalValue = "--";
            }
            int iconTopPadding = (height - arrowBitmap.getHeight()) / 2;
            // offLen is the right limit of the text area and the left edge of the arrow, which
            // sits dip8Padding / 2 in from the right edge.
            int offLen = width - dip8Padding / 2 - dip18Size;
            // 非板块时显示右边的下拉图标
            if (!Functions.isPlateCode(dataModel.getCode()) && !"SZ399006".equals(dataModel.getCode())) {
                arrowDrawable.setBounds(offLen, (height - dip18Size) / 2, offLen + dip18Size, (height - dip18Size) / 2 + dip18Size);
                arrowDrawable.draw(canvas);
            }
            // Half of the text area: left values end just before middle, right labels start
            // dip8Padding after it.
            int middle = offLen / 2;
            // Same three-gap split as cursor mode, using tlineMinSize as row height; the top
            // baseline is averageLen below the top, the bottom one row plus one gap lower.
            int averageLen = (height - tlineMinSize * 2) / 3;
            paint.setAlpha(100);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(tlineMinSize - 3);
            // All label and value widths are measured at the base size tlineMinSize - 3 before
            // drawing, so the shrink loops start from these widths.
            paint.getTextBounds(labels[0], 0, labels[0].length(), textBounds);
            int leftTopLen = textBounds.width();
            paint.getTextBounds(values[0], 0, values[0].length(), textBounds);
            int leftTopUnitLen = textBounds.width();
            paint.getTextBounds(values[1], 0, values[1].length(), textBounds);
            int lefthbHssLen = textBounds.width();
            // The whole of labels[1], the second left label, is measured. This width also limits
            // the left column below.
            paint.getTextBounds(labels[1], 0, labels[1].length(), textBounds);
            int leftBtmLen = textBounds.width();
            paint.getTextBounds(values[2], 0, values[2].length(), textBounds);
            int leftBtmUnitLen = textBounds.width();
            paint.getTextBounds(values[3], 0, values[3].length(), textBounds);
            int lefthbHssUnitLen = textBounds.width();
            paint.setTextSize(tlineMinSize - 3);
            int leftPadding = dip8Padding;
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(textColor);
            int topSpan = (int) paint.getFontMetrics().ascent;
            canvas.drawText(labels[0], leftPadding, averageLen - topSpan, paint);
            canvas.drawText(labels[1], leftPadding, (tlineMinSize + averageLen) + averageLen - topSpan - 2, paint);
            int leftUnitPadding = dip8Padding / 2;
            paint.setColor(numberColor);
            paint.setTextAlign(Paint.Align.RIGHT);
            // Room for the left values: half the text area minus two paddings and minus the wider
            // of the two left labels.
            int leftTopMaxLen = middle - dip8Padding * 2 - Math.max(leftTopLen, leftBtmLen);
            int leftTopUnitWidth = (int) paint.getTextSize();
            // Lowers the size one pixel at a time until the wider of values[0] and values[1] fits;
            // e.g. 100 px of room and a 120 px value at size 30 steps down to 29, 28 and so on,
            // re-measuring each time. Room of 0 or less skips shrinking.
            while (leftTopMaxLen > 0 && leftTopMaxLen < Math.max(leftTopUnitLen, lefthbHssLen)) {
                // 超过显示区就改变字体大小
                leftTopUnitWidth--;
                paint.setTextSize(leftTopUnitWidth);
                paint.getTextBounds(values[0], 0, values[0].length(), textBounds);
                leftTopUnitLen = textBounds.width();
                paint.getTextBounds(values[1], 0, values[1].length(), textBounds);
                lefthbHssLen = textBounds.width();
            }
            // Right-aligned, so both left values end dip8Padding / 2 before middle whatever their
            // width.
            canvas.drawText(values[0], middle - leftUnitPadding, averageLen - topSpan, paint);
            if (boldHs) {
                paint.setColor(highlightColor);
            }
            canvas.drawText(values[1], middle - leftUnitPadding, (tlineMinSize + averageLen) + averageLen - topSpan, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            if (!totalValue.equals("--") || !values[1].equals("--")) {
                int leftUnitLen = Math.max(leftTopUnitLen, lefthbHssLen);
                int tempLen = dip8Padding;
                int halfPadding = dip8Padding / 2;
            }
            // Restores the base size after the left shrink loop so the right labels are measured
            // and drawn at the normal size.
            paint.setColor(textColor);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(tlineMinSize - 3);
            paint.getTextBounds(labels[2], 0, labels[2].length(), textBounds);
            int rightTopTxLen = textBounds.width();
            paint.getTextBounds(labels[3], 0, labels[3].length(), textBounds);
            int rightBtmTxLen = textBounds.width();
            canvas.drawText(labels[2], dip8Padding + middle, averageLen - topSpan, paint);
            canvas.drawText(labels[3], dip8Padding + middle, (tlineMinSize + averageLen) + averageLen - topSpan - 2, paint);
            paint.setColor(numberColor);
            paint.setTextAlign(Paint.Align.RIGHT);
            int rightTopVolumeLen = (int) paint.getTextSize();
            // Room for the right values: from middle to offLen, minus two paddings and the wider
            // right label.
            int rightTopMaxLen = offLen - dip8Padding * 2 - middle - Math.max(rightTopTxLen, rightBtmTxLen);
            // Same shrink loop for the right column; here leftBtmUnitLen and lefthbHssUnitLen hold
            // the widths of values[2] and values[3].
            while (rightTopMaxLen > 0 && rightTopMaxLen < Math.max(leftBtmUnitLen, lefthbHssUnitLen)) {
                // 超过显示区就改变字体大小
                rightTopVolumeLen--;
                paint.setTextSize(rightTopVolumeLen);
                paint.getTextBounds(values[2], 0, values[2].length(), textBounds);
                leftBtmUnitLen = textBounds.width();
                paint.getTextBounds(values[3], 0, values[3].length(), textBounds);
                lefthbHssUnitLen = textBounds.width();
            }
            // Right-aligned dip8Padding / 2 left of offLen, just clear of the arrow.
            canvas.drawText(values[2], offLen - dip8Padding / 2, averageLen - topSpan, paint);
            if (boldHs) {
                paint.setColor(highlightColor);
            }
            canvas.drawText(values[3], offLen - dip8Padding / 2, (tlineMinSize + averageLen) + averageLen - topSpan - 2, paint);
        }
    }

    /**
     * Shortens a string by character count: length 5-6 drops four characters and keeps two as
     * decimals with 万 ("123456" gives "12.34万"), 7 keeps one ("1234567" gives "123.4万"), 8 keeps
     * none ("12345678" gives "1234万"); 9-10, 11 and 12 do the same with eight dropped and 亿; 13-14
     * drop twelve and keep two with 万亿. Shorter than 5 or 15 and longer come back unchanged.
     */
    private String formatUnit(String originString) {
        int originStrLen = originString.length();
        StringBuffer buffer = new StringBuffer(originString);
        String value;
        // 单位显示
        if (originStrLen >= 5 && originStrLen < 7) {
            buffer.delete(originStrLen - 4, originStrLen);
            originStrLen = buffer.length();
            value = buffer.append(".").append(originString.substring(originStrLen, originStrLen + 2)).toString() + "万";
        } else if (originStrLen >= 7 && originStrLen < 8) {
            buffer.delete(originStrLen - 4, originStrLen);
            originStrLen = buffer.length();
            value = buffer.append(".").append(originString.substring(originStrLen, originStrLen + 1)).toString() + "万";
        } else if (originStrLen >= 8 && originStrLen < 9) {
            buffer.delete(originStrLen - 4, originStrLen);
            value = buffer.toString() + "万";
        } else if (originStrLen >= 9 && originStrLen < 11) {
            buffer.delete(originStrLen - 8, originStrLen);
            originStrLen = buffer.length();
            value = buffer.append(".").append(originString.substring(originStrLen, originStrLen + 2)).toString() + "亿";
        } else if (originStrLen >= 11 && originStrLen < 12) {
            buffer.delete(originStrLen - 8, originStrLen);
            originStrLen = buffer.length();
            value = buffer.append(".").append(originString.substring(originStrLen, originStrLen + 1)).toString() + "亿";
        } else if (originStrLen >= 12 && originStrLen < 13) {
            buffer.delete(originStrLen - 8, originStrLen);
            value = buffer.toString() + "亿";
        } else if (originStrLen >= 13 && originStrLen < 15) {
            buffer.delete(originStrLen - 12, originStrLen);
            originStrLen = buffer.length();
            value = buffer.append(".").append(originString.substring(originStrLen, originStrLen + 2)).toString() + "万亿";
        } else {
            value = originString;
        }
        return value;
    }

    /**
     * Must be called before the view is drawn; onDraw reads everything through this container.
     */
    public void setHolder(MinChartContainer container) {
        this.container = container;
    }

    /**
     * Drops the last eight characters and keeps the next two as decimals, e.g. "1234567890" gives
     * "12.34"; callers pass only strings of nine or more characters.
     */
    private String trimToTwoDecimals(String originStr) {
        int strLen = originStr.length();
        StringBuffer buffer = new StringBuffer(originStr);
        buffer.delete(strLen - 8, strLen);
        strLen = buffer.length();
        return buffer.append(".").append(originStr.substring(strLen, strLen + 2)).toString();
    }

    /**
     * BLACK selects the default colour set and dark arrow; every other LookFace gets the white
     * set. postInvalidate schedules a redraw so the new colours apply, and it may be called off
     * the UI thread.
     */
    public void setLookFace(LookFace lookFace) {
        if (lookFace == LookFace.BLACK) {
            arrowBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.minute_pop_arrow));
            textColor = getResources().getColor(R.color.minute_default_top_text);
            numberColor = getResources().getColor(R.color.minute_default_top_number);
            highlightColor = getResources().getColor(R.color.minute_default_top_number_hs);
            arrowDrawable = getResources().getDrawable(R.drawable.minute_pop_arrow);
        } else {
            arrowDrawable = getResources().getDrawable(R.drawable.minute_pop_arrow_white);
            arrowBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.minute_pop_arrow_white));
            textColor = getResources().getColor(R.color.minute_white_top_text);
            numberColor = getResources().getColor(R.color.minute_white_top_number);
            highlightColor = getResources().getColor(R.color.minute_white_top_number_hs);
        }
        postInvalidate();
    }
}
