/*
 * A horizontal LinearLayout, styled through a style attribute with no XML attribute set, that lays
 * tabs side by side.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * TitleIndicator 的页签行：横排的 TabTextView。
 */
public class TabStrip extends LinearLayout {

    public TabStrip(Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);
        setOrientation(HORIZONTAL);
    }
}
