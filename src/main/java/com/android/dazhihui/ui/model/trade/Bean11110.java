package com.android.dazhihui.ui.model.trade;

/** The first reply row of the most tradable 11110 (1061), filled by TradeRequest.RequestBuilder. */
public class Bean11110 {
    public String str1061;

    public String getStr1061() {
        return str1061;
    }
}
