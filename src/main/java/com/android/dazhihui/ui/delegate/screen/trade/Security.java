package com.android.dazhihui.ui.delegate.screen.trade;

/**
 * The security information of the last trade login that some brokers show after it: the reserved
 * text, and the address, device and time of the login before.
 */
public class Security {
    public static String reservedInfo;
    public static String lastLoginIp;
    public static String lastLoginMac;
    public static String lastLoginTime;
}
