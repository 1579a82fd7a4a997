/*
 * Shows groups of stocks in one ListView: onCreateView makes, for each category title, a header
 * row and an adapter from buildAdapter, all joined in a MergeAdapter. Lists reach the adapters
 * only through handler messages, which store each list in both stockLists and cachedLists, so a
 * rebuilt view starts from the last data. When no titles are set and screenType is 0, onCreate
 * switches to full-list mode: one group with a header that cannot be clicked, a 2990 request sent
 * by refresh on every resume, and handleResponse parsing the reply into group 0. categoryTitles
 * therefore has to be set before onCreate runs.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.StockNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 行情分组列表页：categoryTitles 各一组（组头点“更多”交给 onHeaderClick，categoryEnabled 为 false
 * 的组头不可点），每组一个 buildAdapter 给的适配器，接在一个 ListView 里。子类把解析好的一组股票以
 * handler 消息（what 为组号，obj 为列表）送来。没有 categoryEnabled 时组头都可点。
 * 不带子类直接用时（MarketManager.createFragment，“更多”的完整列表），按 bundle 的 market_vo、
 * sequenceID、SortType 请求 2990 排行，列出一整页。
 */
public class MarketBaseFragment extends BaseFragment implements MarketListAdapter.OnStockItemClickListener {
    /**
     * Rows asked for in one full-list request; the count in the reply decides how many are parsed.
     */
    private static final int FULL_LIST_SIZE = 50;

    protected int tabCount;
    protected int pageType;
    protected String headerTitle;
    protected String[] categoryTitles;
    protected boolean[] categoryEnabled;
    protected String[] groupExtra;
    protected ArrayList<ArrayList<MarketStockVo>> stockLists = new ArrayList<ArrayList<MarketStockVo>>();
    /**
     * Keyed by group number and kept across onCreateView, so a recreated list view shows the last
     * received data at once.
     */
    protected HashMap<Integer, ArrayList<MarketStockVo>> cachedLists = new HashMap<Integer, ArrayList<MarketStockVo>>();
    protected MarketListAdapter[] listAdapters;
    /**
     * Defaults to this fragment; the base buildAdapter gives it to each adapter as the row-click
     * listener.
     */
    protected MarketListAdapter.OnStockItemClickListener listener = this;
    protected MergeAdapter mergeAdapter;
    protected ListView listView;
    protected DzhHeader header;
    /** 页面的根视图与下拉刷新列表（有的子类用）。 */
    protected View rootView;
    protected DzhRefreshListView refreshListView;
    /** 页面种类：0 为分组列表（没有组时为完整列表），其他为子类自己的页面；及预置的参数和数据。 */
    protected int screenType;
    protected Object presetExtra;
    protected Object presetData;
    /**
     * Kept so that startAutoRequestPeriod can register the same auto request again.
     */
    private NetRequest periodicRequest;
    private StockRequest fullListRequest;
    /**
     * Set only in onCreate; it enables the 2990 request in refresh, the request on resume, and the
     * amount column choice in buildAdapter.
     */
    private boolean fullList;

