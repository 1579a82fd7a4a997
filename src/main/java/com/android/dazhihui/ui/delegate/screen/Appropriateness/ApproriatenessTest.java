/*
 * Runs an investor questionnaire screen that shows a notice text, loads the questions from the
 * trade server, records option taps and submits the chosen answers, then reacts to the server's
 * reply with dialogs or by opening RiskAbilityQuery. init wires the views and the adapter, then
 * either hands control to AppropriatenessManager (startTestDirectly) or shows the notice
 * (loadTipText). The submit button works in two stages: the first tap reveals the list and the
 * next taps validate and submit. Every request is sent through the base activity and answered in
 * handleResponse, which tells the replies apart by comparing the reply's request with the stored
 * request fields. The questions list is shared by the adapter, the click listeners and both submit
 * builders, while authCode, set by the manager callbacks, is added to later requests.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.delegate.domain.TipJson;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundEntrust;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.AgreementDialog;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PreferenceStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the manager's listener and callback interfaces and the SMS controller's callback, so
 * AppropriatenessManager and SmsVerifyController report messages, codes, failures and verification
 * results back into this screen through the overrides near the end.
 */
public class ApproriatenessTest extends DelegateBaseActivity implements AppropriatenessManager.TradeListener, AppropriatenessManager.TradeCallback, SmsVerifyController.VerifyCallback, DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private DzhHeader header;
    private ListView listView;
    private Button submitButton;
    /**
     * Items shown by QuestionAdapter; option taps change each item's answers array in place and
     * both submit builders read the same arrays, so any change to the list is paired with
     * adapter.notifyDataSetChanged().
     */
    private ArrayList<AppropriatenessItem> questions;
    private LayoutInflater inflater;
    /**
     * Each request object is kept so handleResponse can match a reply by reference; building a new
     * request of the same kind replaces the field, so a reply to the earlier object matches no
     * branch.
     */
    private TradeRequest questionRequest, resultRequest, submitRequest, signRequest;
    /**
     * False while the notice is on screen; the first button tap sets it and turns the button into
     * the submit button.
     */
    private boolean questionsShown = false;
    /**
     * Defaults to 2 unless the starting intent supplies "category"; sent under key 1671, and the
     * values 1, 7, 8 and 11 select special branches for request fields, titles and back handling.
     */
    private int category = 2;
    private String otcInstitutionCode;
    private boolean isNewGgTopen;
    /**
     * Created on first need in configureDialogButtons and then reused, so it keeps the authCode
     * and account it was built with.
     */
    SmsVerifyController signDialog;
    private ScrollView tipScrollView;
    private TextView tipTextView;
    private CustomTextView topTipView;
    private TradeRequest queryRequest = null;
    /**
     * Set by onResultCode or onTradeCode; when not null it is added under key 6225 to the question
     * and answer requests.
     */
    private String authCode;
    public static String sText;
    /**
     * Parallel arrays filled by showRiskTips from fields split on the character with code 2; if a
     * later reply lacks any of the three fields they keep the earlier values.
     */
    String[] titles = null;
    String[] contents = null;
    String[] types = null;
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.investment_style_test_layout);
        initViews();
        initData();
        // Under these two flags the notice page is skipped and the manager flow starts at once;
        // the other flags show the notice first.
        if (AppFeatureConfig.getAppFlag() == 8635 ||AppFeatureConfig.getAppFlag() ==  8654) {
            startTestDirectly();
        } else {
            loadTipText();
        }
        // Registered last, after the notice or the direct flow has set the button's text and
        // visibility.
        setButtonListener();
    }

    @Override
    protected void onResume() {
        // Resumes the manager's flow only when this screen is the manager's current listener and
        // the manager reports its pending stage handled; otherwise resuming changes nothing.
        super.onResume();
        if (AppFeatureConfig.isNewAppropriateness()
                && AppropriatenessManager.getInstance().isCurrentListener(this)
                && AppropriatenessManager.getInstance().isHandled()) {
            AppropriatenessManager.getInstance().continueStage();
        }
    }

    private void initViews() {
        header = (DzhHeader) findViewById(R.id.main_header);
        listView = (ListView) findViewById(R.id.listview);
        submitButton = (Button) findViewById(R.id.btn);
        tipScrollView = (ScrollView) findViewById(R.id.sv_tip);
        tipTextView = (TextView) findViewById(R.id.tv_tip);
        topTipView = (CustomTextView) findViewById(R.id.tv_top_tip);
    }

    private void initData() {
        // Without extras the defaults stay: category 2, no institution code and isNewGgTopen
        // false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category = bundle.getInt("category", 2);
            otcInstitutionCode = bundle.getString("otcinstitutioncode");
            isNewGgTopen = bundle.getBoolean("isnewggtopen", false);
        }
        header.create(this, this);
        inflater = LayoutInflater.from(this);
        questions = new ArrayList<AppropriatenessItem>();
        listView.setDivider(null);
        // The adapter reads the questions field directly, so it must be set before any response
        // arrives.
        adapter = new QuestionAdapter();
        listView.setAdapter(adapter);
        if (AppFeatureConfig.getAppFlag()==8634){
            submitButton.setText("我已阅读");
        }
    }

    // 重新评测
    private void resetTest() {
        // Clears and refreshes first so old rows disappear, then asks for a fresh question set and
        // the current result; both replies land in handleResponse separately.
        questions.clear();
        adapter.notifyDataSetChanged();
        requestQuestions();
        requestTestResult();
    }

    /**
     * Hides the notice and the button, resets the manager so no earlier flow state carries over,
     * and starts the flow with this activity as listener and callback; onResultCode later calls
     * loadTipText, which shows the button again.
     */
    private void startTestDirectly() {
        tipScrollView.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        AppropriatenessManager.getInstance().reset();
        AppropriatenessManager.getInstance().startFlow(this, this, null,
                null, null, "28", null, "0");
    }

    /**
     * Chooses the notice text by app flag, shows it, and then either loads the questions at once
     * or leaves the notice visible for the first button tap to dismiss.
     */
    private void loadTipText() {
        String text =
                "尊敬的客户：\n" +
                        "        本问卷旨在了解您可承受的风险程度等情况，借此协助您选择合适的产品或服务类别，以符合您的风险承受能力。" +
                        "风险承受能力评估是本公司向投资者履行适当性职责的一个环节，其目的是使本公司所提供的产品或服务与您的风险承受能力等级相匹配。" +
                        "本公司特别提醒您：本公司向投资者履行风险承受能力评估等适当性职责，并不能取代您自己的投资判断，也不会降低产品或服务的固有风险。" +
                        "同时，与产品或服务相关的投资风险、履约责任以及费用等将由您自行承担。" +
                        "本公司提示您：本公司根据您提供的信息对您进行风险承受能力评估，开展适当性工作。" +
                        "您应当如实提供相关信息及证明材料，并对所提供的信息和证明材料的真实性、准确性、完整性负责。\n" +
                        "        本公司建议：当您的各项状况发生重大变化时，需对您所投资的产品及时进行重新审视，以确保您的投资决定与您可承受的投资风险程度等实际情况一致。" +
                        "本公司在此承诺，对于您在本问卷中所提供的一切信息，本公司将严格按照法律法规要求承担保密义务。除法律法规规定的有权机关依法定程序进行查询以外，" +
                        "本公司保证不会将涉及您的任何信息提供、泄露给任何第三方，或者将相关信息用于违法、不当用途。\n";
        if (AppFeatureConfig.getAppFlag() == 8617 ){
            text = "尊敬的客户：\n" +
                    "        本问卷旨在了解您可承受的风险承受能力等情况，借此协助您选择合适的产品或服务类别，以符合您的风险承受能力。" +
                    "风险承受能力评估是本公司向投资者履行适当性职责的一个环节，其目的是使本公司所提供的产品或服务与您的风险承受能力等级相匹配。\n" +
                    "        本公司特别提醒您：本公司向投资者履行风险承受能力评估等适当性职责，并不能取代您自己的投资判断，也不会降低产品或服务的固有风险。" +
                    "同时，与产品或服务相关的投资风险、履约责任以及费用等将由您自行承担。请您如实提供相关信息及证明材料，并对真实性、准确性、完整性负责。" +
                    "如当您的各项状况发生重大变化时，需对您所投资的产品及时进行重新审视，以确保您的投资决定与您可承受的投资风险程度等实际情况一致。" +
                    "本公司在此承诺将对您在本问卷中所提供的一切信息严格保密。\n";
        } else if(AppFeatureConfig.getAppFlag() == 8647 || AppFeatureConfig.getAppFlag() == 8654 || AppFeatureConfig.getAppFlag() == 8634){
            // Reads a cached JSON list stored under TIP_JSON and uses the info of the first FCTS
            // entry of its first item; a missing, empty or malformed value throws inside the try,
            // is logged, and the default text stays.
            String s = PreferenceStore.getInstance(this).getString("TIP_JSON");
            try {
                List<TipJson> fctsList = new Gson().fromJson(s, new TypeToken<List<TipJson>>() {}.getType());
                if (fctsList != null && fctsList.size() > 0) {
                    List<TipJson.Content> fcts = fctsList.get(0).getData().getFCTS();
                    text = fcts.get(0).getInfo();
                }
            } catch (Exception e) {
                Functions.logException(e);
            }
        }else if(AppFeatureConfig.getAppFlag() == 8650) {
            // A non-zero clientType selects the institution wording; zero selects the individual
            // wording.
            if (RiskEvaluationNew.clientType!=0){
                text = "本问卷旨在了解贵单位可承受的风险程度等情况，借此协助贵单位选择合适的金融产品或" +
                        "金融服务类别，以符合贵单位的风险承受能力。\n" +
                        "风险承受能力评估是本公司向客户履行适当性职责的一个环节，其目的是使本公司" +
                        "所提供的金融产品或金融服务与贵单位的风险承受能力等级相匹配。\n" +
                        "本公司特别提醒贵单位：本公司向客户履行风险承受能力评估等适当性职责，并不能取代" +
                        "贵单位自己的投资判断，也不会降低金融产品或金融服务的固有风险。同时，与金融产品或金融" +
                        "服务相关的投资风险、履约责任以及费用等将由贵单位自行承担。请贵单位在购买产品或服务" +
                        "时，注意核对自身的风险识别和风险承受能力，选择与自身风险识别能力和风险承受能力" +
                        "相匹配的产品或服务。\n" +
                        "本公司提示贵单位：本公司根据您提供的信息对您进行风险承受能力评估，开展适当性工作。" +
                        "评估结果是我公司向您履行适当性义务的基础，完成评估后30日内不能自行调整，请您务必根据自身实际情况填写，并对所提供的信息的真实性、准确性、完整性负责。" +
                        "在30日内，如您的信息发生变化，可能影响您风险承受能力的，可联系开户机构临柜重新进行测评。\n" +
                        "本公司建议：当贵单位的各项状况发生重大变化时，需对贵单位所投资的金融产品及时进行重新审视，以" +
                        "确保贵单位的投资决定与贵单位可承受的投资风险程度等实际情况一致。\n" +
                        "本公司在此承诺，对于贵单位在本问卷中所提供的一切信息，本公司将严格按照法律法规要" +
                        "求承担保密义务。除法律法规规定的有权机关依法定程序进行查询以外，本公司保证不会将涉及" +
                        "贵单位的任何信息提供、泄露给任何第三方，或者将相关信息用于违法、不当用途。";
            }else {

                text = "  本问卷旨在了解您可承受的风险程度等情况，借此协助您选择合适的金融产品或金" +
                        "融服务类别，以符合您的风险承受能力。\n" +
                        "    风险承受能力评估是本公司向客户履行适当性职责的一个环节，其目的是使本公司" +
                        "所提供的金融产品或金融服务与您的风险承受能力等级相匹配。\n" +
                        "    本公司特别提醒您：本公司向客户履行风险承受能力评估等适当性职责，并不能取代" +
                        "您自己的投资判断，也不会降低金融产品或金融服务的固有风险。同时，与金融产品或金融" +
                        "服务相关的投资风险、履约责任以及费用等将由您自行承担。请您在购买产品或服务时，注意" +
                        "核对自身的风险识别和风险承受能力，选择与自身风险识别能力和风险承受能力相匹配的" +
                        "产品或服务。\n" +
                        "    本公司提示您：本公司根据您提供的信息对您进行风险承受能力评估，开展适当性工作。" +
                        "评估结果是我公司向您履行适当性义务的基础， 完成评估后30日内不能自行调整 ，请您务必根据自身实际情况填写，并对所提供的信息的真实性、准确性、完整性负责。" +
                        "在30日内，如您的信息发生变化，可能影响您风险承受能力的，可联系开户机构临柜重新进行测评。\n" +
                        "    本公司建议：当您的各项状况发生重大变化时，需对您所投资的金融产品及时进行重新审视，以" +
                        "确保您的投资决定与您可承受的投资风险程度等实际情况一致。\n" +
                        "    本公司在此承诺，对于您在本问卷中所提供的一切信息，本公司将严格按照法律法规要" +
                        "求承担保密义务。除法律法规规定的有权机关依法定程序进行查询以外，本公司保证不会将涉及" +
                        "您的任何信息提供、泄露给任何第三方，或者将相关信息用于违法、不当用途。";
            }
        }
        tipTextView.setText(text);
        // For category 8, category 11 or the isNewGgTopen case the notice is skipped and questions
        // are requested at once, so the first button tap already submits.
        if (8 == category || isNewGgTopen || category == 11) {
            questionsShown = true;
            tipScrollView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            submitButton.setText("提交");
            requestQuestions();
        }else {
            tipScrollView.setVisibility(View.VISIBLE);
        }
        // Shows the button in every case, which undoes the hiding done by startTestDirectly when
        // onResultCode calls this method.
        submitButton.setVisibility(View.VISIBLE);
        if (AppFeatureConfig.getAppFlag() == 8654){
            submitButton.setText("知道了，开始测评");
        }
    }

    private void setButtonListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // First stage: only the first tap reaches here, because questionsShown stays true
                // afterwards.
                if (!questionsShown) {
                    questionsShown = true;
                    tipScrollView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    submitButton.setText("提交");
                    // Under this flag the first tap asks for the current result instead; the
                    // queryRequest reply then decides whether to load the questions.
                    if (AppFeatureConfig.getAppFlag() == 8638) {
                        requestTestResult();
                    } else
                        requestQuestions();
                } else {
                    // Guards against submitting before the question reply arrived or when it had
                    // no rows.
                    if (questions.size() == 0) {
                        showShortToast("未取到题目。");
                        return;
                    }
                    // Finds the first question with no option set; e.g. question 0 with answers
                    // [false, false, true] and question 1 with all false give unFinishedIndex 1,
                    // and the list scrolls to row 1.
                    int unFinishedIndex = -1;
                    int index = -1;
                    for (AppropriatenessItem item : questions) {
                        index++;
                        boolean choosen = false;
                        for (int i = 0; i < item.getAnswers().length; i++) {
                            if (!item.getAnswers()[i]) continue;
                            choosen = true;
                            break;
                        }

                        if (!choosen) {
                            unFinishedIndex = index;
                            break;
                        }
                    }
                    if (unFinishedIndex != -1) {
                        // Category 8 shows the warning that offers to log out instead of just
                        // scrolling to the open question.
                        if (8 == category) {
                            showUnfinishedWarning();
                        } else {
                            promptTrade("请先完成做题。");
                            listView.setSelection(unFinishedIndex);
                        }
                        return;
                    }
                    // Under these three flags, outside the isNewGgTopen case, answers go to
                    // submitEvaluation without the declaration dialog; otherwise the user confirms
                    // a declaration and submitAnswers sends them.
                    if ((AppFeatureConfig.getAppFlag() == 8684 || AppFeatureConfig.getAppFlag() == 8635 || AppFeatureConfig.getAppFlag() == 8650) && !isNewGgTopen) {
                        submitEvaluation();
                    } else {
                        String message;
                        if (AppFeatureConfig.getAppFlag() == 8647) {
                            message = "        投资者签署确认：本人/本机构已经了解并愿意遵守国家有关证券市场管理的法律、法规、规章及相关业务规则，" +
                                    "本人/本机构在此郑重承诺以上填写的内容真实、准确、完整并对其负责。若本人/本机构提供的信息发生任何重大变化，" +
                                    "本人/本机构将及时书面通知贵公司。\n";
                        } else {
                            message = "        投资者确认：本人/本机构已经了解并愿意遵守国家有关证券市场管理的法律、法规、规章及相关业务规则，" +
                                    "本人/本机构在此郑重承诺以上填写的内容真实、准确、完整。若本人/本机构提供的信息发生任何重大变化，" +
                                    "本人/本机构将及时书面通知贵公司。\n";
                        }
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle("信息提示");
                        dialog.setContent(message);
                        dialog.setConfirmButton("确认", new BaseDialog.OnDialogListener() {
                            @Override
                            public void onListener() {
                                submitAnswers();
                            }
                        });
                        dialog.setCancelButton("取消",null);
                        dialog.showFrom(ApproriatenessTest.this);
                    }
                }
            }
        });
    }

    /**
     * Created in initData; every change to questions is followed by notifyDataSetChanged on it.
     */
    private QuestionAdapter adapter;

    /**
     * Queries the current result with request 12282; category 7 sends 2315 = "2" and an empty
     * 1671, category 1 sends 1671 = "1" and others send 1671 = "2"; the reply goes to the
     * queryRequest branch.
     */
    private void requestTestResult() {
        QueryResult queryResult = TradeSession.createRequest("12282");
        if (category == 7) {
            queryResult.put("2315", "2");
            queryResult.put("1671", "");
        } else if (category == 1) {
            queryResult.put("1671", "1");
        } else {
            queryResult.put("1671", "2");
        }
        RequestItem[] requestItems = new RequestItem[] { new RequestItem(queryResult.build()) };
        queryRequest = new TradeRequest(requestItems);
        registRequestListener(queryRequest);
        sendRequest(queryRequest, true);
    }

    private void requestQuestions() {
        // Builds request 12184 with the client type and category; category 7 adds 2315 = "2" and
        // the institution code, using an empty string when none was passed, while others send 2315
        // = "0". The reply is parsed in the questionRequest branch.
        QueryResult queryResult = TradeSession.createRequest("12184");
        queryResult.put("1352", "0")
                .put("1353", "100").put("1350", RiskEvaluationNew.clientType).put("1671", category);
        if (authCode != null) {
            queryResult.put("6225", authCode);
        }
        if (category == 7) {
            queryResult.put("2315", "2").put("6110", otcInstitutionCode == null ? "" : otcInstitutionCode);
        } else {
            queryResult.put("2315", "0");
        }
        RequestItem[] requestItems = new RequestItem[] { new RequestItem(queryResult.build()) };
        questionRequest = new TradeRequest(requestItems);
        registRequestListener(questionRequest);
        sendRequest(questionRequest, true);
    }

    private void submitAnswers() {
        // Encodes the answers as 1-based option numbers, each followed by a comma, with a
        // semicolon closing every question; e.g. options 2 and 4 on the first question and option
        // 1 on the second give "2,4,;1,;", and a question with nothing chosen adds only ";".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < questions.size(); i++) {
            for (int j = 0; j < questions.get(i).getAnswers().length; j++) {
                if (!questions.get(i).getAnswers()[j]) continue;
                stringBuffer.append(j+1).append(",");
            }
            stringBuffer.append(";");
        }
        QueryResult queryResult = TradeSession.createRequest("12186");
        queryResult.put("1671", category);
        queryResult.put("1333", stringBuffer.toString());
        queryResult.put("1350", RiskEvaluationNew.clientType);
        if (authCode != null) {
            queryResult.put("6225", authCode);
        }
        if (category == 7) {
            queryResult.put("2315", "2").put("6110", otcInstitutionCode == null ? "" : otcInstitutionCode);
        } else {
            queryResult.put("2315", "0");
        }
        RequestItem[] requestItems = new RequestItem[] { new RequestItem(queryResult.build()) };
        submitRequest = new TradeRequest(requestItems);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    private void submitEvaluation() {
        // Uses the same answer encoding as submitAnswers but sends category 9 and 2315 = "0"
        // without an institution code, and stores the request as resultRequest, so its reply shows
        // the result dialogs that lead on to submitAnswers.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < questions.size(); i++) {
            for (int j = 0; j < questions.get(i).getAnswers().length; j++) {
                if (!questions.get(i).getAnswers()[j]) continue;
                stringBuffer.append(j+1).append(",");
            }
            stringBuffer.append(";");
        }
        QueryResult queryResult = TradeSession.createRequest("12186");
        queryResult.put("1671", 9);
        queryResult.put("1333", stringBuffer.toString());
        queryResult.put("1350", RiskEvaluationNew.clientType);
        queryResult.put("2315", "0");
        if (authCode != null) {
            queryResult.put("6225", authCode);
        }
        RequestItem[] requestItems = new RequestItem[] { new RequestItem(queryResult.build()) };
        resultRequest = new TradeRequest(requestItems);
        registRequestListener(resultRequest);
        sendRequest(resultRequest, true);
    }

    /**
     * 签字
     */
    private void requestSignature(String applyno, String localCode) {
        // Returns without sending when no trade session is logged in; the reply is handled in the
        // signRequest branch.
        if (!TradeSession.isLoggedIn())return;
        QueryResult queryResult = TradeSession.createRequest("22010");
        // applyno goes under key 1026 and localCode under 1800; submitResponse passes "9" and the
        // full submit message here.
        queryResult.put("1026", applyno).put("1800", localCode).put("9006", "")
                .put("2315", "0");
        RequestItem[] requestItems = new RequestItem[]{
                new RequestItem(queryResult.build())
        };
        signRequest = new TradeRequest(requestItems);
        registRequestListener(signRequest);
        sendRequest(signRequest);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // The loading dialog is dismissed before validation so it closes even when the reply is
        // rejected.
        super.handleResponse(request, response);
        // 关闭进度条
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }

        TradeResponse tradeResponse = (TradeResponse) response;
        RequestItem responseItem = tradeResponse.getRequestItem();
        // Replies that RequestItem.isValid rejects stop here and reach no branch.
        if (!RequestItem.isValid(responseItem, this)) {
            return;
        }
        QueryResult queryResult = QueryResult.parse(responseItem.getData());

        // A failed or empty reply only shows its message in a centred toast; otherwise key 6085
        // equal to "0" shows the message alone, and any other value shows it with an action that
        // reloads the questions.
        if (request == queryRequest) { // 查询回访结果
            if (!queryResult.isSuccess() || queryResult.getRowCount() == 0) {
                Toast toast = Toast.makeText(ApproriatenessTest.this, queryResult.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            String backVisitStatus = queryResult.getString(0, "6085");
            String backVisitMessage = queryResult.getString(0, "1292");
            if ("0".equals(backVisitStatus)) {
                promptTrade(backVisitMessage, true);
            } else {
                promptTrade(backVisitMessage, new BaseDialog.OnDialogListener() {
                    @Override
                    public void onListener() {
                        questions.clear();
                        adapter.notifyDataSetChanged();
                        requestQuestions();
                        // The top tip appears only when the login screen still requires the test
                        // or the session's login mode is 1.
                        if (TradeLoginInfoScreen.needRiskTest || TradeSession.loginMode == 1) {
                            topTipView.setVisibility(View.VISIBLE);
                        }
                    }
                }, false);
            }
        } else if (request == questionRequest) { // 请求题目
            // Each row becomes an AppropriatenessItem appended to questions; zero rows return
            // without refreshing, and a failure shows the server message.
            if (queryResult.isSuccess()) {
                int count = queryResult.getRowCount();
                if (count == 0) return;
                for (int i = 0; i < count; i++) {
                    int id = Functions.toInt(Functions.nonNull(queryResult.getString(i, "1672")));//题号
                    String title = Functions.nonNull(queryResult.getString(i, "1673")); // 题目标题
                    String titleContent = Functions.nonNull(queryResult.getString(i, "1360")); // 题目内容
                    String[] choices;
                    int optionCount = 0;
                    String type = Functions.nonNull(queryResult.getString(i, "1867")); // 以“|”分隔的选项
                    boolean[] answers;
                    // Without a "|" list under key 1867 the row carries fixed option fields 1361
                    // to 1370 and an option count under 1381; both arrays are sized 10 whatever
                    // that count is.
                    if (TextUtils.isEmpty(type)) {
                        answers = new boolean[10];
                        answers[0] = false;
                        answers[1] = false;
                        answers[2] = false;
                        answers[3] = false;
                        answers[4] = false;
                        answers[5] = false;
                        answers[6] = false;
                        answers[7] = false;
                        answers[8] = false;
                        answers[9] = false;
                        String answerNumStr = Functions.nonNull(queryResult.getString(i, "1381"));
                        int answerNum = Functions.toInt(answerNumStr);
                        optionCount = answerNum;
                        choices = new String[10];
                        choices[0] = Functions.nonNull(queryResult.getString(i, "1361")); // 选项1
                        choices[1] = Functions.nonNull(queryResult.getString(i, "1362")); // 选项2
                        choices[2] = Functions.nonNull(queryResult.getString(i, "1363")); // 选项3
                        choices[3] = Functions.nonNull(queryResult.getString(i, "1364")); // 选项4
                        choices[4] = Functions.nonNull(queryResult.getString(i, "1365")); // 选项5
                        choices[5] = Functions.nonNull(queryResult.getString(i, "1366")); // 选项6
                        choices[6] = Functions.nonNull(queryResult.getString(i, "1367")); // 选项7
                        choices[7] = Functions.nonNull(queryResult.getString(i, "1368")); // 选项8
                        choices[8] = Functions.nonNull(queryResult.getString(i, "1369")); // 选项9
                        choices[9] = Functions.nonNull(queryResult.getString(i, "1370")); // 选项10

                    } else {
                        // With key 1867 present its "|"-separated parts become the options and
                        // their count; e.g. "A|B|C" gives three options and three false answers.
                        String[] selectableArray = type.split("\\|");
                        optionCount = selectableArray.length;
                        choices = new String[selectableArray.length];
                        answers = new boolean[selectableArray.length];
                        for (int j = 0; j < selectableArray.length; j++) {
                            choices[j] = Functions.nonNull(selectableArray[j]);
                            answers[j] = false;
                        }
                    }
                    // 将已选的选项标记为选中状态
                    String chooseStatus = Functions.nonNull(queryResult.getString(i, "1333")); // 已选的选项序号
                    // Marks options already chosen from key 1333, a comma list of 1-based numbers;
                    // numbers outside 1 to 10, or 1 to optionCount when that exceeds 10, are
                    // skipped. E.g. "2,12" with the fixed ten options marks index 1 only; if no
                    // number is accepted the stored string becomes empty.
                    if (!TextUtils.isEmpty(chooseStatus)) {
                        // 通过逗号分开选项序号
                        String[] choooseRaws = chooseStatus.split(",");
                        boolean isChoosed = false;
                        for (int j = 0; j < choooseRaws.length; j++) {
                            int choose = Functions.toInt(choooseRaws[j]); // 选择的
                            if (choose > 0 && choose < (optionCount > 10 ? optionCount + 1 : 11)) {
                                answers[choose-1] = true;
                                isChoosed = true;
                            }
                        }
                        if (!isChoosed) {
                            chooseStatus = "";
                        }
                    }
                    AppropriatenessItem question = new AppropriatenessItem(id, title, titleContent, optionCount, choices, answers, chooseStatus);
                    questions.add(question);
                }
                adapter.notifyDataSetChanged();
            } else {
                promptTrade(queryResult.getMessage(), true);
            }
        } else if (request == resultRequest) {
            // Under flag 8650 showRiskTips chains the result dialogs; other flags show the 1208
            // text with buttons that configureDialogButtons adds using the 1800 value.
            if (queryResult.isSuccess()) {
                if (queryResult.getRowCount() > 0) {
                    if(AppFeatureConfig.getAppFlag()==8650) {
                        showRiskTips(queryResult);
                    }else {
                        String signatureMessage = queryResult.getString(0, "1208", "");
                        String localCode = queryResult.getString(0, "1800");
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle("提示信息");
                        dialog.setContent(signatureMessage);
                        configureDialogButtons(dialog, localCode);
                        dialog.showFrom(this);
                    }
                }
            } else {
                promptTrade(queryResult.getMessage());
            }
        } else if(request == submitRequest) {
            // A successful submit clears the login screen's needRiskTest flag and reads the
            // message fields from row 0, or through the single-key getString when the reply has no
            // rows.
            if(queryResult.isSuccess()) {
                TradeLoginInfoScreen.needRiskTest = false;
                String submitMessage = "";
                String signatureMessage = "";
                String outPut = "";
                String riskLevel = "";
                String riskResult = "";
                if (queryResult.getRowCount() > 0) {
                    submitMessage = Functions.nonNull(queryResult.getString(0, "1208"));
                    outPut = Functions.nonNull(queryResult.getString(0, "6224"));
                    signatureMessage = Functions.nonNull(queryResult.getString(0, "6220"));
                    riskLevel = Functions.nonNull(queryResult.getString(0, "6191"));
                    riskResult = Functions.nonNull(queryResult.getString(0, "1010"));
                } else {
                    submitMessage = Functions.nonNull(queryResult.getString("1208"));
                    outPut = Functions.nonNull(queryResult.getString("6224"));
                    signatureMessage = Functions.nonNull(queryResult.getString("6220"));
                    riskLevel = Functions.nonNull(queryResult.getString("6191"));
                    riskResult = Functions.nonNull(queryResult.getString("1010"));
                }
                // Branches are tried in order: category 8, flag 8677, flag 8684, isNewGgTopen or
                // category 11, a non-empty message, and finally opening the query screen directly.
                if (8 == category) {
                    if (!TextUtils.isEmpty(submitMessage)) {
                        promptTrade(submitMessage, true);
                    }
                } else if (AppFeatureConfig.getAppFlag() == 8677){
                    // When key 6221 equals 1, the manager submits with label "7" and the 1800
                    // value before the result dialog is shown.
                    int hasHistory = queryResult.getInt(0, "6221");
                    String applyno = queryResult.getString(0, "1800");
                    if (hasHistory == 1) {
                        AppropriatenessManager.getInstance().requestSubmitWithCallback("7", applyno,
                                null, null, null, null);
                    }
                    if (!TextUtils.isEmpty(submitMessage)) {
                        showResultDialog(getResources().getString(R.string.tishixinxi), submitMessage, outPut);
                    }
                } else if (AppFeatureConfig.getAppFlag() == 8684){// 提交后直接进入查询页面
                    openQueryActivity();
                    finish();
                } else if (isNewGgTopen || category == 11) {
                    showRiskLevelResult(riskLevel, submitMessage);
                } else if (!TextUtils.isEmpty(submitMessage)) {
                    String tishixinxi = getResources().getString(R.string.tishixinxi);
                    String confirm = getResources().getString(R.string.confirm);
                    String dialogMessage = submitMessage;
                    // Under this flag the title comes from key 6219; in login mode 1 the button
                    // reads "我接受" and only the text before the first "|" is shown, e.g. "A|B"
                    // shows "A".
                    if (AppFeatureConfig.getAppFlag() == 8638) {
                        tishixinxi = Functions.nonNull(queryResult.getString("6219"));
                        if (TradeSession.loginMode == 1) {
                            confirm = "我接受";
                            dialogMessage = submitMessage.split("\\|")[0];
                        }
                    }
                    // Keeps the full message, not the shortened one, for requestSignature under
                    // login mode 1.
                    final String accountCopy = submitMessage;
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle(tishixinxi);
                    dialog.setContent(dialogMessage);
                    dialog.setConfirmButton(confirm, new BaseDialog.OnDialogListener() {
                        @Override
                        public void onListener() {
                            if (AppFeatureConfig.getAppFlag() == 8638 && TradeSession.loginMode == 1) {
                                requestSignature("9", accountCopy);
                            } else {
                                openQueryActivity();
                                finish();
                            }
                        }
                    });
                    dialog.showFrom(this);
                } else {
                    openQueryActivity();
                    finish();
                }
            } else {
                promptTrade(queryResult.getMessage());
            }
        } else if (request == signRequest) { // 签字
            // For key 1799 equal to "8", the 1292 text is split on the character with code 2,
            // keeping empty parts, and its second part is loaded as a URL; fewer than two parts
            // show nothing. Other types open the query screen and finish; a failed reply leads to
            // no action.
            if (queryResult.isSuccess()) {
                String signMsgType = Functions.nonNull(queryResult.getString(0, "1799"));
                String signMsg = Functions.nonNull(queryResult.getString(0, "1292"));
                if ("8".equals(signMsgType)) {
                    String[] msg = signMsg.split("\\" + (char) 02, -1);
                    if (msg.length < 2) {
                        return;
                    }
                    LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_webview, null);
                    MyWebVeiw webView = (MyWebVeiw) contentView.findViewById(R.id.webview);
                    webView.loadUrl(msg[1]);
                    BaseDialog dialog = new BaseDialog();
                    dialog.setCustomView(contentView);
                    dialog.setTitle("信息提示");
                    dialog.setConfirmButton("马上重新评估", new BaseDialog.OnDialogListener() {

                        @Override
                        public void onListener() {
                            resetTest();
                        }
                    });
                    dialog.setCancelButton("已知并确认", new BaseDialog.OnDialogListener() {

                        @Override
                        public void onListener() {
                            openQueryActivity();
                            finish();
                        }
                    });
                    // Not cancelable, so the user must either retake the test or accept the
                    // result.
                    dialog.setCancelable(false);
                    dialog.showFrom(this);
                } else {
                    openQueryActivity();
                    finish();
                }
            }
         }
    }

    /**
     * Shows up to two chained dialogs built from parallel fields split on the character with code
     * 2; type "1" loads content as a URL, "2" as an HTML string, and any other value as plain
     * text.
     */
    private void showRiskTips(QueryResult queryResult){
        String message = queryResult.getString(0, "1208", "");
        String applyno = queryResult.getString(0, "1800");
        byte[] separatorBytes = {2};
        String separator = new String(separatorBytes);
        String info = queryResult.getString(0, "6219");
        String content = queryResult.getString(0, "6220");
        // An origin of "1" makes the confirm actions start the manager with label "7" before
        // continuing.
        final String origin = Functions.nonNull(queryResult.getString(0, "6221"));
        String info_type = queryResult.getString(0, "6224");
        if (!TextUtils.isEmpty(info) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(info_type)) {
            titles = info.split(separator);
            contents = content.split(separator);
            types = info_type.split(separator);
        }
        // One entry: confirming submits directly when the 1208 message is empty, otherwise it
        // first shows that message.
        if (titles != null && titles.length == 1) {
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(titles[0]);
            dialog.setContent(contents[0]);
            if (types[0].equals("1") || types[0].equals("2")) {
                LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_webview, null);
                MyWebVeiw webView = (MyWebVeiw) contentView.findViewById(R.id.webview);
                if (types[0].equals("2")) {
                    webView.loadDataWithBaseURL(null, contents[0], "text/html", "utf-8", null);
                } else {
                    webView.loadUrl(contents[0]);
                }
                dialog.setCustomView(contentView);
            } else {
                dialog.setContent(contents[0]);
            }
            dialog.setCancelButton("取消", null);
            dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    if (origin.equals("1")) {
                        AppropriatenessManager.getInstance().startWithLabel("7", applyno);
                    }
                        if (TextUtils.isEmpty(message))
                            submitAnswers();
                        else {
                            showSubmitMessageDialog(origin, types[0], message, "", "", "");
                        }
                }
            });
            dialog.showFrom(this);
        } else if (titles != null && titles.length == 2) {
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(titles[0]);
            if (types[0].equals("1") || types[0].equals("2")) {
                LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_webview, null);
                MyWebVeiw webView = (MyWebVeiw) contentView.findViewById(R.id.webview);
                if (types[0].equals("2")) {
                    webView.loadDataWithBaseURL(null, contents[0], "text/html", "utf-8", null);
                } else {
                    webView.loadUrl(contents[0]);
                }
                dialog.setCustomView(contentView);
            } else {
                dialog.setContent(contents[0]);
            }
            dialog.setCancelButton("取消", null);
            dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    if(TextUtils.isEmpty(message)) {
                        showInfoDialog(origin, types[1], titles[1], contents[1], applyno);
                    }else {
                        showSubmitMessageDialog(origin, types[1], message, titles[1], contents[1], applyno);
                    }
                }
            });
            dialog.showFrom(this);
        } else {
            // No entries, or more than two, skip the info dialogs: a non-empty message is shown
            // first, otherwise the answers are submitted at once.
            if (!TextUtils.isEmpty(message))
                showSubmitMessageDialog(origin, "", message, "", "", "");
            else submitAnswers();
        }
    }

    /**
     * 先提示提交信息，确定后再弹出下一个提示框
     */
    private void showSubmitMessageDialog(final String origin, final String info_type, final String submitMessage, final String next_title, final String next_message, final String applyno) {
        // Chains to showInfoDialog only when both next_title and next_message are non-empty;
        // callers pass empty strings when no further dialog follows, and confirming then submits
        // directly.
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示信息");
        dialog.setContent(submitMessage);
        dialog.setCancelButton("取消", null);
        dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                if (!TextUtils.isEmpty(next_title) && !TextUtils.isEmpty(next_message)) {
                    showInfoDialog(origin, info_type, next_title, next_message, applyno);
                } else {
                    submitAnswers();
                }
            }
        });
        dialog.showFrom(this);
    }

    private void showInfoDialog(final String origin, final String info_type, String next_title, String next_message, final String applyno) {
        // Last dialog of the chain: confirming starts the manager with label "7" when origin is
        // "1" and then submits the answers in every case.
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(next_title);
        if (info_type.equals("1") || info_type.equals("2")) {
            LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_webview, null);
            MyWebVeiw webView = (MyWebVeiw) contentView.findViewById(R.id.webview);
            if (info_type.equals("2")) {
                webView.loadDataWithBaseURL(null, next_message, "text/html", "utf-8", null);
            } else {
                webView.loadUrl(next_message);
            }
            dialog.setCustomView(contentView);
        } else {
            dialog.setContent(next_message);
        }
        dialog.setCancelButton("取消", null);
        dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                if (origin.equals("1")) {
                    AppropriatenessManager.getInstance().startWithLabel("7", applyno);
                }
                submitAnswers();
            }
        });
        dialog.showFrom(this);
    }

    private void showResultDialog(final String title, String message, String info_type) {
        // The agreement check box is hidden and the dialog cannot be cancelled, so its only exit
        // is the confirm button, which opens the query screen and closes this one.
        AgreementDialog dialog = new AgreementDialog();
        dialog.setCheckVisible(false);
        if (info_type.equals("1") || info_type.equals("2")) {
            LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_webview, null);
            MyWebVeiw webView = (MyWebVeiw) contentView.findViewById(R.id.webview);
            if (info_type.equals("2")) {
                webView.loadDataWithBaseURL(null, message, "text/html", "utf-8", null);
            } else {
                webView.loadUrl(message);
            }
            dialog.setCustomView(contentView);
        } else {
            dialog.setContent(message);
        }
        dialog.setTitle(title);
        dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                openQueryActivity();
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.showFrom(this);
    }

    private void showRiskLevelResult(String riskLevel, String message) {
        // Level "1" offers only an OK button that returns result 1 and finishes; any other level
        // asks whether to retake, where "是" reloads the questions and "否" finishes with result 1.
        if (riskLevel.equals("1")) {
            promptTrade("信息提示", message, "确定", null, new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    setResult(1);
                    finish();
                }
            }, null, null);
        } else {
            promptTrade("信息提示", message, "是", "否", new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    questions.clear();
                    adapter.notifyDataSetChanged();
                    requestQuestions();
                }
            }, new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    setResult(1);
                    finish();
                }
            }, null);
        }
    }

    private void configureDialogButtons(BaseDialog dialog, final String account) {
        // Only the two flags checked here add buttons; under any other flag the dialog keeps
        // whatever buttons BaseDialog has by default.
        if (AppFeatureConfig.getAppFlag() == 8635) {
            dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    // When the manager reports this listener as signed, an SMS verification dialog
                    // is shown and onVerified continues the flow; otherwise the answers are
                    // submitted directly.
                    if (AppropriatenessManager.getInstance()
                            .isListenerSigned(ApproriatenessTest.this)) {
                        if (signDialog == null) {
                            signDialog = new SmsVerifyController(authCode, account);
                            signDialog.setReservedPhone(AppropriatenessManager.getInstance().getCheckMessage());
                            signDialog.setCallback(ApproriatenessTest.this);
                        }
                        signDialog.showVerifyDialog();
                    } else {
                        submitAnswers();
                    }
                }
            });
            dialog.setCancelable(false);
        } else if (AppFeatureConfig.getAppFlag() == 8684) {
            // Three buttons: the first opens a fixed web page in BrowserActivity, the second
            // clears every answer for a retake, and the cancel button submits the answers as the
            // accepted result.
            dialog.setButtonStyle(2);
            dialog.setConfirmButton("客户与产品风险等级对照表", new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    Bundle b = new Bundle();
                    b.putString("nexturl", "http://download.broker.example/images/fxdjdzb.jpg");
                    b.putString("names", getString(R.string.TradeAppropriatenessMenu_FXDJDZB));
                    startActivity(BrowserActivity.class, b);
                }
            });
            dialog.setConfirm2Button("重新测评", new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    for (AppropriatenessItem item : questions) {
                        // Replaces each answers array with a new all-false array of getType()
                        // length instead of clearing the old one.
                        boolean[] choose = new boolean[item.getType()];
                        for (int i = 0; i < item.getType(); i++) {
                            choose[i] = false;
                        }
                        item.setAnswers(choose);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            dialog.setCancelButton("确认评估结果", new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    submitAnswers();
                }
            });
            dialog.setCancelable(false);
        }
    }

    private void openQueryActivity() {
        Bundle b = new Bundle();
        Intent in = new Intent();
        in.setClass(this, RiskAbilityQuery.class);
        b.putInt("category", category);
        in.putExtras(b);
        // REORDER_TO_FRONT brings an existing RiskAbilityQuery instance forward instead of
        // stacking another; the category is passed along.
        in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(in);
    }

    /**
     * 网络异常的处理函数
     */
    @Override
    public void netException(NetRequest request, Exception e) {
        // The loading dialog is closed before the base class handles the error.
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
        super.netException(request, e);
    }

    /**
     * 请求超时的处理函数
     */
    @Override
    public void handleTimeout(NetRequest request) {
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
        super.handleTimeout(request);
    }

    /**
     * 按下返回键后的处理函数
     */
    @Override
    public void onBackPressed() {
        // Category 8 shows the warning that offers to log out; under flag 8638, back does nothing
        // while needRiskTest is set or login mode is 1, because && binds tighter than || in the
        // test below.
        if (8 == category) {
            showUnfinishedWarning();
        } else {
            if (AppFeatureConfig.getAppFlag() != 8638
                    || !TradeLoginInfoScreen.needRiskTest && TradeSession.loginMode != 1) {
                super.onBackPressed();
                // Sets FundEntrust's static returnFlag to 1 on every exit through this path.
                FundEntrust.returnFlag = 1;
                finish();
            }
        }
    }


    @Override
    public boolean OnChildClick(View v) {

        // The header's tag is cast to Integer; only tag 0, the back button, acts, and true is
        // returned for any tag.
        int viewId = (Integer) v.getTag();
        switch (viewId) {
            case 0:// 返回按钮
                if (8 == category) {
                    showUnfinishedWarning();
                } else {

                    FundEntrust.returnFlag = 1;
                    finish();
                }
                break;
        }
        return true;
    }


    private void showUnfinishedWarning() {
        // Not cancelable: "继续答题" only closes the dialog, while "取消" logs out both the session and
        // TradeManager and then opens the login screen.
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.setContent("尊敬的客户，您当前尚有题目还未完成，请继续答题！点击取消，则会直接退出登录");
        dialog.setConfirmButton("继续答题", null);
        dialog.setCancelButton("取消", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                TradeSession.logout();
                TradeManager.getInstance().logout();
                TradeSession.openLogin(ApproriatenessTest.this);
            }
        });
        dialog.setCancelable(false);
        dialog.showFrom(this);
    }


    @Override
    public void createTitleObj(Context cont, DzhHeader.TitleConfig titleConfig) {
        // Under flag 8638 the plain title style is used while the test is still required or login
        // mode is 1; otherwise style 40 applies.
        if (AppFeatureConfig.getAppFlag() == 8638
                && (TradeLoginInfoScreen.needRiskTest
                || TradeSession.loginMode == 1)) {
            titleConfig.style = DzhHeader.STYLE_TITLE;
        } else {
            titleConfig.style = 40;
        }
        // Title priority: category 8, then isNewGgTopen, then category 11, else the default title.
        if (8 == category) {
            titleConfig.title = "新开户自主回访";
        } else if (isNewGgTopen) {
            titleConfig.title = "港股通知识测评";
        } else if (category == 11) {
            titleConfig.title = "科创板知识测评";
        } else {
            titleConfig.title = "风险承受能力测评";
        }
        titleConfig.listener = this;
    }


    @Override
    public void getTitle(DzhHeader mHeader) {
        // Keeps the header instance passed back by the header, replacing the one found in
        // initViews.
        this.header = mHeader;
    }

    @Override
    protected void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        header.refreshLookFace();
    }

    @Override
    public void onMessage(String message) {
        // A non-null message is shown to the user; a null message closes the screen.
        if (message != null) {
            promptTrade(message, true);
        } else {
            finish();
        }
    }

    @Override
    public void onFailure() {
        promptTrade("网络或接口异常，适当性检查中断", true);
    }

    @Override
    public void onResultCode(String code) {
        // Stores the manager's code for later requests, then shows the notice or loads the
        // questions; this is how the startTestDirectly path reaches the questionnaire.
        authCode = code;
        loadTipText();
    }

    @Override
    public void onVerified(String info, String info_type) {
        // A successful SMS verification resumes the manager's flow with this activity.
        AppropriatenessManager.getInstance().continueFlow(this, null);
    }

    @Override
    public void onFailed(String message) {
        if (message != null) {
            promptTrade(message);
        }
    }



    @Override
    public void onTradeCode(String code) {
        // Stores the code first so submitAnswers sends it under key 6225.
        authCode = code;
        submitAnswers();
    }

    /**
     * One list row per question, using the position as id; the rows read the activity's questions
     * field directly.
     */
    class QuestionAdapter extends BaseAdapter {

        @Override public int getCount() {
            return questions.size();
        }

        @Override public Object getItem(int position) {
            return questions.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row gets at least 10 option slots, or getType() slots when that is larger.
            AppropriatenessItem question = questions.get(position);
            int itemLength = 10;
            if (question.getType() > itemLength) {
                itemLength = question.getType();
            }
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.investment_test_layout, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.content = (LinearLayout) convertView.findViewById(R.id.checkviewLL);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // Recycled rows drop their old option views, so the holder arrays built below
                // always match the current question.
                holder.content.removeAllViews();
            }

            holder.myViews = new LinearLayout [itemLength];
            holder.checkViews = new ImageView [itemLength];
            holder.itemViews = new TextView [itemLength];
            holder.splitViews = new View [itemLength];
            for (int j = 0; j < itemLength; j++) {
                holder.myViews[j] = new LinearLayout(ApproriatenessTest.this);
                holder.myViews[j].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder.myViews[j].setOrientation(LinearLayout.HORIZONTAL);
                holder.myViews[j].setGravity(Gravity.CENTER_VERTICAL);
                holder.myViews[j].setPadding(10, 0, 10, 0);

                holder.checkViews[j] = new ImageView(ApproriatenessTest.this);
                holder.checkViews[j].setScaleX(0.5f);
                holder.checkViews[j].setScaleY(0.5f);
                holder.myViews[j].addView(holder.checkViews[j]);

                holder.itemViews[j] = new TextView(ApproriatenessTest.this);
                holder.itemViews[j].setTextSize(16);
                holder.itemViews[j].setTextColor(0xFF000000);
                holder.itemViews[j].setPadding(10, 15, 10, 15);

                holder.splitViews[j] = new View(ApproriatenessTest.this);
                holder.splitViews[j].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                holder.splitViews[j].setBackgroundColor(0xFFE5E5E5);

                holder.myViews[j].addView(holder.itemViews[j]);

                holder.content.addView(holder.myViews[j]);
                holder.content.addView(holder.splitViews[j]);
            }

            // A new listener is created per option slot on each bind, and its indexes are set at
            // the end of this method.
            OptionClickListener[] itemListeners = new OptionClickListener [itemLength];
            for (int j = 0; j < itemListeners.length; j++) {
                itemListeners[j] = new OptionClickListener();
                holder.myViews[j].setOnClickListener(itemListeners[j]);
            }

            String title;
            if (question.getTitle() == null || question.getTitle().trim().length() <= 0) {
                // isSuccess() returning true labels the question as single-choice, false as
                // multiple-choice; the title number prefix is omitted when the title is blank.
                title = question.getDescription() + (question.isSuccess() ? "（单选）" : "（多选）");
            } else {
                title = question.getTitle() + "." + question.getDescription() + (question.isSuccess() ? "（单选）" : "（多选）");
            }
            holder.title.setText(title);

            for (int j = 0; j < itemLength; j++) {
                String arg = j < question.getOptions().length ? question.getOptions()[j] : ""; // 选项
                // Slots beyond getType() or the options array are hidden; e.g. getType() 4 with
                // the ten fixed options hides slots 4 to 9. Visible slots get an icon for selected
                // or unselected and single or multiple choice, with the "enable" variants when the
                // question's message is non-empty.
                if (j >= question.getType() || j >= question.getOptions().length) { // answernumber
                    holder.myViews[j].setVisibility(View.GONE);
                    holder.splitViews[j].setVisibility(View.GONE);
                } else if (question.getAnswers()[j] && question.isSuccess()) { // 单选
                    if (!TextUtils.isEmpty(questions.get(position).getMessage())) {
                        holder.checkViews[j].setImageDrawable(getResources().getDrawable(R.drawable.approriateness_blue_point_shape_selected_enable));
                    } else {
                        holder.checkViews[j].setImageDrawable(getResources().getDrawable(R.drawable.approriateness_blue_point_shape_selected));
                    }
                    holder.myViews[j].setVisibility(View.VISIBLE);
                    holder.itemViews[j].setVisibility(View.VISIBLE);
                    holder.splitViews[j].setVisibility(View.VISIBLE);

                    holder.itemViews[j].setText(arg);
                } else if (!question.getAnswers()[j] && question.isSuccess()) { // 单选
                    holder.checkViews[j].setImageDrawable(getResources().getDrawable(R.drawable.approriateness_blue_point_shape));
                    holder.myViews[j].setVisibility(View.VISIBLE);
                    holder.itemViews[j].setVisibility(View.VISIBLE);
                    holder.splitViews[j].setVisibility(View.VISIBLE);
                    holder.itemViews[j].setText(arg);
                } else if (question.getAnswers()[j] && !question.isSuccess()) { // 多选
                    if (!TextUtils.isEmpty(questions.get(position).getMessage())) {
                        holder.checkViews[j].setImageDrawable(getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected_enable));
                    } else {
                        holder.checkViews[j].setImageDrawable(getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
                    }
                    holder.myViews[j].setVisibility(View.VISIBLE);
                    holder.itemViews[j].setVisibility(View.VISIBLE);
                    holder.splitViews[j].setVisibility(View.VISIBLE);
                    holder.itemViews[j].setText(arg);
                } else if (!question.getAnswers()[j] && !question.isSuccess()) { // 多选未做
                    holder.checkViews[j].setImageDrawable(getResources().getDrawable(R.drawable.approriateness_blue_point_multi_shape));
                    holder.myViews[j].setVisibility(View.VISIBLE);
                    holder.itemViews[j].setVisibility(View.VISIBLE);
                    holder.splitViews[j].setVisibility(View.VISIBLE);
                    holder.itemViews[j].setText(arg);
                }
            }
            // Binds every listener to this row's position and its own slot index, so a tap updates
            // the right answer.
            for (int j = 0; j < itemLength; j++) {
                itemListeners[j].setOptionIndex(j);
                itemListeners[j].setQuestionIndex(position);
            }

            return convertView;
        }
    }

    /**
     * Holds the title and option container; the option arrays are rebuilt on every bind.
     */
    class ViewHolder {
        TextView title;
        LinearLayout content;
        LinearLayout[] myViews;
        ImageView[] checkViews;
        TextView[] itemViews;
        View[] splitViews;
    }

    /**
     * Click handler for one option slot; the adapter sets questionIndex and optionIndex before the
     * row is shown.
     */
    class OptionClickListener implements View.OnClickListener {
        private int questionIndex;
        private int optionIndex;

        public OptionClickListener() {

        }

        public void setQuestionIndex(int questionIndex) {
            this.questionIndex = questionIndex;
        }

        public void setOptionIndex(int optionIndex) {
            this.optionIndex = optionIndex;
        }

        @Override public void onClick(View v) {
            // Taps are ignored when the question's message is non-empty, the same condition that
            // draws the "enable" icons.
            if (! TextUtils.isEmpty(questions.get(questionIndex).getMessage())) return;
            // On an education conflict every answer of the fifth question is cleared and the list
            // redrawn, instead of recording the tap.
            if (hasEducationConflict()) {
                promptTrade("第5题与存于个人信息中的学历信息冲突，请您依据学历信息重新作答。");

                for (int i = 0; i < questions.get(4).getAnswers().length; i++) {
                    questions.get(4).getAnswers()[i] = false;
                }
                adapter.notifyDataSetChanged();
                return;
            }
            // Single-choice: the tapped option is set and all others cleared, so tapping a chosen
            // option again keeps it chosen.
            if (questions.get(questionIndex).isSuccess()) { // 单选
                if (! questions.get(questionIndex).getAnswers()[optionIndex]) {
                    questions.get(questionIndex).getAnswers()[optionIndex] = true;
                }

                for (int i = 0; i < questions.get(questionIndex).getAnswers().length; i++) {
                    if (optionIndex == i) {

                    } else {
                        questions.get(questionIndex).getAnswers()[i] = false;
                    }
                }
            } else { // 多选
                // Multiple-choice: the tapped option toggles.
                if (questions.get(questionIndex).getAnswers()[optionIndex]) {
                    questions.get(questionIndex).getAnswers()[optionIndex] = false;
                } else {
                    questions.get(questionIndex).getAnswers()[optionIndex] = true;
                }
            }
            adapter.notifyDataSetChanged();
            // 单选时自动跳转到下一题，多选不跳转
            if (questions.get(questionIndex).isSuccess() && AppFeatureConfig.getAppFlag() == 8659 ) {
                if (questionIndex != questions.size() - 1) { // 最后一题不需要滚动
                    listView.setSelection(questionIndex + 1); // 滚动到下一题
                }
            }
        }

        private boolean hasEducationConflict() {
            if (AppFeatureConfig.getAppFlag() == 8654) {
                // Under this flag, every tap reads the nineteenth question when the list holds
                // at least 19 items. A conflict is the second option of the fifth question while
                // the nineteenth holds "1" or "2" among its comma-separated values.
                String optionAnswers = questions.size() > 18 ? questions.get(18).getMessage() : null;
                // Only taps on question index 4 are checked; e.g. a message of "3,1" on the
                // nineteenth question and a tap on option index 1 return true.
                if (questionIndex == 4 && !TextUtils.isEmpty(optionAnswers)) {
                    String[] options = optionAnswers.split(",");
                    for (String option : options) {
                        if ((option.equals("1") || option.equals("2"))
                                && optionIndex == 1) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }
}
