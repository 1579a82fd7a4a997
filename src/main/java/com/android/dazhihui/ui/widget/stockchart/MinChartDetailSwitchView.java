package com.android.dazhihui.ui.widget.stockchart;

/**
 * The minute chart's switch between its quote and its trade-detail pages. The quick-trade bar
 * under the chart (StockBottomFastWidget) listens to it: a price picked on a page goes into the
 * order's price field, and a refresh request resets the bar.
 */
public class MinChartDetailSwitchView {

    public interface SwitchListener {
        void setPriceText(String text);

        void sendRefreshMessage();
    }
}
