/*
 * Shows upcoming new stock issues and lets the user pre-subscribe to eligible ones at a chosen
 * hour and minute, or cancel an existing pre-subscription. initViews starts two requests:
 * loadSoonShares fills stockList with one row per stock, grouped by date, and loadOrderTimes fills
 * the wheel labels and the default hourCode and minuteCode. Selection state lives in three places:
 * each row's selected flag, the selectableCount and selectedCount fields, and the Boolean tag on
 * selectAllIcon. Row taps, the select-all toggle and every reload rewrite that state and relabel
 * the button. Submitting passes a protocol check, posts the selection with the chosen time, opens
 * the result screen and reloads the list.
 */
package com.obdatro.imaster.trade.newStock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.adequacy.AdequacyManager;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.trade.newStock.beans.PreApplyBean;
import com.obdatro.imaster.trade.newStock.beans.TimeIntervalBean;
import com.obdatro.imaster.trade.newStock.beans.TimeSubBean;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardUpdateRequest;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.ui.widget.OnWheelChangedListener;
import com.obdatro.imaster.ui.widget.WheelView;
import com.obdatro.imaster.ui.widget.adapters.ArrayWheelAdapter;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.ui.common.ConfirmDialog;
import com.torvotra.ui.common.RedirectDialog;
import com.torvotra.ui.common.WebViewActivity;
import com.torvotra.util.DialogFactory;
import com.torvotra.util.StringUtils;
import com.jalvirex.android.app_engine.basic.BaseTradeActivity;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the click listener for six views registered in onCreate and initViews, and
 * onClick tells them apart by view id.
 */
