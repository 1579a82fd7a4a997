/*
 * Shows the customer's new-share results (apply, allot and achieve messages per stock) and whether
 * account funds cover today's subscriptions. Each onResume posts one request to
 * newshare/getallocatedall. The callback turns the returned list into NewStockSubBean rows for the
 * adapter. When the list is non-empty and today's count is positive, it passes the returned
 * amounts to updateCapitalStatus, which picks a short-of-funds or sufficient-funds layout and
 * builds colored text through setStatusSummary and one of two tip methods. The label that
 * updateCapitalStatus writes into entranceText is read back by onClick to choose between the
 * bank-transfer request and the keep-capital screen.
 */
package com.obdatro.imaster.trade.newStock;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.trade.newStock.beans.NewStockSubBean;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.utils.DisplayUtils;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.util.StringUtils;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.ui.common.InScrollListView;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新股配号中签查询
 */
public class NewShareQueryActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ScrollView scrollView;
    private TextView instructionText;
    private TextView tipText;
    private View divider;
    private InScrollListView stockList;

    private BaseListAdapter<NewStockSubBean> adapter;
    /**
     * Replaced by a new list on every successful response that carries a data object, then handed
     * to the adapter; it stays null until the first such response.
     */
    private List<NewStockSubBean> stockBeans;

    private LinearLayout achieveRecordLayout;
    private TextView statusText;
    private ImageView capitalStatusIcon;
    private TextView capitalStatusText;
    private LinearLayout statusDetailLayout;
    private TextView specifyStockText;
    /**
     * Its text is both the visible label and the state onClick branches on, so whatever
     * updateCapitalStatus last wrote decides where a tap goes.
     */
    private TextView entranceText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_query);
        showBackButton();
        setTitleText("配号中签查询");

        scrollView = (ScrollView) findViewById(R.id.sv_scroll_data);

        instructionText = (TextView) findViewById(R.id.tv_stock_instruction);
        divider = findViewById(R.id.view_divider);
        tipText = (TextView) findViewById(R.id.tv_stock_tip);

        achieveRecordLayout = (LinearLayout) findViewById(R.id.ll_achieve_record_layout);
        statusText = (TextView) findViewById(R.id.tv_stock_status);
        capitalStatusIcon = (ImageView) findViewById(R.id.iv_capital_status);
        capitalStatusText = (TextView) findViewById(R.id.tv_capital_status);
        statusDetailLayout = (LinearLayout) findViewById(R.id.ll_status_detail);

        specifyStockText = (TextView) findViewById(R.id.tv_specify_stock);
        specifyStockText.setOnClickListener(this);
        entranceText = (TextView) findViewById(R.id.tv_stock_entrance);
        entranceText.setOnClickListener(this);

        stockList = (InScrollListView) findViewById(R.id.list_query_stock);
        // The anonymous adapter only supplies row views. Each inflated item_stock_query view gets
        // a StockItemHolder, and that holder's bind fills the row. Inflating with attachToRoot
        // false leaves attaching the row to the list.
        adapter = new BaseListAdapter<NewStockSubBean>() {
            @Override
            protected ViewHolder createViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(NewShareQueryActivity.this)
                        .inflate(R.layout.item_stock_query, parent, false);
                return new StockItemHolder(view, this);
            }
        };
        stockList.setAdapter(adapter);
    }

    /**
     * Loading here rather than in onCreate re-queries every time the screen becomes visible again,
     * so results refresh after returning from the achieve, keep-capital or bank pages.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadAllotInfo();
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in onCreate use this listener; any other id falls through
        // with no action.
        int id = v.getId();
        if (id == R.id.tv_specify_stock) {
            startActivity(new Intent(this, NewStockAchieveActivity.class));
        } else if (id == R.id.tv_stock_entrance) {
            // The branch compares the displayed text with the literal set in updateCapitalStatus.
            // If one of the two strings changes without the other, every tap goes to the
            // keep-capital screen.
            String position = entranceText.getText().toString();
            if (position.equals("银证转账")) {
                startBankTransfer();
            } else {
                startActivity(new Intent(this, NewStockKeepCapitalActivity.class));
            }
        }
    }

    /**
     * Posts the customer id to cuser/query3thbank. Only a nonzero err leads anywhere: it opens the
     * bank web page in OpenWebActivity. A zero err, or a failed request, just closes the loading
     * indicator.
     */
    public void startBankTransfer() {
        showLoading();
        String url = NetUtils.getBaseUrl() + "cuser/query3thbank";
        JSONObject json = new JSONObject();
        NetUtils.putCommonParams(json, this);
        // JSONObject.put declares a checked JSONException, hence the try. If it throws, the
        // request is still sent with only the common parameters.
        try {
            String custId = PrefsHelper.getString2(this, "KEY_SP_CUST_ID");
            json.put("cust_id", custId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetUtils.postJsonRequest(url, json, new ResponseCallback() {
            @Override
            public void onRequestSuc(int err, String msg, JSONObject data) {
                dismissLoading();
                if (err != 0) {
                    String theUrl = NetUtils.getBaseUrl() + "/m/open/index.html?inapp=2#!/bank/index.html";
                    Intent intent = new Intent(NewShareQueryActivity.this, OpenWebActivity.class);
                    // The invest flag and url extras are read by OpenWebActivity, which loads the
                    // page.
                    intent.putExtra("invest", true);
                    intent.putExtra("url", theUrl);
                    startActivity(intent);
                }
            }

            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
            }
        });
    }

    /**
     * 加载配号，中签信息数据
     */
    private void loadAllotInfo() {
        // The loading indicator shown here is dismissed in both callbacks, so every completed
        // request, successful or not, hides it again.
        showLoading();
        String url = NetUtils.getBaseUrl() + "newshare/getallocatedall";
        JSONObject json = new JSONObject();
        RequestParamUtils.putCustomerParams(json);
        NetUtils.putCreditParams(json, this);

        NetUtils.postJsonRequest(url, json, new ResponseCallback() {
            @Override
            public void onRequestSuc(int err, String msg, JSONObject data) {
                dismissLoading();
                // The payload sits one level down, under data.data. A zero err whose data or inner
                // data object is missing changes nothing on screen and shows no toast.
                if (err == 0 && data != null) {
                    JSONObject qbDataObj = data.optJSONObject("data");
                    if (qbDataObj != null) {
                        String theTotalPrice = qbDataObj.optString("totalprice");
                        String theBalance = qbDataObj.optString("account");
                        String theFrozenBalance = qbDataObj.optString("frozen");
                        // optInt yields 0 for a missing or non-numeric value, so an absent
                        // todaycount takes the branch that hides the capital status; an absent
                        // status counts as not equal to 1.
                        int theTodayCount = qbDataObj.optInt("todaycount");
                        int theEnoughStatus = qbDataObj.optInt("status");
                        String theTodayPrice = qbDataObj.optString("today");

                        JSONArray dataArray = qbDataObj.optJSONArray("list");
                        // A fresh list is built even when list is absent or empty, so an empty
                        // response clears rows from a previous load.
                        stockBeans = new ArrayList<NewStockSubBean>();
                        if (dataArray != null && dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject tmpObj = dataArray.optJSONObject(i);
                                // Array entries that are not JSON objects are skipped rather than
                                // added as empty beans.
                                if (tmpObj != null) {
                                    NewStockSubBean bean = new NewStockSubBean();
                                    String isAchieve = tmpObj.optString("ischeck");
                                    // Only the exact string "1" marks a stock as achieved; a
                                    // missing key, "0" or any other text gives false.
                                    if ("1".equals(isAchieve)) {
                                        bean.setAchieve(true);
                                    } else {
                                        bean.setAchieve(false);
                                    }
                                    // Each of the three messages comes with a numeric status. A
                                    // missing status reads as 0, which StockItemHolder.bind
                                    // renders in blue with no icon.
                                    int achStatus = tmpObj.optInt("numstatus");
                                    bean.setAchieveStatus(achStatus);
                                    String achMsg = tmpObj.optString("number");
                                    bean.setAchieveMsg(achMsg);

                                    int allotStatus = tmpObj.optInt("disstatus");
                                    bean.setAllotStatus(allotStatus);
                                    String allotMsg = tmpObj.optString("distribution");
                                    bean.setAllotMsg(allotMsg);

                                    int applyStatus = tmpObj.optInt("applystatus");
                                    bean.setApplyStatus(applyStatus);
                                    String applyMsg = tmpObj.optString("apply");
                                    bean.setApplyMsg(applyMsg);

                                    String market = tmpObj.optString("market");
                                    bean.setMarket(market);
                                    String applyCode = tmpObj.optString("stkcode");
                                    bean.setApplyCode(applyCode);
                                    String stockName = tmpObj.optString("stkname");
                                    bean.setStockName(stockName);
                                    String subscribePrice = tmpObj.optString("fixprice");
                                    bean.setSubscribePrice(subscribePrice);

                                    stockBeans.add(bean);
                                }
                            }
                        }

                        // notifyDataSetChanged is needed after setItems so the list redraws with
                        // the replaced items.
                        adapter.setItems(stockBeans);
                        adapter.notifyDataSetChanged();
                        if (stockBeans.size() > 0) {
                            divider.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.VISIBLE);
                            // Scrolls to a fixed 20 pixels from the top after the list becomes
                            // visible.
                            scrollView.smoothScrollTo(0, 20);

                            // The capital panel is shown only when today's count is positive.
                            // Otherwise the general instruction text takes its place.
                            if (theTodayCount > 0) {
                                // A status of 1 passes false, which hides the detail layout when
                                // funds suffice. Every other value, including a missing 0, passes
                                // true and offers the keep-capital entry.
                                if (theEnoughStatus != 1) {
                                    updateCapitalStatus(theTotalPrice, theBalance, theFrozenBalance,
                                            theTodayPrice, theTodayCount, true);
                                } else {
                                    updateCapitalStatus(theTotalPrice, theBalance, theFrozenBalance,
                                            theTodayPrice, theTodayCount, false);
                                }

                                instructionText.setVisibility(View.GONE);
                                achieveRecordLayout.setVisibility(View.VISIBLE);
                            } else {
                                instructionText.setVisibility(View.VISIBLE);
                                achieveRecordLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // With no rows the scroll view's visibility is left unchanged; only
                            // the record panel and divider are hidden and the instruction text is
                            // shown.
                            achieveRecordLayout.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);
                            instructionText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Server errors show the server's message when one is present; an empty
                    // message fails silently.
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.showToast(NewShareQueryActivity.this, msg);
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
                ToastUtils.showToast(NewShareQueryActivity.this,
                        getString(R.string.network_server_error));
            }
        });
    }

    /**
     * Decides between the short-of-funds and sufficient-funds layouts from three parsed amounts.
     * It sets the status icon, color and label, the entrance label read by onClick, and the tip
     * text.
     */
    private void updateCapitalStatus(String theTotalPrice, String theBalance, String theFrozenBalance,
                                     String theTodayPrice, int theTodayCount, boolean isShowOpenKeepCapital) {
        double totalPrice = 0.0d;
        double balance = 0.0d;
        double frozenBalance = 0.0d;
        // a parse failure leaves the remaining amounts at zero
        try {
            if (StringUtils.isNotEmpty(theTotalPrice)) {
                totalPrice = Double.parseDouble(theTotalPrice);
            } else {
                // Empty inputs are normalised before formatting: total and balance become blank,
                // frozen becomes "0". The same reassigned strings are passed to setStatusSummary,
                // whose span offsets depend on their lengths matching what was formatted.
                theTotalPrice = "";
            }

            if (StringUtils.isNotEmpty(theBalance)) {
                balance = Double.parseDouble(theBalance);
            } else {
                theBalance = "";
            }

            if (StringUtils.isNotEmpty(theFrozenBalance)) {
                frozenBalance = Double.parseDouble(theFrozenBalance);
            } else {
                theFrozenBalance = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The format arguments go in the order total, frozen, balance; setStatusSummary colors the
        // segments in that same order.
        String instructionInfo = getString(R.string.new_share_achieve_instruction,
                theTotalPrice, theFrozenBalance, theBalance);
        // Example: total 3000, balance 1000, frozen 1500 gives 1000 + 1500 = 2500 < 3000, so funds
        // are short. With balance 2000 the sum is 3500 ≥ 3000, so funds suffice. A zero or
        // negative balance is short regardless of the frozen amount.
        if (balance <= 0 || (balance + frozenBalance < totalPrice)) {
            statusDetailLayout.setVisibility(View.VISIBLE);
            capitalStatusText.setText("资金不足");
            capitalStatusText.setTextColor(getResources().getColor(R.color.text_color_red));
            capitalStatusIcon.setImageResource(R.drawable.icon_stock_lack_pay_sign);

            // Passing 1 colors the balance segment red; the sufficient branch passes 0 for blue.
            setStatusSummary(instructionInfo, theTotalPrice, theFrozenBalance, theBalance, 1);
            String info = getString(R.string.new_stock_lack_capital_instruction, theTodayPrice);
            showLackCapitalTip(info, theTodayPrice);

            // The link to choose specific stocks appears only when more than one subscription is
            // due today.
            if (theTodayCount > 1) {
                specifyStockText.setVisibility(View.VISIBLE);
            } else {
                specifyStockText.setVisibility(View.GONE);
            }

            // This exact label makes onClick start the bank transfer rather than the keep-capital
            // screen.
            entranceText.setText("银证转账");
        } else {
            // Only this sub-branch rewrites the entrance label and tip. When the detail layout is
            // hidden, those views keep whatever earlier text they had.
            if (isShowOpenKeepCapital) {
                statusDetailLayout.setVisibility(View.VISIBLE);
                specifyStockText.setVisibility(View.GONE);
                entranceText.setText("立即开启预留");

                showKeepCapitalTip(getString(R.string.new_stock_keep_capital_instruction));
            } else {
                statusDetailLayout.setVisibility(View.GONE);
            }

            capitalStatusText.setText("资金充足");
            capitalStatusText.setTextColor(getResources().getColor(R.color.text_color_orange));
            capitalStatusIcon.setImageResource(R.drawable.icon_stock_pay_sign);

            setStatusSummary(instructionInfo, theTotalPrice, theFrozenBalance, theBalance, 0);
        }
    }

    /**
     * Colors fixed-offset slices of the formatted summary. The offsets assume the resource
     * template has literal runs of 9, 8, 10 and 10 characters before and between the three
     * inserted values. If the template text changes length, every span must be recalculated or it
     * will cover the wrong text or run past the end.
     */
    private void setStatusSummary(String instructionInfo, String theTotalPrice, String theFrozenBalance,
                                  String theBalance, int balanceStatus) {
        // SpannableString.setSpan throws IndexOutOfBoundsException if an end offset exceeds the
        // string length, so the template must be at least as long as these offsets assume.
        SpannableString info = new SpannableString(instructionInfo);
        info.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_blue)),
                0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        info.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_3)),
                9, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        info.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_blue)),
                17, 17 + theTotalPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        info.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_3)),
                17 + theTotalPrice.length(), 17 + theTotalPrice.length() + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: with total "3000.00" (length 7), the total is blue over 17..24, gray covers
        // 24..34, and frozen "0" (length 1) is blue over 34..35, so the balance starts at 45.
        info.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_blue)),
                27 + theTotalPrice.length(), 27 + theTotalPrice.length() + theFrozenBalance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        info.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_3)),
                27 + theTotalPrice.length() + theFrozenBalance.length(), 37 + theTotalPrice.length() + theFrozenBalance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the balance segment's color depends on the fund status: blue when sufficient (0),
        // red for any other value.
        if (balanceStatus == 0) {
            info.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_blue)),
                    37 + theTotalPrice.length() + theFrozenBalance.length(),
                    37 + theTotalPrice.length() + theFrozenBalance.length() + theBalance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            info.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_red)),
                    37 + theTotalPrice.length() + theFrozenBalance.length(),
                    37 + theTotalPrice.length() + theFrozenBalance.length() + theBalance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Everything after the balance, to the end of the string, is gray; this span covers
        // whatever trailing text the template has.
        info.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_3)),
                37 + theTotalPrice.length() + theFrozenBalance.length() + theBalance.length(),
                instructionInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        statusText.setText(info);
    }

    /**
     * Assumes the lack-capital template puts today's amount immediately after a 3-character
     * prefix. Example: today "2500.00" gives gray 0..3, red 3..10, gray 10 to the end.
     */
    private void showLackCapitalTip(String info, String theTodayPrice) {
        SpannableString content = new SpannableString(info);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_3)),
                0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_red)),
                3, 3 + theTodayPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_3)),
                3 + theTodayPrice.length(), info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(content);
    }

    /**
     * Colors the first 5 characters of the keep-capital text red and the rest gray. It writes the
     * same tipText as showLackCapitalTip, so whichever ran last is what shows.
     */
    private void showKeepCapitalTip(String info) {
        SpannableString content = new SpannableString(info);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_red)),
                0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_3)),
                5, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(content);
    }

    /**
     * Binds one NewStockSubBean to an item_stock_query row. It applies the same status-to-style
     * scheme to the apply, allot and achieve messages.
     */
    private class StockItemHolder extends BaseListAdapter.ViewHolder<NewStockSubBean> {
        TextView nameText;
        TextView codeText;
        TextView priceText;

        TextView applyText;
        TextView allotText;
        TextView achieveText;
        /**
         * Declared and cast as TextView despite its name; bind only toggles its visibility.
         */
        TextView achieveImage;

        public StockItemHolder(View itemView, BaseListAdapter<NewStockSubBean> adapter) {
            super(itemView, adapter);
            nameText = (TextView) findView(R.id.tv_stock_query_name);
            codeText = (TextView) findView(R.id.tv_stock_query_code);
            priceText = (TextView) findView(R.id.tv_stock_query_price);
            applyText = (TextView) findView(R.id.tv_apply_info);
            allotText = (TextView) findView(R.id.tv_allot_info);
            achieveText = (TextView) findView(R.id.tv_achieve_info);
            achieveImage = (TextView) findView(R.id.tv_achieve_img);
        }

        @Override
        protected void bind(NewStockSubBean itemBean, int position) {
            String theStockName = itemBean.getStockName();
            // Empty values are written as blank text so a row never keeps text from whatever it
            // showed before.
            if (StringUtils.isNotEmpty(theStockName)) {
                nameText.setText(theStockName);
            } else {
                nameText.setText("");
            }

            String theStockCode = itemBean.getApplyCode();
            if (StringUtils.isNotEmpty(theStockCode)) {
                codeText.setText(theStockCode);
            } else {
                codeText.setText("");
            }

            String thePrice = itemBean.getSubscribePrice();
            if (StringUtils.isNotEmpty(thePrice)) {
                priceText.setText(thePrice);
            } else {
                priceText.setText("");
            }

            String theAchInfo = itemBean.getAchieveMsg();
            achieveText.setText(theAchInfo);
            // Status 0 is blue and 2 is gray, both with no icon. Status 1 is red, and for the
            // achieve message it adds the fail icon only when the stock is not achieved.
            switch (itemBean.getAchieveStatus()) {
                case 0:
                    achieveText.setTextColor(getResources().getColor(R.color.text_color_blue));
                    achieveText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    break;
                case 1:
                    achieveText.setTextColor(getResources().getColor(R.color.text_color_red));
                    if (!itemBean.isAchieve()) {
                        Drawable drawable = getResources().getDrawable(
                                R.drawable.icon_stock_status_fail);
                        // The 2 dp padding is set before the icon so the gap between icon and text
                        // applies when the drawable is attached.
                        achieveText.setCompoundDrawablePadding((int) DisplayUtils.dpToPx(NewShareQueryActivity.this, 2.0F));
                        achieveText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    } else {
                        achieveText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    break;
                case 2:
                    achieveText.setTextColor(getResources().getColor(R.color.text_color_gray_3));
                    achieveText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    break;
            }

            // The achieve marker follows the ischeck flag alone, independent of the achieve status
            // color above.
            if (itemBean.isAchieve()) {
                achieveImage.setVisibility(View.VISIBLE);
            } else {
                achieveImage.setVisibility(View.GONE);
            }

            String theApplyInfo = itemBean.getApplyMsg();
            applyText.setText(theApplyInfo);
            // Unlike the achieve message, status 1 here always adds the fail icon, with no extra
            // condition.
            switch (itemBean.getApplyStatus()) {
                case 0:
                    applyText.setTextColor(getResources().getColor(R.color.text_color_blue));
                    applyText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    break;
                case 1:
                    applyText.setTextColor(getResources().getColor(R.color.text_color_red));
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_stock_status_fail);
                    applyText.setCompoundDrawablePadding((int) DisplayUtils.dpToPx(NewShareQueryActivity.this, 2.0F));
                    applyText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    break;
                case 2:
                    applyText.setTextColor(getResources().getColor(R.color.text_color_gray_3));
                    applyText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    break;
            }

            String theAllotInfo = itemBean.getAllotMsg();
            allotText.setText(theAllotInfo);
            // Same mapping as the apply message: 1 is red with the fail icon, 0 is blue and 2 is
            // gray without it.
            switch (itemBean.getAllotStatus()) {
                case 0:
                    allotText.setTextColor(getResources().getColor(R.color.text_color_blue));
                    allotText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    break;
                case 1:
                    allotText.setTextColor(getResources().getColor(R.color.text_color_red));
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_stock_status_fail);
                    allotText.setCompoundDrawablePadding((int) DisplayUtils.dpToPx(NewShareQueryActivity.this, 2.0F));
                    allotText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    break;
                case 2:
                    allotText.setTextColor(getResources().getColor(R.color.text_color_gray_3));
                    allotText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    break;
            }
        }
    }
}
