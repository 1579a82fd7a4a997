/*
 * Lets the user change the stock weights of one portfolio and submit them as a rebalance.
 * initViews2 takes the Portfolio passed by start, requests its holdings with message 1002 and
 * builds the PortfolioStockEditor; handleMessage2 hands the reply to updateHoldings, which loads
 * the matching holdings into the editor. Stocks picked elsewhere come back through
 * onActivityResult under request code 1001, are looked up through HelperBridge and added to the
 * editor. The title's confirm button leads to submitReallocate, which posts the editor's state to
 * portfolio/rebalance and, on success, opens StatusAndShareFriendActivity and finishes.
 */
package com.obdatro.imaster.portfolio;

import com.obdatro.imaster.HelperBridge;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.portfolio.beans.Portfolio;
import com.obdatro.imaster.portfolio.beans.PortfolioDetailParser;
import com.obdatro.imaster.portfolio.beans.PortfolioStockBean;
import com.obdatro.imaster.portfolio.views.PortfolioStockEditor;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.ui.common.CommonDialog;
import com.torvotra.ui.common.LifeProgress;
import com.torvotra.ui.common.ListContainerLayout;
import com.obdatro.imaster.logger.Logger;
import com.torvotra.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组合调仓
 */
public class ReallocateHoldingsActivity extends BaseActivity {

    /**
     * Starts as the object passed by start and is replaced by the server's matching Portfolio in
     * updateHoldings; its symbol keys both the match and the rebalance request.
     */
    private Portfolio            portfolio;
    private ListContainerLayout  holdingsList;
    private TextView             addStockButton;
    /**
     * Editor that holds the displayed holdings and their weights and tracks edits; the add button,
     * the progress bar and submitReallocate all read their state from it.
     */
    private PortfolioStockEditor presenter;
    /**
     * Shows the editor's remainingWeight, which is also sent as the cash value on submit.
     */
    private LifeProgress         progressBar;

    /**
     * The extra carries the whole serializable Portfolio, and initViews2 reads it back under the
     * same key.
     */
    public static void start(Context context, Portfolio portfolio) {
        Intent intent = new Intent(context, ReallocateHoldingsActivity.class);
        intent.putExtra("intent_extra_param_portfolio_id", portfolio);
        context.startActivity(intent);
    }

    /**
     * Only the holdings reply (1002) is handled; a failed reply leaves the editor as initViews2
     * set it, with a null item list.
     */
    @Override protected void handleMessage2(Message msg) {
        switch (msg.what) {
            case 1002:
                if (ResponseMessenger.isSuccess(msg)) {
                    updateHoldings((Map<Portfolio, List<PortfolioStockBean>>) msg.obj);
                }
                break;
        }
    }

