/*
 * Lists the day's new-share offerings of type "kcb" from the server, lets the user choose which to
 * apply for and how many units, and submits the chosen ones in one request. loadTodayNewShares
 * runs on every resume and on each NewStockResultBackEvent. It rebuilds stockBeans, caps each
 * offering's top limit at the daily kcbLimit, and resets selectedCount and maxSelectableCount.
 * StockItemHolder rows and the select-all control change those same beans and counters, and
 * updateApplyButton shows selectedCount on the one-key button. Tapping that button filters the
 * beans through getSelectedBeans, asks for confirmation and checks the "ns_lottery" protocol;
 * submitApply then posts the shares and opens the result screen, and a protocol-signed event can
 * also trigger submitApply.
 */
package com.obdatro.imaster.trade.newStock;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.adequacy.AdequacyManager;
import com.obdatro.imaster.event.NewStockResultBackEvent;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.trade.newStock.beans.NewStockBean;
import com.obdatro.imaster.trade.newStock.beans.NewStockSubBean;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardUpdateRequest;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.ui.common.NewStockCheckDialog;
import com.torvotra.ui.common.WebViewActivity;
import com.torvotra.util.DateUtils;
import com.torvotra.util.DialogFactory;
import com.torvotra.util.FormatUtils;
import com.torvotra.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科创板
 */

