/*
 * Carries one mutable public boolean, false until it is assigned.
 */
package com.obdatro.imaster.event;

public class BoolHolder {
    public boolean enabled;
}
