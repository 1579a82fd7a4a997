/*
 * Hosts the quote repurchase main menu and sets up its title bar. createFragment supplies the menu
 * fragment, and createTitleObj picks the right-hand icon by app flag. OnChildClick handles the
 * back button and that icon, opening either the settings screen or the help page in the in-app
 * browser to match the chosen icon.
 */
package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

/**
 * 报价回购主界面
 */
public class OfferRepurchaseMain extends TradeBaseFragmentActivity {
    /**
     * Help page opened by the right-hand button on flags other than 8635.
     */
    private final String repurchaseUrl = "http://help.example:8901/buyback/buyback.html";

    @Override
    public BaseFragment createFragment(int id) {
        // Every id gets the same fragment, with category 12190 passed as its argument.
        Bundle bundle = new Bundle();
        BaseFragment mainFragment = new OfferRepurchaseMainFragment();
        // 种类
        bundle.putInt("category", 12190);
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 8232;
        config.title = titleName;
        config.listener = this;
        // Flag 8635 shows a settings icon; every other flag shows a question icon.
        if (AppFeatureConfig.getAppFlag() == 8635) {
            config.rightImage = getResources().getDrawable(
                    R.drawable.push_setting);
        } else {
            config.rightImage = getResources().getDrawable(
                    R.drawable.offer_question);
        }

    }

    @Override
    public boolean OnChildClick(View view) {
        int tag = (Integer) view.getTag();
        // Tag 0 is the back button and tag 3 the right-hand icon. False is returned in every case.
        if (tag == 0) {
            finish();
        } else if (tag == 3) {
            // 该版本的问号按钮改为设置按钮
            if (AppFeatureConfig.getAppFlag() == 8635) {
                startActivity(OfferRepurchaseSetting.class);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", repurchaseUrl);
                startActivity(BrowserActivity.class, bundle);
            }
        }
        return false;
    }
}
