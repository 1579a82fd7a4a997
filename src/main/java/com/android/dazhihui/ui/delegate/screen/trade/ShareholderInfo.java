/*
 * Lists the logged-in customer's shareholder accounts, one line each, from the session's
 * shareholderAccounts table. init builds the lines once, when the screen opens: the market name
 * from column 0, the account from column 1, and a default mark when column 2 is "1". The header's
 * back button closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.util.ArrayList;

/** The shareholder accounts of the logged-in customer: market and account, the default marked. */
public class ShareholderInfo extends DelegateBaseActivity implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.trade_fundmenu);
        ((DzhHeader) findViewById(R.id.mainmenu_upbar)).create(this, this);
        ArrayList<String> rows = new ArrayList<String>();
        String[][] accounts = TradeSession.shareholderAccounts;
        // A null table leaves the list empty.
        if (accounts != null) {
            for (String[] row : accounts) {
                // Null rows and rows with fewer than two cells are skipped, so columns 0 and 1
                // always exist below.
                if (row == null || row.length < 2) {
                    continue;
                }
                // Example: {"1", "A123", "1"} becomes getMarketName("1"), two spaces, A123 and the
                // default mark. A two-cell row {"1", "A123"} gets no mark.
                String mark = row.length > 2 && "1".equals(row[2]) ? "（默认）" : "";
                rows.add(TradeSession.getMarketName(row[0]) + "  " + row[1] + mark);
            }
        }
        ((ListView) findViewById(R.id.FundMenu_ListView)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = getString(R.string.TradeQueryMenu_GDZL);
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        // The instanceof check keeps a header child without an Integer tag from failing the cast.
        // Tag 0 closes the screen and reports the click handled.
        if (view.getTag() instanceof Integer && (Integer) view.getTag() == 0) {
            finish();
            return true;
        }
        return false;
    }
}
