package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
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
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.config.TradeFieldConfig;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.domain.TradeFunctionCategory;
import com.android.dazhihui.ui.delegate.model.AccountManager;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.DelegateMainFragment;
import com.android.dazhihui.ui.delegate.screen.TradeLogin;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.blockTrade.BlockTradeActivity;
import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoQuirys;
import com.android.dazhihui.ui.delegate.screen.cdr.CDRFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotCallback;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotHelper;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotRiskAgreementActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewRobotTabActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentMain;
import com.android.dazhihui.ui.delegate.screen.newstock.QueryCallback;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoLauncher;
import com.android.dazhihui.ui.delegate.screen.otc.OtcConfig;
import com.android.dazhihui.ui.delegate.screen.otc.OtcMenu;
import com.android.dazhihui.ui.delegate.screen.threetrade.NewStockLoader;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeMenu;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeSharePurchase;
import com.android.dazhihui.ui.delegate.screen.trade.contract.AccountContract;
import com.android.dazhihui.ui.delegate.screen.trade.presenter.AccountPresenterImpl;
import com.android.dazhihui.ui.delegate.screen.xwr.XwrLauncher;
import com.android.dazhihui.ui.delegate.view.AccountLayout;
import com.android.dazhihui.ui.delegate.view.CapitalView;
import com.android.dazhihui.ui.delegate.view.CapitalViewLarge;
import com.android.dazhihui.ui.model.trade.Bean11104_12132;
import com.android.dazhihui.ui.model.trade.Bean12764;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.DisplayMode;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.strategy.StrategyMenu;
import com.android.dazhihui.ui.strategy.callback.StrategyCallback;
import com.android.dazhihui.ui.strategy.model.StrategyItem;
import com.android.dazhihui.ui.strategy.protocol.StrategyProtocolScreen;
import com.android.dazhihui.ui.strategy.robot.NewRobotMain;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.FormatUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PreferenceStore;
import com.android.dazhihui.util.StepSequencer;
import com.android.dazhihui.util.StockBottomHelper;
import com.android.dazhihui.util.StrategyUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeMenuGpNew extends DelegateBaseFragment<AccountContract.AccountPresenter> implements AccountManager.LoginStateListener, NewRobotCallback, AccountContract.AccountView {
    public static final Comparator<String[]> descendingByValue = new Comparator<String[]>() {
        @Override
        public int compare(String[] a, String[] b) {
            if (a == null || a.length < 2) {
                return -1;
            }
            if (b == null || b.length < 2) {
                return 1;
            }
            return Double.compare(Double.valueOf(b[1]).doubleValue(), Double.valueOf(a[1]).doubleValue());
        }
    };
    public static String blockTradeFlag;
    private QueryCallback newStockHelper = null;
    private boolean needDetailInfo = false;
    private StepSequencer loginFlow;
    private BaseDialog promptDialog;
    private boolean capitalDone = true;
    private String gotoFlag;
    private String dynaMenu;
    private NestedScrollView scrollView;
    private ResponseHandler handler;
    private boolean viewCreated;
    public BaseDialog securityInfoDialog;
    private HttpRequest newBondStatusRequest;
    private boolean hasNewStock = false;
    private boolean hasNewBond = false;
    private boolean hasThreeTradeStock = false;
    private boolean tradeReady = false;
    private String lastAccount = "";
    String logTag = "TradeMenuGpNew";
    private StepSequencer.SequenceCallback loginFlowListener = new StepSequencer.SequenceCallback() {
        @Override
        public void onSequenceDone() {
            if (TradeSession.isLoggedIn() && !TradeMenuGpNew.this.hiddenFlag) {
                TradeMenuGpNew.this.advanceLoginFlow();
            }
        }

        @Override
        public void onSequenceError(String text) {
            TradeMenuGpNew.this.promptTrade("提示", text, "确定", (String) null, new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    TradeMenuGpNew.this.advanceLoginFlow();
                }
            }, (BaseDialog.OnDialogListener) null, new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    if (TradeSession.isLoggedIn() && !TradeMenuGpNew.this.hiddenFlag) {
                        TradeMenuGpNew.this.advanceLoginFlow();
                    }
                }
            });
        }
    };
    private boolean hiddenFlag = false;
    private TradeRequest capitalRequest = null;
    private TradeRequest newStockListRequest = null;
    private TradeRequest newStockWinRequest = null;
    private TradeRequest winResultRequest = null;
    private TradeRequest otcRequest = null;
    private TradeRequest xwrRequest = null;
    private TradeRequest appropriatenessRequest = null;
    private TradeRequest dailyEarningRequest;
    private TradeRequest loginInfoRequest;
    Handler invalidateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TradeMenuGpNew.this.contentLayout.invalidate();
        }
    };
    private LayoutInflater inflater;
    private View rootView;
    private LinearLayout loginLayout;
    private CapitalView capitalView;
    private CapitalViewLarge capitalViewLarge;
    private RecyclerView menuRecyclerView;
    private com.android.dazhihui.ui.delegate.adapter.TradeMenuAdapter gridAdapter;
    private RelativeLayout contentLayout;
    private AccountLayout accountLayout;
    private Button exitButton;
    private SelfPopwindow detailPopwin;
    private SelfPopwindow detailPopwinLarge;
    private LinearLayout tipLayout;
    private TextView newStockMsgView;
    private TextView newStockPayView;
    private LinearLayout remindLayout;
    private ImageView closeImage;
    private LinearLayout listContainer;
    private NoScrollListView categoryListView;
    private String[] functionIds;
    private TradeCategoryAdapter categoryAdapter;
    private LinearLayout.LayoutParams[] menuLayoutParams;
    private LinearLayout.LayoutParams categoryLayoutParams;
    private String[][] menuItemIds;
    private TradeMenuAdapter[] menuAdapters;
    private NoScrollListView[] menuListViews;
    private int detailCount;
    private String[] detailCodes;
    private String[] detailNames;
    private TextView[] detailValueViews;
    private TextView[] detailValueViewsLarge;
    private int capitalIndex;
    private QueryResult capitalData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trade_menu_main_gp_test, container, false);
        bindViews();
        setupMenu();
        setupListeners();
        resetState();
        if (needDetailInfo) {
            loadDetailNames();
        }
        updateAccountVisibility();
        if (TradeSession.isLoggedIn() && TradeSession.accountType == 0) {
            loadData(false);
        }
        viewCreated = true;
        return rootView;
    }

    private void showSecurityInfo() {
        if (AppFeatureConfig.getAppFlag() == 8654 || AppFeatureConfig.getAppFlag() == 8628 || AppFeatureConfig.getAppFlag() == 8638) {
            this.securityInfoDialog = new BaseDialog();
            StringBuffer sb = new StringBuffer();
            sb.append("预留信息：" + Security.reservedInfo + "\n");
            sb.append("上次登录IP：" + Security.lastLoginIp + "\n");
            if (AppFeatureConfig.getAppFlag() == 8638) {
                sb.append("上次登录时间：" + Security.lastLoginTime + "\n");
            } else {
                sb.append("上次登录MAC：" + Security.lastLoginMac + "\n");
            }
            this.securityInfoDialog.setTitle("安全信息");
            this.securityInfoDialog.setContent(sb.toString());
            if (AppFeatureConfig.getAppFlag() == 8654) {
                this.securityInfoDialog.setConfirmButton("确定", (BaseDialog.OnDialogListener) null);
                this.securityInfoDialog.showFrom(getActivity());
                return;
            }
            final PreferenceStore preferenceStore = PreferenceStore.getInstance(getActivity());
            if (preferenceStore.getBoolean("YLXX", true) && (!TextUtils.isEmpty(Security.reservedInfo) || AppFeatureConfig.getAppFlag() == 8638)) {
                this.securityInfoDialog.setConfirmButton("不再提醒", new BaseDialog.OnDialogListener() {
                    @Override
                    public void onListener() {
                        preferenceStore.putBoolean("YLXX", false);
                    }
                });
                this.securityInfoDialog.setCancelButton("确定", (BaseDialog.OnDialogListener) null);
                this.securityInfoDialog.showFrom(getActivity());
            }
        }
    }

    private void readIntentExtras() {
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            this.gotoFlag = bundle.getString("gotoFlag");
            this.dynaMenu = bundle.getString("DynaMenu");
        }
    }

    private void openGotoTarget() {
        if (TextUtils.isEmpty(this.gotoFlag) || TradeSession.gotoHandled) {
            return;
        }
        if (StepSequencer.currentStep > StepSequencer.stepCount || !this.loginFlow.isBusy()) {
            TradeSession.openGoto(getActivity(), this.gotoFlag, this.dynaMenu);
            this.gotoFlag = null;
            this.dynaMenu = "";
            TradeSession.gotoHandled = true;
        }
    }

    public void resetState() {
        if (this.mDzhTypeFace == DisplayMode.NORMAL) {
            this.capitalView.showPlaceholder();
        } else {
            this.capitalViewLarge.showPlaceholder();
        }
        this.detailPopwin = null;
        OtcConfig.accountStatus = null;
        this.remindLayout.setVisibility(View.GONE);
        this.newStockPayView.setText("");
        blockTradeFlag = null;
    }

    @Override
    public void hasLoginOut() {
        if (AppFeatureConfig.isSupportTwoStepLogin() && getParentFragment() != null) {
            ((DelegateMainFragment) getParentFragment()).refreshHeaderTitle();
        }
        updateAccountVisibility();
        if (this.mDzhTypeFace == DisplayMode.NORMAL) {
            if (this.capitalView != null) {
                this.capitalView.setVisibility(View.GONE);
            }
        } else if (this.capitalViewLarge != null) {
            this.capitalViewLarge.setVisibility(View.GONE);
        }
        if (this.loginLayout != null) {
            this.loginLayout.setVisibility(View.VISIBLE);
        }
        if (this.scrollView != null) {
            this.scrollView.smoothScrollTo(0, 0);
        }
    }

    @Override
    public void dismissDialogs() {
        if (this.loginFlow != null) {
            this.loginFlow.cancel();
        }
        if (this.promptDialog != null) {
            this.promptDialog.dismiss();
        }
        if (this.securityInfoDialog != null) {
            this.securityInfoDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        AccountManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppFeatureConfig.isSupportTwoStepLogin() && getParentFragment() != null) {
            ((DelegateMainFragment) getParentFragment()).refreshHeaderTitle();
        }
        if (!TradeSession.isLoggedIn() || TradeSession.accountType != 0) {
            this.viewCreated = false;
            return;
        }
        if (TradeSession.isLoggedIn() && TradeSession.accountType == 0) {
            if (AppFeatureConfig.isSupportTwoStepLogin() && getParentFragment() != null) {
                ((DelegateMainFragment) getParentFragment()).dismissReloginDialog();
                ((DelegateMainFragment) getParentFragment()).resetTabSelection();
            }
            this.loginLayout.setVisibility(View.GONE);
            if (this.mDzhTypeFace == DisplayMode.NORMAL) {
                this.capitalView.setVisibility(View.VISIBLE);
                this.capitalViewLarge.setVisibility(View.GONE);
            } else {
                this.capitalView.setVisibility(View.GONE);
                this.capitalViewLarge.setVisibility(View.VISIBLE);
            }
        }
        if (!isHidden() && !this.hiddenFlag && !this.viewCreated && TradeSession.isLoggedIn() && TradeSession.accountType == 0) {
            this.tradeReady = false;
            updateAccountVisibility();
            this.loginLayout.setVisibility(View.GONE);
            loadData(false);
        }
        if (TradeLogin.showSecurityFlag && !isHidden() && !this.hiddenFlag && TradeSession.accountType == 0) {
            TradeLogin.showSecurityFlag = false;
            showSecurityInfo();
        }
        this.viewCreated = false;
        if (TradeSession.accountType == 0) {
            if (AppFeatureConfig.isSupportLoginMsgSeparate()) {
                if (this.tradeReady) {
                    processLoginStep();
                } else {
                    requestLoginInfo();
                }
            } else {
                processLoginStep();
            }
        }
        if (!TradeSession.gotoHandled) {
            readIntentExtras();
        }
        openGotoTarget();
        promptPasswordChange();
    }

    private void processLoginStep() {
        if ((TradeLoginInfoScreen.hasLoginInfo() || !TextUtils.isEmpty(TradeLoginInfoScreen.loginInfoAccount)) && !this.loginFlow.isBusy() && !this.hiddenFlag) {
            if (TradeSession.isLoggedIn() && StepSequencer.currentStep == -1) {
                StepSequencer.stepCount = TradeLoginInfoScreen.loginInfoRows.length;
                StepSequencer.currentStep = 0;
                this.loginFlow.runStep(getActivity(), StepSequencer.currentStep, this);
            } else if (StepSequencer.currentStep < StepSequencer.stepCount) {
                String type = TradeLoginInfoScreen.loginInfoRows[StepSequencer.currentStep][1];
                // fields of a login info row are separated by the \u0002 control character
                String[] typeFro = TradeLoginInfoScreen.loginInfoRows[StepSequencer.currentStep][0].split("\\" + String.valueOf('\u0002'), -1);
                if (!type.equals("2") || !TradeLoginInfoScreen.loginInfoLoaded) {
                    if (type.equals("8") && typeFro.length > 2 && typeFro[2].trim().equals("1")) {
                        TradeSession.logout();
                        TradeManager.getInstance().logout();
                        TradeSession.openLogin(getActivity());
                        return;
                    } else if (StepSequencer.skipAdvance) {
                        StepSequencer.skipAdvance = false;
                    } else {
                        StepSequencer.currentStep++;
                    }
                }
                this.loginFlow.runStep(getActivity(), StepSequencer.currentStep, this);
            }
        }
    }

    private void advanceLoginFlow() {
        StepSequencer.currentStep++;
        this.loginFlow.runStep(getActivity(), StepSequencer.currentStep, this);
        openGotoTarget();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 2) {
            this.loginFlow.retryStep();
        } else if (resultCode == 17) {
            refreshGridAdapter();
        } else if (resultCode == 18) {
            refreshCategoryList();
        }
    }

    private void promptPasswordChange() {
        if (AppFeatureConfig.getAppFlag() == 8617 && AuthenticationPass.currentState != AuthenticationPass.STATE_NONE) {
            showPrompt(" 您已经自动开通网上交易,请立即修改通讯密码,通讯密码原密码统一为888888 ");
        }
    }

    private void showPrompt(String text) {
        this.promptDialog = new BaseDialog();
        this.promptDialog.setContent(text);
        this.promptDialog.setTitle("信息提示");
        this.promptDialog.setCancelable(false);
        this.promptDialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("UPDATE_FORCE", true);
                TradeMenuGpNew.this.startActivity(AuthenticationPass.class, bundle);
            }
        });
        this.promptDialog.showFrom(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.detailPopwin != null && this.detailPopwin.isShowing()) {
            this.detailPopwin.dismiss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hiddenFlag = hidden;
    }

    private static class ResponseHandler extends Handler {
        private final WeakReference<TradeMenuGpNew> owner;

        public ResponseHandler(TradeMenuGpNew owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            TradeMenuGpNew fragment = this.owner.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 0:
                        fragment.handleTraceResponse((String) msg.obj);
                        return;
                    case 1:
                        fragment.handleDefsResponse((String) msg.obj);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    private void handleTraceResponse(String html) {
        if (!TextUtils.isEmpty(html)) {
            try {
                JSONObject jsonObject = new JSONObject(html);
                String code = jsonObject.optString("code", "");
                if (code.equals("0")) {
                    JSONObject object = jsonObject.optJSONObject("result");
                    if (object != null) {
                        if (!object.optBoolean("sign")) {
                            String url = object.optString("link", "");
                            int idMark = object.optInt("id", 0);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            bundle.putInt("id_Mark", idMark);
                            startActivity(StrategyProtocolScreen.class, bundle);
                            return;
                        }
                        requestStrategyDefs();
                        return;
                    }
                    return;
                }
                showMessage(StrategyUtil.errorMessage(code));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void requestStrategyDefs() {
        Map<String, String> params = DateUtil.createParamMap();
        String sign = DateUtil.sign(DateUtil.sortParams(params));
        Map<String, String> headers = new HashMap<>();
        headers.put("sign", sign);
        StockBottomHelper.request(getString(R.string.STRATEGY_SERVER) + "/v1/strategy-def/defs?", params, headers, "GET", new StrategyCallback() {
            @Override
            public void onResult(String result) {
                Log.d(TradeMenuGpNew.this.logTag, "result=" + result);
                Message m = Message.obtain();
                m.what = 1;
                m.obj = result;
                TradeMenuGpNew.this.handler.sendMessage(m);
            }
        });
    }

    private void handleDefsResponse(String html) {
        if (!TextUtils.isEmpty(html)) {
            try {
                JSONObject jsonObject = new JSONObject(html);
                String code = jsonObject.optString("code", "");
                if (code.equals("0")) {
                    JSONArray array = jsonObject.optJSONArray("result");
                    if (array != null) {
                        int length = array.length();
                        int i = 0;
                        if (length == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name_Mark", array.getJSONObject(0).optString("name"));
                            startActivity(NewRobotMain.class, bundle);
                            return;
                        }
                        ArrayList<StrategyItem> list = new ArrayList<>();
                        while (i < array.length()) {
                            JSONObject object = array.getJSONObject(i);
                            StrategyItem item = new StrategyItem();
                            item.setName(object.optString("name", ""));
                            item.setDepict(object.optString("depict", ""));
                            item.setIcon(object.optString("icon", ""));
                            list.add(item);
                            i++;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("name_Mark", getResources().getString(R.string.Strategy_Trade));
                        bundle.putSerializable("list", list);
                        startActivity(StrategyMenu.class, bundle);
                        return;
                    }
                    return;
                }
                showMessage(StrategyUtil.errorMessage(code));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showCapitalDetail(QueryResult data, boolean toShow) {
        if (data == null || data.getRowCount() == 0) {
            if (toShow) {
                promptTrade("数据异常，请稍候再试...");
            }
            return;
        }
        if (this.detailPopwin == null) {
            String[][] natures = TradeFieldConfig.getFields("11105");
            this.detailNames = natures[0];
            this.detailCodes = natures[1];
            this.detailCount = this.detailCodes.length;
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fund_detail_popwin, (ViewGroup) null);
            TableLayout autoTable = (TableLayout) layout.findViewById(R.id.auto_table);
            TableRow[] rows = new TableRow[this.detailCount];
            TextView[] appendViews = new TextView[this.detailCount];
            this.detailValueViews = new TextView[this.detailCount];
            for (int i = 0; i < this.detailCount; i++) {
                if (AppFeatureConfig.getAppFlag() != 8678 || !this.detailCodes[i].equals("1415")) {
                    rows[i] = new TableRow(getActivity());
                    rows[i].setGravity(Gravity.CENTER);
                    appendViews[i] = new TextView(getActivity());
                    appendViews[i].setTextColor(getResources().getColor(R.color.black));
                    appendViews[i].setGravity(Gravity.LEFT);
                    appendViews[i].setPadding(10, 5, 10, 5);
                    rows[i].addView(appendViews[i]);
                    appendViews[i].setText(this.detailNames[i]);
                    this.detailValueViews[i] = new TextView(getActivity());
                    this.detailValueViews[i].setTextColor(getResources().getColor(R.color.black));
                    this.detailValueViews[i].setGravity(Gravity.LEFT);
                    this.detailValueViews[i].setPadding(70, 5, 10, 5);
                    rows[i].addView(this.detailValueViews[i]);
                    this.detailValueViews[i].setText("--");
                    autoTable.addView(rows[i]);
                }
            }
            this.detailPopwin = new SelfPopwindow(getActivity());
            this.detailPopwin.setContent(layout);
            this.detailPopwin.setTitle("资金详情");
        }
        for (int i = 0; i < this.detailCount; i++) {
            if (AppFeatureConfig.getAppFlag() != 8678 || !this.detailCodes[i].equals("1415")) {
                String value = Functions.nonNull(data.getString(this.capitalIndex, this.detailCodes[i]));
                if (this.detailCodes[i].equals("1028")) {
                    value = TradeSession.formatValue("1028", value);
                }
                if (this.detailCodes[i].equals("1064") || this.detailCodes[i].equals("2223") || this.detailCodes[i].equals("6099")) {
                    setSignColor(value, this.detailValueViews[i]);
                }
                if (value.equals("")) {
                    value = "--";
                }
                this.detailValueViews[i].setText(value);
            }
        }
        if (toShow) {
            this.detailPopwin.show(this.rootView);
        }
    }

    private void showCapitalDetailLarge(QueryResult data, boolean toShow) {
        if (data == null || data.getRowCount() == 0) {
            if (toShow) {
                promptTrade("数据异常，请稍候再试...");
            }
            return;
        }
        if (this.detailPopwinLarge == null) {
            String[][] natures = TradeFieldConfig.getFields("11105");
            this.detailNames = natures[0];
            this.detailCodes = natures[1];
            this.detailCount = this.detailCodes.length;
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fund_detail_popwin, (ViewGroup) null);
            TableLayout autoTable = (TableLayout) layout.findViewById(R.id.auto_table);
            TableRow[] rows = new TableRow[this.detailCount];
            TextView[] appendViews = new TextView[this.detailCount];
            this.detailValueViewsLarge = new TextView[this.detailCount];
            for (int i = 0; i < this.detailCount; i++) {
                if (AppFeatureConfig.getAppFlag() != 8678 || !this.detailCodes[i].equals("1415")) {
                    rows[i] = new TableRow(getActivity());
                    rows[i].setGravity(Gravity.CENTER);
                    appendViews[i] = new TextView(getActivity());
                    appendViews[i].setTextSize(16.0f);
                    appendViews[i].setTextColor(getResources().getColor(R.color.black));
                    appendViews[i].setGravity(Gravity.LEFT);
                    appendViews[i].setPadding(10, 5, 10, 5);
                    rows[i].addView(appendViews[i]);
                    appendViews[i].setText(this.detailNames[i]);
                    this.detailValueViewsLarge[i] = new TextView(getActivity());
                    this.detailValueViewsLarge[i].setTextSize(16.0f);
                    this.detailValueViewsLarge[i].setTextColor(getResources().getColor(R.color.black));
                    this.detailValueViewsLarge[i].setGravity(Gravity.LEFT);
                    this.detailValueViewsLarge[i].setPadding(70, 5, 10, 5);
                    rows[i].addView(this.detailValueViewsLarge[i]);
                    this.detailValueViewsLarge[i].setText("--");
                    autoTable.addView(rows[i]);
                }
            }
            this.detailPopwinLarge = new SelfPopwindow(getActivity());
            this.detailPopwinLarge.setContent(layout);
            this.detailPopwinLarge.setTitle("资金详情");
            this.detailPopwinLarge.setTitleSize(16.0f);
        }
        for (int i = 0; i < this.detailCount; i++) {
            if (AppFeatureConfig.getAppFlag() != 8678 || !this.detailCodes[i].equals("1415")) {
                String value = Functions.nonNull(data.getString(this.capitalIndex, this.detailCodes[i]));
                if (this.detailCodes[i].equals("1028")) {
                    value = TradeSession.formatValue("1028", value);
                }
                if (this.detailCodes[i].equals("1064") || this.detailCodes[i].equals("2223") || this.detailCodes[i].equals("6099")) {
                    setSignColor(value, this.detailValueViewsLarge[i]);
                }
                if (value.equals("")) {
                    value = "--";
                }
                this.detailValueViewsLarge[i].setText(value);
            }
        }
        if (toShow) {
            this.detailPopwinLarge.show(this.rootView);
        }
    }

    @Override
    public void show() {
        super.show();
        updateLoginVisibility();
        updateAccountVisibility();
        if (AppFeatureConfig.isSupportTwoStepLogin() && getParentFragment() != null) {
            ((DelegateMainFragment) getParentFragment()).refreshHeaderTitle();
        }
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        if (this.rootView != null && TradeSession.accountType == 0) {
            if (!lastAccount.equals(TradeConstants.accountKey)) {
                lastAccount = TradeConstants.accountKey;
                resetState();
            }
            if (AppFeatureConfig.getAppFlag() == 8635 && TextUtils.isEmpty(TradeSession.riskLevel)) {
                queryRiskLevel(false);
            }
            loadData(false);
        }
    }

    private void updateLoginVisibility() {
        if (this.loginLayout != null) {
            if (TradeSession.isLoggedIn() && TradeSession.accountType == 0) {
                this.loginLayout.setVisibility(View.GONE);
                if (this.mDzhTypeFace == DisplayMode.NORMAL) {
                    this.capitalView.setVisibility(View.VISIBLE);
                    this.capitalViewLarge.setVisibility(View.GONE);
                    return;
                }
                this.capitalView.setVisibility(View.GONE);
                this.capitalViewLarge.setVisibility(View.VISIBLE);
                return;
            }
            Log.e(this.logTag, "显示登录模块");
            this.loginLayout.setVisibility(View.VISIBLE);
            this.capitalView.setVisibility(View.GONE);
            this.capitalViewLarge.setVisibility(View.GONE);
            this.capitalView.setTipHidden(false);
        }
    }

    private void bindViews() {
        this.accountLayout = (AccountLayout) this.rootView.findViewById(R.id.layAccountView);
        this.capitalView = (CapitalView) this.rootView.findViewById(R.id.capitalView);
        this.capitalViewLarge = (CapitalViewLarge) this.rootView.findViewById(R.id.capitalViewLarge);
        this.loginLayout = (LinearLayout) this.rootView.findViewById(R.id.layLogin);
        this.menuRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.trade_menu_recyclerview);
        this.contentLayout = (RelativeLayout) this.rootView.findViewById(R.id.rl);
        this.listContainer = (LinearLayout) this.rootView.findViewById(R.id.ll_listview);
        this.tipLayout = (LinearLayout) this.rootView.findViewById(R.id.tip);
        this.newStockMsgView = (TextView) this.rootView.findViewById(R.id.xgsgMsg);
        this.newStockPayView = (TextView) this.rootView.findViewById(R.id.xgsgPay);
        this.remindLayout = (LinearLayout) this.rootView.findViewById(R.id.remind);
        this.closeImage = (ImageView) this.rootView.findViewById(R.id.close);
        this.exitButton = (Button) this.rootView.findViewById(R.id.btnExit);
        this.scrollView = (NestedScrollView) this.rootView.findViewById(R.id.scroll);
        updateLoginVisibility();
        this.rootView.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeSession.openLogin(0);
            }
        });
        this.capitalView.setMode(0);
        this.capitalViewLarge.setMode(0);
        this.accountLayout.setMode(0);
        this.accountLayout.setDelegateMainFragment((DelegateMainFragment) getParentFragment());
    }

    private void refreshMenuAdapters() {
        if (!AppFeatureConfig.isSupportTradeMainFunctionsEditable()) {
            for (int i = 0; i < this.menuAdapters.length; i++) {
                this.menuAdapters[i].notifyDataSetChanged();
            }
        }
    }

    private void refreshGridAdapter() {
        if (AppFeatureConfig.isSupportTradeMainFunctionsEditable()) {
            this.gridAdapter.setFunctionIds(loadTradeMenuIds());
            this.gridAdapter.setShowNewStockPoint(this.hasNewStock || this.hasNewBond);
            this.gridAdapter.notifyDataSetChanged();
        }
    }

    private void refreshCategoryList() {
        if (AppFeatureConfig.isSupportTradeMainFunctionsEditable()) {
            setupCategoryList();
            this.categoryAdapter.notifyDataSetChanged();
        }
    }

    public void showRemind(String text) {
        this.remindLayout.setVisibility(View.VISIBLE);
        this.newStockPayView.setText(text);
    }

    class TradeMenuAdapter extends BaseAdapter {
        public String[] items;

        TradeMenuAdapter() {
        }

        public void setItems(String[] items2) {
            this.items = items2;
        }

        @Override
        public int getCount() {
            return this.items.length;
        }

        @Override
        public Object getItem(int position) {
            return this.items[position];
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = TradeMenuGpNew.this.inflater.inflate(R.layout.margin_main_listitem_layout_test, (ViewGroup) null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv);
                holder.badge = (TextView) convertView.findViewById(R.id.tv1);
                holder.explain = (TextView) convertView.findViewById(R.id.tvExplain);
                holder.largeTitle = (TextView) convertView.findViewById(R.id.tv_large);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (TradeMenuGpNew.this.mDzhTypeFace == DisplayMode.LARGE && AppFeatureConfig.getAppFlag() != 8606) {
                holder.title.setVisibility(View.GONE);
                holder.explain.setVisibility(View.GONE);
                holder.largeTitle.setVisibility(View.VISIBLE);
                holder.largeTitle.setText(this.items[position]);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.explain.setVisibility(View.VISIBLE);
                holder.largeTitle.setVisibility(View.GONE);
                holder.title.setText(this.items[position]);
                String description = TradeSession.getMenuDescription(TradeMenuGpNew.this.getActivity(), this.items[position]);
                if (TextUtils.isEmpty(description)) {
                    holder.explain.setVisibility(View.GONE);
                } else {
                    holder.explain.setVisibility(View.VISIBLE);
                    holder.explain.setText(description);
                }
            }
            if (this.items[position].equals(TradeMenuGpNew.this.getResources().getString(R.string.NewStockMenu_XGSG))) {
                if (TradeMenuGpNew.this.hasNewStock && TradeMenuGpNew.this.hasNewBond && TradeSession.hasNewBondToday(TradeMenuGpNew.this.getActivity(), 0)) {
                    holder.badge.setVisibility(View.VISIBLE);
                    holder.badge.setText(TradeMenuGpNew.this.getResources().getString(R.string.newstock_newbond_today));
                } else if (TradeMenuGpNew.this.hasNewStock) {
                    holder.badge.setVisibility(View.VISIBLE);
                    holder.badge.setText(TradeMenuGpNew.this.getResources().getString(R.string.newstock_today));
                } else if (TradeMenuGpNew.this.hasNewBond && TradeSession.hasNewBondToday(TradeMenuGpNew.this.getActivity(), 0)) {
                    holder.badge.setVisibility(View.VISIBLE);
                    holder.badge.setText(TradeMenuGpNew.this.getResources().getString(R.string.newbond_today));
                } else {
                    holder.badge.setVisibility(View.GONE);
                }
            } else if ((this.items[position].equals(TradeMenuGpNew.this.getResources().getString(R.string.ConvertibleBondMenu_KZZSG)) || this.items[position].equals(TradeMenuGpNew.this.getResources().getString(R.string.TradeMenu_ConvertibleBond))) && TradeMenuGpNew.this.hasNewBond) {
                holder.badge.setVisibility(View.VISIBLE);
                holder.badge.setText(TradeMenuGpNew.this.getResources().getString(R.string.newbond_today));
            } else if (this.items[position].equals(TradeMenuGpNew.this.getResources().getString(R.string.TradeMenu_ThreeTrade)) && !AppFeatureConfig.isSupportBjStockExchange() && AppFeatureConfig.isSupportThreeMarketStock20200107() && TradeMenuGpNew.this.hasThreeTradeStock) {
                holder.badge.setVisibility(View.VISIBLE);
                holder.badge.setText(TradeMenuGpNew.this.getResources().getString(R.string.newstock_today));
            } else if (!this.items[position].equals(TradeMenuGpNew.this.getResources().getString(R.string.TradeMenu_BJS_NewStock)) || !TradeMenuGpNew.this.hasThreeTradeStock) {
                holder.badge.setVisibility(View.GONE);
            } else {
                holder.badge.setVisibility(View.VISIBLE);
                holder.badge.setText(TradeMenuGpNew.this.getResources().getString(R.string.newstock_today));
            }
            return convertView;
        }
    }

    class ViewHolder {
        TextView badge;
        TextView explain;
        TextView largeTitle;
        TextView title;

        ViewHolder() {
        }
    }

    private void setupMenu() {
        this.mDzhTypeFace = SettingManager.getInstance().getDzhTypeFace();
        this.presenter = new AccountPresenterImpl();
        this.presenter.attachView(this);
        if (AppFeatureConfig.getAppFlag() == 8660) {
            this.needDetailInfo = true;
        }
        this.loginFlow = new StepSequencer(this.loginFlowListener);
        AccountManager.getInstance(getActivity()).addListener(this);
        this.inflater = LayoutInflater.from(getActivity());
        String[] ids = loadTradeMenuIds();
        if (AppFeatureConfig.isSupportTradeMainFunctionsEditable()) {
            this.gridAdapter = new com.android.dazhihui.ui.delegate.adapter.TradeMenuAdapter(getActivity(), ids);
            this.menuRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        } else {
            this.gridAdapter = new com.android.dazhihui.ui.delegate.adapter.TradeMenuAdapter(getActivity(), ids, 0);
            this.menuRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        }
        if (AppFeatureConfig.getAppFlag() == 8606) {
            this.gridAdapter.setTextSize(16);
        }
        this.menuRecyclerView.setAdapter(this.gridAdapter);
        this.gridAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (TradeSession.isLoggedIn() && TradeSession.accountType == 0) {
                    if (AppFeatureConfig.isSupportLoginMsgSeparate() && !TradeMenuGpNew.this.tradeReady) {
                        return;
                    }
                    if (AppFeatureConfig.isSupportTradeMainFunctionsEditable() && TradeMenuGpNew.this.gridAdapter.getFunctionIds()[position].equals(TradeMenuGpNew.this.getResources().getString(R.string.trade_function_id_11))) {
                        Intent intent = new Intent();
                        intent.setClass(TradeMenuGpNew.this.getActivity(), TradeMainIconFunctionEditScreen.class);
                        TradeMenuGpNew.this.startActivityForResult(intent, 17);
                    } else if (AppFeatureConfig.isSupportTradeMainFunctionsEditable()) {
                        TradeSession.openFunction((BaseActivity) TradeMenuGpNew.this.getActivity(), TradeMenuGpNew.this.gridAdapter.getFunctionIds()[position]);
                    } else {
                        TradeSession.openMenuTarget((BaseActivity) TradeMenuGpNew.this.getActivity(), TradeMenuGpNew.this.gridAdapter.getLabels()[position]);
                    }
                } else {
                    TradeSession.openLogin(0);
                }
            }
        });
        if (AppFeatureConfig.isSupportTradeMainFunctionsEditable()) {
            setupCategoryList();
        } else {
            String[] menuIds = getResources().getStringArray(R.array.TradeMenuMainIds);
            int menuCount = menuIds.length;
            this.menuListViews = new NoScrollListView[menuCount];
            this.menuItemIds = new String[menuCount][];
            this.menuAdapters = new TradeMenuAdapter[menuCount];
            this.menuLayoutParams = new LinearLayout.LayoutParams[menuCount];
            for (int i = 0; i < menuCount; i++) {
                this.menuItemIds[i] = getResources().getStringArray(getResources().getIdentifier(menuIds[i], "array", getActivity().getPackageName()));
                this.menuAdapters[i] = new TradeMenuAdapter();
                this.menuAdapters[i].setItems(this.menuItemIds[i]);
                this.menuListViews[i] = new NoScrollListView(getActivity());
                this.menuListViews[i].setAdapter(this.menuAdapters[i]);
                this.menuListViews[i].setBackgroundColor(-1);
                this.menuListViews[i].setDivider(getResources().getDrawable(R.color.margin_main_menu_divider));
                this.menuListViews[i].setDividerHeight((int) getResources().getDimension(R.dimen.dip1));
                this.menuListViews[i].setPadding((int) getResources().getDimension(R.dimen.dip15), 0, 0, 0);
                this.menuLayoutParams[i] = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    this.menuLayoutParams[i].setMargins(0, (int) getResources().getDimension(R.dimen.dip10), 0, 0);
                }
                this.listContainer.addView(this.menuListViews[i], this.menuLayoutParams[i]);
            }
        }
        this.handler = new ResponseHandler(this);
    }

    private void setupCategoryList() {
        this.functionIds = loadTradeFunctionIds();
        ArrayList<TradeFunctionCategory> funcCategoryList = new ArrayList<>();
        for (int i = 0; i < this.functionIds.length; i++) {
            TradeFunctionCategory cate = new TradeFunctionCategory(this.functionIds[i]);
            if (this.functionIds[i].equals(getResources().getString(R.string.trade_function_id_80008)) && this.hasNewBond && this.hasNewStock) {
                cate.setPonitTip(getResources().getString(R.string.newstock_newbond_today));
            } else if (this.functionIds[i].equals(getResources().getString(R.string.trade_function_id_80008)) && this.hasNewStock) {
                cate.setPonitTip(getResources().getString(R.string.newstock_today));
            } else if (this.functionIds[i].equals(getResources().getString(R.string.trade_function_id_80008)) && this.hasNewBond) {
                cate.setPonitTip(getResources().getString(R.string.newbond_today));
            } else if (this.functionIds[i].equals(getResources().getString(R.string.trade_function_id_80016)) && this.hasThreeTradeStock && AppFeatureConfig.isSupportBjStockExchange()) {
                cate.setPonitTip(getResources().getString(R.string.newstock_today));
            } else if (this.functionIds[i].equals(getResources().getString(R.string.trade_function_id_80700)) && this.hasThreeTradeStock && !AppFeatureConfig.isSupportBjStockExchange()) {
                cate.setPonitTip(getResources().getString(R.string.newstock_today));
            }
            funcCategoryList.add(cate);
        }
        if (this.categoryListView == null || this.categoryAdapter == null) {
            this.categoryListView = new NoScrollListView(getActivity());
            this.rootView.findViewById(R.id.line1).setVisibility(View.GONE);
            this.categoryAdapter = new TradeCategoryAdapter(getActivity(), funcCategoryList);
            this.categoryAdapter.disableLargeText();
            this.categoryAdapter.setOnCategoryClickListener(new TradeCategoryAdapter.OnCategoryClickListener() {
                @Override
                public void onCategoryClick(int position, String text) {
                    if (TradeSession.isLoggedIn() && TradeSession.accountType == 0) {
                        TradeMenuGpNew.this.handleFunctionClick(text);
                    } else {
                        TradeSession.openLogin(0);
                    }
                }
            });
            this.categoryListView.setAdapter(this.categoryAdapter);
            this.categoryListView.setBackgroundColor(-1);
            this.categoryListView.setDivider(null);
            this.categoryLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.listContainer.addView(this.categoryListView, this.categoryLayoutParams);
            return;
        }
        this.categoryAdapter.setCategories(funcCategoryList);
        this.categoryAdapter.notifyDataSetChanged();
    }

    private String[] loadTradeMenuIds() {
        String[] resultIds = getResources().getStringArray(R.array.TradeMenuCommon);
        if (AppFeatureConfig.isSupportTradeMainFunctionsEditable()) {
            if (AccountCache.tradeMenuFunctions == null) {
                resultIds = getResources().getStringArray(R.array.TradeMenuCommonNew);
                AccountCache.tradeMenuFunctions = resultIds;
                AccountCache.getInstance().saveData(63);
            } else {
                resultIds = AccountCache.tradeMenuFunctions;
                boolean exist = false;
                int i = 0;
                while (true) {
                    if (i >= resultIds.length) {
                        break;
                    } else if (resultIds[i].equals(getResources().getString(R.string.trade_function_id_11))) {
                        exist = true;
                        break;
                    } else {
                        i++;
                    }
                }
                if (!exist) {
                    String[] ids = resultIds.clone();
                    resultIds = new String[(ids.length + 1)];
                    resultIds[resultIds.length - 1] = getResources().getString(R.string.trade_function_id_11);
                    int j = 0;
                    while (j < ids.length) {
                        resultIds[j] = ids[j];
                        j++;
                    }
                }
            }
        }
        return resultIds;
    }

    private String[] loadTradeFunctionIds() {
        String[] resultIds = getResources().getStringArray(R.array.TradeMenuMainFunctions);
        if (AppFeatureConfig.isSupportTradeMainFunctionsEditable()) {
            if (AccountCache.tradeMainFunctions == null) {
                AccountCache.tradeMainFunctions = getResources().getStringArray(R.array.TradeMenuMainFunctions);
                AccountCache.getInstance().saveData(64);
            } else {
                resultIds = AccountCache.tradeMainFunctions;
                boolean exist = false;
                int i = 0;
                while (true) {
                    if (i >= resultIds.length) {
                        break;
                    } else if (resultIds[i].equals(getResources().getString(R.string.trade_function_id_12))) {
                        exist = true;
                        break;
                    } else {
                        i++;
                    }
                }
                if (!exist) {
                    String[] ids = resultIds.clone();
                    resultIds = new String[(ids.length + 1)];
                    resultIds[resultIds.length - 1] = getResources().getString(R.string.trade_function_id_12);
                    int j = 0;
                    while (j < ids.length) {
                        resultIds[j] = ids[j];
                        j++;
                    }
                }
            }
        }
        return resultIds;
    }

    private void updateAccountVisibility() {
        if (this.accountLayout != null) {
            if (TradeSession.isLoggedIn() && TradeSession.accountType == 0) {
                this.accountLayout.setVisibility(View.VISIBLE);
                this.exitButton.setVisibility(View.VISIBLE);
                this.accountLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        TradeMenuGpNew.this.accountLayout.setTranslationY((float) (-TradeMenuGpNew.this.accountLayout.getHeight()));
                    }
                });
                if (AppFeatureConfig.isSupportTwoStepLogin()) {
                    this.accountLayout.setData(TradeSession.accountType);
                } else {
                    this.accountLayout.refresh();
                }
                if (this.mDzhTypeFace == DisplayMode.NORMAL) {
                    this.capitalView.setTipHidden(false);
                    return;
                }
                return;
            }
            this.exitButton.setVisibility(View.GONE);
            this.accountLayout.setTranslationY((float) (-this.accountLayout.getHeight()));
            this.accountLayout.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        this.capitalView.setCapitalViewClickListener(new CapitalView.CapitalClickListener() {
            @Override
            public void onCapitalClick(int id) {
                if (!AppFeatureConfig.isSupportLoginMsgSeparate() || TradeMenuGpNew.this.tradeReady) {
                    if (id == R.id.imgYzzz) {
                        ((BaseActivity) TradeMenuGpNew.this.getActivity()).startActivity(TransferMenuNew.class);
                    } else if (id == R.id.tvDetail) {
                        TradeMenuGpNew.this.loadData(true);
                    }
                }
            }
        });
        this.capitalViewLarge.setCapitalViewClickListener(new CapitalViewLarge.CapitalClickListener() {
            @Override
            public void onCapitalClick(int id) {
                if (!AppFeatureConfig.isSupportLoginMsgSeparate() || TradeMenuGpNew.this.tradeReady) {
                    if (id == R.id.imgYzzz) {
                        ((BaseActivity) TradeMenuGpNew.this.getActivity()).startActivity(TransferMenuNew.class);
                    } else if (id == R.id.tv_Zjxq) {
                        TradeMenuGpNew.this.loadData(true);
                    }
                }
            }
        });
        ButtonClickListener listener = new ButtonClickListener();
        this.closeImage.setOnClickListener(listener);
        this.rootView.findViewById(R.id.ll_more).setOnClickListener(listener);
        MenuItemClickListener menuListener = new MenuItemClickListener();
        if (AppFeatureConfig.isSupportTradeMainFunctionsEditable()) {
            this.categoryListView.setOnItemClickListener(menuListener);
        } else {
            for (int i = 0; i < this.menuListViews.length; i++) {
                this.menuListViews[i].setOnItemClickListener(menuListener);
            }
        }
        this.newStockMsgView.setOnClickListener(listener);
        this.newStockPayView.setOnClickListener(listener);
        this.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppFeatureConfig.isSupportLoginMsgSeparate() || TradeMenuGpNew.this.tradeReady) {
                    TradeMenuGpNew.this.confirmLogout();
                }
            }
        });
        this.accountLayout.setListener(new AccountLayout.AccountLayoutListener() {
            @Override
            public void onToggle(boolean up) {
                if (!AppFeatureConfig.isSupportLoginMsgSeparate() || TradeMenuGpNew.this.tradeReady) {
                    TradeMenuGpNew.this.capitalView.setTipHidden(!up);
                }
            }
        });
    }

    public void confirmLogout() {
        BaseDialog logoutDialog = new BaseDialog();
        logoutDialog.setTitle("提示");
        if (AppFeatureConfig.getAppFlag() == 8686) {
            logoutDialog.setContent("您确定要退出账户吗？");
        } else {
            logoutDialog.setContent("你确定退出？");
        }
        logoutDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                TradeMenuGpNew.this.tradeReady = false;
                TradeMenuGpNew.this.resetState();
                TradeSession.logout();
                TradeManager.getInstance().logout();
                TradeMenuGpNew.this.hasLoginOut();
            }
        });
        logoutDialog.setCancelButton(getString(R.string.cancel), (BaseDialog.OnDialogListener) null);
        logoutDialog.showFrom(getActivity());
    }

    private void loadDetailNames() {
        String[][] natures = TradeFieldConfig.getFields("11105");
        this.detailNames = natures[0];
        this.detailCodes = natures[1];
        if (this.detailNames == null || this.detailCodes == null) {
            this.detailNames = new String[]{""};
            this.detailCodes = new String[]{""};
        }
    }

    public void loadData(boolean toShow) {
        this.presenter.loadData(toShow);
    }

    public void requestNewStockList() {
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        QueryResult request = TradeSession.createRequest("12924");
        request.put("1206", 0);
        request.put("1022", "");
        request.put("1023", "");
        request.put("1277", 20);
        request.put("2315", "4");
        request.put("1972", "");
        RequestItem[] requestItems = {new RequestItem(request.build())};
        this.newStockListRequest = new TradeRequest(requestItems);
        registRequestListener(this.newStockListRequest);
        sendRequest(this.newStockListRequest, true);
    }

    private void requestNewBondStatus() {
        this.newBondStatusRequest = new HttpRequest();
        this.newBondStatusRequest.setUrl(AppFeatureConfig.getKzzsgJsonUrl());
        this.newBondStatusRequest.setResponseListener(this);
        sendRequest(this.newBondStatusRequest);
    }

    public void requestNewStockWin() {
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        String functionNo = "18416";
        if (TradeSession.accountType == 1) {
            functionNo = "18418";
        }
        QueryResult request = TradeSession.createRequest(functionNo);
        if (TradeSession.accountType == 0) {
            request.put("1552", "0");
        } else if (TradeSession.accountType == 1) {
            request.put("1552", "1");
        }
        RequestItem[] requestItems = {new RequestItem(request.build())};
        this.newStockWinRequest = new TradeRequest(requestItems);
        registRequestListener(this.newStockWinRequest);
        sendRequest(this.newStockWinRequest, false);
    }

    public void queryWinningResult(boolean progress) {
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        QueryResult request = TradeSession.createRequest("12024");
        request.put("1206", 0);
        request.put("1277", 20);
        request.put("1026", "");
        request.put("1022", TradeSession.getDate(0));
        request.put("1023", TradeSession.getDate(0));
        request.put("6306", "1");
        RequestItem[] requestItems = {new RequestItem(request.build())};
        this.winResultRequest = new TradeRequest(requestItems);
        registRequestListener(this.winResultRequest);
        this.winResultRequest.setExtraData(Boolean.valueOf(progress));
        sendRequest(this.winResultRequest, true);
    }

    public void requestOtcInfo(String idType) {
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        QueryResult request = TradeSession.createRequest("12376");
        request.put("1026", idType);
        RequestItem[] requestItems = {new RequestItem(request.build())};
        this.otcRequest = new TradeRequest(requestItems);
        this.otcRequest.setExtraData(idType);
        registRequestListener(this.otcRequest);
        sendRequest(this.otcRequest, true);
    }

    private void applyXiaoWeiRong() {
        this.presenter.requestXiaoWeiRong();
    }

    private void requestDailyEarnings(boolean showProgress) {
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        QueryResult request = TradeSession.createRequest("12298");
        request.put("1552", "");
        RequestItem[] requestItems = {new RequestItem(request.build())};
        this.dailyEarningRequest = new TradeRequest(requestItems);
        registRequestListener(this.dailyEarningRequest);
        sendRequest(this.dailyEarningRequest, showProgress);
    }

    public void queryRiskLevel(boolean showResult) {
        QueryResult request = TradeSession.createRequest("12282");
        request.put("1671", "1");
        RequestItem[] requestItems = {new RequestItem(request.build())};
        this.appropriatenessRequest = new TradeRequest(requestItems);
        registRequestListener(this.appropriatenessRequest);
        this.appropriatenessRequest.setExtraData(Boolean.valueOf(showResult));
        sendRequest(this.appropriatenessRequest, true);
    }

    public void queryThreeTradeNewStock() {
        if (AppFeatureConfig.isSupportThreeMarketStock20200107()) {
            NewStockLoader loader = new NewStockLoader();
            loader.setCallback(new NewStockLoader.NewStockCallback() {
                @Override
                public void onLoaded(List<ThreeTradeNewStock> list) {
                    if (list != null && list.size() > 0) {
                        TradeMenuGpNew.this.hasThreeTradeStock = true;
                        TradeMenuGpNew.this.refreshMenuAdapters();
                        TradeMenuGpNew.this.refreshCategoryList();
                        if (TradeMenuGpNew.this.getResources().getBoolean(R.bool.SUPPORT_THREEMARKET_NEWSTOCK_BATCH_ENTRUST)
                                && TradeLogin.firstLoginFlag == 1
                                && TradeSession.queryFlag("" + TradeSession.accountType, TradeConstants.accountKey, "1") == 1) {
                            TradeMenuGpNew.this.showThreeTradeNewStockDialog(list);
                            TradeSession.setFlag("" + TradeSession.accountType, TradeConstants.accountKey, "0", "1");
                        }
                    } else {
                        TradeMenuGpNew.this.hasThreeTradeStock = false;
                    }
                }

                @Override
                public void onError() {
                    TradeMenuGpNew.this.hasThreeTradeStock = false;
                }

                @Override
                public void onStart() {
                    TradeMenuGpNew.this.getLoadingDialog().show();
                }

                @Override
                public void onFinish() {
                    TradeMenuGpNew.this.getLoadingDialog().dismiss();
                }
            });
            loader.load(4097);
        }
    }

    private void requestLoginInfo() {
        QueryResult request = TradeSession.createRequest("22036");
        request.put("1026", 0);
        RequestItem[] requestItems = {new RequestItem(request.build())};
        this.loginInfoRequest = new TradeRequest(requestItems);
        this.loginInfoRequest.setResponseListener(this);
        sendRequest(this.loginInfoRequest);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        if (response == null || !isAdded()) {
            return;
        }
        int index = 0;
        if (request == this.newBondStatusRequest) {
            HttpResponse2 httpResponse = (HttpResponse2) response;
            String html = new String(httpResponse.getData());
            try {
                JSONArray array = new JSONObject(html).getJSONObject("data").optJSONArray("ns1");
                if (array != null && array.length() > 0) {
                    this.hasNewBond = true;
                    refreshMenuAdapters();
                    refreshGridAdapter();
                } else {
                    this.hasNewBond = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request == this.capitalRequest) {
            this.capitalDone = true;
            RequestItem item = ((TradeResponse) response).getRequestItem();
            if (RequestItem.isValid(item, getActivity())) {
                QueryResult data = QueryResult.parse(item.getData());
                if (!data.isSuccess()) {
                    Toast toast = Toast.makeText(getActivity(), data.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                int rowCount = data.getRowCount();
                if (rowCount > 0) {
                    for (int i = 0; i < rowCount; i++) {
                        String flag = data.getString(i, "1415");
                        if (flag != null && flag.equals("1")) {
                            index = i;
                            break;
                        }
                    }
                    if (this.mDzhTypeFace == DisplayMode.NORMAL) {
                        this.capitalView.updateData(data, index);
                    } else {
                        this.capitalViewLarge.updateData(data, index);
                    }
                    this.capitalData = data;
                    this.capitalIndex = index;
                }
                boolean toShow = (Boolean) request.getExtraData();
                if (this.mDzhTypeFace == DisplayMode.NORMAL) {
                    showCapitalDetail(this.capitalData, toShow);
                } else {
                    showCapitalDetailLarge(this.capitalData, toShow);
                }
                if (!toShow) {
                    requestNewStockList();
                    requestNewBondStatus();
                    queryThreeTradeNewStock();
                }
            }
        } else if (request == this.newStockListRequest) {
            if (AppFeatureConfig.getAppFlag() != 8621) {
                if (AppFeatureConfig.getAppFlag() == 8635) {
                    if (!Functions.nonNull(TradeSession.lastWinAccount).equals(TradeConstants.accountKey)) {
                        TradeSession.lastWinAccount = TradeConstants.accountKey;
                        queryWinningResult(true);
                    }
                } else if (TradeSession.queryFlag("" + TradeSession.accountType, TradeConstants.accountKey) == 1) {
                    queryWinningResult(true);
                }
            }
            RequestItem item = ((TradeResponse) response).getRequestItem();
            if (RequestItem.isValid(item, getActivity())) {
                QueryResult data = QueryResult.parse(item.getData());
                if (!data.isSuccess()) {
                    this.hasNewStock = false;
                    return;
                }
                int rowCount = data.getRowCount();
                if (AppFeatureConfig.getAppFlag() == 8621) {
                    if (rowCount == 0) {
                        if (TradeSession.queryFlag("" + TradeSession.accountType, TradeConstants.accountKey) == 1) {
                            if (getActivity().getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                                requestNewStockWin();
                            } else {
                                queryWinningResult(false);
                            }
                        }
                        return;
                    }
                    if (TradeSession.queryFlag("" + TradeSession.accountType, TradeConstants.accountKey, "0") == 1) {
                        String[][] fields = TradeFieldConfig.getFields("12925");
                        String[] names = fields[0];
                        String[] codes = fields[1];
                        String[] headers = {""};
                        List<String> lines = new ArrayList<>();
                        for (int row = 0; row < rowCount; row++) {
                            int columns = 3;
                            if (codes.length < 3) {
                                columns = codes.length;
                            }
                            headers = new String[columns];
                            String line = "";
                            for (int col = 0; col < columns; col++) {
                                headers[col] = names[col];
                                String value = data.getString(row, codes[col]);
                                if (value == null) {
                                    value = "";
                                }
                                if (codes[col].equals("1026")) {
                                    value = TradeSession.formatValue("1026", value);
                                } else if (codes[col].equals("1028")) {
                                    value = TradeSession.formatValue("1028", value);
                                } else if (codes[col].equals("1214")) {
                                    value = TradeSession.formatValue("1214", value);
                                } else if (codes[col].equals("1193")) {
                                    value = TradeSession.formatValue("1193", value);
                                } else if (codes[col].equals("1021")) {
                                    value = TradeSession.formatValue("1021", value);
                                }
                                line = line + value + "    ";
                            }
                            lines.add(line);
                        }
                        StringBuffer sb = new StringBuffer();
                        for (int col = 0; col < headers.length; col++) {
                            sb.append(headers[col] + "  ");
                        }
                        sb.append("\n");
                        Iterator<String> iterator = lines.iterator();
                        while (iterator.hasNext()) {
                            sb.append(iterator.next() + "\n");
                        }
                        sb.append("\n温馨提示:申购新股需市值配售额度");
                        this.promptDialog = new BaseDialog();
                        this.promptDialog.setTitle("今日新股信息提醒");
                        this.promptDialog.setContent(sb.toString());
                        this.promptDialog.setConfirmButton("申购新股", new BaseDialog.OnDialogListener() {
                            @Override
                            public void onListener() {
                                if (TradeSession.queryFlag("" + TradeSession.accountType, TradeConstants.accountKey) == 1) {
                                    if (TradeMenuGpNew.this.getActivity().getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                                        TradeMenuGpNew.this.requestNewStockWin();
                                    } else {
                                        TradeMenuGpNew.this.queryWinningResult(false);
                                    }
                                }
                                NewStockTwoLauncher.open(TradeMenuGpNew.this.getActivity(), null);
                                TradeSession.setFlag("" + TradeSession.accountType, TradeConstants.accountKey, "0", "0");
                            }
                        });
                        this.promptDialog.setCancelButton("取消", new BaseDialog.OnDialogListener() {
                            @Override
                            public void onListener() {
                                if (TradeSession.queryFlag("" + TradeSession.accountType, TradeConstants.accountKey) == 1) {
                                    if (TradeMenuGpNew.this.getActivity().getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                                        TradeMenuGpNew.this.requestNewStockWin();
                                    } else {
                                        TradeMenuGpNew.this.queryWinningResult(false);
                                    }
                                }
                                TradeSession.setFlag("" + TradeSession.accountType, TradeConstants.accountKey, "0", "0");
                            }
                        });
                        this.promptDialog.setCancelable(false);
                        this.promptDialog.showFrom(getActivity());
                    } else if (TradeSession.queryFlag("" + TradeSession.accountType, TradeConstants.accountKey) == 1) {
                        if (getActivity().getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                            requestNewStockWin();
                        } else {
                            queryWinningResult(false);
                        }
                    }
                }
                if (rowCount > 0) {
                    this.hasNewStock = true;
                    refreshMenuAdapters();
                    refreshGridAdapter();
                } else {
                    this.hasNewStock = false;
                }
            }
        } else if (request == this.winResultRequest) {
            RequestItem item = ((TradeResponse) response).getRequestItem();
            if (RequestItem.isValid(item, getActivity())) {
                QueryResult data = QueryResult.parse(item.getData());
                if (!data.isSuccess()) {
                    return;
                }
                int rowCount = data.getRowCount();
                if (rowCount > 0) {
                    String detail = "恭喜！您本次新股申购已中签,中签情况如下：\n";
                    String summary = "恭喜您中签啦！";
                    for (int row = 0; row < rowCount; row++) {
                        String code = Functions.nonNull(data.getString(row, "1036"));
                        String name = Functions.nonNull(data.getString(row, "1037"));
                        String prefix = summary + name + " (" + code + " )";
                        String amount = Functions.nonNull(data.getString(row, "1219"));
                        if (TextUtils.isEmpty(amount)) {
                            amount = Functions.nonNull(data.getString(row, "1047"));
                        }
                        summary = prefix + amount + "股  ";
                        detail = detail + name + " (" + code + " )中签" + amount + "股\n";
                    }
                    String remind = summary + " 详情";
                    if (AppFeatureConfig.getAppFlag() == 8635) {
                        BaseDialog winDialog = new BaseDialog();
                        winDialog.setTitle("中签提醒");
                        winDialog.setContent(detail);
                        winDialog.setConfirmButton("恩，我知道了", (BaseDialog.OnDialogListener) null);
                        winDialog.setCancelable(false);
                        winDialog.showFrom(getActivity());
                    } else if (TradeSession.queryFlag("" + TradeSession.accountType, TradeConstants.accountKey) == 1) {
                        if ((Boolean) this.winResultRequest.getExtraData()) {
                            BaseDialog winDialog = new BaseDialog();
                            winDialog.setTitle("中签提醒");
                            winDialog.setContent(detail);
                            winDialog.setConfirmButton("恩，我知道了", (BaseDialog.OnDialogListener) null);
                            winDialog.setCancelable(false);
                            winDialog.showFrom(getActivity());
                            TradeSession.setFlag("" + TradeSession.accountType, TradeConstants.accountKey, "0");
                        } else {
                            showRemind(remind);
                        }
                    }
                }
            }
        } else if (request == this.newStockWinRequest) {
            QueryResult data = QueryResult.parse(((TradeResponse) response).getRequestItem().getData());
            if (data.isSuccess()) {
                int rowCount = data.getRowCount();
                if (rowCount <= 0) {
                    return;
                }
                SpannableStringBuilder builder = new SpannableStringBuilder("恭喜！您本次新股申购已中签,中签情况如下：\n");
                String text = "恭喜！您本次新股申购已中签,中签情况如下：\n";
                int searchFrom = 0;
                boolean hasWin = false;
                for (int row = 0; row < rowCount; row++) {
                    String code = Functions.nonNull(data.getString(row, "1036"));
                    String name = Functions.nonNull(data.getString(row, "1037"));
                    String count = "" + FormatUtil.format(Functions.nonNull(data.getString(row, "1060")));
                    String money = Functions.nonNull(data.getString(row, "6134"));
                    if (Functions.parseFloat(count) > 0.0F) {
                        String line = name + "\t" + code + "\n中签" + count + "股,所需资金" + money + "元\n";
                        text = text + line;
                        builder.append(line);
                        int indexOf = text.indexOf("资金" + money, searchFrom);
                        searchFrom = indexOf + 1;
                        // highlight the required amount in red
                        ForegroundColorSpan span = new ForegroundColorSpan(-65536);
                        int start = indexOf + 2;
                        builder.setSpan(span, start, money.length() + start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        hasWin = true;
                    }
                }
                builder.append("请于今日16点前确保您的可用资金。\n");
                if (hasWin) {
                    if (AppFeatureConfig.getAppFlag() == 8621) {
                        builder.append("温馨提示：请保持您的账号下有足额资金用于缴纳申购款，如果您连续12月内累计出现3次中签未足额缴款的情形，6个月内将不得参与新购申购。\n\t\t\t\t资金不足？让小微融帮你缴款！");
                        showWinningNotice(builder);
                    } else {
                        showWinningDialog(builder);
                    }
                    TradeSession.setFlag("" + TradeSession.accountType, TradeConstants.accountKey, "0");
                }
            }
        } else if (request == this.dailyEarningRequest) {
            RequestItem item = ((TradeResponse) response).getRequestItem();
            if (RequestItem.isValid(item, getActivity())) {
                QueryResult data = QueryResult.parse(item.getData());
                if (!data.isSuccess()) {
                    Toast toast = Toast.makeText(getActivity(), data.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                String state = data.getString(0, "1011");
                if (state.equals("0")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DailyEarningsCanYu.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromGP", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (state.equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DailyEarning.class);
                    startActivity(intent);
                }
            }
        } else if (request == this.otcRequest) {
            RequestItem item = ((TradeResponse) response).getRequestItem();
            if (RequestItem.isValid(item, getActivity())) {
                QueryResult data = QueryResult.parse(item.getData());
                if (!data.isSuccess()) {
                    showShortToast(data.getMessage());
                    return;
                }
                String idType = this.otcRequest.getExtraData().toString();
                if ("6".equals(idType)) {
                    OtcConfig.accountStatus = data.getString(0, "1863");
                    if (OtcConfig.accountStatus == null) {
                        OtcConfig.accountStatus = "0";
                    }
                    openOtc();
                } else if ("20".equals(idType)) {
                    String[] permissions = Functions.nonNull(data.getString(0, "1326")).split("\\|");
                    if (permissions.length == 0) {
                        blockTradeFlag = "0";
                    }
                    for (int i = 0; i < permissions.length; i++) {
                        if (!TextUtils.isEmpty(permissions[i]) && "1".equals(permissions[i].split(",")[2])) {
                            blockTradeFlag = "1";
                            break;
                        }
                        blockTradeFlag = "0";
                    }
                    openBlockTrade();
                }
            }
        } else if (request == this.xwrRequest) {
            QueryResult data = QueryResult.parse(((TradeResponse) response).getRequestItem().getData());
            if (!data.isSuccess()) {
                promptTrade(data.getMessage());
                return;
            }
            String permission = data.getString(0, "1739");
            if (permission == null) {
                return;
            }
            XwrLauncher.launch(getActivity(), permission.toCharArray());
        } else if (request == this.appropriatenessRequest) {
            RequestItem item = ((TradeResponse) response).getRequestItem();
            if (RequestItem.isValid(item, getActivity())) {
                QueryResult data = QueryResult.parse(item.getData());
                if (!data.isSuccess()) {
                    Toast toast = Toast.makeText(getActivity(), data.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                AppropriatenessMenu.riskType = data.getString(0, "1393");
                AppropriatenessMenu.riskLevelName = data.getString(0, "1336");
                AppropriatenessMenu.riskLevel = data.getString(0, "1322");
                AppropriatenessMenu.riskInfo = data.getString(0, "1351");
                AppropriatenessMenu.riskExpireDate = data.getString(0, "1337");
                TradeSession.riskLevel = AppropriatenessMenu.riskLevelName;
                if (request.getExtraData() != null && request.getExtraData() instanceof Boolean && !(Boolean) request.getExtraData()) {
                    return;
                }
                if (TextUtils.isEmpty(AppropriatenessMenu.riskLevelName) || TextUtils.isEmpty(AppropriatenessMenu.riskLevel)) {
                    promptTrade("未查询到您的风险等级");
                    return;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("当前用户风险等级：" + AppropriatenessMenu.riskLevel + "," + AppropriatenessMenu.riskLevelName + "。");
                if (AppropriatenessMenu.riskExpireDate != null) {
                    sb.append("\n风险测评到期日为：" + AppropriatenessMenu.riskExpireDate + ",");
                }
                if (AppropriatenessMenu.riskExpireDate != null && Functions.toInt(AppropriatenessMenu.riskExpireDate) < Functions.toInt(TradeSession.getDate(0))) {
                    sb.append("您的风险测评已过期，请再次参加测评。");
                } else if (AppropriatenessMenu.riskExpireDate != null) {
                    sb.append("请于此日期前再次参加测评。");
                }
                promptTrade(sb.toString());
            }
        } else if (request == this.loginInfoRequest) {
            RequestItem item = ((TradeResponse) response).getRequestItem();
            if (RequestItem.isValid(item, getActivity())) {
                QueryResult data = QueryResult.parse(item.getData());
                if (data.isSuccess()) {
                    int rowCount = data.getRowCount();
                    if (rowCount <= 0) {
                        this.tradeReady = true;
                        return;
                    }
                    TradeLoginInfoScreen.loginInfoRows = (String[][]) Array.newInstance(String.class, new int[]{rowCount, 2});
                    StepSequencer.stepFlags = new String[rowCount];
                    for (int i = 0; i < rowCount; i++) {
                        TradeLoginInfoScreen.loginInfoRows[i][0] = data.getString(i, "1292", "");
                        TradeLoginInfoScreen.loginInfoRows[i][1] = data.getString(i, "1799", "");
                        StepSequencer.stepFlags[i] = data.getString(i, "6249", "0");
                    }
                    this.tradeReady = true;
                    processLoginStep();
                } else {
                    this.tradeReady = true;
                }
            }
        }
        if (this.newStockHelper != null) {
            this.newStockHelper.onResponse(request, response);
        }
    }

    private void showWinningDialog(SpannableStringBuilder builder) {
        this.promptDialog = new BaseDialog();
        this.promptDialog.setTitle("中签提醒");
        this.promptDialog.setSpannableContent(builder);
        this.promptDialog.setConfirmButton("马上去转账", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                TradeMenuGpNew.this.startActivity(TransferMenuNew.class);
            }
        });
        this.promptDialog.setCancelButton("嗯,我知道了", (BaseDialog.OnDialogListener) null);
        this.promptDialog.setCancelable(false);
        if (isAdded()) {
            this.promptDialog.setContentColor(getResources().getColor(R.color.gray));
        }
        this.promptDialog.showFrom(getActivity());
    }

    private void showWinningNotice(SpannableStringBuilder builder) {
        this.promptDialog = new BaseDialog();
        this.promptDialog.setTitle("中签通知");
        this.promptDialog.setSpannableContent(builder);
        this.promptDialog.setConfirmButton("小微融", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                TradeMenuGpNew.this.applyXiaoWeiRong();
            }
        });
        this.promptDialog.setCancelButton("取消", (BaseDialog.OnDialogListener) null);
        this.promptDialog.setCancelable(false);
        if (isAdded()) {
            this.promptDialog.setContentColor(getResources().getColor(R.color.gray));
        }
        this.promptDialog.showFrom(getActivity());
    }

    private void showThreeTradeNewStockDialog(List<ThreeTradeNewStock> list) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(getActivity());
        titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleView.setText(AppFeatureConfig.isSupportBjStockExchange() ? "今日北交所新股申购" : "今日新三板新股申购");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        titleView.setTextColor(getResources().getColor(R.color.black_color));
        titleView.setPadding((int) getResources().getDimension(R.dimen.dip15),
                (int) getResources().getDimension(R.dimen.dip10),
                (int) getResources().getDimension(R.dimen.dip15),
                (int) getResources().getDimension(R.dimen.dip10));
        layout.addView(titleView);
        for (int i = 0; i < list.size(); i++) {
            LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.newstock_sgtip_item, (ViewGroup) null);
            ((TextView) itemLayout.findViewById(R.id.tv_name)).setText(list.get(i).getStockName());
            ((TextView) itemLayout.findViewById(R.id.tv_code)).setText(list.get(i).getStockCode());
            layout.addView(itemLayout);
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(AppFeatureConfig.isSupportBjStockExchange() ? "北交所打新提醒" : "新三板打新提醒");
        dialog.setCustomView(layout);
        dialog.setConfirmButton("前往打新", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                TradeMenuGpNew.this.startActivity(ThreeTradeSharePurchase.class);
            }
        });
        dialog.setCancelButton("取消", (BaseDialog.OnDialogListener) null);
        dialog.setCancelable(false);
        dialog.showFrom(getActivity());
    }

    @Override
    public void showCapital(Bean11104_12132 bean, boolean toShow) {
        if (bean != null && bean.getCapitalList() != null) {
            int size = bean.getCapitalList().size();
            if (size > 0) {
                int index = 0;
                for (int i = 0; i < size; i++) {
                    String str1415 = bean.getCapitalList().get(i).getStr1415();
                    if (str1415 != null && str1415.equals("1")) {
                        index = i;
                        break;
                    }
                }
                if (this.mDzhTypeFace == DisplayMode.NORMAL) {
                    this.capitalView.updateData(bean.getDataHolder(), index);
                } else {
                    this.capitalViewLarge.updateData(bean.getDataHolder(), index);
                }
                this.capitalData = bean.getDataHolder();
                this.capitalIndex = index;
            }
            if (this.mDzhTypeFace == DisplayMode.NORMAL) {
                showCapitalDetail(this.capitalData, toShow);
            } else {
                showCapitalDetailLarge(this.capitalData, toShow);
            }
            if (!toShow) {
                requestNewStockList();
                requestNewBondStatus();
                queryThreeTradeNewStock();
            }
        } else if (toShow) {
            if (this.detailPopwin == null) {
                if (this.mDzhTypeFace == DisplayMode.NORMAL) {
                    showCapitalDetail(this.capitalData, true);
                } else {
                    showCapitalDetailLarge(this.capitalData, true);
                }
            } else {
                this.detailPopwin.show(this.rootView);
            }
        }
    }

    @Override
    public void showXWRPermission(Bean12764 bean) {
        if (!TextUtils.isEmpty(bean.getStr1739())) {
            XwrLauncher.launch(getActivity(), bean.getStr1739().toCharArray());
        }
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        super.netException(request, exception);
        if (request == this.capitalRequest) {
            this.capitalDone = true;
            if ((Boolean) request.getExtraData()) {
                if (this.mDzhTypeFace == DisplayMode.NORMAL) {
                    if (this.detailPopwin == null) {
                        showCapitalDetail(this.capitalData, true);
                    } else {
                        this.detailPopwin.show(this.rootView);
                    }
                } else if (this.detailPopwinLarge == null) {
                    showCapitalDetailLarge(this.capitalData, true);
                } else {
                    this.detailPopwinLarge.show(this.rootView);
                }
            }
        } else if (request == this.loginInfoRequest) {
            this.tradeReady = true;
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
        if (request == this.capitalRequest) {
            this.capitalDone = true;
            if ((Boolean) request.getExtraData()) {
                if (this.mDzhTypeFace == DisplayMode.NORMAL) {
                    if (this.detailPopwin == null) {
                        showCapitalDetail(this.capitalData, true);
                    } else {
                        this.detailPopwin.show(this.rootView);
                    }
                } else if (this.detailPopwinLarge == null) {
                    showCapitalDetailLarge(this.capitalData, true);
                } else {
                    this.detailPopwinLarge.show(this.rootView);
                }
            }
        } else if (request == this.loginInfoRequest) {
            this.tradeReady = true;
        }
    }

    private void setSignColor(String value, TextView view) {
        if (!TextUtils.isEmpty(value) && Double.parseDouble(value) > 0.0d) {
            view.setTextColor(-65536);
        } else if (!TextUtils.isEmpty(value) && Double.parseDouble(value) < 0.0d) {
            view.setTextColor(getResources().getColor(R.color.bule_color));
        } else {
            view.setTextColor(Color.BLACK);
        }
    }

    private void handleFunctionClick(String text) {
        if (text.equals(getResources().getString(R.string.trade_function_id_12))) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), TradeMainListFunctionEditScreen.class);
            startActivityForResult(intent, 18);
        } else {
            TradeSession.openFunction((BaseActivity) getActivity(), text);
        }
    }

    private void handleMenuClick(String text) {
        if (text.equals(getResources().getString(R.string.Strategy_Trade))) {
            requestStrategyTrace();
        } else if (text.equals(getResources().getString(R.string.TradeMenu_NewRobot))) {
            if (this.newStockHelper == null) {
                this.newStockHelper = new NewRobotHelper(this, this);
            }
            this.newStockHelper.onRefreshRequested();
        } else if (text.equals(getResources().getString(R.string.TradeMenu_ThreeTrade))) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("has_new_stock", this.hasThreeTradeStock);
            ((BaseActivity) getActivity()).startActivity(ThreeTradeMenu.class, bundle);
        } else if (text.equals(getResources().getString(R.string.Trade_Margin))) {
            ((DelegateMainFragment) getParentFragment()).switchTab(1);
        } else if (text.equals(getResources().getString(R.string.TradeMenu_XWR))) {
            applyXiaoWeiRong();
        } else if (text.equals(getResources().getString(R.string.TradeAppropriatenessMenu_FXXXCX)) && !AppFeatureConfig.isRiskLevelQueryHidden()) {
            queryRiskLevel(true);
        } else if (text.equals(getResources().getString(R.string.TradeMenu_MarginMenu_Edit))) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), TradeMainListFunctionEditScreen.class);
            startActivityForResult(intent, 18);
        } else if (text.equals(getString(R.string.TradeMenu_BlockTrade))) {
            openBlockTrade();
        } else {
            TradeSession.openMenuTarget((BaseActivity) getActivity(), text);
        }
    }

    private void requestStrategyTrace() {
        Map<String, String> params = DateUtil.createParamMap();
        params.put("userAcct", TradeManager.getInstance().getCurrentAccount().getAccountId());
        params.put("agreementId", "1");
        String sign = DateUtil.sign(DateUtil.sortParams(params));
        Map<String, String> headers = new HashMap<>();
        headers.put("sign", sign);
        StockBottomHelper.request(getString(R.string.STRATEGY_SERVER) + "/v1/agreement-def/getTrace?", params, headers, "GET", new StrategyCallback() {
            @Override
            public void onResult(String result) {
                Log.d(TradeMenuGpNew.this.logTag, "result=" + result);
                Message m = Message.obtain();
                m.what = 0;
                m.obj = result;
                TradeMenuGpNew.this.handler.sendMessage(m);
            }
        });
    }

    public void openOtc() {
        if (OtcConfig.accountStatus == null) {
            requestOtcInfo("6");
        } else if (OtcConfig.accountStatus.equals("1")) {
            ((BaseActivity) getActivity()).startActivity(OtcMenu.class);
        } else {
            promptTrade("提示", "您尚未进行OTC开户，是否立即开通OTC业务？", "开户", getString(R.string.cancel), new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id_Mark", 12376);
                    bundle.putString("name_Mark", "OTC首次开户");
                    bundle.putString("id_type", "1");
                    TradeMenuGpNew.this.startActivity(CashBaoQuirys.class, bundle);
                }
            }, (BaseDialog.OnDialogListener) null, (BaseDialog.OnDialogListener) null);
        }
    }

    private void openBlockTrade() {
        if (TextUtils.isEmpty(blockTradeFlag)) {
            requestOtcInfo("20");
        } else if ("1".equals(blockTradeFlag)) {
            startActivity(BlockTradeActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("name_Mark", getString(R.string.BlockTradePermission));
            bundle.putInt("type", 4101);
            bundle.putInt("mark_type", 2);
            startActivity(CDRFragmentActivity.class, bundle);
        }
    }

    class MenuItemClickListener implements AdapterView.OnItemClickListener {
        MenuItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long id) {
            if (TradeSession.isLoggedIn() && TradeSession.accountType == 0) {
                TextView text;
                if (TradeMenuGpNew.this.mDzhTypeFace != DisplayMode.NORMAL && AppFeatureConfig.getAppFlag() != 8606) {
                    text = (TextView) convertView.findViewById(R.id.tv_large);
                } else {
                    text = (TextView) convertView.findViewById(R.id.tv);
                }
                TradeMenuGpNew.this.handleMenuClick(text.getText().toString());
                return;
            }
            TradeSession.openLogin(0);
        }
    }

    class ButtonClickListener implements View.OnClickListener {
        ButtonClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (TradeSession.isLoggedIn() && TradeSession.accountType == 0) {
                if (!AppFeatureConfig.isSupportLoginMsgSeparate() || TradeMenuGpNew.this.tradeReady) {
                    Bundle bundle = new Bundle();
                    int id = v.getId();
                    Resources r = TradeMenuGpNew.this.getResources();
                    if (id == R.id.btn_yzzz2 || id == R.id.btn_yzzz) {
                        ((BaseActivity) TradeMenuGpNew.this.getActivity()).startActivity(TransferMenuNew.class);
                    } else if (id == R.id.btn_tty) {
                        TradeMenuGpNew.this.requestDailyEarnings(true);
                    } else if (id == R.id.img_refresh) {
                        TradeMenuGpNew.this.loadData(false);
                    } else if (id == R.id.ll_more) {
                        bundle.putInt("type", 0);
                        ((BaseActivity) TradeMenuGpNew.this.getActivity()).startActivity(TradeChecklistMenu.class, bundle);
                    } else if (id == R.id.xgsgMsg) {
                        NewStockFragmentMain.openTab(0);
                        TradeSession.openPage(TradeMenuGpNew.this.getContext(), 1102);
                    } else if (id == R.id.xgsgPay) {
                        bundle.putInt("id_Mark", 12024);
                        bundle.putInt("mark_type", 1);
                        bundle.putString("name_Mark", r.getString(R.string.NewStockMenu_ZQCX));
                        TradeMenuGpNew.this.startActivity(NewStockFragmentActivity.class, bundle);
                    } else if (id == R.id.close) {
                        TradeMenuGpNew.this.remindLayout.setVisibility(View.GONE);
                        TradeSession.setFlag("" + TradeSession.accountType, TradeConstants.accountKey, "0");
                    }
                }
            } else {
                TradeSession.openLogin(0);
            }
        }
    }

    @Override
    public void onRobotCheck(NewRobotHelper.Result result) {
        if (result.agreed) {
            ((BaseActivity) getActivity()).startActivity(NewRobotTabActivity.class);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("content", result.content);
        ((BaseActivity) getActivity()).startActivity(NewRobotRiskAgreementActivity.class, bundle);
    }

    @Override
    public void changeDzhTypeFace(DisplayMode typeFace) {
        super.changeDzhTypeFace(typeFace);
        if (AppFeatureConfig.getAppFlag() != 8606) {
            if (this.gridAdapter != null) {
                this.gridAdapter.setFontType(typeFace);
                this.gridAdapter.notifyDataSetChanged();
            }
            if (this.menuAdapters != null) {
                for (TradeMenuAdapter menuAdapter : this.menuAdapters) {
                    menuAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.detailPopwin != null) {
            if (this.detailPopwin.isShowing()) {
                this.detailPopwin.dismiss();
                this.detailPopwin = null;
                showCapitalDetail(this.capitalData, true);
                return;
            }
            this.detailPopwin = null;
        }
    }
}
