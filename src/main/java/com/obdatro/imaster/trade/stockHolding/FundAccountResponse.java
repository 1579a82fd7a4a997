/*
 * Parses a fund-account query reply and exposes its status and accounts. parse reads the JSON text
 * and records the error number and message. When the error number is zero and a results array
 * exists, Gson maps that array to TradeFundAccountBean objects. getCode and getMsg return what
 * parse recorded, and getFundAccounts returns the list, which stays null until such a successful
 * parse.
 */
package com.obdatro.imaster.trade.stockHolding;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdatro.imaster.net.callback.Response2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询资金帐号的response
 */
public class FundAccountResponse implements Response2 {

    private List<TradeFundAccountBean> fundAccounts;
    //标准返回码
    private int errorCode = -1;
    /**
     * This -1 remains if parse is never called or gets empty text, so getCode then returns -1.
     */
    private int errorNo = -1;
    private String errorInfo = "";

    public JSONObject json = null;

    @Override
    public void parse(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                json = new JSONObject(s);
                if (json != null) {
                    errorCode = json.optInt("errorCode");
                    errorInfo = json.optString("error_info");
                    // optInt returns 0 when error_no is absent, so a reply that lacks the key
                    // takes the success branch.
                    errorNo = json.optInt("error_no");
                    if(errorNo == 0 && json.has("results")) {
                        JSONArray results = json.getJSONArray("results");
                        fundAccounts = new Gson().fromJson(results.toString(),new TypeToken<List<TradeFundAccountBean>>(){}.getType());
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and fields keep whatever values were set before
                // the failure.
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getCode() {
        return errorNo;
    }

    @Override
    public String getMsg() {
        return errorInfo;
    }

    public List<TradeFundAccountBean> getFundAccounts() {
        return fundAccounts;
    }
}
