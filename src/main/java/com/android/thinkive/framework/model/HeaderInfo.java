/*
 * Mutable record of a named header value with label, type and extra text; only value can be read
 * back, and type is 0 until set.
 */
package com.android.thinkive.framework.model;

public class HeaderInfo {

    private String name;
    private String value;
    private int type;
    private String extra;
    private String label;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setType(int type) {
        this.type = type;
    }

}
