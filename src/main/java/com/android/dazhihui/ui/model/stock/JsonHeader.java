package com.android.dazhihui.ui.model.stock;

/** The "header" of a news reply (JSON, read by Gson): service number, reply type ("0" the list) and error flag ("1" failed). */
public class JsonHeader {
    private String service;
    private String type;
    private String error;

    public String getService() {
        return service;
    }

    public String getType() {
        return type;
    }

    public String getError() {
        return error;
    }
}
