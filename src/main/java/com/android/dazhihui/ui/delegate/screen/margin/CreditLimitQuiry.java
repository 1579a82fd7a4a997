/*
 * Shows the margin account's credit limits in a two-column table. init sends one 12326 query right
 * away; for each field listed in LIMITS, in order, the reply's first row is read and written
 * through addRow. MarginCaptialDebtQuiry also uses addRow for its own rows. A failed reply, or one
 * with no rows, shows the server's message and leaves the table as it was.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 信用额度查询: the credit limits of the margin account (12326, as the credit-change screen reads
 * them): the financing and lending quotas, what is used of each and what is left.
 */
public class CreditLimitQuiry extends DelegateBaseActivity implements DzhHeader.TitleListener,
        DzhHeader.ChildClickListener {

    /**
     * Each pair is a row title and the reply field it reads from; the order here is the order of
     * the rows on screen.
     */
    static final String[][] LIMITS = {{"融资额度", "1475"}, {"已用融资额度", "1542"}, {"可用融资额度", "1713"},
            {"融券额度", "1485"}, {"已用融券额度", "1543"}, {"可用融券额度", "1714"}};

    private TradeRequest limitRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.margin_detail_query);
        ((DzhHeader) findViewById(R.id.mainmenu_upbar)).create(this, this);
        limitRequest = new TradeRequest(new RequestItem[]{new RequestItem(
                TradeSession.createRequest("12326").put("1028", 0).build())});
        registRequestListener(limitRequest);
        sendRequest(limitRequest, true);
    }

    /** Adds a title and value row to the screen's table. */
    static void addRow(TableLayout table, String title, String value) {
        Context context = table.getContext();
        TableRow row = new TableRow(context);
        TextView name = new TextView(context);
        name.setText(title);
        // The right padding keeps the value column apart from the titles.
        name.setPadding(0, 8, 40, 8);
        TextView text = new TextView(context);
        // A null or empty value is shown as "--", so a field missing from the reply still gets its
        // row.
        text.setText(value == null || value.length() == 0 ? "--" : value);
        row.addView(name);
        row.addView(text);
        table.addView(row);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (request != limitRequest || !RequestItem.isValid(item, this)) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        if (!result.isSuccess() || result.getRowCount() == 0) {
            promptTrade(result.getMessage());
            return;
        }
        TableLayout table = (TableLayout) findViewById(R.id.auto_table);
        // Rows are cleared first, so a repeated reply replaces the table instead of appending six
        // more rows.
        table.removeAllViews();
        for (String[] limit : LIMITS) {
            addRow(table, limit[0], result.getString(0, limit[1]));
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = getString(R.string.MarginCommonQueryMenu_XYSXCX);
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        // The tag is checked to be an Integer before unboxing. Tag 0 is the back cell, and only it
        // is reported as handled.
        if (view.getTag() instanceof Integer && (Integer) view.getTag() == 0) {
            finish();
            return true;
        }
        return false;
    }
}
