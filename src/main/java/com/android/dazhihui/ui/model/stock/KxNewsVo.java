package com.android.dazhihui.ui.model.stock;

/** A news item's parts that the news views read: the stock it is about. */
public class KxNewsVo {
    /** The stock a news item names (JSON "stock": {"code", "name"}). */
    public static class NewsStock {
        public String code;
        public String name;

        public NewsStock(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }
}
