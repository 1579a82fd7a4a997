package com.android.dazhihui.ui.delegate.screen.otc;

/**
 * The OTC (over-the-counter products) state of the logged-in account: its account status from the
 * 12376 query ("1" opened; null not asked yet) and the OTC configuration of the login.
 */
public class OtcConfig {
    public static String accountStatus;
    public static String config;
}
