package com.android.dazhihui.ui.delegate.model;

import com.android.dazhihui.ui.delegate.data.TradeConstants;

/**
 * Texts about the logged-in investor that the trade dialogs show.
 */
public class TradeHelper {

    /** The investor's customer number and fund account, one per line. */
    public static String getInvestorInfo() {
        StringBuilder sb = new StringBuilder();
        if (TradeConstants.customerId != null && TradeConstants.customerId.length() > 0) {
            sb.append("客户号：").append(TradeConstants.customerId).append("\n");
        }
        sb.append("资金账号：").append(TradeConstants.accountKey == null ? "" : TradeConstants.accountKey);
        return sb.toString();
    }
}
