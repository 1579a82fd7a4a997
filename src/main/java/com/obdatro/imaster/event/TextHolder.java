/*
 * Carries one public, mutable String label, set at construction.
 */
package com.obdatro.imaster.event;

public class TextHolder {
    public String label;
    public TextHolder(String label){
        this.label=label;
    }
}
