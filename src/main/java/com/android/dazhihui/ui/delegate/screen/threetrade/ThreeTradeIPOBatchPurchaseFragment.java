/*
 * Declares several three-board new issues at once. NewStockLoader fills a list with one
 * pre-checked box per issue, and the button turns every checked issue into its own 22076 request,
 * using the issue's market, holder account and price and the one quantity typed. The pending and
 * pendingStocks lists pair each request with its issue by index. handleResponse removes a pair as
 * its reply comes in and adds a line to outcome. When the last pair is gone, it shows all the
 * lines in one prompt. While a batch is pending, further taps are ignored.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-key declaration of the three-board new shares: the issues of the kind ("type" 4097
 * subscription, 4098 price inquiry) from NewStockLoader, each with a check box; the checked ones
 * are declared (22076) at their price for the quantity given, one request each, and the outcome
 * of every one is listed when all have answered.
 */
public class ThreeTradeIPOBatchPurchaseFragment extends DelegateBaseFragment {

    /**
     * Stays 4097 when the arguments lack "type"; it is sent as 1026 and chooses the button text.
     */
    private int type = 4097;
    private LinearLayout listLayout;
    private EditText amountEdit;
    /**
     * stocks and checks are parallel by index and are rebuilt together in showStocks.
     */
    private final List<ThreeTradeNewStock> stocks = new ArrayList<ThreeTradeNewStock>();
    private final List<CheckBox> checks = new ArrayList<CheckBox>();
    /**
     * Index i of pending is the request for index i of pendingStocks; a non-empty list means a
     * batch is still waiting for replies.
     */
    private final List<TradeRequest> pending = new ArrayList<TradeRequest>();
    private final List<ThreeTradeNewStock> pendingStocks = new ArrayList<ThreeTradeNewStock>();
    /**
     * Emptied at the start of each batch, so it holds only the lines of the current one.
     */
    private final StringBuilder outcome = new StringBuilder();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getInt("type", type);
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        ScrollView scroll = new ScrollView(getActivity());
        listLayout = new LinearLayout(getActivity());
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(listLayout);
        // Height 0 with weight 1 lets the scroll take the remaining height, which keeps the
        // quantity field and button below the list.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        amountEdit = new EditText(getActivity());
        amountEdit.setHint("每只申报数量");
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(amountEdit);
        Button button = new Button(getActivity());
        button.setText(type == 4098 ? "一键询价申报" : "一键申购");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                declareChecked();
            }
        });
        root.addView(button);
        NewStockLoader loader = new NewStockLoader();
        loader.setCallback(new NewStockLoader.NewStockCallback() {
            @Override
            public void onLoaded(List<ThreeTradeNewStock> list) {
                showStocks(list);
            }

            @Override
            public void onError() {
                // A load error is shown the same way as an empty list.
                showStocks(null);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
        // The load starts only after the callback is set, so no result is missed.
        loader.load(type);
        return root;
    }

    private void showStocks(List<ThreeTradeNewStock> list) {
        stocks.clear();
        checks.clear();
        listLayout.removeAllViews();
        if (list == null || list.isEmpty()) {
            TextView empty = new TextView(getActivity());
            empty.setText("暂无可申报的新股");
            listLayout.addView(empty);
            return;
        }
        for (ThreeTradeNewStock stock : list) {
            CheckBox box = new CheckBox(getActivity());
            box.setText(stock.getStockName() + "  " + stock.getStockCode() + "  " + stock.getPrice());
            // Every issue starts checked, so an untouched list declares them all.
            box.setChecked(true);
            listLayout.addView(box);
            stocks.add(stock);
            checks.add(box);
        }
    }

    private void declareChecked() {
        // A second tap while replies are outstanding would mix two batches in the same lists and
        // outcome.
        if (!pending.isEmpty()) {
            return;
        }
        if (amountEdit.length() == 0) {
            promptTrade("　　请输入申报数量。");
            return;
        }
        outcome.setLength(0);
        for (int i = 0; i < stocks.size(); i++) {
            if (!checks.get(i).isChecked()) {
                continue;
            }
            ThreeTradeNewStock stock = stocks.get(i);
            // Only the quantity is shared. With three checked issues and 1000 typed, three
            // requests go out, each with 1040 set to 1000 and its own code and price.
            QueryResult q = TradeSession.createRequest("22076")
                    .put("1026", type)
                    .put("1021", stock.getMarket())
                    .put("1019", TradeSession.getHolderAccount(stock.getMarket()))
                    .put("1036", stock.getStockCode())
                    .put("1041", stock.getPrice())
                    .put("1040", amountEdit.getText().toString());
            TradeRequest request = new TradeRequest(new RequestItem[]{new RequestItem(q.build())});
            pending.add(request);
            pendingStocks.add(stock);
        }
        // Nothing was checked, so no request exists and none is sent.
        if (pending.isEmpty()) {
            promptTrade("　　请选择要申报的新股。");
            return;
        }
        // The loop runs over a copy, so removals that handleResponse makes on pending cannot
        // disturb it.
        for (TradeRequest request : new ArrayList<TradeRequest>(pending)) {
            registRequestListener(request);
            sendRequest(request, true);
        }
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        // A reply to a request that is not in this batch gives -1 and is ignored.
        int index = pending.indexOf(request);
        if (index < 0) {
            return;
        }
        // Removing the same index from both lists keeps the remaining pairs aligned.
        ThreeTradeNewStock stock = pendingStocks.remove(index);
        pending.remove(index);
        QueryResult result = QueryResult.parse(((TradeResponse) response).getRequestItem().getData());
        // The line shows the issue's name, then "申报成功" with the contract number from 1042, or the
        // server message on failure.
        outcome.append(stock.getStockName()).append("：")
                .append(result.isSuccess() ? "申报成功，合同号" + result.getString(0, "1042") : result.getMessage())
                .append("\n");
        // Lines follow the order in which replies came in; trim drops the last newline.
        if (pending.isEmpty()) {
            promptTrade(outcome.toString().trim());
        }
    }
}
