/*
 * Shows three entries and opens the screen each stands for. Position 1 opens the fund product list
 * with flag true. Positions 0 and 2 open the plan screen, and position 2 also adds type 1. The
 * header's back item finishes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fundauto.FundAutoInvestmentActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundProductInfoActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * The fund home's 定投 entry: the running plans, a new plan (from the fund product list) and the
 * stopped plans (我的定投 with the extra "type" 1).
 */
public class FundAutoInvestmentMain extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {

    /**
     * The order matters: the click listener picks its target by position, so reordering these
     * labels changes which screen each entry opens.
     */
    private static final String[] NAMES = {"我的定投", "新增定投", "已终止定投"};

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
                // The return keeps the new-plan entry from also reaching the plan screen below.
                if (position == 1) {
                    bundle.putBoolean("flag", true);
                    startActivity(FundProductInfoActivity.class, bundle);
                    return;
                }
                // Position 0 sends an empty bundle, so the plan screen then gets no type extra.
                if (position == 2) {
                    bundle.putInt("type", 1);
                }
                startActivity(FundAutoInvestmentActivity.class, bundle);
            }
        });
    }

    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 finishes the screen; false is returned whatever the tag, and a non-Integer tag is
        // ignored.
        if (v.getTag() instanceof Integer && (Integer) v.getTag() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        // A fixed title, unlike screens that read theirs from an extra.
        config.title = "基金定投";
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}
