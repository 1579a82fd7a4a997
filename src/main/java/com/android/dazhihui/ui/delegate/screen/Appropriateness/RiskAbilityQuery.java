/*
 * Sends one 12282 trade request when the screen opens. On a valid, successful reply it shows
 * fields 1322, 1336 and 1337 of the first row and keeps 1322 in the static riskAbility. Failures
 * are shown with the reply's message, and the header child tagged 0 closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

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
 * The customer's risk-bearing ability: asks the risk level (12282) and shows its name, code and
 * expiry date (1322, 1336, 1337). The level's name stays in {@link #riskAbility} for the "my"
 * pages.
 */
public class RiskAbilityQuery extends DelegateBaseActivity implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {
    /**
     * Static, so it outlives the screen; it stays null until a successful reply arrives, and
     * failed replies do not change it.
     */
    public static String riskAbility;

    private TextView contentView;
    private TradeRequest riskRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_info_screen);
        ((DzhHeader) findViewById(R.id.main_header)).create(this, this);
        contentView = (TextView) findViewById(R.id.tv_content);
        riskRequest = new TradeRequest(new RequestItem[]{new RequestItem(TradeSession.createRequest("12282").build())});
        // Registered before sending so that the reply reaches handleResponse, which matches it
        // against this field by identity.
        registRequestListener(riskRequest);
        sendRequest(riskRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        // Replies to other requests go only to the base class.
        if (request != riskRequest) {
            return;
        }
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (!RequestItem.isValid(item, this)) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        // A failed query or an empty result shows the server's message and leaves both the text
        // and riskAbility as they were.
        if (!result.isSuccess() || result.getRowCount() == 0) {
            promptTrade(result.getMessage());
            return;
        }
        riskAbility = result.getString(0, "1322", "");
        String expire = result.getString(0, "1337", "");
        // Missing fields read as empty strings. The expiry line, after a newline, is added only
        // when 1337 is non-empty.
        contentView.setText("风险承受能力：" + riskAbility + "（" + result.getString(0, "1336", "") + "）"
                + (expire.length() == 0 ? "" : "\n测评到期日：" + expire));
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "风险承受能力";
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 finishes the screen; false is returned either way.
        if (((Integer) view.getTag()) == 0) {
            finish();
        }
        return false;
    }
}
