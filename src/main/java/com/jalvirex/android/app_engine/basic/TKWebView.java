/*
 * WebView subclass that reports once that it has been measured: the first onMeasure after a
 * listener is set calls onMeasureFinish, and the measured flag keeps later passes silent.
 */
package com.jalvirex.android.app_engine.basic;

import android.content.Context;
import android.view.View;

import com.obdatro.imaster.ui.webview.ImasterWebView;

public class TKWebView extends ImasterWebView{
    /**
     * Once this is true it is never reset, so a listener set after the first report is never
     * called.
     */
    private boolean measured = false;
    private OnMeasureFinishListener measureListener = null;

    public TKWebView(Context context) {
        super(context);
        measure(View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST);
        if (!measured && measureListener != null)
        {
            measureListener.onMeasureFinish();
            measured = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!measured && measureListener != null)
        {
            measureListener.onMeasureFinish();
            measured = true;
        }
    }

    public void setOnMeasureFinishListener(OnMeasureFinishListener l)
    {
        measureListener = l;
    }

    public interface OnMeasureFinishListener {
        void onMeasureFinish();
    }

}
