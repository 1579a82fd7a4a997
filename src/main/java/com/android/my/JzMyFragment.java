/*
 * Builds the "My" page, whose layout depends on which of three login states holds: trade login,
 * mobile-number login only, or neither. On each resume or show it toggles sections, fetches
 * personal info over HTTP and, for trade logins, asks the presenter to refresh capital and fetches
 * income-receipt holdings. In the mobile-only case it may first resolve a dispatch address,
 * connect through TradeManager and send a 13118 trade request; the reply stores branch and account
 * data in ActivityNavigator and then fetches personal info. Replies land in handleResponse,
 * matched by request reference, or in HTTP callbacks that post to the UI thread and fill the
 * shared fields that onClick later reads.
 */
package com.android.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.RiskAbilityQuery;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.jzlogin.MobileLoginJz;
import com.android.dazhihui.ui.delegate.screen.trade.contract.AccountContract;
import com.android.dazhihui.ui.delegate.screen.trade.presenter.AccountPresenterImpl;
import com.android.dazhihui.ui.minchart.ActivityNavigator;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.model.stock.NewsListJson;
import com.android.dazhihui.ui.model.stock.NewsTitleVo;
import com.android.dazhihui.ui.model.trade.Bean11104_12132;
import com.android.dazhihui.ui.model.trade.Bean12764;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.MessageListScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.ImageCacheLoader;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.HttpUtil;
import com.android.dazhihui.util.StockNavigator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.jzdzh.R;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: “我的”页面 Fragment
 */


