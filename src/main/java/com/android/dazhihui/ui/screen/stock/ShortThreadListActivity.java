/*
 * Shows short stock news items under five tabs: all, self-selected stocks, a single stock passed
 * in the intent, the Shanghai market and the Shenzhen market. init builds the views, reads the
 * optional stock extras, collects self-stock codes and then calls resetList and requestData.
 * requestData sends a first-page packet as autoRequest; scrolling to the bottom sends later pages
 * as manualRequest through the delayed handler message. handleResponse tells the two apart by
 * object identity: it replaces threadList on an autoRequest reply and appends to it on a
 * manualRequest reply. tabType, pagingKey and loading tie these steps together and must change
 * together on a tab switch.
 */
package com.android.dazhihui.ui.screen.stock;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppCache;
import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.ShortThreadListAdapter;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 快讯列表
 */
public class ShortThreadListActivity extends BaseActivity implements View.OnClickListener {

    private View rootView;
    private RelativeLayout headerLayout;
    private View menuLeftView;
    private View menuSetView;

    private View tabLayout;
    private TextView allTab;
    private TextView selfStockTab;
    private TextView stockTab;
    private TextView huAllTab;
    private TextView shenAllTab;

    private ListView listView;
    private TextView emptyView;

    /**
     * First-page request, rebuilt on every requestData call; handleResponse compares against this
     * exact object, so replies to a request it has replaced no longer match it.
     */
    private StockRequest autoRequest;
    /**
     * Next-page request built by requestNextPage; resetList sets it to null, so a later reply from
     * a previous tab's paging request no longer matches it.
     */
    private StockRequest manualRequest;

    private ShortThreadListAdapter adapter;

    /**
     * Passed to setAutoRequestPeriod in requestData as the repeat period for autoRequest.
     */
    private int refreshPeriod = 5000;

    /** 列表的页大小 */
    private int pageSize = 100;

    /**
     * The same list object is given to the adapter in init, so handleResponse and resetList change
     * it in place and then call adapter.refresh instead of handing over a new list.
     */
    private List<ShortThreadVo> threadList = new ArrayList<ShortThreadVo>();

    /** 标签类型（0-全部，1-自选股，2-个股，3-沪市，4-深市） */
    private int tabType = 0;

    /**
     * Number of visible tabs, used to split the screen width evenly: 5 when a stock was passed in,
     * otherwise 4.
     */
    private int tabCount = 4;

    /**
     * Filled from the "code" and "name" intent extras; only when both are non-null does the
     * single-stock tab appear, and 2976 replies stamp these values onto each item.
     */
    private String stockCode;
    private String stockName;

    /** 列表下一页 */
    private int pagingKey = -1;
    /**
     * True while a page request is outstanding. It is cleared on a reply, on a timeout, on a
     * network exception and in resetList, and the scroll listener checks it so that only one
     * next-page request is queued at a time.
     */
    private boolean loading = false;

    List<SelfStock> selfStocks = null;
    /**
     * Codes of self-selected stocks whose type is 1, built once in init and written into every
     * self-stock tab packet.
     */
    Vector<String> selfStockCodes = new Vector<String>();

