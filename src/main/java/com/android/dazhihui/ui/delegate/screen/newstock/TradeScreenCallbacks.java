package com.android.dazhihui.ui.delegate.screen.newstock;

/**
 * What the new-stock pages ask of the screen that holds them.
 */
public class TradeScreenCallbacks {

    /** A screen holding trade pages. */
    public interface TradeFragmentHost {
        /** Shows (true) or hides the header's list/card toggle of the query pages. */
        void setQueryStyleVisible(boolean visible);
    }
}
