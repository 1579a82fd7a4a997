/*
 * Holds a credit fund account's session, branch, account, password, exchange and rate values as
 * public strings, and can give a masked form of the account number.
 */
package com.obdatro.imaster.beans.account;

import android.text.TextUtils;

public class CreditInfo {
    public String creditFundJsessionid = "";
    public String creditFundBranchNo = "";
    public String creditFundCustCode = "";
    public String creditFundAccount = "";//信用资金账户

    public String creditFundRawPassword = "";//信用资金密码
    public String creditFundEncryptPassword = "";//信用资金密码加密密码
    public String creditFundExchangeType = "";
    public String creditFundStockAccount = "";

    /**
     * isRegister starts as the string "-1", while the four rate and control fields start as null.
     */
    public String isRegister = "-1";
    public String fundControl;
    public String clearrate;
    public String fundAlarmrate;
    public String fundForcerate;

    /**
     * Keeps the first three and last three characters around five asterisks, so "12345678" becomes
     * "123*****678". A null or empty account, or one of six characters or fewer, returns an empty
     * string.
     */
    public String getStarCreditFundId() {
        if (!TextUtils.isEmpty(creditFundAccount) && creditFundAccount.length() > 6) {
            return creditFundAccount.substring(0, 3) + "*****" + creditFundAccount.substring(creditFundAccount.length() - 3, creditFundAccount.length());
        }
        return "";
    }
}
