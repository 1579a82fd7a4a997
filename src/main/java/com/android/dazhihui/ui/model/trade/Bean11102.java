package com.android.dazhihui.ui.model.trade;

/** The first reply row of the security lookup 11102 (shareholder account 1021, name 1037), filled by TradeRequest.RequestBuilder. */
public class Bean11102 {
    public String str1021;
    public String str1037;

    public String getStr1021() {
        return str1021;
    }

    public String getStr1037() {
        return str1037;
    }
}
