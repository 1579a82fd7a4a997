package com.android.dazhihui.e.localdb;

/** The accounts of the logins kept in memory: the mobile numbers of the mobile login. */
public class AccountCache {
    public static String[] mobileNumbers;
}
