/*
 * Holds the identity of one security (name, code, market and a numeric type) plus several flag
 * strings, and is the base class the other beans extend. Subclasses supply writeToParcel,
 * describeContents and a CREATOR, and each one chooses which of these protected fields goes into
 * its Parcel. getType(market, typeFid) maps a market string and a numeric code to a numeric type.
 * The static getKeepNum turns such a type into the number of decimal places used for prices.
 */
package com.android.jalvirex.framework.bean;

import android.os.Parcelable;

import com.torvotra.util.StringUtils;

import java.io.Serializable;

/**
 * 证券代码数据结构基类
 */
public abstract class BasicStockBean implements Parcelable,Serializable {
    protected String name = "";
    protected String code = "";
    protected String market = "";

    /**
     * -999 is also what getType(market, typeFid) returns for a pair it does not recognize, so an
     * unset type and an unrecognized one hold the same value.
     */
    protected int type = -999;

    protected String cdrFlag = "";
    protected String kcbFlag = "";
    protected String haveTPQ = "";
    protected String hqTradeStatus = "";

    public String getHaveTPQ() {
        return haveTPQ;
    }

    public void setHaveTPQ(String haveTPQ) {
        this.haveTPQ = haveTPQ;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    /**
     * 根据市场和typeFid获取股票的type
     *
     * @param market
     *            股票市场
     * @param typeFid
     *            对应的typeFid
     * @return 对应的type，无法识别时返回 -999
     */
    public int getType(String market, int typeFid) {
        int type = -999;
        // 如果市场为空，返回 -999
        if (StringUtils.isEmpty(market)) {
            return type;
        }

        // The key is the upper-cased market followed by the decimal digits of typeFid, so the case
        // of market does not matter: market "sz" with typeFid 1001 gives "SZ1001" and returns 0.
        String marketTypeFid = market.toUpperCase() + typeFid;

        // Several keys can share a result, as SH1001 and SH1006 both give 9; a key with no case
        // leaves type at -999. This overload neither reads nor sets the type field, so a caller
        // that wants to keep the result must pass it to setType.
        switch (marketTypeFid) {
            case "SZ1001":
                type = 0;
                break;
            case "SZ1002":
                type = 1;
                break;
            case "SZ1003":
                type = 2;
                break;
            case "SZ1140":
                type = 4;
                break;
            case "SZ1300":
                type = 6;
                break;
            case "SZ1400":
                type = 7;
                break;
            case "SH1001":
            case "SH1006":
                type = 9;
                break;
            case "SH1002":
                type = 10;
                break;
            case "SH1140":
                type = 12;
                break;
            case "SH1300":
                type = 14;
                break;
            case "SH1400":
                type = 15;
                break;
            case "BJ1000":
                type = 17;
                break;
            case "SZ1004":
                type = 18;
                break;
            case "SZ1110":
                type = 19;
                break;
            case "SZ1312":
                type = 23;
                break;
            case "SZ1311":
                type = 24;
                break;
            case "SH1312":
                type = 27;
                break;
            case "SH1530":
                type = 44;
                break;
            case "SZ1510":
                type = 45;
                break;
            case "SH1510":
                type = 46;
                break;
            case "SZ9800":
                type = 64;
                break;
            case "SH9800":
                type = 65;
                break;
            case "SHS":
                type = 66;
                break;
            case "SH1311":
                type = 30;
                break;
            case "SZHK":
                type = 98;
                break;
            case "HKUA2301":
                type = 99;
                break;
            case "HK1010":
                type = 99;
                break;
        }

        return type;
    }

    public String getCdrFlag() {
        return cdrFlag;
    }

    public void setCdrFlag(String cdrFlag) {
        this.cdrFlag = cdrFlag;
    }

    public String getKcbFlag() {
        return kcbFlag;
    }

    public void setKcbFlag(String kcbFlag) {
        this.kcbFlag = kcbFlag;
    }

    /**
     * Only the exact, case-sensitive string "K" counts. Because the literal is the receiver of
     * equals, a null kcbFlag gives false instead of throwing.
     */
    public boolean isKcbStock() {
        if ("K".equals(kcbFlag)) {
            return true;
        }
        return false;
    }
    /**
     * Tests the same kcbFlag field as isKcbStock, for "C" instead of "K", so the two can never
     * both be true.
     */
    public boolean isCybStock() {
        if ("C".equals(kcbFlag)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否CX股票
     *
     * @return cdrFlag 为 1 时是CX股票
     */
    public boolean isCxStock() {

        // isCxStock and isCdrStock read the same cdrFlag field, testing for "1" and "2", so at
        // most one of them holds for any value.
        if("1".equals(this.cdrFlag)){
            return true;
        }

        return false;
    }

    /**
     * 判断股票是否是CDR股票
     */
    public boolean isCdrStock() {
        if ("2".equals(this.cdrFlag)) {
            return true;
        }

        return false;
    }

    /**
     * 根据股票类型返回报价保留小数位数
     */
    public static int getKeepNum(int type) {
        /**
         * 保留3位小数的产品
         */
        if (type == 30 || type == 99
                || type == -2
                || type == 3 || type == 4 || type == 6
                || (type >= 10 && type <= 13) || type == 16
                || (type >= 19 && type <= 27)
                || type == 61
        ) {
            // Example: type 20 falls in the 19 to 27 range and gets 3, and type 12 falls in 10 to
            // 13 and also gets 3. Type -3 skips this branch and gets 4 below, while type 17
            // matches neither test and gets 2.
            return 3;
        }

        /**
         * 保留4位小数的产品
         */
        if (type == -3) {
            return 4;
        }
        // 其余类型保留2位小数
        return 2;
    }

}
