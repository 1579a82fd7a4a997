/*
 * Lists overflow menu entries handed in through the "moremenu" argument, with the layout's top bar
 * hidden. Tapping an entry takes the text after the first '.', compares it with two resource
 * strings, and opens BondBusinessFragmentActivity with different extras for each.
 * BondBusinessTabActivity supplies the entries when it builds its overflow tab.
 */
package com.android.dazhihui.ui.delegate.screen.bondbusiness;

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

import java.util.ArrayList;

public class BondBusinessMoreFragment extends DelegateBaseFragment {
    private ListView menuList;
    private String[] menuItems;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_fundmenu, container, false);

        this.menuList = (ListView) view.findViewById(R.id.FundMenu_ListView);
        view.findViewById(R.id.mainmenu_upbar).setVisibility(View.GONE);
        this.loadMenu();
        return view;
    }

    public void loadMenu() {
        Bundle bundle = this.getArguments();
        ArrayList<String> moreMenu = new ArrayList<>();

        // With no arguments the empty list stays in place; with arguments the list is replaced by
        // the "moremenu" entry.
        if (bundle != null) {
            moreMenu = bundle.getStringArrayList("moremenu");
        }

        // The adapter and listener are set only when there is at least one entry, so an empty list
        // leaves the view blank and untappable.
        if (moreMenu.size() > 0) {
            this.menuItems = new String[moreMenu.size()];

            for (int i = 0; i < moreMenu.size(); ++i) {
                this.menuItems[i] = moreMenu.get(i);
            }

            this.menuList.setAdapter(new MenuAdapter(this.getActivity(),
                    this.menuItems));
            this.menuList.setOnItemClickListener(new BondBusinessMoreFragment
                    .MenuItemListener());
        }

    }

    class MenuItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> AdapterView, View view, int position, long Long) {
            String menuItem = ((TextView) view.findViewById(R.id.child_tv))
                    .getText().toString();
            // indexOf returns -1 when there is no '.', so substring(0) keeps the whole text.
            // Example: "3.Name" yields "Name".
            String menuNum = menuItem.substring(menuItem.indexOf(".") + 1);

            BondBusinessMoreFragment.this.openMenuItem(menuNum);
        }
    }

    public void openMenuItem(String menuNum) {
        Bundle bundle = new Bundle();
        Resources resources = this.getResources();


        // Both branches share name_Mark. An entry matching neither string starts nothing.
        bundle.putString("name_Mark", menuNum);
        if (menuNum.equals(resources.getString(R.string.BondBusinessMenu_ZYNHG))) {
            bundle.putInt("type", 3);
            bundle.putInt("mark_type", 2);
            this.startActivity(BondBusinessFragmentActivity.class, bundle);
        } else if (menuNum.equals(resources.getString(R.string.BondBusinessMenu_ZYKCX))) {
            // Unlike the branch above, this one sends a query category instead of a type, and
            // mark_type 1.
            bundle.putInt("mark_type", 1);
            bundle.putInt("category", 12458);
            this.startActivity(BondBusinessFragmentActivity.class, bundle);
        }

    }
}
