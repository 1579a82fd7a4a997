/*
 * Holds a security's headline financial figures, each kept as a String, and moves them through an
 * Android Parcel. writeToParcel writes name, code, market and type, then the eight figures. The
 * private Parcel constructor reads the same twelve values in the same order. cdrFlag, kcbFlag and
 * the other inherited flags are not in the stream.
 */
package com.android.jalvirex.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FinancialAffairsBean extends BasicStockBean {

    /**
     * Every figure is a String, and nothing in this class parses or checks it as a number.
     */
    private String earningsPerShare; //每股收益
    private String businessIncome;//营业收入
    private String mainBusiness;//主营业务收入
    private String operatingProfit;//营业利润
    private String otherProfit;//其他费用
    private String incomeFromInvestment;//投资收益
    private String netProfit;//净利润
    private String netProfitGrowth;//净利润同比增长

    public String getEarningsPerShare() {
        return earningsPerShare;
    }

    public void setEarningsPerShare(String earningsPerShare) {
        this.earningsPerShare = earningsPerShare;
    }

    public String getBusinessIncome() {
        return businessIncome;
    }

    public void setBusinessIncome(String businessIncome) {
        this.businessIncome = businessIncome;
    }

    public String getMainBusiness() {
        return mainBusiness;
    }

    public void setMainBusiness(String mainBusiness) {
        this.mainBusiness = mainBusiness;
    }

    public String getOperatingProfit() {
        return operatingProfit;
    }

    public void setOperatingProfit(String operatingProfit) {
        this.operatingProfit = operatingProfit;
    }

    public String getOtherProfit() {
        return otherProfit;
    }

    public void setOtherProfit(String otherProfit) {
        this.otherProfit = otherProfit;
    }

    public String getIncomeFromInvestment() {
        return incomeFromInvestment;
    }

    public void setIncomeFromInvestment(String incomeFromInvestment) {
        this.incomeFromInvestment = incomeFromInvestment;
    }

    public String getNetProfit() {
        return netProfit;
    }

    public void setNetProfit(String netProfit) {
        this.netProfit = netProfit;
    }

    public String getNetProfitGrowth() {
        return netProfitGrowth;
    }

    public void setNetProfitGrowth(String netProfitGrowth) {
        this.netProfitGrowth = netProfitGrowth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * These writes are the contract with the Parcel constructor below. Adding a field means adding
     * its read at the same position there, or every later value will shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(market);
        dest.writeInt(type);

        dest.writeString(earningsPerShare);
        dest.writeString(businessIncome);
        dest.writeString(mainBusiness);
        dest.writeString(operatingProfit);
        dest.writeString(otherProfit);
        dest.writeString(incomeFromInvestment);
        dest.writeString(netProfit);
        dest.writeString(netProfitGrowth);
    }

    public FinancialAffairsBean() {

    }

    /**
     * Mirrors writeToParcel: the four base values first, then earnings per share through net
     * profit growth.
     */
    private FinancialAffairsBean(Parcel parcel) {
        name = parcel.readString();
        code = parcel.readString();
        market = parcel.readString();
        type = parcel.readInt();

        earningsPerShare = parcel.readString();
        businessIncome = parcel.readString();
        mainBusiness = parcel.readString();
        operatingProfit = parcel.readString();
        otherProfit = parcel.readString();
        incomeFromInvestment = parcel.readString();
        netProfit = parcel.readString();
        netProfitGrowth = parcel.readString();
    }

    /**
     * Lets Parcel rebuild instances, and within this class it is the only caller of the private
     * constructor.
     */
    public static final Parcelable.Creator<FinancialAffairsBean> CREATOR = new Parcelable.Creator<FinancialAffairsBean>() {
        @Override
        public FinancialAffairsBean createFromParcel(Parcel source) {
            return new FinancialAffairsBean(source);
        }

        @Override
        public FinancialAffairsBean[] newArray(int size) {
            return new FinancialAffairsBean[size];
        }
    };
}
