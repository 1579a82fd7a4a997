/*
 * Carries the data of one new-stock entry (codes, prices, limits, dates, counts, account and type
 * strings) and lets it cross Android component boundaries through Parcel. The Parcel constructor
 * and writeToParcel form a pair that must read and write the same fields in the same order and
 * with the same types, because a Parcel carries no field names. Subclasses call super(in) and
 * super.writeToParcel first, so this block always sits at the front of their streams, and any
 * change here shifts everything they write after it.
 */
package com.obdatro.imaster.trade.newStock.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class NewStockBean implements Parcelable {

    private String stockNewCode; //新股代码
    private String applyCode; //申购代码
    private String stockName; //新股名称
    private String publishPrice; //发行价格
    private String market; //所属市场
    private String topLimit; //申购上限
    private String downLimit; //下限
    private String stockDate; //申购日期
    private String stockWeek; //申购时间
    private int stockRightsValue;
    private long stockApplyNum; //申购总量
    private long stockConfirmNum; //中签总量
    private boolean isSelected;
    private String stockBriefAlias;
    private String ballotRate;  //中签率

    private String subscribePrice;
    private String stockUnit;
    private boolean isPreApply ;

    private String stockAccount;//股东账号
    private String stkType;
    /**
     * sacType is the field the isSacType checks read. PreApplyBean declares its own sacType that
     * hides this one and overrides the getter, setter and checks, so for a PreApplyBean this field
     * is only touched by the Parcel code in this class.
     */
    private String sacType;
    private String stkAttr;


    public NewStockBean() {
    }
    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getPublishPrice() {
        return publishPrice;
    }

    public void setPublishPrice(String publishPrice) {
        this.publishPrice = publishPrice;
    }

    public String getStockNewCode() {
        return stockNewCode;
    }

    public void setStockNewCode(String stockNewCode) {
        this.stockNewCode = stockNewCode;
    }

    public String getStockDate() {
        return stockDate;
    }

    public void setStockDate(String stockDate) {
        this.stockDate = stockDate;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockWeek() {
        return stockWeek;
    }

    public void setStockWeek(String stockWeek) {
        this.stockWeek = stockWeek;
    }

    public String getTopLimit() {
        return topLimit;
    }

    public void setTopLimit(String topLimit) {
        this.topLimit = topLimit;
    }

    public long getStockApplyNum() {
        return stockApplyNum;
    }

    public void setStockApplyNum(long stockApplyNum) {
        this.stockApplyNum = stockApplyNum;
    }

    public String getStockBriefAlias() {
        return stockBriefAlias;
    }

    public void setStockBriefAlias(String stockBriefAlias) {
        this.stockBriefAlias = stockBriefAlias;
    }

    public int getStockRightsValue() {
        return stockRightsValue;
    }

    public void setStockRightsValue(int stockRightsValue) {
        this.stockRightsValue = stockRightsValue;
    }

    public String getBallotRate() {
        return ballotRate;
    }

    public void setBallotRate(String ballotRate) {
        this.ballotRate = ballotRate;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getApplyCode() {
        return applyCode;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }

    public long getStockConfirmNum() {
        return stockConfirmNum;
    }

    public void setStockConfirmNum(long stockConfirmNum) {
        this.stockConfirmNum = stockConfirmNum;
    }

    public String getSubscribePrice() {
        return subscribePrice;
    }

    public void setSubscribePrice(String subscribePrice) {
        this.subscribePrice = subscribePrice;
    }

    public String getStockUnit() {
        return stockUnit;
    }

    public void setStockUnit(String stockUnit) {
        this.stockUnit = stockUnit;
    }

    public String getDownLimit() {
        return downLimit;
    }

    public void setDownLimit(String downLimit) {
        this.downLimit = downLimit;
    }

    public boolean isPreApply() {
        return isPreApply;
    }

    public void setPreApply(boolean preApply) {
        isPreApply = preApply;
    }

    public String getStockAccount() {
        return stockAccount;
    }

    public void setStockAccount(String stockAccount) {
        this.stockAccount = stockAccount;
    }

    public String getStkType() {
        return stkType;
    }

    public void setStkType(String stkType) {
        this.stkType = stkType;
    }

    public String getStkAttr() {
        return stkAttr;
    }

    public void setStkAttr(String stkAttr) {
        this.stkAttr = stkAttr;
    }

    public String getSacType() {
        return sacType;
    }

    public void setSacType(String sacType) {
        this.sacType = sacType;
    }

    /**
     * The literal is compared first, so a null sacType gives false instead of throwing. The match
     * ignores case, so "sh" and "Sh" also return true.
     */
    public boolean isSacTypeSH(){

        if ("SH".equalsIgnoreCase(sacType)){
            return true;
        }else{
            return false;
        }

    }

    public boolean isSacTypeSZ(){

        if ("SZ".equalsIgnoreCase(sacType)){
            return true;
        }else{
            return false;
        }

    }

    /**
     * Matches "gem" in any case and gives false for null. At most one of the three checks can be
     * true for a given value, since the three literals differ.
     */
    public boolean isSacTypeGEM(){

        if ("gem".equalsIgnoreCase(sacType)){
            return true;
        }else{
            return false;
        }

    }

    /**
     * Protected so that subclasses can chain to it with super(in). It must consume exactly the
     * values writeToParcel produced, in that order, so the Parcel is left at the start of the
     * subclass's own block.
     */
    protected NewStockBean(Parcel in) {
        stockNewCode = in.readString();
        applyCode = in.readString();
        stockName = in.readString();
        publishPrice = in.readString();
        market = in.readString();
        topLimit = in.readString();
        downLimit = in.readString();
        stockDate = in.readString();
        stockWeek = in.readString();
        stockRightsValue = in.readInt();
        stockApplyNum = in.readLong();
        stockConfirmNum = in.readLong();
        // Each boolean travels as one byte, written as 1 or 0. Any nonzero byte reads back as
        // true.
        isSelected = in.readByte() != 0;
        stockBriefAlias = in.readString();
        ballotRate = in.readString();
        subscribePrice = in.readString();
        stockUnit = in.readString();
        isPreApply = in.readByte() != 0;
        stockAccount = in.readString();
        stkType = in.readString();
        sacType = in.readString();
        stkAttr = in.readString();
    }

    /**
     * The order here is the contract read by the Parcel constructor. A new field has to be
     * appended at the same position in both methods, and subclasses write their own values after
     * the last line of this method.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stockNewCode);
        dest.writeString(applyCode);
        dest.writeString(stockName);
        dest.writeString(publishPrice);
        dest.writeString(market);
        dest.writeString(topLimit);
        dest.writeString(downLimit);
        dest.writeString(stockDate);
        dest.writeString(stockWeek);
        dest.writeInt(stockRightsValue);
        dest.writeLong(stockApplyNum);
        dest.writeLong(stockConfirmNum);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(stockBriefAlias);
        dest.writeString(ballotRate);
        dest.writeString(subscribePrice);
        dest.writeString(stockUnit);
        dest.writeByte((byte) (isPreApply ? 1 : 0));
        dest.writeString(stockAccount);
        dest.writeString(stkType);
        dest.writeString(sacType);
        dest.writeString(stkAttr);
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content this flag
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild the object from a Parcel. It always produces a
     * NewStockBean, which is why each subclass declares its own CREATOR that returns its own type.
     */
    public static final Creator<NewStockBean> CREATOR = new Creator<NewStockBean>() {
        @Override
        public NewStockBean createFromParcel(Parcel in) {
            return new NewStockBean(in);
        }

        @Override
        public NewStockBean[] newArray(int size) {
            return new NewStockBean[size];
        }
    };
}
