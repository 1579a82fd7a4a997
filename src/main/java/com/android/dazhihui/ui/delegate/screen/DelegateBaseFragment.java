package com.android.dazhihui.ui.delegate.screen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.widget.BaseDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Base of the trade fragments (tabs and pages inside the trade screens): the same request,
 * prompt and toast helpers as {@link DelegateBaseActivity}, and a hook for becoming the shown
 * page of its host.
 */
public class DelegateBaseFragment<P> extends BaseFragment implements ResponseListener {

    /** The page's presenter, for the pages that split their requests out (AccountContract). */
    protected P presenter;

    /** Table (ORIGINAL) or cards (NEW), for the query pages. */
    protected QueryStyle queryStyle = QueryStyle.ORIGINAL;
    private ProgressDialog loadingDialog;
    private final List<Hashtable<String, String>> dataHolder = new ArrayList<Hashtable<String, String>>();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCategory();
    }

    /** Reads what this page shows (its category, menu type ...) from the arguments. */
    public void initCategory() {
    }

    public void registRequestListener(NetRequest request) {
        request.setResponseListener(this);
    }

    public void sendRequest(NetRequest request) {
        sendRequest(request, false);
    }

    public void sendRequest(NetRequest request, boolean showProgress) {
        if (showProgress && getActivity() != null && !getActivity().isFinishing()) {
            getLoadingDialog().show();
        }
        NetworkManager.getInstance().sendRequest(request);
    }

    public ProgressDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage("正在请求数据...");
            loadingDialog.setCancelable(true);
        }
        return loadingDialog;
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        dismissLoading();
    }

    @Override
    public void handleTimeout(NetRequest request) {
        dismissLoading();
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        dismissLoading();
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /** Keeps the reply rows from {@code start} on as field-to-value tables. */
    public void refreshDataHolder(QueryResult result, int start) {
        while (dataHolder.size() > start) {
            dataHolder.remove(dataHolder.size() - 1);
        }
        Hashtable<String, String>[] rows = result.getRows();
        for (int i = 0; i < result.getRowCount(); i++) {
            dataHolder.add(new Hashtable<String, String>(rows[i]));
        }
    }

    /** The reply row {@code row} kept by refreshDataHolder, or null past the end. */
    public Hashtable<String, String> getmTradeData(int row) {
        return row >= 0 && row < dataHolder.size() ? dataHolder.get(row) : null;
    }

    /** Drops the kept reply rows. */
    public void clearDataHolder() {
        dataHolder.clear();
    }

    public int getDataHolderSize() {
        return dataHolder.size();
    }

    /** The page is being hidden: it closes the prompts it has open. */
    @Override
    public void beforeHidden() {
        super.beforeHidden();
        dismissDialogs();
    }

    public void dismissDialogs() {
    }


    /** Called by the host when this page becomes (true) or stops being (false) the shown one. */
    public void onFragmentChanged(boolean isCurrent) {
    }

    public void promptTrade(String message) {
        promptTrade(message, false);
    }

    public void promptTrade(String message, final boolean finishOnConfirm) {
        promptTrade(null, message, "确定", null, new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                if (finishOnConfirm && getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, null, null);
    }

    public void promptTrade(String title, String message) {
        promptTrade(title, message, "确定", null, null, null, null);
    }

    public void promptTrade(String message, BaseDialog.OnDialogListener confirmListener) {
        promptTrade(null, message, "确定", null, confirmListener, null, null);
    }

    public void promptTrade(String title, String message, String confirmText, String cancelText,
                            BaseDialog.OnDialogListener confirmListener, BaseDialog.OnDialogListener cancelListener,
                            BaseDialog.OnDialogListener dismissListener) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(title == null ? "提示" : title);
        dialog.setContent(message);
        dialog.setConfirmButton(confirmText == null ? "确定" : confirmText, confirmListener);
        if (cancelText != null) {
            dialog.setCancelButton(cancelText, cancelListener);
        }
        if (dismissListener != null) {
            dialog.setCancelListener(dismissListener);
        }
        dialog.showFrom(activity);
    }

    /** Queries the page's data again (a page with queries of its own overrides it). */
    public void doRefresh() {
    }

    public void showMessage(String message) {
        promptTrade(message);
    }

    /** Shows {@code message}; its confirm closes the screen. */
    public void showMessageQuit(String message) {
        promptTrade(message, new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /** Sends a request made by {@code TradeRequest.RequestBuilder} (its extra data: show the loading dialog). */
    public void collect(NetRequest request) {
        sendRequest(request, Boolean.TRUE.equals(request.getExtraData()));
    }

    /** Tells the user when a failed request found the network gone. */
    public void onNetStatusChange(boolean connected) {
        if (!connected) {
            showShortToast("网络连接已断开，请检查网络");
        }
    }

    public void showShortToast(String text) {
        if (getActivity() != null) {
            android.widget.Toast.makeText(getActivity(), text, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int type) {
        if (getActivity() != null) {
            DelegateBaseActivity.showTradeToast(getActivity(), type);
        }
    }
}
