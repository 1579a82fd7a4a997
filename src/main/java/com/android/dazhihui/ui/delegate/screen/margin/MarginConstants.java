/*
 * Shared static state for the margin trading screens: two label arrays paired by index, a static
 * account list, three account strings and a first-use flag. isFirstUse reads and may set the flag,
 * and AccountRecord copies emptyValue into each of its fields when it is created.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import java.util.ArrayList;

public class MarginConstants {
    /**
     * Paired with availableNames by index, so entry i here and entry i there describe the same
     * action.
     */
    public static final String[] actionNames = {"", "买入", "卖出", "转入", "转出", "还款", "还券"};
    public static ArrayList<AccountRecord> accountList;
    public static final String[] availableNames = {"", "可买", "可卖", "可转", "可转", "可用", "可用"};
    public static String emptyValue = "";
    public static String firstUseFlag;
    public static String secondaryAccount;
    public static String tertiaryAccount;

    /**
     * A null or empty flag is set to "1" and counts as first use; "1" also returns true, and any
     * other value returns false. The result stays true until other code stores a different value.
     */
    public static boolean isFirstUse() {
        if (firstUseFlag == null || firstUseFlag.equals("")) {
            firstUseFlag = "1";
            return true;
        } else if (firstUseFlag.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    public static class AccountRecord {
        /**
         * Each field reads emptyValue when the record is created, so changing emptyValue later
         * affects only records made after the change.
         */
        public String amount = emptyValue;
        public String contractNo = emptyValue;
        public String date = emptyValue;
        public String price = emptyValue;
        public String quantity = emptyValue;
        public String remark = emptyValue;
        public String stockCode = emptyValue;
        public String stockName = emptyValue;
    }
}
