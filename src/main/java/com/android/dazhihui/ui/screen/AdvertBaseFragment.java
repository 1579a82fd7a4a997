package com.android.dazhihui.ui.screen;

/**
 * 带广告位的分页：分页显示或隐藏（fragmentChanged）时通知子类刷新广告。
 */
public class AdvertBaseFragment extends BaseFragment {

    /**
     * 分页的显示状态变了：hidden 为 true 时已隐藏。
     */
    public void fragmentChanged(boolean hidden) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fragmentChanged(hidden);
    }

    @Override
    public void show() {
        super.show();
        fragmentChanged(false);
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        fragmentChanged(true);
    }
}
