/*
 * Builds an option order form above the position table that the base fragment loads, and sends the
 * typed order as one request. On success it shows the contract number, clears the quantity and
 * reloads the positions. The type and postype arguments are read in initCategory and pick both the
 * button label and the order's direction and side fields, so they must be set before initLayout
 * runs. Tapping a position row copies its contract code into the form.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.Hashtable;

/**
 * An option order of {@link StockOptionsPosActivity}: "type" 0 buy, 1 sell, 2 covered, "postype"
 * 0 open, 1 close. The form (contract code 1036, price 1041, quantity 1040) sends the option order
 * 12570 with the direction 1026 (covered opening sells a call, covered closing buys it back) and
 * the open/close flag 1247 and the side 1248 (0 long, 1 short, 2 covered); below it the positions of the query in "category" (12580 option
 * positions, 12586 covered positions). A tapped row fills the contract code.
 */
public class StockOptionsEntrustFragment extends TradeTableBaseFragment {
    public static final String ORDER_FUNCTION = "12570";

    /**
     * type indexes the label arrays and must be 0, 1 or 2; both fields stay 0 (buy to open) when
     * no arguments are given.
     */
    private int type;
    private int posType;
    private EditText codeEdit;
    private EditText priceEdit;
    private EditText amountEdit;
    private TradeRequest orderRequest;

    @Override
    public void initCategory() {
        super.initCategory();
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type");
            posType = arguments.getInt("postype");
        }
    }

    @Override
    public void initLayout() {
        LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        codeEdit = addEdit(form, "合约代码", InputType.TYPE_CLASS_NUMBER);
        // The decimal flag lets the price carry a fraction; code and quantity take digits only.
        priceEdit = addEdit(form, "委托价格", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountEdit = addEdit(form, "委托数量(张)", InputType.TYPE_CLASS_NUMBER);
        Button order = new Button(getActivity());
        order.setText(getDirectionText());
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOrder();
            }
        });
        form.addView(order);
        // The form goes in through addHeaderLayout, so it sits above the table rows.
        addHeaderLayout(form);
    }

    private EditText addEdit(LinearLayout form, String hint, int inputType) {
        EditText edit = new EditText(getActivity());
        edit.setHint(hint);
        edit.setInputType(inputType);
        form.addView(edit);
        return edit;
    }

    private String getDirectionText() {
        String[] open = {"买入开仓", "卖出开仓", "备兑开仓"};
        String[] close = {"买入平仓", "卖出平仓", "备兑平仓"};
        // posType 0 picks the opening labels and any other value the closing ones; for example
        // type 2 with posType 1 gives close[2], 备兑平仓, while a type outside 0..2 throws
        // ArrayIndexOutOfBoundsException.
        return (posType == 0 ? open : close)[type];
    }

    /** 0 buy, 1 sell: covered opening sells, covered closing buys. */
    private String getDirection() {
        // Covered opening (type 2, posType 0) gives "1", sell; covered closing gives "0", buy; for
        // type 0 or 1 the direction equals type.
        if (type == 2) {
            return posType == 0 ? "1" : "0";
        }
        return String.valueOf(type);
    }

    @Override
    public void onTableRowClick(TableLayoutGroup.RowData rowData, int row, String[] titles, String[] keys) {
        Hashtable<String, String> data = getmTradeData(row);
        // Rows without a 1036 value leave the code field as it is.
        if (data != null && data.get("1036") != null) {
            codeEdit.setText(data.get("1036"));
        }
    }

    private void sendOrder() {
        String code = codeEdit.getText().toString().trim();
        String price = priceEdit.getText().toString().trim();
        String amount = amountEdit.getText().toString().trim();
        // Only blanks are checked here; the values are sent as typed.
        if (code.length() == 0 || price.length() == 0 || amount.length() == 0) {
            promptTrade("请输入合约代码、委托价格和委托数量");
            return;
        }
        // When no session is logged in the order is dropped without a prompt.
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        // Side 1248 is "2" for covered; otherwise it is "0", long, when type equals posType (buy
        // to open 0/0, sell to close 1/1), and "1", short, when they differ (sell to open 1/0, buy
        // to close 0/1).
        QueryResult request = TradeSession.createRequest(ORDER_FUNCTION).put("1036", code).put("1041", price)
                .put("1040", amount).put("1026", getDirection()).put("1247", String.valueOf(posType))
                .put("1248", type == 2 ? "2" : type == posType ? "0" : "1");
        orderRequest = new TradeRequest(new RequestItem[]{new RequestItem(request.build())});
        registRequestListener(orderRequest);
        sendRequest(orderRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // Any reply but the latest order's, such as the position query's, goes to the base class
        // for the table.
        if (request != orderRequest) {
            super.handleResponse(request, response);
            return;
        }
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (!RequestItem.isValid(item, getActivity())) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        if (!result.isSuccess()) {
            promptTrade(result.getMessage());
            return;
        }
        // The contract number is read from 1042 of the first row.
        promptTrade("委托已提交，合同号：" + result.getString(0, "1042"));
        // Code and price stay filled, so the same contract can be ordered again with a new
        // quantity.
        amountEdit.setText("");
        refresh();
    }

    /** The header's refresh: the positions again. */
    public void refresh() {
        reloadData();
    }
}
