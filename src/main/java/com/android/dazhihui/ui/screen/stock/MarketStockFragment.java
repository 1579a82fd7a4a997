/*
 * Builds a stock-ranking page in code: a row of page tabs above a frame whose first page is a
 * scroll view of three groups. refresh sends one 2990 request per group, using the group's sort
 * field and direction from GROUP_SORT. handleResponse matches each reply to its group by request
 * identity and rebuilds that group's rows and StockVo list, which onClick hands to the stock
 * screen. showPage hides the ranking scroll view and adds or shows child fragments for the other
 * pages by tag. getMarketCode can be overridden, and it also decides whether the tab row is
 * visible.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.market.MarketBJStockExchangeFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketIndexFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketPlateNewFragment;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.ui.widget.stockchart.PriceFormat;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 行情首页的“股票”页：涨幅榜、跌幅榜、成交额榜，各一个 2990 排行请求（市场号、字段、排序字段
 * 1 涨幅 / 3 成交额、0 降序 / 1 升序、起始、条数），点一行打开个股，组头的“更多”打开该排行的完整列表。
 * 上方的页签切到板块页、指数页与（开了北交所时）北交所页，“沪深港通”打开沪深港通行情界面。参数
 * plateOrHS 为 true 时打开第 plateOrHSType 页。
 */
public class MarketStockFragment extends BaseFragment implements View.OnClickListener {
    private static final String[] PAGE_NAMES = {"沪深", "板块", "指数", "北交所"};
    private static final String[] GROUP_NAMES = {"涨幅榜", "跌幅榜", "成交额榜"};
    /**
     * Each entry is {sort field, direction} for one group. It is written into the 2990 request and
     * also passed as sequenceID and SortType when opening the full list.
     */
    private static final int[][] GROUP_SORT = {{1, 0}, {1, 1}, {3, 0}};
    private static final int PAGE_SIZE = 10;

    /**
     * Holds the latest request per group. Replies to a request replaced by a later refresh no
     * longer match, so handleResponse drops them.
     */
    private final StockRequest[] requests = new StockRequest[GROUP_NAMES.length];
    private final LinearLayout[] groupViews = new LinearLayout[GROUP_NAMES.length];
    /**
     * Holds one StockVo list per group, added in group order in onCreateView; handleResponse and
     * onClick index it by group.
     */
    private final List<List<StockVo>> groupStocks = new ArrayList<List<StockVo>>();
    private View rootView;
    private FrameLayout pageContent;

