package com.android.dazhihui.ui.delegate.model;

/**
 * Common handling of a trade reply before a screen reads it: a reply saying the session has
 * ended (-1000, -1100) ends the login and shows the server's message.
 */
public class TradeDataHelper {

    public static void handleData(byte[] data) {
        QueryResult result = QueryResult.parse(data);
        if (result.isSuccess()) {
            return;
        }
        String code = result.getString(QueryResult.KEY_STATUS);
        if (("-1000".equals(code) || "-1100".equals(code)) && !TradeSession.kicked) {
            TradeSession.showErrorTip(result.getMessage());
        }
    }
}
