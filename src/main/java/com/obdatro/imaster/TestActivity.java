/*
 * Provides a test screen whose buttons each fire one call into HelperBridge or InvestSdk, or start
 * another activity, so each entry point can be exercised by hand. onCreate inflates the layout and
 * registers this activity as the click listener for every button, and onClick compares the clicked
 * view's id against each button id in turn. Results of synchronous bridge calls are discarded,
 * while asynchronous replies are shown as toasts by ToastCallback.
 */
package com.obdatro.imaster;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.obdatro.app.R;
import com.obdatro.imaster.mine.LoginCapitalActivity;
import com.obdatro.imaster.mine.LoginMarginTradeActivity;
import com.obdatro.imaster.mine.LoginMasterActivity;
import com.obdatro.imaster.mine.MineActivity;

import me.yokeyword.fragmentation.SupportActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends SupportActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id below must exist in act_test, since findViewById returns null for a missing id
        // and the chained setOnClickListener would then throw.
        setContentView(R.layout.act_test);
        this.findViewById(R.id.btn_app_clear).setOnClickListener(this);
        this.findViewById(R.id.btn_app_lognin_phone).setOnClickListener(this);
        this.findViewById(R.id.btn_app_logout_trade).setOnClickListener(this);
        this.findViewById(R.id.btn_app_login_trade).setOnClickListener(this);
        this.findViewById(R.id.btn_app_logout_mtrade).setOnClickListener(this);
        this.findViewById(R.id.btn_app_login_mtrade).setOnClickListener(this);
        this.findViewById(R.id.btn_app_is_login_trade).setOnClickListener(this);
        this.findViewById(R.id.btn_app_is_login_mtrade).setOnClickListener(this);
        this.findViewById(R.id.btn_app_mine).setOnClickListener(this);
        this.findViewById(R.id.btn_app_search_stock).setOnClickListener(this);
        this.findViewById(R.id.btn_app_stock_info).setOnClickListener(this);
        this.findViewById(R.id.btn_app_stock_detail).setOnClickListener(this);
        this.findViewById(R.id.btn_app_amout).setOnClickListener(this);
        this.findViewById(R.id.btn_app_op_station).setOnClickListener(this);
        this.findViewById(R.id.btn_app_self_stock).setOnClickListener(this);
        this.findViewById(R.id.btn_app_bank_transfer).setOnClickListener(this);
        this.findViewById(R.id.btn_app_risk_test).setOnClickListener(this);
        this.findViewById(R.id.btn_app_fund_detail).setOnClickListener(this);
        // From here on the buttons open activities or InvestSdk pages rather than sending
        // HelperBridge ids.
        findViewById(R.id.btn_mine).setOnClickListener(this);
        findViewById(R.id.btn_login_master).setOnClickListener(this);
        findViewById(R.id.btn_login_capital).setOnClickListener(this);
        findViewById(R.id.btn_login_margin).setOnClickListener(this);

        findViewById(R.id.btn_forget_common).setOnClickListener(this);
        findViewById(R.id.btn_forget_credit).setOnClickListener(this);
        findViewById(R.id.btn_open).setOnClickListener(this);
        findViewById(R.id.btn_xiaohu).setOnClickListener(this);
        findViewById(R.id.btn_updateIdCard).setOnClickListener(this);
        findViewById(R.id.btn_zuhe).setOnClickListener(this);
        findViewById(R.id.btn_ywbl).setOnClickListener(this);
        findViewById(R.id.btn_yysg).setOnClickListener(this);
        findViewById(R.id.btn_tggd).setOnClickListener(this);
        findViewById(R.id.btn_jcsc).setOnClickListener(this);
        findViewById(R.id.btn_ycxg).setOnClickListener(this);
        findViewById(R.id.btn_tjxg).setOnClickListener(this);
        findViewById(R.id.btn_sypzlb).setOnClickListener(this);
        findViewById(R.id.btn_sypzgm).setOnClickListener(this);
        findViewById(R.id.btn_sypzcc).setOnClickListener(this);
        findViewById(R.id.btn_gpxq).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The checks are separate if statements, so every condition is tested on each click, but
        // since resource ids differ at most one matches.
        if (v.getId() == R.id.btn_app_clear) {
            HelperBridge.clearCache(this);
        }
        if (v.getId() == R.id.btn_app_lognin_phone) {
            HelperBridge.loginPhone(this);
        }
        if (v.getId() == R.id.btn_app_logout_trade) {
            HelperBridge.logoutTrade(this);
        }
        if (v.getId() == R.id.btn_app_login_trade) {
            HelperBridge.loginTrade(this);
        }
        if (v.getId() == R.id.btn_app_logout_mtrade) {
            HelperBridge.logoutMTrade(this);
        }
        if (v.getId() == R.id.btn_app_login_mtrade) {
            HelperBridge.loginMTrade(this);
        }
        if (v.getId() == R.id.btn_app_is_login_trade) {
            // The returned boolean is discarded; the answer is visible only in the log line
            // written by invokeDzh.
            HelperBridge.isTradeLogin(this);
        }
        if (v.getId() == R.id.btn_app_is_login_mtrade) {
            HelperBridge.isMTradeLogin(this);
        }
        if (v.getId() == R.id.btn_app_mine) {
            HelperBridge.showMine(this);
        }
        if (v.getId() == R.id.btn_app_search_stock) {
            // Async call: it returns at once, and ToastCallback shows the reply when the helper
            // answers; "600" is sent as the search text.
            HelperBridge.searchStock("600", new ToastCallback());
        }
        if (v.getId() == R.id.btn_app_stock_info) {
            // The stock code is passed with its market prefix as the request string.
            HelperBridge.stockInfo("SH605136", new ToastCallback());
        }
        if (v.getId() == R.id.btn_app_stock_detail) {
            HelperBridge.showStockDetail(this, "SH605136");
        }
        if (v.getId() == R.id.btn_app_amout) {
            HelperBridge.queryAmount(new ToastCallback());
        }
        if (v.getId() == R.id.btn_app_op_station) {
            // The returned info string is discarded, as are the strings from getSelfStock and
            // fundDetail below.
            HelperBridge.queryInfo(this);
        }
        if (v.getId() == R.id.btn_app_self_stock) {
            HelperBridge.getSelfStock(this);
        }
        if (v.getId() == R.id.btn_app_bank_transfer) {
            HelperBridge.bankTransfer(this);
        }
        if (v.getId() == R.id.btn_app_risk_test) {
            HelperBridge.riskTest(this);
        }
        if (v.getId() == R.id.btn_app_fund_detail) {
            // The fund code goes in as the request and 1 as the extra type argument.
            HelperBridge.fundDetail(this, "001475", 1);
        }
        if (v.getId() == R.id.btn_mine) {
            // Buttons from here to btn_login_margin start activities from the mine package
            // directly by class.
            startActivity(new Intent(this, MineActivity.class));
        }
        if (v.getId() == R.id.btn_login_master) {
            startActivity(new Intent(this, LoginMasterActivity.class));
        }
        if (v.getId() == R.id.btn_login_capital) {
            startActivity(new Intent(this, LoginCapitalActivity.class));
        }
        if (v.getId() == R.id.btn_login_margin) {
            startActivity(new Intent(this, LoginMarginTradeActivity.class));
        }
        if (v.getId() == R.id.btn_forget_common) {
            // Both bind calls pass an empty string as the code.
            InvestSdk.getInstance().bindCustCode(this, "");
        }
        if (v.getId() == R.id.btn_forget_credit) {
            InvestSdk.getInstance().bindCreditCode(this, "");
        }
        if (v.getId() == R.id.btn_open) {
            InvestSdk.getInstance().openPrepare(this);
        }
        if (v.getId() == R.id.btn_xiaohu) {
            InvestSdk.getInstance().openCancelRedirect(this);
        }
        if (v.getId() == R.id.btn_updateIdCard) {
            InvestSdk.getInstance().openIdCardUpdate(this);
        }
        if (v.getId() == R.id.btn_zuhe) {
            InvestSdk.getInstance().openPortfolio(this);
        }
        if (v.getId() == R.id.btn_ywbl) {
            InvestSdk.getInstance().openSecondaryEntries(this);
        }
        if (v.getId() == R.id.btn_yysg) {
            InvestSdk.getInstance().openBusinessIndex(this);
        }
        if (v.getId() == R.id.btn_tggd) {
            InvestSdk.getInstance().openNewsViewpoint(this);
        }
        if (v.getId() == R.id.btn_jcsc) {
            InvestSdk.getInstance().openJuecePlatform(this);
        }
        if (v.getId() == R.id.btn_ycxg) {
            InvestSdk.getInstance().openYuncanXuangu(this);
        }
        if (v.getId() == R.id.btn_tjxg) {
            InvestSdk.getInstance().openYuncanXuanguPage(this);
        }
        if (v.getId() == R.id.btn_gpxq) {
            // The same detail call as btn_app_stock_detail, but with a different stock code.
            HelperBridge.showStockDetail(this, "SH600001");
        }
        if (v.getId() == R.id.btn_sypzlb) {
            InvestSdk.getInstance().openIncomeReceiptProducts(this);
        }
        if (v.getId() == R.id.btn_sypzgm) {
            Intent i = new Intent();
            // The target is named by a string, so a class that cannot be resolved shows up only
            // when startActivity throws ActivityNotFoundException.
            i.setClassName(this, "com.obdatro.imaster.otc.OtcBuyActivity");
            JSONObject data = new JSONObject();
            try {
                // JSONException is checked, so this put must be wrapped even though its key and
                // value are fixed strings.
                data.put("instId", "SME497");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The same id travels twice: as a plain extra and inside the JSON text in the data
            // extra.
            i.putExtra("instId", "SME497");
            i.putExtra("data", data.toString());
            this.startActivity(i);
        }
        if (v.getId() == R.id.btn_sypzcc) {
            InvestSdk.getInstance().openOtcHolding(this);
        }
    }

    /**
     * Toast显示返回消息
     */
    class ToastCallback implements HelperBridge.ResultCallback {

        /**
         * As a non-static inner class, each instance keeps a reference to the enclosing activity
         * and uses it as the toast context.
         */
        @Override
        public void onResult(String result) {
            // Runs on the thread that delivers handResponse, and Toast.makeText needs that thread
            // to have a Looper.
            Toast.makeText(TestActivity.this, result, Toast.LENGTH_LONG).show();
        }
    }
}
