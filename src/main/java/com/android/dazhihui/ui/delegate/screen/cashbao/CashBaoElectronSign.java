/*
 * Shows the agreement text handed over in the intent extras and signs it when the button is
 * tapped. init joins the non-empty text extras into one block and wires the button. onClick builds
 * the 12380 request from the other extras and keeps it in signRequest. handleResponse acts only on
 * that request's reply: on failure it prompts the message, and on success it sets the result
 * before prompting. The header's back item finishes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.cashbao;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

/**
 * The electronic signing of an agreement that a query (12376) handed over: its prompt and text
 * (id_prompttext, id_document, id_limits, id_captial) and the sign request 12380 with the
 * agreement (1864), its call argument (1800), sign type (1819), account type (1021) and fund
 * (1090, 1115). A signed agreement closes the screen with result code 1.
 */
public class CashBaoElectronSign extends DelegateBaseActivity implements View.OnClickListener, DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    /**
     * The launching intent's extras, or an empty Bundle when there are none, so the getString
     * calls in init and onClick never run on a null Bundle.
     */
    private Bundle args;
    private DzhHeader header;
    private TradeRequest signRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.cashbao_electron_sign);
        args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        header = (DzhHeader) findViewById(R.id.addTitle);
        header.create(this, this);
        StringBuilder text = new StringBuilder();
        // The key order fixes the paragraph order, and an absent or empty extra is skipped, so no
        // blank paragraph appears. Example: with only id_prompttext "A" and id_limits "B", the
        // builder holds "A\n\nB\n\n", and trim leaves "A\n\nB".
        for (String key : new String[]{"id_prompttext", "id_document", "id_limits", "id_captial", "str6225"}) {
            String value = args.getString(key);
            if (!TextUtils.isEmpty(value)) {
                text.append(value).append("\n\n");
            }
        }
        ((TextView) findViewById(R.id.tv_content)).setText(text.toString().trim());
        findViewById(R.id.btn_sign).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each field is read from the extras at tap time, and each passes through
        // Functions.nonNull before it is put; 1026 is always sent as 1.
        QueryResult request = TradeSession.createRequest("12380")
                .put("1026", 1)
                .put("1864", Functions.nonNull(args.getString("id_protocol")))
                .put("1800", Functions.nonNull(args.getString("id_callARG")))
                .put("1819", Functions.nonNull(args.getString("id_signtype")))
                .put("1021", Functions.nonNull(args.getString("id_accounttype")))
                .put("1090", Functions.nonNull(args.getString("id_fundcode")))
                .put("1115", Functions.nonNull(args.getString("id_fundcompany")));
        // Kept in a field so handleResponse can tell this reply from any other the base class
        // delivers. A second tap replaces it, so only the newest sign request's reply is handled.
        signRequest = new TradeRequest(new RequestItem[]{new RequestItem(request.build())});
        registRequestListener(signRequest);
        sendRequest(signRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        if (request != signRequest) {
            return;
        }
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (!RequestItem.isValid(item, this)) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        if (!result.isSuccess()) {
            promptTrade(result.getMessage());
            return;
        }
        // Result code 1 is set before the prompt, so the caller receives it once this screen
        // finishes.
        setResult(1);
        // The first row's 1208 is shown when it is non-empty; otherwise the fixed success text is
        // shown.
        promptTrade(Functions.nonNull(result.getString(0, "1208")).length() > 0 ? result.getString(0, "1208") : "签署成功", true);
    }

    @Override
    public boolean OnChildClick(View v) {
        // A header child tagged 0 finishes the screen, and false is returned in every case.
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = getIntent().getStringExtra("name_Mark");
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Keeps the header the DzhHeader hands back, so changeLookFace refreshes that same
        // instance.
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.refreshLookFace();
    }
}
