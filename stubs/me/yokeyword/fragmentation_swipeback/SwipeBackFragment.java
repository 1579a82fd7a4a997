/* Stand-in for Fragmentation's SwipeBackFragment (not served): the fragment base of the app's swipe-back screens. The app only turns the swipe off, and these fragments have none. */
package me.yokeyword.fragmentation_swipeback;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {

    public void setSwipeBackEnable(boolean enable) {
        // no swipe on fragments here: nothing to turn on or off
    }
}
