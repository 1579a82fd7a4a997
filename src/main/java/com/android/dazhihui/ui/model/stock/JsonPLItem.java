package com.android.dazhihui.ui.model.stock;

/** One comment floor (JSON, read by Gson): author, avatar and link, badge, text, time (yyyy-MM-dd HH:mm) and marks. */
public class JsonPLItem {
    private String ip;
    private String authorlink;
    private String avatar;
    private String cap;
    private String content;
    private String otime;
    public Attr attr;

    /** V "1" verified author; lvl its level; BZ "1" the bar owner, "2" an admin. */
    public static class Attr {
        public String V;
        public String lvl;
        public String BZ;
    }

    public String getIp() {
        return ip;
    }

    public String getAuthorlink() {
        return authorlink;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCap() {
        return cap;
    }

    public String getContent() {
        return content;
    }

    public String getOtime() {
        return otime;
    }
}
