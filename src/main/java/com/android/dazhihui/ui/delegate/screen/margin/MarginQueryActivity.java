/*
 * Hosts a single query fragment for the inherited category and configures the header, with a style
 * switch for all but a fixed set of categories. It uses the inherited fields category, args,
 * title, queryStyle, header and currentFragment. hk_type from the extras only affects category
 * 12416. The switch tagged 3 toggles the saved style and passes it to the current fragment when
 * that fragment is table-based.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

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
 * 融资融券查询
 */
public class MarginQueryActivity extends TradeBaseFragmentActivity {

	/**
	 * Only the value 2 matters: together with category 12416 it hides the style switch.
	 * Bundle.getInt gives 0 when the extra is missing.
	 */
	private int hkType = 0;

	@Override
	protected void init(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Assigned before super.init, so any call the base init makes into this class sees the
			// value.
			this.hkType = extras.getInt("hk_type");
		}
		super.init(savedInstanceState);
	}

	@Override
	public BaseFragment createFragment(int arg0) {
		BaseFragment baseFragment = null;
		// Only index 1 builds a fragment; any other index returns null.
		switch (arg0) {
		case 1:
			baseFragment = new MarginQueryFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("category", category);
			// Each flag missing from args defaults to false; with no args only the category is
			// passed.
			if (args != null) {
				boolean default_value = false;
				bundle.putBoolean("special_flag", this.args.getBoolean(
						"special_flag", default_value));
				bundle.putBoolean("CHOICE_TYPE", this.args.getBoolean(
						"CHOICE_TYPE", default_value));
			}
			baseFragment.setArguments(bundle);
			break;
		}
		return baseFragment;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
		// The listed categories get plain style 40 and no right image; 12416 is in the list only
		// when hkType is 2.
		if (category == 12152 || category == 12154 || category == 12368 || category == 12892 || category == 12370
				|| (category == 12416 && hkType == 2)) {// 这些查询不提供查询样式切换
			title.style = 40;
		} else {
			if (AppFeatureConfig.isSupportListSwitch()) {
				title.style = 8232;
			} else {
				title.style = 40;
			}
			queryStyle = SettingManager.getInstance().getQueryStyle();
			// Any style other than ORIGINAL gets the list image.
			if (queryStyle == QueryStyle.ORIGINAL) {
				title.rightImage = getResources().getDrawable(R.drawable.card);
			} else {
				title.rightImage = getResources().getDrawable(R.drawable.list);
			}
		}
		title.title = this.title;
		title.listener = this;
	}

	@Override
	public boolean OnChildClick(View v) {
		int tag = (Integer) v.getTag();
		if (tag == 0) {
			MarginQueryActivity.this.finish();
			return false;
		} else if (tag == 3) {
			// Subtracting the current value from 1 toggles between values 0 and 1; the saved style
			// is then read back.
			SettingManager.getInstance().setQueryStyle(
					1 - queryStyle.getValue());
			queryStyle = SettingManager.getInstance().getQueryStyle();
			if (queryStyle == QueryStyle.ORIGINAL) {
				header.setRightImage(getResources().getDrawable(
						R.drawable.card));
			} else {
				header.setRightImage(getResources().getDrawable(
						R.drawable.list));
			}
			if (currentFragment != null) {
				// Only TradeTableBaseFragment instances receive the new style.
				if (currentFragment instanceof TradeTableBaseFragment) {
					((TradeTableBaseFragment) currentFragment)
							.setQueryStyle(queryStyle);
				}
			}
			return false;
		}
		return false;
	}
}
