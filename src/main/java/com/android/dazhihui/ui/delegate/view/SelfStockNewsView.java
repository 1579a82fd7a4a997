/*
 * Shows up to two news items about the user's self-selected stocks and keeps each shown stock's
 * quote change up to date. requestSelfNews sends one JSON news request for at most 50
 * self-selected codes. Its reply fills newsItems and starts a recurring quote request for the
 * first two items, which is registered with the HomeFragment. handleResponse tells the two replies
 * apart by comparing the request object with the newsRequest and autoRequest fields. Quote replies
 * are parsed, matched to news items by code, and written into each item's change field before the
 * adapter rebinds the rows.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.model.stock.BodyField;
import com.android.dazhihui.ui.model.stock.HeaderField;
import com.android.dazhihui.ui.model.stock.JsonHeader;
import com.android.dazhihui.ui.model.stock.JsonNewsItem;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.HomeFragment;
import com.android.dazhihui.ui.screen.stock.MoreNewsListScreen;
import com.android.dazhihui.ui.screen.stock.PlateListScreen;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockNavigator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfStockNewsView extends LinearLayout implements ResponseListener{
    private Context context;
    /**
     * Period handed to the fragment as the auto-request period each time a new quote request is
     * registered.
     */
    private int requestPeriod = 10*1000;
    /**
     * Current recurring quote request; handleResponse routes a reply here only if it is this exact
     * object.
     */
    private StockRequest autoRequest;
    /**
     * Rebuilt on every quote reply, holding one quote per news item that found a matching code, in
     * news-item order.
     */
    private List<MarketStockVo> selfStockQuotes = new ArrayList<MarketStockVo>();
    private HomeFragment homeFragment;
    private LookFace lookFace;
    private RelativeLayout titleLayout;
    private TextView titleView,moreButton;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    /**
     * Latest news request; a reply to any earlier one matches neither field in handleResponse and
     * is ignored.
     */
    private StockRequest newsRequest;
    /**
     * Shared by the news reply handler, mergeQuotes and the adapter; it is replaced whole on each
     * non-empty news reply.
     */
    private ArrayList<JsonNewsItem> newsItems = new ArrayList<>();
    public SelfStockNewsView(Context context) {
        this(context,null);
    }

    public SelfStockNewsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The shorter constructors delegate here, so every construction path inflates the layout and
     * wires the adapter through initView.
     */
    public SelfStockNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        lookFace = SettingManager.getInstance().getLookFace();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.selfstock_news_view,this);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        titleLayout = (RelativeLayout) findViewById(R.id.relTitle);
        titleView = (TextView) findViewById(R.id.home_news_name);
        moreButton = (TextView) findViewById(R.id.home_news_more_button);
        adapter = new NewsAdapter();
        recyclerView.setAdapter(adapter);
        // The list never scrolls on its own, and getItemCount limits it to two rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context){
            @Override
            public boolean canScrollVertically() {
                return false;//竖直方向不可滚动
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // Opens the full self-stock news list; the bundle keys are the extras that screen reads.
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.countEvent("", 1148);
                Intent intent = new Intent(context, MoreNewsListScreen.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "1");
                bundle.putInt("type", 2);
                bundle.putString("name",context.getResources().getString(R.string.stock_self_news));
                bundle.putBoolean("self_news_all", true);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }
    
    /**
     * Replaces any earlier quote request with one built from the new news items, registers it with
     * the fragment and sends it once at once. homeFragment must already be set by requestSelfNews
     * before this runs.
     */
    private void startAutoRequest(ArrayList<JsonNewsItem> items) {
        // Unregisters the old request first so the fragment does not keep sending it after it has
        // been replaced.
        if (autoRequest != null) {
            homeFragment.setAutoRequest(null);
        }
        autoRequest = new StockRequest();
        autoRequest.setDescription("资讯-快讯-股票-自动请求-NioRequest");
        autoRequest.setRequestType(StockRequest.RequestType.BEFRORE_LOGIN);
        autoRequest.setPackets(buildRequestList(items));
        autoRequest.setResponseListener(this);
        homeFragment.setAutoRequestPeriod(requestPeriod);
        homeFragment.setAutoRequest(autoRequest);
        homeFragment.sendRequest(autoRequest);
    }

    /**
     * Builds a single packet that lists the codes to quote. parseQuotes reads its entries only
     * when the reply repeats the 107 and 0 written here.
     */
    private List<RequestPacket> buildRequestList(ArrayList<JsonNewsItem> items) {
        Vector<String> stockVec = new Vector<>();
        // Only the first two codes are sent, matching the two rows the adapter shows. For example,
        // five items give a vector of two codes.
        for(int i = 0;i < items.size() && i < 2;i++){
            stockVec.add(items.get(i).getStockcode());
        }
        List<RequestPacket> list = new ArrayList<RequestPacket>();
        int total = stockVec.size();
        RequestPacket packet = new RequestPacket(2955);
        packet.writeShort(107);
        packet.writeShort(0);
        packet.writeStringVector(stockVec);
        packet.setDescription("资讯-快讯-股票-自动请求-index=" + 0 + " total=" + total);
        list.add(packet);
        return list;
    }

    /**
     * Entry point from the fragment. It hides the view and sends a news request for the
     * self-selected stocks. The view becomes visible again only when a non-empty news reply
     * arrives.
     */
    public void requestSelfNews(HomeFragment fragment){
        setVisibility(GONE);
        // Only the first fragment passed in is kept; later calls reuse it.
        if (homeFragment == null) {
            this.homeFragment = fragment;
        }
        int fundtype = Integer.parseInt("1");
        Vector<SelfStock> items = getFirstSelfStockVector();
        // With no self-selected stocks the recurring quote request is dropped and no news request
        // is sent.
        if(items == null || items.size() == 0){
            homeFragment.setAutoRequest(null);
            setVisibility(GONE);
            return;
        }
        Gson requestgGson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .create();

        Map<String, Object> requestMap = new LinkedHashMap<>();
        StringBuilder stockcodes = new StringBuilder();
        // At most 50 codes go into the request. With 80 stocks the first 50 are used; with 3
        // stocks all 3 are used.
        int count = items.size() > 50 ? 50 : items.size();
        for(int i = 0;i<count;i++){
            stockcodes.append(items.get(i).getCode()).append(",");
        }
        // The empty case has already returned, so there is always a trailing comma to remove. For
        // example, "A,B,C," becomes "A,B,C".
        stockcodes.deleteCharAt(stockcodes.length() - 1);
        requestMap.put("data", new BodyField(0, "", "", fundtype, stockcodes.toString()));
        requestMap.put("header", new HeaderField(100));

        List<Map<String,Object>> params = new ArrayList<>(1);
        params.add(requestMap);
        String requestJson = requestgGson.toJson(params);
        // The payload is a single byte 2 followed by the JSON array bytes in the platform default
        // charset.
        RequestPacket packet = new RequestPacket(3005);
        packet.writeByte(2);
        Log.i("GUH", "3005自选新闻="+requestJson);
        packet.writeBytes(requestJson.getBytes());

        newsRequest = new StockRequest(packet);
        newsRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(newsRequest);
    }

    private Vector<SelfStock> getFirstSelfStockVector() {
        return SelfSelectedStockManager.getInstance().getSelfStockVec();
    }


    /**
     * Handles replies for both requests. For news, it decodes the JSON, checks the header, stores
     * the items, shows or hides the view and starts the quote request. For quotes, it hands the
     * body to parseQuotes.
     */
    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if(request == newsRequest){
            byte[] newsData = ((PacketResponse) response).getResponseBody().data;
            if(newsData == null || newsData.length <= 0){
                return;
            }
            try {
                // The first byte is dropped and the rest is decoded as a JSON array, whose first
                // element is the reply.
                String responseString = new String(newsData, 1, newsData.length -1);
                JSONArray responseArray = new JSONArray(responseString);
                JSONObject reply = responseArray.getJSONObject(0);

                Gson restultGson = new Gson();
                JsonHeader headJsonHeader = restultGson.fromJson(reply.getJSONObject("header").toString(), JsonHeader.class);
                // An error flag of "1" only shows a toast; parsing still goes on with the data
                // array.
                if("1".equals(headJsonHeader.getError())){
                    Toast.makeText(context,getResources().getString(R.string.data_Loading_error),Toast.LENGTH_SHORT).show();
                }
                // A reply from service "100" is used only when its type is "0". For example, type
                // "1" returns here and leaves the current items unchanged.
                if("100".equals(headJsonHeader.getService()) && !"0".equals(headJsonHeader.getType())) {
                    return;
                }
                ArrayList<JsonNewsItem> beanlist = restultGson.fromJson(reply.getJSONArray("data").toString(),
                        new TypeToken<ArrayList<JsonNewsItem>>() {}.getType());
                // A non-empty list replaces newsItems and restarts the quote request. An empty or
                // null list hides the view but keeps the old items.
                if(beanlist != null && beanlist.size() > 0) {
                    setVisibility(VISIBLE);
                    newsItems.clear();
                    newsItems.addAll(beanlist);
                    startAutoRequest(beanlist);
                }else{
                    setVisibility(GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (request == autoRequest) {
            PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
            if (body == null) return;
            parseQuotes(body);
        }
    }

    @Override
    public void netException(NetRequest request, Exception ex) {
        Log.e("SelfStockNewsView","异常");
    }

    @Override
    public void handleTimeout(NetRequest request) {
        Log.e("SelfStockNewsView","超時");
    }

    /**
     * Reads four shorts as a header (function, code, one skipped value, entry count). When the
     * function is 107 and the code is 0, it reads that many quote entries. Any exception is caught
     * and printed, and the merge is then skipped.
     */
    private void parseQuotes(PacketResponse.ResponseBody resp) {
        try {
            PacketReader reader = new PacketReader(resp.data);

            int sfunc = reader.readShort();
            int sccode = reader.readShort();
            reader.readShort();

            int reqnum = reader.readShort();
            ArrayList<MarketStockVo> stockVos = new ArrayList<>();

            // For any other function or code, the list stays empty and mergeQuotes clears
            // selfStockQuotes.
            if (sfunc == 107) {
                if (sfunc == 107 && sccode == 0) {
                    for (int i = 0; i < reqnum; i++) {
                        MarketStockVo vo = new MarketStockVo();
                        String scode = reader.readString();// 股票代码
                        String sname = reader.readString();// 股票名称
                        vo.setStockCode(scode);
                        vo.setStockName(sname);
                        vo.setDecl(reader.readByte());// 股票小数位
                        vo.setType(reader.readByte());// 股票ntype
                        vo.setZs(reader.readInt());// 股票昨收盘
                        // These ints are read only to move the reader past them; their values are
                        // not kept.
                        reader.readInt();
                        vo.setZxData(reader.readInt());// 股票最新价
                        reader.readInt();
                        reader.readInt();
                        vo.setCje(reader.readInt());// 成交金额
                        vo.setLoanable(false);
                        stockVos.add(vo);
                    }
                }
                reader.close();
            }
            mergeQuotes(stockVos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each news item, takes the first quote whose code equals the item's code, copies its
     * change into the item and records the quote. Items with no match keep their earlier change
     * value.
     */
    private void mergeQuotes(ArrayList<MarketStockVo> list) {
        selfStockQuotes.clear();
        for (JsonNewsItem newsItem : newsItems) {
            for (MarketStockVo marketStockVo : list) {
                if (newsItem.getStockcode().equals(marketStockVo.getCode())) {
                    newsItem.setZf(marketStockVo.getZf());
                    selfStockQuotes.add(marketStockVo);
                    break;
                }
            }
        }
        // Rebinds the rows so the new change values and the click tags are applied.
        adapter.notifyDataSetChanged();
    }

    /**
     * The title colors follow the look face currently in SettingManager, while the rows use the
     * value passed in, stored in the field.
     */
    public void applyTheme(LookFace lookFace) {
        this.lookFace = lookFace;
        if(SettingManager.getInstance().getLookFace() == LookFace.BLACK){
            titleLayout.setBackgroundColor(0xFF262D38);
            titleView.setTextColor(0xFFD6E0ED);
            moreButton.setTextColor(0xFF939495);
        }else{
            titleLayout.setBackgroundColor(getResources().getColor(R.color.theme_white_main_screen_tab_bg_white));
            titleView.setTextColor(getResources().getColor(R.color.theme_white_main_screen_tab_text));
            moreButton.setTextColor(getResources().getColor(R.color.theme_white_main_screen_tab_text));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds newsItems to rows and attaches the item and its matched quote as view tags for the
     * click handlers.
     */
    private class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder>{

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.selfstock_news_item, null);
            return new NewsViewHolder(view);
        }

        /**
         * Fills the text fields and colors the change badge by its text. A matching quote from
         * selfStockQuotes, if any, is stored under the stock tag.
         */
        @Override
        public void onBindViewHolder(NewsViewHolder holder, int position) {
            String time = Functions.formatNewsTime(newsItems.get(position).getOtime());
            holder.timeView.setText(time);
            holder.titleView.setText(newsItems.get(position).getTitle());
            holder.stockNameView.setText(newsItems.get(position).getStockname());
            String zf = newsItems.get(position).getZf();
            // A "+" prefix gets the first color, "0.0…" or "--" the grey one, and anything else,
            // such as "-1.20", the third.
            if (zf.startsWith("+")) {
                holder.zfView.setBackgroundColor(Color.parseColor("#ff6060"));
            } else if (zf.startsWith("0.0") || zf.equals("--")) {
                holder.zfView.setBackgroundColor(Color.parseColor("#8d8d8d"));
            } else {
                holder.zfView.setBackgroundColor(Color.parseColor("#289b09"));
            }
            if(TextUtils.isEmpty(newsItems.get(position).getSource())){
                holder.sourceView.setVisibility(GONE);
            }else{
                holder.sourceView.setVisibility(VISIBLE);
                holder.sourceView.setText(newsItems.get(position).getSource());
            }
            holder.zfView.setText(newsItems.get(position).getZf());
            // The click listener in NewsViewHolder reads the news item back from this tag.
            holder.itemView.setTag(newsItems.get(position));
            // The stock tag holds the quote whose code matches this item, or null if none does.
            holder.itemView.setTag(R.id.stock, null);
            for (MarketStockVo quote : selfStockQuotes) {
                if (newsItems.get(position).getStockcode().equals(quote.getCode())) {
                    holder.itemView.setTag(R.id.stock, quote);
                    break;
                }
            }
            // Only WHITE gets the light palette; every other look face falls to the dark branch.
            if(lookFace == LookFace.WHITE)
            {
                holder.lineView.setBackgroundColor(0xFFDDDDDD);
                holder.topLineView.setBackgroundColor(0xFFDDDDDD);
                holder.titleView.setTextColor(0xFF343434);
                holder.stockNameView.setTextColor(0xFF343434);
                holder.stockLayout.setBackgroundResource(R.drawable.bg_white);
                holder.itemView.setBackgroundResource(R.drawable.bg_white);
            }else
            {
                holder.lineView.setBackgroundColor(0xFF13232C);
                holder.topLineView.setBackgroundColor(0xFF13232C);
                holder.titleView.setTextColor(0xFFB4BFCC);
                holder.stockNameView.setTextColor(0xFFB4BFCC);
                holder.stockLayout.setBackgroundResource(R.drawable.functions_item_black_bg);
                holder.itemView.setBackgroundResource(R.drawable.functions_item_black_bg);
            }

        }

        /**
         * Shows at most two rows. For example, 5 items give 2 and 1 item gives 1.
         */
        @Override
        public int getItemCount() {
            if(newsItems == null){
                return 0;
            }else{
                return newsItems.size() <= 2?newsItems.size():2;
            }
        }

        /**
         * Looks up the row views once and attaches two click handlers that read the tags set in
         * onBindViewHolder.
         */
        public class NewsViewHolder extends RecyclerView.ViewHolder{
            private View lineView,topLineView;
            private TextView timeView;
            private TextView sourceView;
            private TextView titleView;
            private TextView stockNameView;
            private TextView zfView;
            private LinearLayout stockLayout;
            public NewsViewHolder(View itemView) {
                super(itemView);
                lineView = itemView.findViewById(R.id.line);
                topLineView = itemView.findViewById(R.id.topLine);
                stockLayout = (LinearLayout) itemView.findViewById(R.id.layStock);
                zfView = (TextView) itemView.findViewById(R.id.tvZf);
                timeView = (TextView) itemView.findViewById(R.id.tvTime);
                titleView = (TextView) itemView.findViewById(R.id.tvTitle);
                sourceView = (TextView) itemView.findViewById(R.id.tvSource);
                stockNameView = (TextView) itemView.findViewById(R.id.tvStockName);
                // Tapping the stock area opens either a plate list or the stock's quote screen,
                // depending on the item's code.
                stockLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JsonNewsItem bean = (JsonNewsItem) itemView.getTag();
                        MarketStockVo marketStockVo= (MarketStockVo) itemView.getTag(R.id.stock);
                        String stockcode = bean.getStockcode();
                        // A code containing "BI" opens the plate list and needs no quote.
                        if(stockcode.contains("BI")){
                            MarketVo vo= new MarketVo(bean.getStockcode(),false,false,-1);
                            Bundle bl = new Bundle();
                            bl.putString("code",stockcode);
                            bl.putParcelable("market_vo", vo);
                            Intent intent = new Intent();
                            intent.putExtras(bl);
                            intent.setClass(context, PlateListScreen.class);
                            context.startActivity(intent);
                        }else {
                            // Before a matching quote has arrived, the tap does nothing.
                            if(marketStockVo == null){
                                return;
                            }
                            StockVo stockVo = new StockVo(marketStockVo.getName(), marketStockVo.getStockCode(),
                                    marketStockVo.getType(), marketStockVo.isLoanable());
                            Vector<StockVo> stocks = new Vector<StockVo>();
                            stocks.add(stockVo);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("stock_vo", stocks.get(0));
                            StockNavigator.openStock(context, stocks, 0, bundle);
                        }

                    }
                });
                // Tapping elsewhere on the row opens the item's URL, titled by its news type.
                itemView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        JsonNewsItem bean = (JsonNewsItem) v.getTag();
                        String url = bean.getUrl();
                        String type = bean.getType();
                        // Keeps the item URL from its first "wap" onward and appends it to a fixed
                        // host; an item URL without "wap" is opened as it is.
                        if (url.indexOf("wap") >= 0) {
                            url = "https://news.example/"
                                    + url.substring(url.indexOf("wap"),
                                    url.length());
                        }
                        String name = "";
                        // Types "1" to "5" each pick a title string; any other type leaves the
                        // title empty.
                        if (type.equals("1")) {
                            name = getResources().getString(R.string.news_xxdl);
                        } else if (type.equals("2")) {
                            name = getResources().getString(R.string.news_yjbg);
                        } else if (type.equals("3")) {
                            name = getResources().getString(R.string.news_gsxw);
                        } else if (type.equals("4")) {
                            name = getResources().getString(R.string.news_gsgg);
                        } else if (type.equals("5")) {
                            name = getResources().getString(R.string.news_zxyq);
                        }
                        // Counts the event only when the item has a non-empty id.
                        if (bean.getId() != null && !bean.getId().isEmpty()) {
                            Functions.countEvent(bean.getId(), 0);
                        }
                        StockNavigator.openUrl(context, url, name);
                    }
                });
            }
        }
    }

}
