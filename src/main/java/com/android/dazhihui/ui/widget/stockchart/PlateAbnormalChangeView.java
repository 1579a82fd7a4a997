/*
 * Shows one trading day's minute chart for the fixed code SH000001 next to a scrolling list of
 * change events, each with its related stocks and their rates, plus a calendar popup for picking
 * the day. A RefreshHandler drives three polls: message 0 loads static data and then minute data
 * every 5 s (for today's date only), message 1 reloads the event list every 60 s, and message 2
 * reloads rates for the listed codes every 15 s. handleResponse routes each reply by packet type.
 * Static data sets currentValue and starts the minute requests, a minute reply while no list is
 * loaded starts the list cycle, and each rendered list starts rate polling. refresh clears the
 * shared state (changeData, filledCount, currentValue, changeList and the code-to-view maps), and
 * setDate and reconnects call it before restarting the cycle.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.stock.AbnormalChangeVo;
import com.android.dazhihui.ui.model.stock.AbnormalChangeVo.dataItem;
import com.android.dazhihui.ui.model.stock.AbnormalChangeVo.dictItem;
import com.android.dazhihui.ui.model.stock.AbnormalChangeVo.stksItem;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.util.ColorUtil;
import com.android.dazhihui.util.StockNavigator;
import com.android.dazhihui.util.CodecUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.prolificinteractive.materialcalendarview.format.YearMonthLabelTitleFormatter;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Serves as the click listener for the date text and for every stock cell, and as the response
 * listener for all four request types it sends.
 */
public class PlateAbnormalChangeView extends FrameLayout implements View.OnClickListener, ResponseListener {
    private View bottomLine;
    private PlateAbnormalChangeChartView chartView;
    private FrameLayout changeListLayout;
    /**
     * Rate labels per stock code. It holds a list because one code can appear in several events,
     * or as both event and stock, and every label for that code gets the same update.
     */
    private Map<String, List<TextView>> changeViewsByCode;
    /**
     * -1 means static data has not loaded since the last reset, so onRefreshTick requests static
     * data instead of minutes. Otherwise it holds the latest value from a static or minute reply,
     * and fillMinuteGaps uses it for zero prices.
     */
    private int currentValue;
    /**
     * Whole days between the selected date and today, 0 for today. It is sent with the minute and
     * list requests, and minute polls repeat only while it is 0.
     */
    private int dayOffset;
    private TextView dateText;
    private int dipUnit;
    /**
     * Number of leading changeData rows that hold received minutes. It is also the next append
     * position and the basis of the minute request's start index.
     */
    private int filledCount;
    private Handler handler;
    private int indexNameColor;
    private Map<String, String> changedStockCodes;
    /**
     * Events from the last list reply. refresh sets it to null, which makes the next minute reply
     * request the list again.
     */
    private List<dataItem> changeList;
    /**
     * Events grouped by their time with colons removed, e.g. 09:35 is stored under 0935.
     */
    private Map<String, List<dataItem>> itemsByTime;
    /**
     * Rows of [time, close]. The array is sized to maxMinutes when first allocated after a reset
     * and is not resized later.
     */
    private int[][] changeData;
    FixedPopupWindow popupWindow;
    /**
     * Short flag from the previous minute header. A drop to 0 or 1 from a higher value triggers a
     * full reset.
     */
    private int lastFlag;
    /**
     * Slot count for the day: the total minutes of the trading ranges plus one, 241 by default.
     * Minute polling stops once filledCount reaches it.
     */
    private int maxMinutes;
    private int rowBackgroundColor;
    StockRequest staticDataRequest;
    private TextView abnormalText;
    private int dividerColor;
    private int nameTextColor;
    private View noChangeLayout;
    private ImageView noChangeImage;
    private TextView noChangeText;
    private int signalColor;
    private int normalTypeColor;
    private int stockNameColor;
    private int timeTextColor;
    private View topLine;
    /**
     * Time labels of the rendered list, keyed by time + "+" + code and rebuilt on each render, so
     * the selection can move without a re-render.
     */
    private Map<String, TextView> timeViewsByKey;
    /**
     * Display names per event type from the reply's dictionary. Entries are added or overwritten
     * here, and nothing in this class clears them.
     */
    private Map<Integer, String> typeNames;
    private int roundIconRes;
    private int pendingIndex;
    private int period;
    /**
     * Codes polled for rates. renderChangeList appends each distinct code, and nothing in this
     * class removes codes.
     */
    private Vector<String> stockCodes;
    /**
     * Key of the highlighted event, in the same time + "+" + code form that timeViewsByKey uses.
     */
    private String selectedTime;
    /**
     * Null until setDate first runs, and showCalendar reads it.
     */
    private Calendar selectedCalendar;
    MaterialCalendarView calendarView;
    private NetworkManager.ConnectionListener refreshListener;
    private StockRequest minuteRequest;

    /**
     * Maps message codes to the three polls: 0 is the chart tick, 1 the event list and 2 the stock
     * rates. Callers remove a code's pending message before posting it again, so each code has at
     * most one message queued.
     */
    class RefreshHandler extends Handler {
        RefreshHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    PlateAbnormalChangeView.this.onRefreshTick();
                    return;
                case 1:
                    PlateAbnormalChangeView.this.requestAbnormalList();
                    return;
                case 2:
                    PlateAbnormalChangeView.this.requestColorUpdate();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Dismisses the popup when its content root receives a click. The popup fills the screen over
     * a half-transparent background.
     */
    class PopupDismissListener implements OnClickListener {
        PopupDismissListener() {
        }

        @Override
        public void onClick(View view) {
            PlateAbnormalChangeView.this.popupWindow.dismiss();
        }
    }

    /**
     * A picked day reloads everything for that date through setDate, and then the popup closes.
     */
    class CalendarDateListener implements OnDateSelectedListener {
        CalendarDateListener() {
        }

