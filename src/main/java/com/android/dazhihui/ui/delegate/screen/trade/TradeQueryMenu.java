/*
 * Shows a list of trade query entries and, when one is tapped, opens the matching query screen
 * with the extras that screen needs. initCategory stores the "type" argument in menuType.
 * resolveMenuItems uses menuType to pick a label array, and onCreateView hands that array to the
 * list adapter. The click listener ignores the row position and compares the tapped row's visible
 * text with string resources. It then picks the target activity from that text, menuType, the list
 * show mode and feature flags, and fills a Bundle with either id_Mark, mark_type and name_Mark or
 * a single "category" key.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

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
import com.android.dazhihui.ui.delegate.model.screen.TradeTabFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.nationaldebt.NationalDebtTabFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockFragmentActivity2;
import com.android.dazhihui.ui.delegate.screen.technology.TechnologyTabFragmentActivity;
import com.android.dazhihui.util.AppFeatureConfig;

/**
 * 交易查询菜单
 */
public class TradeQueryMenu extends DelegateBaseFragment {

	/**
	 * Cached labels. Null until resolveMenuItems first runs, and still null afterwards if menuType
	 * is outside 0 to 3.
	 */
	private String[] menuItems;

	/**
	 * Filled from the "type" argument in initCategory. The click handler also uses it to pick
	 * between the ordinary, national debt and technology tab screens.
	 */
	private int menuType;// 菜单类型：0 普通，1 国债，2、3 科技

	public ListView menuList;

	public ExpandableChildAdapter menuAdapter;

	private View rootView;

	/**
	 * Loads the array only on the first call and returns the cached copy after that, so changing
	 * menuType later does not change the list. For a menuType outside 0 to 3 it returns null,
	 * which goes straight into the adapter.
	 */
	private String[] resolveMenuItems() {
		if (menuItems == null) {
            if (menuType == 0) {
                menuItems = getResources().getStringArray(R.array.TradeQueryMenu);
            } else if (menuType == 1) {
                menuItems = getResources().getStringArray(R.array.TradeQueryMenu_NationalDebt);
            } else if (menuType == 2 || menuType == 3) {
                menuItems = getResources().getStringArray(R.array.tradeTechnology_queryMenu);
            }
		}
		return menuItems;
	}

