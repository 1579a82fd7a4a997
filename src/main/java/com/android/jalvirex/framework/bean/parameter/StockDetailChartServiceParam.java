/*
 * Bundles what one stock chart request needs: which stock (id, code, market, type), which chart
 * kind through serviceType, two digit counts, fqtype, the count strings, and the date and time of
 * the previous request. It also records how the request is being made, through the public
 * getDataType enum field and a separate loadMore flag. Fields are plain storage; no method here
 * checks or links values, so a caller reusing an instance for a later request must set every field
 * it wants changed.
 */
package com.android.jalvirex.framework.bean.parameter;

/**
 * 请求服务器参数实体类
 *
 */
public class StockDetailChartServiceParam extends BasicServiceParameter {
    public static final int PAGE_COUNT_V = 100;
    public static final int PAGE_COUNT_H = 130;

    /**
     * count and lastCount are kept as strings and start null.
     */
    private String count;
    private String lastCount;
    private String id;//股票标识   属性合并
    private String stockCode = "";//股票代码
    private String stockMarket = "";//股票市场 0:深圳 1:上海 2:香港
    private int stockType = -999;//股票类型   属性合并

    //请求数据类型
    private int serviceType = -1;//0:分时 1:日线 2:周线 3:月线 4:季线 5:年线 6:分钟

    /**
     * longitudeNums and latitudeNums both default to 2 and are stored unchecked.
     */
    private int longitudeNums = 2;//股票小数位数
    private int latitudeNums = 2;
    private int fqtype=-1;//复权类型  默认值为-1   //属性合并
    public void setLastCount(String lastCount) {
        this.lastCount = lastCount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getLastCount() {
        return lastCount;
    }

    /**
     * A public field rather than a method: callers read and assign it directly, and it starts at
     * REFRASH.
     */
    public GET_DATA_TYPE getDataType = GET_DATA_TYPE.REFRASH;

    /**
     * Three constants with no fields or methods of their own.
     */
    public static enum GET_DATA_TYPE {
        REFRASH,MORE,REFRASH_MERGE;
    }

    /**
     * This flag is independent of getDataType; setting MORE does not change loadMore, nor the
     * reverse.
     */
    private boolean loadMore = false;//是否是加载更多

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }


    /**
     * The last request date and time start as empty strings, not null, and are stored unparsed.
     */
    private String szLastRequestDate = "";

    private String szLastRequestTime = "";

    public String getSzLastRequestDate() {
        return szLastRequestDate;
    }

    public void setSzLastRequestDate(String szLastRequestDate) {
        this.szLastRequestDate = szLastRequestDate;
    }

    public String getSzLastRequestTime() {
        return szLastRequestTime;
    }
    public void setSzLastRequestTime(String szLastRequestTime) {
        this.szLastRequestTime = szLastRequestTime;
    }

    public int getFqtype() {
		return fqtype;
	}

	public void setFqtype(int fqtype) {
		this.fqtype = fqtype;
	}

	public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockMarket() {
        return stockMarket;
    }

    public void setStockMarket(String stockMarket) {
        this.stockMarket = stockMarket;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public int getLongitudeNums() {
        return longitudeNums;
    }

    public void setLongitudeNums(int longitudeNums) {
        this.longitudeNums = longitudeNums;
    }

    public int getLatitudeNums() {
        return latitudeNums;
    }

    public void setLatitudeNums(int latitudeNums) {
        this.latitudeNums = latitudeNums;
    }

    public int getStockType() {
        return stockType;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }


}
