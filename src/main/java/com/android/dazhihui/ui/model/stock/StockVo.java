package com.android.dazhihui.ui.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.dazhihui.ui.widget.stockchart.PriceFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * One stock of the quote screens: the static (2939), deal (2940) and minute (2942) data that
 * StockDataLoader parses into it, and what the chart screen reads back. Handed between screens
 * as the Parcelable "stock_vo" (name, code, type and loan flag travel; quote data is reloaded).
 */
public class StockVo implements Parcelable {
    private String name;
    private String code;
    private int type;
    private boolean loan;
    private boolean trading;

    private int[] mData2939;
    private int cp;
    private int mDecimalLen;
    private int unit;
    private int ztTradeValue, dtTradeValue;
    private int mStockStatus, mRatioAH, transferWay, tradeNumForNewThreeMarket;
    private String mCodeAH;
    private long stockExtendedStatus;

    private int cCTag, zxj, mOp, mUp, mDp, mXsVol, mJj, mJs, mCc, mZc, mLb;
    private long mVol, mNpVol;
    private int mTotalAmount;
    private int[] dealsData2940;
    private int[][] minFiveRange;
    private long cjl2978, nP2978;
    private final List<int[]> minDealData = new ArrayList<int[]>();
    private final Stock3302Vo stock3302Vo = new Stock3302Vo();

    private int minIndex, minTotalPoint = 241, minLength, minOffset, minFirstOpen, latestColse;
    private int[][] minData;
    private long[] minTradeVolum;
    private int[] minTime, mAveragePrice, currentData, tradeVolum;
    private int mMaxVol;
    private int drawMax, drawMin;
    public final ApiDoubleVol mApiDoubleVol = new ApiDoubleVol();

    public StockVo(String name, String code, boolean isTrading) {
        this(name, code, -1, false);
        this.trading = isTrading;
    }

    /** From a list row: its price texts are not kept, the chart loads its own data. */
    public StockVo(String name, String code, int type, boolean isLoan, String zx, String zf, String zd) {
        this(name, code, type, isLoan);
    }

    public StockVo(String name, String code, int type, boolean isLoan) {
        this.name = name;
        this.code = code;
        this.type = type;
        this.loan = isLoan;
    }

    public String getName() {
        return name;
    }

    public String getStockName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /** Type 0 is an index; after the 2939 reply it is the server's type byte. */
    public int getType() {
        return type;
    }

    public boolean isLoan() {
        return loan;
    }

    /** Market from the code prefix (Functions.getCodeType): 1 Shanghai, 2 Shenzhen, 3 Hong Kong, 4 三板 and Beijing, 0 other. */
    public int getMarketType() {
        return com.android.dazhihui.util.Functions.getCodeType(code);
    }

    /** A Shanghai or Shenzhen stock. */
    public boolean isHS() {
        return getMarketType() == 1 || getMarketType() == 2;
    }

    public int[] getmData2939() {
        return mData2939;
    }

    public void setmData2939(int[] data) {
        this.mData2939 = data;
        if (data != null && data.length > 0) {
            type = data[0];
        }
    }

    public int getCp() {
        return cp;
    }

    public void setCp(int cp) {
        this.cp = cp;
    }

    public int getmDecimalLen() {
        return mDecimalLen;
    }

