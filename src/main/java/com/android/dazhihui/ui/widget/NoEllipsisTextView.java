/*
 * Keeps a TextView's text inside its width with no ellipsis. Whenever the view's width changes, it
 * drops the last character of the current text, one at a time, until the text's measured width
 * fits inside the padding.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.dazhihui.R;

public class NoEllipsisTextView extends TextView {
	
    public NoEllipsisTextView(Context context) {
        super(context, null, R.attr.vpiTabPageIndicatorStyle);
    }

    public NoEllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	if (w != oldw) {
    		String text = getText().toString();
            truncateText(text, w);
    	}
    }
    
    
    // 逐字截掉末尾字符，直到文字宽度不超过可用宽度（不显示省略号）
    private void truncateText(String text, int parentWidth) {
    	if (parentWidth > 0 && !TextUtils.isEmpty(text)) {
    		// Only the width inside the padding counts; e.g. w 200 with 10 left and 10 right
    		// padding leaves 180.
    		int width = parentWidth - this.getPaddingLeft() - this.getPaddingRight();
    		TextPaint tp = new TextPaint();
    		// The copied paint measures with this view's font, so the measured width matches what
    		// is drawn.
    		tp.set(this.getPaint());
    		tp.setTextSize(this.getTextSize());
    		while (tp.measureText(text) > width) {
    			text = text.substring(0, text.length()-1);
    		}
    		setText(text);
    	}
    	
    }
}
