/*
 * Shows the details of one new-share issue: subscription rows, market rows, a two-tab text area
 * and an apply button. onCreate binds the views, starts loadDetail only when the intent carries
 * name, code and market, and reads the hide-button and tech-board flags. The response is parsed by
 * NewStockDetailParser. On code 0 it is kept in detailResponse, and showDetail fills both lists
 * and sets the button state. The tabs switch infoText between the brief intro and the main
 * business of that stored response, and the button opens NewStockApplyActivity with the intent's
 * apply code and market.
 */
package com.obdatro.imaster.trade.newStock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.callback.Response2;
import com.obdatro.imaster.net.callback.ResponseListener;
import com.obdatro.imaster.trade.newStock.beans.NewStockDetailBean;
import com.obdatro.imaster.trade.newStock.detail.NewStockDetailParser;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.ListContainerLayout;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import org.json.JSONObject;

public class NewStockDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Bundle keys read in onCreate. Name, code and market must all be present for the detail
     * request to start.
     */
    public static String EXTRA_NAME = "name";
    public static String EXTRA_CODE = "code";
    public static String EXTRA_APPLY_CODE = "apply_code";
    public static String EXTRA_MARKET = "market";
    public static String EXTRA_BTN_GONE = "btn_gone";
    public static String EXTRA_IS_TECH = "is_tech";

    TextView briefTab;
    TextView businessTab;
    TextView infoText;
    Button applyButton;
    ListContainerLayout applyInfoList;
    ListContainerLayout marketInfoList;
    RelativeLayout briefLayout;
    View applyLayout;

    /**
     * Holds the last successful response. It is null until then, so the tab handlers change
     * nothing before it arrives.
     */
    private NewStockDetailParser detailResponse;
    private String applyCode;
    private String market;
    private ItemCreator itemCreator;
    private RedValueItemCreator redValueCreator;
    /**
     * Set from EXTRA_BTN_GONE only when its string value is exactly "1".
     */
    private boolean hideApplyButton = false;
    /**
     * Read from EXTRA_IS_TECH. It only changes the no-permission label on the button.
     */
    private boolean isTechBoard = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_stock_detail);
        showBackButton();


        applyInfoList = (ListContainerLayout) findViewById(R.id.ll1);
        marketInfoList = (ListContainerLayout) findViewById(R.id.ll2);
        briefTab = (TextView) findViewById(R.id.btn_left);
        businessTab = (TextView) findViewById(R.id.btn_right);
        infoText = (TextView) findViewById(R.id.tv_info);
        applyButton = (Button) findViewById(R.id.btn_apply);
        briefLayout = (RelativeLayout) findViewById(R.id.rl_stock_brief);
        applyLayout = findViewById(R.id.btn_apply_layout);

        briefTab.setOnClickListener(this);
        businessTab.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        itemCreator = new ItemCreator();
        redValueCreator = new RedValueItemCreator();
        // Both lists get itemCreator here. showDetail passes redValueCreator explicitly only for
        // the ballot-rate row.
        applyInfoList.setItemViewCreator(itemCreator);
        marketInfoList.setItemViewCreator(itemCreator);
        briefTab.setSelected(true);
        businessTab.setSelected(false);
        // Called after setOnClickListener, which makes a view clickable. The apply button
        // therefore starts disabled until showDetail enables it.
        applyButton.setClickable(false);


        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey(EXTRA_NAME) && bundle.containsKey(EXTRA_CODE) && bundle.containsKey(EXTRA_MARKET)) {
                    String code = bundle.getString(EXTRA_CODE);
                    // applyCode is null if EXTRA_APPLY_CODE is absent. It is both sent as stkcode
                    // and passed on to the apply page.
                    applyCode = bundle.getString(EXTRA_APPLY_CODE);
                    market = bundle.getString(EXTRA_MARKET);
                    String name = bundle.getString(EXTRA_NAME);
                    loadDetail(code, market, applyCode);


                    setTitleText(name);
                }

                // Reads with a default of "", so a missing value never equals "1" and the button
                // stays visible.
                if (bundle.containsKey(EXTRA_BTN_GONE) && "1".equals(bundle.getString(EXTRA_BTN_GONE, ""))) {
                    hideApplyButton = true;
                }

                if(bundle.containsKey(EXTRA_IS_TECH)){
                    isTechBoard = bundle.getBoolean(EXTRA_IS_TECH,false);
                }
            }
        }
    }

    private void loadDetail(String code, final String market, final String applyCode) {
        showLoading();
        JSONObject requestParam = new JSONObject();

        RequestParamUtils.putCommonParams(requestParam);
        NetUtils.putCreditParams(requestParam, this);
        try {
            // stock_code carries the display code and stkcode the apply code, both sent together
            // with market.
            requestParam.put("stock_code", code);
            requestParam.put("stkcode", applyCode);
            requestParam.put("market", market);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = NetUtils.getBaseUrl() + "newshare/newsharedetail";
        NetUtils.sendJsonRequest(url, requestParam, new ResponseListener() {
            @Override
            public void onSuccess(Response2 response) {
                // Both handlers cast the response to NewStockDetailParser, the parser instance
                // supplied as the last argument of sendJsonRequest.
                processSuccess((NewStockDetailParser) response);
            }

            @Override
            public void onFailure(Response2 response) {
                processFail((NewStockDetailParser) response);
            }

            public void processSuccess(NewStockDetailParser response) {
                if (briefLayout == null) {
                    return;
                }
                dismissLoading();
                // Code 0 shows the brief block and stores the response before rendering it. Other
                // codes hide the block and show the server message.
                if (response.getCode() == 0) {
                    briefLayout.setVisibility(View.VISIBLE);
                    detailResponse = response;
                    showDetail(response);
                } else {
                    briefLayout.setVisibility(View.GONE);
                    ToastUtils.showToast(NewStockDetailActivity.this, response.getMsg());
                }
            }

            public void processFail(NewStockDetailParser response) {
                // A failure hides the brief block and shows the parser's msg. detailResponse keeps
                // its earlier value, null on the first load.
                dismissLoading();
                if (briefLayout != null) {
                    briefLayout.setVisibility(View.GONE);
                }
                ToastUtils.showToast(NewStockDetailActivity.this, response.getMsg());
            }
        }, new NewStockDetailParser());
    }

    private void showDetail(NewStockDetailParser response) {
        NewStockDetailBean detail = response.getDetail();
        if (detail != null) {

            // When the detail lacks an online apply code, the code from the intent is shown
            // instead.
            String onlineApplyCode = detail.ApplyCodeOnline;
            if (TextUtils.isEmpty(onlineApplyCode)) {
                onlineApplyCode = applyCode;
            }

            // Rows are appended. The lists are not cleared here, so each call adds another full
            // set.
            applyInfoList.addItem(new DetailItem("申购代码", onlineApplyCode));
            applyInfoList.addItem(new DetailItem("申购日期", detail.subscribe_date));
            applyInfoList.addItem(new DetailItem("发行价格", detail.issue_price));
            applyInfoList.addItem(redValueCreator, new DetailItem("中签率", detail.ballot_rate));
            applyInfoList.addItem(itemCreator, new DetailItem("中签公布", detail.ballot_date));
            applyInfoList.addItem(itemCreator, new DetailItem("上市日期", detail.list_date));

            marketInfoList.addItem(new DetailItem("行业板块", detail.sector));
            marketInfoList.addItem(new DetailItem("总发行股数", detail.issuevol));
            marketInfoList.addItem(new DetailItem("网上发行股数", detail.shares_online));
            marketInfoList.addItem(new DetailItem("网上申购上限", detail.applymax_online));
            marketInfoList.addItem(new DetailItem("市盈率", detail.dilutedperatio));

            // finished_number is the count of shares already applied for. A missing or non-numeric
            // value leaves count at 0.
            long count = 0;
            try {
                count = Long.parseLong(detail.finished_number);
            } catch (Exception e) {
            }

            if (hideApplyButton) {
                applyLayout.setVisibility(View.GONE);
            } else {
                // Any of three conditions disables the button, and they are checked in this order
                // to pick its label. When can_subscribe is "0", the button keeps the normal label
                // but is half-blue and disabled. When geb_right is "0", the label names the tech
                // or growth board according to isTechBoard. Otherwise, a count above 0 shows the
                // amount. Example: can_subscribe "1", geb_right "1" and finished_number "500" give
                // a disabled button labelled with 500 shares.
                if ("0".equals(detail.can_subscribe) || "0".equals(detail.geb_right) || count > 0) {
                    applyButton.setClickable(false);
                    applyButton.setBackgroundColor(getResources().getColor(R.color.text_color_half_blue));
                    if ("0".equals(detail.can_subscribe)) {
                        applyButton.setText("立即申购");
                    } else if ("0".equals(detail.geb_right)) {
                        if(isTechBoard){
                            applyButton.setText("无科创板交易权限");
                        }else {
                            applyButton.setText("无创业板交易权限");
                        }
                    } else if (count > 0) {
                        applyButton.setText("已申购" + count + "股");
                    }
                } else {
                    // Only "0" values block the button, so missing fields leave it enabled here.
                    applyButton.setClickable(true);
                    applyButton.setText("立即申购");
                }
            }
        }
        // Runs even when detail is null; showBriefIntro then changes nothing.
        showBriefIntro();
    }

    public void showBriefIntro() {
        if (detailResponse != null && detailResponse.getDetail() != null) {
            infoText.setText(detailResponse.getDetail().briefintro_text);
            briefTab.setSelected(true);
            businessTab.setSelected(false);
        }
    }

    public void showBusinessMajor() {
        if (detailResponse != null && detailResponse.getDetail() != null) {
            infoText.setText(detailResponse.getDetail().business_major);
            briefTab.setSelected(false);
            businessTab.setSelected(true);
        }
    }

    public void openApplyPage() {
        Intent intent = new Intent(NewStockDetailActivity.this, NewStockApplyActivity.class);
        // Passes the intent's applyCode, not the online code that may be shown in the list.
        intent.putExtra(NewStockApplyActivity.stockCodeExtra, applyCode);
        intent.putExtra(NewStockApplyActivity.marketExtra, market);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_left) {
            showBriefIntro();
        } else if (viewId == R.id.btn_right) {
            showBusinessMajor();
        } else if (viewId == R.id.btn_apply) {
            openApplyPage();
        }
    }


    /**
     * Label and value of one row in either list.
     */
    class DetailItem {
        public String label;
        public String value;

        public DetailItem(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }

    class ItemCreator extends ListContainerLayout.ItemAdapter<DetailItem> {

        @Override
        protected View createItemView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.item_new_stock_detail, parent, false);
        }

        @Override
        protected void bindItemView(DetailItem item) {
            setText(R.id.tv_name, item.label);
            setText(R.id.tv_value, item.value);
        }
    }


    /**
     * Uses the same row layout as ItemCreator, but colours the value text red once at inflation,
     * so binding only sets the text.
     */
    class RedValueItemCreator extends ListContainerLayout.ItemAdapter<DetailItem> {

        @Override
        protected View createItemView(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_new_stock_detail, parent, false);
            TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
            tv_value.setTextColor(getResources().getColor(R.color.color_red_main));
            return view;
        }

        @Override
        protected void bindItemView(DetailItem item) {
            setText(R.id.tv_name, item.label);
            setText(R.id.tv_value, item.value);
        }
    }
}
