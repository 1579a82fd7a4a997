package com.android.dazhihui.ui.model.stock;

/** One news item of a reply (JSON, read by Gson): id, title, link, kind ("1" to "5"), source, time (yyyy-MM-dd HH:mm), the stock it names and that stock's change. */
public class JsonNewsItem {
    private String id;
    private String title;
    private String url;
    private String type;
    private String source;
    private String otime;
    private String stockcode;
    private String stockname;
    private String zf = "--";
    private String advTypeShare;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public String getOtime() {
        return otime;
    }

    public String getStockcode() {
        return stockcode;
    }

    public String getStockname() {
        return stockname;
    }

    public String getZf() {
        return zf;
    }

    public void setZf(String zf) {
        this.zf = zf;
    }

    public String getAdvTypeShare() {
        return advTypeShare;
    }
}
