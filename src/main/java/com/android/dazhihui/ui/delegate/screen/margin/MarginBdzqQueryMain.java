/*
 * Hosts a bar of up to three tab labels above a content area that shows one query fragment per
 * selected tab. On creation it inflates the layout, binds the labels, attaches one shared click
 * listener, then selects the tab named by the first menu string and shows it. The shared state is
 * selectedTab (1 or 2): a click maps a label's text to a tab number, and showTab recolors the bar,
 * hides the previous fragment and shows or adds the fragment tagged with that number. Fragments
 * are looked up by tag, so each tab reuses its instance across switches.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * 融资融券-可融资/可融券标的查询
 */
public class MarginBdzqQueryMain extends DelegateBaseFragment {
	/** 当前选中菜单 */
	private int selectedTab = 1;
	/** 上次选中的菜单 */
	private int lastTab;
	/** 菜单项文字 */
	private TextView[] tabViews;
	/** Fragment管理器 */
	private FragmentManager fragmentManager;
	/** 当前Fragment */
	private BaseFragment currentFragment;
	//字符串二级菜单主题
	private String[] menuItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// bindViews must run before setClickListeners and initData, because both use tabViews and
		// showTab relabels them.
		View view = inflater.inflate(R.layout.trade_newstock_layout, container, false);
		bindViews(view);
		setClickListeners();
		initData();
		return view;
	}

	/** 绑定控件 */
	private void bindViews(View view) {
		// The bar holds three labels; refreshTabTexts hides any label beyond the number of strings
		// in the menu array.
		tabViews = new TextView[3];
		tabViews[0] = (TextView) view.findViewById(R.id.tv_xgsg);
		tabViews[1] = (TextView) view.findViewById(R.id.tv_zqcx);
		tabViews[2] = (TextView) view.findViewById(R.id.tv_zqfq);
	}
	
	/** 顶部的菜单栏刷新 */
	public void refreshTabTexts() {
		//要显示的菜单文字
		menuItems = getResources().getStringArray(R.array.MarginBdzqMenu);
		//显示的菜单
		int currentTabIndex = indexOfTab(getTabName(selectedTab));
		// If the selected tab's name is not in the menu array, no label is relabeled or recolored.
		// For example, with selectedTab 2 and that tab's string at index 1, label 1 turns blue and
		// the others turn black.
		if(currentTabIndex != -1) {
			for(int i=0; i<tabViews.length; i++) {
				if(i < menuItems.length) {
					tabViews[i].setText(menuItems[i]);
					//非选中的菜单颜色黑色 
					tabViews[i].setTextColor(Color.BLACK);
					if(currentTabIndex == i) {
						//选中的菜单颜色
						tabViews[i].setTextColor(0xFF3572F1);
					}
				} else {
					//没有对应菜单文字的项隐藏
					tabViews[i].setVisibility(View.GONE);
				}
			}	
		}
	}

	/** 初始化数据 */
	private void initData() {
		fragmentManager = getActivity().getSupportFragmentManager();
		menuItems = getResources().getStringArray(R.array.MarginBdzqMenu);
		// Because selectedTab starts at 1, a first menu string equal to the first tab's name
		// leaves it at 1. showTab still runs and adds that fragment.
		selectTabByName(menuItems[0]);
		showTab(selectedTab,false);
	}

	/** 设置监听 */
	private void setClickListeners() {
		TabClickListener listener = new TabClickListener();
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnClickListener(listener);
		}
	}

	/** 切换Tab快捷方法 */
	private void selectTabByName(String name) {
		// Text matching neither tab name leaves selectedTab unchanged, so such a click re-shows
		// the current tab.
		if (name.equals(getResources().getString(R.string.MarginCommonQueryMenu_KRZBD))) {
			if (selectedTab == 1) {
				return;
			} else {
				selectedTab = 1;
			}
		} else if (name.equals(getResources().getString(R.string.MarginCommonQueryMenu_KRQBD))) {
			if (selectedTab == 2) {
				return;
			} else {
				selectedTab = 2;
			}
		}
	}

	/** 切换Tab的点击事件处理 */
	class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tv_xgsg) {
				selectTabByName(tabViews[0].getText().toString());
			} else if (id == R.id.tv_zqcx) {
				selectTabByName(tabViews[1].getText().toString());
			} else if (id == R.id.tv_zqfq) {
				selectTabByName(tabViews[2].getText().toString());
			}
			// This runs even when the tab did not change. The same fragment is then hidden and
			// shown again in one transaction.
			showTab(selectedTab, false);
		}
	}

	/** 创建Fragment */
	private BaseFragment createFragment(int selectedTab) {
		// Tabs 1 and 2 pass a category code under "category"; any other number yields a fragment
		// with no arguments.
		BaseFragment fragment = new MarginQueryFragment();
		Bundle bundle = new Bundle();
		switch (selectedTab) {
		case 1:
			bundle.putInt("category", 12252);
			fragment.setArguments(bundle);
			break;
		case 2:
			bundle.putInt("category", 12254);
			fragment.setArguments(bundle);
			break;
		default:
			break;
		}
		return fragment;
	}

	/** 切换Tab顶部菜单和内容
	@param selectedTab 要显示的菜单
	@param animation 是否显示动画 */
	private void showTab(final int selectedTab, final boolean animation) {
		this.selectedTab = selectedTab;
		refreshTabTexts();
		//记录当前页面Fragment
		final BaseFragment lastFragment = currentFragment;
		// fragmentManager is set only in initData. Before that, the labels are refreshed but no
		// fragment is switched.
		if (fragmentManager == null) {
			return;
		}
		currentFragment = findOrCreateFragment(fragmentManager, selectedTab);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (animation) {
			// Moving to a lower tab number slides to the right, and moving to a higher one slides
			// to the left.
			if (lastTab > selectedTab) {
				ft.setCustomAnimations(R.anim.slide_right_enter,R.anim.slide_right_exit);
			} else {
				ft.setCustomAnimations(R.anim.slide_left_enter,R.anim.slide_left_exit);
			}
		} 
		if (lastFragment != null) {
			//通知即将隐藏
			lastFragment.beforeHidden();
			ft.hide(lastFragment);
		}
		if (!currentFragment.isAdded()) {
			//还没有add才会去add
			ft.add(R.id.trade_content, currentFragment, selectedTab + "");
		} else {
			ft.show(currentFragment);
		}
		lastTab = selectedTab;
		if (currentFragment != null) {
			currentFragment.show();
		}
		// This commit still goes through after the activity's state has been saved, though the
		// change may then be lost on restore.
		ft.commitAllowingStateLoss();
	}

	/** 查找或者创建Fragment */
	private BaseFragment findOrCreateFragment(FragmentManager fm, int selectedTab) {
		BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(selectedTab + "");
		if (fragment == null) {
			fragment = createFragment(selectedTab);
		}
		return fragment;
	}

	/** 获取Tab名 */
	private String getTabName(int selectedTab) {
		// Any number other than 2 maps to the first tab's name.
		String name = getResources().getString(R.string.MarginCommonQueryMenu_KRZBD);
		switch (selectedTab) {
		case 1:
			name = getResources().getString(R.string.MarginCommonQueryMenu_KRZBD);
			break;
		case 2:
			name = getResources().getString(R.string.MarginCommonQueryMenu_KRQBD);
			break;
		default:
			break;
		}
		return name;
	}

	/** 根据文字判断是第几个菜单 */
	private int indexOfTab(String tabText) {
		// This reads menuItems, so it must be assigned first; refreshTabTexts reloads it before
		// calling here.
		for (int i = 0; i < menuItems.length; i++) {
			if (tabText.equals(menuItems[i])) {
				return i;
			}
		}
		return -1;
	}

}
