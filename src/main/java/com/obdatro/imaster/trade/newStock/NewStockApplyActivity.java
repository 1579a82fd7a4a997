/*
 * Shows the details of one newly issued stock and lets the user apply for it. onCreate reads the
 * stock code and market from the launching Intent and posts them to the newshareinput endpoint.
 * The reply fills the per-market limits and a NewStockBean, which set the allowed quantity, the
 * name, code and price, and the apply button state. Tapping apply checks the entered quantity
 * against the stock's cap and the market's limit, shows a confirmation dialog, then checks that
 * the ns_lottery protocol is signed before posting the order. If it is not signed, a protocol page
 * opens and the order resumes when an IdCardUpdateRequest event arrives over EventBus; results go
 * to NewStockResultActivity.
 */
package com.obdatro.imaster.trade.newStock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.adequacy.AdequacyManager;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.trade.newStock.beans.NewStockBean;
import com.obdatro.imaster.trade.newStock.beans.NewStockSubBean;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardUpdateRequest;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.NewStockCheckDialog;
import com.torvotra.ui.common.WebViewActivity;
import com.torvotra.util.DialogFactory;
import com.torvotra.util.StringUtils;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新股申购
 */

public class NewStockApplyActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Intent extra keys a caller uses to pass the stock code and the market ("0" or "1", as tested
     * below) into this screen.
     */
    public static String stockCodeExtra = "stock_code";
    public static String marketExtra = "market";

    private TextView tvTodayLimit;          //今天各个市场的限量
    private TextView tvApplyName;           //申购股票名
    private TextView tvApplyCode;           //申购股票代码
    private TextView tvApplyPrice;          //申购价格
    private EditText etRealNum;             //实际申购数量（允许修改）
    private TextView tvApplyLimit;          //可以申购的数量
    private TextView tvApplyInstruction;    //新股申购使用说明，配合其他文字使用（比如没权限 已申购等）
    private Button btnApply;                //申购按钮

    /**
     * Built from the newshareinput reply; submitApply returns without a dialog while it is still
     * null, and applyPurchase reads the order fields from it.
     */
    private NewStockBean newStockBean;
    private String stockCode;
    private String market;                  // 0 SZ 1 SH
    private String topLimit;                //单只新股申购限量（上限）
    private String szLimit;                 //深市限量
    private String shLimit;                 //沪市限量
    /**
     * Kept in a field so the anonymous confirm listener can dismiss the same dialog it belongs to.
     */
    private NewStockCheckDialog dialog;
    /**
     * Kept in a field rather than passed along because the order can resume later in onEvent,
     * after the protocol page returns, and still needs the confirmed quantity.
     */
    private long applyNum;
    /**
     * Set in showStockInfo from market; only "0" counts as Shenzhen, so an empty or any other
     * value is checked against the Shanghai limit in submitApply.
     */
    private boolean isShenzhen;             //用户当前要申购股票的市场

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_stock_apply);
        BaseTitle title = (BaseTitle) findViewById(R.id.title);
        title.setTitleContent(getString(R.string.new_stock_title));
        showBackButton();
        // The guard avoids registering twice on EventBus; onDestroy unregisters, so events only
        // reach a live screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views are bound before loadApplyInfo, whose callbacks write into them.
        initView();
        // The extras must be read before loadApplyInfo, which sends them as stkcode and market.
        stockCode = getIntent().getStringExtra(stockCodeExtra);
        market = getIntent().getStringExtra(marketExtra);

        loadApplyInfo();
    }

    private void initView() {
        tvTodayLimit = (TextView) findViewById(R.id.tv_today_limit);
        tvApplyName = (TextView) findViewById(R.id.tv_apply_name);
        tvApplyCode = (TextView) findViewById(R.id.tv_apply_code);
        tvApplyPrice = (TextView) findViewById(R.id.tv_apply_price);
        etRealNum = (EditText) findViewById(R.id.et_apply_real_num);
        tvApplyLimit = (TextView) findViewById(R.id.tv_apply_limit);
        tvApplyInstruction = (TextView) findViewById(R.id.tv_apply_instruction);
        btnApply = (Button) findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Applying goes through submitApply's checks and never straight to the order request.
        if (id == R.id.btn_apply) {
            submitApply();
        } else if (id == R.id.title_right_btn) {
            // Opens the history screen; the button id belongs to the title bar, so this branch
            // only fires if that button is given this listener.
            startActivity(new Intent(NewStockApplyActivity.this, NewStockHistoryActivity.class));
        }
    }

    /**
     * 获取申购限额，和该新股现阶段限量
     */
    private void loadApplyInfo() {
        showLoading();
        String url = NetUtils.getBaseUrl() + "newshare/newshareinput";
        JSONObject params = new JSONObject();
        // Common and credit parameters are added first, then the stock fields are added to the
        // same JSON object.
        RequestParamUtils.putCommonParams(params);
        NetUtils.putCreditParams(params, this);
        try {
            params.put("stkcode", stockCode);
            params.put("market", market);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetUtils.postJsonRequest(url, params, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject response) {
                dismissLoading();
                // Any nonzero code, or a null body, shows the server message instead, if there is
                // one, and leaves the screen empty.
                if (code == 0 && response != null) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        // The reply carries two objects under data: limit with the SH and SZ
                        // amounts, and data with the stock itself.
                        JSONObject limitJson = data.optJSONObject("limit");
                        if (limitJson != null) {
                            // Limits are stored before showStockInfo runs below, because
                            // getMaxApplyNum reads shLimit and szLimit to cap the quantity.
                            shLimit = limitJson.optString("SH");
                            szLimit = limitJson.optString("SZ");
                            if (shLimit != null && szLimit != null) {
                                String limit = getString(R.string.new_stock_limit_content, szLimit, shLimit);
                                setLimitText(limit, szLimit, shLimit);
                            }
                        }
                        JSONObject stockInfo = data.optJSONObject("data");
                        if (stockInfo != null) {
                            newStockBean = new NewStockBean();
                            newStockBean.setApplyCode(stockInfo.optString("stkcode"));
                            // geb_right and finished_number decide in showStockInfo whether the
                            // button is disabled for lacking rights or for having already applied.
                            newStockBean.setStockRightsValue(stockInfo.optInt("geb_right"));
                            newStockBean.setStockApplyNum(stockInfo.optLong("finished_number"));
                            newStockBean.setStockName(stockInfo.optString("stkname"));
                            newStockBean.setStockDate(stockInfo.optString("issuedate"));
                            newStockBean.setPublishPrice(stockInfo.optString("fixprice"));
                            newStockBean.setTopLimit(stockInfo.optString("top_limit"));
                            newStockBean.setStockNewCode(stockInfo.optString("stock_code"));
                            newStockBean.setMarket(stockInfo.optString("market"));
                            showStockInfo(newStockBean);
                        }
                    }
                } else {
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.showToast(NewStockApplyActivity.this, msg);
                    }

                }
            }

            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
                ToastUtils.showToast(NewStockApplyActivity.this, getString(R.string.network_server_error));
            }
        });
    }

    private void showStockInfo(NewStockBean stockData) {
        // Returns when the views are not bound, so no field below is touched.
        if (etRealNum == null) return;

        if (stockData != null) {
            // This value only feeds getMaxApplyNum on the next line, which reads topLimit and
            // replaces it with the smaller of it and the market limit. Example: top_limit "20000",
            // market "1", SH "15000" gives topLimit "15000".
            topLimit = stockData.getTopLimit();
            topLimit = String.valueOf(getMaxApplyNum(market));

            if (topLimit != null) {
                setCanApplyText(topLimit);
                // The input is prefilled with the maximum and the cursor is placed at its end so
                // the user can edit from there.
                etRealNum.setText(topLimit);
                etRealNum.setSelection(topLimit.length());
            }
            String stockName = stockData.getStockName();
            if (StringUtils.isNotEmpty(stockName)) {
                tvApplyName.setText(stockName);
            } else {
                tvApplyName.setText("");
            }
            String code = stockData.getApplyCode();
            if (StringUtils.isNotEmpty(code)) {
                tvApplyCode.setText(code);
            } else {
                tvApplyCode.setText("");
            }
            String price = stockData.getPublishPrice();
            if (StringUtils.isNotEmpty(price)) {
                tvApplyPrice.setText("申购价：" + price);
            } else {
                tvApplyPrice.setText("申购价：--");
            }
            // The same market value that went out with the request picks which limit submitApply
            // checks.
            if (StringUtils.isNotEmpty(market)) {
                if ("0".equals(market)) {
                    isShenzhen = true;
                } else {
                    isShenzhen = false;
                }
            } else {
                isShenzhen = false;
            }
            // A zero rights value disables the button, tints it and shows the rights notice
            // instead of the normal instruction.
            if (stockData.getStockRightsValue() == 0) {
                tvApplyInstruction.setVisibility(View.VISIBLE);
                tvApplyInstruction.setText(getString(R.string.new_stock_new_rights));
                btnApply.setClickable(false);
                btnApply.setBackgroundColor(getResources().getColor(R.color.text_color_half_blue));
            } else {
                tvApplyInstruction.setVisibility(View.GONE);
                btnApply.setClickable(true);
                long applyNum = stockData.getStockApplyNum();
                // A positive finished_number means this stock has already been applied for; the
                // button is disabled and shows the count, e.g. 1000 gives "已申购1000股".
                if (applyNum > 0) {
                    btnApply.setBackgroundColor(getResources().getColor(R.color.text_color_half_blue));
                    btnApply.setClickable(false);
                    btnApply.setText("已申购" + applyNum + "股");
                } else {
                    btnApply.setClickable(true);
                    btnApply.setText("申购");
                }
            }
        }
    }

    /**
     * 返回 sizeNew 和 sizeOld 小的一个
     */
    private long getMaxApplyNum(String market) {
        // Both sizes start at 0, so a missing or unparseable value counts as 0, and the smaller
        // value, 0, wins.
        long sizeNew = 0;
        long sizeOld = 0;
        try {
            if (StringUtils.isNotEmpty(topLimit)) {
                sizeNew = Long.parseLong(topLimit);
            }
        } catch (Exception e) {
            sizeNew = 0;
        }

        // "1" compares against the Shanghai limit and "0" against Shenzhen; any other market
        // returns the stock's own cap unchanged. Example: topLimit "20000", market "0", SZ "8000"
        // returns 8000; an empty SZ returns 0.
        if ("1".equals(market)) {
            //沪市
            try {
                if (StringUtils.isNotEmpty(shLimit)) {
                    sizeOld = Long.parseLong(shLimit);
                }
            } catch (Exception e) {
            }
            if (sizeNew <= sizeOld) {
                return sizeNew;
            } else {
                return sizeOld;
            }
        } else if ("0".equals(market)) {
            //深市
            try {
                if (StringUtils.isNotEmpty(szLimit)) {
                    sizeOld = Long.parseLong(szLimit);
                }
            } catch (Exception e) {
            }
            if (sizeNew <= sizeOld) {
                return sizeNew;
            } else {
                return sizeOld;
            }
        }
        return sizeNew;
    }

    /**
     * 设置今日各个市场的限量文字
     */
    private void setLimitText(String s, String sz, String sh) {
        // The spans assume the formatted text is 7 characters, then sz, then 4 characters, then
        // sh, then 1 character. Example: sz "5000" and sh "10000" give gray 0–7, red 7–11, gray
        // 11–15, red 15–20, gray 20–21. A shorter resource string makes setSpan throw
        // IndexOutOfBoundsException.
        if (tvTodayLimit == null) return;

        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_red)), 7, 7 + sz.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 7 + sz.length(), 11 + sz.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_red)), 11 + sz.length(), 11 + sz.length() + sh.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 11 + sz.length() + sh.length(), 12 + sz.length() + sh.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTodayLimit.setText(spannableString);
    }

    /**
     * 设置当前可申购的拼接字符串 "可申购"+topAmount+"股"
     */
    private void setCanApplyText(String topAmount) {
        // The three-character prefix and one-character suffix set the span bounds. Example:
        // "10000" gives gray 0–3, blue 3–8, gray 8–9.
        SpannableString spannableString = new SpannableString("可申购" + topAmount + "股");
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_3)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_blue)), 3, 3 + topAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_3)), 3 + topAmount.length(), 4 + topAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvApplyLimit.setText(spannableString);
    }

    /**
     * 申购确认框
     */
    private void submitApply() {
        // Checks run in order: input present, a positive number, at most the stock cap, then
        // within the chosen market's limit. The first check that fails shows a toast and stops.
        String str_apply_num = etRealNum.getText().toString();
        //校验输入数量
        if (!StringUtils.isNotEmpty(str_apply_num)) {
            ToastUtils.showToast(this, "请输入申购数量");
            return;
        }
        try {
            // Text that does not parse becomes 0, so the next check rejects it with the "not ≤ 0"
            // message.
            applyNum = Long.parseLong(str_apply_num);
        } catch (NumberFormatException e) {
            applyNum = 0;
        }
        if (applyNum <= 0) {
            ToastUtils.showToast(this, "申购数量不能小于等于0");
            return;
        }

        // If topLimit does not parse, top stays 0 and every positive quantity is rejected as over
        // the cap.
        long top = 0;
        try {
            top = Long.parseLong(topLimit);
        } catch (Exception e) {
        }
        //申购上限
        if (applyNum > top) {
            ToastUtils.showToast(this, "申购股数不能超过该股的申购上限");
            return;
        }
        if (isShenzhen) {
            //判断输入的申购数量是否在深市的限量之上
            long szLimit1 = 0;
            try {
                szLimit1 = Long.parseLong(this.szLimit);
            } catch (Exception e) {
            }
            // A market limit of 0, whether parsed or from a bad value, blocks the apply before the
            // comparison.
            if (szLimit1 == 0) {
                ToastUtils.showToast(this, "深市股票可申购数量为0");
                return;
            }
            if (applyNum > szLimit1) {
                ToastUtils.showToast(this, "申购股数不能超过市场的可申购额度");
                return;
            }
        } else {
            //判断输入的申购数量是否在沪市的限量之上
            long shLimit1 = 0;
            try {
                shLimit1 = Long.parseLong(shLimit);
            } catch (Exception e) {
            }
            if (shLimit1 == 0) {
                ToastUtils.showToast(this, "沪市股票可申购数量为0");
                return;
            }
            if (applyNum > shLimit1) {
                ToastUtils.showToast(this, "申购股数不能超过市场的可申购额度");
                return;
            }
        }

        //申购确认框
        if (newStockBean == null) return;
        dialog = DialogFactory.createMenuDialog(this,
                new NewStockCheckDialog.StockCheckListener() {
                    @Override
                    public void onConfirm() {
                        // The dialog is closed before the protocol check so the loading view and
                        // any protocol page are not hidden behind it.
                        dialog.dismiss();
                        //单股申购全部流程走完都没有被拦截，可申购
                        checkLotteryAuth();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        ArrayList<NewStockBean> list = new ArrayList<>();
        // The confirmed quantity is written onto the bean so the dialog's single-row list shows
        // what will be ordered.
        newStockBean.setStockConfirmNum(applyNum);
        list.add(newStockBean);
        dialog.setStocks(list);
        dialog.setButtonTexts("取消", "确定(1)");
        dialog.setProtocolVisible(false);
        dialog.show();
    }

    private void checkLotteryAuth() {
        showLoading();
        // The query result "1" means the ns_lottery protocol is signed and the order goes out now.
        // Any other value opens the signing page tagged "NewStockApplySingle", and onEvent resumes
        // the order with the stored applyNum.
        AdequacyManager.getInstance().queryProtocolSigned(this, "ns_lottery", new AdequacyManager.SuccessCallback<String>() {

            @Override
            public void onSuccess(String data) {
                dismissLoading();
                if ("1".equals(data)) {
                    applyPurchase(applyNum);
                } else {
                    WebViewActivity.startWithProtocol(NewStockApplyActivity.this,
                            NetUtils.getBaseUrl() + "openauth/signprotocolpage?protocol=ns_lottery", "", "", "NewStockApplySingle");
                }
            }
        });
    }

    /**
     * 协议签署页面返回后继续申购
     */
    @SuppressWarnings("unused")
    public void onEvent(IdCardUpdateRequest event) {
        // The event's title carries the protocol name and its note carries the tag passed to the
        // signing page. Both must match, so events from other protocols or other screens do not
        // send an order.
        String protocal = event.title;
        String note = event.note;
        if ("ns_lottery".equals(protocal) && note.equals("NewStockApplySingle")) {
            applyPurchase(applyNum);
        }
    }

    /**
     * 申购新股
     */
    private void applyPurchase(long applyNum) {
        //申购按钮去掉，做结果展示后再加上就可以了
        showLoading();
        // The button stays disabled while the order request is in flight to stop repeat
        // submissions; both callbacks turn it back on.
        btnApply.setEnabled(false);
        String url = NetUtils.getBaseUrl() + "newshare/applypurchase";
        JSONObject params = new JSONObject();
        try {
            // The order is sent as a shares array holding a single entry, with market, code,
            // price, quantity and name taken from the loaded bean.
            JSONArray shareArray = new JSONArray();
            JSONObject shareObject = new JSONObject();
            shareObject.put("market", newStockBean.getMarket());
            shareObject.put("stkcode", newStockBean.getApplyCode());
            shareObject.put("price", newStockBean.getPublishPrice());
            shareObject.put("qty", applyNum);
            shareObject.put("stkname", newStockBean.getStockName());

            shareArray.put(shareObject);
            params.put("shares", shareArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Common and credit parameters are added after the shares array, into the same request
        // object.
        RequestParamUtils.putCommonParams(params);
        NetUtils.putCreditParams(params, this);

        NetUtils.postJsonRequest(url, params, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject jsonObject) {
                dismissLoading();

                if (code == 0 && jsonObject != null) {
                    // The order reply also carries fresh SH and SZ limits, which refresh the
                    // header and are passed on to the result screen.
                    JSONObject limitJson = jsonObject.optJSONObject("limit");
                    if (limitJson != null) {
                        shLimit = limitJson.optString("SH");
                        szLimit = limitJson.optString("SZ");
                        if (shLimit != null && szLimit != null) {
                            String limit = getString(R.string.new_stock_limit_content, szLimit, shLimit);
                            setLimitText(limit, szLimit, shLimit);
                        }
                    }

                    JSONArray stocks = jsonObject.optJSONArray("data");
                    if (stocks != null) {
                        // Each entry becomes one result row; code 0 marks success, and otherwise
                        // its msg is kept as the failure text. The result screen opens only when
                        // at least one entry came back.
                        if (stocks.length() > 0) {
                            ArrayList<NewStockSubBean> list = new ArrayList<>();
                            for (int i = 0; i < stocks.length(); i++) {
                                JSONObject object = stocks.optJSONObject(i);
                                if (object != null) {
                                    NewStockSubBean bean = new NewStockSubBean();
                                    String str = object.optString("msg");
                                    int statusCode = object.optInt("code");
                                    if (statusCode == 0) {
                                        bean.setApplySuccess(true);
                                    } else {
                                        bean.setApplySuccess(false);
                                        bean.setApplyFailMsg(str);
                                    }
                                    JSONObject data = object.optJSONObject("data");
                                    if (data != null) {
                                        bean.setApplyCode(data.optString("stkcode"));
                                        bean.setStockName(data.optString("stkname"));
                                        bean.setStockApplyNum(data.optInt("qty")); //申购数量
                                        bean.setContractNo(data.optString("orderid"));
                                    }
                                    list.add(bean);
                                }
                            }
                            NewStockResultActivity.start(NewStockApplyActivity.this, list, "" + szLimit, "" + shLimit);
                        }
                    }
                } else {
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtils.showToast(NewStockApplyActivity.this, msg);
                    }
                }
                // The button is re-enabled after both success and error replies, so the user can
                // try again.
                if (btnApply != null) {
                    btnApply.setEnabled(true);
                }
            }

            @Override
            public void onRequestFail(String msg) {
                // On failure the loading view is dismissed and the button re-enabled only while
                // the button is still bound.
                if (btnApply == null) return;

                dismissLoading();
                ToastUtils.showToast(NewStockApplyActivity.this, getString(R.string.network_server_error));
                btnApply.setEnabled(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate so EventBus no longer delivers to this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
