/*
 * Gson model of a product list reply, with one ProductItem per product in results. Every field is
 * kept as the raw JSON string behind a plain getter, so prices, profit rates, limits and times
 * must be parsed by the caller. A field absent from the JSON stays null, and results is null when
 * its key is missing.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * The financial products list that the home page shows under its functions (Gson model of
 * {"results":[...]}): sub type 0 an open product, fund type 0 a cash product.
 */
public class FinancialProducts {
    private List<ProductItem> results;

    public List<ProductItem> getResults() {
        return results;
    }

    public static class ProductItem {
        private String product_name;
        private String product_sub_type;
        private String fund_type;
        private String tags;
        private String current_price;
        private String annual_profit;
        private String investment_horizon;
        private String incomeunit;
        private String per_buy_limit;
        private String risk_level;
        private String subscribe_start_time;
        private String h5_detail_url;

        public String getProduct_name() {
            return product_name;
        }

        public String getProduct_sub_type() {
            return product_sub_type;
        }

        public String getFund_type() {
            return fund_type;
        }

        public String getTags() {
            return tags;
        }

        public String getCurrent_price() {
            return current_price;
        }

        public String getAnnual_profit() {
            return annual_profit;
        }

        public String getInvestment_horizon() {
            return investment_horizon;
        }

        public String getIncomeunit() {
            return incomeunit;
        }

        public String getPer_buy_limit() {
            return per_buy_limit;
        }

        public String getRisk_level() {
            return risk_level;
        }

        public String getSubscribe_start_time() {
            return subscribe_start_time;
        }

        public String getH5_detail_url() {
            return h5_detail_url;
        }
    }
}
