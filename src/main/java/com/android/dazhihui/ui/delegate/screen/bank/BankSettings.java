package com.android.dazhihui.ui.delegate.screen.bank;

/**
 * Bank-transfer settings of the broker: whether the transfer log is queried by a date range,
 * whether a transfer between own accounts asks for the password, and which balance the
 * multi-account screen shows (0 available, 1 withdrawable).
 */
public class BankSettings {

    public static String flag = "1";
    public static String dateQueryFlag = "1";
    public static boolean passwordRequired = true;
    public static Integer balanceType = 0;

    /** One fund account of the multi-account reply (12093). */
    public static class AccountItem {
        public String accountNo;
        public String accountAlias;
        public String availableBalance;
        public String accountBalance;
        public String name;
        public String currencyType;
        public String displayBalance;
        public String displayAmount;
        public String type;
        public String bankName;
        /** 1415: "1" marks the main account. */
        public String bankCode;
        public String upperLimit;
        public String lowerLimit;

        public boolean isDefault() {
            return "1".equals(bankCode);
        }
    }
}
