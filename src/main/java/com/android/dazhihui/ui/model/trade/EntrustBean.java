package com.android.dazhihui.ui.model.trade;

/** The first reply row of an entrust (its contract number 1042), filled by TradeRequest.RequestBuilder. */
public class EntrustBean {
    public String str1042;

    public String getStr1042() {
        return str1042;
    }
}
