/*
 * Hosts one search fragment, chosen by AppFeatureConfig.isSupportHuiSou, in a frame built in code.
 * The fragment receives this screen's Intent extras as its arguments.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.AppFeatureConfig;

/**
 * 搜股界面：放惠搜（SUPPORT_HUI_SOU）或普通的搜股 Fragment，参数（searchType 等）由 Fragment 从
 * 本界面的 Intent 读取。
 */
public class SearchStockScreen extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(this);
        // A fixed id gives the fragment a container that the fragment manager can find again after
        // recreation.
        container.setId(android.R.id.widget_frame);
        setContentView(container);
        // On recreation the fragment manager restores the fragment itself, so the fragment is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            String name = AppFeatureConfig.isSupportHuiSou()
                    ? "com.android.dazhihui.ui.screen.stock.SearchStockScreenNewFragment"
                    : "com.android.dazhihui.ui.screen.stock.SearchStockScreenFragment";
            Fragment fragment = Fragment.instantiate(this, name, getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitAllowingStateLoss();
        }
    }
}
