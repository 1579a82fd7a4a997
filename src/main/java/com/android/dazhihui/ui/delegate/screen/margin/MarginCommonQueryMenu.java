/*
 * Fragment that shows a list of margin-account query entries and opens the matching query screen
 * when one is tapped. onCreateView inflates the layout, builds an ExpandableChildAdapter over the
 * entry names (read once from a string array and cached), and attaches MenuItemClickListener. The
 * listener routes by the tapped row's displayed text: it compares that text against string
 * resources, fills a Bundle and starts an activity. Many entries also depend on
 * AppFeatureConfig.getListShowMode(): mode 0 sends a numeric code under "id_Mark" with "mark_type"
 * 1, while any other mode sends the same code under "category" alone.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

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
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockFragmentActivity2;
import com.android.dazhihui.util.AppFeatureConfig;

public class MarginCommonQueryMenu extends DelegateBaseFragment {
    /**
     * Holds the inflated layout so onCreateView can return it after wiring the list.
     */
    private View rootView;
    /**
     * Set in onCreateView and null until that runs, as is listView.
     */
    public ExpandableChildAdapter adapter;
    public String[] menuNames;
    public ListView listView;

    /**
     * Reads the array resource only on the first call and returns the cached array afterwards; the
     * fragment must be attached at that point, because Fragment.getResources throws when it has no
     * host.
     */
    private String[] getMenuNames() {
        if (menuNames == null) {
            menuNames = getResources().getStringArray(R.array.MarginCommonQueryMenu);
        }
        return menuNames;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.trade_query_menu_layout, container, false);
        this.listView = (ListView) rootView.findViewById(R.id.lv);
        // The adapter is built with the hosting activity as its context and the cached menu names
        // as its rows.
        this.adapter = new ExpandableChildAdapter(getActivity(), getMenuNames());
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new MenuItemClickListener());
        return this.rootView;
    }

    /**
     * Non-static inner class so it can call the fragment's getString, getResources and
     * startActivity.
     */
    class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Routing uses the row's visible text rather than position, so reordering the array
            // keeps each entry's target, but an array label that differs from the string resource
            // it is compared with leaves that row doing nothing. Each row view must contain
            // R.id.child_tv.
            String name = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
            Bundle bundle = new Bundle();
            // Put before any branching, so every target launched with this bundle receives the
            // tapped name; targets started with a class alone get no extras.
            bundle.putString("name_Mark", name);
            // The first matching branch wins, and text that matches no branch starts nothing.
            if (name.equals(getString(R.string.MarginCommonQueryMenu_DRCX))) {
                bundle.putString("name_Mark", name);
                startActivity(MarginTabFragmentActivity.class, bundle);
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_LSCX))) {
                bundle.putString("name_Mark", name);
                startActivity(MarginTabFragmentActivity.class, bundle);
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_DRCJ))) {
                // Example: tapping the DRCJ entry in mode 0 sends id_Mark 12142 with mark_type 1;
                // in any other mode it sends only category 12142.
                if (AppFeatureConfig.getListShowMode() == 0) {
                    bundle.putInt("id_Mark", 12142);
                    bundle.putInt("mark_type", 1);
                    startActivity(MarginQueryActivity.class, bundle);
                } else {
                    bundle.putInt("category", 12142);
                    startActivity(MarginQueryActivity.class, bundle);
                }
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_DRWT))) {
                if (AppFeatureConfig.getListShowMode() == 0) {
                    bundle.putInt("id_Mark", 12138);
                    bundle.putInt("mark_type", 1);
                    startActivity(MarginQueryActivity.class, bundle);
                } else {
                    bundle.putInt("category", 12138);
                    startActivity(MarginQueryActivity.class, bundle);
                }
            } else if (name.equals(getString(R.string.MarginMenuMain_ZCFZCX))) {
                // Started with the class alone, so the bundle built above is not passed on.
                startActivity(MarginCaptialDebtQuiry.class);
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_LSCJ))) {
                if (AppFeatureConfig.getListShowMode() == 0) {
                    bundle.putInt("id_Mark", 12146);
                    bundle.putInt("mark_type", 1);
                    startActivity(MarginQueryActivity.class, bundle);
                } else {
                    bundle.putInt("category", 12146);
                    startActivity(MarginQueryActivity.class, bundle);
                }
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_LSWT))) {
                if (AppFeatureConfig.getListShowMode() == 0) {
                    bundle.putInt("id_Mark", 12144);
                    bundle.putInt("mark_type", 1);
                    startActivity(MarginQueryActivity.class, bundle);
                } else {
                    bundle.putInt("category", 12144);
                    startActivity(MarginQueryActivity.class, bundle);
                }
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_XGPH))) {
                // The resource flag is checked before the list mode: when it is true, the
                // new-stock screen opens with filter true and mark_type 4353 whatever the list
                // mode is, and the codes under id_Mark and category are not sent.
                if (getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                    bundle.putString("name_Mark", getString(R.string.MarginCommonQueryMenu_XGPH));
                    bundle.putBoolean("filter", true);
                    bundle.putInt("mark_type", 4353);
                    startActivity(NewStockFragmentActivity2.class, bundle);
                } else if (AppFeatureConfig.getListShowMode() == 0) {
                    bundle.putInt("id_Mark", 12510);
                    bundle.putInt("mark_type", 1);
                    startActivity(MarginQueryActivity.class, bundle);
                } else {
                    bundle.putInt("category", 12510);
                    startActivity(MarginQueryActivity.class, bundle);
                }
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_XGZQ))) {
                // Same ordering as the XGPH entry above, but the new-stock screen receives
                // mark_type 4354; only with the flag false do codes 12522 go out under id_Mark or
                // category.
                if (getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                    bundle.putString("name_Mark", getString(R.string.MarginCommonQueryMenu_XGZQ));
                    bundle.putBoolean("filter", true);
                    bundle.putInt("mark_type", 4354);
                    startActivity(NewStockFragmentActivity2.class, bundle);
                } else if (AppFeatureConfig.getListShowMode() == 0) {
                    bundle.putInt("id_Mark", 12522);
                    bundle.putInt("mark_type", 1);
                    bundle.putString("name_Mark", name);
                    startActivity(MarginQueryActivity.class, bundle);
                } else {
                    bundle.putInt("category", 12522);
                    startActivity(MarginQueryActivity.class, bundle);
                }
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_ZJLS))) {
                // Unlike the entries above, this one ignores the list mode and always sends
                // id_Mark with mark_type 1; the same holds for each branch from here through
                // XYGFCX and for HTCX.
                bundle.putInt("id_Mark", 12148);
                bundle.putInt("mark_type", 1);
                startActivity(MarginQueryActivity.class, bundle);
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_JGD))) {
                if (AppFeatureConfig.getListShowMode() == 0) {
                    bundle.putInt("id_Mark", 12412);
                    bundle.putInt("mark_type", 1);
                    bundle.putString("name_Mark", name);
                    startActivity(MarginQueryActivity.class, bundle);
                } else {
                    bundle.putInt("category", 12412);
                    startActivity(MarginQueryActivity.class, bundle);
                }
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_HYCX))) {
                // Opens a further menu screen rather than a query, without extras.
                startActivity(MarginDebtQueryMenu.class);
            } else if (name.equals(getString(R.string.MarginDebtQueryMenu_WLJRZFZ))) {
                // The debt entries below compare against MarginDebtQueryMenu string resources, so
                // they only fire if this menu's array contains labels equal to those strings.
                bundle.putInt("id_Mark", 12126);
                bundle.putInt("mark_type", 1);
                startActivity(MarginQueryActivity.class, bundle);
            } else if (name.equals(getString(R.string.MarginDebtQueryMenu_WLJRQFZ))) {
                bundle.putInt("id_Mark", 12028);
                bundle.putInt("mark_type", 1);
                startActivity(MarginQueryActivity.class, bundle);
            } else if (name.equals(getString(R.string.MarginDebtQueryMenu_YLJRZFZ))) {
                bundle.putInt("id_Mark", 12322);
                bundle.putInt("mark_type", 1);
                startActivity(MarginQueryActivity.class, bundle);
            } else if (name.equals(getString(R.string.MarginDebtQueryMenu_YLJRQFZ))) {
                bundle.putInt("id_Mark", 12324);
                bundle.putInt("mark_type", 1);
                startActivity(MarginQueryActivity.class, bundle);
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_DBPZQCX))) {
                bundle.putInt("id_Mark", 12152);
                bundle.putInt("mark_type", 1);
                startActivity(MarginQueryActivity.class, bundle);
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_RQQYCX))) {
                bundle.putInt("id_Mark", 12154);
                bundle.putInt("mark_type", 1);
                startActivity(MarginQueryActivity.class, bundle);
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_KRQBD))) {
                bundle.putInt("id_Mark", 12254);
                bundle.putInt("mark_type", 1);
                startActivity(MarginQueryActivity.class, bundle);
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_KRZBD))) {
                bundle.putInt("id_Mark", 12252);
                bundle.putInt("mark_type", 1);
                startActivity(MarginQueryActivity.class, bundle);
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_FZBDLS))) {
                bundle.putInt("id_Mark", 12320);
                bundle.putInt("mark_type", 1);
                startActivity(MarginQueryActivity.class, bundle);
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_PTGFCX))) {
                bundle.putInt("id_Mark", 12972);
                bundle.putInt("mark_type", 1);
                startActivity(MarginQueryActivity.class, bundle);
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_XYGFCX))) {
                bundle.putInt("id_Mark", 12974);
                bundle.putInt("mark_type", 1);
                startActivity(MarginQueryActivity.class, bundle);
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_XYSXCX))) {
                // The credit-limit screen is started without the bundle, so it receives no name or
                // code.
                startActivity(CreditLimitQuiry.class);
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_BDZQCX))) {
                // Only the name is passed here; the target screen gets no id_Mark, category or
                // mark_type.
                bundle.putString("name_Mark", name);
                startActivity(MarginBdzqQuery.class, bundle);
            } else if (name.equals(getString(R.string.MarginMenuMain_ZCFZCX))) {
                startActivity(MarginCaptialDebtQuiry.class);
            } else if (name.equals(getString(R.string.MarginCommonQueryMenu_HTCX))) {
                // Last branch of the chain; a tap whose text reaches past it leaves the bundle
                // unused and changes no screen.
                bundle.putInt("id_Mark", 12242);
                bundle.putInt("mark_type", 1);
                startActivity(MarginQueryActivity.class, bundle);
            }
        }
    }
}
