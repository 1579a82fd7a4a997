/*
 * Shows the result of a portfolio create or reallocate operation and offers sharing. start packs
 * the status, portfolio, optional holdings list and investment flag into an Intent, and initData
 * reads them back and builds the view. initData also fires PortfolioService requests whose replies
 * return through handleMessage2 under what codes 1001 (holdings) and 1002 (share info). Sharing
 * needs the share-info reply and a portfolio. Declining to share, or any RESULT_OK returned here,
 * opens the portfolio detail page and finishes this screen.
 */
package com.obdatro.imaster.portfolio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.portfolio.beans.Portfolio;
import com.obdatro.imaster.portfolio.beans.PortfolioStockBean;
import com.obdatro.imaster.share.ObdatroShareActivity;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 动作状态显示, 并提供分享功能按钮
 */
public class StatusAndShareFriendActivity extends BaseActivity {

    private ImageView statusIcon;
    private TextView statusInfo;
    private TextView statusCause;
    private Button shareFriendButton;
    private Button notShareButton;

    /**
     * Its cause string lives on the shared enum constant rather than in the Intent.
     */
    private OperateStatus status;

    private Portfolio portfolio;
    private List<PortfolioStockBean> stockList;

    /**
     * Null until the share-info reply arrives; until then the share button only shows a toast.
     */
    private JSONObject shareInfo;

    private boolean isInvestment = false;

    /**
     * 启动组合操作状态页面
     * @param context
     * @param status 操作状态
     * @param portfolioBean 组合
     * @param isInvestment 是否是投资策略
     */
    public static void start(Context context, OperateStatus status, Portfolio portfolioBean, ArrayList<PortfolioStockBean> stockList, boolean isInvestment){
        Intent intent = new Intent(context, StatusAndShareFriendActivity.class);
        // Without a status or portfolio nothing is started and no error is shown.
        if(status == null || portfolioBean == null) {
            return;
        }
        intent.putExtra("intent_extra_status", status);
        intent.putExtra("intent_extra_portfolio_bean", portfolioBean);
        // The holdings list is attached only when non-empty; initData treats its absence as the
        // cue to fetch holdings from the server.
        if(stockList != null && !stockList.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("intent_extra_param_holdings_stock_list", stockList);
            intent.putExtras(bundle);
        }
        intent.putExtra("intent_extra_is_investment", isInvestment);
        context.startActivity(intent);
    }

