/*
 * Lists the fund products from query 11916, sent with an empty 1090 field, and opens a follow-up
 * screen for the tapped row. init reads the "flag" extra, builds the header and list, then sends
 * the request. handleResponse keeps the parsed result in products and fills the list with one
 * two-line text per row. The click listener reads products by the same position, so list entries
 * and result rows must stay in the same order.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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
import com.android.dazhihui.ui.delegate.screen.fundauto.FundAutoAddActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * The fund products on sale: the fund information query (11916) with no code lists them all. With
 * the extra "flag" (from 我的定投's 新增定投) a tap on a fund opens the auto-investment form for it,
 * with the product extras that form reads; otherwise it opens the subscription form for it.
 */
public class FundProductInfoActivity extends DelegateBaseActivity implements DzhHeader.TitleListener,
        DzhHeader.ChildClickListener {

    private DzhHeader header;
    private ListView listView;
    private TextView emptyView;
    private TradeRequest listRequest;
    /**
     * Holds the full row behind each list entry. It stays null until a successful response
     * arrives, and the list has no adapter until then, so no tap can read it early.
     */
    private QueryResult products;
    private boolean forAutoInvest;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.fund_product_info_activity);
        Bundle extras = getIntent().getExtras();
        // Missing extras or an absent flag both select the subscription path.
        forAutoInvest = extras != null && extras.getBoolean("flag");
        header = (DzhHeader) findViewById(R.id.dzh_header);
        header.create(this, this);
        listView = (ListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.norecord);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (forAutoInvest) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    bundle.putString("productName", products.getString(position, "1091"));
                    bundle.putString("productCode", products.getString(position, "1090"));
                    bundle.putString("productCompanyId", products.getString(position, "1115"));
                    bundle.putString("productStatus", products.getString(position, "1321"));
                    bundle.putString("productLevel", products.getString(position, "1395"));
                    bundle.putString("productChargeWays", products.getString(position, "1412"));
                    startActivity(FundAutoAddActivity.class, bundle);
                    // Finishing here means backing out of the auto-investment form does not return
                    // to this list. The subscription path leaves the list open.
                    finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenId", 1);
                    bundle.putString("codes", products.getString(position, "1090"));
                    startActivity(FundEntrustNew.class, bundle);
                }
            }
        });
        requestProducts();
    }

    private void requestProducts() {
        // Without a logged-in trade session nothing is sent, so neither the adapter nor the empty
        // view is ever set.
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        QueryResult data = TradeSession.createRequest("11916").put("1090", "");
        listRequest = new TradeRequest(new RequestItem[] {new RequestItem(data.build())});
        registRequestListener(listRequest);
        sendRequest(listRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        RequestItem item = ((TradeResponse) response).getRequestItem();
        // The base class sees every response first. This screen acts only on its own list request,
        // and only when the item passes RequestItem.isValid.
        if (request != listRequest || !RequestItem.isValid(item, this)) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        // A failed query shows the server message and leaves the earlier list and products as they
        // were.
        if (!result.isSuccess()) {
            promptTrade(result.getMessage());
            return;
        }
        products = result;
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < result.getRowCount(); i++) {
            // Each entry is name and code (1091, 1090, the same fields the tap copies as
            // productName and productCode) over field 1089 and 净值 with field 1094.
            rows.add(Functions.nonNull(result.getString(i, "1091")) + "  " + Functions.nonNull(result.getString(i, "1090"))
                    + "\n" + Functions.nonNull(result.getString(i, "1089")) + "  净值 " + Functions.nonNull(result.getString(i, "1094")));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The empty-state text shows only when a successful result has zero rows.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.title = "基金产品";
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader title) {
        header = title;
    }

    @Override
    public boolean OnChildClick(View v) {
        if ((Integer) v.getTag() == 0) {
            finish();
        }
        return false;
    }

    @Override
    protected void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        header.refreshLookFace();
    }
}
