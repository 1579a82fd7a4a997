/*
 * Loads minute-chart data over the network, either for one stock or for a list of codes, and
 * decodes the binary replies into StockVo fields. For one stock, loadStock does one of three
 * things: it sends a code search, it requests static info first when the close is still zero, or
 * it goes straight to deals and push. A 2939 reply then triggers the deals request and the push
 * subscription. handleResponse dispatches on the reply body type to the parse methods. Deals,
 * minute and push replies update the shared stock, then call getMinChartData, with isFirst true
 * only once per load. loadCodes chains a 3639 reply to a 3640 request and hands the result to
 * getMultiChartData.
 */
package com.android.dazhihui.ui.minchart;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.PriceFormat;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 分时图数据加载器.
 */
public class StockDataLoader implements ResponseListener
{
    /**
     * Set back to 3 by loadStock each time static info must be fetched.
     */
    private int retryCount = 3;
    /**
     * The single stock that every single-stock parser writes into; loadStock replaces it, and
     * parsers that check it return early while it is null.
     */
    private StockVo stock;
    /**
     * Built fresh by parseMultiInfo; parseMultiDeals fills its entries by index, so their order
     * must match the 3639 reply.
     */
    private ArrayList<StockVo> stockList;
    /**
     * Sent unchanged in both the 3639 and the 3640 request.
     */
    private String[] codes;
    /**
     * The latest request of each kind; loadStock clears the listener on the single-stock ones
     * before starting a new stock, while the multi ones are not touched.
     */
    private StockRequest stockInfoRequest, dealsRequest, pushRequest, multiInfoRequest, multiDealsRequest;
    /**
     * Reset by loadStock, so the first getMinChartData after each load gets isFirst true and later
     * ones get false.
     */
    private boolean firstLoad = true;
    /**
     * Starts true, so replies that arrive before any loadStock or loadCodes call are dropped; only
     * those two methods clear it.
     */
    private boolean idle = true;// 闲置状态不再处理回调.
    private StockDataListener listener = null;
    private boolean codeOnly = false;// 是否只请求代码信息.

    /**
     * Uses the no-argument Handler constructor, so it runs on the looper of the thread that builds
     * the loader. Message 3001 re-sends the deals request and 3002 starts push; startPush and
     * stopPush both remove any queued 3002.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 3001:
                    requestDeals();
                    break;
                case 3002:// 开启push
                    startPush();
                    break;
            }
        }
    };

    /**
     * The listener may be null; every callback site checks it first.
     */
    public StockDataLoader(StockDataListener listener){
        this.listener = listener;
    }

    /**
     * 加载股票数据.
     * @param stock  股票
     * @param isCode 是否只请求代码
     */
    public void loadStock(StockVo stock, boolean isCode){
        // Cleared before anything is sent so the replies to these requests are not discarded.
        idle = false;
        codeOnly = isCode;
        this.stock = stock;
        // 取消上次的
        if(stockInfoRequest != null)stockInfoRequest.setResponseListener(null);
        if(dealsRequest != null)dealsRequest.setResponseListener(null);
        if (pushRequest != null)pushRequest.setResponseListener(null);
        // Ensures the new stock's first minute-chart callback carries isFirst true.
        firstLoad = true;
        // Code-only mode sends a search and reports through getSearchData; no deals or push
        // request is made.
        if(isCode){// 请求代码
            searchStock(stock.getCode());
        }else{// 先请求基础数据
            // A zero close means static info is still missing. The 2939 reply fills it in and then
            // requests deals and push itself; a known close skips that round trip.
            if(this.stock.getCp() == 0) {
                retryCount = 3;
                requestStockInfo();
            }else{
                requestDeals();
                startPush();
            }
        }
    }

    /**
     * 加载多个代码的数据.
     * @param codes 代码列表
     */
    public void loadCodes(String[] codes){
        // Does not touch firstLoad or the single-stock requests; multi replies return from
        // handleResponse before the minute-chart callback.
        idle = false;
        this.codes = codes;
        requestMultiInfo();
    }

    /**
     * 请求股票基础数据.
     */
    private void requestStockInfo(){
        // With no stock nothing is sent. The 3-second timeout, if hit, reaches the listener
        // through handleTimeout.
        if(stock != null) {
            RequestPacket request = new RequestPacket(2939);
            request.writeString(stock.getCode());
            stockInfoRequest = new StockRequest(request);
            stockInfoRequest.setResponseListener(this);
            stockInfoRequest.setTimeout(3000L);
            NetworkManager.getInstance().sendRequest(stockInfoRequest);
        }
    }

    /**
     * 请求多数据静态数据.
     */
    private void requestMultiInfo(){
        // With null or empty codes nothing is sent, so getMultiChartData is never called.
        if(codes != null && codes.length >0) {
            RequestPacket request = new RequestPacket(3639);
            request.writeStringArray(codes);
            multiInfoRequest = new StockRequest(request);
            multiInfoRequest.setResponseListener(this);
            multiInfoRequest.setTimeout(3000L);
            NetworkManager.getInstance().sendRequest(multiInfoRequest);
        }
    }

