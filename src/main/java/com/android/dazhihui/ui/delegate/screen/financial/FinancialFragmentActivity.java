/*
 * Hosts the financial query and entrust fragments and keeps the header's list/card style toggle in
 * sync. createFragment maps business code 1 to the query fragment and 2 to the entrust fragment,
 * passing each the category. Header tag 3 flips the saved query style, reloads it, and pushes it
 * to the current table fragment along with the matching header image.
 */
package com.android.dazhihui.ui.delegate.screen.financial;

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

public class FinancialFragmentActivity extends TradeBaseFragmentActivity {

	@Override
	protected void initQueryStyle() {
		super.initQueryStyle();
		// Applies the style as soon as the base class has initialised it.
		refreshQueryStyle();
	}

	private void refreshQueryStyle() {
		// Only table fragments receive a query style; the header image is updated in every case.
		if (currentFragment instanceof TradeTableBaseFragment) {
			((TradeTableBaseFragment) currentFragment).setQueryStyle(queryStyle);
		}
		updateRightImage();
	}

	@Override
	public BaseFragment createFragment(int curBizCode) {
		BaseFragment fragment = null;
		Bundle bundle = new Bundle();
		// Any other business code returns null.
		switch (curBizCode) {
		case 1:
			fragment = new FinancialQueryFragment();
			bundle.putInt("category", category);
			fragment.setArguments(bundle);
			break;
		case 2:
			fragment = new FinancialEntrustFragment();
			bundle.putInt("category", category);
			fragment.setArguments(bundle);
			break;
		}
		return fragment;
	}

	@Override
	public boolean OnChildClick(View v) {
		// Tag 0 finishes the activity and tag 3 toggles the style; the method returns false for
		// every tag.
		int code = ((Integer) v.getTag()).intValue();
		if (code == 0) {
			// 返回
			finish();
		} else if (code == 3) {
			// 查询风格转换
			SettingManager.getInstance().setQueryStyle(1 - queryStyle.getValue());
			queryStyle = SettingManager.getInstance().getQueryStyle();
			refreshQueryStyle();
		}
		return false;
	}
	private void updateRightImage(){
		// Any style other than ORIGINAL gets the list image.
		if(queryStyle == QueryStyle.ORIGINAL){
			header.setRightImage(getResources().getDrawable(R.drawable.card));
		} else {
			header.setRightImage(getResources().getDrawable(R.drawable.list));
		}
	}
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {

		// Only screen 1 gets the style-dependent flags and right image. A style that is
		// neither ORIGINAL nor NEW sets no image.
		if (screen == 1) {
			super.createTitleObj(context, config);
			// The header style number depends on whether list switching is supported.
			if(AppFeatureConfig.isSupportListSwitch()){
				config.style = 8232;
			}else {
				config.style = 40;
			}
			// Re-reads the saved style so the first right image matches the stored choice.
			queryStyle = SettingManager.getInstance().getQueryStyle();
			if(queryStyle == QueryStyle.ORIGINAL){
				config.rightImage = getResources().getDrawable(R.drawable.card);
			} else if(queryStyle == QueryStyle.NEW){
				config.rightImage = getResources().getDrawable(R.drawable.list);
			}
			
		} else {
			super.createTitleObj(context, config);
		}
	}
}
