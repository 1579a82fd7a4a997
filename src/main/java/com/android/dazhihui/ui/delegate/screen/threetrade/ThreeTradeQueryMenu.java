/*
 * Fragment showing a fixed list of query entries and launching a tabbed screen for the entry that
 * is tapped. The entries come from a string array chosen by the type argument read in
 * initCategory; menuType must be set before getMenuNames first runs, because its result is cached.
 * Each tap reads the row text and compares it with string resources to pick a mark_type.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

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
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

public class ThreeTradeQueryMenu extends DelegateBaseFragment {
    public ExpandableChildAdapter adapter;
    public ListView listView;
    private View rootView;
    /**
     * Defaults to 0 when the argument is absent; only 0 maps to an array, so any other type leaves
     * menuNames null.
     */
    private int menuType;
    private String[] menuNames;

    private String[] getMenuNames() {
        // Loaded once; later calls return the cached array.
        if (menuNames == null) {
            if (menuType == 0) {
                menuNames = getResources().getStringArray(R.array.ThreeTradePurchaseQuery);
            }
        }
        return menuNames;
    }

    @Override
    public void initCategory() {
        Bundle budle = getArguments();
        if (budle != null) {
            menuType = budle.getInt("type", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trade_query_menu_layout, container, false);
        listView = (ListView) rootView.findViewById(R.id.lv);
        adapter = new ExpandableChildAdapter(getActivity(), getMenuNames());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MenuItemClickListener());
        return rootView;
    }

    class MenuItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Routing depends on the child_tv text equalling a resource string; unmatched names do
            // nothing.
            String name = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();

            Bundle bundle = new Bundle();
            Resources res = getResources();
            if (name.equals(res.getString(R.string.ThreeTradeMenu_XJJG))) {
                bundle = new Bundle();
                bundle.putString("name_Mark", name);
                // XJJG sends mark_type 4101 and ZQCX sends 4102 to the same tab screen, each
                // together with its label.
                bundle.putInt("mark_type", 4101);
                startActivity(ThreeTradeTabFragmentActivity.class, bundle);
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_ZQCX))) {
                // 证券查询
                bundle = new Bundle();
                bundle.putString("name_Mark", name);
                bundle.putInt("mark_type", 4102);
                startActivity(ThreeTradeTabFragmentActivity.class, bundle);
            }
        }
    }
}
