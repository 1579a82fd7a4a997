package com.android.dazhihui.ui.model.stock;

/** The "header" part of a news request (JSON, written by Gson): the service number. */
public class HeaderField {
    private String service;

    public HeaderField(int service) {
        this.service = String.valueOf(service);
    }
}
