package com.android.dazhihui.ui.model.stock;

/** The "data" part of a news request (JSON, written by Gson): page, list range, fund type and the comma-joined stock codes. */
public class BodyField {
    private int page;
    private String begin;
    private String end;
    private int fundtype;
    private String stockcodes;

    public BodyField(int page, String begin, String end, int fundtype, String stockcodes) {
        this.page = page;
        this.begin = begin;
        this.end = end;
        this.fundtype = fundtype;
        this.stockcodes = stockcodes;
    }
}
