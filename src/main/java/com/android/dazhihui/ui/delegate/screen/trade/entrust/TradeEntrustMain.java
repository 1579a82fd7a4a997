/*
 * Drives one buy or sell order form through chained trade queries. Typing a full-length code
 * clears the old security and sends 11102. Its reply sets the market, name, a default price and
 * the shareholder account, then triggers the max query: 11110 with the typed price for a buy,
 * 11146 for a sell. The button checks the fields and shows a confirm dialog; only confirming sends
 * 11116. A successful order clears the amount and asks for the max again. handleResponse tells
 * replies apart by identity against the three stored requests.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock2;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;

/**
 * The buy or sell form of the trade tabs (argument "type": 0 buy, 1 sell). A full code asks the
 * server for the security (11102: name, market, last price) and then for the most that can be
 * bought (11110) or sold (11146, the holding's available amount); the order goes out as 11116
 * with the shareholder account of the security's market, after a confirm dialog.
 */
public class TradeEntrustMain extends DelegateBaseFragment implements View.OnClickListener {

    /**
     * 0 means buy and any other value sell. It picks the button text, the max query and the 1026
     * value of the order.
     */
    private int type;
    private EditText codeEdit;
    private TextView nameView;
    private EditText priceEdit;
    private EditText amountEdit;
    private TextView maxView;
    private TextView accountView;
    private Button entrustButton;

