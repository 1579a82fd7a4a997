/*
 * Holds two public strings, both null until assigned directly or through the setters.
 */
package com.obdatro.imaster.trade.updateIdCard.event;

public class StringPair {
    public String first;
    public String second;

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
