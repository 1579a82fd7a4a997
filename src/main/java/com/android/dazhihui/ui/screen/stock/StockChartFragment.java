/*
 * Builds the stock chart page in code. StockChartContainer fills the space above two bars: the
 * portrait trade bar and the landscape period bar, with only the bar for the current orientation
 * visible. load takes the StockVo from the bundle, sets it on the container and the trade bar, and
 * asks StockDataLoader for its data. The loader reports back through the StockDataListener
 * callbacks. A 2942 minute request goes out at once when the stock already has a nonzero getCp,
 * and otherwise after static data arrives. The remaining public methods switch charts, handle
 * five-day data, show news and expose the widgets.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.minchart.StockDataLoader;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.StockLandView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;

import java.util.ArrayList;

/**
 * 个股分时界面（StockChartScreen 承载）：按 bundle 的 "stock_vo" 加载静态、成交、分时数据与推送，
 * 交给 StockChartContainer 显示。
 */
public class StockChartFragment extends BaseFragment implements StockDataLoader.StockDataListener {
    /** 图表的股票类别：港股与其它。 */
    public enum ChartStockType {
        OTHERS, STOCKH
    }

    /** 指数没有逐笔成交，明细按分时成交（2971）查询；其它按分笔分页（2941）。 */
    public static boolean usesTimeDetail(StockVo stock) {
        // Type 0 selects the time-based detail query, and every other type uses the paged one.
        return stock.getType() == 0;
    }

    private StockChartContainer container;
    /** 图表下方的交易快捷栏 */
    private StockBottomFastWidget bottomWidget;
    /**
     * Also set as the response listener of every 2942 request.
     */
    private StockDataLoader loader;
    private StockVo stock;
    /** 横屏时图表下方的周期与自选栏 */
    private StockLandView landView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new StockChartContainer(getActivity());
        container.setHolder(this);
        bottomWidget = new StockBottomFastWidget(getActivity());
        android.widget.LinearLayout layout = new android.widget.LinearLayout(getActivity());
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the chart take whatever height the two bars leave.
        layout.addView(container, new android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(bottomWidget, new android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        landView = new StockLandView(getActivity());
        landView.setHolder(this);
        landView.setOnChildListener(new StockLandView.TabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                onLandTabSelected(position);
            }
        });
        layout.addView(landView, new android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Applied here for the starting orientation, then again on each configuration change.
        applyOrientation(getResources().getConfiguration().orientation);
        loader = new StockDataLoader(this);
        // Runs after loader is created, since load calls loader.loadStock.
        load(mBundle);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bottomWidget.release();
    }

    public StockBottomFastWidget getBottomWidget() {
        return bottomWidget;
    }

