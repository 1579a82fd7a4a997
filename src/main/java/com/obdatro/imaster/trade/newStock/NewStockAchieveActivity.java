/*
 * Shows the user's new-share allotments as a numbered payment order, lets them reorder it, and
 * sends the new order back to the server. loadPaySequence fetches the list and bindAchieveList
 * turns it into beans held in achieveList, which the adapter displays. Pressing the sort button
 * copies the order into backupList and switches into sort mode. In sort mode, dragging or the
 * move-to-top link edits achieveList in place, and renumberList rewrites every bean's position.
 * Save posts the list, while cancel restores the copied order. The sort button's visibility is the
 * mode flag that AchieveViewHolder.bind reads, so it must change before each notifyDataSetChanged.
 */
package com.obdatro.imaster.trade.newStock;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.callback.Response2;
import com.obdatro.imaster.net.callback.ResponseListener;
import com.obdatro.imaster.trade.newStock.beans.AchieveBean;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.imaster.utils.dragsortlist.DragSortListView;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.util.StringUtils;
import com.jalvirex.adf.ui.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewStockAchieveActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Current payment order. A bean's index plus one must equal its clearsno after every change,
     * because that number is both displayed and sent on save.
     */
    private ArrayList<AchieveBean> achieveList;
    /**
     * Order captured when sort mode starts. It is only set by the sort button, so cancel relies on
     * the sort button having been pressed first.
     */
    private ArrayList<AchieveBean> backupList;
    /**
     * Stays true until a save succeeds. Until then the display mode hides the order numbers and
     * shows them only in sort mode.
     */
    private boolean sequenceUnsaved = true;
    private TextView emptyView;
    private LinearLayout contentLayout;
    private DragSortListView listView;
    private BaseListAdapter<AchieveBean> adapter;
    private AchieveViewHolder achieveHolder;
    private LinearLayout saveLayout;
    private Button applyButton;//开始排序按钮
    private Button saveButton; //保存按钮
    private Button cancelButton; //取消按钮
    private PopupWindow popupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_pay_order);
        showBackButton();
        BaseTitle title = (BaseTitle) findViewById(R.id.title);
        title.setTitleContent("中签缴款顺序");

        listView = (DragSortListView) findViewById(R.id.dslv_achieve_list);
        emptyView = (TextView) findViewById(R.id.tv_no_data);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content_layout);
        applyButton = (Button) findViewById(R.id.btn_order_apply);
        applyButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        saveLayout = (LinearLayout) findViewById(R.id.save_layout);
        // Each inflated row gets an AchieveViewHolder, and the achieveHolder field keeps the most
        // recently created one. All per-row display logic is in AchieveViewHolder.bind.
        adapter = new BaseListAdapter<AchieveBean>() {
            @Override
            protected ViewHolder createViewHolder(ViewGroup parent) {
                View itemView = LayoutInflater.from(NewStockAchieveActivity.this).inflate(R.layout.item_common_stock_achieve,
                        parent, false);
                achieveHolder = new AchieveViewHolder(itemView);
                return achieveHolder;
            }
        };
        listView.setAdapter(adapter);

        initPopupWindow();
        // Both callbacks of loadPaySequence call dismissLoading, so the spinner closes on success
        // and on failure.
        showLoading();
        loadPaySequence();
        listView.setDropListener(new DragSortListView.DropListener() {

            @Override
            public void drop(int from, int to) {
                // Example: for [A,B,C], a drop from 0 to 2 removes A to give [B,C] and inserts it
                // at 2 to give [B,C,A]. Renumbering then sets B=1, C=2, A=3.
                if (from != to) {
                    AchieveBean moveItem = achieveList.get(from);
                    achieveList.remove(from);
                    achieveList.add(to, moveItem);
                    renumberList();
                    adapter.notifyDataSetChanged();
                    // Moves the list's check state the same way the item moved, so the state stays
                    // on the same row.
                    listView.moveCheckState(from, to);
                }
            }
        });
    }

    /**
     * Giving the popup a background and making it focusable and outside-touchable lets a touch
     * outside the popup close it.
     */
    private void initPopupWindow() {
        View view = View.inflate(this, R.layout.achieve_frag_pop, null);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Reaches the list view only when the response parsed, code is 0, data exists and data.list is
     * non-empty. Every other outcome shows the empty state, and the server message is toasted only
     * when it is non-empty.
     */
    private void loadPaySequence(){
        JSONObject request = new JSONObject();
        AppHelper.putCommonParams(request);
        NetUtils.putCreditParams(request, this);
        String url = NetUtils.getBaseUrl() + "newshare/getpaysequence";
        NetUtils.sendJsonRequest(url, request, new ResponseListener<JsonResponse>() {
            @Override
            public void onSuccess(JsonResponse response) {
                dismissLoading();
                if (response.json != null) {
                    JSONObject dataObj = response.json.optJSONObject("data");
                    // optInt returns 0 when "code" is absent, so a body with data but no code is
                    // treated as success.
                    if (response.getCode() == 0 && dataObj != null) {
                        JSONArray listArray = dataObj.optJSONArray("list");
                        if (listArray != null && listArray.length() > 0) {
                            bindAchieveList(listArray);
                        } else {
                            showEmptyState(true);
                        }
                    } else {
                        if (StringUtils.isNotEmpty(response.getMsg())) {
                            ToastUtils.showToast(NewStockAchieveActivity.this, response.getMsg());
                        }
                        showEmptyState(true);
                    }
                } else {
                    showEmptyState(true);
                }
            }

            @Override
            public void onFailure(JsonResponse response) {
                dismissLoading();
                showEmptyState(true);
            }
        }, new JsonResponse());
    }

    /**
     * Replaces achieveList with a new list and leaves display mode active, because
     * showEmptyState(false) shows the sort button.
     */
    private void bindAchieveList(JSONArray listArray) {
        showEmptyState(false);
        achieveList = new ArrayList<>();
        for (int i = 0; i < listArray.length(); i++) {
            JSONObject obj = listArray.optJSONObject(i);
            if (obj != null) {
                AchieveBean bean = new AchieveBean();
                // Numbers come from the array index, so null entries are skipped but still use up
                // a number. For example, entries at 0, 1 and 2 with 1 null give clearsno 1 and 3
                // until a drag or move-to-top renumbers the list.
                bean.setClearsno(i+1 + "");
                bean.setSecuid(obj.optString("secuid"));
                bean.setStkcode(obj.optString("stkcode"));
                bean.setStkname(obj.optString("stkname"));
                bean.setHitamt(obj.optString("hitamt"));
                bean.setMarket(obj.optString("market"));
                bean.setMatchdate(obj.optString("matchdate"));
                achieveList.add(bean);
            }
        }
        adapter.setItems(achieveList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts every bean in its current order with its clearsno. A failed save leaves sort mode
     * open, so the user can retry or cancel.
     */
    private void saveSequence() {
        showLoading();
        JSONObject request = new JSONObject();
        AppHelper.putCommonParams(request);
        NetUtils.putCreditParams(request, this);

        try {
            JSONArray stocksJsonArray = new JSONArray();
            for (AchieveBean b : achieveList) {
                JSONObject stocksJsonObj = new JSONObject();
                String stkcode = b.getStkcode();
                String matchdate = b.getMatchdate();
                String market = b.getMarket();
                String secuid = b.getSecuid();
                String clearsno = b.getClearsno();
                stocksJsonObj.put("matchdate", matchdate);
                stocksJsonObj.put("market", market);
                stocksJsonObj.put("secuid", secuid);
                stocksJsonObj.put("stkcode", stkcode);
                stocksJsonObj.put("clearsno", clearsno);
                stocksJsonArray.put(stocksJsonObj);
            }
            request.put("stocks", stocksJsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = NetUtils.getBaseUrl() + "newshare/setpaysequencev42";
        NetUtils.sendJsonRequest(url, request, new ResponseListener<JsonResponse>() {
            @Override
            public void onSuccess(JsonResponse response) {
                dismissLoading();
                if (response.json != null && response.getCode() == 0) {
                    // Only a successful save clears sequenceUnsaved and returns to display mode,
                    // where the numbers now stay visible.
                    sequenceUnsaved = false;
                    applyButton.setVisibility(View.VISIBLE);
                    saveLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    if (StringUtils.isNotEmpty(response.getMsg())) {
                        ToastUtils.showToast(NewStockAchieveActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(JsonResponse response) {
                dismissLoading();
                // A network failure toasts a generic string and, unlike a server error, keeps
                // nothing from the response.
                ToastUtils.showToast(NewStockAchieveActivity.this, NewStockAchieveActivity.this.getString(R.string.network_fail));
            }
        }, new JsonResponse());
    }

    /**
     * Writes position plus one into each bean. The set call stores the same object back at the
     * same index.
     */
    private void renumberList() {
        for (int i = 0; i < achieveList.size(); i++){
            AchieveBean b = achieveList.get(i);
            b.setClearsno((i + 1) + "");
            achieveList.set(i, b);

        }
    }

    /**
     * Both branches hide the save/cancel bar, so showing data always starts in display mode rather
     * than sort mode.
     */
    private void showEmptyState(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            applyButton.setVisibility(View.GONE);
            saveLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.VISIBLE);
            saveLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_order_apply) {
            //开始排序
            if (backupList == null) {
                backupList = new ArrayList<>();
            }
            // ArrayList.clone copies only the order. The beans are shared with achieveList, so
            // cancel restores the order and then renumbers the beans to match it.
            backupList = (ArrayList<AchieveBean>) achieveList.clone();
            // Visibility changes before the refresh because bind decides the mode from the sort
            // button's visibility.
            applyButton.setVisibility(View.GONE);
            saveLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.btn_save) {
            // 保存
            saveSequence();
        } else if (id == R.id.btn_cancel) {
            // 取消
            achieveList = (ArrayList<AchieveBean>) backupList.clone();
            renumberList();
            applyButton.setVisibility(View.VISIBLE);
            saveLayout.setVisibility(View.GONE);
            // achieveList is a new object here, so the adapter is handed it again. Otherwise the
            // adapter would keep showing the discarded list.
            adapter.setItems(achieveList);
            adapter.notifyDataSetChanged();
        }
    }

    private class AchieveViewHolder extends BaseListAdapter.ViewHolder<AchieveBean> {
        private TextView recordNameView;
        private TextView recordIdView;
        private TextView achievePayView;
        protected TextView achieveOrderView;
        private LinearLayout dragLayout;
        private TextView moveTopView;

        public AchieveViewHolder(View itemView) {
            super(itemView, (BaseListAdapter) NewStockAchieveActivity.this.adapter); // the list's adapter, which 置顶 refreshes
            recordNameView = (TextView) findView(R.id.tv_record_name);
            recordIdView = (TextView) findView(R.id.tv_record_id);
            achievePayView = (TextView) findView(R.id.tv_achieve_pay);
            achieveOrderView = (TextView) findView(R.id.tv_achieve_order);
            moveTopView = (TextView) findView(R.id.tv_move_top);
            dragLayout = (LinearLayout) findView(R.id.ll_drag_layout);
        }

        @Override
        protected void bind(final AchieveBean bean, final int position) {
            // Sort button visible means display mode. There the drag handle is hidden and the
            // number is shown only after a successful save, while sort mode always shows the
            // handle and the number.
            if (applyButton.getVisibility() == View.VISIBLE) {
                dragLayout.setVisibility(View.GONE);
                if (!sequenceUnsaved) {
                    achieveOrderView.setVisibility(View.VISIBLE);
                    achieveOrderView.setText(bean.getClearsno() + "");
                } else {
                    achieveOrderView.setVisibility(View.GONE);
                }
            } else {
                dragLayout.setVisibility(View.VISIBLE);
                achieveOrderView.setVisibility(View.VISIBLE);
                achieveOrderView.setText(bean.getClearsno() + "");
            }

            recordNameView.setText(bean.getStkname());
            String code = bean.getStkcode();
            recordIdView.setText(code);
            achievePayView.setText(bean.getHitamt() + "元");
            // The listener is attached again on every bind, so it captures this bind's bean and
            // position.
            moveTopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.showToast(NewStockAchieveActivity.this, bean.getStkname() + "置顶成功");
                    // Removes the first element equal to the bean and reinserts it at the top. For
                    // example, moving C in [A,B,C] gives [C,A,B], numbered 1, 2, 3.
                    achieveList.remove(bean);
                    achieveList.add(0, bean);
                    renumberList();
                    adapter.notifyDataSetChanged();
                    listView.moveCheckState(position, 0);
                }
            });

        }

    }

    /**
     * Holds the parsed response body for both requests. Callers test json for null before reading
     * data.
     */
    private class JsonResponse implements Response2 {
        /**
         * Keeps these defaults when the body is empty or not valid JSON, so code -1 makes both
         * callers take their failure branch.
         */
        private int code = -1;
        private String msg = "";
        public JSONObject json;

        @Override
        public void parse(String content) {
            if (StringUtils.isEmpty(content)) {
                return;
            }
            try {
                json = new JSONObject(content);
                if (json != null) {
                    code = json.optInt("code");
                    msg = json.optString("msg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }
    }
}