    /**
     * Runs on the main looper, so lists sent from handleResponse reach the adapters on the UI
     * thread; a message that arrives before onCreateView, or whose what is not a valid group
     * index, is dropped.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int pos = msg.what;
            if (listAdapters == null || pos < 0 || pos >= listAdapters.length) {
                return;
            }
            @SuppressWarnings("unchecked")
            ArrayList<MarketStockVo> list = (ArrayList<MarketStockVo>) msg.obj;
            // The same list object goes into both collections before the adapter sees it, so row
            // clicks and a later rebuilt view see the same data.
            cachedLists.put(pos, list);
            stockLists.set(pos, list);
            listAdapters[pos].setData(list, listAdapters[pos]);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies only if no subclass has set categoryTitles by now; SelfStockMoreListFragment
        // sets them before calling super, so it never enters full-list mode.
        if (categoryTitles == null && screenType == 0) {
            fullList = true;
            MarketVo market = mBundle != null ? (MarketVo) mBundle.getParcelable("market_vo") : null;
            // Falls back to headerTitle, which AHParityListFragment sets, when the bundle carries
            // no market.
            categoryTitles = new String[]{market != null ? market.getName() : headerTitle};
            // One group whose header cannot be clicked, so no "更多" link is shown.
            categoryEnabled = new boolean[]{false};
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        mergeAdapter = new MergeAdapter();
        // categoryTitles must be non-null here; in full-list mode onCreate has just filled it.
        listAdapters = new MarketListAdapter[categoryTitles.length];
        stockLists.clear();
        for (int i = 0; i < categoryTitles.length; i++) {
            final int pos = i;
            // A null categoryEnabled makes every header clickable; groups past the end of a
            // shorter array are not. Example: two titles with {true} make group 0 clickable and
            // group 1 not.
            final boolean enabled = categoryEnabled == null || (i < categoryEnabled.length && categoryEnabled[i]);
            TextView title = (TextView) inflater.inflate(R.layout.market_stock_group_title, listView, false);
            title.setText(enabled ? categoryTitles[i] + "  更多 >" : categoryTitles[i]);
            if (enabled) {
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHeaderClick(pos);
                    }
                });
            }
            mergeAdapter.addView(title);
            listAdapters[i] = buildAdapter(i);
            listAdapters[i].setChildIndex(i);
            // Restores data from earlier messages; otherwise the group stays empty until its first
            // message arrives.
            ArrayList<MarketStockVo> cached = cachedLists.get(i);
            stockLists.add(cached != null ? cached : new ArrayList<MarketStockVo>());
            listAdapters[i].setData(stockLists.get(i), null);
            mergeAdapter.addAdapter(listAdapters[i]);
        }
        listView.setAdapter(mergeAdapter);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        changeLookFace(mLookFace);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only full-list mode sends a request here.
        if (fullList) {
            refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The getView() check skips onVisible when the hint arrives before the view exists.
        if (isVisibleToUser && getView() != null) {
            onVisible();
        }
    }

    /** 页面转为可见。 */
    protected void onVisible() {
    }

    /** 第 pos 组的适配器；按成交额（sequenceID 3）的完整列表显示成交额（如北交所页的成交榜）。 */
    protected MarketListAdapter buildAdapter(int pos) {
        // Column mode 6 is used only for a full list with sequenceID 3; a bundle without
        // sequenceID reads 0 and gets mode 0, like every other page.
        return new MarketHSListAdapter(null, fullList && mBundle != null && mBundle.getInt("sequenceID") == 3 ? 6 : 0, getActivity(), listener, pos);
    }

    /** 建下拉刷新列表（有此列表的子类）。 */
    protected void initRefreshList() {
    }

    /** 收起下拉刷新。 */
    public void stopRefreshing() {
    }

    /** 点组头的“更多”。 */
    public void onHeaderClick(int position) {
    }

    /** 点一行：同组的股票一起交给个股界面。 */
    @Override
    public void onStockItemClick(int pos, int childIndex, int listPos) {
        // childIndex picks the group and listPos the row in it; the whole group is converted to
        // StockVo and passed as the list the stock screen opens with.
        ArrayList<MarketStockVo> list = stockLists.get(childIndex);
        Vector<StockVo> stocks = new Vector<StockVo>();
        for (MarketStockVo vo : list) {
            stocks.add(new StockVo(vo.getStockName(), vo.getStockCode(), vo.getType(), vo.isLoanable()));
        }
        Bundle bundle = new Bundle();
        // listPos has to be a valid row of the group, or Vector.get throws.
        bundle.putParcelable("stock_vo", stocks.get(listPos));
        StockNavigator.openStock(getActivity(), stocks, listPos, bundle);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (fullList) {
            RequestPacket packet = new RequestPacket(2990);
            // Body order: the list number, an int 0, the sequence byte, the SortType byte, a short
            // 0 and the row count.
            packet.writeShort(fullListType());
            packet.writeInt(0);
            // sequenceID takes priority, then plate_list_sequence, then 1; example: a bundle
            // holding only plate_list_sequence 2 writes 2.
            packet.writeByte(mBundle != null ? mBundle.getInt("sequenceID", mBundle.getInt("plate_list_sequence", 1)) : 1);
            packet.writeByte(mBundle != null ? mBundle.getByte("SortType", (byte) 0) : 0);
            packet.writeShort(0);
            packet.writeShort(FULL_LIST_SIZE);
            // Kept so that handleResponse can ignore every other reply, including those to older
            // full-list requests.
            fullListRequest = new StockRequest(packet);
            registRequestListener(fullListRequest);
            sendRequest(fullListRequest);
        }
    }

