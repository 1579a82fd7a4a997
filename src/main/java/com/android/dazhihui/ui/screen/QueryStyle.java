package com.android.dazhihui.ui.screen;

/** How trade query results are shown: ORIGINAL as a table, NEW as a list of cards. */
public enum QueryStyle {
    ORIGINAL(0), NEW(1);

    private final int value;

    QueryStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The style stored as {@code value}; anything but 1 is ORIGINAL. */
    public static QueryStyle fromValue(int value) {
        return value == 1 ? NEW : ORIGINAL;
    }
}
