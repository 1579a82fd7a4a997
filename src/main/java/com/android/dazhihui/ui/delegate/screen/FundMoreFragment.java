/*
 * Shows a list of extra fund menu entries supplied through the fragment arguments, and opens the
 * screen that matches the tapped entry. onCreateView inflates the layout and binds the ListView,
 * then calls loadMenuItems, which reads the "moremenu" labels and the "type" value and attaches an
 * adapter and click listener. A tap strips the label's numbered prefix and passes the rest to
 * openMenuItem. openMenuItem compares the label with string resources and starts
 * FundFragmentActivity, TradeQueryActivity or TianfuFundMenu with a Bundle of keys.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundMenu;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;
import com.android.dazhihui.util.AppFeatureConfig;

import java.util.ArrayList;

public class FundMoreFragment extends DelegateBaseFragment {
    /**
     * Labels copied from the "moremenu" argument, in list order, and handed to MenuAdapter as the
     * rows to display.
     */
    private String[] menuItems;
    private ListView listView;

    /**
     * Read from the "type" argument, and left at 0 when there are no arguments. In openMenuItem, 2
     * unlocks the three LOFFundMenu query entries and 1 unlocks the three ETFFundMenu entries
     * tested first; other values skip all six.
     */
    private int fundType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_fundmenu, container, false);
        listView = (ListView) view.findViewById(R.id.FundMenu_ListView);
        // The shared trade_fundmenu layout carries its own upbar, which is hidden because this
        // fragment only needs the list.
        view.findViewById(R.id.mainmenu_upbar).setVisibility(View.GONE);
        // Must run after listView is assigned, because loadMenuItems sets the adapter and listener
        // on it.
        loadMenuItems();
        return view;
    }

    public void loadMenuItems() {
        Bundle bundle = getArguments();
        ArrayList<String> morethanmenu = new ArrayList<String>();
        if (bundle != null) {
            morethanmenu = bundle.getStringArrayList("moremenu");
            fundType = bundle.getInt("type");
        }
        // With no arguments, or an empty list, the ListView gets no adapter and no click listener,
        // so it shows nothing and taps do nothing.
        if (morethanmenu.size() > 0) {
            // The ArrayList is copied element by element into the String array form that
            // MenuAdapter is constructed with.
            menuItems = new String[morethanmenu.size()];
            for (int m = 0; m < morethanmenu.size(); m++) {
                menuItems[m] = morethanmenu.get(m);
            }
            listView.setAdapter(new MenuAdapter(getActivity(), menuItems));
            listView.setOnItemClickListener(new MenuItemClickListener());
        }
    }

    /**
     * ListView条目监听事件
     */
    class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The label is read from the row's child_tv view rather than from menuItems, so
            // matching uses exactly the text shown on screen.
            String itemName = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
            // Drops everything up to and including the first dot, so "3.Name" becomes "Name". A
            // label with no dot gives indexOf -1, and -1 + 1 = 0 keeps the whole text.
            itemName = itemName.substring(itemName.indexOf(".") + 1);
            openMenuItem(itemName);
        }
    }

    /**
     * 打开菜单项对应的Activity
     */
    public void openMenuItem(String name) {
        // A new Bundle is built on each tap, so no keys carry over from an earlier selection.
        Bundle mBundle = new Bundle();
        Resources mRes = getResources();
        // Branches are tested in order and the first match wins. A name that matches no resource
        // string starts nothing. The fundType checks mean the same label is ignored here unless
        // the matching fund type was passed in.
        if (2 == fundType && name.equals(mRes.getString(R.string.LOFFundMenu_WTCX))) {
            mBundle.putString("name_Mark", name);
            mBundle.putInt("mark_type", 1);
            mBundle.putInt("id_Mark", 12912);// 委托查询
            startActivity(FundFragmentActivity.class, mBundle);
        } else if (2 == fundType && name.equals(mRes.getString(R.string.LOFFundMenu_CJCX))) {
            mBundle.putString("name_Mark", name);
            mBundle.putInt("mark_type", 1);
            mBundle.putInt("id_Mark", 12914);// 成交查询
            startActivity(FundFragmentActivity.class, mBundle);
        } else if (2 == fundType && name.equals(mRes.getString(R.string.LOFFundMenu_LSCJCX))) {
            mBundle.putString("name_Mark", name);
            mBundle.putInt("mark_type", 1);
            mBundle.putInt("id_Mark", 12920);// 历史成交查询
            startActivity(FundFragmentActivity.class, mBundle);
        } else if (1 == fundType && name.equals(mRes.getString(R.string.ETFFundMenu_DRWT))) {
            mBundle.putString("name_Mark", name);
            mBundle.putInt("mark_type", 1);
            mBundle.putInt("id_Mark", 2);// 当日委托
            startActivity(FundFragmentActivity.class, mBundle);
        } else if (1 == fundType && name.equals(mRes.getString(R.string.ETFFundMenu_CashRG))) {
            // Cash subscription uses mark_type 51, unlike the mark_type 1 query entries around it.
            mBundle.putInt("id_Mark", 9);//现金认购
            mBundle.putString("name_Mark", name);
            mBundle.putInt("mark_type", 51);
            startActivity(FundFragmentActivity.class, mBundle);
        } else if (1 == fundType && name.equals(mRes.getString(R.string.ETFFundMenu_CashRgCd))) {
            mBundle.putInt("id_Mark", 12800);//现金认购撤单
            // name_Mark comes from the resource string, not the tapped text; the two are equal
            // here because the branch only runs when name matches that resource.
            mBundle.putString("name_Mark", getString(R.string.ETFFundMenu_CashRgCd));
            mBundle.putInt("mark_type", 1);
            startActivity(FundFragmentActivity.class, mBundle);
        } else if (name.equals(mRes.getString(R.string.HZ_DRWTCX))) {
            mBundle.putInt("id_Mark", 12344);
            mBundle.putInt("mark_type", 1);
            mBundle.putString("name_Mark", name);
            startActivity(TradeQueryActivity.class, mBundle);
        } else if (name.equals(mRes.getString(R.string.HZ_LSWTCX))) {
            mBundle.putInt("id_Mark", 12346);
            mBundle.putInt("mark_type", 1);
            mBundle.putString("name_Mark", name);
            startActivity(TradeQueryActivity.class, mBundle);
        } else if (name.equals(mRes.getString(R.string.HZ_HBJJSG))) {
            // TianfuFundMenu receives only a "name" key, not the id_Mark, mark_type and name_Mark
            // keys used by the other screens.
            mBundle.putString("name", mRes.getString(R.string.HZ_HBJJSG));
            startActivity(TianfuFundMenu.class, mBundle);
        } else if (name.equals(mRes.getString(R.string.HZ_HBJJSH))) {
            mBundle.putString("name", mRes.getString(R.string.HZ_HBJJSH));
            startActivity(TianfuFundMenu.class, mBundle);
            //委托查询
        } else if (name.equals(mRes.getString(R.string.HZ_WTCX))) {
            // In list show mode 0 the query opens TradeQueryActivity with the code in "id_Mark".
            // In any other mode it opens TradeQueryActivity with the same code in "category".
            if (AppFeatureConfig.getListShowMode() == 0) {
                mBundle.putInt("id_Mark", 11134);
                mBundle.putInt("mark_type", 1);
                mBundle.putString("name_Mark", name);
                startActivity(TradeQueryActivity.class, mBundle);
            } else {
                mBundle.putInt("category", 11134);
                startActivity(TradeQueryActivity.class, mBundle);
            }
            //基金撤单
        } else if (name.equals(mRes.getString(R.string.HZ_JJCD))) {
            // Follows the same list-show-mode split as the query branch above, with code 11132.
            if (AppFeatureConfig.getListShowMode() == 0) {
                mBundle.putInt("id_Mark", 11132);
                mBundle.putInt("mark_type", 1);
                mBundle.putString("name_Mark", name);
                startActivity(TradeQueryActivity.class, mBundle);
            } else {
                mBundle.putInt("category", 11132);
                startActivity(TradeQueryActivity.class, mBundle);
            }
        } else if (name.equals(mRes.getString(R.string.ETFFundMenu_SingleMarketBuy))) {
            // Each ETF trade entry pairs its own id_Mark with its own mark_type: 0/37, 1/38, 7/39,
            // 8/40, 2/41, 3/48, 4/49 and 5/50.
            mBundle.putInt("id_Mark", 0);
            mBundle.putString("name_Mark", name);
            mBundle.putInt("mark_type", 37);
            startActivity(FundFragmentActivity.class, mBundle);
        } else if (name.equals(mRes.getString(R.string.ETFFundMenu_SingleMarketSell))) {
            mBundle.putInt("id_Mark", 1);
            mBundle.putString("name_Mark", name);
            mBundle.putInt("mark_type", 38);
            startActivity(FundFragmentActivity.class, mBundle);
        } else if (name.equals(mRes.getString(R.string.ETFFundMenu_CurrencyBuy))) {
            mBundle.putInt("id_Mark", 7);
            mBundle.putString("name_Mark", name);
            mBundle.putInt("mark_type", 39);
            startActivity(FundFragmentActivity.class, mBundle);
        } else if (name.equals(mRes.getString(R.string.ETFFundMenu_CurrencySell))) {
            mBundle.putInt("id_Mark", 8);
            mBundle.putString("name_Mark", name);
            mBundle.putInt("mark_type", 40);
            startActivity(FundFragmentActivity.class, mBundle);
        } else if (name.equals(mRes.getString(R.string.ETFFundMenu_CrossMarketBuy))) {
            mBundle.putInt("id_Mark", 2);
            mBundle.putString("name_Mark", name);
            mBundle.putInt("mark_type", 41);
            startActivity(FundFragmentActivity.class, mBundle);
        } else if (name.equals(mRes.getString(R.string.ETFFundMenu_CrossMarketSell))) {
            mBundle.putInt("id_Mark", 3);
            mBundle.putString("name_Mark", name);
            mBundle.putInt("mark_type", 48);
            startActivity(FundFragmentActivity.class, mBundle);
        } else if (name.equals(mRes.getString(R.string.ETFFundMenu_CrossBorderBuy))) {
            mBundle.putInt("id_Mark", 4);
            mBundle.putString("name_Mark", name);
            mBundle.putInt("mark_type", 49);
            startActivity(FundFragmentActivity.class, mBundle);
        } else if (name.equals(mRes.getString(R.string.ETFFundMenu_CrossBorderSell))) {
            mBundle.putInt("id_Mark", 5);
            mBundle.putString("name_Mark", name);
            mBundle.putInt("mark_type", 50);
            startActivity(FundFragmentActivity.class, mBundle);
        } else if (name.equals(mRes.getString(R.string.HZ_CNCF))
                || name.equals(mRes.getString(R.string.LOFFundMenu_JJFC))) {
            // Two different labels, HZ_CNCF and LOFFundMenu_JJFC, lead to the same screen with
            // mark_type 35 and no id_Mark.
            mBundle.putString("name_Mark", name);
            mBundle.putInt("mark_type", 35);
            startActivity(FundFragmentActivity.class, mBundle);
        } else if (name.equals(mRes.getString(R.string.HZ_CNHB))
                || name.equals(mRes.getString(R.string.LOFFundMenu_JJHB))) {
            // HZ_CNHB and LOFFundMenu_JJHB likewise share mark_type 36 without an id_Mark.
            mBundle.putString("name_Mark", name);
            mBundle.putInt("mark_type", 36);
            startActivity(FundFragmentActivity.class, mBundle);
        }
    }
}
