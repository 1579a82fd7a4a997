/*
 * Runs the bond business form chosen by the type argument. Typing a six-digit code while logged in
 * clears the looked-up fields and sends an 11102 lookup. Its reply fills the name, market and
 * holder account, and a default rate for repo types. The button checks the fields and shows a
 * confirmation table. On confirm it sends an 11116 or a 12456 request with the loading dialog.
 * handleResponse tells the replies apart by identity against infoRequest and entrustRequest, so a
 * reply to a replaced request matches neither and is ignored.
 */
package com.android.dazhihui.ui.delegate.screen.bondbusiness;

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
 * The bond business forms, by the argument "type": 0 (债券回购, financing on pledged bonds: a buy of
 * the repo code at a rate) and 3 (质押式逆回购, a sale of the repo code) go out as 11116; 1 (质押入库)
 * and 2 (质押出库) move held bonds into and out of the pledge store (12456, 1026 the direction).
 * The security is looked up with 11102; the label is name_Mark.
 */
public class BondEntrust extends DelegateBaseFragment {

    /**
     * 0 to 3 from the arguments, default 0; isRepo, the rate field and the request sent all depend
     * on it.
     */
    private int type;
    private String label;
    private EditText codeEdit;
    private TextView nameView;
    private EditText priceEdit;
    private EditText amountEdit;
    private TextView accountView;
    /**
     * The lookup reply's 1021 value; null until a lookup succeeds, and reset on every code edit.
     */
    private String market;
    /**
     * Holder account for market; confirm refuses while it is null, so an entrust needs a
     * successful lookup first.
     */
    private String account;
    /**
     * The latest lookup and entrust requests; each new one replaces the old, and replies are
     * matched against these by reference.
     */
    private TradeRequest infoRequest;
    private TradeRequest entrustRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments the form is type 0 with an empty label.
        type = arguments == null ? 0 : arguments.getInt("type", 0);
        label = arguments == null || arguments.getString("name_Mark") == null ? "" : arguments.getString("name_Mark");
        View root = inflater.inflate(R.layout.trade_entrust_main, container, false);
        codeEdit = (EditText) root.findViewById(R.id.et_code);
        nameView = (TextView) root.findViewById(R.id.tv_name);
        priceEdit = (EditText) root.findViewById(R.id.et_price);
        // Only repo types take a rate; for pledge moves the field stays disabled and no rate is
        // sent.
        priceEdit.setEnabled(isRepo());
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
                // Any edit invalidates the previous lookup, so its market, account and shown
                // values are cleared before a new one can start.
                market = null;
                account = null;
                nameView.setText("");
                priceEdit.setText("");
                accountView.setText("");
                // Looks up only a full six-character code with a trade session; otherwise the
                // fields stay empty and confirm keeps refusing.
                if (s.length() == 6 && TradeSession.isLoggedIn()) {
                    infoRequest = new TradeRequest(new RequestItem[]{new RequestItem(
                            TradeSession.createRequest("11102").put("1036", s.toString()).build())});
                    registRequestListener(infoRequest);
                    // Sent without the loading dialog.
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

    /** Types 0 and 3 trade a repo code; 1 and 2 move bonds of the pledge store. */
    private boolean isRepo() {
        return type == 0 || type == 3;
    }

    private void confirm() {
        final String code = codeEdit.getText().toString();
        final String price = priceEdit.getText().toString();
        final String amount = amountEdit.getText().toString();
        // account is null until a lookup gives one; the rate is required only for repo types.
        if (account == null || amount.length() == 0 || (isRepo() && price.length() == 0)) {
            promptTrade("　　代码、数量都必须填写。");
            return;
        }
        // The table lists what will be sent: code, name, holder account, the rate for repo types,
        // then the amount.
        DialogModel model = DialogModel.create().add("证券代码:", code).add("证券名称:", nameView.getText().toString())
                .add("股东账号:", account);
        if (isRepo()) {
            model.add("回购利率:", price);
        }
        model.add("数量(张):", amount);
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(label + "确认");
        dialog.setRows(model.getTableList());
        dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                QueryResult q;
                if (isRepo()) {
                    // Type 0 sends direction "0" and type 3 sends "1". For example, type 3 with
                    // code, rate and amount entered sends 1026 "1", the looked-up market and
                    // account, the rate in 1041 and the amount in 1040.
                    q = TradeSession.createRequest("11116").put("1026", type == 0 ? "0" : "1").put("1021", market)
                            .put("1019", account).put("1003", "0").put("1036", code).put("1041", price)
                            .put("1029", "1").put("1040", amount);
                } else {
                    // Pledge moves send the type itself as 1026, so types 1 and 2 go out as "1"
                    // and "2", with no rate.
                    q = TradeSession.createRequest("12456").put("1026", String.valueOf(type)).put("1021", market)
                            .put("1019", account).put("1036", code).put("1040", amount);
                }
                entrustRequest = new TradeRequest(new RequestItem[]{new RequestItem(q.build())});
                registRequestListener(entrustRequest);
                // true shows the loading dialog; the reply's super.handleResponse dismisses it.
                sendRequest(entrustRequest, true);
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showFrom(getActivity());
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // Dismisses the loading dialog first, before any check of the reply.
        super.handleResponse(request, response);
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (!RequestItem.isValid(item, getActivity())) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        if (request == infoRequest) {
            // A failed or empty lookup shows the server's message and leaves market and account
            // null, so confirm keeps refusing.
            if (!result.isSuccess() || result.getRowCount() == 0) {
                promptTrade(result.getMessage());
                return;
            }
            market = result.getString(0, "1021");
            account = TradeSession.getHolderAccount(market);
            nameView.setText(result.getString(0, "1037"));
            // Fills the reply's 1181 value only into an empty field; each code edit clears it, so
            // a new code normally gets the default.
            if (isRepo() && priceEdit.getText().length() == 0) {
                priceEdit.setText(result.getString(0, "1181"));
            }
            accountView.setText(account == null ? "" : account);
        } else if (request == entrustRequest) {
            if (result.isSuccess()) {
                // On success only the amount is cleared; code, account and rate stay for another
                // entrust.
                amountEdit.setText("");
                promptTrade("　　委托请求提交成功。合同号为：" + result.getString(0, "1042"));
            } else {
                promptTrade(result.getMessage());
            }
        }
    }
}
