/*
 * Base fragment on the swipe-back fragment library that gives subclasses one hook,
 * initFragmentViews, which runs right after the view is created and after the superclass has
 * handled that view.
 */
package com.obdatro.imaster.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

public class BaseFragment extends SwipeBackFragment {

    private float swipeThreshold = 0.05F;

    private int animDuration = 1000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化
        this.initFragmentViews(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Default does nothing; it runs again each time the fragment's view is recreated, so work here
     * should tolerate repeats.
     */
    protected void initFragmentViews(Bundle savedInstanceState) {
        return;
    }


}
