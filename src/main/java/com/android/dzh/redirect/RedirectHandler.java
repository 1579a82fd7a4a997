/*
 * Routes a redirect request held in a Bundle to its destination screen. handleRedirect reads the
 * flags. When "direct_jump" is set, it passes the JSON in "RedirectParam" straight to InvestSdk.
 * Otherwise dispatchGroup switches on "GroupSubType" to a phone call, a message detail screen, a
 * trade screen or a login-gated redirect. For the login-gated case it calls needsMobileLogin first
 * and then needsLoginFirst. If either says a login is missing, the bundle is marked, saved through
 * ActivityNavigator and a login screen is opened instead of the target.
 */
package com.android.dzh.redirect;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.MobileLoginSM;
import com.android.dazhihui.ui.delegate.screen.jzlogin.MobileLoginJz;
import com.android.dazhihui.ui.minchart.ActivityNavigator;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen.MessageSystemDetailScreen;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.PermissionRequester;
import com.obdatro.imaster.InvestSdk;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用跳转
 */

public class RedirectHandler {

    /**
     * A param that is not valid JSON makes the JSONObject constructor throw JSONException. The
     * exception is only printed and nothing opens; the direct path returns before any sub-type
     * dispatch.
     */
    public static void handleRedirect( final BaseActivity activity, final Bundle bundle) {

        boolean mIsDirectJump = bundle.getBoolean("direct_jump");
        String param = bundle.getString("RedirectParam", "");
        if(mIsDirectJump ){
            //直接跳转
            try {
                InvestSdk.getInstance().redirect(activity, new JSONObject(param));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        // "loginrequire" defaults to 0, which fails every login check. A missing "GroupSubType"
        // reads as 0, matches no case and falls to the default branch.
        int loginRequire = bundle.getInt("loginrequire", 0);
        int groupSubType = bundle.getInt("GroupSubType");
        dispatchGroup(activity, bundle, loginRequire, groupSubType, param);
    }

    private static void dispatchGroup( final BaseActivity activity, final Bundle bundle,
                                       int loginRequire, int groupSubType, String param) {
        switch (groupSubType) {
            // 客服热线
            case 102: {
                String phoneNumber = bundle.getString("number");
                // A missing or empty number skips the permission request entirely, so nothing is
                // dialed.
                if ( !TextUtils.isEmpty(phoneNumber) ) {
                    // The requester is stored on the activity before request() runs, because
                    // onDenied fetches it back through getPermissionUtil() to handle the refusal.
                    activity.setPermissionUtil(new PermissionRequester(activity, new String[]{
                            Manifest.permission.CALL_PHONE
                    }, new PermissionRequester.PermissionCallback() {
                        @Override
                        public void onGranted(boolean showDlgPermanentTip, int grantFlags) {
                            // ACTION_CALL places the call directly instead of only opening the
                            // dialer, which is why CALL_PHONE is requested first.
                            Intent intent= new Intent(
                                    Intent.ACTION_CALL, Uri.parse("tel:"+ phoneNumber));
                            activity.startActivity(intent);
                        }
                        @Override
                        public void onDenied(List<String> permissions) {
                            activity.getPermissionUtil().handleDenied(permissions, true);
                        }
                    }));
                    activity.getPermissionUtil().request();
                }

            } break;
            // 按登录要求跳转：1 需手机登录，2/3 需交易登录
            case 100: {
                // The mobile check runs first. For example, loginRequire 1 with the mobile account
                // already logged in fails both checks, because needsLoginFirst only accepts 2 or
                // 3, so the code falls through to the direct redirect.
                if (needsMobileLogin(loginRequire)) {
                    // The param is written back so the saved bundle carries it even when the key
                    // was absent and defaulted to "".
                    bundle.putBoolean("is_goto_func_mobile", true);
                    bundle.putString("RedirectParam", param);
                    ActivityNavigator.getInstance().saveRedirectBundle(bundle);
                    if(AppFeatureConfig.getFlagOverride()){
                        activity.startActivity(MobileLoginJz.class);
                    }else{
                        activity.startActivity(MobileLoginSM.class);
                    }
                } else if (needsLoginFirst(loginRequire)) {
                    bundle.putBoolean("is_goto_func_login", true);
                    bundle.putString("RedirectParam", param);
                    ActivityNavigator.getInstance().saveRedirectBundle(bundle);
                    // These values mirror needsLoginFirst: 2 is satisfied only by loginMode 0 and
                    // opens login with 0; 3 is satisfied only by loginMode 1 and opens login with
                    // 1.
                    if (loginRequire == 2) {
                        TradeSession.openLogin(0);
                    } else {
                        TradeSession.openLogin(1);
                    }
                } else {
                    //直接跳转
                    try {
                        InvestSdk.getInstance().redirect(activity, new JSONObject(param));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } break;

            // 消息中心详情
            case 301: {
                Intent intent = new Intent(activity, MessageSystemDetailScreen.class);
                // The whole incoming bundle, routing keys included, is forwarded as extras to the
                // detail screen.
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }  break;

            // 交易相关功能
            case 105:
            // Each trade case differs only in the last argument. 105/106 and 205/206 share one
            // screen each, and 203 and 207 pass the same value.
            case 106: {
                TradeSession.startTradeScreen(activity, 1, null, null, 41);
            } break;
            case 201: {
                TradeSession.startTradeScreen(activity, 1, null, null, 51);
            } break;
            case 202: {
                TradeSession.startTradeScreen(activity, 1, null, null, 9);
            } break;
            case 203: {
                TradeSession.startTradeScreen(activity, 1, null, null, 47);
            } break;
            case 204: {
                TradeSession.startTradeScreen(activity, 1, null, null, 50);
            } break;
            case 205:
            case 206: {
                TradeSession.startTradeScreen(activity, 1, null, null, 46);
            } break;
            case 207: {
                TradeSession.startTradeScreen(activity, 1, null, null, 47);
            } break;
            case 208: {
                TradeSession.startTradeScreen(activity, 1, null, null, 48);
            } break;
            case 209: {
                TradeSession.startTradeScreen(activity, 1, null, null, 11);
            } break;
            case 401: {
                TradeSession.startTradeScreen(activity, 1, null, null, 14);
            } break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * True only for loginRequire 1 while no mobile login is recorded.
     */
    private static boolean needsMobileLogin(int loginRequire) {
        return loginRequire == 1 && !TradeSession.isMobileLogged();
    }

    // 2/3 需要对应的交易账户已登录，否则先去登录
    private static boolean needsLoginFirst(int loginRequire) {
        // Values other than 2 or 3 need no trade login. For example, loginRequire 3 while logged
        // in with loginMode 0 misses both early returns and yields true, so a login with mode 1 is
        // opened.
        if (loginRequire != 2
                && loginRequire != 3) {
            return false;
        }

        if (loginRequire == 2
                && TradeSession.isLoggedIn() && TradeSession.loginMode == 0) {
            return false;
        }
        if (loginRequire == 3
                && TradeSession.isLoggedIn() && TradeSession.loginMode == 1) {
            return false;
        }
        return true;
    }

}