    @Override public void configureTitleBar() {
        BaseTitle mTitle = findView(R.id.title);
        mTitle.setTitleContent("调仓");
        // The back button asks for confirmation first; only the right-hand button leaves, and the
        // left one just closes the dialog.
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                CommonDialog.showDialog(ReallocateHoldingsActivity.this, "放弃本次调仓?", new CommonDialog.ButtonListener() {
                    @Override public void onRightClick() {
                        onBackPressed();
                    }

                    @Override public void onLeftClick() {
                    }
                }).setLeftButtonText("取消").setRightButtonText("确定").setButtonsColor(R.color.color_blue_main).setRightButtonColor(R.color.white).show();
            }
        });


        setRightButton("确定", new View.OnClickListener() {
            @Override public void onClick(View v) {


                // When any holding has zero weight, the user is warned that such stocks will be
                // removed and can go back to edit; otherwise the rebalance is submitted at once.
                if (presenter.hasEmptyHolding()) {
                    CommonDialog.showDialog(ReallocateHoldingsActivity.this, "组合中仓位为0的股票将被移除, 是否继续?",
                            new CommonDialog.ButtonListener() {
                                @Override public void onRightClick() {
                                    submitReallocate();
                                }

                                @Override public void onLeftClick() {
                                }
                            }).setLeftButtonText("返回修改").setRightButtonText("继续")
                            .setButtonsColor(R.color.color_blue_main)
                            .setRightButtonColor(R.color.white)
                            .show();
                } else {
                    submitReallocate();
                }
            }
        });
    }

    @Override public void initViews2() {
        if (getIntent().hasExtra("intent_extra_param_portfolio_id")) {
            portfolio = (Portfolio) getIntent().getSerializableExtra("intent_extra_param_portfolio_id");
        }
        // With no portfolio there is nothing to load, so the screen closes before any layout is
        // set.
        if (portfolio == null) {
            finish();
            return;
        }

        // The reply comes back through handleMessage2 under the same what value, 1002.
        PortfolioService.getInstance().queryHoldingsByPortfolio(newMessage(1002), new Portfolio[]{portfolio});

        setContentView(R.layout.act_reallocate_holdings);
        addStockButton = findView(R.id.tv_add_stock);
        holdingsList = findView(R.id.holdings_stock_list);
        progressBar = findView(R.id.life_progressbar);
        progressBar.setProgress(0.0);
        addStockButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Search is opened only while the editor still has room, and it gets the editor's
                // changed stocks.
                if (!presenter.isFull())
                    SearchStockActivity.start(ReallocateHoldingsActivity.this, presenter.getChangedStocks(), 1);
            }
        });
        presenter = new PortfolioStockEditor(this);
        // Keeps the progress bar and the add button's visibility in step with every edit.
        presenter.setHoldingsChangeListener(new PortfolioStockEditor.HoldingsChangeListener() {
            @Override public void onHoldingsChanged() {
                progressBar.setProgress(presenter.remainingWeight());
                refreshAddButton();
            }
        });
        // Starts with no items; the real holdings arrive later through updateHoldings.
        presenter.setItems(holdingsList, null);
        refreshAddButton();
    }

    /**
     * Keeps only entries whose key has the same symbol as the current portfolio and whose list is
     * non-empty; each match calls setItems again, so if several match, the last one iterated is
     * what the editor shows. For example, a map of {P: [s1, s2]} where P.symbol equals
     * portfolio.symbol makes P the current portfolio and shows s1 and s2.
     */
    private void updateHoldings(Map<Portfolio, List<PortfolioStockBean>> portfolioMap) {
        List<PortfolioStockBean> holdings = null;
        if (portfolioMap == null || portfolioMap.isEmpty()) {
            showToast("无法查找到组合" + portfolio.getNameSymbol());
        } else {
            for (Map.Entry<Portfolio, List<PortfolioStockBean>> item : portfolioMap.entrySet()) {
                Portfolio targetPortfolio = item.getKey();
                if (targetPortfolio != null
                        && targetPortfolio.symbol.equals(portfolio.symbol)
                        && item.getValue() != null && !item.getValue().isEmpty()) {
                    portfolio = targetPortfolio;
                    holdings = item.getValue();
                    presenter.setItems(holdingsList, holdings);
                }
            }
        }
        // Runs on every path, including the not-found toast, so the add button reflects the
        // editor's current fullness.
        refreshAddButton();
    }

    private void submitReallocate() {

        // With no edits there is nothing to send, so the screen simply closes.
        if (!presenter.hasChanges()) {
            finish();
            return;
        }

        // Both sets go into the same rbs array, the changed stocks first and then the holdings
        // stocks.
        Set<PortfolioStockBean> mReduceHoldings = presenter.getChangedStocks();
        Set<PortfolioStockBean> mCreditHoldings = presenter.getHoldingsStocks();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", LoginSessionManager.getLeancloudChatId(this));
            jsonObject.put("symbol", portfolio.symbol);
            // The weight not assigned to any stock is sent as cash.
            jsonObject.put("cash", presenter.remainingWeight());
            JSONArray changedStocks = new JSONArray();
            if (mReduceHoldings != null && !mReduceHoldings.isEmpty()) {
                for (PortfolioStockBean item : mReduceHoldings) {
                    changedStocks.put(item.toReallocateHoldingsJSONObject());
                }
            }
            if (mCreditHoldings != null && !mCreditHoldings.isEmpty()) {
                for (PortfolioStockBean item : mCreditHoldings) {
                    changedStocks.put(item.toReallocateHoldingsJSONObject());
                }
            }
            jsonObject.put("rbs", changedStocks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.putCommonParams(jsonObject, ReallocateHoldingsActivity.this);
        showLoading();
        logRequest(jsonObject.toString());
        NetUtils.postJsonRequest(NetUtils.getPortfolioUrl() + "portfolio/rebalance", jsonObject, new ResponseCallback() {
            @Override public void onRequestSuc(int code, String msg, JSONObject data) {
                // Codes 0 and -5 both count as success; -5 only adds the cause text from the
                // string resource.
                if (code == 0 || code == -5) {
                    PortfolioDetailParser parser = new PortfolioDetailParser();
                    parser.parse(data.toString());
                    Portfolio portfolio = parser.getPortfolio();
                    ArrayList<PortfolioStockBean> holdings = parser.getHoldingStocks();
                    // The status is a static member shared across uses, so the cause is set on
                    // every success, and cleared for code 0, to avoid showing text left over from
                    // an earlier call.
                    StatusAndShareFriendActivity.OperateStatus status = StatusAndShareFriendActivity.OperateStatus.ReallocateSuccess;
                    if (code == -5) {
                        status.setCause(getString(R.string.portfolio_holdings_changed_cause_when_not_trade));
                    } else {
                        status.setCause("");
                    }
                    if (ReallocateHoldingsActivity.this != null) {
                        // A user type of "2" opens the result screen in its pro form.
                        boolean isPro = "2".equals(LoginSessionManager.getUserType(ReallocateHoldingsActivity.this));
                        StatusAndShareFriendActivity.start(ReallocateHoldingsActivity.this, status, portfolio, holdings, isPro);
                    }
                    finish();
                } else {
                    // Any other code shows the server's message and keeps the screen open for
                    // further edits.
                    ToastUtils.show(ReallocateHoldingsActivity.this, msg);
                }
                dismissLoading();
            }

            @Override public void onRequestFail(String errorMsg) {
                // A failed request only hides the loading indicator; the edits stay on screen.
                dismissLoading();
            }
        });
    }

    /* 以逗号连接各股票的市场代码与股票代码 */
    private String joinStockCodes(List<PortfolioStockBean> stocks) {
        // Builds market plus code for each bean, separated by commas, e.g. beans (m1, c1) and (m2,
        // c2) give "m1c1,m2c2"; null beans add nothing.
        StringBuffer sb = new StringBuffer("");
        if (stocks != null && stocks.size() > 0) {
            int size = stocks.size();
            for (int i = 0; i < size; i++) {
                PortfolioStockBean bean = stocks.get(i);
                if (bean != null) {
                    try {
                        sb.append(bean.stkMarket + bean.stkCode);
                        if (i != size - 1) {
                            sb.append(",");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data, such as a cancelled pick, is ignored.
        if (data == null) return;
        switch (requestCode) {
            case 1001:
                Log.e("ReallocateHoldingsAc", "===>1");
                // refreshAddButton updates the button and also reports whether the editor has
                // room, so picks are fetched only when it is not full.
                if (refreshAddButton()) {
                    Log.e("ReallocateHoldingsAc", "===>2");
                    String selectedStocks = joinStockCodes(data.<PortfolioStockBean>getParcelableArrayListExtra("intent_extra_stock_bean"));
                    Log.e("ReallocateHoldingsAc", "===>3 params:" + selectedStocks);
                    // The lookup is sent the comma-joined codes; its reply is JSON whose data
                    // field holds a string that is parsed again as an array of stocks.
                    HelperBridge.stockInfo(selectedStocks, new HelperBridge.ResultCallback() {
                        @Override public void onResult(String data) {
                            Log.e("ReallocateHoldingsAc", "===>5 onResponse str:" + data);

                            // Nothing is added when the editor has not been created.
                            if (ReallocateHoldingsActivity.this == null || presenter == null) return;

                            String dataStr = null;
                            JSONArray jsonArray = null;
                            // A parse failure leaves jsonArray null, so no stock is added.
                            try {
                                dataStr = new JSONObject(data).optString("data");
                                Log.e("ReallocateHoldingsAc", "===>6 dataStr:" + dataStr);
                                jsonArray = new JSONArray(dataStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (jsonArray != null && jsonArray.length() > 0) {
                                int size = jsonArray.length();
                                for (int i = 0; i < size; i++) {
                                    // Items that cannot be converted are skipped; each converted
                                    // stock is flagged as newly added before the editor takes it.
                                    PortfolioStockBean bean = PortfolioStockBean.fromDZHJsonObj(jsonArray.optJSONObject(i));
                                    if (bean != null) {
                                        bean.setAddNewStockFlag();
                                        presenter.addStock(bean);
                                    }
                                }
                            }


                        }
                    });
                }
                break;
        }
    }

    /* 是否显示加号 */
    private boolean refreshAddButton() {
        // Hides the add button and returns false when the editor is full; otherwise shows it and
        // returns true.
        if (presenter.isFull()) {
            addStockButton.setVisibility(View.GONE);
            return false;
        } else {
            addStockButton.setVisibility(View.VISIBLE);

        }
        return true;
    }

    /**
     * Prefixes the request body with this screen's tag so its log lines can be told apart.
     */
    private void logRequest(String data) {
        Logger.log("ReallocateHoldingsAc@" + data);
    }
}
