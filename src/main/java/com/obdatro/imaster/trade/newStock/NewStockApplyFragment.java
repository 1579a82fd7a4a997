/*
 * Loads today's new-share offerings from the server, lets the user pick shares and quantities, and
 * submits them in one purchase request. loadTodayStocks parses the per-market caps and each share
 * into NewStockBean items in stockList, and the adapter binds each one through StockItemHolder.
 * The row controls (checkbox, plus/minus buttons, typed quantity) write straight back into those
 * beans. selectedCount and totalSelectable are shared by the header select-all control, the row
 * checkboxes and the one-key button label. The one-key button gathers valid picks, asks for
 * confirmation and checks a protocol signature, then either submits or opens a signing page; the
 * return from that page arrives as an EventBus event that triggers the submit.
 */
package com.obdatro.imaster.trade.newStock;

import android.app.Activity;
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
import android.view.MotionEvent;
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
import com.obdatro.imaster.trade.BaseTradeFragment;
import com.obdatro.imaster.trade.newStock.beans.NewStockBean;
import com.obdatro.imaster.trade.newStock.beans.NewStockSubBean;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardUpdateRequest;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.ui.common.NewStockCheckDialog;
import com.torvotra.ui.common.WebViewActivity;
import com.torvotra.util.DialogFactory;
import com.torvotra.util.StringUtils;
import com.torvotra.util.FormatUtils;
import com.torvotra.util.DateUtils;
import com.jalvirex.adf.ui.AppHelper;
import com.jalvirex.android.jiuzhou_invest.utils.KeyboardUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the select-all row and the one-key button, and receives
 * EventBus events while registered between onCreateView and onDestroy.
 */
public class NewStockApplyFragment extends BaseTradeFragment implements View.OnClickListener {

    //今日可申购
    private TextView todayLimitText;

    private ListView listView;

    private FrameLayout selectItemLayout;
    private ImageView selectItemImage;

    private LinearLayout selectLayout;
    private LinearLayout operationArea;

    //申购提醒
    private TextView remindText;

    private LinearLayout dataListLayout;
    private LinearLayout noStockLayout;

    private FrameLayout oneKeyApplyLayout;
    private Button oneKeyApplyButton;
    /**
     * True while the list is being touch-scrolled or flung. afterTextChanged ignores text changes
     * during that time, so text set while rows are rebound during a scroll is not taken as user
     * input.
     */
    private boolean scrolling;
    private ArrayList<NewStockBean> stockList;
    private BaseListAdapter<NewStockBean> adapter;

    /**
     * Per-market caps parsed by setLimits, in the same units as each share's top_limit. clampLimit
     * caps shares by them, so they must be set before the share loop runs, and submitApply passes
     * them to the result screen.
     */
    private long szLimit;
    private long shLimit;
    /**
     * Holds at most one tip popup. showTip dismisses any previous tip first, and dismissTip clears
     * the field.
     */
    private PopupWindow tipPopup;
    /**
     * Count shown on the one-key button. Loading sets it to the number of actionable shares, each
     * row checkbox adds or removes one, and select-all sets it to totalSelectable or 0.
     */
    private int selectedCount;
    /**
     * The watcher compares this with the length of the text captured in beforeTextChanged. When
     * that length is larger, the character just before the cursor is removed and the over-limit
     * tip is shown.
     */
    private int maxInputLength = 7;

    /**
     * Kept as a field so the dialog's own onConfirm callback can dismiss it before the protocol
     * check starts.
     */
    private NewStockCheckDialog confirmDialog;

