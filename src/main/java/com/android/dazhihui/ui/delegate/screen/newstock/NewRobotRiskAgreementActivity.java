/*
 * Shows the agreement text passed in the "content" extra and sends a sign request when the sign
 * button is tapped. Only the response to that request is examined. On success the robot screen is
 * opened and this one is finished, so back does not return to the agreement. On failure the
 * server's message is shown and the screen stays, so the user can sign again.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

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

/**
 * The new-share robot's risk agreement ("content") that the account must sign before using it:
 * 同意并签署 signs it (12380 with the agreement 1864, kind 21) and opens the robot.
 */
public class NewRobotRiskAgreementActivity extends DelegateBaseActivity implements View.OnClickListener,
        DzhHeader.TitleListener, DzhHeader.ChildClickListener {

    /**
     * The last sign request sent; handleResponse compares by identity so that responses to other
     * requests reaching this screen are ignored. Each tap replaces it, so only the newest reply is
     * acted on.
     */
    private TradeRequest signRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The layout must be set before the header, text and button are looked up below.
        setContentView(R.layout.cashbao_electron_sign);
        ((DzhHeader) findViewById(R.id.addTitle)).create(this, this);
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
        findViewById(R.id.btn_sign).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        QueryResult request = TradeSession.createRequest("12380").put("1026", 1).put("1864", "21");
        signRequest = new TradeRequest(new RequestItem[]{new RequestItem(request.build())});
        registRequestListener(signRequest);
        sendRequest(signRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // The base handling runs for every response before this screen filters for its own.
        super.handleResponse(request, response);
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (request != signRequest || !RequestItem.isValid(item, this)) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        // A failed sign keeps the page open with the server's message, so the button can be tapped
        // again.
        if (!result.isSuccess()) {
            promptTrade(result.getMessage());
            return;
        }
        // Finishing after the start takes the agreement off the back stack once it is signed.
        startActivity(NewRobotTabActivity.class);
        finish();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "打新机器人风险揭示";
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 is the header's back button; the method returns false even after closing.
        if (((Integer) view.getTag()) == 0) {
            finish();
        }
        return false;
    }
}
