/*
 * Hosts the query pages: page 1 is a GgtQueryFragment and page 2 a holdings fragment chosen by
 * version. Each gets the category and the shShzType read in readArguments. markType decides
 * whether the header shows a style-switch image. Pressing it stores the flipped style in
 * SettingManager, updates the icon and pushes the style into the current fragment.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.delegate.screen.trade.CapitalHoldNewFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

/**
 * 港股通查询
 * Activity
 */
public class GgtQuiryActivity extends TradeBaseFragmentActivity {

    private int shShzType;
    /**
     * 1 always enables the style-switch header; 2 enables it only on the new version. Any other
     * value gets the plain header.
     */
    private int markType;

    @Override
    public BaseFragment createFragment(int pageId) {
        Bundle bundle;
        BaseFragment fragment = null;
        // Page 1 always yields a GgtQueryFragment with category, title and sh_sz_type. Page 2
        // yields a holdings fragment without a title. Any other page id returns null.
        switch (pageId) {
            case 1:
                if (title.equals(
                        getResources().getString(R.string.SH_AND_HK_VOTE_RESULT_TODAY)) ||
                        title.equals(
                                getResources().getString(R.string.SH_AND_HK_VOTE_RESULT_DEADLINE)) ||
                        title.equals(
                                getResources().getString(R.string.SH_AND_HK_VOTE_RESULT_TODAY_HISTORY)) ||
                        title.equals(
                                getResources().getString(R.string.SH_AND_HK_VOTE_RESULT_DEADLINE_HISTORY)) ||
                        title.equals(
                                getResources().getString(R.string.SH_AND_HK_BEHAVIOR_RESULT)) ||
                        title.equals(
                                getResources().getString(R.string.SH_AND_HK_BEHAVIOR_RESULT_HISTORY)) ||
                        title.equals(
                                getResources().getString(R.string.SH_AND_HK_BEHAVIOR_CANCEL))
                        ) {
                    fragment = new GgtQueryFragment();
                    bundle = new Bundle();
                    bundle.putInt("category", category);
                    bundle.putString("title", title);
                    bundle.putInt("sh_sz_type", shShzType);
                    fragment.setArguments(bundle);
                } else {
                    fragment = new GgtQueryFragment();
                    bundle = new Bundle();
                    bundle.putInt("category", category);
                    bundle.putString("title", title);
                    bundle.putInt("sh_sz_type", shShzType);
                    fragment.setArguments(bundle);
                }
                break;
            case 2:
                // The new version uses CapitalHoldNewFragment, which OnChildClick can also
                // restyle.
                if (AppFeatureConfig.isSupportGgtVersionNew()) {
                    fragment = new CapitalHoldNewFragment();
                } else {
                    fragment = new CaptialHoldingFragment();
                }
                bundle = new Bundle();
                bundle.putInt("category", category);
                bundle.putInt("sh_sz_type", shShzType);
                fragment.setArguments(bundle);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public void readArguments(Bundle bundle) {
        shShzType = bundle.getInt("sh_sz_type");
        markType = bundle.getInt("mark_type");
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        if (markType == 1 || (markType == 2 && AppFeatureConfig.isSupportGgtVersionNew())) {
            // The header style code is 8232 when list switching is supported and 40 otherwise.
            // Either way, the right image reflects the current style: card for ORIGINAL, list for
            // any other.
            if (AppFeatureConfig.isSupportListSwitch()) {
                titleConfig.style = 8232;
            } else {
                titleConfig.style = 40;
            }
            queryStyle = SettingManager.getInstance().getQueryStyle();
            if (queryStyle == QueryStyle.ORIGINAL) {
                titleConfig.rightImage = getResources().getDrawable(R.drawable.card);
            } else {
                titleConfig.rightImage = getResources().getDrawable(R.drawable.list);
            }
        } else {
            // Headers without the switch get style 40 and no right image, so the tag-3 branch in
            // OnChildClick is not reachable from an image here.
            titleConfig.style = 40;
        }
        titleConfig.title = title;
        titleConfig.listener = this;
    }

    @Override
    public boolean OnChildClick(View v) {
        // The cast assumes every clicked header view carries an Integer tag.
        int number = (Integer) v.getTag();
        if (number == 0) {
            finish();
        } else if (number == 3) {
            // 1 minus the value flips between the two styles, for example 0 becomes 1 and 1
            // becomes 0. The stored value is read back so the field matches what was saved.
            SettingManager.getInstance().setQueryStyle(1 - queryStyle.getValue());
            queryStyle = SettingManager.getInstance().getQueryStyle();
            if (queryStyle == QueryStyle.ORIGINAL) {
                header.setRightImage(getResources().getDrawable(R.drawable.card));
            } else {
                header.setRightImage(getResources().getDrawable(R.drawable.list));
            }
            // Only these two fragment types are restyled here. Other fragments pick up the saved
            // style when they next read it from SettingManager.
            if (currentFragment != null && currentFragment instanceof TradeTableBaseFragment) {
                ((TradeTableBaseFragment) currentFragment).setQueryStyle(queryStyle);
            } else if (currentFragment != null && currentFragment instanceof CapitalHoldNewFragment) {
                ((CapitalHoldNewFragment) currentFragment).setQueryStyle(queryStyle);
            }
        }
        // Always returns false, for both handled tags and any other tag.
        return false;
    }
}
