/*
 * Holds trading-state values for a security and moves them through an Android Parcel. These are a
 * time string, a margin-trading mark, the trade status, the transfer state and type, a
 * price-deviation flag and an after-hours pricing flag. Of the inherited fields only cdrFlag and
 * kcbFlag are written. name, code, market and type are not in the stream, so after unparceling
 * they hold their field defaults.
 */
package com.android.jalvirex.framework.bean;

import android.os.Parcel;

public class DBFTimeBean extends BasicStockBean{

    // DBF_time
    private String DBFTime;
    // 融资融券  0:融资融券暂停 1:融资融券正常
    private int marginTradMarkType = -1;


    private String tradeStatus;//Trade_stat    （字符型）  标的证券交易状态
    private String transferStat;//转处置状态
    private String transferType;// 转处置类型
    private String gzfc;//Gzfc    是否有过涨幅偏离 ,Y是;N否;
    private String afterTradeFlag;// 是否可以盘后定价交易


    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public int getMarginTradMarkType() {
        return marginTradMarkType;
    }

    public void setMarginTradMarkType(int marginTradMarkType) {
        this.marginTradMarkType = marginTradMarkType;
    }
    public String getTransferStat() {
        return transferStat;
    }

    public void setTransferStat(String transferStat) {
        this.transferStat = transferStat;
    }
    /**
     * 是否有过涨幅偏离,Y是;N否;
     */
    public String getGzfc() {
        return gzfc;
    }

    public void setGzfc(String gzfc) {
        this.gzfc = gzfc;
    }

    /**
     * 转处置类型
     */
    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    /**
     * 是否可以参与盘后定价交易
     */
    public String getAfterTradeFlag() {
        return afterTradeFlag;
    }

    public void setAfterTradeFlag(String afterTradeFlag) {
        this.afterTradeFlag = afterTradeFlag;
    }

    public DBFTimeBean(){

    }

    /**
     * Must read in exactly the order writeToParcel writes: DBFTime, marginTradMarkType, cdrFlag,
     * kcbFlag, then tradeStatus, transferStat, transferType, gzfc and afterTradeFlag.
     */
    public DBFTimeBean(Parcel parcel) {
        DBFTime = parcel.readString();
        marginTradMarkType = parcel.readInt();
        cdrFlag = parcel.readString();
        kcbFlag = parcel.readString();

        tradeStatus = parcel.readString();
        transferStat = parcel.readString();
        transferType = parcel.readString();
        gzfc = parcel.readString();
        afterTradeFlag = parcel.readString();
    }

    public String getDBFTime() {
        return DBFTime;
    }

    public void setDBFTime(String DBFTime) {
        this.DBFTime = DBFTime;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DBFTime);
        dest.writeInt(marginTradMarkType);
        dest.writeString(cdrFlag);
        dest.writeString(kcbFlag);

        dest.writeString(tradeStatus);
        dest.writeString(transferStat);
        dest.writeString(transferType);
        dest.writeString(gzfc);
        dest.writeString(afterTradeFlag);
    }

    /**
     * Parcel calls createFromParcel to rebuild a bean through the Parcel constructor.
     */
    public static final Creator<DBFTimeBean> CREATOR = new Creator<DBFTimeBean>() {
        @Override
        public DBFTimeBean createFromParcel(Parcel source) {
            return new DBFTimeBean(source);
        }

        @Override
        public DBFTimeBean[] newArray(int size) {
            return new DBFTimeBean[size];
        }
    };
}
