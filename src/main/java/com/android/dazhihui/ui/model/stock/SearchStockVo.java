/*
 * Holds one page of search results as public fields that callers fill and read directly; docs
 * starts as an empty list, so it is not null unless a caller replaces it.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜股结果：行情搜索（2943/3346）、最近浏览与自选（2955/2990）或汇搜的条目，也是搜索 JSON
 * （query、numFound、docs）的形状。firstNumFound 为首页条数，numFound 为其后的条数。
 */
public class SearchStockVo {
    public String query;
    public int numFound;
    public int firstNumFound;
    public List<SearchItem> docs = new ArrayList<SearchItem>();

    /**
     * Empties the rows and zeroes both counts so the same object can take the next search; query
     * keeps its old value.
     */
    public void cleanList() {
        docs.clear();
        numFound = 0;
        firstNumFound = 0;
    }

    /** 一行：带市场前缀的代码 ucode、显示代码 code、名称、类型标签；网页条目（isHttpItem）点开 url。 */
    public static class SearchItem {
        public String ucode;
        public String code;
        public String name;
        public String tag;
        public String url;
        public boolean isMineStock;
        public boolean isHttpItem;
        public boolean isLong;
        public long stockExtendedStatus;
    }
}