    /** 完整列表的 2990 列表号：所示市场（有子市场时为当前子市场）的市场号（MarketManager 的，如沪深A股 47、北交所 8300、沪深指数、股指期货、全球指数）；板块页“查看全部”的板块综合、行业、概念为 105、113、114；本地市场（市场号不大于 0）为沪深 A 股 47。 */
    protected int fullListType() {
        MarketVo market = mBundle != null ? (MarketVo) mBundle.getParcelable("market_vo") : null;
        // 0, 1 or 2 when the market is one of the three plate names, otherwise -1.
        int plate = market == null ? -1 : java.util.Arrays.asList("板块综合", "行业板块", "概念板块").indexOf(market.getName());
        java.util.ArrayList<MarketVo> children = market == null ? new java.util.ArrayList<MarketVo>() : MarketManager.get().getChildList(market.getName());
        // getCurrentChild picks the shown child market; if it is not below the child count, as
        // with no children at all, the market itself is used.
        MarketVo shown = market != null && market.getCurrentChild() < children.size() ? children.get(market.getCurrentChild()) : market;
        // Example: "行业板块" gives 113 whatever its id; a market with id 8300 and no children gives
        // 8300; id 0 or no market gives 47.
        return plate >= 0 ? new int[]{105, 113, 114}[plate] : shown != null && shown.getId() > 0 ? shown.getId() : 47;
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (request != fullListRequest || !(response instanceof PacketResponse)) {
            return;
        }
        PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
        if (body == null || body.type != 2990 || body.data == null) {
            return;
        }
        PacketReader reader = new PacketReader(body.data);
        // Reply header: a short, the int flag, a short, then the row count as a short.
        reader.readShort();
        int flag = reader.readInt();
        reader.readShort();
        int count = reader.readShort();
        ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();
        // Each row: code, name, decl and type bytes, then ints for zs, one skipped, zxData, two
        // skipped and cje; reading one field too many or too few shifts every later row.
        for (int i = 0; i < count; i++) {
            MarketStockVo vo = new MarketStockVo();
            vo.setStockCode(reader.readString());
            vo.setStockName(reader.readString());
            vo.setDecl(reader.readByte());
            vo.setType(reader.readByte());
            vo.setZs(reader.readInt());
            reader.readInt();
            vo.setZxData(reader.readInt());
            reader.readInt();
            reader.readInt();
            vo.setCje(reader.readInt());
            // When bit 29 of the flag is set (for example flag 0x20000000), each row carries an
            // extra long, which is read and dropped to keep the reader aligned.
            if (((flag >>> 29) & 1) != 0) {
                reader.readLong();
            }
            list.add(vo);
        }
        reader.close();
        // Always group 0, the only group in full-list mode; the handler applies the list on the
        // main thread.
        handler.sendMessage(handler.obtainMessage(0, list));
    }

    @Override
    public void setAutoRequest(NetRequest request) {
        // Remembered before the base class gets it, so startAutoRequestPeriod can register it
        // again.
        periodicRequest = request;
        super.setAutoRequest(request);
    }

    /** 按当前周期重新开始自动刷新。 */
    public void startAutoRequestPeriod() {
        // Calls super directly so periodicRequest stays as it is; if setAutoRequest was never
        // called, this passes null.
        super.setAutoRequest(periodicRequest);
    }

    /** 刷新请求已发出。 */
    protected void afterRefresh() {
    }

    /** 一组数据已到。 */
    protected void onDataReceived() {
    }

    /** 本页是否为正在显示的页。 */
    protected boolean isCurrentPage() {
        // True only while the fragment is attached and not hidden, and its parent, if it has one,
        // is not hidden either.
        return isAdded() && !isHidden() && (getParentFragment() == null || !getParentFragment().isHidden());
    }

    /** 列表界面的标题栏。 */
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    /** 列表界面换了子市场。 */
    public void switchChild(int position) {
        // The position is not used; the page simply refreshes.
        refresh();
    }

    /** 下拉刷新。 */
    public void onRefreshRequested(boolean focus) {
        // focus is not used; the page simply refreshes.
        refresh();
    }

    public void showShortToast(int resId) {
        showShortToast(getString(resId));
    }
}
