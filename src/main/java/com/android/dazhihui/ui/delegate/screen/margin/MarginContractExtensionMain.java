/*
 * Shows the margin contract-extension screen as a set of tabs. The first time it is opened, it
 * also pops up the deduction-rule dialog. `init` picks the tab indicator mode from the app flag
 * and runs the base setup. It then shows the dialog once, using a stored preference flag.
 * `addFragments` turns the tab titles into fragments. `createTitleObj` and `OnChildClick` share
 * the `queryStyle` field: the first fills it from `SettingManager` when building a non-first-tab
 * header, and the second flips it when the list-switch image is tapped.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.PreferenceStore;

import java.util.ArrayList;

public class MarginContractExtensionMain extends TradeTabBaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        // The indicator mode is chosen before `super.init` runs: app flag 8627 gets mode 0 and
        // every other flag gets mode 1.
        if (AppFeatureConfig.getAppFlag() == 8627) {
            setIndicatorMode(0);
        } else {
            setIndicatorMode(1);
        }
        super.init(savedInstanceState);
        // 首次进入时弹出扣款规则提示
        PreferenceStore ps = PreferenceStore.getInstance(this);
        // The key defaults to true, so the dialog appears on the first entry only. Writing false
        // afterwards means later entries show it only when the header's rule action is tapped.
        if (ps.getBoolean("ContractExtensionMain",true)) {
            initTabs();
            ps.putBoolean("ContractExtensionMain",false);
        }
        // Looked up after `super.init`, so the view is searched in whatever layout the base setup
        // has installed.
        divideLine = findViewById(R.id.divide_line1);
    }

    /**
     * Despite its name, this only builds and shows the rule dialog. The content string is chosen
     * by app flag (8628, 8624, 8627, otherwise the default tip). The dialog is not cancelable, and
     * no listener is attached to the confirm button.
     */
    private void initTabs() {
        BaseDialog bd = new BaseDialog();
        bd.setTitle("合约展期结息扣款规则");
        if (AppFeatureConfig.getAppFlag() == 8628) {
            bd.setContent(getString(R.string.margin_contract_tip1));
        } else if (AppFeatureConfig.getAppFlag() == 8624) {
            bd.setContent(getString(R.string.nanjing_margin_contract_tip1));
        } else if (AppFeatureConfig.getAppFlag() == 8627) {
            bd.setContent(getResources().getString(R.string.extension_tips_xiangcai));
        } else {
            bd.setContent(getResources().getString(R.string.margin_contract_tip));
        }
        bd.setConfirmButton("知道了", null);
        bd.setCancelable(false);
        bd.showFrom(this);
    }

    @Override
    public String getHeaderTitle() {
        return getResources().getString(R.string.MarginMenuMain_HYZQ);
    }

    @Override
    public int getTabMenuResId() {
        return R.array.MarginContractExtensionMenu;
    }

    /**
     * Each title is compared against two string resources. The extension title adds a
     * `MarginContractExtensionEntrustXC` and the query title adds a `MarginQueryFragment`, so
     * fragment order follows title order. A title that matches neither adds no fragment.
     */
    @Override
    public void addFragments(ArrayList<Fragment> fragmentsList) {
        Resources resources = getResources();
        String[] tabTitles = getTabTitles();
        for (String tabTitle : tabTitles) {
            if (tabTitle.equals(resources.getString(R.string.MarginContractExtensionMenu_Extension))) {
                fragmentsList.add(new MarginContractExtensionEntrustXC());
            } else if (tabTitle.equals(resources.getString(R.string.MarginContractExtensionMenu_Query))) {
                MarginQueryFragment queryFragment = new MarginQueryFragment();
                Bundle bundle = new Bundle();
                // The query fragment receives category 12958 through its arguments bundle.
                bundle.putInt("category", 12958);
                queryFragment.setArguments(bundle);
                fragmentsList.add(queryFragment);
            }
        }
    }

    @Override
    public void onTabPageChanged() {
        super.onTabPageChanged();
    }

    private QueryStyle queryStyle;
    public View divideLine;

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig myTitle) {
        super.createTitleObj(context, myTitle);
        // The first tab gets a text action "扣款规则", whose tap reopens the rule dialog. Other tabs
        // get a card or list image from the stored query style when list switching is supported,
        // or plain style 40 otherwise.
        if (this.getCurrentPosition() == 0) {
            myTitle.style = 16424;
            myTitle.rightText = "扣款规则";
        } else {
            if (AppFeatureConfig.isSupportListSwitch()) {
                myTitle.style = 2088;
                queryStyle = SettingManager.getInstance().getQueryStyle();
                if (queryStyle == QueryStyle.ORIGINAL) {
                    myTitle.rightImage = getResources().getDrawable(R.drawable.card);
                } else if(queryStyle == QueryStyle.NEW) {
                    myTitle.rightImage = getResources().getDrawable(R.drawable.list);
                }
            } else {
                myTitle.style = 40;
            }
        }
    }

    @Override
    public boolean OnChildClick(View view) {
        super.OnChildClick(view);
        // Tag 3 reopens the rule dialog. Tag 2 flips the stored style with 1 minus its value (0
        // becomes 1, 1 becomes 0), re-reads it, swaps the header image and passes the new style to
        // the current fragment if it is a `MarginQueryFragment`.
        int tag = (int) view.getTag();
        if (tag == 3) {
            initTabs();
        } else if (tag == 2) { // 点击切换条目的显示方式
            SettingManager.getInstance().setQueryStyle(1 - queryStyle.getValue());
            queryStyle = SettingManager.getInstance().getQueryStyle();
            if (queryStyle == QueryStyle.ORIGINAL) {
                getHeader().setMoreImage(getResources().getDrawable(R.drawable.card));
            } else if (queryStyle == QueryStyle.NEW) {
                getHeader().setMoreImage(getResources().getDrawable(R.drawable.list));
            }
            if (getCurrentFragment() instanceof MarginQueryFragment) {
                ((MarginQueryFragment) getCurrentFragment()).setQueryStyle(queryStyle);
            }
        }
        return false;
    }
}