    /**
     * 请求多数据交易数据.
     */
    private void requestMultiDeals(){
        // Called only after a 3639 reply has been parsed, so stockList already exists when the
        // 3640 reply arrives.
        if(codes != null && codes.length >0) {
            RequestPacket request = new RequestPacket (3640);
            request.writeStringArray(codes);
            multiDealsRequest = new StockRequest(request);
            multiDealsRequest.setResponseListener(this);
            multiDealsRequest.setTimeout(3000L);
            NetworkManager.getInstance().sendRequest(multiDealsRequest);
        }
    }

    /**
     * 请求交易数据2940.
     */
    private void requestDeals(){
        // Wrapped in a one-element packet array; unlike the info requests, no timeout is set here.
        if(stock != null) {
            RequestPacket[] requests = new RequestPacket[1];
            RequestPacket request = new RequestPacket(2940);
            request.writeString(stock.getCode());
            requests[0] = request;
            dealsRequest = new StockRequest(requests);
            dealsRequest.setResponseListener(this);
            NetworkManager.getInstance().sendRequest(dealsRequest);
        }
    }

    /**
     * 代码搜索请求发送
     * @param keyWord 关键字
     */
    public void searchStock(String keyWord){
        // Upper-cases the keyword, so a null keyword throws NullPointerException. The 2943 reply
        // goes to parseSearch, which drops it while stock is null, so a search made before any
        // loadStock yields no callback.
        RequestPacket request = new RequestPacket(2943);
        request.writeString(keyWord.toUpperCase());
        StockRequest searchRequest = new StockRequest(request);
        searchRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(searchRequest);
    }

    /**
     * 开始推送.
     */
    private void startPush(){
        // Returns before the pending 3002 message is removed when there is no stock or code.
        if(stock == null || TextUtils.isEmpty(stock.getCode()))return;
        // Zeroing the volume baseline means the first push after subscribing always gets deals[2]
        // = 0, so it adds no entry to the minute deal list.
        stock.setCjl2978(0);
        // Subscribes only while the minute series is not full. For example, index 120 of 241
        // points subscribes, while 241 of 241 does not, though the queued 3002 is still removed.
        boolean push = stock.getMinIndex() < stock.getMinTotalPoint();
        if(push){// 分时未满时开启push.
            pushRequest = new StockRequest();
            pushRequest.setRequestType(StockRequest.RequestType.NO_SCREEN);
            RequestPacket packet = new RequestPacket(2978);
            Vector<String> codes = new Vector<String>();
            codes.add(stock.getCode());
            // The packet body is a short 1, the same int written twice, then a one-element code
            // vector.
            packet.writeShort(1);
            int bit0 = 1073140259;
            packet.writeInt(bit0);
            packet.writeInt(bit0);
            packet.writeStringVector(codes, 0, codes.size());
            pushRequest.addPacket(packet);
            pushRequest.setResponseListener(this);
            // The request is registered with PushManager and also sent directly.
            PushManager.getInstance().addPushRequest(pushRequest);
            NetworkManager.getInstance().sendRequest(pushRequest);
        }
        // Drops any queued 3002 so that a delayed start does not subscribe a second time.
        handler.removeMessages(3002);
    }

    /**
     * 停止推送.
     */
    private void stopPush(){
        // Sends 2978 with a short 0 and expects no reply. It clears every request in PushManager,
        // not only this loader's; it is reached only when a push names a different code.
        handler.removeMessages(3002);
        // 取消推送
        RequestPacket request = new RequestPacket(2978);
        request.writeShort(0);
        StockRequest push = new StockRequest(request);
        push.setRequestType(StockRequest.RequestType.NO_SCREEN);
        push.setNeedResponse(false);
        PushManager.getInstance().clearPushRequests();
        NetworkManager.getInstance().sendRequest(push);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // Null replies and replies that arrive while idle are dropped. Replies that are not
        // PacketResponse, or that carry an empty body, are ignored without a callback.
        if(response == null || idle)return;
        PacketResponse.ResponseBody body;
        byte[] data;
        if(response instanceof PacketResponse){
            PacketResponse resp = (PacketResponse)response;
            body = resp.getResponseBody();
            if(body == null)return;
            data = body.data;
            if(data != null && data.length > 0 ){
                // After static info, the listener gets getStaticData, then deals and push start.
                // The return skips the minute-chart callback for this reply.
                if(body.type == 2939){
                    parseStockInfo(data);
                    if(listener != null)
                        listener.getStaticData(stock);
                    // 请求交易数据并开启推送
                    requestDeals();
                    startPush();
                    return;
                }else if(body.type == 2942 ){
                    // isFirstPacket decides whether the trading-session block is read and the
                    // point count is recomputed.
                    parseMinute(data, resp.isFirstPacket());
                }else if(body.type == 2943){
                    // Search results go only to getSearchData, so the minute-chart callback is
                    // skipped.
                    parseSearch(data);
                    return;
                }else if(body.type == 2940){
                    parseDeals(data);
                    // The day's high and low widen the range, whichever of 2940 and 2942 came first.
                    computeDrawRange();
                }else if(body.type == 2978){
                    parsePushData(data);
                }else if(body.type == 3639){
                    // Static data for the list arrives first, and only then are the list's deals
                    // requested.
                    parseMultiInfo(data);
                    requestMultiDeals();
                    return;
                }else if (body.type == 3640){
                    parseMultiDeals(data);
                    return;
                }
                // 回调前端页面.
                if(listener != null) {
                    if(firstLoad){
                        listener.getMinChartData(true, stock);
                        firstLoad = false;
                    } else {
                        listener.getMinChartData(false, stock);
                    }
                }
            }
        }
    }

