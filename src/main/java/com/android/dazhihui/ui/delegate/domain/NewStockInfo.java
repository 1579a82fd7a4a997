/*
 * Holds the parsed list of today's new stocks; data stays null until filled, and each entry
 * carries the fields a subscription screen shows.
 */
package com.android.dazhihui.ui.delegate.domain;

import java.util.List;

/**
 * 今日新股申购信息（XGSG_JSON）：data 为新股列表。
 */
public class NewStockInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** 一只新股：名称、申购代码、发行价、是否科创板、带市场前缀的代码（SH/SZ...）。 */
    public static class DataBean {
        private String name;
        private String code;
        /**
         * fxj is a double and kcb an int, so a missing key reads as 0.0 or 0 rather than null.
         */
        private double fxj;
        private int kcb;
        private String dSymbol;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public double getFxj() {
            return fxj;
        }

        public int getKcb() {
            return kcb;
        }

        public String getDSymbol() {
            return dSymbol;
        }
    }
}
