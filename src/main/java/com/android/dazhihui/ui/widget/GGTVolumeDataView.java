/*
 * Shows a bottom bar that expands into a four-row list of Stock Connect quota figures: net inflow,
 * remaining quota and daily quota. Tapping the bar opens the list and calls requestData, which
 * sends a binary packet request. requestAdapter receives the response, splits it into fixed
 * 29-byte records and decodes them into HHStkVo objects. setData copies each record into one of
 * the four items by its type and refreshes the adapter. While the list is open, refreshHandler
 * repeats the request every refreshInterval; collapsing, hiding or detaching the view cancels it.
 * A separate HTTP request fetches the link opened by the bar's "more" text and by list taps.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.gson.AllMessageBean;
import com.android.dazhihui.ui.model.stock.market.HHStkVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部沪深港通额度、净流入数据
 *
 */
public class GGTVolumeDataView extends RelativeLayout implements View.OnClickListener, IRequestAdapterListener {
    /**
     * 名称固定，不由服务器返回
     */
    private String[] volumeNames = {"港股通(沪市)", "港股通(深市)", "沪股通", "深股通"};

    /**
     * Colours for positive and negative net inflow. They are loaded once in the constructor and
     * setTheme does not change them.
     */
    private int upColor;
    private int downColor;
    /**
     * Arrow drawables chosen by setTheme. arrowUpRes is shown while the list is collapsed and
     * arrowDownRes while it is open.
     */
    private int arrowUpRes;
    private int arrowDownRes;
    /**
     * Neutral text colour for names, balances, totals and placeholder inflows. setTheme sets it,
     * and getView reads it on every bind.
     */
    private int nameColor;

    /**
     * Pixel size of the dip5 dimension, used for the vertical margins and right padding of header
     * and row cells.
     */
    private int margin;

    private static final String TAG = "GGTVolumeDataView";

    private Context context;
    private VolumeAdapter adapter;

    /**
     * The constructor fills this with one row per volumeNames entry, in the same order. setData
     * writes into rows by fixed index 0 to 3, so that order must match the name list.
     */
    private List<VolumeItem> items;

    private View bottomLayout;
    private ImageView upDownImage;
    private TextView dailyLimitText;
    private ImageView rightMoreImage;
    private TextView rightMoreText;

    private View dividerV1;
    private View dividerV2;

    private ListView listView;
    private View transparentView;

    private TextView flowInTitle;
    private TextView balanceTitle;
    private TextView totalTitle;

    /**
     * Latest quota request. handleResponseEx matches responses to it by identity, so a late
     * response to an older request matches neither field and is dropped.
     */
    StockRequest volumeRequest;
    /**
     * Link for BrowserActivity, taken from the "hgt" entry of the JSON response. While it is
     * empty, openBrowser fetches it first.
     */
    private String hgtUrl;

    /**
     * Latest link request. Its extra data carries the needJump flag that the response handler
     * reads back.
     */
    private HttpRequest urlRequest;

    /**
     * 服务器未返回初始额度时使用的默认值
     */
    String shConnectInitVol = "130亿";//沪股通
    /**
     * Each default is replaced when a response carries a non-empty initVol for that channel. The
     * stored value is then reused by later responses whose initVol is empty.
     */
    String hkSseInitVol = "105亿";//沪港通
    String szConnectInitVol = "130亿";//深股通
    String hkSzseInitVol = "105亿";//深港通
    /**
     * 下拉菜单弹出、自动刷新时间
     */
    private long refreshInterval = 15000;
    /**
     * Message 0 is the only message used. Each delivery calls requestData, which queues the next
     * one while the list is open, so polling repeats until something removes it.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                requestData();
            }
        }

    };
    /**
     * showAnim plays when onClick opens the list.
     */
    private Animation showAnim;
    private Animation hideAnim;

