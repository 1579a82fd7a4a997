/*
 * Shows a fixed three-entry menu titled 更多. A tap opens FundFragmentActivity with a Bundle holding
 * the row's id, page type and name, which are taken by list position from three parallel arrays. A
 * header child click whose tag is 0 closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * The fund home's 更多: the fund pages that have no shortcut there (conversion, dividend method,
 * fund-account query), each opened in FundFragmentActivity with its page type.
 */
public class FundMoreMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {

    /**
     * NAMES, TYPES and IDS are parallel arrays: the list position indexes all three, so they must
     * keep the same length and order. For example, position 2 sends id_Mark 11926, mark_type 34
     * and name 基金账户查询.
     */
    private static final String[] NAMES = {"基金转换", "基金分红", "基金账户查询"};
    private static final int[] TYPES = {32, 33, 34};
    private static final int[] IDS = {0, 0, 11926};

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_fundmenu);
        ((DzhHeader) findViewById(R.id.mainmenu_upbar)).create(this, this);
        ListView listView = (ListView) findViewById(R.id.FundMenu_ListView);
        listView.setAdapter(new MenuAdapter(this, NAMES));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("id_Mark", IDS[position]);
                bundle.putInt("mark_type", TYPES[position]);
                bundle.putString("name_Mark", NAMES[position]);
                startActivity(FundFragmentActivity.class, bundle);
            }
        });
    }

    @Override
    public boolean OnChildClick(View v) {
        // The instanceof check stops a header view without an Integer tag from failing on
        // unboxing. Only tag 0 finishes the activity, and false is returned in every case.
        if (v.getTag() instanceof Integer && (Integer) v.getTag() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "更多";
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}
