/*
 * Base screen for swipe-back activities that fixes the startup order every subclass shares.
 * onCreate removes the title bar, inflates the layout returned by getLayoutId, stores the activity
 * as context and turns on the swipe-back gesture. It then calls initViews and then initData with
 * the same saved-state bundle. Each onResume also forwards to onPageResume, so subclasses can
 * refresh without overriding the lifecycle method.
 */
package com.obdatro.imaster.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

public abstract class BaseActivity extends SwipeBackActivity {
    protected Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds content; Android
        // rejects the request once content exists.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(this.getLayoutId());
        this.context = this;

        enableSwipeBack(true);

        //初始化
        initViews(savedInstanceState);
        initData(savedInstanceState);
    }

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Default is a no-op; it runs before initData, so code in initData can rely on views set up
     * here.
     */
    public void initViews(Bundle savedInstanceState) {
        return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    @Override
    protected void onResume() {
        super.onResume();
        onPageResume();
    }

    /**
     * 页面恢复时回调，子类可重写
     */
    protected void onPageResume() {
    }

    /**
     * Other code can call this at any time after onCreate to lock or unlock the edge-swipe close
     * gesture.
     */
    public void enableSwipeBack(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }
}
