/*
 * Builds the tabbed screen for credit-limit change requests. Tab titles from the
 * MarginCreditChangeMenu array are matched against string resources to choose a fragment for each
 * tab. The header's right image shows the saved query style, card for ORIGINAL and list for NEW.
 * init and onTabPageChanged set that image only on the query tab and clear it elsewhere, while
 * createTitleObj sets it without checking the tab. Tapping the header child tagged 3 flips the
 * saved style and forwards it to the current fragment when that fragment is a MarginQueryFragment.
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
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

import java.util.ArrayList;

/**
 * 融资融券额度变更申请主界面
 *
 */
public class MarginCreditChangeMain extends TradeTabBaseActivity {

	private QueryStyle queryStyle;

	@Override
	protected void init(Bundle savedInstanceState) {
		setIndicatorMode(0);
		super.init(savedInstanceState);

		// 仅查询页显示切换查询样式的按钮
		if (getTabTitles()[getCurrentPosition()]
				.equals(getResources()
						.getString(R.string.MarginCreditChangeMenu_Query))) {
			// A style other than ORIGINAL or NEW leaves the image as it was.
			queryStyle = SettingManager.getInstance().getQueryStyle();
			if (queryStyle == QueryStyle.ORIGINAL) {
				getHeader().setRightImage(
						getResources().getDrawable(R.drawable.card));
			} else if (queryStyle == QueryStyle.NEW) {
				getHeader().setRightImage(
						getResources().getDrawable(R.drawable.list));
			}
		} else {
			// Tabs other than the query tab hide the switch image.
			getHeader().setRightImage(null);
		}
	}

	@Override
	public String getHeaderTitle() {
		return getResources().getString(R.string.MarginMenuMain_SXBG);
	}

	@Override
	public int getTabMenuResId() {
		return R.array.MarginCreditChangeMenu;
	}

	@Override
	public void addFragments(ArrayList<Fragment> fragments) {
		Fragment fragment;
		String[] titles = getTabTitles();
		Resources resource = getResources();
		// A title that matches no resource adds no fragment, so the list can end up shorter than
		// the title list.
		for (int i = 0; i < titles.length; i++) {
			if (titles[i].equals(resource
					.getString(R.string.MarginCreditChangeMenu_ChangeFund))) {

				// 融资额度变更
				Bundle bundle = new Bundle();
				// The type argument tells the shared entry fragment which limit the tab changes: 0
				// financing, 1 short selling and 3 both, as the tab comments say.
				bundle.putInt("type", 0);
				fragment = new MarginCreditChangeEntrust();
				fragment.setArguments(bundle);
				fragments.add(fragment);
			} else if (titles[i]
					.equals(resource
							.getString(R.string.MarginCreditChangeMenu_ChangeStock))) {
				// 融券额度变更
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				fragment = new MarginCreditChangeEntrust();
				fragment.setArguments(bundle);
				fragments.add(fragment);
			} else if (titles[i]
					.equals(resource
							.getString(R.string.MarginCreditChangeMenu_ChangeAll))) {
				// Only app flag 8661 gets the separate page, and that page receives no arguments.
				if(AppFeatureConfig.getAppFlag()==8661){
					// 8661 使用单独的融资融券额度变更页面
					fragment = new MarginCreditChangeEntrustAll_GY();	
				}else{
					// 融资融券额度变更		
					Bundle bundle = new Bundle();
					bundle.putInt("type", 3);
					fragment = new MarginCreditChangeEntrust();
					fragment.setArguments(bundle);
				}
				fragments.add(fragment);
			} else if (titles[i]
					.equals(resource
							.getString(R.string.MarginCreditChangeMenu_Query))) {
				// 查询
				fragment = new MarginQueryFragment();
				Bundle bundle = new Bundle();
				// Category 12422 tells the shared query fragment which query this tab runs.
				bundle.putInt("category", 12422);
				fragment.setArguments(bundle);
				fragments.add(fragment);
			}
		}
	}

	@Override
	public void onTabPageChanged() {
		super.onTabPageChanged();

		// Repeats the image choice from init, now for the newly selected tab.
		if (getTabTitles()[getCurrentPosition()]
				.equals(getResources()
						.getString(R.string.MarginCreditChangeMenu_Query))) {
			queryStyle = SettingManager.getInstance().getQueryStyle();
			if (queryStyle == QueryStyle.ORIGINAL) {
				getHeader().setRightImage(
						getResources().getDrawable(R.drawable.card));
			} else if (queryStyle == QueryStyle.NEW) {
				getHeader().setRightImage(
						getResources().getDrawable(R.drawable.list));
			}
		} else {
			getHeader().setRightImage(null);
		}
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
		super.createTitleObj(context, title);
		if (AppFeatureConfig.isSupportListSwitch()) {
			// Style 8232 when list switching is supported, otherwise 40.
			title.style = 8232;
		} else {
			title.style = 40;
		}
		queryStyle = SettingManager.getInstance().getQueryStyle();
		if (queryStyle == QueryStyle.ORIGINAL) {
			title.rightImage = getResources().getDrawable(R.drawable.card);
		} else if (queryStyle == QueryStyle.NEW) {
			title.rightImage = getResources().getDrawable(R.drawable.list);
		}
	}

	@Override
	public boolean OnChildClick(View v) {
		super.OnChildClick(v);
		// The cast assumes each clicked header child carries an Integer tag; only tag 3 acts here.
		if ((Integer) v.getTag() == 3) {
			// Subtracting the current value from 1 toggles between values 0 and 1. The new style
			// is then read back from SettingManager rather than taken from the computed number.
			SettingManager.getInstance().setQueryStyle(
					1 - queryStyle.getValue());
			queryStyle = SettingManager.getInstance().getQueryStyle();
			if (queryStyle == QueryStyle.ORIGINAL) {
				getHeader().setRightImage(
						getResources().getDrawable(R.drawable.card));
			} else if (queryStyle == QueryStyle.NEW) {
				getHeader().setRightImage(
						getResources().getDrawable(R.drawable.list));
			}
			if(getCurrentFragment() instanceof MarginQueryFragment){
				((MarginQueryFragment)getCurrentFragment()).setQueryStyle(queryStyle);
			}
		}
		// Returns false for every tag, after the base handler has run.
		return false;
	}
}