    /**
     * 解析单个股票静态数据2939.
     * @param data 数据
     */
    private void parseStockInfo(byte[] data){
        if(stock == null)return;
        // Reads code (skipped), name, a byte, a byte decimal, a short and five ints. Then come a
        // skipped byte, the unit int, another skipped byte and optional extension fields.
        PacketReader reader = new PacketReader(data);
        // code
        reader.readString();
        String name = reader.readString();
        int[] tmpStaticData = new int[8];
        tmpStaticData[0] = reader.readByte();
        tmpStaticData[1] = reader.readByte();// decimal
        tmpStaticData[2] = reader.readShort();
        tmpStaticData[3] = reader.readInt();
        tmpStaticData[4] = reader.readInt();// 涨停
        tmpStaticData[5] = reader.readInt();// 跌停
        tmpStaticData[6] = reader.readInt();
        tmpStaticData[7] = reader.readInt();

        stock.setName(name);
        stock.setmData2939(tmpStaticData);
        // The close is field 3, except when field 0 is 7, 8, 17 or 5 and field 7 is nonzero. For
        // example, field 0 = 8, field 3 = 1000 and field 7 = 1010 give a close of 1010; with field
        // 7 = 0 it stays 1000.
        int cp = tmpStaticData[3];
        if((tmpStaticData[0] == 7 || tmpStaticData[0] == 8 || tmpStaticData[0] == 17
                || tmpStaticData[0] == 5 ) && tmpStaticData[7] != 0)
            cp = tmpStaticData[7];
        stock.setCp(cp);

        reader.readByte();
        int unit = reader.readInt();
        reader.readByte();
        // The extension fields may be missing. The first failed read ends the block, setters that
        // already ran keep their values, and the reader is closed.
        try {
            int stockNum = reader.readShort();
            stock.setmStockStatus(stockNum);
            int rmb = reader.readInt();
            String aCode = reader.readString();
            stock.setmRatioAH(rmb);// AH股比例
            stock.setmCodeAH(aCode);
            int tradeNum = reader.readShort();
            stock.setTransferWay(reader.readByte());
            stock.setTradeNumForNewThreeMarket(tradeNum);
            long l = reader.readLong(); // 股票扩展状态
            stock.setStockExtendedStatus(l);
        }catch(Exception ex){
            reader.close();
        }

        // Unit comes from its own int, as in parseMultiInfo; decimal length takes field 1.
        stock.setUnit(unit);
        stock.setmDecimalLen(tmpStaticData[1]);
        stock.setZtTradeValue(tmpStaticData[4]);
        stock.setDtTradeValue(tmpStaticData[5]);
    }

    /**
     * 多数据 静态数据3639.
     * @param data 数据
     */
    private void parseMultiInfo(byte[] data){
        PacketReader reader = new PacketReader(data);
        String code, name;
        int[] tmpStaticData;
        int moneyType, cp, unit;
        boolean isTrading;
        // The item count is a short, and the previous stockList is replaced even when the count is
        // zero.
        int item = reader.readShort();
        stockList = new ArrayList<StockVo>();
        for(int i = 0; i<item; i++) {
            code = reader.readString();
            name = reader.readString();
            tmpStaticData = new int[8];
            tmpStaticData[0] = reader.readByte();
            tmpStaticData[1] = reader.readByte();// decimal
            tmpStaticData[2] = reader.readShort();
            tmpStaticData[3] = reader.readInt();
            tmpStaticData[4] = reader.readInt();// ZTdeal
            tmpStaticData[5] = reader.readInt();// DTdeal
            tmpStaticData[6] = reader.readInt();
            tmpStaticData[7] = reader.readInt();
            // This byte holds the trading flag, at the same position where parseStockInfo skips a
            // byte before the unit.
            isTrading = reader.readByte() == 1;
            // This local shadows the stock field, so the single-stock state is left alone.
            StockVo stock = new StockVo(name, code , isTrading);
            stock.setmData2939(tmpStaticData);

            cp = tmpStaticData[3];
            moneyType = tmpStaticData[0];
            if((moneyType == 7 || moneyType == 8 || moneyType == 17 || moneyType== 5 ) && tmpStaticData[7] != 0)
                cp = tmpStaticData[7];
            stock.setCp(cp);
            unit = reader.readInt();

            reader.readByte();
            // The extension block ends with a short that is skipped. A failure drops the rest of
            // this item's extension setters, and the loop goes on with the next item.
            try {
                int stockNum = reader.readShort();
                stock.setmStockStatus(stockNum);
                int rmb = reader.readInt();
                String aCode = reader.readString();
                stock.setmRatioAH(rmb);// AH股比例
                stock.setmCodeAH(aCode);
                int tradeNum = reader.readShort();
                stock.setTransferWay(reader.readByte());
                stock.setTradeNumForNewThreeMarket(tradeNum);
                long l = reader.readLong(); // 股票扩展状态
                stock.setStockExtendedStatus(l);
                reader.readShort();
            }catch(Exception ex){
                // 旧版本数据没有扩展字段
            }

            stock.setUnit(unit);
            stock.setmDecimalLen(tmpStaticData[1]);
            stock.setZtTradeValue(tmpStaticData[4]);
            stock.setDtTradeValue(tmpStaticData[5]);
            stockList.add(stock);
        }
        reader.close();
    }

