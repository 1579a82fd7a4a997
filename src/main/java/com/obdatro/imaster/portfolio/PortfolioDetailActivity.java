/*
 * Shows one investment portfolio, looked up by its symbol, with its returns, creator note,
 * holdings, latest rebalancing, related articles and a return chart. The static starters put the
 * symbol or a Portfolio into the intent. initData resolves that into portfolioSymbol and a
 * baseline portfolio, binds the views and wires every click handler. onResume then fetches the
 * detail and the article list. bindDetail copies the parsed detail into shared fields (portfolio,
 * buyStatus, roleType, holdingStocks, detailParser) that the ownership and access checks and the
 * list builders read later. Follow, rename and share-info requests go through PortfolioService
 * with Messages that come back to handleMessage2, while detail, articles and total performance use
 * NetUtils callbacks directly.
 */
package com.obdatro.imaster.portfolio;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.portfolio.beans.ArticleBean;
import com.obdatro.imaster.portfolio.beans.PorfolioTagBean;
import com.obdatro.imaster.portfolio.beans.Portfolio;
import com.obdatro.imaster.portfolio.beans.PortfolioDetailParser;
import com.obdatro.imaster.portfolio.beans.PortfolioPerformanceParser;
import com.obdatro.imaster.portfolio.beans.PortfolioStockBean;
import com.obdatro.imaster.portfolio.views.ArticleAdapter;
import com.obdatro.imaster.portfolio.views.HoldingsStockAdapter;
import com.obdatro.imaster.portfolio.views.PortfolioChartView;
import com.obdatro.imaster.portfolio.views.StockNotBuyAdapter;
import com.obdatro.imaster.portfolio.views.ReallocateHoldingsAdapter;
import com.obdatro.imaster.share.ObdatroShareActivity;
import com.obdatro.imaster.trade.updateIdCard.util.DensityUtil;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PermissionHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.ui.common.InScrollListView;
import com.torvotra.ui.common.InputDialog;
import com.torvotra.ui.common.ListContainerLayout;
import com.torvotra.ui.common.WebViewActivity2;
import com.torvotra.util.DateUtils;
import com.obdatro.imaster.utils.ImageUtils;
import com.torvotra.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 组合详情
 */
public class PortfolioDetailActivity extends BaseActivity {

    /**
     * Does nothing for an empty symbol. FLAG_ACTIVITY_CLEAR_TOP makes Android remove any
     * activities stacked above an existing instance of this screen in the task instead of stacking
     * another copy.
     */
    public static void startBySymbol(Context context, String portfolioSymbol) {
        if (!StringUtils.isEmpty(portfolioSymbol)) {
            Intent intent = new Intent(context, PortfolioDetailActivity.class);
            intent.putExtra("intent_extra_portfolio_symbol", portfolioSymbol);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Same intent as startBySymbol but without flags, so each call stacks a new instance on top of
     * the current task.
     */
    public static void launchBySymbol(Context context, String portfolioSymbol) {
        if (!StringUtils.isEmpty(portfolioSymbol)) {
            Intent intent = new Intent(context, PortfolioDetailActivity.class);
            intent.putExtra("intent_extra_portfolio_symbol", portfolioSymbol);
            context.startActivity(intent);
        }
    }

    /**
     * Sends only the serialized Portfolio and no symbol extra, so initData falls back to
     * pBean.symbol. With a null pBean the intent carries neither extra, and initData shows its
     * error toast and finishes.
     */
    @Deprecated
    public static void startWithPortfolio(Context context, Portfolio pBean) {
        Intent intent = new Intent(context, PortfolioDetailActivity.class);
        if (pBean != null) {
            intent.putExtra("intent_extra_stock_bean", pBean);
        }
        context.startActivity(intent);
    }

    /**
     * Lets the first non-empty article load scroll the page to the top. After that it stays false,
     * so reloads in later onResume calls keep the user's scroll position.
     */
    private boolean needScrollToTop = true;

    /**
     * Before the first detail response this can be a stub holding only the symbol. bindDetail
     * replaces it with the parsed portfolio on each successful load.
     */
    private Portfolio portfolio; // 原有组合信息，为基础信息存在
    /**
     * Sent as "symbol" in every request and appended to the subscribe and share links. bindDetail
     * keeps it in step with portfolio.symbol.
     */
    private String portfolioSymbol;
    private ScrollView scrollView;
    private LinearLayout tagsContainer;
    private AutofitTextView totalIncomeTv;
    private TextView everydayIncomeTv;
    private TextView monthIncomeTv;
    private TextView incomeCreateDateTv;
    private TextView focusNumTv;
    private ImageView creatorAvatar;
    private TextView creatorNicknameTv;
    private TextView blogDateTv;
    private TextView blogContentTv;
    private TextView blogMoreTv;
    private TextView stockHoldingsTitleTv;
    private TextView subscribeEndTimeTv;
    private TextView latestReallocateTimeTv;
    private TextView latestReallocateMoreTv;
    private TextView stockHoldingsMoreTv;
    private TextView reallocateTv;
    private TextView startDateTv;
    private TextView middleDateTv;
    private TextView endDateTv;
    private LinearLayout investmentArticleContainer;
    private TextView investmentArticleTitleTv;
    private InScrollListView investmentArticleList;
    private TextView articleCheckMoreTv;
    private ArticleAdapter articleAdapter;

    private ImageView editNameIcon;

    /**
     * Full holdings list from the last detail response. refreshHoldings shows at most three of
     * them, and the "more" link passes the whole list on.
     */
    private ArrayList<PortfolioStockBean> holdingStocks;
    private View.OnClickListener holdingsMoreListener;
    /**
     * Latest rebalancing record: a JSON object whose "details" array feeds the list and whose
     * "created_at" string fills the time label.
     */
    private JSONObject latestReallocateRecords;
    private View.OnClickListener reallocateHistoryListener;

    /**
     * Access and subscription state from the detail response, empty until the first load.
     * canSeeHoldings accepts "0" and "2", and bindDetail shows the subscribe button for "1" and
     * the renew button for "2".
     */
    private String buyStatus = "";
    /**
     * Read by isAdviser, which gates opening pgcAdviserUrl from the creator avatar or nickname.
     */
    private String roleType = ""; // 角色，2：投顾
    /**
     * Page opened when an adviser's avatar or nickname is tapped, and only if it is non-empty.
     */
    private String pgcAdviserUrl = "";
    /**
     * Set by bindDetail. Decides whether taps on the note open the comment list or, for the owner,
     * the note editor.
     */
    private boolean hasComment;

    /**
     * 引导开通权限的view
     */
    private ListContainerLayout.ItemAdapter lockedHoldingsItem;
    /**
     * Row adapters for the two ListContainerLayouts. initListAdapters must create them before
     * refreshHoldings adds items with them.
     */
    private ListContainerLayout.ItemAdapter noHoldingsItem;
    private ListContainerLayout.ItemAdapter holdingsStockItem;
    private ListContainerLayout.ItemAdapter reallocateTitleItem;
    private ListContainerLayout.ItemAdapter reallocateDetailItem;
    private ListContainerLayout.ItemAdapter holdingsTitleItem;

    /**
     * The recent-rebalancing list and the holdings list. refreshHoldings empties and rebuilds both
     * on every detail bind.
     */
    private ListContainerLayout latestReallocateList;
    private ListContainerLayout stockHoldingsList;
    private LinearLayout stockHoldingsContainer;
    private LinearLayout latestReallocateContainer;

    /**
     * Stays null until the first successful detail load. The month, year and total buttons return
     * early while it is null.
     */
    private PortfolioDetailParser detailParser;

    /**
     * Share copy and image fields. They stay null until the reply to the share-info request
     * succeeds, and the share button refuses to share while null.
     */
    private JSONObject shareInfo;

    /**
     * Cached result of the total-range performance request. The first tap on the total button
     * fetches it and later taps redraw from the cache.
     */
    private PortfolioPerformanceParser performanceParser;

    private RelativeLayout attentiveContainer;
    private TextView attentiveTv;
    private ImageView attentiveIcon;
    private RelativeLayout shareContainer;
    private TextView shareTv;
    private RelativeLayout writeBlogContainer;
    private TextView writeBlogTv;
    private TextView subscribeButton;

    /**
     * Range selectors for the chart. initData preselects the month range, and each click handler
     * selects only its own button.
     */
    private View yearButton;
    private View monthButton;
    private View totalButton;

    private PortfolioChartView chartView;

    /**
     * Receives the replies to requests made with newMessage(code), keyed by that code. Any other
     * code is ignored.
     */
    @Override
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            case 1002:
                // Failure leaves shareInfo as it was, so sharing stays blocked until a later
                // successful reply.
                if (ResponseMessenger.isSuccess(msg)) {
                    shareInfo = (JSONObject) msg.obj;
                }
                break;

            // Reply to a rename. Success reloads the whole detail so the title, which refreshTitle
            // builds from portfolio.name, shows the new name.
            case 1003:
                if (ResponseMessenger.isSuccess(msg)) {
                    loadDetail();
                } else {
                    // Failures whose arg1 is -110 are shown with ToastUtils. All other failures
                    // use the activity's own showToast. In both cases msg.obj is cast to the
                    // message text.
                    if (-110 == msg.arg1) {
                        ToastUtils.showToast(this, (String) msg.obj);
                    } else {
                        showToast((String) msg.obj);
                    }
                }
                break;
            // msg.obj holds the new follow flag. It is written into the shared portfolio before
            // refreshFavouriteState so the label and icon match, then a centred toast confirms the
            // change.
            case 1001:
                if (ResponseMessenger.isSuccess(msg)) {
                    portfolio.favourited = (boolean) msg.obj;
                    refreshFavouriteState();
                    if (portfolio.favourited) {
                        Toast tipsToast = Toast.makeText(this, "已关注", Toast.LENGTH_SHORT);
                        tipsToast.setGravity(Gravity.CENTER, 0, 0);
                        tipsToast.show();
                    } else {
                        Toast tipsToast = Toast.makeText(this, "取消关注",
                                Toast.LENGTH_SHORT);
                        tipsToast.setGravity(Gravity.CENTER, 0, 0);
                        tipsToast.show();
                    }
                }
                break;


        }
    }

