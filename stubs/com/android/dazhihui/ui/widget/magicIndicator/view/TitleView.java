/* Stand-in for the MagicIndicator library (not served), as the app bundles it under its own package: a row of page titles with a line under the selected one. */
package com.android.dazhihui.ui.widget.magicIndicator.view;

/** A page title; the navigator adds it as a view and tells it when it is (de)selected. */
public interface TitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** Width of what the title shows (its text), for an indicator as wide as the content. */
    int getContentWidth();
}
