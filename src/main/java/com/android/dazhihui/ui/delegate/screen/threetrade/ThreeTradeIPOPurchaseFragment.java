package com.android.dazhihui.ui.delegate.screen.threetrade;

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
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;

/**
 * The three-board new-share declaration form: "type" 4097 subscribes (申购), 4098 quotes a price
 * in the inquiry (询价); "category" is the function id of the declaration (22076). A full code
 * asks 11102 for the name and market; a "new_stock" argument fills the form.
 */
public class ThreeTradeIPOPurchaseFragment extends DelegateBaseFragment {

    private int category = 22076;
    private int type = 4097;
    private EditText codeEdit;
    private TextView nameView;
    private TextView accountView;
    private EditText priceEdit;
    private EditText amountEdit;
    private String market;
    private String account;
    private TradeRequest stockInfoRequest;
    private TradeRequest entrustRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.trade_entrust_main, container, false);
        codeEdit = (EditText) root.findViewById(R.id.et_code);
        nameView = (TextView) root.findViewById(R.id.tv_name);
        accountView = (TextView) root.findViewById(R.id.tv_account);
        priceEdit = (EditText) root.findViewById(R.id.et_price);
        amountEdit = (EditText) root.findViewById(R.id.et_amount);
        Button button = (Button) root.findViewById(R.id.btn_entrust);
        Bundle arguments = getArguments();
        if (arguments != null) {
            category = arguments.getInt("category", category);
            type = arguments.getInt("type", type);
        }
        button.setText(type == 4098 ? "询价申报" : "申购");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                market = null;
                account = null;
                nameView.setText("");
                accountView.setText("");
                if (s.length() == 6 && TradeSession.isLoggedIn()) {
                    QueryResult q = TradeSession.createRequest("11102").put("1036", s.toString());
                    stockInfoRequest = new TradeRequest(new RequestItem[]{new RequestItem(q.build())});
                    registRequestListener(stockInfoRequest);
                    sendRequest(stockInfoRequest, false);
                }
            }
        });
        ThreeTradeNewStock stock = arguments == null ? null : (ThreeTradeNewStock) arguments.getParcelable("new_stock");
        if (stock != null) {
            priceEdit.setText(stock.getPrice());
            codeEdit.setText(stock.getStockCode());
        }
        return root;
    }

    private void confirm() {
        String code = codeEdit.getText().toString();
        if (code.length() != 6 || priceEdit.length() == 0 || amountEdit.length() == 0) {
            promptTrade("　　证券代码、价格、数量都必须填写。");
            return;
        }
        if (account == null) {
            promptTrade("　　没有该市场的股东账号。");
            return;
        }
        DialogModel model = DialogModel.create()
                .add("股东账号:", account)
                .add("证券代码:", code)
                .add("证券名称:", nameView.getText().toString())
                .add(type == 4098 ? "申报价格:" : "申购价格:", priceEdit.getText().toString())
                .add(type == 4098 ? "申报数量:" : "申购数量:", amountEdit.getText().toString());
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(type == 4098 ? "询价申报确认" : "新股申购确认");
        dialog.setRows(model.getTableList());
        dialog.setContent("是否确认委托？");
        dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                sendEntrust();
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showFrom(getActivity());
    }

    /** Sends the declaration: 1026 the kind (4097 / 4098), code, price and quantity. */
    public void sendEntrust() {
        QueryResult q = TradeSession.createRequest(String.valueOf(category))
                .put("1026", type)
                .put("1021", market)
                .put("1019", account)
                .put("1036", codeEdit.getText().toString())
                .put("1041", priceEdit.getText().toString())
                .put("1040", amountEdit.getText().toString());
        entrustRequest = new TradeRequest(new RequestItem[]{new RequestItem(q.build())});
        registRequestListener(entrustRequest);
        sendRequest(entrustRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (!RequestItem.isValid(item, getActivity())) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        if (request == stockInfoRequest) {
            if (!result.isSuccess() || result.getRowCount() == 0) {
                promptTrade(result.getMessage());
                return;
            }
            market = result.getString(0, "1021");
            nameView.setText(result.getString(0, "1037"));
            account = TradeSession.getHolderAccount(market);
            accountView.setText(account == null ? "" : account);
            if (priceEdit.length() == 0) {
                priceEdit.setText(result.getString(0, "1181"));
            }
        } else if (request == entrustRequest) {
            if (result.isSuccess()) {
                String contract = result.getString(0, "1042");
                promptTrade("　　委托请求提交成功。" + (TextUtils.isEmpty(contract) ? "" : "合同号为：" + contract));
                amountEdit.setText("");
            } else {
                promptTrade(result.getMessage());
            }
        }
    }
}
