/*
 * Carries one public, mutable String text, set at construction.
 */
package com.obdatro.imaster.event;

public class StringHolder {
    public String text;
    public StringHolder(String text){
        this.text=text;
    }
}
