/*
 * Hosts the three reverse repurchase tabs in one container: index 0 is the NationalDebt start
 * screen, 1 a TradeQueryFragment for cancelling and 2 a TradeQueryMenu. showFragment is the single
 * path for changing tabs; it records tabIndex, refreshes the header title and icon, hides the
 * previous fragment and adds or re-shows the target, reusing fragments found by their index tag.
 * NationalDebt calls back through switchTab, and the back key and the header's left button return
 * to tab 0 or close the activity. On tab 1 the header's right button toggles the saved query style
 * and pushes it into the visible TradeQueryFragment.
 */
package com.android.dazhihui.ui.delegate.screen.nationaldebt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryMenu;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

public class NationalDebtMain extends DelegateBaseActivity implements NationalDebt.TabSwitchListener, DzhHeader.ChildClickListener, DzhHeader.TitleListener {

    private FragmentManager fragmentManager;

    /**
     * 当前显示Fragment
     */
    private BaseFragment currentFragment;

    /**
     * Index shown before the latest switch, used only to pick the slide direction.
     */
    private int currentIndex;

    /**
     * Tab that is currently shown; updateHeader, the back key and header clicks all branch on it.
     */
    private int tabIndex = 0;

    private QueryStyle queryStyle;

    public DzhHeader header;
    
