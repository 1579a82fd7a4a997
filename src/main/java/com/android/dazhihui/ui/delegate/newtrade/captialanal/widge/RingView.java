/*
 * Draws a ring centered in the view whose colored arc shows a fraction, with a text label in the
 * middle. setData() stores the fraction and invalidates the view. onDraw() draws the colored arc,
 * then the remaining arc in the default color, and then the centered label.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.CanvasUtil;
import com.android.dazhihui.util.Functions;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class RingView extends View {

    private Paint paint;
    private int progressColor, defaultColor;
    /**
     * Expected as a fraction of the whole ring: 0.25 becomes a 90-degree arc and the label "25%".
     */
    private float percent = 0;
    private boolean showPercent = true;

    private int diameter;
    private int strokeWidth;

    public RingView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initAttrs(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        progressColor = getResources().getColor(R.color.captial_stock_blue);
        defaultColor = getResources().getColor(R.color.captial_stock_ring_default);
        diameter = getResources().getDimensionPixelOffset(R.dimen.dip60);
        strokeWidth = getResources().getDimensionPixelOffset(R.dimen.dip8);
    }

    public void setData(float percent) {
        this.percent = percent;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout there is no width to center the ring on, so nothing is drawn.
        if (getWidth() == 0) {
            return;
        }

        // 圆环
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);

        float progress = 0;
        float rest = 0;
        if (this.percent == 0) {
            progress = 0;
            rest = 360 - progress;
        } else {
            // The fraction is multiplied by 360 through the decimal helper. For example, 0.4 gives
            // a progress of 144 and a rest of 216.
            progress = Functions.multiply(this.percent + "","360").floatValue();
            rest = 360 - progress;
        }

        // Square bounds of the fixed 60dp diameter, centered in the view whatever its measured
        // size.
        RectF oval = new RectF((getWidth() - diameter) / 2, (getHeight() - diameter) / 2, ((getWidth() - diameter) / 2) + diameter, ((getHeight() - diameter) / 2) + diameter);

        // Rotating by -90 makes sweep angle 0 start at the top, so the progress arc runs clockwise
        // from twelve o'clock.
        canvas.rotate(-90, getWidth() / 2, getHeight() / 2);
        canvas.drawArc(oval, 0, progress, false, paint);

        // At 360 degrees or more the colored arc already closes the ring, so no default-colored
        // remainder is drawn.
        if (progress < 360) {
            paint.setColor(defaultColor);
            canvas.drawArc(oval, progress, rest, false, paint);
        }

        // Undoes the rotation so the label below is drawn upright.
        canvas.rotate(90, getWidth() / 2, getHeight() / 2);

        canvas.save();
        canvas.restore();

        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_medium));
        paint.setStrokeWidth(getResources().getDimension(R.dimen.dip1));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressColor);
        paint.setTextAlign(Paint.Align.CENTER);

        // The percent format multiplies by 100 and rounds to a whole number, so 0.125 shows as a
        // rounded whole percent with no decimals.
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMaximumFractionDigits(0);

        String percentNum;
        if (showPercent) {
            percentNum = nf.format(this.percent);
        } else {
            // Without the percent sign, the raw value is rounded half-up to an integer and
            // suffixed. For example, 3.5 becomes "4天".
            BigDecimal bg = new BigDecimal(this.percent);
            percentNum = bg.setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "天";
        }
        int textHeight = CanvasUtil.getFontHeight(percentNum, getResources().getDimensionPixelSize(R.dimen.font_medium));
        // The baseline is moved down by half the font height so the label is vertically centered
        // on the ring's center.
        canvas.drawText(percentNum, getWidth() / 2, getHeight() / 2 + textHeight / 2, paint);
    }
}
