package com.android.dazhihui.ui.widget.magicIndicator.view;

import java.util.List;

/** The mark under the current tab of a {@link CommonNavigator}. */
public interface IndicatorView {
    /** {@code positions}: left and right edge of each title; the mark moves under {@code index}. */
    void onPageSelected(List<int[]> positions, int index);
}
