/*
 * Activity that lists special margin menu entries from a string-array resource and opens the
 * screen for whichever entry is tapped. init loads the layout, then binds the header and list,
 * then fills the list; setupList dereferences both views, so this order is required. A tap is
 * matched by the row's displayed text against string resources. Trade entries open
 * MarginCommonScreen2 with a mode/type pair, and the two query entries open MarginQueryActivity
 * with a query id. The header's back button, tag 0, closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.ExpandableChildAdapter;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

public class MarginSpecialMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private DzhHeader header;
    private ListView listView;
    private String[] menuItems;

    @Override
    protected void init(Bundle bundle) {
        // setContentView must run before bindViews, because findViewById returns views only from
        // the loaded layout.
        super.init(bundle);
        setContentView(R.layout.trade_margin_special_menu);
        bindViews();
        setupList();
    }

    private void bindViews() {
        this.header = (DzhHeader) findViewById(R.id.header);
        this.listView = (ListView) findViewById(R.id.listview);
    }

    private void setupList() {
        this.header.create(this, this);
        // The resource array is loaded only when menuItems is still null, so an array that is
        // already set is kept.
        if (this.menuItems == null) {
            this.menuItems = getResources().getStringArray(R.array.MarginSprcialMenu);
        }
        this.listView.setAdapter(new ExpandableChildAdapter(this, this.menuItems));
        this.listView.setOnItemClickListener(new MarginSpecialMenu.MenuItemClickListener());
    }

    @Override // com.android.dazhihui.ui.widget.DzhHeader.ChildClickListener
    public boolean OnChildClick(View view) {
        // Only the tag-0 header button is handled, by finishing; every path returns false.
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
            return false;
        }
        return false;
    }

    @Override // com.android.dazhihui.ui.widget.DzhHeader.TitleListener
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.title = "专项融资融券";
        titleConfig.listener = this;
    }

    @Override // com.android.dazhihui.ui.widget.DzhHeader.TitleListener
    public void getTitle(DzhHeader dzhHeader) {
        // Replaces the header reference with the instance the header passes back.
        this.header = dzhHeader;
    }

    @Override // com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Re-applies the current theme to the header after the base class has applied it to the
        // rest of the screen.
        this.header.refreshLookFace();
    }

    /**
     * Dispatch depends on the text of child_tv, not on position, so reordering the resource array
     * does not change what an entry opens.
     */
    class MenuItemClickListener implements AdapterView.OnItemClickListener {
        MenuItemClickListener() {
        }

        @Override // android.widget.AdapterView.OnItemClickListener
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            String item_name = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
            // Every entry, trade or query, carries special_flag = true to the next screen.
            bundle.putBoolean("special_flag", true);
            // For example, tapping the RZMR entry sends mode 0 and type 0. The other trade entries
            // map RQMC to (1,0), MQHQ to (3,1), XQHQ to (3,0), XJHK to (2,0) and MQHK to (2,1).
            if (item_name.equals(MarginSpecialMenu.this.getResources().getString(R.string.MarginSprcialMenu_RZMR))) {
                bundle.putInt("mode", 0);
                bundle.putInt("type", 0);
                MarginSpecialMenu.this.startActivity(MarginCommonScreen2.class, bundle);
                return;
            } else if (item_name.equals(MarginSpecialMenu.this.getResources().getString(R.string.MarginSprcialMenu_RQMC))) {
                bundle.putInt("mode", 1);
                bundle.putInt("type", 0);
                MarginSpecialMenu.this.startActivity(MarginCommonScreen2.class, bundle);
                return;
            } else if (item_name.equals(MarginSpecialMenu.this.getResources().getString(R.string.MarginSprcialMenu_MQHQ))) {
                bundle.putInt("mode", 3);
                bundle.putInt("type", 1);
                MarginSpecialMenu.this.startActivity(MarginCommonScreen2.class, bundle);
                return;
            } else if (item_name.equals(MarginSpecialMenu.this.getResources().getString(R.string.MarginSprcialMenu_XQHQ))) {
                bundle.putInt("mode", 3);
                bundle.putInt("type", 0);
                MarginSpecialMenu.this.startActivity(MarginCommonScreen2.class, bundle);
                return;
            } else if (item_name.equals(MarginSpecialMenu.this.getResources().getString(R.string.MarginSprcialMenu_XJHK))) {
                bundle.putInt("mode", 2);
                bundle.putInt("type", 0);
                MarginSpecialMenu.this.startActivity(MarginCommonScreen2.class, bundle);
                return;
            } else if (item_name.equals(MarginSpecialMenu.this.getResources().getString(R.string.MarginSprcialMenu_MQHK))) {
                bundle.putInt("mode", 2);
                bundle.putInt("type", 1);
                MarginSpecialMenu.this.startActivity(MarginCommonScreen2.class, bundle);
                return;
            } else if (item_name.equals(MarginSpecialMenu.this.getResources().getString(R.string.MarginSprcialMenu_GFCX))) {
                // Query entries pass their own display text as name_Mark, plus the query id and
                // mark_type 1, to MarginQueryActivity.
                bundle.putString("name_Mark", item_name);
                bundle.putInt("id_Mark", 22016);
                bundle.putInt("mark_type", 1);
                MarginSpecialMenu.this.startActivity(MarginQueryActivity.class, bundle);
                return;
            } else if (item_name.equals(MarginSpecialMenu.this.getResources().getString(R.string.MarginSprcialMenu_ZJCX))) {
                bundle.putString("name_Mark", item_name);
                bundle.putInt("id_Mark", 22018);
                bundle.putInt("mark_type", 1);
                MarginSpecialMenu.this.startActivity(MarginQueryActivity.class, bundle);
                return;
            } else {
                return;
            }
        }
    }
}
