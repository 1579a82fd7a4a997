/*
 * Shows the bank-transfer menu entries from a string array and opens a screen for the one tapped.
 * Each tapped entry's text loses its numbering prefix and is matched against string resources;
 * three entries open activities directly, and the two history entries open BankQueryActivity with
 * a request id, a mark type and a title in a Bundle, using the same ids 12098 and 12096 that
 * BankQueryFragment branches on.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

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
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

public class BankMoreMenu extends DelegateBaseFragment {

    private String[] menuItems;
    private ListView menuList;

    /**
     * Loads the array once and caches it in menuItems; later calls return the same array.
     */
    private String[] loadMenuItems() {
        Resources r = getResources();
        if (menuItems == null) {
            menuItems = r.getStringArray(R.array.TradeYZZZ);
        }
        return menuItems;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.trade_fundmenu, container, false);
        menuList = (ListView) root.findViewById(R.id.FundMenu_ListView);
        View v = root.findViewById(R.id.mainmenu_upbar);
        // The layout's own header bar is hidden.
        v.setVisibility(View.GONE);
        setupList();
        return root;
    }

    public void setupList() {
        menuItems = loadMenuItems();
        String tempStr;
        for (int i = 0; i < menuItems.length; i++) {
            tempStr = menuItems[i];
            menuItems[i] = tempStr;
        }
        menuList.setAdapter(new MenuAdapter(getActivity(), menuItems));
        menuList.setOnItemClickListener(new ItemClickListener());
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            TextView txtview = (TextView) view.findViewById(R.id.child_tv);
            String name = txtview.getText().toString();
            // Keeps the text after the first '.', so "2.Name" becomes "Name"; with no dot, indexOf
            // returns -1 and the whole text is kept.
            int dotIndex = name.indexOf(".");
            name = name.substring(dotIndex + 1);
            openMenuItem(name);
        }
    }

    public void openMenuItem(String name) {
        // Names matching no entry do nothing; the Bundle is filled and passed only for the two
        // query entries.
        Bundle b = new Bundle();
        Resources r = getResources();
        if (name.equals(r.getString(R.string.HZ_ZJZHMX))) {
            startActivity(CapitalAccountDetail.class);
        } else if (name.equals(r.getString(R.string.HZ_ZJGJ))) {
            startActivity(BankCapitalMerge.class);
        } else if (name.equals(r.getString(R.string.HZ_ZJDB))) {
            startActivity(BankCapitalTransfer.class);
        } else if (name.equals(r.getString(R.string.HZ_DRDBLS))) {
            b.putInt("id_Mark",12098);
            b.putInt("mark_type", 1);
            b.putString("name_Mark",r.getString(R.string.HZ_DRDBLS));
            startActivity(BankQueryActivity.class, b);
        } else if (name.equals(r.getString(R.string.HZ_LSDBLS))) {
            b.putInt("id_Mark",12096);
            b.putInt("mark_type", 1);
            b.putString("name_Mark",r.getString(R.string.HZ_LSDBLS));
            startActivity(BankQueryActivity.class, b);
        }
    }
}
