/*
 * Runs the trading home screen for sessions with TradeSession.loginMode 1. It shows a grid of
 * shortcut functions, then either editable category lists or fixed section lists, plus a capital
 * summary and a fund-detail popup. Every request object is kept in a field, and handleResponse,
 * netException and handleTimeout dispatch by comparing the incoming request to those fields. The
 * capital response chains into the new-stock list and convertible-bond notice queries, and those
 * in turn can trigger winning-lot or IPO-result queries. Login state lives in static TradeSession
 * fields. Post-login message steps run through the static counters of StepSequencer, driven by
 * onResume, the login-info response and loginCallback. When login messages are fetched separately,
 * tradeReady holds back most clicks until that fetch resolves.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.delegate.adapter.TradeCategoryAdapter;
import com.android.dazhihui.ui.delegate.adapter.TradeMenuAdapter;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.config.TradeFieldConfig;
import com.android.dazhihui.ui.delegate.domain.TradeFunction;
import com.android.dazhihui.ui.delegate.domain.TradeFunctionCategory;
import com.android.dazhihui.ui.delegate.model.AccountManager;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessManager;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.DelegateMainFragment;
import com.android.dazhihui.ui.delegate.screen.TradeLogin;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotHelper;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotCallback;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotRiskAgreementActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotTabActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.trade.Security;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.delegate.screen.trade.TradeMainIconFunctionEditScreen;
import com.android.dazhihui.ui.delegate.screen.trade.TradeMainListFunctionEditScreen;
import com.android.dazhihui.ui.delegate.view.AccountLayout;
import com.android.dazhihui.ui.delegate.view.CapitalView;
import com.android.dazhihui.ui.delegate.view.CapitalViewLarge;
import com.android.dazhihui.ui.minchart.ActivityNavigator;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.DisplayMode;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.FormatUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PreferenceStore;
import com.android.dazhihui.util.StepSequencer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易融资融券主页面
 */
