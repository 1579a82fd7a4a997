/*
 * Shows the user's income-receipt holdings: a formatted total, a list of held products, and
 * entries to a record page, an FAQ page and a reminder text. initData runs once from onCreate. If
 * the intent carries both "otc_sum" and "otc_list", it fills the screen from those extras;
 * otherwise it calls requestHoldings, which posts to the "income-receipt/holdings" endpoint and
 * builds OtcDataBean items from the JSON "detail" array. Both paths give the items to the same
 * adapter and switch between the list container and the empty-state layout. OtcItemHolder renders
 * one bean per row.
 */
package com.obdatro.imaster.otc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.otc.bean.OtcDataBean;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.ui.common.InScrollListView;
import com.torvotra.ui.common.WebViewActivity;
import com.torvotra.util.FormatUtils;
import com.torvotra.util.StringUtils;
import com.jalvirex.adf.ui.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收益凭证持仓页面
 */
public class OtcHoldingActivity extends BaseFragmentActivity implements View.OnClickListener {
    
    private BaseTitle title;
    private TextView sumCapital, noRecordDesc;
    private InScrollListView list;
    private LinearLayout recordEntrance, noRecordLayout, problemLayout, remindLayout;
    private LinearLayout listContainer;
    private BaseListAdapter<OtcDataBean> adapter;
    private ImageView arrowImage;
    private TextView remindText;

