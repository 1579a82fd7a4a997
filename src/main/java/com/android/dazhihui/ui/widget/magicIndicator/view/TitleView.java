package com.android.dazhihui.ui.widget.magicIndicator.view;

/** A tab title of a {@link CommonNavigator}: told when its page becomes or stops being current. */
public interface TitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
