package com.android.dazhihui.ui.delegate.data;

/**
 * Values of the logged-in trade account that screens outside the login read: the account key
 * (fund account id), the credit account, the customer number and name, the password and the
 * channel the client reports. The login fills them; a logout clears them.
 */
public class TradeConstants {

    public static final String BOND_BADGE_KEY = "bond_badge";

    /** Fund account id of the current login. */
    public static String accountKey = "";
    /** Fund account id of the credit (margin) account, empty when there is none. */
    public static String creditAccountId = "";
    /** Type of the current account's shareholder key. */
    public static String accountTypeKey = "";
    /** Customer number. */
    public static String customerId = "";
    /** Customer name. */
    public static String userName = "";
    public static String password = "";
    /** The trade password as the login keeps it, encoded. */
    public static String tradePwd = "";
    public static String mainAccountFlag = "1";
    public static String specialParam = "";
    public static String exchangeType = "";
    public static String marketType = "";
    public static String clientTag = "";
    public static String channelName = "dzh";
    public static String channelVersion = "1.0";

    public static void clear() {
        accountKey = "";
        creditAccountId = "";
        accountTypeKey = "";
        customerId = "";
        userName = "";
        password = "";
        tradePwd = "";
    }
}