public class NewShareTechActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Footer text in the list; shown only when the server's limit time falls between 00:01 and
     * 09:29, otherwise hidden.
     */
    private TextView newStockRemindText;
    /**
     * Header line showing the daily remaining limit, coloured by showTodayLimit.
     */
    private TextView todayLimitText;

    /**
     * Tap target for select-all; its state lives in the Boolean tag of selectItemIcon, not in the
     * layout itself.
     */
    private LinearLayout selectLayout;
    private ListView stockListView;
    private FrameLayout selectItemContainer;
    /**
     * Its Boolean tag records whether every selectable row is selected. onClick toggles it, while
     * bind and the row toggles rewrite it from selectedCount == maxSelectableCount.
     */
    private ImageView selectItemIcon;

    private LinearLayout operationArea;
    /**
     * dataListLayout and noStockLayout are always set to opposite visibilities, so only the list
     * or the empty view shows.
     */
    private LinearLayout dataListLayout;
    private LinearLayout noStockLayout;

    /**
     * Its foreground drawable is swapped to grey out or reveal the button; see
     * setApplyButtonEnabled.
     */
    private FrameLayout onekeyApplyContainer;
    private Button onekeyApplyButton;

    //listView的item中的edittext的最大输入长度
    private int maxInputLength = 7;

    /**
     * True while the list is touch-scrolled or flung. ApplyTextWatcher ignores edits in this
     * state, so text that bind sets on recycled rows is not written back to the beans.
     */
    private boolean scrolling;
    //该ArrayList用作作为listview的数据源
    private ArrayList<NewStockBean> stockBeans;
    /**
     * Rows come from StockItemHolder; items are replaced with stockBeans after each load or
     * select-all.
     */
    private BaseListAdapter<NewStockBean> stockAdapter;

    /**
     * Daily remaining amount parsed by saveKcbLimit, or 0 when missing or not a number.
     * calcTopLimit caps every offering with it, so it must be saved before the offerings are
     * parsed.
     */
    private long kcbLimit;

    /**
     * Only one bubble is shown at a time. dismissToast also nulls this field, so showToast builds
     * a new popup on every call.
     */
    private PopupWindow toastPopup;
    /**
     * 标示被选中的可申购新股数目
     */
    private int selectedCount;
    /**
     * 最大可申购的新股数目
     */
    private int maxSelectableCount;

    /**
     * Kept in a field so the confirm callback can dismiss the same dialog instance.
     */
    private NewStockCheckDialog confirmDialog;

    /**
     * Registers for EventBus events here and unregisters in onDestroy. The offerings are not
     * loaded here but in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids registering twice if the activity was already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_tech_stock_apply);

        showBackButton();
        setTitleText("科创板");

        todayLimitText = (TextView) findViewById(R.id.tv_today_limit);
        stockListView = (ListView) findViewById(R.id.list_stock_listview);

        selectItemContainer = (FrameLayout) findViewById(R.id.fl_select_item);
        selectItemIcon = (ImageView) findViewById(R.id.img_select_item);
        // onClick reads this tag as a Boolean. Starting with false means the first tap selects
        // all.
        selectItemIcon.setTag(false);
        //新股申购功能全选按钮
        selectItemIcon.setImageResource(R.drawable.customer_icon_off);
        selectLayout = (LinearLayout) findViewById(R.id.ll_select_layout);
        selectLayout.setOnClickListener(this);

        operationArea = (LinearLayout) findViewById(R.id.ll_operation_area);
        dataListLayout = (LinearLayout) findViewById(R.id.ll_data_list);
        noStockLayout = (LinearLayout) findViewById(R.id.no_stock_layout);

        onekeyApplyContainer = (FrameLayout) findViewById(R.id.fl_onekey_apply);
        onekeyApplyButton = (Button) findViewById(R.id.btn_onekey_apply);
        onekeyApplyButton.setOnClickListener(this);

        // Every row uses a StockItemHolder; the adapter's items are the stockBeans list set after
        // loading.
        stockAdapter = new BaseListAdapter<NewStockBean>() {
            @Override
            protected ViewHolder createViewHolder(ViewGroup parent) {
                View inflate = LayoutInflater.from(NewShareTechActivity.this).inflate(R.layout.item_stock_apply, parent, false);
                return new StockItemHolder(inflate, this);
            }
        };
        stockListView.setAdapter(stockAdapter);

        // Inflated without a parent because ListView attaches it as a footer; the reminder text
        // therefore scrolls with the rows.
        View inflate = LayoutInflater.from(this).inflate(R.layout.footer_stock_apply, null);
        newStockRemindText = (TextView) inflate.findViewById(R.id.tv_new_stock_remind);
        stockListView.addFooterView(inflate);

        // A touch scroll hides the keyboard and sets scrolling; only the idle state (or an unknown
        // one) clears it again.
        stockListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        com.jalvirex.android.jiuzhou_invest.utils.KeyboardUtils.hideKeyboard(stockListView);
                        scrolling = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrolling = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrolling = true;
                        break;
                    default:
                        scrolling = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        NewStockReserveHelper.queryFreezeProtocol(this,false);
    }

    /**
     * Reloads on every return to the screen, so limits, applied counts and selection reflect the
     * server after a result or detail screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadTodayNewShares();
    }

    /**
     * Assumes the text starts with 5 grey characters, then the limit digits in red, then one grey
     * character. For limit "500000" the red span covers 5..11 and the grey one 11..12. The text
     * must be at least 6 + limit.length() long, or setSpan throws.
     */
    private void showTodayLimit(String text, String limit) {
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_red)), 5, limit.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 5 + limit.length(), 6 + limit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        todayLimitText.setText(sp);
    }

    /**
     * Uses fixed offsets 0-2-7-15-26-40 that alternate grey and blue, so the kcb_apply_remind
     * string must be at least 40 characters long.
     */
    private void showKcbRemind() {
        String string = getString(R.string.kcb_apply_remind);
        SpannableString sp = new SpannableString(string);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_blue)), 2, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_blue)), 15, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 26, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        newStockRemindText.setText(sp);
    }

    /**
     * Status 0 builds "可申购" (3 chars) + number + unit; any other status builds "您已申购" (4 chars) +
     * number + unit. The unit is "份" for warrants and "股" otherwise. Example: status 0 and "5000"
     * give "可申购5000股", blue 3..7 and grey 7..8.
     */
    private SpannableString buildApplyStatusText(int status, String number,boolean isWarrant) {
        String numberSuffix;
        if (isWarrant){
            numberSuffix = "份";
        }else {
            numberSuffix = "股";
        }
        if (status == 0) {
            String string = "可申购" + number +numberSuffix;
            SpannableString sp = new SpannableString(string);
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_blue)), 3, number.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 3 + number.length(), 4 + number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sp;
        } else {
            String string = "您已申购" + number +numberSuffix;
            SpannableString sp = new SpannableString(string);
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_blue)), 4, number.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 4 + number.length(), 5 + number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sp;
        }
    }

    /**
     * Shows loading and posts type "kcb" with the common and credit params. A JSONException is
     * only logged, and the request is still sent.
     */
    private void loadTodayNewShares() {
        showLoading();
        String url = NetUtils.getBaseUrl() + "newshare/todaynewshare";
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "kcb");
            com.jalvirex.adf.ui.AppHelper.putCommonParams(obj);
            NetUtils.putCreditParams(obj, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.postJsonRequest(url, obj, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject data) {
                // Loading is dismissed first, so every outcome below clears the indicator.
                dismissLoading();
                if (code == 0 && data != null) {
                    JSONObject json = data.optJSONObject("data");
                    if (json != null) {
                        JSONObject limit = json.optJSONObject("limit");
                        // These locals shadow the field; saveKcbLimit sets the field. time stays
                        // "" when the response has no limit object.
                        String kcbLimit = "", time = "";
                        if (limit != null) {
                            kcbLimit = limit.optString("SH_KCB");
                            time = limit.optString("time");
                            // Saved before the offerings loop, so calcTopLimit below compares
                            // against this response's limit.
                            saveKcbLimit(kcbLimit);
                        }
                        JSONArray jsonArray = json.optJSONArray("today_share");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // The reminder visibility is updated only when there are offerings;
                            // the empty branch hides it.
                            updateRemindVisibility(time);

                            // A fresh list replaces the old one, so selections and typed numbers
                            // from before a reload are discarded.
                            stockBeans = new ArrayList<>();
                            // Every bean starts selected, so the count starts at the array size
                            // and drops by one for each bean that cannot be applied for.
                            selectedCount = jsonArray.length();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject dataObj = jsonArray.optJSONObject(i);
                                if (dataObj != null) {
                                    NewStockBean bean = new NewStockBean();
                                    //默认被选中
                                    bean.setSelected(true);
                                    // optString gives "" for a missing key, and parsing fails; the
                                    // fallback of 1 treats the offering as having rights.
                                    int right;
                                    String right_s = dataObj.optString("geb_right");
                                    try {
                                        right = Integer.parseInt(right_s);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        right = 1;
                                    }
                                    bean.setStockRightsValue(right);

                                    // A missing or non-numeric finished_number counts as 0,
                                    // meaning not yet applied.
                                    int applyNum;
                                    String applyNum_s = dataObj.optString("finished_number");
                                    try {
                                        applyNum = Integer.parseInt(applyNum_s);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        applyNum = 0;
                                    }
                                    bean.setStockApplyNum(applyNum);

                                    String market;
                                    bean.setMarket(market = dataObj.optString("market"));
                                    bean.setStockName(dataObj.optString("stkname"));
                                    //新代码
                                    bean.setStockNewCode(dataObj.optString("stock_code"));
                                    //申购代码
                                    bean.setApplyCode(dataObj.optString("stkcode"));
                                    bean.setPublishPrice(dataObj.optString("fixprice"));
                                    bean.setStockUnit(dataObj.optString("buyunit"));
                                    bean.setStkType(dataObj.optString("stktype"));
                                    bean.setStkAttr(dataObj.optString("stkattr"));

                                    // Example: top_limit "10000" with kcbLimit 6000 gives 6000; an
                                    // empty value gives 0.
                                    String top_limit_str = dataObj.optString("top_limit");
                                    long top_limit = calcTopLimit(market, top_limit_str);

                                    // The capped limit is stored as the display string and as the
                                    // initial confirm number, so each row starts at its maximum.
                                    bean.setTopLimit(String.valueOf(top_limit));
                                    bean.setStockConfirmNum(top_limit);
                                    stockBeans.add(bean);

                                    // Same order as in bind and getSelectedBeans: no rights,
                                    // already applied, then zero limit. Each case removes the bean
                                    // from the selectable count.
                                    if (right == 0) {
                                        selectedCount--;
                                    } else if (applyNum > 0) {
                                        selectedCount--;
                                    } else if (top_limit == 0) {
                                        selectedCount--;
                                    }
                                }
                            }
                            // Snapshot used by selectAll and by the select-all icon check in bind
                            // and in the row toggles.
                            maxSelectableCount = selectedCount;
                            updateApplyButton(selectedCount);
                            // The list can be empty here when every array entry was null, and then
                            // the empty view shows.
                            if (stockBeans != null && stockBeans.size() > 0) {
                                noStockLayout.setVisibility(View.GONE);
                                dataListLayout.setVisibility(View.VISIBLE);
                                stockAdapter.setItems(stockBeans);
                                stockAdapter.notifyDataSetChanged();
                            } else {
                                noStockLayout.setVisibility(View.VISIBLE);
                                dataListLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // No offerings today: the button is disabled and the time reminder
                            // hidden.
                            setApplyButtonEnabled(false);
                            //隐藏紧急通知
                            newStockRemindText.setVisibility(View.GONE);

                            noStockLayout.setVisibility(View.VISIBLE);
                            dataListLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A non-zero code or missing body disables applying and shows the server
                    // message when one is given.
                    setApplyButtonEnabled(false);
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.show(NewShareTechActivity.this, msg);
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
                setApplyButtonEnabled(false);
                ToastUtils.show(NewShareTechActivity.this, getString(R.string.network_server_error));
            }
        });
    }

    /**
     * Empty input becomes "0". Non-numeric input sets the field to 0 but still shows the raw
     * string; "abc" is displayed while every cap becomes 0.
     */
    private void saveKcbLimit(String s) {
        if (StringUtils.isEmpty(s)) {
            s = "0";
        }
        try {
            kcbLimit = Long.parseLong(s);
        } catch (Exception e) {
            kcbLimit = 0;
        }
        showTodayLimit(getString(R.string.kcb_limit_content, s), s);
    }

    /**
     * Disabled means a semi-transparent white overlay on the container plus a non-clickable
     * button. Enabled removes the overlay with a transparent colour.
     */
    private void setApplyButtonEnabled(boolean enabled) {
        if (enabled) {
            ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.transparent));
            onekeyApplyContainer.setForeground(drawable);
            onekeyApplyButton.setClickable(true);
        } else {
            ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.color_transparent70_white));
            onekeyApplyContainer.setForeground(drawable);
            onekeyApplyButton.setClickable(false);
        }
    }

    /**
     * 接口返回的topLimit与科创板剩余额度做比较，哪个小使用哪个
     */
    private long calcTopLimit(String market, String topLimitStr) {
        // An empty or non-numeric limit becomes 0, which later makes the row non-selectable.
        long top_limit;
        try {
            if (StringUtils.isNotEmpty(topLimitStr)) {
                top_limit = Long.parseLong(topLimitStr);
            } else {
                top_limit = 0;
            }
        } catch (Exception e) {
            top_limit = 0;
        }
        // Takes the smaller of the two; "8000" with kcbLimit 5000 returns 5000.
        if (top_limit > kcbLimit) {
            top_limit = kcbLimit;
        }
        return top_limit;
    }

    /**
     * Converts the server time to minutes since midnight.
     */
    private void updateRemindVisibility(String timeStr) {
        Date date = DateUtils.parseWithDatePattern(timeStr, DateUtils.DatePattern.HH_MM_SS);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int time = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        // 570 is 09:30. For example, "08:15:00" gives 495 and shows the reminder, while "09:30:00"
        // gives 570 and hides it; exactly midnight (0) also hides it.
        if (time > 0 && time < 9 * 60 + 30) {
            newStockRemindText.setVisibility(View.VISIBLE);
            showKcbRemind();
        } else {
            newStockRemindText.setVisibility(View.GONE);
        }
    }

    /**
     * A count of zero or below always shows "(0)" and disables the button; any positive count
     * shows that number and enables it.
     */
    private void updateApplyButton(int selectedNum) {
        if (selectedNum <= 0) {
            onekeyApplyButton.setText("一键申购" + "(" + 0 + ")");
            setApplyButtonEnabled(false);
        } else {
            onekeyApplyButton.setText("一键申购" + "(" + selectedNum + ")");
            setApplyButtonEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_select_layout) {
            // A missing tag is read as false, meaning not all selected.
            boolean selectTag = selectItemIcon.getTag() == null ? false : ((boolean) selectItemIcon.getTag());
            if (selectTag) {
                selectItemIcon.setTag(false);
                //新股申购功能全部选择按钮，去掉对号
                selectItemIcon.setImageResource(R.drawable.customer_icon_off);
                selectAll(false);
            } else {
                selectItemIcon.setTag(true);
                selectItemIcon.setImageResource(R.drawable.customer_icon_on);
                selectAll(true);
            }
        } else if (id == R.id.btn_onekey_apply) {
            // getSelectedBeans already shows a toast and returns an empty list on any problem, so
            // this simply stops.
            final List<NewStockBean> stocks = getSelectedBeans();
            if (stocks.size() <= 0){
                return;
            }
            // The stocks list captured here is what gets submitted after confirmation; Cancel does
            // nothing in this code.
            confirmDialog = DialogFactory.createMenuDialog(this, new NewStockCheckDialog.StockCheckListener() {
                @Override
                public void onConfirm() {
                    confirmDialog.dismiss();
                    requestLotteryThenApply(stocks);
                }
                @Override
                public void onCancel() {
                }

            });
            confirmDialog.setStocks(stocks);
            // The confirm label repeats how many offerings will be submitted.
            String left = "取消",right="确定"+"("+stocks.size()+")";
            confirmDialog.setButtonTexts(left,right);
            confirmDialog.setProtocolVisible(false);
            confirmDialog.show();
        }
    }

    /**
     * Asks whether protocol "ns_lottery" is signed. If "1", it submits at once; otherwise it opens
     * the signing page, and the signed result comes back through onEvent(IdCardUpdateRequest).
     */
    private void requestLotteryThenApply(final List<NewStockBean> stocks){
        showLoading();
        AdequacyManager.getInstance().queryProtocolSigned(this,
                "ns_lottery",
                new AdequacyManager.SuccessCallback<String>() {
                    @Override
                    public void onSuccess(String value) {
                        dismissLoading();
                        // submitApply with lottery false shows no loading indicator, and this
                        // callback has already dismissed it.
                        if ("1".equals(value)){
                            submitApply(stocks,false);
                        }else {
                            // The note "NewStockApplyHome" is the value
                            // onEvent(IdCardUpdateRequest) matches before submitting.
                            WebViewActivity.startWithProtocol(NewShareTechActivity.this,
                                    NetUtils.getBaseUrl()+"openauth/signprotocolpage?protocol=ns_lottery",
                                    "","","NewStockApplyHome");
                        }
                    }
                });
    }

    /**
     * Delivered by EventBus. For "ns_lottery" with the matching note, the selection is recomputed
     * from the current beans, not the list confirmed earlier, and submitted with a loading
     * indicator. For "ns_reserve" the freeze protocol helper is called.
     */
    public void onEvent(IdCardUpdateRequest request) {
        String title = request.title;
        String note = request.note;
        if ("ns_lottery".equals(title) && note.equals("NewStockApplyHome")){
            List<NewStockBean> stocks = getSelectedBeans();
            if (stocks.size()>0){
                submitApply(stocks,true);
            }
        }else if ("ns_reserve".equals(title)){
            NewStockReserveHelper.setFreezeProtocol(this);
        }
    }

    /**
     * Any non-null result event triggers a full reload of the offerings.
     */
    public void onEvent(NewStockResultBackEvent event) {
        if (event != null) {
            loadTodayNewShares();
        }
    }

    /**
     * 全选或可选新股
     *
     * @param selectAll true 选中全选   false 取消全选
     */
    private void selectAll(boolean selectAll) {
        // Sets the flag on every bean, including ones that cannot be applied for. The count is
        // taken from maxSelectableCount rather than counted, so the button matches the number that
        // can really be applied for.
        if (stockBeans != null && stockBeans.size() > 0) {
            for (int i = 0; i < stockBeans.size(); i++) {
                NewStockBean application = stockBeans.get(i);
                application.setSelected(selectAll);
                stockBeans.set(i, application);
            }
            stockAdapter.setItems(stockBeans);
            stockAdapter.notifyDataSetChanged();
            if (selectAll) {
                selectedCount = maxSelectableCount;
                updateApplyButton(selectedCount);
            } else {
                selectedCount = 0;
                updateApplyButton(selectedCount);
            }
        }
    }

    /**
     * Skips null beans, beans without rights, beans with a zero limit and beans already applied.
     * Among selected ones, only a positive confirm number is kept. Example: selected beans with 0
     * and 1000 give a one-element list.
     */
    private List<NewStockBean> getSelectedBeans() {
        List<NewStockBean> stocks = new ArrayList<>();
        boolean stockNumError = false; //选择新股，申购数量为空
        boolean stockSelectError = false; //未选择新股
        // The select error starts true for a non-empty list and clears on the first bean added, so
        // an empty result always ends in the "cannot be 0" toast.
        if (stockBeans != null && stockBeans.size() > 0) {
            stockSelectError = true;
            for (int i = 0; i < stockBeans.size(); i++) {
                NewStockBean bean = stockBeans.get(i);
                if (bean == null) {
                    continue;
                }
                int rightValue = bean.getStockRightsValue();
                String market = bean.getMarket();
                if (rightValue == 0) {
                    continue;
                }
                // topLimit is always written from a long in loadTodayNewShares, so it parses here.
                if (Long.parseLong(bean.getTopLimit()) <= 0) {
                    continue;
                }
                if (bean.getStockApplyNum() > 0) {
                    continue;
                }
                if (bean.isSelected()) {
                    long confirmNum = bean.getStockConfirmNum();
                    // An empty field (-2) on any selected bean stops the scan. Beans already added
                    // are discarded, and the "enter a number" toast wins.
                    if (confirmNum == -2){
                        //这种情况为用户输入了空
                        stockNumError = true;
                        break;
                    }
                    if (confirmNum > 0) {
                        stocks.add(bean);
                        stockSelectError = false;
                    }
                }
            }
        } else {
            stockSelectError = true;
        }
        if (stockNumError) {
            ToastUtils.show(this, "请输入申购数量");
            return new ArrayList<>();
        } else if (stockSelectError) {
            ToastUtils.show(this, "申购数量不能为0");
            return new ArrayList<>();
        } else {
            return stocks;
        }
    }

    /**
     * Sends each bean as market, apply code, price, qty (the confirm number) and name. lottery
     * true shows loading because the call then comes from an event rather than from
     * requestLotteryThenApply.
     */
    private void submitApply(final List<NewStockBean> beans, boolean lottery) {
        if (lottery){
            showLoading();
        }
        String url = NetUtils.getBaseUrl() + "newshare/applypurchase";
        JSONObject object = new JSONObject();
        try {
            // A failure while building is only logged, and whatever was built is still posted.
            JSONArray arr = new JSONArray();
            for (NewStockBean bean : beans) {
                if (bean == null) {
                    continue;
                }
                JSONObject itemObj = new JSONObject();
                itemObj.put("market", bean.getMarket());
                itemObj.put("stkcode", bean.getApplyCode());
                itemObj.put("price", bean.getPublishPrice());
                itemObj.put("qty", bean.getStockConfirmNum());
                itemObj.put("stkname", bean.getStockName());
                arr.put(itemObj);
            }
            object.put("shares", arr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Common and credit params are added outside the try, so they are sent even if building
        // the shares failed.
        com.jalvirex.adf.ui.AppHelper.putCommonParams(object);
        NetUtils.putCreditParams(object, this);
        NetUtils.postJsonRequest(url, object, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject data) {
                dismissLoading();
                if (code == 0 && data != null) {
                    // The response carries the new remaining limit, so the header is refreshed
                    // before leaving for the results.
                    JSONObject limit = data.optJSONObject("limit");
                    String kcb_limit = "";
                    if (limit != null) {
                        //每日总剩余科创板申购额度
                        kcb_limit = limit.optString("SH_KCB");
                        saveKcbLimit(kcb_limit);
                    }
                    // Each entry becomes a NewStockSubBean: a per-item code of 0 marks success,
                    // and any other code keeps its message. The order fields are copied when
                    // present. The result screen opens only when at least one entry exists.
                    JSONArray results = data.optJSONArray("data");
                    if (results != null && results.length() > 0) {
                        ArrayList<NewStockSubBean> subBeans = new ArrayList<>();
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject obj = results.optJSONObject(i);
                            if (obj != null) {
                                NewStockSubBean bean = new NewStockSubBean();
                                String msg_share = obj.optString("msg");
                                int code_share = obj.optInt("code");
                                if (code_share == 0) {
                                    bean.setApplySuccess(true);
                                } else {
                                    bean.setApplySuccess(false);
                                    bean.setApplyFailMsg(msg_share);
                                }
                                //申购后的返回字段
                                JSONObject order = obj.optJSONObject("data");
                                if (order != null) {
                                    bean.setApplyCode(order.optString("stkcode"));
                                    bean.setStockName(order.optString("stkname"));
                                    bean.setStockApplyNum(order.optInt("qty"));
                                    bean.setContractNo(order.optString("orderid"));
                                }
                                subBeans.add(bean);
                            }
                        }
                        // The trailing false is passed unchanged to the result screen.
                        NewShareCDRResultActivity.start(NewShareTechActivity.this,subBeans,false);
                    }
                } else {
                    // An overall failure shows only the server message; no result screen opens.
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.show(NewShareTechActivity.this, msg);
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
                ToastUtils.show(NewShareTechActivity.this, getString(R.string.network_server_error));
            }
        });
    }

    /**
     * Shows a bubble centred above v. x = left + width/2 - popupWidth/2 and y = top - popupHeight
     * - 5; v at x=100 with width 200 and a popup 80 wide gives x=160. The popup is measured
     * unspecified first to know its size.
     */
    private void showToast(View v, String data) {
        dismissToast();
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.img_stock_toast);
        textView.setTextColor(Color.WHITE);
        textView.setText(data);
        textView.setTextSize(12);
        linearLayout.addView(textView);

        linearLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = linearLayout.getMeasuredWidth();
        int popupHeight = linearLayout.getMeasuredHeight();
        int[] location = new int[2];
        //获得位置 这里的v指的是你所指的view
        v.getLocationOnScreen(location);
        // When v reports x = 0 on screen, nothing is shown.
        if (location[0] == 0) {
            return;
        }
        if (toastPopup == null) {
            toastPopup = new PopupWindow(linearLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toastPopup.setOutsideTouchable(true);//点击外部关闭。
            // A background is set so outside touches can dismiss the popup; older Android versions
            // ignore setOutsideTouchable without one.
            toastPopup.setBackgroundDrawable(new BitmapDrawable());
        }
        toastPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight - 5);
    }

    /**
     * Dismisses the bubble and drops the reference, so the next showToast builds a new one.
     */
    private void dismissToast() {
        if (toastPopup != null) {
            toastPopup.dismiss();
            toastPopup = null;
        }
    }

    /**
     * Unregisters before super so no EventBus delivery reaches a destroyed activity.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Row view holder; its views are looked up once when it is built, and it owns one text watcher
     * for its number field.
     */
    private class StockItemHolder extends BaseListAdapter.ViewHolder<NewStockBean> {

        LinearLayout rootLayout = ((LinearLayout) findView(R.id.root_layout));
        TextView stockNameText = (TextView) findView(R.id.tv_stock_name);
        TextView stockCodeText = (TextView) findView(R.id.tv_stock_code);
        ImageView selectIcon = (ImageView) findView(R.id.img_select_item);
        TextView priceText = (TextView) findView(R.id.tv_stock_price);
        ImageView arrowIcon = (ImageView) findView(R.id.img_stock_arrow);
        LinearLayout rightsLayout = (LinearLayout) findView(R.id.ll_rights_layout);
        TextView instructionText = (TextView) findView(R.id.tv_info_instruction);
        LinearLayout editLayout = (LinearLayout) findView(R.id.ll_edit_stock_layout);
        LinearLayout plusReduceLayout = (LinearLayout) findView(R.id.ll_plus_reduce_blue_edittext);
        ImageView reduceButton = (ImageView) findView(R.id.btn_reduce);
        ImageView plusButton = (ImageView) findView(R.id.btn_plus);
        EditText numberEditText = (EditText) findView(R.id.plus_reduce_et);
        TextView maxNumText = (TextView) findView(R.id.tv_stock_max_num);
        ImageView arrow = (ImageView) findView(R.id.img_stock_arrow);
        /**
         * The watcher keeps the EditText and reads the row position from its id and the bean from
         * its tag, both set in bind.
         */
        ApplyTextWatcher applyTextWatcher = new ApplyTextWatcher(numberEditText);


        public StockItemHolder(View itemView, BaseListAdapter<NewStockBean> adapter) {
            super(itemView, adapter);
        }

        /**
         * Holders are recycled, so the id, tag and watcher are reset on every bind. Removing the
         * watcher before adding it keeps a reused row from stacking watchers.
         */
        @Override
        protected void bind(final NewStockBean bean, final int position) {
            numberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            //将抽取到的NewStockBean放到EditText中，再添加TextWatcher
            numberEditText.setId(position);
            numberEditText.setTag(bean);
            numberEditText.clearFocus();
            // The id and tag are set before the watcher is re-added, so setText below already sees
            // this row's position and bean.
            numberEditText.removeTextChangedListener(applyTextWatcher);
            numberEditText.addTextChangedListener(applyTextWatcher);

            int rightValue = bean.getStockRightsValue();
            String topLimit = bean.getTopLimit();
            String confirmNum = String.valueOf(bean.getStockConfirmNum());
            // Warrants use "份" in the status text and have no detail page or arrow.
            boolean isWarrant = "W".equals(bean.getStkType()) && "2".equals(bean.getStkAttr());
            long stockApplyNum = bean.getStockApplyNum();
            // Same order as getSelectedBeans: no rights, already applied, then zero limit. Each
            // disables the select icon and hides the number editor.
            if (rightValue == 0) {
                rightsLayout.setVisibility(View.VISIBLE);
                instructionText.setText(getString(R.string.kcb_new_rights));
                editLayout.setVisibility(View.GONE);
                selectIcon.setImageResource(R.drawable.customer_icon_invalid);
                selectIcon.setEnabled(false);
            } else if (stockApplyNum > 0) {
                selectIcon.setImageResource(R.drawable.customer_icon_invalid);
                selectIcon.setEnabled(false);
                rightsLayout.setVisibility(View.VISIBLE);
                instructionText.setText(buildApplyStatusText(1, String.valueOf(stockApplyNum),isWarrant));
                editLayout.setVisibility(View.GONE);
            } else if (Long.parseLong(topLimit) <= 0) {
                selectIcon.setImageResource(R.drawable.customer_icon_invalid);
                selectIcon.setEnabled(false);
                rightsLayout.setVisibility(View.VISIBLE);
                instructionText.setText(buildApplyStatusText(0, "0",isWarrant));
                editLayout.setVisibility(View.GONE);
            } else {
                rightsLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                plusReduceLayout.setVisibility(View.VISIBLE);
                selectIcon.setEnabled(true);
                if (bean.isSelected()) {
                    selectIcon.setImageResource(R.drawable.customer_icon_on);
                } else {
                    selectIcon.setImageResource(R.drawable.customer_icon_off);
                }
                maxNumText.setText(buildApplyStatusText(0, String.valueOf(topLimit),isWarrant));
                // -2 marks a field the user emptied, so it is shown blank instead of "-2".
                if ("-2".equals(confirmNum)) {
                    numberEditText.setText("");
                } else {
                    numberEditText.setText(confirmNum);
                }
            }
            String name = bean.getStockName();
            if (StringUtils.isNotEmpty(name)) {
                stockNameText.setText(name);
            } else {
                stockNameText.setText("");
            }

            String code = bean.getApplyCode();
            if (StringUtils.isNotEmpty(code)) {
                stockCodeText.setText(code);
            } else {
                stockCodeText.setText("");
            }

            String price = bean.getPublishPrice();
            if (StringUtils.isNotEmpty(price)) {
                priceText.setText(FormatUtils.formatPrice(price));
            } else {
                priceText.setText("--");
            }

            // Only the enabled rows, valid ones, can change the count. After each toggle the
            // select-all icon is synced to whether the count equals maxSelectableCount.
            selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissToast();
                    com.jalvirex.android.jiuzhou_invest.utils.KeyboardUtils.hideKeyboard(numberEditText);
                    if (bean.isSelected()) {
                        selectedCount--;
                        bean.setSelected(false);
                        selectIcon.setImageResource(R.drawable.customer_icon_off);
                        updateApplyButton(selectedCount);
                    } else {
                        selectedCount++;
                        bean.setSelected(true);
                        selectIcon.setImageResource(R.drawable.customer_icon_on);
                        updateApplyButton(selectedCount);
                    }
                    if (selectedCount == maxSelectableCount) {
                        selectItemIcon.setTag(true);
                        selectItemIcon.setImageResource(R.drawable.customer_icon_on);
                    } else {
                        selectItemIcon.setTag(false);
                        selectItemIcon.setImageResource(R.drawable.customer_icon_off);
                    }
                }
            });

            // An empty field counts as 0. One buy unit is subtracted, and a missing or non-numeric
            // unit is 0, which leaves the value unchanged.
            reduceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissToast();
                    com.jalvirex.android.jiuzhou_invest.utils.KeyboardUtils.hideKeyboard(numberEditText);
                    String value = numberEditText.getText().toString();
                    if (StringUtils.isEmpty(value)) {
                        value = "0";
                    }
                    long number = Long.parseLong(value);
                    String stockUnit = bean.getStockUnit();
                    int buyUnit = 0;
                    if (StringUtils.isNotEmpty(stockUnit)) {
                        try {
                            buyUnit = Integer.parseInt(stockUnit);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Example: 3000 with unit 1000 gives 2000, while 500 gives 0 plus the "will
                    // not be submitted" bubble.
                    number = number - buyUnit;
                    if (number <= 0) {
                        number = 0;
                        numberEditText.setText(String.valueOf("0"));
                        showToast(numberEditText, "申购数为0，将不提交申购委托");
                    } else {
                        numberEditText.setText(String.valueOf(number));
                    }
                    bean.setStockConfirmNum(number);
                    stockBeans.set(position, bean);
                }
            });

            // Adds one buy unit, capped at the row's top limit.
            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissToast();
                    com.jalvirex.android.jiuzhou_invest.utils.KeyboardUtils.hideKeyboard(numberEditText);
                    String value = numberEditText.getText().toString();
                    if (StringUtils.isEmpty(value)) {
                        value = "0";
                    }
                    long number = Long.parseLong(value);
                    long maxNumber = Long.parseLong(bean.getTopLimit());
                    String stockUnit = bean.getStockUnit();
                    int buyUnit = 0;
                    if (StringUtils.isNotEmpty(stockUnit)) {
                        try {
                            buyUnit = Integer.parseInt(stockUnit);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Example: 5500 + 1000 with limit 6000 gives 6000 and the "exceeds" bubble.
                    number = number + buyUnit;
                    if (number > maxNumber) {
                        number = maxNumber;
                        numberEditText.setText(String.valueOf(number));
                        showToast(numberEditText, "已超过您的可申购数量");
                    } else {
                        numberEditText.setText(String.valueOf(number));
                    }
                    bean.setStockConfirmNum(number);
                    stockBeans.set(position, bean);
                }
            });
            // Warrant rows get no click listener, and the arrow stays INVISIBLE so the layout
            // keeps its space.
            if (isWarrant){
                rootLayout.setOnClickListener(null);
                arrow.setVisibility(View.INVISIBLE);
            }else {
                arrow.setVisibility(View.VISIBLE);
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewShareTechActivity.this, NewStockDetailActivity.class);
                        intent.putExtra(NewStockDetailActivity.EXTRA_NAME, bean.getStockName());
                        intent.putExtra(NewStockDetailActivity.EXTRA_CODE, bean.getStockNewCode());
                        intent.putExtra(NewStockDetailActivity.EXTRA_APPLY_CODE, bean.getApplyCode());
                        intent.putExtra(NewStockDetailActivity.EXTRA_MARKET, bean.getMarket());
                        intent.putExtra(NewStockDetailActivity.EXTRA_IS_TECH, true);
                        startActivity(intent);
                    }
                });
            }

            // Keeps the select-all icon in step with the counters on every bind, including after
            // select-all redraws.
            if (selectedCount == maxSelectableCount) {
                selectItemIcon.setTag(true);
                selectItemIcon.setImageResource(R.drawable.customer_icon_on);
            } else {
                selectItemIcon.setTag(false);
                selectItemIcon.setImageResource(R.drawable.customer_icon_off);
            }
        }

        /**
         * Writes typed numbers back into stockBeans and shows hint bubbles for out-of-range
         * values.
         */
        class ApplyTextWatcher implements TextWatcher {

            private View view;
            /**
             * The text passed to beforeTextChanged; its length is checked against maxInputLength.
             */
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            private ApplyTextWatcher(View view) {
                this.view = view;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits that arrive while the list scrolls are ignored, so the beans are not
                // changed then.
                if (scrolling) {
                    return;
                }
                // The row position was stored as the view id in bind.
                int pos = view.getId();
                EditText editText = (EditText) view;
                String content = editText.getText().toString();
                editStart = editText.getSelectionStart();
                editEnd = editText.getSelectionEnd();
                // Past maxInputLength (7), the character just before the cursor is removed and the
                // "exceeds" bubble shown. With the cursor at 0 nothing is removed; typing an 8th
                // digit at the end deletes range 7..8.
                if (temp.length() > maxInputLength) {
                    if (editStart == 0) {//如果光标位于最开头，不删除字符
                        return;
                    }
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    editText.setText(s);
                    editText.setSelection(tempSelection);
                    showToast(numberEditText, "已超过您的可申购数量");
                    return;
                }
                // A non-empty entry moves the cursor to the end and stores the parsed number. A
                // value above the limit is still stored; only the bubble tells the user.
                if (StringUtils.isNotEmpty(content)) {
                    ((EditText) view).setSelection(content.length());
                    try {
                        NewStockBean stockBean = (NewStockBean) view.getTag();
                        long confirmNum = Long.parseLong(content);
                        // Writes to the list entry at this position; the tagged bean is used only
                        // for the limit check.
                        stockBeans.get(pos).setStockConfirmNum(confirmNum);
                        if (stockBean != null) {
                            long newNum = Long.parseLong(content);
                            // Above the limit shows "exceeds", zero shows "will not be submitted",
                            // and any other value clears the bubble.
                            if (newNum > Long.parseLong(stockBean.getTopLimit())) {
                                showToast(numberEditText, "已超过您的可申购数量");
                            } else if (newNum <= 0) {
                                showToast(numberEditText, "申购数为0，将不提交申购委托");
                            } else {
                                dismissToast();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An emptied field is recorded as -2, which getSelectedBeans treats as "enter
                    // a number" and bind shows as blank.
                    stockBeans.get(pos).setStockConfirmNum(-2);
                }
            }
        }
    }
}