    /**
     * Dispatches each response by comparing the request object with volumeRequest and urlRequest.
     * Any exception is logged, so a bad response leaves the displayed rows unchanged.
     */
    protected RequestAdapter requestAdapter = new RequestAdapter() {
        @Override
        public void handleResponseEx(NetRequest request, NetResponse response) {
            try {
                if (request == volumeRequest) {
                    PacketResponse resp = (PacketResponse) response;
                    if (resp == null) {
                        return;
                    }
                    PacketResponse.ResponseBody body = resp.getResponseBody();
                    handleVolumeResponse(body);
                } else if (request == urlRequest) {
                    HttpResponse2 httpResponse = (HttpResponse2) response;
                    if (httpResponse == null) {
                        return;
                    }
                    // True only when openBrowser asked for the link because it was still empty.
                    boolean needJump = (Boolean) request.getExtraData();
                    try {
                        byte[] buf = httpResponse.getData();
                        String result = new String(buf, "UTF-8");
                        Gson gson = new Gson();
                        List<AllMessageBean> mAllMsgBean = gson.fromJson(result, new TypeToken<List<AllMessageBean>>() {
                        }.getType());
                        // Only the first element of the JSON array is read. The loop keeps the
                        // info of the first url entry whose flag_id is "hgt" and leaves hgtUrl
                        // unchanged if none matches.
                        AllMessageBean allMessageBean = mAllMsgBean.get(0);
                        List<AllMessageBean.Url> urls = allMessageBean.getData().getUrl();
                        for (int i = 0; i < urls.size(); i++) {
                            if (urls.get(i).getFlag_id().equals("hgt")) {
                                hgtUrl = urls.get(i).getInfo();
                                break;
                            }
                        }
                        // Opens the page the same way openBrowser does, but without recording the
                        // user action.
                        if (needJump) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("nexturl", hgtUrl);
                            intent.putExtras(bundle);
                            intent.setClass(context, BrowserActivity.class);
                            context.startActivity(intent);
                        }
                        return;
                    } catch (Exception e) {
                        Log.e(TAG, "url response parse error", e);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "handleResponseEx error", e);
            }
        }

        // Timeouts and network errors are ignored. requestData queued the next poll before
        // sending, so an open list still retries after refreshInterval.
        @Override
        public void handleTimeoutEx(NetRequest request) {
        }

        @Override
        public void netExceptionEx(NetRequest request, Exception exception) {
        }
    };

    private LookFace theme;

    public GGTVolumeDataView(Context context) {
        this(context, null);
    }

    public GGTVolumeDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view, builds the header row in code and fills placeholder
     * rows. It then applies the saved theme, ensures the list is collapsed and fetches the link
     * without opening it. The adapter must exist before fillItems, which notifies it. setTheme
     * must run after the title views exist, because it colours them.
     */
    public GGTVolumeDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        theme = LookFace.BLACK;

        this.context = context;

        margin = getResources().getDimensionPixelOffset(R.dimen.dip5);

