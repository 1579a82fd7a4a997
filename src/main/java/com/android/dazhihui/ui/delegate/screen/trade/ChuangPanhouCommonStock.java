/*
 * Hosts the after-hours trading screen as four tabs (buy, sell, cancel and query), each backed by
 * a fragment. init finds the tab views, binds one shared click listener, creates the header and
 * shows tab 0. showTab highlights the chosen tab and finds or creates its fragment, using the tab
 * index as the tag. It then hides the previous fragment and commits. Header button clicks refresh
 * the current fragment or, on the cancel tab, flip the query display style kept in SettingManager.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.technology.TechnologyEntrust;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

public class ChuangPanhouCommonStock extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
	/**
	 * Labels in tab order: index i matches tabViews[i] and the tab numbers used by createFragment
	 * and showTab.
	 */
	private final String[] tabLabels = { "盘后买入", "盘后卖出", "撤单", "查询" };
	private int currentTab = 0;
	private TextView[] tabViews;
	private BaseFragment currentFragment;
	public DzhHeader header;
	private FragmentManager fragmentManager;
	private int previousTab;
	private String[] titles;
	/**
	 * Assigned only when the cancel tab is clicked or the style is toggled. It is therefore null
	 * when createTitleObj first runs, and no more image is set then.
	 */
	private QueryStyle queryStyle;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.trade_common_layout);
		initViews();
		bindTabListeners();
		initContent();
	}

	private void initViews() {
		header = (DzhHeader) findViewById(R.id.trade_header);

		tabViews = new TextView[4];
		tabViews[0] = (TextView) findViewById(R.id.tv_buy);
		tabViews[1] = (TextView) findViewById(R.id.tv_sell);
		tabViews[2] = (TextView) findViewById(R.id.tv_cancel);
		tabViews[3] = (TextView) findViewById(R.id.tv_search);
		// The shared layout has a fifth tab view, which this screen hides.
		findViewById(R.id.tv_cc).setVisibility(View.GONE);
	}

	public void refreshTabs() {
		// The selected tab is drawn larger (18 against 15) and in the blue colour. The title is
		// set here on every tab change, after header.create has run in initContent.
		titles = tabLabels;
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setText(titles[i]);
			tabViews[i].setTextColor(Color.BLACK);
			tabViews[i].setTextSize(15);
			if (currentTab == i) {
				tabViews[i].setTextColor(getResources().getColor(R.color.bule_color));
				tabViews[i].setTextSize(18);
			}
		}
		header.setTitle(getString(R.string.TradeMenu_ChuangBoard));
	}

	private void initContent() {
		// The header must be created and the manager assigned before showTab runs, because showTab
		// returns early without a manager.
		header.create(this, this);
		fragmentManager = getSupportFragmentManager();
		showTab(currentTab, false);
	}

	/**
	 * 绑定tab点击事件
	 */
	private void bindTabListeners() {
		TabClickListener listener = new TabClickListener();
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnClickListener(listener);
		}
	}

	private BaseFragment createFragment(int index) {
		BaseFragment fragment = null;
		// Tabs 0 and 1 share TechnologyEntrust and differ only in the type argument, 0 or 1. Tab 2
		// depends on the list show mode: mode 0 gives a query fragment with category 2 and
		// special_flag 3, and any other mode gives a TradeCancel. An index outside 0 to 3 returns
		// null.
		switch (index) {
		case 0:
			fragment = new TechnologyEntrust();
			Bundle b0 = new Bundle();
			b0.putBoolean("category", true);
			b0.putInt("type", 0);
			fragment.setArguments(b0);
			break;
		case 1:
			fragment = new TechnologyEntrust();
			Bundle b1 = new Bundle();
			b1.putBoolean("category", true);
			b1.putInt("type", 1);
			fragment.setArguments(b1);
			break;
		case 2:
			if (AppFeatureConfig.getListShowMode() == 0) {
				fragment = new TradeQueryFragment();
				Bundle bundle2 = new Bundle();
				bundle2.putInt("category", 2);
				bundle2.putInt("special_flag", 3);
				fragment.setArguments(bundle2);
			} else {
				fragment = new TradeCancel();
			}
			break;
		case 3:
			fragment = new TradeQueryMenu();
			Bundle b1con = new Bundle();
			b1con.putInt("type", 3);
			fragment.setArguments(b1con);
			break;
		}
		return fragment;
	}

	/**
	 * 显示tab
	 * 
	 * @param tab
	 *            0=盘后买入1=盘后卖出2=撤单3=查询
	 * @param reverse
	 *            是否使用切换动画
	 */
	private void showTab(int tab, boolean reverse) {
		// Hides the soft keyboard each time a tab is shown, so a keyboard opened by an entry form
		// does not stay up over the next tab.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		currentTab = tab;
		refreshTabs();
		BaseFragment previous = currentFragment;
		if (fragmentManager == null) {
			return;
		}
		BaseFragment fragment = findFragment(fragmentManager, tab);
		currentFragment = fragment;
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Every call in this class passes false, so no animation is set. With true, moving to a
		// lower index such as 3 to 1 slides right and moving to a higher one slides left.
		if (reverse) {
			if (previousTab > tab) {
				fragmentTransaction.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
			} else {
				fragmentTransaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
			}
		}

		if (previous != null) {
			// The outgoing fragment gets beforeHidden before it is hidden in the same transaction.
			previous.beforeHidden();
			fragmentTransaction.hide(previous);
		}
		if (!fragment.isAdded()) {
			// Adding with the tab index as tag lets findFragment reuse this instance on later
			// visits instead of building a new one.
			fragmentTransaction.add(R.id.trade_content, fragment, "" + tab);
		} else {
			fragmentTransaction.show(fragment);
		}
		previousTab = tab;
		if (currentFragment != null) {
			currentFragment.show();
		}
		// Committing with state loss allowed lets a tab switch go through even after the activity
		// state has been saved.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private BaseFragment findFragment(FragmentManager fragmentManager, int tab) {
		BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag("" + tab);
		if (fragment == null) {
			fragment = createFragment(tab);
		}
		return fragment;
	}

	class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Clicking the tab already shown does nothing; otherwise currentTab is updated before
			// showTab runs.
			if (id == R.id.tv_buy) {
				if (currentTab == 0) {
					return;
				}
				currentTab = 0;
			} else if (id == R.id.tv_sell) {
				if (currentTab == 1) {
					return;
				}
				currentTab = 1;
			} else if (id == R.id.tv_cancel) {
				if (currentTab == 2) {
					return;
				}
				currentTab = 2;
			} else if (id == R.id.tv_search) {
				if (currentTab == 3) {
					return;
				}
				currentTab = 3;
			}
			// On the cancel tab the more button shows the card or list image for the stored style;
			// on other tabs it is removed.
			if (id == R.id.tv_cancel) {
				queryStyle = SettingManager.getInstance().getQueryStyle();
				if (queryStyle == QueryStyle.ORIGINAL) {
					header.setMoreImage(getResources().getDrawable(R.drawable.card));
				} else if (queryStyle == QueryStyle.NEW) {
					header.setMoreImage(getResources().getDrawable(R.drawable.list));
				}
			} else {
				header.setMoreImage(null);
			}
			// currentFragment is still the outgoing tab here, so a buy or sell form has its input
			// cleared before it is hidden.
			if (currentFragment instanceof TechnologyEntrust) {
				((TechnologyEntrust) currentFragment).clearInput();
			}
			showTab(currentTab, false);
		}
	}

	@Override
	public boolean OnChildClick(View v) {
		int state = (Integer) v.getTag();
		// Tag 0 closes the screen. Tag 3 refreshes the fragment of the current tab, and the query
		// tab is not refreshed. Tag 2 toggles the style only while the cancel tab is shown.
		switch (state) {
		case 0:
			finish();
			break;
		case 3:
			switch (currentTab) {
			case 0:
			case 1:
				((TechnologyEntrust) currentFragment).doRefresh();
				break;
			case 2:
				if (currentFragment instanceof TradeCancel) {
					((TradeCancel) currentFragment).doRefresh();
				} else if (currentFragment instanceof TradeQueryFragment) {
					((TradeQueryFragment) currentFragment).refreshData();
				}
				break;
			default:
				break;
			}

			break;
		case 2:
			if (currentTab == 2) {
				int style = SettingManager.getInstance().getQueryStyle().getValue();
				// 1 - style turns 0 into 1 and 1 into 0. The header image and the query fragment's
				// empty view are then updated to the new style.
				SettingManager.getInstance().setQueryStyle(1 - style);
				queryStyle = SettingManager.getInstance().getQueryStyle();
				if (queryStyle == QueryStyle.ORIGINAL) {
					header.setMoreImage(getResources().getDrawable(R.drawable.card));
				} else if (queryStyle == QueryStyle.NEW) {
					header.setMoreImage(getResources().getDrawable(R.drawable.list));
				}
				if (currentFragment instanceof TradeQueryFragment) {
					((TradeQueryFragment) currentFragment).updateEmptyView(queryStyle);
				}
			}
			break;
		}
		return true;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.style = 10280;
		config.listener = this;
		config.title = "撤单";
		config.rightImage = getResources().getDrawable(R.drawable.icon_refresh);
		if (queryStyle == QueryStyle.ORIGINAL) {
			config.moreImage = getResources().getDrawable(R.drawable.card);
		} else if (queryStyle == QueryStyle.NEW) {
			config.moreImage = getResources().getDrawable(R.drawable.list);
		}
	}

	@Override
	public void getTitle(DzhHeader header) {
		// Keeps the header handed back by DzhHeader in place of the one found in initViews.
		this.header = header;
	}

	@Override
	protected void changeLookFace(LookFace look) {
		super.changeLookFace(look);
		header.refreshLookFace();
	}
}
