/*
 * Queries an agreement's state when the screen opens and shows either the opened notice or the
 * disclosure text, with a button to sign. queryRequest and signRequest are both kept so
 * handleResponse can route each reply. A successful sign sends the query again, which refreshes
 * the text and hides the button once the reply reports the agreement open. Subclasses change the
 * query function, the kind and the title through function(), kind() and title(). A failed reply to
 * either request shows its message and changes nothing on screen.
 */
package com.android.dazhihui.ui.delegate.screen.cdr;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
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
import com.android.dazhihui.util.Functions;

/**
 * The permission page of a business the account may not use yet ("name_Mark"; "type" 4101 block
 * trade, whose agreement kind is 20): the permission's agreement (12376, 1026 the kind) shows
 * whether it is open (1863) or its risk disclosure (1208); 同意并签署 signs it (12380 with the
 * agreement 1864), which opens the permission.
 */
public class CDRFragmentActivity extends DelegateBaseActivity implements View.OnClickListener,
        DzhHeader.TitleListener, DzhHeader.ChildClickListener {

    private TextView content;
    private TradeRequest queryRequest;
    private TradeRequest signRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.cashbao_electron_sign);
        ((DzhHeader) findViewById(R.id.addTitle)).create(this, this);
        content = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.btn_sign).setOnClickListener(this);
        // The query goes out from init, so the text view and button are found first. function()
        // and kind() can be overridden, so a subclass's values are used here.
        queryRequest = send(TradeSession.createRequest(function()).put("1026", kind()));
    }

    /** The agreement kind (12376's 1026) of the permission. */
    protected String kind() {
        // type 4101 maps to kind "20". Any other type is sent as its own number, and a missing
        // type gives "0".
        return getIntent().getIntExtra("type", 0) == 4101 ? "20" : String.valueOf(getIntent().getIntExtra("type", 0));
    }

    /** The agreement query's function id. */
    protected String function() {
        return "12376";
    }

    protected String title() {
        String title = getIntent().getStringExtra("name_Mark");
        return title == null ? "" : title;
    }

    /**
     * Wraps the built request as a single-item trade request, registers this screen for its reply
     * and sends it. The returned request is what handleResponse compares against.
     */
    private TradeRequest send(QueryResult request) {
        TradeRequest r = new TradeRequest(new RequestItem[]{new RequestItem(request.build())});
        registRequestListener(r);
        sendRequest(r, true);
        return r;
    }

    @Override
    public void onClick(View v) {
        // The sign request's 1864 carries the kind() value rather than an extra, and 1026 is 1.
        signRequest = send(TradeSession.createRequest("12380").put("1026", 1).put("1864", kind()));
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
        } else if (request == queryRequest) {
            // Only the exact string "1" in 1863 counts as open. A missing field shows the 1208
            // text, or empty text, and keeps the button visible.
            boolean open = "1".equals(result.getString(0, "1863"));
            content.setText(open ? "该业务权限已开通。" : Functions.nonNull(result.getString(0, "1208")));
            findViewById(R.id.btn_sign).setVisibility(open ? View.GONE : View.VISIBLE);
        } else if (request == signRequest) {
            promptTrade(Functions.nonNull(result.getString(0, "1208")));
            // Re-querying replaces queryRequest, so the reply to the fresh query updates the text
            // and button.
            queryRequest = send(TradeSession.createRequest(function()).put("1026", kind()));
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = title();
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        // The instanceof check lets a child without an Integer tag fall through to false instead
        // of being cast.
        if (view.getTag() instanceof Integer && (Integer) view.getTag() == 0) {
            finish();
            return true;
        }
        return false;
    }
}
