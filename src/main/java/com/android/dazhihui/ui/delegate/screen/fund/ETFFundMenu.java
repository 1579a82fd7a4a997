/*
 * Builds a tabbed screen of exchange-traded fund order pages whose title, default tab and codes
 * come from the launching intent's extras. addFragments turns each tab title into a fragment: an
 * ETFFundEntrust with a numeric id, a FundTableFragment for the cancel tab, or a FundMoreFragment
 * for the overflow tab. The queryStyle field is shared by init, onTabPageChanged, createTitleObj
 * and OnChildClick. Together they keep the header's right icon in step with the saved query style,
 * which a click on child id 3 toggles.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import com.android.dazhihui.R;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.ui.delegate.screen.FundMoreFragment;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

import java.util.ArrayList;

/**
 * 场内基金.
 */
public class ETFFundMenu extends TradeTabBaseActivity {
	private String titleText;// 标题
	private String markName;// 默认选中的标签名
	private QueryStyle queryStyle;
	private String codes;
	private String[] menuItems;

	@Override
	public void init(Bundle savedInstanceState) {
		setIndicatorMode(1);
		Bundle cfg = getIntent().getExtras();
		if (cfg != null) {
			titleText = cfg.getString("title");
			markName = cfg.getString("name");
			codes = cfg.getString("codes");
		}
		// menuItems is filled before super.init so that getDefaultTabIndex has titles to search;
		// it reads the array without a null check when markName is set.
		if(menuItems == null){
			menuItems = getTabTitles();
		}
		super.init(savedInstanceState);
		// Runs after super.init so the current position is settled. The icon is card for ORIGINAL
		// and list for NEW only while the cancel tab is shown, and is removed on any other tab.
		if(getTabTitles()[getCurrentPosition()].equals(getResources().getString(R.string.ETFFundMenu_Cancel))){
			queryStyle = SettingManager.getInstance().getQueryStyle();
			if (queryStyle == QueryStyle.ORIGINAL) {
				getHeader().setRightImage(getResources().getDrawable(R.drawable.card));
			}else if(queryStyle == QueryStyle.NEW){
				getHeader().setRightImage(getResources().getDrawable(R.drawable.list));
			}
		} else{
			getHeader().setRightImage(null);
		}
	}
	
	// 会根据传递过来的menu的值，让其相应的指针指向固定位置
	@Override
	public int getDefaultTabIndex() {
		// The first title equal to markName wins. With markName equal to the third title the
		// result is 2, while a null or unmatched name gives 0.
		if (markName != null) {
			for (int i = 0, size = menuItems.length; i < size; i++) {
				if (markName.equals(menuItems[i])) {
					return i;
				}
			}
		}
		return 0;
	}

	@Override
	public String getHeaderTitle() {
		// A null or empty title from the extras falls back to the string resource.
		return TextUtils.isEmpty(titleText) ? getResources().getString(R.string.TradeMenu_ETFFund) : titleText;
	}

	@Override
	public int getTabMenuResId() {
		return R.array.ETFFundMenu;
	}

