/*
 * Shows the stocks held in a portfolio as a list, with a progress bar for the share of the
 * portfolio not allocated to them. start packs the portfolio into the intent, and the stock list
 * too when it is non-empty. initData reads them back, binds the list through HoldingsStockAdapter
 * and feeds the bar from getRemainingPercent, which builds on getTotalWeight and sumWeight. The
 * title bar's right button opens the reallocation history for logged-in users and the login flow
 * otherwise.
 */
package com.obdatro.imaster.portfolio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdatro.app.R;
import com.obdatro.imaster.portfolio.beans.Portfolio;
import com.obdatro.imaster.portfolio.beans.PortfolioStockBean;
import com.obdatro.imaster.portfolio.views.HoldingsStockAdapter;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.ui.common.LifeProgress;
import com.torvotra.ui.common.ListContainerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细仓位列表页面
 *
 */
public class HoldingsDetailListActivity extends BaseActivity {

    public static void start(Context context, Portfolio portfolio, ArrayList<PortfolioStockBean> stocks) {
        Intent intent = new Intent(context, HoldingsDetailListActivity.class);
        intent.putExtra("intent_extra_stock_bean", portfolio);
        // A null or empty list is left out of the intent, so the receiving screen reads a null
        // list and sumWeight then yields 0.
        if (stocks != null && !stocks.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("intent_extra_param_holdings_stocklist", stocks);
            intent.putExtras(bundle);
        }

        context.startActivity(intent);
    }

    private ListContainerLayout listContainer;
    private List<PortfolioStockBean> stockList;
    private LifeProgress progressBar;
    private Portfolio portfolio;

    @Override
    public void configureTitleBar() {
        setTitleText("详细仓位");
        showBackButton();
        setRightButton("调仓记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginSessionManager.isLoggedIn(HoldingsDetailListActivity.this)) {
                    ReallocateHoldingsHistoryActivity2.start(HoldingsDetailListActivity.this, portfolio);
                } else {
                    LoginNavigator.navigate(HoldingsDetailListActivity.this, (Intent) null);
                }

            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent().hasExtra("intent_extra_stock_bean")) {
            portfolio = (Portfolio) (getIntent().getSerializableExtra("intent_extra_stock_bean"));
        }

        // Null when start was given a null or empty list; the adapter and sumWeight both receive
        // that null.
        stockList = (ArrayList<PortfolioStockBean>) getIntent().getExtras().getSerializable("intent_extra_param_holdings_stocklist");

        setContentView(R.layout.act_holding_detail_list);
        listContainer = (ListContainerLayout) findView(R.id.list_container_latest_holdings);
        progressBar = (LifeProgress) findView(R.id.life_progressbar);

        listContainer.setItemViewCreator(new HoldingsStockAdapter(this));
        listContainer.setDataList(stockList);

        progressBar.setProgress(getRemainingPercent());

    }

    /**
     * Weights are treated as percentages: with stock weights 30 and 45 the total is 75 and the bar
     * shows 25.
     */
    public double getRemainingPercent() {
        return Math.max(0, 100 - getTotalWeight());
    }

    public double getTotalWeight() {
        double sumWeight = sumWeight();
        // Clamps the sum into 0..100. Weights adding to 120 give 100, and so a remaining share of
        // 0; a negative sum gives 0.
        return Math.max(0, Math.min(sumWeight, 100));
    }

    private double sumWeight() {
        double sumWeight = 0;
        if (stockList != null && !stockList.isEmpty()) {
            for (PortfolioStockBean stockBean : stockList) {
                sumWeight += stockBean.getWeight();
            }
        }
        return sumWeight;
    }

}
