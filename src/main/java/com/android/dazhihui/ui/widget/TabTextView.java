/*
 * A TextView that carries a tab index; with no setter, only code in the same package can assign
 * it.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * TitleIndicator 的一个页签，记着自己的序号。
 */
public class TabTextView extends TextView {
    int index;

    public TabTextView(Context context) {
        super(context);
    }

    public int getIndex() {
        return index;
    }
}