    /**
     * Receives message 111 from the scroll listener's delay thread and runs requestNextPage on the
     * thread that owns this handler, not on the sleeping thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                // Drops any other pending 111 messages so a burst of scroll events produces a
                // single page request.
                handler.removeMessages(111);
                // pagingKey is checked again because a tab switch during the 500 ms delay resets
                // it to -1, and a request for the old page must not go out under the new tab.
                if (pagingKey > 0) {
                    requestNextPage();
                }
            }
        }
    };

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.short_thread_list_activity);

        rootView = findViewById(R.id.root_view);
        headerLayout = (RelativeLayout) findViewById(R.id.header);

        menuLeftView = findViewById(R.id.head_menu_left);
        menuSetView = findViewById(R.id.head_menu_set);
        menuLeftView.setOnClickListener(this);
        menuSetView.setOnClickListener(this);

        tabLayout = findViewById(R.id.tab_ll);
        allTab = (TextView) findViewById(R.id.tab_all);
        selfStockTab = (TextView) findViewById(R.id.tab_self_stock);
        stockTab = (TextView) findViewById(R.id.tab_stock);
        huAllTab = (TextView) findViewById(R.id.tab_hu_all);//上证快讯
        shenAllTab = (TextView) findViewById(R.id.tab_shen_all);//深交所快讯

        listView = (ListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.empty_tv);
        listView.setEmptyView(emptyView);

        allTab.setOnClickListener(this);
        selfStockTab.setOnClickListener(this);
        stockTab.setOnClickListener(this);
        huAllTab.setOnClickListener(this);//上证快讯
        shenAllTab.setOnClickListener(this);//深市快讯


        // Both extras are optional; without them stockCode and stockName stay null and the
        // activity opens on the "all" tab.
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            stockName = this.getIntent().getExtras().getString("name");
            stockCode = this.getIntent().getExtras().getString("code");
        }

        // An incoming stock makes the stock tab the starting tab and adds it to the row, so
        // tabCount becomes 5 instead of 4.
        if (stockCode != null && stockName != null) {
            tabType = 2;
            stockTab.setText(stockName);
            stockTab.setVisibility(View.VISIBLE);
            tabCount = 5;
        } else {
            stockTab.setVisibility(View.GONE);
            tabCount = 4;
        }

        // Each tab gets an equal share of the screen width; for example, a 1080-pixel screen gives
        // 1080 / 5 = 216 per tab with a stock and 1080 / 4 = 270 without. stockTab is sized even
        // when it is GONE.
        ViewGroup.LayoutParams params1 = stockTab.getLayoutParams();
        if (params1 != null) {
            params1.width = SettingManager.getInstance().getScreenWidth() / tabCount;
        }
        ViewGroup.LayoutParams params2 = allTab.getLayoutParams();
        if (params2 != null) {
            params2.width = SettingManager.getInstance().getScreenWidth() / tabCount;
        }
        ViewGroup.LayoutParams params3 = selfStockTab.getLayoutParams();
        if (params3 != null) {
            params3.width = SettingManager.getInstance().getScreenWidth() / tabCount;
        }
        ViewGroup.LayoutParams params4 = huAllTab.getLayoutParams();
        if (params4 != null) {
            params4.width = SettingManager.getInstance().getScreenWidth() / tabCount;
        }
        ViewGroup.LayoutParams params5 = shenAllTab.getLayoutParams();
        if (params5 != null) {
            params5.width = SettingManager.getInstance().getScreenWidth() / tabCount;
        }
        // Only entries whose getType() is 1 contribute codes. The list is read once here and is
        // not rebuilt on resume.
        selfStocks = SelfSelectedStockManager.getInstance().getSelfStockVec();
        for (int i = 0; i < selfStocks.size(); i++) {
            if (selfStocks.get(i).getType() == 1) {
                selfStockCodes.add(selfStocks.get(i).getCode());
            }
        }

        // The adapter must be attached before resetList and requestData, because handleResponse
        // calls adapter.refresh when replies arrive.
        adapter = new ShortThreadListAdapter(this);
        adapter.setListDatas(threadList);
        listView.setAdapter(adapter);
        updateTabState();

        resetList();
        requestData();

        // Tapping a row opens that item's stock. On the single-stock tab every row belongs to the
        // stock already shown, so taps do nothing there; the size check skips positions beyond the
        // data.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (tabType != 2 && position < threadList.size()) {
                    StockVo stock = new StockVo("", threadList.get(position).code, 1, false);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("stock_vo", stock);
                    StockNavigator.openStock(ShortThreadListActivity.this, stock, bundle);
                }
            }
        });

        // Paging is driven entirely by scroll position; see ListScrollListener.
        listView.setOnScrollListener(new ListScrollListener());
        // Applies the current theme colours now that every view it touches exists.
        changeLookFace(mLookFace);
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    /**
     * Selects exactly one tab for tabType 0 to 4; any other value leaves the selection as it was.
     */
    public void updateTabState() {
        if (tabType == 0) {
            allTab.setSelected(true);
            selfStockTab.setSelected(false);
            stockTab.setSelected(false);
            huAllTab.setSelected(false);
            shenAllTab.setSelected(false);
        } else if(tabType == 1){
            allTab.setSelected(false);
            selfStockTab.setSelected(true);
            stockTab.setSelected(false);
            huAllTab.setSelected(false);
            shenAllTab.setSelected(false);
        }else if(tabType == 2){
            allTab.setSelected(false);
            selfStockTab.setSelected(false);
            stockTab.setSelected(true);
            huAllTab.setSelected(false);
            shenAllTab.setSelected(false);
        }else if (tabType ==3){
            allTab.setSelected(false);
            selfStockTab.setSelected(false);
            stockTab.setSelected(false);
            huAllTab.setSelected(true);
            shenAllTab.setSelected(false);
        }else if (tabType ==4){
            allTab.setSelected(false);
            selfStockTab.setSelected(false);
            stockTab.setSelected(false);
            huAllTab.setSelected(false);
            shenAllTab.setSelected(true);
        }

    }

