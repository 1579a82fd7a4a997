/*
 * Shows the user's trading-account details or a prompt to open an account, chosen on each onResume
 * from the login level. At level 0 it posts to "credit/accountinfo" and flattens the response into
 * AccountItem rows, each group header followed by its entries. It renders them into a
 * ListContainerLayout, picking the adapter by row type. Levels 1 and 2 show the open-account panel
 * with a status line instead. Its open button starts OpenPrepareActivity, and coming back re-runs
 * the level check.
 */
package com.obdatro.imaster.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.ui.common.ListContainerLayout;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.OpenPrepareActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockAccountDetailActivity extends BaseActivity {

    private ListContainerLayout			listLayout;
    
    private LinearLayout				openLayout;
    private TextView					contentText;
    private Button						backButton;
    private Button						openButton;
    
    private ListContainerLayout.ItemAdapter	normalAdapter;
    private ListContainerLayout.ItemAdapter	titleAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // The findViewById lookups below depend on this layout being set first.
        setContentView(R.layout.act_stock_account_detail);
        
        showBackButton();
        setTitleText("交易账户信息");
        
        listLayout = (ListContainerLayout) findViewById(R.id.list_view_layout);
        
        openLayout = (LinearLayout) findViewById(R.id.ll_open_layout);
        contentText = (TextView) findViewById(R.id.tv_account_content);
        backButton = (Button) findViewById(R.id.tv_account_back);
        openButton = (Button) findViewById(R.id.tv_account_open);
        
    
        // Both adapters are created once and reused for every row added in showAccountItems.
        normalAdapter = new NormalAccountAdapter();
        titleAdapter = new TitleAccountAdapter();
        
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        openButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(StockAccountDetailActivity.this,OpenPrepareActivity.class);
            startActivity(intent);
          }
        });
    }

    
    @Override
    public void onResume() {
        super.onResume();
        
        // Runs on every resume, so returning from OpenPrepareActivity re-checks the level and
        // reloads. Any other level leaves the panel as it was.
        switch (LoginSessionManager.getLoginLevel(this)) {
        case 0:
            //已开户
            openLayout.setVisibility(View.GONE);
            // The panel is hidden now; the list is filled later by the request callback.
            loadAccountInfo();
            break;
            
        case 1:
            //正在开户
            openLayout.setVisibility(View.VISIBLE);
            String status = getString(R.string.opening_status);
            // The localized status word is substituted into the account_open_status_text format
            // string.
            String noOpenTip = getString(R.string.account_open_status_text, status);
            contentText.setText(noOpenTip);
            break;
            
        case 2:{
            //未开户
            openLayout.setVisibility(View.VISIBLE);
            String statusStr = getString(R.string.unopen_status);
            String openingStatus = getString(R.string.account_open_status_text, statusStr);
            contentText.setText(openingStatus);
            break;
        }
        default:
            break;
        }
    }


    private void loadAccountInfo(){
        String url = NetUtils.getBaseUrl() + "credit/accountinfo";
        JSONObject json = new JSONObject();
        // The request body carries only the broker parameters added by RequestParamUtils.
        RequestParamUtils.putBrokerParams(json);
        NetUtils.postJsonRequest(url, json, new ResponseCallback() {
            @Override
            public void onRequestSuc(int errorCode, String errorMessage, JSONObject data) {
                dismissLoading();
                // errorCode 0 with null data also falls to the else branch and shows errorMessage.
                if (errorCode == 0 && data != null) {
                    JSONArray array = data.optJSONArray("data");
                    // A missing or empty "data" array skips showAccountItems, so any rows already
                    // shown stay on screen.
                    if(array != null && array.length() > 0){
                        //开户
                        List<AccountItem> items = new ArrayList<AccountItem>();
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject item = array.optJSONObject(i);
                            if(item != null) {
                                String t = item.optString("title", "");
                                int type = -1;
                                if (t.contains("普通")) {
                                    type = 0;
                                } else if (t.contains("信用")) {
                                    type = 1;
                                }
                                // The group header row is type 0, with the group title and empty
                                // content.
                                items.add(new AccountItem(0, t, "", type));
                                
                                JSONArray lists = item.optJSONArray("lists");
                                // For example, data [{title:"A", lists:[{title:"B",
                                // content:"1"}]}] yields (0,"A","") and then (1,"B","1"), so each
                                // header directly precedes its entries.
                                if(lists != null && lists.length() > 0){
                                    int count = lists.length();
                                    for(int k = 0; k < count; k++){
                                        JSONObject ll = lists.optJSONObject(k);
                                        if(ll != null) {
                                            String title = ll.optString("title", "");
                                            String content = ll.optString("content", "");
                                            items.add(new AccountItem(1, title, content, type));
                                        }
                                    }
                                }
                            }
                        }
                        
                        showAccountItems(items);
                    }
                } else {
                    // errorMessage is passed on unchanged, even when the server sent none.
                    ToastUtils.show(StockAccountDetailActivity.this, errorMessage);
                }
            }

            @Override
            public void onRequestFail(String error) {
                dismissLoading();
                // Shows the failure text when it is non-empty, otherwise the generic network error
                // string.
                if (error != null && !"".equals(error)) {
                    ToastUtils.show(StockAccountDetailActivity.this, error);
                } else {
                    ToastUtils.show(StockAccountDetailActivity.this, getString(R.string.network_server_error));
                }
            }
        });
    }
    
    
    private void showAccountItems(List<AccountItem> items){
        if(listLayout != null){
            // Clears earlier rows first, so repeated resumes do not append duplicates.
            listLayout.removeAllViews();
            if(items != null && items.size() > 0){
                int len = items.size();
                for(int i = 0; i < len; i++){
                    AccountItem item = items.get(i);
                    if(item != null){
                        // Rows whose type is neither 0 nor 1 are skipped.
                        if(item.type == 0){
                            listLayout.addItem(normalAdapter, item);
                        } else if(item.type == 1){
                            listLayout.addItem(titleAdapter, item);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * type chooses the adapter: 0 is a group header showing only title, and 1 is an entry showing
     * title and content.
     */
    class AccountItem {
        int	type = -1;
        String	title = "";
        String	content = "";
        
        public AccountItem(int type, String title, String content, int group){
            this.type = type;
            this.title = title;
            this.content = content;
        }
    }
    
    class NormalAccountAdapter extends ListContainerLayout.ItemAdapter<AccountItem> {

        @Override
        protected View createItemView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.view_stock_account_item, parent, false);
        }

        @Override
        protected void bindItemView(AccountItem item) {
            // Each adapter fills views only for its own row type; any other item leaves the
            // inflated layout's defaults in place.
            if(item != null && item.type == 0) {
                setText(R.id.normal_account_tip_warn, item.title);
            }
        }
    }
    
    class TitleAccountAdapter extends ListContainerLayout.ItemAdapter<AccountItem> {

        @Override
        protected View createItemView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.view_stock_account_title, parent, false);   
        }

        @Override
        protected void bindItemView(AccountItem item) {
            if(item != null && item.type == 1) {
                setText(R.id.normal_cust_code_tip_tv, item.title);
                setText(R.id.normal_cust_code_tv, item.content);
                
            }
        }
    }
}
