/*
 * Drives a fund purchase screen. A six-character code triggers the 11916 lookup, which fills in
 * the fund name, net value and lowest amount. Opening the screen sends the 11104 cash query, and
 * the submit button sends the 11900 entrust after a confirm dialog. All three replies arrive in
 * handleResponse and are told apart by comparing the request with the three stored request fields.
 * fundName doubles as the gate for submitting: it is non-null only after a lookup for the current
 * code has succeeded.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

/**
 * Fund subscription / purchase: a fund code (the extra "codes" fills it) looked up with 11916
 * (name, net value, lowest amount), the available cash of 11104, an amount, and after a confirm
 * dialog the entrust 11900 (1090 code, 1093 amount). The server's answer, the contract number or
 * its refusal, shows in a dialog. {@link #exitFlag} is 1 once an entrust went through.
 */
public class FundEntrustNew extends DelegateBaseActivity implements DzhHeader.TitleListener,
        DzhHeader.ChildClickListener {

    /**
     * Static, so it is shared by every instance. It is set to 1 after a successful entrust and
     * never reset in this class.
     */
    public static int exitFlag;

    private EditText codeEdit;
    private TextView nameView;
    private TextView infoView;
    private TextView cashView;
    private EditText amountEdit;
    private String fundName;
    private TradeRequest infoRequest;
    private TradeRequest cashRequest;
    private TradeRequest entrustRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.fund_entrust_new);
        ((DzhHeader) findViewById(R.id.mainmenu_upbar)).create(this, this);
        codeEdit = (EditText) findViewById(R.id.fund_entrust_code);
        nameView = (TextView) findViewById(R.id.fund_entrust_name);
        infoView = (TextView) findViewById(R.id.fund_entrust_info);
        cashView = (TextView) findViewById(R.id.fund_entrust_cash);
        amountEdit = (EditText) findViewById(R.id.fund_entrust_amount);
        Button submit = (Button) findViewById(R.id.fund_entrust_submit);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the code clears fundName, so submitting stays blocked until a lookup
                // for the new code succeeds.
                fundName = null;
                nameView.setText("");
                infoView.setText("");
                // A lookup is sent only at exactly six characters: typing "11001" sends nothing,
                // while "110011" sends 11916 for that code.
                if (s.length() == 6) {
                    queryFund(s.toString());
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmEntrust();
            }
        });
        // Setting the preset code fires the text watcher above, so a six-character "codes" extra
        // starts the lookup at once.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("codes") != null) {
            codeEdit.setText(extras.getString("codes"));
        }
        // The cash query runs after the code is set, so a preset code's lookup is sent first.
        queryCash();
    }

    private void queryFund(String code) {
        // Each lookup replaces infoRequest, so a reply for an earlier code no longer matches and
        // cannot fill in the name.
        infoRequest = new TradeRequest(new RequestItem[]{new RequestItem(
                TradeSession.createRequest("11916").put("1090", code).build())});
        registRequestListener(infoRequest);
        sendRequest(infoRequest, true);
    }

    private void queryCash() {
        // When no session is logged in, no cash query is sent and cashView keeps its layout text.
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        cashRequest = new TradeRequest(new RequestItem[]{new RequestItem(
                TradeSession.createRequest("11104").put("1028", "0").build())});
        registRequestListener(cashRequest);
        sendRequest(cashRequest, false);
    }

    private void confirmEntrust() {
        final String code = codeEdit.getText().toString().trim();
        final String amount = amountEdit.getText().toString().trim();
        // A null fundName means no successful lookup for the code as it stands, including a lookup
        // whose reply has not arrived yet.
        if (fundName == null) {
            promptTrade("请输入正确的基金代码");
            return;
        }
        // Amounts that parse to zero or less are refused before any dialog opens.
        if (Functions.parseDouble(amount) <= 0) {
            promptTrade("请输入申购金额");
            return;
        }
        DialogModel model = DialogModel.create();
        model.add("基金名称:", fundName);
        model.add("基金代码:", code);
        model.add("申购金额:", amount);
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("基金申购确认");
        dialog.setRows(model.getTableList());
        dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                // The code and amount sent are the ones captured when the dialog opened; edits
                // made while it shows are not included.
                entrustRequest = new TradeRequest(new RequestItem[]{new RequestItem(
                        TradeSession.createRequest("11900").put("1090", code).put("1093", amount).build())});
                registRequestListener(entrustRequest);
                sendRequest(entrustRequest, true);
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showFrom(this);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // The base class sees every reply first. A reply matching none of the three request fields
        // is parsed and then ignored.
        super.handleResponse(request, response);
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (!RequestItem.isValid(item, this)) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        if (request == infoRequest) {
            // A failed lookup or one with no rows leaves fundName null, so the entrust stays
            // blocked for that code.
            if (!result.isSuccess() || result.getRowCount() == 0) {
                promptTrade(result.getMessage());
                return;
            }
            // The name, net value (1094) and lowest amount (1251) all come from the first row of
            // the lookup reply.
            fundName = Functions.nonNull(result.getString(0, "1091"));
            nameView.setText(fundName);
            infoView.setText("净值 " + Functions.nonNull(result.getString(0, "1094")) + "  最低 "
                    + Functions.nonNull(result.getString(0, "1251")) + "元");
        } else if (request == cashRequest) {
            // A failed or empty cash reply is ignored silently, leaving the previous figure on
            // screen.
            if (result.isSuccess() && result.getRowCount() > 0) {
                cashView.setText(Functions.nonNull(result.getString(0, "1078")));
            }
        } else if (request == entrustRequest) {
            if (!result.isSuccess()) {
                promptTrade(result.getMessage());
                return;
            }
            // On success the amount is cleared and cash is queried again. The fund code stays, so
            // another purchase of the same fund needs only a new amount.
            exitFlag = 1;
            amountEdit.setText("");
            promptTrade("委托请求提交成功。合同号为：" + Functions.nonNull(result.getString(0, "1042")));
            queryCash();
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "基金申购";
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        // Only a header child whose tag is the Integer 0 closes the screen; any other click is
        // reported as not handled.
        if (view.getTag() instanceof Integer && (Integer) view.getTag() == 0) {
            finish();
            return true;
        }
        return false;
    }
}
