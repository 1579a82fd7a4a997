/*
 * Sends two queries at once, the asset query 12132 and the credit-limit query 12326, and keeps
 * each successful reply in its own field. Every successful reply rebuilds the whole table from
 * whatever is stored so far, so the table shows one part first and fills out when the other
 * arrives, in either order. Asset rows take their titles and field ids from the 12133 column set
 * and format each value. The debt rows read the used financing and used lending fields.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.config.TradeFieldConfig;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 资产负债查询: the margin account's assets (12132, the columns of 12133) and its debts, the used
 * financing and lending of its credit limits (12326).
 */
public class MarginCaptialDebtQuiry extends DelegateBaseActivity implements DzhHeader.TitleListener,
        DzhHeader.ChildClickListener {

    private TradeRequest capitalRequest;
    private TradeRequest debtRequest;
    /**
     * Null until the matching reply succeeds; a failed reply leaves the earlier value and the
     * table as they were.
     */
    private QueryResult capital;
    private QueryResult debt;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.margin_detail_query);
        ((DzhHeader) findViewById(R.id.mainmenu_upbar)).create(this, this);
        capitalRequest = send(TradeSession.createRequest("12132").put("1028", "0").put("1234", "1"));
        debtRequest = send(TradeSession.createRequest("12326").put("1028", 0));
    }

    private TradeRequest send(QueryResult query) {
        TradeRequest request = new TradeRequest(new RequestItem[]{new RequestItem(query.build())});
        registRequestListener(request);
        sendRequest(request, true);
        return request;
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (!RequestItem.isValid(item, this)) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        if (!result.isSuccess()) {
            promptTrade(result.getMessage());
            return;
        }
        // The result is stored before the table is rebuilt, so after removeAllViews the rows from
        // the earlier reply are drawn again next to the new ones.
        if (request == capitalRequest) {
            capital = result;
        } else if (request == debtRequest) {
            debt = result;
        }
        TableLayout table = (TableLayout) findViewById(R.id.auto_table);
        table.removeAllViews();
        if (capital != null && capital.getRowCount() > 0) {
            // fields[0] holds the titles and fields[1] the field ids, matched by index.
            // formatValue receives the id so each value is shown in that field's format.
            String[][] fields = TradeFieldConfig.getFields("12133");
            for (int i = 0; i < fields[0].length; i++) {
                CreditLimitQuiry.addRow(table, fields[0][i], TradeSession.formatValue(fields[1][i], capital.getString(0, fields[1][i])));
            }
        }
        if (debt != null && debt.getRowCount() > 0) {
            // 1542 and 1543 are the same used-limit fields that CreditLimitQuiry lists; here they
            // are shown as debts.
            CreditLimitQuiry.addRow(table, "融资负债", debt.getString(0, "1542"));
            CreditLimitQuiry.addRow(table, "融券负债", debt.getString(0, "1543"));
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = getString(R.string.MarginMenuMain_ZCFZCX);
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        if (view.getTag() instanceof Integer && (Integer) view.getTag() == 0) {
            finish();
            return true;
        }
        return false;
    }
}
