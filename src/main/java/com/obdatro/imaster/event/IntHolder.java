/*
 * Holds one final int, set at construction, with no accessor.
 */
package com.obdatro.imaster.event;

public class IntHolder {
    private final int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
