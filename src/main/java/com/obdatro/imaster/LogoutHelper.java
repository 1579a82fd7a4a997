/*
 * Logs out of one of three sessions by first clearing the login state held by InvestSdk and then
 * sending the matching clear request through HelperBridge.
 */
package com.obdatro.imaster;

import android.content.Context;

public class LogoutHelper {


    /**
     * 手机号登录退出
     */
    public static void logoutCommon(Context context) {
        InvestSdk.getInstance().clearPhoneLogin();
        HelperBridge.clearCache(context);
    }

    /**
     * 普通账户退出
     */
    public static void logoutTrade(Context context) {
        InvestSdk.getInstance().clearCustLogin();
        HelperBridge.logoutTrade(context);
    }

    /**
     * 融资融券账户退出
     */
    public static void logoutMTrade(Context context) {
        InvestSdk.getInstance().clearMarginLogin();
        HelperBridge.logoutMTrade(context);
    }
}
