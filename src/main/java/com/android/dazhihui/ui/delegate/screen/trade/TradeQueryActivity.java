/*
 * Hosts a trade query screen whose fragment at index 1 is a TradeQueryFragment built with the
 * inherited category. The header's right button toggles the query display style. The toggle flips
 * the stored style through SettingManager, reads it back, swaps the header icon to match and
 * pushes the new style to the current fragment when that fragment is a TradeTableBaseFragment.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

public class TradeQueryActivity extends TradeBaseFragmentActivity {

    @Override
    public BaseFragment createFragment(int index) {
        // Any index other than 1 returns null.
        BaseFragment result = null;
        switch(index){
            case 1:
                result = new TradeQueryFragment();
                Bundle bd = new Bundle();
                bd.putInt("category", category);
                result.setArguments(bd);
                break;
        }
        return result;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config){
        // The header style depends on whether the list-switch feature is enabled.
        if(AppFeatureConfig.isSupportListSwitch()){
            config.style = 8232;
        }else{
            config.style = 40;
        }
        config.title = title;
        // The right icon is card for ORIGINAL and list otherwise, the same choice made after each
        // toggle in OnChildClick.
        if(queryStyle == QueryStyle.ORIGINAL){
            config.rightImage = getResources().getDrawable(R.drawable.card);
        }else{
            config.rightImage = getResources().getDrawable(R.drawable.list);
        }
        config.listener = this;
    }

    @Override
    public boolean OnChildClick(View child){
        int tag = (Integer) child.getTag();
        switch (tag) {
            case 0:
                finish();
                break;
            case 3:
                // 1 minus the value maps 0 to 1 and 1 to 0. The style is then read back from
                // SettingManager rather than built here, so the screen matches what was stored.
                SettingManager.getInstance().setQueryStyle(1-queryStyle.getValue());
                queryStyle = SettingManager.getInstance().getQueryStyle();
                if(queryStyle == QueryStyle.ORIGINAL){
                    header.setRightImage(getResources().getDrawable(R.drawable.card));
                }else{
                    header.setRightImage(getResources().getDrawable(R.drawable.list));
                }
                // Only table fragments receive the new style; other fragments keep drawing as
                // before.
                if(currentFragment != null && currentFragment instanceof TradeTableBaseFragment){
                    ((TradeTableBaseFragment)currentFragment).setQueryStyle(queryStyle);
                }
                break;
        }
        return false;
    }


}
