/*
 * Hosts the fund trading screens and builds their content fragment from an integer type.
 * createFragment fills the inherited args bundle with the keys that type's fragment needs, such as
 * category, mark, name_Mark/id_Mark or outcode, and keeps the result in currentFragment. That
 * field then steers the other handlers. A back press is first offered to a redemption or new
 * transfer fragment. Resume and finish read or reset a static exitFlag on the entrust classes for
 * one app flag. The header's right-hand control either opens a tip page or toggles the table query
 * style.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundAccountQueryFragment;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundAtoneNew;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundCancelFragment;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundDividendFragment;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundTransferNew;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

public class FundFragmentActivity extends TradeBaseFragmentActivity {

	/**
	 * Set only by createFragment; the back, resume, finish and header handlers branch on its
	 * runtime type, and instanceof on a null value simply matches none of them.
	 */
	private BaseFragment currentFragment;

	@Override
	public BaseFragment createFragment(int type) {
		BaseFragment f = null;
		switch (type) {
		case 1:
			f = new TradeTableBaseFragment();
			args.putInt("category", category);
			break;
		case 34:
			f = new FundAccountQueryFragment();
			args.putInt("category", category);
			args.putBoolean("isNeedJump", false);
			break;
			//合并拆分
		case 35:
			// Types 35 and 36 build the same class and differ only in the mark value: 70 for split
			// and 71 for merge, which FundMS reads to label its form. The newer class is chosen
			// when either feature flag matches.
			if (AppFeatureConfig.getGtFlag() == 30 || AppFeatureConfig.getAppFlag() == 8647) {
				f = new FundMSNew();
			} else {
				f = new FundMS();
			}
			args.putInt("mark", 70);
			break;
		case 36:
			if (AppFeatureConfig.getGtFlag() == 30 || AppFeatureConfig.getAppFlag() == 8647) {
				f = new FundMSNew();
			} else {
				f = new FundMS();
			}
			args.putInt("mark", 71);
			break;
		// The ETF cases all use ETFFundEntrust and tell the modes apart only by name_Mark, the
		// menu title text, with id_Mark carrying the category.
		case 37:// 场内单市买入
			args.putString("name_Mark", getString(R.string.ETFFundMenu_SingleMarketBuy));
			args.putInt("id_Mark", category);
			f = new ETFFundEntrust();
			f.setArguments(args);
			break;
		case 38:// 场内单市卖出
			args.putString("name_Mark", getString(R.string.ETFFundMenu_SingleMarketSell));
			args.putInt("id_Mark", category);
			f = new ETFFundEntrust();
			f.setArguments(args);

			break;
		case 39:// 货币买入
			args.putString("name_Mark", getString(R.string.ETFFundMenu_CurrencyBuy));
			args.putInt("id_Mark", category);
			f = new ETFFundEntrust();
			f.setArguments(args);
			break;
		case 40:// 货币卖出
			args.putString("name_Mark", getString(R.string.ETFFundMenu_CurrencySell));
			args.putInt("id_Mark", category);
			f = new ETFFundEntrust();
			f.setArguments(args);

			break;
		case 41:// 跨市买入
			args.putString("name_Mark", getString(R.string.ETFFundMenu_CrossMarketBuy));
			args.putInt("id_Mark", category);
			f = new ETFFundEntrust();
			f.setArguments(args);

			break;
		case 48:// 跨市卖出
			args.putString("name_Mark", getString(R.string.ETFFundMenu_CrossMarketSell));
			args.putInt("id_Mark", category);
			f = new ETFFundEntrust();
			f.setArguments(args);
			break;
		case 49:// 跨境买入
			args.putString("name_Mark", getString(R.string.ETFFundMenu_CrossBorderBuy));
			args.putInt("id_Mark", category);
			f = new ETFFundEntrust();
			f.setArguments(args);
			break;
		case 50:// 跨境卖出
			args.putString("name_Mark", getString(R.string.ETFFundMenu_CrossBorderSell));
			args.putInt("id_Mark", category);
			f = new ETFFundEntrust();
			f.setArguments(args);
			break;
		case 51://ETF现金认购
			args.putString("name_Mark", getString(R.string.ETFFundMenu_CashRG));
			args.putInt("id_Mark", category);
			f = new ETFFundEntrust();
			f.setArguments(args);
			break;
		case 6:// 基金转换
			f = new FundTransfer();
			args.putInt("category", category);
			break;
		case 5:// 基金分红
				f = new FundDividend();
				args.putInt("category", category);
			break;
		case 33: // 基金分红（新）
			f = new FundDividendFragment();
			args.putInt("category", category);
			break;
		case 3:
			f = new FundAtoneNew();
			args.putInt("category", category);
			break;
		case 18:
			f = new FundAtoneNew();
			args.putInt("category", category);
			break;
		case 32://基金转换
			// Type 32 hands over the inherited outCode instead of the category.
			args.putString("outcode", outCode);
			f = new FundTransferNew();
			break;
		case 19:
			f = new FundCancelFragment();args.putInt("category", category);
			break;
		}
		f.setArguments(args);
		// Recording the fragment here is what lets onBackPressed, onResume, finish and
		// OnChildClick act on the screen that is showing.
		currentFragment = f;
		return f;
	}

	@Override
	public void onBackPressed() {
		// The fragment gets first claim on the back key: when it reports canGoBack it steps back
		// inside itself and the activity stays; otherwise control falls through to the superclass.
		if(currentFragment instanceof FundAtoneNew){
			if(((FundAtoneNew) currentFragment).canGoBack()){
				((FundAtoneNew) currentFragment).goBack();
				return;
			}
		}else if(currentFragment instanceof FundAtoneNew){
			if(((FundAtoneNew) currentFragment).canGoBack()){
				((FundAtoneNew) currentFragment).goBack();
				return;
			}
		}else if(currentFragment instanceof FundTransferNew){
			if(((FundTransferNew) currentFragment).canGoBack()){
				((FundTransferNew) currentFragment).goBack();
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On return to a transfer screen under app flag 8647, a static exitFlag of 1 on the
		// matching entrust class makes this activity finish at once.
		if(currentFragment instanceof FundTransfer){
			if (AppFeatureConfig.getAppFlag() == 8647 && FundEntrust.exitFlag == 1) {
				finish();
			}
		}else if(currentFragment instanceof FundTransferNew){
			if (AppFeatureConfig.getAppFlag() == 8647 && FundEntrustNew.exitFlag == 1) {
				finish();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// After finishing, the same flag is put back to 0, so a later onResume of a new transfer
		// screen is not closed by a stale value.
		if(currentFragment instanceof FundTransfer){
			if (AppFeatureConfig.getAppFlag() == 8647) {
				FundEntrust.exitFlag = 0;
			}
		}else if(currentFragment instanceof FundTransferNew){
			if (AppFeatureConfig.getAppFlag() == 8647) {
				FundEntrustNew.exitFlag = 0;
			}
		}
	}

	@Override
	public boolean OnChildClick(View v) {
		// The clicked header view's tag picks the action: 0 finishes the activity and 3 is the
		// right-hand control.
		switch ((Integer) v.getTag()) {
		case 0:
			finish();
			break;
		case 3:
			if (category == 11926) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 6);
				startActivity(TipActivity.class, bundle);
			}else if (queryFlag == 1) {
				// The stored style is flipped with 1 - value (0 becomes 1, 1 becomes 0), then read
				// back, so the icon and the table fragment follow the saved setting.
				SettingManager.getInstance().setQueryStyle(1 - queryStyle.getValue());
				queryStyle = SettingManager.getInstance().getQueryStyle();
				if (queryStyle == QueryStyle.ORIGINAL) {
					header.setRightImage(getResources().getDrawable(R.drawable.card));
				} else if(queryStyle == QueryStyle.NEW) {
					header.setRightImage(this.getResources().getDrawable(R.drawable.list));
				}
				if (currentFragment instanceof TradeTableBaseFragment) {
					((TradeTableBaseFragment) currentFragment).setQueryStyle(queryStyle);
				}
			}
			break;
		}
		return false;
	}

	@Override
	public void createTitleObj(Context context,
			DzhHeader.TitleConfig titleObj) {
		// For this category the header gets a fixed title and a right-hand text button, with this
		// activity as its click listener.
		if(category == 11926){
			titleObj.style = 16424;
			titleObj.title = "基金账户查询";
			titleObj.rightText = "开户";
			titleObj.listener = this;
		}else if (queryFlag == 1) {
			super.createTitleObj(context, titleObj);
			if (AppFeatureConfig.isSupportListSwitch()) {
				titleObj.style = 8232;
			} else {
				titleObj.style = 40;
			}
			// The right image shows the current style's icon, card for original and list for new,
			// matching what OnChildClick sets after a toggle.
			queryStyle = SettingManager.getInstance().getQueryStyle();
			if (queryStyle == QueryStyle.ORIGINAL) {
				titleObj.rightImage = getResources().getDrawable(R.drawable.card);
			} else if(queryStyle == QueryStyle.NEW) {
				titleObj.rightImage = this.getResources().getDrawable(R.drawable.list);
			}
		} else {
			super.createTitleObj(context, titleObj);
		}
	}

	@Override
	public void getTitle(DzhHeader header) {
		// Kept so OnChildClick can change the right image later.
		this.header = header;
	}

}
