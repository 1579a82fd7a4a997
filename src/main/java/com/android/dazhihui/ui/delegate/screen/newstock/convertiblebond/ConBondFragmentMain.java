/*
 * Hosts the convertible-bond screen: a strip of up to three text tabs above a content area, where
 * child pages are swapped as tabs are chosen. Tab names come from one of two string arrays picked
 * by TradeSession.tradeType. selectTabByName maps a tab's text to a fixed page index in
 * currentIndex, and showTab turns that index into a fragment, reusing one tagged with the index in
 * the activity's fragment manager or building it in createFragment. onCreateView must run
 * initViews before bindTabClicks and setupMenu, because both use tabViews and setupMenu also hides
 * festMenu.
 */
package com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockPageFactory;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockQueryFragment;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockZqcxNew;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.util.AppFeatureConfig;

public class ConBondFragmentMain extends DelegateBaseFragment {
	private FragmentManager fragmentManager;
	private BaseFragment currentFragment;
	/**
	 * Page index, not tab position: selectTabByName sets it to 0–4 or 6–8, and getTitleForTab and
	 * createFragment switch on the same values; starts at 0.
	 */
	private int currentIndex = 0;
	/**
	 * Index shown before the latest showTab, read only to choose the slide direction when an
	 * animation is requested.
	 */
	private int lastIndex;

	private View festMenu;
	private TextView[] tabViews;
	/**
	 * Lets the first onResume after onCreateView skip re-showing the child page, which setupMenu's
	 * showTab has just shown.
	 */
	private boolean justCreated;
	private String[] menuNames;

