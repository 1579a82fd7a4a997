/*
 * Base for chart views that share a theme-coloured line paint. The constructors create an
 * anti-aliased paint and switch the view to a software layer. Each size change picks the line
 * colour from the theme and clears backgroundDrawn. onDraw calls the subclass's drawContent when
 * backgroundDrawn is false or a one-off refresh was requested.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * 基础图表视图
 */
public abstract class StockChartBaseView extends View {

    protected Paint paint;
    protected int bgLineColor;

    private boolean backgroundDrawn = false;
    private boolean needRefreshBackground = false;

    public StockChartBaseView(Context context) {
        super(context);
        initPaint();
    }

    public StockChartBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StockChartBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    protected void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Turns off hardware acceleration for this view only.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    protected void updateBackgroundColor(int viewWidth, int viewHeight) {
        if (SettingManager.getInstance().getLookFace() == LookFace.WHITE) {
            bgLineColor = getResources().getColor(R.color.minute_bg_line_color_white);
        } else {
            bgLineColor = getResources().getColor(R.color.minute_bg_line_color);
        }
        backgroundDrawn = false;
    }

    /**
     * A one-shot request: onDraw clears it before calling drawContent.
     */
    public void setNeedRefreshBackground(boolean need) {
        this.needRefreshBackground = need;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (!backgroundDrawn || needRefreshBackground) {
            needRefreshBackground = false;
            drawContent(canvas);
        }
    }

    protected abstract void drawContent(Canvas canvas);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBackgroundColor(w, h);
    }
}
