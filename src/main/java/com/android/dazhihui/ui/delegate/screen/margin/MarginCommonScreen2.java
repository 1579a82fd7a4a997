/*
 * Runs one margin order form; its labels, queries and order function all come from the KINDS row
 * chosen in init. Typing a six-digit code sends 11102. Its reply gives the market, name and price,
 * from which the holder account for that market is found, and then a max query shows the most that
 * can be traded. The entrust button opens a confirm dialog whose confirm sends the order through
 * sendEntrust, and a successful reply reports the contract number and refreshes the max.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

/**
 * The margin order form, by the extras "mode" and "type" that the margin menus hand it: mode 0
 * financing buy, 1 short sale, 2 repayment (type 0 in cash, 1 by selling shares), 3 return of lent
 * shares (type 0 held shares, 1 bought ones), 4 collateral trade (type 0 buy, 1 sell). A full code
 * asks for the security (11102), then the most that can be traded (collateral buy 11110, shares
 * held 12130, credit limits 12124); after a confirm dialog the order goes out as 12134 (collateral)
 * or 12026 (credit trades), 1026 the kind.
 */
public class MarginCommonScreen2 extends DelegateBaseActivity implements View.OnClickListener,
        DzhHeader.TitleListener, DzhHeader.ChildClickListener {

    /** mode, type, title, action, limit query and its 1026, order function and its 1026. */
    private static final String[][] KINDS = {
            {"0", "0", "融资买入", "买入", "12124", "1", "12026", "1"},
            {"1", "0", "融券卖出", "卖出", "12124", "2", "12026", "2"},
            {"2", "0", "现金还款", "还款", "", "", "12026", "5"},
            {"2", "1", "卖券还款", "卖出", "12130", "2", "12026", "3"},
            {"3", "0", "现券还券", "还券", "12130", "2", "12026", "6"},
            {"3", "1", "买券还券", "买入", "12124", "4", "12026", "4"},
            {"4", "0", "担保品买入", "买入", "11110", "", "12134", "0"},
            {"4", "1", "担保品卖出", "卖出", "12130", "2", "12134", "1"},
    };

    /**
     * The chosen KINDS row: indexes 2 and 3 label the screen, 4 and 5 drive requestMax, and 6 and
     * 7 drive sendEntrust.
     */
    private String[] kind;
    private EditText codeEdit;
    private TextView nameView;
    private EditText priceEdit;
    private EditText amountEdit;
    private TextView maxView;
    private TextView accountView;
    /**
     * market and account come only from the 11102 reply and are cleared whenever the code changes;
     * requestMax does nothing while either is null.
     */
    private String market;
    private String account;
    /**
     * Each reply is matched to its purpose by identity with these fields, so setting one to null
     * makes a late reply to it fall through every branch of handleResponse.
     */
    private TradeRequest stockInfoRequest;
    private TradeRequest maxRequest;
    private TradeRequest entrustRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        String mode = String.valueOf(getIntent().getIntExtra("mode", 0));
        String type = String.valueOf(getIntent().getIntExtra("type", 0));
        // The first row with the right mode becomes the default, and a later row whose type also
        // matches replaces it. For example, mode 2 with type 1 first takes 现金还款 and then 卖券还款,
        // while mode 2 with type 9 keeps 现金还款. A mode with no row falls back to KINDS[0].
        for (String[] k : KINDS) {
            if (k[0].equals(mode) && (k[1].equals(type) || kind == null)) {
                kind = k;
            }
        }
        if (kind == null) {
            kind = KINDS[0];
        }
        setContentView(R.layout.margin_common_screen2);
        ((DzhHeader) findViewById(R.id.header)).create(this, this);
        codeEdit = (EditText) findViewById(R.id.et_code);
        nameView = (TextView) findViewById(R.id.tv_name);
        priceEdit = (EditText) findViewById(R.id.et_price);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        maxView = (TextView) findViewById(R.id.tv_max);
        accountView = (TextView) findViewById(R.id.tv_account);
        Button entrustButton = (Button) findViewById(R.id.btn_entrust);
        entrustButton.setText(kind[3]);
        entrustButton.setOnClickListener(this);
        if (isCashRepayment()) {
            // the cash repayment sends its amount alone (1041): the rows of the security and the
            // quantity stand aside, and the amount's row says what it is
            priceEdit.setHint("还款金额");
            ((TextView) findViewById(R.id.tv_price_label)).setText("还款金额");
            for (View field : new View[]{codeEdit, nameView, accountView, amountEdit}) {
                ((View) field.getParent()).setVisibility(View.GONE);
            }
        }
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Everything derived from the previous code is reset, including the pending
                // requests, so replies about the old code are ignored.
                market = null;
                account = null;
                stockInfoRequest = null;
                maxRequest = null;
                nameView.setText("");
                maxView.setText("");
                accountView.setText("");
                priceEdit.setText(""); // another code's price is not this one's: the reply gives its own
                // Only a full six-digit code is looked up. Clearing the price above fires the
                // price watcher with empty text, which sends nothing.
                if (s.length() == 6) {
                    requestStockInfo(s.toString());
                }
            }
        });
        // a price typed asks what it buys or sells again (the max query sends the price)
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    requestMax();
                }
            }
        });
        // A code passed in as scode goes through the same watcher, so it is looked up just as if
        // it had been typed.
        String code = getIntent().getStringExtra("scode");
        if (code != null) {
            codeEdit.setText(code);
        }
    }

    private boolean isCashRepayment() {
        // Cash repayment is recognised by its order function and 1026 value (12026 with 5), not by
        // mode and type.
        return "5".equals(kind[7]) && "12026".equals(kind[6]);
    }

    private TradeRequest send(QueryResult query, boolean progress) {
        TradeRequest request = new TradeRequest(new RequestItem[]{new RequestItem(query.build())});
        registRequestListener(request);
        sendRequest(request, progress);
        return request;
    }

    private void requestStockInfo(String code) {
        // No lookup is sent while no one is logged in; market and account then stay null, and a
        // non-cash order stops at the account check in onClick.
        if (TradeSession.isLoggedIn()) {
            stockInfoRequest = send(TradeSession.createRequest("11102").put("1036", code), false);
        }
    }

    private void requestMax() {
        // Cash repayment has an empty limit query and never asks; the other kinds wait until 11102
        // has supplied market and account.
        if (market == null || account == null || kind[4].length() == 0) {
            return;
        }
        String code = codeEdit.getText().toString();
        QueryResult query;
        // The held-shares query 12130 is keyed by account and code, without market or price. The
        // other queries send the market and the typed price, and add 1026 only when the row has a
        // value for it; the collateral buy (11110) has none.
        if ("12130".equals(kind[4])) {
            query = TradeSession.createRequest("12130").put("1019", account).put("1036", code)
                    .put("1206", "0").put("1277", "1").put("1026", kind[5]);
        } else {
            query = TradeSession.createRequest(kind[4]).put("1021", market).put("1019", account)
                    .put("1036", code).put("1041", priceEdit.getText().toString());
            if (kind[5].length() > 0) {
                query.put("1026", kind[5]);
            }
        }
        maxRequest = send(query, false);
    }

    @Override
    public void onClick(View v) {
        String code = codeEdit.getText().toString();
        String price = priceEdit.getText().toString();
        String amount = amountEdit.getText().toString();
        // Cash repayment needs only the amount typed in the price field. Every other kind needs a
        // six-digit code, a price, an amount and an account found for the code's market.
        if (isCashRepayment()) {
            if (price.length() == 0) {
                promptTrade("　　还款金额必须填写。");
                return;
            }
        } else if (code.length() != 6 || price.length() == 0 || amount.length() == 0) {
            promptTrade("　　证券代码、价格、数量都必须填写。");
            return;
        } else if (account == null) {
            promptTrade("　　没有该市场的股东账号。");
            return;
        }
        DialogModel model = DialogModel.create().add("操作类别:", kind[2]);
        if (isCashRepayment()) {
            model.add("还款金额:", price);
        } else {
            model.add("股东账号:", account)
                    .add("证券代码:", code)
                    .add("证券名称:", nameView.getText().toString())
                    .add("委托价格:", price)
                    .add("委托数量:", amount);
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(kind[2] + "确认");
        dialog.setRows(model.getTableList());
        dialog.setContent("是否确认委托？");
        // The order is sent only from the dialog's confirm, so it carries the form as it stands at
        // that moment.
        dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                sendEntrust();
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showFrom(this);
    }

    /** Sends the order as the form stands. */
    public void sendEntrust() {
        // Cash repayment sends an empty code and quantity; with no lookup done, market and account
        // also go out empty, and 1041 carries the amount.
        QueryResult query = TradeSession.createRequest(kind[6]).put("1026", kind[7])
                .put("1021", market == null ? "" : market)
                .put("1019", account == null ? "" : account)
                .put("1003", "0")
                .put("1036", isCashRepayment() ? "" : codeEdit.getText().toString())
                .put("1041", priceEdit.getText().toString())
                .put("1040", isCashRepayment() ? "" : amountEdit.getText().toString());
        // Only collateral orders (12134) add 1029 = 1.
        if ("12134".equals(kind[6])) {
            query.put("1029", "1");
        }
        entrustRequest = send(query, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (!RequestItem.isValid(item, this)) {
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
            // The reply's price fills the field only when it is empty, which it is after a code
            // change unless the user has typed one since. Setting it fires the price watcher while
            // account is still null, so that requestMax call returns early; the explicit
            // requestMax after the account is set is the one that sends the query.
            if (priceEdit.getText().length() == 0) {
                priceEdit.setText(result.getString(0, "1181"));
            }
            // A market with no holder account leaves account null, which blocks non-cash orders in
            // onClick.
            account = TradeSession.getHolderAccount(market);
            accountView.setText(account == null ? "" : account);
            requestMax();
        } else if (request == maxRequest) {
            if (result.isSuccess()) {
                // 12124 replies carry the maximum in 1462 and the others in 1061, and a reply with
                // no row shows 0. The label takes the first character of the action, so a buy
                // shows, for example, 可买：500.
                String max = result.getRowCount() == 0 ? null
                        : result.getString(0, "12124".equals(kind[4]) ? "1462" : "1061");
                maxView.setText("可" + kind[3].substring(0, 1) + "：" + (max == null ? "0" : max));
            }
        } else if (request == entrustRequest) {
            if (result.isSuccess()) {
                String contract = result.getString(0, "1042");
                promptTrade("　　委托请求提交成功。" + (TextUtils.isEmpty(contract) ? "" : "合同号为：" + contract));
                // After a successful order the quantity is cleared and the max is asked for again,
                // since the order changes what is left.
                amountEdit.setText("");
                requestMax();
            } else {
                promptTrade(result.getMessage());
            }
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = kind[2];
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        if (view.getTag() instanceof Integer && (Integer) view.getTag() == 0) {
            finish();
            return true;
        }
        return false;
    }
}
