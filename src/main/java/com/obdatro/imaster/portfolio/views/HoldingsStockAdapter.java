/*
 * Binds read-only holdings rows inside a ListContainerLayout. createItemView inflates each row,
 * and bindItemView fills in the name, the market code with creation date, the profit-and-loss text
 * and the holdings. bindItemView also colours the profit cell by the sign of total_profit and
 * makes the whole row open the stock detail screen.
 */
package com.obdatro.imaster.portfolio.views;

import com.obdatro.imaster.HelperBridge;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdatro.imaster.portfolio.beans.PortfolioStockBean;
import com.obdatro.app.R;
import com.torvotra.ui.common.ListContainerLayout;

public class HoldingsStockAdapter extends ListContainerLayout.ItemAdapter<PortfolioStockBean> {

    private Activity activity;

    public HoldingsStockAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected View createItemView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_holdings_stock_item, parent, false);
    }

    @Override
    protected void bindItemView(final PortfolioStockBean bean) {

        setText(R.id.tv_stock_name, bean.stkName);
        setText(R.id.tv_stock_no, bean.getStockMkCode() + "  " + bean.getCreateDate());

        setText(R.id.tv_stock_profit_loss, bean.getProfitLossStr());
        setText(R.id.tv_stock_holdings, bean.getHoldings());

        // 持仓收益显示区域
        TextView profitLossTextView = (TextView) findView(R.id.tv_stock_profit_loss);
        // A positive total_profit gets the red background, a negative one the green background,
        // and exactly zero the gray one.
        if (bean.total_profit > 0) {
            profitLossTextView.setBackgroundResource(R.drawable.btn_red_bg_shape_radius_2dp);
        }
        else if (bean.total_profit < 0) {
            profitLossTextView.setBackgroundResource(R.drawable.btn_green_bg_shape_radius_2dp);
        }
        else {
            profitLossTextView.setBackgroundResource(R.drawable.btn_gray_bg_shape_radius_2dp);
        }

        getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(bean);
            }
        });
    }

    /**
     * Only beans passing isValid open the detail. The key passed is stkMarket followed directly by
     * stkCode, with no separator.
     */
    private void openDetail(PortfolioStockBean bean) {
        if (bean.isValid()) {
            HelperBridge.showStockDetail(activity, bean.stkMarket + bean.stkCode);
        }
    }
}