    /**
     * Colours the bar and binds the back action. refreshTitle dereferences portfolio, so it runs
     * here only when a portfolio already exists.
     */
    @Override
    public void configureTitleBar() {
        BaseTitle bTitle = (BaseTitle) findView(R.id.title);
        bTitle.setTitleBgColor(getResources().getColor(
                R.color.color_red_main));
        bindLeftTextBack();
        if (portfolio != null) {
            refreshTitle();
        }
    }

    /**
     * Created in initData and shared by several views. refreshTitle also attaches renameListener
     * to the title, the symbol line and the edit icon it adds.
     */
    private View.OnClickListener ownerListener;
    private View.OnClickListener renameListener;
    private View.OnClickListener commentListener;

    /**
     * Resolves what to show before building any views. Example: startBySymbol(ctx, "S") gives
     * portfolioSymbol "S" and a stub Portfolio whose symbol is "S". startWithPortfolio(ctx, p)
     * gives portfolio p and takes the symbol from p.symbol.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent().hasExtra("intent_extra_portfolio_symbol")
                || getIntent().hasExtra("intent_extra_stock_bean")) {
            portfolioSymbol = getIntent().getStringExtra("intent_extra_portfolio_symbol");
            portfolio = (Portfolio) getIntent().getSerializableExtra(
                    "intent_extra_stock_bean");
            if (portfolio == null) {
                portfolio = new Portfolio();
                portfolio.symbol = portfolioSymbol;
            }
            if (StringUtils.isEmpty(portfolioSymbol)) {
                portfolioSymbol = portfolio.symbol;
            }

        }
        // Without a symbol nothing can be requested, so the screen closes before any layout is
        // set.
        if (StringUtils.isEmpty(portfolioSymbol) || portfolio == null) {
            showToast("无法加载组合");
            finish();
            return;
        }
        //加载分享文案和分享的图片
        PortfolioService.getInstance().getShareInfo(newMessage(1002), portfolioSymbol);

        setContentView(R.layout.act_portfolio_detail);
        scrollView = (ScrollView) findView(R.id.layout_scrollview);
        tagsContainer = (LinearLayout) findView(R.id.tags_container_ll);
        totalIncomeTv = (AutofitTextView) findView(R.id.tv_total_income);
        everydayIncomeTv = (TextView) findView(R.id.tv_everyday_income);
        monthIncomeTv = (TextView) findView(R.id.tv_month_income);

        attentiveContainer = (RelativeLayout) findView(R.id.tv_attentive_container_rl);
        attentiveTv = (TextView) findView(R.id.tv_attentive);
        attentiveIcon = (ImageView) findView(R.id.iv_attentive_icon);
        subscribeButton = (TextView) findView(R.id.tv_subscribe_or_renewal);
        shareContainer = (RelativeLayout) findView(R.id.tv_share_container_rl);
        shareTv = (TextView) findView(R.id.tv_share);
        writeBlogContainer = (RelativeLayout) findView(R.id.tv_write_blog_container_rl);
        writeBlogTv = (TextView) findView(R.id.tv_write_blog);

        creatorAvatar = (ImageView) findView(R.id.img_creator_avatar);
        creatorNicknameTv = (TextView) findView(R.id.tv_creator_nickname);
        blogDateTv = (TextView) findView(R.id.tv_blog_date);
        blogContentTv = (TextView) findView(R.id.tv_blog_content);
        blogMoreTv = (TextView) findView(R.id.img_blog_more);

        latestReallocateContainer = (LinearLayout) findView(R.id.latest_reallocate_holdings_container_ll);
        stockHoldingsContainer = (LinearLayout) findView(R.id.stock_holdings_container_ll);

        latestReallocateList = (ListContainerLayout) findView(R.id.list_container_latest_reallocate);
        stockHoldingsList = (ListContainerLayout) findView(R.id.list_container_stock_holdings);

        incomeCreateDateTv = (TextView) findView(R.id.tv_income_create_date);
        focusNumTv = (TextView) findView(R.id.tv_focus_num);
        reallocateTv = (TextView) findView(R.id.tv_reallocate);
        stockHoldingsTitleTv = (TextView) findView(R.id.stock_holdings_title_tv);
        subscribeEndTimeTv = (TextView) findView(R.id.stock_holdings_subscribe_end_time_tv);
        latestReallocateTimeTv = (TextView) findView(R.id.latest_reallocate_time_tv);
        latestReallocateMoreTv = (TextView) findView(R.id.latest_reallocate_more_tv);
        stockHoldingsMoreTv = (TextView) findView(R.id.stock_holdings_more_tv);
        startDateTv = (TextView) findView(R.id.tv_label1);
        middleDateTv = (TextView) findView(R.id.tv_label2);
        endDateTv = (TextView) findView(R.id.tv_label4);

        investmentArticleContainer = (LinearLayout) findView(R.id.investment_adviser_article_ll);
        investmentArticleTitleTv = (TextView) findView(R.id.investment_adviser_article_title_tv);
        investmentArticleList = (InScrollListView) findView(R.id.investment_adviser_article_listview);
        articleCheckMoreTv = (TextView) findView(R.id.article_check_more);
        articleAdapter = new ArticleAdapter(this);
        investmentArticleList.setAdapter(articleAdapter);
        // Logged-out taps go to login. Logged-in taps open the article page, built by appending
        // the row id passed by the list to the base URL.
        investmentArticleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (isLoggedIn()) {
                    WebViewActivity2.start(PortfolioDetailActivity.this, NetUtils.getBaseUrl() + "detail/index?id=" + id, "");
                } else {
                    LoginNavigator.navigate(PortfolioDetailActivity.this, null);
                }
            }
        });

        // Opens the subscription payment page for this symbol in a web view, or the login flow
        // when logged out.
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedIn()) {
                    WebViewActivity2.start(PortfolioDetailActivity.this, NetUtils.getBaseUrl() +
                            "mallorderpay/subscribportfoliopage?symbol=" + portfolioSymbol, "");
                } else {
                    LoginNavigator.navigate(PortfolioDetailActivity.this, null);
                }
            }
        });

        // The axis date labels stay hidden until updateDateLabels has dates to show.
        startDateTv.setVisibility(View.INVISIBLE);
        middleDateTv.setVisibility(View.INVISIBLE);
        endDateTv.setVisibility(View.INVISIBLE);

        // Non-owners start without the rebalance button. refreshFavouriteState sets its visibility
        // again on each call.
        if (!isOwner()) {
            reallocateTv.setVisibility(View.GONE);
        }

        articleCheckMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleMoreActivity.start(PortfolioDetailActivity.this, portfolioSymbol);
            }
        });


        // For a logged-in adviser with a non-empty pgcAdviserUrl, opens that page. Logged-out
        // users are sent to login.
        ownerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedIn()) {
                    if (isAdviser() && !StringUtils.isEmpty(pgcAdviserUrl)) {
                        WebViewActivity2.start(PortfolioDetailActivity.this, pgcAdviserUrl, "");
                    } else if (!StringUtils.isEmpty(portfolio.owner)) {

                    }
                } else {
                    LoginNavigator.navigate(PortfolioDetailActivity.this, null);
                }

            }
        };

        // Only the logged-in owner gets the rename dialog. The dialog is dismissed before
        // validation, so rejected input means reopening it. Checks run in this order: empty name,
        // then more than 8 characters (a 9-character name gets the too-long toast), then
        // StringUtils.isValidName. Only a name passing all three is sent with code 1003.
        renameListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedIn()) {
                    if (isOwner()) {
                        final InputDialog.InputDialogBuilder builder = new InputDialog.InputDialogBuilder(PortfolioDetailActivity.this);
                        builder.setPromptText("修改组合名称")
                                .setRightText("确定")
                                .setRightClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        builder.dismiss();
                                        String nameText = builder.getContent();
                                        if (StringUtils.isEmpty(nameText)) {
                                            ToastUtils.showToast(PortfolioDetailActivity.this, "请设置组合名称");
                                        } else if (nameText.length() > 8) {
                                            ToastUtils.showToast(PortfolioDetailActivity.this, "组合名字过长");
                                        } else if (!StringUtils.isValidName(nameText)) {
                                            ToastUtils.showToast(PortfolioDetailActivity.this, "组合名称仅可使用中英文字、数值和_、-");
                                        } else {
                                            PortfolioService.getInstance().updatePortfolio(
                                                    newMessage(1003),
                                                    portfolio.symbol, nameText);
                                        }
                                    }
                                }).setLeftText("取消")
                                .setLeftClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        builder.dismiss();
                                    }
                                }).create().show();
                    }
                } else {
                    LoginNavigator.navigate(PortfolioDetailActivity.this, null);
                }
            }
        };
        // With a saved note, any logged-in user goes to the comment list. Without one, only the
        // owner is taken to the editor. Both screens receive the portfolio symbol and owner id.
        commentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedIn()) {
                    if (hasCommentContent()) {
                        Intent intent = new Intent(PortfolioDetailActivity.this, PortfolioCommentsActivity.class);
                        intent.putExtra("KEY_PORTFOLIO_ID", portfolio.symbol);
                        intent.putExtra("KEY_OWNER_ID", portfolio.owner);
                        startActivity(intent);
                    } else if (isOwner()) {//如果是组合创造人
                        Intent intent = new Intent(PortfolioDetailActivity.this, EditPortfolioCommentActivity.class);
                        intent.putExtra("KEY_PORTFOLIO_ID", portfolio.symbol);
                        intent.putExtra("KEY_OWNER_ID", portfolio.owner);
                        startActivity(intent);
                    }
                } else {
                    LoginNavigator.navigate(PortfolioDetailActivity.this, null);
                }
            }
        };

        creatorAvatar.setOnClickListener(ownerListener);
        creatorNicknameTv.setOnClickListener(ownerListener);

        blogMoreTv.setOnClickListener(commentListener);
        blogDateTv.setOnClickListener(commentListener);
        blogContentTv.setOnClickListener(commentListener);
        // Requires both login and ownership. A caller failing either check is sent to the login
        // flow.
        writeBlogContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedIn() && isOwner()) {
                    Intent intent = new Intent(PortfolioDetailActivity.this, EditPortfolioCommentActivity.class);
                    intent.putExtra("KEY_PORTFOLIO_ID", portfolio.symbol);
                    intent.putExtra("KEY_OWNER_ID", portfolio.owner);
                    startActivity(intent);
                } else {
                    LoginNavigator.navigate(PortfolioDetailActivity.this, null);
                }
            }
        });

        // Asks for the opposite of the current follow state. The request is skipped while the
        // handler already has a 1001 message queued, and the result is applied in handleMessage2.
        attentiveContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedIn()) {
                    if (!getHandler().hasMessages(1001)) {
                        PortfolioService.getInstance().requestFavourite(
                                newMessage(1001),
                                !portfolio.favourited, portfolio);
                    }
                } else {
                    LoginNavigator.navigate(PortfolioDetailActivity.this, null);
                }
            }
        });


        shareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the external-storage write permission first. On grant it needs
                // both shareInfo and portfolio; otherwise it shows a reload hint.
                PermissionHelper.requestPermissions(PortfolioDetailActivity.this, new PermissionHelper.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean value) {
                        if (value) {


                            if (shareInfo != null && portfolio != null) {
                                String shareTitle = shareInfo.optString("share_title");
                                String shareDesc = shareInfo.optString("share_desc");
                                String shareUrl = shareInfo.optString("link_url");
                                String sharePicUrl = shareInfo.optString("share_picture");
                                // Builds the share link in steps. A link without "?" gets
                                // "?symbol=S", otherwise "&symbol=S". Then "&inapp=2" is added
                                // only if "inapp" is absent, and "&actiontype=portfolio" is added
                                // every time. Example: a link without "?" or "inapp" ends with
                                // "?symbol=S&inapp=2&actiontype=portfolio".
                                if (shareUrl.contains("?")) {
                                    shareUrl += "&symbol=" + portfolio.symbol;
                                } else {
                                    shareUrl += "?symbol=" + portfolio.symbol;
                                }
                                if (!shareUrl.contains("inapp")) {
                                    shareUrl += "&inapp=2";
                                }
                                shareUrl += "&actiontype=portfolio";
                                if ("2".equals(roleType)) {

                                }
                                ObdatroShareActivity.startWithImageUrl(PortfolioDetailActivity.this, shareTitle, shareDesc, shareUrl, sharePicUrl, null);
                            } else {
                                showToast("您无法分享该组合, 请重新加载");
                            }

                        } else {
                            // Any exception thrown while showing the denial toast is caught and
                            // ignored.
                            try {
                                Toast.makeText(PortfolioDetailActivity.this, "请打开存储卡权限", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });

        // Opens the rebalance screen for the current portfolio. The button is shown only to owners
        // by refreshFavouriteState.
        reallocateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调仓按钮本人可见
                if (isLoggedIn()) {
                    ReallocateHoldingsActivity.start(PortfolioDetailActivity.this, portfolio);
                } else {
                    LoginNavigator.navigate(PortfolioDetailActivity.this, null);
                }
            }
        });


        // Passes the full holdingStocks list, not just the three rows shown, to the holdings
        // detail screen.
        holdingsMoreListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HoldingsDetailListActivity.start(PortfolioDetailActivity.this, portfolio, holdingStocks);
            }
        };

        // Opens the rebalancing history for the current portfolio. refreshHoldings attaches it to
        // the "more" link of the recent-rebalancing block.
        reallocateHistoryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReallocateHoldingsHistoryActivity2.start(PortfolioDetailActivity.this, portfolio);
            }
        };

        // Runs after the symbol is resolved because the locked-holdings adapter is given
        // portfolioSymbol here.
        initListAdapters();

        monthButton = findViewById(R.id.btn_month);
        yearButton = findViewById(R.id.btn_year);
        totalButton = findViewById(R.id.btn_total);
        monthButton.setSelected(true);
        chartView = (PortfolioChartView) findViewById(R.id.chart_view);

        // Month and year both redraw from detailParser, so taps do nothing until the first detail
        // load has stored it.
        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailParser == null) {
                    return;
                }
                monthButton.setSelected(true);
                yearButton.setSelected(false);
                totalButton.setSelected(false);
                updateChart(true, detailParser);
            }
        });
        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailParser == null) {
                    return;
                }
                monthButton.setSelected(false);
                yearButton.setSelected(true);
                totalButton.setSelected(false);
                updateChart(false, detailParser);
            }
        });
        // The total range is not in the detail response. The first tap calls loadPerformance,
        // which caches performanceParser and draws, and later taps reuse the cache.
        totalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailParser == null) {
                    return;
                }
                monthButton.setSelected(false);
                yearButton.setSelected(false);
                totalButton.setSelected(true);
                if (performanceParser != null) {
                    updateTotalChart(performanceParser);
                } else {
                    loadPerformance();
                }
            }
        });

        // First pass of the owner and follow UI based on the intent's portfolio. bindDetail
        // repeats it with server data.
        refreshFavouriteState();
    }


    /**
     * Reloads the detail and articles each time the screen returns to the front, so changes made
     * in the rename, note or rebalance screens show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadDetail();
        loadRelatedArticles();
    }

    /**
     * Mirrors the flag bindDetail sets from the last detail response.
     */
    private boolean hasCommentContent() {
        return hasComment;
    }

