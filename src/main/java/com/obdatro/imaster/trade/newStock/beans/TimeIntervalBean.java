/*
 * Groups an hourCode and hourContent string with a list of TimeSubBean entries. The getter returns
 * the stored list itself, so a caller's changes to it show up in this bean, and the list is null
 * until setSubBeanList runs.
 */
package com.obdatro.imaster.trade.newStock.beans;

import java.util.ArrayList;

public class TimeIntervalBean {
    private String hourCode;
    private String hourContent;
    private ArrayList<TimeSubBean> subBeanList;

    public String getHourCode() {
        return hourCode;
    }

    public void setHourCode(String hourCode) {
        this.hourCode = hourCode;
    }

    public String getHourContent() {
        return hourContent;
    }

    public void setHourContent(String hourContent) {
        this.hourContent = hourContent;
    }

    public ArrayList<TimeSubBean> getSubBeanList() {
        return subBeanList;
    }

    public void setSubBeanList(ArrayList<TimeSubBean> subBeanList) {
        this.subBeanList = subBeanList;
    }
}
