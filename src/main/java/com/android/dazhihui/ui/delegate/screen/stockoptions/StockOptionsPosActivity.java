/*
 * Runs a four-tab stock options trading screen: the first three tabs each get a
 * StockOptionsEntrustFragment with different arguments, and the fourth gets a
 * StockOptionsQueryFragment. The starting tab and posType come from the launching intent's extras,
 * and posType picks which of two label sets the tabs and header title show. Both setup and tab
 * taps go through switchFragment, which stores the chosen index in type, restyles the tabs, hides
 * the old fragment, and shows or adds the new one. The header's tag-3 child refreshes the current
 * fragment, and its tag-0 child finishes the activity.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

public class StockOptionsPosActivity extends DelegateBaseActivity
        implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    /**
     * Fragment on screen now; null until the first switchFragment. OnChildClick casts it by type,
     * so it must match the fragment created for that index.
     */
    private BaseFragment currentFragment;
    private FragmentManager fragmentManager;
    public DzhHeader header;
    /**
     * Index from the previous switchFragment; it is read only when needAnimator is true, to pick
     * the slide direction.
     */
    private int lastType;
    /**
     * Read from the "postype" extra. A value of 0 selects the first label set and, for index 2, a
     * different category; the value is also copied into each entrust fragment's arguments.
     */
    private int posType;
    private TextView[] tabViews;
    /**
     * Selected tab index, 0 to 3. It matches the tabViews order and the switch cases in
     * refreshTabs, createFragment and OnChildClick.
     */
    private int type = 0;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The layout must be set before initViews looks up views, and initData needs the header
        // and tabViews that initViews fills.
        setContentView(R.layout.stockoptions_pos_layout);
        initViews();
        bindClickListeners();
        initData();
    }

    private void initViews() {
        this.header = (DzhHeader) findViewById(R.id.trade_header);
        // This array order fixes the index mapping: 0 is tv_buy, 1 is tv_sell, 2 is tv_bd and 3 is
        // tv_cancel.
        this.tabViews = new TextView[4];
        this.tabViews[0] = (TextView) findViewById(R.id.tv_buy);
        this.tabViews[1] = (TextView) findViewById(R.id.tv_sell);
        this.tabViews[2] = (TextView) findViewById(R.id.tv_bd);
        this.tabViews[3] = (TextView) findViewById(R.id.tv_cancel);
        this.tabViews[3].setVisibility(View.VISIBLE);
    }

    /**
     * Sets the header title and tab labels from posType and type. The selected tab is drawn larger
     * and in the accent colour.
     */
    public void refreshTabs() {
        String[] items;
        int i;
        if (this.posType == 0) {
            items = new String[]{"买入开仓", "卖出开仓", "备兑开仓", "撤单"};
            switch (this.type) {
                case 0:
                    this.header.setTitle("买入开仓");
                    break;
                case 1:
                    this.header.setTitle("卖出开仓");
                    break;
                case 2:
                    this.header.setTitle("备兑开仓");
                    break;
                case 3:
                    this.header.setTitle("撤单");
                    break;
            }
        } else {
            items = new String[]{"买入平仓", "卖出平仓", "备兑平仓", "撤单"};
            switch (this.type) {
                case 0:
                    this.header.setTitle("买入平仓");
                    break;
                case 1:
                    this.header.setTitle("卖出平仓");
                    break;
                case 2:
                    this.header.setTitle("备兑平仓");
                    break;
                case 3:
                    this.header.setTitle("撤单");
                    break;
            }
        }
        // Each tab is first reset to black at 15 and then restyled if selected. For example, type
        // 2 leaves tabs 0, 1 and 3 black and makes tab 2 blue at 18. The loop relies on items
        // having the same four entries as tabViews.
        for (i = 0; i < this.tabViews.length; i++) {
            this.tabViews[i].setText(items[i]);
            this.tabViews[i].setTextColor(Color.BLACK);
            this.tabViews[i].setTextSize(15.0f);
            if (this.type == i) {
                this.tabViews[i].setTextColor(getResources().getColor(R.color.bule_color));
                this.tabViews[i].setTextSize(18.0f);
            }
        }
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so absent keys mean the first tab and posType
        // 0.
        this.type = bundle.getInt("type");
        this.posType = bundle.getInt("postype");
        // This activity is passed as both header listeners; getTitle then receives the header
        // instance.
        this.header.create(this, this);
        // This must be assigned before switchFragment, which otherwise refreshes the tabs and
        // returns without any transaction.
        this.fragmentManager = getSupportFragmentManager();
        switchFragment(this.type, false);
    }

    private void bindClickListeners() {
        TabClickListener tabClickListener = new TabClickListener();
        for (TextView tabView : this.tabViews) {
            tabView.setOnClickListener(tabClickListener);
        }
    }

    /**
     * Maps the tapped view id to a tab index. Tapping the tab that is already selected returns
     * early, so no transaction is built.
     */
    class TabClickListener implements View.OnClickListener {
        TabClickListener() {
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_buy) {
                if (StockOptionsPosActivity.this.type == 0) {
                    return;
                }
                StockOptionsPosActivity.this.type = 0;
            } else if (id == R.id.tv_sell) {
                if (StockOptionsPosActivity.this.type == 1) {
                    return;
                }
                StockOptionsPosActivity.this.type = 1;
            } else if (id == R.id.tv_cancel) {
                if (StockOptionsPosActivity.this.type == 3) {
                    return;
                }
                StockOptionsPosActivity.this.type = 3;
            } else if (id == R.id.tv_bd) {
                if (StockOptionsPosActivity.this.type == 2) {
                    return;
                }
                StockOptionsPosActivity.this.type = 2;
            }
            StockOptionsPosActivity.this.switchFragment(StockOptionsPosActivity.this.type, false);
        }
    }

    /**
     * Cases 0 and 1 build identical arguments, and case 2 changes only the category when posType
     * is 0. Any index outside 0 to 3 returns null. It reads this.type, which switchFragment has
     * already set to the same index.
     */
    private BaseFragment createFragment(int type) {
        Bundle bundle;
        BaseFragment fragment = null;
        switch (type) {
            case 0:
                fragment = new StockOptionsEntrustFragment();
                bundle = new Bundle();
                bundle.putInt("postype", this.posType);
                bundle.putInt("type", this.type);
                bundle.putInt("category", 12580);
                fragment.setArguments(bundle);
                break;
            case 1:
                fragment = new StockOptionsEntrustFragment();
                bundle = new Bundle();
                bundle.putInt("postype", this.posType);
                bundle.putInt("type", this.type);
                bundle.putInt("category", 12580);
                fragment.setArguments(bundle);
                break;
            case 2:
                fragment = new StockOptionsEntrustFragment();
                bundle = new Bundle();
                bundle.putInt("postype", this.posType);
                bundle.putInt("type", this.type);
                if (this.posType == 0) {
                    bundle.putInt("category", 12586);
                } else {
                    bundle.putInt("category", 12580);
                }
                fragment.setArguments(bundle);
                break;
            case 3:
                fragment = new StockOptionsQueryFragment();
                bundle = new Bundle();
                bundle.putInt("category", 12574);
                fragment.setArguments(bundle);
                break;
        }
        return fragment;
    }

    /**
     * Called with needAnimator false from every path in this class, so the slide animations are
     * not applied.
     */
    private void switchFragment(int type, boolean needAnimator) {
        this.type = type;
        refreshTabs();
        BaseFragment lastFragment = this.currentFragment;
        if (this.fragmentManager == null) {
            return;
        }
        // Fragments are tagged with their index string, so each tab reuses one instance across
        // switches instead of building a new one.
        this.currentFragment = findOrCreateFragment(this.fragmentManager, type);
        FragmentTransaction mFragmentTransaction = this.fragmentManager.beginTransaction();
        if (needAnimator) {
            // Example: going from index 3 to 1 gives lastType > type, so the right-slide
            // animations play; going from 1 to 3 plays the left ones.
            if (this.lastType > type) {
                mFragmentTransaction.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
            } else {
                mFragmentTransaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        }
        // beforeHidden runs before the hide is queued, giving the outgoing fragment a hook while
        // it is still visible.
        if (lastFragment != null) {
            lastFragment.beforeHidden();
            mFragmentTransaction.hide(lastFragment);
        }
        if (this.currentFragment.isAdded()) {
            mFragmentTransaction.show(this.currentFragment);
        } else {
            // The tag written here is the one findFragmentByTag looks up on later switches.
            mFragmentTransaction.add(R.id.trade_content, this.currentFragment, "" + type);
        }
        this.lastType = type;
        if (this.currentFragment != null) {
            this.currentFragment.show();
        }
        // commitAllowingStateLoss lets the switch go ahead even after the activity state has been
        // saved; such a change may not survive a restore.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    private BaseFragment findOrCreateFragment(FragmentManager fragmentManager, int _type) {
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag("" + _type);
        return fragment == null ? createFragment(_type) : fragment;
    }

    @Override
    public boolean OnChildClick(View child) {
        // The header tags each child with an Integer. Tag 0 finishes the activity, tag 3 refreshes
        // the current fragment, and any other tag is consumed without action.
        int id = ((Integer) child.getTag()).intValue();
        if (id != 0) {
            if (id == 3) {
                switch (this.type) {
                    case 0:
                    case 1:
                    case 2:
                        ((StockOptionsEntrustFragment) this.currentFragment).refresh();
                        return true;
                    case 3:
                        ((StockOptionsQueryFragment) this.currentFragment).refresh();
                        return true;
                }
            }
            return true;
        }
        finish();
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // Setting the listener to this routes header clicks to OnChildClick. refreshTabs
        // overwrites this title once initData switches to the first fragment.
        config.style = 8232;
        config.listener = this;
        config.title = "撤单";
        config.rightImage = getResources().getDrawable(R.drawable.icon_refresh);
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Keeps the header instance the header hands back, replacing the one found by id.
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        // The header's look is refreshed after the base class has applied the new face.
        this.header.refreshLookFace();
    }
}
