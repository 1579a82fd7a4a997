/*
 * Draws an image clipped to a chat bubble: a rounded rectangle with a triangular arrow on the left
 * or right. Each image setter turns its input into a bitmap, and updateShader wraps it in a
 * BitmapShader whose matrix from updateMatrix scales and centres it to fill the view, cropping
 * overflow. onDraw rebuilds the bubble path on every draw from the padded view bounds and fills it
 * with the shader paint, so nothing is drawn until a bitmap has been set. Sizes default to dp
 * values and can be overridden by XML attributes.
 */
package com.obdatro.imaster.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.obdatro.app.R;

/** 聊天对话气泡三角形图片 */
public class BubbleImageView extends ImageView {
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private Paint paint;
    private BitmapShader shader;
    private Matrix matrix;
    private Bitmap sourceBitmap;
    private Rect bounds;

    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * Field initializers run after ImageView's constructor has set the context, so dpToPx can call
     * getContext() here.
     */
    private int cornerRadius = dpToPx(10);
    /**
     * arrowTop, and the arrow points derived from it, are y values from the view's top edge, not
     * from the padded rectangle.
     */
    private int arrowTop = dpToPx(40);
    private int arrowWidth = dpToPx(20);
    private int arrowHeight = dpToPx(20);
    /**
     * Moves the arrow tip up from arrowTop by this many pixels; with 0 the tip lies level with the
     * arrow's upper base corner.
     */
    private int arrowOffset = 0;
    /**
     * 0 puts the arrow on the left; any other value puts it on the right.
     */
    private int arrowLocation = 0;

    // dip转像素
    private int dpToPx(int dp) {
        // applyDimension returns pixels as a float and the cast truncates, e.g. 10dp at density
        // 1.5 gives 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources()
                .getDisplayMetrics());
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public void setArrowLocation(int location) {
        this.arrowLocation = location;
    }

    // 读取自定义属性
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Each attribute falls back to the current dp default when absent; dimensions come
            // back in pixels and are truncated to int.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleImageView);
            // corner radius
            cornerRadius = (int) a.getDimension(R.styleable.BubbleImageView_bubble_angle, cornerRadius);
            // arrow height
            arrowHeight = (int) a.getDimension(R.styleable.BubbleImageView_bubble_arrowHeight, arrowHeight);
            // arrow offset
            arrowOffset = (int) a.getDimension(R.styleable.BubbleImageView_bubble_arrowOffset, arrowOffset);
            // arrow top
            arrowTop = (int) a.getDimension(R.styleable.BubbleImageView_bubble_arrowTop, arrowTop);
            // arrow width
            arrowWidth = (int) a.getDimension(R.styleable.BubbleImageView_bubble_arrowWidth, arrowWidth);
            // arrow location
            arrowLocation = a.getInt(R.styleable.BubbleImageView_bubble_arrowLocation, arrowLocation);
            // The TypedArray must be recycled after reading; the values are already copied into
            // fields.
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // paint exists only after updateShader has run with a non-null bitmap, so the view stays
        // blank until then.
        if (getDrawable() == null || paint == null) {
            return;
        }

