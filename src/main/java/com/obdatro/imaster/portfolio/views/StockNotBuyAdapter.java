/*
 * Fills each row with a fixed grey subscription prompt and makes the row open the portfolio
 * subscription page in WebViewActivity2. The bound bean is not read. The symbol for the page comes
 * from setStockSymbol, is shared by all rows, and must be set before a click does anything.
 */
package com.obdatro.imaster.portfolio.views;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.portfolio.beans.PortfolioStockBean;
import com.torvotra.ui.common.ListContainerLayout;
import com.torvotra.ui.common.WebViewActivity2;

public class StockNotBuyAdapter extends ListContainerLayout.ItemAdapter<PortfolioStockBean> {
    private Activity activity;
    private String stockSymbol;
    public StockNotBuyAdapter(Activity activity) {
        super();
        this.activity = activity;
    }
    @Override
    protected View createItemView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.view_holdings_stock_not_buy_item, viewGroup, false);
    }

    @Override
    protected void bindItemView(PortfolioStockBean need) {
        // The colour reaches the font tag as the integer that Color.parseColor returns, not as the
        // hex string.
        Spanned warnSpanned = Html.fromHtml("<FONT COLOR="+Color.parseColor("#9da1a6")+">订阅组合可查看持仓及调仓信息，同时享受关联文章免费查看、短信实时提醒服务</FONT>");
        setText(R.id.warn_tv, warnSpanned);
        getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no symbol has been set, or it is empty, the click is ignored.
                if (!TextUtils.isEmpty(stockSymbol)) {
                    WebViewActivity2.start(activity, NetUtils.getBaseUrl() + "mallorderpay/subscribportfoliopage?symbol=" + stockSymbol, "");
                }
            }
        });
    }

    /**
     * Read only when a row is clicked, so a value set after binding still takes effect.
     */
    public void setStockSymbol(String stockSymbol) {
        this.stockSymbol = stockSymbol;
    }
}