    public StockChartContainer getStockChartContainer() {
        return container;
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    /** 横屏：图表铺满，下方是周期栏（StockLandView）；竖屏：页签与交易快捷栏。 */
    private void applyOrientation(int orientation) {
        boolean land = orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        container.setLandscape(land);
        bottomWidget.setVisibility(land ? View.GONE : View.VISIBLE);
        landView.setVisibility(land ? View.VISIBLE : View.GONE);
        if (land) {
            // On entering landscape, the period bar is set to the container's current tab and its
            // self-stock label is refreshed.
            landView.setSelected(container.getSelectedTab());
            landView.updateSelfStockText();
        }
    }

    public StockLandView getLandView() {
        return landView;
    }

    /** 分钟 K 线的周期（2944 的周期 1-5）。 */
    private static final String[] MINUTE_PERIODS = {"1分", "5分", "15分", "30分", "60分"};

    /** 横屏周期栏：0 分时、1 五日（由五日各步请求）、2-4 日/周/月 K；5 分钟 K 线（选周期）；7 加/删自选。6（成本）没有图，不响应。 */
    private void onLandTabSelected(int position) {
        // While stock is null, tabs 5 and 7 match no branch and do nothing.
        if (position == 5 && stock != null) {
            android.widget.PopupMenu menu = new android.widget.PopupMenu(getActivity(), landView);
            for (int i = 0; i < MINUTE_PERIODS.length; i++) {
                // Item ids are the index plus 1, matching the 2944 periods, so 15分 has id 3.
                menu.getMenu().add(0, i + 1, i, MINUTE_PERIODS[i]);
            }
            menu.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(android.view.MenuItem item) {
                    // Loads minute K lines for the chosen period, switches to the K chart, and
                    // labels tab 5 with the period's name.
                    container.getKChartContainer().load(stock, item.getItemId());
                    container.switchChart(StockChartContainer.ChartSwitchType.K_CHART);
                    landView.setSelected(5);
                    landView.setViewText(item.getTitle().toString());
                    return true;
                }
            });
            menu.show();
        } else if (position == 1) {
            // Checked before the 0 to 4 range, so tab 1 switches to the five-day chart instead of
            // going through selectTab.
            container.switchChart(StockChartContainer.ChartSwitchType.FIVE_DAY_CHART);
        } else if (position >= 0 && position < 5) {
            container.selectTab(position);
        } else if (position == 7 && stock != null) {
            // 与竖屏交易快捷栏的加/删自选相同
            bottomWidget.findViewById(com.android.dazhihui.R.id.btn_zx).performClick();
            landView.updateSelfStockText();
        }
    }

    /** 手指在分时图上（十字线）时为 true。 */
    private boolean chartTouching;

    public void setChartTouching(boolean touching) {
        this.chartTouching = touching;
    }

    public boolean isChartTouching() {
        return chartTouching;
    }

    public StockVo getStockVo() {
        return stock;
    }

    public void onMinuteSelected() {
        container.switchChart(StockChartContainer.ChartSwitchType.MIN_CHART);
    }

    public void refreshMinuteView() {
        container.setDataModel(stock);
    }

    /** 收起五日的十字线。 */
    public void resetFiveDayState() {
        container.getFiveDayChartContainer().setMoveViewVisibility(View.GONE);
    }

    public void clearFiveDayData() {
        // Replaces the five-day data with five empty slots, all null.
        stock.setFiveDayDatas(new StockVo.FiveDayData[5]);
    }

    public void requestFiveDayData() {
        container.getFiveDayChartContainer().load(stock);
    }

    public void updateFiveDayView() {
        container.switchChart(StockChartContainer.ChartSwitchType.FIVE_DAY_CHART);
    }

    public void refreshFiveDayChart() {
        container.getFiveDayChartContainer().invalidate();
    }

    /** 个股资讯（全部、公告、研报）放进图表区的“更多”页。 */
    public void showNews(int frameId) {
        Bundle args = new Bundle();
        // The stock code goes under several keys, and the stock type under modelType, for the news
        // fragment to read.
        args.putString("stockCode", stock.getCode());
        args.putString("code", stock.getCode());
        args.putInt("modelType", stock.getType());
        args.putString("modelCode", stock.getCode());
        NewsStockTabFragment news = new NewsStockTabFragment();
        news.setArguments(args);
        news.setBundle(args);
        // commitNow attaches the news fragment immediately, and state loss is allowed.
        getActivity().getSupportFragmentManager().beginTransaction().replace(frameId, news).commitNowAllowingStateLoss();
    }

    /** 界面收到新的个股（onNewIntent）时重新加载。 */
    public void refreshBundle(Bundle bundle) {
        setBundle(bundle);
        // Before onCreateView the widgets do not exist, so only the bundle is set and nothing is
        // loaded here.
        if (container != null) {
            load(bundle);
        }
    }

    private void load(Bundle bundle) {
        // A bundle without stock_vo leaves the current stock and charts unchanged.
        StockVo vo = bundle == null ? null : (StockVo) bundle.getParcelable("stock_vo");
        if (vo == null) {
            return;
        }
        stock = vo;
        // Codes starting with HK get the Hong Kong chart type. All others, including a null code,
        // get OTHERS.
        container.setStockType(vo.getCode() != null && vo.getCode().startsWith("HK")
                ? ChartStockType.STOCKH : ChartStockType.OTHERS);
        container.setDataModel(stock);
        bottomWidget.setStockVo(stock);
        loader.loadStock(stock, false);
        // With a zero getCp, the minute request waits for getStaticData, which sends it.
        if (stock.getCp() != 0) {
            requestMinute();
        }
    }

    /** 分时数据 2942：代码与起始点，应答由 loader 解析。 */
    private void requestMinute() {
        RequestPacket packet = new RequestPacket(2942);
        packet.writeString(stock.getCode());
        // The second field is the stock's current minute length, used as the start point.
        packet.writeShort(stock.getMinLength());
        StockRequest request = new StockRequest(packet);
        request.setResponseListener(loader);
        NetworkManager.getInstance().sendRequest(request);
    }

    @Override
    public void getStaticData(StockVo vo) {
        container.setDataModel(vo);
        bottomWidget.setStockVo(vo);
        // Each static update also requests minute data again.
        requestMinute();
    }

    @Override
    public void getMinChartData(boolean isFirst, StockVo vo) {
        container.setDataModel(vo);
    }

    @Override
    public void getMultiChartData(ArrayList<StockVo> stocks) {
    }

    @Override
    public void getSearchData(ArrayList<StockVo> stocks) {
    }

    @Override
    public void getException(String message) {
        // Messages are shown only while the fragment is attached to an activity.
        if (getActivity() != null) {
            android.widget.Toast.makeText(getActivity(), message, android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
