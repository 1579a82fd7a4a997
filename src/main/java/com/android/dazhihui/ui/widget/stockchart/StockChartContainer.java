/*
 * Builds the stock page as one vertical stack: name line, price panel, detail panel, a landscape
 * summary line, chart tabs, a frame of stacked chart views and a row of entry links. setDataModel
 * is the one way data comes in: it fills the texts, hands the stock to the panels, refreshes the
 * intraday chart and rebuilds the order-book text. selectTab loads five-day or K-line data and
 * then calls switchChart, which decides which chart view in the frame is showing. The entry links
 * do nothing until a stock is set, and the news link also needs the holder fragment.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;

/**
 * 个股界面的图表容器：名称代码、最新价与涨跌、分时走势（价格线与均价线）。
 */
public class StockChartContainer extends LinearLayout {
    /** 图表区显示的内容：分时图、五日、K 线或“更多”。 */
    public enum ChartSwitchType {
        /**
         * switchChart makes only the view matching the value visible; MORE shows the frame the
         * holder fills with news.
         */
        MIN_CHART, FIVE_DAY_CHART, K_CHART, MORE
    }

    /** 图表页签：分时、五日与 K 线的周期。 */
    private static final String[] TABS = {"分时", "五日", "日K", "周K", "月K"};
    /**
     * Indexed by tab position like TABS; the two leading zeros are never read because selectTab
     * loads K lines only for tabs above 1.
     */
    private static final int[] K_PERIODS = {0, 0, KChartContainer.PERIOD_DAY, KChartContainer.PERIOD_WEEK,
            KChartContainer.PERIOD_MONTH};

    /**
     * Null until setDataModel gets a stock; the entry methods and the loads in selectTab skip
     * their work while it is null.
     */
    private StockVo dataModel;
    private StockChartFragment.ChartStockType stockType = StockChartFragment.ChartStockType.OTHERS;
    private ChartSwitchType switchType = ChartSwitchType.MIN_CHART;
    private final TextView nameView;
    /** 横屏时名称一行：名称代码、最新价、涨跌、涨幅、最高、最低、成交量。 */
    private final MinChartLandDetailView landDetailView;
    private final StockChartPriceView priceView;
    private final StockChartDetaisView detailView;
    /** 横屏时分时图上方的十字线数据浮层 */
    private final MinChartDetailView cursorDetailView;
    private final MinChartContainer minChart;
    private final FiveDayChartContainer fiveDayChart;
    private final KChartContainer kChart;
    private final LinearLayout tabs;
    private final LinearLayout entries;
    private int selectedTab;
    /** “更多”页：个股资讯（StockChartFragment 放入 NewsStockTabFragment）。 */
    private final android.widget.FrameLayout moreFrame;
    /** 盘口：2940 的十档（卖五到卖一、买一到买五显示），点详情面板（其“盘口”钮）开合。 */
    private final TextView pankouView;
    private StockChartFragment holder;

