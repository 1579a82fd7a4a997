/*
 * Draws a fixed diagram of six rounded boxes in three rows: two on top, three in the middle and
 * one at the bottom. Connectors join the top row, then the middle row, and each joint ends in an
 * arrow pointing down to the next row. All geometry comes from sizes read once in init().
 * setData() supplies the six value strings and triggers a redraw. onDraw() strokes the boxes and
 * connectors, fills the arrows, and then calls drawItem() for each box. drawItem() writes a title
 * in the upper half of a box and a colored value in the lower half.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.util.CanvasUtil;
import com.android.dazhihui.util.Functions;

public class MyCaptialZctjView extends View {

    private Paint paint = new Paint();

    /**
     * Pixel sizes set once in init() and used by every coordinate in onDraw(); they are never
     * recomputed when the view is resized.
     */
    private int viewHeight;
    private int viewWidth;
    private int boxWidth;
    private int boxHeight;
    private int horizontalGap;
    private int verticalGap;

    private int strokeWidth;
    private int dividerColor;

    private int textSize;
    private int textColor;
    private int redColor;
    private int blueColor;

    private int cornerRadiusX;
    private int cornerRadiusY;
    private int arrowWidth;
    private int arrowHeight;

    private Path topPath;
    private Path bottomPath;
    private Path topArrowPath;
    private Path bottomArrowPath;

    public MyCaptialZctjView(Context context) {
        super(context);
        init();
    }

    public MyCaptialZctjView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        topPath = new Path();
        bottomPath = new Path();
        topArrowPath = new Path();
        bottomArrowPath = new Path();

        // The drawing width is the screen width minus 30dp, not the measured width, so the diagram
        // is centered only if the view really spans that width.
        viewHeight = getResources().getDimensionPixelOffset(R.dimen.dip180);
        viewWidth = SettingManager.getInstance().getScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.dip30);
        horizontalGap = getResources().getDimensionPixelOffset(R.dimen.dip10);
        verticalGap = getResources().getDimensionPixelOffset(R.dimen.dip20);
        // Four horizontal gaps are reserved because the middle row has three boxes between two
        // side margins. For example, viewWidth 1000 and horizontalGap 20 give (1000 - 80) / 3 =
        // 306 per box.
        boxWidth = (viewWidth - horizontalGap * 4) / 3;
        // Four vertical gaps are reserved: one above each row and one below the last. For example,
        // viewHeight 360 and verticalGap 40 give (360 - 160) / 3 = 66, so the rows start at y 40,
        // 146 and 252.
        boxHeight = (viewHeight - verticalGap * 4) / 3;

        strokeWidth = getResources().getDimensionPixelOffset(R.dimen.dip1);
        cornerRadiusX = getResources().getDimensionPixelOffset(R.dimen.dip5);
        cornerRadiusY = getResources().getDimensionPixelOffset(R.dimen.dip5);
        arrowWidth = getResources().getDimensionPixelOffset(R.dimen.dip5);
        arrowHeight = getResources().getDimensionPixelOffset(R.dimen.dip6);

        dividerColor = getResources().getColor(R.color.captial_analysis_divider);
        textSize = getResources().getDimensionPixelSize(R.dimen.font_smaller);
        textColor = getResources().getColor(R.color.captial_stock_my_captial_textcolor);
        redColor = getResources().getColor(R.color.captial_stock_red);
        blueColor = getResources().getColor(R.color.captial_stock_blue);
    }

    private String transferIn;
    private String transferOut;
    private String initialAssets;
    private String netInflow;
    private String accountPnl;
    private String finalAssets;

    /**
     * Any argument may be null. A null value leaves only the title in its box, and for the signed
     * boxes a null also selects the blue color.
     */
    public void setData(String transferIn, String transferOut, String initialAssets, String netInflow, String accountPnl, String finalAssets) {
        this.transferIn = transferIn;
        this.transferOut = transferOut;
        this.initialAssets = initialAssets;
        this.netInflow = netInflow;
        this.accountPnl = accountPnl;
        this.finalAssets = finalAssets;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);

        paint.setColor(dividerColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        // Top row: the two boxes sit on either side of the center line with one horizontalGap
        // between them.
        canvas.drawRoundRect(new RectF(viewWidth / 2 - horizontalGap / 2 - boxWidth, verticalGap, viewWidth / 2 - horizontalGap / 2, verticalGap + boxHeight), cornerRadiusX, cornerRadiusY, paint);// 银证转入
        canvas.drawRoundRect(new RectF(viewWidth / 2 + horizontalGap / 2, verticalGap, viewWidth / 2 + horizontalGap / 2 + boxWidth, verticalGap + boxHeight), cornerRadiusX, cornerRadiusY, paint);// 银证转出
        // Middle row: the center box is centered on viewWidth / 2, and each side box lies one
        // horizontalGap beyond it. With boxWidth 306, boxWidth / 2 * 3 is 459, so the left box
        // spans x 21 to 327. Integer division means an odd boxWidth loses half a pixel here.
        canvas.drawRoundRect(new RectF(viewWidth / 2 - horizontalGap - boxWidth / 2 * 3, verticalGap * 2 + boxHeight, viewWidth / 2 - horizontalGap - boxWidth / 2, verticalGap * 2 + boxHeight * 2), cornerRadiusX, cornerRadiusY, paint);// 期初资产
        canvas.drawRoundRect(new RectF(viewWidth / 2 - boxWidth / 2, verticalGap * 2 + boxHeight, viewWidth / 2 + boxWidth / 2, verticalGap * 2 + boxHeight * 2), cornerRadiusX, cornerRadiusY, paint);// 净流入
        canvas.drawRoundRect(new RectF(viewWidth / 2 + horizontalGap + boxWidth / 2, verticalGap * 2 + boxHeight, viewWidth / 2 + horizontalGap + boxWidth / 2 * 3, verticalGap * 2 + boxHeight * 2), cornerRadiusX, cornerRadiusY, paint);// 账户盈亏
        // Bottom row: a single box centered under the middle box.
        canvas.drawRoundRect(new RectF(viewWidth / 2 - boxWidth / 2, verticalGap * 3 + boxHeight * 2, viewWidth / 2 + boxWidth / 2, verticalGap * 3 + boxHeight * 3), cornerRadiusX, cornerRadiusY, paint);// 期末资产

        // Rounds the two right-angle bends of each bracket-shaped connector. It is cleared before
        // the arrows are drawn so their tips stay sharp.
        paint.setPathEffect(new CornerPathEffect(25));
        topPath.reset();
        // Bracket from the bottom center of the left top box, down half a verticalGap, across to
        // the bottom center of the right top box, and back up.
        topPath.moveTo(viewWidth / 2 - horizontalGap / 2 - boxWidth / 2, boxHeight + verticalGap);
        topPath.lineTo(viewWidth / 2 - horizontalGap / 2 - boxWidth / 2, boxHeight + verticalGap / 2 * 3);
        topPath.lineTo(viewWidth / 2 + horizontalGap / 2 + boxWidth / 2, boxHeight + verticalGap / 2 * 3);
        topPath.lineTo(viewWidth / 2 + horizontalGap / 2 + boxWidth / 2, boxHeight + verticalGap);
        canvas.drawPath(topPath, paint);

        bottomPath.reset();
        // The same kind of bracket under the middle row. Its ends sit at the centers of the outer
        // boxes, at center ± (horizontalGap + boxWidth).
        bottomPath.moveTo(viewWidth / 2 - horizontalGap - boxWidth, boxHeight * 2 + verticalGap * 2);
        bottomPath.lineTo(viewWidth / 2 - horizontalGap - boxWidth, boxHeight * 2 + verticalGap / 2 * 5);
        bottomPath.lineTo(viewWidth / 2 + horizontalGap + boxWidth, boxHeight * 2 + verticalGap / 2 * 5);
        bottomPath.lineTo(viewWidth / 2 + horizontalGap + boxWidth, boxHeight * 2 + verticalGap * 2);
        canvas.drawPath(bottomPath, paint);

        // FILL is needed for the arrow triangles. drawLine still uses the stroke width set
        // earlier.
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);

        // Stems run from the middle of each bracket down to the top edge of the next row, where
        // the arrowheads end.
        canvas.drawLine(viewWidth / 2, boxHeight + verticalGap / 2 * 3, viewWidth / 2, boxHeight + verticalGap * 2, paint);
        canvas.drawLine(viewWidth / 2, boxHeight * 2 + verticalGap / 2 * 5, viewWidth / 2, boxHeight * 2 + verticalGap * 3, paint);

        topArrowPath.reset();
        // Downward triangle whose tip touches the top of the middle center box, at y = boxHeight +
        // 2 * verticalGap.
        topArrowPath.moveTo(viewWidth / 2 - arrowWidth / 2, boxHeight + verticalGap * 2 - arrowHeight);
        topArrowPath.lineTo(viewWidth / 2 + arrowWidth / 2, boxHeight + verticalGap * 2 - arrowHeight);
        topArrowPath.lineTo(viewWidth / 2, boxHeight + verticalGap * 2);
        canvas.drawPath(topArrowPath, paint);

        bottomArrowPath.reset();
        bottomArrowPath.moveTo(viewWidth / 2 - arrowWidth / 2, boxHeight * 2 + verticalGap * 3 - arrowHeight);
        bottomArrowPath.lineTo(viewWidth / 2 + arrowWidth / 2, boxHeight * 2 + verticalGap * 3 - arrowHeight);
        bottomArrowPath.lineTo(viewWidth / 2, boxHeight * 2 + verticalGap * 3);
        canvas.drawPath(bottomArrowPath, paint);

        // 银证转入
        drawItem("银证转入", transferIn, textColor, redColor, viewWidth / 2 - horizontalGap / 2 - boxWidth / 2, verticalGap + boxHeight / 2, canvas);
        // 银证转出
        drawItem("银证转出", transferOut, textColor, blueColor, viewWidth / 2 + horizontalGap / 2 + boxWidth / 2, verticalGap + boxHeight / 2, canvas);
        // 期初资产
        drawItem("期初资产", initialAssets, textColor, redColor, viewWidth / 2 - horizontalGap - boxWidth, verticalGap * 2 + boxHeight / 2 * 3, canvas);
        // 净流入
        int netInflowColor = (netInflow != null && Functions.parseFloat(netInflow) >= 0) ? redColor : blueColor;
        // The net inflow is red when it parses to zero or more, and blue when it is negative or
        // null. The account P&L box below uses the same rule.
        drawItem("净流入", netInflow, textColor, netInflowColor, viewWidth / 2, verticalGap * 2 + boxHeight / 2 * 3, canvas);
        // 账户盈亏
        int accountPnlColor = (accountPnl != null && Functions.parseFloat(accountPnl) >= 0) ? redColor : blueColor;
        drawItem("账户盈亏", accountPnl, textColor, accountPnlColor, viewWidth / 2 + horizontalGap + boxWidth, verticalGap * 2 + boxHeight / 2 * 3, canvas);
        // 期末资产
        int finalAssetsColor = (finalAssets != null && initialAssets != null
                && Functions.subtract(finalAssets, initialAssets).intValue() >= 0) ? redColor : blueColor;
        // The final assets box is not colored by its own sign. It is red when final minus initial
        // assets is zero or more, and blue otherwise or when either string is null.
        drawItem("期末资产", finalAssets, textColor, finalAssetsColor, viewWidth / 2, verticalGap * 3 + boxHeight / 2 * 5, canvas);
    }

    /**
     * (x, y) is the center of the box. The title is centered on the line a quarter box height
     * above y, and the value on the line a quarter below. The shared paint is left in CENTER
     * alignment with the value's text size.
     */
    private void drawItem(String title, String value, int titleColor, int valueColor, int x, int y, Canvas canvas) {
        paint.setTextAlign(Paint.Align.CENTER);

        paint.setTextSize(textSize);
        paint.setColor(titleColor);
        int titleHeight = CanvasUtil.getTextHeight(title, textSize);
        // Adding half the text height to the quarter line moves the baseline down, so the text
        // appears vertically centered on that line.
        canvas.drawText(title, x, y - boxHeight / 4 + titleHeight / 2, paint);
        if (value != null) {
            paint.setColor(valueColor);
            // shrink the value text until it fits inside the box
            int smallTextSize = textSize;
            paint.setTextSize(smallTextSize);
            // Lowers the size one pixel at a time until the value's width is under boxWidth. A
            // value that already fits keeps the normal textSize.
            while (paint.measureText(value) >= boxWidth) {
                smallTextSize--;
                paint.setTextSize(smallTextSize);
            }
            int valueHeight = CanvasUtil.getTextHeight(value, smallTextSize);
            // The height is measured at the reduced size so that shrunk text is still centered on
            // the lower quarter line.
            canvas.drawText(value, x, y + boxHeight / 4 + valueHeight / 2, paint);
        }
    }
}
