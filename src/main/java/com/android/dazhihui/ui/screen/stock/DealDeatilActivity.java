/*
 * Shows a stock's trade-by-trade detail list under a live price header. On each resume it requests
 * the stock info and reads the decimals, volume unit and base price from the reply. It then starts
 * either the timed detail request, which the handler repeats every 3 seconds, or the paged
 * request, whose cursors pageStack keeps for the up and down buttons. It also starts a price
 * refresh that repeats every 3 seconds. handleResponse routes each reply by comparing it with the
 * stored request fields, so only the latest request of each kind is parsed.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.OneByeOneView;
import com.android.dazhihui.ui.widget.stockchart.PriceFormat;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

public class DealDeatilActivity extends AdvertBaseActivity implements View.OnClickListener {
    private StockChartHeaderTitleView headerView;
    private View titleLayout;
    private OneByeOneView onebyone;

    private ImageView backButton, searchButton;
    private TextView upButton, downButton;
    /**
     * Cursor from the latest detail reply; the down button sends it as the start of the next page.
     */
    private int cursor;//一页最后数量
    /**
     * Set by the up button so the next page reply pops pageStack instead of pushing onto it.
     */
    private boolean goingBack;
    /**
     * basePrice is 0 until the info reply arrives, and updateHeader draws nothing while it is 0.
     */
    private int decimals, basePrice;// 小数位数
    private int price;//当前价格

    private StockVo stockVo;
    private LinearLayout bottomLayout;
    private int volumeUnit;
    /**
     * Sent as the int after the code in detail requests: 0 for timed detail, -1 for the first
     * page, otherwise a cursor taken from a reply.
     */
    private int marketType = -1;//表示查询方式
    /**
     * Sent as the short after marketType: 44 in timed mode, -44 in paged mode.
     */
    private int direction = -44;

    /**
     * Each entry is a one-element array of cursors and starts as [-1]. Each page reply pushes its
     * cursor, so the last entry starts the next page, the second-to-last starts the shown page and
     * the third-to-last starts the previous page. Example: [-1,500] after the first page, down
     * sends 500 and gives [-1,500,456]; up then sends -1 and the reply pops back to [-1,500].
     */
    private ArrayList<int[]> pageStack = new ArrayList<int[]>();
    StockRequest refreshRequest;
    private StockRequest timeRequest;
    private StockRequest pageRequest;
    StockRequest infoRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.deal_deatil_activity);
        initViews();
        bindListeners();
        readIntent();
    }

    private void initViews() {
        headerView = (StockChartHeaderTitleView) findViewById(R.id.stockchart_info);
        headerView.setShowPrice(true);
        titleLayout = findViewById(R.id.titleLayout);
        onebyone = (OneByeOneView) findViewById(R.id.onebyone);
        searchButton = (ImageView) findViewById(R.id.stockchart_search_btn);
        searchButton.setImageResource(R.drawable.icon_refresh);

        backButton = (ImageView) findViewById(R.id.stockchart_back_img);
        upButton = (TextView) findViewById(R.id.tv_up);
        downButton = (TextView) findViewById(R.id.tv_down);
        bottomLayout = (LinearLayout) findViewById(R.id.linear_bottom);
    }

    private void bindListeners() {
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
    }

    // 获取传递过来的参数
    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            stockVo = bundle.getParcelable("name");
        }
        // The parcel under key "name" supplies the code that every request below writes.
        headerView.setNameAndCode(stockVo.getName(), stockVo.getCode());
        headerView.setHasRong(stockVo.isLoan());
        bottomLayout.setVisibility(View.VISIBLE);
    }

    // 请求分时明细数据
    private void requestTimeDetail() {
        // A new request object is made on each call, because handleResponse matches replies by
        // identity.
        timeRequest = new StockRequest();
        RequestPacket packet = new RequestPacket(2971);
        packet.writeString(stockVo.getCode());
        packet.writeInt(marketType);
        packet.writeShort(direction);
        timeRequest.addPacket(packet);
        registRequestListener(timeRequest);
        sendRequest(timeRequest);
        //启用定时器功能，每隔3秒刷新一次
        timer.removeMessages(2);
        timer.sendEmptyMessageDelayed(2, 3000);
    }

    // 请求分页明细数据
    private void requestPage() {
        pageRequest = new StockRequest();
        RequestPacket packet = new RequestPacket(2941);
        packet.writeString(stockVo.getCode());
        packet.writeInt(marketType);
        packet.writeShort(direction);
        pageRequest.addPacket(packet);
        registRequestListener(pageRequest);
        sendRequest(pageRequest);
    }

    // 请求详细股票信息
    private void requestInfo() {
        infoRequest = new StockRequest();
        RequestPacket packet = new RequestPacket(2939);
        packet.writeString(stockVo.getCode());
        infoRequest.addPacket(packet);
        registRequestListener(infoRequest);
        sendRequest(infoRequest);
    }

    // 刷新详细股票信息
    private void requestRefresh() {
        refreshRequest = new StockRequest();
        RequestPacket packet = new RequestPacket(2940);
        packet.writeString(stockVo.getCode());
        refreshRequest.addPacket(packet);
        registRequestListener(refreshRequest);
        setAutoRequest(refreshRequest);
        sendRequest(refreshRequest);
        //启用定时器功能，每隔3秒刷新一次
        timer.removeMessages(0);
        // Same self-rescheduling loop as the timed detail, on message 0.
        timer.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Without these removals the handler would keep sending requests after the screen stops;
        // onResume restarts both loops through requestInfo.
        timer.removeMessages(0);
        timer.removeMessages(1);
        timer.removeMessages(2);
    }

    // 更新头部行情信息
    private void updateHeader() {
        // Returns early until both the info reply (basePrice) and a refresh reply (price) have
        // arrived.
        if (basePrice == 0 || price == 0) {
            return;
        }
        String last = PriceFormat.formatPrice(price, decimals);
        String diff = price == basePrice ? "0.00" : PriceFormat.formatDelta(price, basePrice, decimals);
        String ratio = PriceFormat.formatRatio(price, basePrice);
        // Examples: "1.25" becomes "+1.25%", "-0.80" becomes "-0.80%", "0.00" becomes "0.00%", and
        // "--" stays as it is.
        if (!ratio.equals("--")) {
            if (ratio.contains("-") || ratio.equals("0.00"))
                ratio += "%";
            else if (!ratio.equals("-")) {
                ratio = "+" + ratio + "%";
            }
        }
        headerView.setPriceInfo(last, ratio, diff);
    }

    /**
     * Message 0 drives the price refresh and message 2 the timed detail; each handled message
     * sends its request and schedules the next one.
     */
    private Handler timer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    requestRefresh();
                    break;
                case 2:
                    requestTimeDetail();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so paging starts again from the first page each time.
        requestInfo();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.stockchart_back_img) {
            finish();
        } else if (vId == R.id.stockchart_search_btn) {
            //根据市场类型设置分页查询条件
            if (StockChartFragment.usesTimeDetail(stockVo)) {//分时成交
                marketType = 0;
                direction = 44;
                requestTimeDetail();
            } else {
                marketType = -1;
                pageStack.clear();
                pageStack.add(new int[]{-1});
                direction = -44;
                requestPage();
            }
        } else if (vId == R.id.tv_up) {
            // With fewer than three entries the shown page is the first one, so there is nothing
            // to go back to.
            if (pageStack.size() < 3) {
                return;
            }
            goingBack = true;
            marketType = pageStack.get(pageStack.size() - 3)[0];
            direction = -44;

            requestPage();
        } else if (vId == R.id.tv_down) {
            // Requests the page that starts at the cursor returned with the shown page.
            marketType = cursor;
            direction = -44;
            requestPage();
        }
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
        if (body == null || body.data == null) {
            return;
        }
        byte[] data = body.data;
        if (request == timeRequest) {
            parseTimeDetail(data);
        } else if (request == pageRequest) {
            parsePageDetail(data);
        } else if (request == infoRequest) {
            PacketReader reader = new PacketReader(data);
            // Skips the two leading strings, then reads the fields in wire order.
            reader.readString();
            reader.readString();
            // info[0] is a type byte, info[1] the decimals and info[3] the default base price; for
            // types 7, 8, 17 and 5, a nonzero info[7] replaces it.
            int[] info = new int[]{reader.readByte(), reader.readByte(), reader.readShort(), reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt()};
            decimals = info[1];
            reader.readByte();
            volumeUnit = reader.readInt();
            reader.readByte();
            reader.readShort();
            basePrice = info[3];
            if (info[0] == 7 || info[0] == 8 || info[0] == 17 || info[0] == 5) {
                if (info[7] != 0) {
                    basePrice = info[7];
                }
            }
            reader.close();
            //根据市场类型设置分页查询条件
            if (StockChartFragment.usesTimeDetail(stockVo)) {//分时成交
                marketType = 0;
                direction = 44;
                requestTimeDetail();
            } else {
                marketType = -1;
                pageStack.clear();
                pageStack.add(new int[]{-1});
                direction = -44;
                requestPage();
            }
            // The refresh loop starts after every info reply in either mode.
            requestRefresh();
        } else if (request == refreshRequest) {
            PacketReader reader = new PacketReader(data);
            // Type 1 inserts three extra ints, which are read and skipped before the list count.
            int type = reader.readByte();
            int[] temp = new int[]{reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt(),
                    reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt(),
                    reader.readInt()};
            // Only the first of the nine ints reaches the header, as the current price.
            this.price = temp[0];

            if (type == 1) {
                reader.readInt();
                reader.readInt();
                reader.readInt();
            }
            reader.readShort();
            int length = reader.readShort();
            int[] value = new int[length * 2];
            for (int i = 0; i < length; i++) {
                value[i * 2] = reader.readInt();
                value[i * 2 + 1] = reader.readInt();
            }
            reader.close();
            updateHeader();
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
        // Only the info request is retried on timeout; the others are resent by the timer or by
        // the user.
        if (infoRequest == request) {
            requestInfo();
        }
    }

    @Override
    public void netException(NetRequest request, Exception e) {
        super.netException(request, e);
        if (infoRequest == request) {
            requestInfo();
        }
    }

    // 解析分时成交的数据
    private void parseTimeDetail(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            return;
        }
        PacketReader reader = new PacketReader(buffer);
        cursor = reader.readInt();
        int len = reader.readShort();
        ArrayList<int[]> list = new ArrayList<int[]>();
        for (int i = 0; i < len; i++) {
            int[] arr = new int[7];
            int time = reader.readInt();
            int temp = reader.readInt();
            // The arithmetic shift gives 0 or -1 from the sign bit, and the low 31 bits hold the
            // price. Example: 0x80000064 gives isBuy -1 and price 100 (red), while 0x00000064
            // gives isBuy 0 (green).
            int isBuy = temp >> 31;
            int price = temp & 0x7fffffff;
            int volume = reader.readInt();
            arr[0] = time;
            arr[1] = price;
            // Integer division, so 250 becomes 2.
            arr[2] = volume / 100;
            // arr[3] is the price colour against basePrice and arr[4] the buy/sell colour; arr[5]
            // and arr[6] stay 0.
            arr[3] = PriceFormat.getPriceColor(price, basePrice);
            if (isBuy == 0) {
                arr[4] = 0xFF4CA92A;//绿
            } else {
                arr[4] = 0xFFEF3939;//红
            }
            list.add(arr);
        }
        onebyone.setData(list, decimals, stockVo);
        reader.close();
    }

    // 解析分页明细的数据
    private void parsePageDetail(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            return;
        }
        PacketReader reader = new PacketReader(buffer);
        reader.readByte();
        cursor = reader.readInt();
        // The up button already chose the earlier cursor, so dropping the top entry realigns the
        // stack with the page now shown.
        if (goingBack) {
            pageStack.remove(pageStack.size() - 1);
            goingBack = false;
        } else {
            pageStack.add(new int[]{cursor});
        }
        // Two entries, [-1, cursor], mean the first page is shown.
        if (pageStack.size() <= 2) {
            upButton.setTextColor(0xFF999999);
            upButton.setEnabled(false);
        } else {
            upButton.setTextColor(0xFF333333);
            upButton.setEnabled(true);
        }
        int len = reader.readShort();
        //不足44条时禁用下一页
        if (len < 44) {
            downButton.setTextColor(0xFF999999);
            downButton.setEnabled(false);
        } else {
            if (len == 0) {//当前页已是最后一页，提示用户
                showShortToast("\u6ca1\u6709\u66f4\u591a\u6570\u636e");
                return;
            }
            downButton.setTextColor(0xFF333333);
            downButton.setEnabled(true);
        }
        ArrayList<int[]> list = new ArrayList<int[]>();
        for (int i = 0; i < len; i++) {
            int[] arr = new int[7];
            int time = reader.readInt();
            int temp = reader.readInt();
            int isBuy = temp >> 31;
            int price = temp & 0x7fffffff;
            int volume = reader.readInt();
            arr[0] = time;
            arr[1] = price;
            arr[2] = volume;
            // For stocks that use a volume unit, the raw count is scaled, e.g. 12 times a unit of
            // 100 gives 1200.
            if (Functions.usesVolumeUnit(stockVo)) {//按单位量换算成交量
                arr[2] = volume * volumeUnit;
            }
            arr[3] = PriceFormat.getPriceColor(price, basePrice);
            if (isBuy == 0) {
                arr[4] = 0xFF4CA92A;//绿
            } else {
                arr[4] = 0xFFEF3939;//红
            }
            list.add(arr);
        }
        onebyone.setData(list, decimals, stockVo);
        reader.close();
    }

    @Override
    protected void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        // A null face leaves the title colour unchanged; WHITE gets one background and every other
        // face gets the other.
        if (face != null) {
            if (face == LookFace.WHITE) {
                titleLayout.setBackgroundColor(0xFF294683);
            } else {
                titleLayout.setBackgroundColor(0xFF2E3137);
            }
        }
    }

}