    public StockChartContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        priceView = new StockChartPriceView(context);
        priceView.setHolder(this);
        // 8 dp in pixels, and every fixed row height here is a multiple of it; e.g. at density 2
        // pad is 16 px and the price panel 96 px.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(priceView, new LayoutParams(LayoutParams.MATCH_PARENT, 6 * pad));
        detailView = new StockChartDetaisView(context);
        detailView.setHolder(this);
        addView(detailView, new LayoutParams(LayoutParams.MATCH_PARENT, 8 * pad));
        landDetailView = new MinChartLandDetailView(context);
        landDetailView.setVisibility(View.GONE);
        addView(landDetailView, new LayoutParams(LayoutParams.MATCH_PARENT, 4 * pad));
        tabs = new LinearLayout(context);
        for (int i = 0; i < TABS.length; i++) {
            // Copied into a final local so each listener keeps its own tab index.
            final int tab = i;
            tabs.addView(entry(context, TABS[i], new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            }, pad), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        android.widget.FrameLayout charts = new android.widget.FrameLayout(context);
        minChart = new MinChartContainer(context, this);
        charts.addView(minChart);
        cursorDetailView = new MinChartDetailView(context);
        cursorDetailView.setHolder(this);
        cursorDetailView.setVisibility(View.GONE);
        // Added right after the intraday chart so it lies over that chart's top strip;
        // setLandscape shows it only in landscape.
        charts.addView(cursorDetailView, new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5 * pad));
        fiveDayChart = new FiveDayChartContainer(context);
        fiveDayChart.setVisibility(View.GONE);
        charts.addView(fiveDayChart);
        kChart = new KChartContainer(context);
        kChart.setVisibility(View.GONE);
        charts.addView(kChart);
        moreFrame = new android.widget.FrameLayout(context);
        // Needs an id because the news link passes it to holder.showNews as the container to fill.
        moreFrame.setId(View.generateViewId());
        moreFrame.setVisibility(View.GONE);
        charts.addView(moreFrame);
        pankouView = new TextView(context);
        pankouView.setBackgroundColor(Color.WHITE);
        pankouView.setPadding(pad, pad, pad, pad);
        pankouView.setVisibility(View.GONE);
        // Lies over the right edge of the chart frame at full height, above the charts added
        // before it.
        charts.addView(pankouView, new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        detailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap of the detail panel flips the order book and tells the panel the new
                // state, so the two stay in step.
                boolean show = pankouView.getVisibility() != View.VISIBLE;
                pankouView.setVisibility(show ? View.VISIBLE : View.GONE);
                detailView.setDetailPopShow(show);
            }
        });
        // Zero height with weight 1 gives the chart frame all the height the other rows leave.
        addView(charts, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // Must come after every chart view exists because switchChart touches each one; dataModel
        // is still null here, so nothing is loaded.
        selectTab(0);
        entries = new LinearLayout(context);
        entries.addView(entry(context, "成交明细", new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDealDetail();
            }
        }, pad), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        entries.addView(entry(context, "千档队列", new OnClickListener() {
            @Override
            public void onClick(View v) {
                openTradeQueue();
            }
        }, pad), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        entries.addView(entry(context, "资讯", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored without a holder or a stock; switching first makes the more frame
                // visible before the fragment fills it.
                if (holder != null && dataModel != null) {
                    switchChart(ChartSwitchType.MORE);
                    holder.showNews(moreFrame.getId());
                }
            }
        }, pad), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        entries.addView(entry(context, "评论", new OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments();
            }
        }, pad), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        entries.addView(entry(context, "备注", new OnClickListener() {
            @Override
            public void onClick(View v) {
                openNote();
            }
        }, pad), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(entries, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * One centred, padded text link, used for both the tab row and the entry row.
     */
    private static TextView entry(Context context, String text, OnClickListener listener, int pad) {
        TextView v = new TextView(context);
        v.setText(text);
        v.setGravity(Gravity.CENTER);
        v.setPadding(pad, pad, pad, pad);
        v.setOnClickListener(listener);
        return v;
    }

    /** 分笔成交明细界面，股票以 "name" 传入。 */
    private void openDealDetail() {
        if (dataModel == null) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(getContext(),
                com.android.dazhihui.ui.screen.stock.DealDeatilActivity.class);
        intent.putExtra("name", dataModel);
        getContext().startActivity(intent);
    }

    /** 千档买卖队列界面，以 "code"、"name" 传入。 */
    private void openTradeQueue() {
        if (dataModel == null) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(getContext(),
                com.android.dazhihui.ui.screen.stock.ThousandsTradeQueueScreen.class);
        intent.putExtra("code", dataModel.getCode());
        intent.putExtra("name", dataModel.getName());
        getContext().startActivity(intent);
    }

    /** 个股评论，以 "code"、"name" 传入。 */
    private void openComments() {
        if (dataModel == null) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(getContext(),
                com.android.dazhihui.ui.screen.stock.GUHDetailBZTJ.class);
        intent.putExtra("code", dataModel.getCode());
        intent.putExtra("name", dataModel.getName());
        getContext().startActivity(intent);
    }

    /** 个股备注，股票以 "stockVo" 传入。 */
    private void openNote() {
        if (dataModel == null) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(getContext(),
                com.android.dazhihui.ui.screen.stock.StockNotandumActivity.class);
        intent.putExtra("stockVo", dataModel);
        getContext().startActivity(intent);
    }

    public void setHolder(StockChartFragment holder) {
        this.holder = holder;
    }

    public StockChartFragment getHolder() {
        return holder;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /** 横屏时名称、价格面板、页签与入口收起，周期由 StockLandView 选。 */
    public void setLandscape(boolean land) {
        // v hides the portrait rows in landscape; the summary line and cursor overlay take the
        // opposite visibility.
        int v = land ? View.GONE : View.VISIBLE;
        nameView.setVisibility(v);
        landDetailView.setVisibility(land ? View.VISIBLE : View.GONE);
        priceView.setVisibility(v);
        detailView.setVisibility(v);
        // Gets the reverse of land, so the intraday chart's top part hides in landscape.
        minChart.setTopVisible(!land);
        cursorDetailView.setVisibility(land ? View.VISIBLE : View.GONE);
        tabs.setVisibility(v);
        entries.setVisibility(v);
    }

    public StockVo getDataModel() {
        return dataModel;
    }

    /** 个股页滚动的视图：MinShortThreadView 展开时向下滚。 */
    public View getScroolView() {
        return this;
    }

    /** 显示这只股票当前的数据。 */
    public void setDataModel(StockVo stock) {
        // The field is set before the null check, so passing null stops the entries and tab loads
        // but leaves the views showing the last stock.
        this.dataModel = stock;
        if (stock == null) {
            return;
        }
        // A missing name leaves just a space before the code.
        nameView.setText((stock.getName() == null ? "" : stock.getName()) + " " + stock.getCode());
        // One colour from the latest price against the close serves the price, change and rate;
        // e.g. zxj 1050 with cp 1000 gives red.
        int color = PriceFormat.getPriceColor(stock.getZxj(), stock.getCp());
        // Seven texts paired by position with seven colours: name grey, price, change and rate in
        // the price colour, and high, low and volume grey.
        landDetailView.setData(new String[]{nameView.getText().toString(), stock.getCurrentValue(), stock.getZfValue(), stock.getZf(),
                "高 " + PriceFormat.formatPrice(stock.getmUp(), stock.getmDecimalLen()), "低 " + PriceFormat.formatPrice(stock.getmDp(), stock.getmDecimalLen()),
                "量 " + PriceFormat.formatVolume(stock.getmVol())}, new int[]{Color.GRAY, color, color, color, Color.GRAY, Color.GRAY, Color.GRAY});
        priceView.setDataModel(stock);
        detailView.setDataModel(stock);
        minChart.refresh();
        // Price and volume pairs, so there are levels.length / 2 rows; a null array leaves the
        // order book empty.
        int[] levels = stock.get2940DealsData();
        StringBuilder text = new StringBuilder();
        for (int i = 0; levels != null && i < levels.length / 2; i++) {
            // levels: 卖一 to 卖五, then 买一 to 买五 (as StockDataLoader fills them from a push); shown 卖五 first
            int side = levels.length / 4;
            int level = i < side ? side - 1 - i : i;
            text.append(i < side ? "卖" + (side - i) : "买" + (i - side + 1)).append("  ")
                    .append(PriceFormat.formatPrice(levels[2 * level], stock.getmDecimalLen())).append("  ").append(levels[2 * level + 1]).append('\n');
        }
        // trim drops the newline after the last row.
        pankouView.setText(text.toString().trim());
    }

    public CharSequence getPankouText() {
        // Empty while the order book is hidden, so callers get only what is on screen.
        return pankouView.getVisibility() == View.VISIBLE ? pankouView.getText() : "";
    }

    public CharSequence getNameText() {
        return nameView.getText();
    }

    /** 价格面板显示的最新价、涨跌与涨幅。 */
    public CharSequence getPriceText() {
        // The three texts are joined with two spaces; with no stock the result is empty.
        return dataModel == null ? "" : dataModel.getCurrentValue() + "  " + dataModel.getZfValue() + "  " + dataModel.getZf();
    }

    public void refreshCursorDetail() {
        if (cursorDetailView != null) {
            cursorDetailView.invalidate();
        }
    }

    public MinChartDetailView getCursorDetailView() {
        return cursorDetailView;
    }

    /** 成本分布：没有成本图（AppConfig.isCostEnabled 为 false），不请求。 */
    public void requestStockCost(int type, int time, int index, ChartSwitchType switchType) {
    }

    public MinChartContainer getMinChartContainer() {
        return minChart;
    }

    public FiveDayChartContainer getFiveDayChartContainer() {
        return fiveDayChart;
    }

    public KChartContainer getKChartContainer() {
        return kChart;
    }

    /** 点页签：分时，五日（请求五日分时），或某周期的 K 线（请求该周期）。 */
    public void selectTab(int tab) {
        selectedTab = tab;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == tab ? PriceFormat.RED : Color.GRAY);
        }
        // Loading needs a stock, but the switch below happens either way, so without a stock the
        // chosen chart shows with no new data requested.
        if (tab == 1 && dataModel != null) {
            fiveDayChart.load(dataModel);
        } else if (tab > 1 && dataModel != null) {
            kChart.load(dataModel, K_PERIODS[tab]);
        }
        // Tab 0 maps to the intraday chart, 1 to five-day, and every higher tab to K lines.
        switchChart(tab == 0 ? ChartSwitchType.MIN_CHART : tab == 1 ? ChartSwitchType.FIVE_DAY_CHART : ChartSwitchType.K_CHART);
    }

    public StockChartFragment.ChartStockType getStockType() {
        return stockType;
    }

    public void setStockType(StockChartFragment.ChartStockType type) {
        this.stockType = type;
    }

    public ChartSwitchType getSwitchType() {
        return switchType;
    }

    public void switchChart(ChartSwitchType type) {
        this.switchType = type;
        // The intraday chart becomes INVISIBLE rather than GONE, so it keeps its laid-out size
        // while hidden; the others become GONE.
        minChart.setVisibility(type == ChartSwitchType.MIN_CHART ? View.VISIBLE : View.INVISIBLE);
        fiveDayChart.setVisibility(type == ChartSwitchType.FIVE_DAY_CHART ? View.VISIBLE : View.GONE);
        kChart.setVisibility(type == ChartSwitchType.K_CHART ? View.VISIBLE : View.GONE);
        moreFrame.setVisibility(type == ChartSwitchType.MORE ? View.VISIBLE : View.GONE);
    }

    /** 分时走势：已收到的分时点数（没有分时数据时为 0）。 */
    public int getMinPointCount() {
        // Uses the same null rules as the intraday drawing: 0 without a stock or without current
        // price data.
        return dataModel == null || dataModel.getCurrentData() == null ? 0 : dataModel.getMinLength();
    }
}
