/*
 * Shows a numbered list of trade menu entries picked by the integer "type" extra, and routes a tap
 * on an entry to the screen or action that matches its label. initViews reads the type, loads the
 * matching string array once into menuItems, numbers each entry and hands the list to MenuAdapter.
 * The click listener strips the number and compares the rest with string resources, so the label
 * text, not the row position, decides the target. The same type also picks the header title. One
 * entry sends a risk-level query whose reply handleResponse recognises by the stored request,
 * copies into static fields of AppropriatenessMenu and shows as a prompt.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.RiskAbilityQuery;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.ProtectorForm;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoQuirys;
import com.android.dazhihui.ui.delegate.screen.cdr.CDRFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.electronSign.ElectronSginMenu;
import com.android.dazhihui.ui.delegate.screen.electroncontract.ElectronContractMenu;
import com.android.dazhihui.ui.delegate.screen.electroncontract.ElectronContractQuiry;
import com.android.dazhihui.ui.delegate.screen.margin.AccountPass;
import com.android.dazhihui.ui.delegate.screen.technology.TechnologyAuthorityActivity;
import com.obdatro.imaster.trade.tenderOffer.TenderOfferMainActivity;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeMenu;
import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundMenu;
import com.android.dazhihui.ui.delegate.screen.vote.VoteMenu;
import com.android.dazhihui.ui.minchart.ActivityNavigator;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

public class TradeChecklistMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private MenuAdapter adapter;
    private DzhHeader header;
    /**
     * Cached result of loadMenuItems; once set it is returned as is, so a later call with another
     * type still gets this first array, already numbered by initViews.
     */
    private String[] menuItems;
    /**
     * Keeps the last risk-level request so handleResponse can tell its reply from other responses
     * by object identity.
     */
    private TradeRequest request = null;
    /**
     * Static activity that the exit dialog's confirm action also finishes, but only when it is not
     * null.
     */
    private static BaseActivity sActivity;
    /**
     * Menu kind taken from the "type" extra: 0, 1 and 2 each select a menu array and a title,
     * while the default -1 (no extras or no key) gives an empty list and an empty title.
     */
    private int type = -1;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initViews();
    }

    /**
     * The type is read before the layout and header are set up, because both the menu array and
     * the header title are chosen from it.
     */
    public void initViews() {
        Intent mIntent = getIntent();
        Bundle b = mIntent.getExtras();
        if (b != null) {
            type = b.getInt("type", -1);
        }
        setContentView(R.layout.trademenu_layout);
        ListView menu = (ListView) findViewById(R.id.TradeMenu_ListView);
        header = (DzhHeader) findViewById(R.id.addTitle);
        header.create(this, this);
        String[] arrs = loadMenuItems(type);
        // Numbers each label in place, so the third entry "X" becomes "3.X". The array is the
        // cached menuItems itself, so running initViews a second time on the same instance would
        // number the labels twice.
        for (int i = 0; i < arrs.length; i++) {
            int k = i + 1;
            arrs[i] = k + "." + arrs[i];
        }
        adapter = new MenuAdapter(this, arrs);
        menu.setAdapter(adapter);
        menu.setOnItemClickListener(new MenuItemClickListener());
    }

    /**
     * Picks the string array for the given type on the first call only; an unknown type yields an
     * empty array, which shows an empty list rather than failing.
     */
    private String[] loadMenuItems(int type) {
        Resources res = getResources();
        if (menuItems == null) {
            switch (type) {
                case 0:
                    menuItems = res.getStringArray(R.array.TradeStockMoreMenu);
                    break;
                case 1:
                    menuItems = res.getStringArray(R.array.TradeOtherMenu);
                    break;
                case 2:
                    menuItems = res.getStringArray(R.array.MarginSettingsMenu);
                    break;
                default:
                    menuItems = new String[0];
                    break;
            }
        }
        return menuItems;
    }

    /**
     * Turns a tapped row into navigation: it recovers the plain label, offers it to
     * interceptMenuItem, then walks the label chain for the current type.
     */
    class MenuItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long arg3) {
            // Takes the label from the row's child_tv text rather than from pos, so the shown text
            // after the number must equal the string resource exactly for any branch to match.
            String item = ((TextView) v.findViewById(R.id.child_tv)).getText().toString();
            // Drops everything up to and including the first dot, so "12.Transfer" gives
            // "Transfer"; with no dot indexOf returns -1 and the whole text is kept.
            item = item.substring(item.indexOf(".") + 1);

            // A true return from the hook skips all built-in routing for this tap.
            if (interceptMenuItem(item, type)) {
                return;
            }

            Resources res = getResources();
            Bundle bl = new Bundle();
            // Types 0 and 2 share one chain of label comparisons, and type 1 has its own shorter
            // chain in which some labels go elsewhere, such as ElectronContract opening
            // ElectronContractQuiry there; a label that matches nothing does nothing.
            switch (type) {
                case 0:
                case 2:
                    // The four password entries all open AccountPass with request code 0 and
                    // differ only in the "type" extra, 0 to 3; onActivityResult closes this menu
                    // when such a screen returns result code 1.
                    if (item.equals(res.getString(R.string.TradeStockMoreMenu_ChangeTradePassword))) {
                        bl.putInt("type", 0);
                        Intent intent = new Intent(TradeChecklistMenu.this, AccountPass.class);
                        intent.putExtras(bl);
                        startActivityForResult(intent, 0);
                    } else if (item.equals(res.getString(R.string.TradeStockMoreMenu_ChangeFundPassword))) {
                        bl.putInt("type", 1);
                        Intent intentFund = new Intent(TradeChecklistMenu.this, AccountPass.class);
                        intentFund.putExtras(bl);
                        startActivityForResult(intentFund, 0);
                    } else if (item.equals(res.getString(R.string.TradeStockMoreMenu_ChangeAuthenticationPassword))) {
                        bl.putInt("type", 2);
                        Intent intentCer = new Intent(TradeChecklistMenu.this, AccountPass.class);
                        intentCer.putExtras(bl);
                        startActivityForResult(intentCer, 0);
                    } else if (item.equals(res
                            .getString(R.string.TradeStockMoreMenu_ChangeCommunicationPassword))) {
                        bl.putInt("type", 3);
                        Intent intentNet = new Intent(TradeChecklistMenu.this, AccountPass.class);
                        intentNet.putExtras(bl);
                        startActivityForResult(intentNet, 0);
                    } else if (item.equals(res.getString(R.string.TradeStockMoreMenu_Transfer))) {
                        // Both transferType values 0 and 1 open TransferMenuNew; any other value
                        // leaves the tap without effect.
                        if (TradeSession.transferType == 1) {
                            startActivity(TransferMenuNew.class);
                        } else if (TradeSession.transferType == 0) {
                            startActivity(TransferMenuNew.class);
                        }
                    } else if (item.equals(res.getString(R.string.TradeStockMoreMenu_ExitTrade))) {
                        showExitDialog();
                    } else if (item.equals(res.getString(R.string.TradeStockMoreMenu_ProtectorForm))) {
                        startActivity(ProtectorForm.class);
                    } else if (item.equals(res.getString(R.string.TradeStockMoreMenu_ChangeAccount))) {
                        // Changing account goes through the same confirmation and logout as
                        // exiting trade.
                        showExitDialog();
                    } else if (item.equals(res.getString(R.string.TradeMenu_Warrant))) {
                        startActivity(Warrant.class);
                    } else if (item.equals(res.getString(R.string.TradeMenu_Independent))) {
                        // Reuses the Warrant screen, told apart by the uppercase "TYPE" key set to
                        // 2, not the lowercase "type" key the other branches use.
                        bl.putInt("TYPE", 2);
                        startActivity(Warrant.class, bl);
                    } else if (item.equals(res.getString(R.string.TradeMenu_VoteShareholderMeeting))) {
                        // The feature switch is checked first; the app-flag list's older vote
                        // screens are the same vote screen, VoteMenu.
                        if (AppFeatureConfig.isSupportVoteNewScreen()) {
                            startActivity(VoteMenu.class);
                        } else if (AppFeatureConfig.getAppFlag() == 8661
                                || AppFeatureConfig.getAppFlag() == 8606
                                || AppFeatureConfig.getAppFlag() == 8659
                                || AppFeatureConfig.getAppFlag() == 8660
                                || AppFeatureConfig.getAppFlag() == 8624) {
                            startActivity(VoteMenu.class);
                        } else {
                            startActivity(VoteMenu.class);
                        }
                    } else if (item.equals(res.getString(R.string.TradeMenu_RiskAlertBoardOpen))) {
                        // App flag 8627 navigates through ActivityNavigator with 0 and an empty
                        // string, 8646 opens DelistOrRiskOpen with the string type "riskopen", and
                        // any other flag opens SignProtocol with Protocol 1; the delisting entry
                        // below mirrors this with "delistopen" and Protocol 0.
                        if (AppFeatureConfig.getAppFlag() == 8627) {
                            ActivityNavigator.getInstance().navigate(0, "");
                        } else if (AppFeatureConfig.getAppFlag() == 8646) {
                            bl.putString("type", "riskopen");
                            startActivity(DelistOrRiskOpen.class, bl);
                        } else {
                            bl.putInt("Protocol", 1);
                            startActivity(SignProtocol.class, bl);
                        }

                    } else if (item.equals(res.getString(R.string.TradeMenu_DelistingBoardOpen))) {
                        if (AppFeatureConfig.getAppFlag() == 8627) {
                            ActivityNavigator.getInstance().navigate(0, "");
                        } else if (AppFeatureConfig.getAppFlag() == 8646) {
                            bl.putString("type", "delistopen");
                            startActivity(DelistOrRiskOpen.class, bl);
                        } else {
                            bl.putInt("Protocol", 0);
                            startActivity(SignProtocol.class, bl);
                        }
                    } else if (item.equals(res.getString(R.string.TradeMenu_TechnologyOpen))) {
                        startActivity(TechnologyAuthorityActivity.class, bl);
                    } else if (item.equals(getString(R.string.ElectronContractMenu_DZHTZTCX))) {
                        // The id and name marks tell ElectronContractQuiry which query to run and
                        // what to title it; the label itself is passed as the name.
                        bl.putInt("id_Mark", 12436);
                        bl.putString("name_Mark", item);
                        startActivity(ElectronContractQuiry.class, bl);

                    } else if (item.equals(getString(R.string.TradeMenu_ElectronContract))) {
                        startActivity(ElectronContractMenu.class);
                    } else if (item.equals(getString(R.string.TradeStockMoreMenu_SecuritySetting))) {
                        // Only app flags 8654 and 8628 open Security from this entry; every other
                        // flag opens EarmarkedEitor.
                        if (AppFeatureConfig.getAppFlag() == 8654 || AppFeatureConfig.getAppFlag() == 8628) {
                            startActivity(Security.class);
                        } else {
                            startActivity(EarmarkedEitor.class);
                        }
                    } else if (item.equals(getString(R.string.TradeStockMoreMenu_LastLogin))) {
                        startActivity(Security.class);
                    } else if (item.equals(getString(R.string.TradeRightSet))) {
                        startActivity(TradeSignProtocolScreen.class, bl);
                    } else if (item.equals(getString(R.string.TradeAuthenticationPass))) {
                        startActivity(AuthenticationPass.class);
                    } else if (item.equals(getString(R.string.TradeMenu_Appropriateness))) {
                        startActivity(AppropriatenessMenu.class);
                    } else if (item.equals(getString(R.string.TradeAppropriatenessMenu_FXXXCX))) {
                        // With the new appropriateness flow the RiskAbilityQuery screen is opened;
                        // otherwise the level is fetched here and shown as a prompt by
                        // handleResponse. The HZ_JJJBCX entry and the type 1 chain make the same
                        // choice.
                        if (AppFeatureConfig.isNewAppropriateness()) {
                            startActivity(RiskAbilityQuery.class);
                        } else {
                            requestRiskLevel();
                        }
                    } else if (item.equals(getString(R.string.CashBaoMenu_DZQMHDS))) {
                        bl.putInt("id_Mark", 12376);
                        bl.putString("name_Mark", getString(R.string.CashBaoMenu_DZQMHDS));
                        startActivity(CashBaoQuirys.class, bl);
                    } else if (item.equals(res.getString(R.string.TradeMenu_ElectronSign))) {
                        bl.putInt("mark_id", 12376);
                        bl.putString("mark_name", item);
                        startActivity(ElectronSginMenu.class, bl);
                    } else if (item.equals(res.getString(R.string.TradeMenu_FinancialAgreement))) {
                        bl.putInt("id_Mark", 12382);
                        bl.putString("str1026", "0");
                        bl.putString("name_Mark", item);
                        startActivity(CashBaoQuirys.class, bl);
                    } else if (item.equals(res.getString(R.string.TradeMenu_MoneyFund))) {
                        startActivity(TianfuFundMenu.class);
                    } else if (item.equals(getString(R.string.HZ_JJFXCF))) {
                        // Hands the risk evaluation to TradeSession with this activity and mode 2
                        // rather than opening a screen directly.
                        TradeSession.startRiskEvaluation((Activity) TradeChecklistMenu.this, 2);
                    } else if (item.equals(getString(R.string.HZ_JJJBCX))) {
                        if (AppFeatureConfig.isNewAppropriateness()) {
                            startActivity(RiskAbilityQuery.class);
                        } else {
                            requestRiskLevel();
                        }
                    } else if (item.equals(getString(R.string.TradeStockMoreMenu_BookOfFunds))) {
                        bl.putString("str1026", "6");
                        bl.putString("title", getString(R.string.TradeStockMoreMenu_BookOfFunds));
                        startActivity(FundsCommitment.class, bl);

                    } else if (item.equals(res.getString(R.string.TradeStockMoreMenu_ModifyPhoneNum))) {
                        bl.putString("name_Mark", item);
                        startActivity(ModifyPhoneNum.class, bl);

                    } else if (item.equals(res.getString(R.string.TradeMenu_REITsBoardOpen))) {
                        // App flag 8628 builds its intent through IntentFactory from action 5003;
                        // other flags open CDRFragmentActivity with the REITs permission name,
                        // type 4100 and mark_type 2.
                        if (8628 == AppFeatureConfig.getAppFlag()) {
                            ActionRequest actionRequest = new ActionRequest(TradeChecklistMenu.this, 5003);
                            Intent intent = IntentFactory.dispatch(actionRequest);
                            startActivity(intent);
                        } else {
                            bl.putString("name_Mark", getString(R.string.REITSPermission));
                            bl.putInt("type", 4100);
                            bl.putInt("mark_type", 2);
                            startActivity(CDRFragmentActivity.class, bl);
                        }
                    } else if (item.equals(getString(R.string.TradeMenu_TenderOffer))) {
                        startActivity(TenderOfferMainActivity.class);
                    }
                    break;
                case 1:
                    if (item.equals(res.getString(R.string.TradeMenu_ThreeTrade))) {
                        startActivity(ThreeTradeMenu.class);
                    } else if (item.equals(res.getString(R.string.TradeMenu_ElectronSign))) {
                        bl.putInt("mark_id", 12376);
                        bl.putString("mark_name", item);
                        startActivity(ElectronSginMenu.class, bl);
                    } else if (item.equals(res.getString(R.string.TradeMenu_MoneyFund))) {
                        startActivity(TianfuFundMenu.class);
                    } else if (item.equals(res.getString(R.string.TradeMenu_Appropriateness))) {
                        startActivity(AppropriatenessMenu.class);
                    } else if (item.equals(getString(R.string.TradeAppropriatenessMenu_FXXXCX))) {
                        if (AppFeatureConfig.isNewAppropriateness()) {
                            startActivity(RiskAbilityQuery.class);
                        } else {
                            requestRiskLevel();
                        }
                    } else if (item.equals(res.getString(R.string.TradeMenu_VoteShareholderMeeting))) {
                        startActivity(VoteMenu.class);
                    } else if (item.equals(res.getString(R.string.TradeMenu_Warrant))) {
                        startActivity(Warrant.class);
                    } else if (item.equals(res.getString(R.string.TradeMenu_RiskAlertBoardOpen))) {
                        bl.putInt("Protocol", 1);
                        startActivity(SignProtocol.class, bl);
                    } else if (item.equals(res.getString(R.string.TradeMenu_DelistingBoardOpen))) {
                        bl.putInt("Protocol", 0);
                        startActivity(SignProtocol.class, bl);
                    } else if (item.equals(res.getString(R.string.TradeMenu_ElectronContract))) {
                        bl.putInt("id_Mark", 12436);
                        bl.putString("name_Mark", item);
                        startActivity(ElectronContractQuiry.class, bl);
                    }
                    break;
            }
        }
    }

    /**
     * Receives the label without its number and the menu type; here it returns false every time,
     * so every tap reaches the switch. An override returning true for a label suppresses that
     * label's built-in action.
     */
    protected boolean interceptMenuItem(String name, int menuType) {
        return false;
    }

    /**
     * Builds a confirmation dialog whose text depends on app flag 8686; logout happens only on
     * confirm, and the cancel button has no listener attached.
     */
    public void showExitDialog() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示");
        if (AppFeatureConfig.getAppFlag() == 8686) {
            dialog.setContent("您确定要退出账户吗？");
        } else {
            dialog.setContent("你确定退出？");
        }
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                // TradeSession is logged out before TradeManager, and both before any screen is
                // finished.
                TradeSession.logout();
                TradeManager.getInstance().logout();
                finish();
                if (sActivity != null) {
                    sActivity.finish();
                }
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showFrom(this);
    }

    /**
     * 请求风险等级(查询也需要)
     */
    public void requestRiskLevel() {
        // Builds a single request item for code 12282 with field 1671 set to 2, then stores the
        // TradeRequest in the request field before registering and sending it, so the reply can be
        // matched.
        QueryResult queryResult = TradeSession.createRequest("12282");
        queryResult.put("1671", "2");
        RequestItem req[] = new RequestItem[1];
        req[0] = new RequestItem(queryResult.build());
        request = new TradeRequest(req);
        registRequestListener(request);
        sendRequest(request, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // The base class sees every response first; only then is a null response dropped.
        super.handleResponse(request, response);
        if (response == null)
            return;
        // Identity comparison: once request is replaced by a newer query, a late reply to the
        // older one is ignored.
        if (request == this.request) {
            // 风险等级查询
            RequestItem item = ((TradeResponse) response).getRequestItem();
            // 数据有效
            if (RequestItem.isValid(item, TradeChecklistMenu.this)) {
                QueryResult queryResult = QueryResult.parse(item.getData());
                // On failure the server message is shown as a centered toast and the static risk
                // fields keep their earlier values.
                if (!queryResult.isSuccess()) {
                    Toast toast = Toast.makeText(this, queryResult.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                } else {
                    // Copies fields from row 0 into static fields of AppropriatenessMenu, so other
                    // screens that read them see this reply.
                    AppropriatenessMenu.riskType = queryResult.getString(0, "1393");
                    AppropriatenessMenu.riskLevelName = queryResult.getString(0, "1336");
                    AppropriatenessMenu.riskLevel = queryResult.getString(0, "1322");
                    AppropriatenessMenu.riskInfo = queryResult.getString(0, "1351");
                    AppropriatenessMenu.riskExpireDate = queryResult.getString(0, "1337");
                    // An empty level name or level means no level was found, and the expiry is
                    // then not reported.
                    if (TextUtils.isEmpty(AppropriatenessMenu.riskLevelName) || TextUtils.isEmpty(AppropriatenessMenu.riskLevel)) {
                        promptTrade("未查询到您的风险等级");
                    } else {
                        StringBuilder builder = new StringBuilder();
                        builder.append("当前用户风险等级：" + AppropriatenessMenu.riskLevel + "," + AppropriatenessMenu.riskLevelName + "。");
                        if (AppropriatenessMenu.riskExpireDate != null)
                            builder.append("\n风险测评到期日为：" + AppropriatenessMenu.riskExpireDate + ",");
                        // Expiry and today's value from TradeSession.getDate(0) are compared as
                        // integers via Functions.toInt; a smaller expiry adds the "expired, take
                        // the test again" sentence, otherwise the "take it again before this date"
                        // sentence. With no expiry only the level sentence is shown.
                        if (AppropriatenessMenu.riskExpireDate != null
                                && Functions.toInt(AppropriatenessMenu.riskExpireDate) < Functions.toInt(TradeSession
                                        .getDate(0))) {
                            builder.append("您的风险测评已过期，请再次参加测评。");
                        } else {
                            if (AppropriatenessMenu.riskExpireDate != null)
                                builder.append("请于此日期前再次参加测评。");
                        }
                        promptTrade(builder.toString());
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen with result code 1 closes this menu, whatever the request code.
        if (resultCode == 1) {
            finish();
        }
    }

    /**
     * 按键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 搜索
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Opens stock search without consuming the key.
            startActivity(SearchStockScreen.class);
        }
        // 返回
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns false for every key, including the two handled above, so the event is always
        // reported as not consumed.
        return false;
    }

    @Override
    public void createTitleObj(Context paramContext, DzhHeader.TitleConfig paramTitleConfig) {
        // An unknown type gives an empty title; style 40 and this class as listener are set for
        // every type.
        String title = getMenuTitle(type);
        paramTitleConfig.style = 40;
        paramTitleConfig.title = title;
        paramTitleConfig.listener = this;
    }

    /**
     * Maps type 0, 1 and 2 to title strings and leaves any other type with the empty string.
     */
    private String getMenuTitle(int type) {
        String title = "";
        Resources res = getResources();
        switch (type) {
            case 0:
                title = res.getString(R.string.TradeMenu_More);
                break;
            case 1:
                title = res.getString(R.string.TradeMenu_Other);
                break;
            case 2:
                title = res.getString(R.string.MarginMenuMain_SETTINGS);
                break;
        }
        return title;
    }

    @Override
    public boolean OnChildClick(View paramView) {
        // Assumes every header child carries an Integer tag; tag 0 closes the screen and other
        // tags do nothing.
        int tag = ((Integer) paramView.getTag()).intValue();
        switch (tag) {
            case 0:
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Replaces the header found in initViews with the one the header reports, so
        // changeLookFace refreshes that instance.
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        // Relies on header being set by initViews or getTitle before any look change arrives.
        header.refreshLookFace();
    }
}
