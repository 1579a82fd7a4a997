/*
 * Hosts the trading page: a header that shows either one title or tabs for the general, margin and
 * stock-option trade types (types 0, 1, 2), and a content area where one child menu fragment per
 * type is shown. Tab clicks, account switches and password retries log in through TradeManager.
 * TradeManager answers with onTradeReady or onLoginFailed, which move the header and the shown
 * child to TradeSession.tradeType. A login begun in the TradeLogin activity is settled in onResume
 * by checkLoginState. It reads and then clears the static flags TradeLogin.loginFinished and
 * TradeManager.switchLoginFinished. The suppressTabSwitch flag lets code check a header tab
 * without starting another account switch.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.ui.minchart.ActivityNavigator;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.data.AccountInfo2;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.MarginPasswordDialog;
import com.android.dazhihui.ui.delegate.screen.margin.MarginMenuMainFragmentNew;
import com.android.dazhihui.ui.delegate.screen.stockoptions.StockOptionsMenu;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.delegate.screen.trade.TradeMenuGpNew;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.TabIds;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyRadioButton;
import com.android.dazhihui.ui.widget.tipsview.BaseTipsView;
import com.android.dazhihui.ui.widget.tipsview.ShowChangeAccountTipsView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.AppFeatureConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own header listener and as the login callback handed to TradeManager, so header
 * events and login results both drive the same currentFragment and tab state.
 */
public class DelegateMainFragment extends BaseFragment implements TradeManager.DelegateListener, DzhHeader.OnTabCheckedListener, DzhHeader.BeforeCheckedChangeListener, DzhHeader.ChildClickListener, DzhHeader.TitleListener {

    private View rootView;
    private DzhHeader header;
    private FragmentManager childFragmentManager;
    /**
     * Child shown in flContent; set only by showTab, and stays null until the first tab is shown.
     */
    private BaseFragment currentFragment;
    /**
     * Progress dialog built lazily by getReloginDialog; shown while a login runs and cancelled
     * when a result or connect failure arrives.
     */
    Dialog reloginDialog;
    /*当前选中tab对应的交易类型*/
    private int tabIndex;

    /*跳转TradeLogin重新登录时置为true，返回后据此判断是否已登录成功*/
    private boolean reloginPending;

    /**
     * Built on the first PASSWORDS_ERROR in two-step mode and reused after that.
     */
    MarginPasswordDialog passwordDialog;

