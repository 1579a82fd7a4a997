/*
 * Reuses the AuthenticationPass form to change one of four passwords, chosen by the extra "type".
 * init clamps the type before the parent builds the screen. submitChange sends 13070 with the old
 * and new passwords and the type. handleResponse marks a successful change with result 1 before
 * handing the reply to the parent.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.trade.AuthenticationPass;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * Changing a password of the account ("type": 0 trade, 1 fund, 2 authentication, 3 communication password): the
 * form of AuthenticationPass, whose request 13070 (old password 1324, new 1208) also carries the kind of password
 * in 1026 (the "type"). A change made returns result 1, which closes the menu that opened this screen.
 */
public class AccountPass extends AuthenticationPass {
    private static final String[] NAMES = {"修改交易密码", "修改资金密码", "修改认证密码", "修改通讯密码"};
    private int type;
    private TradeRequest request;

    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // Out-of-range types are clamped into 0..3, so 7 becomes 3 and -1 becomes 0, and
        // NAMES[type] in createTitleObj stays within bounds. type is set before super.init runs.
        type = Math.max(0, Math.min(NAMES.length - 1, extras == null ? 0 : extras.getInt("type", 0)));
        super.init(savedInstanceState);
    }

    @Override
    public void submitChange() {
        QueryResult result = TradeSession.createRequest("13070")
                .put("1324", ((EditText) findViewById(R.id.et_old_authentication)).getText().toString())
                .put("1208", ((EditText) findViewById(R.id.et_new_authentication)).getText().toString())
                .put("1026", String.valueOf(type));
        request = new TradeRequest(new RequestItem[]{new RequestItem(result.build())});
        request.setResponseListener(this);
        sendRequest(request, true);
    }

    @Override
    public void handleResponse(NetRequest req, NetResponse response) {
        RequestItem item = ((TradeResponse) response).getRequestItem();
        // Only this screen's own request counts, and item is checked for null before parsing. The
        // result is set before super.handleResponse, so it is already in place whatever the parent
        // does next.
        if (req == request && item != null && QueryResult.parse(item.getData()).isSuccess()) {
            setResult(1);
        }
        super.handleResponse(req, response);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        super.createTitleObj(context, config);
        config.title = NAMES[type];
    }
}
