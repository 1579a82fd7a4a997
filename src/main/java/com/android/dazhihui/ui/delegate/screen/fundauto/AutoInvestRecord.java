/*
 * Holds one plan's seventeen string fields and carries them between screens through Parcelable.
 * Several getter and setter pairs read and write the same field, so setting one name changes what
 * the others return; for example, setPlanNo and setPeriodAmount both overwrite entrustNo. The
 * parcel constructor reads the fields in the same order writeToParcel writes them.
 */
package com.android.dazhihui.ui.delegate.screen.fundauto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One fund auto-investment plan, as the plan list (12086) gives it. Names the screens use for one reply field share that field: the field ids they send and read show which.
 */
public class AutoInvestRecord implements Parcelable {
    /**
     * Every field starts as empty text, so a partly filled record returns non-null from its
     * getters unless a setter stored null.
     */
    private String fundCode = "";
    private String fundName = "";
    private String companyCode = "";
    private String entrustNo = "";
    private String planSerial = "";
    private String entrustDate = "";
    private String startDate = "";
    private String endDate = "";
    private String investAmount = "";
    private String investedAmount = "";
    private String unitNav = "";
    private String totalNav = "";
    private String subscriberCount = "";
    private String totalIncomeRate = "";
    private String availableShare = "";
    private String nextInvestDate = "";
    private String availableAmount = "";

    /**
     * Creates a record with every field empty, to be filled through the setters.
     */
    public AutoInvestRecord() {
    }

