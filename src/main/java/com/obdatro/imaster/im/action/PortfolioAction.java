/*
 * Opens the portfolio detail screen for the symbol read from the payload's portfolioId key.
 */
package com.obdatro.imaster.im.action;

import android.content.Context;

import com.obdatro.imaster.portfolio.PortfolioDetailActivity;

import org.json.JSONObject;

/**
 * 打开组合详情
 */
public class PortfolioAction extends ActionHandler {

    public PortfolioAction(Context context) {
        super(context);
    }

    @Override
    protected void execute(JSONObject json) {
        // An absent portfolioId gives an empty symbol, which is still passed on.
        String symbol  = json.optString("portfolioId", "");
        if(context!=null){
            PortfolioDetailActivity.launchBySymbol(context, symbol);
        }
    }
}
