/*
 * Hosts a three-board trading fragment chosen by id. readArguments copies the screen id, stock
 * code, account, mark_type and bjs_type from the launching bundle. createFragment hands the
 * relevant values to ThreeTradeTableFragment (id 1), ThreeTradeEntrust (2) or ThreeTradeEntrustNew
 * (9). When mark_type is 1, the header shows a right image that switches the stored query style
 * and passes it to the current table fragment. category, title, queryStyle, header and
 * currentFragment are inherited from the base class.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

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
 * 三板一些窗口的Activity的解决方案
 * 
 */
public class ThreeTradeFragmentActivity extends TradeBaseFragmentActivity {

	/**
	 * 跳转的界面
	 */
	private int screenId = 0;

	/**
	 * 股票代码
	 */
	private String stockCode;
	private String account;
	private int markType;
	private boolean bjsType = false;

	@Override
	public void readArguments(Bundle bundle) {
		// Bundle.getInt returns 0 for a missing key, so an absent screenId or mark_type reads as 0
		// and an absent bjs_type as false.
		screenId = bundle.getInt("screenId");
		stockCode = bundle.getString("scode");
		account = bundle.getString("saccount");
		markType=bundle.getInt("mark_type");
		bjsType = bundle.getBoolean("bjs_type");
	}

	@Override
	public BaseFragment createFragment(int id) {
		BaseFragment fragment = null;
		// Any id other than 1, 2 or 9 returns null.
		switch (id) {
		case 1:
			fragment = new ThreeTradeTableFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("category", category);
			fragment.setArguments(bundle);
			break;
		case 2:
			fragment = new ThreeTradeEntrust();
			Bundle bundle2 = new Bundle();
			bundle2.putInt("category", category);
			bundle2.putInt("screenId", screenId);
			bundle2.putString("scode", stockCode);
			bundle2.putString("saccount", account);
			// Only the id-2 fragment receives bjs_type; id 9 gets the same values except that one.
			bundle2.putBoolean("bjs_type", bjsType);
			fragment.setArguments(bundle2);
			break;
		case 9:
			fragment = new ThreeTradeEntrustNew();
			Bundle bundleNew2 = new Bundle();
			bundleNew2.putInt("category", category);
			bundleNew2.putInt("screenId", screenId);
			bundleNew2.putString("scode", stockCode);
			bundleNew2.putString("saccount", account);
			fragment.setArguments(bundleNew2);
			break;
		}
		return fragment;
	}
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		// Only mark_type 1 gets the switchable header: style 8232 when list switching is
		// supported, and an icon that reflects the current query style.
		if (markType == 1) {
			if (AppFeatureConfig.isSupportListSwitch()) {
				titleConfig.style = 8232;
			} else {
				titleConfig.style = 40;
			}
			if (queryStyle == QueryStyle.ORIGINAL) {
				titleConfig.rightImage = getResources().getDrawable(R.drawable.card);
			} else {
				titleConfig.rightImage = getResources().getDrawable(R.drawable.list);
			}
		} else {
			titleConfig.style = 40;
		}

		titleConfig.title = title;
		titleConfig.listener = this;
	}
	@Override
	public boolean OnChildClick(View view) {
		int id = (Integer) view.getTag();
		if (id == 0) {
			finish();
		} else if (id == 3) {
			// Subtracting the value from 1 swaps between 0 and 1. The new style is stored, read
			// back, and shown by swapping the header image.
			SettingManager.getInstance().setQueryStyle(1 - queryStyle.getValue());
			queryStyle = SettingManager.getInstance().getQueryStyle();
			if (queryStyle == QueryStyle.ORIGINAL) {
				header.setRightImage(getResources().getDrawable(R.drawable.card));
			} else {
				header.setRightImage(getResources().getDrawable(R.drawable.list));
			}
			// Only a TradeTableBaseFragment receives the new style; other fragments keep their
			// view.
			if (currentFragment != null && currentFragment instanceof TradeTableBaseFragment) {
				((TradeTableBaseFragment) currentFragment).setQueryStyle(queryStyle);
			}

		}
		return false;
	}

}
