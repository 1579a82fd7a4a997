/*
 * Gson model of a reply whose data holds a list of url entries, each pairing a flag_id with an
 * info string; a key missing from the JSON leaves its field, and so its getter's result, null.
 */
package com.android.dazhihui.ui.model.gson;

import java.util.List;

/**
 * OTHER_JSON 的一项：data.url 是各功能的链接（flag_id 标识，info 为地址）。
 */
public class AllMessageBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Url> url;

        public List<Url> getUrl() {
            return url;
        }
    }

    public static class Url {
        private String flag_id;
        private String info;

        public String getFlag_id() {
            return flag_id;
        }

        public String getInfo() {
            return info;
        }
    }
}
