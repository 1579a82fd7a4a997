/*
 * Row bean for a collateral shift entrust record, plus a nested parser that turns a legacy
 * response into a list of these rows. The parser reads error_no and error_info from the inherited
 * data object. Only when the code is 0 does it map the results array onto beans with the shared
 * Gson instance.
 */
package com.obdatro.imaster.bean;

import com.google.gson.reflect.TypeToken;
import com.obdatro.imaster.beans.BaseBean;
import com.obdatro.imaster.net.LegacyResponse;

import java.util.List;

import org.json.JSONArray;

public class CollateralShiftRecordBean extends BaseBean {

    public String compact_id; //合约账号
    public String report_no; //委托编号
    public String stock_account;//证券账号
    public String stock_code; //证券代码
    public String stock_name; //证券名称
    public String trade_name;//证券类别
    public String entrust_bs;//买卖方向
    public String entrust_date;//委托日期
    public String entrust_time;//委托时间
    public String entrust_name;
    public String entrust_no;//委托号
    public String entrust_type;//委托类别
    public String entrust_type_name;//委托类别名称
    public String entrust_price;//委托价格
    public String entrust_amount;//委托数量
    public String entrust_state;//委托状态码
    public String entrust_state_name; //委托状态说明
    public String business_price;//成交价格
    public String business_amount;//成交数量
    public String business_balance;
    public String cancel_amount;//撤单数量
    public String exchange_type;//交易市场
    public String exchange_type_name;//交易市场

    /**
     * Call parse before getDataList; the list stays null when the error code is non-zero or
     * results is absent, so callers must check for null as well as for an empty list.
     */
    public static class ShiftRecordParser extends LegacyResponse {
        private List<CollateralShiftRecordBean> dataList = null;

        public List<CollateralShiftRecordBean> getDataList() {
            return dataList;
        }

        @Override
        public void parse(String jsonStr) {
            super.parse(jsonStr);
            // optInt yields 0 when error_no is missing, so a response without that key is treated
            // as success and goes on to look for results.
            this.errorCode = this.data.optInt("error_no");
            this.errorInfo = this.data.optString("error_info");

            if (this.errorCode == 0) {
                JSONArray result = this.data.optJSONArray("results");
                if (result != null) {
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds CollateralShiftRecordBean objects instead of untyped maps.
                    dataList = sGson.fromJson(result.toString(),
                            new TypeToken<List<CollateralShiftRecordBean>>() {
                            }.getType());
                }
            }
        }
    }
}
