/*
 * Wraps one public, mutable int whose start value comes from the constructor.
 */
package com.obdatro.imaster.trade.updateIdCard.event;

public class IntWrapper {
    public int value;
    public IntWrapper(int defaultValue) {
        value = defaultValue;
    }
}
