/*
 * Builds the personal-center screen: a login header, a stock-account row, and entry rows for
 * broker, service staff, settings, feedback, complaints and customer review. onCreate only labels
 * the rows and wires one click listener. onResume repaints the header from stored session data
 * and, when logged in, calls requestPersonInfo, which saves the returned profile, repaints, and
 * then decides whether the broker and service-staff rows are visible. The channel flag, entry ban
 * and broker and service-person JSON set by that response drive later taps on those rows, and they
 * hold their defaults until the first successful response. The activity is registered on EventBus
 * from onCreate to onDestroy and answers each StockStub by posting a HistoryStub.
 */
package com.obdatro.imaster.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.beans.account.Broker;
import com.obdatro.imaster.event.HistoryStub;
import com.obdatro.imaster.event.StockStub;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.ui.views.CallPhonePopupWindow;
import com.obdatro.imaster.utils.ClickThrottle;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.torvotra.ui.broker.ComplaintBrokerActivity;
import com.torvotra.ui.common.WebViewActivity;
import com.obdatro.imaster.utils.ImageUtils;
import com.torvotra.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.BaseSetActivity;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.FeedbackProblemActivity;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.OpenPrepareActivity;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.SetActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 我的（个人中心）页面
 */
public class MineActivity extends BaseSetActivity implements View.OnClickListener {

    private View loginLayout;
    private TextView loginStateText;
    private ImageView qrcodeImage;
    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView usernameText;
    private SetItem stockAccountItem;
    private SetItem brokerItem;
    private SetItem serviceStaffItem;
    private SetItem settingsItem;
    private SetItem feedbackItem;
    private SetItem complaintItem;
    private SetItem reviewItem;// 客户回访
    private LinearLayout blockContainer;
    private View blockDivider;
    private View complaintDivider;

    @Override
    protected void initViews() {
    }