    /**
     * 多数据 多请求交易数据3640.
     * @param data 数据
     */
    private void parseMultiDeals(byte[] data){
        // Empty data returns without calling getMultiChartData.
        if(data == null || data.length == 0)return;
        PacketReader reader = new PacketReader(data);
        int item = reader.readShort();
        // A count that differs from the 3639 list size drops the whole reply with no callback,
        // since entries are matched by index.
        if(item != stockList.size())return;
        for(int i = 0; i < item; i++){
            int CCTag = reader.readByte();
            StockVo vo = stockList.get(i);
            vo.setCCTag(CCTag);
            vo.setZxj(reader.readInt());
            if(vo.getZxj() > 100000)System.out.println("+++++++++parse2940Data "+vo.getZxj());
            vo.setmOp(reader.readInt());
            vo.setmUp(reader.readInt());
            vo.setmDp(reader.readInt());
            int vol = reader.readInt();
            vo.setmVol(PriceFormat.parseLong(vol));
            int tao = reader.readInt();
            vo.setmTotalAmount(tao);
            PriceFormat.parseLong(tao);
            vo.setmNpVol(PriceFormat.parseLong(reader.readInt()));
            vo.setmXsVol(reader.readInt());
            vo.setmJj(reader.readInt());
            // Three more ints are present only when CCTag is 1; otherwise the layout goes straight
            // to the short that follows.
            if(CCTag == 1){
                vo.setmJs(reader.readInt());
                vo.setmCc(reader.readInt());
                vo.setmZc(reader.readInt());
            }
            vo.setmLb(reader.readShort());
            int dealSize = reader.readShort();
            // For dealSize 10, everyDealData holds 20 ints as price, volume pairs, and sellBuy
            // holds 10 rows of price, volume and the price color against this stock's close.
            int[] everyDealData = new int[2 * dealSize];
            int[][] sellBuy = new int[dealSize][3];
            // 解析每笔交易
            for(int j = 0; j < dealSize; j++){
                everyDealData[2 * j] = reader.readInt();// 价
                everyDealData[2 * j + 1] = reader.readInt();// 量
                sellBuy[j][0] = everyDealData[2 * j] ;
                sellBuy[j][1] = everyDealData[2 * j + 1] ;
                sellBuy[j][2] = PriceFormat.getPriceColor(sellBuy[j][0], vo.getCp());
            }
            vo.set2940DealsData(everyDealData);
            vo.setMinFiveRange(sellBuy);
            int marketType = vo.getMarketType();
            if (vo.getType() != 0 && marketType != 1 && marketType != 0 && marketType != 11) {
            }
            vo.resetDetailData(vo.getType());
        }
        reader.close();

        // Called once per 3640 reply, with the whole list.
        if(listener != null){
            listener.getMultiChartData(stockList);
        }
    }

    /**
     * 解析搜索结果2943.
     * @param data 数据
     */
    private void parseSearch(byte[] data){
        if(stock == null)return;
        PacketReader reader = new PacketReader(data);
        // Each entry is a code, a name and one skipped byte; results are created with the trading
        // flag false.
        int count = reader.readShort();
        ArrayList<StockVo> list = new ArrayList<StockVo>();
        StockVo vo;
        String code;
        String name;
        for(int i = 0; i<count;i++){
            code = reader.readString();
            name = reader.readString();
            vo =new StockVo(name, code, false);
            list.add(vo);
            reader.readByte();
        }

        // The list is delivered even when the count is zero.
        if(listener != null)
            listener.getSearchData(list);
    }

