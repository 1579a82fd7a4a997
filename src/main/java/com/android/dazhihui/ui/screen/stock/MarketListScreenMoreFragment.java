/*
 * Shows the quotes list for one market, taken from the "market_vo" argument, inside a single
 * MarketBaseFragment child, with an optional DzhHeader title bar and an optional strip of
 * sub-market tabs. setupViews reads the arguments, then reuses the child by tag or creates it
 * through MarketManager, and inflates the two ViewStubs only when they are needed. Selecting a tab
 * writes the position back into marketVo and tells the child to switch. Header buttons, resume and
 * theme changes are passed on to the child, the header and the tab strip.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TitleIndicator;
import com.android.dazhihui.util.AppFeatureConfig;

import java.util.ArrayList;

public class MarketListScreenMoreFragment extends BaseFragment implements DzhHeader.ChildClickListener, DzhHeader.TitleListener{
	/**
	 * The market shown here; its currentChild holds the selected sub-tab, so a rebuilt view opens
	 * on the same tab.
	 */
	private MarketVo marketVo;//市场数据
    private DzhHeader header;
	private TitleIndicator titleIndicator;//子fragment标题
	private MarketBaseFragment baseFragment;
	private ViewStub indicatorStub;
	private ViewStub titleStub;
	private int currentChild = 0;
	/**
	 * Comes from the "IsShowDzhHeader" argument and stays true when that argument is absent.
	 */
	private boolean showHeader = true;
	private String bkStockCode;
	private String bkStockName;
	private boolean  isThreeTrade;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.market_tablelayout_container_fragment, container, false);
		setupViews(v);
		return v;
	}

	public void setupViews(View root) {

		Bundle bundle = getBundle();
		// Arguments are read only while marketVo is still null, so values already loaded are kept
		// when the view is built again.
		if(bundle!=null && marketVo == null){
			marketVo = bundle.getParcelable("market_vo");
			bkStockCode = bundle.getString("bkStockCode", "");
			bkStockName = bundle.getString("bkStockName", "");

			isThreeTrade = bundle.getBoolean("isThreeTrade");
			showHeader = bundle.getBoolean("IsShowDzhHeader",true);
		}
		// Without a market nothing is built: header, tab strip and child stay null, and onResume
		// and changeLookFace skip the child.
		if(marketVo == null){
			return;
		}
		currentChild = marketVo.getCurrentChild();
		// The tag lookup reuses a child that the child FragmentManager restored, so the container
		// never gets a second copy.
		baseFragment = (MarketBaseFragment) getChildFragmentManager().findFragmentByTag("MarketBaseFragment");
		if(baseFragment == null){
			baseFragment = MarketManager.get().createFragment(bundle,marketVo);
			getChildFragmentManager().beginTransaction()
	        .add(R.id.fragment_container, baseFragment, "MarketBaseFragment")
	        .commitAllowingStateLoss();
		}
		titleStub = (ViewStub) root.findViewById(R.id.vb_tablelayout_title);
		// When the header is hidden, its stub is never inflated and header stays null unless
		// getTitle sets it.
		if(showHeader){
			header  = (DzhHeader) titleStub.inflate().findViewById(R.id.tablelayout_title);
			header.setOnHeaderButtonClickListener(this);
			header.create(getActivity(), this);
			baseFragment.getTitle(header);
		}

		indicatorStub = (ViewStub) root.findViewById(R.id.vb_title_indicator);
		MarketManager marketManager = MarketManager.get();
		// The tab strip appears only for a menu market with more than one child market that is not
		// in three-trade mode; createTitleObj checks the same condition without the three-trade
		// part.
		if(marketVo!=null && marketVo.isMenu()&&marketManager.getChildList(marketVo.getName())!=null && marketManager.getChildList(marketVo.getName()).size() > 1 && !isThreeTrade){
			//没有tab不显示
			titleIndicator = (TitleIndicator) indicatorStub.inflate().findViewById(R.id.title_indicator);
			titleIndicator.setTabDisplayNumber(5);
			// A "成分股资金" market opened with a block code shows four tabs at a time instead of five.
			if(!TextUtils.isEmpty(bkStockCode) && "成分股资金".equals(marketVo.getName())){
				titleIndicator.setTabDisplayNumber(4);
			}
			ArrayList<String> list = new ArrayList<String>();
			for(MarketVo vo : marketManager.getChildList(marketVo.getName())){
				list.add(vo.getName());
			}
			// A saved index can be past the end of the list, for example 3 with only two child
			// markets; it then falls back to the first tab.
			if(currentChild >= list.size()){
				currentChild = 0;
			}
			titleIndicator.setTitles(list,currentChild);
			titleIndicator.setOnTabReselectedListener(new TitleIndicator.TabReselectListener() {
				@Override
				public void onTabReselected(int position) {
					// The position is stored before switching, so the next setupViews restores
					// this tab.
					marketVo.setCurrentChild(position);
					baseFragment.switchChild(position);
				}
			});
		}
		// The theme is applied once all optional views exist, so each non-null one gets refreshed.
		changeLookFace(mLookFace);

	}


	@Override
	public void onResume() {
		super.onResume();
		// The child's data is refreshed on every resume, not only on first display.
		if(baseFragment!=null){
			baseFragment.refresh();
		}
	}

	@Override
	public boolean OnChildClick(View v) {
		// The header button tag picks the action: 0 closes the activity, 2 refreshes the child and
		// 3 opens stock search.
		switch ((Integer) v.getTag()) {
		case 0:
			getActivity().finish();
			break;
		case 2://刷新数据
			baseFragment.refresh();
			break;
		case 3:
			startActivity(new Intent(getActivity(),SearchStockScreen.class));
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		MarketManager marketManager = MarketManager.get();
		// A market with tabs takes its own name as the title; a "成分股资金" market opened with a block
		// code takes bkStockName instead.
		if(marketVo!=null && marketVo.isMenu()&&marketManager.getChildList(marketVo.getName())!=null && marketManager.getChildList(marketVo.getName()).size() > 1){//没有tab不显示
			config.style = 10280;
			config.moreImage= context.getResources().getDrawable(R.drawable.icon_refresh);
			config.title = marketVo.getName();
			if(!TextUtils.isEmpty(bkStockCode) && "成分股资金".equals(marketVo.getName())){
				config.title = bkStockName;
			}
			// When the exchange feature is on, the title "沪深市场" is replaced by "沪深京市场".
			if(AppFeatureConfig.isSupportBjStockExchange() && TextUtils.equals(config.title, "沪深市场")){
				config.title = "沪深京市场";
			}
		}else{
			config.style = 10280;
			config.moreImage = context.getResources().getDrawable(R.drawable.icon_refresh);
			if(marketVo != null){
				String marketVoName = marketVo.getName();
				// A few market ids get fixed option titles instead of the market's own name.
				if(marketVo.getId() == 20296){
					marketVoName = "上证期权";
				}
				else if(marketVo.getId() == 20314){
					marketVoName = "深证期权";
				}
				else if(marketVo.getId() == 18003 || marketVo.getId() == 20297) {
					marketVoName = "股指期权";
				}
				config.title = marketVoName;
			}
			// With no market, or an empty name, the title falls back to "市场列表".
			if(TextUtils.isEmpty(config.title)){
				config.title = "市场列表";
			}
		}
	}

	@Override
	public void getTitle(DzhHeader v) {
		header = v;
	}
	
	@Override
	public void show() {
		super.show();
		// On show, the theme from SettingManager is applied again, since it may have changed while
		// this screen was hidden.
		changeLookFace(SettingManager.getInstance().getLookFace());
	}

	@Override
	public void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		if(titleIndicator != null)titleIndicator.refreshLookFace();
		if (this.header != null) {
			this.header.refreshLookFace();
		}
		if (baseFragment != null) {
			baseFragment.changeLookFace(lookface);
		}
	}
}
