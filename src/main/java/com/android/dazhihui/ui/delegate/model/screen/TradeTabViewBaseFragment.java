package com.android.dazhihui.ui.delegate.model.screen;

/**
 * Base of the tab pages of the trade tab screens that build their own view (entrust forms,
 * batch subscriptions) instead of a query table: the tab host does not refresh them as a table,
 * and their first showing sends a table query only when a page overrides refreshData with its
 * own requests.
 */
public class TradeTabViewBaseFragment extends TradeTableBaseFragment {

    /** Called by a page when its own view is built and bound. */
    public void onViewReady() {
    }

    /** Called when the page's tab is selected again. */
    public void onTabShown() {
    }

    /** The page's first showing runs its own requests: those of refresh, which a page overrides. */
    @Override
    public void refreshData() {
        refresh();
    }

    /** A refresh runs the page's own requests (refreshData), not the table query. */
    @Override
    public void doRefresh() {
        refreshData();
    }
}