        @Override
        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
            PlateAbnormalChangeView.this.setDate(date.getDate());
            PlateAbnormalChangeView.this.popupWindow.dismiss();
        }
    }

    /**
     * Registered only between onShow and onHide. On reconnect it clears all data and posts tick 0,
     * which starts over at the static-data request because refresh leaves currentValue at -1.
     */
    class NetworkRefreshListener implements NetworkManager.ConnectionListener {
        NetworkRefreshListener() {
        }

        @Override
        public void onConnected() {
            PlateAbnormalChangeView.this.refresh();
            PlateAbnormalChangeView.this.handler.sendEmptyMessage(0);
        }
    }

    public PlateAbnormalChangeView(Context context) {
        this(context, null, 0);
    }

    public PlateAbnormalChangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Fields are set before initViews and setupRefresh because setupRefresh renders the empty list
     * and resets the chart, which needs the maps, colors and chartView in place.
     */
    public PlateAbnormalChangeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.currentValue = -1;
        this.dayOffset = 0;
        // 240 minutes plus one slot, used until a minute reply supplies the real ranges.
        this.maxMinutes = 241;
        this.timeViewsByKey = new HashMap<>();
        this.typeNames = new HashMap<>();
        this.changedStockCodes = new HashMap<>();
        this.dividerColor = -6842473;
        this.timeTextColor = -5127978;
        this.nameTextColor = -1;
        this.indexNameColor = -8616031;
        this.stockNameColor = -1710619;
        this.rowBackgroundColor = -14736851;
        this.signalColor = -1099463;
        this.normalTypeColor = -1099463;
        this.changeViewsByCode = new HashMap<>();
        // Created without a Looper argument, so it posts to the looper of the thread that runs
        // this constructor.
        this.handler = new RefreshHandler();
        this.period = 2;
        this.stockCodes = new Vector<>();
        this.itemsByTime = new HashMap<>();
        initViews(context);
        setupRefresh();
    }

    /**
     * Inflates the layout into this view, caches its children and gives chartView this view as its
     * holder. dipUnit is one dip in pixels and scales every size and margin built in
     * renderChangeList.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.plate_abnormal_change_layout, this, true);
        this.chartView = (PlateAbnormalChangeChartView) findViewById(R.id.chart_view);
        this.chartView.setHolder(this);
        this.dateText = (TextView) findViewById(R.id.date_tv);
        this.dateText.setOnClickListener(this);
        this.changeListLayout = (FrameLayout) findViewById(R.id.change_list_layout);
        this.abnormalText = (TextView) findViewById(R.id.abnormal_change_text);
        this.noChangeLayout = findViewById(R.id.no_change_layout);
        this.noChangeImage = (ImageView) findViewById(R.id.no_change_iv);
        this.noChangeText = (TextView) findViewById(R.id.no_change_tv);
        this.topLine = findViewById(R.id.line_1);
        this.bottomLine = findViewById(R.id.line_2);
        this.dipUnit = getResources().getDimensionPixelOffset(R.dimen.dip1);
    }

    /**
     * Built lazily on the first showCalendar. The calendar's date listener is the only path by
     * which a user-picked day reaches setDate.
     */
    private void initCalendarPopup() {
        this.popupWindow = new FixedPopupWindow();
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.calendar_pop_layout, null);
        contentView.setOnClickListener(new PopupDismissListener());
        this.calendarView = (MaterialCalendarView) contentView.findViewById(R.id.calender_view);
        this.calendarView.setOnDateChangedListener(new CalendarDateListener());
        this.calendarView.setShowOtherDates(6);
        this.calendarView.setArrowColor(-16739329);
        this.calendarView.setLeftArrowMask(getResources().getDrawable(R.drawable.tbl_arrow_left));
        this.calendarView.setRightArrowMask(getResources().getDrawable(R.drawable.tbl_arrow_right));
        this.calendarView.setSelectionColor(getResources().getColor(R.color.red));
        this.calendarView.setHeaderTextAppearance(R.style.TextAppearance_AppCompat_Medium);
        this.calendarView.setWeekDayTextAppearance(R.style.TextAppearance_AppCompat_Medium);
        this.calendarView.setDateTextAppearance(R.style.CustomDayTextAppearance);
        this.calendarView.setTitleFormatter(new YearMonthLabelTitleFormatter(getResources().getTextArray(R.array.custom_months)));
        this.calendarView.setWeekDayFormatter(new ArrayWeekDayFormatter(getResources().getTextArray(R.array.custom_weekdays)));
        // Each tile is 36 dp.
        this.calendarView.setTileSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36.0f, getResources().getDisplayMetrics()));
        this.calendarView.setTitleAnimationOrientation(MaterialCalendarView.VERTICAL);
        this.popupWindow.setAnimationStyle(R.style.AnimPopwindow);
        this.popupWindow.setContentView(contentView);
        this.popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        this.popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_half)));
    }

    /**
     * Single entry point for changing the day. It stores the calendar, derives dayOffset, shows
     * the day as yyyy-MM-dd, clears data through refresh and posts tick 0 to reload from static
     * data.
     */
    private void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        this.selectedCalendar = calendar;
        this.dayOffset = daysBefore(calendar);
        this.dateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        refresh();
        this.handler.sendEmptyMessage(0);
    }

    /**
     * Steps a copy forward one day at a time until its year and day of year reach today's, e.g. a
     * date three days back gives 3. The year is compared first, so this works across a new year,
     * and today or any later date gives 0.
     */
    private int daysBefore(Calendar day) {
        Calendar today = Calendar.getInstance();
        // Cloned so the caller's calendar is not moved.
        Calendar c = (Calendar) day.clone();
        int offset = 0;
        while (c.get(Calendar.YEAR) < today.get(Calendar.YEAR) || (c.get(Calendar.YEAR) == today.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR))) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            offset++;
        }
        return offset;
    }

    /**
     * Needs selectedCalendar to be set, which onShow does through setDate. The chosen day is shown
     * and highlighted.
     */
    private void showCalendar() {
        if (this.popupWindow == null) {
            initCalendarPopup();
        }
        CalendarDay selectedDay = CalendarDay.from(this.selectedCalendar.get(Calendar.YEAR), this.selectedCalendar.get(Calendar.MONTH), this.selectedCalendar.get(Calendar.DAY_OF_MONTH));
        this.calendarView.setCurrentDate(selectedDay);
        this.calendarView.setSelectedDate(selectedDay);
        Calendar calendar = Calendar.getInstance();
        // The state is edited and committed on each open, so the maximum date follows the clock
        // and future days stay out of range.
        this.calendarView.state().edit().setFirstDayOfWeek(Calendar.SUNDAY).setMinimumDate(CalendarDay.from(1989, 1, 1)).setMaximumDate(CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))).setCalendarDisplayMode(CalendarMode.MONTHS).commit();
        // The popup attaches to the current activity's decor view, not to this view's window.
        this.popupWindow.showAtLocation(PushManager.getInstance().getCurrentActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        this.popupWindow.update();
    }

    /**
     * Rebuilds the list from changeList, walking it from the last event to the first. Each event
     * gets a header row and then grid rows of two cells. Every cell carries its code and name as
     * tags for onClick, and its rate label shows -- until handleColorUpdate fills it. With no
     * events, only the empty-state layout shows and no rate poll is posted.
     */
    private void renderChangeList() {
        this.changeListLayout.removeAllViews();
        this.changeViewsByCode.clear();
        this.timeViewsByKey.clear();
        if (this.changeList == null || this.changeList.size() <= 0) {
            this.noChangeLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Vertical divider half a dip wide, placed 57 dips in and running the full height of the
        // list.
        View divider = new View(getContext());
        divider.setBackgroundColor(this.dividerColor);
        LayoutParams dividerParams = new LayoutParams(this.dipUnit / 2, LayoutParams.MATCH_PARENT);
        dividerParams.leftMargin = this.dipUnit * 57;
        this.changeListLayout.addView(divider, dividerParams);
        LinearLayout changeColumn = new LinearLayout(getContext());
        changeColumn.setOrientation(LinearLayout.VERTICAL);
        for (int i = this.changeList.size() - 1; i >= 0; i--) {
            TextView timeText;
            LinearLayout.LayoutParams timeParams;
            LinearLayout changeRowItem = new LinearLayout(getContext());
            changeRowItem.setOrientation(LinearLayout.VERTICAL);
            LinearLayout dateRow = new LinearLayout(getContext());
            dateRow.setOrientation(LinearLayout.HORIZONTAL);
            timeText = new TextView(getContext());
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
            // Uses the same key form as timeViewsByKey and selectedTime, so the highlight survives
            // a rebuild around an existing selection.
            String key = this.changeList.get(i).time + "+" + this.changeList.get(i).code;
            if (key.equals(this.selectedTime)) {
                timeText.setTextColor(Color.WHITE);
                timeText.setBackgroundColor(-1099463);
            } else {
                timeText.setTextColor(this.timeTextColor);
            }
            timeText.setText(this.changeList.get(i).time);
            timeText.setMaxLines(1);
            timeText.setGravity(Gravity.CENTER);
            timeParams = new LinearLayout.LayoutParams(this.dipUnit * 37, LinearLayout.LayoutParams.WRAP_CONTENT);
            timeParams.gravity = Gravity.CENTER_VERTICAL;
            dateRow.addView(timeText, timeParams);
            this.timeViewsByKey.put(this.changeList.get(i).time + "+" + this.changeList.get(i).code, timeText);
            ImageView roundImage = new ImageView(getContext());
            roundImage.setImageResource(this.roundIconRes);
            timeParams = new LinearLayout.LayoutParams(this.dipUnit * 10, this.dipUnit * 10);
            timeParams.leftMargin = this.dipUnit * 5;
            timeParams.gravity = Gravity.CENTER_VERTICAL;
            dateRow.addView(roundImage, timeParams);
            TextView name = new TextView(getContext());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            name.setTextColor(this.nameTextColor);
            name.setText(this.changeList.get(i).name);
            timeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            timeParams.leftMargin = this.dipUnit * 5;
            timeParams.gravity = Gravity.CENTER_VERTICAL;
            dateRow.addView(name, timeParams);
            TextView typeName = new TextView(getContext());
            typeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            // Types 6 and 8 are the same set that isSignalItem reports.
            if (this.changeList.get(i).type == 6 || this.changeList.get(i).type == 8) {
                typeName.setTextColor(this.signalColor);
            } else {
                typeName.setTextColor(this.normalTypeColor);
            }
            typeName.setText(getTypeName(this.changeList.get(i).type));
            timeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            timeParams.leftMargin = this.dipUnit * 2;
            timeParams.gravity = Gravity.CENTER_VERTICAL;
            dateRow.addView(typeName, timeParams);
            changeRowItem.addView(dateRow);
            // The plate itself plus each of its stocks, laid out two per row
            int rowCount = 1;
            // rowCount counts cells, not rows. For example, 3 stocks give 4 cells, drawn as a row
            // at j = 0 (the event and stock 0) and a row at j = 2 (stocks 1 and 2).
            if (!(this.changeList.get(i).stks == null || this.changeList.get(i).stks.size() <= 0)) {
                rowCount = this.changeList.get(i).stks.size() + 1;
            }
            int j = 0;
            while (j < rowCount) {
                int h;
                LinearLayout stockRow = new LinearLayout(getContext());
                stockRow.setOrientation(LinearLayout.HORIZONTAL);
                RelativeLayout relativeLayout = new RelativeLayout(getContext());
                relativeLayout.setPadding(this.dipUnit * 2, this.dipUnit * 2, this.dipUnit * 2, this.dipUnit * 2);
                relativeLayout.setBackgroundColor(this.rowBackgroundColor);
                // Left cell j: the event itself when j is 0, otherwise stock j - 1.
                if (j < rowCount) {
                    h = LinearLayout.LayoutParams.WRAP_CONTENT;
                    TextView stockName = new TextView(getContext());
                    stockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                    String cellName;
                    if (j == 0) {
                        stockName.setTextColor(this.indexNameColor);
                        cellName = this.changeList.get(i).name;
                        // key is reused here as the cell's code, after serving above as the
                        // header's selection key.
                        key = this.changeList.get(i).code;
                    } else {
                        stockName.setTextColor(this.stockNameColor);
                        cellName = this.changeList.get(i).stks.get(j - 1).snm;
                        key = this.changeList.get(i).stks.get(j - 1).sc;
                    }
                    stockName.setText(cellName);
                    RelativeLayout.LayoutParams stockNameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    stockNameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    stockNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    stockNameParams.leftMargin = this.dipUnit * 5;
                    relativeLayout.addView(stockName, stockNameParams);
                    TextView stockRate = new TextView(getContext());
                    stockRate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                    stockRate.setTextColor(this.signalColor);
                    stockRate.setText("--");
                    RelativeLayout.LayoutParams stockRateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    stockRateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    stockRateParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    stockRateParams.rightMargin = this.dipUnit * 5;
                    relativeLayout.addView(stockRate, stockRateParams);
                    // The contains check keeps each code once in the poll list, even when it
                    // appears in many events.
                    if (!this.stockCodes.contains(key)) {
                        this.stockCodes.add(key);
                    }
                    // Several labels can share a code, and all are kept so one rate update reaches
                    // each.
                    List<TextView> views = this.changeViewsByCode.get(key);
                    if (views == null) {
                        views = new ArrayList<>();
                    }
                    views.add(stockRate);
                    relativeLayout.setTag(R.id.tag_code, key);
                    relativeLayout.setTag(R.id.tag_name, cellName);
                    this.changeViewsByCode.put(key, views);
                } else {
                    h = 0;
                }
                // Zero width with weight 1 splits the row evenly between its two cells.
                LinearLayout.LayoutParams paramsStock = new LinearLayout.LayoutParams(0, h, 1.0f);
                paramsStock.rightMargin = this.dipUnit * 5;
                stockRow.addView(relativeLayout, paramsStock);
                relativeLayout.setOnClickListener(this);
                relativeLayout = new RelativeLayout(getContext());
                relativeLayout.setPadding(this.dipUnit * 2, this.dipUnit * 2, this.dipUnit * 2, this.dipUnit * 2);
                relativeLayout.setBackgroundColor(this.rowBackgroundColor);
                // Right cell j + 1 is stock j. When the cell count is odd there is none, and an
                // empty zero-height cell still keeps the left cell at half width. For example, 2
                // stocks give 3 cells, so row j = 2 holds stock 1 and an empty cell.
                if (j + 1 < rowCount) {
                    h = LinearLayout.LayoutParams.WRAP_CONTENT;
                    TextView stockName = new TextView(getContext());
                    stockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                    stockName.setTextColor(this.stockNameColor);
                    String stockNm = this.changeList.get(i).stks.get(j).snm;
                    stockName.setText(stockNm);
                    String stockCode = this.changeList.get(i).stks.get(j).sc;
                    RelativeLayout.LayoutParams stockNameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    stockNameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    stockNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    stockNameParams.leftMargin = this.dipUnit * 5;
                    relativeLayout.addView(stockName, stockNameParams);
                    TextView stockRate = new TextView(getContext());
                    stockRate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                    stockRate.setTextColor(this.signalColor);
                    stockRate.setText("--");
                    RelativeLayout.LayoutParams stockRateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    stockRateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    stockRateParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    stockRateParams.rightMargin = this.dipUnit * 5;
                    relativeLayout.addView(stockRate, stockRateParams);
                    if (!this.stockCodes.contains(stockCode)) {
                        this.stockCodes.add(stockCode);
                    }
                    List<TextView> views = this.changeViewsByCode.get(stockCode);
                    if (views == null) {
                        views = new ArrayList<>();
                    }
                    views.add(stockRate);
                    this.changeViewsByCode.put(stockCode, views);
                    relativeLayout.setTag(R.id.tag_code, stockCode);
                    relativeLayout.setTag(R.id.tag_name, stockNm);
                } else {
                    h = 0;
                }
                paramsStock = new LinearLayout.LayoutParams(0, h, 1.0f);
                paramsStock.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip5);
                stockRow.addView(relativeLayout, paramsStock);
                relativeLayout.setOnClickListener(this);
                LinearLayout.LayoutParams paramsRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsRow.leftMargin = this.dipUnit * 50;
                paramsRow.rightMargin = this.dipUnit * 20;
                paramsRow.topMargin = this.dipUnit * 10;
                changeRowItem.addView(stockRow, paramsRow);
                // Moves on by two cells, one grid row.
                j += 2;
            }
            timeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            timeParams.topMargin = this.dipUnit * 5;
            changeColumn.addView(changeRowItem, timeParams);
        }
        LayoutParams changeListParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        changeListParams.leftMargin = this.dipUnit * 10;
        this.changeListLayout.addView(changeColumn, changeListParams);
        this.noChangeLayout.setVisibility(View.GONE);
        // Starts rate polling now that stockCodes and the label map are filled.
        this.handler.sendEmptyMessage(2);
    }

    /**
     * onShow also resets the date to today, or to Friday at weekends, so each show discards a date
     * picked earlier.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every visibility other than VISIBLE stops polling.
        if (visibility == View.VISIBLE) {
            onShow();
        } else {
            onHide();
        }
    }

    /**
     * Message 0. Before static data loads, it requests it and does not re-post, because
     * handleStaticData posts the next tick. After that, it polls minutes every 5 s only for today
     * and only until every slot is filled, so past days are fetched once.
     */
    private void onRefreshTick() {
        if (this.currentValue == -1) {
            requestStaticData();
        } else if (this.dayOffset == 0 && this.filledCount < this.maxMinutes) {
            requestMinuteChart();
            this.handler.removeMessages(0);
            this.handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /**
     * Message 1. Wraps a 401 sub-packet in a 3001 packet with the user, device, platform and
     * version, then a fixed int 3 and the day as a yyyyMMdd int. It re-posts itself every 60 s
     * whatever the reply.
     */
    private void requestAbnormalList() {
        RequestPacket mainRequest = new RequestPacket(3001);
        mainRequest.writeByte(2);
        RequestPacket abnormalRequest = new RequestPacket(401);
        abnormalRequest.writeString(UserManager.getInstance().getUserName());
        abnormalRequest.writeString(SettingManager.getInstance().getDeviceId());
        abnormalRequest.writeByte(SettingManager.getInstance().getPlatformType());
        abnormalRequest.writeString(SettingManager.getInstance().getVersion());
        abnormalRequest.writeInt(3);
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day of month below 1 rolls back into earlier
        // months. For example, on the 3rd with offset 5 the result is the 28th of a 30-day
        // previous month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - this.dayOffset);
        abnormalRequest.writeInt(Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(calendar.getTime())).intValue());
        // Attaches the session id saved from the previous list reply.
        mainRequest.addSubPacket(abnormalRequest, 1, AppConfig.getInstance().getSessionId());
        StockRequest adapter = new StockRequest(mainRequest);
        adapter.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(adapter);
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, 60000);
    }

    /**
     * Message 2. Sends one request holding a 2955 packet per batch of codes and re-posts itself
     * every 15 s. With no codes nothing is sent, and polling stops until the next non-empty
     * render.
     */
    private void requestColorUpdate() {
        int i;
        if (this.stockCodes != null && this.stockCodes.size() > 0) {
            StockRequest request = new StockRequest();
            // Stock codes are requested in batches of 50
            int colorCount = (this.stockCodes.size() + 50) / 50;
            int i2 = 0;
            while (true) {
                i = i2;
                if (i >= colorCount) {
                    break;
                }
                Vector<String> codes = new Vector<>();
                i2 = i * 50;
                while (i2 < (i + 1) * 50 && i2 < this.stockCodes.size()) {
                    codes.add(this.stockCodes.get(i2));
                    i2++;
                }
                RequestPacket requestPacket = new RequestPacket(2955);
                requestPacket.writeShort(106);
                requestPacket.writeShort(0);
                requestPacket.writeStringVector(codes);
                request.addPacket(requestPacket);
                // i2 served above as the index into stockCodes. Here it becomes the next batch
                // number, which the loop head copies into i.
                i2 = i + 1;
            }
            request.setResponseListener(this);
            NetworkManager.getInstance().sendRequest(request);
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessageDelayed(2, 15000);
        }
    }

    /**
     * Runs refresh once so the empty state shows before any data, and creates the listener that
     * onShow registers.
     */
    private void setupRefresh() {
        refresh();
        this.refreshListener = new NetworkRefreshListener();
    }

    /**
     * Clears pending chart and list messages, picks the day, then registers for reconnects.
     * setDate refreshes and posts tick 0, and rate polling starts only once a list renders.
     */
    public void onShow() {
        this.handler.removeMessages(0);
        this.handler.removeMessages(1);
        Calendar c = Calendar.getInstance();
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        // On Saturday or Sunday show the preceding Friday
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            // Near the start of a month, the lenient Calendar rolls this back into the previous
            // month.
            dayOfMonth--;
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            dayOfMonth -= 2;
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        }
        setDate(c.getTime());
        NetworkManager.getInstance().addConnectionListener(this.refreshListener);
    }

    /**
     * Stops reconnect refreshes and the chart, list and rate polling.
     */
    public void onHide() {
        NetworkManager.getInstance().removeConnectionListener(this.refreshListener);
        this.handler.removeMessages(0);
        this.handler.removeMessages(1);
        this.handler.removeMessages(2);
    }

    @Override
    protected void onDetachedFromWindow() {
        onHide();
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Requests static data for SH000001. The reply sets period and currentValue and starts the
     * minute requests.
     */
    private void requestStaticData() {
        this.staticDataRequest = new StockRequest();
        this.staticDataRequest.setDescription("2939静态数据");
        RequestPacket request = new RequestPacket(2939);
        request.writeString("SH000001");
        this.staticDataRequest.addPacket(request);
        this.staticDataRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(this.staticDataRequest);
    }

    /**
     * Requests minute data for SH000001 on the day dayOffset back. The start position is the last
     * filled slot, or 0 when empty, so a reply may repeat the last received minute.
     * handleMinuteData matches that by time and overwrites it instead of appending a copy.
     */
    private void requestMinuteChart() {
        RequestPacket requestPacket = new RequestPacket(2985);
        requestPacket.writeString("SH000001");
        // dayOffset is written as a single byte.
        requestPacket.writeByte(this.dayOffset);
        requestPacket.writeByte(0);
        requestPacket.writeByte(1);
        int index = this.filledCount - 1;
        if (index < 0) {
            index = 0;
        }
        requestPacket.writeShort(index);
        requestPacket.writeShort(0);
        requestPacket.setDescription("2985历史分时-SH000001;position=" + this.dayOffset);
        this.minuteRequest = new StockRequest(requestPacket);
        this.minuteRequest.setRequestType(StockRequest.RequestType.PROTOCOL_SPECIAL);
        this.minuteRequest.setExtraData(Integer.valueOf(this.dayOffset));
        this.minuteRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(this.minuteRequest);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (response == null) {
            return;
        }
        if (response instanceof PacketResponse) {
            PacketResponse packetResponse = (PacketResponse) response;
            PacketResponse.ResponseBody body = packetResponse.getResponseBody();
            if (body != null) {
                try {
                    byte[] data = body.data;
                    if (data != null) {
                        if (body.type == 2985) {
                            handleMinuteData(data, packetResponse.isFirstPacket());
                            if (this.changeList == null) {
                                this.handler.sendEmptyMessage(1);
                            }
                        } else if (body.type == 2939) {
                            handleStaticData(data);
                        } else if (body.type == 3001) {
                            handleAbnormalList(data);
                        } else if (body.type == 2955) {
                            handleColorUpdate(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
    }

    @Override
    public void netException(NetRequest request, Exception e) {
    }

    /**
     * Every read advances the reader, so the read order must match the packet layout, including
     * fields this view does not keep. values[1] becomes period, which setData passes on to the
     * chart.
     */
    private void handleStaticData(byte[] data) {
        if (data != null && data.length != 0) {
            PacketReader reader = new PacketReader(data);
            reader.readString();
            reader.readString();
            int[] values = new int[]{reader.readByte(), reader.readByte(), reader.readShort(), reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt()};
            this.period = values[1];
            reader.readByte();
            reader.readInt();
            reader.readByte();
            reader.readShort();
            PriceFormat.formatPrice(values[4], this.period);
            ColorUtil.formatPrice(values[5], this.period);
            // The close is values[3], replaced by values[7] when values[0] is 5, 7, 8 or 17 and
            // values[7] is non-zero. For example, values[0] = 7 with values[7] = 0 keeps
            // values[3].
            int close = values[3];
            if ((values[0] == 7 || values[0] == 8 || values[0] == 17 || values[0] == 5) && values[7] != 0) {
                close = values[7];
            }
            // Any value other than -1 makes later ticks request minutes instead of static data.
            this.currentValue = close;
            reader.readInt();
            reader.readString();
            reader.readShort();
            reader.readByte();
            reader.close();
            // Requests the minute chart at once and schedules the next tick in 5 s.
            requestMinuteChart();
            this.handler.removeMessages(0);
            this.handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /**
     * The first byte must be 2, the value requestAbnormalList writes first, and a following short
     * of 2 ends parsing with nothing changed. Otherwise the session id is stored for the next
     * request. For function 401 the JSON payload is read, decompressed when status bit 2 is set,
     * then decoded, applied and rendered.
     */
    private void handleAbnormalList(byte[] data) {
        if (data != null && data.length != 0) {
            PacketReader reader = new PacketReader(data);
            if (reader.readByte() == 2) {
                int function = reader.readShort();
                if (reader.readShort() == 2) {
                    reader.close();
                    return;
                }
                reader.readShort();
                // Stored before the function check, so any reply that gets this far updates the
                // session.
                AppConfig.getInstance().setSessionId(reader.readInt());
                if (function == 401) {
                    int status = reader.readInt();
                    reader.readInt();
                    String json = null;
                    if ((status & 2) == 2) {
                        try {
                            // A short length prefix comes first, then the compressed bytes. Any
                            // failure here leaves json null, so nothing is applied.
                            byte[] tmp = reader.readBytes(reader.readShort());
                            json = new String(CodecUtil.decompress(tmp), "UTF-8");
                        } catch (Exception e) {
                        }
                    } else {
                        json = reader.readString();
                    }
                    // A missing or empty payload keeps the previous list on screen.
                    if (!TextUtils.isEmpty(json)) {
                        AbnormalChangeVo vo = new AbnormalChangeVo();
                        vo.decodeJson(json);
                        applyVo(vo);
                        this.chartView.postInvalidate();
                        renderChangeList();
                    }
                }
            }
            reader.close();
        }
    }

    /**
     * Each record gives a code and two ints, lc and nc, which produce the rate text and its
     * compare color. Every label registered for that code is updated, and codes not in the map are
     * read and ignored.
     */
    private void handleColorUpdate(byte[] data) {
        if (data != null && data.length != 0) {
            PacketReader reader = new PacketReader(data);
            reader.readShort();
            reader.readShort();
            reader.readShort();
            int code = reader.readShort();
            if (code > 0) {
                int i = 0;
                while (i < code) {
                    try {
                        String stockCode = reader.readString();
                        reader.readString();
                        reader.readByte();
                        reader.readByte();
                        int lc = reader.readInt();
                        reader.readInt();
                        int nc = reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        String rate = PriceFormat.formatRate(nc, lc);
                        List<TextView> tvs = this.changeViewsByCode.get(stockCode);
                        if (tvs != null && tvs.size() > 0) {
                            for (TextView tv : tvs) {
                                tv.setTextColor(ColorUtil.getCompareColor(nc, lc));
                                tv.setText(rate);
                            }
                        }
                        i++;
                    } catch (Exception e) {
                        break;
                    }
                }
            }
            reader.close();
        }
    }

    /**
     * time must be in time + "+" + code form to find a label. This clears the old label's
     * highlight, highlights the new one if it is rendered, stores the key even when no label
     * matches, and redraws the chart. A null time or the current selection does nothing.
     */
    public void setSelectedChangeTime(String time) {
        if (time != null && !time.equals(this.selectedTime)) {
            TextView oldView = this.timeViewsByKey.get(this.selectedTime);
            if (oldView != null) {
                oldView.setTextColor(this.timeTextColor);
                oldView.setBackgroundColor(Color.TRANSPARENT);
            }
            TextView tv = this.timeViewsByKey.get(time);
            if (tv != null) {
                tv.setTextColor(Color.WHITE);
                tv.setBackgroundColor(-1099463);
            }
            this.selectedTime = time;
            this.chartView.postInvalidate();
        }
    }

    public String getSelectedChangeTime() {
        return this.selectedTime;
    }

    /**
     * Replaces changeList and rebuilds the time index and changed-code map only when the reply has
     * data, so a reply with data null keeps the old list. Dictionary entries are merged into
     * typeNames.
     */
    private void applyVo(AbnormalChangeVo vo) {
        if (vo != null) {
            if (vo.data != null) {
                this.changeList = vo.data;
                this.itemsByTime.clear();
                this.changedStockCodes.clear();
                for (dataItem item : vo.data) {
                    // The same time can hold several events, so each key maps to a list.
                    List<dataItem> items = this.itemsByTime.get(item.time.replace(":", ""));
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    items.add(item);
                    this.itemsByTime.put(item.time.replace(":", ""), items);
                    if (item.stks != null && item.stks.size() > 0) {
                        for (stksItem stock : item.stks) {
                            // Only the keys matter, and every value is an empty string.
                            this.changedStockCodes.put(stock.schg, "");
                        }
                    }
                }
            }
            if (vo.dict != null) {
                for (dictItem dict : vo.dict) {
                    this.typeNames.put(dict.type, dict.show);
                }
            }
        }
    }

    /**
     * The same type set that renderChangeList colors with signalColor.
     */
    public boolean isSignalItem(dataItem item) {
        return item.type == 8 || item.type == 6;
    }

    public List<dataItem> getItemsByTime(String time) {
        // Keys are stored as HHmm, so pad times such as 930 to 0930
        if (time.length() < 4) {
            time = "0" + time;
        }
        // Returns null when no event has that time.
        return this.itemsByTime.get(time);
    }

    /**
     * Returns null for a type that no dictionary has named yet, and setText then leaves the type
     * label empty.
     */
    public String getTypeName(int type) {
        return this.typeNames.get(type);
    }

    // Parses a 2985 minute-chart packet and merges it into changeData
    private void handleMinuteData(byte[] data, boolean success) {
        // success is the response's first-packet flag. When it is false, only the header is read
        // and nothing is stored. The header holds delta (the divisor applied to each range's
        // minute span), flags (which per-record fields follow), a short flag and the record count.
        try {
            PacketReader reader = new PacketReader(data);
            int delta = reader.readByte();
            int flags = reader.readByte();
            int flag = reader.readShort();
            // For example, lastFlag 1 followed by flag 0 clears everything. currentValue becomes
            // -1, so the next tick starts over with static data.
            if ((flag == 0 || flag == 1) && this.lastFlag > flag) {
                resetData();
                this.chartView.postInvalidate();
                reader.close();
                return;
            }
            this.lastFlag = flag;
            int minuteCount = reader.readShort();
            int totalMinutes;
            if (success) {
                int earliestMinute;
                int startHour;
                int endHour;
                int startMinute;
                int endMinute;
                int minuteRangeCount;
                int minutes;
                // Bit 0 means a list of HHmm ranges follows, and each record starts with its time.
                if ((flags & 1) != 0) {
                    minuteRangeCount = reader.readShort();
                    totalMinutes = 0;
                    int i = 0;
                    while (i < minuteRangeCount) {
                        earliestMinute = reader.readShort();
                        int latestMinute = reader.readShort();
                        startHour = getHourPart(earliestMinute);
                        endHour = getHourPart(latestMinute);
                        startMinute = getMinutePart(earliestMinute);
                        endMinute = getMinutePart(latestMinute);
                        if (startHour <= endHour) {
                            // A range within one day, e.g. 930 to 1130 gives 2 * 60 + 0 = 120
                            // minutes.
                            minutes = ((endHour - startHour) * 60) + (endMinute - startMinute);
                        } else {
                            // A range past midnight, e.g. 2100 to 230 gives (2 * 60 + 30) + (2 *
                            // 60 + 60) = 150 + 180 = 330 minutes.
                            minutes = (endHour * 60) + endMinute + (((23 - startHour) * 60) + (60 - startMinute));
                        }
                        // A zero delta throws here, and the outer catch drops the whole packet.
                        totalMinutes += minutes / delta;
                        i++;
                    }
                } else {
                    totalMinutes = 0;
                }
                if (totalMinutes <= 0) {
                    // With no ranges it assumes 240 minutes, so two 120-minute ranges and this
                    // default both give 241 slots.
                    totalMinutes = 240;
                }
                this.maxMinutes = totalMinutes + 1;
                minuteCount = minuteCount > this.maxMinutes ? this.maxMinutes : minuteCount;
                // Allocated once per reset, so a later reply with other ranges changes maxMinutes
                // but not the array's size.
                if (this.changeData == null) {
                    this.changeData = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.maxMinutes, 2});
                }
                int[][] latest = (int[][]) Array.newInstance(Integer.TYPE, new int[]{minuteCount, 2});
                for (int minute = 0; minute < latest.length; minute++) {
                    if ((flags & 1) != 0) {
                        latest[minute][0] = reader.readInt();
                    }
                    // Flag bits 2, 4 and 8 each add one int per record, which is skipped. These
                    // reads must follow the record layout in order.
                    int close = reader.readInt();
                    if ((flags & 2) != 0) {
                        reader.readInt();
                    }
                    if ((flags & 4) != 0) {
                        reader.readInt();
                    }
                    if ((flags & 8) != 0) {
                        reader.readInt();
                    }
                    latest[minute][1] = close;
                }
                reader.readInt();
                // The latest value replaces currentValue and is used to fill zero prices.
                this.currentValue = reader.readInt();
                reader.readByte();
                reader.close();
                totalMinutes = latest.length;
                if (this.changeData != null) {
                    if (totalMinutes > 0) {
                        int equalMinute;
                        if (this.filledCount != 0) {
                            // Overwrite from the slot that matches the first returned minute
                            int earliestTime = latest[0][0];
                            equalMinute = this.filledCount;
                            // Searches backward from the last filled slot for the first returned
                            // time. If nothing matches, equalMinute stays at filledCount and the
                            // records are appended. For example, with filledCount 100, slot 99
                            // matching and 3 records, slots 99-101 are written and filledCount
                            // becomes 102.
                            for (startMinute = this.filledCount - 1; startMinute >= 0; startMinute--) {
                                if (this.changeData[startMinute][0] == earliestTime) {
                                    equalMinute = startMinute;
                                    break;
                                }
                            }
                            int nextCount = equalMinute + totalMinutes;
                            // A reply that would end before the current fill is ignored, so
                            // filledCount never shrinks here.
                            if (nextCount >= this.filledCount) {
                                // arraycopy copies row references, so these changeData rows become
                                // the row arrays of latest.
                                System.arraycopy(latest, 0, this.changeData, equalMinute, totalMinutes);
                                this.filledCount = nextCount;
                            }
                        } else {
                            // First data after a reset is copied in from slot 0.
                            System.arraycopy(latest, 0, this.changeData, 0, totalMinutes);
                            this.filledCount = totalMinutes;
                        }
                        fillMinuteGaps();
                    }
                    // Called even when no records arrived, so the chart still gets the current
                    // value and period.
                    this.chartView.setData(this.changeData, this.filledCount, this.currentValue, this.period);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Replaces zero prices with a neighbouring value or the current value
    private void fillMinuteGaps() {
        int i;
        // Works over the whole array, including slots past filledCount that are still zero, so
        // those end up holding the last close or currentValue. Slot 0 takes currentValue, a
        // forward pass copies each zero from its left neighbour, a backward pass copies from the
        // right, and a last pass sets any remaining zero to currentValue. For example, closes 0,
        // 5, 0, 7 with currentValue 6 become 6, 5, 5, 7. Each pass has its own try, so a failure
        // stops only that pass.
        try {
            if (this.changeData[0][1] == 0) {
                this.changeData[0][1] = this.currentValue;
            }
            i = 1;
            while (i < this.changeData.length - 1) {
                if (this.changeData[i] != null && this.changeData[i][1] == 0) {
                    this.changeData[i][1] = this.changeData[i - 1][1];
                }
                i++;
            }
        } catch (Exception e) {
        }
        try {
            for (i = this.changeData.length - 1; i >= 0; i--) {
                if (this.changeData[i] != null && this.changeData[i][1] == 0) {
                    this.changeData[i][1] = this.changeData[i + 1][1];
                }
            }
        } catch (Exception e2) {
        }
        for (i = this.changeData.length - 1; i > 0; i--) {
            try {
                if (this.changeData[i][1] == 0) {
                    this.changeData[i][1] = this.currentValue;
                }
            } catch (Exception e3) {
            }
        }
    }

    /**
     * Splits an HHmm value: 1130 gives hour 11 here and minute 30 below.
     */
    private int getHourPart(int time) {
        return time / 100;
    }

    private int getMinutePart(int time) {
        return time % 100;
    }

    /**
     * Returns the chart state to its empty, not-yet-loaded form. currentValue -1 makes the next
     * tick request static data again.
     */
    private void resetData() {
        this.currentValue = -1;
        this.changeData = null;
        this.lastFlag = 0;
        this.pendingIndex = 0;
        this.filledCount = 0;
        this.chartView.clearData();
    }

    private void clearChangeList() {
        this.changeList = null;
    }

    /**
     * Clears chart and list data and shows the empty state, and callers post tick 0 afterwards to
     * reload. The rate labels go with the list, but stockCodes keeps its codes.
     */
    public void refresh() {
        resetData();
        clearChangeList();
        renderChangeList();
    }

    @Override
    public void onClick(View v) {
        if (v.getTag(R.id.tag_code) != null) {
            String code = (String) v.getTag(R.id.tag_code);
            String name = (String) v.getTag(R.id.tag_name);
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            bundle.putString("name", name);
            StockVo stockVo = new StockVo(name, code, 1, false);
            StockNavigator.openStock(getRootView().getContext(), stockVo, bundle);
        } else if (v.getId() == R.id.date_tv) {
            showCalendar();
        }
    }

    /**
     * LookFace.BLACK gets one color set and its black drawables, and every other theme gets the
     * white set. Colors are read when rows are built, so the list is rebuilt to apply them, and
     * roundIconRes is set only here.
     */
    public void applyTheme(LookFace theme) {
        if (theme == LookFace.BLACK) {
            this.dividerColor = -6842473;
            this.timeTextColor = -5127978;
            this.nameTextColor = -1;
            this.indexNameColor = -8616031;
            this.stockNameColor = -1710619;
            this.rowBackgroundColor = -14736851;
            this.signalColor = -1099463;
            this.normalTypeColor = -16668101;
            this.abnormalText.setTextColor(Color.WHITE);
            this.noChangeImage.setImageResource(R.drawable.no_change_image_black);
            this.noChangeText.setTextColor(-10066330);
            this.roundIconRes = R.drawable.no_change_round_image_black;
            this.topLine.setBackgroundColor(getResources().getColor(R.color.minute_bg_line_color));
            this.bottomLine.setBackgroundColor(getResources().getColor(R.color.minute_bg_line_color));
        } else {
            this.dividerColor = -6842473;
            this.timeTextColor = -14540254;
            this.nameTextColor = -14540254;
            this.indexNameColor = -10066330;
            this.stockNameColor = -14540254;
            this.rowBackgroundColor = -986891;
            this.signalColor = -1099463;
            this.normalTypeColor = -16668101;
            this.abnormalText.setTextColor(-14540254);
            this.noChangeImage.setImageResource(R.drawable.no_change_image_white);
            this.noChangeText.setTextColor(-10066330);
            this.roundIconRes = R.drawable.no_change_round_image_white;
            this.topLine.setBackgroundColor(getResources().getColor(R.color.minute_bg_line_color_white));
            this.bottomLine.setBackgroundColor(getResources().getColor(R.color.minute_bg_line_color_white));
        }
        this.chartView.onLookFaceChanged(theme);
        renderChangeList();
    }
}
