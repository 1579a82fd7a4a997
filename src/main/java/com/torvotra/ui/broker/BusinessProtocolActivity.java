/*
 * Requests the notice with a JSON POST to cuser/depinfo, shows its detail field as HTML and its
 * link_msg field as underlined tappable text, and reports failures in a toast. After setting the
 * layout, onCreate runs a fixed chain: onPostCreate binds the two text views, onSetupLayout
 * attaches the click listener to one of them, and initViews reads the launch extras and starts the
 * request. Each step uses fields that the step before it filled. The title bar's back and right
 * buttons share the same onClick, where the right one opens a call popup.
 */
package com.torvotra.ui.broker;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.event.BrokerAreaCloseEvent;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.ui.views.CallPhonePopupWindow;
import com.obdatro.imaster.utils.ToastUtils;
import com.jalvirex.adf.ui.AppHelper;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.BaseSetActivity;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Shows the business department notice fetched from the server. Tapping the link text opens
 * BrokerAreaActivity with the same extras this screen was started with. Any BrokerAreaCloseEvent on
 * the default bus closes this screen.
 */
public class BusinessProtocolActivity extends BaseSetActivity implements View.OnClickListener {
    private TextView contentText;
    private TextView redirectText;
    /**
     * Extras of the launching intent, read once in initViews; stays null when the intent has none,
     * and is handed unchanged to BrokerAreaActivity in onClick.
     */
    private Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration lets onEvent(BrokerAreaCloseEvent) close this screen. It must stay paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_business_protocol);
        setBackListener(this);
        setTitleText("选择营业部");
        this.setRightButtonListener(this);
        // Called directly because the next two steps read the views it binds; running
        // onSetupLayout before it would call setOnClickListener on a null field.
        onPostCreate();
        onSetupLayout();
        initViews();
    }

    @Override
    protected void onPostCreate() {
        contentText = (TextView) findViewById(R.id.tv_content);
        redirectText = (TextView) findViewById(R.id.tv_redirect);
    }

    @Override
    protected void onSetupLayout() {
        redirectText.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        if (null != getIntent()) {
            extras = getIntent().getExtras();
        }

        requestDepartmentInfo();
    }

    /**
     * 请求营业部信息
     */
    private void requestDepartmentInfo() {
        showLoading();
        JSONObject requestParam = new JSONObject();
        AppHelper.putCommonParams(requestParam);
        NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "cuser/depinfo",
                requestParam, new ResponseCallback() {

                    @Override
                    public void onRequestSuc(int errorNo, String errMsg, JSONObject resultObject) {
                        dismissLoading();
                        // Success is judged by the body's code field, not by errorNo. A zero code
                        // without a data object and a non-zero code both end in a toast; the
                        // non-zero case shows the server's errMsg when it is not empty.
                        if (resultObject.optInt("code") == 0) {
                            JSONObject result = resultObject.optJSONObject("data");
                            if (null != result) {

                                String detail = result.optString("detail");
                                // Html.fromHtml turns the markup in detail into styled text; a
                                // missing detail gives optString's empty string and so an empty
                                // view.
                                contentText.setText(Html.fromHtml(detail));

                                String linkUrl = result.optString("link_msg");
                                // setFlags replaces the paint's whole flag set with the underline
                                // flag alone, so the link text is drawn underlined.
                                redirectText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                // link_msg is only displayed; a tap opens BrokerAreaActivity
                                // whatever this text says.
                                redirectText.setText(linkUrl);

                            } else {
                                ToastUtils.showToast(BusinessProtocolActivity.this,
                                        getString(R.string.network_server_error));
                            }
                        } else {
                            if (TextUtils.isEmpty(errMsg)) {
                                ToastUtils.showToast(BusinessProtocolActivity.this, getString(R.string.network_server_error));
                            } else {
                                ToastUtils.showToast(BusinessProtocolActivity.this, errMsg);
                            }
                        }
                    }

                    @Override
                    public void onRequestFail(String errMsg) {
                        dismissLoading();
                        ToastUtils.showToast(BusinessProtocolActivity.this, getString(R.string.network_server_error));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_redirect) {
            Intent intent = new Intent(BusinessProtocolActivity.this, BrokerAreaActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
        } else if (id == R.id.title_back) {
            onBackPressed();
        } else if (id == R.id.title_right_btn) {
            View open_prepare_view = LayoutInflater.from(BusinessProtocolActivity.this).inflate(R.layout.act_open_prepare,
                    null);
            CallPhonePopupWindow phonePopupWindow = new CallPhonePopupWindow(BusinessProtocolActivity.this);
            phonePopupWindow.showAtLocation(open_prepare_view, Gravity.BOTTOM, 0, 0);
            // The popup is shown first and then made focusable and dismissable by outside touches;
            // update() applies those changed flags to the window already showing.
            phonePopupWindow.setFocusable(true);
            phonePopupWindow.setOutsideTouchable(true);
            phonePopupWindow.update();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from keeping this finished activity
        // and calling onEvent on it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus finds this handler by the onEvent name and the event's parameter type, so renaming
     * it or changing its parameter stops the close without any error.
     */
    public void onEvent(BrokerAreaCloseEvent event) {
        finish();
    }
}
