/*
 * Bean for a margin contract that is still to be repaid, plus a parser for the nested response
 * that carries it. Raw string fields hold the contract values. Helper methods derive labels and
 * amounts from creditdirect: "0" selects the financing fields and "1" selects the
 * securities-lending fields. The parser expects an array whose first element is a status object
 * and whose second is the data array. It stores the status in innerCodeMsg and maps the data into
 * beans.
 */
package com.obdatro.imaster.bean;

import com.obdatro.imaster.beans.BaseBean;
import com.obdatro.imaster.net.JsonResponse;
import com.torvotra.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 待还合约
 */
public class SecuredDebtBean2 extends BaseBean {
    /**
     * These values match the integer form of creditdirect: 0 for financing, 1 for securities
     * lending.
     */
    public final static int COMPACT_TYPE_FUND = 0;
    public final static int COMPACT_TYPE_SECURITY = 1;
    public String sno; //合同编号
    public String lastdate; //开仓日期
    public String lastprice; //开仓均价

    public String creditdirect; //合约类别
    public String stkremain; //证券余额
    public String creditrepay; //合约期初金额

    public String fundremain; //资金余额
    public String clearamt; //清算金额

    public String matchqty; //已平合数量
    public String matchamt; //已平和金额

    public String debtsflag; //合约初始标志  。0.原始合约 1.展期合约
    public String debtsamt_dhbx; //合约本息   待还本息
    public String debtsamt_yhbj; //已还本金

    public String debtsamt_rzdhxf; //融资待还息费 融资待还息费
    public String debtsamt_yhlx; //已还利息
    public String debtsamt_whlx; //未还利息

    public String debtsamt_rqdhxf; //融券待还息费
    public String debtsamt_yhfx; //已还费用
    public String debtsamt_whfx; //未还费用

    public String debtsamt_yhsl;//待还数量
    public String stkcode; //证券代码
    public String stkname; //证券名称
    public String closedate; //到期日子
    public String secuid; //证券帐户
    public String fundid; //资金帐户
    public String orgid; //营业部代码
    public String positionid; //账户编码
    public String moneytype; //币种
    public String market; //市场
    public String stkrepay; //证券偿还数量
    public String stkremainvalue; //证券合约市值
    public String feeunfrz;
    public String stkrepayunfrz;
    public String overduerights;
    public String punidebtsunfrz;
    public String punifeeunfrz;
    public String creditrepayunfrz;
    public String rights;
    public String rightsqty;
    public String punidebts;
    public String punifee;
    public String poststr; //资产属性
    public String punirights; //融券待还权益(股)
    public String punifee_repay; //融券待还费用(元)
    public String overduerightsqty;
    public String overduefee;
    public String overduefeeunfrz;
    public String lifestatus; //合约生命周期
    public String sysdate; //系统时间
    public String oldenddate; //原展期日期
    public String enddate; //展期日期
    public String fee; //利息
    public String deferfee; //展期费
    public String defertimes;
    public String orderqty;
    public String rights_repay; //融资待还权益（股）
    public String fee_repay; //融资待还费用（元）
    public String punirights_repay; //融券待还权益（股）
    public String punidebts_repay;
    public String punirightsunfrz;
    public String rightsadjustqty;
    public String ordersno; //委托编号
    public String orderamt; //委托金额
    public String orderfrzamt; //冻结金额
    public String orderdate; //最后一笔委托日期
    public String profitcost; //已实现收益（元）



    public String getSecurityInfo() {
        // String concatenation prints a null field as "null", so with stkname unset and stkcode
        // "600000" this returns "null 600000".
        return stkname + " " + stkcode;
    }

    public String getCompactNo() {
        return sno;
    }

    /**
     * This passes 0 as the fallback, while getCompactTypeStr passes -1, so a missing or unparsable
     * creditdirect counts as COMPACT_TYPE_FUND here but gets an empty label there.
     */
    public int getCompactType() {
        return FormatUtils.parseInt(this.creditdirect, 0);
    }

    public String getCompactTypeStr() {
        // Example: creditdirect "1" parses to 1 and returns "融券"; any value that is neither 0 nor
        // 1 falls through to the empty string.
        int type = FormatUtils.parseInt(this.creditdirect, -1);
        if (type == COMPACT_TYPE_FUND) {
            return "融资";
        } else if (type == COMPACT_TYPE_SECURITY) {
            return "融券";
        } else {
            return "";
        }
    }

    public String getFee() {
        return fee;
    }

    public String getFeeunfrz() {
        return feeunfrz;
    }

    public String getProfitcost() {
        return profitcost;
    }

    /**
     * 获取剩余数量
     */
    public String remainAmount() {
        return stkremain;
    }

    /**
     * 待还未还本息(融资) 待还未还本息(融券)
     */
    public String getNoRepayment() {
        // This compares the raw string rather than a parsed number, so only exactly "0" or "1"
        // match; a null or any other text returns the empty string.
        if ("0".equals(creditdirect)) {
            return debtsamt_dhbx;
        } else if ("1".equals(creditdirect)) {
            return debtsamt_rqdhxf;
        }
        return "";
    }

    /**
     * 是否为融券且融券待还息费为0
     */
    public boolean isRQDHXFis0() {
        // True only when creditdirect is exactly "1" and the lending fee string converts to 0;
        // financing contracts always give false.
        if ("1".equals(creditdirect) && FormatUtils.toDouble(debtsamt_rqdhxf) == 0) {
            return true;
        } else {
            return false;
        }
    }


    public String getFundremain() {
        return fundremain;
    }

    public void setFundremain(String fundremain) {
        this.fundremain = fundremain;
    }

    /**
     * 获取待还利息
     */
    public String noReapyInterest() {
        // For lending contracts this returns the same field as getNoRepayment, debtsamt_rqdhxf;
        // the two methods differ only for financing, where this uses debtsamt_rzdhxf instead of
        // debtsamt_dhbx.
        if ("0".equals(creditdirect)) {
            return debtsamt_rzdhxf;
        } else if ("1".equals(creditdirect)) {
            return debtsamt_rqdhxf;
        }
        return "";
    }

    public static class SecuredDebt2Parser extends JsonResponse {

        public JSONObject innerCodeMsg; ///内置处理指令的错误码和错误信息

        /**
         * 有用数据在内层的data中，
         * [0]是错误码和错误信息，[1]是数据。
         */
        public List<SecuredDebtBean2> parserInnerDataList() {
            // Needs at least two entries: with a one-element array this returns null and leaves
            // innerCodeMsg as it was, and an empty data array at index 1 also returns null.
            JSONArray arr = getArrayData();
            if (arr != null && arr.length() > 1) {
                innerCodeMsg = arr.optJSONObject(0);
                JSONArray dataArr = arr.optJSONArray(1);
                if (dataArr != null && dataArr.length() > 0) {
                    return parseJsonArr(dataArr, SecuredDebtBean2.class);
                }
            }
            return null;
        }

        /**
         * 直接解析指定的数据数组
         */
        public List<SecuredDebtBean2> parserInnerDataList(JSONArray dataArr) {
            // Unlike the no-argument version, this returns an empty list rather than null for
            // missing or empty input, so callers may iterate the result without a null check.
            if (dataArr == null || dataArr.length() <= 0) {
                return new ArrayList<>();
            }
            return parseJsonArr(dataArr, SecuredDebtBean2.class);
        }
    }
}