public class NewStockPreApplyActivity extends BaseTradeActivity implements View
        .OnClickListener {

    private LinearLayout bottomLayout;
    private LinearLayout setTimeLayout;
    private TextView setTimeText;
    private Button preApplyButton;
    private FrameLayout preApplyFrame;
    private ImageView selectAllIcon;
    private TextView selectItemText;
    private LinearLayout selectLayout;
    private FrameLayout pickerLayout;
    private TextView cancelText;
    private TextView submitText;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private ListView stockListView;
    /**
     * Row adapter whose items are replaced wholesale with stockList after each load and after
     * selectAll; PreApplyViewHolder draws each row.
     */
    private BaseListAdapter<PreApplyBean> adapter;
    /**
     * Flat list of rows in server order. The first stock of each date also carries that date as
     * its header (displayDate true), so there is no separate header row. The last stock of each
     * date is flagged dateListEnd. Null until the first load returns at least one date.
     */
    private List<PreApplyBean> stockList;
    private LinearLayout applyRecordLayout;
    private TextView applyTitleText;
    /**
     * Hour labels for the hour wheel, sized to the server's hour array; an entry stays null when
     * its hour object is null.
     */
    private String[] hourItems;
    /**
     * Minute labels for the minute wheel: the first hour's minutes after loadOrderTimes, then the
     * minutes of whichever hour updateMinuteWheel last built them for.
     */
    private String[] minuteItems;
    /**
     * Parsed hour entries with their minute lists, null until loadOrderTimes succeeds with a
     * non-empty array. It is assigned just before hourItems, and the picker opens only when
     * hourItems is set, so the hour wheel's listener never finds it null.
     */
    private List<TimeIntervalBean> timeIntervals;
    //一共可选的数目
    private int selectableCount = 0;
    /**
     * Number of eligible rows currently selected. It equals selectableCount after each load,
     * because every row is created selected, and each row tap moves it by one. bind and the row
     * tap compare it with selectableCount to show the select-all icon on or off.
     */
    private int selectedCount = 0;
    //小时的code
    private String hourCode = "";
    //分钟的code
    private String minuteCode = "";
    //选中的时分
    private int selectedHourIndex = 0;
    /**
     * Wheel positions saved by confirmTime and put back onto the wheels each time the picker
     * opens; both start at 0, the first hour and first minute.
     */
    private int selectedMinuteIndex = 0;


    /**
     * Launcher with no extras; the screen loads all of its data itself.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, NewStockPreApplyActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_pre_apply);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_layout);
        setTimeLayout = (LinearLayout) findViewById(R.id.ll_preapply_set_time);
        setTimeLayout.setOnClickListener(this);
        setTimeText = (TextView) findViewById(R.id.tv_set_time);
        preApplyButton = (Button) findViewById(R.id.btn_pre_apply);
        preApplyButton.setOnClickListener(this);
        preApplyFrame = (FrameLayout) findViewById(R.id.fl_pre_apply);
        selectAllIcon = (ImageView) findViewById(R.id.img_select_item);
        // The tag holds the select-all state as a Boolean, and onClick reads it to decide which
        // way to toggle. It starts false with the off icon even though loaded rows start selected;
        // bind later syncs it with the counters.
        selectAllIcon.setTag(false);
        selectAllIcon.setImageResource(R.drawable.customer_icon_off);
        selectItemText = (TextView) findViewById(R.id.tv_select_item);
        selectLayout = (LinearLayout) findViewById(R.id.ll_select_layout);
        selectLayout.setOnClickListener(this);

        pickerLayout = (FrameLayout) findViewById(R.id.fl_inner_layout);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(this);
        submitText = (TextView) findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);

        // findViewById is generic here, so the wheels need no cast.
        hourWheel = findViewById(R.id.wv_choose_hour);
        minuteWheel = findViewById(R.id.wv_choose_minute);

        stockListView = (ListView) findViewById(R.id.list_pre_apply_stock);

        // initViews uses stockListView and the other fields found above, so it must run last.
        initViews();
    }

    /**
     * Sets up the title and back button, adds the list header and attaches the adapter. It then
     * shows one loading indicator and starts both requests back to back; the callbacks of each
     * request call dismissLoading.
     */
    private void initViews() {
        BaseTitle baseTitle = findViewById(R.id.title);
        baseTitle.setTitleContent("预约申购");
        View backView = findViewById(R.id.title_back);
        if (null != backView) {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }


        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated against the list so it gets the list's layout params, but it is
        // not attached here; addHeaderView attaches it so it scrolls with the rows.
        View headerView = inflater.inflate(R.layout.header_stock_pre_apply, stockListView,
                false);
        applyRecordLayout = (LinearLayout) headerView.findViewById(R.id.ll_apply_record_layout);
        applyRecordLayout.setOnClickListener(this);
        applyTitleText = (TextView) headerView.findViewById(R.id.tv_apply_title);
        // The header is added before setAdapter because older ListView versions accept
        // addHeaderView only while no adapter is set.
        stockListView.addHeaderView(headerView);


        adapter = new BaseListAdapter<PreApplyBean>() {
            @Override
            protected ViewHolder<PreApplyBean> createViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(NewStockPreApplyActivity.this).inflate(R.layout
                        .item_new_stock_pre_apply, parent, false);
                return new PreApplyViewHolder(view, this);
            }
        };

        stockListView.setAdapter(adapter);
        showLoading();
        loadSoonShares();
        loadOrderTimes();
    }

    /**
     * Rebuilds the minute labels whenever the hour wheel moves. It reads hourWheel's current item
     * rather than using newValue.
     */
    OnWheelChangedListener hourChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            int currentItem = hourWheel.getCurrentItem();
            updateMinuteWheel(currentItem);

        }
    };


    /**
     * Replaces the minute wheel's adapter with the labels of the hour at hourIndex. An index past
     * the end, a null hour or an hour without minutes leaves the previous labels in place, and a
     * null minute entry leaves a null label in its slot. Example: an hour with two minute entries
     * gives a two-item minute wheel.
     */
    private void updateMinuteWheel(int hourIndex) {
        if (timeIntervals.size() > hourIndex) {
            if (null != timeIntervals.get(hourIndex)) {
                List<TimeSubBean> subBeanList = timeIntervals.get(hourIndex).getSubBeanList();
                if (null != subBeanList && subBeanList.size() > 0) {
                    minuteItems = new String[subBeanList.size()];
                    for (int i = 0; i < subBeanList.size(); i++) {
                        TimeSubBean timeSubBean = subBeanList.get(i);
                        if (null != timeSubBean) {
                            minuteItems[i] = timeSubBean.getMinuteContent();
                        }
                    }
                    TimeWheelAdapter minuteAdapter = new TimeWheelAdapter(NewStockPreApplyActivity.this,
                            minuteItems);
                    minuteWheel.setViewAdapter(minuteAdapter);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles an IdCardUpdateRequest whose title is "ns_subscribe" by submitting the current
     * selection at once, without the protocol check that the button path runs. An empty selection
     * does nothing, and other titles are ignored.
     */
    public void onEvent(IdCardUpdateRequest request) {
        if ("ns_subscribe".equals(request.title)) {
            ArrayList<PreApplyBean> selectedStocks = getSelectedStocks();
            if (selectedStocks.size() <= 0) {
                return;
            }
            submitSubscribe(selectedStocks);
        }
    }

    /**
     * Loads the upcoming issues. The data object holds two counts for the header summary and a
     * "soon" array; the first key of each element is read as a date, and its value is that date's
     * stock array. Rows and counters are rebuilt from scratch, and a stock is counted as eligible
     * when geb_right is "1" and is_subscribe is not 1. A missing or empty "soon" array leaves the
     * previous rows and counters as they were.
     */
    private void loadSoonShares() {
        String url = NetUtils.getBaseUrl() + "newshare/soonsharelist";
        JSONObject body = new JSONObject();
        RequestParamUtils.putCustomerParams(body);
        NetUtils.putCreditParams(body, this);
        NetUtils.postJsonRequest(url, body, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject data) {
                dismissLoading();
                if (code == 0 && data != null) {
                    JSONObject soon = data.optJSONObject("data");
                    if (soon != null) {
                        String newshare_count = soon.optString("newshare_count");
                        String notsubscribe_count = soon.optString("notsubscribe_count");
                        setSoonSummary(newshare_count, notsubscribe_count);
                        JSONArray soonArray = soon.optJSONArray("soon");
                        if (soonArray != null && soonArray.length() > 0) {
                            // Both counters restart at zero, so a reload after subscribing or
                            // cancelling does not add to the old totals.
                            selectableCount = 0;
                            selectedCount = 0;
                            stockList = new ArrayList<>();
                            for (int i = 0; i < soonArray.length(); i++) {
                                JSONObject dateObj = soonArray.optJSONObject(i);
                                if (null != dateObj) {
                                    // Only the first key of each element is read. If its value is
                                    // not an array, that date adds no rows.
                                    String dateKey = dateObj.keys().next();

                                    if (null != dateKey) {
                                        PreApplyBean datePreApplyBean = new PreApplyBean();
                                        datePreApplyBean.setPreApplyTime(dateKey);
                                        datePreApplyBean.setDisplayDate(true);

                                        JSONArray stockArray = dateObj.optJSONArray(dateKey);

                                        if (null != stockArray && stockArray.length() > 0) {

                                            for (int j = 0; j < stockArray.length(); j++) {
                                                JSONObject stockObj = stockArray.optJSONObject(j);
                                                if (null != stockObj) {
                                                    // Example: a date with three stocks becomes three
                                                    // rows. Stock 0 is written into datePreApplyBean,
                                                    // which shows the date; stocks 1 and 2 get fresh
                                                    // beans without it, and stock 2 is marked
                                                    // dateListEnd. A date with no stocks adds no row at
                                                    // all.
                                                    if (j > 0) {
                                                        PreApplyBean preApplyBean = new
                                                                PreApplyBean();
                                                        preApplyBean.setStockNewCode(stockObj.optString("stock_code"));
                                                        preApplyBean.setMarket(stockObj.optString("market"));
                                                        String gebRight = stockObj.optString
                                                                ("geb_right", "");
                                                        preApplyBean.setGebRight
                                                                (gebRight);
                                                        int preStatus = stockObj
                                                                .optInt("is_subscribe");
                                                        // A row counts as selectable only when it has the
                                                        // rights value that bind treats as granted
                                                        // (geb_right "1") and is not already pre-subscribed
                                                        // (is_subscribe 1). getSelectedStocks repeats the
                                                        // same test.
                                                        if ("1".equals(gebRight) && preStatus !=
                                                                1) {
                                                            selectableCount += 1;
                                                            Logger.log("allSelectedStockNum:" +
                                                                    selectableCount + ":" +
                                                                    stockObj.optString("stkname"));
                                                        }

                                                        preApplyBean.setPreStatus
                                                                (preStatus);
                                                        preApplyBean.setStockName
                                                                (stockObj.optString("stkname"));
                                                        preApplyBean.setApplyCode
                                                                (stockObj.optString("stkcode"));
                                                        preApplyBean.setPublishPrice
                                                                (stockObj.optString("fixprice"));
                                                        preApplyBean.setPreApplyDate
                                                                (stockObj.optString("issuedate"));
                                                        preApplyBean.setSacType(stockObj
                                                                .optString("sac_type", ""));
                                                        preApplyBean.setStkType(stockObj
                                                                .optString("stktype", ""));
                                                        preApplyBean.setTopLimit
                                                                (stockObj.optString("top_limit"));
                                                        preApplyBean.setDownLimit
                                                                (stockObj.optString("minqty"));
                                                        preApplyBean
                                                                .setPreApplyDateInterval(stockObj
                                                                        .optString("ipotime"));
                                                        preApplyBean.setDisplayDate(false);
                                                        if (j == (stockArray.length() - 1)) {
                                                            preApplyBean.setDateListEnd(true);
                                                        } else {
                                                            preApplyBean.setDateListEnd(false);
                                                        }

                                                        // Every row starts selected, eligible or not.
                                                        // getSelectedStocks filters out the ineligible ones,
                                                        // so only eligible rows reach a submit.
                                                        preApplyBean.setSelected(true);
                                                        stockList.add(preApplyBean);
                                                    } else {
                                                        // Same fields as the branch above, written into the
                                                        // date-carrying bean; its displayDate stays true
                                                        // from when it was created.
                                                        datePreApplyBean.setStockNewCode(stockObj
                                                                .optString("stock_code"));
                                                        datePreApplyBean.setMarket
                                                                (stockObj.optString("market"));
                                                        int preStatus = stockObj
                                                                .optInt("is_subscribe");
                                                        String gebRight = stockObj.optString
                                                                ("geb_right", "");
                                                        datePreApplyBean.setGebRight
                                                                (gebRight);
                                                        if ("1".equals(gebRight) && preStatus !=
                                                                1) {
                                                            selectableCount += 1;
                                                            Logger.log("allSelectedStockNum:" +
                                                                    selectableCount + ":" +
                                                                    stockObj.optString("stkname"));
                                                        }
                                                        datePreApplyBean.setPreStatus
                                                                (preStatus);
                                                        datePreApplyBean
                                                                .setStockName(stockObj.optString
                                                                        ("stkname"));
                                                        datePreApplyBean
                                                                .setApplyCode(stockObj.optString
                                                                        ("stkcode"));
                                                        datePreApplyBean.setPublishPrice
                                                                (stockObj.optString("fixprice"));
                                                        datePreApplyBean
                                                                .setPreApplyDate(stockObj.optString
                                                                        ("issuedate"));
                                                        datePreApplyBean
                                                                .setPreApplyDateInterval(stockObj
                                                                        .optString("ipotime"));
                                                        datePreApplyBean
                                                                .setSacType(stockObj
                                                                        .optString("sac_type",
                                                                                ""));
                                                        datePreApplyBean
                                                                .setStkType(stockObj
                                                                        .optString("stktype", ""));
                                                        datePreApplyBean
                                                                .setTopLimit(stockObj.optString
                                                                        ("top_limit"));
                                                        datePreApplyBean
                                                                .setDownLimit(stockObj.optString
                                                                        ("minqty"));
                                                        if (j == (stockArray.length() - 1)) {
                                                            datePreApplyBean.setDateListEnd(true);
                                                        } else {
                                                            datePreApplyBean.setDateListEnd(false);
                                                        }

                                                        datePreApplyBean.setSelected(true);
                                                        stockList.add(datePreApplyBean);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // All eligible rows start selected, so selectedCount equals
                            // selectableCount here. Example: five rows with three eligible give a
                            // button labelled with (3).
                            if (null != stockList && stockList.size() > 0) {
                                adapter.setItems(stockList);
                                adapter.notifyDataSetChanged();
                                selectedCount = selectableCount;
                                updateSubscribeButton(selectableCount);

                            }
                        }
                    }
                } else {
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.showToast(NewStockPreApplyActivity.this, msg);
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
                ToastUtils.showToast(NewStockPreApplyActivity.this, getString(R.string
                        .network_server_error));
            }
        });
    }

    /**
     * Relabels the submit button with the count. At zero or below it lays a translucent white
     * foreground over the button frame and stops the button taking clicks; otherwise the
     * foreground is transparent and clicks are allowed. Example: 0 gives a washed-out, unclickable
     * button labelled with (0).
     */
    private void updateSubscribeButton(int selectedNum) {
        if (selectedNum <= 0) {
            ColorDrawable transparent70DrawableColor = new ColorDrawable(getResources().getColor
                    (R.color.color_transparent70_white));
            preApplyFrame.setForeground(transparent70DrawableColor);
            preApplyButton.setText("立即预约(" + selectedNum + ")");
            preApplyButton.setClickable(false);
        } else {
            ColorDrawable transparentDrawableColor = new ColorDrawable(getResources().getColor
                    (R.color.transparent));
            preApplyFrame.setForeground(transparentDrawableColor);
            preApplyButton.setText("立即预约(" + selectedNum + ")");
            preApplyButton.setClickable(true);
        }
    }

    /**
     * Cancels the pre-subscription for one stock code. Success reloads the whole list, so the rows
     * and counters reflect the change; a server error only shows its message. put is wrapped
     * because JSONObject.put declares JSONException.
     */
    private void unsubscribe(String applyCode) {
        showLoading();
        String url = NetUtils.getBaseUrl() + "newshare/unsubscribe";
        JSONObject body = new JSONObject();
        RequestParamUtils.putCustomerParams(body);
        NetUtils.putCreditParams(body, this);
        try {
            body.put("stkcode", applyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetUtils.postJsonRequest(url, body, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject data) {
                dismissLoading();
                if (code == 0) {
                    loadSoonShares();
                } else {
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.showToast(NewStockPreApplyActivity.this, msg);
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
                ToastUtils.showToast(NewStockPreApplyActivity.this, getString(R.string
                        .network_server_error));
            }
        });
    }

    /**
     * Loads the hours and minutes offered for the pre-subscription time. Each hour object has a
     * code ("hour"), a label ("hourstr") and a "timedata" array of minutes, and each minute has a
     * code ("time"), a wheel label ("timestr") and a display text ("timeshow"). The first minute
     * of the first hour becomes the default: its display text fills setTimeText and its codes fill
     * hourCode and minuteCode, so a submit still sends a time when the picker was never opened.
     * Failures and non-zero codes only dismiss loading.
     */
    private void loadOrderTimes() {
        String url = NetUtils.getBaseUrl() + "newshare/getordertime";
        JSONObject body = new JSONObject();
        RequestParamUtils.putCustomerParams(body);
        NetUtils.putCreditParams(body, this);
        NetUtils.postJsonRequest(url, body, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject data) {
                dismissLoading();
                if (code == 0 && data != null) {
                    JSONArray timeArray = data.optJSONArray("data");
                    if (timeArray != null && timeArray.length() > 0) {
                        timeIntervals = new ArrayList<>();
                        hourItems = new String[timeArray.length()];
                        for (int i = 0; i < timeArray.length(); i++) {
                            JSONObject hourObj = timeArray.optJSONObject(i);
                            if (null != hourObj) {
                                TimeIntervalBean timeIntervalBean = new TimeIntervalBean();
                                timeIntervalBean.setHourCode(hourObj.optString("hour"));
                                String hourStr = hourObj.optString("hourstr");
                                timeIntervalBean.setHourContent(hourStr);
                                hourItems[i] = hourStr;
                                JSONArray subTimeArray = hourObj.optJSONArray("timedata");
                                if (subTimeArray != null && subTimeArray.length() > 0) {
                                    List<TimeSubBean> timeSubBeans = new ArrayList<>();
                                    // Only the first hour's minutes fill minuteItems here. If that
                                    // hour has no minutes, minuteItems stays null and the picker
                                    // will not open.
                                    if (i == 0) {
                                        minuteItems = new String[subTimeArray.length()];
                                    }
                                    for (int j = 0; j < subTimeArray.length(); j++) {
                                        JSONObject minuteObj = subTimeArray.optJSONObject(j);
                                        if (null != minuteObj) {
                                            TimeSubBean timeSubBean = new TimeSubBean();
                                            timeSubBean.setMinuteCode(minuteObj.optString("time"));
                                            String minuteStr = minuteObj.optString("timestr");
                                            timeSubBean.setMinuteContent(minuteStr);
                                            String timeShow = minuteObj.optString("timeshow");
                                            if (i == 0) {
                                                minuteItems[j] = minuteStr;
                                                if (j == 0) {
                                                    setTimeText.setText(timeShow);
                                                    hourCode = timeIntervalBean.getHourCode();
                                                    minuteCode = timeSubBean.getMinuteCode();
                                                }
                                            }
                                            timeSubBean.setIntervalContent(timeShow);
                                            timeSubBeans.add(timeSubBean);
                                        }

                                    }
                                    // An hour with no minutes gets no sub list set;
                                    // updateMinuteWheel and confirmTime both check for a null
                                    // list.
                                    timeIntervalBean.setSubBeanList(new ArrayList<>(timeSubBeans));
                                }
                                timeIntervals.add(timeIntervalBean);
                            }
                        }


                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                dismissLoading();

            }
        });
    }


    /**
     * Fills the header summary from a string resource with the two counts, then colours it by
     * fixed character offsets. Offsets 0 to 4 and 4 to 6 are leading template text, followed by
     * the first count in blue, seven template characters, the second count in red and two more
     * template characters. The offsets assume the template's fixed text keeps those lengths.
     * Example: counts "3" and "12" give blue 6 to 7, grey 7 to 14, red 14 to 16 and grey 16 to 18.
     * The parameter selectedCount shadows the int field of the same name.
     */
    private void setSoonSummary(String selectedCount, String unspecifiedCount) {
        String explain = getString(R.string.new_stock_pre_soon_title, selectedCount,
                unspecifiedCount);
        SpannableString spannableString = new SpannableString
                (explain);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                .text_color_gray_3)), 0, 4, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                .text_color_gray_9)), 4, 6, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                .text_color_blue)), 6, 6 + selectedCount
                .length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                .text_color_gray_9)), 6 + selectedCount
                .length(), 13 + selectedCount
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                .text_color_red)), 13 + selectedCount
                .length(), 13 + selectedCount
                .length() + unspecifiedCount
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                .text_color_gray_9)), 13 + selectedCount
                .length() + unspecifiedCount
                .length(), 15 + selectedCount
                .length() + unspecifiedCount
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        applyTitleText.setText(spannableString);
    }


    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // The back button has its own listener and never reaches this method.
        int viewId = v.getId();
        if (viewId == R.id.ll_apply_record_layout) {
            Intent recordIntent = new Intent(NewStockPreApplyActivity.this,
                    NewStockPreApplyRecordActivity.class);
            startActivity(recordIntent);
        } else if (viewId == R.id.ll_preapply_set_time) {
            // The picker opens only when it is hidden and both label arrays are loaded with a
            // non-null first label; otherwise the tap does nothing.
            if (pickerLayout.getVisibility() != View.VISIBLE) {
                if (null != hourItems && null != minuteItems && null != hourItems[0] &&
                        null != minuteItems[0]) {
                    pickerLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);

                    TimeWheelAdapter hourAdapter = new TimeWheelAdapter(NewStockPreApplyActivity.this,
                            hourItems);
                    hourWheel.setViewAdapter(hourAdapter);
                    // The wheels go back to the last confirmed positions, which are index 0 until
                    // confirmTime has run.
                    hourWheel.setCurrentItem(selectedHourIndex);
                    hourWheel.addChangingListener(hourChangedListener);

                    TimeWheelAdapter minuteAdapter = new TimeWheelAdapter(NewStockPreApplyActivity.this,
                            minuteItems);
                    minuteWheel.setViewAdapter(minuteAdapter);
                    minuteWheel.setCurrentItem(selectedMinuteIndex);

                }


            }

        } else if (viewId == R.id.btn_pre_apply) {
            // When no row is both eligible and selected, no request is made.
            ArrayList<PreApplyBean> selectedStocks = getSelectedStocks();
            if (selectedStocks.size() <= 0) {
                return;
            }
            checkProtocolAndSubscribe(selectedStocks);

        } else if (viewId == R.id.ll_select_layout) {
            // The select-all state comes from the icon's tag, and a missing tag counts as not
            // selected. The tag flips together with the icon before selectAll updates the rows.
            boolean isAllSelected;
            if (null != selectAllIcon.getTag()) {
                isAllSelected = (boolean) selectAllIcon.getTag();
            } else {
                isAllSelected = false;
            }
            if (isAllSelected) {
                selectAllIcon.setTag(false);
                selectAllIcon.setImageResource(R.drawable.customer_icon_off);
                selectAll(false);
            } else {
                selectAllIcon.setTag(true);
                selectAllIcon.setImageResource(R.drawable.customer_icon_on);
                selectAll(true);
            }

        } else if (viewId == R.id.tv_cancel) {
            // Cancel only hides the picker; hourCode, minuteCode and the shown time keep their
            // previous values.
            bottomLayout.setVisibility(View.VISIBLE);
            pickerLayout.setVisibility(View.GONE);
        } else if (viewId == R.id.tv_submit) {
            bottomLayout.setVisibility(View.VISIBLE);
            pickerLayout.setVisibility(View.GONE);
            // Submit hides the picker, then reads the wheels' current positions into the codes and
            // the shown time.
            confirmTime();

        }
    }

    /**
     * Asks AdequacyManager whether the "ns_subscribe" protocol is signed. An answer of "1" submits
     * the given list; any other answer opens the signing page and submits nothing. "ns_subscribe"
     * is also the event title on which onEvent submits. The parameter stockList shadows the field
     * and holds only the filtered selection.
     */
    private void checkProtocolAndSubscribe(ArrayList<PreApplyBean> stockList) {
        AdequacyManager.getInstance().queryProtocolSigned(this, "ns_subscribe",
                new AdequacyManager.SuccessCallback<String>() {
            @Override
            public void onSuccess(String signed) {
                if ("1".equals(signed)) {
                    submitSubscribe(stockList);
                } else {

                    String url = NetUtils.getBaseUrl() + "openauth/signprotocolpage?protocol=ns_subscribe";
                    WebViewActivity.startWithProtocolPage(NewStockPreApplyActivity.this, url, "",
                            "");
                }
            }
        });
    }

    /**
     * Posts each selected row's market, codes, name, price, limits and issue date, plus hourCode
     * and minuteCode, which are empty strings if the time list never loaded. A success with a
     * non-empty result array builds one result bean per entry (name, code, reason text "str",
     * status), opens the result screen and reloads the list. A success with an empty array only
     * dismisses loading.
     */
    private void submitSubscribe(ArrayList<PreApplyBean> selectedStocks) {
        showLoading();

        String url = NetUtils.getBaseUrl() + "newshare/setsubscribe";
        JSONObject body = new JSONObject();
        try {
            JSONArray stkArray = new JSONArray();
            for (PreApplyBean preApplyBean : selectedStocks) {
                if (null != preApplyBean) {
                    JSONObject stockObj = new JSONObject();
                    stockObj.put("market", preApplyBean.getMarket());
                    stockObj.put("stkcode", preApplyBean.getApplyCode());
                    stockObj.put("stkname", preApplyBean.getStockName());
                    stockObj.put("fixprice", preApplyBean.getPublishPrice());
                    stockObj.put("top_limit", preApplyBean.getTopLimit());
                    stockObj.put("minqty", preApplyBean.getDownLimit());
                    stockObj.put("subscribe_data", preApplyBean.getPreApplyDate());
                    stkArray.put(stockObj);
                }
            }
            body.put("stklist", stkArray);
            body.put("newhour", hourCode);
            body.put("newtime", minuteCode);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Customer and credit parameters are added outside the try, so they are still sent if
        // building the stock list throws.
        RequestParamUtils.putCustomerParams(body);
        NetUtils.putCreditParams(body, NewStockPreApplyActivity.this);
        NetUtils.postJsonRequest(url, body, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject data) {
                dismissLoading();
                if (code == 0 && data != null) {
                    JSONArray stockArray = data.optJSONArray("data");
                    if (stockArray != null && stockArray.length() > 0) {
                        ArrayList<PreApplyBean> preApplyBeans = new ArrayList<>();
                        for (int i = 0; i < stockArray.length(); i++) {
                            JSONObject obj = stockArray.optJSONObject(i);
                            if (null != obj) {
                                PreApplyBean preApplyBean = new PreApplyBean();
                                preApplyBean.setStockName(obj.optString("stkname"));
                                preApplyBean.setApplyCode(obj.optString("stkcode"));
                                preApplyBean.setPreFailReason(obj.optString("str"));
                                preApplyBean.setPreStatus(obj.optInt("status"));
                                preApplyBeans.add(preApplyBean);
                            }
                        }
                        NewStockPreResultActivity.start(NewStockPreApplyActivity.this, preApplyBeans);
                        loadSoonShares();
                    }
                } else {
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.showToast(NewStockPreApplyActivity.this, msg);
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
                ToastUtils.showToast(NewStockPreApplyActivity.this, getString(R.string
                        .network_server_error));
            }
        });
    }


    /**
     * Returns the rows that would be submitted: those not already pre-subscribed, with geb_right
     * "1", and currently selected. Null rows are skipped, and a null or empty stockList gives an
     * empty list, never null. Example: a selected row with preStatus 1 is left out.
     */
    private ArrayList<PreApplyBean> getSelectedStocks() {
        ArrayList<PreApplyBean> selectedStockList = new ArrayList<>();
        if (null != stockList && stockList.size() > 0) {
            for (int i = 0; i < stockList.size(); i++) {
                PreApplyBean item = stockList.get(i);
                if (null != item) {
                    if (1 != item.getPreStatus()) {
                        if ("1".equals(item.getGebRight())) {
                            if (item.isSelected()) {
                                selectedStockList.add(item);
                            }
                        }
                    }
                }

            }
        }
        return selectedStockList;
    }

    /**
     * Sets the flag on every row, eligible or not, then redraws the list. It sets selectedCount to
     * selectableCount or to 0, which relabels the button. With no rows loaded nothing changes
     * here, although onClick has already flipped the icon.
     */
    private void selectAll(boolean selectAll) {
        if (stockList != null && stockList.size() > 0) {
            for (int i = 0; i < stockList.size(); i++) {
                PreApplyBean item = stockList.get(i);
                item.setSelected(selectAll);
                stockList.set(i, item);
            }

            adapter.setItems(stockList);
            adapter.notifyDataSetChanged();
            if (selectAll) {
                selectedCount = selectableCount;
                updateSubscribeButton(selectedCount);
            } else {
                selectedCount = 0;
                updateSubscribeButton(selectedCount);
            }
        }

    }

    /**
     * Reads both wheels into selectedHourIndex and selectedMinuteIndex. When the indexes fall
     * inside the loaded lists, it copies the hour and minute codes and shows the minute's display
     * text.
     */
    private void confirmTime() {
        selectedHourIndex = hourWheel.getCurrentItem();
        if (timeIntervals.size() > selectedHourIndex) {
            TimeIntervalBean timeIntervalBean = timeIntervals.get(selectedHourIndex);
            if (null != timeIntervalBean) {
                timeIntervalBean.getSubBeanList();
                hourCode = timeIntervalBean.getHourCode();
                selectedMinuteIndex = minuteWheel.getCurrentItem();
                if (null != timeIntervalBean.getSubBeanList() && timeIntervalBean.getSubBeanList
                        ().size() > selectedMinuteIndex) {
                    TimeSubBean timeSubBean = timeIntervalBean.getSubBeanList()
                            .get(selectedMinuteIndex);
                    if (null != timeSubBean) {
                        minuteCode = timeSubBean.getMinuteCode();
                        setTimeText.setText(timeSubBean.getIntervalContent());
                    }
                }

            }
        }
    }

    /**
     * Wheel adapter for the time labels. It keeps the base adapter's text styling and only
     * switches each item to the sans-serif typeface.
     */
    private class TimeWheelAdapter extends ArrayWheelAdapter {

        public TimeWheelAdapter(Context context, String[] items) {
            super(context, items);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }
    }

    /**
     * Draws one list row. The list reuses holders across rows, so bind sets every view state and
     * replaces every listener for the bean it is given.
     */
    private class PreApplyViewHolder extends BaseListAdapter.ViewHolder<PreApplyBean> {
        private ImageView typeIcon;
        private LinearLayout dateLayout;
        private TextView timeText;
        private ImageView selectIcon;
        private TextView nameCodeText;
        private TextView priceText;
        private TextView statusText;
        private LinearLayout preAppliedLayout;
        private LinearLayout rightsLayout;
        private ImageView dropDownIcon;
        private TextView infoText;
        private RelativeLayout cancelApplyLayout;
        private TextView cancelApplyText;
        private TextView intervalText;
        private View highDivider;
        private View viewDivider;


        public PreApplyViewHolder(View itemView, BaseListAdapter<PreApplyBean> adapter) {
            super(itemView, adapter);
            typeIcon = (ImageView) findView(R.id.iv_stock_type);
            dateLayout = (LinearLayout) findView(R.id.ll_date_layout);
            timeText = (TextView) findView(R.id.tv_time);
            selectIcon = (ImageView) findView(R.id.img_select_item);
            nameCodeText = (TextView) findView(R.id.tv_stock_name_code);
            priceText = (TextView) findView(R.id.tv_stock_price);
            statusText = (TextView) findView(R.id.tv_stock_status);
            preAppliedLayout = (LinearLayout) findView(R.id.ll_pre_applyed_layout);
            dropDownIcon = (ImageView) findView(R.id.iv_drop_down);
            rightsLayout = (LinearLayout) findView(R.id.ll_rights_layout);
            infoText = (TextView) findView(R.id.tv_info_instruction);
            cancelApplyLayout = (RelativeLayout) findView(R.id.rl_cancel_apply_layout);
            intervalText = (TextView) findView(R.id.tv_apply_time_interval);
            cancelApplyText = (TextView) findView(R.id.tv_cancel_apply);
            highDivider = findView(R.id.ll_high_divider);
            viewDivider = findView(R.id.view_divider);
        }

        @Override
        protected void bind(final PreApplyBean bean, int position) {
            // The first matching market type wins, checked in the order shown; a row of none of
            // these types hides the icon.
            if (bean.isSacTypeSH()) {
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setImageResource(R.drawable.icon_sh);
            } else if (bean.isSacTypeSZ()) {
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setImageResource(R.drawable.icon_sz);
            } else if (bean.isSacTypeGEM()) {
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setImageResource(R.drawable.icon_gem);
            } else if (bean.isSacTypeKCB()) {
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setImageResource(R.drawable.icon_kcb);
            } else {
                typeIcon.setVisibility(View.GONE);
            }

            String stockName = bean.getStockName();
            String applyCode = bean.getApplyCode();
            nameCodeText.setText(stockName + " " + applyCode);
            String publishPrice = bean.getPublishPrice();
            priceText.setText(publishPrice + "元");
            String preApplyDateInterval = bean.getPreApplyDateInterval();
            intervalText.setText(preApplyDateInterval);
            // Only the first stock of each date shows the date band above it.
            if (bean.isDisplayDate()) {
                String preApplyTime = bean.getPreApplyTime();
                dateLayout.setVisibility(View.VISIBLE);
                timeText.setText(preApplyTime);
            } else {
                dateLayout.setVisibility(View.GONE);
            }

            // Rows without rights get an explanatory text. KCB rows get one fixed text; other rows
            // get a text chosen by geb_right "0", "-1" or "-2", and any other value sets no text.
            String gebRight = bean.getGebRight();
            if (bean.isSacTypeKCB()) {
                if ("1".equals(gebRight)) {
                    updateRights(bean, true);
                } else {
                    updateRights(bean, false);
                    infoText.setText(getString(R.string.new_stock_kcb_rights));
                }
            } else {
                if ("1".equals(gebRight)) {
                    updateRights(bean, true);
                } else {
                    updateRights(bean, false);
                    if ("0".equals(gebRight)) {
                        infoText.setText(getString(R.string.new_stock_new_rights));
                    } else if ("-1".equals(gebRight)) {
                        infoText.setText(getString(R.string.new_stock_new_cdr_rights));
                    } else if ("-2".equals(gebRight)) {
                        infoText.setText(getString(R.string.new_stock_new_cdr_rights1));
                    }
                }
            }

            // Tapping the circle flips this row's flag and moves selectedCount by one, then
            // relabels the button and syncs the select-all icon. Example: with three eligible rows
            // all selected, one tap leaves two, a button labelled with (2) and the select-all icon
            // off. The circle is disabled for rows without rights and invisible for pre-subscribed
            // rows, so those rows never reach this listener.
            selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.isSelected()) {
                        selectedCount -= 1;
                        bean.setSelected(false);
                        selectIcon.setImageResource(R.drawable.customer_icon_off);
                        updateSubscribeButton(selectedCount);
                    } else {
                        selectedCount += 1;
                        bean.setSelected(true);
                        selectIcon.setImageResource(R.drawable.customer_icon_on);
                        updateSubscribeButton(selectedCount);
                    }
                    if (selectedCount == selectableCount) {
                        selectAllIcon.setTag(true);
                        selectAllIcon.setImageResource(R.drawable.customer_icon_on);

                    } else {
                        selectAllIcon.setTag(false);
                        selectAllIcon.setImageResource(R.drawable.customer_icon_off);
                    }

                }
            });

            // A pre-subscribed row (status 1) hides its circle but keeps its space. Its arrow and
            // cancel area follow the bean's dropDown flag, so an expanded row stays expanded when
            // it is redrawn.
            if (bean.getPreStatus() == 1) {
                preAppliedLayout.setVisibility(View.VISIBLE);
                selectIcon.setVisibility(View.INVISIBLE);
                dropDownIcon.setImageResource(bean.isDropDown() ? R.drawable.arrow_list_up
                        : R.drawable.arrow_list_down);
                cancelApplyLayout.setVisibility(bean.isDropDown() ? View.VISIBLE : View.GONE);
            } else {
                preAppliedLayout.setVisibility(View.GONE);
                selectIcon.setVisibility(View.VISIBLE);
                cancelApplyLayout.setVisibility(View.GONE);
            }

            // The last row of a date shows highDivider and the other rows show viewDivider.
            if (bean.isDateListEnd()) {
                highDivider.setVisibility(View.VISIBLE);
                viewDivider.setVisibility(View.GONE);
            } else {
                highDivider.setVisibility(View.GONE);
                viewDivider.setVisibility(View.VISIBLE);
            }


            // The status text opens an information dialog whose confirm callback is empty.
            statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String instruction = getString(R.string.new_stock_pre_instruction);
                    DialogFactory.createConfirmDialog(NewStockPreApplyActivity.this, instruction, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }
                    }).show();
                }
            });

            // The expanded state is stored on the bean, not the holder, so it survives redraws and
            // scrolling.
            dropDownIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.isDropDown()) {
                        dropDownIcon.setImageResource(R.drawable.arrow_list_down);
                        bean.setDropDown(false);
                        cancelApplyLayout.setVisibility(View.GONE);
                    } else {
                        dropDownIcon.setImageResource(R.drawable.arrow_list_up);
                        bean.setDropDown(true);
                        cancelApplyLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Asks for confirmation before cancelling. The dialog shows the stock name and code in
            // an HTML snippet and is set not cancelable. Only the right button calls unsubscribe;
            // the left button just closes the dialog.
            cancelApplyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String stockCode = bean.getApplyCode();
                    String content = "<html><font color='#4377bf'>" + bean.getStockName() + " " +
                            stockCode + "</font>\n" + "<font color='#3d444d'>是否确定此操作？" +
                            "</font></html>";
                    final RedirectDialog redirectDialog =
                            new RedirectDialog(NewStockPreApplyActivity.this);
                    redirectDialog.setContent(content, 0);
                    redirectDialog.setTitleText("取消预约");
                    redirectDialog.setTwoButtonTexts("取消", "确定");
                    redirectDialog.setListener(new RedirectDialog.DialogListener() {
                        @Override
                        public void onLeftClick() {
                            redirectDialog.cancel();
                        }

                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onRightClick() {
                            redirectDialog.cancel();
                            unsubscribe(stockCode);
                        }

                        @Override
                        public void onCloseClick() {

                        }
                    });
                    redirectDialog.setCloseVisible(true);
                    redirectDialog.setCancelable(false);
                    redirectDialog.show();

                }
            });

            // Every bind re-syncs the select-all icon with the counters; this is how the icon
            // turns on after a load leaves all eligible rows selected.
            if (selectedCount == selectableCount) {
                selectAllIcon.setTag(true);
                selectAllIcon.setImageResource(R.drawable.customer_icon_on);
            } else {
                selectAllIcon.setTag(false);
                selectAllIcon.setImageResource(R.drawable.customer_icon_off);
            }

        }

        /**
         * Rows with rights show their selected or unselected circle, accept taps and hide the
         * rights notice. Rows without rights show the invalid icon, refuse taps and show the
         * notice.
         */
        private void updateRights(PreApplyBean bean, boolean hasRights) {
            if (hasRights) {
                if (bean.isSelected()) {
                    selectIcon.setImageResource(R.drawable.customer_icon_on);
                } else {
                    selectIcon.setImageResource(R.drawable.customer_icon_off);
                }
                selectIcon.setEnabled(true);
                rightsLayout.setVisibility(View.GONE);
            } else {
                selectIcon.setImageResource(R.drawable.customer_icon_invalid);
                selectIcon.setEnabled(false);
                rightsLayout.setVisibility(View.VISIBLE);

            }
        }
    }
}