	public ConBondFragmentMain() {
		justCreated = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trade_newstock_layout, container, false);
		initViews(view);
        bindTabClicks();
		setupMenu();
		justCreated = true;
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The child page is re-shown only if this fragment is visible, was not just created, has a
		// current page and a login exists.
		if(!isHidden()){
			if(!justCreated){
				if (null != currentFragment) {
					if(TradeSession.isLoggedIn()){
						currentFragment.show();
					}
				}	
			}
		}
		justCreated = false;
	}

	@Override
	public void show() {
		super.show();
		if (null != currentFragment) {
			if(TradeSession.isLoggedIn()){
				currentFragment.show();
			}
		}
	}

	private void initViews(View rootView) {
		festMenu = rootView.findViewById(R.id.ll_festmenu);
		tabViews = new TextView[3];
		tabViews[0] = (TextView) rootView.findViewById(R.id.tv_xgsg);
		tabViews[1] = (TextView) rootView.findViewById(R.id.tv_zqcx);
		tabViews[2] = (TextView) rootView.findViewById(R.id.tv_zqfq);
	}
	/**
	 * Finds the current page's title among the menu names; if it is absent (idx -1) the tabs are
	 * left as they are. Otherwise each tab view takes the name at its position in black, the
	 * matching one in blue, and tab views past the array's end are hidden; for example, a two-name
	 * array hides tabViews[2].
	 */
	public void refreshMenuTexts() {
		if(TradeSession.tradeType == 0){
			menuNames = getResources().getStringArray(R.array.ConvertibleBondMenu);
		}else if(TradeSession.tradeType == 1){
			menuNames = getResources().getStringArray(R.array.MarginConvertibleBondMenu);
		}
		int idx = indexOfMenuItem(getTitleForTab(currentIndex));
		if (idx != -1) {
			for (int i = 0; i < tabViews.length; i++) {
				if (i < menuNames.length) {
					tabViews[i].setText(menuNames[i]);
					tabViews[i].setTextColor(Color.BLACK);
					if (idx == i) {
						tabViews[i].setTextColor(0xff3572f1);
					}
				} else {
					tabViews[i].setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * With a single menu name the tab strip is hidden. The first name is selected; since
	 * currentIndex starts at 0, a first name mapping to page 0 makes selectTabByName return early
	 * and showTab(0) shows that page.
	 */
	private void setupMenu() {
		fragmentManager = getActivity().getSupportFragmentManager();
		if(TradeSession.tradeType == 0){
			menuNames = getResources().getStringArray(R.array.ConvertibleBondMenu);
		}else if(TradeSession.tradeType == 1){
			menuNames = getResources().getStringArray(R.array.MarginConvertibleBondMenu);
		}
		if (menuNames.length == 1) {
			festMenu.setVisibility(View.GONE);
		} 
		String initMenu = menuNames[0];
		selectTabByName(initMenu);
		showTab(currentIndex, false);
	}

	private void bindTabClicks() {
		TabClickListener tabClick = new TabClickListener();
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnClickListener(tabClick);
		}
	}

	/**
	 * Each view id is mapped to the tab's current text, not to a fixed page, so the page opened
	 * depends on the order of the chosen menu array. showTab runs even when the selection is
	 * unchanged, so re-tapping re-shows the current page.
	 */
	class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tv_xgsg) {
				selectTabByName(tabViews[0].getText().toString());
			}else if (id == R.id.tv_zqcx) {
				selectTabByName(tabViews[1].getText().toString());
			}else if (id == R.id.tv_zqfq) {
				selectTabByName(tabViews[2].getText().toString());
			}
			showTab(currentIndex, false);
		}
	}

	/**
	 * Compares the name with resource strings and stores the matching page index; a name matching
	 * none leaves currentIndex unchanged, and no name maps to 5.
	 */
	private void selectTabByName(String name) {
		if (name.equals(getResources().getString(R.string.ConvertibleBondMenu_KZZSG))){
			if (currentIndex == 0) {
				return;
			}else{
				currentIndex = 0;
			}
		}else if (name.equals(getResources().getString(R.string.ConvertibleBondMenu_ZQCX))) {
			if (currentIndex == 1) {
				return;
			}else{
				currentIndex = 1;
			}
		}else if (name.equals(getResources().getString(R.string.ConvertibleBondMenu_PHCX))) {
			if (currentIndex == 2) {
				return;
			}else{
				currentIndex = 2;
			}
		}else if (name.equals(getResources().getString(R.string.ConvertibleBondMenu_onekey))) {
			if (currentIndex == 3) {
				return;
			}else{
				currentIndex = 3;
			}
		}else if (name.equals(getResources().getString(R.string.ConvertibleBondMenu_RGXX))) {
			if (currentIndex == 4) {
				return;
			}else{
				currentIndex = 4;
			}
		}else if (name.equals(getResources().getString(R.string.ConvertibleBondMenu_YXJ))) {
			if (currentIndex == 6) {
				return;
			}else{
				currentIndex = 6;
			}
		}else if (name.equals(getResources().getString(R.string.NewStockMenu_Other))) {
			if (currentIndex == 7) {
				return;
			}else{
				currentIndex = 7;
			}
		}else if (name.equals(getResources().getString(R.string.ConvertibleBondMenu_PSQYCX))) {
			if (currentIndex == 8) {
				return;
			}else{
				currentIndex = 8;
			}
		}
	}

	/**
	 * Pages 0 and 3 share the subscribe page. The query pages are NewStockQueryFragment with type
	 * 8192 and a category chosen by tradeType. Page 1 uses such a query only when the app flag
	 * equals 8635, and NewStockZqcxNew otherwise. Pages 4 and 6 and any other index return null.
	 */
	private BaseFragment createFragment(int index) {
		BaseFragment rt = null;
		switch (index) {
			case 0://可转债申购
			case 3://可转债一键申购
				rt = NewStockPageFactory.createSubscribeFragment();
				break;
			case 1:
				if(AppFeatureConfig.getAppFlag() == 8635){
					if(TradeSession.tradeType == 0){
						rt = new NewStockQueryFragment();
						Bundle bundle = new Bundle();
						bundle.putInt("type", 8192);
						bundle.putInt("category", 12024);
						rt.setArguments(bundle);
					}else{
						rt = new NewStockQueryFragment();
						Bundle bundle = new Bundle();
						bundle.putInt("type", 8192);
						bundle.putInt("category", 12522);
						rt.setArguments(bundle);
					}
				}else{
					rt = new NewStockZqcxNew();
				}
				break;
			case 2://配号查询
				if(TradeSession.tradeType == 0){
					rt = new NewStockQueryFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("type", 8192);
					bundle.putInt("category", 11148);
					rt.setArguments(bundle);
				}else{
					rt = new NewStockQueryFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("type", 8192);
					bundle.putInt("category", 12510);
					rt.setArguments(bundle);
				}
				break;
			case 4://认购信息
				break;
			case 6:
				break;
			case 7://其他
				rt = new ConBondOtherMenu();
				break;
			case 8:
				if(TradeSession.tradeType == 0){
					rt = new NewStockQueryFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("type", 8192);
					bundle.putInt("category", 12556);
					rt.setArguments(bundle);
				}else{
					rt = new NewStockQueryFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("type", 8192);
					bundle.putInt("category", 12558);
					rt.setArguments(bundle);
				}
				break;
		}
		return rt;
	}

	/**
	 * The previous page is kept in a local before currentFragment is replaced, so it can be hidden
	 * in the same transaction that adds or shows the new one. Tab texts are refreshed even when
	 * the early return below is taken.
	 */
	private void showTab(int idx, boolean showAnimation) {
		currentIndex = idx;
		refreshMenuTexts();
		BaseFragment fragment = currentFragment;
		if(fragmentManager == null) {
			return;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		///切换屏幕滑动效果
		currentFragment = findOrCreateFragment(fragmentManager, idx);
		// lastIndex greater than idx slides right, otherwise left; both callers in this class pass
		// false.
		if(showAnimation){
			if(lastIndex > idx){
				ft.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
			} else {
				ft.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
			}
		}
		lastIndex = idx;
		if (fragment != null) {
			fragment.beforeHidden();
			ft.hide(fragment);
		}
		if (!currentFragment.isAdded()) {
			// The tag is the page index as text (page 2 gets "2"), which findOrCreateFragment
			// later uses to reuse the page instead of adding it again.
			ft.add(R.id.trade_content, currentFragment, idx+"");
		} else {
			ft.show(currentFragment);	
		}

		if (currentFragment != null){  
			currentFragment.show();  
		}
		
		// The title bar's more image is shown only while the one-key entrust page is current; the
		// host activity is cast to TradeBaseFragmentActivity to reach it.
		if(currentFragment instanceof ConBondEntrustOneKey){
			((TradeBaseFragmentActivity) getActivity()).getTitleBar().setMoreImage(getResources().getDrawable(R.drawable.zhanghu));
		}else{
			((TradeBaseFragmentActivity) getActivity()).getTitleBar().setMoreImage(null);
		}
		// commitAllowingStateLoss lets the switch go through even after the activity has saved its
		// state, where commit would throw.
		ft.commitAllowingStateLoss();
	}

	public BaseFragment getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * A fragment already added under this tag, including one the fragment manager restored, is
	 * returned before a new one is built.
	 */
	private BaseFragment findOrCreateFragment(FragmentManager fm, int idx) {
		BaseFragment rt = (BaseFragment) fm.findFragmentByTag(idx+"");
		if (rt == null) {
			rt = createFragment(idx);
		}
		return rt;
	}

	/**
	 * Inverse of selectTabByName; any index without a case falls back to the KZZSG title.
	 */
	private String getTitleForTab(int index) {
		String title = getResources().getString(R.string.ConvertibleBondMenu_KZZSG);
		switch(index){
			case 0:
				title = getResources().getString(R.string.ConvertibleBondMenu_KZZSG);
				break;
			case 1:
				title = getResources().getString(R.string.ConvertibleBondMenu_ZQCX);
				break;
			case 2:
				title = getResources().getString(R.string.ConvertibleBondMenu_PHCX);
				break;
			case 3:
				title = getResources().getString(R.string.ConvertibleBondMenu_onekey);
				break;
			case 4://认购信息
				title = getResources().getString(R.string.ConvertibleBondMenu_RGXX);
				break;
			case 6:
				title = getResources().getString(R.string.ConvertibleBondMenu_YXJ);
				break;
			case 7://其他
				title = getResources().getString(R.string.NewStockMenu_Other);
				break;
			case 8:
				title = getResources().getString(R.string.ConvertibleBondMenu_PSQYCX);
				break;
		}
		return title;
	}

	/**
	 * Linear search where the first equal name wins; returns -1 when no menu name matches.
	 */
	private int indexOfMenuItem(String name) {
		for (int i = 0; i < menuNames.length; i++) {
			if (name.equals(menuNames[i])) {
				return i;
			}
		}
		return -1;
	}
}