    private boolean isLoggedIn() {
        // Login state comes from LoginSessionManager on every call and is not cached here.
        return LoginSessionManager.isLoggedIn(this);
    }

    /**
     * 有权限查看调仓股票
     */
    private boolean canSeeHoldings() {
        // True for the owner, or when buyStatus is "0" or "2". "1", an empty value before the
        // first load, or any other value denies access.
        return isOwner() || "0".equals(buyStatus) || "2".equals(buyStatus);
    }

    private boolean isAdviser() {
        // Compares against roleType, which is empty until the first detail load, so this is false
        // before then.
        return "2".equals(roleType);
    }

    /**
     * Ownership means the logged-in user's chat id equals portfolio.owner. It is false when there
     * is no portfolio or no stored id, for example when logged out.
     */
    private boolean isOwner() {
        if (portfolio == null) {
            return false;
        }
        String owner = LoginSessionManager.getLeancloudChatId(this);
        if (StringUtils.isEmpty(owner)) {
            return false;
        }
        return owner.equals(portfolio.owner);
    }


    /**
     * Turns the title bar into two centred lines: the portfolio name with the symbol below it,
     * plus an edit icon for the owner. It can run many times, on configure and after each detail
     * bind, so it removes and re-adds its own views.
     */
    private void refreshTitle() {
        if (!StringUtils.isEmpty(portfolio.name)) {
            setTitleText(portfolio.name);
        }

        BaseTitle title = (BaseTitle) findView(R.id.title);

        TextView titleTXtv = title.getTitleTv();
        // Clears the root padding so the added symbol line and icon line up against the title
        // text.
        title.getTitleRootV().setPadding(0, 0, 0, 0);
        int lastId = titleTXtv.getId();

        if (!StringUtils.isEmpty(portfolio.symbol)) {
            ViewGroup.LayoutParams layoutParams = titleTXtv.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams nLayoutParams = (RelativeLayout.LayoutParams)
                        layoutParams;
                // addRule(CENTER_IN_PARENT, 0) clears that rule so the title keeps only horizontal
                // centring and the symbol line can sit below it.
                nLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                nLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                titleTXtv.setLayoutParams(layoutParams);
            }

            TextView portfolioSymbolTv = new TextView(this);
            portfolioSymbolTv.setId(R.id.symbol);
            portfolioSymbolTv.setTextColor(titleTXtv.getCurrentTextColor());
            portfolioSymbolTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_smallx));
            portfolioSymbolTv.setText(portfolio.symbol);
            portfolioSymbolTv.setOnClickListener(renameListener);
            RelativeLayout.LayoutParams nLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            nLayoutParams.addRule(RelativeLayout.BELOW, titleTXtv.getId());
            nLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            portfolioSymbolTv.setLayoutParams(nLayoutParams);
            // Removes the symbol view added by an earlier call, found by its R.id.symbol id, so
            // repeated calls do not stack duplicates.
            View oldSymbolTv = title.getTitleRootV().findViewById(R.id.symbol);
            if (oldSymbolTv != null) {
                title.getTitleRootV().removeView(oldSymbolTv);
            }
            title.getTitleRootV().addView(portfolioSymbolTv);

            // Measures both strings with their own paints. The edit icon is anchored to the wider
            // line. Example: a short name above a longer symbol puts lastId on the symbol view, so
            // the icon sits to the right of the symbol.
            int symbolMeasureW = (int) portfolioSymbolTv.getPaint()
                    .measureText(portfolio.symbol);
            int titleMeasureW = (int) titleTXtv.getPaint().measureText(
                    portfolio.name == null ? "" : portfolio.name);
            if (titleMeasureW < symbolMeasureW) {
                lastId = portfolioSymbolTv.getId();
            }
        }

        // The icon is created once and reused. Removing it before addView matters because Android
        // throws when adding a view that already has a parent.
        if (isOwner()) {
            if (editNameIcon == null) {
                editNameIcon = new ImageView(this);
                editNameIcon.setImageResource(R.drawable.edit_name_white);
                editNameIcon.setOnClickListener(renameListener);
                title.getTitleTv().setOnClickListener(renameListener);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, lastId);
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_mall), 0, 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            editNameIcon.setLayoutParams(layoutParams);
            editNameIcon.invalidate();
            title.getTitleRootV().removeView(editNameIcon);
            title.getTitleRootV().addView(editNameIcon);

        }

    }

    /**
     * Posts the symbol to the detail endpoint. Code 0 is parsed and bound, any other code shows
     * the server message, and the loading indicator is dismissed on every path including failure.
     */
    private void loadDetail() {
        JSONObject reqJson = new JSONObject();
        NetUtils.putCommonParams(reqJson, this);
        try {
            reqJson.put("symbol", portfolioSymbol);
        } catch (Exception e) {

        }
        showLoading();
        NetUtils.postJsonRequest(NetUtils.getPortfolioUrl() + "portfolio/detailsv310", reqJson, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String message, JSONObject json) {
                if (code == 0) {
                    PortfolioDetailParser parser = new PortfolioDetailParser();
                    parser.parse(json.toString());
                    bindDetail(parser);
                } else {
                    showToast(message);
                }
                dismissLoading();
            }

            @Override
            public void onRequestFail(String error) {
                showToast("组合加载失败");
                dismissLoading();
            }
        });
    }

    /**
     * Asks for page 1 with 3 items, enough for the inline preview. ArticleMoreActivity handles the
     * full list.
     */
    private void loadRelatedArticles() {
        JSONObject reqJson = new JSONObject();
        NetUtils.putCommonParams(reqJson, this);
        try {
            reqJson.put("symbol", portfolioSymbol);
            reqJson.put("page", 1);
            reqJson.put("pagesize", 3);
        } catch (Exception e) {

        }
        showLoading();
        NetUtils.postJsonRequest(NetUtils.getPortfolioUrl() + "portfolio/getrelativepgcposts", reqJson, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String message, JSONObject json) {
                dismissLoading();

                // Builds beans from data.list, with any missing field read as "". Any non-zero
                // code or missing data leaves the list empty, which hides the section below.
                List<ArticleBean> beans = new ArrayList<ArticleBean>();
                int totalSize = 0;
                if (code == 0) {
                    JSONObject dataObj = json.optJSONObject("data");
                    if (dataObj != null) {
                        JSONArray listArray = dataObj.optJSONArray("list");
                        if (listArray != null && listArray.length() > 0) {
                            for (int i = 0, len = listArray.length(); i < len; i++) {
                                ArticleBean bean = new ArticleBean();
                                JSONObject item = listArray.optJSONObject(i);
                                bean.setId(item.optString("id", ""));
                                bean.setPostTitle(item.optString("post_title", ""));
                                bean.setPostDigest(item.optString("post_digest", ""));
                                bean.setType(item.optString("type", ""));
                                bean.setLooks(item.optString("looks", ""));
                                bean.setPrice(item.optString("price", ""));
                                bean.setCreateTime(item.optString("create_time", ""));
                                bean.setStatus(item.optString("status", ""));
                                bean.setBuys(item.optString("buys", ""));
                                bean.setLikes(item.optString("likes", ""));
                                bean.setUpdateTime(item.optString("update_time", ""));
                                bean.setTypeText(item.optString("type_text", ""));
                                bean.setTimeText(item.optString("time_text", ""));
                                beans.add(bean);
                            }
                        }

                        // The "more" link appears only when the server reports more than one page.
                        int totalPage = dataObj.optInt("totalpage");
                        totalSize = dataObj.optInt("totalsize");
                        if (totalPage > 1) {
                            if (articleCheckMoreTv != null) {
                                articleCheckMoreTv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (articleCheckMoreTv != null) {
                                articleCheckMoreTv.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                // The first non-empty result scrolls the page to the top once, then clears
                // needScrollToTop.
                if (beans.size() > 0) {
                    if (articleAdapter != null) {
                        articleAdapter.setArticles(beans);
                        if (needScrollToTop) {
                            scrollView.smoothScrollTo(0, 0);
                            needScrollToTop = false;
                        }
                    }

                    if (investmentArticleTitleTv != null) {
                        // The heading shows the server's totalsize, which can be larger than the
                        // at most three rows listed.
                        investmentArticleTitleTv.setText(getString(R.string.article_relation, "" + totalSize));
                    }

                    if (investmentArticleContainer != null) {
                        investmentArticleContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty or failed response hides the whole related-articles block.
                    if (investmentArticleContainer != null) {
                        investmentArticleContainer.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRequestFail(String error) {
                dismissLoading();
            }
        });
    }


    /**
     * 展示组合详情
     */
    private void bindDetail(PortfolioDetailParser parser) {
        // Replaces the shared state first because the calls further down depend on it:
        // refreshHoldings, refreshTitle and refreshFavouriteState read buyStatus, roleType and
        // portfolio.
        detailParser = parser;
        portfolio = parser.getPortfolio();
        buyStatus = parser.getBuyStatus();
        roleType = parser.getRoleType();
        pgcAdviserUrl = parser.getPgcAdviserUrl();

        // Keeps later requests and links on the symbol the server returned.
        portfolioSymbol = portfolio.symbol;

        totalIncomeTv.setText(portfolio.getProfitLoss2());
        monthIncomeTv.setText(portfolio.getMonthGainStr());
        everydayIncomeTv.setText(portfolio.getDayGainStr());

        // An empty expiry clears the label rather than leaving the previous text.
        if (TextUtils.isEmpty(parser.getExpireAt())) {
            subscribeEndTimeTv.setText("");
        } else {
            subscribeEndTimeTv.setText(getString(R.string.subscription_validity, parser.getExpireAt()));
        }

        // A date that cannot be converted gives an empty label suffix instead of null text.
        String createDateText = DateUtils.convertToDatePattern(portfolio.created_at, DateUtils.DatePattern.YYYY_MM_DD);
        if (TextUtils.isEmpty(createDateText)) {
            createDateText = "";
        }
        incomeCreateDateTv.setText("创建于" + createDateText);
        focusNumTv.setText(getString(R.string.portfolio_focus_number, parser.getFocusCount()));
        //设置创建者
        //设置默认图片
        ImageLoader.getInstance().displayImage(portfolio.creator_avatar, creatorAvatar, ImageUtils.avatarOptions);
        creatorNicknameTv.setText(portfolio.creator_nickname);

        //设置博客
        if (parser.getComment() != null && !StringUtils.isEmpty(parser.getComment().content)) {
            hasComment = true;
            //有评论
            blogDateTv.setText(DateUtils.convertToDatePattern(parser.getComment().create_time, DateUtils.DatePattern.YYYY_MM_DD_HH_MM));
            blogDateTv.setTextColor(getResources().getColor(R.color.text_color_gray_9));
            blogContentTv.setText(parser.getComment().content);
            blogContentTv.setVisibility(View.VISIBLE);
            blogMoreTv.setVisibility(View.VISIBLE);
            blogMoreTv.setText("更多");
        } else {
            hasComment = false;
            //无评论的情况
            if (isOwner()) {
                blogDateTv.setText("和小伙伴分享投资观点");
                blogDateTv.setTextColor(getResources().getColor(R.color.text_color_gray_9));
            } else {
                blogDateTv.setText("这家伙很懒~");
                blogDateTv.setTextColor(getResources().getColor(R.color.text_color_gray_9));
            }
            blogContentTv.setVisibility(View.GONE);
            blogMoreTv.setVisibility(View.INVISIBLE);
        }

        // Stores the holdings and latest rebalancing record for refreshHoldings and the "more"
        // handlers. setupTabs receives labels with the holdings count, e.g. "持仓(4)" for four
        // holdings.
        holdingStocks = parser.getHoldingStocks();
        latestReallocateRecords = parser.getLatestReallocateHoldingsRecords();
        setupTabs(new String[]{"持仓(" + holdingStocks.size() + ")", "最新调仓"});

        refreshHoldings();

        // Each bind redraws the chart with month data, whichever range button was last selected.
        updateChart(true, parser);
        refreshTitle();
        refreshFavouriteState();

        // For non-owners the button reads subscribe when buyStatus is "1" and renew when it is
        // "2", and is hidden otherwise. Owners get it hidden in the else branch.
        if (!isOwner()) {
            String privStatus = parser.getBuyStatus();
            try {
                String priceText = parser.getPriceText();

                if (TextUtils.isEmpty(priceText)) {
                }

                if ("1".equals(privStatus)) {
                    subscribeButton.setVisibility(View.VISIBLE);
                    subscribeButton.setText("订阅");
                } else if ("2".equals(privStatus)) {
                    subscribeButton.setVisibility(View.VISIBLE);
                    subscribeButton.setText("续期");
                } else {
                    subscribeButton.setText("");
                    subscribeButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }

        } else {
            subscribeButton.setVisibility(View.GONE);
        }

        // Tags are rebuilt from scratch on every bind so reloads do not append duplicates.
        if (tagsContainer != null) {
            tagsContainer.removeAllViews();
            List<TextView> viewList = createTagViews(parser.getTagBeanList());
            for (TextView textView : viewList) {
                tagsContainer.addView(textView);
            }
        }
    }

    /**
     * Requests the whole-history series ("periods" = "total"). On code 0 it caches the parser in
     * performanceParser and draws it. Other codes show the server message, and a network failure
     * only dismisses the loading indicator.
     */
    private void loadPerformance() {
        JSONObject reqJson = new JSONObject();
        NetUtils.putCommonParams(reqJson, this);
        try {
            reqJson.put("symbol", portfolioSymbol);
            reqJson.put("periods", "total");
        } catch (Exception e) {
        }
        showLoading();
        NetUtils.postJsonRequest(NetUtils.getPortfolioUrl() + "portfolio/performance", reqJson, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String message, JSONObject json) {
                if (code == 0) {
                    performanceParser = new PortfolioPerformanceParser();
                    performanceParser.parse(json.toString());
                    updateTotalChart(performanceParser);
                } else {
                    showToast(message);
                }
                dismissLoading();
            }

            @Override
            public void onRequestFail(String error) {
                dismissLoading();
            }
        });
    }

    /**
     * Builds one rounded-rectangle label per tag: 4dp corners, 1dp vertical and 3dp horizontal
     * padding, a 3dp left margin and 11sp text. Background and text colours come from the bean's
     * colour strings through Color.parseColor, which throws on an unknown format. Each block's
     * exception is caught and logged, so a bad colour leaves that label partly styled but it is
     * still added. A null list gives an empty result.
     */
    private List<TextView> createTagViews(List<PorfolioTagBean> tagBeen) {
        List<TextView> viewList = new ArrayList<TextView>();
        if (tagBeen != null) {
            int len = tagBeen.size();
            int paddingVerticalPx = DensityUtil.dpToPx(this, 1);
            int paddingHorizontalPx = DensityUtil.dpToPx(this, 3);
            int cornerRadiusPx = DensityUtil.dpToPx(this, 4);
            for (int i = 0; i < len; i++) {
                TextView mTextView = new TextView(this);
                PorfolioTagBean bean = tagBeen.get(i);
                GradientDrawable mGdrawable = new GradientDrawable();
                try {
                    mGdrawable.setShape(GradientDrawable.RECTANGLE);
                    mGdrawable.setCornerRadius(cornerRadiusPx);
                    mGdrawable.setColor(Color.parseColor(bean.getBgColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(paddingHorizontalPx, 0, 0, 0);
                    mTextView.setLayoutParams(params);
                    mTextView.setText(bean.getName());
                    mTextView.setBackgroundDrawable(mGdrawable);
                    mTextView.setTextSize(11);
                    mTextView.setPadding(paddingHorizontalPx,
                            paddingVerticalPx,
                            paddingHorizontalPx,
                            paddingVerticalPx);
                    mTextView.setTextColor(Color.parseColor(bean.getColor()));
                    mTextView.setGravity(Gravity.CENTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                viewList.add(mTextView);
            }
        }
        return viewList;
    }


    /**
     * Rebuilds both preview lists from holdingStocks and latestReallocateRecords. Without a record
     * containing "details", the rebalancing list stays empty after being cleared.
     */
    private void refreshHoldings() {
        if (latestReallocateList != null) {
            latestReallocateList.removeAllItems();
            //是否有最新调仓内容
            if (latestReallocateRecords != null && latestReallocateRecords.has("details")) {
                if (latestReallocateTimeTv != null) {
                    String createdDate = latestReallocateRecords.optString("created_at");
                    if (TextUtils.isEmpty(createdDate)) {
                        latestReallocateTimeTv.setText("");
                    } else {
                        latestReallocateTimeTv.setText("("+createdDate+")");
                    }
                }

                //无权查看，模拟显示，且隐藏更多调仓按钮
                if (!canSeeHoldings()) {
                    // Viewers without access still see up to three rows, e.g. min(5, 3) = 3, but
                    // with the stock name, market and symbol overwritten. The masking writes into
                    // the JSON held in latestReallocateRecords itself, and an exception while
                    // masking stops adding rows.
                    JSONArray jsonArray = latestReallocateRecords.optJSONArray("details");
                    int len = 0;
                    if (jsonArray != null) {
                        len = jsonArray.length() > 3 ? 3 : jsonArray.length();
                    }
                    for (int i = 0; i < len; i++) {
                        try {
                            JSONObject mockObj = jsonArray.optJSONObject(i);
                            mockObj.put("stock_name", "****");
                            mockObj.put("stock_market", "");
                            mockObj.put("stock_symbol", "******");
                            latestReallocateList.addItem(reallocateDetailItem, mockObj);
                        } catch (Exception e) {
                            break;
                        }
                    }

                    if (latestReallocateMoreTv != null) {
                        latestReallocateMoreTv.setVisibility(View.GONE);
                    }
                } else {
                    // With more than three details, the first three are added as separate rows.
                    // With three or fewer, the whole array is handed to the adapter as a single
                    // item.
                    JSONArray jsonArray = latestReallocateRecords.optJSONArray("details");
                    if (jsonArray != null && jsonArray.length() > 3) {
                        latestReallocateList.addItem(reallocateDetailItem, jsonArray.opt(0));
                        latestReallocateList.addItem(reallocateDetailItem, jsonArray.opt(1));
                        latestReallocateList.addItem(reallocateDetailItem, jsonArray.opt(2));
                    } else {
                        latestReallocateList.addItem(reallocateDetailItem, jsonArray);
                    }
                    if (latestReallocateMoreTv != null) {
                        latestReallocateMoreTv.setVisibility(View.VISIBLE);
                    }
                }
                // The history link handler is attached whether the link is shown or hidden.
                latestReallocateMoreTv.setOnClickListener(reallocateHistoryListener);

            }
        }
        // The holdings count in the title is rewritten to the plain label in the no-holdings and
        // locked cases below.
        if (stockHoldingsList != null) {
            stockHoldingsList.removeAllItems();
            int len = 0;
            if (holdingStocks != null && !holdingStocks.isEmpty()) {
                len = holdingStocks.size();
            }

            stockHoldingsTitleTv.setText("持仓(" + holdingStocks.size() + ")");

            // Header row first, so every case below adds its rows under it.
            stockHoldingsList.addItem(holdingsTitleItem, new Object());

            // Viewers see the title row plus up to three holdings. With one or two holdings
            // each is added. With none, a placeholder row is added and the count
            // is dropped from the title. Viewers without access always get the locked placeholder,
            // and the "more" link is hidden.
            if (canSeeHoldings()) {
                if (len >= 3) {
                    stockHoldingsList.addItem(holdingsStockItem,
                            holdingStocks.get(0));
                    stockHoldingsList.addItem(holdingsStockItem,
                            holdingStocks.get(1));
                    stockHoldingsList.addItem(holdingsStockItem,
                            holdingStocks.get(2));
                } else if (len > 0 && len < 3) {
                    for (PortfolioStockBean stock : holdingStocks) {
                        stockHoldingsList.addItem(holdingsStockItem, stock);
                    }
                } else {
                    //没有持仓股票
                    stockHoldingsList.addItem(noHoldingsItem,
                            new PortfolioStockBean());
                    stockHoldingsTitleTv.setText("持仓");
                }

                if (stockHoldingsMoreTv != null) {
                    stockHoldingsMoreTv.setVisibility(View.VISIBLE);
                }
            } else {
                stockHoldingsTitleTv.setText("持仓");
                stockHoldingsList.addItem(lockedHoldingsItem,
                        new PortfolioStockBean());

                if (stockHoldingsMoreTv != null) {
                    stockHoldingsMoreTv.setVisibility(View.GONE);
                }
            }
            // The click handler is set even when the link is hidden.
            if (stockHoldingsMoreTv != null) {
                stockHoldingsMoreTv.setOnClickListener(holdingsMoreListener);
            }
        }
    }

    /**
     * Wraps each label in a tab entity with no icons. The loop index is copied into a final local
     * so each anonymous entity returns its own label.
     */
    private void setupTabs(String[] tabStrings) {
        final List<com.flyco.tablayout.listener.CustomTabEntity> mTabentities = new ArrayList<com.flyco.tablayout.listener.CustomTabEntity>();
        for (int i = 0; i < tabStrings.length; i++) {
            final int index = i;
            com.flyco.tablayout.listener.CustomTabEntity item = new com.flyco.tablayout.listener.CustomTabEntity() {

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public String getTabTitle() {
                    return tabStrings[index];
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            };
            mTabentities.add(item);
        }


    }

    /**
     * Creates the row adapters used by refreshHoldings. The holdings header and the no-holdings
     * row only inflate fixed layouts and bind nothing.
     */
    private void initListAdapters() {
        String[] component = new String[]{"持仓", "最新调仓"};
        holdingsStockItem = new HoldingsStockAdapter(this);
        lockedHoldingsItem = new StockNotBuyAdapter(this);
        reallocateDetailItem = new ReallocateHoldingsAdapter(this);
        ((StockNotBuyAdapter) lockedHoldingsItem)
                .setStockSymbol(portfolioSymbol);

        holdingsTitleItem = new ListContainerLayout.ItemAdapter<Object>() {
            @Override
            protected View createItemView(LayoutInflater inflater, ViewGroup parent) {
                return inflater.inflate(R.layout.layout_title_holdings_stock, parent, false);
            }

            @Override
            protected void bindItemView(Object data) {

            }

        };

        noHoldingsItem = new ListContainerLayout.ItemAdapter() {
            @Override
            protected View createItemView(LayoutInflater inflater, ViewGroup parent) {
                return inflater.inflate(R.layout.view_none_holdings_stock_item, parent, false);
            }

            @Override
            protected void bindItemView(Object data) {

            }

        };

        // Header row for a rebalancing record: the date formatted to seconds, and a status mapped
        // to text and colour. 0 is pending (blue), 1 is filled (green), 2 is cancelled (red), and
        // anything else is failed (grey). optInt returns 0 for a missing "status", so such a
        // record shows as pending.
        reallocateTitleItem = new ListContainerLayout.ItemAdapter<JSONObject>() {
            @Override
            protected View createItemView(LayoutInflater inflater, ViewGroup parent) {
                return inflater.inflate(R.layout.layout_title_reallocate_holdings,
                        parent, false);
            }

            @Override
            protected void bindItemView(JSONObject data) {
                String createDateText = data.optString("created_at");

                setText(R.id.tv_reallocate_date, DateUtils.convertToDatePattern(createDateText, DateUtils.DatePattern.YYYY_MM_DD_HH_MM_SS));
                TextView statusTv = (TextView) findView(R.id.tv_reallocate_status);
                int status = data.optInt("status");
                switch (status) {
                    case 0:
                        statusTv.setText("待成交");
                        statusTv.setTextColor(PortfolioDetailActivity.this.getResources().getColor(R.color.text_color_blue));
                        break;
                    case 1:
                        statusTv.setText("已成交");
                        statusTv.setTextColor(PortfolioDetailActivity.this.getResources().getColor(R.color.text_color_green));
                        break;
                    case 2:
                        statusTv.setText("已取消");
                        statusTv.setTextColor(PortfolioDetailActivity.this.getResources().getColor(R.color.text_color_red));
                        break;
                    default:
                        statusTv.setText("失败");
                        statusTv.setTextColor(PortfolioDetailActivity.this.getResources().getColor(R.color.text_color_gray_6));
                        break;
                }
            }
        };

    }

    /**
     * Chooses the month or year series from the detail parser. The chart is drawn only when the
     * dates, portfolio series and index series are all non-empty, and cleared otherwise. The axis
     * labels are updated from the dates either way.
     */
    public void updateChart(boolean isMonth, PortfolioDetailParser parser) {
        List<String> dataList = null;
        List portfolioPerformances = null;
        List hs300Performances = null;
        if (isMonth) {
            dataList = parser.getMonthDates();
            portfolioPerformances = parser.getPortfolioMonthPerformances();
            hs300Performances = parser.getHs300MonthPerformances();
        } else {
            dataList = parser.getYearDates();
            portfolioPerformances = parser.getPortfolioYearPerformances();
            hs300Performances = parser.getHs300YearPerformances();
        }

        if (dataList != null && dataList.size() > 0 &&
                portfolioPerformances != null && portfolioPerformances.size() > 0 &&
                hs300Performances != null && hs300Performances.size() > 0
                ) {
            chartView.setChartData(dataList, portfolioPerformances, hs300Performances);
        } else {
            chartView.clearChart();
        }
        updateDateLabels(dataList);

    }

    /**
     * Same drawing rule as updateChart, applied to the whole-history series from the performance
     * response.
     */
    public void updateTotalChart(PortfolioPerformanceParser parser) {
        List<String> dataList = null;
        List portfolioPerformances = null;
        List hs300Performances = null;
        dataList = parser.getTotalDates();
        hs300Performances = parser.getHs300TotalPerformances();
        portfolioPerformances = parser.getPortfolioTotalPerformances();

        if (dataList != null && dataList.size() > 0 &&
                portfolioPerformances != null && portfolioPerformances.size() > 0 &&
                hs300Performances != null && hs300Performances.size() > 0
                ) {
            chartView.setChartData(dataList, portfolioPerformances, hs300Performances);
        } else {
            chartView.clearChart();
        }
        updateDateLabels(dataList);

    }

    /**
     * Three or more dates show first, middle (index size / 2) and last. Example: 5 dates give
     * indices 0, 2 and 4, and 4 dates give 0, 2 and 3. One date shows only the start label, two
     * show start and end, and none hides all three.
     */
    private void updateDateLabels(List<String> dates) {
        if (dates == null || dates.isEmpty()) {
            startDateTv.setVisibility(View.INVISIBLE);
            middleDateTv.setVisibility(View.INVISIBLE);
            endDateTv.setVisibility(View.INVISIBLE);
        } else {
            if (dates.size() >= 3) {
                startDateTv.setText(dates.get(0));
                int mid = dates.size() / 2;
                middleDateTv.setText(dates.get(mid));
                endDateTv.setText(dates.get(dates.size() - 1));

                startDateTv.setVisibility(View.VISIBLE);
                middleDateTv.setVisibility(View.VISIBLE);
                endDateTv.setVisibility(View.VISIBLE);
            } else {
                if (dates.size() == 1) {
                    startDateTv.setText(dates.get(0));
                    startDateTv.setVisibility(View.VISIBLE);
                    middleDateTv.setVisibility(View.INVISIBLE);
                    endDateTv.setVisibility(View.INVISIBLE);
                } else if (dates.size() == 2) {
                    startDateTv.setText(dates.get(0));
                    startDateTv.setVisibility(View.VISIBLE);
                    middleDateTv.setVisibility(View.INVISIBLE);
                    endDateTv.setText(dates.get(dates.size() - 1));
                    endDateTv.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    /**
     * The owner gets the note-writing and rebalance entries instead of the follow button. Others
     * get the follow button, whose text, colour and icon follow portfolio.favourited, with a null
     * portfolio treated as not followed.
     */
    private void refreshFavouriteState() {
        if (isOwner()) {
            attentiveContainer.setVisibility(View.GONE);
            writeBlogContainer.setVisibility(View.VISIBLE);
            reallocateTv.setVisibility(View.VISIBLE);
        } else {
            attentiveContainer.setVisibility(View.VISIBLE);
            writeBlogContainer.setVisibility(View.GONE);
            reallocateTv.setVisibility(View.GONE);

            if (portfolio != null && portfolio.favourited) {
                attentiveTv.setText("已关注");
            } else {
                attentiveTv.setText("关注");
            }

            // This block sets the text again together with the colour and icon, so the text it
            // writes is what the user sees.
            if (portfolio != null && portfolio.favourited) {
                attentiveTv.setTextColor(getResources().getColor(R.color.text_color_gray_6));
                attentiveTv.setText("已关注");
                attentiveIcon.setImageResource(R.drawable.group_yiguanzhu);
            } else {
                attentiveTv.setTextColor(getResources().getColor(R.color.text_color_orange_attentive));
                attentiveTv.setText("关注");
                attentiveIcon.setImageResource(R.drawable.group_guanzhu);
            }
        }
    }
}
