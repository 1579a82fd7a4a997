/*
 * Screen for turning on or off the reservation of funds for new-share allotment payments, showing
 * the reserved amount, and releasing it. On creation it registers with EventBus and queries the
 * current reservation status; the answer sets keepStockEnabled, highlights one of two option rows,
 * and stores the serial number, date and amount that a later unfreeze request sends back. Turning
 * the reservation on never calls the server directly: it opens a protocol page, and the sign
 * request is sent only when an IdCardUpdateRequest event titled "ns_reserve" arrives. Turning it
 * off calls the remove endpoint at once, and a successful unfreeze repeats the status query to
 * refresh the amount.
 */
package com.obdatro.imaster.trade.newStock;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardUpdateRequest;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.RedirectDialog;
import com.torvotra.ui.common.WebViewActivity;
import com.torvotra.ui.common.WebViewActivity2;
import com.torvotra.util.DialogFactory;
import com.torvotra.util.StringUtils;
import com.jalvirex.adf.ui.AppHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Each of the four request methods pairs showLoading with dismissLoading in both its success and
 * failure callbacks. Server errors with a non-empty "msg" are shown as a toast.
 */
public class NewStockKeepCapitalActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static int requestCode = 101;
    private static int defaultCode = 100;

    private TextView briefText;
    private LinearLayout ruleLayout;
    private TextView achieveCapitalText;
    private TextView unfreezeText;

    private RelativeLayout keepStockLayout;
    private TextView keepStockText;
    private ImageView keepStockIcon;

    private RelativeLayout closeStockLayout;
    private TextView closeStockText;
    private ImageView closeStockIcon;

    /**
     * Mirrors the server reservation state. It is set by the status query and by successful sign
     * or remove calls, and it makes a tap on the already selected row do nothing.
     */
    private boolean keepStockEnabled;

    /**
     * Both dialogs are kept in fields so that their own button listeners can cancel them.
     */
    private RedirectDialog unfreezeDialog;
    private RedirectDialog protocolDialog;

    //中签金额
    private double pendingAmount = 0.00;
    /**
     * The raw amount string from the server, shown exactly as received. pendingAmount is parsed
     * from it and decides whether the unfreeze link is shown or acts.
     */
    private String pendingPrice = "0.00";
    /**
     * serialNo and operateDate stay empty until a status query returns data. They are echoed back
     * unchanged in the unfreeze request.
     */
    private String serialNo = "";
    private String operateDate = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEvent receive the protocol-signed notice. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_stock_pre_capital);
        showBackButton();
        BaseTitle baseTitle = (BaseTitle) this.findViewById(R.id.title);
        baseTitle.setTitleContent("预留中签资金");
        briefText = (TextView) findViewById(R.id.tv_keep_brief);
        ruleLayout = (LinearLayout) findViewById(R.id.ll_rule_web);
        ruleLayout.setOnClickListener(this);
        achieveCapitalText = (TextView) findViewById(R.id.tv_achieve_capital);
        unfreezeText = (TextView) findViewById(R.id.tv_unfreeze_capital);
        unfreezeText.setOnClickListener(this);

        keepStockLayout = (RelativeLayout) findViewById(R.id.rl_keep_stock);
        keepStockLayout.setOnClickListener(this);
        keepStockText = (TextView) findViewById(R.id.tv_keep_stock);
        keepStockIcon = (ImageView) findViewById(R.id.iv_keep_stock);

        closeStockLayout = (RelativeLayout) findViewById(R.id.rl_close_stock);
        closeStockLayout.setOnClickListener(this);
        closeStockText = (TextView) findViewById(R.id.tv_close_stock);
        closeStockIcon = (ImageView) findViewById(R.id.iv_close_stock);

        briefText.setText("开启预留，系统自动冻结须缴款的可用资金。当日开启/关闭预留，下一交易日生效。");
        // The first status query fills the rows, the amount and the unfreeze link.
        queryFreezeProtocol();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_unfreeze_capital) {
            //判断中签金额,为0则不显示
            if (pendingAmount <= 0) {
                return;
            }
            // The dialog text is HTML with the raw pendingPrice in red. The right button closes
            // the dialog first and then sends the unfreeze request.
            unfreezeDialog = DialogFactory.createRedirectDialog(NewStockKeepCapitalActivity.this, "解冻中签资金",
                    "您将解冻用于中签缴款的资金<font color='#FF0000'>" + pendingPrice + "</font>元，" +
                            "是否继续此操作？", "取消", "继续解冻", "", false, new RedirectDialog.DialogListener() {
                        @Override
                        public void onLeftClick() {
                            unfreezeDialog.cancel();
                        }

                        @Override
                        public void onRightClick() {
                            unfreezeDialog.cancel();
                            unfreezeMoney();
                        }

                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCloseClick() {

                        }
                    });
            unfreezeDialog.setCloseVisible(true);
            unfreezeDialog.show();
        } else if (id == R.id.ll_rule_web) {
            // Opens the rules page built from the same base URL as the API calls.
            WebViewActivity2.start(this, NetUtils.getBaseUrl() + "newshare/rulepage", "");
        } else if (id == R.id.rl_close_stock) {
            // Turning the reservation off needs no confirmation and is sent straight to the
            // server. Tapping the off row while it is already off does nothing.
            if (keepStockEnabled) {
                removeFreezeProtocol();
            } else {
                return;
            }
        } else if (id == R.id.rl_keep_stock) {
            if (keepStockEnabled) {
                return;
            } else {
                // Enabling only opens the signing page here. The server call happens later, in
                // signFreezeProtocol, when the page reports success through EventBus.
                String url = NetUtils.getBaseUrl() + "openauth/signprotocolpage?protocol=ns_reserve";
                WebViewActivity.startWithProtocolPage(NewStockKeepCapitalActivity.this, url, "", "");
            }
        }
    }

    /**
     * EventBus delivers any posted IdCardUpdateRequest here by the onEvent method name. The title
     * field carries the protocol id, and every id other than "ns_reserve" is ignored.
     */
    public void onEvent(IdCardUpdateRequest event) {
        String protocol = event.title;
        if ("ns_reserve".equals(protocol)) {
            //新股自动冻结协议
            signFreezeProtocol();
        }
    }

    /**
     * 新股冻结中签资金开启接口
     */
    private void signFreezeProtocol() {
        showLoading();
        String url = NetUtils.getBaseUrl() + "newshare/setfreezeprotocol";
        JSONObject json = new JSONObject();
        AppHelper.putCustomerParams(json);
        NetUtils.putTradeParams(json,this);
        NetUtils.postJsonRequest(url, json, new ResponseCallback() {
            @Override
            public void onRequestSuc(int rspCode, String msg, JSONObject rsp) {
                dismissLoading();
                // A code of 0 means the reservation is now on: the keep row is highlighted and the
                // close row greyed, the same as a status of "1" from the query. Any other code
                // leaves the flag and the rows unchanged.
                if (rspCode == 0) {
                    keepStockEnabled = true;
                    closeStockIcon.setVisibility(View.GONE);
                    closeStockText.setTextColor(getResources().getColor(R.color.text_color_gray_3));
                    keepStockIcon.setVisibility(View.VISIBLE);
                    keepStockText.setTextColor(getResources().getColor(R.color.text_color_blue));
                } else {
                    String rspMsg = rsp.optString("msg");
                    if (StringUtils.isNotEmpty(rspMsg)) {
                        ToastUtils.showToast(NewStockKeepCapitalActivity.this, rspMsg);
                    }
                }
            }

            @Override
            public void onRequestFail(String errorMsg) {
                dismissLoading();
                ToastUtils.showToast(NewStockKeepCapitalActivity.this, getString(R.string.network_server_error));
            }
        });
    }

    /**
     * 查询冻结协议情况
     */
    private void queryFreezeProtocol() {
        showLoading();
        String url = NetUtils.getBaseUrl() + "newshare/queryfreezeprotocol";
        JSONObject json = new JSONObject();
        AppHelper.putCustomerParams(json);
        NetUtils.putTradeParams(json,this);
        NetUtils.postJsonRequest(url, json, new ResponseCallback() {
            @Override
            public void onRequestSuc(int rspCode, String msg, JSONObject rsp) {
                dismissLoading();
                if (rspCode == 0) {
                    if (closeStockIcon == null) {
                        return;
                    }
                    JSONObject data = rsp.optJSONObject("data");
                    if (data != null) {
                        String stringExtra = data.optString("status");
                        // Status "0" means off and "1" means on. Any other value leaves the flag
                        // and the highlighting as they were, but the amount fields below are still
                        // read.
                        if ("0".equals(stringExtra)) {
                            keepStockEnabled = false;
                            closeStockIcon.setVisibility(View.VISIBLE);
                            closeStockText.setTextColor(getResources().getColor(R.color.text_color_blue));
                            keepStockIcon.setVisibility(View.GONE);
                            keepStockText.setTextColor(getResources().getColor(R.color.text_color_gray_3));

                        } else if ("1".equals(stringExtra)) {
                            keepStockEnabled = true;
                            closeStockIcon.setVisibility(View.GONE);
                            closeStockText.setTextColor(getResources().getColor(R.color.text_color_gray_3));
                            keepStockIcon.setVisibility(View.VISIBLE);
                            keepStockText.setTextColor(getResources().getColor(R.color.text_color_blue));

                        }
                        serialNo = data.optString("sno");
                        operateDate = data.optString("operdate");
                        pendingPrice = data.optString("price");
                        // pendingAmount is reset before parsing, so an empty or bad price hides
                        // the link. For example, "1520.50" gives 1520.5 and shows the link, while
                        // "abc" throws, stays 0 and hides it.
                        pendingAmount = 0;
                        if (StringUtils.isNotEmpty(pendingPrice)) {
                            try {
                                pendingAmount = Double.parseDouble(pendingPrice);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (pendingAmount <= 0) {
                            unfreezeText.setVisibility(View.GONE);
                        } else {
                            unfreezeText.setVisibility(View.VISIBLE);
                        }
                        // The label shows the raw string, even when it failed to parse.
                        achieveCapitalText.setText(pendingPrice);
                    }
                } else if (rspCode == 1) {
                    JSONObject data = rsp.optJSONObject("data");
                    if (data != null) {
                        String dialogTitle = data.optString("title");
                        String dialogContent = data.optString("content");
                        String leftBtn = data.optString("cancel_btn");
                        String rightBtn = data.optString("ok_btn");
                        protocolDialog = DialogFactory.createRedirectDialog(NewStockKeepCapitalActivity.this,
                                dialogTitle,
                                dialogContent, leftBtn, rightBtn,
                                "", true, new RedirectDialog.DialogListener() {
                                    @Override
                                    public void onLeftClick() {
                                        // The remove request is started before the dialog is
                                        // cancelled. Its outcome updates the rows through
                                        // removeFreezeProtocol's own callback.
                                        removeFreezeProtocol();
                                        protocolDialog.cancel();
                                    }

                                    @Override
                                    public void onRightClick() {
                                        String url = NetUtils.getBaseUrl() + "openauth/signprotocolpage?protocol=ns_reserve";
                                        WebViewActivity.startWithProtocolPage(NewStockKeepCapitalActivity.this, url, "", "");
                                        protocolDialog.cancel();
                                    }

                                    @Override
                                    public void onConfirm() {

                                    }

                                    @Override
                                    public void onCloseClick() {

                                    }
                                });
                        protocolDialog.setCloseVisible(true);
                        protocolDialog.show();
                    }
                } else {
                    // For any other code, the server message is toasted and the unfreeze link is
                    // hidden. The rows, the flag and the stored serial, date and amount keep their
                    // earlier values.
                    String rspMsg = rsp.optString("msg");
                    if (StringUtils.isNotEmpty(rspMsg)) {
                        ToastUtils.showToast(NewStockKeepCapitalActivity.this, rspMsg);
                    }
                    if (unfreezeText != null) {
                        unfreezeText.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onRequestFail(String errorMsg) {
                dismissLoading();
                ToastUtils.showToast(NewStockKeepCapitalActivity.this, getString(R.string.network_server_error));
                // A network failure also hides the link, so no unfreeze can be started from data
                // that was not refreshed.
                if (unfreezeText != null) {
                    unfreezeText.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * 删除冻结
     */
    private void removeFreezeProtocol() {
        showLoading();
        String url = NetUtils.getBaseUrl() + "newshare/removefreezeprotocol";
        JSONObject json = new JSONObject();
        AppHelper.putCustomerParams(json);
        NetUtils.putTradeParams(json,this);
        NetUtils.postJsonRequest(url, json, new ResponseCallback() {
            @Override
            public void onRequestSuc(int rspCode, String msg, JSONObject rsp) {
                dismissLoading();
                if (rspCode == 0) {
                    // Success switches the reservation off: the close row is highlighted and the
                    // keep row greyed, matching a query status of "0".
                    keepStockEnabled = false;
                    closeStockIcon.setVisibility(View.VISIBLE);
                    closeStockText.setTextColor(getResources().getColor(R.color.text_color_blue));
                    keepStockIcon.setVisibility(View.GONE);
                    keepStockText.setTextColor(getResources().getColor(R.color.text_color_gray_3));
                } else {
                    String rspMsg = rsp.optString("msg");
                    if (StringUtils.isNotEmpty(rspMsg)) {
                        ToastUtils.showToast(NewStockKeepCapitalActivity.this, rspMsg);
                    }

                }
            }

            @Override
            public void onRequestFail(String errorMsg) {
                dismissLoading();
                ToastUtils.showToast(NewStockKeepCapitalActivity.this, getString(R.string.network_server_error));
            }
        });
    }

    /**
     * 解冻中签金额
     */
    private void unfreezeMoney() {
        showLoading();
        String url = NetUtils.getBaseUrl() + "newshare/unfreezemoney";
        JSONObject json = new JSONObject();
        try {
            // The sno and operdate values come from the last successful status query.
            // JSONObject.put declares JSONException, so the puts are wrapped in try.
            json.put("sno", serialNo);
            json.put("operdate", operateDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppHelper.putCustomerParams(json);
        NetUtils.putTradeParams(json,this);
        NetUtils.postJsonRequest(url, json, new ResponseCallback() {
            @Override
            public void onRequestSuc(int rspCode, String msg, JSONObject rsp) {
                dismissLoading();
                if (rspCode == 0) {
                    ToastUtils.showToast(NewStockKeepCapitalActivity.this, "解冻成功");
                    // The status query runs again, so the new amount and the link visibility come
                    // from the server rather than being cleared here.
                    queryFreezeProtocol();
                } else {
                    String rspMsg = rsp.optString("msg");
                    if (StringUtils.isNotEmpty(rspMsg)) {
                        ToastUtils.showToast(NewStockKeepCapitalActivity.this, rspMsg);
                    }
                }
            }

            @Override
            public void onRequestFail(String errorMsg) {
                dismissLoading();
                ToastUtils.showToast(NewStockKeepCapitalActivity.this, getString(R.string.network_server_error));
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in onCreate, so no events reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }


}