public class JzMyFragment extends DelegateBaseFragment<AccountContract.AccountPresenter> implements View.OnClickListener, PushManager.PushListener,
        TradeManager.ConnectCallback, AccountContract.AccountView {


    private View mRootView;
    /**
     * Customer service number. It stays null until the first kfrx lookup succeeds. After that,
     * taps on the phone icon dial it directly instead of fetching it again.
     */
    private String mPhone = null;
    private boolean isShowPhoneNum = true;
    private CircleImageView mCircleImg;
    private TextView mTvName, mTvPhone, mTvPhonePhone, mTvPhoneName, mTvCustomExplain, mTvCustomName;
    private ImageView mImgPhone, mImgMessage;
    private FrameLayout mFrameSet, mFrameStock, mFramFeedback, mFrameCustomManager;
    private TextView mTvOpen, mTvLogin, mTvOpenResult, mTvBusinessManage;
    private TextView mTvNewStock, mTvOrderNewStock, mTvNationalDebt, mTvDecisionMall, mTvInvestment, mTvComb, mTvCustomback;
    private TextView mTvCategory;
    private Button mBtnExit;
    private RelativeLayout mRlPersonal, mRlStockCapital, mRlPhone;
    private RelativeLayout mRlIncome;
    private LinearLayout mLinearStock;
    /**
     * Account-opening status from personal info: "201" gives "未开户", "401" gives "已开户", and any
     * other value gives "开户中". The stock-account and manager taps branch on whether it equals
     * "401".
     */
    private String mStates;
    /**
     * True when the manager entry should open a specific broker or service person rather than the
     * broker-detail screen. It is set while parsing personal info.
     */
    private boolean isAdd;
    /**
     * Filled by sendPersonalInfo only when the reply code is "0" and stays null before that. The
     * account-detail tap hands on whatever these hold at click time.
     */
    private String mRoleName, mContact, mAddress, mBuser, mChannel, mAvaterUrl, mTrueName, mEntryForbidden, mServicePerson, mCancelAccountUrl, mLoginMobile, mProfit, mNickName, mClientId;
    private TextView mBankTransfer;
    /**
     * Chooses whether asset figures appear as digits (true) or as asterisks (false). The eye icon
     * flips it, and both showCapitalNum and the holdings reply read it.
     */
    private boolean showDetail;
    private ImageView mImgEye, mPhoneArrowRight, mTradeArrowRight;
    private TextView mTvCapital, mTvTotalVal, mTvStockVal, mTvFundVal, mTvCanVal, mTvIncomVal, mTvHold;
    private boolean accountShowDetail = true;
    /**
     * handleResponse compares replies to this by reference. Each send13118 call replaces it, so a
     * reply to an earlier 13118 request no longer matches.
     */
    private TradeRequest request_13118 = null;
    private QueryResult dataHolder;
    /**
     * Formatted figures from the chosen capital row, kept so that toggling the eye can redraw them
     * without a new query.
     */
    private String allCapital, stockCapital, fundCapital, canCapital;
    private RelativeLayout mRlHeader;
    private TextView mTvHeader;
    /**
     * Reset to empty on every holdings reply and set only when the reply code is "-1". When
     * non-empty, tapping the hold entry opens this page instead of the OTC holdings screen.
     */
    private String mProfitHoldUrl;
    /**
     * Like request_13118 and newsRequest, this is matched by reference in handleResponse. A new
     * tap replaces it before an older reply arrives.
     */
    HttpRequest mKfrxRequest;
    private NestedScrollView mNestedScrollView;
    private View divideStock;
    private HttpRequest newsRequest;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout, then binds views, registers listeners and creates the presenter, in
        // that order: registerListener and initData dereference the fields that findViews assigns.
        mRootView = inflater.inflate(R.layout.jz_my_fragment, container, false);
        findViews();
        registerListener();
        initData();
        return mRootView;
    }

    /**
     * Every view field used later is assigned here. A missing id in the layout would leave a null
     * that fails later, at the first setOnClickListener or setVisibility.
     */
    private void findViews() {
        mRlHeader = (RelativeLayout) mRootView.findViewById(R.id.rl_header);
        mTvHeader = (TextView) mRootView.findViewById(R.id.tv_header);
        mImgPhone = (ImageView) mRootView.findViewById(R.id.img_phone);
        mImgMessage = (ImageView) mRootView.findViewById(R.id.img_message);
        mCircleImg = (CircleImageView) mRootView.findViewById(R.id.circleImg);
        mTvLogin = (TextView) mRootView.findViewById(R.id.tv_login);
        divideStock = mRootView.findViewById(R.id.divide_stock);
        mNestedScrollView = (NestedScrollView) mRootView.findViewById(R.id.nest_scroll);
        mTvOpen = (TextView) mRootView.findViewById(R.id.tv_open);
        mTvOpenResult = (TextView) mRootView.findViewById(R.id.tv_open_result);
        mTvBusinessManage = (TextView) mRootView.findViewById(R.id.tv_business_manage);
        mTvNewStock = (TextView) mRootView.findViewById(R.id.tv_new_stock);
        mTvOrderNewStock = (TextView) mRootView.findViewById(R.id.tv_order_newstock);
        mTvNationalDebt = (TextView) mRootView.findViewById(R.id.tv_national_debt);
        mTvDecisionMall = (TextView) mRootView.findViewById(R.id.tv_decision_mall);
        mTvInvestment = (TextView) mRootView.findViewById(R.id.tv_investment);
        mTvComb = (TextView) mRootView.findViewById(R.id.tv_combination);
        mTvCustomback = (TextView) mRootView.findViewById(R.id.tv_custom_back);
        mTvName = (TextView) mRootView.findViewById(R.id.tv_name);
        mTvPhone = (TextView) mRootView.findViewById(R.id.tv_phone);
        mTvPhoneName = (TextView) mRootView.findViewById(R.id.tv_phone_name);
        mTvPhonePhone = (TextView) mRootView.findViewById(R.id.tv_phone_phone);
        mTvCustomExplain = (TextView) mRootView.findViewById(R.id.tv_custom_explain);
        mTvCustomName = (TextView) mRootView.findViewById(R.id.tv_custom_name);
        mTvCategory = (TextView) mRootView.findViewById(R.id.tv_category);
        mPhoneArrowRight = (ImageView) mRootView.findViewById(R.id.img_phone_arrow_right);
        mTradeArrowRight = (ImageView) mRootView.findViewById(R.id.img_trade_arrow_right);

        mFrameSet = (FrameLayout) mRootView.findViewById(R.id.frame_set);
        mFramFeedback = (FrameLayout) mRootView.findViewById(R.id.frame_feedback);
        mBtnExit = (Button) mRootView.findViewById(R.id.btn_exit);
        mRlPersonal = (RelativeLayout) mRootView.findViewById(R.id.rl_personal);
        mRlPhone = (RelativeLayout) mRootView.findViewById(R.id.rl_phone);
        mLinearStock = (LinearLayout) mRootView.findViewById(R.id.linear_stock_account);
        mRlStockCapital = (RelativeLayout) mRootView.findViewById(R.id.rl_stock_capital);
        mRlIncome = (RelativeLayout) mRootView.findViewById(R.id.rl_income);
        mFrameStock = (FrameLayout) mRootView.findViewById(R.id.frame_stock_account);
        mFrameCustomManager = (FrameLayout) mRootView.findViewById(R.id.frame_custom_manager);
        mBankTransfer = (TextView) mRootView.findViewById(R.id.btn_transfer);
        mImgEye = (ImageView) mRootView.findViewById(R.id.img_eye);
        mTvCapital = (TextView) mRootView.findViewById(R.id.tv_capital);
        mTvTotalVal = (TextView) mRootView.findViewById(R.id.tv_capital_val);
        mTvStockVal = (TextView) mRootView.findViewById(R.id.tv_stock_val);
        mTvFundVal = (TextView) mRootView.findViewById(R.id.tv_fund_val);
        mTvCanVal = (TextView) mRootView.findViewById(R.id.tv_can_val);
        mTvIncomVal = (TextView) mRootView.findViewById(R.id.tv_income_val);
        mTvHold = (TextView) mRootView.findViewById(R.id.tv_hold);
        // mNewsRed is declared below this method but must be assigned here before onResume or show
        // touch it.
        mNewsRed = (ImageView) mRootView.findViewById(R.id.news_red);
    }

    private ImageView mNewsRed;

    /**
     * Routes every tappable view to this fragment's onClick and sets up the header that fades in
     * as the page scrolls.
     */
    private void registerListener() {
        mTvOpen.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        mImgPhone.setOnClickListener(this);
        mImgMessage.setOnClickListener(this);
        mTvBusinessManage.setOnClickListener(this);
        mTvNewStock.setOnClickListener(this);
        mTvOrderNewStock.setOnClickListener(this);
        mTvNationalDebt.setOnClickListener(this);
        mTvDecisionMall.setOnClickListener(this);
        mTvInvestment.setOnClickListener(this);
        mTvComb.setOnClickListener(this);
        mTvCustomback.setOnClickListener(this);
        mFrameSet.setOnClickListener(this);
        mFramFeedback.setOnClickListener(this);
        mFrameStock.setOnClickListener(this);
        mFrameCustomManager.setOnClickListener(this);
        mBankTransfer.setOnClickListener(this);
        mImgEye.setOnClickListener(this);
        mTvHold.setOnClickListener(this);
        mPhoneArrowRight.setOnClickListener(this);
        mTradeArrowRight.setOnClickListener(this);
        mBtnExit.setOnClickListener(this);
        // The header starts fully transparent (alpha 0) with its title hidden, matching scroll
        // position zero.
        mRlHeader.setBackgroundColor(Color.argb(0, 30, 70, 181));
        mTvHeader.setVisibility(View.GONE);
        // View.setOnScrollChangeListener exists only from API 23. On older devices the header
        // keeps its initial transparent, untitled state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mNestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    int heightH = mRlHeader.getMeasuredHeight();
                    // Before the first layout pass the measured height is 0. The fallback of 500
                    // keeps the division below from using a zero divisor.
                    if (heightH == 0) {
                        heightH = 500;
                    }
                    // 标题栏背景随滚动距离渐变
                    if (scrollY <= heightH) {
                        // The alpha grows linearly with scroll. For example, with heightH 200 and
                        // scrollY 50, scale is 0.25 and alpha 63.75, applied as 63. Past heightH
                        // the last colour set stays.
                        float scale = (float) scrollY / heightH;
                        float alpha = (255 * scale);
                        mRlHeader.setBackgroundColor(Color.argb((int) alpha, 30, 70, 181));
                    }


                    // The title is hidden only within the first 10 pixels of scroll. Both
                    // remaining branches make it visible.
                    if (mNestedScrollView.getScrollY() <= 10) {
                        mTvHeader.setVisibility(View.GONE);
                    } else if (mNestedScrollView.getScrollY() > heightH) {
                        mTvHeader.setVisibility(View.VISIBLE);
                    } else {
                        mTvHeader.setVisibility(View.VISIBLE);
                    }
                }
            });
        }


    }

    /**
     * Starts with figures shown and attaches a fresh presenter. The presenter must exist before
     * onResume or show call refresh on it.
     */
    private void initData() {
        showDetail = true;
        presenter = new AccountPresenterImpl();
        presenter.attachView(this);
        // The common-functions block is always hidden on this page.
        mRootView.findViewById(R.id.linear_common).setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRlStockCapital.getLayoutParams();
        // Changes the margins on the existing params object in place, pulling the capital card up
        // by dip10 with dip20 side margins. It runs during onCreateView, before the first layout,
        // so the change is picked up then.
        params.setMargins((int) getResources().getDimension(R.dimen.dip20), -(int) getResources().getDimension(R.dimen.dip10), (int) getResources().getDimension(R.dimen.dip20), 0);
    }

    /**
     * Chooses among three layouts: trade login, mobile login only, or logged out. The unread dot
     * is set first for every state.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and removed in onStop, so push callbacks reach the dot only
        // while the fragment is started.
        PushManager.getInstance().addListener(this);
        if (!isAllRead()) {
            mNewsRed.setVisibility(View.VISIBLE);
        } else {
            mNewsRed.setVisibility(View.GONE);
        }
        if (TradeSession.isLoggedIn()) {
            // While the fragment is hidden this returns before any request is sent. The same work
            // then happens in show() when it becomes visible.
            if (!isVisible())
                return;
            sendPersonalInfo();
            askMobileAccounts();
            // accountType 0 labels the total as a normal account; any other value labels it as a
            // credit account.
            if (TradeSession.accountType == 0) {
                mTvCapital.setText("普通账户总资产");
            } else {
                mTvCapital.setText("信用账户总资产");
            }
            mRlStockCapital.setVisibility(View.VISIBLE);
            mRlPersonal.setVisibility(View.VISIBLE);
            mRlIncome.setVisibility(View.VISIBLE);
            mRlPhone.setVisibility(View.GONE);
            mTvLogin.setVisibility(View.GONE);
            mBtnExit.setVisibility(View.VISIBLE);
            // The risk category label appears only when RiskAbilityQuery already holds a non-empty
            // value.
            if (TextUtils.isEmpty(RiskAbilityQuery.riskAbility)) {
                mTvCategory.setVisibility(View.GONE);
            } else {
                mTvCategory.setVisibility(View.VISIBLE);
                mTvCategory.setText(RiskAbilityQuery.riskAbility);
            }
            // showCapital is this view's callback for capital data. The refresh is asked for only
            // with a root view and a standing trade login.
            if (mRootView != null && TradeSession.isLoggedIn()) {
                presenter.refresh(false);
            }
        } else if (TradeSession.isMobileLogged()) {
            if (!isVisible())
                return;
            mRlStockCapital.setVisibility(View.GONE);
            mRlPersonal.setVisibility(View.GONE);
            mRlIncome.setVisibility(View.GONE);
            mRlPhone.setVisibility(View.VISIBLE);
            mTvLogin.setVisibility(View.GONE);
            mBtnExit.setVisibility(View.VISIBLE);
            // With no dispatch address the 13118 accounts have not been fetched yet, so a trade
            // connection comes first. With one, personal info is requested directly.
            if (TextUtils.isEmpty(ActivityNavigator.getInstance().getDelegateDispatchAddress())) {
                // If no delegate address is known, the configured dispatch addresses are set and
                // the connect waits for the dispatch reply. Otherwise it connects at once.
                if (SettingManager.getInstance().getDelegateAddr() == null) {
                    SettingManager.getInstance().setDelegateDispatchAddress(AppFeatureConfig.getDelegateDispatchAddresses(), null, null);
                    ActivityNavigator.getInstance().setDispatchListener(new ActivityNavigator.DispatchListener() {
                        @Override
                        public void notifyDelegateDispatchResponse() {
                            // The loading dialog is dismissed by connectSuccess or connectFailed.
                            // The personal-info reply that follows also dismisses it if it is
                            // still showing.
                            getLoadingDialog().show();
                            TradeManager.getInstance().connect(JzMyFragment.this, false);

                        }

                        @Override
                        public void notifyDelegateDispatchFail() {

                        }
                    });
                } else {
                    getLoadingDialog().show();
                    TradeManager.getInstance().connect(this, false);
                }
            } else {
                sendPersonalInfo();
            }
        } else {
            // Logged out: the page falls back to the open-account and login entries with the
            // default avatar, and no request is sent.
            mTvOpen.setVisibility(View.VISIBLE);
            mTvBusinessManage.setVisibility(View.GONE);
            mRlStockCapital.setVisibility(View.GONE);
            mRlPersonal.setVisibility(View.GONE);
            mLinearStock.setVisibility(View.GONE);
            mRlIncome.setVisibility(View.GONE);
            mRlPhone.setVisibility(View.GONE);
            mTvLogin.setVisibility(View.VISIBLE);
            mBtnExit.setVisibility(View.GONE);
            mCircleImg.setImageResource(R.drawable.my_pic_top_person);
        }
    }


    /**
     * Fetches the news-title configuration. The reply is cached under "NewsTitleJson" and, if it
     * contains the new-stock calendar entry, opens it.
     */
    private void sendNewsJsonRequest() {
        newsRequest = new HttpRequest();
        newsRequest.setUrl(AppFeatureConfig.getNewsTitleJsonUrl());
        newsRequest.setResponseListener(this);
        sendRequest(newsRequest);
    }

    @Override
    public void show() {
        // Applies the same three-state layout as onResume, for when the fragment is shown again,
        // with no visibility check before sending requests.
        super.show();
        if (!isAllRead()) {
            mNewsRed.setVisibility(View.VISIBLE);
        } else {
            mNewsRed.setVisibility(View.GONE);
        }
        if (TradeSession.isLoggedIn()) {
            sendPersonalInfo();
            askMobileAccounts();
            mRlStockCapital.setVisibility(View.VISIBLE);
            mRlPersonal.setVisibility(View.VISIBLE);
            mRlPhone.setVisibility(View.GONE);
            if (TradeSession.accountType == 0) {
                mTvCapital.setText("普通账户总资产");
            } else {
                mTvCapital.setText("信用账户总资产");
            }
            mRlIncome.setVisibility(View.VISIBLE);
            mTvLogin.setVisibility(View.GONE);
            mBtnExit.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(RiskAbilityQuery.riskAbility)) {
                mTvCategory.setVisibility(View.GONE);
            } else {
                mTvCategory.setVisibility(View.VISIBLE);
                mTvCategory.setText(RiskAbilityQuery.riskAbility);
            }
            if (mRootView != null && TradeSession.isLoggedIn()) {
                presenter.refresh(false);
            }
        } else if (TradeSession.isMobileLogged()) {
            mRlStockCapital.setVisibility(View.GONE);
            mRlPersonal.setVisibility(View.GONE);
            mRlIncome.setVisibility(View.GONE);
            mRlPhone.setVisibility(View.VISIBLE);
            mTvLogin.setVisibility(View.GONE);
            mBtnExit.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(ActivityNavigator.getInstance().getDelegateDispatchAddress())) {
                if (SettingManager.getInstance().getDelegateAddr() == null) {
                    SettingManager.getInstance().setDelegateDispatchAddress(AppFeatureConfig.getDelegateDispatchAddresses(), null, null);
                    ActivityNavigator.getInstance().setDispatchListener(new ActivityNavigator.DispatchListener() {
                        @Override
                        public void notifyDelegateDispatchResponse() {
                            getLoadingDialog().show();
                            TradeManager.getInstance().connect(JzMyFragment.this, false);

                        }

                        @Override
                        public void notifyDelegateDispatchFail() {

                        }
                    });
                } else {
                    getLoadingDialog().show();
                    TradeManager.getInstance().connect(this, false);
                }
            } else {
                sendPersonalInfo();
            }
        } else {
            mTvOpen.setVisibility(View.VISIBLE);
            mTvBusinessManage.setVisibility(View.GONE);
            mRlStockCapital.setVisibility(View.GONE);
            mRlPersonal.setVisibility(View.GONE);
            mLinearStock.setVisibility(View.GONE);
            mRlIncome.setVisibility(View.GONE);
            mTvLogin.setVisibility(View.VISIBLE);
            mBtnExit.setVisibility(View.GONE);
            mCircleImg.setImageResource(R.drawable.my_pic_top_person);
        }
    }


    /**
     * A mobile login made while the trade login stands: the trade connection is up, so 13118 (whose
     * 9033 carries the SDK login) is asked at once, as the mobile-only branch does after its connect.
     */
    private void askMobileAccounts() {
        // The check is for null only, so an empty dispatch address does not send 13118 from here.
        if (TradeSession.isMobileLogged() && ActivityNavigator.getInstance().getDelegateDispatchAddress() == null) {
            send13118();
        }
    }

    /**
     * Wraps the 13118 fields in a single request item with function 172. The first stored mobile
     * number is read, so AccountCache.mobileNumbers must hold at least one entry.
     */
    private void send13118() {
        QueryResult params = new QueryResult("13118");
        params.put("2002", AccountCache.mobileNumbers[0]);
        params.put("1205", "13");
        params.put("3904", TradeSession.getAccountId());
        params.put("1750", TradeSession.getToken());

        RequestItem[] items = new RequestItem[]{
                new RequestItem(172, params
                        .build())
        };
        request_13118 = new TradeRequest(items);
        // Registering the request routes its reply to handleResponse, which recognises it by
        // comparing against request_13118.
        registRequestListener(request_13118);
        sendRequest(request_13118);
    }

    /**
     * Fetches the customer-service record from the given URL. Its reply is parsed for the first
     * phone number, which is then dialled.
     */
    private void requestKfrx(String name) {
        mKfrxRequest = new HttpRequest();
        mKfrxRequest.setUrl(name);
        registRequestListener(mKfrxRequest);
        sendRequest(mKfrxRequest);
    }


    @Override
    public void onClick(View v) {
        // Most entries that open an InvestSdk screen first require a mobile login and send the
        // user to MobileLoginJz otherwise.
        switch (v.getId()) {
            case R.id.tv_open:
                if (!TradeSession.isMobileLogged()) {
                    startActivity(MobileLoginJz.class);
                } else {
                    InvestSdk.getInstance().openPrepare(getActivity());
                }
                break;
            case R.id.tv_login:
                // The login mode is set to 0 before the login screen opens with the same mode.
                TradeSession.setLoginMode(0);
                TradeSession.openLogin(getActivity(), 0);
                break;
            case R.id.img_phone: // 客服电话
                // The first tap fetches the number and dials from the reply. Later taps use the
                // cached mPhone.
                if (mPhone == null) {
                    requestKfrx(AppFeatureConfig.getFunctionalKfrxUrl());
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone));
                    startActivity(intent);
                }
                break;
            case R.id.img_message: // 消息
                Bundle mBundle = new Bundle();
                mBundle.putString("name", getResources().getString(R.string.message));
                startActivity(MessageListScreen.class, mBundle);
                break;
            //业务管理
            case R.id.tv_business_manage:
                if (!TradeSession.isMobileLogged()) {
                    startActivity(MobileLoginJz.class);
                } else {
                    InvestSdk.getInstance().openSecondaryEntries(getActivity());
                }
                break;
            //新股日历
            case R.id.tv_new_stock:
                // Reads the news configuration cached by the newsRequest reply. On a cache miss it
                // fetches it, and the reply opens the page instead.
                NewsListJson newsListJson = DzhApplication.getInstance().getCacheManager().getObject("NewsTitleJson",
                        new TypeToken<NewsListJson>() {
                        });
                if (newsListJson == null) {
                    sendNewsJsonRequest();
                } else {
                    // Stops at the first item whose countid is 20113. If none matches, the tap
                    // does nothing.
                    for (NewsTitleVo.NewsTitleItem menuItemInfo : newsListJson.getConfig().getNewsTitleList()) {
                        int countid = menuItemInfo.getCountid();
                        if (countid == 20113) {
                            StockNavigator.openUrl(getActivity(), menuItemInfo.getLinkurl(), "新股日历");
                            break;
                        }
                    }
                }
                break;
            //新股申购
            case R.id.tv_order_newstock:
                if (!TradeSession.isMobileLogged()) {
                    startActivity(MobileLoginJz.class);
                } else {
                    InvestSdk.getInstance().openNewStockApply(getActivity());
                }
                break;
            //国债逆回购
            case R.id.tv_national_debt:
                TradeSession.startTradeScreen(getActivity(), 1, null, null, 37);
                break;
            //决策商城
            case R.id.tv_decision_mall:
                if (!TradeSession.isMobileLogged()) {
                    startActivity(MobileLoginJz.class);
                } else {
                    InvestSdk.getInstance().openJuecePlatform(getActivity());
                }
                break;
            //投资
            case R.id.tv_investment:
                if (!TradeSession.isMobileLogged()) {
                    startActivity(MobileLoginJz.class);
                } else {
                    InvestSdk.getInstance().openNewsViewpoint(getActivity());
                }
                break;
            //组合
            case R.id.tv_combination:
                if (!TradeSession.isMobileLogged()) {
                    startActivity(MobileLoginJz.class);
                } else {
                    InvestSdk.getInstance().openPortfolio(getActivity());
                }
                break;
            //客户回馈
            case R.id.tv_custom_back:
                if (!TradeSession.isMobileLogged()) {
                    startActivity(MobileLoginJz.class);
                } else {
                    InvestSdk.getInstance().openReviewQuestions(getActivity());
                }
                break;
            //设置
            case R.id.frame_set:
                Bundle mBun = new Bundle();
                if (!TextUtils.isEmpty(mClientId))
                    mBun.putString("index", mClientId);
                startActivity(JzSystemSetingScreen.class, mBun);
                break;
            //意见反馈
            case R.id.frame_feedback:
                if (!TradeSession.isMobileLogged()) {
                    startActivity(MobileLoginJz.class);
                } else {
                    InvestSdk.getInstance().openFeedback(getActivity());
                }
                break;
            //证券开户
            case R.id.frame_stock_account:
                // Any status other than "401", including null before personal info arrives, opens
                // the account-opening flow. "401" shows the account page with the cancel-account
                // URL.
                if (!"401".equals(mStates)) {
                    InvestSdk.getInstance().openPrepare(getActivity());
                } else {
                    Bundle mBund1 = new Bundle();
                    mBund1.putString("data", mCancelAccountUrl);
                    startActivity(AccountMsgActivity.class, mBund1);
                }
                break;
            //客户经理
            case R.id.frame_custom_manager:
                if (!"401".equals(mStates)) {
                    InvestSdk.getInstance().openPrepare(getActivity());
                } else {
                    try {
                        // With a manager added, channel "-1" opens the broker from the buser JSON
                        // and channel "1" opens the service person JSON. Other channel values open
                        // nothing. A JSON parse error is printed and the tap is dropped.
                        if (isAdd) {
                            if (mChannel.equals("-1")) {
                                JSONObject josn = new JSONObject(mBuser);
                                InvestSdk.getInstance().openBrokerFromJson(getActivity(), josn);
                            } else if (mChannel.equals("1")) {
                                JSONObject json = new JSONObject(mServicePerson);
                                InvestSdk.getInstance().openBrokerSimple(getActivity(), json);
                            }
                        } else {
                            InvestSdk.getInstance().openBrokerDetail(getActivity());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            //银证转账
            case R.id.btn_transfer:
                TradeSession.startTradeScreen(getActivity(), 1, null, null, 42);
                break;
            //显示隐藏资产
            case R.id.img_eye:
                // Flipping the flag and redrawing masks or reveals all five figures together,
                // including the holdings income.
                if (showDetail) {
                    showDetail = false;
                } else {
                    showDetail = true;
                }
                showCapitalNum();
                break;
            //预计收益
            case R.id.tv_hold:
                // mProfitHoldUrl is non-empty only after a holdings reply with code "-1";
                // otherwise the OTC holdings screen opens.
                if (!TextUtils.isEmpty(mProfitHoldUrl))
                    InvestSdk.getInstance().openWebPage(getActivity(), mProfitHoldUrl);
                else
                    InvestSdk.getInstance().openOtcHolding(getActivity());
                break;
            //账户详情
            case R.id.img_phone_arrow_right:
            case R.id.img_trade_arrow_right:
                // Both arrows open the same detail screen with the personal-info fields as they
                // are now, which are null if no personal info has arrived.
                MyInfoBean bean = new MyInfoBean();
                bean.setAvaterUrl(mAvaterUrl);
                bean.setNickName(mNickName);
                bean.setTrueName(mTrueName);
                bean.setBusiness(mRoleName);
                bean.setAddress(mAddress);
                bean.setContact(mContact);
                bean.setPhone(mLoginMobile);
                bean.setClient_id(mClientId);
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", bean);
                startActivity(AccountDetailActivity.class, bundle);
                break;
            case R.id.btn_exit:
                exitwt();
                break;
        }
    }

    /**
     * Asks for confirmation first. Only the confirm button leads to mobileExit, and cancel just
     * closes the dialog.
     */
    public void exitwt() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示");
        dialog.setContent("您确定退出手机号登录吗？");
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                mobileExit();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showFrom(this.getActivity());
    }

    /**
     * Resets the page to the logged-out layout and blanks the personal fields to "--", then clears
     * the mobile login and the trade session.
     */
    private void mobileExit() {
        //退出登录
        mLinearStock.setVisibility(View.GONE);
        mRlStockCapital.setVisibility(View.GONE);
        mRlPersonal.setVisibility(View.GONE);
        mRlIncome.setVisibility(View.GONE);
        mRlPhone.setVisibility(View.GONE);
        mTvLogin.setVisibility(View.VISIBLE);
        mBtnExit.setVisibility(View.GONE);
        mCircleImg.setImageResource(R.drawable.my_pic_top_person);
        mTvName.setText("--");
        mTvPhone.setText("--");
        mTvPhonePhone.setText("--");
        mTvPhoneName.setText("--");
        mTvCustomName.setText("--");
        mTvOpenResult.setText("--");
        // The mobile login ends (and the trade login), so isAllRead returns true and the dot stays
        // hidden on the next resume.
        mNewsRed.setVisibility(View.GONE);
        // The mobile login is cleared before the trade logout, so later checks of isMobileLogged
        // and isLoggedIn both fail.
        TradeSession.setMobileLogged(null, null);
        TradeSession.logout();
    }


    @Override
    public void showCapital(Bean11104_12132 responses, boolean isCredit) {
        // A null response, or one with an empty capital list, leaves the previous figures on
        // screen.
        if (responses != null) {
            //获取资产账户数量
            int allSum = responses.getCapitalList().size();
            int index = 0;
            if (allSum > 0) {
                // Picks the first row whose field 1415 equals "1", or row 0 if none does. For
                // example, rows with "0" then "1" give index 1.
                for (int i = 0; i < allSum; i++) {
                    String str1415 = responses.getCapitalList().get(i).getStr1415();
                    if (str1415 != null) {
                        if (str1415.equals("1")) {
                            index = i;
                            break;
                        }
                    }
                }
                // The figures come from the data holder at the chosen row and are formatted before
                // storing. The stored copies let the eye toggle redraw without a new query.
                dataHolder = responses.getDataHolder();
                allCapital = Functions.nonNull(dataHolder.getString(index, "1087"));//总资产
                allCapital = Functions.formatNumber(allCapital);
                stockCapital = Functions.nonNull(dataHolder.getString(index, "1065"));//股票市值
                stockCapital = Functions.formatNumber(stockCapital);
                fundCapital = Functions.nonNull(dataHolder.getString(index, "1266"));//基金市值
                fundCapital = Functions.formatNumber(fundCapital);
                canCapital = Functions.nonNull(dataHolder.getString(index, "1078"));//可用金额
                canCapital = Functions.formatNumber(canCapital);
                showCapitalNum();
            }

        }
    }

    /**
     * Draws the five figures either as text or masked. An empty value shows "--" when revealed and
     * "****" when masked.
     */
    private void showCapitalNum() {
        if (showDetail) {
            mImgEye.setImageResource(R.drawable.login_account_eye);
            if (!TextUtils.isEmpty(allCapital)) {
                mTvTotalVal.setText(allCapital);
            } else {
                mTvTotalVal.setText("--");
            }
            if (!TextUtils.isEmpty(stockCapital)) {
                mTvStockVal.setText(stockCapital);
            } else {
                mTvStockVal.setText("--");
            }
            if (!TextUtils.isEmpty(fundCapital)) {
                mTvFundVal.setText(fundCapital);
            } else {
                mTvFundVal.setText("--");
            }
            if (!TextUtils.isEmpty(canCapital)) {
                mTvCanVal.setText(canCapital);
            } else {
                mTvCanVal.setText("--");
            }
            if (!TextUtils.isEmpty(mProfit)) {
                mTvIncomVal.setText(mProfit);
            } else {
                mTvIncomVal.setText("--");
            }
        } else {
            mImgEye.setImageResource(R.drawable.login_account_hide);
            // Masking writes one asterisk per character, so the length still shows. For example,
            // "12.50" becomes "*****".
            StringBuilder totalBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(allCapital)) {
                for (int i = 0; i < allCapital.length(); i++) {
                    totalBuilder.append("*");
                }
                mTvTotalVal.setText(totalBuilder.toString());
            } else {
                mTvTotalVal.setText("****");
            }
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(stockCapital)) {
                for (int i = 0; i < stockCapital.length(); i++) {
                    stringBuilder.append("*");
                }
                mTvStockVal.setText(stringBuilder.toString());
            } else {
                mTvStockVal.setText("****");
            }
            StringBuilder fundBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(fundCapital)) {
                for (int i = 0; i < fundCapital.length(); i++) {
                    fundBuilder.append("*");
                }
                mTvFundVal.setText(fundBuilder.toString());
            } else {
                mTvFundVal.setText("****");
            }
            StringBuilder canBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(canCapital)) {
                for (int i = 0; i < canCapital.length(); i++) {
                    canBuilder.append("*");
                }
                mTvCanVal.setText(canBuilder.toString());
            } else {
                mTvCanVal.setText("****");
            }
            StringBuilder incomeBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(mProfit)) {
                for (int i = 0; i < mProfit.length(); i++) {
                    incomeBuilder.append("*");
                }
                mTvIncomVal.setText(incomeBuilder.toString());
            } else {
                mTvIncomVal.setText("****");
            }
        }
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // The base class handles the response first. Each branch below then matches the stored
        // request by reference, so replies to other requests fall through.
        super.handleResponse(request, response);
        if (request == request_13118) {
            TradeResponse getResp = (TradeResponse) response;
            RequestItem rei = getResp.getRequestItem();
            // Only a valid request item is parsed. An invalid one leaves state unchanged here.
            if (RequestItem.isValid(rei, getActivity())) {
                QueryResult dataHolder = QueryResult.parse(rei.getData());
                if (dataHolder.isSuccess()) {
                    String message = Functions.nonNull(dataHolder.getString(0, "1208"));
                    String str = Functions.nonNull(dataHolder.getString(0, "6274"));
                    // Field 6274 equal to "3" shows field 1208's message in a dialog that cannot
                    // be cancelled. Confirming logs the mobile user out and opens the mobile
                    // login.
                    if (str.trim().equals("3")) {
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle("温馨提示");
                        dialog.setContent(message);
                        dialog.setCancelable(false);
                        dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
                            @Override
                            public void onListener() {
                                mobileExit();
                                startActivity(MobileLoginJz.class);
                            }
                        });
                        dialog.showFrom(getActivity());
                    } else {
                        //分支机构代码
                        String branchNo = Functions.nonNull(dataHolder.getString(0, "9030"));
                        //营业部代码
                        String deptno = Functions.nonNull(dataHolder.getString(0, "1016"));
                        //查询座位号
                        String seteNo = Functions.nonNull(dataHolder.getString(0, "9032"));
                        //客户账号集合
                        String accounts = Functions.nonNull(dataHolder.getString(0, "9033"));
                        //股东代码
                        String marketNo = Functions.nonNull(dataHolder.getString(0, "9034"));
                        //操作员号
                        String operatorno = Functions.nonNull(dataHolder.getString(0, "6257"));
                        // The values go into the ActivityNavigator singleton so that later screens
                        // can read branch, department, seat, accounts, operator and market
                        // numbers.
                        ActivityNavigator.getInstance().setBranchNo(branchNo);
                        ActivityNavigator.getInstance().setDeptNo(deptno);
                        ActivityNavigator.getInstance().setSeatNo(seteNo);
                        ActivityNavigator.getInstance().setAccountsJson(accounts);
                        ActivityNavigator.getInstance().setOperatorNo(operatorno);
                        ActivityNavigator.getInstance().setMarketNo(marketNo);
                        // A branch number of "-1" skips dispatching the account list (action
                        // 5027), but personal info is still requested.
                        if (!branchNo.equals("-1")) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putInt("type", 1);
                            bundle1.putString("data", accounts);
                            IntentFactory.dispatch(new ActionRequest(getActivity(), null, bundle1, 0, 5027));
                        }
                        sendPersonalInfo();
                    }
                } else {
                    // A failed query clears the session's query result and shows the server
                    // message for a long toast.
                    TradeSession.setQueryResult(null);
                    Toast.makeText(getActivity(), dataHolder.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else if (request == mKfrxRequest) {
            HttpResponse2 tradeResponse = (HttpResponse2) response;
            // A null reply is ignored, so the tap shows no dialler.
            if (tradeResponse == null)
                return;
            try {
                byte[] data = tradeResponse.getData();
                String result = new String(data, "UTF-8");
                JSONArray array = new JSONArray(result);
                JSONObject object = array.getJSONObject(0);
                JSONArray phoneArray = object.getJSONArray("phone");
                // Caching the first phone number lets later taps dial without another request.
                mPhone = phoneArray.getString(0);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone));
                startActivity(intent);
            } catch (UnsupportedEncodingException e) {
                Functions.logException(e);
            } catch (JSONException e) {
                Functions.logException(e);
            }
        } else if (request == newsRequest) {
            try {
                HttpResponse2 newWork = (HttpResponse2) response;
                String html = new String(newWork.getData());
                NewsListJson gson = new Gson().fromJson(html, NewsListJson.class);
                if (gson != null) {
                    // The fetch time is stamped on the object before it goes into the cache under
                    // "NewsTitleJson".
                    gson.time = System.currentTimeMillis();
                    DzhApplication.getInstance().getCacheManager().putObject("NewsTitleJson", gson);
                    for (NewsTitleVo.NewsTitleItem menuItemInfo : gson.getConfig().getNewsTitleList()) {
                        int countid = menuItemInfo.getCountid();
                        if (countid == 20113) {
                            StockNavigator.openUrl(getActivity(), menuItemInfo.getLinkurl(), "新股日历");
                            // Returning after the first match opens at most one page per reply.
                            return;
                        }
                    }
                }
            } catch (Exception e) {

            }

        }
    }


    /****
     * 获取个人信息接口
     * */
    private void sendPersonalInfo() {
        // Posts the common request body to the person-info endpoint. The callback drops the reply
        // if the fragment has no activity and otherwise handles it on the UI thread.
        JSONObject mObjectCommon = JiuzhouHelper.getInstance().getBasicObject(getActivity());
        JSONObject mObjectComm = JiuzhouHelper.getInstance().getCombinEnd(mObjectCommon);
        HttpUtil.post(JiuzhouHelper.BASEURL + "cuser/getpersoninfo", mObjectComm, new HttpUtil.HttpCallback() {
            @Override
            public void onRepsonse(final String result) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For trade logins the holdings request is chained here, before the
                        // personal-info reply is parsed, so it is sent even if parsing fails.
                        if (TradeSession.isLoggedIn()) {
                            sendProfitHold();
                        }
                        try {
                            // This closes the dialog shown before a trade connect in the
                            // mobile-only path.
                            if (getLoadingDialog().isShowing()) {
                                getLoadingDialog().dismiss();
                            }
                            JSONObject json = new JSONObject(result);
                            String mCode = json.getString("code");
                            String msg = json.getString("msg");
                            if (mCode.equals("0")) {
                                JSONObject jsonObject = new JSONObject(json.getString("data"));
                                mCancelAccountUrl = Functions.nonNull(jsonObject.getString("cancel_redirect_url"));
                                mEntryForbidden = Functions.nonNull(jsonObject.getString("is_entry_forbidden"));
                                mStates = Functions.nonNull(jsonObject.getString("status"));
                                mNickName = Functions.nonNull(jsonObject.getString("nickname"));
                                mRoleName = Functions.nonNull(jsonObject.getString("roleName"));
                                mAddress = Functions.nonNull(jsonObject.getString("address"));
                                mContact = Functions.nonNull(jsonObject.getString("contact"));
                                mTrueName = Functions.nonNull(jsonObject.getString("truename"));
                                mLoginMobile = Functions.nonNull(jsonObject.getString("loginmobile"));
                                mBuser = Functions.nonNull(jsonObject.getString("buser"));
                                mServicePerson = Functions.nonNull(jsonObject.getString("service_person"));
                                mChannel = Functions.nonNull(jsonObject.getString("is_channel"));
                                mAvaterUrl = Functions.nonNull(jsonObject.getString("avater_url"));
                                mClientId = Functions.nonNull(jsonObject.getString("client_id"));
                                TradeSession.setState(mStates);
                                // The status text and colour follow mStates: "201" and "401" are
                                // grey, and the in-progress case is orange.
                                if (mStates.equals("201")) {
                                    mTvOpenResult.setText("未开户");
                                    mTvOpenResult.setTextColor(0xffaaaaaa);
                                    mTvOpen.setVisibility(View.VISIBLE);
                                    mTvBusinessManage.setVisibility(View.GONE);
                                } else if (mStates.equals("401")) {
                                    mTvOpenResult.setText("已开户");
                                    mTvOpenResult.setTextColor(0xffaaaaaa);
                                    mTvOpen.setVisibility(View.GONE);
                                    mTvBusinessManage.setVisibility(View.VISIBLE);
                                } else {
                                    mTvOpenResult.setText("开户中");
                                    mTvOpenResult.setTextColor(0xffffa851);
                                    mTvOpen.setVisibility(View.VISIBLE);
                                    mTvBusinessManage.setVisibility(View.GONE);
                                }
                                // An entry-forbidden value of "1" hides the manager entry and its
                                // divider. Otherwise channel "1" shows the service person and any
                                // other channel shows the account manager.
                                if (mEntryForbidden.equals("1")) {
                                    mFrameCustomManager.setVisibility(View.GONE);
                                    divideStock.setVisibility(View.GONE);
                                } else {
                                    mFrameCustomManager.setVisibility(View.VISIBLE);
                                    divideStock.setVisibility(View.VISIBLE);
                                    if (mChannel.equals("1")) {
                                        mTvCustomExplain.setText("我的服务人员");
                                        try {
                                            // A missing or malformed service-person name shows
                                            // "--", while isAdd stays true.
                                            JSONObject singer = new JSONObject(mServicePerson);
                                            String mName = singer.getString("name");
                                            mTvCustomName.setText(mName);
                                        } catch (Exception e) {
                                            mTvCustomName.setText("--");
                                        }
                                        isAdd = true;
                                    } else {
                                        mTvCustomExplain.setText("我的客户经理");
                                        try {
                                            JSONObject jo = new JSONObject(mBuser);
                                            String reName = jo.getString("name");
                                            String bid = jo.getString("bid");
                                            String t_change = jo.getString("t_change_flag");
                                            // A t_change_flag other than "0" hides the manager
                                            // entry altogether.
                                            if (t_change.equals("0")) {
                                                // This fixed bid means no manager has been added
                                                // yet: the entry reads "未添加" and a tap opens the
                                                // broker-detail screen.
                                                if (bid.equals("gggggggggggggggggggggggggggggggg")) {
                                                    mTvCustomName.setText("未添加");
                                                    isAdd = false;
                                                } else {
                                                    mTvCustomName.setText(reName);
                                                    isAdd = true;
                                                }
                                            } else {
                                                mFrameCustomManager.setVisibility(View.GONE);
                                                divideStock.setVisibility(View.GONE);
                                            }
                                        } catch (Exception e) {
                                            mTvCustomName.setText("未添加");
                                            isAdd = false;
                                        }
                                    }
                                }
                                // Trade logins fill the header name and phone views. Mobile-only
                                // logins fill the separate phone section views.
                                if (TradeSession.isLoggedIn()) {
                                    String trueName = mTrueName;
                                    String trueName1 = "";
                                    if (!TextUtils.isEmpty(mTrueName)) {
                                        trueName1 = mTrueName;
                                    } else {
                                        // An empty true name falls back to
                                        // TradeConstants.userName, which is also stored for the
                                        // detail screen.
                                        trueName1 = TradeConstants.userName;
                                        mTrueName = TradeConstants.userName;
                                    }
                                    if (TextUtils.isEmpty(trueName1)) {
                                        mTvName.setText("--");
                                    } else {
                                        StringBuffer stringBuffer = new StringBuffer();
                                        // Every character but the last is masked. For example, a
                                        // three-letter name "abc" shows "**c".
                                        for (int i = 0; i < trueName1.length() - 1; i++) {
                                            stringBuffer.append("*");
                                        }
                                        stringBuffer.append(trueName1.substring(trueName1.length() - 1));
                                        mTvName.setText(stringBuffer.toString());
                                    }
                                    String phoneString = "";
                                    if (!TextUtils.isEmpty(mLoginMobile) && mLoginMobile.length() >= 11) {
                                        // Numbers of 11 or more characters keep the first three
                                        // and characters 7 to 10. For example, "12345678901" shows
                                        // "123****8901". Shorter numbers show no phone part.
                                        phoneString = mLoginMobile.substring(0, 3) + "****" + mLoginMobile.substring(7, 11);
                                    }
                                    // The phone and role name are joined with "|" when both exist.
                                    // Otherwise whichever exists is shown, or "--" if neither
                                    // does.
                                    if (!TextUtils.isEmpty(phoneString) && !TextUtils.isEmpty(mRoleName)) {
                                        mTvPhone.setText(phoneString + "|" + mRoleName);
                                    } else if (!TextUtils.isEmpty(phoneString)) {
                                        mTvPhone.setText(phoneString);
                                    } else if (!TextUtils.isEmpty(mRoleName)) {
                                        mTvPhone.setText(mRoleName);
                                    } else {
                                        mTvPhone.setText("--");
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(mTrueName)) {
                                        StringBuffer stringBuffer = new StringBuffer();
                                        for (int i = 0; i < mTrueName.length() - 1; i++) {
                                            stringBuffer.append("*");
                                        }
                                        stringBuffer.append(mTrueName.substring(mTrueName.length() - 1));
                                        mTvPhoneName.setText(stringBuffer.toString());
                                    } else {
                                        mTvPhoneName.setText("--");
                                    }
                                    String phoneString = "";
                                    if (!TextUtils.isEmpty(mLoginMobile) && mLoginMobile.length() >= 11) {
                                        phoneString = mLoginMobile.substring(0, 3) + "****" + mLoginMobile.substring(7, 11);
                                    }
                                    if(!TextUtils.isEmpty(phoneString)&&!TextUtils.isEmpty(mRoleName)){
                                        mTvPhonePhone.setText(phoneString+ "|" + mRoleName);
                                    }  else if (!TextUtils.isEmpty(phoneString)) {
                                        mTvPhonePhone.setText(phoneString);
                                    } else if (!TextUtils.isEmpty(mRoleName)) {
                                        mTvPhonePhone.setText(mRoleName);
                                    } else {
                                        mTvPhonePhone.setText("--");
                                    }
                                }
                                /**
                                 *加载头像
                                 */
                                if (!TextUtils.isEmpty(mAvaterUrl)) {
                                    ImageCacheLoader.getInstance().displayImage(mAvaterUrl, mCircleImg, 0, false, null);
                                }
                            } else if (mCode.equals("-1")) {
                                // Codes "-1" and "-2" show the trade prompts, and no personal
                                // fields are updated.
                                promptTrade("您尚未开通收益凭证交易权限，请开通权限后再操作");
                            } else if (mCode.equals("-2")) {
                                promptTrade("收益凭证持仓查询失败");
                            } else {
                                // For "-1000" and "-1100" the server message is shown, unless the
                                // session was already kicked out.
                                if (mCode.equals("-1000") || mCode.equals("-1100")) {
                                    if (!TradeSession.kicked) {
                                        TradeSession.showErrorTip(msg);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * Posts the customer id and decoded trade password to the holdings endpoint. The reply sets
     * mProfit and the income figure, or stores a URL for the hold tap.
     */
    private void sendProfitHold() {
        JSONObject obj = JiuzhouHelper.getInstance().getBasicObject(getActivity());
        try {
            obj.put("custid", TradeConstants.customerId);
            // A failure while adding these fields is ignored, and the request is still sent with
            // whatever the object holds.
            obj.put("trdpwd", InvestSdk.getInstance().decodeString(TradeConstants.tradePwd));
        } catch (Exception e) {
        }
        JSONObject objTwo = JiuzhouHelper.getInstance().getCombinEnd(obj);
        HttpUtil.post(JiuzhouHelper.BASEURL + "income-receipt/holdings", objTwo, new HttpUtil.HttpCallback() {
            @Override
            public void onRepsonse(final String result) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(result);
                            String msg = json.getString("msg");
                            String code = json.getString("code");
                            String dataString = json.getString("data");
                            // The URL is cleared first, so the hold tap falls back to the OTC
                            // screen unless this reply carries a new one.
                            mProfitHoldUrl = "";
                            if (code.equals("0")) {
                                JSONObject jsonData = new JSONObject(dataString);
                                // The "total" field is formatted and shown either in full or
                                // masked, following the current eye state.
                                mProfit = Functions.formatNumber(jsonData.getString("total"));
                                if (showDetail) {
                                    mTvIncomVal.setText(mProfit);
                                } else {
                                    StringBuffer incomeBuilder = new StringBuffer();
                                    if (!TextUtils.isEmpty(mProfit)) {
                                        for (int i = 0; i < mProfit.length(); i++) {
                                            incomeBuilder.append("*");
                                        }
                                        mTvIncomVal.setText(incomeBuilder.toString());
                                    } else {
                                        mTvIncomVal.setText("****");
                                    }
                                }
                            } else if (code.equals("-1")) {
                                // Code "-1" carries a page URL. The hold tap opens it after the
                                // income is blanked to "--".
                                JSONObject jsonData = new JSONObject(dataString);
                                mProfit = "";
                                mTvIncomVal.setText("--");
                                mProfitHoldUrl = jsonData.getString("url");
                            } else if (code.equals("-2")) {
                                mProfit = "";
                                mTvIncomVal.setText("--");
                                promptTrade("收益凭证持仓查询失败");
                            }
                        } catch (Exception e) {
                            // A parse failure blanks the income figure to "--" and clears mProfit,
                            // so the eye toggle also shows it empty.
                            mProfit = "";
                            mTvIncomVal.setText("--");
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void connectSuccess() {
        // A successful trade connect is the point where the mobile-only path can send 13118.
        getLoadingDialog().dismiss();
        send13118();
    }

    @Override
    public void connectFailed() {
        // A failed connect only closes the loading dialog, and the phone section keeps its current
        // text.
        getLoadingDialog().dismiss();
    }

    @Override
    public void pushMessage(byte type) {
        // Any push message shows the unread dot, whatever its type. onResume and show recompute it
        // from the database.
        mNewsRed.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateMessageStatus(byte type) {

    }

    /**
     * Without a mobile login there is nothing unread. Otherwise it counts unread pushes stored for
     * the first mobile number.
     */
    private boolean isAllRead() {
        if (!TradeSession.isMobileLogged()) {
            return true;
        }
        return LocalDatabase.getInstance().getUnreadPushAll(AccountCache.mobileNumbers[0]).size() <= 0;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the addListener call in onResume, so the push manager no longer calls a
        // stopped fragment.
        PushManager.getInstance().removeListener(this);
    }

    @Override
    public void showXWRPermission(Bean12764 response) {

    }

}