    /**
     * Returns paging to its starting state: pagingKey -1 blocks the scroll listener until a reply
     * supplies a key. Callers still need adapter.refresh to show the emptied list.
     */
    private void resetList() {
        pagingKey = -1;
        manualRequest = null;
        loading = false;
        if (threadList != null) {
            threadList.clear();
        }
    }

    /**
     * Builds the first-page packet for the current tab. Every variant carries -1 as the start key,
     * pageSize (100) as the count and the user key; requestNextPage differs only in start key and
     * count.
     */
    private void requestData() {
        loading = true;
        int reqPrdd = AppCache.getInstance().getUserKey(false);
        if (tabType == 2) {
            // Stock tab: type 2976 with the stock code first.
            RequestPacket packet2976 = new RequestPacket(2976);
            packet2976.writeString(stockCode);
            packet2976.writeInt(-1);
            packet2976.writeShort(pageSize);
            packet2976.writeInt(AppCache.getInstance().getUserKey(false));
            autoRequest = new StockRequest(packet2976);
        }else if (tabType==1){
            // Self-stock tab: type 3205 with a leading short of 0 and the self-stock code vector
            // at the end.
            RequestPacket request2905 = new RequestPacket(3205);
            request2905.writeShort(0);
            request2905.writeInt(-1);
            request2905.writeShort(pageSize);
            request2905.writeInt(reqPrdd);
            request2905.writeStringVector(selfStockCodes);
            autoRequest = new StockRequest(request2905);
        }else if (tabType == 3 || tabType == 4) {
            // Market tabs share type 2977; tab 4 sends "SZ" and tab 3 sends "SH".
            String market = tabType == 4 ? "SZ" : "SH";
            RequestPacket packet0077 = new RequestPacket(2977);
            packet0077.writeString(market);
            packet0077.writeInt(-1);
            packet0077.writeShort(pageSize);
            packet0077.writeInt(reqPrdd);
            autoRequest = new StockRequest(packet0077);
        }else {
            // "All" tab: type 3205 with a leading short of 3 and no code vector.
            RequestPacket request0007 = new RequestPacket(3205);
            request0007.writeShort(3);
            request0007.writeInt(-1);
            request0007.writeShort(pageSize);
            request0007.writeInt(reqPrdd);
            autoRequest = new StockRequest(request0007);
        }

        // The request is registered and sent at once, so the first page does not wait one
        // refreshPeriod.
        autoRequest.setDescription("3205 or 2976----自动包  mAutoRequest");
        registRequestListener(autoRequest);
        setAutoRequestPeriod(refreshPeriod);
        sendRequest(autoRequest);
        // It repeats automatically only before hour 15. At 14:59 the hour is 14, so it becomes the
        // auto request; at 15:00 the hour is 15 and it is sent just once.
        if (Functions.getCurrentHour() < 15) {
            setAutoRequest(autoRequest);
        }
    }

