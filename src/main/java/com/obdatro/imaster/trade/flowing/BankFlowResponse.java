/*
 * Parses the bank transfer history reply into BankFlowBean records. parse lets LegacyResponse set
 * data, then copies error_no and error_info into the error fields and builds one bean per object
 * in the results array. getCode and getMsg report those error fields, and the screens treat code 0
 * as success.
 */
package com.obdatro.imaster.trade.flowing;

import java.util.ArrayList;

import com.obdatro.imaster.net.LegacyResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Use：存取款流水
 */

public class BankFlowResponse extends LegacyResponse {
    /**
     * Null when results is missing or empty, or when parse has not been called.
     */
    private ArrayList<BankFlowBean> bankFlowList;

    public ArrayList<BankFlowBean> getBankFlowList() {
        return bankFlowList;
    }

    @Override
    public void parse(String content) {
        super.parse(content);
        if (data != null) {
            // Overwrites what the superclass stored in errorCode and errorInfo; a missing error_no
            // becomes 0, which callers read as success.
            errorCode = data.optInt("error_no");
            errorInfo = data.optString("error_info");
            JSONArray results = data.optJSONArray("results");
            if (results != null && results.length() > 0) {
                // An exception midway keeps the beans added so far, so the list can be partial
                // rather than null.
                try {
                    bankFlowList = new ArrayList<>();
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject result = results.optJSONObject(i);
                        if (result != null) {
                            BankFlowBean flowBean = new BankFlowBean();
                            flowBean.setTransferDirection(result.optString("transfer_direction"));
                            flowBean.setTranamt(result.optString("tranamt"));
                            flowBean.setBusiness_date(result.optString("business_date"));
                            flowBean.setBusiness_time(result.optString("business_time"));
                            flowBean.setEntrust_name(result.optString("entrust_name"));
                            flowBean.setBank_error_info(result.optString("bank_error_info"));
                            // Missing keys read as "" here, just as optString gives for the other
                            // fields.
                            flowBean.setStatus(result.optString("status", ""));
                            bankFlowList.add(flowBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports error_no from the reply body, as set in parse.
     */
    @Override
    public int getCode() {
        return errorCode;
    }

    @Override
    public String getMsg() {
        return errorInfo;
    }
}
