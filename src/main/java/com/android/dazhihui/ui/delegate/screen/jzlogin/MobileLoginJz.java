/*
 * Logs a user in with a mobile number and password. login checks both fields, builds a
 * FUNCTION_LOGIN request and sends it through NetworkManager with this screen as the listener.
 * handleResponse acts only on loginRequest: on success it stores the mobile number with the
 * session value from the reply and closes with RESULT_OK. Otherwise messageText shows the server's
 * message or the no-reply text after a timeout or network error.
 */
package com.android.dazhihui.ui.delegate.screen.jzlogin;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.screen.BaseActivity;

/**
 * The mobile login screen: mobile number and password against the trade server (function
 * {@link #FUNCTION_LOGIN}). The mobile login opens the "my" page's services and the push
 * registration; a failed login shows the server's message.
 */
public class MobileLoginJz extends BaseActivity implements ResponseListener {
    /** Mobile login: 2002 mobile number, 1031 password. */
    public static final String FUNCTION_LOGIN = "13100";

    private EditText mobileEdit;
    private EditText passwordEdit;
    private TextView messageText;
    private TradeRequest loginRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.trade_login);
        ((TextView) findViewById(R.id.trade_login_title)).setText(R.string.mobile_login_title);
        mobileEdit = (EditText) findViewById(R.id.trade_login_account);
        mobileEdit.setHint(R.string.mobile_login_hint);
        passwordEdit = (EditText) findViewById(R.id.trade_login_password);
        messageText = (TextView) findViewById(R.id.trade_login_message);
        findViewById(R.id.trade_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * The mobile number is trimmed but the password is sent as typed, so spaces in a password
     * count.
     */
    private void login() {
        String mobile = mobileEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (mobile.length() == 0 || password.length() == 0) {
            messageText.setText(R.string.trade_login_empty);
            return;
        }
        // An earlier error is cleared before sending, so a stale message does not sit next to the
        // new attempt.
        messageText.setText("");
        QueryResult q = TradeSession.createRequest(FUNCTION_LOGIN).put("2002", mobile).put("1031", password);
        // loginRequest always holds the latest attempt, so replies to older attempts fail the
        // identity check in handleResponse.
        loginRequest = new TradeRequest(new RequestItem[]{new RequestItem(q.build())});
        loginRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(loginRequest);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (request != loginRequest) {
            return;
        }
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (!RequestItem.isValid(item, this)) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        if (!result.isSuccess()) {
            messageText.setText(result.getMessage());
            return;
        }
        // The number is read again from the field when the reply arrives, so it is stored as the
        // field stands at that moment.
        String mobile = mobileEdit.getText().toString().trim();
        TradeSession.setMobileLogged(mobile, result.getString(TradeSession.KEY_SESSION));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Timeouts and network errors get the same no-reply text and leave the fields filled for
     * another try.
     */
    @Override
    public void handleTimeout(NetRequest request) {
        messageText.setText(R.string.trade_no_reply);
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        messageText.setText(R.string.trade_no_reply);
    }
}
