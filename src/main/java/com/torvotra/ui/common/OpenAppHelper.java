/*
 * Turns a deep link saved in shared preferences under open_app_info into a move to a screen in the
 * app, and holds the token-login flow that some of those links start. parseOpenAppInfo stores the
 * activity and the parsed URI in static fields and clears the saved string. It then posts message
 * 33 to the static handler through a one-shot Timer, and the handler dispatches on the actiontype
 * query parameter. The pfs action packs query parameters into a DialogData and moves through
 * handleLoginRedirect, confirmAccountSwitch, loginByToken and redirectByLoginState, which all read
 * the same static activity. The wechat action routes by business type in handleOpenUri, where each
 * target is gated by the accountrequire level; openTradeMessages stands apart and takes its own
 * activity.
 */
package com.torvotra.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obdatro.imaster.LogoutHelper;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.obdatro.imaster.HelperBridge;
import com.obdatro.imaster.mine.LoginCapitalActivity;
import com.obdatro.imaster.mine.MineActivity;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.portfolio.PortfolioDetailActivity;
import com.obdatro.imaster.trade.DailyMessageLoader;
import com.obdatro.imaster.trade.StockPushDispatcher;
import com.obdatro.imaster.trade.StockPushMsgBean;
import com.obdatro.imaster.trade.newStock.NewShareQueryActivity;
import com.obdatro.imaster.trade.newStock.NewStockHomeActivity;
import com.obdatro.imaster.trade.newStock.NewStockKeepCapitalActivity;
import com.obdatro.imaster.trade.newStock.NewStockPreApplyRecordActivity;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.imaster.utils.ProgressDialog2;
import com.torvotra.ui.broker.CommissionHistoryActivity;
import com.torvotra.ui.broker.ComplaintBrokerActivity;
import com.torvotra.util.DialogFactory;
import com.torvotra.util.StringUtils;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.OpenPrepareActivity;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class OpenAppHelper {

    /**
     * actionName, currentActivity and openUri are set by parseOpenAppInfo and read later by the
     * handler and the login helpers. Until the first call currentActivity is null, and several
     * helpers check for that and return.
     */
    private static String actionName;
    private static Activity currentActivity;
    private static Uri openUri;
    private static int openType;

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that first
     * initializes this class, so handleMessage runs there and not on the Timer thread that sends
     * the message. Only message code 33 is acted on; any other code goes straight to the
     * superclass.
     */
    private static Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 33) {
                // actionName is non-empty here because parseOpenAppInfo returns before scheduling
                // the message when it is empty. A name other than the five handled here does
                // nothing.
                if (actionName.equals("web")) {
                    String url = openUri.getQueryParameter("weburl");
                    String title = openUri.getQueryParameter("webtitle");
                    // Nothing opens when weburl is missing or empty, while a missing webtitle
                    // becomes an empty title.
                    if (!StringUtils.isEmpty(url)) {
                        if (title == null) {
                            title = "";
                        }
                        // The login token is appended by NetUtils only for URLs on the same host
                        // as the API base URL.
                        if (isAppServerUrl(url)) {
                            url = NetUtils.appendTokenToUrl(currentActivity, url);
                        }
                        WebViewActivity2.start(currentActivity, url + (url.contains("?") ? "&fjf" : "?fjf"), title);
                    }
                } else if (actionName.equals("portfolio")) {
                    // A missing symbol parameter is passed on as null.
                    String id = openUri.getQueryParameter("symbol");
                    PortfolioDetailActivity.startBySymbol(currentActivity, id);
                } else if (actionName.equals("pfs")) {
                    String mPhoneNumber = openUri.getQueryParameter("loginmobile");
                    String mToken = openUri.getQueryParameter("token");
                    String mActivityCode = openUri.getQueryParameter("actid");
                    String mCount = openUri.getQueryParameter("bs_flag");
                    String mLeftText = openUri.getQueryParameter("stock_code");
                    String mMidText = openUri.getQueryParameter("bs_quantity");
                    String mRightText = openUri.getQueryParameter("bs_price");
                    String mExtra = openUri.getQueryParameter("cust_id");
                    String mIconUrl = openUri.getQueryParameter("scheme");
                    String mJumpUrl = openUri.getQueryParameter("name");
                    // The fields are filled by position for the later login steps. Title holds the
                    // mobile that is compared with the logged-in account and sent by loginByToken
                    // together with the token in message. Code picks the redirect target, extra
                    // becomes bindCustCode, and leftText and rightText must both be non-empty for
                    // the A020001 branch.
                    DialogData dialogData = new DialogData();
                    dialogData.setTitle(mPhoneNumber);
                    dialogData.setMessage(mToken);
                    dialogData.setCode(mActivityCode);
                    dialogData.setCount(mCount);
                    dialogData.setLeftText(mLeftText);
                    dialogData.setRightText(mMidText);
                    dialogData.setHint(mRightText);
                    dialogData.setExtra(mExtra);
                    dialogData.setIconUrl(mIconUrl);
                    dialogData.setJumpUrl(mJumpUrl);
                    handleLoginRedirect(dialogData);
                } else if (actionName.equals("complaint")) {
                    // A logged-in user opens the complaint page directly. Otherwise the page class
                    // name goes in page_params to LoginNavigator with false, the same flag
                    // handleOpenUri uses for accountrequire 1.
                    if (LoginSessionManager.isLoggedIn(currentActivity)) {
                        Intent intent = new Intent(currentActivity, ComplaintBrokerActivity.class);
                        currentActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("page_params", ComplaintBrokerActivity.class.getName());
                        LoginNavigator.navigate(currentActivity, intent, false);
                    }
                }else if (actionName.equals("wechat")) {//微信
                    // A missing accountrequire becomes an empty string, so the equals checks in
                    // handleOpenUri never run on null. An empty value matches neither 1 nor 2, so
                    // any target that has a direct path opens without a login check.
                    String accountRequire = openUri.getQueryParameter("accountrequire");
                    if (accountRequire == null) {
                        accountRequire = "";
                    }
                    handleOpenUri(accountRequire);
                }
            }
            super.handleMessage(msg);
        };
    };

    private static boolean isAppServerUrl(String url) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(NetUtils.getBaseUrl());
        String scheme = target.getScheme();
        String host = target.getHost();
        return host != null && host.equalsIgnoreCase(base.getHost())
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
    }

    /**
     * Routes by the business type parsed from the action parameter, and does nothing when openUri
     * is null. When not logged in, accountrequire 1 sends the built intent to LoginNavigator with
     * false. When not fund-logged-in, accountrequire 2 sends it with true. Any other value, or a
     * requirement already met, opens the target directly in cases that have a direct path.
     */
    private static void handleOpenUri(String accountrequire) {
        if (openUri != null) {
            BusinessType bizType = BusinessType.fromCode(openUri.getQueryParameter("action")); // 业务类型
            switch (bizType) {
                case GJYJ: {
                    String stkname = openUri.getQueryParameter("stkname");
                    String stkcode = openUri.getQueryParameter("stkcode");
                    String market = openUri.getQueryParameter("market");
                    String stktype = openUri.getQueryParameter("stktype");
                    Intent intent = new Intent();
                    intent.putExtra("stkname", stkname);
                    intent.putExtra("stkcode", stkcode);
                    intent.putExtra("market", market);
                    intent.putExtra("stktype", stktype);
                    if (accountrequire.equals("1") && !LoginSessionManager.isLoggedIn(currentActivity)) {
                        LoginNavigator.navigate(currentActivity, intent, false);
                    } else if (accountrequire.equals("2") && !LoginSessionManager.isFundLoggedIn(currentActivity)) {
                        LoginNavigator.navigate(currentActivity, intent, true);
                    }
                    break;
                }
                case ZHTC: {
                    String portfolioId = openUri.getQueryParameter("portfolioId");
                    String portfolioName = openUri.getQueryParameter("portfolioName");
                    Intent intent = new Intent();
                    intent.putExtra("portfolioId", portfolioId);
                    // page_params names the target page for LoginNavigator, while the direct path
                    // opens the portfolio through launchBySymbol with the portfolioId.
                    intent.putExtra("page_params", PortfolioDetailActivity.class.getName());
                    if (accountrequire.equals("1") && !LoginSessionManager.isLoggedIn(currentActivity)) {
                        LoginNavigator.navigate(currentActivity, intent, false);
                    } else if (accountrequire.equals("2") && !LoginSessionManager.isFundLoggedIn(currentActivity)) {
                        LoginNavigator.navigate(currentActivity, intent, true);
                    } else {
                        PortfolioDetailActivity.launchBySymbol(currentActivity, portfolioId);
                    }
                    break;
                }
                case JJRTY: {
                    Intent intent = new Intent();
                    intent.putExtra("page_params", CommissionHistoryActivity.class.getName());
                    if (accountrequire.equals("1") && !LoginSessionManager.isLoggedIn(currentActivity)) {
                        LoginNavigator.navigate(currentActivity, intent, false);
                    } else if (accountrequire.equals("2") && !LoginSessionManager.isFundLoggedIn(currentActivity)) {
                        LoginNavigator.navigate(currentActivity, intent, true);
                    } else {
                        Intent mIntent = new Intent(currentActivity, CommissionHistoryActivity.class);
                        currentActivity.startActivity(mIntent);
                    }
                    break;
                }
                case MR:
                case MC: {
                    Intent intent = new Intent();
                    intent.putExtra("page_params", "holding");
                    if (accountrequire.equals("1") && !LoginSessionManager.isLoggedIn(currentActivity)) {
                        LoginNavigator.navigate(currentActivity, intent, false);
                    } else if (accountrequire.equals("2") && !LoginSessionManager.isFundLoggedIn(currentActivity)) {
                        LoginNavigator.navigate(currentActivity, intent, true);
                    }
                    break;
                }
                case SFCGBG:
                case SFCGWBD: {
                    String url = openUri.getQueryParameter("url");
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.putExtra("page_params", OpenWebActivity.class.getName());
                    if (accountrequire.equals("1") && !LoginSessionManager.isLoggedIn(currentActivity)) {
                        LoginNavigator.navigate(currentActivity, intent, false);
                    } else if (accountrequire.equals("2") && !LoginSessionManager.isFundLoggedIn(currentActivity)) {
                        LoginNavigator.navigate(currentActivity, intent, true);
                    } else {
                        // The direct path builds a fresh intent that also sets invest to true, an
                        // extra the login-path intent does not carry.
                        Intent mIntent = new Intent(currentActivity, OpenWebActivity.class);
                        mIntent.putExtra("invest", true);
                        mIntent.putExtra("url", url);
                        currentActivity.startActivity(mIntent);
                    }
                    break;
                }
                case JCJJGX: {
                    String url = openUri.getQueryParameter("url");
                    Intent intent = new Intent();
                    // On the login path the URL goes under the webview callback keys with an empty
                    // title. The direct path opens WebViewActivity with the same URL.
                    intent.putExtra("webview_url_callback", url);
                    intent.putExtra("webview_title_callback", "");
                    if (accountrequire.equals("1") && !LoginSessionManager.isLoggedIn(currentActivity)) {
                        LoginNavigator.navigate(currentActivity, intent, false);
                    } else if (accountrequire.equals("2") && !LoginSessionManager.isFundLoggedIn(currentActivity)) {
                        LoginNavigator.navigate(currentActivity, intent, true);
                    } else {
                        WebViewActivity.start(currentActivity, url, "");
                    }
                    break;
                }
                case XGYYSG: {
                    Intent intent = new Intent();
                    intent.putExtra("page_params", NewStockPreApplyRecordActivity.class.getName());
                    if (accountrequire.equals("1") && !LoginSessionManager.isLoggedIn(currentActivity)) {
                        LoginNavigator.navigate(currentActivity, intent, false);
                    } else if (accountrequire.equals("2") && !LoginSessionManager.isFundLoggedIn(currentActivity)) {
                        LoginNavigator.navigate(currentActivity, intent, true);
                    } else {
                        Intent mIntent = new Intent(currentActivity, NewStockPreApplyRecordActivity.class);
                        currentActivity.startActivity(mIntent);
                    }
                    break;
                }
                case ZQZJDJTZ: {
                    Intent intent = new Intent();
                    intent.putExtra("page_params", NewStockKeepCapitalActivity.class.getName());
                    if (accountrequire.equals("1") && !LoginSessionManager.isLoggedIn(currentActivity)) {
                        LoginNavigator.navigate(currentActivity, intent, false);
                    } else if (accountrequire.equals("2") && !LoginSessionManager.isFundLoggedIn(currentActivity)) {
                        LoginNavigator.navigate(currentActivity, intent, true);
                    } else {
                        Intent mIntent = new Intent(currentActivity, NewStockKeepCapitalActivity.class);
                        currentActivity.startActivity(mIntent);
                    }
                    break;
                }
                case CDRZQ:
                case XGPHZQ:
                    // Unlike the other cases, one explicit intent to NewShareQueryActivity serves
                    // both the login path and the direct start, so it carries initTabExtra set to
                    // 1 either way.
                    Intent intent = new Intent(currentActivity, NewShareQueryActivity.class);
                    intent.putExtra("page_params", NewShareQueryActivity.class.getName());
                    intent.putExtra(NewStockHomeActivity.initTabExtra, 1);
                    if (accountrequire.equals("1") && !LoginSessionManager.isLoggedIn(currentActivity)) {
                        LoginNavigator.navigate(currentActivity, intent, false);
                    } else if (accountrequire.equals("2") && !LoginSessionManager.isFundLoggedIn(currentActivity)) {
                        LoginNavigator.navigate(currentActivity, intent, true);
                    } else {
                        currentActivity.startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * Picks one of three paths. A logged-in user whose mobile equals data's title goes straight to
     * redirectByLoginState. A logged-in user with a different mobile, or a null title, is asked to
     * switch through confirmAccountSwitch. A logged-out user is logged in with the token through
     * loginByToken.
     */
    public static void handleLoginRedirect(DialogData data) {
        if(LoginSessionManager.isLoggedIn(currentActivity)) {
            String currentAccountMobile = LoginSessionManager.getMobilephone(currentActivity);
            String redirectMobile = data.getTitle();
            if(redirectMobile != null && redirectMobile.equals(currentAccountMobile)) { // 同一个账户
                redirectByLoginState(data);
            } else { // 账户不同
                confirmAccountSwitch(data);
            }
        } else { // 没有登录，串号登录
            loginByToken(data);
        }
    }

    /**
     * Returns without showing anything when there is no activity or the current mobile is empty.
     * The prompt shows both numbers through StringUtils.maskAccount, and a null title still
     * differs from the current mobile, so it still shows the dialog.
     */
    public static void confirmAccountSwitch(final DialogData data) {
        if(currentActivity == null) {
            return;
        }
        String currentAccountMobile = LoginSessionManager.getMobilephone(currentActivity);
        if(TextUtils.isEmpty(currentAccountMobile)) { // 当前无登录手机号
            return;
        }
        String redirectMobile = data.getTitle();
        if(!currentAccountMobile.equals(redirectMobile)) { // 不同
            String switchTip = "是否退出登录当前示例账号" + StringUtils.maskAccount(currentAccountMobile) +
                    " 并切换至账号" + StringUtils.maskAccount(redirectMobile);
            DialogFactory.createTextDialog(currentActivity, switchTip,
                    new CommonDialog.ButtonListener() {
                        @Override
                        public void onRightClick() {
                            // The right button logs out the common session first, then the trade
                            // session and the isMTradeLogin session, each only if it is active.
                            // The token login is requested only after these logout calls.
                            LogoutHelper.logoutCommon(currentActivity);
                            if(HelperBridge.isTradeLogin(currentActivity)) {
                                LogoutHelper.logoutTrade(currentActivity);
                            }
                            if(HelperBridge.isMTradeLogin(currentActivity)) {
                                LogoutHelper.logoutMTrade(currentActivity);
                            }
                            loginByToken(data);
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    }
            ).show();
        }
    }

    /**
     * Posts the mobile from title and the token from message as JSON to the base URL plus
     * cuser/loginbytoken. The loading dialog stays up until either callback runs. Any exception
     * while building the body or posting is only printed.
     */
    public static void loginByToken(final DialogData data) {
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("mobilephone", data.getTitle());
            extraJson.put("token", data.getMessage());
            String loginTokenUrl = NetUtils.getBaseUrl() + "cuser/loginbytoken";
            showLoading();
            NetUtils.postJsonRequest(loginTokenUrl, extraJson, new ResponseCallback() {
                @Override
                public void onRequestSuc(int resultCode, String msg, JSONObject responseJson) {
                    hideLoading();
                    // A login counts only when resultCode is 0 and there is a data object. Any
                    // other result code shows the server message as a toast, and a success without
                    // data does nothing further.
                    if(resultCode == 0) { // 成功
                        JSONObject dataJson = responseJson.optJSONObject("data");
                        if(dataJson != null) {
                            // The loading dialog is already hidden above, so returning here leaves
                            // no spinner, but nothing is saved.
                            if(currentActivity == null) {
                                return;
                            }
                            // commit() writes these session keys synchronously, before the
                            // LoginSessionManager calls below. loginMobilephone is also kept in a
                            // static field of LoginSessionManager. Each missing key is stored as
                            // an empty string, because optString returns that by default.
                            SharedPreferences.Editor editor = currentActivity.getSharedPreferences(
                                    PrefsHelper.PREF_NAME, Activity.MODE_PRIVATE).edit();
                            editor.putBoolean("login_master_mark", true);
                            editor.putBoolean("is_login_main", true);

                            editor.putString("conv_stk_warn_id", dataJson.optString("conv_stk_warn_id"));
                            editor.putString("login_token", dataJson.optString("token"));
                            editor.putString("login_truename", dataJson.optString("truename"));
                            editor.putString("login_sex", dataJson.optString("sex"));
                            LoginSessionManager.loginMobilephone = dataJson.optString("loginmobile");
                            editor.putString("login_mobilephone", LoginSessionManager.loginMobilephone);
                            editor.putString("login_userID", dataJson.optString("userId"));
                            editor.putString("leancloud_chat_id", dataJson.optString("client_id"));
                            editor.putString("login_nickname", dataJson.optString("nickname"));
                            editor.putString("sp_key_user_type", dataJson.optString("role_type"));
                            editor.putString("login_avater", dataJson.optString("avater_url"));
                            editor.putString("login_qrcode_id", dataJson.optString("qrcode_attc"));
                            editor.putString("login_qrcode", dataJson.optString("qrcode_attc_url"));
                            editor.commit();
                            String upg_pass_code = dataJson.optString("upg_pass_code");
                            //根据资金账号类型保存登录态
                            if(data != null) {
                                // Code A010001 stores the response with saveLoginStatus; any other
                                // code stores it with saveFundLoginInfo.
                                if ("A010001".equalsIgnoreCase(data.getCode())) {
                                    LoginSessionManager.saveLoginStatus(currentActivity, dataJson);
                                } else {
                                    LoginSessionManager.saveFundLoginInfo(currentActivity, dataJson);
                                }
                            } else {
                                LoginSessionManager.saveFundLoginInfo(currentActivity, dataJson);
                            }
                            // The buser object is saved only when present, while the role data is
                            // saved from the whole data object. The redirect then runs with the
                            // same DialogData.
                            JSONObject buserJson = dataJson.optJSONObject("buser");
                            if (buserJson != null) {
                                LoginSessionManager.saveBrokerJson(currentActivity, buserJson);
                            }
                            LoginSessionManager.saveBrokerRoleJson(currentActivity, dataJson);
                            redirectByLoginState(data);
                        }
                    } else {
                        ToastUtils.show(currentActivity, msg);
                    }
                }

                @Override
                public void onRequestFail(String info) {
                    // A network failure only hides the loading dialog and shows no message.
                    hideLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the next screen from data's code, compared ignoring case. A null or unlisted code, and
     * A020000, start nothing.
     */
    public static void redirectByLoginState(final DialogData data) {
        if(currentActivity == null) {
            return;
        }
        String accountCode = data.getCode();
        if("A010000".equalsIgnoreCase(accountCode)) {
            // login_status defaults to 0 when unset, so a missing value counts as below 401 and
            // opens OpenPrepareActivity. A value of 401 or more opens MineActivity.
            int loginStatus = PrefsHelper.getIntOrDefault(NetUtils.getContext(), "login_status", 0);
            if(loginStatus < 401) {
                Intent newIntent = new Intent(currentActivity, OpenPrepareActivity.class);
                currentActivity.startActivity(newIntent);
            } else {
                Intent newIntent = new Intent(currentActivity, MineActivity.class);
                currentActivity.startActivity(newIntent);
            }
        } else if("A010001".equalsIgnoreCase(accountCode)) {
            Intent newIntent = new Intent(currentActivity, LoginCapitalActivity.class);
            newIntent.putExtra("token_expired", true);
            newIntent.putExtra("bindCustCode", data.getExtra());
            // SINGLE_TOP together with CLEAR_TOP reuses a LoginCapitalActivity already in the task
            // and removes the activities above it, instead of stacking a new copy. When the
            // handler fills data, bindCustCode carries the cust_id parameter.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            currentActivity.startActivity(newIntent);
        } else if("A020000".equalsIgnoreCase(accountCode)) {
            // 不跳转
        } else if("A020001".equalsIgnoreCase(accountCode)) {
            // When the handler fills data, this branch needs both leftText (stock_code) and
            // rightText (bs_quantity) to be non-empty before the login_status check applies. If
            // either is missing, nothing starts.
            String tradeAccount = data.getLeftText();
            if(tradeAccount != null && !TextUtils.isEmpty(tradeAccount)) {
                String tradePassword = data.getRightText();
                if(tradePassword != null && !TextUtils.isEmpty(tradePassword)) {
                    int loginStatus = PrefsHelper.getIntOrDefault(NetUtils.getContext(), "login_status", 0);
                    if(loginStatus < 401) {
                        Intent newIntent = new Intent(currentActivity, OpenPrepareActivity.class);
                        currentActivity.startActivity(newIntent);
                    } else {
                        LoginSessionManager.isFundLoggedIn(currentActivity);
                    }
                }
            }
        }
    }

    /**
     * Consumes the saved link once. It reads open_app_info and clears it before dispatching, so a
     * later call does not replay it. The activity and type are stored even when the saved string
     * is empty. An empty string or a missing actiontype returns without scheduling anything.
     */
    public static void parseOpenAppInfo(Activity activity, int type) {
        openType = type;
        currentActivity = activity;
        String uriString = PrefsHelper.getString2(activity, "open_app_info");
        if (StringUtils.isEmpty(uriString)) {
            return;
        }
        openUri = Uri.parse(uriString);
        if (openUri != null) {
            PrefsHelper.putString(activity, "open_app_info", null);
            actionName = openUri.getQueryParameter("actiontype");// 动作类型
            if (StringUtils.isEmpty(actionName)) {
                return;
            }
            // The timer has a 1000 ms period, but its task cancels both itself and the timer on
            // the first run at delay 0. So a single message 33 is sent, and the handler performs
            // the action on its own thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    this.cancel();
                    timer.cancel();
                    Message msg = new Message();
                    msg.what = 33;
                    handler.sendMessage(msg);
                }
            }, 0, 1000);
        }
    }

    /**
     * A single ProgressDialog2 is created on first use with the activity current at that moment,
     * and later calls reuse it. The isShowing check means repeated show calls open it only once.
     */
    private static ProgressDialog2 loadingDialog;
    protected static void showLoading() {
        if(currentActivity == null) {
            return;
        }
        if(loadingDialog == null) {
            loadingDialog = new ProgressDialog2(currentActivity);
            loadingDialog.setMessage("加载中...");
        }
        if(!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so both request
     * callbacks can call it.
     */
    protected static void hideLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 加载交易推送消息
     * @param activity
     * @param isShow
     */
    public static void openTradeMessages(final Activity activity, boolean isShow) {
        // A null activity or a logged-out user returns without a request. Otherwise the loaded
        // list goes to StockPushDispatcher for the same activity, and isShow is passed to the
        // loader unchanged.
        if(activity == null) {
            return;
        }
        if(LoginSessionManager.isLoggedIn(activity)) {
            DailyMessageLoader.load(activity, isShow, new DailyMessageLoader.MessageListener() {
                @Override
                public void onLoaded(ArrayList<StockPushMsgBean> messages) {
                    StockPushDispatcher.show(activity, messages);
                }
            });
        }
    }
}
