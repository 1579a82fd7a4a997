/*
 * Static helpers that manage the new-share reserve setting through three server calls: query the
 * freeze protocol prompt, remove it, and set it. queryFreezeProtocol shows a dialog built from the
 * server's title, content and button texts. Its left button calls removeFreezeProtocol and its
 * right button opens the protocol signing page. All calls share one static loading dialog, shown
 * before a request and hidden in each callback, and one static reference to the latest prompt
 * dialog.
 */
package com.obdatro.imaster.trade.newStock;

import android.app.Activity;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.utils.ProgressDialog2;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.RedirectDialog;
import com.torvotra.ui.common.WebViewActivity;
import com.torvotra.util.DialogFactory;
import com.torvotra.util.StringUtils;
import com.jalvirex.adf.ui.AppHelper;

import org.json.JSONObject;

public class NewStockReserveHelper {

    /**
     * Shared by every call; it holds whichever loading dialog was created last.
     */
    private static ProgressDialog2 loadingDialog;
    private static RedirectDialog protocolDialog;

    /**
     * Package-visible, so other classes in this package can close the shared loading dialog.
     */
    static void hideLoading() {
        dismissLoading();
    }

    private static void showLoading(Activity activity) {
        // Each call creates a new dialog and stores it in the shared field; dismissLoading acts on
        // whatever that field holds at the time.
        loadingDialog = new ProgressDialog2(activity);
        loadingDialog.setMessage("加载中...");
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private static void dismissLoading() {
        // The field is cleared only after a dialog that is showing has been dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Returns at once for a null activity. Here the loading dialog is optional; the other two
     * calls always show it.
     */
    public static void queryFreezeProtocol(final Activity activity, boolean showLoading) {
        if (activity == null) {
            return;
        }
        if (showLoading) {
            showLoading(activity);
        }
        String url = NetUtils.getBaseUrl() + "newshare/queryfreezeprotocol";
        JSONObject params = new JSONObject();
        // Each request body is one JSON object with the customer params added first, then the
        // credit params.
        AppHelper.putCustomerParams(params);
        NetUtils.putCreditParams(params, activity);
        NetUtils.postJsonRequest(url, params, new ResponseCallback() {
            @Override
            public void onRequestSuc(int errorCode, String message, JSONObject response) {
                hideLoading();
                // Success here means errorCode 1 with a "data" object. Any other response shows
                // nothing.
                if (errorCode == 1 && response != null) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        String title = data.optString("title");
                        String content = data.optString("content");
                        String cancel_btn = data.optString("cancel_btn");
                        String ok_btn = data.optString("ok_btn");
                        // A one-element array lets the listener reach the dialog, which exists
                        // only after createRedirectDialog returns. It is filled in before show, so
                        // it is set by the time any button can be tapped.
                        final RedirectDialog[] dialogRef = new RedirectDialog[1];
                        protocolDialog = DialogFactory.createRedirectDialog(activity, title, content, cancel_btn, ok_btn, "", true, new RedirectDialog.DialogListener() {
                            @Override
                            public void onLeftClick() {
                                removeFreezeProtocol(activity);
                                dialogRef[0].cancel();
                            }

                            @Override
                            public void onRightClick() {
                                WebViewActivity.startWithProtocolPage(activity, NetUtils.getBaseUrl() + "openauth/signprotocolpage?protocol=ns_reserve", "", "");
                                dialogRef[0].cancel();
                            }

                            // onConfirm and onCloseClick add no behaviour of their own.
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCloseClick() {

                            }
                        });
                        dialogRef[0] = protocolDialog;
                        protocolDialog.setCloseVisible(true);
                        protocolDialog.show();
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                // A failed query only hides the loading dialog; the user sees no message.
                hideLoading();
            }
        });
    }

    /**
     * Always shows the loading dialog, using the same shared field as the other calls.
     */
    private static void removeFreezeProtocol(final Activity activity) {
        showLoading(activity);
        String url = NetUtils.getBaseUrl() + "newshare/removefreezeprotocol";
        JSONObject params = new JSONObject();
        AppHelper.putCustomerParams(params);
        NetUtils.putCreditParams(params, activity);
        NetUtils.postJsonRequest(url, params, new ResponseCallback() {
            @Override
            public void onRequestSuc(int errorCode, String message, JSONObject response) {
                hideLoading();
                // errorCode 0 counts as success and shows a confirmation toast. Otherwise the
                // server's "msg" field is shown, but only if it is non-empty.
                if (errorCode == 0) {
                    ToastUtils.showToast(activity, "关闭预留成功");
                } else {
                    String msg = response.optString("msg");
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.showToast(activity, msg);
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                hideLoading();
                // A network failure shows the generic server error string from resources.
                ToastUtils.showToast(activity, activity.getString(R.string.network_server_error));
            }
        });
    }

    /**
     * Works like removeFreezeProtocol but calls the set endpoint, and shows its own success toast
     * on errorCode 0.
     */
    public static void setFreezeProtocol(final Activity activity) {
        showLoading(activity);
        String url = NetUtils.getBaseUrl() + "newshare/setfreezeprotocol";
        JSONObject params = new JSONObject();
        AppHelper.putCustomerParams(params);
        NetUtils.putCreditParams(params, activity);
        NetUtils.postJsonRequest(url, params, new ResponseCallback() {
            @Override
            public void onRequestSuc(int errorCode, String message, JSONObject response) {
                hideLoading();
                if (errorCode == 0) {
                    ToastUtils.showToast(activity, "开启预留成功");
                } else {
                    String msg = response.optString("msg");
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.showToast(activity, msg);
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                hideLoading();
                ToastUtils.showToast(activity, activity.getString(R.string.network_server_error));
            }
        });
    }
}