    /**
     * 解析推送数据2978.
     * @param data 数据
     */
    private void parsePushData(byte[] data){
        if(stock == null)return;
        // The layout is a skipped int, a stock count short, a skipped short, the code, a skipped
        // string and a skipped byte, then decimal, rmb, previous close, latest price and the
        // volume fields.
        PacketReader reader = new PacketReader(data);
        reader.readInt();
        int stockMun = reader.readShort();
        // Only pushes for exactly one stock are handled; others are closed and ignored.
        if(stockMun != 1){
            reader.close();
            return;
        }
        reader.readShort();
        String code = reader.readString();
        // A push for a code other than the current stock ends pushing altogether through stopPush.
        if(!code.equals(stock.getCode())){
            stopPush();
            reader.close();
            return;
        }
        reader.readString();
        reader.readByte();
        int decimal = reader.readByte();
        // rmb is the reference passed to getPriceColor for the shown price and for every
        // order-book level; preClose is only stored into deals[0].
        int rmb = reader.readInt();
        int preClose = reader.readInt();
        int zxjtmp = reader.readInt();
        stock.setmDecimalLen(decimal);
        stock.setZxj(zxjtmp);
        if(stock.getZxj() > 100000)System.out.println("+++++++++parse2978Data "+stock.getZxj());
        long cjl = PriceFormat.parseLong(reader.readInt());
        int xsVol = reader.readInt();
        stock.setmXsVol(xsVol);
        long NP = PriceFormat.parseLong(reader.readInt());
        int zxjNew = reader.readInt();
        long lastNP = stock.getNP2978();
        long lastCjl = stock.getCjl2978();
        // 盘后交易时使用最新价
        int showPrice = zxjtmp;
        // In after-hours status with after-hours trading, the shown price comes from the later
        // latest-price field.
        if((Functions.isAfterHoursStatus((stock.getStockExtendedStatus())))
                && stock.getStock3302Vo().isAfterHoursTrading())showPrice = zxjNew;

        // 最后的价
        int lastPrice;
        // Column 7 of the last minute deal holds that push's zxjNew. With no deals yet, lastPrice
        // equals zxjNew, so the price change is 0.
        if(stock.getMinDealData() != null && stock.getMinDealData().size() > 0)
            lastPrice = ((int[]) stock.getMinDealData().get(stock.getMinDealData().size() - 1))[7];
        else lastPrice = zxjNew;
        int endTag = 1;
        int price = zxjNew - lastPrice;
        int lastCjlDec = xsVol;
        // When the price change fits within xsVol, xsVol is split into buy = (xsVol + change) / 2
        // and sell = xsVol - buy. For example, xsVol 10 with change 4 gives buy 7 and sell 3,
        // hence 3 when zxjtmp > 0. A change of -10 gives 0/10, hence 6, and +10 gives 10/0, hence
        // 5. Otherwise endTag stays 1.
        if (Math.abs(price) <= lastCjlDec )
        {
            int buyCjl = (lastCjlDec + zxjNew - lastPrice)/2 ;
            int sellCjl = lastCjlDec - buyCjl;
            if (buyCjl == 0 && sellCjl > 0)
            {
                endTag = 6;
            }
            else if (buyCjl > 0 && sellCjl  == 0)
            {
                endTag = 5;
            }
            else if(zxjtmp > 0)
            {
                if(buyCjl > sellCjl)
                    endTag = 3;
                else if(buyCjl < sellCjl)
                    endTag = 2;
                else
                    endTag = 8;
            }
            else{
                if (buyCjl > sellCjl)
                    endTag = 1;
                else if (buyCjl < sellCjl)
                    endTag = 4;
                else
                    endTag = 7;
            }
        }

        // new push Data
        int[] everyDealData = new int[20];
        // Slots: 0 previous close, 1 shown price, 2 volume delta, 3 price color, 4 one of two
        // fixed ints, 5 price change, 6 endTag, 7 zxjNew, 8 a flag for equal levels at rows 4 and
        // 5.
        int[] deals = new int[9];
        deals[0] = preClose;
        deals[1] = showPrice;
        // With lastCjl 5000 and cjl 5300, deals[2] is 300. A zero lastCjl gives 0, and a zero cjl
        // gives -lastCjl, which is never positive, so neither case is added to the list.
        if(cjl == 0 ) deals[2] = (int)(cjl - lastCjl);
        else if(lastCjl == 0)deals[2] = 0;
        else deals[2] = (int)(cjl - lastCjl) ;
        deals[3] = PriceFormat.getPriceColor(showPrice, rmb);
        // The slot takes one of two fixed ints, depending on whether NP rose above the previous
        // push's value.
        if(NP > lastNP) deals[4] = -11753174;
        else deals[4] = -1099463;
        deals[5] = price;
        deals[6] = endTag;
        deals[7] = zxjNew;

        //取出交易5档数据
        int[][] everyoneDealData = new int[10][3];
        // Each level reads side-A price, side-B price, side-A volume and side-B volume. Side A
        // fills rows 4 down to 0 and flat slots 0 to 9; side B fills rows 5 to 9 and flat slots 10
        // to 19.
        for(int j = 0; j < 5; j++){
            everyoneDealData[4-j][0] = reader.readInt();
            everyDealData[2 * j] = everyoneDealData[4 - j][0];
            everyDealData[10 + 2 * j] = reader.readInt();
            everyoneDealData[5 + j][0] = everyDealData[10 + 2 * j];
            everyoneDealData[4 - j][1] = reader.readInt();
            everyDealData[2 * j  + 1] = everyoneDealData[4 - j][1];
            everyoneDealData[5 + j][1] = reader.readInt();
            everyDealData[10 + 2 * j  + 1] = everyoneDealData[5 + j][1];
            everyoneDealData[4 - j][2] = PriceFormat.getPriceColor(everyoneDealData[4 - j][0], rmb);
            everyoneDealData[5 + j][2] = PriceFormat.getPriceColor(everyoneDealData[5 + j][0], rmb);
        }
        // deals[8] becomes 1 only when rows 4 and 5 share the same nonzero price and the same
        // nonzero volume.
        if((everyoneDealData[4][0] != 0 && everyoneDealData[4][0] == everyoneDealData[5][0])){
            if(everyoneDealData[4][1] != 0 && everyoneDealData[4][1] == everyoneDealData[5][1])
                deals[8] = 1;
        }

        // 分时成交 push
        if(deals[2] > 0){
            // Keeps at most the 20 newest deals: adding a 21st removes the oldest.
            List meiFenBiList = stock.getMinDealData();
            meiFenBiList.add(deals);
            if(meiFenBiList.size() > 20)meiFenBiList.remove(0);
        }

        // NP and cjl become the baselines for the next push's comparisons.
        stock.set2940DealsData(everyDealData);
        stock.setNP2978(NP);
        stock.setCjl2978(cjl);
        stock.setMinFiveRange(everyoneDealData);// 交易5档刷新
        reader.close();
    }