    @Override
    protected void onSetupLayout() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity);

        showBackButton();
        setTitleText("个人中心");
        EventBus.getDefault().register(this);
        // The call popup is anchored to the activity's decor view and shown at the bottom of the
        // screen.
        setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = getWindow().getDecorView();
                CallPhonePopupWindow popupWindow = new CallPhonePopupWindow(MineActivity.this);
                popupWindow.showAtLocation(contentView,
                        Gravity.BOTTOM, 0, 0);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
            }
        });


        loginLayout = findViewById(R.id.act_mine_login_layout);
        loginStateText = findViewById(R.id.act_mine_login_state);
        qrcodeImage = findViewById(R.id.iv_qrcode_display);
        avatarImage = findViewById(R.id.act_mine_img_icon);
        nicknameText = findViewById(R.id.act_mine_login_nickname);
        usernameText = findViewById(R.id.act_mine_login_name);
        stockAccountItem = findViewById(R.id.act_mine_stock_item);
        brokerItem = findViewById(R.id.act_mine_broker_item);
        serviceStaffItem = findViewById(R.id.act_mine_server_item);
        settingsItem = findViewById(R.id.act_mine_set_item);
        feedbackItem = findViewById(R.id.act_mine_feedback);
        complaintItem = findViewById(R.id.act_mine_complaint);
        reviewItem = findViewById(R.id.act_mine_review);
        blockContainer = findViewById(R.id.act_mine_block_container1);
        blockDivider = findViewById(R.id.act_mine_block_divider);
        complaintDivider = findViewById(R.id.act_mine_complaint_divider);

        stockAccountItem.setIcon(R.drawable.me_account);
        stockAccountItem.setName("股票账户");
        // Starts as unopened; refreshUserInfo overwrites this state on every resume.
        stockAccountItem.setState(getString(R.string.unopen_status));

        brokerItem.setIcon(R.drawable.me_brokers);
        brokerItem.setName("我的客户经理");
        brokerItem.setState("未添加");

        serviceStaffItem.setIcon(R.drawable.me_brokers);
        serviceStaffItem.setName("服务人员");
        serviceStaffItem.setStateVisibility(View.INVISIBLE);

        settingsItem.setIcon(R.drawable.me_news);
        settingsItem.setName("设置");
        settingsItem.setStateVisibility(View.INVISIBLE);

        feedbackItem.setIcon(R.drawable.me_feedback);
        feedbackItem.setName("问题反馈");
        feedbackItem.setStateVisibility(View.INVISIBLE);

        complaintItem.setIcon(R.drawable.icon_me_complaints);
        complaintItem.setName("有奖投诉");
        complaintItem.setStateVisibility(View.INVISIBLE);

        reviewItem.setIcon(R.drawable.review);
        reviewItem.setName("客户回访");
        reviewItem.setStateVisibility(View.INVISIBLE);
        // The review row is forced visible here and refreshUserInfo never changes its visibility,
        // so it stays shown in both logged-in and logged-out states.
        reviewItem.setVisibility(View.VISIBLE);

        loginLayout.setOnClickListener(this);
        stockAccountItem.setOnClickListener(this);
        brokerItem.setOnClickListener(this);
        serviceStaffItem.setOnClickListener(this);
        settingsItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        complaintItem.setOnClickListener(this);
        // The broker and service-staff rows keep their layout visibility until
        // updateBrokerVisibility runs after the profile request.
        reviewItem.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is painted from stored data before the network call, so it updates
        // immediately; requestPersonInfo repaints again once the response has been saved.
        refreshUserInfo();
        if (LoginSessionManager.isLoggedIn(MineActivity.this)) {
            requestPersonInfo();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == loginLayout) {
            if (LoginSessionManager.isLoggedIn(this)) {
                // The detail screen opens only when ClickThrottle reports no recent click, so a
                // fast double tap launches it once.
                if (!ClickThrottle.isThrottled()) {
                    startActivity(new Intent(this, MasterAccountDetailActivity.class));
                }
            } else {
                LoginNavigator.navigate((Context) this, (Intent) null);
            }
        } else if (v == stockAccountItem) {
            // The stored customer id picks the target for both logged-in and logged-out users: the
            // account detail screen when it is present, the account-opening flow when it is empty.
            // When logged out, the login screen carries that choice as either a page_params extra
            // naming the detail class or a jump_open_page flag.
            String custId = PrefsHelper.getString2(this, "KEY_SP_CUST_ID");

            if (LoginSessionManager.isLoggedIn(this)) {
                if (StringUtils.isNotEmpty(custId)) {
                    startActivity(new Intent(this, StockAccountDetailActivity.class));
                } else {
                    startActivity(new Intent(this, OpenPrepareActivity.class));
                }
            } else {
                if (StringUtils.isNotEmpty(custId)) {
                    Intent intent = new Intent(this, LoginMasterActivity.class);
                    intent.putExtra("page_params", StockAccountDetailActivity.class.getName());
                    LoginNavigator.navigate(this, intent, false);
                } else {
                    Intent intent = new Intent(this, LoginMasterActivity.class);
                    intent.putExtra("jump_open_page", true);
                    LoginNavigator.navigate(this, intent, false);
                }
            }
        } else if (v == brokerItem) {
            // Login level 0, which refreshUserInfo labels as opened, is the only level that opens
            // the broker from brokerInfo; any other level goes to login navigation.
            if (LoginSessionManager.getLoginLevel(this) == 0) {
                InvestSdk.getInstance().openBrokerFromJson(this, brokerInfo);
            } else {
                LoginNavigator.navigate((Activity) this, (Intent) null);
            }
        } else if (v == serviceStaffItem) {
            if (LoginSessionManager.getLoginLevel(this) == 0) {
                // servicePerson is assigned only when the profile response marks the user as a
                // channel user.
                InvestSdk.getInstance().openBrokerSimple(this, servicePerson);
            } else {
                LoginNavigator.navigate((Activity) this, (Intent) null);
            }
        } else if (v == settingsItem) {
            startActivity(new Intent(this, SetActivity.class));
        } else if (v == feedbackItem) {
            startActivity(new Intent(this, FeedbackProblemActivity.class));
        } else if (v == complaintItem) {
            startActivity(new Intent(this, ComplaintBrokerActivity.class));
        } else if (v == reviewItem) {
            // The review page needs both the main login and the fund login; otherwise login
            // navigation is started.
            if (LoginSessionManager.isLoggedIn(this) && LoginSessionManager.isFundLoggedIn(this)) {
                String url = NetUtils.getBaseUrl() + "customerreview/getreviewquestions";
                WebViewActivity.start(this, url, "");
            } else {
                LoginNavigator.navigate(this, null, true);
            }
        }
    }

    /**
     * These fields are written by requestPersonInfo and read by updateBrokerVisibility and
     * onClick.
     */
    private boolean isChannelUser;
    private boolean isEntryForbidden;// 是否禁止客户经理和服务人员入口
    private JSONObject servicePerson;
    private JSONObject brokerInfo;

    private void requestPersonInfo() {
        showLoading();
        String url = NetUtils.getBaseUrl() + "cuser/getpersoninfo";
        JSONObject reqObj = new JSONObject();
        // The request body carries only the broker parameters added by RequestParamUtils.
        RequestParamUtils.putBrokerParams(reqObj);

        NetUtils.postJsonRequest(url, reqObj, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String errorMsg, JSONObject result) {
                dismissLoading();
                if (code == 0) {
                    JSONObject dataObj = result.optJSONObject("data");
                    if (dataObj != null) {
                        int isChannel = dataObj.optInt("is_channel");
                        int isEntryFobidden = dataObj.optInt("is_entry_forbidden");
                        // optInt yields 0 for a missing key, so an absent is_entry_forbidden or
                        // is_channel counts as false.
                        isEntryForbidden = isEntryFobidden == 1;
                        if (isChannel == 1) {
                            isChannelUser = true;
                            // The else branch leaves servicePerson unchanged, so a value from an
                            // earlier channel response is kept.
                            servicePerson = dataObj.optJSONObject("service_person");
                        } else {
                            isChannelUser = false;
                        }

                        // optJSONObject gives null when "buser" is missing or not an object, and
                        // that null is what a later broker tap passes on.
                        brokerInfo = dataObj.optJSONObject("buser");

                        // The profile is saved before refreshUserInfo so the header shows the new
                        // values, and updateBrokerVisibility runs last so it reads the just-saved
                        // broker data and change flag.
                        LoginSessionManager.saveFundLoginInfo(MineActivity.this, dataObj);
                        LoginSessionManager.saveLoginInfo(MineActivity.this, dataObj, false);
                        refreshUserInfo();
                        updateBrokerVisibility(false);
                    }
                } else {
                    // A non-zero code hides both rows, the same as a failed request.
                    updateBrokerVisibility(true);
                }
            }

            @Override
            public void onRequestFail(String msg) {
                dismissLoading();

                updateBrokerVisibility(true);
            }
        });
    }

    /**
     * Both rows are hidden when hideAll is true or entry is forbidden. A channel user sees only
     * service staff. Otherwise service staff is hidden and the broker row shows only when the
     * change flag is 0. For example, is_channel 0, is_entry_forbidden 0 and flag 0 with a stored
     * broker show the broker row.
     */
    private void updateBrokerVisibility(boolean hideAll) {
        if (hideAll) {
            brokerItem.setVisibility(View.GONE);
            serviceStaffItem.setVisibility(View.GONE);
        } else {
            if (isEntryForbidden) {
                brokerItem.setVisibility(View.GONE);
                serviceStaffItem.setVisibility(View.GONE);
            } else {
                if (isChannelUser) {
                    brokerItem.setVisibility(View.GONE);
                    serviceStaffItem.setVisibility(View.VISIBLE);
                } else {
                    serviceStaffItem.setVisibility(View.GONE);

                    int changeFlag = LoginSessionManager.getBrokerChangeFlag(MineActivity.this);
                    if (changeFlag == 0) {
                        brokerItem.setVisibility(View.VISIBLE);
                        Broker broker = LoginSessionManager.loadBroker(MineActivity.this);
                        // The state text is cleared when a stored broker has an id other than the
                        // fixed literal compared here; a missing broker or that id shows "未添加"
                        // (not added).
                        if (broker != null && !"gggggggggggggggggggggggggggggggg".equals(broker.id)) {
                            brokerItem.setState("");
                        } else {
                            brokerItem.setState("未添加");
                        }
                    } else {
                        brokerItem.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void refreshUserInfo() {
        if (LoginSessionManager.isLoggedIn(MineActivity.this)) {
            String mobilephone = LoginSessionManager.getMobilephone(this);
            // The masked phone number serves as the username, and the login prompt text is
            // cleared.
            usernameText.setText(StringUtils.maskAccount(mobilephone));
            loginStateText.setText("");
            qrcodeImage.setVisibility(View.VISIBLE);
            String nickname = PrefsHelper.getString2(this, "login_nickname");
            if (StringUtils.isNotEmpty(nickname)) {
                nicknameText.setText(nickname);
            } else {
                nicknameText.setText(getString(R.string.no_nickname));
            }

            String avatar = LoginSessionManager.getAvatar(this);
            if (StringUtils.isNotEmpty(avatar)) {
                ImageLoader.getInstance().displayImage(avatar, avatarImage, ImageUtils.avatarOptions);
            } else {
                avatarImage.setImageResource(R.drawable.default_avatar);
            }

            blockContainer.setVisibility(View.VISIBLE);
            feedbackItem.setVisibility(View.VISIBLE);
            complaintItem.setVisibility(View.VISIBLE);
            blockDivider.setVisibility(View.VISIBLE);
            complaintDivider.setVisibility(View.VISIBLE);

            // Levels 0, 1 and 2 map to the opened, opening and unopened strings; any other level
            // leaves the previous state text in place.
            switch (LoginSessionManager.getLoginLevel(this)) {
                case 0:
                    stockAccountItem.setState(getString(R.string.opened_status));
                    break;
                case 1:
                    stockAccountItem.setState(getString(R.string.opening_status));
                    break;
                case 2:
                    stockAccountItem.setState(getString(R.string.unopen_status));
                    break;
            }
        } else {
            // Logged out: the account blocks and dividers are hidden and the header resets to a
            // login prompt with the default avatar.
            blockContainer.setVisibility(View.GONE);
            feedbackItem.setVisibility(View.GONE);
            complaintItem.setVisibility(View.GONE);
            blockDivider.setVisibility(View.GONE);
            complaintDivider.setVisibility(View.GONE);

            loginStateText.setText("登录");
            qrcodeImage.setVisibility(View.GONE);
            usernameText.setText("");
            nicknameText.setText("");
            avatarImage.setImageResource(R.drawable.default_avatar);
            stockAccountItem.setState(getString(R.string.unopen_status));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in onCreate, so events stop after the
        // screen is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this for each posted StockStub, and the handler re-posts the event as a
     * HistoryStub.
     */
    public void onEvent(StockStub stockStub) {
        EventBus.getDefault().post(new HistoryStub());
    }
}
