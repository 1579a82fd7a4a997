/*
 * Shows the three-board new-share purchase screen: a header with the user's available funds and
 * three entry rows, above tabs whose fragments are chosen by title. initViews builds the header
 * and hooks its clicks, and each onResume sends a funds query while logged in. handleResponse
 * matches the reply to the stored fundsRequest and writes a formatted amount into fundsView, which
 * shows "--" until then. addFragments turns each tab title into a purchase-list or query fragment,
 * and onClick opens the batch purchase, manual purchase or browser screen.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 三板交易--新股申购
 */

public class ThreeTradeSharePurchase extends TradeTabBaseActivity implements View.OnClickListener{

    //资金
    private TextView fundsView;
    //一键申购
    private LinearLayout oneKeyPurchaseLayout;
    //手动申购
    private LinearLayout manualPurchaseLayout;
    //必读
    private LinearLayout mustReadLayout;

    /** 用户可用资金查询 */
    private TradeRequest fundsRequest;

    /**
     * The header is inflated without a parent and handed to setCustomView. The one-key purchase
     * row is made visible here only when the boolean resource is true, and otherwise keeps the
     * visibility its layout gives it.
     */
    @Override
    protected void initViews() {
        super.initViews();
        View view = LayoutInflater.from(this).inflate(R.layout.three_trade_share_purchase_top_layout, null);
        setCustomView(view);
        findViewById(R.id.divide_line1).setVisibility(View.GONE);

        fundsView = (TextView) view.findViewById(R.id.tvFunds);
        fundsView.setText("--");
        oneKeyPurchaseLayout = (LinearLayout) view.findViewById(R.id.llOneKeyPurchase);
        manualPurchaseLayout = (LinearLayout) view.findViewById(R.id.llManualPurchase);
        mustReadLayout = (LinearLayout) view.findViewById(R.id.llMustRead);

        oneKeyPurchaseLayout.setOnClickListener(this);
        manualPurchaseLayout.setOnClickListener(this);
        mustReadLayout.setOnClickListener(this);

        if(getResources().getBoolean(R.bool.SUPPORT_THREEMARKET_NEWSTOCK_BATCH_ENTRUST)) {
            oneKeyPurchaseLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The funds query is sent again on every resume, so the amount refreshes after the user
     * returns from a purchase screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initTabs();
    }

    @Override
    public String getHeaderTitle() {
        return getString(R.string.ThreeTradeMenu_XGSGXJ);
    }

    @Override
    public int getTabMenuResId() {
        return R.array.ThreeTradeSharePurchaseMenu;
    }

    /**
     * Nothing is sent while logged out, so fundsView keeps its last text ("--" on first display).
     * The new request replaces fundsRequest, and handleResponse compares by reference, so only the
     * latest query's reply is applied.
     */
    private void initTabs() {
        if(!TradeSession.isLoggedIn()) {
            return;
        }
        QueryResult queryResult = TradeSession.createRequest("11104").put("1028", "0");
        RequestItem[] request = new RequestItem[] {new RequestItem(queryResult.build())};
        fundsRequest = new TradeRequest(request);
        registRequestListener(fundsRequest);
        sendRequest(fundsRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);

        RequestItem resultItemSet = ((TradeResponse) response).getRequestItem();
        if (RequestItem.isValid(resultItemSet, this)) {
            QueryResult result = QueryResult.parse(resultItemSet.getData());
            // Replies to other requests, and funds replies with no rows, leave fundsView
            // unchanged.
            if (request == fundsRequest) {
                int count = result.getRowCount();
                if(count > 0) {
                    // The first row whose "1415" field equals "1" is used, and row 0 is used if no
                    // row matches. Example: for rows whose "1415" values are "0", "1", "1", index
                    // becomes 1.
                    int index = 0;
                    for(int i = 0; i < count; i++) {
                        String s = result.getString(i, "1415");
                        if(s != null && s.equals("1")) {
                            index = i;
                            break;
                        }
                    }
                    String money = result.getString(index, "1078");
                    // An empty or missing "1078" value shows "--" rather than the empty string
                    // formatAmount would return.
                    fundsView.setText(TextUtils.isEmpty(money) ? "--" : formatAmount(money));
                    return;
                }
            }
        }
    }


    //金额换算
    private String formatAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "";
        }
        BigDecimal bigAmount;
        try {
            bigAmount = new BigDecimal(amount);
        } catch (NumberFormatException e) {
            return amount;
        }
        if (bigAmount.abs().compareTo(new BigDecimal("1000000")) >= 0) {
            // Example: "12345678.9" becomes 1234.56789, which is cut to 1234.56 and shown as
            // "1234.56万". "-2500000" becomes "-250万" because the check uses the absolute value.
            bigAmount = bigAmount.divide(new BigDecimal("10000"), 2, BigDecimal.ROUND_DOWN);
            DecimalFormat decimalFormat = new DecimalFormat();
            // The "#.##" pattern has no grouping separator and drops trailing zeros, so "1000000"
            // gives 100.00 and is shown as "100万".
            decimalFormat.applyPattern("#.##");
            return decimalFormat.format(bigAmount.doubleValue()) + "万";
        } else {
            return amount;
        }
    }


    /**
     * Fragments are added in tab-title order. A title that matches none of the three labels adds
     * nothing, so the list can be shorter than getTabTitles(). The two purchase tabs share
     * ThreeTradeStockTransferFragment and differ only by the "type" argument it reads.
     */
    @Override
    public void addFragments(ArrayList<Fragment> fragments) {
        Resources res = getResources();
        for (String t : getTabTitles()) {
            if(t.equals(res.getString(R.string.ThreeTradeSharePurchaseMenu_SG))) {
                Fragment fragment = new ThreeTradeStockTransferFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 4097);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }else if(t.equals(res.getString(R.string.ThreeTradeSharePurchaseMenu_XJ))){
                Fragment fragment = new ThreeTradeStockTransferFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 4098);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }else if(t.equals(res.getString(R.string.ThreeTradeSharePurchaseMenu_CX))){
                Fragment fragment = new ThreeTradeQueryMenu();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
    }

    @Override
    public void onClick(View view) {
       // Views are told apart by id. The must-read row passes its page address to BrowserActivity
       // under the "nexturl" key.
       if(view.getId() == R.id.llOneKeyPurchase){ //一键申购
           startActivity(ThreeTradeIPOBatchPurchase.class);
       }else if (view.getId() == R.id.llManualPurchase){ //手动申购
           startActivity(ThreeTradeIPOPurchase.class);
       }else if(view.getId() == R.id.llMustRead){ //必读
           String url = "http://content.example/news/20200318/13.shtml";
           Bundle bundle = new Bundle();
           bundle.putString("nexturl", url);
           startActivity(BrowserActivity.class, bundle);
       }
    }
}