	@Override
	public void initCategory() {
		Bundle bundle = getArguments();
		// Without arguments, menuType keeps its field default of 0, so the ordinary menu is shown.
		if (bundle != null) {
			menuType = bundle.getInt("type", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it to the container.
		rootView = inflater.inflate(R.layout.trade_query_menu_layout, container, false);
		menuList = (ListView) rootView.findViewById(R.id.lv);
		menuAdapter = new ExpandableChildAdapter(getActivity(),
				resolveMenuItems());
		menuList.setAdapter(menuAdapter);
		// The inner listener reads this fragment's menuType and resources each time a row is
		// clicked.
		menuList.setOnItemClickListener(new MenuItemClickListener());
		return rootView;
	}

	class MenuItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {
            // Each branch below picks one of these ids by index. For example, the DRCJ branch uses
            // PARAMETER[12] (22066) for technology menus and PARAMETER[0] (11140) otherwise.
            int[] PARAMETER = new int[] { 11140, 11134, 11142, 11148, 11136, 12024, 33026, 11164, 11152, 11150,
                    12410, 98315, 22066, 22064, 4, 3 };
            String id_Mark = "id_Mark";
            String mark_type = "mark_type";
            String name_Mark = "name_Mark";
            // Matching is done on the displayed text of child_tv, so a row opens a screen only if
            // its label equals one of the string resources exactly. A row that matches none of
            // them does nothing.
            String nameMark = ((TextView) view.findViewById(R.id.child_tv)).getText()
					.toString();
			Bundle b = new Bundle();
			Resources res = getResources();
            // DRCX and LSCX pass only name_Mark. If menuType is 2 but technology query is not
            // supported, neither branch opens anything.
            if (nameMark.equals(res.getString(R.string.TradeQueryMenu_DRCX))) {
				b.putString(name_Mark, nameMark);
                if (menuType == 0) {
                    startActivity(TradeTabFragmentActivity.class, b);
                } else if (menuType == 1) {
                    startActivity(NationalDebtTabFragmentActivity.class, b);
                } else if ((menuType == 2 && AppFeatureConfig.isSupportTechnologyQuery()) || menuType == 3) {
                    // special_flag carries menuType so the technology screen can tell type 2 from
                    // type 3.
                    b.putInt("special_flag", menuType);
                    startActivity(TechnologyTabFragmentActivity.class, b);
                }
            } else if (nameMark.equals(res.getString(R.string.TradeQueryMenu_LSCX))) {
				b.putString(name_Mark, nameMark);
                if (menuType == 0) {
                    startActivity(TradeTabFragmentActivity.class, b);
                } else if (menuType == 1) {
                    startActivity(NationalDebtTabFragmentActivity.class, b);
                } else if ((menuType == 2 && AppFeatureConfig.isSupportTechnologyQuery()) || menuType == 3) {
                    b.putInt("special_flag", menuType);
                    startActivity(TechnologyTabFragmentActivity.class, b);
                }
            } else if (nameMark.equals(res.getString(R.string.TradeQueryMenu_DRCJ))) {
                // In show mode 0 the query screen gets id_Mark, mark_type 1 and name_Mark. In any
                // other mode it gets only "category", holding the non-technology id even when the
                // menu is a technology one. Trace: menuType 3 in mode 0 gives id_Mark 22066 and
                // special_flag 3.
                if (AppFeatureConfig.getListShowMode() == 0) {
                    if ((menuType == 2 && AppFeatureConfig.isSupportTechnologyQuery()) || menuType == 3) {
                        b.putInt(id_Mark, PARAMETER[12]);
                        b.putInt("special_flag", menuType);
                    } else {
                        b.putInt(id_Mark, PARAMETER[0]);
                    }
                    b.putInt(mark_type, 1);
                    b.putString(name_Mark, nameMark);
                    startActivity(TradeQueryActivity.class, b);
                } else {
                    b.putInt("category", PARAMETER[0]);
                    startActivity(TradeQueryActivity.class, b);
                }
            } else if (nameMark.equals(res.getString(R.string.TradeQueryMenu_DRWT))) {
                if (AppFeatureConfig.getListShowMode() == 0) {
                    if ((menuType == 2 && AppFeatureConfig.isSupportTechnologyQuery()) || menuType == 3) {
                        b.putInt(id_Mark, PARAMETER[13]);
                        b.putInt("special_flag", menuType);
                    } else {
                        b.putInt(id_Mark, PARAMETER[1]);
                    }
                    b.putInt(mark_type, 1);
                    b.putString(name_Mark, nameMark);
                    startActivity(TradeQueryActivity.class, b);
                } else {
                    b.putInt("category", PARAMETER[1]);
                    startActivity(TradeQueryActivity.class, b);
                }
            } else if (nameMark.equals(res.getString(R.string.TradeQueryMenu_LSCJ))) {
                if (AppFeatureConfig.getListShowMode() == 0) {
                    if ((menuType == 2 && AppFeatureConfig.isSupportTechnologyQuery()) || menuType == 3) {
                        b.putInt(id_Mark, PARAMETER[14]);
                        b.putInt("special_flag", menuType);
                    } else {
                        b.putInt(id_Mark, PARAMETER[2]);
                    }
                    b.putInt(mark_type, 1);
                    b.putString(name_Mark, nameMark);
                    startActivity(TradeQueryActivity.class, b);
                } else {
                    b.putInt("category", PARAMETER[2]);
                    startActivity(TradeQueryActivity.class, b);
                }
            } else if (nameMark.equals(res.getString(R.string.TradeQueryMenu_LSWT))) {
                if (AppFeatureConfig.getListShowMode() == 0) {
                    if ((menuType == 2 && AppFeatureConfig.isSupportTechnologyQuery()) || menuType == 3) {
                        b.putInt(id_Mark, PARAMETER[15]);
                        b.putInt("special_flag", menuType);
                    } else {
                        b.putInt(id_Mark, PARAMETER[4]);
                    }
                    b.putInt(mark_type, 1);
                    b.putString(name_Mark, nameMark);
                    startActivity(TradeQueryActivity.class, b);
                } else {
                    b.putInt("category", PARAMETER[4]);
                    startActivity(TradeQueryActivity.class, b);
                }
            } else if (nameMark.equals(res.getString(R.string.TradeQueryMenu_PH))) {
                // When SUPPORT_NEW_NEWSTOCK is true, the new stock screen opens instead, with
                // filter true and mark_type 4353. The literal key "mark_type" is the same string
                // as the mark_type variable, so this replaces the usual value of 1.
                if (getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                    b.putString(name_Mark, getString(R.string.TradeQueryMenu_PH));
                    b.putBoolean("filter", true);
                    b.putInt("mark_type", 4353);
                    startActivity(NewStockFragmentActivity2.class, b);
                } else if (AppFeatureConfig.getListShowMode() == 0) {
                    b.putInt(id_Mark, PARAMETER[3]);
                    b.putInt(mark_type, 1);
                    b.putString(name_Mark, nameMark);
                    startActivity(TradeQueryActivity.class, b);
                } else {
                    b.putInt("category", PARAMETER[3]);
                    startActivity(TradeQueryActivity.class, b);
                }
            } else if (nameMark.equals(res.getString(R.string.TradeQueryMenu_ZQ))) {
                if (getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                    b.putString(name_Mark, getString(R.string.TradeQueryMenu_ZQ));
                    b.putBoolean("filter", true);
                    b.putInt("mark_type", 4354);
                    startActivity(NewStockFragmentActivity2.class, b);
                } else if (AppFeatureConfig.getListShowMode() == 0) {
                    b.putInt(id_Mark, PARAMETER[5]);
                    b.putInt(mark_type, 1);
                    // When the app flag is 8661, the title comes from NewStockMenu_ZQCX instead of
                    // the tapped label.
                    if (AppFeatureConfig.getAppFlag() == 8661) {
                        b.putString(name_Mark, res.getString(R.string.NewStockMenu_ZQCX));
                    } else {
                        b.putString(name_Mark, nameMark);
                    }
                    startActivity(TradeQueryActivity.class, b);
                } else {
                    b.putInt("category", PARAMETER[5]);
                    startActivity(TradeQueryActivity.class, b);
                }
            } else if (nameMark.equals(res.getString(R.string.TradeQueryMenu_ZJLS))) {
                b.putInt(id_Mark, PARAMETER[9]);
                b.putInt(mark_type, 1);
                b.putString(name_Mark, nameMark);
                startActivity(TradeQueryActivity.class, b);
            } else if (nameMark.equals(res.getString(R.string.TradeQueryMenu_JGD))) {
                b.putInt(id_Mark, PARAMETER[8]);
                b.putInt(mark_type, 1);
                b.putString(name_Mark, nameMark);
                startActivity(TradeQueryActivity.class, b);
            } else if (nameMark.equals(res.getString(R.string.TradeQueryMenu_WDQHGCX))) {
                b.putInt(id_Mark, PARAMETER[10]);
                b.putInt(mark_type, 1);
                b.putString(name_Mark, nameMark);
                startActivity(TradeQueryActivity.class, b);
            } else if (nameMark.equals(res.getString(R.string.TradeQueryMenu_DZD))) {
                b.putInt(id_Mark, PARAMETER[7]);
                b.putInt(mark_type, 1);
                b.putString(name_Mark, nameMark);
                startActivity(TradeQueryActivity.class, b);
            } else if (nameMark.equals(res.getString(R.string.TradeQueryMenu_GDZL))) {
                // Opens the shareholder info screen with no extras.
                startActivity(ShareholderInfo.class);
            }
		}

	}
}