    /**
     * Filled by the 11102 reply and null until then. requestMax and the order button wait on
     * market and account.
     */
    private String market;
    /**
     * A code is looked up only at exactly this length: 6, or 5 on an HK Stock Connect form.
     */
    private int codeLength = 6;
    /** The HK Stock Connect link (0 Shanghai, 1 Shenzhen), -1 on an A-share form. */
    private int hkLink = -1;
    private String account;
    /**
     * Each field holds the last request of its kind. A reply to an older request matches none of
     * them and is ignored.
     */
    private TradeRequest stockInfoRequest;
    private TradeRequest maxRequest;
    private TradeRequest entrustRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.trade_entrust_main, container, false);
        Bundle arguments = getArguments();
        type = arguments == null ? 0 : arguments.getInt("type", 0);
        // an HK Stock Connect form (TradeCommonStock2): 5-digit HK codes through the link of sh_sz_type
        if (arguments != null && arguments.getBoolean("isHsgtTrade")) {
            codeLength = 5;
            hkLink = arguments.getInt("sh_sz_type");
        }
        codeEdit = (EditText) root.findViewById(R.id.et_code);
        nameView = (TextView) root.findViewById(R.id.tv_name);
        priceEdit = (EditText) root.findViewById(R.id.et_price);
        amountEdit = (EditText) root.findViewById(R.id.et_amount);
        maxView = (TextView) root.findViewById(R.id.tv_max);
        accountView = (TextView) root.findViewById(R.id.tv_account);
        entrustButton = (Button) root.findViewById(R.id.btn_entrust);
        entrustButton.setText(type == 0 ? "买入" : "卖出");
        entrustButton.setOnClickListener(this);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit clears the security first, so a changed or shortened code never keeps
                // the previous market, account or price.
                clearStock();
                if (s.length() == codeLength) {
                    requestStockInfo(s.toString());
                }
            }
        });
        // a price typed asks what it buys again (the max query sends the price)
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only buys re-query on price, because the sell query sends no price. The empty
                // price that clearStock leaves asks nothing, and requestMax drops the call until
                // the security is known.
                if (type == 0 && s.length() > 0) {
                    requestMax();
                }
            }
        });
        // An explicit scode argument wins over the host's code. Setting the code runs the watcher
        // above, which clears the form and sends 11102.
        if (arguments != null && arguments.getString("scode") != null) {
            codeEdit.setText(arguments.getString("scode"));
        } else if (getActivity() instanceof TradeCommonStock) {
            TradeCommonStock host = (TradeCommonStock) getActivity();
            if (!TextUtils.isEmpty(host.stockCode)) {
                codeEdit.setText(host.stockCode);
            }
            // the price handed over is the code's own: set after the code, which clears another code's price
            if (!TextUtils.isEmpty(host.price)) {
                priceEdit.setText(host.price);
            }
            if (!TextUtils.isEmpty(host.entrustAmount)) {
                amountEdit.setText(host.entrustAmount);
            }
        } else if (getActivity() instanceof TradeCommonStock2
                && !TextUtils.isEmpty(((TradeCommonStock2) getActivity()).stockCode)) {
            codeEdit.setText(((TradeCommonStock2) getActivity()).stockCode);
        }
        return root;
    }

    private void clearStock() {
        market = null;
        account = null;
        priceEdit.setText(""); // another code's price is not this one's: the security's reply gives its own
        nameView.setText("");
        maxView.setText("");
        accountView.setText("");
    }

    private void requestStockInfo(String code) {
        // Without a trade login nothing is sent, and the form stays empty.
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        QueryResult request = TradeSession.createRequest("11102").put("1036", code);
        // Only an HK Stock Connect form adds its link (0 or 1) as field 6738.
        if (hkLink >= 0) {
            request.put("6738", hkLink);
        }
        stockInfoRequest = new TradeRequest(new RequestItem[]{new RequestItem(request.build())});
        registRequestListener(stockInfoRequest);
        sendRequest(stockInfoRequest, false);
    }

    private void requestMax() {
        // Both values come from the security reply. Before it arrives, or after clearStock, there
        // is nothing to query with.
        if (market == null || account == null) {
            return;
        }
        String code = codeEdit.getText().toString();
        QueryResult request;
        // The buy max is re-sent on each price edit because it depends on the price. The sell
        // query asks for the holding's available amount without one.
        if (type == 0) {
            request = TradeSession.createRequest("11110").put("1021", market).put("1019", account)
                    .put("1036", code).put("1041", priceEdit.getText().toString());
        } else {
            request = TradeSession.createRequest("11146").put("1019", account).put("1036", code)
                    .put("1206", "0").put("1277", "1");
        }
        maxRequest = new TradeRequest(new RequestItem[]{new RequestItem(request.build())});
        registRequestListener(maxRequest);
        sendRequest(maxRequest, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_entrust) {
            return;
        }
        String code = codeEdit.getText().toString();
        String price = priceEdit.getText().toString();
        String amount = amountEdit.getText().toString();
        // Example: on an A-share form, the code "60000" has 5 digits and fails here even with
        // price and amount filled.
        if (code.length() != codeLength || price.length() == 0 || amount.length() == 0) {
            promptTrade("　　股票代码、价格、数量都必须填写。");
            return;
        }
        // account stays null when the security reply has not come yet or the session has no holder
        // account for its market.
        if (account == null) {
            promptTrade("　　没有该市场的股东账号。");
            return;
        }
        DialogModel model = DialogModel.create()
                .add("操作类别:", type == 0 ? "买入" : "卖出")
                .add("股东账号:", account)
                .add("证券代码:", code)
                .add("证券名称:", nameView.getText().toString())
                .add("委托价格:", price)
                .add("委托数量:", amount);
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(type == 0 ? "买入确认" : "卖出确认");
        dialog.setRows(model.getTableList());
        dialog.setContent("是否确认委托？");
        // The order leaves only from the confirm button; cancel just closes the dialog.
        dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                sendEntrust();
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showFrom(getActivity());
    }

    /** Sends the order (11116) as the form stands. */
    public void sendEntrust() {
        // 1026 carries 0 on a buy form and 1 on a sell form. Market and account are the ones the
        // last security reply set.
        QueryResult request = TradeSession.createRequest("11116")
                .put("1026", type == 0 ? "0" : "1")
                .put("1021", market)
                .put("1019", account)
                .put("1003", "0")
                .put("1036", codeEdit.getText().toString())
                .put("1041", priceEdit.getText().toString())
                .put("1029", "1")
                .put("1040", amountEdit.getText().toString());
        entrustRequest = new TradeRequest(new RequestItem[]{new RequestItem(request.build())});
        registRequestListener(entrustRequest);
        sendRequest(entrustRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        RequestItem item = ((TradeResponse) response).getRequestItem();
        // Items that RequestItem.isValid rejects are dropped before parsing.
        if (!RequestItem.isValid(item, getActivity())) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        if (request == stockInfoRequest) {
            // A failed or empty security reply shows the server's message and leaves market and
            // account null. So no max query follows, and the button refuses the order.
            if (!result.isSuccess() || result.getRowCount() == 0) {
                promptTrade(result.getMessage());
                return;
            }
            market = result.getString(0, "1021");
            nameView.setText(result.getString(0, "1037"));
            // A price already typed, or handed over by the host after the code, is kept. Only an
            // empty field takes the reply's 1181 value.
            if (priceEdit.getText().length() == 0) {
                priceEdit.setText(result.getString(0, "1181"));
            }
            account = TradeSession.getHolderAccount(market);
            accountView.setText(account == null ? "" : account);
            requestMax();
        } else if (request == maxRequest) {
            if (result.isSuccess()) {
                // A successful reply with no rows shows 0, as does a null 1061 cell. A failed
                // reply leaves the label unchanged.
                String max = result.getRowCount() == 0 ? "0" : result.getString(0, "1061");
                maxView.setText((type == 0 ? "可买：" : "可卖：") + (max == null ? "0" : max));
            }
        } else if (request == entrustRequest) {
            if (result.isSuccess()) {
                String contract = result.getString(0, "1042");
                promptTrade("　　委托请求提交成功。" + (TextUtils.isEmpty(contract) ? "" : "合同号为：" + contract));
                // The amount is cleared and the max asked again, since the placed order changes
                // what can still be traded.
                amountEdit.setText("");
                requestMax();
            } else {
                promptTrade(result.getMessage());
            }
        }
    }

    /** Called before the host switches to another tab: drops the unsent form. */
    public void beforeTabSwitch() {
        // The field is null before onCreateView has run. Only the amount is dropped; the code,
        // price and account stay.
        if (amountEdit != null) {
            amountEdit.setText("");
        }
    }

    /** Asks again for the security and the most that can be traded. */
    public void doRefresh() {
        // A partial code has no security to refresh, so nothing is sent.
        if (codeEdit != null && codeEdit.getText().length() == codeLength) {
            requestStockInfo(codeEdit.getText().toString());
        }
    }

    /**
     * Closes the whole host activity, not just this tab.
     */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
