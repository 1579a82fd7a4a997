/*
 * Lazy-loading fragment that delays loadData until the fragment is actually shown. The bundle from
 * onCreate is kept so a delayed load still gets any restore state. onActivityCreated loads at once
 * if the fragment is visible. Otherwise the first onHiddenChanged that reports it shown does the
 * load. dataLoaded records that a load has started, which stops later show events from loading
 * again.
 */
package com.obdatro.imaster.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class BaseLazyFragment extends BaseFragment {

    private long lastLoadTime = 0;
    /**
     * Held only for a load that onHiddenChanged triggers later, since that callback does not
     * receive the bundle itself.
     */
    private Bundle savedState;
    private boolean dataLoaded = false;

    protected abstract void loadData(@Nullable Bundle savedInstanceState);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
        // Lazy fragments switch off the swipe-back gesture that BaseFragment would otherwise
        // allow.
        setSwipeBackEnable(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both branches load only while visible and differ only in the bundle passed: null on a
        // fresh start, the restore bundle after recreation.
        if (savedInstanceState == null) { ///初始化处理
            if (!isHidden()) {
                dataLoaded = true;
                loadData(null);
            }
        } else {
            if (!isHidden()) {
                dataLoaded = true;
                loadData(savedInstanceState);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the first reveal loads; after dataLoaded is set, hiding and showing again never
        // calls loadData from here.
        if (!dataLoaded && !hidden) { ///初次加载处理
            dataLoaded = true;
            loadData(savedState);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        return super.onBackPressedSupport();
    }
}
