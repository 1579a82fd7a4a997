/*
 * Carries one mutable public int count, set at construction.
 */
package com.obdatro.imaster.event;

public class CountHolder {
    public int count;
    public CountHolder(int count){
        this.count=count;
    }
}
