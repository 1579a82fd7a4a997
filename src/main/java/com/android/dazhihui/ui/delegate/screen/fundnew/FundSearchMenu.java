/*
 * Shows a numbered list of fund query entries and opens the screen that matches the tapped entry.
 * setupView loads the entry names from resources, prefixes each with its position and hands them
 * to a MenuAdapter. The item listener strips that prefix and passes the bare name to
 * handleMenuItem, which compares it with resource strings to pick a target activity and its
 * Bundle. The header is configured through createTitleObj, and a tap on its child tagged 0 closes
 * the screen.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

public class FundSearchMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private DzhHeader mHeader;
    /**
     * Cached by getMenuItems, then rewritten in place with numbered text by setupView.
     */
    private String[] menuItems;

    class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            String itemStr = ((TextView) v.findViewById(R.id.child_tv)).getText().toString();
            // strip the "n." prefix added in setupView
            FundSearchMenu.this.handleMenuItem(itemStr.substring(itemStr.indexOf(".") + 1));
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setupView();
    }

    private String[] getMenuItems() {
        if (this.menuItems == null) {
            this.menuItems = getResources().getStringArray(R.array.FundNewSearchMenu);
        }
        return this.menuItems;
    }

    public void setupView() {
        setContentView(R.layout.trade_fundmenu);
        this.mHeader = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.mHeader.create(this, this);
        ListView listView = (ListView) findViewById(R.id.FundMenu_ListView);
        this.menuItems = getMenuItems();
        // number each entry as "n.name"
        for (int i = 0; i < this.menuItems.length; i++) {
            this.menuItems[i] = String.format("%s.%s", i + 1, this.menuItems[i]);
        }
        listView.setAdapter(new MenuAdapter(this, this.menuItems));
        listView.setOnItemClickListener(new MenuItemClickListener());
    }

    public void handleMenuItem(String itemName) {
        Resources res = getResources();
        Bundle bundle;
        if (itemName.equals(res.getString(R.string.FundNewSearchMenu_DRCX))) {
            bundle = new Bundle();
            // This title string is one of the two that FundTabFragmentActivity.initContent
            // compares against to choose its tabs.
            bundle.putString("name_Mark", res.getString(R.string.TradeQueryMenu_DRCX));
            startActivity(FundTabFragmentActivity.class, bundle);
        } else if (itemName.equals(res.getString(R.string.FundNewSearchMenu_LSCX))) {
            bundle = new Bundle();
            bundle.putString("name_Mark", res.getString(R.string.TradeQueryMenu_LSCX));
            startActivity(FundTabFragmentActivity.class, bundle);
        } else if (itemName.equals(res.getString(R.string.FundNewSearchMenu_JJZJCX))) {
            bundle = new Bundle();
            // This entry opens FundFragmentActivity instead, with fixed id and type values and a
            // fixed display name. A name matching no branch opens nothing.
            bundle.putInt("id_Mark", 11926);
            bundle.putInt("mark_type", 34);
            bundle.putString("name_Mark", "基金账户查询");
            startActivity(FundFragmentActivity.class, bundle);
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        // A header child tagged 0 closes this screen; false is returned for every tag.
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.title = "查询";
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.mHeader = header;
    }

    @Override
    protected void changeLookFace(LookFace style) {
        super.changeLookFace(style);
        // mHeader is set in setupView and again whenever the header reports itself through
        // getTitle.
        this.mHeader.changeLookFace(style);
    }
}