    /**
     * The read order must match writeToParcel field for field; a mismatch shifts every later value
     * into the wrong field.
     */
    protected AutoInvestRecord(Parcel in) {
        fundCode = in.readString();
        fundName = in.readString();
        companyCode = in.readString();
        entrustNo = in.readString();
        planSerial = in.readString();
        entrustDate = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        investAmount = in.readString();
        investedAmount = in.readString();
        unitNav = in.readString();
        totalNav = in.readString();
        subscriberCount = in.readString();
        totalIncomeRate = in.readString();
        availableShare = in.readString();
        nextInvestDate = in.readString();
        availableAmount = in.readString();
    }

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String value) {
        fundCode = value;
    }

    public String getFundName() {
        return fundName;
    }

    public void setFundName(String value) {
        fundName = value;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String value) {
        companyCode = value;
    }

    /**
     * getCompanyId, getAccountId and getPlanId all return companyCode, so an id stored through any
     * of their setters overwrites the company code and the others.
     */
    public String getCompanyId() {
        return companyCode;
    }

    public void setCompanyId(String value) {
        companyCode = value;
    }

    public String getAccountId() {
        return companyCode;
    }

    public void setAccountId(String value) {
        companyCode = value;
    }

    public String getPlanId() {
        return companyCode;
    }

    public void setPlanId(String value) {
        companyCode = value;
    }

    public String getEntrustNo() {
        return entrustNo;
    }

    public void setEntrustNo(String value) {
        entrustNo = value;
    }

    /**
     * Plan number and period amount both live in entrustNo. Example: setPeriodAmount("100") makes
     * getEntrustNo and getPlanNo return "100" too.
     */
    public String getPlanNo() {
        return entrustNo;
    }

    public void setPlanNo(String value) {
        entrustNo = value;
    }

    public String getPeriodAmount() {
        return entrustNo;
    }

    public void setPeriodAmount(String value) {
        entrustNo = value;
    }

    public String getPlanSerial() {
        return planSerial;
    }

    public void setPlanSerial(String value) {
        planSerial = value;
    }

    public String getEntrustDate() {
        return entrustDate;
    }

    public void setEntrustDate(String value) {
        entrustDate = value;
    }

    /**
     * getDate and getDeductType share entrustDate, so a deduct type written here replaces the
     * entrust date.
     */
    public String getDate() {
        return entrustDate;
    }

    public void setDate(String value) {
        entrustDate = value;
    }

    public String getDeductType() {
        return entrustDate;
    }

    public void setDeductType(String value) {
        entrustDate = value;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String value) {
        startDate = value;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String value) {
        endDate = value;
    }

    public String getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(String value) {
        investAmount = value;
    }

    /**
     * Five names map to investAmount: Amount, Investment, InvestmentValue and NextInvest, besides
     * InvestAmount itself.
     */
    public String getAmount() {
        return investAmount;
    }

    public void setAmount(String value) {
        investAmount = value;
    }

    public String getInvestment() {
        return investAmount;
    }

    public void setInvestment(String value) {
        investAmount = value;
    }

    public String getInvestmentValue() {
        return investAmount;
    }

    public void setInvestmentValue(String value) {
        investAmount = value;
    }

    public String getNextInvest() {
        return investAmount;
    }

    public void setNextInvest(String value) {
        investAmount = value;
    }

    public String getInvestedAmount() {
        return investedAmount;
    }

    public void setInvestedAmount(String value) {
        investedAmount = value;
    }

    /**
     * Reads and writes investedAmount.
     */
    public String getAlreadyInvest() {
        return investedAmount;
    }

    public void setAlreadyInvest(String value) {
        investedAmount = value;
    }

    public String getUnitNav() {
        return unitNav;
    }

    public void setUnitNav(String value) {
        unitNav = value;
    }

    /**
     * Cycle day and day share unitNav, so writing either replaces the unit value.
     */
    public String getCycleDay() {
        return unitNav;
    }

    public void setCycleDay(String value) {
        unitNav = value;
    }

    public String getDay() {
        return unitNav;
    }

    public void setDay(String value) {
        unitNav = value;
    }

    public String getTotalNav() {
        return totalNav;
    }

    public void setTotalNav(String value) {
        totalNav = value;
    }

    /**
     * Cycle and period share totalNav.
     */
    public String getCycle() {
        return totalNav;
    }

    public void setCycle(String value) {
        totalNav = value;
    }

    public String getPeriod() {
        return totalNav;
    }

    public void setPeriod(String value) {
        totalNav = value;
    }

    public String getSubscriberCount() {
        return subscriberCount;
    }

    public void setSubscriberCount(String value) {
        subscriberCount = value;
    }

    public String getTotalIncomeRate() {
        return totalIncomeRate;
    }

    public void setTotalIncomeRate(String value) {
        totalIncomeRate = value;
    }

    /**
     * End condition and condition type share totalIncomeRate.
     */
    public String getEndCondition() {
        return totalIncomeRate;
    }

    public void setEndCondition(String value) {
        totalIncomeRate = value;
    }

    public String getConditionType() {
        return totalIncomeRate;
    }

    public void setConditionType(String value) {
        totalIncomeRate = value;
    }

    public String getAvailableShare() {
        return availableShare;
    }

    public void setAvailableShare(String value) {
        availableShare = value;
    }

    /**
     * Money limit and max amount share availableShare.
     */
    public String getMoneyLimit() {
        return availableShare;
    }

    public void setMoneyLimit(String value) {
        availableShare = value;
    }

    public String getMaxAmount() {
        return availableShare;
    }

    public void setMaxAmount(String value) {
        availableShare = value;
    }

    public String getNextInvestDate() {
        return nextInvestDate;
    }

    public void setNextInvestDate(String value) {
        nextInvestDate = value;
    }

    /**
     * Success count and max count share nextInvestDate, so writing either count overwrites the
     * next invest date.
     */
    public String getSuccessCount() {
        return nextInvestDate;
    }

    public void setSuccessCount(String value) {
        nextInvestDate = value;
    }

    public String getMaxCount() {
        return nextInvestDate;
    }

    public void setMaxCount(String value) {
        nextInvestDate = value;
    }

    public String getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(String value) {
        availableAmount = value;
    }

    @Override
    public int describeContents() {
        // The fields are all strings, with no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. A field added to the class needs a write here and a
        // read at the same position in the parcel constructor.
        dest.writeString(fundCode);
        dest.writeString(fundName);
        dest.writeString(companyCode);
        dest.writeString(entrustNo);
        dest.writeString(planSerial);
        dest.writeString(entrustDate);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(investAmount);
        dest.writeString(investedAmount);
        dest.writeString(unitNav);
        dest.writeString(totalNav);
        dest.writeString(subscriberCount);
        dest.writeString(totalIncomeRate);
        dest.writeString(availableShare);
        dest.writeString(nextInvestDate);
        dest.writeString(availableAmount);
    }

    /**
     * The Parcelable factory: createFromParcel delegates to the parcel constructor, and newArray
     * returns an array of the given size filled with nulls.
     */
    public static final Creator<AutoInvestRecord> CREATOR = new Creator<AutoInvestRecord>() {
        @Override
        public AutoInvestRecord createFromParcel(Parcel in) {
            return new AutoInvestRecord(in);
        }

        @Override
        public AutoInvestRecord[] newArray(int size) {
            return new AutoInvestRecord[size];
        }
    };
}