	@Override
	public void addFragments(ArrayList<Fragment> tabItems) {
		final Resources res = getResources();
		// Every bundle carries its title under name_Mark. A title matching no branch adds no
		// fragment, so tabItems can end up shorter than the title array.
		for (String menu : getTabTitles()) {
			Bundle bundle = new Bundle();
			bundle.putString("name_Mark", menu);
			if (menu.equals(res.getString(R.string.ETFFundMenu_SingleMarketBuy))) {
				// The id_Mark values 0 to 9, given in branch order, are all that tells the ten
				// ETFFundEntrust tabs apart.
				bundle.putInt("id_Mark", 0);
				Fragment f = new ETFFundEntrust();
				f.setArguments(bundle);
				tabItems.add(f);
			} else if (menu.equals(res.getString(R.string.ETFFundMenu_SingleMarketSell))) {
				bundle.putInt("id_Mark", 1);
				Fragment f = new ETFFundEntrust();
				f.setArguments(bundle);
				tabItems.add(f);
			} else if (menu.equals(res.getString(R.string.ETFFundMenu_CrossMarketBuy))) {
				bundle.putInt("id_Mark", 2);
				Fragment f = new ETFFundEntrust();
				f.setArguments(bundle);
				tabItems.add(f);
			} else if (menu.equals(res.getString(R.string.ETFFundMenu_CrossMarketSell))) {
				bundle.putInt("id_Mark", 3);
				Fragment f = new ETFFundEntrust();
				f.setArguments(bundle);
				tabItems.add(f);
			} else if (menu.equals(res.getString(R.string.ETFFundMenu_CrossBorderBuy))) {
				bundle.putInt("id_Mark", 4);
				Fragment f = new ETFFundEntrust();
				f.setArguments(bundle);
				tabItems.add(f);
			} else if (menu.equals(res.getString(R.string.ETFFundMenu_CrossBorderSell))) {
				bundle.putInt("id_Mark", 5);
				Fragment f = new ETFFundEntrust();
				f.setArguments(bundle);
				tabItems.add(f);
			} else if (menu.equals(res.getString(R.string.ETFFundMenu_SingleMarketRG))) {
				bundle.putInt("id_Mark", 6);
				Fragment f = new ETFFundEntrust();
				f.setArguments(bundle);
				tabItems.add(f);
			} 
			else if (menu.equals(res.getString(R.string.ETFFundMenu_CurrencyBuy))) {
				bundle.putInt("id_Mark", 7);
				Fragment f = new ETFFundEntrust();
				f.setArguments(bundle);
				tabItems.add(f);
			} else if (menu.equals(res.getString(R.string.ETFFundMenu_CurrencySell))) {
				bundle.putInt("id_Mark", 8);
				Fragment f = new ETFFundEntrust();
				f.setArguments(bundle);
				tabItems.add(f);
			} 
			else if (menu.equals(res.getString(R.string.ETFFundMenu_CashRG))) {
				bundle.putInt("id_Mark", 9);
				Fragment f = new ETFFundEntrust();
				f.setArguments(bundle);
				tabItems.add(f);
			} 
			else if (menu.equals(res.getString(R.string.ETFFundMenu_Cancel))) {
				// The cancel tab gets a FundTableFragment with category 12426 instead of an
				// id_Mark.
				bundle.putInt("category", 12426);
				Fragment f = new FundTableFragment();
				f.setArguments(bundle);
				tabItems.add(f);
			} 
			else if(menu.equals(getMoreTabTitle())) {
	        	Fragment f = new FundMoreFragment();
				// The inherited overflowTitles list is handed over under moremenu.
				bundle.putStringArrayList("moremenu", overflowTitles);
				// The extra type of 1 is added only for these two app flags.
				if (AppFeatureConfig.getAppFlag() == 8657 || AppFeatureConfig.getAppFlag() == 8650) {
					bundle.putInt("type", 1);
				}
				f.setArguments(bundle);
				tabItems.add(f);
			}
		} 
	}
	
	// 当前页为撤单页时按查询样式设置右侧图标，否则隐藏
	@Override
	public void onTabPageChanged() {
		super.onTabPageChanged();
		if(getTabTitles()[getCurrentPosition()].equals(getResources().getString(R.string.ETFFundMenu_Cancel))){
			queryStyle = SettingManager.getInstance().getQueryStyle();
			if (queryStyle == QueryStyle.ORIGINAL) {
				getHeader().setRightImage(getResources().getDrawable(R.drawable.card));
			}else if(queryStyle == QueryStyle.NEW){
				getHeader().setRightImage(getResources().getDrawable(R.drawable.list));
			}
		} else{
			getHeader().setRightImage(null);
		}
	}
	
	 /**
     * 创建标题栏的右侧按钮
     */
    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig t) {
        super.createTitleObj(context, t);
        if(AppFeatureConfig.isSupportListSwitch()){
	        t.style = 8232;
        } else {
	        t.style = 40;
        }

		// Sets the first icon the same way as init does, but without checking which tab is
		// current.
		queryStyle = SettingManager.getInstance().getQueryStyle();
		if (queryStyle == QueryStyle.ORIGINAL) {
			t.rightImage = getResources().getDrawable(R.drawable.card);
		} else if (queryStyle == QueryStyle.NEW) {
			t.rightImage = getResources().getDrawable(R.drawable.list);
		}
    }

	@Override
	public boolean OnChildClick(View view) {
		super.OnChildClick(view);
		// The clicked view must carry an Integer tag, or the cast fails.
		int childid = (Integer) view.getTag();
		if(childid == 3){
			// The expression 1 - value maps 0 to 1 and 1 to 0. The new style is then read back
			// from SettingManager and not computed locally, and queryStyle must already be set, as
			// createTitleObj does.
			SettingManager.getInstance().setQueryStyle(1 - queryStyle.getValue());
			queryStyle = SettingManager.getInstance().getQueryStyle();
			if (queryStyle == QueryStyle.ORIGINAL) {
				getHeader().setRightImage(getResources().getDrawable(R.drawable.card));
			}else if(queryStyle == QueryStyle.NEW){
				getHeader().setRightImage(getResources().getDrawable(R.drawable.list));
			}
			
			// Only a FundTableFragment, the cancel tab's page, is told of the new style.
			if(getCurrentFragment() instanceof FundTableFragment){
				((FundTableFragment)getCurrentFragment()).setQueryStyle(queryStyle);
			}
		}
		// Returns false whichever child was clicked.
		return false;
	}	
}
