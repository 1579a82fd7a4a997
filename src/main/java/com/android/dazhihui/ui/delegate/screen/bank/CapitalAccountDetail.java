/*
 * Shows capital-account detail records as a stack of cards, loading them page by page with trade
 * request 12092. init sets the layout, finds the header and CardStackView, attaches a
 * BankAccountCardAdapter with column sets from TradeFieldConfig entry 12093, and sends the first
 * request with a progress dialog. Each reply is appended at the current offset, and the next page
 * is requested without a dialog until the total count or a short page is reached. A header child
 * tagged 0 closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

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
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.cardstack.CardStackView;

public class CapitalAccountDetail extends DelegateBaseActivity implements
        DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private DzhHeader header;

    CardStackView stackView;

    BankAccountCardAdapter adapter;

    private TradeRequest detailRequest;

    public int pageSize = 20; // 每页请求条数

    /**
     * Offset of the next record to request; advanced by the number of rows received.
     */
    private int queryStart = 0;

    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        setContentView(R.layout.capital_account_detail);
        initHeader();
        // initAdapter uses stackView, which initHeader looks up, so this order must be kept.
        initAdapter();
        requestDetails(true);
    }

    private void initAdapter() {
        // Entry 12093 must hold at least two column sets; the first two are passed to the adapter.
        String[][] details = TradeFieldConfig.getFields("12093");
        String[] columns1 = details[0];
        String[] columns2 = details[1];
        adapter = new BankAccountCardAdapter(this);
        adapter.setColumns(columns1, columns2);
        stackView.setAdapter(adapter);
    }


    private void initHeader() {
        header = (DzhHeader) findViewById(R.id.header);
        header.create(this, this);
        stackView = (CardStackView) findViewById(R.id.stackview_main);
    }

    public void requestDetails(boolean showRequestDialog) {
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        QueryResult result = TradeSession
                .createRequest("12092")
                .put("1206", queryStart)
                .put("1277", pageSize);

        result.put("1972", "");
        // If the built request has no value for 1277, pageSize becomes 10000, which changes the
        // full-page test in handleResponse.
        if (TextUtils.isEmpty(result.getString("1277"))) {
            pageSize = 10000;
        }
        RequestItem[] requestItems = new RequestItem[]{new RequestItem(
                result.build())};
        detailRequest = new TradeRequest(requestItems);
        registRequestListener(detailRequest);
        sendRequest(detailRequest, showRequestDialog);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        RequestItem responseItem = ((TradeResponse) response).getRequestItem();
        if (responseItem == null) {
            Toast toast = Toast.makeText(this,
                    "　　连接失败，请重试!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        if (RequestItem.isValid(responseItem, this)) {
            if (request == detailRequest) {
                QueryResult result = QueryResult
                        .parse(responseItem.getData());
                // When maxCount is -1, paging continues only while full pages arrive. Example:
                // pageSize 20 and a total of 45 give requests at offsets 0, 20 and 40; after the
                // 5-row page queryStart is 45 and paging stops. A page with no rows stops it at
                // once.
                int maxCount = result.getHeaderInt("1289");
                int addCount = result.getRowCount();

                if (addCount == 0) {
                    return;
                }
                adapter.appendData(result, queryStart);

                queryStart += addCount;

                if (maxCount == -1) {
                    if (addCount == pageSize) {
                        requestDetails(false);
                    }
                } else if (queryStart < maxCount) {
                    requestDetails(false);
                }
            }
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        // A child tagged 0 closes the screen; other tags do nothing, and false is returned in
        // every case.
        int ids = ((Integer) v.getTag()).intValue();
        if (ids == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        String title = getResources().getString(R.string.HZ_ZJZHMX);
        config.style = 40;
        config.title = title;
        config.listener = this;
    }


    @Override
    public void getTitle(DzhHeader headerer) {
        // Keeps the header passed back so changeLookFace refreshes that instance.
        header = headerer;
    }

    @Override
    protected void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        header.refreshLookFace();
    }
}
