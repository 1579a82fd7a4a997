/*
 * Builds a one-column list from a string-array resource whose rows are split at "|" into a code
 * and a label. The codes go into a parallel array so that a tap can look up its row's code by
 * position and start the lending screen with that code and a "type" of 1. The header's back
 * button, tag 0, closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.nationaldebt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * The reverse-repo varieties (code, name and term, R.array.national_debt_varieties as
 * code|label); tapping one opens the lending form on its code.
 */
public class NationalDebtTradingVariety extends DelegateBaseActivity implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {

    /**
     * Codes of the rows in list order; index i matches row i of the adapter, which the click
     * handler relies on.
     */
    private String[] codes;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.trade_fundmenu);
        ((DzhHeader) findViewById(R.id.mainmenu_upbar)).create(this, this);
        String[] rows = getResources().getStringArray(R.array.national_debt_varieties);
        codes = new String[rows.length];
        String[] labels = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // split takes a regular expression, so the bar is escaped. A row "X|Y" gives code "X"
            // and label "X  Y"; a row "X" with no bar gives one part, code "X" and label "X  ".
            String[] parts = rows[i].split("\\|");
            codes[i] = parts[0];
            labels[i] = parts[0] + "  " + (parts.length > 1 ? parts[1] : "");
        }
        ListView list = (ListView) findViewById(R.id.FundMenu_ListView);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle extras = new Bundle();
                extras.putString("scode", codes[position]);
                extras.putInt("type", 1);
                // position indexes codes directly because the adapter shows the labels in the same
                // order.
                startActivity(TransactionLending.class, extras);
            }
        });
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = getString(R.string.national_debt_varieties);
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        // The tag's type is checked first, so a view with no tag or a non-integer tag returns
        // false instead of closing the screen.
        if (view.getTag() instanceof Integer && (Integer) view.getTag() == 0) {
            finish();
            return true;
        }
        return false;
    }
}
