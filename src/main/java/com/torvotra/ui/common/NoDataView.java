/*
 * Empty-state container that hides itself as soon as it is built, so it takes no layout space
 * until a caller makes it visible.
 */
package com.torvotra.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NoDataView extends ListContainerLayout {

    private Object lock = new Object();

    public NoDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hideSelf(context);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideSelf(context);
    }

    private void hideSelf(Context context) {
        this.setVisibility(View.GONE);
    }
}