        // The bubble fills the view minus its padding, in the view's own coordinates.
        RectF rect = new RectF(getPaddingLeft(), getPaddingTop(), getRight() - getLeft() - getPaddingRight(),
                getBottom() - getTop() - getPaddingBottom());
        Path path = new Path();
        if (arrowLocation == 0) { // 左三角
            buildLeftArrowPath(rect, path);
        } else { // 右三角
            buildRightArrowPath(rect, path);
        }
        canvas.drawPath(path, paint);
    }

    /**右侧箭头*/
    public void buildRightArrowPath(RectF rect, Path path) {
        // The body's right edge is inset by arrowWidth so the triangle fits between it and
        // rect.right; the arcs trace the corners clockwise from top-right (start angle 270)
        // through bottom-right and bottom-left to top-left.
        path.moveTo(cornerRadius, rect.top);
        path.lineTo(rect.width(), rect.top);
        path.arcTo(new RectF(rect.right - cornerRadius * 2 - arrowWidth, rect.top, rect.right - arrowWidth,
                        cornerRadius * 2 + rect.top), 270,
                90);
        path.lineTo(rect.right - arrowWidth, arrowTop);
        // Tip point: with the defaults arrowTop 40dp, arrowHeight 20dp and offset 0, the base
        // spans y 40dp to 60dp and the tip sits at y 40dp on rect.right.
        path.lineTo(rect.right, arrowTop - arrowOffset);
        path.lineTo(rect.right - arrowWidth, arrowTop + arrowHeight);
        path.lineTo(rect.right - arrowWidth, rect.height() - cornerRadius);
        path.arcTo(new RectF(rect.right - cornerRadius * 2 - arrowWidth, rect.bottom - cornerRadius * 2, rect.right
                - arrowWidth, rect.bottom), 0, 90);
        path.lineTo(rect.left, rect.bottom);
        path.arcTo(new RectF(rect.left, rect.bottom - cornerRadius * 2, rect.left + cornerRadius * 2, rect.bottom), 90,
                90);
        path.lineTo(rect.left, rect.top);
        path.arcTo(new RectF(rect.left, rect.top, rect.left + cornerRadius * 2, rect.top + cornerRadius * 2), 180, 90);
        path.close();
    }

    /**左侧箭头*/
    public void buildLeftArrowPath(RectF rect, Path path) {
        // Mirror of the right-arrow path: the body starts arrowWidth in from rect.left and the
        // triangle occupies that strip.
        path.moveTo(cornerRadius + arrowWidth, rect.top);
        path.lineTo(rect.width(), rect.top);
        path.arcTo(new RectF(rect.right - cornerRadius * 2, rect.top, rect.right, cornerRadius * 2 + rect.top), 270,
                90);
        path.lineTo(rect.right, rect.top);
        path.arcTo(new RectF(rect.right - cornerRadius * 2, rect.bottom - cornerRadius * 2, rect.right, rect.bottom), 0,
                90);
        path.lineTo(rect.left + arrowWidth, rect.bottom);
        path.arcTo(new RectF(rect.left + arrowWidth, rect.bottom - cornerRadius * 2, cornerRadius * 2 + rect.left
                + arrowWidth, rect.bottom), 90, 90);
        path.lineTo(rect.left + arrowWidth, arrowTop + arrowHeight);
        // Tip on rect.left at arrowTop - arrowOffset; the path climbs the left side, so the lower
        // base corner is visited first.
        path.lineTo(rect.left, arrowTop - arrowOffset);
        path.lineTo(rect.left + arrowWidth, arrowTop);
        path.lineTo(rect.left + arrowWidth, rect.top);
        path.arcTo(new RectF(rect.left + arrowWidth, rect.top, cornerRadius * 2 + rect.left + arrowWidth, rect.top
                + cornerRadius * 2), 180, 90);
        path.close();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The scale depends on the view size, so the shader matrix is rebuilt when the size
        // changes.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        sourceBitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Non-bitmap drawables are rendered into a new bitmap so the BitmapShader can use them.
        sourceBitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // getDrawable() is read after super.setImageResource has loaded the resource.
        sourceBitmap = toBitmap(getDrawable());
        updateShader();
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is used directly.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                // A ColorDrawable becomes a single pixel, which the shader matrix then scales over
                // the whole bubble.
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                // Other drawables are drawn at their intrinsic size; a size of -1 or 0 makes
                // createBitmap throw IllegalArgumentException.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            // On OOM or an unusable size nothing is converted, so updateShader keeps the previous shader.
            return null;
        }
    }

    private void updateShader() {
        if (sourceBitmap == null) {
            return;
        }
        shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // A new anti-aliased Paint is made for each bitmap; its being non-null is what onDraw
        // checks.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        bitmapHeight = sourceBitmap.getHeight();
        bitmapWidth = sourceBitmap.getWidth();
        updateMatrix();
        invalidate();
    }

    private void updateMatrix() {
        matrix = new Matrix();
        matrix.set(null);
        // Uses the full view size, ignoring padding, unlike the path built in onDraw.
        bounds = new Rect(0, 0, getRight() - getLeft(), getBottom() - getTop());
        float dx = 0;
        float dy = 0;
        float scale;
        // Compares aspect ratios by cross-multiplying. Example: a 100x50 bitmap in a 200x200 view
        // gives 20000 > 10000, so scale = 200 / 50 = 4, the image becomes 400x200, and dx = (200 -
        // 400) / 2 = -100 crops 100 px from each side.
        if (bitmapWidth * bounds.height() > bounds.width() * bitmapHeight) { // fit
                                                                             // bounds.height
            scale = (float) bounds.height() / (float) bitmapHeight;
            dx = (bounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = (float) bounds.width() / (float) bitmapWidth;
            dy = (bounds.height() - bitmapHeight * scale) * 0.5f;
        }
        matrix.setScale(scale, scale);
        // Offsets are truncated to whole pixels after adding 0.5, which rounds non-negative values
        // to the nearest pixel; -100 becomes -99.
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        shader.setLocalMatrix(matrix);
    }
}
