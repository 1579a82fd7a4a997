package com.android.jalvirex.framework.model;

/**
 * One type entry of a function file (the type element's serno and description).
 */
public class ConfigType {

    private String serno;
    private String description;

    public String getSerno() {
        return serno;
    }

    public void setSerno(String serno) {
        this.serno = serno;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
