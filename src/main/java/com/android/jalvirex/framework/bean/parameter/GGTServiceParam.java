/*
 * Holds the paging, sorting and request-type settings for one list request: page 1 with 20 rows,
 * both sort values 0, and serviceType -999 unless set. The accessors store and return values
 * unchanged.
 */
package com.android.jalvirex.framework.bean.parameter;

public class GGTServiceParam extends BasicServiceParameter {
    private int curPage = 1;//当前页
    private int rowOfPage = 20;//每页行数

    private int sortBy = 0;//排序类型
    private int order = 0;//排序方向

    //请求数据类型  -999
    private int serviceType = -999;

    /**
     * Gives -999 until setServiceType is called.
     */
    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getRowOfPage() {
        return rowOfPage;
    }

    public void setRowOfPage(int rowOfPage) {
        this.rowOfPage = rowOfPage;
    }

    public int getSortBy() {
        return sortBy;
    }

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
