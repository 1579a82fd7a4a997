package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * Changing a password of the account ("type": 0 trade, 1 fund, 2 authentication, 3 communication password), on the
 * form of AuthenticationPass: old password, new password twice, then request 13070 (the password change) with the
 * old one in 1324, the new one in 1208 and the kind of password in 1026 (the "type"). A change made returns result 1,
 * which closes the menu that opened this screen.
 */
public class AccountPass extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private static final String[] NAMES = {"修改交易密码", "修改资金密码", "修改认证密码", "修改通讯密码"};
    private int type;
    private EditText oldPassEdit;
    private EditText newPassEdit;
    private EditText confirmPassEdit;
    private TradeRequest request;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        type = Math.max(0, Math.min(NAMES.length - 1, extras == null ? 0 : extras.getInt("type", 0)));
        setContentView(R.layout.trade_authenticationpass);
        EditText accountEdit = (EditText) findViewById(R.id.et_account);
        accountEdit.setText(TradeSession.formatAccount(TradeConstants.accountKey));
        accountEdit.setFocusable(false);
        oldPassEdit = (EditText) findViewById(R.id.et_old_authentication);
        newPassEdit = (EditText) findViewById(R.id.et_new_authentication);
        confirmPassEdit = (EditText) findViewById(R.id.et_confirm);
        for (EditText e : new EditText[]{oldPassEdit, newPassEdit, confirmPassEdit}) {
            e.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        ((DzhHeader) findViewById(R.id.header)).create(this, this);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPass = oldPassEdit.getText().toString();
                String newPass = newPassEdit.getText().toString();
                if (oldPass.length() == 0) {
                    showMessage("  没有填写“旧的密码”！");
                } else if (newPass.length() == 0) {
                    showMessage("  没有填写“新的密码”！");
                } else if (!newPass.equals(confirmPassEdit.getText().toString())) {
                    showMessage("  “确认密码”与“新的密码”填写不一致！");
                } else if (newPass.equals(oldPass)) {
                    showMessage("  “旧的密码”与“新的密码”一致！");
                } else {
                    QueryResult result = TradeSession.createRequest("13070").put("1324", oldPass)
                            .put("1208", newPass).put("1026", String.valueOf(type));
                    request = new TradeRequest(new RequestItem[]{new RequestItem(result.build())});
                    request.setResponseListener(AccountPass.this);
                    sendRequest(request, true);
                }
            }
        });
    }

    @Override
    public void handleResponse(NetRequest req, NetResponse response) {
        super.handleResponse(req, response);
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (item == null) {
            showMessage("　　连接失败，请重试!");
        } else if (RequestItem.isValid(item, this)) {
            QueryResult result = QueryResult.parse(item.getData());
            oldPassEdit.setText("");
            newPassEdit.setText("");
            confirmPassEdit.setText("");
            if (result.isSuccess()) {
                setResult(1);
                promptTrade(result.getString("1208"));
            } else {
                promptTrade(result.getMessage());
            }
        }
    }

    @Override
    public void handleTimeout(NetRequest req) {
        super.handleTimeout(req);
        showToast(1);
    }

    @Override
    public void netException(NetRequest req, Exception e) {
        super.netException(req, e);
        showToast(9);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.title = NAMES[type];
        config.style = 40;
        config.listener = this;
    }

    @Override
    public boolean OnChildClick(View v) {
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}
