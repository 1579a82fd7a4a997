/*
 * Shows the user's bank transfer history as a full screen. onCreate builds the list with an empty
 * BankFlowAdapter, sets up the title bar and starts one form request to the trade servlet. The
 * callback hides the loading dialog and then either fills the adapter or shows the empty layout,
 * with a toast on errors. showLoading and dismissLoading share one lazily created loading dialog.
 */
package com.obdatro.imaster.trade.flowing;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.callback.ResponseListener;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.LoadingDialog;
import com.torvotra.util.StringUtils;
import com.jalvirex.android.app_engine.basic.BaseTradeActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class BankFlowingTradeActivity extends BaseTradeActivity {
    private ListView listView;
    private BankFlowAdapter adapter;
    private LinearLayout emptyLayout;
    /**
     * Holds the last list from the server; the adapter keeps the same list object.
     */
    private ArrayList<BankFlowBean> flowList;
    private BaseTitle titleBar;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bank_flow);
        listView = (ListView) findViewById(R.id.fragment_flow_lv);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty_layout);
        titleBar = (BaseTitle) findViewById(R.id.title);
        // The adapter must be attached before loadFlowData starts, because the callback fills it.
        adapter = new BankFlowAdapter(BankFlowingTradeActivity.this);
        listView.setAdapter(adapter);
        initTitle();
        loadFlowData();
    }


    private void initTitle() {
        titleBar.setTitleContent(getString(R.string.flow_query_data));
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left title button behaves like the system back key.
                onBackPressed();
            }
        });
        titleBar.setLeftText("\u8f6c\u8d26");
    }

    private void loadFlowData() {
        showLoading();
        // Starts from the shared trade parameters and adds the function number and filter fields;
        // the last argument is the response object the reply is parsed into.
        HashMap<String, String> params = NetUtils.buildTradeParams(BankFlowingTradeActivity.this);
        params.put("funcNo", "300203");
        params.put("begin_time", "");
        params.put("end_time", "");
        params.put("money_type", "");
        params.put("transfer_direction", "");
        NetUtils.sendFormRequest(NetUtils.getTradeServletUrl(), params, new ResponseListener<BankFlowResponse>() {
            @Override
            public void onSuccess(BankFlowResponse response) {
                onLoadSuccess(response);
            }

            @Override
            public void onFailure(BankFlowResponse response) {
                onLoadFailure(response);
            }

            public void onLoadSuccess(BankFlowResponse response) {
                dismissLoading();
                // Code 0 with at least one record shows the list; code 0 with no records shows the
                // empty layout without a toast.
                if (response.getCode() == 0) {
                    flowList = response.getBankFlowList();
                    if (flowList != null && flowList.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        adapter.setFlowList(flowList);
                        adapter.notifyDataSetChanged();
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any non-zero code hides the list and shows the server message, or the
                    // network error string when that message is empty.
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotEmpty(response.getMsg())) {
                        ToastUtils.showToast(BankFlowingTradeActivity.this, response.getMsg());
                    } else {
                        ToastUtils.showToast(BankFlowingTradeActivity.this, getString(R.string.network_internet_error));
                    }
                }
            }

            // A failed request only dismisses the dialog and shows a toast; the list and empty
            // layout keep their current visibility.
            public void onLoadFailure(BankFlowResponse response) {
                dismissLoading();
                if (StringUtils.isNotEmpty(response.getMsg())) {
                    ToastUtils.showToast(BankFlowingTradeActivity.this, response.getMsg());
                } else {
                    ToastUtils.showToast(BankFlowingTradeActivity.this, getString(R.string.network_internet_error));
                }
            }
        }, new BankFlowResponse());
    }


    @Override
    protected void showLoading() {
        // Created once and reused, so repeated calls do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(BankFlowingTradeActivity.this);
            loadingDialog.setMessage("\u52a0\u8f7d\u4e2d...");
        }
        // Skips show when the dialog is already visible.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }

    @Override
    protected void dismissLoading() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
