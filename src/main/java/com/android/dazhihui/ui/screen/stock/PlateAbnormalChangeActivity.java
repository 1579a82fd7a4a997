/*
 * Hosts PlateAbnormalChangeView under a header with back and title. It calls the view's onShow
 * after resuming and onHide before pausing, and it passes theme changes to the view.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.stockchart.PlateAbnormalChangeView;

/**
 * 异动板块界面（板块页“异动板块”的更多）：上证指数当天的分时与板块异动列表（PlateAbnormalChangeView）。
 */
public class PlateAbnormalChangeActivity extends BaseActivity implements DzhHeader.TitleListener {
    private PlateAbnormalChangeView changeView;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.plate_abnormal_change_activity);
        ((DzhHeader) findViewById(R.id.customHeader)).create(this, this);
        changeView = (PlateAbnormalChangeView) findViewById(R.id.plate_abnormal_view);
        changeLookFace(mLookFace);
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        changeView.applyTheme(lookFace);
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeView.onShow();
    }

    @Override
    protected void onPause() {
        // onHide runs before super.onPause, mirroring onResume, which calls onShow after
        // super.onResume.
        changeView.onHide();
        super.onPause();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = DzhHeader.STYLE_BACK | DzhHeader.STYLE_TITLE;
        config.title = getString(R.string.plate_abnormal_title);
        config.listener = new DzhHeader.ChildClickListener() {
            @Override
            public boolean OnChildClick(View v) {
                // Only a tap on the header child tagged 0 closes the screen, and every tap is
                // reported as handled.
                if (v.getTag() instanceof Integer && (Integer) v.getTag() == 0) {
                    finish();
                }
                return true;
            }
        };
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}
