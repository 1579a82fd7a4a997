/*
 * Title-bar setup for trade screens without tabs, sharing the card/list toggle of
 * TradeBaseNewFragmentActivity. createTitleObj picks the style from the list-switch feature flag
 * and functionId, shows titleName, and picks the right icon from queryStyle. Clicking the button
 * tagged 3 flips the style stored in SettingManager, rereads it and pushes it to a table fragment,
 * while the button tagged 0 closes the screen.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.content.Context;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

public abstract class TradeBaseNormalFragmentActivity extends TradeBaseFragmentActivity {

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        super.createTitleObj(context, titleConfig);
        if (AppFeatureConfig.isSupportListSwitch()) {
            // With the flag on, only these two function ids get the alternate style; every other
            // case uses 40.
            if (functionId == 12098 || functionId == 12096) {
                titleConfig.style = 8232;
            } else {
                titleConfig.style = 40;
            }
        } else {
            titleConfig.style = 40;
        }

        titleConfig.title = titleName;
        if (queryStyle == QueryStyle.ORIGINAL) {
            titleConfig.rightImage = getResources().getDrawable(R.drawable.card);
        } else {
            titleConfig.rightImage = getResources().getDrawable(R.drawable.list);
        }
        titleConfig.listener = this;
    }

    private void refreshRightImage() {
        if (queryStyle == QueryStyle.ORIGINAL) {
            header.setRightImage(getResources().getDrawable(R.drawable.card));
        } else {
            header.setRightImage(getResources().getDrawable(R.drawable.list));
        }
    }

    private void refreshTableStyle() {
        // Non-table fragments are skipped, but the right icon is still refreshed.
        if (currentFragment instanceof TradeTableBaseFragment) {
            ((TradeTableBaseFragment) currentFragment).setQueryStyle(queryStyle);
        }
        refreshRightImage();
    }

    @Override
    public boolean OnChildClick(View v) {
        int index = (Integer) v.getTag();
        if (index == 0) { // 返回上一级
            finish();
        } else if (index == 3) { // 卡片/列表切换
            // 1 - value swaps 0 and 1; rereading the setting keeps queryStyle equal to what
            // SettingManager stored.
            SettingManager.getInstance().setQueryStyle(1 - queryStyle.getValue());
            queryStyle = SettingManager.getInstance().getQueryStyle();
            refreshTableStyle();
            return false;
        }
        return false;
    }

}
