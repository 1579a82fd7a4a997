/*
 * Shows one content fragment at a time in its frame. The fragment is chosen by an integer mode
 * from the launching intent (1004 when absent) and later through onTabSelected, since the activity
 * registers itself as the tab indicator's listener. Each mode's fragment is created on first
 * selection and added under a mode-specific tag, and afterwards it is only hidden and shown. Mode
 * 1001 switches nothing and refreshes the page currently shown. Resume and pause are reported as
 * statistics events.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.TabIndicatorLayout;

public class SelfStockMoreListScreen extends BaseActivity implements TabIndicatorLayout.OnTabSelectedListener{

    private TabIndicatorLayout tabIndicator;
    private View rootView;
    /**
     * switchTab reads this as the old tab before replacing it, so it must hold the previously
     * shown mode at each switch.
     */
    private int currentMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.self_stock_money_activity);
        tabIndicator = (TabIndicatorLayout) findViewById(R.id.tab_indicator);
        rootView = findViewById(R.id.root);
        tabIndicator.setOnCheckedChangeListener(this);
        Intent intent = getIntent();
        // 1004 is used both when there is no intent and when the intent has no mode extra.
        currentMode = 1004;
        if (intent != null) {
            currentMode = intent.getIntExtra("mode", 1004);
        }
        // Here currentMode already equals the mode, so switchTab finds nothing under either tag
        // and simply adds the new fragment.
        onTabSelected(currentMode);
        tabIndicator.selectMode(currentMode);
        changeLookFace(mLookFace);
    }

    @Override
    protected void changeLookFace(LookFace theme) {
        super.changeLookFace(theme);
        if (theme == null) {
            return;
        }
        // BLACK and WHITE both pass the theme to the indicator, and other values leave it
        // untouched.
        switch (theme) {
            case BLACK:
                if (tabIndicator != null) {
                    tabIndicator.applyTheme(theme);
                }
                break;
            case WHITE:
                if (tabIndicator != null) {
                    tabIndicator.applyTheme(theme);
                }
                break;
        }
    }

    @Override
    public void onTabSelected(int mode) {
        // Modes 1002 to 1006 switch tabs, 1001 refreshes the shown page, and any other value is
        // ignored.
        switch (mode) {
            case 1002:
            case 1003:// DDE
            case 1004:
            case 1005://资讯
                switchTab(mode, true);
                break;
            case 1001:
                // 刷新当前显示的页面
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabTag(currentMode));
                // currentMode is not changed, so the shown page stays; only a visible fragment is
                // refreshed.
                if (fragment != null && fragment.isVisible()) {
                    ((BaseFragment) fragment).refresh();
                }
                break;
            case 1006:
                switchTab(mode, true);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the old fragment, then shows or creates the new one, each in its own commit that
     * allows state loss. Reselecting the current mode hides its fragment and shows it again,
     * because both lookups return the same fragment. With show false, a missing fragment is not
     * created.
     */
    private void switchTab(int mode, boolean show) {
        FragmentManager fm = getSupportFragmentManager();
        //之前的fragment
        Fragment oldFragment = fm.findFragmentByTag(tabTag(currentMode));
        //最新的要显示的Fragment
        Fragment newFragment = fm.findFragmentByTag(tabTag(mode));

        //先隐藏之前的fragment
        if (oldFragment != null && oldFragment.isVisible()){
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(oldFragment).commitAllowingStateLoss();
            if (oldFragment instanceof BaseFragment) {
                ((BaseFragment)oldFragment).beforeHidden();
            }
        }
        if(newFragment != null){
            if (show) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.show(newFragment).commitAllowingStateLoss();
                if (newFragment instanceof BaseFragment) {
                    ((BaseFragment)newFragment).show();
                }
            } else {
                FragmentTransaction ft = fm.beginTransaction();
                ft.hide(newFragment).commitAllowingStateLoss();
                if (newFragment instanceof BaseFragment) {
                    ((BaseFragment)newFragment).beforeHidden();
                }
            }
        }else{
            if (show) {
                newFragment = createTabFragment(mode);
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.frame, newFragment, tabTag(mode)).commitAllowingStateLoss();
            }
        }
        // Set last, so that the next call treats this mode as the old tab.
        currentMode = mode;
    }

    private String tabTag(int mode) {
        // Mode 1004 gives dzh:ZiJinTab2:1004, and both switchTab and the 1001 refresh look
        // fragments up by this tag.
        return "dzh:ZiJinTab2:" + mode;
    }

    /**
     * Modes 1002, 1003, 1004 and 1006 each get a SelfStockMoneyParentFragment with the mode set as
     * its menu type before it is added, so it builds titles and pages from that mode. Mode 1005
     * gets a news list, and other modes return null.
     */
    private Fragment createTabFragment(int mode) {
        Fragment fragment = null;
        switch (mode) {
            case 1002:
            {
                fragment = new SelfStockMoneyParentFragment();
                ((SelfStockMoneyParentFragment)fragment).setFirstMenuType(mode);
            }
            break;
            case 1003: // DDE
            {
                fragment = new SelfStockMoneyParentFragment();
                ((SelfStockMoneyParentFragment) fragment).setFirstMenuType(mode);
            }
            break;
            case 1004:
            {
                fragment = new SelfStockMoneyParentFragment();
                ((SelfStockMoneyParentFragment)fragment).setFirstMenuType(mode);
            }
            break;
            case 1005: {
                fragment = NewsListFragment.newInstance(2, String.valueOf(1), getResources().getString(R.string.stock_self_news), false, true);
            }
            break;
            case 1006:
            {
                fragment = new SelfStockMoneyParentFragment();
                ((SelfStockMoneyParentFragment)fragment).setFirstMenuType(mode);
            }
            break;
        }
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, which sends the same event id with 2 instead of 1.
        DzhApplication.getInstance().statEvent(2002, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DzhApplication.getInstance().statEvent(2002, 2);
    }
}
