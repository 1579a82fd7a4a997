package com.android.dazhihui.ui.model.stock;

/** The news-list answer (JSON, read by Gson); time is when it was fetched, for the cache. */
public class NewsListJson {

    public long time;
    private NewsTitleVo config;

    public NewsTitleVo getConfig() {
        return config;
    }
}
