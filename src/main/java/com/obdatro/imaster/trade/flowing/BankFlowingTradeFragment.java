/*
 * Provides the same bank transfer history screen as the activity, hosted as a fragment.
 * onCreateView inflates the shared layout, attaches an empty adapter, sets the title and starts
 * the request, so each new view triggers a fresh load. Results go from BankFlowResponse into the
 * adapter or the empty layout, and failures become toasts. The loading dialog is created lazily
 * against the host activity.
 */
package com.obdatro.imaster.trade.flowing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.callback.ResponseListener;
import com.obdatro.imaster.trade.BaseTradeFragment;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.LoadingDialog;
import com.torvotra.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment form of BankFlowingTradeActivity. Its callbacks first check isFragmentAlive() before touching
 * the UI.
 */
public class BankFlowingTradeFragment extends BaseTradeFragment {
    private ListView listView;
    private LinearLayout emptyLayout;
    private BankFlowAdapter adapter;
    private ArrayList<BankFlowBean> flowList;
    private BaseTitle titleBar;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the activity's layout; it is not attached to the container because the returned
        // view is added by the framework.
        View view = inflater.inflate(R.layout.act_bank_flow, container, false);
        listView = (ListView) view.findViewById(R.id.fragment_flow_lv);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty_layout);
        titleBar = (BaseTitle) view.findViewById(R.id.title);
        // The host activity is the context the adapter uses to inflate rows and read resources.
        adapter = new BankFlowAdapter(getActivity());
        listView.setAdapter(adapter);
        initTitle();
        loadData();
        return view;
    }

    private void initTitle() {
        titleBar.setTitleContent(getString(R.string.flow_query_data));
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the left title button to the host activity's back handling.
                getActivity().onBackPressed();
            }
        });
        titleBar.setLeftText("\u8f6c\u8d26");
    }

    private void loadData() {
        showLoading();
        // Builds the same request as the activity, from the host activity's trade parameters.
        HashMap<String, String> params = NetUtils.buildTradeParams(getActivity());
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
                // When the fragment is no longer alive nothing is touched, including the loading
                // dialog.
                if (!isFragmentAlive()) {
                    return;
                }
                dismissLoading();
                // Code 0 with records fills the adapter; code 0 with none shows the empty layout
                // without a toast.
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
                    // A non-zero code shows the empty layout and the server message, falling back
                    // to the network error string.
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotEmpty(response.getMsg())) {
                        ToastUtils.showToast(getActivity(), response.getMsg());
                    } else {
                        ToastUtils.showToast(getActivity(), getString(R.string.network_internet_error));
                    }
                }
            }

            public void onLoadFailure(BankFlowResponse response) {
                // Same guard as on success, since getActivity and getString need an attached
                // fragment.
                if (!isFragmentAlive()) {
                    return;
                }
                // Visibility is left as it was; only the dialog and a toast respond to a failed
                // request.
                dismissLoading();
                if (StringUtils.isNotEmpty(response.getMsg())) {
                    ToastUtils.showToast(getActivity(), response.getMsg());
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.network_internet_error));
                }
            }
        }, new BankFlowResponse());
    }


    @Override
    protected void showLoading() {
        if (loadingDialog == null) {
            // The dialog is tied to the host activity, created on first use and reused afterwards.
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setMessage("\u52a0\u8f7d\u4e2d...");
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }

    @Override
    protected void dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
