package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.domain.GGTOpenDialogTip;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeDataHelper;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoQuirys;
import com.android.dazhihui.ui.delegate.screen.trade.FundsCommitment;
import com.android.dazhihui.ui.delegate.screen.trade.SignProtocol;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.delegate.screen.xwr.XwrZxsx;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.PDFView;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.ui.widget.AgreementDialog2;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.BaseDialog.OnDialogListener;
import com.android.dazhihui.ui.widget.MultiChoiceDialog;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PermissionRequester;
import com.android.dazhihui.util.PreferenceStore;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppropriatenessManager implements ResponseListener, SmsVerifyController.VerifyCallback {
    private static AppropriatenessManager instance;
    private static AppropriatenessManager secondInstance;
    private Activity activity;
    private String allocationFlag;
    private String allocationText;
    private TradeRequest initRequest;
    private boolean agreed;
    private boolean[] agreedItems;
    BaseDialog bd;
    private String businessCode;
    private CountdownHandler cd;
    private int confirmFlag;
    private String stage;
    private String riskType;
    private TradeRequest submitRequest;
    private TradeListener listener;
    private SmsVerifyController sctrl;
    private Runnable sendwait;
    private int confirmed;
    private String codeMark;
    private String customerName;
    private String fundAccount;
    private String entryType;
    private String tradeMode;
    private String dialogMessage;
    private String serialNo;
    private String resultCode;
    private String riskCode = "1";
    private String tradeAllowed;
    private String servicePhone;
    private String retestUrl;
    private String dialogTitle;
    private String yieldFlag;
    private String maxLossFlag;
    private String horizonFlag;
    private String capacityFlag;
    private String protocolTitles;
    private String protocolContents;
    private String protocolTypes;
    private ArrayList<ConfirmItem> cis;
    private String tradeInfo = "";
    private int dialogType;
    private String productCode;
    private String customerLabel;
    private String productInvestTerm;
    private String maxLossText;
    private String customerAccount;
    private String productRiskLevel;
    private String productVariety;
    private String horizonText;
    private String productName;
    private String yieldText;
    private String productCategory;
    private String capacityText;
    private String productYieldText;
    private String otcInstitutionCode;
    private FlowCallback flowCallback;
    private boolean started = false;
    private TradeCallback callback;
    private String selectcode = null;
    private int countdowntime = 1000;

    public interface ExtendedTradeListener extends TradeListener {
        void onTradeConfirm(String resultCode, String businessCode);
    }

    public interface FlowCallback {
        void onComplete();
    }

    public interface TradeCallback {
        void onTradeCode(String resultCode);
    }

    public interface TradeListener {
        void onMessage(String message);

        void onResultCode(String resultCode);

        void onFailure();
    }

    class CountdownHandler extends Handler {
        BaseDialog dialog = null;

        public CountdownHandler(BaseDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.dialog != null && !this.dialog.isHidden()) {
                int tag = msg.what;
                if (tag > 0) {
                    this.dialog.setConfirmText("确认（" + tag + "）");
                    this.dialog.applyConfirmTextColor(this.dialog.getResources().getColor(R.color.dialog_gray));
                } else {
                    if (this.dialog instanceof AgreementDialog2) {
                        ((AgreementDialog2) this.dialog).setCheckDisabled(false);
                    }
                    this.dialog.setConfirmText("确认");
                    this.dialog.applyConfirmTextColor(this.dialog.getResources().getColor(R.color.dialog_blue));
                }
            }
        }
    }

    public class ConfirmItem {
        public String content;
        public String flag;
        public String title;

        public ConfirmItem(String title, String flag, String content) {
            this.title = title;
            this.flag = flag;
            this.content = content;
        }
    }

    static class ExtraParams {
        String code;
        String info;
    }

    private AppropriatenessManager() {
    }

    public static AppropriatenessManager getInstance() {
        if (instance == null) {
            instance = new AppropriatenessManager();
        }
        return instance;
    }

    public static AppropriatenessManager getSecondInstance() {
        if (secondInstance == null) {
            secondInstance = new AppropriatenessManager();
        }
        return secondInstance;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void startFlow(Activity activity, TradeListener listener, String codemark, String name, String fundaccount, String businesscode, String entrytype, String modecode) {
        if (listener != null) {
            if (!isCurrentListener(listener)) {
                reset();
            }
            this.activity = activity;
            this.listener = listener;
            this.codeMark = Functions.nonNull(codemark);
            this.customerName = Functions.nonNull(name);
            this.fundAccount = Functions.nonNull(fundaccount);
            this.businessCode = Functions.nonNull(businesscode);
            this.entryType = Functions.nonNull(entrytype);
            this.tradeMode = Functions.nonNull(modecode);
            if (this.stage == null) {
                requestRiskInfo();
            } else {
                continueStage();
            }
        }
    }

    public void reset() {
        this.callback = null;
        this.started = false;
        this.flowCallback = null;
        this.capacityFlag = null;
        this.allocationFlag = null;
        this.horizonFlag = null;
        this.maxLossFlag = null;
        this.yieldFlag = null;
        this.allocationText = null;
        this.horizonText = null;
        this.capacityText = null;
        this.maxLossText = null;
        this.productYieldText = null;
        this.customerLabel = null;
        this.customerAccount = null;
        this.productCategory = null;
        this.yieldText = null;
        this.productName = null;
        this.productCode = null;
        this.productRiskLevel = null;
        this.productVariety = null;
        this.productInvestTerm = null;
        this.protocolTitles = null;
        this.protocolContents = null;
        this.protocolTypes = null;
        this.stage = null;
        this.riskType = null;
        this.dialogMessage = null;
        this.serialNo = null;
        this.resultCode = null;
        this.riskCode = "1";
        this.tradeInfo = "";
        this.servicePhone = null;
        this.confirmFlag = 0;
        this.cis = null;
        this.selectcode = null;
    }

    public void release() {
        this.activity = null;
        this.listener = null;
        reset();
    }

    public boolean isCurrentListener(TradeListener listener) {
        return listener == this.listener;
    }

    public GGTOpenDialogTip.DialogInfo getDialogInfo(Context c) {
        String json = PreferenceStore.getInstance(c).getString("TIP_JSON");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            GGTOpenDialogTip instance = GGTOpenDialogTip.Util.getDialogType(json, "FXBPPQRS");
            if (instance != null) {
                String[] flagsList = instance.getFlags();
                String tipName = "";
                int findex = -1;
                if (TradeSession.accountType == 0) {
                    tipName = "PTQRS";
                } else if (TradeSession.accountType == 1) {
                    tipName = "LRQRS";
                }
                int i = 0;
                while (true) {
                    if (i >= flagsList.length) {
                        break;
                    } else if (flagsList[i].equals(tipName)) {
                        findex = i;
                        break;
                    } else {
                        i++;
                    }
                }
                String[] values = instance.getValues();
                String[] infos = instance.getInfos();
                String[] lbs = instance.getLbs();
                String[] rbs = instance.getRbs();
                String[] configs = instance.getConfigs();
                if (findex != -1) {
                    GGTOpenDialogTip.DialogInfo dia = new GGTOpenDialogTip().new DialogInfo();
                    dia.id = flagsList[findex];
                    dia.value = values[findex];
                    dia.msg = infos[findex];
                    dia.lbtn = lbs[findex];
                    dia.rbtn = rbs[findex];
                    dia.config = configs[findex];
                    return dia;
                }
            }
        } catch (Exception e) {
            Functions.logException(e);
        }
        return null;
    }

    public void showTipDialog(final Activity ac, final String param1, final String param2, final String param3, final String param4) {
        GGTOpenDialogTip.DialogInfo i = getDialogInfo(ac);
        if (i != null) {
            final MultiChoiceDialog d = new MultiChoiceDialog();
            d.setKeepOpen(true);
            int ncindex = i.msg.indexOf("姓名/名称：");
            int zjindex = i.msg.indexOf("资金账号：");
            StringBuilder sb = new StringBuilder(i.msg);
            if (ncindex != -1) {
                sb.insert(ncindex + 7, TradeConstants.userName);
            }
            if (zjindex != -1) {
                sb.insert((zjindex + 6) + TradeConstants.userName.length(), TradeSession.getFundAccount());
            }
            d.setContent(sb.toString());
            String[] options = i.value.split(";");
            ArrayList<String> ls = new ArrayList<>();
            for (int j = 0; j < options.length; j++) {
                ls.add(options[j]);
            }
            d.setOptions(ls);
            if (AppFeatureConfig.getAppFlag() == 8631) {
                if (TradeSession.accountType == 0) {
                    d.setPreselected(new String[]{"中低风险", "中风险"});
                } else if (TradeSession.accountType == 1 && !TextUtils.isEmpty(AppropriatenessMenu.riskLevel)) {
                    if (AppropriatenessMenu.riskLevel.equals("1") || AppropriatenessMenu.riskLevel.equals("2")) {
                        d.setPreselected(new String[]{"中低风险", "中风险", "中高风险"});
                    } else if (AppropriatenessMenu.riskLevel.equals("3")) {
                        d.setPreselected(new String[]{"中风险", "中高风险"});
                    }
                }
            }
            d.setConfirmButton(i.lbtn, new OnDialogListener() {
                @Override
                public void onListener() {
                    if (d.refreshViews().equals("")) {
                        BaseDialog baseDialog = new BaseDialog();
                        baseDialog.setTitle("提示");
                        baseDialog.setContent("请选择风险等级");
                        baseDialog.setConfirmButton("确定", null);
                        baseDialog.showFrom(ac);
                        return;
                    }
                    d.dismiss();
                    AppropriatenessManager.getInstance().requestSubmit(param1, param2, param3, param4, d.refreshViews());
                }
            });
            d.setCancelButton(i.rbtn, new OnDialogListener() {
                @Override
                public void onListener() {
                    d.dismiss();
                }
            });
            d.setCancelable(false);
            if (!TextUtils.isEmpty(i.value)) {
                d.showFrom(ac);
            }
        }
    }

    public String[] getTipValues(Context c) {
        String tipJson = PreferenceStore.getInstance(c).getString("TIP_JSON");
        if (TextUtils.isEmpty(tipJson)) {
            return null;
        }
        try {
            JSONObject j = new JSONArray(tipJson).getJSONObject(0).getJSONObject("data").getJSONArray("fxts").getJSONObject(0);
            return new String[]{j.getString("flag_id"), j.getString("info")};
        } catch (Exception e) {
            Functions.logException(e);
            return null;
        }
    }

    public void requestTrade(String code, String tag, String info, String name, String code1, String tag1, String info1) {
        if (TradeSession.isLoggedIn()) {
            this.listener = null;
            this.activity = null;
            requestRecheck("10", code + "|" + tag + "|" + info + "|" + name + "|" + code1 + "|" + tag1 + "|" + info1 + "|", "1");
        }
    }

    public void requestSubmit(String bizcode, String entrustway, String cashflowtype, String trademode, String check) {
        if (TradeSession.isLoggedIn()) {
            this.listener = null;
            this.activity = null;
            requestSecondStage(bizcode, entrustway, cashflowtype, trademode, check);
        }
    }

    public void requestSubmitWithCallback(String bizcode, String entrustway, String cashflowtype, String tradecode, String check, FlowCallback callback) {
        if (TradeSession.isLoggedIn()) {
            this.listener = null;
            this.activity = null;
            this.flowCallback = callback;
            requestSecondStage(bizcode, entrustway, cashflowtype, tradecode, check);
        }
    }

    public void startWithCode(String entrytype) {
        if (TradeSession.isLoggedIn()) {
            this.listener = null;
            this.activity = null;
            this.tradeMode = "0";
            submitWithFlag(entrytype, true);
        }
    }

    public void startWithLabel(String entrytype, String serialNo) {
        if (TradeSession.isLoggedIn()) {
            this.listener = null;
            this.activity = null;
            this.tradeMode = "0";
            this.serialNo = serialNo;
            submitWithFlag(entrytype, true);
        }
    }

    public void continueFlow(TradeCallback callback, ExtraParams extra) {
        this.callback = callback;
        if (this.riskType.equals("1")) {
            requestTradeSubmit("3", false, extra);
        } else if (this.riskType.equals("2")) {
            requestTradeSubmit("4", false, extra);
        } else if (this.riskType.equals("3")) {
            requestTradeSubmit("5", false, extra);
        } else if (this.riskType.equals("4")) {
            requestTradeSubmit("7", false, extra);
        } else if ("5".equals(this.riskType)) {
            requestTradeSubmit("9", false, extra);
        } else if (this.callback != null) {
            this.callback.onTradeCode(this.resultCode);
        } else if (this.listener != null && this.listener instanceof ExtendedTradeListener) {
            ((ExtendedTradeListener) this.listener).onTradeConfirm(this.resultCode, this.businessCode);
        } else if (this.listener != null) {
            this.listener.onResultCode(this.resultCode);
        }
    }

    public boolean isHandled() {
        return this.started;
    }

    private void requestRiskInfo() {
        QueryResult qr = TradeSession.createRequest("22012").put("1036", this.codeMark).put("1021", this.customerName).put("1019", this.fundAccount).put("1396", this.riskCode).put("1738", this.businessCode).put("1026", this.entryType).put("2315", this.tradeMode).put("9006", "");
        RequestItem[] items = new RequestItem[]{new RequestItem(qr.build())};
        this.initRequest = new TradeRequest(items);
        this.initRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(this.initRequest);
        if (this.listener != null && this.activity != null && !this.activity.isFinishing()) {
            showLoading();
        }
    }

    private void requestSecondStage(String entrytype, String classno, String tradetype, String hostflag, String pwdflag) {
        QueryResult qr = TradeSession.createRequest("22010").put("9006", "");
        if (entrytype != null) {
            this.entryType = entrytype;
            qr.put("1026", entrytype);
        }
        if (classno != null) {
            qr.put("1800", classno);
        }
        if (tradetype != null) {
            qr.put("1552", tradetype);
        }
        if (hostflag != null) {
            qr.put("2315", hostflag);
        }
        if (pwdflag != null) {
            qr.put("1864", pwdflag);
        }
        RequestItem[] items = new RequestItem[]{new RequestItem(qr.build())};
        this.submitRequest = new TradeRequest(items);
        this.submitRequest.setResponseListener(this);
        this.submitRequest.setExtraData(Boolean.valueOf(true));
        NetworkManager.getInstance().sendRequest(this.submitRequest);
    }

    private void requestRecheck(String entrytype1, String tradetype, String classno) {
        QueryResult qr = TradeSession.createRequest("22010");
        if (entrytype1 != null) {
            qr.put("1026", entrytype1);
        }
        if (tradetype != null) {
            qr.put("1273", tradetype);
        }
        if (classno != null) {
            qr.put("1010", classno);
        }
        qr.put("2315", "0");
        RequestItem[] items = new RequestItem[]{new RequestItem(qr.build())};
        this.submitRequest = new TradeRequest(items);
        this.submitRequest.setResponseListener(this);
        this.submitRequest.setExtraData(Boolean.valueOf(true));
        NetworkManager.getInstance().sendRequest(this.submitRequest);
    }

    public void setSubmitCode(String code) {
        this.selectcode = code;
    }

    public void requestTradeSubmit(String entrytype, boolean isInit, ExtraParams extra) {
        QueryResult qr = TradeSession.createRequest("22010").put("1026", entrytype).put("9006", "").put("2315", this.tradeMode);
        if (TextUtils.isEmpty(this.serialNo)) {
            qr.put("1800", "");
        } else {
            qr.put("1800", this.serialNo);
        }
        if (isInit && AppFeatureConfig.getAppFlag() == 8679) {
            qr.put("1800", "");
        }
        if (this.selectcode != null) {
            qr.put("1010", this.selectcode);
        }
        if (extra != null) {
            if (extra.code != null) {
                qr.put("6225", extra.code);
            }
            if (extra.info != null) {
                qr.put("1273", extra.info);
            }
        }
        RequestItem[] items = new RequestItem[]{new RequestItem(qr.build())};
        this.submitRequest = new TradeRequest(items);
        this.submitRequest.setResponseListener(this);
        this.submitRequest.setExtraData(Boolean.valueOf(isInit));
        NetworkManager.getInstance().sendRequest(this.submitRequest);
        if (this.listener != null && this.activity != null && !this.activity.isFinishing()) {
            showLoading();
        }
    }

    private void submitWithFlag(String entrytype, boolean isInit) {
        requestTradeSubmit(entrytype, isInit, null);
    }

    public void continueStage() {
        this.started = false;
        if (this.stage == null || this.listener == null) {
            return;
        }
        if (this.riskType == null || this.riskType.equals("0") || this.confirmFlag == 1) {
            if (this.stage.equals("0")) {
                reset();
                if (this.listener != null) {
                    this.listener.onMessage(null);
                }
            } else if (this.stage.equals("1")) {
                requestRiskInfo();
            } else if (this.stage.equals("2")) {
                proceedTrade();
            } else if (this.stage.equals("3")) {
                proceedTrade();
            }
        } else if (this.riskType.equals("1")) {
            submitWithFlag("3", false);
        } else if (this.riskType.equals("2")) {
            submitWithFlag("4", false);
        } else if (this.riskType.equals("3")) {
            submitWithFlag("5", false);
        } else if (this.riskType.equals("4")) {
            submitWithFlag("7", false);
        } else if ("5".equals(this.riskType)) {
            submitWithFlag("9", false);
        } else {
            reset();
            if (this.listener != null) {
                this.listener.onMessage(null);
            }
        }
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        TradeResponse tr = (TradeResponse) response;
        RequestItem r = tr.getRequestItem();
        if (!RequestItem.isValid(r, PushManager.getInstance().getCurrentActivity())) {
            return;
        }
        TradeDataHelper.handleData(r.getData());
        QueryResult qr = QueryResult.parse(r.getData());
        if (this.listener != null && this.activity != null && !this.activity.isFinishing()) {
            hideLoading();
        }
        if (request == this.initRequest) {
            if (!qr.isSuccess()) {
                if (this.listener != null && this.activity != null && !this.activity.isFinishing()) {
                    this.listener.onMessage(qr.getMessage());
                }
                reset();
                return;
            }
            this.riskCode = Functions.nonNull(qr.getString(0, "1396")).trim();
            this.stage = Functions.nonNull(qr.getString(0, "1796")).trim();
            this.tradeAllowed = Functions.nonNull(qr.getString(0, "6226")).trim();
            this.riskType = Functions.nonNull(qr.getString(0, "6221", "0")).trim();
            this.serialNo = qr.getString(0, "1800");
            this.dialogMessage = Functions.nonNull(qr.getString(0, "1208"));
            this.capacityFlag = qr.getString(0, "6212");
            this.allocationFlag = qr.getString(0, "6214");
            this.horizonFlag = qr.getString(0, "6215");
            this.maxLossFlag = qr.getString(0, "6216");
            this.yieldFlag = qr.getString(0, "6223");
            this.allocationText = Functions.nonNull(qr.getString(0, "6080"));
            this.horizonText = Functions.nonNull(qr.getString(0, "6079"));
            this.capacityText = Functions.nonNull(qr.getString(0, "1336"));
            this.maxLossText = Functions.nonNull(qr.getString(0, "6217"));
            this.productYieldText = Functions.nonNull(qr.getString(0, "6222"));
            this.customerLabel = Functions.nonNull(qr.getString(0, "1018"));
            this.customerAccount = Functions.nonNull(qr.getString(0, "1017"));
            this.productCategory = Functions.nonNull(qr.getString(0, "1322"));
            this.yieldText = Functions.nonNull(qr.getString(0, "6231"));
            this.productName = Functions.nonNull(qr.getString(0, "2363"));
            this.productCode = Functions.nonNull(qr.getString(0, "6002"));
            this.otcInstitutionCode = Functions.nonNull(qr.getString(0, "6110"));
            this.productRiskLevel = Functions.nonNull(qr.getString(0, "6213"));
            this.productVariety = Functions.nonNull(qr.getString(0, "6229"));
            this.productInvestTerm = Functions.nonNull(qr.getString(0, "6230"));
            this.protocolTitles = Functions.nonNull(qr.getString(0, "6219"));
            this.protocolContents = Functions.nonNull(qr.getString(0, "6220"));
            this.protocolTypes = Functions.nonNull(qr.getString(0, "6224"));
            this.dialogTitle = Functions.nonNull(qr.getString(0, "1358"));
            this.servicePhone = Functions.nonNull(qr.getString(0, "1290"));
            this.confirmFlag = qr.getInt(0, "1010");
            this.dialogType = qr.getInt(0, "6040");
            this.retestUrl = qr.getString(0, "6227");
            this.tradeInfo = qr.getString(0, "6232");
            if (this.stage.equals("3")) {
                if (this.confirmFlag == 1) {
                    proceedTrade();
                } else if (this.riskType.equals("1")) {
                    submitWithFlag("3", false);
                } else if (this.riskType.equals("2")) {
                    submitWithFlag("4", false);
                } else if (this.riskType.equals("3")) {
                    submitWithFlag("5", false);
                } else if (this.riskType.equals("4")) {
                    submitWithFlag("7", false);
                } else if ("5".equals(this.riskType)) {
                    submitWithFlag("9", false);
                } else {
                    proceedTrade();
                }
            } else if (this.dialogType == 2 || this.dialogType == 3 || this.dialogType == 13 || this.dialogType == 14) {
                if (this.dialogType == 2 && (AppFeatureConfig.getAppFlag() == 8617 || AppFeatureConfig.getAppFlag() == 8659)) {
                    showUnadaptDialog(false);
                } else {
                    showRiskDialog();
                }
            } else if (this.dialogType == 1) {
                if (AppFeatureConfig.getAppFlag() == 8661) {
                    showRiskDialog();
                } else {
                    showUnadaptDialog(true);
                }
            } else if (this.dialogType == 5 || this.dialogType == 7 || this.dialogType == 0 || this.dialogType == 10 || this.dialogType == 12) {
                showSignDialog();
            } else if (this.dialogType == 4) {
                showNoticeDialog("提示信息", this.dialogMessage, false);
            } else if (this.dialogType == 6 || this.dialogType == 8 || this.dialogType == 9) {
                showNoticeDialog("提示信息", this.dialogMessage, true);
            } else if (this.dialogType == 11) {
                showConfirmDialog(TextUtils.isEmpty(this.dialogTitle) ? "提示" : this.dialogTitle, this.dialogMessage, false);
            } else if (this.dialogType == 15) {
                showConfirmDialog(TextUtils.isEmpty(this.dialogTitle) ? "提示" : this.dialogTitle, this.dialogMessage, true);
            } else if (this.dialogType == 16) {
                showConfirmDialog(TextUtils.isEmpty(this.dialogTitle) ? "电子合同签署" : this.dialogTitle, this.dialogMessage, true);
            } else if (this.dialogType == 17) {
                Bundle extra = new Bundle();
                Intent intent = new Intent();
                extra.putInt("type", 2);
                extra.putBoolean("isPermission", true);
                intent.setClass(this.activity, XwrZxsx.class);
                intent.putExtras(extra);
                this.activity.startActivity(intent);
                this.started = true;
            } else if (this.dialogType == 18) {
                showRechooseAuthDialog(TextUtils.isEmpty(this.dialogTitle) ? "提示信息" : this.dialogTitle, this.dialogMessage);
            } else if (this.dialogType == 19) {
                showGoSignDialog(TextUtils.isEmpty(this.dialogTitle) ? "提示" : this.dialogTitle, this.dialogMessage);
            } else if (this.dialogType == 20) {
                showProtocolDialog(TextUtils.isEmpty(this.dialogTitle) ? "提示" : this.dialogTitle, this.protocolContents, Functions.nonNull(this.protocolTitles), this.protocolTypes, parseTipIndex(0));
            } else if (this.dialogType == 21) {
                showCallDialog(true);
            } else if (this.dialogType == 22) {
                showCallDialog(false);
            } else if (this.dialogType == 23) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                bundle.putString("str1026", "6");
                bundle.putString("title", "资金承诺书签署");
                bundle.putString("approriateness_code_mark", this.codeMark);
                intent.setClass(this.activity, FundsCommitment.class);
                intent.putExtras(bundle);
                this.activity.startActivity(intent);
                this.started = true;
            } else if (this.dialogType == 25) {
                BaseDialog d = new BaseDialog();
                d.setTitle("提示信息");
                d.setContent(this.dialogMessage);
                d.setCancelButton("取消", null);
                d.setConfirmButton("确定", new OnDialogListener() {
                    @Override
                    public void onListener() {
                        Intent i = new Intent();
                        Bundle b = new Bundle();
                        b.putInt("type", 6);
                        i.setClass(AppropriatenessManager.this.activity, TipActivity.class);
                        i.putExtras(b);
                        AppropriatenessManager.this.activity.startActivity(i);
                    }
                });
                d.showFrom(this.activity);
                this.started = true;
            } else if (this.dialogType == 26) {
                if (TextUtils.isEmpty(this.dialogMessage)) {
                    continueStage();
                } else {
                    BaseDialog d = new BaseDialog();
                    d.setTitle(TextUtils.isEmpty(this.dialogTitle) ? "提示信息" : this.dialogTitle);
                    d.setContent(this.dialogMessage);
                    d.setCancelButton("取消", null);
                    d.setConfirmButton("确定", new OnDialogListener() {
                        @Override
                        public void onListener() {
                            AppropriatenessManager.this.continueStage();
                        }
                    });
                    d.showFrom(this.activity);
                }
            } else if (this.dialogType == 27) {
                BaseDialog d = new BaseDialog();
                d.setTitle(TextUtils.isEmpty(this.dialogTitle) ? "提示信息" : this.dialogTitle);
                d.setContent(this.dialogMessage);
                d.setCancelButton("取消", null);
                d.setConfirmButton("确定", new OnDialogListener() {
                    @Override
                    public void onListener() {
                        Bundle b = new Bundle();
                        b.putInt("type", 10);
                        IntentFactory.dispatch(new ActionRequest(AppropriatenessManager.this.activity, null, b, 0, 5027));
                    }
                });
                d.showFrom(this.activity);
                this.started = false;
            } else if (this.dialogType == -1) {
                continueStage();
            } else {
                if (this.listener != null && this.activity != null && !this.activity.isFinishing()) {
                    this.listener.onMessage("该产品暂不支持交易");
                }
                reset();
            }
        } else if (request == this.submitRequest) {
            if (((Boolean) this.submitRequest.getExtraData()).booleanValue()) {
                if (this.entryType != null && this.entryType.equals("8") && PushManager.getInstance().getCurrentActivity() != null && !PushManager.getInstance().getCurrentActivity().isFinishing()) {
                    String message;
                    if (qr.isSuccess()) {
                        message = qr.getString(0, "1208");
                    } else {
                        message = qr.getMessage();
                    }
                    final BaseDialog d = new BaseDialog();
                    d.setTitle("提示");
                    d.setContent(message);
                    d.setCancelable(false);
                    d.setConfirmButton("确定", new OnDialogListener() {
                        @Override
                        public void onListener() {
                            if (AppropriatenessManager.this.flowCallback != null) {
                                AppropriatenessManager.this.flowCallback.onComplete();
                            }
                            d.dismiss();
                        }
                    });
                    d.showFrom(PushManager.getInstance().getCurrentActivity());
                    return;
                }
                if (!qr.isSuccess() && TradeLoginInfoScreen.getInstance() != null && PushManager.getInstance().getCurrentActivity() != null && !PushManager.getInstance().getCurrentActivity().isFinishing()) {
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle("提示");
                    dialog.setContent(qr.getMessage());
                    dialog.setConfirmButton("确定", null);
                    dialog.showFrom(PushManager.getInstance().getCurrentActivity());
                }
                return;
            }
            if (!qr.isSuccess()) {
                if (this.listener != null && this.activity != null && !this.activity.isFinishing()) {
                    this.listener.onMessage(qr.getMessage());
                }
                reset();
                return;
            }
            String resultNo = qr.getString(0, "6225");
            if (!TextUtils.isEmpty(resultNo)) {
                this.resultCode = resultNo;
            }
            if (this.confirmFlag == 1 && this.activity != null && !this.activity.isFinishing()) {
                if (this.callback != null) {
                    this.callback.onTradeCode(this.resultCode);
                } else if (this.listener instanceof ExtendedTradeListener) {
                    ((ExtendedTradeListener) this.listener).onTradeConfirm(this.resultCode, this.businessCode);
                } else {
                    this.listener.onResultCode(this.resultCode);
                }
                return;
            }
            if (this.dialogType == 13) {
                proceedTrade();
            } else if (this.stage.equals("0")) {
                if (this.listener != null && this.activity != null && !this.activity.isFinishing()) {
                    this.listener.onMessage(null);
                    reset();
                }
            } else if (this.stage.equals("2") || this.stage.equals("3")) {
                proceedTrade();
            } else if (this.stage.equals("1")) {
                requestRiskInfo();
            } else if (this.listener != null && this.activity != null && !this.activity.isFinishing()) {
                this.listener.onMessage(null);
                reset();
            }
        }
    }

    private void proceedTrade() {
        if (Functions.nonNull(this.tradeAllowed).equals("1")) {
            if (this.listener != null && this.activity != null && !this.activity.isFinishing()) {
                if (isListenerSigned(this.listener) && !"28".equals(this.businessCode)) {
                    openAssessment();
                } else if (this.listener instanceof ExtendedTradeListener) {
                    ((ExtendedTradeListener) this.listener).onTradeConfirm(this.resultCode, this.businessCode);
                } else {
                    this.listener.onResultCode(this.resultCode);
                }
            }
        } else if (Functions.nonNull(this.tradeAllowed).equals("0")) {
            if (this.listener != null && this.activity != null && !this.activity.isFinishing()) {
                this.listener.onMessage("该产品暂不支持交易");
            }
            reset();
        }
    }

    private void openAssessment() {
        if (this.sctrl == null) {
            this.sctrl = new SmsVerifyController();
            this.sctrl.setCallback(this);
        }
        this.sctrl.setReservedPhone(getCheckMessage());
        this.sctrl.setAccount(this.serialNo);
        this.sctrl.setMobile(this.resultCode);
        this.sctrl.showVerifyDialog();
    }

    public String getCheckMessage() {
        if (this.confirmFlag == 1) {
            return this.dialogMessage;
        }
        return null;
    }

    // tradeInfo holds one countdown value per protocol, separated by \u0002
    private int parseTipIndex(int k) {
        if (TextUtils.isEmpty(this.tradeInfo)) {
            return 0;
        }
        String sp = String.valueOf('\u0002');
        if (this.tradeInfo.indexOf(sp) < 0) {
            return DateUtil.parseInt(this.tradeInfo);
        }
        String[] infos = this.tradeInfo.split("\\" + sp);
        return k < infos.length ? DateUtil.parseInt(infos[k]) : 0;
    }

    private void showRiskDialog() {
        final Activity activity = this.activity;
        if (activity != null && this.listener != null) {
            LinearLayout customView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.approriateness_risk_dialog1, null);
            TextView tip = (TextView) customView.findViewById(R.id.tv_tip);
            LinearLayout ll_fxcsnl = (LinearLayout) customView.findViewById(R.id.ll_fxcsnl);
            ImageView img_fxcslx = (ImageView) customView.findViewById(R.id.img_fxcslx);
            TextView tv_fxcslx = (TextView) customView.findViewById(R.id.tv_fxcslx);
            LinearLayout ll_tzpz = (LinearLayout) customView.findViewById(R.id.ll_tzpz);
            ImageView tv_tzpz_img = (ImageView) customView.findViewById(R.id.img_tzpz);
            TextView tv_tzpz = (TextView) customView.findViewById(R.id.tv_tzpz);
            LinearLayout ll_tzqx = (LinearLayout) customView.findViewById(R.id.ll_tzqx);
            ImageView img_tzqx = (ImageView) customView.findViewById(R.id.img_tzqx);
            TextView tv_tzqx = (TextView) customView.findViewById(R.id.tv_tzqx);
            LinearLayout ll_yqsy = (LinearLayout) customView.findViewById(R.id.ll_yqsy);
            TextView tv_yqsy_choose = (TextView) customView.findViewById(R.id.ctv_yqsy);
            TextView tv_yqsy = (TextView) customView.findViewById(R.id.tv_yqsy);
            ImageView img_yqsy = (ImageView) customView.findViewById(R.id.img_yqsy);
            LinearLayout ll_zdksl = (LinearLayout) customView.findViewById(R.id.ll_zdksl);
            TextView tv_zdksl = (TextView) customView.findViewById(R.id.tv_zdksl);
            ImageView img_zdksl = (ImageView) customView.findViewById(R.id.img_zdksl);
            TextView tv_yxks_name = (TextView) customView.findViewById(R.id.tv_yxks_name);
            if (AppFeatureConfig.getAppFlag() == 8647 || AppFeatureConfig.getAppFlag() == 8601) {
                tv_yqsy_choose.setText("期望收益");
            } else if (AppFeatureConfig.getAppFlag() == 8635) {
                TextView tv_yqsy_name_bohai = (TextView) customView.findViewById(R.id.tv_yqsy_name_bohai);
                ll_yqsy.setGravity(Gravity.TOP);
                tv_yqsy_name_bohai.setVisibility(View.VISIBLE);
                tv_yqsy_choose.setVisibility(View.GONE);
                int smalltextSize = customView.getResources().getDimensionPixelOffset(R.dimen.font_smaller1);
                int text12 = customView.getResources().getDimensionPixelOffset(R.dimen.font12);
                SpannableString ss = new SpannableString("期望收益\n（可承受的最大投资损失）");
                ss.setSpan(new AbsoluteSizeSpan(smalltextSize), 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(text12), 5, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_yqsy_name_bohai.setText(ss);
            }
            tip.setText(this.dialogMessage);
            if (Functions.nonNull(this.capacityText).length() == 0 || Functions.nonNull(this.capacityFlag).equals("")) {
                ll_fxcsnl.setVisibility(View.GONE);
            } else {
                ll_fxcsnl.setVisibility(View.VISIBLE);
                tv_fxcslx.setText(this.capacityText);
                if (Functions.nonNull(this.capacityFlag).equals("0")) {
                    img_fxcslx.setImageDrawable(customView.getResources().getDrawable(R.drawable.not_adapt));
                    tv_fxcslx.setTextColor(customView.getResources().getColor(R.color.not_adapt));
                } else if (Functions.nonNull(this.capacityFlag).equals("1")) {
                    img_fxcslx.setImageDrawable(customView.getResources().getDrawable(R.drawable.adapt));
                    tv_fxcslx.setTextColor(customView.getResources().getColor(R.color.adapt));
                } else {
                    img_fxcslx.setVisibility(View.GONE);
                }
            }
            if (Functions.nonNull(this.allocationText).length() == 0 || Functions.nonNull(this.allocationFlag).equals("")) {
                ll_tzpz.setVisibility(View.GONE);
            } else {
                ll_tzpz.setVisibility(View.VISIBLE);
                tv_tzpz.setText(this.allocationText);
                if (Functions.nonNull(this.allocationFlag).equals("0")) {
                    tv_tzpz_img.setImageDrawable(customView.getResources().getDrawable(R.drawable.not_adapt));
                    tv_tzpz.setTextColor(customView.getResources().getColor(R.color.not_adapt));
                } else if (Functions.nonNull(this.allocationFlag).equals("1")) {
                    tv_tzpz_img.setImageDrawable(customView.getResources().getDrawable(R.drawable.adapt));
                    tv_tzpz.setTextColor(customView.getResources().getColor(R.color.adapt));
                } else {
                    tv_tzpz_img.setVisibility(View.GONE);
                }
            }
            if (Functions.nonNull(this.horizonText).length() == 0 || Functions.nonNull(this.horizonFlag).equals("")) {
                ll_tzqx.setVisibility(View.GONE);
            } else {
                ll_tzqx.setVisibility(View.VISIBLE);
                tv_tzqx.setText(this.horizonText);
                if (Functions.nonNull(this.horizonFlag).equals("0")) {
                    img_tzqx.setImageDrawable(customView.getResources().getDrawable(R.drawable.not_adapt));
                    tv_tzqx.setTextColor(customView.getResources().getColor(R.color.not_adapt));
                } else if (Functions.nonNull(this.horizonFlag).equals("1")) {
                    img_tzqx.setImageDrawable(customView.getResources().getDrawable(R.drawable.adapt));
                    tv_tzqx.setTextColor(customView.getResources().getColor(R.color.adapt));
                } else {
                    img_tzqx.setVisibility(View.GONE);
                }
            }
            if (Functions.nonNull(this.yieldText).length() == 0 || Functions.nonNull(this.yieldFlag).equals("")) {
                ll_yqsy.setVisibility(View.GONE);
            } else {
                ll_yqsy.setVisibility(View.VISIBLE);
                tv_yqsy.setText(Functions.nonNull(this.yieldText));
                if (Functions.nonNull(this.yieldFlag).equals("0")) {
                    img_yqsy.setImageDrawable(customView.getResources().getDrawable(R.drawable.not_adapt));
                    tv_yqsy.setTextColor(customView.getResources().getColor(R.color.not_adapt));
                } else if (Functions.nonNull(this.yieldFlag).equals("1")) {
                    img_yqsy.setImageDrawable(customView.getResources().getDrawable(R.drawable.adapt));
                    tv_yqsy.setTextColor(customView.getResources().getColor(R.color.adapt));
                } else {
                    img_yqsy.setVisibility(View.GONE);
                }
            }
            if (Functions.nonNull(this.maxLossText).length() == 0 || Functions.nonNull(this.maxLossFlag).equals("")) {
                ll_zdksl.setVisibility(View.GONE);
            } else {
                if (AppFeatureConfig.getAppFlag() == 8634) {
                    tv_yxks_name.setText("预期收益");
                }
                ll_zdksl.setVisibility(View.VISIBLE);
                NumberFormat percentFormat = NumberFormat.getPercentInstance();
                percentFormat.setMaximumFractionDigits(2);
                tv_zdksl.setText(Functions.nonNull(this.maxLossText));
                if (Functions.nonNull(this.maxLossFlag).equals("0")) {
                    img_zdksl.setImageDrawable(customView.getResources().getDrawable(R.drawable.not_adapt));
                    tv_zdksl.setTextColor(customView.getResources().getColor(R.color.not_adapt));
                } else if (Functions.nonNull(this.maxLossFlag).equals("1")) {
                    img_zdksl.setImageDrawable(customView.getResources().getDrawable(R.drawable.adapt));
                    tv_zdksl.setTextColor(customView.getResources().getColor(R.color.adapt));
                } else {
                    img_zdksl.setVisibility(View.GONE);
                }
            }
            final BaseDialog d = new BaseDialog();
            d.setTitle("风险警示");
            d.setContentView(customView);
            if (this.dialogType == 3) {
                if (needsExtraCheck() || Functions.nonNull(this.retestUrl).trim().length() != 0) {
                    d.setConfirmButton("重新测评", new OnDialogListener() {
                        @Override
                        public void onListener() {
                            Bundle extra = new Bundle();
                            Intent intent = new Intent();
                            if (Functions.nonNull(AppropriatenessManager.this.retestUrl).trim().length() <= 0 || AppropriatenessManager.this.activity == null) {
                                AppropriatenessManager.this.started = true;
                                AppropriatenessManager.this.openRiskEvaluation();
                                return;
                            }
                            extra.putString("nexturl", AppropriatenessManager.this.retestUrl);
                            intent.setClass(AppropriatenessManager.this.activity, BrowserActivity.class);
                            intent.putExtras(extra);
                            AppropriatenessManager.this.activity.startActivity(intent);
                            AppropriatenessManager.this.started = true;
                        }
                    });
                    d.setCancelButton("取消", new OnDialogListener() {
                        @Override
                        public void onListener() {
                            if (AppropriatenessManager.this.listener != null && AppropriatenessManager.this.activity != null && !AppropriatenessManager.this.activity.isFinishing()) {
                                AppropriatenessManager.this.listener.onMessage(null);
                            }
                            AppropriatenessManager.this.reset();
                        }
                    });
                } else {
                    d.setConfirmButton("确定", new OnDialogListener() {
                        @Override
                        public void onListener() {
                            if (AppropriatenessManager.this.listener != null && AppropriatenessManager.this.activity != null && !AppropriatenessManager.this.activity.isFinishing()) {
                                AppropriatenessManager.this.listener.onMessage(null);
                            }
                            AppropriatenessManager.this.reset();
                        }
                    });
                }
            } else if (this.dialogType == 13) {
                if (needsExtraCheck() || Functions.nonNull(this.retestUrl).trim().length() != 0) {
                    d.setConfirmButton("重新测评", new OnDialogListener() {
                        @Override
                        public void onListener() {
                            Bundle extra = new Bundle();
                            Intent intent = new Intent();
                            if (Functions.nonNull(AppropriatenessManager.this.retestUrl).trim().length() <= 0 || AppropriatenessManager.this.activity == null) {
                                AppropriatenessManager.this.started = true;
                                AppropriatenessManager.this.openRiskEvaluation();
                                return;
                            }
                            extra.putString("nexturl", AppropriatenessManager.this.retestUrl);
                            intent.setClass(AppropriatenessManager.this.activity, BrowserActivity.class);
                            intent.putExtras(extra);
                            AppropriatenessManager.this.activity.startActivity(intent);
                            AppropriatenessManager.this.started = true;
                        }
                    });
                    d.setCancelButton("继续交易", new OnDialogListener() {
                        @Override
                        public void onListener() {
                            if (Functions.nonNull(AppropriatenessManager.this.tradeAllowed).equals("1")) {
                                AppropriatenessManager.this.submitWithFlag("5", false);
                            } else {
                                if (AppropriatenessManager.this.listener != null && AppropriatenessManager.this.activity != null && !AppropriatenessManager.this.activity.isFinishing()) {
                                    AppropriatenessManager.this.listener.onMessage("该产品暂不支持交易");
                                }
                                AppropriatenessManager.this.reset();
                            }
                        }
                    });
                } else {
                    d.setConfirmButton("继续交易", new OnDialogListener() {
                        @Override
                        public void onListener() {
                            if (Functions.nonNull(AppropriatenessManager.this.tradeAllowed).equals("1")) {
                                AppropriatenessManager.this.submitWithFlag("5", false);
                            } else {
                                if (AppropriatenessManager.this.listener != null && AppropriatenessManager.this.activity != null && !AppropriatenessManager.this.activity.isFinishing()) {
                                    AppropriatenessManager.this.listener.onMessage("该产品暂不支持交易");
                                }
                                AppropriatenessManager.this.reset();
                            }
                        }
                    });
                }
            } else if (this.dialogType == 14) {
                d.setConfirmButton("继续交易", new OnDialogListener() {
                    @Override
                    public void onListener() {
                        AppropriatenessManager.this.continueStage();
                    }
                });
                d.setCancelButton("取消", new OnDialogListener() {
                    @Override
                    public void onListener() {
                        if (AppropriatenessManager.this.listener != null && AppropriatenessManager.this.activity != null && !AppropriatenessManager.this.activity.isFinishing()) {
                            AppropriatenessManager.this.listener.onMessage(null);
                        }
                        AppropriatenessManager.this.reset();
                    }
                });
            } else {
                d.setConfirmButton(AppFeatureConfig.getAppFlag() == 8618 ? "继续" : "继续交易", new OnDialogListener() {
                    @Override
                    public void onListener() {
                        AppropriatenessManager.this.showUnadaptDialog(AppropriatenessManager.this.dialogType == 1);
                    }
                });
                d.setCancelButton("取消", new OnDialogListener() {
                    @Override
                    public void onListener() {
                        if (AppropriatenessManager.this.listener != null && AppropriatenessManager.this.activity != null && !AppropriatenessManager.this.activity.isFinishing()) {
                            AppropriatenessManager.this.listener.onMessage(null);
                        }
                        AppropriatenessManager.this.reset();
                    }
                });
            }
            d.setCancelable(false);
            d.showFrom(activity);
        }
    }

    private boolean needsExtraCheck() {
        if (this.businessCode.equals("6") && AppFeatureConfig.getAppFlag() == 8626) {
            return AppFeatureConfig.isOtcRiskRetestEnabled();
        }
        return AppFeatureConfig.isRiskRetestEnabled();
    }

    private void showProtocolDialog(String title, String message, String titles, String types, final int vt) {
        if (this.activity != null && this.listener != null && !TextUtils.isEmpty(message) && !TextUtils.isEmpty(titles) && !TextUtils.isEmpty(types)) {
            String sp = String.valueOf('\u0002');
            String[] infos = Functions.nonNull(titles).split("\\" + sp, -1);
            String[] ktype = Functions.nonNull(types).split("\\" + sp, -1);
            String kmsg = Functions.nonNull(message).split("\\" + sp, -1)[0];
            String title1 = infos[0];
            String ttype = ktype[0];
            final AgreementDialog2 dialog = new AgreementDialog2();
            if (ttype.equals("1") || ttype.equals("2")) {
                LinearLayout view = (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.dialog_webview, null);
                MyWebVeiw myWebVeiw = (MyWebVeiw) view.findViewById(R.id.webview);
                if (ttype.equals("2")) {
                    myWebVeiw.loadDataWithBaseURL(null, kmsg, "text/html", "utf-8", null);
                } else {
                    myWebVeiw.loadUrl(kmsg);
                }
                dialog.setContentView(view);
            } else {
                dialog.setContent(kmsg);
            }
            dialog.setTitle(title);
            if (vt > 0) {
                dialog.setCheckDisabled(true);
            } else {
                dialog.setCheckDisabled(false);
            }
            dialog.setHintText("<font color='#FFC382'>我已阅读并同意</font><font color='#4992F7'>" + title1 + "</font>");
            dialog.setConfirmButton("确定", new OnDialogListener() {
                @Override
                public void onListener() {
                    if (vt <= 0 || AppropriatenessManager.this.confirmed < 0) {
                        AppropriatenessManager.this.continueStage();
                    } else {
                        dialog.setKeepOpen(true);
                    }
                }
            });
            dialog.setCancelButton("取消", new OnDialogListener() {
                @Override
                public void onListener() {
                    if (vt > 0 && AppropriatenessManager.this.confirmed >= 0) {
                        AppropriatenessManager.this.stopCountdown();
                    }
                    if (AppropriatenessManager.this.listener != null && AppropriatenessManager.this.activity != null && !AppropriatenessManager.this.activity.isFinishing()) {
                        AppropriatenessManager.this.listener.onMessage(null);
                    }
                    AppropriatenessManager.this.reset();
                }
            });
            if (vt > 0) {
                this.cd = new CountdownHandler(dialog);
                startCountdown(vt);
            }
            dialog.setCancelable(false);
            dialog.showFrom(this.activity);
        }
    }

    private void showConfirmDialog(String title, String message, boolean iscancel) {
        String okstr;
        String cancelstr;
        if (this.activity != null && this.listener != null) {
            this.agreed = false;
            RelativeLayout view = (RelativeLayout) this.activity.getLayoutInflater().inflate(R.layout.approriateness_dzht_layout, null);
            LinearLayout checkboxLayout = (LinearLayout) view.findViewById(R.id.ll_checkbox_confirm);
            okstr = "同意";
            cancelstr = "不同意";
            if (AppFeatureConfig.getAppFlag() == 8635 && this.dialogType == 16) {
                checkboxLayout.setVisibility(View.GONE);
                this.agreed = true;
                okstr = this.activity.getResources().getString(R.string.confirm);
                cancelstr = this.activity.getResources().getString(R.string.cancel);
            }
            if (this.dialogType == 11 || this.dialogType == 15) {
                if (TextUtils.isEmpty(this.protocolTitles) || TextUtils.isEmpty(this.protocolContents) || TextUtils.isEmpty(this.protocolTypes)) {
                    checkboxLayout.setVisibility(View.GONE);
                    this.agreed = true;
                }
                okstr = "确定";
                cancelstr = "取消";
            }
            TextView tv = (TextView) view.findViewById(R.id.tv_content);
            LinearLayout ll_qrs = (LinearLayout) view.findViewById(R.id.ll_qrs);
            final ImageView img_checkbox = (ImageView) view.findViewById(R.id.img_checkbox);
            TextView tv_confirm_check = (TextView) view.findViewById(R.id.tv_confirm);
            tv.setText(message);
            img_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean allselected = true;
                    if (AppropriatenessManager.this.agreedItems != null) {
                        int i = 0;
                        while (i < AppropriatenessManager.this.agreedItems.length) {
                            if (AppropriatenessManager.this.agreedItems[i]) {
                                i++;
                            } else {
                                allselected = false;
                                break;
                            }
                        }
                    }
                    if (allselected) {
                        if (AppropriatenessManager.this.agreed) {
                            img_checkbox.setImageDrawable(v.getResources().getDrawable(R.drawable.approriateness_blue_point_multi_shape));
                            AppropriatenessManager.this.agreed = false;
                            return;
                        }
                        img_checkbox.setImageDrawable(v.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
                        AppropriatenessManager.this.agreed = true;
                        return;
                    }
                    Toast.makeText(AppropriatenessManager.this.activity, "请先仔细阅读确认书。", Toast.LENGTH_SHORT).show();
                }
            });
            buildProtocolList();
            for (int s = 0; s < this.cis.size(); s++) {
                final ConfirmItem ci = this.cis.get(s);
                TextView tv2 = new TextView(this.activity);
                tv2.setText(Functions.nonNull(this.cis.get(s).title));
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                tv2.setTextColor(view.getResources().getColor(R.color.approriateness_blue));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 5, 0, 0);
                ll_qrs.addView(tv2, params);
                final int j = s;
                tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ci.flag == null || !(ci.flag.equals("1") || ci.flag.equals("2"))) {
                            if (ci.flag != null && ci.flag.equals("5")) {
                                if (ci.content != null && ci.content.length() > 0) {
                                    AppropriatenessManager.this.showPdfDialog(v, img_checkbox, ci.title, ci.content, j, AppropriatenessManager.this.parseTipIndex(j));
                                }
                            } else if (ci.content != null && ci.content.length() > 0) {
                                AppropriatenessManager.this.showConfirmItem(v, img_checkbox, ci.title, ci.content, j, AppropriatenessManager.this.parseTipIndex(j));
                            }
                        } else if (ci.content != null && ci.content.length() > 0) {
                            AppropriatenessManager.this.showWebDialog(v, img_checkbox, ci.title, ci.content, j, ci.flag.equals("2"), AppropriatenessManager.this.parseTipIndex(j));
                        }
                    }
                });
            }
            if (AppFeatureConfig.getAppFlag() == 8659) {
                if (this.cis.size() == 1) {
                    tv_confirm_check.setText("我已阅读并接受上述《" + this.cis.get(0).title + "》");
                } else if (this.cis.size() > 1) {
                    tv_confirm_check.setText("我已阅读并接受上述《相关协议》");
                }
            }
            final BaseDialog d = new BaseDialog();
            d.setTitle(title);
            d.setContentView(view);
            d.setCancelable(false);
            if (iscancel) {
                if (AppFeatureConfig.getAppFlag() == 8635 && this.dialogType == 16) {
                    d.setCancelButton(cancelstr, new OnDialogListener() {
                        @Override
                        public void onListener() {
                            if (AppropriatenessManager.this.dialogType == 24) {
                                AppropriatenessManager.this.continueStage();
                                return;
                            }
                            if (AppropriatenessManager.this.listener != null && AppropriatenessManager.this.activity != null && !AppropriatenessManager.this.activity.isFinishing()) {
                                AppropriatenessManager.this.listener.onMessage(null);
                            }
                            AppropriatenessManager.this.reset();
                        }
                    });
                } else {
                    d.setCancelButton(cancelstr, new OnDialogListener() {
                        @Override
                        public void onListener() {
                            if (AppropriatenessManager.this.listener != null && AppropriatenessManager.this.activity != null && !AppropriatenessManager.this.activity.isFinishing()) {
                                AppropriatenessManager.this.listener.onMessage(null);
                            }
                            AppropriatenessManager.this.reset();
                        }
                    });
                }
            }
            if (AppFeatureConfig.getAppFlag() == 8635 && this.dialogType == 16) {
                d.setConfirmButton(okstr, new OnDialogListener() {
                    @Override
                    public void onListener() {
                        if (AppropriatenessManager.this.agreed) {
                            if (TextUtils.isEmpty(AppropriatenessManager.this.retestUrl) || AppropriatenessManager.this.activity == null) {
                                AppropriatenessManager.this.continueStage();
                                return;
                            }
                            Bundle extra = new Bundle();
                            Intent intent = new Intent();
                            extra.putString("nexturl", AppropriatenessManager.this.retestUrl);
                            intent.setClass(AppropriatenessManager.this.activity, BrowserActivity.class);
                            intent.putExtras(extra);
                            AppropriatenessManager.this.activity.startActivity(intent);
                            AppropriatenessManager.this.started = true;
                            return;
                        }
                        d.setKeepOpen(true);
                        Toast.makeText(AppropriatenessManager.this.activity, "请先阅读并接受《交易协议》", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                d.setConfirmButton(okstr, new OnDialogListener() {
                    @Override
                    public void onListener() {
                        if (AppropriatenessManager.this.agreed) {
                            AppropriatenessManager.this.continueStage();
                            return;
                        }
                        d.setKeepOpen(true);
                        Toast.makeText(AppropriatenessManager.this.activity, "请先阅读并接受《交易协议》", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            d.showFrom(this.activity);
        }
    }

    private void showUnadaptDialog(boolean shiyong) {
        if (this.activity != null && this.listener != null) {
            this.agreed = false;
            final RelativeLayout view = (RelativeLayout) this.activity.getLayoutInflater().inflate(R.layout.approriateness_unadapt_layout, null);
            TextView tv_customer_name = (TextView) view.findViewById(R.id.tv_customer_name);
            LinearLayout ll_customer_name = (LinearLayout) view.findViewById(R.id.ll_customer_name);
            TextView tv_customer_account = (TextView) view.findViewById(R.id.tv_customer_account);
            LinearLayout ll_customer_account = (LinearLayout) view.findViewById(R.id.ll_customer_account);
            TextView tv_customer_risklevel = (TextView) view.findViewById(R.id.tv_customer_risklevel);
            LinearLayout ll_customer_risklevel = (LinearLayout) view.findViewById(R.id.ll_customer_risklevel);
            TextView tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
            TextView tv_product = (TextView) view.findViewById(R.id.tv_product);
            LinearLayout ll_product_name = (LinearLayout) view.findViewById(R.id.ll_product_name);
            TextView tv_product_code = (TextView) view.findViewById(R.id.tv_product_code);
            LinearLayout ll_product_code = (LinearLayout) view.findViewById(R.id.ll_product_code);
            TextView tv_product_variety = (TextView) view.findViewById(R.id.tv_product_variety);
            LinearLayout ll_product_variety = (LinearLayout) view.findViewById(R.id.ll_product_variety);
            TextView tv_product_risklevel = (TextView) view.findViewById(R.id.tv_product_risklevel);
            LinearLayout ll_product_risklevel = (LinearLayout) view.findViewById(R.id.ll_product_risklevel);
            TextView tv_product_invest_term = (TextView) view.findViewById(R.id.tv_product_invest_term);
            LinearLayout ll_product_invest_term = (LinearLayout) view.findViewById(R.id.ll_product_invest_term);
            final TextView tv_yqsy = (TextView) view.findViewById(R.id.tv_yqsy);
            LinearLayout ll_product_yqsy = (LinearLayout) view.findViewById(R.id.ll_product_yqsy);
            if (AppFeatureConfig.getAppFlag() == 8647) {
                tv_yqsy.setText("收益特征：");
            }
            if (AppFeatureConfig.getAppFlag() == 8601) {
                tv_yqsy.setText("期望收益：");
            } else if (AppFeatureConfig.getAppFlag() == 8635) {
                TextView tv_product_variety_name = (TextView) view.findViewById(R.id.tv__product_variety_name);
                tv_product_variety_name.setText("投资品种：");
                ll_product_yqsy.setGravity(Gravity.TOP);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        int w = tv_yqsy.getWidth();
                        int large = view.getResources().getDimensionPixelOffset(R.dimen.font_medium);
                        int text13 = view.getResources().getDimensionPixelOffset(R.dimen.font13);
                        SpannableString ss = new SpannableString("期望收益：\n（可承受的最大投资损失）");
                        ss.setSpan(new AbsoluteSizeSpan(large), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new AbsoluteSizeSpan(text13), 6, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tv_yqsy.setText(ss);
                        tv_yqsy.setWidth(w);
                    }
                });
            }
            TextView tv_product_yqsy = (TextView) view.findViewById(R.id.tv_product_yqsy);
            TextView tv_approriateness = (TextView) view.findViewById(R.id.tv_approriateness);
            LinearLayout ll_approriateness = (LinearLayout) view.findViewById(R.id.ll_approriateness);
            LinearLayout ll_qrs = (LinearLayout) view.findViewById(R.id.ll_qrs);
            final ImageView img_checkbox = (ImageView) view.findViewById(R.id.img_checkbox);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_confirm_check = (TextView) view.findViewById(R.id.tv_confirm);
            if (AppFeatureConfig.getAppFlag() == 8617) {
                tv_title.setText("三、确认书：");
                tv_confirm_check.setText("我已阅读并接受上述《确认书》");
            }
            if ("8".equals(this.businessCode) && "3".equals(this.entryType) || "23".equals(this.businessCode)) {
                tv_product.setText("业务简称：");
            }
            if (Functions.nonNull(this.customerLabel).trim().length() == 0) {
                ll_customer_name.setVisibility(View.GONE);
            } else {
                tv_customer_name.setText(Functions.nonNull(this.customerLabel));
            }
            if (Functions.nonNull(this.customerAccount).trim().length() == 0) {
                ll_customer_account.setVisibility(View.GONE);
            } else {
                tv_customer_account.setText(Functions.nonNull(this.customerAccount));
            }
            if (Functions.nonNull(this.capacityText).trim().length() == 0) {
                ll_customer_risklevel.setVisibility(View.GONE);
            } else {
                tv_customer_risklevel.setText(Functions.nonNull(this.capacityText));
            }
            if (Functions.nonNull(this.productName).trim().length() == 0) {
                ll_product_name.setVisibility(View.GONE);
            } else {
                tv_product_name.setText(Functions.nonNull(this.productName));
            }
            if (Functions.nonNull(this.productCode).trim().length() == 0) {
                ll_product_code.setVisibility(View.GONE);
            } else {
                tv_product_code.setText(Functions.nonNull(this.productCode));
            }
            if (Functions.nonNull(this.productVariety).trim().length() == 0) {
                ll_product_variety.setVisibility(View.GONE);
            } else {
                tv_product_variety.setText(Functions.nonNull(this.productVariety));
            }
            if (Functions.nonNull(this.productRiskLevel).trim().length() == 0) {
                ll_product_risklevel.setVisibility(View.GONE);
            } else {
                tv_product_risklevel.setText(Functions.nonNull(this.productRiskLevel));
            }
            if (Functions.nonNull(this.productInvestTerm).trim().length() == 0) {
                ll_product_invest_term.setVisibility(View.GONE);
            } else {
                tv_product_invest_term.setText(Functions.nonNull(this.productInvestTerm));
            }
            if (Functions.nonNull(this.productYieldText).trim().length() == 0) {
                ll_product_yqsy.setVisibility(View.GONE);
            } else {
                tv_product_yqsy.setText(Functions.nonNull(this.productYieldText));
            }
            if (TextUtils.isEmpty("" + this.dialogType)) {
                ll_approriateness.setVisibility(View.GONE);
            } else if (this.dialogType != 1) {
                tv_approriateness.setText("不匹配");
                tv_approriateness.setTextColor(view.getResources().getColor(R.color.approriateness_orange));
            } else if (this.dialogType == 1) {
                tv_approriateness.setText("匹配");
                tv_approriateness.setTextColor(view.getResources().getColor(R.color.approriateness_blue));
            }
            img_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean allselected = true;
                    int i = 0;
                    while (AppropriatenessManager.this.agreedItems != null && i < AppropriatenessManager.this.agreedItems.length) {
                        if (AppropriatenessManager.this.agreedItems[i]) {
                            i++;
                        } else {
                            allselected = false;
                            break;
                        }
                    }
                    if (allselected) {
                        if (AppropriatenessManager.this.agreed) {
                            img_checkbox.setImageDrawable(v.getResources().getDrawable(R.drawable.approriateness_blue_point_multi_shape));
                            AppropriatenessManager.this.agreed = false;
                            return;
                        }
                        img_checkbox.setImageDrawable(v.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
                        AppropriatenessManager.this.agreed = true;
                        return;
                    }
                    Toast.makeText(AppropriatenessManager.this.activity, "请先仔细阅读确认书。", Toast.LENGTH_SHORT).show();
                }
            });
            buildProtocolList();
            for (int s = 0; s < this.cis.size(); s++) {
                final ConfirmItem ci = this.cis.get(s);
                TextView tv2 = new TextView(this.activity);
                tv2.setText(Functions.nonNull(this.cis.get(s).title));
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                tv2.setTextColor(view.getResources().getColor(R.color.approriateness_blue));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 5, 0, 0);
                ll_qrs.addView(tv2, params);
                final int j = s;
                tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ci.flag == null || !(ci.flag.equals("1") || ci.flag.equals("2"))) {
                            if (ci.flag != null && ci.flag.equals("5")) {
                                if (ci.content != null && ci.content.length() > 0) {
                                    AppropriatenessManager.this.showPdfDialog(v, img_checkbox, ci.title, ci.content, j, AppropriatenessManager.this.parseTipIndex(j));
                                }
                            } else if (ci.content != null && ci.content.length() > 0) {
                                AppropriatenessManager.this.showConfirmItem(v, img_checkbox, ci.title, ci.content, j, AppropriatenessManager.this.parseTipIndex(j));
                            }
                        } else if (ci.content != null && ci.content.length() > 0) {
                            AppropriatenessManager.this.showWebDialog(v, img_checkbox, ci.title, ci.content, j, ci.flag.equals("2"), AppropriatenessManager.this.parseTipIndex(j));
                        }
                    }
                });
            }
            if (AppFeatureConfig.getAppFlag() == 8659) {
                if (this.cis.size() == 1) {
                    tv_confirm_check.setText("我已阅读并接受上述《" + this.cis.get(0).title + "》");
                } else if (this.cis.size() > 1) {
                    tv_confirm_check.setText("我已阅读并接受上述《相关协议》");
                }
            }
            final BaseDialog d = new BaseDialog();
            d.setTitle(shiyong ? "适当性确认" : "不适当性确认");
            d.setContentView(view);
            d.setCancelable(false);
            d.setCancelButton("取消", new OnDialogListener() {
                @Override
                public void onListener() {
                    if (AppropriatenessManager.this.listener != null && AppropriatenessManager.this.activity != null && !AppropriatenessManager.this.activity.isFinishing()) {
                        AppropriatenessManager.this.listener.onMessage(null);
                    }
                    AppropriatenessManager.this.reset();
                }
            });
            if ("8".equals(this.businessCode) && "3".equals(this.entryType) || "23".equals(this.businessCode)) {
                d.setConfirmButton("继续", new OnDialogListener() {
                    @Override
                    public void onListener() {
                        if (AppropriatenessManager.this.agreed) {
                            AppropriatenessManager.this.continueStage();
                            return;
                        }
                        d.setKeepOpen(true);
                        Toast.makeText(AppropriatenessManager.this.activity, "请先阅读并接受《交易协议》", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                d.setConfirmButton("继续购买", new OnDialogListener() {
                    @Override
                    public void onListener() {
                        if (AppropriatenessManager.this.agreed) {
                            AppropriatenessManager.this.continueStage();
                            return;
                        }
                        d.setKeepOpen(true);
                        Toast.makeText(AppropriatenessManager.this.activity, "请先阅读并接受《交易协议》", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            d.showFrom(this.activity);
        }
    }

    private void showConfirmItem(final View view, final ImageView img_checkbox, String title, String content, final int index, final int vt) {
        this.bd = new BaseDialog();
        this.bd.setTitle(Functions.nonNull(title));
        this.bd.setContent(Functions.nonNull(content));
        this.bd.setCancelable(false);
        this.bd.setConfirmButton("确认", new OnDialogListener() {
            @Override
            public void onListener() {
                if (vt <= 0 || AppropriatenessManager.this.confirmed < 0) {
                    AppropriatenessManager.this.agreedItems[index] = true;
                    boolean allselected = true;
                    ((TextView) view).setTextColor(AppropriatenessManager.this.activity.getResources().getColor(R.color.gray));
                    if (img_checkbox == null || AppFeatureConfig.getAppFlag() != 8659) {
                        return;
                    }
                    int i = 0;
                    while (i < AppropriatenessManager.this.agreedItems.length) {
                        if (AppropriatenessManager.this.agreedItems[i]) {
                            i++;
                        } else {
                            allselected = false;
                            break;
                        }
                    }
                    if (allselected) {
                        img_checkbox.setImageDrawable(AppropriatenessManager.this.activity.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
                        AppropriatenessManager.this.agreed = true;
                    }
                    return;
                }
                AppropriatenessManager.this.bd.setKeepOpen(true);
            }
        });
        if (vt > 0) {
            this.cd = new CountdownHandler(this.bd);
            this.bd.setCancelButton("取消", new OnDialogListener() {
                @Override
                public void onListener() {
                    AppropriatenessManager.this.stopCountdown();
                }
            });
            startCountdown(vt);
        }
        this.bd.showFrom(this.activity);
    }

    private void showPdfDialog(final View view, final ImageView img_checkbox, String title, String pdfUrl, final int index, final int vt) {
        LinearLayout contentView = (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.dialog_pdfview, null);
        ((PDFView) contentView.findViewById(R.id.mypdfview)).setPdfUrl(pdfUrl);
        this.bd = new BaseDialog();
        this.bd.setTitle(Functions.nonNull(title));
        this.bd.setContentView(contentView);
        this.bd.setCancelable(false);
        this.bd.setConfirmButton("确认", new OnDialogListener() {
            @Override
            public void onListener() {
                if (vt <= 0 || AppropriatenessManager.this.confirmed < 0) {
                    AppropriatenessManager.this.agreedItems[index] = true;
                    boolean allselected = true;
                    ((TextView) view).setTextColor(AppropriatenessManager.this.activity.getResources().getColor(R.color.gray));
                    if (img_checkbox == null || AppFeatureConfig.getAppFlag() != 8659) {
                        return;
                    }
                    int i = 0;
                    while (i < AppropriatenessManager.this.agreedItems.length) {
                        if (AppropriatenessManager.this.agreedItems[i]) {
                            i++;
                        } else {
                            allselected = false;
                            break;
                        }
                    }
                    if (allselected) {
                        img_checkbox.setImageDrawable(AppropriatenessManager.this.activity.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
                        AppropriatenessManager.this.agreed = true;
                    }
                    return;
                }
                AppropriatenessManager.this.bd.setKeepOpen(true);
            }
        });
        if (vt > 0) {
            this.cd = new CountdownHandler(this.bd);
            this.bd.setCancelButton("取消", new OnDialogListener() {
                @Override
                public void onListener() {
                    AppropriatenessManager.this.stopCountdown();
                }
            });
            startCountdown(vt);
        }
        this.bd.showFrom(this.activity);
    }

    private void showWebDialog(final View view, final ImageView img_checkbox, String title, String msg, final int index, boolean isHtml, final int vt) {
        LinearLayout contentView = (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.dialog_webview, null);
        MyWebVeiw myWebVeiw = (MyWebVeiw) contentView.findViewById(R.id.webview);
        if (isHtml) {
            myWebVeiw.loadDataWithBaseURL(null, msg, "text/html", "utf-8", null);
        } else {
            myWebVeiw.loadUrl(msg);
        }
        this.bd = new BaseDialog();
        this.bd.setTitle(Functions.nonNull(title));
        this.bd.setContentView(contentView);
        this.bd.setCancelable(false);
        this.bd.setConfirmButton("确认", new OnDialogListener() {
            @Override
            public void onListener() {
                if (vt <= 0 || AppropriatenessManager.this.confirmed < 0) {
                    AppropriatenessManager.this.agreedItems[index] = true;
                    boolean allselected = true;
                    ((TextView) view).setTextColor(AppropriatenessManager.this.activity.getResources().getColor(R.color.gray));
                    if (img_checkbox == null || AppFeatureConfig.getAppFlag() != 8659) {
                        return;
                    }
                    int i = 0;
                    while (i < AppropriatenessManager.this.agreedItems.length) {
                        if (AppropriatenessManager.this.agreedItems[i]) {
                            i++;
                        } else {
                            allselected = false;
                            break;
                        }
                    }
                    if (allselected) {
                        img_checkbox.setImageDrawable(AppropriatenessManager.this.activity.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
                        AppropriatenessManager.this.agreed = true;
                    }
                    return;
                }
                AppropriatenessManager.this.bd.setKeepOpen(true);
            }
        });
        if (vt > 0) {
            this.cd = new CountdownHandler(this.bd);
            this.bd.setCancelButton("取消", new OnDialogListener() {
                @Override
                public void onListener() {
                    AppropriatenessManager.this.stopCountdown();
                }
            });
            startCountdown(vt);
        }
        this.bd.showFrom(this.activity);
    }

    private void showRechooseAuthDialog(String title, String msg) {
        BaseDialog d = new BaseDialog();
        d.setTitle(Functions.nonNull(title));
        d.setContent(Functions.nonNull(msg));
        d.setConfirmButton("重新授信", new OnDialogListener() {
            @Override
            public void onListener() {
                Bundle extra = new Bundle();
                Intent intent = new Intent();
                extra.putInt("type", 2);
                extra.putBoolean("isPermission", true);
                intent.setClass(AppropriatenessManager.this.activity, XwrZxsx.class);
                intent.putExtras(extra);
                AppropriatenessManager.this.activity.startActivity(intent);
                AppropriatenessManager.this.started = true;
            }
        });
        d.setCancelable(false);
        d.setCancelButton("跳过授信", new OnDialogListener() {
            @Override
            public void onListener() {
                AppropriatenessManager.this.continueStage();
            }
        });
        d.showFrom(this.activity);
    }

    private void showGoSignDialog(String title, String msg) {
        BaseDialog d = new BaseDialog();
        d.setTitle(Functions.nonNull(title));
        d.setContent(Functions.nonNull(msg));
        d.setConfirmButton("现在就去", new OnDialogListener() {
            @Override
            public void onListener() {
                TradeSession.startScreen((Context) AppropriatenessManager.this.activity, "1");
            }
        });
        d.setCancelable(false);
        d.setCancelButton("取消", new OnDialogListener() {
            @Override
            public void onListener() {
                if (AppropriatenessManager.this.listener != null && AppropriatenessManager.this.activity != null && !AppropriatenessManager.this.activity.isFinishing()) {
                    AppropriatenessManager.this.listener.onMessage(null);
                    AppropriatenessManager.this.reset();
                }
            }
        });
        d.showFrom(this.activity);
    }

    private void showNoticeDialog(String title, String msg, boolean number) {
        BaseDialog d = new BaseDialog();
        d.setTitle(Functions.nonNull(title));
        d.setContent(Functions.nonNull(msg));
        d.setConfirmButton("确定", new OnDialogListener() {
            @Override
            public void onListener() {
                AppropriatenessManager.this.continueStage();
            }
        });
        d.setCancelable(false);
        if (number) {
            d.setCancelButton("取消", new OnDialogListener() {
                @Override
                public void onListener() {
                    if (AppropriatenessManager.this.listener != null && AppropriatenessManager.this.activity != null && !AppropriatenessManager.this.activity.isFinishing()) {
                        AppropriatenessManager.this.listener.onMessage(null);
                        AppropriatenessManager.this.reset();
                    }
                }
            });
        }
        d.showFrom(this.activity);
    }

    private void showSignDialog() {
        BaseDialog d = new BaseDialog();
        d.setTitle("提示信息");
        d.setContent(Functions.nonNull(this.dialogMessage));
        if (Functions.nonNull(this.retestUrl).trim().length() == 0 && (this.dialogType == 5 && !AppFeatureConfig.isProtocolSignSupported()
                || this.dialogType == 7 && !AppFeatureConfig.isSecondProtocolSignSupported() || (this.dialogType == 0 || this.dialogType == 10) && !needsExtraCheck()
                || this.dialogType == 12 && !AppFeatureConfig.isContractSignSupported())) {
            d.setConfirmButton("确定", new OnDialogListener() {
                @Override
                public void onListener() {
                    if (AppropriatenessManager.this.stage.equals("1")) {
                        if (AppropriatenessManager.this.listener != null && AppropriatenessManager.this.activity != null && !AppropriatenessManager.this.activity.isFinishing()) {
                            AppropriatenessManager.this.listener.onMessage(null);
                        }
                        AppropriatenessManager.this.reset();
                    } else {
                        AppropriatenessManager.this.continueStage();
                    }
                }
            });
        } else {
            d.setConfirmButton(this.dialogType != 0 && this.dialogType != 10 ? "去签署" : "去测评", new OnDialogListener() {
                @Override
                public void onListener() {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent();
                    if (Functions.nonNull(AppropriatenessManager.this.retestUrl).trim().length() > 0 && AppropriatenessManager.this.activity != null) {
                        bundle.putString("nexturl", AppropriatenessManager.this.retestUrl);
                        intent.setClass(AppropriatenessManager.this.activity, BrowserActivity.class);
                        intent.putExtras(bundle);
                        AppropriatenessManager.this.activity.startActivity(intent);
                        AppropriatenessManager.this.started = true;
                    } else if (AppropriatenessManager.this.dialogType == 5) {
                        AppropriatenessManager.this.started = true;
                        if (AppFeatureConfig.getAppFlag() == 8627) {
                            bundle.putString("nexturl", AppFeatureConfig.getSignProtocolUrl());
                            intent.setClass(AppropriatenessManager.this.activity, BrowserActivity.class);
                            intent.putExtras(bundle);
                            AppropriatenessManager.this.activity.startActivity(intent);
                        } else {
                            bundle.putInt("Protocol", 0);
                            intent.setClass(AppropriatenessManager.this.activity, SignProtocol.class);
                            intent.putExtras(bundle);
                            AppropriatenessManager.this.activity.startActivity(intent);
                        }
                    } else if (AppropriatenessManager.this.dialogType == 7) {
                        AppropriatenessManager.this.started = true;
                        if (AppFeatureConfig.getAppFlag() == 8627) {
                            bundle.putString("nexturl", AppFeatureConfig.getSignProtocolUrl());
                            intent.setClass(AppropriatenessManager.this.activity, BrowserActivity.class);
                            intent.putExtras(bundle);
                            AppropriatenessManager.this.activity.startActivity(intent);
                        } else {
                            bundle.putInt("Protocol", 1);
                            intent.setClass(AppropriatenessManager.this.activity, SignProtocol.class);
                            intent.putExtras(bundle);
                            AppropriatenessManager.this.activity.startActivity(intent);
                        }
                    } else if (AppropriatenessManager.this.dialogType != 0 && AppropriatenessManager.this.dialogType != 10) {
                        if (AppropriatenessManager.this.dialogType == 12) {
                            if (AppFeatureConfig.getAppFlag() == 8646) {
                                bundle.putString("title", "电子合同签署");
                                bundle.putString("approriateness_code_mark", AppropriatenessManager.this.codeMark);
                                intent.setClass(AppropriatenessManager.this.activity, FundsCommitment.class);
                            } else {
                                bundle.putInt("id_Mark", 12382);
                                bundle.putString("name_Mark", "电子合同签署");
                                bundle.putString("approriateness_code_mark", AppropriatenessManager.this.codeMark);
                                intent.setClass(AppropriatenessManager.this.activity, CashBaoQuirys.class);
                            }
                            intent.putExtras(bundle);
                            AppropriatenessManager.this.activity.startActivity(intent);
                            AppropriatenessManager.this.started = true;
                        }
                    } else {
                        AppropriatenessManager.this.started = true;
                        AppropriatenessManager.this.openRiskEvaluation();
                    }
                }
            });
            d.setCancelButton("取消", new OnDialogListener() {
                @Override
                public void onListener() {
                    if (AppropriatenessManager.this.listener != null && AppropriatenessManager.this.activity != null && !AppropriatenessManager.this.activity.isFinishing()) {
                        AppropriatenessManager.this.listener.onMessage(null);
                    }
                    AppropriatenessManager.this.reset();
                }
            });
        }
        d.setCancelable(false);
        d.showFrom(this.activity);
    }

    private void showCallDialog(boolean iscancel) {
        BaseDialog d = new BaseDialog();
        d.setTitle("温馨提示");
        d.setContent(this.dialogMessage);
        d.setConfirmButton("拨打", new OnDialogListener() {
            @Override
            public void onListener() {
                AppropriatenessManager.this.started = true;
                AppropriatenessManager.this.callPhone((BaseActivity) AppropriatenessManager.this.activity, AppropriatenessManager.this.servicePhone);
            }
        });
        d.setCancelable(false);
        if (iscancel) {
            d.setCancelButton("取消", new OnDialogListener() {
                @Override
                public void onListener() {
                    if (AppropriatenessManager.this.listener != null && AppropriatenessManager.this.activity != null && !AppropriatenessManager.this.activity.isFinishing()) {
                        AppropriatenessManager.this.listener.onMessage(null);
                    }
                    AppropriatenessManager.this.reset();
                }
            });
        } else {
            d.setCancelButton("25".equals(this.businessCode) || "28".equals(this.businessCode) ? "继续" : "继续交易", new OnDialogListener() {
                @Override
                public void onListener() {
                    if ("25".equals(AppropriatenessManager.this.businessCode) || "28".equals(AppropriatenessManager.this.businessCode)) {
                        AppropriatenessManager.this.stage = "2";
                        AppropriatenessManager.this.tradeAllowed = "1";
                        AppropriatenessManager.this.continueStage();
                        return;
                    }
                    AppropriatenessManager.this.stage = "2";
                    AppropriatenessManager.this.tradeAllowed = "1";
                    AppropriatenessManager.this.showProtocolDialog(TextUtils.isEmpty(AppropriatenessManager.this.dialogTitle) ? "提示" : AppropriatenessManager.this.dialogTitle, AppropriatenessManager.this.protocolContents, Functions.nonNull(AppropriatenessManager.this.protocolTitles), AppropriatenessManager.this.protocolTypes, AppropriatenessManager.this.parseTipIndex(0));
                }
            });
        }
        d.showFrom(this.activity);
    }

    private void callPhone(final BaseActivity activity, final String phone) {
        PermissionRequester.PermissionCallback permissionCallback = new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted(boolean isManualFocus, int exposureMode) {
                activity.startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone)));
            }

            @Override
            public void onDenied(List<String> listPermission) {
                activity.getPermissionUtil().handleDenied(listPermission, true);
            }
        };
        activity.setPermissionUtil(new PermissionRequester(activity, new String[]{"android.permission.CALL_PHONE"}, permissionCallback));
        activity.getPermissionUtil().request();
    }

    private void openRiskEvaluation() {
        if (("4".equals(this.businessCode) || "6".equals(this.businessCode)) && AppFeatureConfig.getAppFlag() == 8626) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            if (TextUtils.isEmpty(this.otcInstitutionCode)) {
                TradeSession.startRiskEvaluation(this.activity, 7);
            } else {
                bundle.putString("otcinstitutioncode", this.otcInstitutionCode);
                bundle.putInt("category", 7);
                intent.setClass(this.activity, ApproriatenessTest.class);
                intent.putExtras(bundle);
                this.activity.startActivity(intent);
            }
            return;
        }
        TradeSession.startRiskEvaluation(this.activity, 2);
    }

    public void startCountdown(int second) {
        this.confirmed = second * 1000;
        if (this.sendwait == null) {
            this.sendwait = new Runnable() {
                @Override
                public void run() {
                    if (AppropriatenessManager.this.confirmed >= 0) {
                        AppropriatenessManager.this.cd.sendEmptyMessage(AppropriatenessManager.this.confirmed / 1000);
                        AppropriatenessManager.this.cd.postDelayed(this, (long) AppropriatenessManager.this.countdowntime);
                        AppropriatenessManager.this.confirmed -= AppropriatenessManager.this.countdowntime;
                        return;
                    }
                    AppropriatenessManager.this.stopCountdown();
                }
            };
        }
        this.cd.postDelayed(this.sendwait, 0);
    }

    public void stopCountdown() {
        this.cd.removeCallbacks(this.sendwait);
    }

    @Override
    public void onVerified(String token, String logonid) {
        ExtraParams extra = new ExtraParams();
        extra.code = token;
        extra.info = logonid;
        continueFlow(null, extra);
    }

    @Override
    public void onFailed(String message) {
        if (this.listener != null && this.activity != null && !this.activity.isFinishing()) {
            this.listener.onMessage(message);
        }
    }

    @Override
    public void netException(NetRequest request, Exception e) {
        if ((request == this.submitRequest || request == this.initRequest) && this.listener != null && this.activity != null && !this.activity.isFinishing()) {
            hideLoading();
            this.listener.onFailure();
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        if ((request == this.submitRequest || request == this.initRequest) && this.listener != null && this.activity != null && !this.activity.isFinishing()) {
            hideLoading();
            try {
                this.listener.onFailure();
            } catch (Exception e) {
            }
        }
    }

    // Protocol titles, types and contents arrive as \u0002-separated lists
    private void buildProtocolList() {
        this.agreedItems = null;
        if (this.cis == null) {
            this.cis = new ArrayList<>();
        } else {
            this.cis.clear();
        }
        if (this.dialogType != 11 && this.dialogType != 15 || !TextUtils.isEmpty(this.protocolTitles) && !TextUtils.isEmpty(this.protocolContents) && !TextUtils.isEmpty(this.protocolTypes)) {
            if (this.protocolTitles != null && this.protocolTitles.length() != 0) {
                String sp = String.valueOf('\u0002');
                if (this.protocolTitles.endsWith(sp)) {
                    this.protocolTitles = this.protocolTitles.substring(0, this.protocolTitles.length() - 1);
                }
                String[] titles = Functions.nonNull(this.protocolTitles).split("\\" + sp, -1);
                String[] ktype = Functions.nonNull(this.protocolTypes).split("\\" + sp, -1);
                String[] kmsg = Functions.nonNull(this.protocolContents).split("\\" + sp, -1);
                this.agreedItems = new boolean[titles.length];
                for (int j = 0; j < titles.length; j++) {
                    this.agreedItems[j] = false;
                    ConfirmItem ci = new ConfirmItem(titles[j], j >= ktype.length ? "0" : ktype[j], j >= kmsg.length ? "" : kmsg[j]);
                    this.cis.add(ci);
                }
            }
        }
    }

    public boolean isListenerSigned(TradeListener listener) {
        return this.listener == listener && this.confirmFlag == 1;
    }

    public void hideLoading() {
        if (this.activity != null && (this.activity instanceof BaseActivity)) {
            Dialog dialog = ((BaseActivity) this.activity).getLoadingDialog();
            dialog.setCancelable(true);
            dialog.dismiss();
        }
    }

    public void showLoading() {
        if (this.activity != null && (this.activity instanceof BaseActivity)) {
            Dialog dialog = ((BaseActivity) this.activity).getLoadingDialog();
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