    private Bundle extras;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_nationaldebt_main);
        extras = getIntent().getExtras();
        findViews();
        setupTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance when returning to this activity while tab 0 is showing.
        if (currentFragment instanceof NationalDebt) {
            ((NationalDebt) currentFragment).queryBalance();
        }
    }

    private void findViews() {
        header = (DzhHeader) findViewById(R.id.trade_header);
    }

    /**
     * Tab 1 re-reads the saved query style and shows card for ORIGINAL or list for NEW; tabs 0 and
     * 2 clear the right image.
     */
    public void updateHeader() {
        switch (tabIndex) {
            case 0:
                header.setTitle(getResources().getString(R.string.TradeMenu_NationalDebtReverseRepurchase));
                header.setRightImage(null);
                break;
            case 1:
                header.setTitle("撤单");
                queryStyle = SettingManager.getInstance().getQueryStyle();
                if (queryStyle == QueryStyle.ORIGINAL) {
                    header.setRightImage(getResources().getDrawable(R.drawable.card));
                } else if (queryStyle == QueryStyle.NEW) {
                    header.setRightImage(getResources().getDrawable(R.drawable.list));
                }
                break;
            case 2:
                header.setTitle("查询");
                header.setRightImage(null);
                break;
        }
    }

    private void setupTabs() {
        // Loaded before header.create because createTitleObj reads queryStyle to choose the right
        // image.
        queryStyle = SettingManager.getInstance().getQueryStyle();
        header.create(this, this);
        fragmentManager = getSupportFragmentManager();
        showFragment(tabIndex, false);
    }

    @Override
    public void switchTab(int tabIndex) {
        showFragment(tabIndex, false);
    }

    /**
     * Indexes other than 0, 1 or 2 return null, so callers must pass only these. Tab 1 gets
     * category 1 when the app flag is 8677 and 11132 otherwise.
     */
    private BaseFragment createFragment(int index){
        BaseFragment fragment = null;
        switch (index) {
            case 0:
                fragment = new NationalDebt();
                break;
            case 1:
                fragment = new TradeQueryFragment();
                Bundle args = new Bundle();
                final int appFlag = AppFeatureConfig.getAppFlag();
                if (appFlag == 8677) {
        			args.putInt("category", 1);
                } else {
                	args.putInt("category", 11132);
                }
                fragment.setArguments(args);
                break;
            case 2:
            	fragment = new TradeQueryMenu();
        		Bundle args1 = new Bundle();
            	args1.putInt("type", 1);
                fragment.setArguments(args1);
            	break;
            default:
                break;
        }
        return fragment;
    }

    private void showFragment(int index, boolean isRefresh) {
        tabIndex = index;
        updateHeader();
        BaseFragment from = currentFragment;
        // Before setupTabs assigns the manager, only tabIndex and the header are updated.
        if (fragmentManager == null) {
            return;
        }
        BaseFragment fragment = findOrCreateFragment(fragmentManager, index);
        currentFragment = fragment;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (isRefresh) {
            // With refresh on, moving to a lower index slides right and otherwise left; e.g. going
            // from 2 to 0 uses the right-slide pair. currentIndex is compared before it is
            // overwritten below.
            if (currentIndex > index) {
                ft.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
            } else {
                ft.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        }
        // Hiding rather than removing keeps the previous fragment's state for when its tab is
        // shown again.
        if (from != null) {
            from.beforeHidden();
            ft.hide(from);
        }
        if (!fragment.isAdded()) {
            // The index string is the tag that findOrCreateFragment looks up, so each tab has at
            // most one instance in the manager.
            ft.add(R.id.trade_content, fragment, "" + index);
        } else {
            ft.show(fragment);
        }
        currentIndex = index;
        if (currentFragment != null) {
            currentFragment.show();
        }
        // Each switch to tab 0 refreshes the balance.
        if (currentFragment instanceof NationalDebt) {
            ((NationalDebt) currentFragment).queryBalance();
        }
        // Allows tab changes even after the activity's state has been saved, at the cost that this
        // change may be lost if the state is restored.
        ft.commitAllowingStateLoss();
    }

    private BaseFragment findOrCreateFragment(FragmentManager fm, int index) {
        BaseFragment f = (BaseFragment) fm.findFragmentByTag("" + index);
        if (f == null) {
            f = createFragment(index);
        }
        return f;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back on tab 0 closes the activity and on any other tab returns to tab 0; false is
        // returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tabIndex == 0) {
                finish();
            } else {
                showFragment(0, false);
            }
        }
        return false;
    }

    @Override
    public boolean OnChildClick(View v) {
        // The tag must be an Integer or this unboxing cast fails; 0 acts like back and 3 toggles
        // the query style.
        int o = (Integer) v.getTag();
        switch (o) {
            case 0:
                if (tabIndex == 0) {
                    finish();
                } else {
                    showFragment(0, false);
                }
                break;

            case 1:

                break;
            case 2:

                break;
            case 3:

                if (tabIndex == 1) {
                    // Flips between the two stored values: a stored 1 gives t of 0 and ORIGINAL, a
                    // stored 0 gives t of 1 and NEW.
                    int t = 1 - SettingManager.getInstance().getQueryStyle().getValue();
                    if (t == 0) {
                        queryStyle = QueryStyle.ORIGINAL;
                    } else if (t == 1) {
                        queryStyle = QueryStyle.NEW;
                    }
                    SettingManager.getInstance().setQueryStyle(queryStyle.getValue());
                    if (queryStyle == QueryStyle.ORIGINAL) {
                        header.setRightImage(getResources().getDrawable(R.drawable.card));
                    } else if (queryStyle == QueryStyle.NEW) {
                        header.setRightImage(getResources().getDrawable(R.drawable.list));
                    }
                    ((TradeQueryFragment) currentFragment).setQueryStyle(queryStyle);
                }
                break;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
        if (AppFeatureConfig.isSupportListSwitch()) {
            // Title style 8232 is used when list switching is supported, 40 otherwise.
            title.style = 8232;
        } else {
            title.style = 40;
        }

        title.listener = this;
        title.title = getResources().getString(R.string.TradeMenu_NationalDebtReverseRepurchase);
        if (queryStyle == QueryStyle.ORIGINAL) {
            title.rightImage = getResources().getDrawable(R.drawable.card);
        } else if (queryStyle == QueryStyle.NEW) {
            title.rightImage = getResources().getDrawable(R.drawable.list);
        }
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Replaces the header found in findViews with the one the header passes in, so later
        // header calls go to this object.
        this.header = header;
    }

	@Override
	protected void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		// The header is refreshed after the base class has applied the new look.
		header.refreshLookFace();
	}
}
