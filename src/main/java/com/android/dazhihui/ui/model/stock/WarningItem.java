/*
 * Holds one alert: a stock code and name, seven float conditions that start at -1 to mean unset,
 * and several int companions. isWarningValid is the only logic. The rest are accessors that store
 * values unchanged, so setting a condition back to a negative value clears it.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * 一条股价预警：股票与各项提醒条件，小于 0 的条件表示未设置。
 */
public class WarningItem {
    private String mWarningCode;
    private String mWarningName;
    /**
     * -1 marks the condition as unset. A value of 0 counts as set, because isWarningValid tests >=
     * 0, so a threshold of exactly 0 still makes the alert valid.
     */
    private float mOverPrice = -1;
    private float mBelowPrice = -1;
    private float mDayIncrease = -1;
    private int mDayIncreaseNum;
    private float mDayFall = -1;
    private int mDayFallNum;
    private float mDayHandOver = -1;
    private int mDayHandOverNum;
    private int mDayLandMine;
    private int mDecimalNum;
    private float mfiveMinIncrease = -1;
    private float mfiveMinFall = -1;
    private int VA;

    /** 有代码且至少设了一项条件。 */
    public boolean isWarningValid() {
        // A null or empty code fails first. After that, any one of the seven conditions at 0 or
        // above is enough. For example, a code set with only mBelowPrice = 9.5 gives true, while
        // all conditions at -1 give false. The int fields such as mDayLandMine or VA are not
        // checked, so setting only those leaves the alert invalid.
        return mWarningCode != null && mWarningCode.length() > 0
                && (mOverPrice >= 0 || mBelowPrice >= 0 || mDayIncrease >= 0 || mDayFall >= 0
                || mfiveMinIncrease >= 0 || mfiveMinFall >= 0 || mDayHandOver >= 0);
    }

    public String getmWarningCode() {
        return mWarningCode;
    }

    public void setmWarningCode(String code) {
        this.mWarningCode = code;
    }

    public String getmWarningName() {
        return mWarningName;
    }

    public void setmWarningName(String name) {
        this.mWarningName = name;
    }

    public float getmOverPrice() {
        return mOverPrice;
    }

    /**
     * Stores the value as given. A negative value puts this condition back to unset as far as
     * isWarningValid is concerned.
     */
    public void setmOverPrice(float price) {
        this.mOverPrice = price;
    }

    public float getmBelowPrice() {
        return mBelowPrice;
    }

    public void setmBelowPrice(float price) {
        this.mBelowPrice = price;
    }

    public float getmDayIncrease() {
        return mDayIncrease;
    }

    public void setmDayIncrease(float rate) {
        this.mDayIncrease = rate;
    }

    public void setmDayIncreaseNum(int num) {
        this.mDayIncreaseNum = num;
    }

    public float getmDayFall() {
        return mDayFall;
    }

    public void setmDayFall(float rate) {
        this.mDayFall = rate;
    }

    public void setmDayFallNum(int num) {
        this.mDayFallNum = num;
    }

    public float getmDayHandOver() {
        return mDayHandOver;
    }

    public void setmDayHandOver(float rate) {
        this.mDayHandOver = rate;
    }

    public void setmDayHandOverNum(int num) {
        this.mDayHandOverNum = num;
    }

    public void setmDayLandMine(int value) {
        this.mDayLandMine = value;
    }

    public int getmDecimalNum() {
        return mDecimalNum;
    }

    public void setmDecimalNum(int decimals) {
        this.mDecimalNum = decimals;
    }

    public float getMfiveMinIncrease() {
        return mfiveMinIncrease;
    }

    public void setMfiveMinIncrease(float rate) {
        this.mfiveMinIncrease = rate;
    }

    public float getMfiveMinFall() {
        return mfiveMinFall;
    }

    public void setMfiveMinFall(float rate) {
        this.mfiveMinFall = rate;
    }

    public int getVA() {
        return VA;
    }

    public void setVA(int va) {
        this.VA = va;
    }
}
