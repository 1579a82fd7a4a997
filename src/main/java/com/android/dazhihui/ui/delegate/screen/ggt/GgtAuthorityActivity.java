/*
 * Lets the user open or revoke one cross-border trading permission for the market chosen by the
 * "type" extra (0 or 1), using a chain of asynchronous trade requests. Startup sends the authority
 * query. Its response builds a single account row and four eligibility tips from the returned
 * records. Confirm validates those tips, then either asks for sign info directly or first runs the
 * appropriateness flow, whose onResultCode asks for it. The sign-info response launches a signing
 * screen or sends the open/revoke request, and that request's reply re-runs the authority query.
 * Responses are routed by comparing the request against the stored request fields, so each send
 * overwrites the field it is matched against.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessManager;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessTest;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.RiskAbilityQuery;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoElectronSign;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives appropriateness results through TradeListener (onMessage, onFailure, onResultCode) and
 * header title and back clicks through the DzhHeader listeners.
 */
public class GgtAuthorityActivity extends DelegateBaseActivity implements View.OnClickListener, AppropriatenessManager.TradeListener, DzhHeader
        .ChildClickListener, DzhHeader.TitleListener {
    /**
     * Parallel per-row view arrays, all sized to accountItems and filled in showAccounts.
     */
    private CheckBox[] accountChecks;
    /**
     * Stays null until an authority response arrives while TradeSession.shareholderAccounts is
     * non-null; afterwards it holds exactly one item, which the click, open and flow paths read as
     * element 0.
     */
    private ArrayList<AccountItem> accountItems;
    private TextView[] accountViews;
    private Button btnCancel;
    private Button btnConfirm;
    private DzhHeader header;
    private LinearLayout llAccount;
    private LinearLayout llConditions;
    private LinearLayout llContent;
    private LinearLayout llTipContent;
    private LinearLayout llTips;
    private TextView[] marketViews;
    /**
     * Four criteria in the fixed display order 13, 1, 3, 2, rebuilt on each authority response.
     */
    private ArrayList<TipItem> tipItems;
    /**
     * Read once from the extras; selects the sign envType, holder account type "3"/"2", flow code
     * "14"/"15", test category 3/4 and the titles.
     */
    private int type;
    /**
     * Raw record text from field 6202, split into per-criterion records in handleResponse.
     */
    private String tradeInfo;
    /**
     * Starts true and is only ever set false, when a record with id "8" has status "0"; when
     * false, confirm requests the electronic-signature agreement instead of the appropriateness
     * flow.
     */
    private boolean signAllowed = true;
    /**
     * Replaced only when a sign response has exactly one row, so otherwise the previous row (or
     * null) is used.
     */
    private Hashtable<String, String> signInfo = null;
    /**
     * Kept so handleResponse can tell which request a response belongs to by identity.
     */
    private TradeRequest authorityRequest = null;
    private TradeRequest signRequest;
    private TradeRequest openRequest;
    private ImageView[] openIcons;//已开通标记
    /**
     * Result code from the appropriateness flow, forwarded to the protocol signing screen as
     * "str6225" when non-empty.
     */
    private String evaluationResult;


    /**
     * The views and listeners must exist before anything touches them, and requestAuthority runs
     * last because it sends the type read from the intent.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.ggt_authority_activity);
        initViews();
        readType();
        setListeners();
        initHeader();
        requestAuthority();
    }

    private void initViews() {
        header = (DzhHeader) findViewById(R.id.header);
        header.create(this, this);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        llAccount = (LinearLayout) findViewById(R.id.llAccount);
        llTips = (LinearLayout) findViewById(R.id.llTips);
        llTipContent = (LinearLayout) findViewById(R.id.llTipContent);
        llConditions = (LinearLayout) findViewById(R.id.ll_Condition);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        // Hidden until showAccounts has at least one account row to show.
        llContent.setVisibility(View.INVISIBLE);
    }

    private void readType() {
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, so a missing extra behaves like type 0.
        type = bundle.getInt("type");
    }

    private void setListeners() {
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void initHeader() {
        header = (DzhHeader) findViewById(R.id.header);
        header.create(this, this);
        // For this one app flag value the revoke button is hidden entirely.
        if (AppFeatureConfig.getAppFlag() == 8650) {
            btnCancel.setVisibility(View.GONE);

        }

    }

    /**
     * The two flags ride on the request: extraData holds sign and tag holds requestCA, and
     * handleResponse reads them back to choose what follows. For example, confirm with a non-zero
     * evaluation flag calls (false, true) with type 0, which sends envType "4" and then opens the
     * protocol signing screen. Revoke calls (false, false), which sends the open request straight
     * away.
     */
    private void requestSignInfo(boolean sign, boolean requestCA) {
        String envType = "";
        if (sign) {
            envType = "0";
        } else if (type == 0) {
            envType = "4";
        } else if (type == 1) {
            envType = "9";
        }
        QueryResult queryResult = TradeSession.createRequest("12376")
                .put("1026", envType);
        RequestItem[] items = new RequestItem[1];
        items[0] = new RequestItem(queryResult.build());
        signRequest = new TradeRequest(items);
        registRequestListener(signRequest);
        signRequest.setExtraData(Boolean.valueOf(sign));
        signRequest.setTag(Boolean.valueOf(requestCA));
        sendRequest(signRequest, true);
    }

    /**
     * agreeId and callARG come from fields 1864 and 1800 of the sign-info response. The account
     * comes from the single account row, so this needs accountItems to be loaded.
     */
    private void requestOpenAccount(String agreeId, String callARG) {
        QueryResult queryResult = TradeSession.createRequest("12380")
                .put("1026", 1)
                .put("1864", agreeId)
                .put("1021", accountItems.get(0).accountType)
                .put("1019", accountItems.get(0).accountNo)
                .put("1800", callARG);
        RequestItem[] items = new RequestItem[1];
        items[0] = new RequestItem(queryResult.build());
        openRequest = new TradeRequest(items);
        registRequestListener(openRequest);
        sendRequest(openRequest, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            if (!checkConditions()) {
                return;
            }
            // RiskEvaluationNew.evaluationFlag is static. When it is non-zero, checkConditions
            // skips the tip rules and confirm goes straight to protocol signing.
            if (RiskEvaluationNew.evaluationFlag != 0) {
                requestSignInfo(false, true);
                return;
            }
            // When signing is not allowed, the electronic-signature agreement is requested first;
            // its screen's result comes back through onActivityResult.
            if (!signAllowed) {
                requestSignInfo(true, false);
            } else {
                // With the new appropriateness setting off, a signing-allowed confirm does nothing
                // further.
                if (AppFeatureConfig.isNewAppropriateness()) {
                    AppropriatenessManager.getSecondInstance().reset();
                    // The flow's outcome arrives in onResultCode, onMessage or onFailure; the code
                    // strings are passed as they stand.
                    if (type == 0) {
                        AppropriatenessManager.getSecondInstance().startFlow(this, this
                                , null, accountItems.get(0).accountType
                                , accountItems.get(0).accountNo, "23", "14", "3");
                    } else {
                        AppropriatenessManager.getSecondInstance().startFlow(this, this
                                , null, accountItems.get(0).accountType
                                , accountItems.get(0).accountNo, "23", "15", "3");
                    }
                }
            }
        } else if (id == R.id.btn_cancel) {
            // Before the authority response arrives there is no account, so revoke is ignored.
            if (accountItems == null) {
                return;
            }
            // openStatus "0" means not yet opened, as set in handleResponse.
            if (accountItems.get(0).openStatus.equals("0")) {
                promptTrade("您尚未开通此权限，请先开通！");
            } else {
                promptTrade("提示",
                        type == 0 ? "是否注销沪港通通权限" : "是否注销深港通通权限", "是", "否",
                        new BaseDialog.OnDialogListener() {
                            @Override
                            public void onListener() {
                                // Revocation reuses the sign-info request with requestCA false,
                                // which leads to requestOpenAccount.
                                requestSignInfo(false, false);
                            }
                        }, null, null);
            }
        }
    }

    /**
     * Stops at the first failing rule with its prompt, in tipItems order (13, 1, 3, 2). For
     * example, if flags 1 and 3 both have status "0", only the asset prompt appears. flagId is set
     * for every item, either from a record or as a default, so the equals calls have a value.
     */
    private boolean checkConditions() {
        if (accountItems == null) {
            return false;
        }
        if (!accountItems.get(0).openStatus.equals("0")) {
            promptTrade("您已开通此权限!");
            return false;
        }
        if (RiskEvaluationNew.evaluationFlag == 0) {
            for (TipItem item : tipItems) {
                if (item.flagId.equals("1") && item.status.equals("0")) {
                    promptTrade("您的资产不达标，无法开通!");
                    return false;
                }
                if (item.flagId.equals("13") && item.status.equals("0")) {
                    promptTrade("您存在不良诚信记录，无法开通此业务!");
                    return false;
                }
                if (item.flagId.equals("3") && item.status.equals("0")) {
                    promptTrade("您港股通测评分数不达标，请重新测评！");
                    return false;
                }
                if (item.flagId.equals("2") && item.status.equals("0")) {
                    promptTrade("您风险等级不达标，请重新测评！");
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from a launched screen restarts the appropriateness flow. Any other result
        // reloads the authority data so the status and tips refresh. The request code is not
        // checked, and both launched screens use 0.
        if (resultCode == 2) {
            if (AppFeatureConfig.isNewAppropriateness()) {
                AppropriatenessManager.getSecondInstance().reset();
                if (type == 0) {
                    AppropriatenessManager.getSecondInstance().startFlow(this, this, null, accountItems
                            .get(0).accountType
                            , accountItems.get(0).accountNo, "23", "14", "3");
                } else {
                    AppropriatenessManager.getSecondInstance().startFlow(this, this, null, accountItems
                            .get(0).accountType
                            , accountItems.get(0).accountNo, "23", "15", "3");
                }
            }
        } else {
            getLoadingDialog().show();
            requestAuthority();
        }

    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.refreshLookFace();
    }

    /**
     * Entry point; type picks which market's permission the screen manages.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, GgtAuthorityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Both field values are sent as they stand. Its response fills accountItems and tipItems and
     * decides which views appear.
     */
    private void requestAuthority() {
        QueryResult queryResult = TradeSession.createRequest("12876")
                .put("6738", type)
                .put("2315", "3");
        RequestItem[] items = new RequestItem[1];
        items[0] = new RequestItem(queryResult.build());
        authorityRequest = new TradeRequest(items);
        registRequestListener(authorityRequest);
        sendRequest(authorityRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // Invalid items are dropped silently; a failed result shows a toast and ends handling for
        // every request kind.
        super.handleResponse(request, response);
        RequestItem resultItem = ((TradeResponse) response).getRequestItem();
        if (RequestItem.isValid(resultItem, this)) {
            QueryResult queryResult = QueryResult.parse(resultItem.getData());
            if (!queryResult.isSuccess()) {
                showShortToast(queryResult.getMessage());
                return;
            }
            if (request == authorityRequest) {
                // Any value other than "1" is treated as not opened.
                String openStatus = Functions.nonNull(queryResult.getString(0, "6069"));
                // Without shareholder accounts, accountItems keeps its previous value, null on
                // first load, and the content stays hidden.
                if (TradeSession.shareholderAccounts != null) {
                    accountItems = new ArrayList<>();
                    AccountItem item = new AccountItem();
                    if (type == 0) {
                        item.accountType = "3";
                        item.accountNo = TradeSession.getHolderAccount("3");
                    } else {
                        item.accountType = "2";
                        item.accountNo = TradeSession.getHolderAccount("2");
                    }
                    if (openStatus.equals("1")) {
                        item.openStatus = "1";
                    } else {
                        item.openStatus = "0";
                    }
                    accountItems.add(item);
                    showAccounts(accountItems);
                }

                tradeInfo = Functions.nonNull(queryResult.getString(0, "6202"));
                // Each record is used as [0] flag id, [1] status and an optional [2] detail.
                String[][] status = TradeSession.splitRecords(tradeInfo);
                try {
                    tipItems = new ArrayList<>();
                    // The fixed criteria list and their display texts; the server records only
                    // supply each one's status and detail.
                    JSONArray array = new JSONArray("[{'flag_id':'13', 'info':'无不良诚信记录'},{'flag_id':'1', 'info':'前20日日均资产不少于50万元'},{'flag_id':'3', 'info':'港股通测评得分达70'},{'flag_id':'2', 'info':'风险等级在C4积极型及以上'}]");
                    for (int i = 0; i < array.length(); i++) {
                        TipItem item = new TipItem();
                        JSONObject object = array.getJSONObject(i);
                        item.info = object.getString("info");
                        boolean hasFlag = false;
                        // Every record is scanned for each criterion, and if ids repeat, the last
                        // matching record wins. For example, records "13,1", "1,0,low" and "8,0"
                        // give criterion 13 status "1", criterion 1 status "0" with detail "low",
                        // and signAllowed false.
                        for (int j = 0; j < status.length; j++) {
                            if (status[j][0].equals(object.getString("flag_id"))) {
                                item.status = status[j][1];
                                item.flagId = status[j][0];
                                if(status[j].length >= 3)
                                    item.detail = status[j][2];
                                else {
                                    item.detail = "";
                                }
                                hasFlag = true;
                            }
                            if (status[j][0].equals("8") && status[j][1].equals("0")) {
                                signAllowed = false;
                            }
                        }
                        // A criterion absent from the records counts as unmet, and its detail
                        // stays null.
                        if (!hasFlag) {
                            item.status = "0";
                            item.flagId = object.getString("flag_id");
                        }
                        // Only the score (3) and risk level (2) criteria offer a test button, and
                        // only when unmet.
                        if ((object.getString("flag_id").equals("3")
                                || object.getString("flag_id").equals("2"))
                                && item.status.equals("0")) {
                            item.canTest = true;
                        } else {
                            item.canTest = false;
                        }
                        tipItems.add(item);
                    }
                    // Tips appear only in the same case in which checkConditions enforces them.
                    if (RiskEvaluationNew.evaluationFlag == 0) {
                        showTips(tipItems);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (request == signRequest) {
                if (queryResult.getRowCount() > 0) {
                    Hashtable<String, String>[] array = queryResult.getRows();
                    if (array != null && array.length == 1) {
                        signInfo = array[0];
                    }
                    // These unbox the flags stored by requestSignInfo.
                    boolean cas = (boolean) request.getExtraData();
                    boolean ca = (boolean) request.getTag();
                    if (cas) {
                        startElectronSign(signInfo, true);
                    } else if (!ca) {
                        // Revocation path: open request with agreement id and call argument taken
                        // from row 0.
                        requestOpenAccount(Functions.nonNull(queryResult.getString(0, "1864")), Functions.nonNull(queryResult.getString(0, "1800")));
                    } else {
                        startElectronSign(signInfo, false);
                    }
                }

            } else if (request == openRequest) {
                if (!queryResult.isSuccess()) {
                    promptTrade(queryResult.getMessage());
                    return;
                }
                // Shows the message from field 1208 and re-queries authority when it is dismissed,
                // so the open status refreshes.
                promptTrade(Functions.nonNull(queryResult.getString(0, "1208")), new BaseDialog.OnDialogListener() {
                    @Override
                    public void onListener() {
                        requestAuthority();
                    }
                });
            }
        }

    }

    /**
     * Rebuilds the account rows from scratch. Unopened accounts get an enabled, checked box and
     * the unopened icon; opened ones get a disabled, unchecked box. The first row's divider is
     * hidden, and the content area is shown only when a row exists.
     */
    private void showAccounts(ArrayList<AccountItem> accountItems) {
        llAccount.removeAllViews();

        if (accountItems.isEmpty()) {
            llContent.setVisibility(View.INVISIBLE);
            return;
        } else {
            accountChecks = new CheckBox[accountItems.size()];
            marketViews = new TextView[accountItems.size()];
            accountViews = new TextView[accountItems.size()];
            openIcons = new ImageView[accountItems.size()];
            for (int i = 0; i < accountItems.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.ggt_authority_account_item, null);
                accountChecks[i] = (CheckBox) view.findViewById(R.id.cb);
                marketViews[i] = (TextView) view.findViewById(R.id.tvMarket);
                marketViews[i].setText(TradeSession.getMarketName(accountItems.get(i).accountType));
                accountViews[i] = (TextView) view.findViewById(R.id.tvAccount);
                accountViews[i].setText(accountItems.get(i).accountNo);
                openIcons[i] = (ImageView) view.findViewById(R.id.ivOpen);
                if ("0".equals(accountItems.get(i).openStatus)) {
                    accountChecks[i].setEnabled(true);
                    accountChecks[i].setChecked(true);
                    openIcons[i].setImageResource(R.drawable.trade_cdr_unopen);
                } else {
                    accountChecks[i].setEnabled(false);
                    accountChecks[i].setChecked(false);
                    openIcons[i].setImageResource(R.drawable.trade_cdr_open);
                }

                if (i == 0) {
                    view.findViewById(R.id.vLine).setVisibility(View.GONE);
                }
                llAccount.addView(view);
            }
            llContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds one row per criterion. An unmet criterion gets the disfit icon and, except risk
     * level (2), a detail icon that shows its detail text. The last row's divider is hidden.
     */
    private void showTips(ArrayList<TipItem> tipItems) {
        llTipContent.removeAllViews();
        ImageView[] images = new ImageView[tipItems.size()];
        ImageView[] images2 = new ImageView[tipItems.size()];
        TextView[] contents = new TextView[tipItems.size()];
        Button[] tests = new Button[tipItems.size()];
        for (int i = 0; i < tipItems.size(); i++) {
            final TipItem tipItem = tipItems.get(i);
            View view = getLayoutInflater().inflate(R.layout.ggt_authority_tip_item, null);
            contents[i] = (TextView) view.findViewById(R.id.tv_tips);
            contents[i].setText(tipItems.get(i).info);
            tests[i] = (Button) view.findViewById(R.id.btn_test);
            if (tipItem.canTest) {
                tests[i].setVisibility(View.VISIBLE);
                tests[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Risk level opens the risk ability query. The score test opens
                        // ApproriatenessTest with category 3 or 4, and its result returns to
                        // onActivityResult.
                        if(tipItem.flagId.equals("2")) {
                            startActivity(RiskAbilityQuery.class);
                        } else {
                            Bundle bundle = new Bundle();
                            if (type == 0) {
                                bundle.putInt("category", 3);
                            } else {
                                bundle.putInt("category", 4);
                            }
                            bundle.putBoolean("isnewggtopen", true);
                            Intent intent = new Intent();
                            intent.setClass(GgtAuthorityActivity.this, ApproriatenessTest.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                        }
                    }
                });
            } else {
                tests[i].setVisibility(View.GONE);
            }
            images[i] = (ImageView) view.findViewById(R.id.img);
            images2[i] = (ImageView) view.findViewById(R.id.img_detail);
            if ("0".equals(tipItems.get(i).status)) {
                images[i].setImageResource(R.drawable.disfit);
                if(!tipItem.flagId.equals("2")) {
                    images2[i].setVisibility(View.VISIBLE);
                    images2[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            promptTrade("系统提示", tipItem.detail);
                        }
                    });
                } else {
                    images2[i].setVisibility(View.GONE);
                }

            } else {
                images[i].setImageResource(R.drawable.fit);
                images2[i].setVisibility(View.GONE);
            }
            if (tipItems.size() - 1 == i) {
                view.findViewById(R.id.line).setVisibility(View.GONE);
            }
            llTipContent.addView(view);
        }
        llConditions.setVisibility(View.VISIBLE);
        llTips.setVisibility(View.VISIBLE);
        llTipContent.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when no single-row sign info exists. It stops with a prompt if field 1863 is
     * "1" or field 1871 is "0". Otherwise it copies the sign fields into the bundle for the
     * signing screen, whose result returns to onActivityResult.
     */
    private void startElectronSign(Hashtable<String, String> hashtable, boolean iselectric) {
        if (hashtable == null) {
            return;
        }
        if (Functions.nonNull(hashtable.get("1863")).equals("1")) {
            promptTrade("\t\t已签署");
            return;
        }
        if (Functions.nonNull(hashtable.get("1871")).equals("0")) {
            promptTrade("不允许签约");
            return;
        }
        String accounttype = Functions.nonNull(hashtable.get("1021"));
        String account = Functions.nonNull(hashtable.get("1862"));
        String capitalaccount = Functions.nonNull(hashtable.get("1043"));
        String signtype = Functions.nonNull(hashtable.get("1819"));
        String fundcode = Functions.nonNull(hashtable.get("1090"));
        String fundcompany = Functions.nonNull(hashtable.get("1115"));
        String agreeid = Functions.nonNull(hashtable.get("1864"));
        String prompttext = Functions.nonNull(hashtable.get("1865"));
        String templateid = Functions.nonNull(hashtable.get("1866"));
        String document = Functions.nonNull(hashtable.get("1867"));
        String callArg = Functions.nonNull(hashtable.get("1800"));
        Bundle bundle = new Bundle();
        bundle.putInt("id_Mark", 12376);
        bundle.putString("id_fundcode", fundcode);
        bundle.putString("id_fundcompany", fundcompany);
        bundle.putString("id_document", document);
        bundle.putString("id_callARG", callArg);
        bundle.putString("id_protocol", agreeid);
        bundle.putString("id_prompttext", prompttext);
        bundle.putString("id_signtype", signtype);
        bundle.putString("id_accounttype", accounttype);
        bundle.putInt("sh_sz_type", type);
        // The electronic-signature agreement carries its own title and flag. Protocol signing
        // instead adds the appropriateness result when present, plus a title chosen by type.
        if (iselectric) {
            bundle.putString("name_Mark", "电子签名约定书");
            bundle.putBoolean("iselectric", true);
        } else {
            if (!TextUtils.isEmpty(evaluationResult)) {
                bundle.putString("str6225", evaluationResult);
            }
            if (type == 1) {
                bundle.putString("name_Mark", "深港通协议签署");
            } else {
                bundle.putString("name_Mark", "沪港通协议签署");
            }
        }
        bundle.putBoolean("isnewggtopen", true);
        Intent intent = new Intent(this, CashBaoElectronSign.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * status "0" means unmet; detail is the text shown behind the question icon.
     */
    static class TipItem {
        String info;
        String status;
        boolean canTest;
        String flagId;
        String detail;     //问号的说明
    }

    /**
     * openStatus is always "1" (opened) or "0" (not opened).
     */
    static class AccountItem {
        String accountType;
        String accountNo;
        String openStatus;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the appropriateness flow after returning from a screen it opened, but only if
        // this activity is the flow's current listener and the current stage was handled.
        if (AppFeatureConfig.isNewAppropriateness() && AppropriatenessManager
                .getSecondInstance().isCurrentListener(this) && AppropriatenessManager
                .getSecondInstance().isHandled()) {
            AppropriatenessManager.getSecondInstance().continueStage();
        }
    }

    @Override
    public void onMessage(String message) {
        // Null messages from the flow are ignored.
        if (message != null) {
            promptTrade(message);
        }
    }

    @Override
    public void onFailure() {
        promptTrade("网络或接口异常，适当性检查中断");
    }

    /**
     * Saves the flow's result for startElectronSign, then requests sign info with requestCA true
     * so the protocol signing screen opens.
     */
    @Override
    public void onResultCode(String resultCode) {
        evaluationResult = resultCode;
        requestSignInfo(false, true);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // Title by type; style 40 is used as it stands.
        config.style = 40;
        config.title = type == 0 ? "沪港通权限" : "深港通权限";
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public boolean OnChildClick(View v) {
        // Header child with tag 0 closes the screen; false is returned for every click.
        if ((int) v.getTag() == 0) {
            this.finish();
        }
        return false;
    }
}
