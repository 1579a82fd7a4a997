/*
 * Shows a numbered list of financial-product actions and opens a screen for the one the user taps.
 * initView builds the list from a string array and attaches MenuItemClickListener. The listener
 * removes the number prefix and compares the remaining text with string resources to choose the
 * target activity and its Bundle of "id_Mark", "name_Mark", "mark_type" and "type" values. The
 * header is wired in initView, which init calls. OnChildClick and changeLookFace depend on that
 * header.
 */
package com.android.dazhihui.ui.delegate.screen.financial;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.otc.OtcInstitutionGuoSheng;
import com.android.dazhihui.ui.delegate.screen.otc.OtcInstitutionList;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 产品理财信息菜单列表
 */
public class FinancialMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {

	/** 头部工具条 */
	private DzhHeader header;

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// initView must run here, because header is assigned in it and changeLookFace dereferences
		// it later.
		initView();
	}

	public void initView() {
		setContentView(R.layout.trade_fundmenu);
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.setListeners(this, this);
		ListView list = (ListView) findViewById(R.id.FundMenu_ListView);
		String[] menuItem = getResources().getStringArray(R.array.tradeFinancialMenu);
		for (int i = 0; i < menuItem.length; i++) {
			// Each label gets a one-based prefix, so the third entry "X" becomes "3.X".
			// onItemClick has to strip this prefix again before matching.
			menuItem[i] = (i + 1) + "." + menuItem[i];
		}
		MenuAdapter adapter = new MenuAdapter(this, menuItem);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new MenuItemClickListener());
	}

	class MenuItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView textView = (TextView) view.findViewById(R.id.child_tv);
			String ItemName = textView.getText().toString();
			// indexOf finds the first dot, which is always the prefix's own dot. For "3.X" this
			// gives "X", and any dots later in the label are kept.
			ItemName = ItemName.substring(ItemName.indexOf(".") + 1);
			Bundle myBundle = new Bundle();
			// This is the default title passed on. Branches that write "name_Mark" again use the
			// resource string the text just matched, so the value stays the same.
			myBundle.putString("name_Mark", ItemName);
			// 理财认购
			if (ItemName.equals(getResources().getString(R.string.Financial_LCRG))) {
				// Both purchase branches share this id and differ only in the "type" value, 2 here
				// and 1 below.
				myBundle.putInt("id_Mark", 12604);
				myBundle.putString("name_Mark", getResources().getString(R.string.Financial_LCRG));
				myBundle.putInt("mark_type", 2);
				myBundle.putInt("type", 2);
				startActivity(FinancialFragmentActivity.class, myBundle);
			} else if (ItemName.equals(getResources().getString(R.string.Financial_LCSG))) {
				// 理财申购
				myBundle.putInt("id_Mark", 12604);
				myBundle.putString("name_Mark", getResources().getString(R.string.Financial_LCSG));
				myBundle.putInt("mark_type", 2);
				myBundle.putInt("type", 1);
				startActivity(FinancialFragmentActivity.class, myBundle);
			} else if (ItemName.equals(getResources().getString(R.string.Financial_LCCD))) {
				// 理财撤单
				myBundle.putInt("id_Mark", 12616);
				myBundle.putInt("mark_type", 1);
				startActivity(FinancialFragmentActivity.class, myBundle);
			} else if (ItemName.equals(getResources().getString(R.string.Financial_FECX))) {
				// 份额查询
				myBundle.putInt("id_Mark", 12610);
				myBundle.putInt("mark_type", 1);
				startActivity(FinancialFragmentActivity.class, myBundle);
			} else if (ItemName.equals(getResources().getString(R.string.Financial_DRCX))) {
				// 当日查询
				Bundle bundle = new Bundle();
				// A fresh Bundle is used here, so the tab screen receives only "name_Mark", taken
				// from the TradeQueryMenu string rather than the Financial one.
				bundle.putString("name_Mark", getResources().getString(R.string.TradeQueryMenu_DRCX));
				startActivity(FinancialTabFragmentActivity.class, bundle);
			} else if (ItemName.equals(getResources().getString(R.string.Financial_LSCX))) {
				// 历史查询
				Bundle bundle = new Bundle();
				bundle.putString("name_Mark", getResources().getString(R.string.TradeQueryMenu_LSCX));
				startActivity(FinancialTabFragmentActivity.class, bundle);
			} else if (ItemName.equals(getResources().getString(R.string.Financial_DRWT))) {
				// 当日委托
				myBundle.putInt("id_Mark", 12614);
				myBundle.putInt("mark_type", 1);
				startActivity(FinancialFragmentActivity.class, myBundle);
			} else if (ItemName.equals(getResources().getString(R.string.Financial_DRCJ))) {
				// 当日成交
				myBundle.putInt("id_Mark", 12624);
				myBundle.putInt("mark_type", 1);
				startActivity(FinancialFragmentActivity.class, myBundle);
			} else if (ItemName.equals(getResources().getString(R.string.Financial_LSWT))) {
				// 历史委托
				myBundle.putInt("id_Mark", 12618);
				myBundle.putInt("mark_type", 1);
				startActivity(FinancialFragmentActivity.class, myBundle);
			} else if (ItemName.equals(getResources().getString(R.string.Financial_LSCJ))) {
				// 历史成交
				myBundle.putInt("id_Mark", 12626);
				myBundle.putInt("mark_type", 1);
				startActivity(FinancialFragmentActivity.class, myBundle);
			} else if (ItemName.equals(getResources().getString(R.string.Financial_JGD))) {
				// 交割单
				myBundle.putInt("id_Mark", 12620);
				myBundle.putInt("mark_type", 1);
				startActivity(FinancialFragmentActivity.class, myBundle);
			}
			// 理财开户
			else if (ItemName.equals(getResources().getString(R.string.Financial_LCKH))) {
				// Only this branch stores "mark_type" as a boolean; every other branch stores an
				// int under that key.
				myBundle.putBoolean("mark_type", true);
				startActivity(OtcInstitutionGuoSheng.class, myBundle);
			} else if (ItemName.equals(getResources().getString(R.string.Financial_LCFXCP))) {
				// 理财风险测评
				startActivity(OtcInstitutionList.class);
			} else if (ItemName.equals(getResources().getString(R.string.Financial_FXCPCX))) {
				// 风险测评查询：不做处理
			}
		}
	}

	@Override
	public boolean OnChildClick(View view) {
		// The unboxing cast needs every clickable header child to carry an Integer tag, or it
		// throws. Tag 0 closes the screen, and false is returned in every case.
		if ((Integer) view.getTag() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
		title.style = 40;
		title.title = getString(R.string.TradeMenu_Financial);
		title.listener = this;
	}

	@Override
	public void getTitle(DzhHeader header) {
		// Replaces the header reference with the instance the header hands back, so later
		// refreshLookFace calls reach that object.
		this.header = header;
	}

	@Override
	protected void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		// The header is refreshed after the base class applies the new look, so the toolbar
		// matches the rest of the screen.
		header.refreshLookFace();
	}
}