    @Override
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            // 查询组合持仓
            case 1001:
                // On success obj is the portfolio-to-holdings map built by
                // PortfolioService.queryHoldings.
                if(ResponseMessenger.isSuccess(msg)) {
                    refreshPortfolio((Map<Portfolio, List<PortfolioStockBean>>)msg.obj);
                } else {
                    showToast("无法查找到组合" + portfolio.getNameSymbol());
                }
                break;
            // 获取分享信息
            case 1002:
                if(ResponseMessenger.isSuccess(msg)) {
                    shareInfo = (JSONObject) msg.obj;
                } else {
                    // On failure obj is the server description or the transport error string.
                    showToast((String) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新组合对象
     * @param portfolioHoldings
     */
    private void refreshPortfolio(Map<Portfolio, List<PortfolioStockBean>> portfolioHoldings) {
        // Single-pass block: break skips the search and falls through to the toast, while a match
        // returns early. The first entry whose key has the current symbol replaces both portfolio
        // and stockList. Example: current symbol S1 and map {S2: [..], S1: null} set portfolio to
        // the S1 key and stockList to null.
        do {
            if(portfolioHoldings == null || portfolioHoldings.isEmpty()) {
                break;
            }
            for(Map.Entry<Portfolio, List<PortfolioStockBean>> entry : portfolioHoldings.entrySet()) {
                Portfolio pb = entry.getKey();
                if(pb != null && pb.symbol.equals(portfolio.symbol)) {
                    portfolio = pb;
                    stockList = entry.getValue();
                    return;
                }
            }
        } while (false);
        showToast("无法查找到组合" + portfolio.getNameSymbol());
    }

    @Override
    public void configureTitleBar() {
        BaseTitle title = (BaseTitle) findViewById(R.id.title);
        if (title != null) {
            // The title text comes from the status label, and all compound drawables of the back
            // button are cleared.
            setTitleText(status.label);
            TextView backBtn = title.getBackBtn();
            backBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if(getIntent().hasExtra("intent_extra_status")) {
            // Java enum serialization writes only the constant's name, so within one process the
            // status read back is the same constant and still carries any cause set through
            // setCause.
            status = (OperateStatus) getIntent().getSerializableExtra("intent_extra_status");

            if(getIntent().hasExtra("intent_extra_portfolio_bean")) {
                portfolio = (Portfolio) getIntent().getSerializableExtra("intent_extra_portfolio_bean");
            }

            stockList = getIntent().getParcelableArrayListExtra("intent_extra_param_holdings_stock_list");

            // Holdings are fetched only when the portfolio has a symbol and the Intent brought no
            // list; the reply later replaces portfolio and stockList through handleMessage2.
            if(!StringUtils.isEmpty(portfolio.symbol) && (stockList == null || stockList.isEmpty())) {
                PortfolioService.getInstance().queryHoldings(
                        newMessage(1001),
                        portfolio.symbol
                );
            }

            // Share info is requested with the fixed id 3, independent of the portfolio.
            PortfolioService.getInstance().getShareInfoById(newMessage(1002), 3);
        }

        if(getIntent().hasExtra("intent_extra_is_investment")) {
            isInvestment = getIntent().getBooleanExtra("intent_extra_is_investment", false);
        }
        // A missing status leaves the screen without its layout after the toast.
        if(status == null) {
            showToast("无法加载组合操作状态");
            return;
        }

        setContentView(R.layout.act_operate_portfolio_status);

        statusIcon = (ImageView)findView(R.id.img_status_icon);
        statusInfo = (TextView)findView(R.id.tv_status_info);
        statusCause = (TextView)findView(R.id.tv_status_cause);
        shareFriendButton = (Button)findView(R.id.btn_share_friend);
        notShareButton = (Button)findView(R.id.btn_not_share);

        statusIcon.setImageResource(status.iconRes);
        statusInfo.setText(status.describe(portfolio));
        // The cause line is hidden when no cause has been set on the status constant.
        if(!StringUtils.isEmpty(status.getCause())) {
            statusCause.setText(status.getCause());
        } else {
            statusCause.setVisibility(View.GONE);
        }

        // 分享给朋友
        shareFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((shareInfo !=null)&&(portfolio != null)){
                    String shareTitle = shareInfo.optString("share_title");
                    String shareDesc = shareInfo.optString("share_desc");
                    String linkUrl = shareInfo.optString("link_url");
                    String sharePicture = shareInfo.optString("share_picture");
                    // The encoded symbol is appended with & or ? depending on whether the link
                    // already has a query. inapp=2 is then added unless the text inapp appears
                    // anywhere in the link. Example: page gives page?symbol=S1&inapp=2, and
                    // page?a=1 gives page?a=1&symbol=S1&inapp=2.
                    linkUrl = linkUrl + (linkUrl.contains("?") ? "&" : "?") + "symbol=" + Uri.encode(portfolio.symbol);
                    if (!linkUrl.contains("inapp")) {
                        linkUrl = linkUrl + "&inapp=2";
                    }

                    switch (status){
                        case CreateSuccess:
                            if(isInvestment) {

                            }
                            break;
                        default:
                            break;
                    }

                    ObdatroShareActivity.startWithImageUrl(StatusAndShareFriendActivity.this, shareTitle, shareDesc, linkUrl, sharePicture, null);
                }else {
                    showToast("您无法分享该组合, 请重新加载");
                }

            }
        });

        // 我不需要分享给朋友啦
        notShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPortfolioDetail();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, whatever the request code, opens the portfolio detail and closes this
        // screen.
        super.onActivityResult(requestCode, resultCode, data);
        // 分享成功
        if(resultCode == RESULT_OK) {
            openPortfolioDetail();
        }
    }

    /**
     * 打开组合详情
     */
    private void openPortfolioDetail() {
        // Finishing here means going back from the detail page skips this status screen.
        PortfolioDetailActivity.startBySymbol(this, portfolio.symbol);
        finish();
    }

    /**
     * 操作状态定义
     */
    public enum OperateStatus implements Serializable {

        /**
         * 创建成功
         */
        CreateSuccess(0, "创建成功", R.drawable.complete),

        /**
         * 创建失败
         */
        CreateFail(1, "创建失败", R.drawable.complete),

        /**
         * 调仓成功
         */
        ReallocateSuccess(2, "调仓结果", R.drawable.complete),

        /**
         * 调仓失败
         */
        ReallocateFail(3, "调仓结果", R.drawable.complete)
        ;
        private int code;   // 状态码
        private String label;
        private int iconRes;    // 图标
        private String cause;   // 说明

        OperateStatus(int code, String label, int iconRes) {
            this.code = code;
            this.label = label;
            this.iconRes = iconRes;
        }

        /**
         * cause is mutable state on a shared enum constant, so it stays set for every later use of
         * that constant in the process until replaced.
         */
        public void setCause(String cause) {
            this.cause = cause;
        }

        public String getCause() {
            return cause;
        }

        /**
         * 提供描述状态详情
         * @return
         */
        public CharSequence describe(Portfolio portfolio) {
            // The name is prefixed only when present. Example: name Alpha with CreateSuccess gives
            // Alpha组合创建成功, and a null portfolio gives just 组合创建成功.
            String pName = "";
            if(portfolio != null && !StringUtils.isEmpty(portfolio.name)) {
                pName = portfolio.name;
            }
            switch (this) {
                case CreateSuccess:
                    return pName + "组合创建成功";
                case ReallocateSuccess:
                    return pName + "组合调仓成功";
                case CreateFail:
                    return pName + "组合创建失败";
                case ReallocateFail:
                    return pName + "组合调仓失败";
                default:
                    return pName;
            }
        }

    }

}
