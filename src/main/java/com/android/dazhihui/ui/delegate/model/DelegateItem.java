package com.android.dazhihui.ui.delegate.model;

import java.util.Hashtable;

/** One row of a trade reply: field id to value, with the row's check mark. */
public class DelegateItem {

    public Hashtable<String, String> data = new Hashtable<String, String>();
    public boolean selected;

    public Hashtable<String, String> getData() {
        return data;
    }

    public void setData(Hashtable<String, String> data) {
        this.data = data;
    }

    /** The row's buy/sell flag (1026): "0" buy, "1" sell. */
    public String getBsFlag() {
        return data.get("1026");
    }
}
