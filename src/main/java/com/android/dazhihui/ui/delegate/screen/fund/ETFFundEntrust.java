/*
 * Runs one ETF entrust form. Typing a six-character code while logged in looks the fund up; the
 * reply fills the name, price and holder account, and the button confirms and sends the order.
 * market and account are the state shared between the lookup reply and confirm: each edit of the
 * code clears them, so an order can be confirmed only after a lookup for the current text has
 * succeeded. infoRequest and entrustRequest let handleResponse route each reply. The kind from the
 * arguments goes out unchanged as 1026.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;

/**
 * The ETF entrust pages (ETFFundMenu's tabs, FundFragmentActivity's ETF entries): the kind in
 * id_Mark (0 single-market, 2 cross-market, 4 cross-border, 7 currency subscription; 1, 3, 5, 8 their
 * redemptions; 6, 9 单市场/现金认购), the label in name_Mark. The ETF is looked up with 11102; the
 * order of a number of shares goes out as 12424 (1026 the kind) and answers its contract.
 */
public class ETFFundEntrust extends DelegateBaseFragment {

    /**
     * Read from id_Mark; it is 0 when the fragment has no arguments or no such key.
     */
    private int kind;
    private String label;
    private EditText codeEdit;
    private TextView nameView;
    private EditText priceEdit;
    private EditText amountEdit;
    private TextView accountView;
    /**
     * The market (1021) of the looked-up fund and the holder account the session gives for it.
     * Both stay null until a lookup succeeds.
     */
    private String market;
    private String account;
    private TradeRequest infoRequest;
    private TradeRequest entrustRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        kind = arguments == null ? 0 : arguments.getInt("id_Mark", 0);
        // Falls back to ETF委托 when the arguments or the name are missing. It becomes the button
        // text and prefixes the dialog title.
        label = arguments == null || arguments.getString("name_Mark") == null ? "ETF委托" : arguments.getString("name_Mark");
        View root = inflater.inflate(R.layout.trade_entrust_main, container, false);
        codeEdit = (EditText) root.findViewById(R.id.et_code);
        nameView = (TextView) root.findViewById(R.id.tv_name);
        priceEdit = (EditText) root.findViewById(R.id.et_price);
        // The price is filled only from the lookup reply, never typed.
        priceEdit.setEnabled(false);
        amountEdit = (EditText) root.findViewById(R.id.et_amount);
        accountView = (TextView) root.findViewById(R.id.tv_account);
        Button entrust = (Button) root.findViewById(R.id.btn_entrust);
        entrust.setText(label);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing first means a changed or partly typed code leaves no stale account
                // behind, so confirm refuses until a new lookup answers.
                market = null;
                account = null;
                nameView.setText("");
                priceEdit.setText("");
                accountView.setText("");
                // Only a six-character code starts a lookup: "12345" sends nothing, and "123456"
                // sends 11102. When not logged in, nothing is sent and the fields stay empty.
                if (s.length() == 6 && TradeSession.isLoggedIn()) {
                    infoRequest = new TradeRequest(new RequestItem[]{new RequestItem(
                            TradeSession.createRequest("11102").put("1036", s.toString()).build())});
                    registRequestListener(infoRequest);
                    sendRequest(infoRequest, false);
                }
            }
        });
        entrust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        return root;
    }

    private void confirm() {
        final String code = codeEdit.getText().toString();
        final String amount = amountEdit.getText().toString();
        // A null account stands for a missing lookup, or for a session with no holder account in
        // that market. It triggers the same prompt as an empty amount.
        if (account == null || amount.length() == 0) {
            promptTrade("　　基金代码、份额都必须填写。");
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(label + "确认");
        dialog.setRows(DialogModel.create().add("基金代码:", code).add("基金名称:", nameView.getText().toString())
                .add("股东账号:", account).add("委托份额:", amount).getTableList());
        dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                // Built only when the user confirms. The code and amount captured before the
                // dialog are sent with the current market and account, and kind goes as text in
                // 1026.
                entrustRequest = new TradeRequest(new RequestItem[]{new RequestItem(TradeSession.createRequest("12424")
                        .put("1026", String.valueOf(kind)).put("1021", market).put("1019", account)
                        .put("1036", code).put("1040", amount).build())});
                registRequestListener(entrustRequest);
                sendRequest(entrustRequest, true);
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showFrom(getActivity());
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (!RequestItem.isValid(item, getActivity())) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        // Replies are matched by identity, so the reply to an older lookup that a newer one
        // replaced matches neither field and is ignored.
        if (request == infoRequest) {
            // An empty successful reply counts as a failure, so market and account stay null and
            // confirm keeps refusing.
            if (!result.isSuccess() || result.getRowCount() == 0) {
                promptTrade(result.getMessage());
                return;
            }
            market = result.getString(0, "1021");
            // The account may be null when the session has none for that market; the view then
            // shows empty text.
            account = TradeSession.getHolderAccount(market);
            nameView.setText(result.getString(0, "1037"));
            priceEdit.setText(result.getString(0, "1181"));
            accountView.setText(account == null ? "" : account);
        } else if (request == entrustRequest) {
            if (result.isSuccess()) {
                // A successful order clears only the amount, so the same fund can be ordered again
                // without a new lookup. The contract number is the first row's 1042.
                amountEdit.setText("");
                promptTrade("　　委托请求提交成功。合同号为：" + result.getString(0, "1042"));
            } else {
                promptTrade(result.getMessage());
            }
        }
    }
}
