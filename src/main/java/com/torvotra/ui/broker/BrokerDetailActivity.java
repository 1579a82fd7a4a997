/*
 * Shows one broker's profile in three modes chosen by intent extras: empty (no broker yet, with a
 * link to the chooser list), choose mode (a choose button that hands the broker to a
 * BrokerChooser), and normal "my broker" mode (commission button plus a pending-commission
 * banner). onCreate reads the extras, sets visibility and the title, then binds the broker's text
 * fields. Each onResume outside choose mode asks the server for commission items and reveals the
 * banner if one is new. selectBroker posts the chosen broker, and on success switches the screen
 * out of choose mode in place.
 */
package com.torvotra.ui.broker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obdatro.app.R;
import com.obdatro.imaster.beans.account.Broker;
import com.obdatro.imaster.beans.account.BrokerDepartment;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PermissionHelper;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.commission.ChangeCommissionActivity;
import com.torvotra.ui.commission.ItemData;
import com.torvotra.ui.common.WebViewActivity2;
import com.torvotra.util.FormatUtils;
import com.torvotra.util.StringUtils;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import java.io.Serializable;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the click listener for every clickable view, including the title's right button;
 * onClick dispatches on the view id.
 */
public class BrokerDetailActivity extends BaseFragmentActivity implements
        View.OnClickListener,BrokerDetailHost {


    /**
     * Both mode flags are forced to false here, so a screen opened through this helper is never in
     * choose mode; choose mode needs a caller that builds its own intent with "broker_choose" set
     * to true.
     */
    public static void start(Context context, Broker broker, boolean isEmpty, boolean isServerPerson) {
        Intent intent = new Intent(context, BrokerDetailActivity.class);
        intent.putExtra("broker", (Serializable) broker);
        intent.putExtra("broker_choose", false);
        intent.putExtra("isFromOpen", false);
        intent.putExtra("broker_empty", isEmpty);
        intent.putExtra("is_service_person", isServerPerson);
        // NEW_TASK lets a non-activity Context start this screen, and CLEAR_TOP clears any
        // activities above an existing instance in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }

    private TextView                notificationView;
    private TextView                rightButton;
    private TextView                nameView, certificateView, provinceView,
            regionView, phoneView;
    private ScrollView              rootScrollView;
    private TextView                toChooseView, chooseView,authorityView,authorityTitleView;
    private LinearLayout            emptyLayout, aboutLayout, endTimeLayout,
            callPhoneLayout;
    private TextView                endTimeView;

    private ImageView               logoView;

    private Broker                  broker;

    /**
     * Decides the back behaviour and whether onResume polls for commission items; selectBroker
     * clears it after a successful choice.
     */
    private boolean                 chooseMode;
    private boolean                 fromOpen;

    /**
     * Created in onCreate before any click can reach onClick, which is the only place it is used.
     */
    private BrokerChooser           chooser;

    /**
     * Taken from the "roleName" extra, which start() never sets, so it is null on that path; it is
     * only passed on to the chooser.
     */
    private String                  roleName;

    /**
     * Id of the first new commission item from the last poll, sent to ChangeCommissionActivity
     * when the banner is tapped; it keeps its previous value if a later poll finds none.
     */
    private String                  commissionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_broker_detail);
        chooser = new BrokerChooser();
        setBackListener(this);
        rightButton = ((BaseTitle) findViewById(R.id.title))
                .getRightBtn();
        rightButton.setText("佣金");
        rightButton.setOnClickListener(this);

        notificationView = (TextView) findViewById(R.id.tv_broker_notification);
        logoView = (ImageView) this.findViewById(R.id.iv_logo);
        nameView = (TextView) findViewById(R.id.tv_broker_name);
        certificateView = (TextView) findViewById(R.id.tv_broker_certificate);
        provinceView = (TextView) findViewById(R.id.tv_broker_province);
        regionView = (TextView) findViewById(R.id.tv_broker_region);
        phoneView = (TextView) findViewById(R.id.tv_broker_phone);
        endTimeView = (TextView) findViewById(R.id.tv_broker_end_time);
        authorityTitleView=(TextView) findViewById(R.id.tv_broker_title_authority);
        authorityView=(TextView) findViewById(R.id.tv_broker_authority);
        chooseView = (TextView) findViewById(R.id.tv_broker_choose);
        rootScrollView = (ScrollView) findViewById(R.id.sv_root);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_broker_empty);
        aboutLayout = (LinearLayout) findViewById(R.id.ll_about_jzzq);
        endTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);
        callPhoneLayout = (LinearLayout) findViewById(R.id.img_call_phone);
        toChooseView = (TextView) findViewById(R.id.tv_to_broker_choose);

        notificationView.setOnClickListener(this);
        certificateView.setOnClickListener(this);
        callPhoneLayout.setOnClickListener(this);
        chooseView.setOnClickListener(this);
        toChooseView.setOnClickListener(this);
        logoView.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);

        chooseMode = getIntent().getBooleanExtra("broker_choose", false);
        fromOpen = getIntent().getBooleanExtra("isFromOpen", false);
        boolean isServerPerson = getIntent().getBooleanExtra("is_service_person", false);
        boolean isEmpty = getIntent().getBooleanExtra("broker_empty", false);

        if (getIntent() != null) {
            roleName = getIntent().getStringExtra("roleName");
        }

        // The commission carried in the extra is replaced by the locally stored login commission,
        // so the screen always shows the stored value.
        if (getIntent().getExtras() != null && getIntent().getSerializableExtra("broker") != null) {
            broker = (Broker) getIntent().getSerializableExtra("broker");
            broker.commission = getLoginCommission();
        }

        // Empty mode hides the whole detail scroll view and shows the empty layout; the commission
        // button stays visible unless the screen is in choose mode.
        if (isEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
            chooseView.setVisibility(View.GONE);
            rootScrollView.setVisibility(View.GONE);
            if (chooseMode) {
                rightButton.setVisibility(View.GONE);
                setTitleText("客户经理");
            } else {
                rightButton.setVisibility(View.VISIBLE);
                setTitleText("我的客户经理");
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
            rootScrollView.setVisibility(View.VISIBLE);
            if (chooseMode) {
                setTitleText("客户经理");
                rightButton.setVisibility(View.GONE);
                chooseView.setVisibility(View.VISIBLE);
                // Only the levels 1, 20 and 10 change the optional rows. For example, "20" shows
                // region, contract period and authority, "10" hides all four, and any other number
                // leaves the layout defaults untouched.
                if (null != broker.broker_level && !TextUtils.isEmpty(broker.broker_level)) {
                    int level = Integer.valueOf(broker.broker_level);
                    if (level == 1 || level == 20) {
                        regionView.setVisibility(View.VISIBLE);
                        endTimeLayout.setVisibility(View.VISIBLE);
                        authorityTitleView.setVisibility(View.VISIBLE);
                        authorityView.setVisibility(View.VISIBLE);
                    }else if(level == 10){
                        regionView.setVisibility(View.GONE);
                        endTimeLayout.setVisibility(View.GONE);
                        authorityTitleView.setVisibility(View.GONE);
                        authorityView.setVisibility(View.GONE);
                    }
                }
            } else {
                setTitleText("我的客户经理");
                rightButton.setVisibility(View.VISIBLE);
                chooseView.setVisibility(View.GONE);
                if (null != broker.broker_level && !TextUtils.isEmpty(broker.broker_level)) {
                    int level = Integer.valueOf(broker.broker_level);
                    if (level == 1 || level == 20) {
                        regionView.setVisibility(View.VISIBLE);
                        endTimeLayout.setVisibility(View.VISIBLE);
                        authorityTitleView.setVisibility(View.VISIBLE);
                        authorityView.setVisibility(View.VISIBLE);
                    }else if(level == 10){
                        regionView.setVisibility(View.GONE);
                        endTimeLayout.setVisibility(View.GONE);
                        authorityTitleView.setVisibility(View.GONE);
                        authorityView.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Runs after the mode branches, so for a service person it overrides their choices: the
        // right button is hidden even if a branch just showed it, and the title is replaced.
        if (isServerPerson) {
            findViewById(R.id.tv_broker_desc).setVisibility(View.GONE);
            findViewById(R.id.tv_broker_region).setVisibility(View.GONE);
            findViewById(R.id.ll_end_time).setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            setTitleText("个人名片");
        }
        // Runs in every mode, so the text views are filled even while the scroll view is hidden.
        bindBrokerInfo();

    }

    // Shows the notification when a new commission item is pending
    private void checkCommissionNotice() {
        JSONObject obj = new JSONObject();
        RequestParamUtils.putCommonParams(obj);
        // Sends only the common request parameters; a response code of 0 means success, and any
        // other code leaves the banner hidden.
        NetUtils.postJsonRequest(NetUtils.getBaseUrl()
                + "trade/getbrokerage", obj, new ResponseCallback() {
            @Override
            public void onRequestSuc(int responseCode, String message, JSONObject response) {
                boolean isNotify = false;
                if (responseCode == 0) {
                    JSONArray array = response.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        // Stops at the first item whose status is new. For example, with statuses
                        // [old, new, new], commissionId takes the second item's id.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            if (object != null) {
                                ItemData item = new Gson().fromJson(object.toString(), ItemData.class);
                                if (item.status == ItemData.STATUS_NEW) {
                                    commissionId = item.id;
                                    isNotify = true;
                                    break;
                                }
                            }
                        }
                    }
                    // This callback only ever shows the banner; onResume hides it before each
                    // request, so it disappears once no new item remains.
                    if (isNotify) {
                        notificationView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Failures are ignored, and the banner stays hidden because onResume already set it to
            // GONE.
            @Override
            public void onRequestFail(String message) {
            }
        });
    }

    /**
     * Reads the login commission saved in preferences. For example, the text "0.0003" gives
     * 3.0E-4, and a missing or empty value gives 0.
     */
    private Double getLoginCommission() {
        String commission = PrefsHelper.getString2(this, "login_capital_commission");
        if (!TextUtils.isEmpty(commission)) {
            return Double.parseDouble(commission);
        } else {
            return 0D;
        }
    }

    private void bindBrokerInfo() {
        nameView.setText(broker.name);
        provinceView.setText("营 业 部:  " + broker.roleName);
        regionView.setText("执业范围:  " + broker.region);
        certificateView.setText(broker.sacid);
        phoneView.setText(broker.mobilephone);
        // String concatenation turns a null start or end field into the text "null" on either side
        // of the separator.
        endTimeView.setText(broker.contractStartExpire + "至" + broker.contractExpire);
        authorityView.setText(broker.authority);
    }


    /**
     * The banner is reset on every resume so that returning from ChangeCommissionActivity
     * re-checks the server state; choose mode never polls.
     */
    @Override
    public void onResume() {
        super.onResume();
        notificationView.setVisibility(View.GONE);
        if (!chooseMode) {
            checkCommissionNotice();
        }

    }


    /**
     * sacAddr is percent-decoded as GBK. If decoding throws, url stays null and nothing opens, and
     * an empty result is skipped too.
     */
    private void openCertificate() {
        String url = null;
        try {
            url = URLDecoder.decode(broker.sacAddr, "GBK");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity2.start(this, url, "官方认证");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_broker_notification) {
            Intent intent = new Intent(this, ChangeCommissionActivity.class);
            intent.putExtra("id", commissionId);
            startActivity(intent);
        } else if (id == R.id.iv_logo || id == R.id.ll_about_jzzq) {
            // The company page link comes from preferences, and both the logo and the about row
            // open it; nothing happens if it is empty.
            String companyUrl = PrefsHelper.getString2(this, "company_url");
            if (!TextUtils.isEmpty(companyUrl)) {
                WebViewActivity2.start(this, companyUrl, "关于示例公司");
            }
        } else if (id == R.id.img_call_phone) {
            // Calling needs a phone number that passes the validity check and a CALL_PHONE grant,
            // and the result arrives asynchronously in the callback.
            if (StringUtils.isValidPhone(broker.mobilephone)) {
                PermissionHelper.requestPermissions(BrokerDetailActivity.this, new PermissionHelper.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + broker.mobilephone));
                            startActivity(intent);
                        } else {
                            try {
                                Toast.makeText(BrokerDetailActivity.this, "请打开拨打电话权限", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {

                            }
                        }
                    }
                }, Manifest.permission.CALL_PHONE);
            }
        } else if (id == R.id.tv_broker_certificate) {
            // A broker with level 10 or 20 gets no certificate page. A level that fails to parse
            // becomes -1 and still opens it, as does a broker with no level at all.
            if (null != broker && null != broker.broker_level && !TextUtils.isEmpty(broker.broker_level)) {
                int brokerLevel = FormatUtils.parseInt(broker.broker_level, -1);
                if (brokerLevel != 10 && brokerLevel != 20) {
                    openCertificate();
                }
            } else {
                openCertificate();
            }
        } else if (id == R.id.title_right_btn) {
            // The title's right button opens the server's trading commission page in the web view.
            WebViewActivity2.start(this, NetUtils.getBaseUrl()
                    + "trade/tradebrokerageindex", "交易佣金");
        } else if (id == R.id.tv_broker_choose) {
                chooser.chooseBroker(this,fromOpen,broker,roleName);
        } else if (id == R.id.tv_to_broker_choose) {
                // The empty-state link opens the customer-manager list outside of open mode and
                // closes this screen, so going back does not return here.
                Intent gotoChoose = new Intent(this, ChooseCustomerActivity.class);
                gotoChoose.putExtra("isFromOpen", false);
                startActivity(gotoChoose);
                finish();
        } else if (id == R.id.title_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Outside choose mode the screen just finishes; in choose mode the base class decides what
        // back does.
        if (!chooseMode) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Builds the request from the broker parameters, the stored department fields and the chosen
     * broker's id, then posts it to save the choice.
     */
    public void selectBroker() {
        JSONObject json = new JSONObject();
        RequestParamUtils.putBrokerParams(json);
        // If loading the department or any put throws, the remaining fields are skipped but the
        // request is still sent with what was added.
        try {
            BrokerDepartment bd = LoginSessionManager.loadBrokerDepartment(this);
            json.put("roleName", bd.roleName);
            json.put("province", bd.province);
            json.put("role", bd.role);
            json.put("roleCode", bd.roleCode);
            json.put("city", bd.city);
            json.put("bid", broker.id);
        } catch(Exception e) {
            e.printStackTrace();
        }
        String apiPath = NetUtils.getBaseUrl() + "cuser/regsavebroker";
        // Every path through both callbacks calls dismissLoading, so the loading indicator shown
        // here is always closed.
        showLoading();
        NetUtils.postJsonRequest(apiPath, json, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject body) {
                dismissLoading();
                if (code == 0) {
                    // Leaving choose mode makes back finish the screen and lets later resumes poll
                    // for commission items.
                    chooseMode = false;
                    JSONObject data = body.optJSONObject("data");
                    JSONObject brokerJson = null;
                    if (data != null) {
                        brokerJson = data.optJSONObject("buser");
                    }
                    // When the response carries a "buser" object, it is saved to the session and
                    // the broker is reloaded from there; otherwise the broker passed in stays in
                    // use.
                    if (brokerJson != null) {
                        LoginSessionManager.saveBrokerJson(BrokerDetailActivity.this, brokerJson);
                        broker = LoginSessionManager.loadBroker(BrokerDetailActivity.this);
                    }
                    ToastUtils.show(BrokerDetailActivity.this, "选择成功");
                    // Levels 1 and 20 reveal the commission button, and level 10 hides the region
                    // row and contract period; other levels change nothing here.
                    if(null != broker.broker_level && !TextUtils.isEmpty(broker.broker_level)) {
                        int level = Integer.valueOf(broker.broker_level);
                        if (level == 1 || level == 20) {
                            rightButton.setVisibility(View.VISIBLE);
                        }
                        if(level == 10){
                            regionView.setVisibility(View.GONE);
                            endTimeLayout.setVisibility(View.GONE);
                        }
                    }
                    chooseView.setVisibility(View.GONE);
                    // The stored login commission is reapplied because the broker may now be a
                    // different object loaded from the session.
                    broker.commission = getLoginCommission();
                } else {
                    // A server message is shown when present, otherwise a generic failure text.
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.show(BrokerDetailActivity.this, msg);
                    } else {
                        ToastUtils.show(BrokerDetailActivity.this, "选择失败");
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
                ToastUtils.show(BrokerDetailActivity.this, "选择失败");

            }
        });
    }
}