    /**
     *解析交易数据 2940.
     * @param data 数据
     */
    private void parseDeals(byte[] data){
        // Unlike the other single-stock parsers, this one does not check the stock for null.
        if(data == null || data.length == 0)return;
        PacketReader reader = new PacketReader(data);
        int everyDealSize =0;
        int CCTag = reader.readByte();
        stock.setCCTag(CCTag);
        stock.setZxj(reader.readInt());
        if(stock.getZxj() > 100000)System.out.println("+++++++++parse2940Data "+stock.getZxj());
        stock.setmOp(reader.readInt());
        stock.setmUp(reader.readInt());
        stock.setmDp(reader.readInt());
        int vol = reader.readInt();
        stock.setmVol(PriceFormat.parseLong(vol));
        int tao = reader.readInt();
        stock.setmTotalAmount(tao);
        PriceFormat.parseLong(tao);
        stock.setmNpVol(PriceFormat.parseLong(reader.readInt()));
        stock.setmXsVol(reader.readInt());
        int jj = reader.readInt();
        stock.setmJj(jj);
        // 结算价，持仓量
        if(CCTag == 1){
            stock.setmJs(reader.readInt());
            stock.setmCc(reader.readInt());
            stock.setmZc(reader.readInt());
        }
        stock.setmLb(reader.readShort());
        everyDealSize = reader.readShort();
        int[] everyDealData = new int[2 * everyDealSize];
        int[][] sellBuy = new int[everyDealSize][3];
        // 解析每笔交易
        for(int i = 0; i < everyDealSize; i++){
            everyDealData[2 * i] = reader.readInt();// 价
            everyDealData[2 * i + 1] = reader.readInt();// 量
            sellBuy[i][0] = everyDealData[2 * i] ;
            sellBuy[i][1] = everyDealData[2 * i + 1] ;
            // The color is taken against the close, which for 2939 data may be field 7 instead of
            // field 3.
            sellBuy[i][2] = PriceFormat.getPriceColor(sellBuy[i][0], stock.getCp());
        }
        stock.set2940DealsData(everyDealData);
        stock.setMinFiveRange(sellBuy);
        int marketType = stock.getMarketType();
        if (stock.getType() != 0 && marketType != 1 && marketType != 0 && marketType != 11) {
        }
        stock.resetDetailData(stock.getType());
        reader.close();
    }

