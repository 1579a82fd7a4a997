/*
 * A TextView that shrinks its text size until the current text fits the view's inner width. A
 * private Paint copy measures each candidate size, so the view's own size changes only through the
 * final setTextSize. Fitting runs on every text change and, on draw, only for text not yet in
 * sizeCache. The upper size is the text size at construction unless setMaxSize replaces it.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.android.dazhihui.util.Functions;

import java.util.HashMap;
import java.util.Map;

/**自适应宽度的TextView
 */
public class CustomTextView extends AppCompatTextView {
    private Paint textPaint;
    private float maxTextSize;
    /**
     * Keys are text strings; onDraw only checks whether a key is present, so text already fitted
     * is not fitted again when drawn.
     */
    private Map<String,Float> sizeCache=new HashMap<>();
    private float currentTextSize;
    /**
     * A value in dp, converted with Functions.dip2px before each comparison with the pixel size.
     */
    private int minTextSize=10;
    private Context context;

    public CustomTextView(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init();
    }
    private void init(){
        textPaint = new Paint();
        textPaint.set(this.getPaint());
        maxTextSize = this.getTextSize();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sizeCache.get(getText().toString())==null){
            // onTextChanged can run while the width is still 0, so the first draw with a real
            // width does the fit.
            fitTextSize(getWidth());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitTextSize(getWidth());
    }

    private void fitTextSize(int width) {
        // A view that has not been laid out has zero width; nothing is fitted or cached then.
        if (width<=0){
            return;
        }
        int realWidth = width-getPaddingLeft()-getPaddingRight();
        //从可预见的最大字号开始算
        currentTextSize=maxTextSize;
        textPaint.setTextSize(currentTextSize);
        //上限字号的step为1
        while (textPaint.measureText(getText().toString()) > realWidth) {
            currentTextSize-=1;
            textPaint.setTextSize(currentTextSize);
            if (currentTextSize<=Functions.dip2px(context, minTextSize)){
                break;
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX,currentTextSize);
        sizeCache.put(getText().toString(),currentTextSize);
    }
    public void setMinSize(int minTextSize){
    	this.minTextSize=minTextSize;
    }
    public void setMaxSize(int maxTextSize){
    	// The value is in pixels, the same unit as getTextSize, and it affects only later fits.
    	this.maxTextSize=maxTextSize;
    }
}
