/*
 * Adds three strings (minuteCode, minuteContent and intervalContent) to what TimeIntervalBean
 * carries, each with a plain getter and setter; all start null until set.
 */
package com.obdatro.imaster.trade.newStock.beans;

public class TimeSubBean extends TimeIntervalBean {

    private String minuteCode;      //分钟值
    private String minuteContent;   //分钟展示值
    /**
     * No existing note covers this field, and nothing here derives it from the minute fields, so
     * callers must set it on its own.
     */
    private String intervalContent;

    public String getMinuteCode() {
        return minuteCode;
    }

    public void setMinuteCode(String minuteCode) {
        this.minuteCode = minuteCode;
    }

    public String getMinuteContent() {
        return minuteContent;
    }

    public void setMinuteContent(String minuteContent) {
        this.minuteContent = minuteContent;
    }

    public String getIntervalContent() {
        return intervalContent;
    }

    public void setIntervalContent(String intervalContent) {
        this.intervalContent = intervalContent;
    }
}
