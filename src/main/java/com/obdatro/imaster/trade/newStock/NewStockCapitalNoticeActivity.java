/*
 * Shows an agreement screen in one of two modes and sends the customer's consent to the server.
 * onCreate reads the intent. With "ispre" set it enters pre-apply mode and keeps the parcelled
 * PreApplyBean list and the hour and time codes; otherwise it stays in freeze-protocol mode. It
 * always ends by calling loadCustomerInfo, which fetches the name, date and agreement text and
 * sends issubscribe according to the mode. The agree button follows the same mode flag. It calls
 * submitSubscribe, which posts the list and opens NewStockPreResultActivity with the per-stock
 * outcomes, or submitFreezeProtocol, which sets a result and closes the screen; disagree just
 * closes it.
 */
package com.obdatro.imaster.trade.newStock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.event.NewShareQueryOpenedEvent;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.trade.newStock.beans.PreApplyBean;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.util.StringUtils;
import com.jalvirex.adf.ui.AppHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewStockCapitalNoticeActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Set only in pre-apply mode and stays null in freeze mode. In freeze mode submitSubscribe is
     * never reached, because onClick routes by isPreApply.
     */
    private List<PreApplyBean> preApplyList;

    private TextView customerNameView;
    private TextView customerDateView;
    private TextView contentView;

    private TextView agreeButton;
    private TextView disagreeButton;
    private LinearLayout bottomLayout;

    /**
     * Chooses the title, the issubscribe value and which submit call agree makes. It is true
     * whenever the intent has ispre set, even if the list turns out to be empty.
     */
    private boolean isPreApply = false;

    /**
     * True only when ispre was set but the list was null or empty. This hides the agree/disagree
     * bar, so no submit can start in that state.
     */
    private boolean noPreApplyList = false;

    /**
     * Copied into newhour and newtime of the subscribe request. They remain empty strings unless a
     * non-empty list arrived, and become null if the intent lacks those extras.
     */
    private String hourCode = "";
    private String timeCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capital_notice_stock);

        // Registered for the whole lifetime and unregistered in onDestroy. While the screen is
        // open, any NewShareQueryOpenedEvent post closes it.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {

            // Without the ispre extra both flags stay false and the screen runs in freeze-protocol
            // mode.
            boolean isPre = intent.getBooleanExtra("ispre", false);
            if (isPre) {
                ArrayList<PreApplyBean> preApplyBeans = intent.getParcelableArrayListExtra("prelist");
                this.preApplyList = preApplyBeans;
                if (preApplyBeans != null && preApplyBeans.size() > 0) {
                    this.noPreApplyList = false;
                    isPreApply = true;

                    hourCode = intent.getStringExtra("hourcode");
                    timeCode = intent.getStringExtra("timecode");
                } else {
                    this.noPreApplyList = true;
                    isPreApply = true;
                }
            }

        }

        showBackButton();

        BaseTitle titleLayout = (BaseTitle) findViewById(R.id.title);
        if (!isPreApply) {
            titleLayout.setTitleContent("新股中签资金自动冻结使用协议书");
        } else {
            titleLayout.setTitleContent("预约申购新股功能使用协议书");
        }

        customerNameView = (TextView) findViewById(R.id.tv_customer);

        customerDateView = (TextView) findViewById(R.id.tv_customer_date);

        contentView = (TextView) findViewById(R.id.tv_content);

        agreeButton = (TextView) findViewById(R.id.tv_agree_btn);
        agreeButton.setOnClickListener(this);

        disagreeButton = (TextView) findViewById(R.id.tv_disagree_btn);
        disagreeButton.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_request);

        // Nothing to pre-apply: show the agreement text only, without the agree/disagree bar
        if(noPreApplyList){
            bottomLayout.setVisibility(View.GONE);
            contentView.setPadding(0,0,0,0);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        // Runs in both modes and only after every view is bound, because its callback writes into
        // the name, date and content views.
        loadCustomerInfo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_agree_btn) {//同意
            // The mode fixed in onCreate picks the endpoint: setsubscribe in pre-apply mode,
            // setfreezeprotocol otherwise.
            if (isPreApply) {
                submitSubscribe();
            } else {
                submitFreezeProtocol();
            }

        } else if (id == R.id.tv_disagree_btn) {//不同意
            finish();
        }
    }

    /**
     * Any non-null NewShareQueryOpenedEvent closes this screen, whatever the mode.
     */
    public void onEvent(NewShareQueryOpenedEvent event) {
        if (event != null) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void submitFreezeProtocol() {

        showLoading();
        // The body holds only the common and credit parameters, nothing specific to this screen.
        String url = NetUtils.getBaseUrl() + "newshare/setfreezeprotocol";
        JSONObject postData = new JSONObject();
        AppHelper.putCommonParams(postData);
        NetUtils.putCreditParams(postData, NewStockCapitalNoticeActivity.this);

        NetUtils.postJsonRequest(url, postData, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject data) {
                dismissLoading();
                if (code == 0) {
                    // On code 0 the caller receives NewStockKeepCapitalActivity.requestCode as the
                    // result code before this screen closes. Any other code shows the data's msg
                    // field if it is non-empty, and the screen stays open.
                    setResult(NewStockKeepCapitalActivity.requestCode);
                    finish();
                }else {
                    String hint = data.optString("msg");
                    if (StringUtils.isNotEmpty(hint)) {
                        ToastUtils.showToast(NewStockCapitalNoticeActivity.this, hint);
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                // A transport failure dismisses the loading indicator and shows the generic
                // server-error string; the user can press agree again.
                dismissLoading();
                ToastUtils.showToast(NewStockCapitalNoticeActivity.this, getString(R.string.network_server_error));
            }
        });
    }

    private void submitSubscribe() {

        showLoading();
        String url = NetUtils.getBaseUrl() + "newshare/setsubscribe";
        JSONObject postData = new JSONObject();

        try {
            // Each non-null bean becomes one stklist entry and null entries are skipped. For
            // example, two beans give a two-element array, each element with market, stkcode,
            // stkname, fixprice, top_limit, minqty and subscribe_data.
            JSONArray stockCodeArray = new JSONArray();
            for (PreApplyBean bean : preApplyList) {
                if (bean != null) {
                    JSONObject obj = new JSONObject();
                    obj.put("market", bean.getMarket());
                    obj.put("stkcode", bean.getApplyCode());
                    obj.put("stkname", bean.getStockName());
                    obj.put("fixprice", bean.getPublishPrice());
                    obj.put("top_limit", bean.getTopLimit());
                    obj.put("minqty", bean.getDownLimit());
                    obj.put("subscribe_data", bean.getPreApplyDate());

                    stockCodeArray.put(obj);
                }
            }

            postData.put("stklist", stockCodeArray);
            postData.put("newhour", hourCode);
            postData.put("newtime", timeCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppHelper.putCommonParams(postData);
        NetUtils.putCreditParams(postData, NewStockCapitalNoticeActivity.this);

        NetUtils.postJsonRequest(url, postData, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject data) {
                dismissLoading();
                // Success needs code 0 and a non-null data object, whose "data" array holds one
                // result per stock. An empty or missing array dismisses loading but opens nothing,
                // so the user stays on this screen.
                if (code == 0 && data != null) {
                    JSONArray array = data.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        ArrayList<PreApplyBean> preApplyBeen = new ArrayList<PreApplyBean>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            if (obj != null) {
                                // Only name, code, failure reason (str) and status are copied; the
                                // other bean fields remain at their defaults.
                                PreApplyBean preApplyBean = new PreApplyBean();
                                preApplyBean.setStockName(obj.optString("stkname"));
                                preApplyBean.setApplyCode(obj.optString("stkcode"));
                                preApplyBean.setPreFailReason(obj.optString("str"));
                                preApplyBean.setPreStatus(obj.optInt("status"));
                                preApplyBeen.add(preApplyBean);
                            }
                        }

                        // This screen is not finished here. It stays beneath the result screen
                        // until a NewShareQueryOpenedEvent arrives or the user goes back.
                        NewStockPreResultActivity.start(NewStockCapitalNoticeActivity.this, preApplyBeen);
                    }
                } else {
                    // Non-zero codes show the callback's msg argument, whereas the other two
                    // requests read msg from the data object.
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.showToast(NewStockCapitalNoticeActivity.this, msg);
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
                ToastUtils.showToast(NewStockCapitalNoticeActivity.this, getString(R.string.network_server_error));
            }
        });
    }

    private void loadCustomerInfo() {
        showLoading();
        final String url = NetUtils.getBaseUrl() + "newshare/getcustomerinformation";
        JSONObject postData = new JSONObject();
        AppHelper.putCommonParams(postData);
        NetUtils.putCreditParams(postData, NewStockCapitalNoticeActivity.this);

        try {
            // issubscribe is "1" in pre-apply mode and "0" otherwise. It is the only mode-specific
            // field of this request.
            if (!isPreApply) {
                postData.put("issubscribe", "0");
            } else {
                postData.put("issubscribe", "1");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        NetUtils.postJsonRequest(url, postData, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String errorMsg, JSONObject data) {
                dismissLoading();
                if (code == 0) {
                    JSONObject object = data.optJSONObject("data");
                    if (object != null) {

                        // Stops if the views are not bound. Each field is read with optString, so
                        // a missing key shows as an empty string rather than failing.
                        if (customerNameView == null) return;
                        String name = object.optString("name");
                        customerNameView.setText(name);
                        String infoDate = object.optString("date");
                        customerDateView.setText(infoDate);

                        String content = object.optString("content");
                        contentView.setText(content);
                    }
                } else {
                    // On a non-zero code the agreement text stays unset and only the server's msg,
                    // when present, is shown.
                    String hint = data.optString("msg");
                    if (StringUtils.isNotEmpty(hint)) {
                        ToastUtils.showToast(NewStockCapitalNoticeActivity.this, hint);
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
                ToastUtils.showToast(NewStockCapitalNoticeActivity.this, getString(R.string.network_server_error));
            }
        });
    }

}
