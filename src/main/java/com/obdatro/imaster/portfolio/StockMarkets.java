/*
 * Lists stock market categories, each with a numeric code, a display label and an enabled flag.
 * fromCode maps a numeric code back to its category, and isEnabled exposes the flag. Codes are
 * unique but not in declaration order, and some values such as 28 and 29 are absent.
 */
package com.obdatro.imaster.portfolio;

public interface StockMarkets {

    public enum StockMarketType {
        SZ_A_STK(0, "深圳A", true),    // 深圳A股
        SZ_B_STK(1, "深圳B", false),
        SZ_ZXB_STK(2, "深圳中小板", true),
        SZ_ETF_STK(3, "深圳开放式基金", true),
        SZ_FJ_STK(4, "深圳封闭式基金", true),
        SZ_QZ_STK(5, "深圳权证", false),
        SZ_ZQ_STK(6, "深圳债券", true),
        SZ_ZS_STK(7, "深圳指数", false),
        SZ_ZQGZ_STK(21, "深圳国债", true),
        SZ_ZQQZ_STK(22, "深圳企债", true),
        SZ_ZQKZZ_STK(23, "深圳可转债", true),
        SZ_ZQHG_STK(24, "深圳回购", false),
        SZ_LOF_STK(19, "深圳LOF基金", true),
        SANBAN_STK(17, "三板", false),
        CHUANGYE_STK(18, "创业版", true),
        SZ_OTHER_STK(8, "深市其它", false),
        SH_A_STK(9, "上海A", true),    // 上海A股
        SH_B_STK(10, "上海B", true),
        SH_ETF_STK(11, "上海开放式基金", true),
        SH_FJ_STK(12, "上海封闭式基金", true),
        SH_QZ_STK(13, "上海权证", false),
        SH_ZQ_STK(14, "上海债券", true),
        SH_ZS_STK(15, "上海指数", false),
        SH_JYF_STK(20, "上海交易型基金", true),
        SH_ZQGZ_STK(25, "上海国债", true),
        SH_ZQQZ_STK(26, "上海企债", true),
        SH_ZQKZZ_STK(27, "上海可转债", true),
        SH_HG_STK(30, "上海回购", false),
        SH_OTHER_STK(16, "上海其他", false);

        private int code;
        private String label;
        private boolean enabled;

        private StockMarketType(int code, String label, boolean enabled) {
            this.code = code;
            this.label = label;
            this.enabled = enabled;
        }

        /**
         * 根据代码获取市场类型
         * @param code
         * @return
         */
        public static StockMarketType fromCode(int code) {
            // Linear scan over all constants; since codes are unique, at most one matches.
            // Example: 17 returns SANBAN_STK, while 28 returns null, so callers must handle null.
            for(StockMarketType smType : StockMarketType.values()) {
                if(smType.code == code) {
                    return smType;
                }
            }
            return null;
        }

        public boolean isEnabled() {
            return this.enabled;
        }
    }


}
