/*
 * Response model for transfer account details. parse first lets LegacyResponse handle the raw
 * content. It then reads code and msg from data, and the account fields from the nested data
 * object when that object is present.
 */
package com.obdatro.imaster.trade.zhuanqian;

import com.obdatro.imaster.net.LegacyResponse;

import java.io.Serializable;

import org.json.JSONObject;

public class TransferAccountInfo extends LegacyResponse implements Serializable {

    public String market;
    public String secuid;
    public int tradingTime;
    public String signCls;
    public String signDate;

    @Override
    public void parse(String content){
        super.parse(content);
        // data is inherited from LegacyResponse; if it is null, every field keeps its previous
        // value.
        if(data != null){
            errorCode = data.optInt("code");
            errorInfo = data.optString("msg");
            JSONObject obj = data.optJSONObject("data");
            // Missing keys fall back to the opt defaults: an empty string, or 0 for tradingTime.
            if(obj != null){
                market = obj.optString("market");
                secuid = obj.optString("secuid");
                tradingTime = obj.optInt("istradingtime");
                signCls = obj.optString("SIGN_CLS");
                signDate = obj.optString("SIGN_DATE");
            }

        }
    }

}