    /**
     * Same packet layouts as requestData, but the start key is pagingKey - 1 and the count is 50.
     * For example, a reply that set pagingKey to 1200 makes the next request start at 1199. It is
     * sent once and never set as the auto request.
     */
    private void requestNextPage() {
        loading = true;
        int reqPrdd = AppCache.getInstance().getUserKey(false);
        if (tabType == 2) {
            RequestPacket packet2976 = new RequestPacket(2976);
            packet2976.writeString(stockCode);
            packet2976.writeInt(pagingKey - 1);
            packet2976.writeShort(50);
            packet2976.writeInt(AppCache.getInstance().getUserKey(false));
            manualRequest = new StockRequest(packet2976);
        }else if (tabType == 1){
            RequestPacket request2905 = new RequestPacket(3205);
            request2905.writeShort(0);
            request2905.writeInt(pagingKey - 1);
            request2905.writeShort(50);
            request2905.writeInt(reqPrdd);
            request2905.writeStringVector(selfStockCodes);
            manualRequest = new StockRequest(request2905);
        }else if (tabType == 3 || tabType == 4) {
            String market = tabType == 4 ? "SZ" : "SH";
            RequestPacket packet0077 = new RequestPacket(2977);
            packet0077.writeString(market);
            packet0077.writeInt(pagingKey - 1);
            packet0077.writeShort(50);
            packet0077.writeInt(reqPrdd);
            manualRequest = new StockRequest(packet0077);
        }
        else {
            RequestPacket request0007 = new RequestPacket(3205);
            request0007.writeShort(3);
            request0007.writeInt(pagingKey - 1);
            request0007.writeShort(50);
            request0007.writeInt(reqPrdd);
            manualRequest = new StockRequest(request0007);
        }
        manualRequest.setDescription("3205 or 2976----非自动包  mReq");
        registRequestListener(manualRequest);
        sendRequest(manualRequest);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (request == autoRequest) {
            PacketResponse pr = (PacketResponse) response;
            if (pr == null) {
                loading = false;
                return;
            }

            PacketResponse.ResponseBody body = pr.getResponseBody();
            // A 2977 reply starts with the next paging key, an int that is skipped and a short row
            // count, followed by the rows.
            if (body.type == 2977) {
                byte[] data = body.data;
                // An auto reply replaces the whole list, which drops any pages appended by
                // scrolling.
                threadList.clear();
                if (data != null && data.length != 0) {
                    PacketReader reader = new PacketReader(data);

                    try {
                        pagingKey = reader.readInt();
                        reader.readInt();
                        int row = reader.readShort();

                        for (int i = 0; i < row; i++) {
                            ShortThreadVo thread = new ShortThreadVo();
                            thread.decode2977(reader);
                            // Inserting at index 0 reverses the wire order: rows decoded A, B, C
                            // end up as C, B, A.
                            threadList.add(0, thread);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    reader.close();
                }
                adapter.refresh();

            } else if (body.type == 3205) {
                byte[] data = body.data;
                threadList.clear();
                if (data != null && data.length != 0) {
                    PacketReader reader = new PacketReader(data);

                    try {
                        reader.readByte();
                        pagingKey = reader.readInt();
                        reader.readInt();
                        int row = reader.readShort();

                        for (int i = 0; i < row; i++) {
                            ShortThreadVo thread = new ShortThreadVo();
                            thread.decode3205(reader);
                            threadList.add(0, thread);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    reader.close();
                }
                adapter.refresh();

            } else if (body.type == 2976) {

                byte[] data = body.data;
                threadList.clear();
                if (data != null) {
                    PacketReader reader = new PacketReader(data);

                    try {
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();

                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();

                        pagingKey = reader.readInt();
                        reader.readInt();
                        int nums = reader.readShort();

                        for (int i = 0; i < nums; i++) {
                            ShortThreadVo thread = new ShortThreadVo();
                            thread.decode2976(reader);
                            // Each item takes the activity's stockCode and stockName, so every row
                            // shows the stock this screen was opened for.
                            thread.code = stockCode;
                            thread.name = stockName;
                            threadList.add(0, thread);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    reader.close();
                }
                adapter.refresh();
            }
            // Cleared after any reply type, including ones that match none of the three branches,
            // so scrolling can request again.
            loading = false;

        } else if (request == manualRequest) {
            PacketResponse pr = (PacketResponse) response;
            if (pr == null) {
                loading = false;
                return;
            }

            PacketResponse.ResponseBody body = pr.getResponseBody();
            if (body.type == 2977) {
                byte[] data = body.data;
                // Next-page replies append and do not clear the list; pagingKey moves to the value
                // carried in this reply.
                if (data != null && data.length != 0) {
                    PacketReader reader = new PacketReader(data);

                    try {
                        pagingKey = reader.readInt();
                        reader.readInt();
                        int row = reader.readShort();

                        // len is fixed before the loop, so each row is inserted at the same index
                        // and pushes the earlier ones back. With existing items X, Y and new rows
                        // A, B, C, the list becomes X, Y, C, B, A, matching the reversed order of
                        // the first page.
                        int len = threadList.size();
                        for (int i = 0; i < row; i++) {
                            ShortThreadVo thread = new ShortThreadVo();
                            thread.decode2977(reader);
                            threadList.add(len, thread);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    reader.close();
                }
                adapter.refresh();

            } else if (body.type == 3205) {
                byte[] data = body.data;
                if (data != null && data.length != 0) {
                    PacketReader reader = new PacketReader(data);

                    try {
                        reader.readByte();
                        pagingKey = reader.readInt();
                        reader.readInt();
                        int row = reader.readShort();

                        // Same append-at-fixed-index rule as the 2977 branch, after the extra
                        // leading byte.
                        int len = threadList.size();
                        for (int i = 0; i < row; i++) {
                            ShortThreadVo thread = new ShortThreadVo();
                            thread.decode3205(reader);
                            threadList.add(len, thread);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    reader.close();
                }
                adapter.refresh();

            } else if (body.type == 2976) {
                byte[] data = body.data;

                if (data != null) {
                    PacketReader reader = new PacketReader(data);
                    try {
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();

                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();

                        pagingKey = reader.readInt();
                        reader.readInt();
                        int nums = reader.readShort();

                        // Same fixed-index append; the stock code and name are filled in as for
                        // the first page.
                        int len = threadList.size();
                        for (int i = 0; i < nums; i++) {
                            ShortThreadVo thread = new ShortThreadVo();
                            thread.decode2976(reader);
                            thread.code = stockCode;
                            thread.name = stockName;
                            threadList.add(len, thread);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    reader.close();
                }
                adapter.refresh();
            }
            loading = false;
        }
    }

    @Override
    public void netException(NetRequest request, Exception e) {
        // Clearing loading lets the next scroll to the bottom retry the page after a network
        // error.
        loading = false;
        super.netException(request, e);
    }

    @Override
    public void handleTimeout(NetRequest request) {
        // Same as netException: a timed-out page request must not block paging permanently.
        loading = false;
        super.handleTimeout(request);
    }

    @Override
    public void onClick(View v) {
        int vID = v.getId();
        if (vID == R.id.head_menu_left) {
            finish();
        } else if (vID == R.id.head_menu_set) {
            // Records the settings-opened action with the code 20376 before opening the settings
            // screen.
            Functions.recordUserAction("", 20376);//打开最新快讯设置
            startActivity(ShortThreadSettingActivity.class);
        } else if (vID == R.id.tab_stock) {
            if (tabType != 2) {
                tabType = 2;
                updateTabState();
                resetList();
                adapter.refresh();
                requestData();
            }
        } else if (vID == R.id.tab_all) {
            if (tabType != 0) {
                tabType = 0;
                updateTabState();
                resetList();
                adapter.refresh();
                requestData();
            }
        } else if (vID == R.id.tab_self_stock) {
            if (tabType != 1) {
                tabType = 1;
                updateTabState();
                resetList();
                adapter.refresh();
                requestData();
            }
        } else if (vID == R.id.tab_hu_all) {//上证快讯
            if (tabType != 3) {
                tabType = 3;
                updateTabState();
                resetList();
                adapter.refresh();
                requestData();
            }

        }else if (vID == R.id.tab_shen_all) {//深证快讯
            if (tabType != 4) {
                tabType = 4;
                updateTabState();
                resetList();
                adapter.refresh();
                requestData();
            }

        }
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        if (lookFace != null) {
            switch (lookFace) {
                case BLACK:
                    rootView.setBackgroundColor(0xff11141a);
                    headerLayout.setBackgroundColor(getResources().getColor(R.color.menutem_bg_color));

                    tabLayout.setBackgroundColor(0xff1e2024);
                    //最新快讯
                    selfStockTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
                    selfStockTab.setBackgroundResource(R.drawable.short_thread_tab_bg_black);

                    allTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
                    allTab.setBackgroundResource(R.drawable.short_thread_tab_bg_black);

                    stockTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
                    stockTab.setBackgroundResource(R.drawable.short_thread_tab_bg_black);

                    huAllTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
                    huAllTab.setBackgroundResource(R.drawable.short_thread_tab_bg_black);

                    shenAllTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
                    shenAllTab.setBackgroundResource(R.drawable.short_thread_tab_bg_black);

                    listView.setBackgroundColor(0xff11141a);
                    listView.setDivider(new ColorDrawable(0xff1d2029));
                    listView.setDividerHeight(1);
                    emptyView.setTextColor(0xff7c8794);
                    break;
                case WHITE:
                    rootView.setBackgroundColor(0xffffffff);
                    headerLayout.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));

                    tabLayout.setBackgroundColor(0xfff0f0f5);
                    //最新快讯
                    allTab.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
                    allTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));

                    selfStockTab.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
                    selfStockTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));

                    stockTab.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
                    stockTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));

                    huAllTab.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
                    huAllTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));

                    shenAllTab.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
                    shenAllTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));

                    listView.setBackgroundColor(0xffffffff);
                    listView.setDivider(new ColorDrawable(0xffe5e5e5));
                    listView.setDividerHeight(1);
                    emptyView.setTextColor(0xff666666);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on every scroll callback, so its checks must stay cheap and must not start more than
     * one delayed request at a time.
     */
    private final class ListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Paging is due only when the last visible position is the final item, i.e. lastIndex
            // + 1 equals totalItemCount.
            int lastIndex = listView.getLastVisiblePosition();
            // Tabs other than the stock tab stop at 200 rows; for example, 100 rows from the first
            // page plus two 50-row pages reach 200. After that, reaching the bottom shows a toast
            // instead of loading more. The stock tab has no cap.
            if (tabType != 2 && totalItemCount >= 200) {
                if (lastIndex + 1 == totalItemCount) {
                    ToastMaker.showTimedToast(ShortThreadListActivity.this, "最多显示200条数据！");
                }
                return;
            }
            // All three conditions are needed: at the end of the list, a positive key from the
            // last reply, and no request outstanding.
            if (lastIndex + 1 == totalItemCount && pagingKey > 0 && !loading) {
                // loading is set before the thread starts, so the many onScroll calls during the
                // 500 ms delay do not start more threads.
                loading = true;
                // load the next page after a short delay
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits 500 ms off the main thread, then hands the actual request to
                            // the handler, which sends it from the handler's own thread.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(111);
                    }
                }).start();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }
}
