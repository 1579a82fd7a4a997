/*
 * Decides at launch whether the user must accept the privacy agreements, shows the agreement
 * dialog when needed, and then forwards to the main screen. loadTipJson compares the agreement
 * version stored in LocalDatabase with the version in the TIP_JSON text saved in PreferenceStore.
 * When a newer version is reported, an update notice leads into parseAndShowKjxy. On a first run
 * the text is read from assets and parsed by parseAndShowKjxy or parseTipJson, depending on a
 * feature flag. Accepting ends in saveVersionAndEnter or enterMainScreen, which record the version
 * and start the launcher target, and declining may exit the app.
 */
package com.android.dazhihui.ui.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.delegate.domain.TipJson;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.widget.AgreementDialog;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PreferenceStore;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私政策Activity
 * 打开的时候加载assets中的TIP_JSON文件，如果协议版本有更新则使用已保存的TIP_JSON
 */

public class PrivateAgreementActivity extends Activity {
    /**
     * Set once showAgreementDialog runs, so parseTipJson does not open a second dialog.
     */
    private boolean dialogShown;
    /**
     * Filled by parseTipJson from the first element of the yshy1 list; it stays null when that
     * list is absent.
     */
    private TipJson.Content userAgreement;
    private TipJson.Content serviceAgreement;
    private TipJson.Content disclaimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_agreement_layout);

        loadTipJson();
    }

    /**
     * 加载TIP_JSON文件
     */
    private void loadTipJson() {
        // An explicit "isVersionUpdate" extra forces re-confirmation even when a version has
        // already been stored.
        boolean isVersionUpdate = false;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isVersionUpdate = bundle.getBoolean("isVersionUpdate", false);
        }

        // The saved text, not the asset, is used for the version check and the update notice, so
        // it must have been stored on an earlier run.
        PreferenceStore preferenceStore = PreferenceStore.getInstance(this);
        String tipJson = preferenceStore.getString("TIP_JSON");
        // 已同意过隐私政策：保存的TIP_JSON协议版本更新时重新确认，否则直接进主界面
        String agreedVersion = LocalDatabase.getInstance().getString("YSXY_VERSION");
        // With no stored version, this is a first run, and control falls through to the asset
        // branch below.
        if (!isVersionUpdate && !TextUtils.isEmpty(agreedVersion)) {
            // If Functions.isNewerVersion reports no change between the stored version and the
            // saved text's version, the user goes straight in and this activity finishes.
            if (!Functions.isNewerVersion(agreedVersion, agreementVersion(tipJson))) {
                enterMainScreen();
                return;
            }
            // Reaching here means consent exists but is outdated, so the update notice is shown
            // instead of reading the asset.
            isVersionUpdate = true;
        }

        if (isVersionUpdate) {
            showUpdateNotice(tipJson);
        } else {
            try {//读取assets中的TIP_JSON
                // The asset copy overwrites the saved TIP_JSON, so later version checks and
                // buildAgreementTitles read this text. On an IOException nothing is shown and the
                // activity stays on its bare layout.
                InputStream inputStream = getAssets().open("TIP_JSON.txt");
                tipJson = Functions.readStream(inputStream);
                preferenceStore.putString("TIP_JSON", tipJson);

                if (AppFeatureConfig.isSupportStandardProtocolShow()) {
                    parseAndShowKjxy(tipJson);
                } else {
                    parseTipJson(tipJson);
                }
            } catch (IOException e) {
                Functions.logException(e);
            }

        }
    }

    /** The version of the agreements in the TIP_JSON text (tysm's config, as the consent stores it); "0.00" when none. */
    private String agreementVersion(String tipJson) {
        try {
            // Walks the first root element's data.kjxy array and returns on the first "tysm"
            // entry, unlike parseAndShowKjxy, which keeps the last one. Any parse failure also
            // yields "0.00".
            JSONArray kjxy = new JSONArray(tipJson).getJSONObject(0).getJSONObject("data").getJSONArray("kjxy");
            for (int i = 0; i < kjxy.length(); i++) {
                if ("tysm".equals(kjxy.getJSONObject(i).optString("flag"))) {
                    return kjxy.getJSONObject(i).optString("config", "0.00");
                }
            }
        } catch (Exception e) {
            Functions.logException(e);
        }
        return "0.00";
    }

    /**
     * A non-cancelable notice whose confirm button always goes through parseAndShowKjxy, whatever
     * isSupportStandardProtocolShow returns.
     */
    private void showUpdateNotice(final String tipJson) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("温馨提示");
        dialog.setContent("隐私政策内容有更新，请重新阅读并接受协议！");
        dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                parseAndShowKjxy(tipJson);
            }

        });
        dialog.setCancelable(false);
        dialog.showFrom(this);
    }

    private void showAgreementDialog() {
        dialogShown = true;

        AgreementDialog dialog = new AgreementDialog();
        // Under app flag 8636, only the service agreement is shown, as a plain title and content.
        // Every other flag lists the user agreement and the disclaimer as options. This
        // dereferences serviceAgreement, so parseTipJson must have filled it.
        if (AppFeatureConfig.getAppFlag() == 8636) {
            dialog.setTitle(serviceAgreement.getFlag_id());
            dialog.setContent(serviceAgreement.getInfo());
        } else {
            ArrayList<String> flags = new ArrayList<String>();
            ArrayList<String> infos = new ArrayList<String>();

            addContentTexts(flags, infos, userAgreement);
            addContentTexts(flags, infos, disclaimer);

            String[] nameArray = flags.toArray(new String[flags.size()]);
            String[] titleArray = infos.toArray(new String[infos.size()]);
            // A fresh boolean array is all false, so neither option is marked to open as a web
            // page.
            dialog.showOptions(this, nameArray, titleArray, new boolean[nameArray.length]);
        }

        dialog.setCancelable(false);
        dialog.setCheckVisible(false);
        dialog.setCancelButton("拒绝", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {//拒绝隐私政策
                // Declining exits the app through the application object and also finishes this
                // activity.
                DzhApplication.getInstance().exitApp();
                finish();
            }
        });
        dialog.setConfirmButton("同意", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {//同意隐私政策
                LocalDatabase localDatabase = LocalDatabase.getInstance();
                localDatabase.putString("YSXY_VERSION", "0.00");
                localDatabase.closeCursorAndDatabase();
                enterMainScreen();
            }
        });

        dialog.showFrom(this);
    }

    /**
     * Appends an item's flag_id and info to the parallel lists. A null item is skipped, and an
     * empty flag_id or info is skipped on its own.
     */
    private void addContentTexts(ArrayList<String> flags, ArrayList<String> infos, TipJson.Content item) {
        if (item != null) {
            if (!TextUtils.isEmpty(item.getFlag_id())) {
                flags.add(item.getFlag_id());
            }
            if (!TextUtils.isEmpty(item.getInfo())) {
                infos.add(item.getInfo());
            }
        }
    }

    /**
     * 进主界面
     */
    private void enterMainScreen() {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(this);
        // The interception check runs only while the KEY_SHAREDPREFERENCES_DTQXSM preference is
        // false. If TradeSession.interceptLaunch returns true, it takes over the launch, and this
        // activity finishes without dispatching.
        if (!preferenceStore.getBoolean("KEY_SHAREDPREFERENCES_DTQXSM", false)) {
            if (TradeSession.interceptLaunch(this)) {
                finish();
                return;
            } else {
                DzhApplication.getInstance().initAfterAgreement();
            }
        }

        // The first dispatch carries no context or intent and has an empty Bundle. Its result is
        // ignored.
        ActionRequest request = new ActionRequest(null, null, new Bundle(), 0, 5029);
        IntentFactory.dispatch(request);

        // The current intent is reused, keeping its extras, and marked as a MAIN/LAUNCHER intent.
        // IntentFactory then turns it into the intent that is started before this activity
        // finishes.
        Intent portalIn = getIntent();
        if (portalIn == null) {
            portalIn = new Intent();
        }
        portalIn.setAction(Intent.ACTION_MAIN);
        portalIn.addCategory(Intent.CATEGORY_LAUNCHER);

        request = new ActionRequest(this, portalIn, 1);

        Intent intent = IntentFactory.dispatch(request);
        startActivity(intent);
        finish();
    }

    /**
     * 解析TIP_JSON文件
     *
     * @param tipJson TIP_JSON字符串
     */
    private void parseTipJson(String tipJson) {
        // Gson maps the whole text to a TipJson list, and only the first element is read. Each
        // agreement takes the first entry of its list, so an empty but non-null list would throw
        // here.
        List<TipJson> tipJsonList = new Gson().fromJson(tipJson, new TypeToken<List<TipJson>>() {
        }.getType());
        if (tipJsonList != null && tipJsonList.size() > 0) {
            if (tipJsonList.get(0).getData().getYshy1() != null) {//用户协议
                userAgreement = tipJsonList.get(0).getData().getYshy1().get(0);
            }
            if (tipJsonList.get(0).getData().getMzsm1() != null) {//免责声明
                disclaimer = tipJsonList.get(0).getData().getMzsm1().get(0);
            }
            if (tipJsonList.get(0).getData().getYsfwxy() != null) {//服务协议
                serviceAgreement = tipJsonList.get(0).getData().getYsfwxy().get(0);
            }
        }

        if (!dialogShown) {
            showAgreementDialog();
        }
    }

    /**
     * 显示统一标准协议
     */
    private void parseAndShowKjxy(String tipJson) {
        // zckyxyValue ends as the dialog title. tysm sets it and keeps it, while every other entry
        // restores the previous value after reading its own. For example, entries [tysm value "A",
        // other value "B"] give the title "A" and valuesList ["B"].
        String zckyxyValue = "", tysmInfo = "", zckyxy1Value = "", zckyxy1Flag = "", tysmFlag = "", zckyxy1Info = "";
        List<String> valuesList = new ArrayList<>();
        List<String> infoList = new ArrayList<>();
        List<String> flagList = new ArrayList<>();
        String config = "";
        String lbStr = "";
        Map<String, String> rbMap = new HashMap<>();

        // A parse failure part way through keeps the entries read so far, and the dialog is still
        // shown with them.
        try {
            JSONArray rootArray = new JSONArray(tipJson);
            JSONObject object = rootArray.getJSONObject(0).getJSONObject("data");
            JSONArray array = object.getJSONArray("kjxy");
            for (int i = 0; i < array.length(); i++) {
                JSONObject temp = array.getJSONObject(i);
                String previousValue = zckyxyValue;
                zckyxyValue = temp.optString("value");
                String flag = temp.optString("flag");
                String info = temp.optString("info");
                // Keyed by flag, so a repeated flag keeps only its last "rb". A missing "rb" is
                // stored as "0".
                rbMap.put(flag, temp.optString("rb", "0"));
                // A repeated "tysm" entry overwrites the earlier one, so the last one supplies the
                // info, the lb and the config.
                if (flag.equals("tysm")) {
                    tysmInfo = info;
                    tysmFlag = flag;
                    lbStr = temp.optString("lb");
                    config = temp.optString("config");
                } else if (flag.equals("tysm1")) {
                    zckyxy1Flag = flag;
                    zckyxy1Info = info;
                    zckyxy1Value = zckyxyValue;
                    zckyxyValue = previousValue;
                } else {
                    // The list index links valuesList, flagList and infoList, so option i's rb is
                    // looked up by flagList at i.
                    valuesList.add(zckyxyValue);
                    flagList.add(flag);
                    int cyxyValueLenth = zckyxyValue.length();
                    Log.d("privateagreement", (cyxyValueLenth + ""));
                    infoList.add(info);
                    zckyxyValue = previousValue;
                }
            }
        } catch (Exception e) {
            Functions.logException(e);
        }
        // An empty or missing tysm config becomes "0.00", which is the version stored on either
        // button.
        config = TextUtils.isEmpty(config) ? "0.00" : config;
        showAgreementContent(zckyxyValue, tysmInfo, tysmFlag, zckyxy1Flag, zckyxy1Value, zckyxy1Info, valuesList, infoList, flagList, lbStr, rbMap, config);
    }

    /**
     * 显示协议框
     */
    private void showAgreementContent(String zckyxyValue, String tysmInfo, String tysmFlag, String zckyxy1Flag, final String zckyxy1Value, String zckyxy1Info, List<String> valuesList, List<String> infoList, List<String> flagList, String lbStr, Map<String, String> rbMap, final String config) {
        AgreementDialog dialog = new AgreementDialog();
        dialog.setKeepOpen(true);
        dialog.setCancelable(false);
        // When tysm's rb is "1", tysm's info is loaded as a URL into a web view that replaces the
        // option list, and no checkbox or reading is required.
        if (rbMap.get(tysmFlag) != null && rbMap.get(tysmFlag).equals("1")) {//富文本显示
            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.dialog_webview, null);
            MyWebVeiw myWebVeiw = (MyWebVeiw) ll.findViewById(R.id.webview);
            if (8635 == AppFeatureConfig.getAppFlag()) {
                WebSettings settings = myWebVeiw.getSettings();
                settings.setDefaultTextEncodingName("GBK");
            }
            myWebVeiw.loadUrl(tysmInfo);
            dialog.setCustomView(ll);
            dialog.setCheckVisible(false);
            dialog.setReadRequired(false);
        } else {
            // Entry values become the option titles, and their info becomes the names passed to
            // showOptions.
            dialog.setTitle(zckyxyValue);
            if (valuesList.size() > 0) {
                dialog.setTipText(tysmInfo);
                String[] titles = valuesList.toArray(new String[valuesList.size()]);
                String[] names = infoList.toArray(new String[infoList.size()]);
                boolean[] flags = new boolean[titles.length];
                for (int i = 0; i < flags.length; i++) {
                    // An agreement opens as a web page unless its "rb" is "0". A missing "rb" counts
                    // as "0".
                    flags[i] = rbMap.get(flagList.get(i)) != null && !rbMap.get(flagList.get(i)).equals("0") ? true : false;
                }
                // Only app flag 8606 passes the extra true argument to showOptions.
                if (AppFeatureConfig.getAppFlag() == 8606) {
                    dialog.showOptions(this, titles, names, flags, true);
                }else {
                    dialog.showOptions(this, titles, names, flags);
                }
                // lb "0" needs neither a checkbox nor reading, and "10" needs reading only. Any
                // other value, including an empty one, needs both.
                if (lbStr.equals("0")) {
                    dialog.setCheckVisible(false);
                    dialog.setReadRequired(false);
                } else if (lbStr.equals("10")) {
                    dialog.setCheckVisible(false);
                    dialog.setReadRequired(true);
                } else {
                    dialog.setCheckVisible(true);
                    dialog.setReadRequired(true);
                }
            } else {
                dialog.setContent(tysmInfo);
                dialog.setCheckVisible(false);
                dialog.setReadRequired(false);
            }
        }

        String a = "同意";
        String b = "不同意";
        // Button labels depend on the app flag. Under 8657, the read requirement set above is also
        // cleared.
        if (AppFeatureConfig.getAppFlag() == 8618) {
            a = "同意并继续";
            b = "不同意并退出";
        } else if (AppFeatureConfig.getAppFlag() == 8657) {
            dialog.setReadRequired(false);
            a = "同意并继续";
            b = "我不同意";
        } else if (AppFeatureConfig.getAppFlag() == 8601) {
            a = "同意并继续";
            b = "不同意";
            // The titles come from the saved TIP_JSON, which the callers have already stored, not
            // from the parsed arguments.
            String title = buildAgreementTitles();
            dialog.setHintText("我已阅读并同意" + title + "中所有条款");
            dialog.setConfirmTip("请勾选\"我已阅读并同意" + title + "中所有条款\"");
            dialog.setUnreadTip("经检测您还未阅读相关协议，请点击打开" + title + "完成阅读");
        }
        dialog.setCancelButton(b, new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                // Only under app flag 8618 does the decline button exit. For every other flag it
                // stores the version and enters the main screen, like the confirm button, but
                // records setAgreed(false).
                if (AppFeatureConfig.getAppFlag() == 8618) {
                    DzhApplication.getInstance().exitApp();
                    finish();
                } else {
                    acceptAgreement(config);
                    LocalDatabase.getInstance().setAgreed(false);
                }
            }
        });
        dialog.setConfirmButton(a, new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                acceptAgreement(config);
                LocalDatabase.getInstance().setAgreed(true);
            }
        });
        // Under app flag 8661 only, the button text colours are overridden.
        if (AppFeatureConfig.getAppFlag() == 8661) {
            dialog.setCancelTextColor(getResources().getColor(R.color.dialog_gray));
            dialog.setConfirmTextColor(getResources().getColor(R.color.orangered));
        }
        dialog.showFrom(this);
    }

    /**
     * Joins the agreement names in book-title marks for the 8601 hint texts. For example, entries
     * other "B", other "C" and tysm "A" with rb 0 give "《B》《C》". If tysm has rb 1, its name alone
     * is returned, replacing anything collected before it.
     */
    private String buildAgreementTitles() {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(this);
        String tipJson = preferenceStore.getString("TIP_JSON");
        String title = "";
        String tysmTitle = "";
        try {
            JSONArray rootArray = new JSONArray(tipJson);
            JSONObject object = rootArray.getJSONObject(0).getJSONObject("data");
            JSONArray array = object.getJSONArray("kjxy");
            for (int i = 0; i < array.length(); i++) {
                AgreementItem agreementItem = new AgreementItem();
                JSONObject temp = array.getJSONObject(i);
                agreementItem.value = temp.optString("value");
                agreementItem.flag = temp.optString("flag");
                agreementItem.info = temp.optString("info");
                // rb and lb are read as integers here, so a non-numeric value falls back to 0,
                // while parseAndShowKjxy compares them as strings.
                agreementItem.rb = temp.optInt("rb", 0);
                agreementItem.lb = temp.optInt("lb");
                agreementItem.config = temp.optString("config");
                if (agreementItem.flag.equals("tysm")) {
                    tysmTitle = "《" + agreementItem.value + "》";
                    if (agreementItem.rb == 1) {//只显示tysm协议
                        title = tysmTitle;
                        break;
                    }
                } else if (agreementItem.flag.equals("tysm1")) {//不计入标题

                } else {//其他协议
                    title += "《" + agreementItem.value + "》";
                }
            }
            //如果没有其他协议，就显示tysm协议
            if (TextUtils.isEmpty(title)) {
                title = tysmTitle;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return title;
    }

    /**
     * 保存协议版本号并进入主界面
     */
    private void acceptAgreement(String config) {
        saveVersionAndEnter(config);
    }

    /**
     * 保存协议版本号并进入主界面
     *
     * @param version 协议版本号
     */
    private void saveVersionAndEnter(String version) {
        // The version is written before navigation, so the next launch's check in loadTipJson sees
        // it.
        LocalDatabase localDatabase = LocalDatabase.getInstance();
        localDatabase.putString("YSXY_VERSION", version);
        localDatabase.closeCursorAndDatabase();

        enterMainScreen();
    }

    /**
     * Holds one kjxy entry for buildAgreementTitles. Only value, flag and rb affect the title
     * there.
     */
    class AgreementItem {
        String value;
        String flag;
        String info;
        int rb;
        int lb;
        String config;
    }
}
