/*
 * Shows the details of one automatic fund investment record passed in through the launching intent
 * under the keys content and data. When the status is 已成, it marks the record as succeeded, works
 * out a date one month after the record date and sends a single 22162 trade query. handleResponse
 * then fills the confirmed amount, share, net value, fee and time rows from the first result row.
 * Any other status hides the confirmation rows and shows the failure reason and order time
 * straight from the passed data, with no network call. The views must be bound before the intent
 * is read, because reading it writes into them at once.
 */
package com.android.dazhihui.ui.delegate.screen.fundauto;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 记录详情
 *
 */

public class RecordDetailActivity extends DelegateBaseActivity implements DzhHeader.ChildClickListener,
        DzhHeader.TitleListener{

    /**
     * Kept so handleResponse can tell the reply to this query apart from any other response that
     * reaches the activity.
     */
    private TradeRequest queryRequest;
    private DzhHeader header;
    private TextView stateText,confirmMoneyText,confirmShareText;
    private TextView confirmNetValText,confirmFeeText,buyTimeText,confirmTimeText,failContentText;
    private LinearLayout contentLayout,confirmMoneyLayout,confirmShareLayout,confirmNetLayout;
    private LinearLayout feeLayout,buyTimeLayout,confirmTimeLayout,failLayout;
    private View errorDivider;

    /**
     * Starts empty, so if the record date cannot be parsed the query still goes out with an empty
     * value for field 1023.
     */
    private String tradeDate = "";

    private TextView fundNameText,fundCodeText,investmentValueText,investmentLabel,failTitleText;

    /**
     * record comes from the content extra and supplies the fund, account and date. detail comes
     * from the data extra and supplies the status, serial number, order time and failure reason.
     */
    private AutoInvestRecord record;
    private AutoInvestStatus detail;

    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        setContentView(R.layout.record_detail_activity);
        // bindViews must run before readIntentData, which sets text on the bound views and may
        // start the network query.
        bindViews();
        readIntentData();
        initHeader();
    }

    private void bindViews() {
        header = (DzhHeader) findViewById(R.id.dzh_header);
        fundNameText = (TextView) findViewById(R.id.tv_fundName);
        fundCodeText = (TextView) findViewById(R.id.tv_fundCode);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content); stateText = (TextView) findViewById(R.id.tv_state);
        investmentLabel = (TextView) findViewById(R.id.tv_investment);
        investmentValueText = (TextView) findViewById(R.id.tv_investment_value);
        errorDivider = findViewById(R.id.error_divider);
        failTitleText = (TextView) findViewById(R.id.tv_fail);
        failContentText = (TextView) findViewById(R.id.tv_fail_content);
        failLayout = (LinearLayout) findViewById(R.id.ll_fail);
        confirmMoneyLayout = (LinearLayout) findViewById(R.id.ll_confirmMoney);
        confirmMoneyText = (TextView) findViewById(R.id.tv_confirmMoney);
        confirmShareLayout = (LinearLayout) findViewById(R.id.ll_confirmShare);
        confirmShareText = (TextView) findViewById(R.id.tv_confirmShare);
        confirmNetLayout = (LinearLayout) findViewById(R.id.ll_confirmNet);
        confirmNetValText = (TextView) findViewById(R.id.tv_confirmNetVal);
        feeLayout = (LinearLayout) findViewById(R.id.ll_fee);
        confirmFeeText = (TextView) findViewById(R.id.tv_confirmFee);
        buyTimeLayout = (LinearLayout) findViewById(R.id.ll_buyTime);
        buyTimeText = (TextView) findViewById(R.id.tv_buyTime);
        confirmTimeLayout = (LinearLayout) findViewById(R.id.ll_confirmTime);
        confirmTimeText = (TextView) findViewById(R.id.tv_confirmTime);

    }

    private void readIntentData() {
        Bundle bundle = getIntent().getExtras();
        // Both extras are read only when the intent carries a bundle. Without one, the screen
        // keeps its layout text and no query is sent.
        if (bundle != null) {
            record = bundle.getParcelable("content");
            fundNameText.setText(record.getFundName());
            fundCodeText.setText(record.getFundCode());
            investmentValueText.setText(record .getInvestmentValue());
            detail = bundle.getParcelable("data");
            showStatus(detail.getStatus());
        }
    }

    private void initHeader() {
        header.create(this, this);
    }

    private void requestTradeDate() {
        // The record date and the date one month later go into fields 1022 and 1023. The last
        // three fields are sent empty.
        QueryResult fundRequestData = TradeSession.createRequest("22162")
                .put("1042", detail.getSerialNumber()).put("1115", record.getAccountId())
                .put("1090", record.getFundCode()).put("1022", record.getDate())
                .put("1023", tradeDate).put("1206", "").put("1277", "").put("1972", "");


        RequestItem[] qs = new RequestItem[1];
        qs[0] = new RequestItem(fundRequestData.build());
        queryRequest = new TradeRequest(qs);
        registRequestListener(queryRequest);
        sendRequest(queryRequest,true);
    }

    private void showStatus( String status){
        if ("已成".equals(status)){
            failLayout.setVisibility(View.GONE);
            stateText.setText("定投成功");
            try {
                // The record date is read as yyyyMMdd, and the month is reduced by one because
                // Calendar months count from zero. A date shorter than eight characters makes
                // substring throw, which the catch swallows, leaving tradeDate unchanged.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Functions.toInt(record.getDate()
                        .substring(0, 4)), Functions.toInt(record.getDate().substring(4, 6)) - 1,
                        Functions.toInt(record.getDate().substring(6, 8)));
                // Calendar clamps the day when the next month is shorter, so a record dated the
                // 31st of January yields the last day of February, either the 28th or the 29th.
                calendar.add(Calendar.MONTH, 1);
                tradeDate = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent even when the date step failed, so the query then carries whatever tradeDate
            // already holds.
            requestTradeDate();
        }else {
            // Only the order time and failure reason rows stay visible here, and both come from
            // the passed detail rather than from a query.
            errorDivider.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.VISIBLE);
            confirmMoneyLayout.setVisibility(View.GONE);
            confirmShareLayout.setVisibility(View.GONE);
            confirmNetLayout.setVisibility(View.GONE);
            feeLayout.setVisibility(View.GONE);
            confirmTimeLayout.setVisibility(View.GONE);
            stateText.setText("定投失败");
            buyTimeText.setText(formatDateTime(detail.getDate(), detail.getTime()));
            failContentText.setText(detail.getFailReason());
            // Only the failure case recolours the state text; the success case keeps the layout
            // colour.
            stateText.setTextColor(getResources().getColor(R.color.fund_auto_add_fail_color));
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.title = "记录详情";
        titleConfig.listener = this;

    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        // Keeps the header instance that the header reports back, replacing the one found in
        // bindViews.
        header = dzhHeader;
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // The header needs its own refresh after the base class applies the new look.
        header.refreshLookFace();
    }

    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 closes the screen, and any other tag is ignored. False is returned in every case.
        int tag = (Integer)view.getTag();
        switch (tag) {

            case 0:
                finish();
                break;
        }
        return false;
    }


    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        TradeResponse dzhResponse = (TradeResponse)response;
        RequestItem resp = dzhResponse.getRequestItem();
        // A response whose item fails RequestItem.isValid is dropped here, after the base class
        // has already handled it.
        if (RequestItem.isValid(resp, this)) {
            QueryResult fundResponse = QueryResult.parse(resp.getData());

            // Any response other than the trade-date query is ignored.
            if (request == queryRequest) {
                if (fundResponse.isSuccess()) {
                    // Only the first row is read, so an empty successful result leaves every row
                    // with its layout text. The net value is set only when non-empty, with
                    // trailing zeros stripped in plain notation: 1.2300 shows as 1.23 and 10.00 as
                    // 10, not 1E+1.
                    if (fundResponse.getRowCount()>0) {
                        //成交金额
                        confirmMoneyText.setText(Functions.nonNull(fundResponse.getString(0, "1049"))+"元");
                        //成交份额
                        confirmShareText.setText(Functions.nonNull(fundResponse.getString(0, "1047")));
                        //参考净值
                        if (!TextUtils.isEmpty(fundResponse.getString(0, "1094")))
                        confirmNetValText.setText(new BigDecimal(Functions.nonNull(fundResponse.getString(0, "1094")))
                                .stripTrailingZeros()
                                .toPlainString());
                        //手续费
                        confirmFeeText.setText(Functions.nonNull(fundResponse.getString(0, "1137"))+"元");
                        //委托时间
                        buyTimeText.setText(formatDateTime(Functions.nonNull(fundResponse.getString(0, "1038")),
                                Functions.nonNull(fundResponse.getString(0, "1039"))));
                        //成交时间
                        confirmTimeText.setText(formatDateTime(Functions.nonNull(fundResponse.getString(0, "1045")),
                                Functions.nonNull(fundResponse.getString(0, "1046"))));
                    }
                } else {
                    // A failed query shows the server's message, and the confirmation rows keep
                    // their layout text.
                    promptTrade(fundResponse.getMessage());
                }
            }
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
    }

    /**
     * yyyyMMdd日期与时间拼成"yyyy-MM-dd 时间"，日期不足8位时直接拼接
     */
    private String formatDateTime(String date,String time){
        // Characters after the eighth are dropped, and the time is appended unchanged, so its own
        // format decides the rest of the text.
        if(date.length()<8)
            return date+time;
        return date.substring(0,4)+"-"+date.substring(4,6)+"-"+date.substring(6,8)+" "+time;
    }
}