    /**
     * Items on screen, taken from the intent's parcelable list or rebuilt by requestHoldings, and
     * given to the adapter only when non-empty.
     */
    private ArrayList<OtcDataBean> holdings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_otc_holding);
        title = (BaseTitle)findViewById(R.id.title);
        sumCapital = (TextView)findViewById(R.id.tv_sum_capital);
        listContainer = (LinearLayout)findViewById(R.id.list_container);
        list = (InScrollListView)findViewById(R.id.list);
        noRecordLayout = (LinearLayout)findViewById(R.id.no_record_lay);
        noRecordDesc = (TextView)findViewById(R.id.no_record_lay_desc);
        problemLayout = (LinearLayout)findViewById(R.id.ll_otc_problem);
        remindLayout = (LinearLayout)findViewById(R.id.ll_otc_remind);
        recordEntrance = (LinearLayout)findViewById(R.id.ll_record_entrance);
        arrowImage = (ImageView)findViewById(R.id.iv_otc_arrow);
        remindText =(TextView)findViewById(R.id.tv_otc_remind);
        // Must run after the lookups above, because initData uses title, list and the layouts
        // right away.
        initData();
    }

    private void initData() {
        title.setTitleContent("收益凭证理财");
        title.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The adapter only supplies row views; its items are set later by whichever path loads the
        // data.
        adapter = new BaseListAdapter<OtcDataBean>() {
            @Override
            protected ViewHolder createViewHolder(ViewGroup parent) {
                View root = LayoutInflater.from(OtcHoldingActivity.this).inflate(R.layout.item_otc_holding, parent, false);
                return new OtcItemHolder(root, this);
            }
        };
        list.setAdapter(adapter);
        problemLayout.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        recordEntrance.setOnClickListener(this);
        // Both extras are required. If the intent is null or either extra is missing, the data is
        // fetched from the server instead, so a caller that passes only the total still triggers a
        // request.
        if (getIntent() != null && getIntent().hasExtra("otc_sum") && getIntent().hasExtra("otc_list")) {
            Bundle bundle = getIntent().getExtras();
            String capitalSum = bundle.getString("otc_sum");
            sumCapital.setText(FormatUtils.formatAmount(capitalSum));
            // This can be null when the extra holds no list; the check below sends that case to
            // the empty state.
            holdings = bundle.getParcelableArrayList("otc_list");
            if (holdings != null && holdings.size() > 0) {
                noRecordLayout.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                // Once a list is shown, the problem layout is reset to full width, wrapped height
                // and zero margins; the empty branches leave its layout params untouched.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0,0, 0);
                problemLayout.setLayoutParams(layoutParams);
                adapter.setItems(holdings);
                adapter.notifyDataSetChanged();
            } else {
                // With no holdings, an optional "otc_error" message from the caller is shown as a
                // toast before the empty state.
                String error = bundle.getString("otc_error");
                if (StringUtils.isNotEmpty(error)) {
                    ToastUtils.showToast(this, error);
                }
                noRecordLayout.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
            }
        } else {
            requestHoldings();
        }
    }

    /**
     * Shows the loading indicator and posts a JSON body filled only by the NetUtils and AppHelper
     * common parameters; both callbacks dismiss the indicator before doing anything else.
     */
    private void requestHoldings() {
        showLoading();
        String url = NetUtils.getBaseUrl() + "income-receipt/holdings";
        JSONObject params = new JSONObject();
        NetUtils.putCommonParams(params, this);
        AppHelper.putCommonParams(params);
        NetUtils.postJsonRequest(url, params, new ResponseCallback() {
            @Override
            public void onRequestSuc(int result, String msg, JSONObject resultData) {
                dismissLoading();
                // Only result code 0 with a body counts as success. Any other code shows the
                // server message, or the generic network error string when that message is empty,
                // and leaves the views as they were.
                if (result == 0 && resultData != null) {
                    JSONObject jsonData = resultData.optJSONObject("data");
                    if (jsonData != null) {
                        // org.json's optString gives an empty string when "total" is missing, and
                        // that empty string is still passed to formatAmount.
                        String capitalSum = jsonData.optString("total");
                        sumCapital.setText(FormatUtils.formatAmount(capitalSum));
                        JSONArray holdingArray = jsonData.optJSONArray("detail");
                        if (holdingArray != null && holdingArray.length()>0) {
                            // A new list replaces any earlier holdings instead of adding to them.
                            holdings = new ArrayList<OtcDataBean>() ;
                            for (int i = 0; i < holdingArray.length(); i++) {
                                JSONObject holdObj = holdingArray.optJSONObject(i);
                                // Entries that are not objects are skipped, so holdings can end up
                                // empty even when the array is not; for example, a detail array of
                                // two strings reaches the size check below and shows the empty
                                // state.
                                if (holdObj != null) {
                                    OtcDataBean bean = new OtcDataBean();
                                    bean.setOtcName(holdObj.optString("INST_SNAME"));//产品名称
                                    bean.setOtcCode(holdObj.optString("INST_CODE"));//产品代码
                                    bean.setOtcPrice(holdObj.optString("INST_BLN"));//持仓金额
                                    bean.setOtcRate(holdObj.optString("EST_YIELD"));//预期年化收益
                                    // The end date is stored in the desc field, and the row binder
                                    // appends the auto-redemption notice to it.
                                    bean.setOtcDesc(holdObj.optString("END_DATE"));//到期日期
                                    holdings.add(bean);
                                }
                            }
                            if (holdings.size() > 0) {
                                noRecordLayout.setVisibility(View.GONE);
                                listContainer.setVisibility(View.VISIBLE);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(0, 0,0, 0);
                                problemLayout.setLayoutParams(layoutParams);
                                adapter.setItems(holdings);
                                adapter.notifyDataSetChanged();
                            } else {
                                noRecordLayout.setVisibility(View.VISIBLE);
                                listContainer.setVisibility(View.GONE);
                            }
                        } else {
                            noRecordLayout.setVisibility(View.VISIBLE);
                            listContainer.setVisibility(View.GONE);
                        }
                    } else {
                        noRecordLayout.setVisibility(View.VISIBLE);
                        listContainer.setVisibility(View.GONE);
                    }
                } else {
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.showToast(OtcHoldingActivity.this, msg);
                    } else {
                        ToastUtils.showToast(OtcHoldingActivity.this, getString(R.string.network_server_error));
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
                if (StringUtils.isNotEmpty(msg)) {
                    ToastUtils.showToast(OtcHoldingActivity.this, msg);
                } else {
                    ToastUtils.showToast(OtcHoldingActivity.this, getString(R.string.network_server_error));
                }
            }
        });
    }

    /**
     * The three id checks run independently, and only the three layouts registered in initData use
     * this listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_record_entrance) {
            Intent intent = new Intent(OtcHoldingActivity.this, OtcRecordActivity.class);
            startActivity(intent);
        }
        if (v.getId() == R.id.ll_otc_problem) {
            WebViewActivity.start(OtcHoldingActivity.this, NetUtils.getBaseUrl() + "income-receipt/fqa", "");
        }
        if (v.getId() == R.id.ll_otc_remind) {
            // Only GONE counts as closed: the tap opens the text and turns the arrow up. Any other
            // state, INVISIBLE included, is treated as open, so the tap hides the text and turns
            // the arrow down.
            if (remindText.getVisibility() == View.GONE) {
                arrowImage.setImageResource(R.drawable.arrow_list_up);
                remindText.setVisibility(View.VISIBLE);
            } else {
                arrowImage.setImageResource(R.drawable.arrow_list_down);
                remindText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row holder built by the adapter's createViewHolder; it looks up the five text views once per
     * inflated row, so bind only sets text.
     */
    private class OtcItemHolder extends BaseListAdapter.ViewHolder<OtcDataBean> {

        private TextView nameText, codeText, priceText, rateText, descText;

        public OtcItemHolder(View view, BaseListAdapter<OtcDataBean> adapter) {
            super(view, adapter);
            nameText = (TextView)findView(R.id.tv_otc_name);
            codeText = (TextView)findView(R.id.tv_otc_code);
            priceText = (TextView)findView(R.id.tv_otc_price);
            rateText = (TextView)findView(R.id.tv_otc_rate);
            descText = (TextView)findView(R.id.tv_otc_desc);
        }

        @Override
        protected void bind(OtcDataBean bean, int position) {
            String otcName = bean.getOtcName();
            if (StringUtils.isNotEmpty(otcName)) {
                nameText.setText(otcName);
            } else {
                nameText.setText("");
            }
            String otcCode = bean.getOtcCode();
            if (StringUtils.isNotEmpty(otcCode)) {
                codeText.setText(otcCode);
            } else {
                codeText.setText("");
            }
            String otcPrice = bean.getOtcPrice();
            if (StringUtils.isNotEmpty(otcPrice)) {
                priceText.setText(FormatUtils.formatAmount(otcPrice));
            } else {
                priceText.setText("");
            }
            String otcRate = bean.getOtcRate();
            if (StringUtils.isNotEmpty(otcRate)) {
                rateText.setText(FormatUtils.formatRate(otcRate));
            } else {
                rateText.setText("");
            }
            String otcDesc = bean.getOtcDesc();
            if (StringUtils.isNotEmpty(otcDesc)) {
                // The end date is followed by a fixed notice that the yield is computed at
                // maturity and the product is redeemed automatically.
                descText.setText(otcDesc + " 到期计算收益，系统自动赎回");
            } else {
                descText.setText("");
            }
        }
    }
}
