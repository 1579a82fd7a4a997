/*
 * Shows the reverse repurchase start screen: it inflates its layout, wires six clickable views and
 * sends a balance query whose reply fills the money field. queryBalance builds one trade request
 * and keeps it in queryRequest, and handleResponse acts only on the reply to that same object.
 * Clicks open other screens, open a web page in BrowserActivity, or ask the host activity to
 * switch tabs through TabSwitchListener, so the host must implement that interface.
 */
package com.android.dazhihui.ui.delegate.screen.nationaldebt;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

public class NationalDebt extends DelegateBaseFragment implements OnClickListener{
    private TextView tvMoney;

    /**
     * 逆回购交易
     */
    private Button btnTransactions;

    /**
     * 逆回购撤单
     */
    private Button btnCancel;

    /**
     * 逆回购查询
     */
    private Button btnQuery;

    /**
     * 交易品种
     */
    private Button btnVariety;
    private TextView tvHelp;

    /**
     * 品种介绍
     */
    private TextView tvIntroduce;
    /**
     * 切换TAB
     */
    private TabSwitchListener callback;
    
    /**
     * Passed as the "nexturl" extra to BrowserActivity by the tv_introduce click; rulesUrl below
     * is sent the same way by the tv_help click.
     */
    private final String introUrl="https://mnews.example/wap/style/other/nhg/guozhai-intro.html";
    private final String rulesUrl="https://mnews.example/wap/style/other/nhg/guozhai-rules.html";
    
    private View rootView;
    
    /**
     * Holds the latest balance request so handleResponse can match replies by identity; each
     * queryBalance call replaces it, so a reply to an older request is ignored.
     */
    private TradeRequest queryRequest;
    
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // TabSwitchListener, so only such activities may host this fragment.
        callback = (TabSwitchListener)activity;
    }

    public NationalDebt() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initViews and bindListeners read rootView, so it must be assigned first; the balance
        // query runs each time the view is created.
        rootView = inflater.inflate(R.layout.trade_nationaldebt, null);
        initViews();
        bindListeners();
        queryBalance();
        return rootView;
    }

    private void initViews(){
        tvHelp = (TextView) rootView.findViewById(R.id.tv_help);
        tvIntroduce = (TextView) rootView.findViewById(R.id.tv_introduce);
        tvMoney = (TextView) rootView.findViewById(R.id.tv_money);
        btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        btnQuery = (Button) rootView.findViewById(R.id.btn_query);
        btnVariety = (Button) rootView.findViewById(R.id.btn_variety);
        btnTransactions = (Button) rootView.findViewById(R.id.btn_transactions);
    }

    private void bindListeners(){
    	tvHelp.setOnClickListener(this);
    	tvIntroduce.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnVariety.setOnClickListener(this);
        btnTransactions.setOnClickListener(this);
    }
    

    /**
     * 查询余额
     */
    public void queryBalance(){
    	// With no trade login nothing is sent and tvMoney keeps its layout text.
    	if(!TradeSession.isLoggedIn()){
    		return;
    	}
    	QueryResult un = TradeSession.createRequest("11104").put("1028", "0").put("1234", "1");
    	final int appFlag = AppFeatureConfig.getAppFlag();
    	// Flag 8682 sends no "6098" field, flag 8627 sends "0", and any other flag sends "1".
    	if (appFlag != 8682) {
    		if (appFlag == 8627) {
    			un.put("6098", "0");
    		} else {
    			un.put("6098", "1");
    		}
    	}
    	RequestItem[] items = new RequestItem[] { new RequestItem(un.build()) };
		queryRequest = new TradeRequest(items);
		// Registering before sending makes the reply reach handleResponse.
		registRequestListener(queryRequest);
		sendRequest(queryRequest, false);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
    	super.handleResponse(request, response);
        // isAdded guards against touching views or getActivity() after the fragment has been
        // detached.
        if (response == null || !isAdded()) {
        	return;
        }
        if(request == queryRequest) {
        	RequestItem item = ((TradeResponse) response).getRequestItem();
			// An invalid item is handed to RequestItem.isValid together with the activity and
			// simply ends handling here.
			if(!RequestItem.isValid(item, getActivity())) {
				return;
			}
			QueryResult result = QueryResult.parse(item.getData());
			// A failed query shows the server message as a short centred toast and leaves the
			// balance text unchanged.
			if (!result.isSuccess()) {
				Toast toast = Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// Picks the first row whose "1415" field is "1", else row 0; e.g. with three rows
			// where only row 1 has "1", k becomes 1 and row 1's "1078" value is shown. With zero
			// rows the text is left as it was.
			int num = result.getRowCount();
			int k = 0;
			if (num > 0) {
				for (int i = 0; i < num; i++) {
					String s = result.getString(i, "1415");
					if (s != null && s.equals("1")) {
						k = i;
						break;
					}
				}

				String s = Functions.formatNumber(result.getString(k, "1078"));
				// An empty formatted value is shown as "--".
				tvMoney.setText(TextUtils.isEmpty(s)? "--" : s);
			}
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.btn_transactions){
            //逆回购交易
            Bundle bundle = new Bundle();
            bundle.putInt("inletType", 0);
            startActivity(TransactionLending.class);
        }else if(id == R.id.btn_cancel){
        	// Tab 1 of the host is the cancel list and tab 2 the query menu, matching
        	// NationalDebtMain.createFragment.
        	callback.switchTab(1);
        }else if(id == R.id.btn_query){
            //逆回购查询
            callback.switchTab(2);
        }else if(id == R.id.btn_variety){
            //交易品种
            startActivity(NationalDebtTradingVariety.class);
        }else if(id == R.id.tv_introduce){
        	Bundle bundle = new Bundle();
        	bundle.putString("nexturl", introUrl);
        	startActivity(BrowserActivity.class, bundle);
        }else if(id == R.id.tv_help){
        	Bundle bundle = new Bundle();
        	bundle.putString("nexturl", rulesUrl);
        	startActivity(BrowserActivity.class, bundle);
        }
    }

    public interface TabSwitchListener{

        void switchTab(int index);

    }


}
