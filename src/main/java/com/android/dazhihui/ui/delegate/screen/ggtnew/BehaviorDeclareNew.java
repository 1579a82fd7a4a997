/*
 * Shows the passed row's headers and values as text. The entrust button sends declaration request
 * 12772 for the typed quantity. onClick reloads the HK-connect accounts, takes the first account
 * of the chosen link and builds the request from the intent extras. handleResponse reports success
 * or the server message, but only for the request this screen sent.
 */
package com.android.dazhihui.ui.delegate.screen.ggtnew;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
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
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import java.util.Hashtable;

/**
 * The declaration of an HK Stock Connect corporate action that BehaviorInfo hands over (code,
 * name, behaviorCode 6034, bussType 1738, the row as keymap with its headers and fields): the
 * row's fields and the quantity declared, sent as 12772 with 6035 "0" (the cancel of a
 * declaration sends 6035 "1").
 */
public class BehaviorDeclareNew extends DelegateBaseActivity implements View.OnClickListener, DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private Bundle args;
    private DzhHeader header;
    private EditText amountEdit;
    private TradeRequest declareRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.behavior_declare_new);
        // Missing extras are replaced by an empty Bundle, so later reads of args return null or 0
        // instead of throwing.
        args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        header = (DzhHeader) findViewById(R.id.addTitle);
        header.create(this, this);
        StringBuilder text = new StringBuilder();
        BehaviorKeyMap keyMap = (BehaviorKeyMap) args.getSerializable("keymap");
        String[] headers = args.getStringArray("headers");
        String[] fields = args.getStringArray("fields");
        // Lines are built only when keymap, headers and fields are all present, pairing headers[i]
        // with the value of fields[i] up to the shorter array. For example, three headers with two
        // fields give two lines. The trailing newline is trimmed before display.
        if (keyMap != null && keyMap.getMap() != null && headers != null && fields != null) {
            Hashtable<String, String> map = keyMap.getMap();
            for (int i = 0; i < headers.length && i < fields.length; i++) {
                text.append(headers[i]).append("：").append(Functions.nonNull(map.get(fields[i]))).append('\n');
            }
        }
        ((TextView) findViewById(R.id.tv_content)).setText(text.toString().trim());
        amountEdit = (EditText) findViewById(R.id.et_amount);
        findViewById(R.id.btn_entrust).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A missing sh_sz_type reads as 0 and selects the Shanghai accounts. Only 1 selects
        // Shenzhen.
        int link = args.getInt("sh_sz_type");
        // Accounts are reloaded on each click, so the request uses the login's current shareholder
        // list.
        GgtTradeMenu.loadMenu();
        String[][] accounts = link == 1 ? GgtTradeMenu.szMenu : GgtTradeMenu.shMenu;
        if (accounts == null || accounts.length == 0) {
            promptTrade("　　没有该市场的股东账号。");
            return;
        }
        // Only the first account of the link is used. The code, behaviorCode and bussType extras
        // pass through Functions.nonNull, and the quantity text is sent as typed.
        QueryResult request = TradeSession.createRequest("12772")
                .put("1021", accounts[0][0])
                .put("1019", accounts[0][1])
                .put("1036", Functions.nonNull(args.getString("code")))
                .put("6034", Functions.nonNull(args.getString("behaviorCode")))
                .put("1738", Functions.nonNull(args.getString("bussType")))
                .put("6035", "0")
                .put("6036", amountEdit.getText().toString())
                .put("2315", "3")
                .put("6738", link);
        declareRequest = new TradeRequest(new RequestItem[]{new RequestItem(request.build())});
        registRequestListener(declareRequest);
        sendRequest(declareRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        RequestItem item = ((TradeResponse) response).getRequestItem();
        // The base class handles every response first. This screen acts only on its own
        // declaration request, and only when the item is valid.
        if (request != declareRequest || !RequestItem.isValid(item, this)) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        // Success shows a fixed confirmation and failure shows the server message. The success
        // boolean is passed to promptTrade along with the text.
        promptTrade(result.isSuccess() ? "　　申报已提交。" : result.getMessage(), result.isSuccess());
    }

    @Override
    public boolean OnChildClick(View v) {
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = Functions.nonNull(getIntent().getStringExtra("name"));
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.refreshLookFace();
    }
}
