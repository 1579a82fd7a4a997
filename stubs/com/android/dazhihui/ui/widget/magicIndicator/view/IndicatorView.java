/* Stand-in for the MagicIndicator library (not served), as the app bundles it under its own package: a row of page titles with a line under the selected one. */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.graphics.Rect;

import java.util.List;

/** Drawn over the titles; told where each title is and which one is selected. */
public interface IndicatorView {

    /** For each title: its bounds, and in right - left of the second rect its content. */
    void onTitleBounds(List<Rect> titles, List<Rect> contents);

    void onPageSelected(int position);
}
