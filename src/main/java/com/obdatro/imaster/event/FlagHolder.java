/*
 * Carries one immutable boolean flag, read back through getFlag.
 */
package com.obdatro.imaster.event;

public class FlagHolder {
    private boolean flag;
    public FlagHolder(boolean flag){
        this.flag=flag;
    }
    public boolean getFlag(){
        return this.flag;
    }
}
