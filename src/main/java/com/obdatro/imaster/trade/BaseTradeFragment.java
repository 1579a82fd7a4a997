/*
 * Runs the subclass hook loadData once the fragment is ready, but defers it while the fragment is
 * hidden. onCreate keeps the saved-state bundle so that a later onHiddenChanged can pass it to
 * loadData. The dataLoaded flag makes the reveal path load only if no earlier load has happened.
 */
package com.obdatro.imaster.trade;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdatro.imaster.ui.BaseNormalFragment;

public class BaseTradeFragment extends BaseNormalFragment {

    private Bundle savedArguments;
    private boolean dataLoaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so a deferred load in onHiddenChanged receives the same bundle onActivityCreated
        // would have passed. It is null on a fresh start.
        this.savedArguments = savedInstanceState;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a fresh start a hidden fragment does not load yet and waits for onHiddenChanged. A
        // restored fragment loads here only when isRestoring() returns false.
        if(savedInstanceState == null) {
            if(!isHidden()) {
                dataLoaded = true;
                loadData(null);
            }
        } else {
            if(!isRestoring()) {
                dataLoaded = true;
                loadData(savedInstanceState);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Skips the load once data has been loaded. When the fragment is hidden again and shown
        // again, loadData is not run a second time.
        if(!dataLoaded) {
            if(!hidden) {
                dataLoaded = true;
                loadData(savedArguments);
            }
        }

    }

    /**
     * Empty by default; subclasses override it to fetch their data. savedInstanceState is null on
     * a fresh start.
     */
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