public class MarginMenuMainFragmentNew extends DelegateBaseFragment implements
        AccountManager.LoginStateListener, AppropriatenessManager.ExtendedTradeListener,
        NewRobotCallback
        , CapitalView.CapitalClickListener {

    private View rootView;
    private AccountLayout accountLayout;
    private CapitalView capitalView;
    private CapitalViewLarge capitalViewLarge;
    private RecyclerView menuRecyclerView;
    private LinearLayout loginLayout, listLayout;
    private TradeMenuAdapter menuAdapter;
    /**
     * Category ids for the editable list, filled by loadFunctionIds inside initTradeCategories.
     */
    private String[] functionIds;
    private NoScrollListView functionListView;
    private LinearLayout.LayoutParams listLayoutParams;
    private TradeCategoryAdapter categoryAdapter;

    private LinearLayout remindLayout;
    private ImageView closeButton;
    private TextView payTextView;
    /**
     * Read from intent extras together with gotoFlag and passed to TradeSession.openGoto, then
     * reset to "" once the pending page has been opened.
     */
    private String dynaMenu;
    /**
     * This array and the next four are indexed in parallel by section (one entry per id in
     * R.array.MarginMenuMainIds) and are only created in the non-editable branch of initMenu.
     */
    private LinearLayout.LayoutParams[] listLayoutParamsArray;
    private NoScrollListView[] sectionListViews;
    private MenuListAdapter[] sectionAdapters;
    private LayoutInflater inflater;
    private String[][] sectionItems;
    /**
     * Both popups are built lazily by showFundDetail and showFundDetailLarge. Setting detailPopwin
     * to null (in resetView or onConfigurationChanged) makes the next normal-mode show rebuild its
     * rows.
     */
    private SelfPopwindow detailPopwin,detailPopwinLarge;
    /**
     * Value cells, index-aligned with detailFieldCodes; created together with the popup they
     * belong to.
     */
    private TextView[] detailValueViews;
    private CustomTextView[] detailLargeValueViews;
    private String[] detailLabels;
    private String[] detailFieldCodes;
    /**
     * Row count captured when a popup is built. Both the normal and large popups share it, so it
     * reflects whichever popup was built last.
     */
    private int detailCount;
    /**
     * True from onCreateView until the next onResume, which uses it to skip a second capital query
     * right after creation.
     */
    private boolean viewCreated;
    private Button exitButton;
    private LinearLayout tipLayout;
    private String gotoFlag;
    private BaseDialog noticeDialog;
    private String noticeText;
    private TextView msgView;
    /**
     * Created lazily in onFunctionClick. It is fed every response that reaches the end of
     * handleResponse, so branches that return early never reach it.
     */
    private com.android.dazhihui.ui.delegate.screen.newstock.QueryCallback newStockHandler = null;
    /**
     * Last capital query with at least one row and the row chosen from it; the detail popups read
     * values from this pair.
     */
    private QueryResult lastResult;
    private int selectedIndex;
    /**
     * Compared with TradeConstants.accountKey in show(); when the account changes, the views are
     * reset before the new query.
     */
    private String lastAccount = "";
    /**
     * Set once the separate login-info request resolves. While it is false and
     * isSupportLoginMsgSeparate() is on, menu, exit, detail and toggle clicks return without
     * acting.
     */
    private boolean tradeReady = false;
    /**
     * hasNewStock comes from the new-stock list response and hasConvertibleBond from the bond
     * JSON. Both drive the menu subtitles and the red dot on the grid. hasThreeTradeNewStock is
     * only read in getView.
     */
    private boolean hasNewStock = false;
    private boolean hasConvertibleBond = false;
    private boolean hasThreeTradeNewStock = false;
    /**
     * Created in initMenu with loginCallback. Its step position lives in the static
     * StepSequencer.currentStep and stepCount, shared with processLoginQueue and
     * advanceLoginQueue.
     */
    private StepSequencer loginQueue;
    private StepSequencer.SequenceCallback loginCallback = new StepSequencer.SequenceCallback() {

        @Override
        public void onSequenceDone() {
            // After a step finishes, the next one only runs while still logged in and not hidden;
            // otherwise the queue waits for onResume to call processLoginQueue again.
            if (TradeSession.isLoggedIn() && !hidden) {
                advanceLoginQueue();
            }
        }

        @Override
        public void onSequenceError(String result) {
            // A failed step shows its message. The confirm listener advances regardless of state,
            // while the second listener passed advances only when logged in and visible.
            promptTrade("提示", result, "确定", null, new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    advanceLoginQueue();
                }
            }, null, new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    if (TradeSession.isLoggedIn() && !hidden) {
                        advanceLoginQueue();
                    }
                }
            });
        }
    };
    /**
     * Mirrors the last onHiddenChanged value. Checks use it together with isHidden(), so either
     * one being true blocks queue progress and the security dialog.
     */
    private boolean hidden = false;
    /**
     * Holds the security-info dialog so onLoginStateChanged can dismiss it.
     */
    public BaseDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. initViews binds the views that the later calls touch. initMenu sets
        // mDzhTypeFace, which resetView reads to pick the capital view. loadDetailFields prepares
        // the popup columns. bindCapitalClicks attaches listeners to the list views created by
        // initMenu.
        rootView = inflater.inflate(R.layout.margin_menu_main_test, container, false);
        initViews();
        initMenu();
        resetView();
        loadDetailFields();
        updateAccountView();
        bindCapitalClicks();
        // Only an existing loginMode 1 session gets the capital query here, and the popup is not
        // opened (false). viewCreated then stops onResume from sending the same query again.
        if (TradeSession.isLoggedIn() && TradeSession.loginMode == 1) {
            requestAccountDetail(false);
        }
        viewCreated = true;
        return rootView;
    }

    private void showSecurityInfo() {
        // Only app flags 8654, 8628 and 8638 show this dialog. Its text is built from the static
        // Security fields, with last login time for 8638 and last login MAC for the other two.
        if(AppFeatureConfig.getAppFlag() == 8654 || AppFeatureConfig.getAppFlag() == 8628 || AppFeatureConfig.getAppFlag() == 8638){
            dialog = new BaseDialog();
            StringBuffer content = new StringBuffer();
            content.append("预留信息："+ Security.reservedInfo + "\n");
            content.append("上次登录IP："+ Security.lastLoginIp + "\n");
            if(AppFeatureConfig.getAppFlag() == 8638){
                content.append("上次登录时间："+ Security.lastLoginTime + "\n");
            }else{
                content.append("上次登录MAC："+ Security.lastLoginMac + "\n");
            }
            dialog.setTitle("安全信息");
            dialog.setContent(content.toString());
            // Flag 8654 shows the dialog every time with a single button. The other two are gated
            // by the "YLXX" preference, which defaults to true; pressing "不再提醒" stores false, so
            // later calls skip the dialog.
            if(AppFeatureConfig.getAppFlag() == 8654)  {
                dialog.setConfirmButton("确定", null);
                dialog.showFrom(getActivity());
            }else{
                final PreferenceStore store = PreferenceStore.getInstance(getActivity());
                boolean show = store.getBoolean("YLXX", true);
                if(show){
                    // Under the preference gate, 8628 needs a non-empty reservedInfo while 8638
                    // shows even without one.
                    if(!TextUtils.isEmpty(Security.reservedInfo) || AppFeatureConfig.getAppFlag() == 8638){
                        dialog.setConfirmButton("不再提醒", new BaseDialog.OnDialogListener() {
                            @Override
                            public void onListener() {
                                store.putBoolean("YLXX", false);
                            }
                        });
                        dialog.setCancelButton("确定", null);
                        dialog.showFrom(getActivity());
                    }
                }
            }
        }
    }

    /**
     * Returns the screen to its logged-out-looking state: a placeholder in the capital view for
     * the current display mode, a dropped normal popup and a hidden winning banner with its text
     * cleared.
     */
    public void resetView() {
        if (mDzhTypeFace == DisplayMode.NORMAL) {
            capitalView.showPlaceholder();
        } else {
            capitalViewLarge.showPlaceholder();
        }
        detailPopwin = null;
        remindLayout.setVisibility(View.GONE);
        payTextView.setText("");
    }

    private void readIntentExtras() {
        // Extras come from the hosting activity's intent, not from fragment arguments, so they
        // persist until gotoPendingPage consumes gotoFlag.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            this.gotoFlag = bundle.getString("gotoFlag");
            this.dynaMenu = bundle.getString("DynaMenu");
        }
    }

    @Override
    public void onLoginStateChanged() {
        // A login change invalidates the queued post-login steps and any open notice or security
        // dialog, so all three are stopped.
        if (loginQueue != null) {
            loginQueue.cancel();
        }
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void hasLoginOut() {
        // Also called directly from confirmLogout. It switches the capital area back to the login
        // button for whichever display mode is active.
        if(AppFeatureConfig.isSupportTwoStepLogin() && getParentFragment() != null){
            ((DelegateMainFragment)getParentFragment()).refreshHeaderTitle();
        }
        updateAccountView();
        if (mDzhTypeFace == DisplayMode.NORMAL) {
            if (capitalView != null)
                capitalView.setVisibility(View.GONE);
        } else {
            if (capitalViewLarge != null)
                capitalViewLarge.setVisibility(View.GONE);
        }
        if (loginLayout != null)
            loginLayout.setVisibility(View.VISIBLE);

    }


    @Override
    public void onDestroy() {
        // The matching addListener call happens in initMenu's non-editable branch.
        AccountManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a loginMode 1 session nothing on resume applies. viewCreated is still cleared so
        // a later resume can refresh.
        if (!TradeSession.isLoggedIn() || TradeSession.loginMode != 1) {
            viewCreated = false;
            return;
        }
        // The capital summary is refreshed on resume only when this is not the first resume after
        // onCreateView and no login is still pending. Hiding tradeReady here means separate login
        // messages are requested again below.
        if (!isHidden() && !hidden && !viewCreated
                && !AccountManager.getInstance(getActivity()).isLoginPending()
                && TradeSession.isLoggedIn() && TradeSession.loginMode == 1) {
            tradeReady = false;
            updateAccountView();
            loginLayout.setVisibility(View.GONE);
            if (mDzhTypeFace == DisplayMode.NORMAL) {
                capitalView.setVisibility(View.VISIBLE);
                capitalViewLarge.setVisibility(View.GONE);
            } else {
                capitalView.setVisibility(View.GONE);
                capitalViewLarge.setVisibility(View.VISIBLE);
            }
            loadDetailFields();
            requestAccountDetail(false);
        }
        // TradeLogin.showSecurityFlag is a one-shot flag; clearing it before showing keeps the
        // dialog from reappearing on the next resume.
        if (TradeLogin.showSecurityFlag && !isHidden() && !hidden && TradeSession.loginMode == 1) {
            TradeLogin.showSecurityFlag = false;
            showSecurityInfo();
        }
        viewCreated = false;
        // With separate login messages, the login-info request runs first and its response starts
        // the queue. Otherwise the queue is driven straight from the already loaded
        // TradeLoginInfoScreen rows.
        if (TradeSession.loginMode == 1) {
            if (AppFeatureConfig.isSupportLoginMsgSeparate()) {
                if (tradeReady) {
                    // 视为登录成功
                    processLoginQueue();
                } else {
                    // 请求登录消息
                    requestLoginInfo();
                }
            } else {
                processLoginQueue();
            }
        }
        // Extras are read again only until TradeSession.gotoHandled is set, which prevents the
        // same goto from firing twice.
        if (!TradeSession.gotoHandled) {
            readIntentExtras();
        }
        gotoPendingPage();
        // An appropriateness flow that this fragment started and that is marked handled continues
        // from where it stopped, for example after returning from a sub-screen.
        if (AppFeatureConfig.isNewAppropriateness() && AppropriatenessManager.getInstance().isCurrentListener(this)) {
            if (AppropriatenessManager.getInstance().isHandled()) {
                AppropriatenessManager.getInstance().continueStage();
            }
        }
    }

    /**
     * 登录后操作
     */
    private void processLoginQueue() {
        // Nothing runs unless login-info rows exist or an account is recorded. A busy sequencer or
        // a hidden fragment also returns, so repeated resumes cannot start parallel steps.
        if (TradeLoginInfoScreen.hasLoginInfo() || !TextUtils.isEmpty(TradeLoginInfoScreen.loginInfoAccount)) {
            // 避免重复处理
            if (!loginQueue.isBusy()) {
                if (!hidden) {
                    // A currentStep of -1 means the sequence has not started. The step count is
                    // taken from the row count and step 0 runs.
                    if (TradeSession.isLoggedIn() && StepSequencer.currentStep == -1) {
                        StepSequencer.stepCount = TradeLoginInfoScreen.loginInfoRows.length;
                        StepSequencer.currentStep = 0;
                        loginQueue.runStep(getActivity(), StepSequencer.currentStep, this);
                    } else {
                        // Each row holds the message text in column 0 and its type in column 1.
                        // The text is split on the control character with code 2, and the -1 limit
                        // keeps trailing empty fields so index 2 stays addressable.
                        if (StepSequencer.currentStep < StepSequencer.stepCount) {
                            String loginInfoType = TradeLoginInfoScreen.loginInfoRows[StepSequencer.currentStep][1];
                            char c = (char) 2;
                            String[] singleLoginInfoRow = TradeLoginInfoScreen.loginInfoRows[StepSequencer.currentStep][0].split("\\" + String.valueOf(c), -1);
                            // A type "2" row is run again without advancing once loginInfoLoaded
                            // is set. Any other row moves to the next step unless skipAdvance asks
                            // to stay put once. Example: currentStep 0, stepCount 3, type "5",
                            // skipAdvance false gives currentStep 1 and runStep(1).
                            if (!loginInfoType.equals("2") || !TradeLoginInfoScreen.loginInfoLoaded) {
                                if (loginInfoType.equals("8")) {
                                    // A type "8" row whose third field is "1" ends the session and
                                    // sends the user to change the password instead of running
                                    // further steps.
                                    if (singleLoginInfoRow.length > 2 && singleLoginInfoRow[2].trim().equals("1")) {
                                        TradeSession.logout();
                                        TradeManager.getInstance().reset();
                                        TradeSession.promptPasswordChange(getActivity());
                                        return;
                                    }
                                }
                                if (StepSequencer.skipAdvance) {
                                    StepSequencer.skipAdvance = false;
                                } else {
                                    StepSequencer.currentStep++;
                                }
                            }
                            loginQueue.runStep(getActivity(), StepSequencer.currentStep, this);
                        }
                    }
                }
            }
        }
    }

    private void advanceLoginQueue() {
        // Unlike processLoginQueue, this advances without checking the row type or stepCount, then
        // retries the pending goto page.
        StepSequencer.currentStep++;
        loginQueue.runStep(getActivity(), StepSequencer.currentStep, this);
        gotoPendingPage();
    }

    private void gotoPendingPage() {
        if (!TextUtils.isEmpty(gotoFlag)) {
            if (!TradeSession.gotoHandled) {
                // The pending page opens only after the sequencer has run past its last step or is
                // idle, so it does not cover an unfinished login message. Clearing gotoFlag and
                // setting gotoHandled makes it a one-time action.
                if (StepSequencer.currentStep > StepSequencer.stepCount || !loginQueue.isBusy()) {
                    TradeSession.openGoto(getActivity(), gotoFlag, dynaMenu);
                    gotoFlag = null;
                    dynaMenu = "";
                    TradeSession.gotoHandled = true;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 reruns the current login step. Results 17 and 18 match the numbers this
        // fragment passes when it opens the icon and list editors, and they reload the grid and
        // the category list.
        if (resultCode == 2) {
            loginQueue.retryStep();
        } else if (resultCode == 17) {
            refreshMenuAdapter();
        } else if (resultCode == 18) {
            refreshTradeCategories();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    /**
     * Null or empty data only produces a prompt when the user asked for details. An automatic
     * refresh with no data stays silent.
     */
    private void showFundDetail(QueryResult result, boolean isSelected) {
        if (result == null || result.getRowCount() == 0) {
            if (isSelected) {
                promptTrade("数据异常，请稍候再试...");
            }
            return;
        }
        // The table is built once per popup instance, one row per detail field with the label on
        // the left and "--" as the value. Later calls only rewrite the values.
        if (detailPopwin == null) {
            detailCount = detailFieldCodes.length;
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fund_detail_popwin, null);
            TableLayout table = (TableLayout) layout.findViewById(R.id.auto_table);
            TableRow[] rows = new TableRow[detailCount];
            TextView[] keyViews = new TextView[detailCount];
            detailValueViews = new TextView[detailCount];
            for (int i = 0; i < detailCount; i++) {
                rows[i] = new TableRow(getActivity());
                rows[i].setGravity(Gravity.CENTER);

                keyViews[i] = new TextView(getActivity());
                keyViews[i].setTextColor(getResources().getColor(R.color.black));
                keyViews[i].setGravity(Gravity.LEFT);
                keyViews[i].setPadding(10, 5, 10, 5);
                rows[i].addView(keyViews[i]);
                keyViews[i].setText(detailLabels[i]);

                detailValueViews[i] = new TextView(getActivity());
                detailValueViews[i].setTextColor(getResources().getColor(R.color.black));
                detailValueViews[i].setGravity(Gravity.LEFT);
                detailValueViews[i].setPadding(70, 5, 10, 5);
                rows[i].addView(detailValueViews[i]);
                detailValueViews[i].setText("--");

                table.addView(rows[i]);
            }
            detailPopwin = new SelfPopwindow(getActivity());
            detailPopwin.setContent(layout);
            detailPopwin.setTitle("资金详情");
        }
        // Values come from lastResult at selectedIndex, the row chosen in handleResponse, not from
        // the row the result argument would default to. Field 1028 is reformatted through
        // TradeSession.formatValue, and fields 1064, 2223 and 6099 are colored by sign. Empty
        // values display as "--".
        for (int i = 0; i < detailCount; i++) {
            String value = Functions.nonNull(result.getString(selectedIndex, detailFieldCodes[i]));
            if (detailFieldCodes[i].equals("1028")) {
                value = TradeSession.formatValue("1028", value);
            }
            if (detailFieldCodes[i].equals("1064")
                    || detailFieldCodes[i].equals("2223")
                    || detailFieldCodes[i].equals("6099")) {
                colorByChange(value, detailValueViews[i]);
            }
            value = value.equals("") ? "--" : value;
            detailValueViews[i].setText(value);
        }
        // With isSelected false, the values update while the popup stays closed, so it already
        // shows fresh data when the user opens it later.
        if (isSelected) {
            detailPopwin.show(rootView);
        }
    }
    /**
     * Same flow as showFundDetail, using CustomTextView cells, 16sp text, a smaller value indent
     * and its own popup instance.
     */
    private void showFundDetailLarge(QueryResult result, boolean isSelected) {
        if (result == null || result.getRowCount() == 0) {
            if (isSelected) {
                promptTrade("数据异常，请稍候再试...");
            }
            return;
        }
        if (detailPopwinLarge == null) {
            detailCount = detailFieldCodes.length;
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fund_detail_popwin, null);
            TableLayout table = (TableLayout) layout.findViewById(R.id.auto_table);
            TableRow[] rows = new TableRow[detailCount];
            TextView[] keyViews = new TextView[detailCount];
            detailLargeValueViews = new CustomTextView[detailCount];
            for (int i = 0; i < detailCount; i++) {
                rows[i] = new TableRow(getActivity());
                rows[i].setGravity(Gravity.CENTER);

                keyViews[i] = new TextView(getActivity());
                keyViews[i].setTextSize(16);
                keyViews[i].setTextColor(getResources().getColor(R.color.black));
                keyViews[i].setGravity(Gravity.LEFT);
                keyViews[i].setPadding(10, 5, 10, 5);
                rows[i].addView(keyViews[i]);
                keyViews[i].setText(detailLabels[i]);

                detailLargeValueViews[i] = new CustomTextView(getActivity());
                detailLargeValueViews[i].setTextSize(16);
                detailLargeValueViews[i].setTextColor(getResources().getColor(R.color.black));
                detailLargeValueViews[i].setGravity(Gravity.LEFT);
                detailLargeValueViews[i].setPadding(50, 5, 10, 5);
                rows[i].addView(detailLargeValueViews[i]);
                detailLargeValueViews[i].setText("--");

                table.addView(rows[i]);
            }
            detailPopwinLarge = new SelfPopwindow(getActivity());
            detailPopwinLarge.setContent(layout);
            detailPopwinLarge.setTitle("资金详情");
            detailPopwinLarge.setTitleSize(16);
        }
        for (int i = 0; i < detailCount; i++) {
            String value = Functions.nonNull(result.getString(selectedIndex, detailFieldCodes[i]));
            if (detailFieldCodes[i].equals("1028")) {
                value = TradeSession.formatValue("1028", value);
            }
            if (detailFieldCodes[i].equals("1064")
                    || detailFieldCodes[i].equals("2223")
                    || detailFieldCodes[i].equals("6099")) {
                colorByChange(value, detailLargeValueViews[i]);
            }
            value = value.equals("") ? "--" : value;
            detailLargeValueViews[i].setText(value);
        }
        if (isSelected) {
            detailPopwinLarge.show(rootView);
        }
    }

    @Override
    public void show() {
        // Runs when the fragment becomes visible. Capital and account views are brought in line
        // with the login state before anything else.
        super.show();
        updateCapitalView();
        updateAccountView();
        // 未登录状态
        if (!TradeSession.isLoggedIn()) {
            // Without a session, only the header title is refreshed (for two-step login) and no
            // query is sent.
            if(AppFeatureConfig.isSupportTwoStepLogin() && getParentFragment() != null){
                ((DelegateMainFragment)getParentFragment()).refreshHeaderTitle();
            }
            return;
        }
        if (rootView != null && TradeSession.loginMode == 1) {
            // A different accountKey than the last one shown clears old figures first, so another
            // account's numbers never sit beside the new request.
            if (!lastAccount.equals(TradeConstants.accountKey)) {
                lastAccount = TradeConstants.accountKey;
                resetView();
            }
            loadDetailFields();
            requestAccountDetail(false);
        }
    }

    private void updateAccountView() {
        if (accountLayout == null) {
            return;
        }
        // Logged out, the account strip is moved up by its own height and hidden together with the
        // exit button.
        if (!TradeSession.isLoggedIn() || TradeSession.loginMode != 1) {
            accountLayout.setTranslationY(-accountLayout.getHeight());
            accountLayout.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
        } else {
            accountLayout.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
            // Two-step login hides the account strip and the capital tips. Otherwise the strip
            // refreshes and shows the tip only on the view for the current display mode.
            if(AppFeatureConfig.isSupportTwoStepLogin()){
                accountLayout.setVisibility(View.GONE);
                capitalView.setTipHidden(true);
                capitalViewLarge.setTipHidden(true);
            }else{
                accountLayout.refresh();
                if (mDzhTypeFace == DisplayMode.NORMAL) {
                    capitalView.setTipHidden(false);
                } else {
                    capitalViewLarge.setTipHidden(false);
                }
            }
            // The offset is applied in a posted runnable because getHeight() is 0 until layout has
            // measured the view.
            accountLayout.post(new Runnable() {
                @Override
                public void run() {
                    accountLayout.setTranslationY(-(accountLayout.getHeight()));
                }
            });
        }
    }

    private void updateCapitalView() {
        if (loginLayout == null) {
            return;
        }
        // Exactly one capital view is visible while logged in with loginMode 1, chosen by display
        // mode; when logged out, both are hidden and the login layout shows instead.
        if (TradeSession.isLoggedIn() && TradeSession.loginMode == 1) {
            loginLayout.setVisibility(View.GONE);
            if (mDzhTypeFace == DisplayMode.NORMAL) {
                capitalView.setVisibility(View.VISIBLE);
                capitalViewLarge.setVisibility(View.GONE);
            }else{
                capitalView.setVisibility(View.GONE);
                capitalViewLarge.setVisibility(View.VISIBLE);
            }
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            capitalView.setVisibility(View.GONE);
            capitalViewLarge.setVisibility(View.GONE);
            capitalView.setTipHidden(false);
        }
    }

    private void colorByChange(String value, TextView t) {
        // Positive values turn red, negative ones the R.color.bule_color color, and empty or zero
        // values black. For example "12.5" is red, "-3" takes the negative color and "0" is black.
        if (!TextUtils.isEmpty(value) && Double.parseDouble(value) > 0) {
            t.setTextColor(Color.RED);
        } else if (!TextUtils.isEmpty(value) && Double.parseDouble(value) < 0) {
            t.setTextColor(getResources().getColor(R.color.bule_color));
        } else {
            t.setTextColor(Color.BLACK);
        }
    }

    private void initViews() {
        accountLayout =(AccountLayout) rootView.findViewById(R.id.layAccountView);
        capitalView = (CapitalView) rootView.findViewById(R.id.capitalView);
        capitalViewLarge = (CapitalViewLarge) rootView.findViewById(R.id.capitalViewLarge);
        menuRecyclerView = (RecyclerView) rootView.findViewById(R.id.margin_menu_recyclerview);
        loginLayout = (LinearLayout) rootView.findViewById(R.id.layLogin);
        listLayout = (LinearLayout) rootView.findViewById(R.id.ll_listview);
        tipLayout = (LinearLayout) rootView.findViewById(R.id.tip);
        msgView = (TextView) rootView.findViewById(R.id.xgsgMsg);
        payTextView = (TextView) rootView.findViewById(R.id.xgsgPay);
        remindLayout = (LinearLayout) rootView.findViewById(R.id.remind);
        closeButton = (ImageView) rootView.findViewById(R.id.close);
        exitButton = (Button) rootView.findViewById(R.id.btnExit);

        // This runs before initMenu has read the display mode, so it uses whatever mDzhTypeFace
        // already holds.
        updateCapitalView();

        rootView.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the login button and every gated click open login with mode 1, matching the
                // loginMode 1 checks throughout this class.
                TradeSession.openLogin(1);
            }
        });
        capitalView.setMode(1);
        capitalViewLarge.setMode(1);
        accountLayout.setMode(1);
        accountLayout.setDelegateMainFragment((DelegateMainFragment)getParentFragment());
    }

    /**
     * Shows the winning-lot banner used by the winning response. Tapping its text opens the
     * winning query screen, and the close icon hides it and clears the account flag.
     */
    public void showRemind(String text) {
        remindLayout.setVisibility(View.VISIBLE);
        payTextView.setText(text);
    }

    private void initMenu() {
        // The display mode is read here and then decides the capital view, the popup variant and
        // the list row layout used later on.
        mDzhTypeFace = SettingManager.getInstance().getDzhTypeFace();
        inflater = LayoutInflater.from(getActivity());
        String[] commonMenuIds = loadCommonMenuIds();

        // Editable mode uses a 4-column grid keyed by function ids and ending in an "add" entry.
        // Fixed mode uses a 5-column grid whose clicks are resolved by label text.
        if (AppFeatureConfig.isSupportTradeMainFunctionsEditable()) {//是否支持交易首页功能菜单可编辑
            menuAdapter = new TradeMenuAdapter(getActivity(), commonMenuIds);
            menuRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        } else {
            menuAdapter = new TradeMenuAdapter(getActivity(), commonMenuIds, 1);
            menuRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        }

        if(AppFeatureConfig.getAppFlag() == 8606){
            menuAdapter.setTextSize(16);
        }
        menuRecyclerView.setAdapter(menuAdapter);

        menuAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // Grid clicks without a loginMode 1 session open login instead, and are ignored
                // while separate login messages are still pending.
                if (!TradeSession.isLoggedIn() || TradeSession.loginMode != 1) {
                    TradeSession.openLogin(1);
                    return;
                }
                if (AppFeatureConfig.isSupportLoginMsgSeparate()) {
                    if (!tradeReady) {
                        return;
                    }
                }
                if (AppFeatureConfig.isSupportTradeMainFunctionsEditable()) {
                    // The trade_function_id_11 entry is the add button appended by
                    // loadCommonMenuIds. It opens the icon editor with request code 17, and the
                    // result reloads the grid.
                    if (menuAdapter.getFunctionIds()[index].equals(getResources().getString(R.string.trade_function_id_11))) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), TradeMainIconFunctionEditScreen.class);
                        startActivityForResult(intent, 17);
                    } else {
                        TradeSession.openFunction((BaseActivity) getActivity(), menuAdapter.getFunctionIds()[index]);
                    }
                }else{
                    TradeSession.openMenuTarget((BaseActivity) getActivity(), menuAdapter.getLabels()[index]);
                }

            }
        });

        // Created before onResume can run, because processLoginQueue and gotoPendingPage
        // dereference it without a null check.
        loginQueue = new StepSequencer(loginCallback);
        if (AppFeatureConfig.isSupportTradeMainFunctionsEditable()) {//是否支持交易首页功能列表可编辑
            initTradeCategories();
        } else {
            // Each id in R.array.MarginMenuMainIds names another string-array resource, looked up
            // with getIdentifier, that holds that section's labels. Every label gets flag 4.
            String[] menuIds = getResources().getStringArray(R.array.MarginMenuMainIds);
            sectionListViews = new NoScrollListView[menuIds.length];
            sectionItems = new String[menuIds.length][];
            sectionAdapters = new MenuListAdapter[menuIds.length];
            listLayoutParamsArray = new LinearLayout.LayoutParams[menuIds.length];
            // The AccountManager listener is registered only in this non-editable branch.
            AccountManager.getInstance(getActivity()).addListener(this);
            for (int i = 0; i < menuIds.length; i++) {
                sectionItems[i] = getResources().getStringArray(getResources().getIdentifier(
                        menuIds[i], "array", getActivity().getPackageName()));
                sectionAdapters[i] = new MenuListAdapter();
                sectionAdapters[i].setLabels(sectionItems[i]);
                int[] flags = new int[sectionItems[i].length];
                for (int j = 0; j < sectionItems[i].length; j++) {
                    flags[j] = 4;
                }
                sectionAdapters[i].setFlags(flags);
                sectionListViews[i] = new NoScrollListView(getActivity());
                sectionListViews[i].setAdapter(sectionAdapters[i]);
                sectionListViews[i].setBackgroundColor(Color.WHITE);
                sectionListViews[i].setDivider(getResources().getDrawable(R.color.margin_main_menu_divider));
                sectionListViews[i].setDividerHeight((int) getResources().getDimension(R.dimen.dip1));
                sectionListViews[i].setPadding((int) getResources().getDimension(R.dimen.dip15), 0, 0, 0);
                listLayoutParamsArray[i] = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every section after the first gets a 10dip top margin, which separates the white
                // list blocks.
                if (i != 0) {
                    listLayoutParamsArray[i].setMargins(0, (int) getResources().getDimension(R.dimen.dip10), 0, 0);
                }
                listLayout.addView(sectionListViews[i], listLayoutParamsArray[i]);
            }
        }
    }

    private void initTradeCategories() {
        // One category per function id. Only the 90300 and 90500 categories get child functions,
        // loaded from their own string arrays with icons from TradeSession.getFunctionIcon; other
        // categories have no child list.
        functionIds = loadFunctionIds();
        ArrayList<TradeFunctionCategory> list = new ArrayList<>();
        for (int i = 0; i < functionIds.length; i++) {
            TradeFunctionCategory category = new TradeFunctionCategory(functionIds[i]);
            if (functionIds[i].equals(getResources().getString(R.string.trade_function_id_90300))) {
                String[] functions = getResources().getStringArray(R.array.TradeCategory_Menu_90300);
                ArrayList<TradeFunction> functionsList = new ArrayList<>();
                for (int j = 0; j < functions.length; j++) {
                    functionsList.add(new TradeFunction(functions[j], TradeSession.getFunctionIcon(functions[j])));
                }
                category.setFunctionsList(functionsList);
            } else if (functionIds[i].equals(getResources().getString(R.string.trade_function_id_90500))) {
                String[] functions = getResources().getStringArray(R.array.TradeCategory_Menu_90500);
                ArrayList<TradeFunction> functionsList = new ArrayList<>();
                for (int j = 0; j < functions.length; j++) {
                    functionsList.add(new TradeFunction(functions[j], TradeSession.getFunctionIcon(functions[j])));
                }
                category.setFunctionsList(functionsList);
            }
            list.add(category);
        }
        // On a refresh the existing adapter gets the new list. Only the first call creates the
        // list view, hides R.id.line1 and adds the view to listLayout, so repeated calls do not
        // stack lists.
        if (functionListView != null && categoryAdapter != null) {
            categoryAdapter.setCategories(list);
            categoryAdapter.notifyDataSetChanged();
        } else {
            functionListView = new NoScrollListView(getActivity());
            rootView.findViewById(R.id.line1).setVisibility(View.GONE);
            categoryAdapter = new TradeCategoryAdapter(getActivity(), list);
            categoryAdapter.disableLargeText();
            categoryAdapter.setOnCategoryClickListener(new TradeCategoryAdapter.OnCategoryClickListener() {
                @Override
                public void onCategoryClick(int position, String functionText) {
                    // Category clicks without a loginMode 1 session open login; otherwise the text
                    // passed in is treated as a function id by openFunction.
                    if (!TradeSession.isLoggedIn() || TradeSession.loginMode != 1) {
                        TradeSession.openLogin(1);
                        return;
                    }
                    openFunction(functionText);
                }
            });
            functionListView.setAdapter(categoryAdapter);
            functionListView.setBackgroundColor(Color.WHITE);
            functionListView.setDivider(null);
            listLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            listLayout.addView(functionListView, listLayoutParams);
        }
    }

    private String[] loadCommonMenuIds() {
        // Fixed mode returns the R.array.MarginMenuCommon resource as it is. Editable mode works
        // from AccountCache.marginMenuFunctions, seeding it from MarginMenuCommonNew and saving
        // the cache on first use.
        String[] functionIds = getResources().getStringArray(R.array.MarginMenuCommon);
        if (AppFeatureConfig.isSupportTradeMainFunctionsEditable()) {//是否支持交易首页功能菜单可编辑
            if (AccountCache.marginMenuFunctions == null) {
                functionIds = getResources().getStringArray(R.array.MarginMenuCommonNew);
                AccountCache.marginMenuFunctions = functionIds;
                AccountCache.getInstance().saveData(65);
            } else {
                functionIds = AccountCache.marginMenuFunctions;
                boolean isContainFunctionIdAddMyFunction = false;
                // A cached list without the add id gets it appended to the returned copy, so it
                // stays the last item. For example [a, b] becomes [a, b, add], while the cached
                // array itself is left unchanged.
                for (int i = 0; i < functionIds.length; i++) {
                    if (functionIds[i].equals(getResources().getString(R.string.trade_function_id_11))) {
                        isContainFunctionIdAddMyFunction = true;
                    }
                }
                if (!isContainFunctionIdAddMyFunction) {//添加我的功能添加按钮
                    String[] functionIdsOld = functionIds.clone();
                    functionIds = new String[functionIdsOld.length + 1];
                    functionIds[functionIds.length - 1] = getResources().getString(R.string.trade_function_id_11);
                    for (int j = 0; j < functionIdsOld.length; j++) {
                        functionIds[j] = functionIdsOld[j];
                    }
                }
            }
            // The current app version is recorded in the cache on every editable-mode load.
            AccountCache.appVersionCache = SettingManager.getInstance().getVersion();
            AccountCache.getInstance().saveData(67);
        }
        return functionIds;
    }

    private String[] loadFunctionIds() {
        // Same pattern as loadCommonMenuIds, using AccountCache.marginMainFunctions and the
        // trade_function_id_12 add entry. On first seeding, the resource array is returned without
        // checking for that entry, and the app version is saved only in that case.
        String[] functionIds = getResources().getStringArray(R.array.MarginMenuMainFunctions);
        if (AppFeatureConfig.isSupportTradeMainFunctionsEditable()) {//是否支持交易首页功能菜单可编辑
            if (AccountCache.marginMainFunctions == null) {
                AccountCache.marginMainFunctions = getResources().getStringArray(R.array.MarginMenuMainFunctions);
                AccountCache.getInstance().saveData(66);
                AccountCache.appVersionCache = SettingManager.getInstance().getVersion();
                AccountCache.getInstance().saveData(67);
            } else {
                functionIds = AccountCache.marginMainFunctions;
                boolean isContainFunctionIdAddMyFunction = false;
                for (int i = 0; i < functionIds.length; i++) {
                    if (functionIds[i].equals(getResources().getString(R.string.trade_function_id_12))) {
                        isContainFunctionIdAddMyFunction = true;
                    }
                }
                if (!isContainFunctionIdAddMyFunction) {//添加我的功能添加按钮
                    String[] functionIdsOld = functionIds.clone();
                    functionIds = new String[functionIdsOld.length + 1];
                    functionIds[functionIds.length - 1] = getResources().getString(R.string.trade_function_id_12);
                    for (int j = 0; j < functionIdsOld.length; j++) {
                        functionIds[j] = functionIdsOld[j];
                    }
                }
            }
        }
        return functionIds;
    }

    private void loadDetailFields() {
        // Row 0 of the 12133 field config holds display labels and row 1 holds field codes. If
        // either is null, a single empty column is used so the popup builders never index a null
        // array.
        String[][] detailArray = TradeFieldConfig.getFields("12133");
        detailLabels = detailArray[0];
        detailFieldCodes = detailArray[1];
        if (detailLabels == null || detailFieldCodes == null) {
            detailLabels = new String[1];
            detailLabels[0] = "";
            detailFieldCodes = new String[1];
            detailFieldCodes[0] = "";
        }
    }

    private void bindCapitalClicks() {
        // The normal-view listener opens the transfer screen or an explicit detail request without
        // a tradeReady check. The large-view listener below applies that check.
        capitalView.setCapitalViewClickListener(new CapitalView.CapitalClickListener() {
            @Override
            public void onCapitalClick(int id) {
                if (id == R.id.imgYzzz) {
                    ((BaseActivity) getActivity()).startActivity(TransferMenuNew.class);
                } else if (id == R.id.tvDetail) {
                    requestAccountDetail(true);
                }
            }
        });
        capitalViewLarge.setCapitalViewClickListener(new CapitalViewLarge.CapitalClickListener() {
            @Override
            public void onCapitalClick(int id) {
                if(AppFeatureConfig.isSupportLoginMsgSeparate()){
                    if(!tradeReady){
                        return;
                    }
                }
                if (id == R.id.imgYzzz) {
                    ((BaseActivity) getActivity()).startActivity(TransferMenuNew.class);
                } else if (id == R.id.tv_Zjxq) {
                    requestAccountDetail(true);
                }
            }
        });
        MenuButtonClickListener buttonListener = new MenuButtonClickListener();
        closeButton.setOnClickListener(buttonListener);

        // Only the list built by initMenu for the current mode exists, so this must run after
        // initMenu or the section arrays or functionListView would be null.
        MenuItemClickListener itemListener = new MenuItemClickListener();
        if (AppFeatureConfig.isSupportTradeMainFunctionsEditable()) {//是否支持交易首页功能列表可编辑
            functionListView.setOnItemClickListener(itemListener);
        }else{
            for (int i = 0; i < sectionListViews.length; i++) {
                sectionListViews[i].setOnItemClickListener(itemListener);
            }
        }
        msgView.setOnClickListener(buttonListener);
        payTextView.setOnClickListener(buttonListener);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppFeatureConfig.isSupportLoginMsgSeparate()){
                    if(!tradeReady){
                        return;
                    }
                }
                confirmLogout();

            }
        });
        accountLayout.setListener(new AccountLayout.AccountLayoutListener() {
            @Override
            public void onToggle(boolean visible) {
                if(AppFeatureConfig.isSupportLoginMsgSeparate()){
                    if(!tradeReady){
                        return;
                    }
                }
                // Toggling the account strip shows or hides the normal capital view's tip to match
                // it.
                capitalView.setTipHidden(!visible);
            }
        });
    }

    public void confirmLogout() {
        BaseDialog confirmDialog = new BaseDialog();
        confirmDialog.setTitle("提示");
        // App flag 8686 gets different confirmation wording; the logout steps are the same for all
        // flags.
        if (AppFeatureConfig.getAppFlag() == 8686) {
            confirmDialog.setContent("您确定要退出账户吗？");
        } else {
            confirmDialog.setContent("你确定退出？");
        }
        confirmDialog.setConfirmButton(getString(R.string.confirm),
                new BaseDialog.OnDialogListener() {
                    @Override
                    public void onListener() {
                        // Clearing tradeReady and the views before TradeSession.logout means
                        // nothing from the old session is clickable or visible while hasLoginOut
                        // switches to the login layout.
                        tradeReady = false;
                        resetView();
                        TradeSession.logout();
                        TradeManager.getInstance().reset();
                        hasLoginOut();
                    }
                });
        confirmDialog.setCancelButton(getString(R.string.cancel), null);
        confirmDialog.showFrom(getActivity());
    }

    /**
     * The isSelected flag travels with the request as extra data. In the response it decides
     * whether the detail popup opens and whether the new-stock and bond queries follow.
     */
    public void requestAccountDetail(boolean isSelected) {
        if (!TradeSession.isLoggedIn() || TradeSession.loginMode != 1) {
            return;
        }
        QueryResult query = TradeSession.createRequest("12132").put("1028", "0").put("1234", "1");
        RequestItem[] requestItems = new RequestItem[]{
                new RequestItem(query.build())};
        // Replacing the field makes an older in-flight capital response fail the identity check in
        // handleResponse, so only the latest one is processed.
        capitalRequest = new TradeRequest(requestItems);
        capitalRequest.setExtraData(isSelected);
        registRequestListener(capitalRequest);
        sendRequest(capitalRequest, true);
    }

    private TradeRequest capitalRequest = null;
    public void requestNewStockList() {
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        // Only needs a session, not loginMode 1. The response sets hasNewStock and may start the
        // winning query or the daily new-stock notice.
        QueryResult query = TradeSession.createRequest(String.valueOf("12938"))
                .put("1206", 0).put("1022", "").put("1023", "")
                .put("1277", 20).put("1026", "").put("2315", "4").put("1972", "");
        RequestItem[] requestItems = new RequestItem[]{
                new RequestItem(query.build())};
        newStockListRequest = new TradeRequest(requestItems);
        registRequestListener(newStockListRequest);
        sendRequest(newStockListRequest, true);
    }

    private TradeRequest newStockListRequest = null;
    private HttpRequest newStockRequest;
    private void requestNewStockNotice() {
        // Plain HTTP fetch of the configured JSON URL. Its response is judged only by whether
        // data.ns1 is a non-empty array.
        newStockRequest = new HttpRequest();
        newStockRequest.setUrl(AppFeatureConfig.getKzzsgJsonUrl());
        newStockRequest.setResponseListener(this);
        sendRequest(newStockRequest);
    }

    private TradeRequest winningRequest = null;
    public void requestWinning(boolean isSelected) {
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        // Both date parameters are today's date from TradeSession.getDate(0), so only the current
        // day's winning records are queried. isSelected decides between a dialog and the banner.
        QueryResult query = TradeSession.createRequest(String.valueOf("12522")).put("1206", 0)
                .put("1277", 20).put("1022", TradeSession.getDate(0)).put("1023", TradeSession.getDate(0))
                .put("6306","1");
        RequestItem[] requestItems = new RequestItem[]{
                new RequestItem(query.build())};
        winningRequest = new TradeRequest(requestItems);
        registRequestListener(winningRequest);
        winningRequest.setExtraData(isSelected);
        sendRequest(winningRequest, true);
    }

    private TradeRequest ipoResultRequest = null;
    public void requestIpoResult() {
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        // The function id and the 1552 value both follow loginMode: 18418 with "1" for mode 1,
        // 18416 with "0" for mode 0.
        QueryResult query = TradeSession.createRequest((TradeSession.loginMode == 1) ? "18418" : "18416");
        if (TradeSession.loginMode == 0) {
            query.put("1552", "0");
        } else if (TradeSession.loginMode == 1) {
            query.put("1552", "1");
        }
        RequestItem[] requestItems = new RequestItem[]{
                new RequestItem(query.build())};
        ipoResultRequest = new TradeRequest(requestItems);
        registRequestListener(ipoResultRequest);
        sendRequest(ipoResultRequest, false);
    }

    private TradeRequest appropriatenessRequest = null;
    public void requestAppropriateness() {
        // Answered by the appropriatenessRequest branch, which stores the risk fields in
        // AppropriatenessMenu and shows them in a prompt.
        QueryResult query = TradeSession.createRequest("12282").put("1671", "1");
        RequestItem[] requestItems = new RequestItem[]{
                new RequestItem(query.build())};
        appropriatenessRequest = new TradeRequest(requestItems);
        registRequestListener(appropriatenessRequest);
        sendRequest(appropriatenessRequest, true);
    }

    private void refreshMenuLists() {
        // Only fixed mode has section adapters; redrawing them refreshes the new-stock and bond
        // subtitles after a flag changes.
        if (!AppFeatureConfig.isSupportTradeMainFunctionsEditable()) {//是否支持交易首页功能列表可编辑
            for (int i = 0; i < sectionAdapters.length; i++) {
                sectionAdapters[i].notifyDataSetChanged();
            }
        }
    }

    private void refreshMenuAdapter() {
        // Reloads the grid ids (picking up editor changes and the add entry) and shows the
        // new-stock dot when either a new stock or a convertible bond was found.
        if (AppFeatureConfig.isSupportTradeMainFunctionsEditable()) {//是否支持交易首页功能菜单可编辑
            menuAdapter.setFunctionIds(loadCommonMenuIds());
            menuAdapter.setShowNewStockPoint(hasNewStock || hasConvertibleBond);
            menuAdapter.notifyDataSetChanged();
        }
    }

    private void refreshTradeCategories() {
        if (AppFeatureConfig.isSupportTradeMainFunctionsEditable()) {//是否支持交易首页功能列表可编辑
            initTradeCategories();
            categoryAdapter.notifyDataSetChanged();
        }
    }

    private TradeRequest loginInfoRequest;
    private void requestLoginInfo() {
        // The response fills the static login-info rows and step flags and then starts
        // processLoginQueue. Success, an empty result, a failed result, a network exception and a
        // timeout all set tradeReady.
        QueryResult requestResult = TradeSession.createRequest("22036").put("1026", 0);
        RequestItem[] requestItems = new RequestItem[]{
                new RequestItem(requestResult.build())};
        loginInfoRequest = new TradeRequest(requestItems);
        loginInfoRequest.setResponseListener(this);
        sendRequest(loginInfoRequest);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse result) {
        // Each branch matches the request object stored in a field, so responses from replaced or
        // unrelated requests fall through to the newStockHandler call at the end.
        super.handleResponse(request, result);
        if (result == null) {
            return;
        }
        if (request == capitalRequest) {
            RequestItem requestItem = ((TradeResponse) result).getRequestItem();
            if (RequestItem.isValid(requestItem, getActivity())) {
                QueryResult queryResult = QueryResult.parse(requestItem.getData());
                if (!queryResult.isSuccess()) {
                    Toast toast = Toast.makeText(getActivity(), queryResult.getMessage(),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                int count = queryResult.getRowCount();
                // The row whose 1415 field equals "1" is used, otherwise row 0. For example, flags
                // ["0","1","1"] select row 1. With zero rows, lastResult and selectedIndex keep
                // their previous values.
                int selected = 0;
                if (count > 0) {
                    // 选择标志列，标志位为1
                    for (int m = 0; m < count; m++) {
                        String isSelected = queryResult.getString(m, "1415");
                        if (isSelected != null && isSelected.equals("1")) {
                            selected = m;
                            break;
                        }
                    }
                    if (mDzhTypeFace == DisplayMode.NORMAL) {
                        capitalView.updateData(queryResult, selected);
                    } else {
                        capitalViewLarge.updateData(queryResult, selected);
                    }
                    lastResult = queryResult;
                    selectedIndex = selected;
                }
                // The detail popup is refreshed on every capital response but only opened for an
                // explicit request. The chained new-stock and bond queries run only after
                // automatic refreshes.
                boolean attachment = (Boolean) request.getExtraData();
                if (mDzhTypeFace == DisplayMode.NORMAL) {
                    showFundDetail(lastResult, attachment);
                } else {
                    showFundDetailLarge(lastResult, attachment);
                }
                // 如果是点击资金详情时则不请求新股列表
                if (!attachment) {
                    // 新股可申购
                    requestNewStockList();
                    // 可转债可申购
                    requestNewStockNotice();
                }
            }
        } else if (request == newStockRequest) {
            HttpResponse2 hr = (HttpResponse2) result;
            String content = new String(hr.getData());
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(content);
                JSONObject data = jsonObject.optJSONObject("data");
                // A missing data object and a missing or empty ns1 array are both treated as no
                // bond. A JSON error leaves hasConvertibleBond as it was.
                JSONArray resultArray = data == null ? null : data.optJSONArray("ns1");
                if (resultArray != null && resultArray.length() > 0) {
                    hasConvertibleBond = true;
                    refreshMenuLists();
                    refreshMenuAdapter();
                } else {
                    hasConvertibleBond = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request == newStockListRequest) {
            // The winning query is started before the list is parsed. Flag 8621 skips it here
            // because its own branch below handles it. Flag 8635 sends it once per change of
            // account key. Other flags send it when the account flag is 1.
            if(AppFeatureConfig.getAppFlag() != 8621){
                if(AppFeatureConfig.getAppFlag() == 8635){
                    if (!Functions.nonNull(TradeSession.savedAccountKey).equals(TradeConstants.accountKey)) {
                        TradeSession.savedAccountKey = TradeConstants.accountKey;
                        requestWinning(true);
                    }
                }else{
                    if (TradeSession.queryFlag(TradeSession.loginMode+"", TradeConstants.accountKey) == 1) {
                        requestWinning(true);
                    }
                }
            }
            RequestItem requestItem = ((TradeResponse) result).getRequestItem();
            if (RequestItem.isValid(requestItem, getActivity())) {
                QueryResult queryResult = QueryResult.parse(requestItem.getData());
                if (!queryResult.isSuccess()) {
                    return;
                }
                int count = queryResult.getRowCount();
                List<String> lines = new ArrayList<String>();
                if(AppFeatureConfig.getAppFlag() == 8621) {
                    // Under flag 8621, an empty list still checks for winning or IPO results,
                    // using the IPO query when SUPPORT_NEW_NEWSTOCK is set. The early return
                    // leaves hasNewStock unchanged.
                    if (count == 0) {
                        if (TradeSession.queryFlag(TradeSession.loginMode+"", TradeConstants.accountKey) == 1) {
                            if (getActivity().getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                                requestIpoResult();
                            } else {
                                requestWinning(false);
                            }
                        }
                        return;
                    }
                    // The daily notice appears only while the account's "0"-keyed flag is 1. Both
                    // dialog buttons reset it to "0", so it shows once until something sets it
                    // again.
                    if (TradeSession.queryFlag(TradeSession.loginMode+"", TradeConstants.accountKey, "0") == 1) {
                        String[][] detailArray = TradeFieldConfig.getFields("12939");
                        String[] detailLabels = detailArray[0];
                        String[] detailFieldCodes = detailArray[1];
                        String[] tags = {""};
                        for (int m = 0; m < count; m++) {
                            // Each row shows at most the first three configured columns. For
                            // example, five field codes give three columns and two codes give two,
                            // with values joined by four spaces.
                            int len = 3;
                            if (detailFieldCodes.length < 3) {
                                len = detailFieldCodes.length;
                            }
                            tags = new String[len];
                            String line = "";
                            for (int n = 0; n < len; n++) {
                                tags[n] = detailLabels[n];
                                String value = queryResult.getString(m, detailFieldCodes[n]);
                                value = (value == null) ? "" : value;
                                // Fields 1026, 1028, 1214, 1193 and 1021 go through
                                // TradeSession.formatValue; other fields are shown raw, with null
                                // replaced by an empty string.
                                if (detailFieldCodes[n].equals("1026")) {
                                    value = TradeSession.formatValue("1026", value);
                                } else if (detailFieldCodes[n].equals("1028")) {
                                    value = TradeSession.formatValue("1028", value);
                                } else if (detailFieldCodes[n].equals("1214")) {
                                    value = TradeSession.formatValue("1214", value);
                                } else if (detailFieldCodes[n].equals("1193")) {
                                    value = TradeSession.formatValue("1193", value);
                                } else if (detailFieldCodes[n].equals("1021")) {
                                    value = TradeSession.formatValue("1021", value);
                                }
                                line += (value + "    ");
                            }
                            lines.add(line);
                        }
                        StringBuffer buffer = new StringBuffer();
                        // The header uses the labels from the last row processed. Every row uses
                        // the same column count, so the header lines up with each row.
                        for (int k = 0; k < tags.length; k++) {
                            buffer.append(tags[k] + "  ");
                        }

                        buffer.append("\n");
                        Iterator<String> itr = lines.iterator();
                        while (itr.hasNext()) {
                            buffer.append(itr.next() + "\n");
                        }

                        buffer.append("\n温馨提示:申购新股需市值配售额度");
                        noticeDialog = new BaseDialog();
                        noticeDialog.setTitle("今日新股信息提醒");
                        noticeDialog.setContent(buffer.toString());
                        noticeDialog.setConfirmButton("申购新股", new BaseDialog.OnDialogListener() {
                            @Override
                            public void onListener() {
                                if (TradeSession.queryFlag(TradeSession.loginMode +"", TradeConstants.accountKey) == 1) {
                                    if (getActivity().getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                                        requestIpoResult();
                                    } else {
                                        requestWinning(false);
                                    }
                                }
                                com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoLauncher.open(getActivity(), null);
                                TradeSession.setFlag(TradeSession.loginMode+"", TradeConstants.accountKey, "0", "0");
                            }
                        });
                        noticeDialog.setCancelButton("取消", new BaseDialog.OnDialogListener() {
                            @Override
                            public void onListener() {
                                if (TradeSession.queryFlag(TradeSession.loginMode +"", TradeConstants.accountKey) == 1) {
                                    if (getActivity().getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                                        requestIpoResult();
                                    } else {
                                        requestWinning(false);
                                    }
                                }
                                TradeSession.setFlag(TradeSession.loginMode +"", TradeConstants.accountKey, "0", "0");
                            }
                        });
                        noticeDialog.setCancelable(false);
                        noticeDialog.showFrom(getActivity());

                    } else {
                        if (TradeSession.queryFlag(TradeSession.loginMode+"", TradeConstants.accountKey) == 1) {
                            if (getActivity().getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                                requestIpoResult();
                            } else {
                                requestWinning(false);
                            }
                        }
                    }
                }

                // With rows present, both menu displays are redrawn so the subtitles and grid dot
                // appear; an empty list clears the flag without redrawing.
                if (count > 0) {
                    hasNewStock = true;
                    refreshMenuLists();
                    refreshMenuAdapter();
                } else {
                    hasNewStock = false;
                }
            }
        } else if (request == winningRequest) {
            RequestItem requestItem = ((TradeResponse) result).getRequestItem();
            if (RequestItem.isValid(requestItem, getActivity())) {
                QueryResult queryResult = QueryResult.parse(requestItem.getData());
                if (!queryResult.isSuccess()) {
                    return;
                }
                int count = queryResult.getRowCount();
                if (count > 0) {
                    StringBuffer topBarBuffer = new StringBuffer();
                    topBarBuffer.append("恭喜！您本次新股申购已中签,中签情况如下：\n");
                    String congratulationStr = "恭喜您中签啦！";
                    // Builds two texts per winning row: a dialog line and a running banner string.
                    // The lot count comes from field 1219, or from 1047 when 1219 is empty. For
                    // example, code C1, name N and 1000 lots produce the banner part "C1 (N )1000股
                    // ".
                    for (int k = 0; k < count; k++) {
                        String securityName = Functions.nonNull(queryResult.getString(k, "1036"));
                        String securityCode = Functions.nonNull(queryResult.getString(k, "1037"));
                        congratulationStr += securityCode + " (" + securityName + " )";
                        String winningNumber = Functions.nonNull(queryResult.getString(k, "1219"));
                        if (TextUtils.isEmpty(winningNumber)) {
                            winningNumber = Functions.nonNull(queryResult.getString(k, "1047"));
                        }
                        congratulationStr += winningNumber + "股  ";
                        topBarBuffer.append(securityCode + " (" + securityName + " )中签" + winningNumber + "股\n");

                    }
                    congratulationStr = congratulationStr + " 详情";
                    // Flag 8635 always shows the dialog. Other flags require the account flag to
                    // be 1: an explicit request shows the dialog and clears the flag, while an
                    // automatic one shows the banner, whose close icon clears the flag later.
                    if(AppFeatureConfig.getAppFlag() == 8635){
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle("中签提醒");
                        dialog.setContent(topBarBuffer.toString());
                        dialog.setConfirmButton("恩，我知道了", null);
                        // 设置弹窗不可取消
                        dialog.setCancelable(false);
                        dialog.showFrom(getActivity());
                    }else{
                        if (TradeSession.queryFlag(TradeSession.loginMode+"", TradeConstants.accountKey) == 1) {
                            if ((Boolean) winningRequest.getExtraData()) {
                                BaseDialog dialog = new BaseDialog();
                                dialog.setTitle("中签提醒");
                                dialog.setContent(topBarBuffer.toString());
                                dialog.setConfirmButton("恩，我知道了", null);
                                // 设置弹窗不可取消
                                dialog.setCancelable(false);
                                dialog.showFrom(getActivity());
                                TradeSession.setFlag(TradeSession.loginMode+"", TradeConstants.accountKey, "0");
                            } else {
                                showRemind(congratulationStr);
                            }
                        }
                    }

                }
            }
        } else if (request == ipoResultRequest) {
            RequestItem requestItem = ((TradeResponse) result).getRequestItem();
            // This branch, unlike the others, parses the response without the RequestItem.isValid
            // check.
            QueryResult queryResult = QueryResult.parse(requestItem.getData());
            if (!queryResult.isSuccess()) {
                return;
            }
            int count = queryResult.getRowCount();
            if (count <= 0) {
                return;
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder("恭喜！您本次新股申购已中签,中签情况如下：\n");
            // 与 ssb 同步累积的纯文本，用于定位需要着色的金额
            String tmp = "恭喜！您本次新股申购已中签,中签情况如下：\n";
            int start = 0;
            boolean hasWinning = false;
            for (int i = 0; i < count; i++) {
                String name = Functions.nonNull(queryResult.getString(i, "1036"));
                String code = Functions.nonNull(queryResult.getString(i, "1037"));
                String wonCount = "" + FormatUtil.format(Functions.nonNull(queryResult.getString(i, "1060"))); // 中签数量
                String need = Functions.nonNull(queryResult.getString(i, "6134")); // 预缴款
                // Only rows with a positive formatted winning quantity are listed; rows with zero
                // or unparsable quantity are skipped and do not set hasWinning.
                if (Functions.parseFloat(wonCount) > 0) {
                    String line = code + "\t" + name + "\n中签" + wonCount + "股,所需资金" + need + "元\n";
                    tmp = tmp + line;
                    ssb.append(line);
                    // The amount is found in the plain-text copy. The span starts 2 characters
                    // after "资金" and covers need.length() characters; for a need of "1500.00" that
                    // is 7 characters. Moving start past each match keeps a repeated amount from
                    // coloring the earlier line again.
                    int a = tmp.indexOf("资金" + need, start);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                    ssb.setSpan(colorSpan, a + 2, a + 2 + need.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    hasWinning = true;
                    start = a + 1;
                }
            }
            ssb.append("请于今日16点前确保您的可用资金。\n");
            // The dialog and flag reset only happen when at least one row was listed; otherwise
            // the built text is discarded.
            if (hasWinning) {
                showWinningDialog(ssb);
                TradeSession.setFlag(TradeSession.loginMode+"", TradeConstants.accountKey, "0");
            }
        } else if (request == appropriatenessRequest) {
            RequestItem requestItem = ((TradeResponse) result).getRequestItem();
            if (RequestItem.isValid(requestItem, getActivity())) {
                QueryResult queryResult = QueryResult.parse(requestItem.getData());
                if (!queryResult.isSuccess()) {
                    Toast toast = Toast.makeText(getActivity(), queryResult.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // The risk fields are written into static AppropriatenessMenu fields before
                // validation, so other screens see them even when the prompt below reports a
                // missing level.
                AppropriatenessMenu.riskType = queryResult.getString(0, "1393");
                AppropriatenessMenu.riskLevelName = queryResult.getString(0, "1336");
                AppropriatenessMenu.riskLevel = queryResult.getString(0, "1322");
                AppropriatenessMenu.riskInfo = queryResult.getString(0, "1351");
                AppropriatenessMenu.riskExpireDate = queryResult.getString(0, "1337");
                if (TextUtils.isEmpty(AppropriatenessMenu.riskLevelName) || TextUtils.isEmpty(AppropriatenessMenu.riskLevel)) {
                    promptTrade("未查询到您的风险等级");
                    return;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("当前用户风险等级：" + AppropriatenessMenu.riskLevel + "," + AppropriatenessMenu.riskLevelName + "。");
                if (AppropriatenessMenu.riskExpireDate != null) {
                    sb.append("\n风险测评到期日为：" + AppropriatenessMenu.riskExpireDate + ",");
                }
                // The expiry and today's date are compared as integers from Functions.toInt. An
                // expiry before today asks for a new assessment; otherwise the user is asked to
                // retake it before that date.
                if (AppropriatenessMenu.riskExpireDate != null && Functions.toInt(AppropriatenessMenu.riskExpireDate) < Functions.toInt(TradeSession.getDate(0))) {
                    sb.append("您的风险测评已过期，请再次参加测评。");
                } else if (AppropriatenessMenu.riskExpireDate != null) {
                    sb.append("请于此日期前再次参加测评。");
                }
                promptTrade(sb.toString());
            }
        } else if (request == loginInfoRequest) {
            RequestItem requestItem = ((TradeResponse) result).getRequestItem();
            if (RequestItem.isValid(requestItem, getActivity())) {
                QueryResult queryResult = QueryResult.parse(requestItem.getData());
                if (queryResult.isSuccess()) {
                    int rowCount = queryResult.getRowCount();
                    if (rowCount <= 0) {
                        tradeReady = true;
                        return;
                    }
                    // Each row stores message text (1292) and type (1799) for processLoginQueue,
                    // and a per-step flag (6249, default "0") for StepSequencer. Zero rows mark
                    // the fragment ready with no steps to run.
                    TradeLoginInfoScreen.loginInfoRows = new String[rowCount][2];
                    StepSequencer.stepFlags = new String[rowCount];
                    for (int i = 0; i < rowCount; i++) {
                        TradeLoginInfoScreen.loginInfoRows[i][0] = queryResult.getString(i, "1292", "");
                        TradeLoginInfoScreen.loginInfoRows[i][1] = queryResult.getString(i, "1799", "");
                        StepSequencer.stepFlags[i] = queryResult.getString(i, "6249", "0");
                    }
                    tradeReady = true;
                    // 处理登录消息
                    processLoginQueue();
                } else {
                    tradeReady = true;
                }
            }
        }
        // Responses are forwarded only after this fragment's own handling. Branches that returned
        // early, such as failed queries, are not forwarded.
        if (newStockHandler != null) {
            newStockHandler.onResponse(request, result);
        }
    }

    private void showWinningDialog(SpannableStringBuilder ssb) {
        noticeDialog = new BaseDialog();
        noticeDialog.setTitle("中签提醒");
        noticeDialog.setSpannableContent(ssb);
        // The confirm button opens the transfer menu so funds can be moved in. Cancel only closes.
        // The cancel color needs resources, which are only read while the fragment is attached.
        noticeDialog.setConfirmButton("马上去转账", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                startActivity(TransferMenuNew.class);
            }
        });
        noticeDialog.setCancelButton("嗯,我知道了", null);
        noticeDialog.setCancelable(false);
        if (isAdded()) {
            noticeDialog.setCancelColor(getResources().getColor(R.color.gray));
        }
        noticeDialog.showFrom(getActivity());
    }

    @Override
    public void onMessage(String msg) {
        // Appropriateness callbacks: messages are shown as prompts, and a failure prompts and
        // resets the manager so a later flow starts clean.
        if (msg != null) {
            promptTrade(msg);
        }
    }

    @Override
    public void onResultCode(String result) {
    }

    @Override
    public void onFailure() {
        promptTrade("网络或接口异常，适当性检查中断");
        AppropriatenessManager.getInstance().reset();
    }

    @Override
    public void onTradeConfirm(String event, String flag) {
        // The flags "24" and "9" are the ones passed to startFlow in onFunctionClick, and the
        // event string travels on as "sdxjym". Under flag 8660, the "24" path first needs
        // MarColVerify.verified, passing the flag on as "str1738" when verification is still due.
        Bundle bundle = new Bundle();
        bundle.putString("sdxjym",event);
        if(flag == "24"){
            if(AppFeatureConfig.getAppFlag() == 8660){
                if (MarColVerify.verified) {
                    ((BaseActivity) getActivity()).startActivity(MarginCreditChangeMain.class,bundle);
                } else {
                    bundle.putString("str1738", flag);
                    startActivity(MarColVerify.class,bundle);
                }
            }else{
                ((BaseActivity) getActivity()).startActivity(MarginCreditChangeMain.class,bundle);
            }
        }else if(flag == "9"){
            if(AppFeatureConfig.getAppFlag() == 8660){
                ((BaseActivity) getActivity()).startActivity(MarginContractExtensionRuleScreen.class,bundle);
            }else{
                ((BaseActivity) getActivity()).startActivity(MarginContractExtensionMain.class,bundle);
            }
        }
    }

    @Override
    public void onCapitalClick(int id) {
        // Same actions as the normal capital view's listener in bindCapitalClicks: open the
        // transfer menu, or request capital with the detail popup shown.
        if (id == R.id.imgYzzz) {
            ((BaseActivity) getActivity()).startActivity(TransferMenuNew.class);
        } else if (id == R.id.tvDetail) {
            requestAccountDetail(true);
        }
    }

    private void onFunctionClick(String title) {
        // Menu actions are chosen by the clicked label text. Unmatched labels go to
        // TradeSession.openMenuTarget, and the two flow entries apply only for flag 8660 with new
        // appropriateness enabled.
        if (title.equals(getResources().getString(R.string.Trade_Common))) {
            ((DelegateMainFragment) getParentFragment()).loginWithMode(0);
        } else if (title.equals(getResources().getString(R.string.TradeMenu_NewRobot))) {// new robot
            // The helper is reused across clicks. onRefreshRequested starts its check, and the
            // result arrives in onRobotCheck through this fragment as callback.
            if (newStockHandler == null) {
                newStockHandler = new NewRobotHelper(this, this);
            }
            newStockHandler.onRefreshRequested();
        } else if (title.equals(getResources().getString(R.string.TradeAppropriatenessMenu_FXXXCX)) && !AppFeatureConfig.isNewAppropriateness()) {
            requestAppropriateness();
        } else if (title.equals(getResources().getString(R.string.MarginMenuMain_SXBG)) && AppFeatureConfig.isNewAppropriateness() && AppFeatureConfig.getAppFlag() == 8660) {
            AppropriatenessManager.getInstance().reset();
            // Each flow resets the manager first so no earlier flow state carries over. The first
            // string argument ("24" or "9") comes back as the flag in onTradeConfirm.
            AppropriatenessManager.getInstance().startFlow(getActivity(), this, null, null, null, "24","16", "0");
        } else if (title.equals(getResources().getString(R.string.MarginMenuMain_HYZQ)) && AppFeatureConfig.isNewAppropriateness() && AppFeatureConfig.getAppFlag() == 8660) {
            AppropriatenessManager.getInstance().reset();
            AppropriatenessManager.getInstance().startFlow(getActivity(), this, null, null, null, "9","7", "0");
        } else {
            TradeSession.openMenuTarget((BaseActivity) getActivity(), title);
        }
    }

    private void openFunction(String functionId) {
        // trade_function_id_12 is the add entry appended by loadFunctionIds. It opens the list
        // editor with request code 17's sibling 18, whose result rebuilds the categories.
        if (functionId.equals(getResources().getString(R.string.trade_function_id_12))) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), TradeMainListFunctionEditScreen.class);
            startActivityForResult(intent, 18);
        } else {
            TradeSession.openFunction((BaseActivity) getActivity(), functionId);
        }
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        super.netException(request, exception);
        // When an explicit detail request fails, the popup still opens with the last successful
        // data. If it was never built, it is built from lastResult, which prompts when no data
        // exists yet.
        if (request == capitalRequest) {
            if ((Boolean) request.getExtraData()) {
                if (mDzhTypeFace == DisplayMode.NORMAL) {
                    if (detailPopwin == null) {
                        showFundDetail(lastResult, true);
                    } else {
                        detailPopwin.show(rootView);
                    }
                } else {
                    if (detailPopwinLarge == null) {
                        showFundDetailLarge(lastResult, true);
                    } else {
                        detailPopwinLarge.show(rootView);
                    }
                }
            }
        } else if (request == loginInfoRequest) {
            // A failed login-info request still marks the fragment ready, so the gated clicks do
            // not stay blocked.
            tradeReady = true;
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
        if (request == capitalRequest) {
            // Timeout handling matches netException: stale details for an explicit request, and
            // readiness for the login-info request.
            if ((Boolean) request.getExtraData()) {
                if (mDzhTypeFace == DisplayMode.NORMAL) {
                    if (detailPopwin == null) {
                        showFundDetail(lastResult, true);
                    } else {
                        detailPopwin.show(rootView);
                    }
                } else {
                    if (detailPopwinLarge == null) {
                        showFundDetailLarge(lastResult, true);
                    } else {
                        detailPopwinLarge.show(rootView);
                    }
                }
            }
        } else if (request == loginInfoRequest) {
            tradeReady = true;
        }
    }

    @Override
    public void onRobotCheck(NewRobotHelper.Result result) {
        // Agreement leads straight to the tab screen; otherwise the agreement screen gets the
        // returned content under "content".
        if (result.agreed) {
            // 进入new robot的tab分栏
            ((BaseActivity) getActivity()).startActivity(NewRobotTabActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("content", result.content);
            ((BaseActivity) getActivity()).startActivity(NewRobotRiskAgreementActivity.class, bundle);
        }
    }

    @Override
    public void changeDzhTypeFace(DisplayMode mode) {
        super.changeDzhTypeFace(mode);
        // Flag 8606 keeps its fixed grid text size, so mode changes do not redraw the menus; other
        // flags redraw so rows switch between normal and large titles.
        if(AppFeatureConfig.getAppFlag() == 8606){
            return;
        }
        if(menuAdapter != null){
            menuAdapter.notifyDataSetChanged();
        }
        if (sectionAdapters != null) {
            for (MenuListAdapter adapter : sectionAdapters){
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the normal popup is rebuilt on a configuration change. An open popup is dismissed,
        // rebuilt and shown again from lastResult; a closed one is dropped so the next show builds
        // it fresh.
        if (detailPopwin != null) {
            if (detailPopwin.isShowing()) {
                detailPopwin.dismiss();
                detailPopwin = null;
                showFundDetail(lastResult, true);
            } else {
                detailPopwin = null;
            }
        }
    }

    /**
     * Shared by the section lists and the category list. It applies the same login and readiness
     * gates, then reads the title from R.id.tv or R.id.tv_large depending on display mode and
     * passes it to onFunctionClick.
     */
    class MenuItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!TradeSession.isLoggedIn() || TradeSession.loginMode != 1) {
                TradeSession.openLogin(1);
                return;
            }
            if (AppFeatureConfig.isSupportLoginMsgSeparate()) {
                if (!tradeReady) {
                    return;
                }
            }
            TextView titleView;
            if (mDzhTypeFace == DisplayMode.NORMAL) {
                titleView = (TextView) view.findViewById(R.id.tv);
            } else {
                titleView = (TextView) view.findViewById(R.id.tv_large);
            }
            String title = titleView.getText().toString();
            onFunctionClick(title);

        }
    }

    /**
     * Adapter for one fixed-mode section. Rows are plain label strings, and the subtitle comes
     * from the fragment's hasNewStock, hasConvertibleBond and hasThreeTradeNewStock fields.
     */
    class MenuListAdapter extends BaseAdapter {
        private String[] labels;
        private int[] flags;

        public void setLabels(String[] labels) {
            this.labels = labels;
        }

        public void setFlags(int[] flags) {
            this.flags = flags;
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Object getItem(int position) {
            return labels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemViewHolder menuItemViewHolder;
            // Rows are recycled through the holder stored in the view tag, so every branch below
            // sets visibility explicitly instead of relying on a fresh layout.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.margin_main_listitem_layout_test,
                        null);
                menuItemViewHolder = new MenuItemViewHolder();
                menuItemViewHolder.title = (TextView) convertView.findViewById(R.id.tv);
                menuItemViewHolder.subtitle = (TextView) convertView.findViewById(R.id.tv1);
                menuItemViewHolder.explain=(TextView)convertView.findViewById(R.id.tvExplain);
                menuItemViewHolder.largeTitle=(TextView)convertView.findViewById(R.id.tv_large);
                menuItemViewHolder.part1Layout = (RelativeLayout) convertView.findViewById(R.id.rl_part1);
                menuItemViewHolder.part2List = (RecyclerView) convertView.findViewById(R.id.rv_part2);
                convertView.setTag(menuItemViewHolder);
            } else {
                menuItemViewHolder = (MenuItemViewHolder) convertView.getTag();
            }
            // Large mode shows only the large title. Normal mode shows the title plus a
            // description from TradeSession.getMenuDescription, which is hidden when that
            // description is empty.
            if(mDzhTypeFace == DisplayMode.LARGE){
                menuItemViewHolder.title.setVisibility(View.GONE);
                menuItemViewHolder.explain.setVisibility(View.GONE);
                menuItemViewHolder.largeTitle.setVisibility(View.VISIBLE);
                menuItemViewHolder.largeTitle.setText(labels[position]);
            }else{
                menuItemViewHolder.title.setVisibility(View.VISIBLE);
                menuItemViewHolder.explain.setVisibility(View.VISIBLE);
                menuItemViewHolder.largeTitle.setVisibility(View.GONE);
                menuItemViewHolder.title.setText(labels[position]);
                String explain= TradeSession.getMenuDescription(getActivity(),labels[position]);
                if(TextUtils.isEmpty(explain)){
                    menuItemViewHolder.explain.setVisibility(View.GONE);
                }else{
                    menuItemViewHolder.explain.setVisibility(View.VISIBLE);
                    menuItemViewHolder.explain.setText(explain);
                }
            }
            // For the new-stock labels, the combined subtitle needs both flags and
            // TradeSession.hasNewBondToday. Otherwise a new stock alone, or a bond confirmed for
            // today, picks a single-item subtitle.
            if (labels[position].equals(getResources().getString(R.string.NewStockMenu_XGSG)) || labels[position].equals(getResources().getString(R.string.MarginMenuMain_XGSG))) {
                if (hasNewStock && hasConvertibleBond && TradeSession.hasNewBondToday(getActivity(), 0)) {
                    menuItemViewHolder.subtitle.setVisibility(View.VISIBLE);
                    menuItemViewHolder.subtitle.setText("今日有新股新债");
                } else if (hasNewStock) {
                    menuItemViewHolder.subtitle.setVisibility(View.VISIBLE);
                    menuItemViewHolder.subtitle.setText("今日有新股");
                } else if (hasConvertibleBond && TradeSession.hasNewBondToday(getActivity(), 0)) {
                    menuItemViewHolder.subtitle.setVisibility(View.VISIBLE);
                    menuItemViewHolder.subtitle.setText("今日有新债");
                } else {
                    menuItemViewHolder.subtitle.setVisibility(View.GONE);
                }
            } else if (labels[position].equals(getResources().getString(R.string.ConvertibleBondMenu_KZZSG)) || labels[position].equals(getResources().getString(R.string.TradeMenu_ConvertibleBond))) {
                // The convertible-bond labels only check hasConvertibleBond, without the per-day
                // check used on the new-stock label.
                if (hasConvertibleBond) {
                    menuItemViewHolder.subtitle.setVisibility(View.VISIBLE);
                    menuItemViewHolder.subtitle.setText("今日有可转债");
                } else {
                    menuItemViewHolder.subtitle.setVisibility(View.GONE);
                }
            } else if (labels[position].equals(getResources().getString(R.string.TradeMenu_ThreeTrade)) && AppFeatureConfig.isSupportThreeMarketStock20200107()) {
                if (hasThreeTradeNewStock) {
                    menuItemViewHolder.subtitle.setVisibility(View.VISIBLE);
                    menuItemViewHolder.subtitle.setText("今日有新股");
                } else {
                    menuItemViewHolder.subtitle.setVisibility(View.GONE);
                }
            } else {
                menuItemViewHolder.subtitle.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Caches the row's views. part1Layout and part2List are bound but not read by MenuListAdapter.
     */
    class MenuItemViewHolder {
        TextView title;
        TextView subtitle;
        TextView explain;
        TextView largeTitle;
        RelativeLayout part1Layout;
        RecyclerView part2List;
    }

    /**
     * Handles the banner views and the close icon. It applies the same login and readiness gates
     * as the menu clicks before acting on the clicked view's id.
     */
    class MenuButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!TradeSession.isLoggedIn() || TradeSession.loginMode != 1) {
                TradeSession.openLogin(1);
                return;
            }
            if (AppFeatureConfig.isSupportLoginMsgSeparate()) {
                if (!tradeReady) {
                    return;
                }
            }
            Bundle bundle = new Bundle();
            int id = v.getId();
            if (id == R.id.btn_yzzz2 || id == R.id.btn_yzzz) {
                ((BaseActivity) getActivity()).startActivity(TransferMenuNew.class);
            }else if (id == R.id.xgsgMsg) {
                // The notice text is opened first, then the new-stock screen with mark_type 4660.
                ActivityNavigator.getInstance().openNotice(noticeText);
                bundle.putString("name_Mark", getResources().getString(R.string.MarginMenuMain_XG));
                bundle.putInt("mark_type", 4660);
                ((BaseActivity) getActivity()).startActivity(NewStockFragmentActivity.class, bundle);
            }else if (id == R.id.xgsgPay) {
                // Opens the new-stock screen on the 12522 winning query, the same function
                // requestWinning sends, so the banner leads to the full list.
                bundle.putInt("id_Mark", 12522);
                bundle.putInt("mark_type", 1);
                bundle.putString("name_Mark", getResources().getString(R.string.NewStockMenu_ZQCX));
                startActivity(NewStockFragmentActivity.class, bundle);
            } else if (id == R.id.close) {
                remindLayout.setVisibility(View.GONE);
                // Closing the banner clears the account flag, so later automatic winning responses
                // no longer show the banner.
                TradeSession.setFlag(TradeSession.loginMode+"", TradeConstants.accountKey, "0");
            }
        }

    }

}
