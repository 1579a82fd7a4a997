/*
 * Lists further convertible-bond actions and opens a screen for the tapped one. Items come from
 * one of two string arrays chosen by TradeSession.tradeType and cached on first use; onCreateView
 * feeds them to an ExpandableChildAdapter. The click listener reads the tapped row's text, matches
 * it against resource strings, fills a Bundle and starts either NewStockFragmentActivity or
 * ReSaleActivity with it.
 */
package com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.ExpandableChildAdapter;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentActivity;

public class ConBondOtherMenu extends DelegateBaseFragment {
	public ExpandableChildAdapter adapter;
	public ListView listView;
	private String[] menuItems;
	
	private View rootView;
	
	/**
	 * Cached after the first call, so a later change of tradeType does not change this instance's
	 * list.
	 */
	private String[] getMenuItems() {
		if (menuItems == null) {
			if(TradeSession.tradeType == 0){
				menuItems = getResources().getStringArray(R.array.ConvertibleBondOtherMenu);
			}else{
				menuItems = getResources().getStringArray(R.array.MarginConvertibleBondOtherMenu);
			}
		}
		return menuItems;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.trade_query_menu_layout, container, false);
		listView = (ListView) rootView.findViewById(R.id.lv);
		adapter = new ExpandableChildAdapter(getActivity(), getMenuItems());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MenuItemClickListener());
		return rootView;
	}

	class MenuItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's visible child_tv text decides the action, not its position, so array order
			// does not matter; text that matches no branch does nothing.
			String menuName = ((TextView)view.findViewById(R.id.child_tv)).getText().toString();
			Bundle bundle = new Bundle();
			Resources res = getResources();
			// Every branch starts with type 8192; the ZG and HS branches overwrite it with 0 or 1,
			// which ReSaleActivity uses to pick its opening tab.
			bundle.putInt("type", 8192);
			// id_Mark depends on tradeType, and mark_type plus the tapped text as name_Mark go
			// with it; the ZQCX branch below sends no id_Mark.
			if(menuName.equals(res.getString(R.string.ConvertibleBondMenu_RGXX))){
				if(TradeSession.tradeType == 0){
					bundle.putInt("id_Mark", 12926);
				}else{
					bundle.putInt("id_Mark", 12940);
				}
				bundle.putInt("mark_type", 1);
				bundle.putString("name_Mark", menuName);
				startActivity(NewStockFragmentActivity.class, bundle);
			}else if(menuName.equals(res.getString(R.string.ConvertibleBondMenu_ZQCX))){
				bundle.putInt("mark_type", 4662);
				bundle.putString("name_Mark", menuName);
				startActivity(NewStockFragmentActivity.class, bundle);
			}else if(menuName.equals(res.getString(R.string.ConvertibleBondMenu_YXJ))){
				if(TradeSession.tradeType == 0){
					bundle.putInt("id_Mark", 18406);
				}else{
					bundle.putInt("id_Mark", 18408);
				}
				bundle.putInt("mark_type", 2);
				bundle.putString("name_Mark", menuName);
				startActivity(NewStockFragmentActivity.class, bundle);
			}else if(menuName.equals(res.getString(R.string.ConvertibleBondMenu_PHCX))){
				if(TradeSession.tradeType == 0){
					bundle.putInt("id_Mark", 11148);
				}else{
					bundle.putInt("id_Mark", 12510);
				}
				bundle.putInt("mark_type", 1);
				bundle.putString("name_Mark", menuName);
				startActivity(NewStockFragmentActivity.class, bundle);
			}else if(menuName.equals(res.getString(R.string.ConvertibleBondMenu_PSQYCX))){
				if(TradeSession.tradeType == 0){
					bundle.putInt("id_Mark", 12556);
				}else{
					bundle.putInt("id_Mark", 12558);
				}
				bundle.putInt("mark_type", 1);
				bundle.putString("name_Mark", menuName);
				startActivity(NewStockFragmentActivity.class, bundle);
			}else if(menuName.equals(res.getString(R.string.ConvertibleBondMenu_ZG))){
				bundle.putInt("type", 0);
				startActivity(ReSaleActivity.class, bundle);
			}else if(menuName.equals(res.getString(R.string.ConvertibleBondMenu_HS))){
				bundle.putInt("type", 1);
				startActivity(ReSaleActivity.class, bundle);
			}
		}
	}
}
