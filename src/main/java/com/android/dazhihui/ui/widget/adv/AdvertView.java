/*
 * A TextView that starts hidden (GONE) and takes its text and background colours from colour
 * resources; it also keeps an advert position number.
 */
package com.android.dazhihui.ui.widget.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 页面里的广告位：一行文字广告，颜色由界面设定；没有广告时不显示。
 */
public class AdvertView extends TextView {
    private int advCode;

    public AdvertView(Context context) {
        this(context, null);
    }

    public AdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /** 文字色、背景色（颜色资源号，0 为不设）。 */
    public void setColors(int textColorRes, int backgroundColorRes, int borderColorRes) {
        if (textColorRes != 0) {
            setTextColor(getResources().getColor(textColorRes));
        }
        if (backgroundColorRes != 0) {
            // The mask keeps the colour and caps alpha at 0x33, so opaque 0xFFFF0000 becomes
            // translucent 0x33FF0000.
            setBackgroundColor(getResources().getColor(backgroundColorRes) & 0x33FFFFFF);
        }
    }

    /** 广告位编号（例如搜索页 104）。 */
    public void setAdvCode(int code) {
        this.advCode = code;
    }
}
