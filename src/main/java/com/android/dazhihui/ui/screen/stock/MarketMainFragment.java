/*
 * Runs the market home screen: a DzhHeader with two top tabs, "股票" and "新三板", each backed by a
 * child fragment tagged "dzh:Tab:<position>". The first tab's fragment is added in
 * onActivityCreated, and the others are created when their tab is first checked.
 * beforeCheckedChanged then shows or hides them and forwards show/beforeHidden. Jumps to a
 * sub-page may be requested before the views exist, so they are kept in the pending fields and
 * applied when the target fragment is created or checked. show, beforeHidden and changeLookFace
 * pass the lifecycle and theme on to a tab fragment.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.market.MarketThreeBanFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketXinSanBanFragment;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

import java.util.Arrays;

/**
 * 行情首页。
 */
public class MarketMainFragment extends BaseFragment implements DzhHeader.BeforeCheckedChangeListener, DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    /**
     * The index of each label is the tab position used in getTabTag and createTabFragment.
     */
    private static final String[] TAB_NAMES = {"股票", "新三板"};

    private DzhHeader header;
    private int currentTab;
    /**
     * A sub-page index waiting for its tab to be checked; -1 means none is waiting.
     */
    private int pendingSubIndex = -1;
    /**
     * Set when a plate jump arrives before fragmentManager exists; the plate type is then
     * delivered as arguments to the first tab's fragment.
     */
    private boolean pendingPlateSwitch;
    /**
     * Stays null until onActivityCreated; setSubFragmentIndex(int) uses null to tell that the
     * child fragments cannot be reached yet.
     */
    FragmentManager fragmentManager = null;
    private int pendingPlateType = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a themed context gives the layout the MarketPageIndicator style
        // without changing the activity theme.
        Context ctx = new ContextThemeWrapper(getActivity(), R.style.MarketPageIndicator);
        LayoutInflater mInflater = inflater.cloneInContext(ctx);
        View content = mInflater.inflate(R.layout.market_main_layout, container, false);
        header = (DzhHeader) content.findViewById(R.id.main_header);
        return content;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A retained instance keeps the pending fields and currentTab across configuration
        // changes.
        setRetainInstance(true);
        header.init(getActivity(), this, Arrays.asList(TAB_NAMES));
        fragmentManager = getChildFragmentManager();
        // If the first tab's fragment was restored, nothing is added, and any pending plate
        // request is left unused.
        if (fragmentManager.findFragmentByTag(getTabTag(0)) != null) {
            return;
        }
        Fragment f = createTabFragment(0);
        // The pending plate jump becomes the "plateOrHS" and "plateOrHSType" arguments of the new
        // stock fragment, and then both pending fields are cleared.
        if (pendingPlateSwitch && f instanceof MarketStockFragment) {
            pendingPlateSwitch = false;
            Bundle bundle = new Bundle();
            bundle.putBoolean("plateOrHS", true);
            bundle.putInt("plateOrHSType", pendingPlateType);
            f.setArguments(bundle);
            pendingPlateType = -1;
        }
        fragmentManager.beginTransaction().add(R.id.fragmentContent, f, getTabTag(0)).commitAllowingStateLoss();
    }

    @Override
    public void show() {
        super.show();
        if (header != null){
            header.refreshTitle();
            // show always forwards to the first tab's fragment, whichever tab is selected.
            Fragment f = fragmentManager.findFragmentByTag(getTabTag(0));
            if (f != null) {
                ((BaseFragment) f).show();
            }
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (header != null) {
            int tabIndex = header.getCurrentPostion();
            // beforeHidden uses the header's selected position rather than currentTab.
            Fragment f = fragmentManager.findFragmentByTag(getTabTag(tabIndex));
            if (f != null) {
                ((BaseFragment) f).beforeHidden();
            }
        }
    }

    @Override
    public void changeLookFace(LookFace lookface) {
        if (header != null) {
            header.refreshTitle();
            Fragment f = fragmentManager.findFragmentByTag(getTabTag(currentTab));
            // The isAdded check skips a fragment that was committed but is not attached yet.
            if (f != null && f instanceof BaseFragment && f.isAdded()) {
                ((BaseFragment) f).changeLookFace(lookface);
            }
        }
    }

    private Fragment createTabFragment(int position) {
        Fragment tabFragment = null;
        switch (position) {
            case 0:
                tabFragment = new MarketStockFragment();
                break;
            case 1:
            	// A feature flag picks one of two fragments for the second tab; positions other
            	// than 0 and 1 give null.
            	if(AppFeatureConfig.isSupportThreeMarketStock20200107()) {
                    tabFragment = new MarketXinSanBanFragment();
				}else {
                    tabFragment = new MarketThreeBanFragment();
				}
            default:
                break;
        }
        return tabFragment;
    }

    private String getTabTag(int position) {
        // For example, position 1 gives "dzh:Tab:1".
        return "dzh:Tab:" + position;
    }

    @Override
    public void beforeCheckedChanged(CompoundButton header, int position, boolean checkedId) {
        Fragment f = fragmentManager.findFragmentByTag(getTabTag(position));
        if (f != null) {
            if (checkedId) {
                fragmentManager.beginTransaction().show(f).commitAllowingStateLoss();
                if (f instanceof BaseFragment) {
                    BaseFragment bf = (BaseFragment) f;
                    bf.show();
                    // The pending sub-page is applied only when this tab is the one named by
                    // setSubFragmentIndex(tab, subIndex), and then it is cleared.
                    if (currentTab == position && pendingSubIndex != -1) {
                        bf.setSubFragmentIndex(pendingSubIndex, 0);
                        pendingSubIndex = -1;
                    }
                }
                currentTab = position;
            } else {
                fragmentManager.beginTransaction().hide(f).commitAllowingStateLoss();
                if (f instanceof BaseFragment) {
                    ((BaseFragment) f).beforeHidden();
                }
            }
        } else if (checkedId) {
            // The first time a tab is checked, its fragment is created and added, and the same
            // pending sub-page rule applies.
            f = createTabFragment(position);
            fragmentManager.beginTransaction().add(R.id.fragmentContent, f, getTabTag(position)).commitAllowingStateLoss();
            if (currentTab == position && pendingSubIndex != -1) {
                ((BaseFragment) f).setSubFragmentIndex(pendingSubIndex, 0);
                pendingSubIndex = -1;
            }
            currentTab = position;
        }
    }

    @Override
    public void setSubFragmentIndex(int subIndex) {
        // Each of the four plate codes maps to a plate type, for example 2455 becomes 2 and 2456
        // becomes 0; it is stored only while fragmentManager is null.
        if (subIndex == 2455 || subIndex == 2456 || subIndex == 2454 || subIndex == 2453) {
            if (fragmentManager == null) {
                if (subIndex == 2455) {
                    pendingPlateType = 2;
                } else if (subIndex == 2456) {
                    pendingPlateType = 0;
                } else if (subIndex == 2454) {
                    pendingPlateType = 3;
                } else if (subIndex == 2453) {
                    pendingPlateType = 1;
                }
                pendingPlateSwitch = true;
            }
        }
        // Once fragmentManager exists, the index goes straight to the first tab's fragment, and
        // nothing happens if that fragment is not there.
        if (fragmentManager != null) {
            Fragment f = fragmentManager.findFragmentByTag(getTabTag(0));
            if (f != null) {
                ((BaseFragment) f).setSubFragmentIndex(subIndex);
            }
        }
    }

    @Override
    public void setSubFragmentIndex(int tab, int subIndex) {
        // Both values must be set. The sub index is kept until beforeCheckedChanged meets that tab
        // checked, and the header is asked to select the tab.
        if (tab != -1 && subIndex != -1) {
            currentTab = tab;
            pendingSubIndex = subIndex;
            if (header != null) {
                header.selectTab(tab, subIndex);
            }
        }
    }

    @Override
    public void createTitleObj(Context ctx, DzhHeader.TitleConfig config) {
        // The title shows the search icon on the right and sends both checked-change and click
        // events to this fragment.
        config.style = 8228;
        config.rightImage = ctx.getResources().getDrawable(R.drawable.icon_search);
        config.title = getResources().getString(R.string.hangqing_page);
        config.checkedChangeListener = this;
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader v) {
        header = v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean OnChildClick(View clickView) {
        // Tag 0 switches MainScreen to its first tab; tag 3 opens stock search.
        switch ((Integer) clickView.getTag()) {
            case 0:
                ((MainScreen) getActivity()).switchTab(0);
                return true;
            case 3://搜索
                Intent searchIntent = new Intent(getActivity(), SearchStockScreen.class);
                startActivity(searchIntent);
                break;
            default:
                break;
        }
        return true;
    }
}
