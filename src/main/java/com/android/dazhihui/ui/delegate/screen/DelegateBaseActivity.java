package com.android.dazhihui.ui.delegate.screen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;

/**
 * Base of the trade screens: sends trade requests with a loading dialog, hears their replies,
 * and shows the trade prompts (a dialog with the server's message, optionally closing the
 * screen on confirm) and the common trade toasts.
 */
public abstract class DelegateBaseActivity extends BaseActivity implements ResponseListener {

    private ProgressDialog loadingDialog;
    private final List<Hashtable<String, String>> dataHolder = new ArrayList<Hashtable<String, String>>();

    /** The screen's setup, after onCreate; the trade screens call it first in theirs. */
    @Override
    protected void init(android.os.Bundle savedInstanceState) {
    }

    public void registRequestListener(NetRequest request) {
        request.setResponseListener(this);
    }

    public void sendRequest(NetRequest request) {
        sendRequest(request, false);
    }

    public void sendRequest(NetRequest request, boolean showProgress) {
        if (showProgress && !isFinishing()) {
            getLoadingDialog().show();
        }
        NetworkManager.getInstance().sendRequest(request);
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

    public ProgressDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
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

    public void promptTrade(String message) {
        promptTrade(message, false);
    }

    public void promptTrade(String message, final boolean finishOnConfirm) {
        promptTrade(null, message, "确定", null, new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                if (finishOnConfirm) {
                    finish();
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

    /** A prompt with a confirm button that the back key closes only when cancelable. */
    public void promptTrade(String message, BaseDialog.OnDialogListener confirmListener, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示");
        dialog.setContent(message);
        dialog.setConfirmButton("确定", confirmListener);
        dialog.setCancelable(cancelable);
        dialog.showFrom(this);
    }

    public void showMessage(String message) {
        promptTrade(message);
    }

    /** The common trade toasts: 1 timeout, 9 network failure, 10 password missing. */
    public void showToast(int type) {
        showTradeToast(this, type);
    }

    static void showTradeToast(android.content.Context context, int type) {
        String text;
        switch (type) {
            case 1:
                text = "请求超时，请稍候再试。";
                break;
            case 9:
                text = "网络连接异常，请稍候再试。";
                break;
            case 10:
                text = "　　密码不能为空。";
                break;
            default:
                return;
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** An HK Stock Connect request names the link it is about: 6738 (0 Shanghai, 1 Shenzhen). */
    protected void checkSgtData(int shSzType, QueryResult request) {
        request.put("6738", shSzType);
    }
}