    public void setmDecimalLen(int decimalLen) {
        this.mDecimalLen = decimalLen;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setZtTradeValue(int value) {
        this.ztTradeValue = value;
    }

    public void setDtTradeValue(int value) {
        this.dtTradeValue = value;
    }

    public void setmStockStatus(int status) {
        this.mStockStatus = status;
    }

    public void setmRatioAH(int ratio) {
        this.mRatioAH = ratio;
    }

    public void setmCodeAH(String codeAH) {
        this.mCodeAH = codeAH;
    }

    public int getTransferWay() {
        return transferWay;
    }

    public void setTransferWay(int way) {
        this.transferWay = way;
    }

    public void setTradeNumForNewThreeMarket(int num) {
        this.tradeNumForNewThreeMarket = num;
    }

    public long getStockExtendedStatus() {
        return stockExtendedStatus;
    }

    public void setStockExtendedStatus(long status) {
        this.stockExtendedStatus = status;
    }

    public void setCCTag(int tag) {
        this.cCTag = tag;
    }

    /** Latest price (scaled by 10^decimals). */
    public int getZxj() {
        return zxj;
    }

    public void setZxj(int zxj) {
        this.zxj = zxj;
    }

    public void setmOp(int op) {
        this.mOp = op;
    }

    public int getmUp() {
        return mUp;
    }

    public void setmUp(int up) {
        this.mUp = up;
    }

    public int getmDp() {
        return mDp;
    }

    public void setmDp(int dp) {
        this.mDp = dp;
    }

    public void setmVol(long vol) {
        this.mVol = vol;
    }

    public void setmTotalAmount(int amount) {
        this.mTotalAmount = amount;
    }

    public void setmNpVol(long npVol) {
        this.mNpVol = npVol;
    }

    public void setmXsVol(int xsVol) {
        this.mXsVol = xsVol;
    }

    public void setmJj(int jj) {
        this.mJj = jj;
    }

    public void setmJs(int js) {
        this.mJs = js;
    }

    public void setmCc(int cc) {
        this.mCc = cc;
    }

    public void setmZc(int zc) {
        this.mZc = zc;
    }

    public void setmLb(int lb) {
        this.mLb = lb;
    }

    public int[] get2940DealsData() {
        return dealsData2940;
    }

    public void set2940DealsData(int[] data) {
        this.dealsData2940 = data;
    }

    public void setMinFiveRange(int[][] range) {
        this.minFiveRange = range;
    }

    /** After new deals the per-tick rows no longer match them and are rebuilt from pushes. */
    public void resetDetailData(int type) {
        minDealData.clear();
    }

    public long getCjl2978() {
        return cjl2978;
    }

    public void setCjl2978(long cjl) {
        this.cjl2978 = cjl;
    }

    public long getNP2978() {
        return nP2978;
    }

    public void setNP2978(long np) {
        this.nP2978 = np;
    }

    public Stock3302Vo getStock3302Vo() {
        return stock3302Vo;
    }

    public List getMinDealData() {
        return minDealData;
    }

    /** A new session starts: the stored minute line is dropped. */
    public void cleanMinData() {
        minIndex = 0;
        minLength = 0;
        minOffset = 0;
        minData = null;
        minTradeVolum = null;
        minTime = null;
        mAveragePrice = null;
        currentData = null;
        tradeVolum = null;
        mMaxVol = 0;
    }

    public int getMinIndex() {
        return minIndex;
    }

    public void setMinIndex(int index) {
        this.minIndex = index;
    }

    public int getMinTotalPoint() {
        return minTotalPoint;
    }

    public void setMinTotalPoint(int total) {
        this.minTotalPoint = total;
    }

    public int[][] getMinData() {
        return minData;
    }

    public void setMinData(int[][] data) {
        this.minData = data;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int length) {
        this.minLength = length;
    }

    public long[] getMinTradeVolum() {
        return minTradeVolum;
    }

    public void setMinTradeVolum(long[] volume) {
        this.minTradeVolum = volume;
    }

    public int[] getMinTime() {
        return minTime;
    }

    public void setMinTime(int[] time) {
        this.minTime = time;
    }

    public int getMinOffset() {
        return minOffset;
    }

    public void setMinOffset(int offset) {
        this.minOffset = offset;
    }

    public void setMinFirstOpen(int time) {
        this.minFirstOpen = time;
    }

    public void setLatestColse(int time) {
        this.latestColse = time;
    }

    public int[] getmAveragePrice() {
        return mAveragePrice;
    }

    public void setmAveragePrice(int[] prices) {
        this.mAveragePrice = prices;
    }

    /** Minute prices, one per minute of the line. */
    public int[] getCurrentData() {
        return currentData;
    }

    public void setCurrentData(int[] prices) {
        this.currentData = prices;
    }

    public int[] getTradeVolum() {
        return tradeVolum;
    }

    public void setTradeVolum(int[] volume) {
        this.tradeVolum = volume;
    }

    public int getmMaxVol() {
        return mMaxVol;
    }

    public void setmMaxVol(int maxVol) {
        this.mMaxVol = maxVol;
    }

    public void setStockDrawMaxMin(int max, int min) {
        this.drawMax = max;
        this.drawMin = min;
    }

    public int getStockDrawMax() {
        return drawMax;
    }

    public int getStockDrawMin() {
        return drawMin;
    }

    /** The latest price as text, "--" before deals arrive. */
    public String getCurrentValue() {
        return zxj == 0 ? "--" : PriceFormat.formatPrice(zxj, mDecimalLen);
    }

    /** The change from the close as text. */
    public String getZfValue() {
        return zxj == 0 || cp == 0 ? "-" : PriceFormat.formatPrice(zxj - cp, mDecimalLen);
    }

    /** The change from the close in percent. */
    public String getZf() {
        return zxj == 0 || cp == 0 ? "-" : PriceFormat.formatRate(zxj, cp);
    }

    /** The extended (3302) state: after-hours trading. */
    /** The K-line's ex-rights mode for every stock (0, 1 or 2). */
    private static int exRights;

    public static int getExRights() {
        return exRights;
    }

    public static void setExRights(int mode) {
        exRights = mode;
    }

    public static class Stock3302Vo {
        private boolean afterHoursTrading;

        public boolean isAfterHoursTrading() {
            return afterHoursTrading;
        }
    }

    /** Positions marked on the minute line. */
    public static class ApiDoubleVol {
        public int dayHight;
        public int firstTpPosition;
        public int secondTpPosition;
    }

    // ---- the trade screens' minute chart (TradeMinChartTreadPrice)
    private int[] hsZdNum;

    /** An index's rising minus falling shares per minute; null until known (no packet carries them). */
    public int[] getHsZdNum() {
        return hsZdNum;
    }

    // ---- the quote detail panel (StockChartDetaisView)
    /** A STAR-market (KeChuang) share: its detail panel shows the after-hours volume. */
    public boolean isKStock;
    private final Api2206Data api2206Data = new Api2206Data();
    private final Api2994Data api2994Data = new Api2994Data();

    /** An index's total and circulating market value (in 10 000 yuan); 0 until known. */
    public static class Api2206Data {
        public int sumValue;
        public int sumCirculationValue;
    }

    /** A graded fund's hidden return, premium (percent) and price leverage; "--" until known. */
    public static class Api2994Data {
        public String hideProfit = "--";
        public String premiumPrice = "--";
        public String priceLeverage = "--";
    }

    public Api2206Data getApi2206Data() {
        return api2206Data;
    }

    public Api2994Data getApi2994Data() {
        return api2994Data;
    }

    /** The total market value as text: the share capital is not in the quote data, so "--". */
    public String getTotalMarketValue() {
        return "--";
    }

    /** The circulating market value as text: "--" like the total. */
    public String getCirculationValue() {
        return "--";
    }

    public int getmOp() {
        return mOp;
    }

    public int getmJj() {
        return mJj;
    }

    public int getmLb() {
        return mLb;
    }

    public int getmTotalAmount() {
        return mTotalAmount;
    }

    // ---- the minute chart's cursor (MinStockChartBaseView)
    private final Stock3301Vo stock3301Vo = new Stock3301Vo();

    /** The stock's detail records (3301); none are asked for. */
    public static class Stock3301Vo {
        private int count;

        public int getCount() {
            return count;
        }
    }

    public Stock3301Vo getStock3301Vo() {
        return stock3301Vo;
    }

    /** Minutes a STAR-market share adds after the close (fixed-price trading 15:05-15:30, as 30 points). */
    public int getKeChuangPoint() {
        return 30;
    }

    // ---- five-day (2963) and K-line (2944) charts, read by their containers
    private FiveDayData[] fiveDayDatas = new FiveDayData[5];
    private int[][] kData;
    private int kLineOffset;

    /** One day of the five-day chart: rows {time, price, average, volume}, the filled rows, its date (yyyyMMdd) and the close before it. */
    public static class FiveDayData {
        public int[][] mMinData;
        public int minLen;
        public int dateTime;
        public int closePrice;
    }

    public FiveDayData[] getFiveDayDatas() {
        return fiveDayDatas;
    }

    public void setFiveDayDatas(FiveDayData[] datas) {
        this.fiveDayDatas = datas;
    }

    /** The close before the first of the five days: the chart's percentages are from it. */
    public int getFiveCp() {
        return fiveDayDatas[0] == null ? cp : fiveDayDatas[0].closePrice;
    }

    /** K-line rows {date, open, high, low, close, volume, amount}, oldest first. */
    public int[][] getKData() {
        return kData;
    }

    public void setKData(int[][] kData) {
        this.kData = kData;
    }

    /** The row of kData drawn first (the chart shows the latest rows that fit). */
    public int getKLineOffset() {
        return kLineOffset;
    }

    public void setKLineOffset(int offset) {
        this.kLineOffset = offset;
    }

    public long getmVol() {
        return mVol;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeInt(type);
        dest.writeInt(loan ? 1 : 0);
    }

    public static final Creator<StockVo> CREATOR = new Creator<StockVo>() {
        @Override
        public StockVo createFromParcel(Parcel in) {
            return new StockVo(in.readString(), in.readString(), in.readInt(), in.readInt() == 1);
        }

        @Override
        public StockVo[] newArray(int size) {
            return new StockVo[size];
        }
    };
}