    /**
     * 可申购数量
     */
    private int totalSelectable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // greenrobot EventBus throws when the same subscriber is registered twice, and
        // onCreateView can run again for one fragment instance, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_stock_apply, null);
        // A clickable root consumes taps on empty areas so they do not fall through to views
        // underneath this fragment.
        view.setClickable(true);
        return view;
    }

    /**
     * Finds the header, list and button views, installs the adapter, footer and scroll listener,
     * and starts the first load last, because the load callback touches all of these views.
     */
    @Override
    protected void initViews(@Deprecated View rootView, Bundle savedInstanceState) {
        todayLimitText = (TextView) findViewById(R.id.tv_today_limit);
        listView = (ListView) findViewById(R.id.list_stock_listview);
        selectItemLayout = (FrameLayout) findViewById(R.id.fl_select_item);
        selectItemImage = (ImageView) findViewById(R.id.img_select_item);
        // The select-all state lives in this image's tag as a Boolean. onClick flips it, and every
        // row bind and row toggle rewrites it from selectedCount and totalSelectable.
        selectItemImage.setTag(false);
        selectItemImage.setImageResource(R.drawable.customer_icon_off);
        selectLayout = (LinearLayout) findViewById(R.id.ll_select_layout);
        selectLayout.setOnClickListener(this);
        operationArea = (LinearLayout) findViewById(R.id.ll_operation_area);
        dataListLayout = (LinearLayout) findViewById(R.id.ll_data_list);
        noStockLayout = (LinearLayout) findViewById(R.id.no_stock_layout);
        oneKeyApplyLayout = (FrameLayout) findViewById(R.id.fl_onekey_apply);
        oneKeyApplyButton = (Button) findViewById(R.id.btn_onekey_apply);
        oneKeyApplyButton.setOnClickListener(this);

        // Rows use StockItemHolder, an inner class, so each row reads and writes stockList,
        // selectedCount and the header checkbox of this fragment directly.
        adapter = new BaseListAdapter<NewStockBean>() {
            @Override
            protected ViewHolder createViewHolder(ViewGroup container) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_stock_apply, container, false);
                return new StockItemHolder(itemView, this);
            }
        };
        listView.setAdapter(adapter);
        // The footer scrolls with the list. It holds the reminder text that showRemindForTime
        // shows or hides.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_stock_apply, null);
        remindText = (TextView) footerView.findViewById(R.id.tv_new_stock_remind);
        listView.addFooterView(footerView);
        // A touch scroll also hides the keyboard, so a quantity field being edited does not keep
        // the IME open while rows move and get reused.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        KeyboardUtils.hideKeyboard(listView);
                        scrolling = true;
                        break;
                    case SCROLL_STATE_IDLE:
                        scrolling = false;
                        break;
                    case SCROLL_STATE_FLING:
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
        loadTodayStocks();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Colors the limit line by fixed character offsets: the first 7 characters gray, then the SZ
     * value red, 4 gray characters, the SH value red and one final gray character. For example,
     * with SZ "5000" and SH "3000" the ranges are red 7–11, gray 11–15, red 15–19 and gray 19–20.
     * The resource string must keep that prefix and separator length, or the colors shift.
     */
    private void setLimitText(String sourceText, String szLimit, String shLimit) {
        SpannableString spannableString = new SpannableString(sourceText);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_red)), 7, 7 + szLimit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 7 + szLimit.length(), 11 + szLimit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_red)), 11 + szLimit.length(), 11 + szLimit.length() + shLimit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 11 + szLimit.length() + shLimit.length(), 12 + szLimit.length() + shLimit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        todayLimitText.setText(spannableString);
    }

    /**
     * Applies fixed gray and blue ranges up to index 48 of the reminder resource. The text must be
     * at least 48 characters long or setSpan throws IndexOutOfBoundsException, and rewording it
     * requires moving these offsets.
     */
    private void showRemindText() {
        String sourceText = getString(R.string.new_stock_apply_remind);
        SpannableString spannableString = new SpannableString(sourceText);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_blue)), 2, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 7, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_blue)), 10, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 15, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_blue)), 23, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 34, 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        remindText.setText(spannableString);
    }

    /**
     * Builds the "available" text (showType 0) or the "already applied" text (any other value),
     * with the unit chosen by isXType. The prefix is gray, the count blue and the one-character
     * unit gray. For example, type 0, count "1000" and a non-X share give gray 0–3, blue 3–7 and
     * gray 7–8.
     */
    private SpannableString buildApplyStatusText(int showType, String count, boolean isXType) {
        String unit;
        if (isXType) {
            unit = "份";
        } else {
            unit = "股";
        }
        if (showType == 0) {//可申购：
            String content = "可申购" + count + unit;
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_blue)), 3, 3 + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 3 + count.length(), 4 + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            String content = "您已申购" + count + unit;
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_blue)), 4, 4 + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 4 + count.length(), 5 + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
    }

    /**
     * Fetches today's shares with customer and credit params. It rebuilds stockList, resets every
     * selection and quantity, and recomputes selectedCount and totalSelectable, so any reload
     * discards the user's edits.
     */
    private void loadTodayStocks() {
        showLoading();
        String url = NetUtils.getBaseUrl() + "newshare/todaynewshare";
        JSONObject params = new JSONObject();
        AppHelper.putCustomerParams(params);
        NetUtils.putCreditParams(params, getActivity());

        NetUtils.postJsonRequest(url, params, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String message, JSONObject jsonObject) {
                // The response can arrive after the fragment is gone, and every branch below
                // touches views or resources.
                if (!isFragmentAlive()) return;
                dismissLoading();
                if (code == 0 && jsonObject != null) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        // Limits are applied before the share loop because clampLimit reads
                        // szLimit and shLimit for each share.
                        JSONObject limit = data.optJSONObject("limit");
                        String time = "";
                        if (limit != null) {
                            String sh = limit.optString("SH");
                            String sz = limit.optString("SZ");
                            time = limit.optString("time");
                            setLimits(sz, sh);
                        }
                        JSONArray todayShares = data.optJSONArray("today_share");
                        // With no shares, the button is disabled and the empty layout replaces the
                        // list; stockList and the counters keep their previous values.
                        if (todayShares == null || todayShares.length() <= 0) {
                            setApplyEnabled(false);
                            remindText.setVisibility(View.GONE);
                            noStockLayout.setVisibility(View.VISIBLE);
                            dataListLayout.setVisibility(View.GONE);
                        } else {
                            showRemindForTime(time);
                            stockList = new ArrayList<>();
                            // Starts from the array length and is reduced below for each row that
                            // cannot be applied.
                            selectedCount = todayShares.length();
                            for (int i = 0; i < todayShares.length(); i++) {
                                JSONObject object = todayShares.optJSONObject(i);
                                if (object != null) {
                                    NewStockBean bean = new NewStockBean();
                                    bean.setSelected(true);
                                    String geb_right = object.optString("geb_right");
                                    // A missing or non-numeric geb_right falls back to 1, the
                                    // value that rows treat as having subscription rights.
                                    int stockRights = 1;
                                    try {
                                        stockRights = Integer.parseInt(geb_right);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    bean.setStockRightsValue(stockRights);
                                    String sacType = object.optString("sac_type", "");
                                    bean.setSacType(sacType);

                                    String finished_number = object.optString("finished_number");
                                    // A missing or non-numeric finished_number falls back to 0,
                                    // meaning not yet applied.
                                    int number = 0;
                                    try {
                                        number = Integer.parseInt(finished_number);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    bean.setStockApplyNum(number);
                                    String market = object.optString("market");

                                    bean.setMarket(market);
                                    //新股名称
                                    bean.setStockName(object.optString("stkname"));
                                    //新股代码
                                    bean.setStockNewCode(object.optString("stock_code"));
                                    bean.setApplyCode(object.optString("stkcode"));
                                    //申购价格
                                    bean.setPublishPrice(object.optString("fixprice"));
                                    bean.setStockUnit(object.optString("buyunit"));
                                    bean.setStkType(object.optString("stktype"));
                                    bean.setStkAttr(object.optString("stkattr"));
                                    //是否预申购
                                    if (object.optInt("is_subscribe") == 1) {
                                        bean.setPreApply(true);
                                    } else {
                                        bean.setPreApply(false);
                                    }
                                    String topLimit = object.optString("top_limit");
                                    // The server's top limit is capped by the market cap, for
                                    // example top_limit "12000" on market "1" with shLimit 8000
                                    // gives 8000. The capped value becomes both the shown maximum
                                    // and the default quantity.
                                    long resultLimit = clampLimit(market, topLimit);
                                    bean.setTopLimit(String.valueOf(resultLimit));
                                    bean.setStockConfirmNum(resultLimit);
                                    stockList.add(bean);
                                    // A row is removed from the count when its rights value is 0,
                                    // it already has an applied number, or its capped limit is 0.
                                    // For example, three shares where one has rights 0 and one has
                                    // 500 applied leave selectedCount at 1.
                                    if (stockRights == 0) {
                                        selectedCount--;
                                    } else {
                                        if (number > 0) {
                                            selectedCount--;
                                        } else {
                                            if (resultLimit == 0) {
                                                selectedCount--;
                                            }
                                        }
                                    }
                                }
                            }
                            // Snapshot used by select-all and by the header checkbox check, which
                            // shows all-selected only when selectedCount equals it.
                            totalSelectable = selectedCount;
                            updateApplyButton(selectedCount);

                            if (stockList != null && stockList.size() > 0) {
                                noStockLayout.setVisibility(View.GONE);
                                dataListLayout.setVisibility(View.VISIBLE);
                                //绑定数据
                                adapter.setItems(stockList);
                                adapter.notifyDataSetChanged();
                            } else {
                                noStockLayout.setVisibility(View.VISIBLE);
                                dataListLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // A non-zero code or missing body disables the button and shows the server
                    // message when there is one.
                    setApplyEnabled(false);
                    if (StringUtils.isNotEmpty(message)) {
                        ToastUtils.showToast(getActivity(), message);
                    }
                }
            }

            @Override
            public void onRequestFail(String error) {
                if (!isFragmentAlive()) return;
                // On transport failure the spinner is closed, the button disabled and a generic
                // network error shown; the list keeps whatever it showed before.
                dismissLoading();
                setApplyEnabled(false);
                ToastUtils.showToast(getActivity(), getString(R.string.network_server_error));
            }
        });
    }

    /**
     * Empty values become "0". Values that fail to parse set the field to 0 but keep the raw
     * string for display. For example, SZ "" and SH "abc" give both fields 0, and the text shows
     * "0" and "abc".
     */
    private void setLimits(String szLimit, String shLimit) {
        if (StringUtils.isEmpty(szLimit)) {
            szLimit = "0";
        }
        if (StringUtils.isEmpty(shLimit)) {
            shLimit = "0";
        }
        try {
            this.szLimit = Long.parseLong(szLimit);
        } catch (Exception e) {
            this.szLimit = 0L;
        }
        try {
            this.shLimit = Long.parseLong(shLimit);
        } catch (Exception e) {
            this.shLimit = 0;
        }
        String todayLimit = getString(R.string.new_stock_limit_content, szLimit, shLimit);
        setLimitText(todayLimit, szLimit, shLimit);
    }


    /**
     * Disabling lays a translucent white foreground over the button frame and turns off
     * clickability; enabling restores a transparent foreground.
     */
    private void setApplyEnabled(boolean enabled) {
        if (enabled) {
            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.transparent));
            oneKeyApplyLayout.setForeground(colorDrawable);
            oneKeyApplyButton.setClickable(true);
        } else {
            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.color_transparent70_white));
            oneKeyApplyLayout.setForeground(colorDrawable);
            oneKeyApplyButton.setClickable(false);
        }
    }

    /**
     * Parses the server limit, using 0 for empty or non-numeric input. Market "1" is capped by
     * shLimit and "0" by szLimit; any other market value is returned uncapped.
     */
    private long clampLimit(String market, String confirmLimit) {
        long storageConfirmLimit = 0;
        try {
            if (StringUtils.isNotEmpty(confirmLimit)) {
                storageConfirmLimit = Long.parseLong(confirmLimit);
            }
        } catch (Exception e) {
        }
        if ("1".equals(market)) {
            //上证股
            if (storageConfirmLimit > shLimit) {
                storageConfirmLimit = shLimit;
            }
        } else if ("0".equals(market)) {
            //深股
            if (storageConfirmLimit > szLimit) {
                storageConfirmLimit = szLimit;
            }
        }
        return storageConfirmLimit;
    }

    /**
     * Parses the server time as HH:mm:ss and shows the reminder only when it falls strictly after
     * 00:00 and before 09:30. For example, "08:15:00" gives 495 minutes and shows it, while
     * "09:30:00" gives 570 and hides it.
     */
    private void showRemindForTime(String timeStr) {
        Date time = DateUtils.parseWithDatePattern(timeStr, DateUtils.DatePattern.HH_MM_SS);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int totalMinutes = hour * 60 + minute;
        if (totalMinutes > 0 && totalMinutes < 9 * 60 + 30) {
            remindText.setVisibility(View.VISIBLE);
            showRemindText();
        } else {
            remindText.setVisibility(View.GONE);
        }
    }


    /**
     * The label always carries the count; a count of 0 or below shows 0 and disables the button.
     */
    private void updateApplyButton(int count) {
        if (count <= 0) {
            oneKeyApplyButton.setText("一键申购(0)");
            setApplyEnabled(false);
        } else {
            oneKeyApplyButton.setText("一键申购(" + count + ")");
            setApplyEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The select-all toggle reads its current state from the image tag; a missing tag counts
        // as not selected.
        if (viewId == R.id.ll_select_layout) {
            boolean selected = false;
            if (selectItemImage.getTag() != null) {
                selected = (Boolean) selectItemImage.getTag();
            }
            if (selected) {//已选中
                selectItemImage.setTag(false);
                selectItemImage.setImageResource(R.drawable.customer_icon_off);
                selectAll(false);
            } else {//未选中
                selectItemImage.setTag(true);
                selectItemImage.setImageResource(R.drawable.customer_icon_on);
                selectAll(true);
            }
        } else if (viewId == R.id.btn_onekey_apply) {
            // getSelectedStocks already shows a toast when it returns an empty list, so an empty
            // result just stops here.
            final List<NewStockBean> selected = getSelectedStocks();
            if (selected.size() <= 0) {
                return;
            }
            // Confirming dismisses the dialog first, then starts the protocol check with the list
            // captured at this click.
            confirmDialog = DialogFactory.createMenuDialog(getActivity(), new NewStockCheckDialog.StockCheckListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    confirmDialog.dismiss();
                    checkAndApply(selected);
                }
            });
            confirmDialog.setStocks(selected);
            // The confirm button label carries the number of shares that will be submitted.
            confirmDialog.setButtonTexts("取消", "确定" + "(" + selected.size() + ")");
            confirmDialog.setProtocolVisible(false);
            confirmDialog.show();

        }
    }

    /**
     * Asks whether the lottery protocol is signed. A "1" submits at once; the spinner was already
     * dismissed, so submitApply is told not to show its own. Otherwise the signing page opens with
     * the note "NewStockApplyHome", which onEvent(IdCardUpdateRequest) matches to resume the
     * submit.
     */
    private void checkAndApply(final List<NewStockBean> selected) {
        showLoading();
        AdequacyManager.getInstance().queryProtocolSigned(getActivity(), "ns_lottery", new AdequacyManager.SuccessCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoading();
                if ("1".equals(data)) {
                    submitApply(selected, false);
                } else {
                    Activity context = getActivity();
                    // The check is asynchronous, so the fragment may be detached by the time it
                    // answers.
                    if (context == null) return;
                    String host = NetUtils.getBaseUrl();
                    String url = host + "openauth/signprotocolpage?protocol=ns_lottery";
                    WebViewActivity.startWithProtocol(getActivity(), url, "", "", "NewStockApplyHome");
                }
            }
        });
    }

    /**
     * Handles the return from the signing page only when both title and note match the values
     * checkAndApply sent. Since the list from the click is not kept, it recomputes the selection
     * from the current stockList, and it passes true so submitApply shows the spinner itself.
     */
    public void onEvent(IdCardUpdateRequest event) {
        String title = event.title;
        String note = event.note;
        if ("ns_lottery".equals(title) && note.equals("NewStockApplyHome")) {
            List<NewStockBean> selected = getSelectedStocks();
            if (selected.size() > 0) {
                submitApply(selected, true);
            }
        }
    }

    /**
     * Back from a result page reloads today's list, which resets selections and quantities.
     */
    public void onEvent(NewStockResultBackEvent event) {
        if (event != null) {
            loadTodayStocks();
        }
    }

    /**
     * Marks every bean, including rows that cannot be applied; getSelectedStocks filters those out
     * by rights, limit and applied number. The count is set to totalSelectable or 0 rather than to
     * the list size. With a null or empty list nothing changes except the header image that
     * onClick already flipped.
     */
    private void selectAll(boolean select) {
        if (stockList != null && stockList.size() > 0) {
            for (int i = 0; i < stockList.size(); i++) {
                NewStockBean bean = stockList.get(i);
                bean.setSelected(select);
                stockList.set(i, bean);
            }
            //绑定数据
            adapter.setItems(stockList);
            adapter.notifyDataSetChanged();
            if (select) {
                selectedCount = totalSelectable;
                updateApplyButton(selectedCount);
            } else {
                selectedCount = 0;
                updateApplyButton(selectedCount);
            }
        }
    }

    /**
     * A bean is returned only when its rights value is 1, its top limit is positive, it is not yet
     * applied, it is selected and its quantity is positive. An emptied field (-2) stops the scan
     * with a prompt to enter a quantity. If nothing qualifies, a toast says the quantity cannot be
     * 0. For example, two selected rows with quantities 1000 and 0 return only the first. Failures
     * return a new empty list, so callers only check the size.
     */
    private List<NewStockBean> getSelectedStocks() {
        List<NewStockBean> result = new ArrayList<>();
        boolean nothing = true;
        boolean invalid = false;
        if (stockList != null && stockList.size() > 0) {
            for (int i = 0; i < stockList.size(); i++) {
                NewStockBean data = stockList.get(i);
                if (data != null) {
                    int stockRights = data.getStockRightsValue();
                    String market = data.getMarket();
                    // getTopLimit always holds String.valueOf of a long set during loading, so
                    // this parse gets a numeric string.
                    if (1 == stockRights && Long.parseLong(data.getTopLimit()) > 0) {//有申购权限 && 有可申购数量
                        if (data.getStockApplyNum() <= 0 && data.isSelected()) {//未申购 && 已勾选
                            long stockConfirmNum = data.getStockConfirmNum();
                            if (stockConfirmNum == -2) {
                                invalid = true;
                                break;
                            }
                            if (stockConfirmNum > 0) {
                                result.add(data);
                                nothing = false;
                            }
                        }
                    }
                }
            }
        }
        if (invalid) {
            ToastUtils.showToast(getActivity(), "请输入申购数量");
            return new ArrayList<>();
        }
        if (nothing) {
            ToastUtils.showToast(getActivity(), "申购数量不能为0");
            return new ArrayList<>();
        }
        return result;
    }

    /**
     * Field initializers run after super(itemView, adapter) returns, so each findView lookup
     * happens once per row view and is reused as the row is rebound to other positions.
     */
    private class StockItemHolder extends BaseListAdapter.ViewHolder<NewStockBean> {

        LinearLayout rootLayout = (LinearLayout) findView(R.id.root_layout);
        ImageView stockTypeIcon = (ImageView) findView(R.id.iv_stock_type);

        //新股名称
        TextView stockNameText = (TextView) findView(R.id.tv_stock_name);

        //新股申购代码
        TextView stockCodeText = (TextView) findView(R.id.tv_stock_code);

        //新股选中标记
        ImageView selectIcon = (ImageView) findView(R.id.img_select_item);

        //新股申购价格
        TextView priceText = (TextView) findView(R.id.tv_stock_price);

        //是否预申购
        ImageView preApplyIcon = (ImageView) findView(R.id.iv_pre_apply_sign);

        //不可申购/已申购标志
        LinearLayout rightsLayout = (LinearLayout) findView(R.id.ll_rights_layout);

        /**
         * Shows either the reason a share cannot be subscribed or its applied or available status,
         * in place of the edit area.
         */
        TextView infoText = (TextView) findView(R.id.tv_info_instruction);

        //输入框
        LinearLayout editLayout = (LinearLayout) findView(R.id.ll_edit_stock_layout);

        LinearLayout plusReduceLayout = (LinearLayout) findView(R.id.ll_plus_reduce_blue_edittext);

        ImageView reduceButton = (ImageView) findView(R.id.btn_reduce);

        ImageView plusButton = (ImageView) findView(R.id.btn_plus);

        EditText numberEdit = (EditText) findView(R.id.plus_reduce_et);

        /**
         * Created and attached once per holder. It finds the current position and bean through the
         * EditText's id and tag, which bind refreshes on each reuse, so the single watcher follows
         * whichever item the row now shows.
         */
        StockInputWatcher inputWatcher;

        TextView maxNumText = (TextView) findView(R.id.tv_stock_max_num);

        ImageView arrowIcon = (ImageView) findView(R.id.img_stock_arrow);


        public StockItemHolder(View itemView, BaseListAdapter<NewStockBean> adapter) {
            super(itemView, adapter);
        }

        /**
         * Chooses one of three row states: no rights (reason text), already applied or zero limit
         * (status text), or editable (checkbox, plus/minus and quantity field). It then fills the
         * name, code, price and pre-apply mark and installs click handlers bound to this bean and
         * position.
         */
        @Override
        protected void bind(final NewStockBean stock, final int position) {
            numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The position is stored as the view id because the watcher uses it as the index into
            // stockList; this replaces the layout's own id on the field.
            numberEdit.setId(position);
            numberEdit.setTag(stock);
            numberEdit.clearFocus();
            if (inputWatcher == null) {
                inputWatcher = new StockInputWatcher(numberEdit);
                numberEdit.addTextChangedListener(inputWatcher);
            }
            // Lets the row's parent pass focus down so the quantity field can take it on touch.
            // Returning false keeps the normal touch handling, which moves the cursor and shows
            // the keyboard.
            numberEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    ((ViewGroup) v.getParent()).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    return false;
                }
            });

            // X-type shares count in 份 instead of 股 and have no detail page.
            boolean isXType = "X".equals(stock.getStkType());

            int stockRightsValue = stock.getStockRightsValue();
            //最大申购数量
            String topLimit = stock.getTopLimit();
            //申购数量
            String confirmNum = String.valueOf(stock.getStockConfirmNum());
            long stockApplyNum = stock.getStockApplyNum();
            if (stock.isSacTypeSH()) {
                stockTypeIcon.setVisibility(View.VISIBLE);
                stockTypeIcon.setImageResource(R.drawable.icon_sh);
            } else if (stock.isSacTypeSZ()) {
                stockTypeIcon.setVisibility(View.VISIBLE);
                stockTypeIcon.setImageResource(R.drawable.icon_sz);
            } else if (stock.isSacTypeGEM()) {
                stockTypeIcon.setVisibility(View.VISIBLE);
                stockTypeIcon.setImageResource(R.drawable.icon_gem);
            } else {
                stockTypeIcon.setVisibility(View.GONE);
            }
            // Any rights value other than 1 disables the checkbox and hides the edit area. Values
            // 0, -1 and -2 each get their own reason text.
            if (1 != stockRightsValue) {
                rightsLayout.setVisibility(View.VISIBLE);
                if (stockRightsValue == 0) {
                    infoText.setText(getString(R.string.new_stock_new_rights));
                } else if (-1 == stockRightsValue) {
                    infoText.setText(getString(R.string.new_stock_new_cdr_rights));
                } else if (-2 == stockRightsValue) {
                    infoText.setText(getString(R.string.new_stock_new_cdr_rights1));
                }
                editLayout.setVisibility(View.GONE);
                selectIcon.setImageResource(R.drawable.customer_icon_invalid);
                selectIcon.setEnabled(false);
            } else {
                if (stockApplyNum > 0) {
                    selectIcon.setImageResource(R.drawable.customer_icon_invalid);
                    selectIcon.setEnabled(false);
                    rightsLayout.setVisibility(View.VISIBLE);
                    infoText.setText(buildApplyStatusText(1, String.valueOf(stockApplyNum), isXType));
                    editLayout.setVisibility(View.GONE);
                } else {
                    // A capped limit of 0 shows "available 0" and disables the row, matching the
                    // rows excluded from selectedCount during loading.
                    if (Long.parseLong(topLimit) <= 0) {
                        selectIcon.setImageResource(R.drawable.customer_icon_invalid);
                        selectIcon.setEnabled(false);
                        rightsLayout.setVisibility(View.VISIBLE);
                        infoText.setText(buildApplyStatusText(0, "0", isXType));
                        editLayout.setVisibility(View.GONE);
                    } else {
                        rightsLayout.setVisibility(View.GONE);
                        editLayout.setVisibility(View.VISIBLE);
                        plusReduceLayout.setVisibility(View.VISIBLE);

                        selectIcon.setEnabled(true);
                        if (stock.isSelected()) {
                            selectIcon.setImageResource(R.drawable.customer_icon_on);
                        } else {
                            selectIcon.setImageResource(R.drawable.customer_icon_off);
                        }
                        maxNumText.setText(buildApplyStatusText(0, String.valueOf(topLimit), isXType));
                        // Setting the text fires the watcher, which writes the same value back, or
                        // -2 for the empty case, into stockList at this position.
                        if ("-2".equals(confirmNum)) {
                            numberEdit.setText("");
                        } else {
                            numberEdit.setText(confirmNum);
                        }
                    }
                }
            }

            //股票名称
            String stockName = stock.getStockName();
            if (StringUtils.isNotEmpty(stockName)) {
                stockNameText.setText(stockName);
            } else {
                stockNameText.setText("");
            }

            String applyCode = stock.getApplyCode();
            if (StringUtils.isNotEmpty(applyCode)) {
                stockCodeText.setText(applyCode);
            } else {
                stockCodeText.setText("");
            }

            String publishPrice = stock.getPublishPrice();
            if (StringUtils.isNotEmpty(publishPrice)) {
                priceText.setText(FormatUtils.formatPrice(publishPrice));
            } else {
                priceText.setText("--");
            }

            if (stock.isPreApply()) {
                preApplyIcon.setVisibility(View.VISIBLE);
            } else {
                preApplyIcon.setVisibility(View.GONE);
            }

            // Toggling adjusts selectedCount by one and the bean's flag, then updates the button.
            // The header checkbox is shown as all-selected exactly when the count reaches
            // totalSelectable. Disabled icons deliver no clicks, so only editable rows reach this.
            selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTip();
                    KeyboardUtils.hideKeyboard(numberEdit);
                    if (stock.isSelected()) {
                        selectedCount--;
                        stock.setSelected(false);
                        selectIcon.setImageResource(R.drawable.customer_icon_off);
                        updateApplyButton(selectedCount);
                    } else {
                        selectedCount++;
                        stock.setSelected(true);
                        selectIcon.setImageResource(R.drawable.customer_icon_on);
                        updateApplyButton(selectedCount);
                    }
                    if (selectedCount == totalSelectable) {//全选
                        selectItemImage.setTag(true);
                        selectItemImage.setImageResource(R.drawable.customer_icon_on);
                    } else {
                        selectItemImage.setTag(false);
                        selectItemImage.setImageResource(R.drawable.customer_icon_off);
                    }
                }
            });
            //减号
            reduceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTip();
                    KeyboardUtils.hideKeyboard(numberEdit);
                    // An empty field counts as 0. A missing or non-numeric buyunit gives a step of
                    // 0, leaving the number unchanged.
                    String numText = numberEdit.getText().toString();
                    if (StringUtils.isEmpty(numText)) {
                        numText = "0";
                    }
                    long num = Long.parseLong(numText);
                    //申购单位
                    String stockUnit = stock.getStockUnit();
                    int unit = 0;
                    if (StringUtils.isNotEmpty(stockUnit)) {
                        try {
                            unit = Integer.parseInt(stockUnit);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Steps down by one buy unit and floors at 0 with a tip. For example, 1500
                    // with unit 500 gives 1000, while 300 with unit 500 gives 0 and the tip.
                    num = num - unit;
                    if (num <= 0) {
                        numberEdit.setText("0");
                        num = 0;
                        showTip(numberEdit, "股数为0，将不提交申购委托");
                    } else {
                        numberEdit.setText(String.valueOf(num));
                    }
                    // The quantity is written to the bean directly as well, because the watcher
                    // fired by setText may be skipped while the list scrolls.
                    stock.setStockConfirmNum(num);
                    stockList.set(position, stock);
                }
            });
            //加号
            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTip();
                    KeyboardUtils.hideKeyboard(numberEdit);
                    String numText = numberEdit.getText().toString();
                    if (StringUtils.isEmpty(numText)) {
                        numText = "0";
                    }
                    long num = Long.parseLong(numText);
                    String topLimit = stock.getTopLimit();
                    long limit = Long.parseLong(topLimit);
                    //申购单位
                    String stockUnit = stock.getStockUnit();
                    int unit = 0;
                    if (StringUtils.isNotEmpty(stockUnit)) {
                        try {
                            unit = Integer.parseInt(stockUnit);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Steps up by one buy unit and caps at the top limit with a tip. For example,
                    // 7800 with unit 500 and limit 8000 gives 8300, which is capped to 8000 and
                    // shows the tip.
                    num = num + unit;
                    if (num > limit) {
                        numberEdit.setText(String.valueOf(limit));
                        num = limit;
                        showTip(numberEdit, "已超过您的可申购股数");
                    } else {
                        numberEdit.setText(String.valueOf(num));
                    }
                    stock.setStockConfirmNum(num);
                    stockList.set(position, stock);
                }
            });
            // X-type rows remove any row click listener left from an earlier bind and hide the
            // arrow. Other rows open the detail screen with name, share code, apply code and
            // market.
            if (isXType) {//禁止点击
                rootLayout.setOnClickListener(null);
                arrowIcon.setVisibility(View.INVISIBLE);
            } else {
                arrowIcon.setVisibility(View.VISIBLE);
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), NewStockDetailActivity.class);
                        intent.putExtra(NewStockDetailActivity.EXTRA_NAME, stock.getStockName());
                        intent.putExtra(NewStockDetailActivity.EXTRA_CODE, stock.getStockNewCode());
                        intent.putExtra(NewStockDetailActivity.EXTRA_APPLY_CODE, stock.getApplyCode());
                        intent.putExtra(NewStockDetailActivity.EXTRA_MARKET, stock.getMarket());
                        startActivity(intent);
                    }
                });
            }

            // Rebinding refreshes the header checkbox so it matches the counters after select-all
            // or reloads.
            if (selectedCount == totalSelectable) {//全选
                selectItemImage.setTag(true);
                selectItemImage.setImageResource(R.drawable.customer_icon_on);
            } else {
                selectItemImage.setTag(false);
                selectItemImage.setImageResource(R.drawable.customer_icon_off);
            }
        }

        /**
         * Stores typed quantities into stockList and shows range tips. It ignores changes made
         * while the list is scrolling and caps the field length using maxInputLength.
         */
        class StockInputWatcher implements TextWatcher {
            private CharSequence beforeText;
            private int selStart;
            private int selEnd;
            private View editView;

            private StockInputWatcher(View editView) {
                this.editView = editView;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipping here means quantities set through setText during a scroll are not
                // stored by the watcher.
                if (scrolling) return;

                int id = editView.getId();
                String numText = ((EditText) editView).getText().toString();
                selStart = ((EditText) editView).getSelectionStart();
                selEnd = ((EditText) editView).getSelectionEnd();
                if (beforeText.length() > maxInputLength) {
                    // With the cursor at the start there is no character before it to delete, and
                    // delete(-1, …) would throw.
                    if (selStart == 0) return;
                    s.delete(selStart - 1, selEnd);
                    int tempSelection = selStart;
                    ((EditText) editView).setText(s);
                    ((EditText) editView).setSelection(tempSelection);
                    showTip(numberEdit, "已超过您的可申购股数");
                } else {
                    // The typed value is stored at the row's position before any range check. The
                    // check only picks the tip: over the top limit, zero or below, or none. Text
                    // that does not parse is caught, so no quantity is stored.
                    if (StringUtils.isNotEmpty(numText)) {
                        ((EditText) editView).setSelection(numText.length());
                        try {
                            NewStockBean stock = (NewStockBean) editView.getTag();
                            long num = Long.parseLong(numText);
                            stockList.get(id).setStockConfirmNum(num);
                            if (stock != null) {
                                num = Long.parseLong(numText);
                                if (num > Long.parseLong(stock.getTopLimit())) {
                                    showTip(numberEdit, "已超过您的可申购股数");
                                } else if (num <= 0) {
                                    showTip(numberEdit, "股数为0，将不提交申购委托");
                                } else {
                                    dismissTip();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty field is stored as -2, which getSelectedStocks treats as a
                        // missing quantity and bind shows as an empty field.
                        stockList.get(id).setStockConfirmNum(-2);
                    }
                }
            }
        }
    }

    /**
     * idCardCallback is true when coming back from the signing page. That path has no spinner
     * open, while the direct path closed its spinner before calling here, so the two differ in
     * whether loading is shown.
     */
    private void submitApply(List<NewStockBean> selectedStocks, boolean idCardCallback) {
        if (idCardCallback) {
            showLoading();
        }
        String url = NetUtils.getBaseUrl() + "newshare/applypurchase";
        JSONObject jsonObject = new JSONObject();
        // Each chosen share becomes one entry with market, apply code, price, quantity and name. A
        // JSONException only logs, and the request still goes out with whatever was built.
        try {
            JSONArray shares = new JSONArray();
            for (NewStockBean data : selectedStocks) {
                if (data != null) {
                    JSONObject shareObject = new JSONObject();
                    shareObject.put("market", data.getMarket());
                    shareObject.put("stkcode", data.getApplyCode());
                    shareObject.put("price", data.getPublishPrice());
                    shareObject.put("qty", data.getStockConfirmNum());
                    shareObject.put("stkname", data.getStockName());
                    shares.put(shareObject);
                }
            }
            jsonObject.put("shares", shares);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppHelper.putCustomerParams(jsonObject);
        NetUtils.putCreditParams(jsonObject, getActivity());

        NetUtils.postJsonRequest(url, jsonObject, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String message, JSONObject jsonObject) {
                if (!isFragmentAlive()) return;
                dismissLoading();
                if (code == 0 && jsonObject != null) {
                    // Fresh caps come from a top-level "limit" object in this response and are
                    // shown and passed to the result screen.
                    JSONObject limit = jsonObject.optJSONObject("limit");
                    if (limit != null) {
                        String sh = limit.optString("SH");
                        String sz = limit.optString("SZ");
                        setLimits(sz, sh);
                    }

                    // Each result entry is marked successful when its code is 0, otherwise it
                    // keeps the server message. Its nested data gives code, name, quantity and
                    // order id. An empty or missing array opens no result screen.
                    JSONArray data = jsonObject.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        ArrayList<NewStockSubBean> resultList = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.optJSONObject(i);
                            if (object != null) {
                                NewStockSubBean newStockSubBean = new NewStockSubBean();
                                String msg = object.optString("msg");
                                if (object.optInt("code") == 0) {
                                    newStockSubBean.setApplySuccess(true);
                                } else {
                                    newStockSubBean.setApplySuccess(false);
                                    newStockSubBean.setApplyFailMsg(msg);
                                }
                                JSONObject stock = object.optJSONObject("data");
                                if (stock != null) {
                                    newStockSubBean.setApplyCode(stock.optString("stkcode"));
                                    newStockSubBean.setStockName(stock.optString("stkname"));
                                    newStockSubBean.setStockApplyNum(stock.optInt("qty"));
                                    newStockSubBean.setContractNo(stock.optString("orderid"));
                                }
                                resultList.add(newStockSubBean);
                            }
                        }
                        NewStockResultActivity.start(getActivity(), resultList, szLimit + "", shLimit + "");
                    }
                } else {
                    if (StringUtils.isNotEmpty(message)) {
                        ToastUtils.showToast(getActivity(), message);
                    }
                }
            }

            @Override
            public void onRequestFail(String error) {
                if (!isFragmentAlive()) return;
                dismissLoading();
                ToastUtils.showToast(getActivity(), getString(R.string.network_server_error));
            }
        });
    }

    /**
     * Builds a one-line tip in a LinearLayout and measures it unconstrained so its size is known
     * before showing. It then places the tip centered above the origin with a 5px gap. For
     * example, an origin at x=600 and y=900 with width 200, and a tip 240 wide and 60 tall, gives
     * x=580 and y=835.
     */
    private void showTip(View origin, String message) {
        dismissTip();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tipView = new TextView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipView.setLayoutParams(layoutParams);
        tipView.setBackgroundResource(R.drawable.img_stock_toast);
        tipView.setTextColor(Color.WHITE);
        tipView.setText(message);
        tipView.setTextSize(12);
        layout.addView(tipView);
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int padding = layout.getMeasuredWidth();
        int tipHeight = layout.getMeasuredHeight();
        int[] viewShowLocation = new int[2];
        origin.getLocationOnScreen(viewShowLocation);
        // When the origin's on-screen x is 0, no tip is shown.
        if (viewShowLocation[0] == 0) return;
        if (tipPopup == null) {
            tipPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipPopup.setOutsideTouchable(true);
            // A background drawable is set together with outside-touchable so a tap outside can
            // close the popup on platform versions that need a background for that.
            tipPopup.setBackgroundDrawable(new BitmapDrawable());
        }
        tipPopup.showAtLocation(origin, Gravity.NO_GRAVITY,
                viewShowLocation[0] + origin.getWidth() / 2 - padding / 2,
                viewShowLocation[1] - tipHeight - 5);
    }

    /**
     * Clearing the field means the next showTip builds a new popup around its new content.
     */
    private void dismissTip() {
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded registration in onCreateView so the event bus no longer delivers
        // events to this instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
