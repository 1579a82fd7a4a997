package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;

/** Gives a {@link CommonNavigator} its tab titles and the mark under the current one. */
public abstract class TitleAdapter {
    public abstract int getCount();

    public abstract TitleView getTitleView(Context context, int index);

    public abstract IndicatorView getIndicator(Context context);
}
