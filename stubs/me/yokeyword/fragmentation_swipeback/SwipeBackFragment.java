/* Stand-in for Fragmentation's SwipeBackFragment (not served): the fragment base of the app's swipe-back screens; no member of its own is called. */
package me.yokeyword.fragmentation_swipeback;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {
}
