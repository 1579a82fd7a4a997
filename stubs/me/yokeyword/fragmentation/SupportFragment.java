/* Stand-in for Fragmentation's SupportFragment (the library is not served): a support Fragment that knows whether the user sees it and may take the back key. */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {

    /** Called when the fragment comes into the user's sight; nothing by default. */
    public void onSupportVisible() {
    }

    /** Back pressed while this fragment shows: true if it handled it. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** True while the fragment is resumed, not hidden and meant to be seen. */
    public boolean isSupportVisible() {
        return isResumed() && !isHidden() && getUserVisibleHint();
    }
}
