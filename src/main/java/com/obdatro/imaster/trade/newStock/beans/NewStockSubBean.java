/*
 * Extends NewStockBean with amount, apply, allot and achieve fields, where each group has its own
 * status int plus date and message strings. It reuses the parent's Parcel layout by calling
 * super(in) and super.writeToParcel before handling its own fields, so a stream holds the parent
 * block followed by this class's block. The read and write sequences for its own fields must stay
 * in step field by field. Its own CREATOR is what turns such a stream back into this subclass.
 */
package com.obdatro.imaster.trade.newStock.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class NewStockSubBean extends NewStockBean implements Parcelable {

    /**
     * needAmount and ownAmount are Strings, so any comparison between them needs parsing by the
     * caller. Nothing in this class checks one against the other.
     */
    private String needAmount; //需要金额
    private String ownAmount; //资金余额
    private String achievePayDate; //配售款缴纳日
    private boolean isOpenHold; //是否开通交收
    private boolean isApplySuccess; //是否申购成功
    /**
     * applyStatus, allotStatus and achieveStatus are plain ints with no constants defined here.
     * They default to 0 and pass through the Parcel unchanged.
     */
    private int applyStatus;
    private String applyDate; //申购日期
    private String applyMsg; //提示
    private String applyFailMsg; //失败原因
    private String contractNo; //合同编号
    private int allotStatus;
    private String allotName; //配售名称
    private String allotDate; //配售日期
    private String allotNum; //配售数量
    private String allotMsg; //中签提示


    private boolean isPublishAchieve; //是否配号
    private boolean isAchieve; //是否中签
    private int achieveStatus;
    private String achieveDate; //中签日期
    private String achievePrice; //中签价格
    private String achieveMsg; //中签提示

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getAchieveDate() {
        return achieveDate;
    }

    public void setAchieveDate(String achieveDate) {
        this.achieveDate = achieveDate;
    }

    public String getAchieveMsg() {
        return achieveMsg;
    }

    public void setAchieveMsg(String achieveMsg) {
        this.achieveMsg = achieveMsg;
    }

    public String getAchievePrice() {
        return achievePrice;
    }

    public void setAchievePrice(String achievePrice) {
        this.achievePrice = achievePrice;
    }

    public String getAllotDate() {
        return allotDate;
    }

    public void setAllotDate(String allotDate) {
        this.allotDate = allotDate;
    }

    public String getAllotMsg() {
        return allotMsg;
    }

    public void setAllotMsg(String allotMsg) {
        this.allotMsg = allotMsg;
    }

    public String getAllotName() {
        return allotName;
    }

    public void setAllotName(String allotName) {
        this.allotName = allotName;
    }

    public String getAllotNum() {
        return allotNum;
    }

    public void setAllotNum(String allotNum) {
        this.allotNum = allotNum;
    }

    public int getAllotStatus() {
        return allotStatus;
    }

    public void setAllotStatus(int allotStatus) {
        this.allotStatus = allotStatus;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getApplyMsg() {
        return applyMsg;
    }

    public void setApplyMsg(String applyMsg) {
        this.applyMsg = applyMsg;
    }

    /**
     * Hides the parent's CREATOR so that unmarshalling a stream written by this class yields a
     * NewStockSubBean. NewStockBean.CREATOR would read only the parent block and leave this
     * class's values unread.
     */
    public static final Creator<NewStockSubBean> CREATOR = new Creator<NewStockSubBean>() {
        @Override
        public NewStockSubBean createFromParcel(Parcel in) {
            return new NewStockSubBean(in);
        }

        @Override
        public NewStockSubBean[] newArray(int size) {
            return new NewStockSubBean[size];
        }
    };

    public boolean isAchieve() {
        return isAchieve;
    }

    public void setAchieve(boolean achieve) {
        isAchieve = achieve;
    }

    public boolean isApplySuccess() {
        return isApplySuccess;
    }

    public void setApplySuccess(boolean applySuccess) {
        isApplySuccess = applySuccess;
    }

    public boolean isPublishAchieve() {
        return isPublishAchieve;
    }

    public void setPublishAchieve(boolean publishAchieve) {
        isPublishAchieve = publishAchieve;
    }

    /**
     * Leaves every added field null, false or 0, on top of the same defaults that NewStockBean
     * applies.
     */
    public NewStockSubBean() {
    }
    public String getNeedAmount() {
        return needAmount;
    }

    public void setNeedAmount(String needAmount) {
        this.needAmount = needAmount;
    }

    public String getOwnAmount() {
        return ownAmount;
    }

    public void setOwnAmount(String ownAmount) {
        this.ownAmount = ownAmount;
    }

    public String getAchievePayDate() {
        return achievePayDate;
    }

    public void setAchievePayDate(String achievePayDate) {
        this.achievePayDate = achievePayDate;
    }

    public boolean isOpenHold() {
        return isOpenHold;
    }

    public void setOpenHold(boolean openHold) {
        isOpenHold = openHold;
    }

    public String getApplyFailMsg() {
        return applyFailMsg;
    }

    public void setApplyFailMsg(String applyFailMsg) {
        this.applyFailMsg = applyFailMsg;
    }

    public int getAchieveStatus() {
        return achieveStatus;
    }

    public void setAchieveStatus(int achieveStatus) {
        this.achieveStatus = achieveStatus;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    /**
     * Private, unlike the parent's protected Parcel constructor, so no subclass can chain to it.
     * super(in) consumes the parent block first, and the reads below then take this class's values
     * in the order writeToParcel wrote them.
     */
    private NewStockSubBean(Parcel in) {
        super(in);
        needAmount = in.readString();
        ownAmount = in.readString();
        achievePayDate = in.readString();
        // Each flag comes back from a single byte, true for any nonzero value, matching the 1 or 0
        // written for it.
        isOpenHold = in.readByte() != 0;
        isApplySuccess = in.readByte() != 0;
        applyStatus = in.readInt();
        applyDate = in.readString();
        applyMsg = in.readString();
        applyFailMsg = in.readString();
        contractNo = in.readString();
        allotStatus = in.readInt();
        allotName = in.readString();
        allotDate = in.readString();
        allotNum = in.readString();
        allotMsg = in.readString();
        isPublishAchieve = in.readByte() != 0;
        isAchieve = in.readByte() != 0;
        achieveStatus = in.readInt();
        achieveDate = in.readString();
        achievePrice = in.readString();
        achieveMsg = in.readString();
    }

    /**
     * Returns 0 like the parent, since none of the added fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the parent block first to match the super(in) call that opens the Parcel
        // constructor. Moving this call would misalign every field read after it.
        super.writeToParcel(dest, flags);

        dest.writeString(needAmount);
        dest.writeString(ownAmount);
        dest.writeString(achievePayDate);
        dest.writeByte((byte) (isOpenHold ? 1 : 0));
        dest.writeByte((byte) (isApplySuccess ? 1 : 0));
        dest.writeInt(applyStatus);
        dest.writeString(applyDate);
        dest.writeString(applyMsg);
        dest.writeString(applyFailMsg);
        dest.writeString(contractNo);
        dest.writeInt(allotStatus);
        dest.writeString(allotName);
        dest.writeString(allotDate);
        dest.writeString(allotNum);
        dest.writeString(allotMsg);
        dest.writeByte((byte) (isPublishAchieve ? 1 : 0));
        dest.writeByte((byte) (isAchieve ? 1 : 0));
        dest.writeInt(achieveStatus);
        dest.writeString(achieveDate);
        dest.writeString(achievePrice);
        dest.writeString(achieveMsg);
    }
}