    /**
     *解析分时走势图数据 2942.
     * @param data 数据
     * @param firstTime 是否包含交易时间段
     */
    private void parseMinute(byte[] data, boolean firstTime){
        PacketReader reader;
        int type, numT;
        int minTotalPoint;
        int minLength;
        long[] minTradeVolum;// 每分钟的交易量
        int[][] minData;
        int[] minTime;
        int cp;
        int minOffset;
        boolean hasNewData;
        try {
            // 读取数据
            reader = new PacketReader(data);
            // The header is a type byte, two skipped bytes, the series index short and the
            // row-count short.
            type = reader.readByte();
            reader.readByte();
            reader.readByte();
            numT = reader.readShort();
            // An index of 0 or 1 below the stored index clears the minute data and stops parsing,
            // but handleResponse still sends the minute-chart callback.
            if((numT == 0 || numT == 1) && stock.getMinIndex() > numT) {
                stock.cleanMinData();
                reader.close();
                return;
            }

            // The first short becomes the index that computeDrawRange scans up to; the second is
            // the number of rows in this reply.
            stock.setMinIndex(numT);
            numT = reader.readShort();// 本次返回的分时条数
            minTotalPoint = stock.getMinTotalPoint();
            minData = stock.getMinData();
            minLength = stock.getMinLength();
            minTradeVolum = stock.getMinTradeVolum();
            minTime = stock.getMinTime();
            cp = stock.getCp();
            minOffset = stock.getMinOffset();

            // 根据交易时间段重新计算分时总点数
            if (firstTime){
                // Each session is a pair of HHMM shorts, and each session's minutes are divided by
                // times. For example, 0930-1130 and 1300-1500 with times 1 give 120 + 120 = 240,
                // so there are 241 points. The overnight 2100-0230 gives (23-21)*60 + 60 + 2*60 +
                // 30 = 330.
                int times = reader.readByte();
                int t = reader.readShort();
                int tempTime1 = 0, tempTime2 = 0;
                int totalMinutes = 0;
                int min;
                int min1, min2, time1, time2;
                for (int i = 0; i < t; ++i){
                    time1 = reader.readShort();
                    time2 = reader.readShort();
                    min1 = hourOf(time1);
                    min2 = hourOf(time2);
                    if (min1 <= min2){
                        min1 = (min2 - min1)* 60 +  (minuteOf(time2) - minuteOf(time1)) ;
                    } else {
                        min = (23 - min1) * 60 + (60 - minuteOf(time1)) ;
                        min1 = min2 * 60 +  minuteOf(time2) ;
                        min1 += min;
                    }
                    min1 /= times;
                    if (i == 0)tempTime1 = time1;
                    if (i == t - 1)tempTime2 = time2;
                    totalMinutes += min1;
                }
                stock.setMinFirstOpen(tempTime1);
                stock.setLatestColse(tempTime2);
                // A non-positive total falls back to 240 minutes, and the reply's row count is
                // capped at the point count.
                if (totalMinutes <= 0)totalMinutes = 240;
                minTotalPoint = totalMinutes + 1;
                if (numT > minTotalPoint)numT = minTotalPoint;
                // Arrays are reallocated only when the point count changes; the new arrays start
                // empty.
                if(minData == null || minData.length != minTotalPoint){
                    minData = new int[minTotalPoint][];
                    minTradeVolum = new long[minTotalPoint];
                    minTime = new int[minTotalPoint];
                }
            }

            long[] tmpTradeVolume = new long[numT];// 每分钟的交易量
            int[][] tmpMinData;
            // Type 1 rows carry a fifth column.
            if (type  == 1)
                tmpMinData = new int[numT][5];
            else
                tmpMinData = new int[numT][4];

            // 解析服务器返回的数据
            for (int i = 0; i < tmpMinData.length; i++){
                // The wire order is time, price, volume, average, so volume goes to column 3
                // before the average goes to column 2.
                tmpMinData[i][0] = reader.readInt();// 时间
                tmpMinData[i][1] = reader.readInt();
                tmpMinData[i][3] = reader.readInt();// 成交量
                tmpMinData[i][2] = reader.readInt();// 均
                tmpTradeVolume[i] = PriceFormat.parseLong(tmpMinData[i][3]);
                if (type == 1)
                    tmpMinData[i][4] = reader.readInt();
            }

            hasNewData = tmpMinData.length > 0;
            if (hasNewData){
                // 第一次获取数据
                if (minLength == 0){
                    System.arraycopy(tmpMinData, 0, minData, 0, tmpMinData.length);
                    System.arraycopy(tmpTradeVolume, 0, minTradeVolum, 0, tmpTradeVolume.length);
                    minLength = tmpMinData.length;
                }else{// 追加数据
                    // The merge searches backward for the row whose time matches the first new row
                    // and overwrites from there. With 100 rows, a match at row 98 and 5 new rows,
                    // the length becomes 103; with no match the rows are appended at 100.
                    int minTime1 = tmpMinData[0][0];
                    minOffset = minLength;// 如果找不到重合的，直接将接上的数据在尾端
                    for (int i = minLength - 1; i >= 0; --i){
                        if (minData[i][0] == minTime1){
                            minOffset = i;
                            break;
                        }
                    }
                    System.arraycopy(tmpMinData, 0, minData, minOffset, tmpMinData.length);
                    System.arraycopy(tmpTradeVolume, 0, minTradeVolum, minOffset, tmpTradeVolume.length);
                    minLength = minOffset + tmpMinData.length ;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (hasNewData) {
            // 重新计算均价，均量
            try {
                // Zero price or average in the first row is replaced by the close, so forward
                // filling has a start value.
                if(minData[0][1] == 0) minData[0][1] = cp;
                if(minData[0][2] == 0) minData[0][2] = cp;
                // Forward fill from the previous row, up to the last row. The cumulative
                // volume is forced to never decrease; a null previous row ends the pass.
                for (int i = 1; i < minData.length; i++){
                    if(minData[i] != null) {
                        minTime[i] = minData[i][0];
                        if (minData[i][1] == 0) minData[i][1] = minData[i - 1][1];
                        if (minData[i][2] == 0) minData[i][2] = minData[i - 1][2];
                        if (minTradeVolum[i] == 0) minTradeVolum[i] = minTradeVolum[i - 1];
                        if (minTradeVolum[i] < minTradeVolum[i - 1])
                            minTradeVolum[i] = minTradeVolum[i - 1];
                    }
                }
            } catch (Exception e) {
                // 数据不完整时停止补齐
            }

            // 用后一条数据补齐为0的价格
            try {
                // Any exception, such as reading past the last row or a null next row, ends the
                // whole backward pass.
                for (int i = minData.length - 1; i >= 0; --i){
                    if(minData[i] != null) {
                        if (minData[i][1] == 0)minData[i][1] = minData[i + 1][1];
                        if (minData[i][2] == 0)minData[i][2] = minData[i + 1][2];
                    }
                }
            } catch (Exception e) {
                // 数据不完整时停止补齐
            }

            // Each row has its own try, so a null row is skipped while the others still get
            // values. Column 3 turns from cumulative into per-minute volume; for example, 1500
            // then 1800 gives 300. Row 0 keeps its own value.
            for (int i = minData.length - 1; i > 0;--i){
                try {
                    if (minData[i][1] == 0)minData[i][1] = cp;
                    if (minData[i][2] == 0)minData[i][2] = cp;
                    minData[i][3] = (int)(minTradeVolum[i] - minTradeVolum[i - 1]) ;
                } catch (Exception e) {
                    // 跳过空数据
                }
            }
            try {
                // Throws only when row 0 is null; that returns before any of the new arrays are
                // stored.
                minData[0][3] = minData[0][3];
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        // 更新参数
        try {
            // The series is stored back on the stock first, because updateMinData reads it from
            // there.
            stock.setMinTotalPoint(minTotalPoint);
            stock.setMinData(minData);
            stock.setMinLength(minLength);
            stock.setMinTradeVolum(minTradeVolum);
            stock.setMinTime(minTime);
            stock.setMinOffset(minOffset);

            updateMinData();
            reader.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 更新分时走势图数据.
     */
    public void updateMinData()	{
        // Builds close, average and per-minute volume arrays for the first minLength rows, reusing
        // the stock's arrays when their length matches. It then records the largest volume and
        // recomputes the draw range.
        int[][] minData;
        minData = stock.getMinData();
        int[] meanPrice = stock.getmAveragePrice(), closePrice = stock.getCurrentData();
        // 某个时刻下最近的成交量
        int[] lastTradeVolum = stock.getTradeVolum();
        // Starts from the stored maximum, so within this code it can only grow.
        int maxVol = stock.getmMaxVol();

        if (minData != null){
            // A mismatched average array replaces all three arrays together.
            if (meanPrice == null || meanPrice.length != minData.length) {
                meanPrice = new int[minData.length];
                closePrice = new int[minData.length];
                lastTradeVolum = new int[minData.length];
            }
            if (closePrice == null || closePrice.length != minData.length)
                closePrice = new int[minData.length];
            if (lastTradeVolum == null || lastTradeVolum.length != minData.length)
                lastTradeVolum = new int[minData.length];
            long[] tmpTradeVolume = stock.getMinTradeVolum();
            for (int i = 0; i < stock.getMinLength(); ++i)	{
                closePrice[i] = minData[i][1];
                meanPrice[i] = minData[i][2];// 均价
                // Per-minute volume is the difference of cumulative volumes; row 0 takes column 3
                // instead.
                if(i == 0)lastTradeVolum[i] = minData[i][3];
                else lastTradeVolum[i] = (int)(tmpTradeVolume[i] - tmpTradeVolume[i - 1]);// 本分钟成交量

                // 记录最大量
                if (lastTradeVolum[i] > maxVol)maxVol = lastTradeVolum[i] ;
            }

            stock.setCurrentData(closePrice);
            stock.setmAveragePrice(meanPrice);// 均价
            stock.setTradeVolum(lastTradeVolum);// 最近的交易量
            stock.setmMaxVol(maxVol);
            computeDrawRange();
        }
    }

    // 计算绘制范围
    private void computeDrawRange(){
        // Scans rows up to the series index for extremes of price and average, recording where the
        // price peaks in dayHight.
        int[][] minData = stock.getMinData();
        if (minData == null) return;

        int upMax, downMin;// 最大最小值
        int dp = stock.getmDp(), newUpMax = stock.getmUp();
        int num = stock.getMinIndex();
        downMin = Integer.MAX_VALUE;
        upMax = Integer.MIN_VALUE;

        for (int i = 0; i < num; ++i) {
            if (minData[i][1] > upMax){
                upMax = minData[i][1];
                //记录最高点位置。
                stock.mApiDoubleVol.dayHight = i;}

            if (minData[i][1] < downMin)downMin = minData[i][1];
            if (minData[i][2] > upMax)upMax = minData[i][2];
            if (minData[i][2] < downMin)downMin = minData[i][2];
        }

        // Widens the range with the day's high and low; until the quote (2940) is in they are the close.
        int cp = stock.getCp();
        // With close 1000, a day high of 1050, a low of 960 and a scan range of 970 to 1040, the
        // result is upMax 1050 and downMin 960.
        upMax = Math.max(newUpMax == 0 ? cp : newUpMax, upMax);
        downMin = Math.min(dp == 0 ? cp : dp, downMin);

        int absupMax = Math.abs(upMax - cp);
        int absDownMin = Math.abs(downMin - cp);
        int downBound = 0, upBound = 2;

        // For type 0, the range is made symmetric from the largest deviation. With close 1000 and
        // deviation 50: 50*200/1000 = 10, then (10+1)*1000/200 = 55, which gives bounds 945 to
        // 1055.
        if (stock.getType() == 0){
            int tt = Math.max(absupMax, absDownMin);
            if (tt== cp )
                tt = 28;
            // A zero close leaves the bounds at 0 and 2.
            if (cp != 0){
                int range = (int) ((tt * 100 * 2 / cp + 1) * cp / 200);
                downBound = cp - range;
                upBound = cp + range;
            }
        }else{// 以最大偏离值上下浮动
            // Other types use the largest deviation directly, with at least 2; close 1000 and
            // deviation 50 give 950 to 1050.
            int tt = Math.max(absupMax, absDownMin);
            if (tt < 2)tt = 2;
            else if (tt == cp) tt = 28;
            upBound = cp + tt;
            downBound = cp - tt;
        }
        stock.setStockDrawMaxMin(upBound, downBound);
    }

    /**
     * Splits an HHMM value, so 1130 gives hour 11 and minute 30.
     */
    public int hourOf(int d) {
        return d/100;
    }

    public int minuteOf(int d) {
        return d%100;
    }

    /**
     * Network errors and timeouts only report a fixed message. Nothing is retried here, and idle
     * and the stored requests are left unchanged.
     */
    @Override
    public void netException(NetRequest request, Exception e) {
        if(listener != null)
            listener.getException("网络异常");
    }

    @Override
    public void handleTimeout(NetRequest request) {
        if(listener != null)
            listener.getException("网络请求超时");
    }

    /**
     * Receives failures, single-stock minute updates, list data after 3640, search results after
     * 2943 and static data after 2939, each on its own method.
     */
    public interface StockDataListener {
        void getException(String message);

        void getMinChartData(boolean isFirst, StockVo stock);

        void getMultiChartData(ArrayList<StockVo> stocks);

        void getSearchData(ArrayList<StockVo> stocks);

        void getStaticData(StockVo stock);
    }
}
