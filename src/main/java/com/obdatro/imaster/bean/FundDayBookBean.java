/*
 * Row bean for fund flow entries, with every value held as a String, plus a nested parser. The
 * parser takes the inherited response data, stores error_no and error_info, and only on code 0
 * converts the results array into a list of these beans through Gson.
 */
package com.obdatro.imaster.bean;

import com.google.gson.reflect.TypeToken;
import com.obdatro.imaster.beans.BaseBean;
import com.obdatro.imaster.net.LegacyResponse;

import java.util.List;

import org.json.JSONArray;

/**
 * @Description: 资金流水
 */
public class FundDayBookBean extends BaseBean {
    public String init_date; //发生日期
    public String init_time; //发生时间
    public String business_name; //业务名称
    public String stock_code; //证券代码
    public String stock_name;//证券名称
    public String business_price; //成交价格
    public String occur_amount; //发生数量(合约)
    public String occur_balance; //发生金额(合约)
    public String occur_fare; //发生费用(合约)
    public String occur_interest; //发生利息(合约)
    public String post_amount; //发生后数量(合约)
    public String post_balance; //发生后金额(合约)
    public String post_fare; //发生后耗费(合约)
    public String post_interest; //发生后利息(合约)
    public String compact_type; //合约类型
    public String compact_id; //合约编号
    public String entrust_no; //委托编号
    public String stock_account;
    public String exchange_type; //交易市场(合约)
    public String exchange_type_name; //交易市场(合约)
    public String money_type; //币种(合约)
    public String money_type_name; //币种(合约)


    /**
     * getDataList returns null until parse succeeds with a results array; a non-zero error code or
     * missing results leaves it null.
     */
    public static class FundDayBookParser extends LegacyResponse {
        private List<FundDayBookBean> dataList = null;

        public List<FundDayBookBean> getDataList() {
            return dataList;
        }

        @Override
        public void parse(String jsonStr) {
            super.parse(jsonStr);
            // A missing error_no reads as 0 with optInt, so such a response is handled as a
            // success.
            this.errorCode = this.data.optInt("error_no");
            this.errorInfo = this.data.optString("error_info");
            if (this.errorCode == 0) {
                JSONArray result = this.data.optJSONArray("results");
                if (result != null) {
                    // The results array is turned back into text and passed to Gson with a
                    // TypeToken, so JSON keys map to the snake_case field names above.
                    dataList = sGson.fromJson(result.toString(), new TypeToken<List<FundDayBookBean>>() {
                    }.getType());
                }
            }
        }
    }

}
