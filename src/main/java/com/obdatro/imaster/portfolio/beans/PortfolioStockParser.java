/*
 * Turns a response body into a list of PortfolioStockBean. super.parse fills results, then each
 * row, a positional JSON array, is converted by PortfolioStockBean.formJSONArray and kept if
 * non-null.
 */
package com.obdatro.imaster.portfolio.beans;

import com.obdatro.imaster.net.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;

public class PortfolioStockParser extends ErrorResponse {

    /**
     * Accumulates across parse calls; getResult hands out this same list rather than a copy.
     */
    private ArrayList<PortfolioStockBean> stockBeans = new ArrayList<>(20);

    public ArrayList<PortfolioStockBean> getResult() {
        return stockBeans;
    }

    @Override
    public void parse(String body) {
        super.parse(body);
        if (results != null && results.length() > 0) {
            PortfolioStockBean stockBean;
            JSONArray array;
            for (int i = 0; i < results.length(); i++) {
                // A row that is not an array gives null, for which formJSONArray returns null, so
                // that row is skipped.
                array = results.optJSONArray(i);
                stockBean = PortfolioStockBean.formJSONArray(array);
                if (stockBean != null) {
                    stockBeans.add(stockBean);
                }
            }
        }
    }
}
