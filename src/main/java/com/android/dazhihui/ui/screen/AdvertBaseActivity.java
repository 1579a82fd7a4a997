/*
 * Keeps a list of advert views registered by subclasses and invalidates each one whenever the
 * screen resumes, so they redraw.
 */
package com.android.dazhihui.ui.screen;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 带广告位的界面：页面里的广告控件登记在这里，界面显示时刷新它们。
 */
public abstract class AdvertBaseActivity extends BaseActivity {
    private final List<View> adverts = new ArrayList<>();

    public void addAdvert(View advert) {
        // Null and already registered views are ignored, so each view is invalidated once per
        // resume.
        if (advert != null && !adverts.contains(advert)) {
            adverts.add(advert);
        }
    }

    /** 子界面在自己的 init 里先调用这里（本类没有要初始化的内容）。 */
    @Override
    protected void init(android.os.Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (View v : adverts) {
            v.invalidate();
        }
    }
}
