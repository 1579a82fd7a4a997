/*
 * Carries a public int index; the constructor always overwrites the -1 initializer.
 */
package com.obdatro.imaster.event;

public class IndexHolder {
    public int index=-1;
    public IndexHolder(int index){
        this.index=index;
    }
}
