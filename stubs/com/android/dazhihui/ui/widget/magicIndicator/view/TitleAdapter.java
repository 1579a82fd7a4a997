/* Stand-in for the MagicIndicator library (not served), as the app bundles it under its own package: a row of page titles with a line under the selected one. */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;

public abstract class TitleAdapter {

    private CommonNavigator navigator;

    public abstract int getCount();

    public abstract TitleView getTitleView(Context context, int index);

    public abstract IndicatorView getIndicator(Context context);

    void attach(CommonNavigator navigator) {
        this.navigator = navigator;
    }

    /** The navigator builds its titles and indicator again. */
    public void notifyDataSetChanged() {
        if (navigator != null) {
            navigator.rebuild();
        }
    }
}