    private ShowChangeAccountTipsView changeAccountTips;
    /**
     * The three names are both header labels and keys: tabNameToType maps them to types 0, 1 and 2
     * by exact string match.
     */
    private final String generalTabName = "普通交易";
    private final String marginTabName = "融资融券";
    private final String optionTabName = "个股期权";
    /**
     * Header position i shows tabNames.get(i), so a position equals a type only when every tab is
     * enabled; with margin off and options on, position 1 holds type 2.
     */
    private List<String> tabNames = new ArrayList<>();
    /**
     * Set true by onPause and by onHiddenChanged(true); only onHiddenChanged(false) sets it back.
     */
    protected boolean hidden = false;
    String logTag = "DelegateMainFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated without a parent; the returned root is attached by the fragment framework.
        rootView = inflater.inflate(R.layout.delegate_main_fragment, null);
        initView();
        show();
        return rootView;
    }

    /**
     * The order matters: tabNames must be filled before refreshHeaderTitle picks a header style,
     * and childFragmentManager must be set first because showTab returns without doing anything
     * while it is null.
     */
    private void initView() {
        initTabNames();
        childFragmentManager = getChildFragmentManager();
        header = (DzhHeader) rootView.findViewById(R.id.dzhHeader);
        header.setOnCheckedChangeListener(this);
        // Two-step login mode adds a filter on radio-button state changes and routes tab checks
        // through onBeforeTabChecked first.
        if (AppFeatureConfig.isSupportTwoStepLogin()) {
            TradeSession.prepareLockAccount();
            header.setRbBgChangeListener(new DzhHeader.RadioButtonFilter() {
                @Override
                public boolean canChange(MyRadioButton rb) {
                    // 已登录且没有信用账号时，不切换选中状态
                    if (!rb.isChecked() && TradeSession.isLoggedIn() && rb.getId() == 0) {
                        if (TextUtils.isEmpty(TradeConstants.creditAccountId)) {
                            return false;
                        }
                    }
                    if (rb.isChecked() && TradeSession.isLoggedIn() && rb.getId() > 0) {
                        if (TextUtils.isEmpty(TradeConstants.creditAccountId)) {
                            return false;
                        }
                    }
                    return true;
                }
            });
            header.setBeforeCheckedChangeListener(this);
        }
        refreshHeaderTitle();
    }

    /*根据登录状态和可用的tab刷新标题栏*/
    public void refreshHeaderTitle() {
        // Two-step mode before login: a plain title, then switchAccount(0, "") either returns to
        // an existing type-0 account or, with the empty id, ends in showTab(0).
        if (AppFeatureConfig.isSupportTwoStepLogin() && !TradeSession.isLoggedIn()) {
            if (header != null && (header.getTitleObj() == null || header.getTitleObj().style != 32)) {
                header.create(getActivity(), this);
                switchAccount(0, "");
            }
        } else if (AppFeatureConfig.isSupportTwoStepLogin() && TradeSession.isLoggedIn() && currentFragment == null) {
            showTab(0);
        } else {
            if (tabNames != null) {
                // Several tabs need the tabbed header; a single enabled type gets a plain title
                // and the general page.
                if (tabNames.size() > 1) {
                    if (header != null && (header.getTitleObj() == null || header.getTitleObj().style != 192)) {
                        header.init(getActivity(), this, tabNames);
                        // A session logged in elsewhere (e.g. the quick-trade bar) keeps its type:
                        // the header starts on it, as onTradeReady moves the header to it.
                        header.setCheckedTab(TradeSession.isLoggedIn() ? typeToPosition(TradeSession.tradeType) : 0, 0);
                    }
                } else {
                    if (header != null && (header.getTitleObj() == null || header.getTitleObj().style != 32)) {
                        header.create(getActivity(), this);
                        switchAccount(0, "");
                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (currentFragment != null) {
            currentFragment.beforeHidden();
        }
    }

    /**
     * Runs on each resume. If TradeLogin was opened through switchAccount or relogin and did not
     * finish, the flags are cleared and nothing else changes. Otherwise a child that does not
     * match tradeType is replaced once a login has finished, and the account-change tip is shown.
     */
    public void checkLoginState() {
        if (reloginPending && !TradeLogin.loginFinished) {
            reloginPending = false;
            TradeLogin.loginFinished = false;
            TradeManager.switchLoginFinished = false;
            return;
        }
        if (isTabMismatch()) {
            // && binds tighter than ||, so the shown tab is kept when neither login flag is set or
            // when the session is not logged in.
            if (!TradeLogin.loginFinished && !TradeManager.switchLoginFinished || !TradeSession.isLoggedIn()) {
                TradeSession.isLoggedIn();
            } else {
                showTab(TradeSession.tradeType);
                syncTabWithType();
            }
        }
        // The tip appears only after a login that finished either in TradeLogin or through a
        // switch, and only while the session is logged in.
        if ((TradeLogin.loginFinished || TradeManager.switchLoginFinished) && TradeSession.isLoggedIn()) {
            showChangeAccountTips();
        }

        // Clearing the flags on every resume keeps a later resume from acting on the same finished
        // login again.
        reloginPending = false;
        TradeLogin.loginFinished = false;
        TradeManager.switchLoginFinished = false;
    }

    /**
     * 显示切换账号的ToastDialog
     */
    private void showChangeAccountTips() {
        if (changeAccountTips == null) {
            changeAccountTips = new ShowChangeAccountTipsView(getActivity());
        }
        changeAccountTips.setOnSureListener(new BaseTipsView.OnSureListener() {
            @Override
            public void onSure(BaseTipsView tipsView) {
                tipsView.hideTips(getActivity());
            }
        });
        changeAccountTips.showTips(getActivity());
    }

    /*当前显示的子页面与交易类型不一致*/
    private boolean isTabMismatch() {
        return currentFragment instanceof TradeMenuGpNew && TradeSession.tradeType != 0
                || currentFragment instanceof MarginMenuMainFragmentNew && TradeSession.tradeType != 1
                || currentFragment instanceof StockOptionsMenu && TradeSession.tradeType != 2;
    }

    @Override
    public void show() {
        super.show();
        Log.e(logTag, "show()");
        // Nothing is forwarded before the fragment is attached to an activity.
        if (!isAdded()) {
            return;
        }
        if (currentFragment != null) {
            currentFragment.show();
        }
        //在这进行交易登录类型判断，赋值
        if (ActivityNavigator.getInstance().getBundle() != null && !TradeSession.isLoggedIn()) {
            TradeSession.setEntrustType(ActivityNavigator.getInstance().getBundle().getInt("entrust_mode", 0));
        }
    }

    /**
     * An empty accountid means "switch by type": the first AccountCache.accountTable row whose
     * column 0 equals the mode as text supplies the id from column 2. If that id and mode are
     * already current, the tab is just shown. Otherwise a matching entry in TradeManager's account
     * list is logged in, and the result arrives in onTradeReady or onLoginFailed. Example:
     * switchAccount(1, "") with no usable account ends in showTab(1).
     */
    public void switchAccount(int entrustmode, String accountid) {
        // Decided from the argument, so an id taken from the table never opens TradeLogin; only a
        // caller-supplied id does.
        boolean relogin = !TextUtils.isEmpty(accountid);
        Log.e(logTag, "准备切换账号");
        AccountInfo2 currentAccountInfo2 = TradeManager.getInstance().getCurrentAccount();
        if (AccountCache.accountTable != null && AccountCache.accountTable.length > 0) {
            //按节点类型切换账号
            if (TextUtils.isEmpty(accountid)) {
                for (int i = 0; i < AccountCache.accountTable.length; i++) {
                    if (AccountCache.accountTable[i][0].equals(entrustmode + "")) {
                        accountid = AccountCache.accountTable[i][2];
                        // Both sides are turned into strings, which makes this the same test as
                        // comparing the int modes.
                        if (currentAccountInfo2 != null && currentAccountInfo2.getAccountId().equals(accountid) && (currentAccountInfo2.getEntrustMode() + "").equals(entrustmode + "")) {
                            //不需要重新登录，可以直接切回原页面
                            Log.e("DelegateMainFragment", "不需要重新登录，切回原页面:    " + accountid);
                            showTab(entrustmode);
                            checkLoginOut();
                            return;
                        } else {
                            Log.e("DelegateMainFragment", "要切换的账号:    " + accountid);
                            break;
                        }
                    }
                }
            }
            //获取登录列表，如果可以登录，直接登录
            ArrayList<AccountInfo2> accountList = TradeManager.getInstance().getAccountList();
            if (accountList != null && accountList.size() > 0) {
                for (AccountInfo2 account : accountList) {
                    if (account.getAccountId().equals(accountid) && (account.getEntrustMode() + "").equals(entrustmode + "")) {
                        Log.e(logTag, "找到了登录账号直接登录：  " + accountid);
                        TradeSession.prepareLogin();
                        getReloginDialog().show();
                        loginAccount(this, account);
                        return;
                    }
                }
            }

        }
        //查找不到该账号，走重登逻辑
        if (relogin) {
            // Lets checkLoginState tell, on return, whether TradeLogin finished the login.
            reloginPending = true;
            Bundle bundle = new Bundle();
            bundle.putInt("entrust_mode", entrustmode);
            bundle.putString("account", accountid);
            ActivityNavigator.getInstance().setBundle(bundle);
            TradeManager.getInstance().setAccountChangeListener((TradeManager.AccountChangeListener) null);
            ((BaseActivity) getContext()).startActivity(TradeLogin.class, bundle);
        } else {
            showTab(entrustmode);
        }
    }

    /**
     * Opens TradeLogin for the current trade type with clearaccount set; the reloginPending flag
     * lets onResume's checkLoginState handle the return.
     */
    public void relogin() {
        reloginPending = true;
        ActivityNavigator.getInstance().setNeedRelogin(true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("clearaccount", true);
        int mode = TradeSession.tradeType;
        bundle.putInt("type", mode);
        ActivityNavigator.getInstance().setBundle(bundle);
        ((BaseActivity) getActivity()).startActivity(TradeLogin.class, bundle);
    }

    /**
     * Needs a credit account id. It clones the first listed account and sets the given mode and
     * the credit id on the clone, not on the list entry, before logging in.
     */
    public void loginWithMode(int mode) {
        if (TextUtils.isEmpty(TradeConstants.creditAccountId)) {
            showShortToast("该账号没有信用交易权限!");
            return;
        }
        TradeSession.prepareLogin();
        ArrayList<AccountInfo2> accountList = TradeManager.getInstance().getAccountList();
        if (accountList != null && accountList.size() > 0) {
            AccountInfo2 account = accountList.get(0);
            AccountInfo2 tempAccount = null;
            try {
                tempAccount = (AccountInfo2) account.clone();
            } catch (CloneNotSupportedException e) {
                Functions.logException(e);
            }
            tempAccount.setEntrustMode(mode);
            tempAccount.setAccountId(TradeConstants.creditAccountId);
            getReloginDialog().show();
            loginAccount(this, tempAccount);
        }
    }

    /**
     * With the override flag on, a connection is opened first and the login is sent only after
     * connectSuccess. The listener passed in receives onTradeReady or onLoginFailed.
     */
    private void loginAccount(final TradeManager.DelegateListener listener, final AccountInfo2 account) {
        if (AppFeatureConfig.getFlagOverride()) {
            TradeManager.getInstance().connect(new TradeManager.ConnectCallback() {
                                    @Override
                                    //连接成功
                                    public void connectSuccess() {
                                        TradeManager.getInstance().login(listener, account);
                                    }

                                    @Override
                                    //连接失败
                                    public void connectFailed() {
                                        // The failure callback can arrive after the fragment is
                                        // detached, when getActivity() would be needed for the
                                        // dialog, so it is ignored then.
                                        if (isAdded()) {
                                            getReloginDialog().cancel();
                                            onLoginFailed(TradeManager.DelegateItem.ERROR);
                                        }
                                    }
                                },
                    false);
        } else {
            TradeManager.getInstance().login(listener, account);
        }
    }

    //未登录时通知当前子页面已退出登录
    public void checkLoginOut() {
        if (!TradeSession.isLoggedIn()) {
            currentFragment.hasLoginOut();
        }
    }

    /**
     * Not cancelable, so the back key cannot close it while a login runs; only cancel() from a
     * result callback or dismissReloginDialog closes it.
     */
    private Dialog getReloginDialog() {
        if (reloginDialog == null) {
            reloginDialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            reloginDialog.setContentView(R.layout.trade_relogin_dialog);
            WindowManager.LayoutParams wl = reloginDialog.getWindow().getAttributes();
            wl.gravity = Gravity.CENTER;
            reloginDialog.setCancelable(false);
        }
        return reloginDialog;
    }

    /**
     * Does nothing when the dialog was never built or is not showing.
     */
    public void dismissReloginDialog() {
        if (reloginDialog != null && reloginDialog.isShowing()) {
            reloginDialog.cancel();
        }
    }

    /**
     * Radio-button ids are header positions (onTabChecked uses checkedId to index tabNames), so
     * this moves the header back to the first tab.
     */
    public void resetTabSelection() {
        if (header != null && header.getMRadioGroup().getCheckedRadioButtonId() != 0) {
            header.setCheckedTab(0, -1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(logTag, "onResume");
        // The current child is told about a logged-out session before checkLoginState may replace
        // it.
        checkLoginOut();
        checkLoginState();
        if (hidden) {
            return;
        }
    }

    /**
     * Called once from initView; this order fixes every header position.
     */
    private void initTabNames() {
        tabNames.add(generalTabName);   // "普通交易"
        if (AppFeatureConfig.isSupportMargin()) {
            tabNames.add(marginTabName);   // "融资融券"
        }
        if (AppFeatureConfig.isSupportStockOption()) {
            tabNames.add(optionTabName);   // "个股期权"
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hidden = true;
    }

    /**
     * The local copy keeps the previous child so it can be hidden after currentFragment points at
     * the target. The target is added under a tag equal to its type index, which
     * findOrCreateFragment looks up, so each type keeps a single instance. commitAllowingStateLoss
     * lets this run from login callbacks after the state was saved.
     */
    private void showTab(int targetTabIndex) {
        BaseFragment currentFragment = this.currentFragment;
        if (childFragmentManager == null) {
            return;
        }
        BaseFragment targetFragment = findOrCreateFragment(childFragmentManager, targetTabIndex);
        this.currentFragment = targetFragment;
        FragmentTransaction ft = childFragmentManager.beginTransaction();

        if (currentFragment != null) {

            currentFragment.beforeHidden();
            ft.hide(currentFragment);
        }

        if (!targetFragment.isAdded()) {
            ft.add(R.id.flContent, targetFragment, "" + targetTabIndex);
        } else {
            ft.show(targetFragment);
        }
        // show() is called on the new child before the transaction is committed.
        if (this.currentFragment != null) {
            this.currentFragment.show();
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * The tag is the type index as text, the same tag showTab adds with.
     */
    private BaseFragment findOrCreateFragment(FragmentManager fragmentManager, int tabIndex) {
        BaseFragment targetFragment = (BaseFragment) fragmentManager.findFragmentByTag("" + tabIndex);
        if (targetFragment == null) {
            targetFragment = createFragment(tabIndex);
        }
        return targetFragment;
    }

    /**
     * Types 0, 1 and 2 map to the general, margin and option menus; any other index returns null.
     */
    private BaseFragment createFragment(int tabIndex) {
        BaseFragment fragment = null;
        switch (tabIndex) {
            case 0:
                fragment = new TradeMenuGpNew();
                break;
            case 1:
                fragment = new MarginMenuMainFragmentNew();
                break;
            case 2:
                fragment = new StockOptionsMenu();
                break;
            default:
        }
        return fragment;
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.refreshLookFace();
        if (currentFragment != null) {
            currentFragment.changeLookFace(lookFace);
        }
    }

    /**
     * Login succeeded: clears TradeLogin's progress flag and saved login info, and closes the
     * progress and password dialogs. If the main screen shows another tab, it is brought back to
     * the trading tab. Then the header position and the shown child follow TradeSession.tradeType.
     */
    @Override
    public void onTradeReady() {
        TradeLogin.loginInProgress = false;
        TradeLoginInfoScreen.loginInfoRows = null;
        TradeLoginInfoScreen.loginInfoAccount = null;
        getReloginDialog().cancel();

        if (AppFeatureConfig.isSupportTwoStepLogin()) {
            if (passwordDialog != null && passwordDialog.isShowing()) {
                passwordDialog.hideProgress();
                passwordDialog.dismiss();
            }
        }

        // The cast expects the hosting activity to be a MainScreen.
        if (getActivity() != null && !(((MainScreen) getActivity()).getTabController().getCurrentFragment() instanceof DelegateMainFragment)) {
            //当前不在交易页时，跳转回交易tab
            Bundle navBundle;
            // A pending navigator bundle is consumed here and cleared, and TAB_ID is added so the
            // dispatched intent opens the trading tab.
            if (ActivityNavigator.getInstance().getBundle() != null) {
                navBundle = ActivityNavigator.getInstance().getBundle();
            } else {
                navBundle = new Bundle();
            }
            ActivityNavigator.getInstance().setBundle(null);
            Intent intent = new Intent();
            navBundle.putInt("TAB_ID", TabIds.DELEGATE);
            intent.putExtras(navBundle);
            ActionRequest action = new ActionRequest(getActivity(), intent, 2);
            Intent mIntent = IntentFactory.dispatch(action);
            if (!(getActivity() instanceof Activity)) {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getActivity().startActivity(mIntent);
        }
        // The header is moved first, so the checked tab and the child shown next match the same
        // type.
        if (header.getCurrentPostion() != typeToPosition(TradeSession.tradeType)) {
            header.setCheckedTab(typeToPosition(TradeSession.tradeType), -1);
        }

        showTab(TradeSession.tradeType);
        checkLoginOut();
        syncTabWithType();
    }

    /**
     * In two-step mode a wrong password asks again in place; any other failure opens TradeLogin
     * from the current activity. Outside that mode only the view is restored.
     */
    @Override
    public void onLoginFailed(TradeManager.DelegateItem item) {
        Log.e(logTag, "登录失败");
        getReloginDialog().cancel();
        if (AppFeatureConfig.isSupportTwoStepLogin()) {
            if (item == TradeManager.DelegateItem.PASSWORDS_ERROR) {
                showPasswordDialog();
            } else {
                Bundle bundle = new Bundle();
                // 交易类型为负数时按0处理
                int type = Math.max(TradeSession.tradeType, 0);
                bundle.putInt("type", type);
                ActivityNavigator.getInstance().setBundle(bundle);
                ((BaseActivity) PushManager.getInstance().getCurrentActivity()).startActivity(TradeLogin.class, bundle);
            }
        } else {
            // Outside lock mode the tab of the current trade type is restored (a negative type as 0).
            showTab(Math.max(TradeSession.tradeType, 0));
            syncTabWithType();
        }
    }

    /**
     * A name that matches none of the three falls back to type 0.
     */
    private int tabNameToType(String tabName) {
        if (tabName.equals(generalTabName)) {
            return 0;
        } else if (tabName.equals(marginTabName)) {
            return 1;
        } else if (tabName.equals(optionTabName)) {
            return 2;
        }
        return 0;
    }

    /**
     * Example with tabs [普通交易, 个股期权]: type 2 gives position 1, while type 1 has no tab and gives
     * 0.
     */
    private int typeToPosition(int type) {
        for (int i = 0; i < tabNames.size(); i++) {
            if (tabNameToType(tabNames.get(i)) == type) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Built once against the current activity. Confirm stores the typed password on the current
     * account and logs in again; cancel falls back to the type-0 account. Each show clears the
     * input and progress and makes the dialog not cancelable.
     */
    private void showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = new MarginPasswordDialog(PushManager.getInstance().getCurrentActivity());
            passwordDialog.setListener(new MarginPasswordDialog.PasswordDialogListener() {
                @Override
                public void onConfirm(String password) {
                    if (TradeManager.getInstance().getCurrentAccount() != null) {
                        TradeManager.getInstance().getCurrentAccount().setPassword(password);
                        passwordDialog.showProgress();
                        loginAccount(DelegateMainFragment.this, TradeManager.getInstance().getCurrentAccount());
                    }
                }

                @Override
                public void onCancel() {
                    passwordDialog.hideProgress();
                    passwordDialog.dismiss();
                    String normalAccountId = null;
                    if (AccountCache.accountTable != null && AccountCache.accountTable.length > 0) {
                        for (int i = 0; i < AccountCache.accountTable.length; i++) {
                            // The first table row with mode "0" gives the general account id; it
                            // is logged in only if the account list holds that id with mode 0.
                            if (AccountCache.accountTable[i][0].equals("0")) {
                                normalAccountId = AccountCache.accountTable[i][2];
                                break;
                            }
                        }
                    }
                    ArrayList<AccountInfo2> accountList = TradeManager.getInstance().getAccountList();
                    if (normalAccountId == null || accountList == null || accountList.size() == 0) {
                        return;
                    }
                    for (AccountInfo2 account : accountList) {
                        if (account.getAccountId().equals(normalAccountId) && account.getEntrustMode() == 0) {
                            Log.e(logTag, "找到了登录账号直接登录：  " + normalAccountId);
                            TradeSession.prepareLogin();
                            getReloginDialog().show();
                            loginAccount(DelegateMainFragment.this, account);
                            return;
                        }
                    }
                }
            });
        }
        passwordDialog.hideProgress();
        passwordDialog.clearInput();
        passwordDialog.setCancelable(false);
        passwordDialog.show();
    }

    /**
     * Set just before a tab is checked from code; the next checked onTabChecked call consumes and
     * clears it instead of switching accounts.
     */
    private boolean suppressTabSwitch = false;//标识radioButtn切换不响应

    /** Checks the header tab of trade type {@code type}, as if the user chose it (a home's menu asks for another home). */
    public void switchTab(int type) {
        for (int i = 0; i < tabNames.size(); i++) {
            if (tabNameToType(tabNames.get(i)) == type) {
                header.setCheckedTab(i, -1);
            }
        }
    }

    /**
     * tabIndex holds the type of the last checked tab. When it differs from tradeType, the
     * matching tab is checked with suppression, so only the header moves; if no tab has that type,
     * nothing changes.
     */
    private void syncTabWithType() {
        if (tabIndex != TradeSession.tradeType) {
            for (int i = 0; i < tabNames.size(); i++) {
                String item = tabNames.get(i);
                if (tabNameToType(item) == TradeSession.tradeType) {
                    Log.e("DelegateMainFragment", "设置tab状态=" + tabNameToType(item));
                    suppressTabSwitch = true;
                    header.setCheckedTab(i, -1);
                }
            }
        }
    }

    /**
     * Acts only when a tab is being checked while logged in. It returns 1 when the type is already
     * active or a switch login was started, 2 after refusing for lack of a credit account id, and
     * 0 otherwise (not logged in, unchecking, or an empty account list).
     */
    @Override
    public int onBeforeTabChecked(CompoundButton view, int checkedId, boolean isChecked) {
        int tabType = tabNameToType(tabNames.get(checkedId));
        if (isChecked && TradeSession.isLoggedIn()) {
            if (TradeSession.tradeType == tabType) {
                return 1;
            }
            if (TextUtils.isEmpty(TradeConstants.creditAccountId)) {
                showShortToast("该账号没有信用交易权限!");
                view.setChecked(false);
                return 2;
            }
            TradeSession.prepareSwitch();
            ArrayList<AccountInfo2> accountList = TradeManager.getInstance().getAccountList();
            if (accountList != null && accountList.size() > 0) {
                //优先使用与信用账号一致的账号，否则用列表中的第一个
                AccountInfo2 account = accountList.get(0);
                for (AccountInfo2 item : accountList) {
                    if (item.getAccountId().equals(TradeConstants.creditAccountId)) {
                        account = item;
                        break;
                    }
                }
                AccountInfo2 tempAccount = null;
                try {
                    tempAccount = (AccountInfo2) account.clone();
                } catch (CloneNotSupportedException e) {
                    Functions.logException(e);
                }
                tempAccount.setEntrustMode(tabType);
                tempAccount.setAccountId(TradeConstants.creditAccountId);
                getReloginDialog().show();
                // tradeType is set before the login so that onTradeReady shows and checks the tab
                // of the new type.
                TradeSession.tradeType = tabType;
                loginAccount(DelegateMainFragment.this, tempAccount);
                return 1;
            }
        }
        return 0;
    }

    @Override
    public void onTabChecked(CompoundButton view, int checkedId, boolean isChecked) {
        if (isChecked) {
            // Recorded even when suppressed, because syncTabWithType later compares tradeType
            // against it.
            tabIndex = tabNameToType(tabNames.get(checkedId));
            if (suppressTabSwitch) {
                Log.e(logTag, "radiobutton不做切换页面操作");
                suppressTabSwitch = false;
                return;
            } else {
                Log.e("DelegateMainFragment", "tab点击:" + tabIndex);
                switchAccount(tabIndex, "");
            }
        }
    }

    @Override
    public void onHeaderAction() {

    }

    @Override
    public void getTitle(DzhHeader header) {

    }

    /**
     * Gives the plain title "交易" before a two-step login. Several tabs get style 192, the value
     * refreshHeaderTitle checks for; a single tab uses its own name as the title.
     */
    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        if (tabNames != null) {
            if (AppFeatureConfig.isSupportTwoStepLogin() && !TradeSession.isLoggedIn()) {
                config.style = DzhHeader.STYLE_TITLE;
                config.title = "交易";
            } else if (tabNames.size() > 1) {
                config.style = 192;
            } else {
                config.style = DzhHeader.STYLE_TITLE;
                config.title = tabNames.get(0);
            }
        }
    }


    /**
     * No child click is handled here; false is returned for every view.
     */
    @Override
    public boolean OnChildClick(View view) {
        return false;
    }
}