        View view = LayoutInflater.from(context).inflate(R.layout.ggt_vol_view, this);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        bottomLayout.setOnClickListener(this);
        upDownImage = (ImageView) view.findViewById(R.id.bottom_layout_up_down_image);
        dailyLimitText = (TextView) view.findViewById(R.id.ggt_daily_limit_text);
        rightMoreImage = (ImageView) view.findViewById(R.id.bottom_layout_right_more_image);
        rightMoreText = (TextView) view.findViewById(R.id.ggt_right_more_text);
        rightMoreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser();
            }
        });

        dividerV1 = view.findViewById(R.id.divide_line_v1);
        dividerV2 = view.findViewById(R.id.divide_line_v2);

        listView = (ListView) view.findViewById(R.id.list_view);
        transparentView = view.findViewById(R.id.transparent_view);
        transparentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseList();
            }
        });

        // Header row with four equal-weight columns. The first column is an empty View over the
        // name column, so the three titles line up with the flowIn, balance and total cells built
        // in getView.
        LinearLayout headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.HORIZONTAL);

        View v1 = new View(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        lp.topMargin = margin;
        lp.bottomMargin = margin;
        headerView.addView(v1, lp);

        flowInTitle = new TextView(context);
        flowInTitle.setText("资金流入");
        flowInTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        flowInTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        flowInTitle.setEllipsize(TruncateAt.END);
        flowInTitle.setPadding(0, 0, margin, 0);
        headerView.addView(flowInTitle, lp);

        balanceTitle = new TextView(context);
        balanceTitle.setText("剩余额度");
        balanceTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        balanceTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        balanceTitle.setEllipsize(TruncateAt.END);
        balanceTitle.setPadding(0, 0, margin, 0);
        headerView.addView(balanceTitle, lp);

        totalTitle = new TextView(context);
        totalTitle.setText("今日总额度");
        totalTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        totalTitle.setGravity(Gravity.CENTER);
        totalTitle.setEllipsize(TruncateAt.END);
        headerView.addView(totalTitle, lp);

        // The header is added before setAdapter, so it occupies list position 0 and the item rows
        // follow it.
        listView.addHeaderView(headerView);

        adapter = new VolumeAdapter();
        listView.setAdapter(adapter);

        fillItems();

        showAnim = AnimationUtils.loadAnimation(getContext()
                .getApplicationContext(), R.anim.menu_bottom_in);
        hideAnim = AnimationUtils.loadAnimation(getContext()
                .getApplicationContext(), R.anim.menu_bottom_out);

        // Fixed rise and fall colours that do not depend on the theme.
        upColor = getResources().getColor(R.color.theme_ggt_vol_price_up);
        downColor = getResources().getColor(R.color.theme_ggt_vol_price_down);

        // Sets nameColor and the arrow ids that getView and collapseList rely on.
        setTheme(SettingManager.getInstance().getLookFace());
        // 单击打开港股通相关浏览器页面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Every position, the header included, opens the same link; the position is not
                // used.
                openBrowser();
            }
        });

        // Hides the list if the layout showed it, and clears any pending refresh.
        collapseList();

        // 先请求一次跳转链接，不跳转
        requestUrl(false);
    }

    /**
     * Showing the view restarts polling only when the list is already open. Any other visibility
     * stops polling by removing message 0.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (listView.getVisibility() == View.VISIBLE) {
                requestData();
            }
        } else {
            refreshHandler.removeMessages(0);
        }
    }

    /** A tap on the bar opens the quota list (asking 2989 at once and every 15 s) or closes it. */
    @Override
    public void onClick(View v) {
        // A second tap closes the list instead of reopening it.
        if (listView.getVisibility() == View.VISIBLE) {
            collapseList();
            return;
        }
        listView.setVisibility(View.VISIBLE);
        listView.startAnimation(showAnim);
        transparentView.setVisibility(View.VISIBLE);
        upDownImage.setImageResource(arrowDownRes);
        requestData();
    }

    /**
     * With no link yet, requestUrl(true) fetches it and the response handler opens the page.
     * Otherwise it records the user action and starts BrowserActivity with the link under the
     * "nexturl" key.
     */
    private void openBrowser() {
        if (TextUtils.isEmpty(hgtUrl)) {
            requestUrl(true);
        } else {
            Functions.recordUserAction("", 20348);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("nexturl", hgtUrl);
            intent.putExtras(bundle);
            intent.setClass(context, BrowserActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Appends one "--" row per volumeNames entry, so row i shows volumeNames[i] until data
     * arrives.
     */
    private void fillItems() {
        if (items == null) {
            items = new ArrayList<VolumeItem>();
        }
        for (int i = 0; i < volumeNames.length; i++) {
            VolumeItem item = new VolumeItem(volumeNames[i]);
            items.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    /** 收起沪深港通列表 */
    private void collapseList() {
        // Hides the list and its tap-catching overlay only if the list was open, but always
        // cancels the pending refresh. It can therefore be called in either state.
        if (listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.GONE);
            transparentView.setVisibility(View.GONE);
            upDownImage.setImageResource(arrowUpRes);
        }
        refreshHandler.removeMessages(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops polling so the main-looper handler does not keep requesting after the view leaves
        // the window.
        refreshHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    /**
     * Maps record type to row: 0 goes to row 0, 3 to row 1, 1 to row 2 and 2 to row 3; other types
     * change nothing. For example, type 3 with an empty initVol sets row 1's total to
     * hkSzseInitVol ("105亿" unless an earlier record replaced it). curVol and flowIn are always
     * copied as received.
     */
    private void setData(HHStkVo vo) {
        if (vo != null) {
            // 港股通(沪市)（沪港通）
            if (vo.type == 0) {
                if (!TextUtils.isEmpty(vo.initVol)) {
                    hkSseInitVol = vo.initVol;
                }
                items.get(0).initVol = hkSseInitVol;
                items.get(0).curVol = vo.curVol;
                items.get(0).flowIn = vo.flowInVol;
            }
            // 沪股通
            else if (vo.type == 1) {
                if (!TextUtils.isEmpty(vo.initVol)) {
                    shConnectInitVol = vo.initVol;
                }
                items.get(2).initVol = shConnectInitVol;
                items.get(2).curVol = vo.curVol;
                items.get(2).flowIn = vo.flowInVol;
            }
            // 港股通(深市)（深港通）
            if (vo.type == 3) {
                if (!TextUtils.isEmpty(vo.initVol)) {
                    hkSzseInitVol = vo.initVol;
                }
                items.get(1).initVol = hkSzseInitVol;
                items.get(1).curVol = vo.curVol;
                items.get(1).flowIn = vo.flowInVol;
            }
            // 深股通
            else if (vo.type == 2) {
                if (!TextUtils.isEmpty(vo.initVol)) {
                    szConnectInitVol = vo.initVol;
                }
                items.get(3).initVol = szConnectInitVol;
                items.get(3).curVol = vo.curVol;
                items.get(3).flowIn = vo.flowInVol;
            }
        }
    }

    /**
     * Applies every record in order, so a later record of the same type overwrites an earlier one.
     * The list is then refreshed once.
     */
    private void setData(List<HHStkVo> infoList) {
        for (HHStkVo vo : infoList) {
            setData(vo);
        }
        adapter.notifyDataSetChanged();
    }

    public void requestData() {
        // Cancelling first keeps at most one message 0 queued, even when a tap and a timer call
        // overlap.
        refreshHandler.removeMessages(0);
        RequestPacket packet = new RequestPacket(2989);
        packet.setDescription("港股通行情数据底部港股通额度等信息");
        packet.writeByte(255);

        // A new request object is created and stored on each call, which makes earlier requests
        // unmatched in handleResponseEx.
        volumeRequest = new StockRequest(packet);
        registRequestListener(volumeRequest);
        sendRequest(volumeRequest);

        // The next poll is queued only while the list is open, so a call made while collapsed
        // sends once and stops.
        if (listView.getVisibility() == View.VISIBLE) {
            refreshHandler.sendEmptyMessageDelayed(0, refreshInterval);
        }
    }

    /** 获取跳转的链接地址 */
    public void requestUrl(boolean needJump) {
        // The response handler reads needJump from the extra data to decide whether to open the
        // page once the link arrives.
        urlRequest = new HttpRequest();
        urlRequest.setUrl(AppFeatureConfig.getOtherJson());
        urlRequest.setExtraData(needJump);
        registRequestListener(urlRequest);
        sendRequest(urlRequest);
    }

    @Override
    public void registRequestListener(NetRequest request) {
        // These interface methods all forward to requestAdapter, which registers and sends the
        // requests and delivers their responses.
        requestAdapter.registRequestListener(request);
    }

    @Override
    public void sendRequest(NetRequest request) {
        requestAdapter.sendRequest(request);
    }

    @Override
    public void removeRequest(NetRequest request) {
        requestAdapter.removeRequest(request);
    }

    @Override
    public void setAutoRequest(NetRequest request) {
        requestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long period) {
        requestAdapter.setAutoRequestPeriod(period);
    }

    /**
     * Null data returns without touching the rows. The record count is the integer quotient of the
     * length by 29: 116 bytes passes 4, and 120 bytes also passes 4.
     */
    private void handleVolumeResponse(PacketResponse.ResponseBody body) {
        byte[] buffer = body.data;
        if (buffer != null) {
            PacketReader reader = new PacketReader(buffer);
            // 每条记录29字节
            List<HHStkVo> infoList = HHStkVo.decode(reader, buffer.length / 29);
            setData(infoList);
            // The reader is closed only after setData has copied the decoded values.
            reader.close();
        }
    }

    /**
     * One list row. Its three values are display strings taken as received and start as "--".
     */
    class VolumeItem {
        public VolumeItem(String name) {
            this.name = name;
        }

        public String name;
        public String flowIn = "--";    //当前净流入
        public String curVol = "--";    //剩余额度
        public String initVol = "--";   //日额度
    }

    class VolumeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 until items exists, which guards any layout pass before fillItems runs.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items == null || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the item click handler ignores the id.
            return 0;
        }

        /**
         * Builds a row of four equal-weight text cells in code the first time and keeps them in a
         * ViewHolder tag for recycled views. Colours and texts are then set on every bind, so a
         * reused view never keeps another row's values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = new LinearLayout(context);
                ((LinearLayout) convertView).setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                lp.topMargin = margin;
                lp.bottomMargin = margin;

                TextView nameText = new TextView(context);
                nameText.setText("--");
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                ((LinearLayout) convertView).addView(nameText, lp);
                viewHolder.nameView = nameText;

                TextView flowInText = new TextView(context);
                flowInText.setText("--");
                flowInText.setTypeface(Typeface.DEFAULT_BOLD);
                flowInText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                flowInText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                flowInText.setPadding(0, 0, margin, 0);
                ((LinearLayout) convertView).addView(flowInText, lp);
                viewHolder.flowInView = flowInText;

                TextView balanceText = new TextView(context);
                balanceText.setText("--");
                balanceText.setTypeface(Typeface.DEFAULT_BOLD);
                balanceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                balanceText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                balanceText.setPadding(0, 0, margin, 0);
                ((LinearLayout) convertView).addView(balanceText, lp);
                viewHolder.balanceView = balanceText;

                TextView totalIncomeText = new TextView(context);
                totalIncomeText.setText("--");
                totalIncomeText.setTypeface(Typeface.DEFAULT_BOLD);
                totalIncomeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                totalIncomeText.setGravity(Gravity.CENTER);
                ((LinearLayout) convertView).addView(totalIncomeText, lp);
                viewHolder.totalView = totalIncomeText;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The colour is reapplied on each bind so rows pick up a nameColor changed by setTheme
            // when they are next drawn.
            viewHolder.nameView.setTextColor(nameColor);
            // A "--" or empty flowIn gets the neutral colour. Otherwise a leading "-" selects
            // downColor and anything else upColor: "-3.2亿" draws in downColor and "5亿" in upColor.
            if (items.get(position).flowIn.equals("--")
                    || TextUtils.isEmpty(items.get(position).flowIn)) {
                viewHolder.flowInView.setTextColor(nameColor);
            } else {
                if (items.get(position).flowIn.startsWith("-")) {//净流入小于0
                    viewHolder.flowInView.setTextColor(downColor);
                } else {
                    viewHolder.flowInView.setTextColor(upColor);
                }
            }
            viewHolder.balanceView.setTextColor(nameColor);
            viewHolder.totalView.setTextColor(nameColor);

            viewHolder.nameView.setText(items.get(position).name);
            viewHolder.flowInView.setText(items.get(position).flowIn);
            viewHolder.balanceView.setText(items.get(position).curVol);
            viewHolder.totalView.setText(items.get(position).initVol);
            return convertView;
        }

        class ViewHolder {
            TextView nameView;    // 名字
            TextView flowInView;    // 资金流入
            TextView balanceView;    // 剩余额度
            TextView totalView;    // 初始额度
        }
    }

    /**
     * A null face keeps the current theme. Only BLACK and WHITE set colours and arrow ids; any
     * other value leaves them as they were but still resets the arrow. The rows are not refreshed
     * here, so a new nameColor shows as rows are next bound.
     */
    public void setTheme(LookFace face) {
        if (face != null) {
            theme = face;
            switch (theme) {
                case BLACK:
                    bottomLayout.setBackgroundResource(R.color.theme_black_ggt_vol_bg);
                    dividerV1.setBackgroundResource(R.color.theme_black_ggt_vol_divider);
                    dividerV2.setBackgroundResource(R.color.theme_black_ggt_vol_divider);
                    dailyLimitText.setTextColor(getResources().getColor(
                            R.color.theme_black_ggt_vol_text));
                    flowInTitle.setTextColor(getResources().getColor(R.color.theme_black_ggt_vol_text_sub));
                    balanceTitle.setTextColor(getResources().getColor(R.color.theme_black_ggt_vol_text_sub));
                    totalTitle.setTextColor(getResources().getColor(R.color.theme_black_ggt_vol_text_sub));

                    nameColor = getResources().getColor(R.color.theme_black_ggt_vol_text_name);
                    arrowUpRes = R.drawable.bottom_menu_arrow_up_black;
                    arrowDownRes = R.drawable.bottom_menu_arrow_down_black;

                    rightMoreText.setTextColor(getResources().getColor(R.color.theme_black_ggt_vol_text_more));
                    rightMoreImage.setImageResource(R.drawable.bottom_menu_arrow_right_black);
                    break;
                case WHITE:
                    bottomLayout.setBackgroundResource(R.color.theme_white_ggt_vol_bg);
                    dividerV1.setBackgroundResource(R.color.theme_white_ggt_vol_divider);
                    dividerV2.setBackgroundResource(R.color.theme_white_ggt_vol_divider);
                    dailyLimitText.setTextColor(getResources().getColor(
                            R.color.theme_white_ggt_vol_text));
                    flowInTitle.setTextColor(getResources().getColor(R.color.theme_white_ggt_vol_text_sub));
                    balanceTitle.setTextColor(getResources().getColor(R.color.theme_white_ggt_vol_text_sub));
                    totalTitle.setTextColor(getResources().getColor(R.color.theme_white_ggt_vol_text_sub));

                    nameColor = getResources().getColor(R.color.theme_white_ggt_vol_text_name);
                    arrowUpRes = R.drawable.bottom_menu_arrow_up_white;
                    arrowDownRes = R.drawable.bottom_menu_arrow_down_white;

                    rightMoreText.setTextColor(getResources().getColor(R.color.theme_white_ggt_vol_text_more));
                    rightMoreImage.setImageResource(R.drawable.bottom_menu_arrow_right_white);
                    break;
            }
            // The arrow matches the list's current state, so switching themes while the list is
            // open keeps the down arrow.
            if (listView.getVisibility() == View.VISIBLE) {
                upDownImage.setImageResource(arrowDownRes);
            } else {
                upDownImage.setImageResource(arrowUpRes);
            }
        }
    }
}
