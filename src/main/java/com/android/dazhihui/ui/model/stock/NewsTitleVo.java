package com.android.dazhihui.ui.model.stock;

import java.util.List;

/** The news-title configuration (JSON, read by Gson): one item per title entry. */
public class NewsTitleVo {

    private List<NewsTitleItem> newsTitleList;

    public List<NewsTitleItem> getNewsTitleList() {
        return newsTitleList;
    }

    public static class NewsTitleItem {
        private int countid;
        private String linkurl;

        public int getCountid() {
            return countid;
        }

        public String getLinkurl() {
            return linkurl;
        }
    }
}
