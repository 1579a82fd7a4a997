/*
 * Runs a buy or sell form for an order matched with a counterparty, whose side follows the parity
 * of screenId. Each edit of the code clears the looked-up market, account and name, and a full
 * six-character code sends an 11102 lookup. Its reply, in handleResponse, sets market and account,
 * and onClick refuses to go on while account is null. A click checks the fields and opens a
 * confirmation dialog, and only its confirm button calls sendEntrust, which builds the 11116
 * request from the fields as they are at that moment. The protected views let subclasses relabel
 * the seat, agreement and button after init.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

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
 * The three-board order with a counterparty (互报成交确认, 协议买卖): code, price, quantity, the
 * counterparty's seat (1059) and the agreement number (1347). The extra "screenId" gives the side:
 * an even id buys, an odd one sells; "name" is the title. A full code asks 11102 for the name and
 * market, the order goes out as 11116. The extras "scode", "sPrice" and "snum" (agreement
 * number) fill the form.
 */
public class OrderWithEachOtherEntrust extends DelegateBaseActivity
        implements DzhHeader.TitleListener, DzhHeader.ChildClickListener, View.OnClickListener {

    /**
     * Zero when the intent has no extras, so such a form buys; isBuy reads only its parity.
     */
    protected int screenId;
    /**
     * The header title, and the first dialog row, where null falls back to 买入 or 卖出.
     */
    protected String title;
    protected EditText codeEdit;
    protected TextView nameView;
    protected EditText priceEdit;
    protected EditText amountEdit;
    protected EditText seatEdit;
    protected EditText agreementEdit;
    protected TextView seatLabel;
    protected TextView agreementLabel;
    protected Button entrustButton;
    /**
     * Set only from field 1021 of the lookup reply and reset to null by every code edit, so the
     * order never carries the market of an earlier code.
     */
    private String market;
    /**
     * The holder account for market, or null until a lookup succeeds; null blocks onClick.
     */
    private String account;
    /**
     * handleResponse compares replies by identity with these two fields. A newer lookup replaces
     * the field, so the reply to an older one matches neither and is dropped.
     */
    private TradeRequest stockInfoRequest;
    private TradeRequest entrustRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The base init runs first, before any view is bound.
        super.init(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            screenId = extras.getInt("screenId");
            title = extras.getString("name");
        }
        setContentView(R.layout.order_with_each_other_entrust);
        codeEdit = (EditText) findViewById(R.id.et_code);
        nameView = (TextView) findViewById(R.id.tv_name);
        priceEdit = (EditText) findViewById(R.id.et_price);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        seatEdit = (EditText) findViewById(R.id.et_seat);
        agreementEdit = (EditText) findViewById(R.id.et_agreement);
        seatLabel = (TextView) findViewById(R.id.tv_seat);
        agreementLabel = (TextView) findViewById(R.id.tv_agreement);
        entrustButton = (Button) findViewById(R.id.btn_entrust);
        // Text and color are chosen once here from screenId, so a subclass that changes screenId
        // afterwards has to set the text itself.
        entrustButton.setText(isBuy() ? "买入" : "卖出");
        entrustButton.setBackgroundColor(isBuy() ? 0xFFE64545 : 0xFF3B7DE8);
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
                // Clearing these on every edit means a half-typed or changed code leaves the form
                // without an account until a new lookup answers.
                market = null;
                account = null;
                nameView.setText("");
                // Codes shorter or longer than six characters, or a session that is not logged in,
                // send no lookup, and the click then stops at the account check.
                if (s.length() == 6 && TradeSession.isLoggedIn()) {
                    QueryResult q = TradeSession.createRequest("11102").put("1036", s.toString());
                    stockInfoRequest = new TradeRequest(new RequestItem[]{new RequestItem(q.build())});
                    registRequestListener(stockInfoRequest);
                    sendRequest(stockInfoRequest, false);
                }
            }
        });
        // The code is set after the watcher is attached, so a six-character "scode" starts the
        // lookup straight away.
        if (extras != null) {
            // a row of the fixed-price quotes (ThreeMarketTableNew): code, price, agreement number
            codeEdit.setText(extras.getString("scode", ""));
            priceEdit.setText(extras.getString("sPrice", ""));
            agreementEdit.setText(extras.getString("snum", ""));
        }
        DzhHeader header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        // Creating the header calls createTitleObj, which reads title, so title is read from the
        // extras before this call.
        header.create(this, this);
    }

    /** An even screen id buys, an odd one sells. */
    public boolean isBuy() {
        // For example 4 and 8 buy and 5 and 9 sell; a negative odd id gives -1 and also sells.
        return screenId % 2 == 0;
    }

    @Override
    public void onClick(View v) {
        String code = codeEdit.getText().toString();
        // Only the length of the code and the presence of a price and quantity are checked here;
        // their values go out as typed.
        if (code.length() != 6 || priceEdit.length() == 0 || amountEdit.length() == 0) {
            promptTrade("　　证券代码、价格、数量都必须填写。");
            return;
        }
        if (seatEdit.length() == 0 || agreementEdit.length() == 0) {
            // The message uses the labels' current text, so a subclass that relabels them gets its
            // own wording.
            promptTrade("　　" + seatLabel.getText() + "、" + agreementLabel.getText() + "都必须填写。");
            return;
        }
        // Null when no lookup has answered yet, when the lookup failed, or when TradeSession has
        // no holder account for that market.
        if (account == null) {
            promptTrade("　　没有该市场的股东账号。");
            return;
        }
        DialogModel model = DialogModel.create()
                .add("操作类别:", title == null ? (isBuy() ? "买入" : "卖出") : title)
                .add("股东账号:", account)
                .add("证券代码:", code)
                .add("证券名称:", nameView.getText().toString())
                .add("委托价格:", priceEdit.getText().toString())
                .add("委托数量:", amountEdit.getText().toString())
                .add(seatLabel.getText() + ":", seatEdit.getText().toString())
                .add(agreementLabel.getText() + ":", agreementEdit.getText().toString());
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(isBuy() ? "买入确认" : "卖出确认");
        dialog.setRows(model.getTableList());
        dialog.setContent("是否确认委托？");
        // Nothing is sent until the user confirms; cancel just closes the dialog.
        dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                sendEntrust();
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showFrom(this);
    }

    /** Sends the order (11116) with the counterparty's seat and the agreement number. */
    public void sendEntrust() {
        // Side "0" buys and "1" sells. The code, price and quantity go under 1036, 1041 and 1040,
        // beside the market and account from the lookup.
        QueryResult q = TradeSession.createRequest("11116")
                .put("1026", isBuy() ? "0" : "1")
                .put("1021", market)
                .put("1019", account)
                .put("1036", codeEdit.getText().toString())
                .put("1041", priceEdit.getText().toString())
                .put("1040", amountEdit.getText().toString())
                .put("1059", seatEdit.getText().toString())
                .put("1347", agreementEdit.getText().toString());
        entrustRequest = new TradeRequest(new RequestItem[]{new RequestItem(q.build())});
        registRequestListener(entrustRequest);
        sendRequest(entrustRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // The base handling runs first; an item that RequestItem.isValid rejects ends the method
        // with nothing changed.
        super.handleResponse(request, response);
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (!RequestItem.isValid(item, this)) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        if (request == stockInfoRequest) {
            // A failed lookup, or one with no rows, shows the server message and leaves market and
            // account null.
            if (!result.isSuccess() || result.getRowCount() == 0) {
                promptTrade(result.getMessage());
                return;
            }
            market = result.getString(0, "1021");
            nameView.setText(result.getString(0, "1037"));
            // May still be null when no holder account exists for the market, which onClick then
            // reports.
            account = TradeSession.getHolderAccount(market);
        } else if (request == entrustRequest) {
            if (result.isSuccess()) {
                String contract = result.getString(0, "1042");
                // The contract number comes from field 1042 of row 0; when it is empty only the
                // success text is shown.
                promptTrade("　　委托请求提交成功。" + (TextUtils.isEmpty(contract) ? "" : "合同号为：" + contract));
                // Only the quantity is cleared, so the same code, price, seat and agreement can be
                // sent again.
                amountEdit.setText("");
            } else {
                promptTrade(result.getMessage());
            }
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = title;
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        // Only the Integer tag 0 closes the screen and reports the click as handled; anything else
        // returns false.
        if (view.getTag() instanceof Integer && (Integer) view.getTag() == 0) {
            finish();
            return true;
        }
        return false;
    }
}
