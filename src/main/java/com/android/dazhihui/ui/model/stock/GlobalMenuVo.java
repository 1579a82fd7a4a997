/*
 * Plain public-field model filled from JSON; any list or object missing from the input stays null.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * 全局菜单配置（JSON）：data.indexdb 为行情“指数”页的分类，各有 id 与代码表。
 */
public class GlobalMenuVo {
    public Data data;

    public static class Data {
        public List<IndexItem> indexdb;
    }

    public static class IndexItem {
        public int id;
        public List<String> codes;
    }
}
