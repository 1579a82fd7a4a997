/*
 * Hosts the offer-repurchase record pages, picking one fragment from the screen title and adding a
 * header toggle for query style. createFragment maps each known menu title to the holdings
 * fragment or to a query fragment, passing a numeric category code in the arguments bundle. A
 * title with no match yields null. When list switching is supported, createTitleObj,
 * onFragmentChanged and OnChildClick keep the header's right icon in line with the stored query
 * style, with no icon on the holdings page. The toggle saves the new style in SettingManager and
 * pushes it into the current table fragment.
 */
package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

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

/**
 * 报价回购功能的Fragment容器Activity
 */
public class OfferRepurchaseFragmentActivity extends TradeBaseFragmentActivity {
    @Override
    public BaseFragment createFragment(int position) {
        BaseFragment ft = null;
        Bundle bundle = new Bundle();
        if (title.equals(getResources().getString(R.string.OfferRepurchaseMenu_CC))) {
            ft = new OfferRepurchaseHoldFragment();
            bundle.putInt("category", 12410);
            ft.setArguments(bundle);
        } else if (title.equals(getResources().getString(R.string.OfferRepurchaseMenu_CD))) {
            ft = new OfferRepurchaseQueryFragment();
            bundle.putInt("category", 12286);
            ft.setArguments(bundle);
        } else if (title.equals(getResources().getString(R.string.OfferRepurchaseMenu_ZYQMXCX))) {
            ft = new OfferRepurchaseQueryFragment();
            bundle.putInt("category", 12210);
            ft.setArguments(bundle);
        } else if (title.equals(getResources().getString(R.string.OfferRepurchaseMenu_ZDZQHYCX))) {
            ft = new OfferRepurchaseQueryFragment();
            bundle.putInt("category", 12194);
            ft.setArguments(bundle);
        } else if (title.equals(getResources().getString(R.string.OfferRepurchaseMenu_YYTQZZCX))) {
            ft = new OfferRepurchaseQueryFragment();
            bundle.putInt("category", 12418);
            ft.setArguments(bundle);
        } else if (title.equals(getResources().getString(R.string.OfferRepurchaseMenu_DRCX))) {
            ft = new OfferRepurchaseQueryFragment();
            bundle.putInt("category", 12340);
            ft.setArguments(bundle);
        } else if (title.equals(getResources().getString(R.string.OfferRepurchaseMenu_LSCX))) {
            ft = new OfferRepurchaseQueryFragment();
            bundle.putInt("category", 12290);
            bundle.putString("name_Mark", title);
            ft.setArguments(bundle);
        } else if (title.equals(getResources().getString(R.string.OfferRepurchaseMenu_LSCJ))) {
            ft = new OfferRepurchaseQueryFragment();
            bundle.putInt("category", 12290);
            bundle.putString("name_Mark", title);
            ft.setArguments(bundle);
        }
        // Stays null when the title matches none of the menu strings.
        return ft;
    }

    @Override
    protected void onFragmentChanged(int which) {
        super.onFragmentChanged(which);
        // 持仓页不显示切换按钮，其余按当前查询风格显示图标
        if (AppFeatureConfig.isSupportListSwitch()) {
            // The holdings page gets no icon; the other pages show the card image in ORIGINAL
            // style and the list image otherwise.
            if (currentFragment instanceof OfferRepurchaseHoldFragment) {
                header.setRightImage(null);
            } else if (queryStyle == QueryStyle.ORIGINAL) {
                header.setRightImage(getResources().getDrawable(R.drawable.card));
            } else {
                header.setRightImage(getResources().getDrawable(R.drawable.list));
            }
        }
    }

    @Override
    public void createTitleObj(Context arg0, DzhHeader.TitleConfig arg1) {
        if (AppFeatureConfig.isSupportListSwitch()) {
            // Only non-holdings pages with list switching enabled get style 8232 with a right
            // icon; every other case uses style 40.
            if (!title.equals(getResources().getString(R.string.OfferRepurchaseMenu_CC))) {
                arg1.style = 8232;
                if (queryStyle == QueryStyle.ORIGINAL) {
                    arg1.rightImage = getResources().getDrawable(R.drawable.card);
                } else {
                    arg1.rightImage = getResources().getDrawable(R.drawable.list);
                }
            } else {
                arg1.style = 40;
            }
        } else {
            arg1.style = 40;
        }
        arg1.title = title;
        arg1.listener = this;
    }

    @Override
    public boolean OnChildClick(View arg0) {
        int which = (Integer) arg0.getTag();
        if (which == 0) {
            finish();
        } else if (which == 3) {
            // Writes 1 minus the current style value, so 0 becomes 1 and 1 becomes 0, then reads
            // the style back so the local field matches what was stored.
            SettingManager.getInstance().setQueryStyle(1 - queryStyle.getValue());
            queryStyle = SettingManager.getInstance().getQueryStyle();
            // 切换记录查询的风格
            if (queryStyle == QueryStyle.ORIGINAL) {
                header.setRightImage(getResources().getDrawable(R.drawable.card));
            } else {
                header.setRightImage(getResources().getDrawable(R.drawable.list));
            }
            // The icon is switched in every case, but only a TradeTableBaseFragment receives the
            // new style.
            if (currentFragment == null || !(currentFragment instanceof TradeTableBaseFragment)) {
                return false;
            }
            ((TradeTableBaseFragment) currentFragment).setQueryStyle(queryStyle);
        }
        return false;
    }
}
