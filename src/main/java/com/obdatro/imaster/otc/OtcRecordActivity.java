/*
 * Shows a paged list of trade records fetched from the "income-receipt/orders" endpoint, filtered
 * by a trade type and a date range that the user picks from two popups. Every reload goes through
 * loadOrders, which builds a JSON body from the shared filter fields and pageOffset, then either
 * replaces or extends the records list behind the adapter. Pull-down resets pageOffset to 0 and
 * replaces the list; pull-up advances it and requests a page only while hasMore is true. A row may
 * offer a cancel action, which asks for confirmation, posts to "income-receipt/cancel-order" and
 * then reloads from the first page.
 */
package com.obdatro.imaster.otc;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.JZPullToRefreshBase;
import com.handmark.pulltorefresh.library.JZPullToRefreshListView;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.otc.bean.OtcDataBean;
import com.obdatro.imaster.otc.sort.SortPopupWindow;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.DateFormatter;
import com.obdatro.imaster.utils.DisplayUtils;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.app.R;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.ui.common.CommonDialog;
import com.torvotra.util.FormatUtils;
import com.torvotra.util.StringUtils;
import com.jalvirex.adf.ui.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtcRecordActivity extends BaseFragmentActivity {

 private BaseTitle titleBar;
 private TextView typeSortView, timeSortView;
 private JZPullToRefreshListView listView;
 private LinearLayout noRecordLayout;
 private TextView noRecordDesc;
 private LinearLayout listContainer;
 private BaseListAdapter<OtcDataBean> adapter;
 private SortPopupWindow typeFilterWindow, timeFilterWindow;

 /**
  * Set by each successful load; true only when the last page came back with a full 20 items, and
  * read by pull-up to decide whether to request another page.
  */
 private boolean hasMore;
 /**
  * Page index sent as "offset". It is reset to 0 by pull-down, by a filter choice and by a
  * successful cancel, and goes up by one on each pull-up.
  */
 private int pageOffset = 0;
 /**
  * Accumulates every loaded page; it is cleared only when a refresh response carries at least one
  * record.
  */
 private ArrayList<OtcDataBean> records = new ArrayList<OtcDataBean>();
 /**
  * Value from the type popup, sent as the string field "tradeType"; it stays 0 until the user
  * picks a type.
  */
 private int tradeType = 0;
 //时间（0今天，1近一周，2近一个月，3近三个月）
 private int dateRange = 2;

 @Override
 public void onCreate(Bundle savedInstanceState) {
 // Views are looked up before initView because initView attaches listeners to them and starts the
 // first load.
 super.onCreate(savedInstanceState);
 setContentView(R.layout.fm_otc_record);

 titleBar = (BaseTitle) findViewById(R.id.title);
 typeSortView = (TextView) findViewById(R.id.tv_type_sort);
 timeSortView = (TextView) findViewById(R.id.tv_time_sort);
 listContainer = (LinearLayout) findViewById(R.id.list_container);
 listView = (JZPullToRefreshListView) findViewById(R.id.list);
 noRecordLayout = (LinearLayout) findViewById(R.id.no_record_lay);
 noRecordDesc = (TextView) findViewById(R.id.no_record_lay_desc);

 initView();
 }

 protected void initView() {
 titleBar.setTitleContent("交易记录");
 titleBar.setLeftOnClickListener(new OnClickListener() {
 @Override
 public void onClick(View view) {
 onBackPressed();
 }
 });
 // Each row is built and bound by RecordViewHolder.
 adapter = new BaseListAdapter<OtcDataBean>() {
 @Override
 protected ViewHolder createViewHolder(ViewGroup parent) {
 View view = LayoutInflater.from(OtcRecordActivity.this).inflate(R.layout.item_otc_record, parent, false);
 return new RecordViewHolder(view, this);
 }
 };
 listView.setAdapter(adapter);

 // BOTH enables pull-down and pull-up; loadOrders later narrows this to PULL_FROM_START when the
 // first page comes back short.
 listView.setMode(JZPullToRefreshBase.Mode.BOTH);
 listView.setOnRefreshListener(new JZPullToRefreshBase.OnRefreshListener2<ListView>() {
 @Override
 public void onPullDownToRefresh(JZPullToRefreshBase<ListView> refreshView) {
 pageOffset = 0;
 loadOrders(false, true);
 }

 @Override
 public void onPullUpToRefresh(JZPullToRefreshBase<ListView> refreshView) {
 // The offset advances before the check, so the next request asks for the following page; after
 // page 0, a pull-up sends offset 1.
 pageOffset++;
 if (pageOffset == 0 || hasMore) {
 loadOrders(false, false);
 } else {
 ToastUtils.showToast(OtcRecordActivity.this, "没有更多了");
 Handler handler = new Handler();
 handler.postDelayed(new Runnable() {
 @Override
 public void run() {
 refreshComplete();
 }
 }, 200);
 }
 }
 });

 typeSortView.setOnClickListener(new OnClickListener() {
 @Override
 public void onClick(View v) {
 showTypeFilter();
 }
 });

 timeSortView.setOnClickListener(new OnClickListener() {
 @Override
 public void onClick(View v) {
 showTimeFilter();
 }
 });

 // The empty-state view is restyled here to show text only, with all compound drawables removed.
 noRecordLayout.setBackgroundColor(getResources().getColor(R.color.bg_color));
 noRecordDesc.setText("暂无任何记录");
 noRecordDesc.setTextSize(16);
 noRecordDesc.setTextColor(getResources().getColor(R.color.text_color_gray_9));
 noRecordDesc.setCompoundDrawables(null, null, null, null);

 // The first load shows the loading indicator (tip) and replaces the list (isRefresh).
 loadOrders(true, true);
 }

 /**
  * The popup is created once and reused. Each call shows it again under typeSortView, switches the
  * arrow to the up icon and registers the dismiss and select listeners again.
  */
 private void showTypeFilter() {
 if (typeFilterWindow == null) {
 typeFilterWindow = new SortPopupWindow(this);
 typeFilterWindow.setMode(1);
 typeFilterWindow.setFocusable(true);
 typeFilterWindow.setOutsideTouchable(true);
 }

 // From API 24 the popup is placed with showAtLocation at the anchor's window position; contentY
 // is the anchor's bottom edge, so a top of 300 plus a height of 48 gives 348.
 if (Build.VERSION.SDK_INT >= 24) {
 int[] location = new int[2];
 typeSortView.getLocationInWindow(location);
 int contentY = location[1]+typeSortView.getHeight();
 // From API 25 the height is also limited to the space below the anchor, so a 1920 px screen gives
 // 1920 - 348 = 1572 px.
 if (Build.VERSION.SDK_INT >= 25){
 float screanHeight = DisplayUtils.getScreenHeight(OtcRecordActivity.this);
 typeFilterWindow.setHeight((int) screanHeight-contentY);
 }
 typeFilterWindow.showAtLocation(typeSortView, Gravity.NO_GRAVITY, location[0], contentY );
 } else{
 typeFilterWindow.showAsDropDown(typeSortView);
 }

 Drawable upDrawable = getResources().getDrawable(R.drawable.img_up_black_arrow);
 typeSortView.setCompoundDrawablePadding((int) DisplayUtils.dpToPx(this, 8));
 typeSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);

 typeFilterWindow.update();

 // Dismissing the popup restores the down arrow with the same 8 dp padding.
 typeFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
 @Override
 public void onDismiss() {
 Drawable downDrawable = getResources().getDrawable(R.drawable.img_down_black_arrow);
 typeSortView.setCompoundDrawablePadding((int) DisplayUtils.dpToPx(OtcRecordActivity.this, 8));
 typeSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
 }
 });

 // Picking a type resets to the first page and reloads with the indicator; the label shows the
 // chosen description followed by a suffix.
 typeFilterWindow.setOnSortSelectedListener(new SortPopupWindow.OnSortSelectedListener() {
 @Override
 public void onSelected(int value, String desc) {
 tradeType = value;
 pageOffset = 0;
 typeSortView.setText(desc + "类别");
 loadOrders(true, true);
 }
 });
 }

 /**
  * Works like showTypeFilter but uses mode 2, stores the choice in dateRange and shows only the
  * description as the label.
  */
 private void showTimeFilter() {
 if (timeFilterWindow == null) {
 timeFilterWindow = new SortPopupWindow(this);
 timeFilterWindow.setMode(2);
 timeFilterWindow.setFocusable(true);
 timeFilterWindow.setOutsideTouchable(true);
 }

 if (Build.VERSION.SDK_INT >= 24){
 int[] location = new int[2];
 timeSortView.getLocationInWindow(location);
 int contentY = location[1]+ timeSortView.getHeight();
 if (Build.VERSION.SDK_INT >= 25){
 float screanHeight = DisplayUtils.getScreenHeight(OtcRecordActivity.this);
 timeFilterWindow.setHeight((int) screanHeight-contentY);
 }
 timeFilterWindow.showAtLocation(timeSortView, Gravity.NO_GRAVITY, location[0], contentY );
 } else{
 timeFilterWindow.showAsDropDown(timeSortView);
 }

 Drawable upDrawable = getResources().getDrawable(R.drawable.img_up_black_arrow);
 timeSortView.setCompoundDrawablePadding((int) DisplayUtils.dpToPx(this, 8));
 timeSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);

 timeFilterWindow.update();

 timeFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
 @Override
 public void onDismiss() {
 Drawable downDrawable = getResources().getDrawable(R.drawable.img_down_black_arrow);
 timeSortView.setCompoundDrawablePadding((int) DisplayUtils.dpToPx(OtcRecordActivity.this, 8));
 timeSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
 }
 });

 timeFilterWindow.setOnSortSelectedListener(new SortPopupWindow.OnSortSelectedListener() {
 @Override
 public void onSelected(int value, String desc) {
 // A value outside 0–3 is sent as "0" by the default case in loadOrders.
 dateRange = value;
 pageOffset = 0;
 timeSortView.setText(desc);
 loadOrders(true, true);
 }
 });
 }

 /**
  * tip controls the loading indicator; isRefresh decides whether a non-empty result replaces
  * records or is appended to them. The body carries the trade and common parameters, both filters,
  * the offset and a fixed page size of 20.
  */
 private void loadOrders(boolean tip, final boolean isRefresh) {
 if (tip) {
 showLoading();
 }
 String url = NetUtils.getBaseUrl() + "income-receipt/orders";
 JSONObject jsonObject = new JSONObject();
 NetUtils.putTradeParams(jsonObject, this);
 AppHelper.putCommonParams(jsonObject);
 try {
 jsonObject.put("tradeType", "" + tradeType);

 // Maps dateRange to a day offset: 0 gives "0", 1 gives "-7", 2 gives "-30", 3 gives "-90", and
 // any other value gives "0".
 switch (dateRange){
 case 0:
 jsonObject.put("beginDate", "" + dateRange);
 break;
 case 1:
 jsonObject.put("beginDate", "-7");
 break;
 case 2:
 jsonObject.put("beginDate", "-30");
 break;
 case 3:
 jsonObject.put("beginDate", "-90");
 break;
 default:
 jsonObject.put("beginDate", "0");
 break;
 }

 jsonObject.put("offset", "" + pageOffset);
 jsonObject.put("limit", "20");
 } catch (JSONException e) {
 e.printStackTrace();
 }
 NetUtils.postJsonRequest(url, jsonObject, new ResponseCallback() {
 @Override
 public void onRequestSuc(int code, String msg, JSONObject responseData) {
 // The loading and pull states are cleared on every outcome before the response is examined.
 dismissLoading();
 refreshComplete();
 if (code == 0 && responseData != null) {
 JSONArray jsonArray = responseData.optJSONArray("data");
 if (jsonArray != null && jsonArray.length() > 0) {
 ArrayList<OtcDataBean> incomeDataBeans = new ArrayList<OtcDataBean>();
 for (int i = 0, len = jsonArray.length(); i < len; i++) {
 JSONObject jsonObject = jsonArray.optJSONObject(i);
 // Entries that are not JSON objects are skipped, so dataNum can be smaller than the array length.
 if (jsonObject != null) {
 OtcDataBean incomeDataBean = new OtcDataBean();
 incomeDataBean.setOtcName(jsonObject.optString("INST_SNAME"));
 incomeDataBean.setOtcType(jsonObject.optString("TRD_TYPE"));
 incomeDataBean.setOtcStatus(jsonObject.optString("ORD_STAT"));
 incomeDataBean.setEntrustPrice(jsonObject.optString("ORD_AMT"));
 incomeDataBean.setEntrustTime(jsonObject.optString("APP_TIMESTAMP"));
 incomeDataBean.setCancelType(jsonObject.optString("CAN_CANCEL"));
 incomeDataBean.setSubmitDate(jsonObject.optString("APP_DATE"));
 incomeDataBean.setSubmitNo(jsonObject.optString("APP_SNO"));
 incomeDataBean.setTransAcct(jsonObject.optString("TRANS_ACCT"));
 incomeDataBeans.add(incomeDataBean);
 }
 }

 int dataNum = incomeDataBeans.size();
 if (dataNum > 0) {
 noRecordLayout.setVisibility(View.GONE);
 listContainer.setVisibility(View.VISIBLE);

 // Clearing waits until new rows have arrived, so a refresh that fails or comes back empty does
 // not wipe the list first.
 if (isRefresh) {
 records.clear();
 }

 // A page shorter than 20 marks the end. For example, 12 items on page 0 leave only pull-down
 // enabled, while 12 items on a later page keep both modes.
 if (dataNum < 20) {
 hasMore = false;
 if (pageOffset == 0) {
 listView.setMode(JZPullToRefreshBase.Mode.PULL_FROM_START);
 } else {
 listView.setMode(JZPullToRefreshBase.Mode.BOTH);
 }
 } else {
 hasMore = true;
 listView.setMode(JZPullToRefreshBase.Mode.BOTH);
 }

 records.addAll(incomeDataBeans);
 // The accumulated list is handed to the adapter and redrawn after every non-empty result.
 adapter.setItems(records);
 adapter.notifyDataSetChanged();
 } else {
 hasMore = false;
 }
 } else {
 // When "data" is missing or empty, a first-page load shows the empty state in place of the list,
 // and a later page leaves the existing rows visible.
 hasMore = false;
 if (pageOffset == 0) {
 noRecordLayout.setVisibility(View.VISIBLE);
 listContainer.setVisibility(View.GONE);
 }
 }
 } else {
 // A non-zero code hides both the list and the empty state, then shows the server message, or the
 // generic network error string when the message is empty.
 noRecordLayout.setVisibility(View.GONE);
 listContainer.setVisibility(View.GONE);
 if (StringUtils.isNotEmpty(msg)) {
 ToastUtils.showToast(OtcRecordActivity.this, msg);
 } else {
 ToastUtils.showToast(OtcRecordActivity.this, getString(R.string.network_server_error));
 }
 }
 }

 @Override
 public void onRequestFail(String fail) {
 dismissLoading();
 refreshComplete();
 // After a request failure, only a first-page load hides the list; a failed later page keeps the
 // rows that are already shown.
 if (pageOffset == 0) {
 noRecordLayout.setVisibility(View.GONE);
 listContainer.setVisibility(View.GONE);
 }
 if (StringUtils.isNotEmpty(fail)) {
 ToastUtils.showToast(OtcRecordActivity.this, fail);
 } else {
 ToastUtils.showToast(OtcRecordActivity.this, getString(R.string.network_server_error));
 }
 }
 });
 }

 /**
  * Ends the pull-to-refresh animation and stamps the current time as HH:mm:ss, for example
  * "14:05:09". It checks listView for null because delayed runnables and callbacks call it.
  */
 public void refreshComplete() {
 if (listView != null) {
 listView.onRefreshComplete();
 listView.setLastUpdatedLabel(DateFormatter.formatNow("HH:mm:ss"));
 }
 }

 /**
  * The order is identified by its submit date, serial number and transaction account; a null bean
  * sends only the shared parameters. Code 0 triggers a reload from page 0 with the indicator; any
  * other code shows the message or the generic error.
  */
 private void cancelOrder(OtcDataBean otcDataBean) {
 showLoading();
 JSONObject jsonObject = new JSONObject();
 NetUtils.putTradeParams(jsonObject, this);
 AppHelper.putCommonParams(jsonObject);
 if (otcDataBean != null) {
 try {
 jsonObject.put("date", otcDataBean.getSubmitDate());
 jsonObject.put("sno", otcDataBean.getSubmitNo());
 jsonObject.put("transAcct", otcDataBean.getTransAcct());
 } catch (JSONException e) {
 e.printStackTrace();
 }
 }

 NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "income-receipt/cancel-order", jsonObject, new ResponseCallback() {
 @Override
 public void onRequestSuc(int code, String msg, JSONObject responseData) {
 dismissLoading();
 if (code == 0) {
 pageOffset = 0;
 loadOrders(true, true);
 } else {
 if (StringUtils.isNotEmpty(msg)) {
 ToastUtils.showToast(OtcRecordActivity.this, msg);
 } else {
 ToastUtils.showToast(OtcRecordActivity.this, getString(R.string.network_server_error));
 }
 }
 }

 @Override
 public void onRequestFail(String fail) {
 dismissLoading();
 if (StringUtils.isNotEmpty(fail)) {
 ToastUtils.showToast(OtcRecordActivity.this, fail);
 } else {
 ToastUtils.showToast(OtcRecordActivity.this, getString(R.string.network_server_error));
 }
 }
 });
 }

 /**
  * Holds one row's views. bind sets every text to the bean's value or to an empty string so that a
  * reused row does not keep text from another record.
  */
 private class RecordViewHolder extends BaseListAdapter.ViewHolder<OtcDataBean> {
 TextView signView;
 TextView nameView;
 TextView statusView;
 TextView moneyView;
 TextView timeView;
 TextView cancelView;
 View cancelDividerView;

 public RecordViewHolder(View itemView, BaseListAdapter<OtcDataBean> adapter) {
 super(itemView, adapter);
 signView = (TextView) findView(R.id.tv_otc_sign);
 nameView = (TextView) findView(R.id.tv_otc_name);
 statusView = (TextView) findView(R.id.tv_otc_status);
 moneyView = (TextView) findView(R.id.tv_otc_money);
 timeView = (TextView) findView(R.id.tv_otc_time);
 cancelView = (TextView) findView(R.id.tv_otc_cancel);
 cancelDividerView = findView(R.id.cancel_divider);
 }

 @Override
 protected void bind(final OtcDataBean bean, int position) {
 String otcType = bean.getOtcType();
 if (StringUtils.isNotEmpty(otcType)) {
 signView.setText(otcType);
 } else {
 signView.setText("");
 }

 String otcName = bean.getOtcName();
 if (StringUtils.isNotEmpty(otcName)) {
 nameView.setText(otcName);
 } else {
 nameView.setText("");
 }

 String otcStatus = bean.getOtcStatus();
 if (StringUtils.isNotEmpty(otcStatus)) {
 statusView.setText(otcStatus);
 } else {
 statusView.setText("");
 }

 String entrustPrice = bean.getEntrustPrice();
 if (StringUtils.isNotEmpty(entrustPrice)) {
 // The amount is formatted by FormatUtils and followed by the yuan character.
 moneyView.setText(FormatUtils.formatAmount(entrustPrice) + "元");
 } else {
 moneyView.setText("");
 }

 String entrustTime = bean.getEntrustTime();
 if (StringUtils.isNotEmpty(entrustTime)) {
 timeView.setText(entrustTime);
 } else {
 timeView.setText("");
 }

 String cancelType = bean.getCancelType(); //是否可撤销(1可撤销)
 // The cancel controls appear only when the flag is exactly "1"; both visibility states are set on
 // every bind because rows are reused.
 if (StringUtils.isNotEmpty(cancelType) && "1".equals(cancelType)) {
 cancelView.setVisibility(View.VISIBLE);
 cancelDividerView.setVisibility(View.VISIBLE);
 } else {
 cancelView.setVisibility(View.GONE);
 cancelDividerView.setVisibility(View.GONE);
 }

 // The listener is set on every bind and captures the current bean, so a cancel always targets the
 // record the row now shows. The dialog is not dismissable from outside, and only the right button
 // calls cancelOrder.
 cancelView.setOnClickListener(new OnClickListener() {
 @Override
 public void onClick(View v) {
 CommonDialog.showDialogWithTwoTexts(OtcRecordActivity.this, "您是否确认撤销此笔交易？", "撤单确认",
 new CommonDialog.ButtonListener() {
 @Override
 public void onLeftClick() {

 }

 @Override
 public void onRightClick() {
 cancelOrder(bean);
 }
 }).setLeftButtonText("取消").setRightButtonText("确定").setDismissable(false).show();
 }
 });
 }
 }
}
