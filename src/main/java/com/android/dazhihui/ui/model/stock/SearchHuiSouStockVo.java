/*
 * Mirrors the JSON reply field for field, so the capitalised public names follow its keys; Found
 * is the count and Docs the rows.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.List;

/** 汇搜应答（JSON）：Data.Found 条数，Data.Docs 每条的 Symbol（带市场前缀）、Code、Name、Category。 */
public class SearchHuiSouStockVo {
    public SearchStockData Data;

    public static class SearchStockData {
        public int Found;
        public List<StockData> Docs;

        public static class StockData {
            public String Symbol;
            public String Code;
            public String Name;
            public String Category;
        }
    }
}
