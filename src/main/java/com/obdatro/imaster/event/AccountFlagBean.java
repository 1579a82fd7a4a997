/*
 * Pairs a name with an enabled flag; neither field has an accessor.
 */
package com.obdatro.imaster.event;

public class AccountFlagBean {
    private String name;
    private boolean enabled;
    public AccountFlagBean(String name,boolean enabled){
        this.name=name;
        this.enabled=enabled;
    }
}
