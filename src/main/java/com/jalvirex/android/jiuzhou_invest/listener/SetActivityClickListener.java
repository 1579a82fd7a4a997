/*
 * Routes clicks on the settings screen by view id. The price-refresh, display-setting and about
 * rows each start their own activity from SetActivity. The clear-cache row asks SetActivity to
 * show its dialog, and both the no-disturb row and its toggle flip that toggle. bindView attaches
 * this listener only to the view bound under one fixed component id; clicks from other ids do
 * nothing.
 */
package com.jalvirex.android.jiuzhou_invest.listener;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.obdatro.app.R;
import com.jalvirex.adf.base.BaseComponent;
import com.obdatro.imaster.im.group.views.toggle.ToggleButton;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.AboutActivity;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.DisplaySetActivity;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.RefreshIntervalSetActivity;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.SetActivity;

/**
 * 设置界面的点击事件处理
 */

public class SetActivityClickListener extends BaseComponent implements
        OnClickListener {
    private SetActivity setActivity;

    public SetActivityClickListener(SetActivity setActivity) {
        this.setActivity = setActivity;
    }

    @Override
    public void bindView(int componentId, View view) {
        switch (componentId) {
            case 7974913:

                view.setOnClickListener(this);
                break;
        }
    }


    public void onClick(View v) {
        int viewId = v.getId();
        // Reused by each branch that starts an activity; it stays null in the dialog and toggle
        // branches.
        Intent intent = null;

        if (viewId == R.id.ll_priceRefresh) {
            intent = new Intent(setActivity, RefreshIntervalSetActivity.class);
            setActivity.startActivity(intent);
        } else if (viewId == R.id.ll_displaySetting) {
            intent = new Intent(setActivity, DisplaySetActivity.class);
            setActivity.startActivity(intent);

        } else if (viewId == R.id.ll_clearCache) {
            setActivity.showClearCacheDialog();

        } else if (viewId == R.id.ll_msgNoDisturbing || viewId == R.id.tog_toMsgNoDisturbing) {
            // 消息免打扰 flips here; SetActivity sends the choice to the server when it closes
            ToggleButton toggle = (ToggleButton) setActivity.findViewById(R.id.tog_toMsgNoDisturbing);
            if (toggle.getToggle()) {
                toggle.setToggleOff(true);
            } else {
                toggle.setToggleOn(true);
            }
        } else if (viewId == R.id.ll_about) {
            intent = new Intent(setActivity, AboutActivity.class);
            setActivity.startActivity(intent);
        }
    }

}
