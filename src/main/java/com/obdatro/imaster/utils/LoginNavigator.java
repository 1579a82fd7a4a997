/*
 * Gates screen openings on login: navigate checks phone or fund-account login state, starts the
 * target directly when logged in, and otherwise opens the matching login screen carrying the
 * target's extras plus its class name under page_params. After login, navigateAfterLogin turns
 * page_params back into an Intent through pageIntent and finishes the login screen. The save
 * methods hand login responses to LoginInfoSaver, LoginSessionManager and PrefsHelper, and the
 * clear methods edit the PrefsHelper.PREF_NAME preferences file.
 */
package com.obdatro.imaster.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.mine.LoginCapitalActivity;
import com.obdatro.imaster.mine.LoginMasterActivity;

import org.json.JSONObject;

/**
 * 登录跳转：未登录时先进登录页，登录后再打开原本要去的页面；以及登录回执的保存与清除。
 */
public class LoginNavigator {
    /** 从首页进入登录页 */
    public static final String KEY_FROM_HOME = "from_home_page";
    /** 登录后要打开的页面（Activity 的类名），目标的参数是同一 Intent 的其余 extras */
    public static final String KEY_PAGE = "page_params";

    public static void navigate(Context context, Intent target) {
        navigate(context, target, false);
    }

    /**
     * 已登录时打开 target（没有组件时打开它的 page_params）；未登录时带着 target 的 extras 进登录页，
     * target 没有 page_params 且不是登录页时，以它的组件为登录后的页面。
     * @param fundLogin true 时需要资金账号登录，否则手机号登录
     */
    public static void navigate(Context context, Intent target, boolean fundLogin) {
        boolean loggedIn = fundLogin ? LoginSessionManager.isFundLoggedIn(context)
                : LoginSessionManager.isLoggedIn(context);
        if (loggedIn) {
            // A target with a component opens as is; one without is read only for its page_params,
            // and a missing or unresolvable class opens nothing. A null target also opens nothing.
            Intent page = target == null || target.getComponent() != null ? target
                    : pageIntent(context, target.getStringExtra(KEY_PAGE), target.getExtras());
            if (page != null) start(context, page);
            return;
        }
        Class<?> screen = fundLogin ? LoginCapitalActivity.class : LoginMasterActivity.class;
        // Copying the target keeps its action and extras; setClass below replaces its component
        // with the login screen.
        Intent login = target == null ? new Intent() : new Intent(target);
        String page = target == null || target.getComponent() == null ? null : target.getComponent().getClassName();
        // An existing page_params is left untouched, and a login screen is never recorded as the
        // page to return to, so logging in does not reopen a login screen. Example: a target for
        // SomeActivity without page_params makes the login Intent carry page_params set to
        // SomeActivity's class name.
        if (page != null && !target.hasExtra(KEY_PAGE) && !page.equals(LoginCapitalActivity.class.getName())
                && !page.equals(LoginMasterActivity.class.getName())) {
            login.putExtra(KEY_PAGE, page);
        }
        login.setClass(context, screen);
        start(context, login);
    }

    /** 登录成功后：打开 page_params 指明的页面并带上其余参数，或开户准备页，然后关闭登录页 */
    public static void navigateAfterLogin(Activity activity, String pageParams, boolean jumpOpenPage, Bundle extras) {
        // A resolvable page takes precedence over jumpOpenPage; with neither, the login screen
        // just closes.
        Intent target = pageIntent(activity, pageParams, extras);
        if (target != null) {
            activity.startActivity(target);
        } else if (jumpOpenPage) {
            InvestSdk.getInstance().openPrepare(activity);
        }
        // Runs on every path, after the next screen has been started.
        activity.finish();
    }

    /** page_params 为 Activity 类名时，打开它的 Intent（带 extras，去掉 page_params）；否则 null */
    private static Intent pageIntent(Context context, String pageParams, Bundle extras) {
        if (TextUtils.isEmpty(pageParams)) return null;
        try {
            // Example: "a.b.TradeActivity" extending Activity yields an Intent for it with all
            // extras except page_params; a missing class, or one that is not an Activity, gives
            // null.
            Class<?> page = Class.forName(pageParams);
            if (!Activity.class.isAssignableFrom(page)) return null;
            Intent intent = new Intent(context, page);
            if (extras != null) intent.putExtras(extras);
            // page_params is removed so the opened page receives only the target's own parameters.
            intent.removeExtra(KEY_PAGE);
            return intent;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** 转到资金账号登录，带上原来的参数 */
    public static void navigateFromIntent(Activity activity, Intent intent, boolean finishCurrent) {
        Intent login = new Intent(activity, LoginCapitalActivity.class);
        // All extras, page_params included, go along to the fund login screen.
        if (intent != null && intent.getExtras() != null) login.putExtras(intent.getExtras());
        activity.startActivity(login);
        if (finishCurrent) activity.finish();
    }

    public static boolean isHomePageIntent(Intent intent) {
        return intent != null && intent.getBooleanExtra(KEY_FROM_HOME, false);
    }

    public static void showLoginError(Context context, String message) {
        // A null or empty message falls back to a generic login-failure text.
        ToastUtils.show(context, TextUtils.isEmpty(message) ? "登录失败，请重试" : message);
    }

    /** cuser/login 的整个回执 {code,msg,data} */
    public static void saveLoginResult(Context context, JSONObject response) {
        JSONObject data = response == null ? null : response.optJSONObject("data");
        // A null response, or one without a data object, saves nothing.
        if (data != null) savePhoneLogin(context, data);
    }

    /** 手机号登录回执的 data */
    public static void savePhoneLogin(Context context, JSONObject data) {
        LoginInfoSaver.saveLoginInfo(context, data);
        LoginSessionManager.saveFundLoginInfo(context, data);
        LoginSessionManager.saveLoginInfo(context, data, false);
    }

    /** 资金账号登录回执 {"data":{..., "trdpwd"}} */
    public static void saveCustLogin(Context context, JSONObject params) {
        JSONObject data = params == null ? null : params.optJSONObject("data");
        if (data != null) {
            // optString yields an empty string for a missing fundid or trdpwd, so those are stored
            // as empty rather than skipped.
            LoginInfoSaver.saveCapitalAccounts(context, data, data.optString("fundid"), data.optString("trdpwd"));
        }
    }

    /** 两融登录回执 */
    public static void saveMarginLogin(Context context, JSONObject data) {
        // Missing keys are stored as empty strings, as optString returns "" for them.
        PrefsHelper.putString(context, "credit_fund_jsession_id", data.optString("jsessionid"));
        PrefsHelper.putString(context, "KEY_SP_CREDIT_ID", data.optString("credit_id"));
        LoginSessionManager.markCreditFundLogin(context);
    }

    public static void clearPhoneLogin(Context context) {
        LoginSessionManager.logout(context);
    }

    public static void clearCustLogin(Context context) {
        // The helper receives this editor, and the single commit below applies its changes
        // synchronously.
        android.content.SharedPreferences.Editor editor = context
                .getSharedPreferences(PrefsHelper.PREF_NAME, Context.MODE_PRIVATE).edit();
        LoginSessionManager.clearCapitalPrefs(editor, context);
        editor.commit();
    }

    public static void clearMarginLogin(Context context) {
        android.content.SharedPreferences.Editor editor = context
                .getSharedPreferences(PrefsHelper.PREF_NAME, Context.MODE_PRIVATE).edit();
        LoginSessionManager.clearCreditFundPrefs(editor, context, false);
        editor.commit();
    }

    private static void start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application context.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
