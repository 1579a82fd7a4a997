/*
 * Lists a single contract-query entry. Tapping it opens ElectronContractQuiry with function 12436
 * and the entry's label as title. The header's back item finishes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.electroncontract;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * The electronic contracts of the account: 电子合同状态查询 lists the contracts and whether each
 * is signed ({@link ElectronContractQuiry} on 12436).
 */
public class ElectronContractMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener,
        DzhHeader.TitleListener {

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_fundmenu);
        ((DzhHeader) findViewById(R.id.mainmenu_upbar)).create(this, this);
        // There is one entry only. The listener puts 12436 whatever the position and passes
        // names[position] as the title, so each new entry here would open the same function.
        final String[] names = {getString(R.string.ElectronContractMenu_DZHTZTCX)};
        ListView listView = (ListView) findViewById(R.id.FundMenu_ListView);
        listView.setAdapter(new MenuAdapter(this, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fresh bundle per tap, so no extras from an earlier tap carry over.
                Bundle bundle = new Bundle();
                bundle.putInt("id_Mark", 12436);
                bundle.putString("name_Mark", names[position]);
                startActivity(ElectronContractQuiry.class, bundle);
            }
        });
    }

    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 is the back item; false is returned even after finishing, and a non-Integer tag is
        // ignored.
        if (v.getTag() instanceof Integer && (Integer) v.getTag() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // Style 40 with the menu's string title; the listener set here receives the header's child
        // clicks.
        config.style = 40;
        config.title = getString(R.string.TradeMenu_ElectronContract);
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}
