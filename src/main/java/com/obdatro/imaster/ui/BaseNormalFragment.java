/*
 * Adds view lookup and lifecycle checks on top of BaseFragment for ordinary page fragments.
 */
package com.obdatro.imaster.ui;

import android.view.View;

/**
 * 普通页面碎片：在 BaseFragment 之上按 id 查找自己布局里的视图。
 */
public class BaseNormalFragment extends BaseFragment {

    protected View findViewById(int id) {
        // Returns null, rather than throwing, before the fragment's view exists or after it is
        // destroyed.
        return getView() == null ? null : getView().findViewById(id);
    }

    /** 仍挂在未结束的页面上，可以更新界面 */
    protected boolean isFragmentAlive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /** 从保存的状态恢复且处于隐藏状态：此时不加载数据，等显示时再加载 */
    protected boolean isRestoring() {
        return isHidden();
    }
}
