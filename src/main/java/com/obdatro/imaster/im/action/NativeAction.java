/*
 * Turns a message payload into navigation to a native screen, a phone dialer or a web page.
 * execute reads every field up front with defaults, and the action field then picks a path: 1 goes
 * through dispatchSysAction keyed by native_action, 2 goes through openNativeAction keyed by
 * loginrequire, and any other value does nothing. Many targets first check a login state and start
 * a login flow instead of the target when that check fails. The helpers are static and receive the
 * Context explicitly.
 */
package com.obdatro.imaster.im.action;

import com.obdatro.imaster.HelperBridge;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obdatro.imaster.im.chat.activity.ChatSysMsgDetailActivity;
import com.obdatro.imaster.trade.newStock.NewShareCollectActivity;
import com.obdatro.imaster.trade.newStock.NewShareQueryActivity;
import com.obdatro.imaster.trade.newStock.NewStockAchieveActivity;
import com.obdatro.imaster.trade.newStock.NewStockKeepCapitalActivity;
import com.obdatro.imaster.trade.newStock.NewStockPreApplyRecordActivity;
import com.obdatro.imaster.trade.updateIdCard.IDCardInfoActivity;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PhoneCallHelper;
import com.obdatro.imaster.utils.PrefsHelper;
import com.torvotra.ui.common.WebViewActivity2;
import com.torvotra.util.StringUtils;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;

import org.json.JSONObject;

/**
 * 跳转原生页面.
 */
public class NativeAction extends ActionHandler {

    public NativeAction(Context context) {
        super(context);
    }

    @Override
    protected void execute(JSONObject json) {
        if (context != null) {
            // Both codes default to -1 when absent: an action of -1 matches neither branch, and a
            // native_action of -1 falls to the default case, which shows the system message
            // detail.
            int action = json.optInt("action", -1);
            int nativeAction = json.optInt("native_action", -1);
            String title = json.optString("title", "");
            // The url_text field, not url, is what case 7 passes on as the phone number.
            String content = json.optString("url_text", "");
            String url = json.optString("url", "");
            String description = json.optString("content");
            String time = json.optString("time");
            // When absent, loginrequire stays -1. That value passes every login check in
            // openNativeAction and matches no case in handleLoginAction.
            int loginrequire = json.optInt("loginrequire", -1);
            if (action == 1) {
                dispatchSysAction(context, nativeAction, loginrequire, url, content, description, time, title);
            } else if (action == 2) {
                openNativeAction(context, loginrequire, url);
            }
        }

    }

    /**
     * Codes 2 and 10 open the same query screen. Codes 3, 9, 13 and 15 to 19 do nothing. Any
     * unlisted code, including -1 or 8, shows the system message detail with the title, content
     * and time.
     */
    private static void dispatchSysAction(Context context, int nativeAction, int loginrequire, String url, String content, String description, String time, String title) {
        switch (nativeAction) {
            case 2: {
                // This screen requires a fund-account session; without one, the login flow opens
                // instead.
                if (LoginSessionManager.isFundLoggedIn(context)) {
                    context.startActivity(new Intent(context, NewShareQueryActivity.class));
                } else {
                    LoginNavigator.navigate(context, null, true);
                }
                break;
            }
            case 3: {
                break;
            }
            case 4: {
                if (LoginSessionManager.isFundLoggedIn(context)) {
                    context.startActivity(new Intent(context, IDCardInfoActivity.class));
                } else {
                    LoginNavigator.navigate(context, null, true);
                }
                break;
            }
            case 5: {
                if (LoginSessionManager.isFundLoggedIn(context)) {
                    context.startActivity(new Intent(context, NewStockPreApplyRecordActivity.class));
                } else {
                    LoginNavigator.navigate(context, null, true);
                }
                break;
            }
            case 6: {
                // Unlike the cases around it, this screen opens with no login check.
                context.startActivity(new Intent(context, NewShareCollectActivity.class));
                break;
            }
            case 7: {
                PhoneCallHelper.callPhone(context, content);
                break;
            }
            case 9: {
                break;
            }
            case 10: {
                if (LoginSessionManager.isFundLoggedIn(context)) {
                    context.startActivity(new Intent(context, NewShareQueryActivity.class));
                } else {
                    LoginNavigator.navigate(context, null, true);
                }
                break;
            }
            case 11: {
                if (LoginSessionManager.isFundLoggedIn(context)) {
                    context.startActivity(new Intent(context, NewStockKeepCapitalActivity.class));
                } else {
                    LoginNavigator.navigate(context, null, true);
                }
                break;
            }
            case 12: {
                // This is the only code that uses the url and loginrequire values from the
                // payload.
                handleLoginAction(context, url, loginrequire);
                break;
            }
            case 13: {
                break;
            }
            case 14: {
                if (LoginSessionManager.isFundLoggedIn(context)) {
                    context.startActivity(new Intent(context, NewStockAchieveActivity.class));
                } else {
                    LoginNavigator.navigate(context, null, true);
                }
                break;
            }
            case 15: {
                break;
            }
            case 16: {
                break;
            }
            case 17: {
                break;
            }
            case 18: {
                break;
            }
            case 19: {
                break;
            }
            default:
                // An empty title falls back to the default label, so a payload with only content
                // and time still shows a titled detail screen.
                ChatSysMsgDetailActivity.start(context, TextUtils.isEmpty(title) ? "系统消息" : title, description, time);
                break;
        }

    }


    /**
     * The checks run in order for codes 1, 2 and 3, each against a different session (general,
     * fund, margin). A failed check starts the matching login and returns. Any other code,
     * including 0 and -1, goes straight to the web page with an empty title.
     */
    private static void openNativeAction(Context context, int loginrequire, String url) {
        if (loginrequire == 1 && !LoginSessionManager.isLoggedIn(context)) {
            LoginNavigator.navigate(context, (Intent) null);
            return;
        }
        if (loginrequire == 2 && !LoginSessionManager.isFundLoggedIn(context)) {
            LoginNavigator.navigate(context, null, true);
            return;
        }
        if (loginrequire == 3 && !LoginSessionManager.isMarginLoggedIn(context)) {
            HelperBridge.loginMTrade(context);
            return;
        }

        WebViewActivity2.start(context, url, "");
    }

    /**
     * Opens the investment page in three cases: code 0 always, code 1 only when a login token is
     * saved in preferences, and code 2 only when the trade session is active; otherwise the
     * matching login starts. Other codes and an empty url do nothing.
     */
    private static void handleLoginAction(Context context, String url, int loginrequire) {
        if (StringUtils.isEmpty(url)) return;
        switch (loginrequire) {
            case 0:
                openInvestPage(context, url);
                break;
            case 1:
                // A missing token reads as the empty default, which counts as not logged in.
                String savedAccessToken = PrefsHelper.getStringOrDefault(context, "login_token", "");
                if (StringUtils.isEmpty(savedAccessToken)) {
                    HelperBridge.loginPhone(context);
                } else {
                    openInvestPage(context, url);
                }
                break;
            case 2:
                boolean isTradeLogin = HelperBridge.isTradeLogin(context);
                if (!isTradeLogin) {
                    HelperBridge.loginTrade(context);
                } else {
                    openInvestPage(context, url);
                }
                break;
        }
    }

    /**
     * The url must pass the validity check or nothing opens; the invest extra is set alongside the
     * url for the web screen.
     */
    private static void openInvestPage(Context context, String url) {
        if (StringUtils.isValidUrl(url)) {
            Intent intent = new Intent(context, OpenWebActivity.class);
            intent.putExtra("invest", true);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

}