    /** 2990 的市场号。 */
    protected int getMarketCode() {
        return 47;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(getActivity());
        // 板块、指数、北交所与沪深港通页只在沪深 A 股（47）的“股票”页，新三板页只有排行
        tabs.setVisibility(getMarketCode() == 47 ? View.VISIBLE : View.GONE);
        page.addView(tabs);
        pageContent = new FrameLayout(getActivity());
        // A generated id lets showPage add child fragments into pageContent.
        pageContent.setId(View.generateViewId());
        page.addView(pageContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Without Bj exchange support, the last page name gets no tab.
        int pageCount = AppFeatureConfig.isSupportBjStockExchange() ? PAGE_NAMES.length : PAGE_NAMES.length - 1;
        for (int i = 0; i < pageCount; i++) {
            TextView tab = (TextView) inflater.inflate(R.layout.market_stock_group_title, tabs, false);
            tab.setText(PAGE_NAMES[i]);
            tab.setTag(i);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage((Integer) v.getTag());
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // 沪深港通行情另开界面（港股通、沪股通、深股通与 AH 股各一页签）。
        TextView ggt = (TextView) inflater.inflate(R.layout.market_stock_group_title, tabs, false);
        ggt.setText("沪深港通");
        ggt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new android.content.Intent(getActivity(), MarketGGTScreen.class));
            }
        });
        tabs.addView(ggt, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ScrollView scroll = new ScrollView(getActivity());
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content);
        for (int i = 0; i < GROUP_NAMES.length; i++) {
            TextView title = (TextView) inflater.inflate(R.layout.market_stock_group_title, content, false);
            title.setText(GROUP_NAMES[i] + "  更多 >");
            title.setTag(i);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMore((Integer) v.getTag());
                }
            });
            content.addView(title);
            groupViews[i] = new LinearLayout(getActivity());
            groupViews[i].setOrientation(LinearLayout.VERTICAL);
            content.addView(groupViews[i]);
            groupStocks.add(new ArrayList<StockVo>());
        }
        pageContent.addView(scroll);
        // rootView is the ranking page, which is visible only when page 0 is shown.
        rootView = scroll;
        changeLookFace(mLookFace);
        return page;
    }

    /** 切到第 index 页：0 为本页的排行，其余为指数、北交所页（第一次切到时建）。 */
    public void showPage(int index) {
        rootView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        android.support.v4.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        BaseFragment shown = null;
        // Index 0 is the ranking scroll view, so only pages 1 to 3 are fragments. Each is looked
        // up by its page name as the tag and created on first request, and any other visible one
        // is hidden. showPage(0) therefore just hides them all.
        for (int i = 1; i < PAGE_NAMES.length; i++) {
            BaseFragment f = (BaseFragment) getChildFragmentManager().findFragmentByTag(PAGE_NAMES[i]);
            if (i == index && f == null) {
                f = i == 1 ? new MarketPlateNewFragment() : i == 2 ? new MarketIndexFragment() : new MarketBJStockExchangeFragment();
                ft.add(pageContent.getId(), f, PAGE_NAMES[i]);
                shown = f;
            } else if (i == index) {
                ft.show(f);
                shown = f;
            } else if (f != null && !f.isHidden()) {
                ft.hide(f);
                f.beforeHidden();
            }
        }
        ft.commitNow();
        // show() runs after the commit for both a newly added and a re-shown page; page 0 triggers
        // no show() call.
        if (shown != null) {
            shown.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rankings load at creation. The page argument is then honoured only when it lies between
        // 1 and PAGE_NAMES.length - 1; 0 or an out-of-range value keeps the rankings.
        refresh();
        Bundle args = getArguments();
        if (args != null && args.getBoolean("plateOrHS") && args.getInt("plateOrHSType") > 0
                && args.getInt("plateOrHSType") < PAGE_NAMES.length) {
            showPage(args.getInt("plateOrHSType"));
        }
    }

    /** 第 group 组排行的完整列表（沪深 A 股或新三板，按该组的排序）。 */
    private void openMore(int group) {
        // For code 47, the shared market entry is used; any other code gets a new MarketVo named
        // "新三板" with that code.
        MarketVo market = getMarketCode() == 47 ? MarketManager.get().getMarketVo("沪深市场") : new MarketVo("新三板", false, false, getMarketCode());
        market.setCurrentChild(0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("market_vo", market);
        bundle.putInt("child_index", 0);
        // For example, group 1 sends sequenceID 1 and SortType 1, while group 2 sends sequenceID 3
        // and SortType 0.
        bundle.putInt("sequenceID", GROUP_SORT[group][0]);
        bundle.putByte("SortType", (byte) GROUP_SORT[group][1]);
        startActivity(new android.content.Intent(getActivity(), MarketListScreenActivity.class).putExtras(bundle));
    }

    @Override
    public void show() {
        super.show();
        // Every show() refetches all three groups.
        refresh();
    }

    @Override
    public void refresh() {
        for (int i = 0; i < GROUP_NAMES.length; i++) {
            // Each pass replaces requests[i], so replies from the previous round are ignored. The
            // start is always 0 and the count is PAGE_SIZE, so each group asks for its top 10
            // rows.
            RequestPacket packet = new RequestPacket(2990);
            packet.writeShort(getMarketCode());
            packet.writeInt(0);
            packet.writeByte(GROUP_SORT[i][0]);
            packet.writeByte(GROUP_SORT[i][1]);
            packet.writeShort(0);
            packet.writeShort(PAGE_SIZE);
            requests[i] = new StockRequest(packet);
            requests[i].setResponseListener(this);
            NetworkManager.getInstance().sendRequest(requests[i]);
        }
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        int group = -1;
        for (int i = 0; i < requests.length; i++) {
            if (requests[i] == request) {
                group = i;
            }
        }
        // Drops replies that belong to no current request, that arrive while the fragment has no
        // activity, or that are not packet responses.
        if (group < 0 || getActivity() == null || !(response instanceof PacketResponse)) {
            return;
        }
        PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
        if (body == null || body.type != 2990 || body.data == null) {
            return;
        }
        PacketReader reader = new PacketReader(body.data);
        // These header fields before the row count are read only to advance the reader.
        reader.readShort();
        reader.readInt();
        reader.readShort();
        int count = reader.readShort();
        List<StockVo> stocks = groupStocks.get(group);
        stocks.clear();
        groupViews[group].removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Rows are read field by field in a fixed order; the unassigned readInt calls keep the
        // reader aligned with the following fields.
        for (int i = 0; i < count; i++) {
            String code = reader.readString();
            String name = reader.readString();
            int decimals = reader.readByte();
            int type = reader.readByte();
            int close = reader.readInt();
            reader.readInt();
            int last = reader.readInt();
            reader.readInt();
            reader.readInt();
            int amount = reader.readInt();
            // The StockVo list keeps row order, so a row's {group, i} tag indexes it directly in
            // onClick.
            stocks.add(new StockVo(name, code, type, false));
            TextView row = (TextView) inflater.inflate(R.layout.market_stock_row, groupViews[group], false);
            // Group 2 shows the formatted amount; the other groups show the change rate of last
            // against close.
            String value = group == 2 ? PriceFormat.formatVolume(PriceFormat.parseLong(amount)) : PriceFormat.formatRate(last, close);
            row.setText(name + "  " + Functions.getDisplayCode(code) + "    " + PriceFormat.formatPrice(last, decimals) + "    " + value);
            row.setTextColor(PriceFormat.getPriceColor(last, close));
            row.setTag(new int[]{group, i});
            row.setOnClickListener(this);
            groupViews[group].addView(row);
        }
        reader.close();
    }

    /** 打开个股，同组的股票一起交给个股界面。 */
    @Override
    public void onClick(View v) {
        int[] pos = (int[]) v.getTag();
        // Copies the group's list into a Vector, which StockNavigator.openStock takes together
        // with the clicked position.
        Vector<StockVo> list = new Vector<StockVo>(groupStocks.get(pos[0]));
        Bundle bundle = new Bundle();
        bundle.putParcelable("stock_vo", list.get(pos[1]));
        StockNavigator.openStock(getActivity(), list, pos[1], bundle);
    }

    public LinearLayout getGroupView(int group) {
        return groupViews[group];
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Skipped while rootView is still null, that is, before onCreateView has built the page.
        if (rootView != null && lookFace != null) {
            rootView.setBackgroundColor(getResources().getColor(lookFace == LookFace.BLACK
                    ? R.color.theme_black_market_list_bg : R.color.theme_white_market_list_bg));
        }
    }
}
