/*
 * Gathers the app's HTTP plumbing into static state: a shared Volley queue, the application
 * context, parameter builders for common, trade, margin and loan calls, an MD5 signature over
 * key-sorted parameters, and device identity strings. Calls need an order: init stores the context
 * and builds the two response validators, and setRequestQueue must supply a queue before
 * sendFormRequest, sendJsonRequest or postJsonRequest, since each adds to it without a null check.
 * Form requests are judged by tradeErrorHandler, JSON requests by marginErrorHandler, and
 * postJsonRequest by checkResponseCode; these can clear every session and start a new login, start
 * a forced update or open the network check screen.
 */
package com.obdatro.imaster.net;

import com.obdatro.imaster.HelperBridge;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdatro.imaster.LogoutHelper;
import com.obdatro.imaster.beans.account.AccountInfo;
import com.obdatro.imaster.beans.account.CreditInfo;
import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.config.ConfigItem;
import com.obdatro.imaster.event.IndexHolder;
import com.obdatro.imaster.event.ProfileStub;
import com.obdatro.imaster.net.callback.Response2;
import com.obdatro.imaster.net.callback.ResponseValidator;
import com.obdatro.imaster.ui.NetCheckActivity;
import com.obdatro.imaster.utils.AppVersionUtils;
import com.obdatro.imaster.utils.DeviceUtils;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.app.R;
import com.jalvirex.adf.core.UpdateAppActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so every caller in the process shares one context, one queue, the
 * cached identity strings and the one-shot debugFlag latch.
 */
public class NetUtils {
    /**
     * Set only by init. getOpStationInfo prefers it over the context it is given, and
     * getWifiBssid, openNetCheck and postJsonRequest's error path read it directly.
     */
    private static Context appContext;
    /**
     * Set by setRequestQueue; the three send methods add to it directly, so it must be set before
     * the first send.
     */
    private static RequestQueue requestQueue;

    private static String channel;
    private static String appFlavor;
    /**
     * Read at call time, never cached: it fills deviceCode in the common parameters, the udid:
     * field of getOpStationInfo and the last field of buildDeviceInfoString, so a value assigned
     * later shows up in later requests. It stays empty until some caller assigns it.
     */
    public static String deviceUdid = "";
    /**
     * Caches for getOpStationInfo, each holding already prefixed text such as mac:value. Each is
     * filled by the first lookup that returns without throwing and is then reused for the rest of
     * the process; a lookup that throws leaves it empty, so the next call tries again.
     */
    private static String cachedMac = "";
    private static String cachedImei = "";
    private static String cachedAppVersion = "";
    /** The newer app version that the about screen offers (address, name, description). */
    public static String newVersionUrl, newVersionName, newVersionInfo;

    /**
     * Sent as the envType parameter by both putCommonParams forms, buildCommonParamMap and
     * appendTokenToUrl. getEnvType reads the config value and does not write this field.
     */
    public static int envType = 0; // 环境类型
    public static String cachedWebToken = "";
    public static String cachedSessionKey = "";
    public static String cachedSessionId = "";
    /**
     * One-shot latch for postJsonRequest's error listener: the first failed request sets it to
     * true, and only that failure may open the network check screen. Nothing in this class sets it
     * back to false.
     */
    public static boolean debugFlag = false;
    /**
     * Appended after the sorted parameter string in signParams, so changing it changes every
     * dataAuth value.
     */
    public static String signKey = "YOUR_SIGN_KEY";
    /**
     * Returns whatever init stored, so null before init; sendFormRequest and sendJsonRequest check
     * this getter and leave out opstation2 while it is null.
     */
    public static Context getContext(){
        return appContext;
    }

    /**
     * Must run before any request: it stores the context and creates tradeErrorHandler and
     * marginErrorHandler, which the send methods attach to their listeners, so a send made earlier
     * attaches null validators. Calling it again replaces the context and both handler objects.
     */
    public static void init(Context context) {
        appContext = context;
        // Attached to form requests by sendFormRequest. It claims only code -999, returning true
        // for it whatever the url and false for every other code. On -999 the url picks the
        // session to rebuild: the trade check runs first, so a url containing both the trade and
        // the margin base address resets only the trade session, and a url matching neither is
        // still reported as handled without any reset.
        tradeErrorHandler = new ResponseValidator() {
            @Override
            public boolean validate(int errorCode, String detail, String url, String errorMsg) {
                switch (errorCode) {
                    case -999: // session过期
                        if(!TextUtils.isEmpty(url) && isTradeUrl(url)) {
                            String message = "type:" + "trade" + " errorCode:" + errorCode + " " + errorMsg;
                            // Logs the trade session out, then starts the trade login again
                            // through HelperBridge.
                            resetTradeSession("", true); // 登陆极速交易
                        }else if(!TextUtils.isEmpty(url) && url.contains(getMarginBaseUrl())){
                            String message = "type:" + "margin" + " errorCode:" + errorCode + " " + errorMsg;
                            // Same for margin: logs out the margin session and starts the margin
                            // login.
                            resetMarginSession("", true); // 登陆极速融资
                        }
                        return true;
                    default:
                        return false;
                }
            }
        };
        // Attached to JSON requests by sendJsonRequest. Codes -3000, -2000, -1000 and -1100 each
        // clear every session and return true; any other code returns false. For -1100 the
        // is_logout_device preference is set first, and only while the user still counts as logged
        // in, because clearAllSessions logs the common session out right after.
        marginErrorHandler = new ResponseValidator() {
            @Override
            public boolean validate(int errorCode, String detail, String url, String errorMsg) {
                switch (errorCode) {
                    case -3000:
                    case -2000:
                        clearAllSessions();
                        return true;
                    case -1000:
                        clearAllSessions();
                        return true;
                    case -1100:
                        if(LoginSessionManager.isLoggedIn(appContext)){
                            PrefsHelper.putBoolean(appContext, "is_logout_device", true);
                        }
                        String message = "errorCode:" + errorCode + " " + errorMsg;
                        clearAllSessions();
                        return true;
                    default:
                        return false;
                }
            }

        };
    }



    /**
     * Assigned only in init, so both stay null until init runs.
     */
    private static ResponseValidator tradeErrorHandler;
    private static ResponseValidator marginErrorHandler;

    /**
     * Joins flavor, network type name and channel with underscores; for example flavor pro on
     * Wi-Fi with channel store gives imaster_pro_wifi_store. An unset flavor or channel appears as
     * the text null. getNetworkType calls getSystemService on appContext without a null check, so
     * init must have run.
     */
    public static String getUserAgent() {
        return "imaster_" + appFlavor + "_" + getNetworkTypeName(getNetworkType(appContext)) + "_" + channel;
    }

    /**
     * Stored for getUserAgent only.
     */
    public static void setChannel(String ch) {
        channel = ch;
    }

    public static void setAppFlavor(String ap) {
        appFlavor = ap;
    }

    /**
     * Returns the URL_TRADE entry of the system config; isTradeUrl compares request urls against
     * it by substring.
     */
    public static String getTradeUrl() {
        return ConfigCache.getValue("system", "URL_TRADE");
    }

    /**
     * Appends the servlet path and the capital account id as the session; for example base B and
     * id 7 give B/servlet/json;jsessionid=7.
     */
    public static String getTradeServletUrl() {
        return ConfigCache.getValue("system", "URL_TRADE") + "/servlet/json;jsessionid=" + LoginSessionManager.getCapitalAccountId();
    }

    /**
     * Joins MARGIN_TRADING_URL and /servlet/json with exactly one slash: a base ending in a slash
     * gets servlet/json, any other base gets /servlet/json. The jsessionid suffix is added only
     * for a non-empty credit session id; for example base M/ and session s give
     * M/servlet/json;jsessionid=s, while a missing CreditInfo gives M/servlet/json.
     */
    public static String getMarginServletUrl() {
        String contextPath = "/servlet/json";
        String marginUrl = ConfigCache.getValue("system", "MARGIN_TRADING_URL");
        if (marginUrl.endsWith("/")) {
            marginUrl = marginUrl + contextPath.substring(1);
        } else {
            marginUrl = marginUrl + contextPath;
        }

        CreditInfo creditInfo = LoginSessionManager.getCreditInfo();
        // A missing CreditInfo and a missing session id both reduce to the empty string here.
        String creditFundJsessionid = creditInfo == null ? "" : creditInfo.creditFundJsessionid == null ? "" : creditInfo.creditFundJsessionid;

        if (TextUtils.isEmpty(creditFundJsessionid)) {
            return marginUrl;
        } else {
            return marginUrl + ";jsessionid=" + creditFundJsessionid;
        }
    }

    public static String getMarginBaseUrl() {
        return ConfigCache.getValue("system", "MARGIN_TRADING_URL");
    }

    /**
     * Filled on the first getServerAddressList call and kept for the process; nothing in this
     * class reloads it.
     */
    private static ArrayList<ConfigItem> serverAddressList;

    /**
     * Loads the list through ServerListParser once. When that yields null or nothing, a single
     * entry named 默认 is built from three address-config keys and the system URL_HTTP key, so
     * callers always receive a list with at least one element.
     */
    public static ArrayList<ConfigItem> getServerAddressList() {
        if (serverAddressList == null) {
            serverAddressList = new ServerListParser().loadServerList(getContext());
            if (serverAddressList == null || serverAddressList.size() == 0) {
                // 初始化使用默认服务器
                ConfigItem configItem = new ConfigItem();
                configItem.note = ConfigCache.getValue("address-config", "PUSH_SOCKET_HTTP");
                configItem.label = ConfigCache.getValue("address-config", "HQ_URL_HTTP");
                configItem.kind = ConfigCache.getValue("address-config", "INFO_URL");
                configItem.code = ConfigCache.getValue("system", "URL_HTTP");
                configItem.setName("默认");
                serverAddressList = new ArrayList<>();
                serverAddressList.add(configItem);
            }
        }

        return serverAddressList;
    }

    /**
     * Reads the saved hq_url_index preference; 0 when none is stored.
     */
    public static int getHqUrlIndex() {
        return PrefsHelper.getIntOrDefault(getContext(), "hq_url_index", 0);
    }

    public static String getImUrl() {
        return ConfigCache.getValue("system", "IM_URL");
    }

    public static String getPortfolioUrl() {
        return ConfigCache.getValue("system", "PORTFOLIO_URL");
    }

    public static String getOpenUrl() {
        return ConfigCache.getValue("system", "OPEN_URL");
    }


    /**
     * Must be called before the first send; the queue given here serves every later request.
     */
    public static void setRequestQueue(RequestQueue queue) {
        requestQueue = queue;
    }

    /**
     * 发送极速交易请求
     */
    public static void sendFormRequest(final String url, final HashMap<String, String> params, final com.obdatro.imaster.net.callback.ResponseListener callback, final Response2 response) {
        // Stays empty when params is null; otherwise it becomes the url followed by the pairs
        // built below, and it serves only as the listener's extra text.
        String paramsStr = "";

        // A null map skips request_id, opstation2 and the signature entirely, and setParams below
        // then receives null.
        if(params != null){
            // 判断是否有request_id
            if (!params.containsKey("request_id")) {
                // A request_id the caller already put is kept. The map is changed in place, so
                // after the call it still holds request_id, opstation2 and dataAuth; a map passed
                // again keeps the old request_id, and its old dataAuth becomes one of the signed
                // pairs.
                params.put("request_id", UUID.randomUUID().toString());
            }
            // 判断是否有opstation2
            if (!params.containsKey("opstation2") && getContext() != null) {
                // Added only when the caller supplied none and init has stored a context.
                params.put("opstation2", NetUtils.buildDeviceInfoString(getContext()));
            }

            // A value that is not known yet (no fund session, no stored password) goes out empty:
            // the form encoder takes no null.
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() == null) e.setValue("");
            }
            // The null-to-empty step must come first, since buildSortedParamString would append
            // the text null for a null value. Signing covers every key present at this point;
            // dataAuth is put afterwards, so the new value is not part of the string it was
            // computed from. Example: a=1 and b=2 give a=1b=2, and signParams hashes a=1b=2
            // followed by signKey.
            String dataAuthStr = buildSortedParamString(params);
            dataAuthStr= signParams(dataAuthStr);
            params.put("dataAuth",dataAuthStr);

            StringBuilder req_stringBuilder = new StringBuilder();
            // Pairs follow HashMap iteration order and are not URL-encoded; dataAuth is among
            // them.
            for (String key : params.keySet()) {
                req_stringBuilder.append("&");
                req_stringBuilder.append(key);
                req_stringBuilder.append("=");
                req_stringBuilder.append(params.get(key));
            }

            paramsStr = url + req_stringBuilder.toString();
        }
        // Always appends ?time= with the current milliseconds, even when url already holds a
        // query, unlike sendJsonRequest. The result is both the request address and the listener's
        // tag.
        String volleyKey = url + "?time=" + System.currentTimeMillis();

        // The package's own ResponseListener wraps the caller's callback and response holder, and
        // tradeErrorHandler judges its error codes.
        final ResponseListener listener = new ResponseListener(callback, response);
        listener.setTag(volleyKey);
        listener.setExtra(paramsStr);
        listener.setValidator(tradeErrorHandler);

        // The caller always gets onFailure first. A ProfileStub event is posted only when the
        // device still reports a connection and the url contains the trade url.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(response);
                if (NetUtils.isNetworkConnected(NetUtils.getContext())) {
                    // 连接成功
                    if (isTradeUrl(url)) {
                        EventBus.getDefault().post(new ProfileStub());
                    }
                }
            }
        };
        BaseRequest request = new BaseRequest(volleyKey, listener, errorListener);
        request.setUserAgent(getUserAgent());
        // The value from setExtraParam is sent as a cookie on form requests only; the JSON senders
        // never read it.
        if(!TextUtils.isEmpty(extraParam)){
            request.setCookie(extraParam);
        }
        // A failure while setting the parameters is printed and the request is still queued.
        try {
            request.setParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        request.setShouldCache(false);
        // 40-second timeout with zero retries, so Volley sends a timed-out form only once;
        // sendJsonRequest allows one retry.
        request.setRetryPolicy(new DefaultRetryPolicy(40 * 1000, 0, 0.0F));
        // When the SYSTEM IS_DEBUG flag is set, PlatformTrustManager.installPlatformTrust runs
        // before the request is queued, as in every send method here.
        if (NetUtils.isDebug()) {
            PlatformTrustManager.installPlatformTrust();
        }
        requestQueue.add(request);
    }

    /**
     * Cookie value for form requests; null until setExtraParam is called.
     */
    private static String extraParam;

    /**
     * recordFail is handed to JsonPostRequest; the shorter overload passes true.
     */
    public static void sendJsonRequest(String url,JSONObject params,boolean recordFail,
                                       final com.obdatro.imaster.net.callback.ResponseListener callback, final Response2 response) {
        String GonUrl;
        // The timestamp joins with & when the url already has a query and with ? otherwise; a null
        // url becomes the text null followed by ?time=.
        if(url != null && url.contains("?")){
            GonUrl=url + "&time=" + System.currentTimeMillis();
        }else{
            GonUrl=url + "?time=" + System.currentTimeMillis();
        }
        // 判断是否有request_id
        if (!GonUrl.contains("request_id")) {
            // Both checks search the whole url text, so a url already containing the word
            // request_id or opstation2 skips the addition. These values go into the url only, not
            // into params, so they are outside the signature, and the device string is appended
            // without URL encoding although it holds ;, = and @ characters.
            GonUrl += "&request_id=" + UUID.randomUUID().toString();
        }
        // 判断是否有opstation2
        if (!GonUrl.contains("opstation2") && getContext() != null) {
            GonUrl += "&opstation2=" + NetUtils.buildDeviceInfoString(getContext());
        }
        // Only the body is signed; the url's time, request_id and opstation2 are not. A failed put
        // is printed and the request goes out without dataAuth.
        if(params != null) {
            String dataAuthStr=buildSortedParamString(params);
            try {
                dataAuthStr=signParams(dataAuthStr);
                params.put("dataAuth",dataAuthStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Copied into a final local for the inner listener; it is also the tag, and the extra text
        // is url:params, where a null body prints as null.
        final String volleyUrl = GonUrl;
        final ResponseListener listener = new ResponseListener(callback, response);
        listener.setValidator(marginErrorHandler);
        listener.setTag(volleyUrl);
        listener.setExtra(volleyUrl + ":" + params);
        // Logs the Volley message when there is one and reports failure; unlike sendFormRequest,
        // no event is posted.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.getMessage() != null) {
                    Log.e("Volley", error.getMessage());
                }
                callback.onFailure(response);
            }
        };
        JsonPostRequest request = new JsonPostRequest(volleyUrl, params, listener, errorListener);
        request.setShouldCache(false);
        request.setRecordResponseFail(recordFail);
        request.setUserAgent(getUserAgent());
        // 40-second timeout, one retry, multiplier 1.0: DefaultRetryPolicy grows the timeout by
        // timeout times multiplier, so the retry waits up to 80 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(40 * 1000, 1, 1.0F));
        if (NetUtils.isDebug()) {
            PlatformTrustManager.installPlatformTrust();
        }
        requestQueue.add(request);
    }
    /**
     * Records response failures by default.
     */
    public static void sendJsonRequest(String url, JSONObject params,
                                       final com.obdatro.imaster.net.callback.ResponseListener callback, Response2 response) {
        sendJsonRequest(url,params,true,callback,response);
    }

    /**
     * Builds the trade form map from the first entry the stock-info HashMap iterator yields; with
     * several accounts that entry follows hash order, not insertion order. password is always
     * empty. entrust_way G is put before anything can fail, so an empty account, a null
     * AccountInfo or any later exception, all swallowed, still leave at least that key, and keys
     * put before an exception stay.
     */
    public static HashMap<String, String> buildTradeParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("entrust_way", "G");
        try {
            AccountInfo accountInfo = LoginSessionManager.getAccountInfo();
            HashMap<String, AccountInfo.StockInfo> stockInfo = accountInfo.getStockInfo();
            if (stockInfo == null || stockInfo.size() <= 0) {
                return params;
            }
            Iterator<String> iterator = stockInfo.keySet().iterator();
            if (iterator != null) {
                // The size check above guarantees next() finds an element.
                String key = iterator.next();
                AccountInfo.StockInfo info = stockInfo.get(key);
                params.put("branch_no", info.branch_no);
                params.put("fund_account", info.fund_account);
                params.put("cust_code", info.cust_code);
                params.put("password", "");
                params.put("op_station", getOpStationInfo(context));
                params.put("sessionid", LoginSessionManager.getCapitalAccountId());
                params.put("custid", PrefsHelper.getString2(getContext(), "KEY_SP_CUST_ID"));
                String mobilePhone = PrefsHelper.getStringOrDefault(context, "login_mobilephone", "");
                params.put("mobilephone", mobilePhone);
            }
        }catch (Exception e){
        }
        return params;
    }

    /**
     * Same as buildTradeParams, but branch_no is also copied into orgid and brhid, so all three
     * carry the same value.
     */
    public static HashMap<String, String> buildTradeParamsWithOrg(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("entrust_way", "G");
        try {
            AccountInfo accountInfo = LoginSessionManager.getAccountInfo();
            HashMap<String, AccountInfo.StockInfo> stockInfo = accountInfo.getStockInfo();
            if (stockInfo == null || stockInfo.size() <= 0) {
                return params;
            }
            Iterator<String> iterator = stockInfo.keySet().iterator();
            if (iterator != null) {
                String key = iterator.next();
                AccountInfo.StockInfo info = stockInfo.get(key);
                params.put("branch_no", info.branch_no);
                params.put("orgid", info.branch_no);
                params.put("brhid", info.branch_no);
                params.put("fund_account", info.fund_account);
                params.put("cust_code", info.cust_code);
                params.put("password", "");
                params.put("op_station", getOpStationInfo(context));
                params.put("sessionid", LoginSessionManager.getCapitalAccountId());
                params.put("custid", PrefsHelper.getString2(getContext(), "KEY_SP_CUST_ID"));
                String mobilePhone = PrefsHelper.getStringOrDefault(context, "login_mobilephone", "");
                params.put("mobilephone", mobilePhone);
            }
        }catch (Exception e){
        }
        return params;
    }

    /**
     * Reads CreditInfo rather than the stock account: entrust_way is 0, password is the stored
     * encrypted credit password and sessionid the credit session id. A missing CreditInfo gives an
     * empty map, and each null field is sent as an empty string.
     */
    public static HashMap<String, String> buildMarginParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        CreditInfo creditInfo = LoginSessionManager.getCreditInfo();
        if (creditInfo == null) {
            return params;
        }

        String creditFundBranchNo = creditInfo.creditFundBranchNo == null ? "" : creditInfo.creditFundBranchNo;
        String creditFundAccount = creditInfo.creditFundAccount == null ? "" : creditInfo.creditFundAccount;
        String creditFundCustCode = creditInfo.creditFundCustCode == null ? "" : creditInfo.creditFundCustCode;
        String creditFundEncryptPassword = creditInfo.creditFundEncryptPassword == null ? "" : creditInfo.creditFundEncryptPassword;
        String creditFundJsessionid = creditInfo.creditFundJsessionid == null ? "" : creditInfo.creditFundJsessionid;
        try {
            params.put("entrust_way", "0");
            params.put("branch_no", creditFundBranchNo);
            params.put("fund_account", creditFundAccount);
            params.put("cust_code", creditFundCustCode);
            params.put("password", creditFundEncryptPassword);
            params.put("op_station", getOpStationInfo(context));
            params.put("sessionid", creditFundJsessionid);
        }catch (Exception e){

        }

        return params;
    }

    /**
     * Adds the stock account fields to an existing JSON body with entrust_way 0 and an empty
     * password. Without an account or stock info it returns having added nothing; a later
     * exception is printed and keys already put stay in reqData.
     */
    public static void putTradeParams(JSONObject reqData, Context context) {
        AccountInfo accountInfo = LoginSessionManager.getAccountInfo();
        if (accountInfo == null) {
            return;
        }
        HashMap<String, AccountInfo.StockInfo> stockInfo = accountInfo.getStockInfo();
        if (stockInfo == null || stockInfo.size() <= 0) {
            return;
        }
        Iterator<String> iterator = stockInfo.keySet().iterator();
        if (iterator != null) {
            String key = iterator.next();
            AccountInfo.StockInfo info = stockInfo.get(key);
            try {
                reqData.put("entrust_way", "0");
                reqData.put("branch_no", info.branch_no);
                reqData.put("fund_account", info.fund_account);
                reqData.put("cust_code", info.cust_code);
                reqData.put("password", "");
                reqData.put("op_station", getOpStationInfo(context));
                reqData.put("sessionid", LoginSessionManager.getCapitalAccountId());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Uses the same first stock account as putTradeParams, not CreditInfo, but writes entrust_way
     * G, repeats fund_account as fundid, adds custid from preferences and leaves out cust_code.
     */
    public static void putCreditParams(JSONObject reqData, Context context) {
        AccountInfo accountInfo = LoginSessionManager.getAccountInfo();
        if (accountInfo == null) {
            return;
        }
        HashMap<String, AccountInfo.StockInfo> stockInfo = accountInfo.getStockInfo();
        if (stockInfo == null || stockInfo.size() <= 0) {
            return;
        }
        Iterator<String> iterator = stockInfo.keySet().iterator();
        if (iterator != null) {
            String key = iterator.next();
            AccountInfo.StockInfo info = stockInfo.get(key);
            try {
                reqData.put("entrust_way", "G");
                reqData.put("branch_no", info.branch_no);
                reqData.put("fund_account", info.fund_account);
                reqData.put("fundid", info.fund_account);
                reqData.put("custid", PrefsHelper.getString2(getContext(), "KEY_SP_CUST_ID"));
                reqData.put("password", "");
                reqData.put("op_station", getOpStationInfo(context));
                reqData.put("sessionid", LoginSessionManager.getCapitalAccountId());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Writes the shared identity set into a JSON body: fixed appType 21, deviceType Android, login
     * data and broker role fields from preferences, op_station, trade_url and the Wi-Fi BSSID as
     * wifimac. Values absent from preferences go out empty. Any exception ends the writes
     * silently, leaving the keys already put.
     */
    public static void putCommonParams(JSONObject params, Context context) {
        try {
            params.put("appType", String.valueOf(21));
            params.put("appVer", String.valueOf(AppVersionUtils.getVersionCode(context)));
            params.put("deviceCode", deviceUdid);
            params.put("deviceType", "Android");
            params.put("mobilephone", PrefsHelper.getStringOrDefault(context, "login_mobilephone", ""));
            params.put("envType", String.valueOf(envType));

            params.put("token", PrefsHelper.getStringOrDefault(context, "login_token", ""));
            params.put("userId",PrefsHelper.getStringOrDefault(context,"login_userID",""));

            params.put("role", PrefsHelper.getStringOrDefault(context, "broker_role", ""));
            params.put("roleCode", PrefsHelper.getStringOrDefault(context, "broker_role_code", ""));
            params.put("roleName", PrefsHelper.getStringOrDefault(context, "broker_role_name", ""));
            params.put("province", PrefsHelper.getStringOrDefault(context, "broker_province", ""));
            params.put("city", PrefsHelper.getStringOrDefault(context, "broker_city", ""));
            params.put("client_id", PrefsHelper.getStringOrDefault(context, "leancloud_chat_id", ""));
            params.put("op_station", getOpStationInfo(context));
            params.put("trade_url", getTradeUrl());
            params.put("wifimac", getWifiBssid());
        }catch (Exception e){

        }
    }
    /**
     * Same keys in the same order for a Map; an exception from the map or from a lookup likewise
     * ends the writes silently.
     */
    public static void putCommonParams(Map<String, String> params, Context context) {
        try {
            params.put("appType", String.valueOf(21));
            params.put("appVer", String.valueOf(AppVersionUtils.getVersionCode(context)));
            params.put("deviceCode", deviceUdid);
            params.put("deviceType", "Android");
            params.put("mobilephone", PrefsHelper.getStringOrDefault(context, "login_mobilephone", ""));
            params.put("envType", String.valueOf(envType));

            params.put("token", PrefsHelper.getStringOrDefault(context, "login_token", ""));
            params.put("userId",PrefsHelper.getStringOrDefault(context,"login_userID",""));

            params.put("role", PrefsHelper.getStringOrDefault(context, "broker_role", ""));
            params.put("roleCode", PrefsHelper.getStringOrDefault(context, "broker_role_code", ""));
            params.put("roleName", PrefsHelper.getStringOrDefault(context, "broker_role_name", ""));
            params.put("province", PrefsHelper.getStringOrDefault(context, "broker_province", ""));
            params.put("city", PrefsHelper.getStringOrDefault(context, "broker_city", ""));
            params.put("client_id", PrefsHelper.getStringOrDefault(context, "leancloud_chat_id", ""));
            params.put("op_station", getOpStationInfo(context));
            params.put("trade_url", getTradeUrl());
            params.put("wifimac", getWifiBssid());
        }catch (Exception e){

        }
    }


    /**
     * Unlike putCommonParams it also carries custid, trdpwd, branch_no, sessionid and opstation2,
     * and omits the role and region fields. It has no try block, so any exception reaches the
     * caller.
     */
    public static Map<String, String> buildCommonParamMap(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("token", PrefsHelper.getStringOrDefault(context, "login_token", ""));
        params.put("appType", String.valueOf(21));
        params.put("appVer", String.valueOf(AppVersionUtils.getVersionCode(context)));
        params.put("deviceCode", deviceUdid);
        params.put("deviceType", "Android");
        params.put("mobilephone", PrefsHelper.getStringOrDefault(context, "login_mobilephone", ""));
        params.put("envType", String.valueOf(envType));
        params.put("userId",PrefsHelper.getStringOrDefault(context,"login_userID",""));
        params.put("client_id", PrefsHelper.getStringOrDefault(context, "leancloud_chat_id", ""));
        params.put("custid", PrefsHelper.getString2(context,"KEY_SP_CUST_ID"));
        params.put("trdpwd", PrefsHelper.getString2(context,"KEY_SP_CUST_PWD"));
        params.put("branch_no", LoginSessionManager.getBranchNo());
        params.put("op_station", getOpStationInfo(context));
        params.put("sessionid", LoginSessionManager.getCapitalAccountId());
        params.put("trade_url", getTradeUrl());
        params.put("wifimac", getWifiBssid());
        params.put("opstation2", NetUtils.buildDeviceInfoString(context));
        return params;
    }

    /**
     * Returns an empty string for a null url. The first pair joins with & when the url already has
     * a query and with ? otherwise, so path p becomes p?token=T&appType=21 and so on. The same
     * values as buildCommonParamMap follow without URL encoding, so the spaces and | in op_station
     * and the ; and = in opstation2 enter the url as they are.
     */
    public static String appendTokenToUrl(Context context, String url){

        if(url == null){
            return "";
        }
        StringBuffer sb=new StringBuffer(url);
        String tokenSimple = PrefsHelper.getStringOrDefault(context, "login_token", "");
        if(url.contains("?")){
            sb.append("&token="+tokenSimple);
        }else {
            sb.append("?token="+tokenSimple);
        }

        sb.append("&appType="+String.valueOf(21));
        sb.append("&appVer="+String.valueOf(AppVersionUtils.getVersionCode(context)));
        sb.append("&deviceCode="+deviceUdid);
        sb.append("&deviceType="+"Android");
        sb.append("&mobilephone="+PrefsHelper.getStringOrDefault(context, "login_mobilephone", ""));
        sb.append("&envType="+String.valueOf(envType));
        sb.append("&userId="+PrefsHelper.getStringOrDefault(context,"login_userID",""));
        sb.append("&client_id="+PrefsHelper.getStringOrDefault(context, "leancloud_chat_id", ""));
        sb.append("&custid="+PrefsHelper.getString2(context,"KEY_SP_CUST_ID"));
        sb.append("&trdpwd="+PrefsHelper.getString2(context,"KEY_SP_CUST_PWD"));
        sb.append("&branch_no="+LoginSessionManager.getBranchNo());
        sb.append("&op_station="+getOpStationInfo(context));
        sb.append("&sessionid="+LoginSessionManager.getCapitalAccountId());
        sb.append("&trade_url="+getTradeUrl());
        sb.append("&wifimac="+getWifiBssid());
        sb.append("&opstation2="+NetUtils.buildDeviceInfoString(context));
        return sb.toString();
    }

    /**
     * Puts the trade login fields into a caller's map, replacing keys of the same name; there is
     * no try block, so exceptions reach the caller.
     */
    public static void putLoanParams(Map<String, String> params, Context context) {
        params.put("custid", PrefsHelper.getString2(context,"KEY_SP_CUST_ID"));
        params.put("trdpwd", PrefsHelper.getString2(context,"KEY_SP_CUST_PWD"));
        params.put("branch_no", LoginSessionManager.getBranchNo());
        params.put("op_station", getOpStationInfo(context));
        params.put("sessionid", LoginSessionManager.getCapitalAccountId());
        params.put("trade_url", getTradeUrl());
        params.put("mobilephone", PrefsHelper.getStringOrDefault(context, "login_mobilephone", ""));
        params.put("wifimac", getWifiBssid());
    }

    /**
     * Builds a 14-field string joined by |, for example 1| |mac:M| | |mobile:P| | |
     * |0|imei:I|ver:V|udid:U| where the last field is a single space. Positions are fixed and
     * blank fields hold one space, so a failed lookup leaves its slot as a space and the other
     * fields stay in place.
     */
    public static String getOpStationInfo(Context context) {
        // Once init has run, the stored application context replaces the argument, so the argument
        // matters only before init.
        if(appContext!=null){
            context=appContext;
        }
        String mac = " ";
        String imei = " ";
        String phone = " ";
        String udid = "";
        String ver = " ";
        // getMacFromInterface catches its own errors and returns N_NET or an empty string, and the
        // mac: prefix makes the text non-empty either way, so that result is cached too; only a
        // thrown exception leaves the cache empty for a retry.
        if (TextUtils.isEmpty(cachedMac)) {
            try {
                mac = "mac:" + getMacFromInterface();
                cachedMac = mac;
            } catch (Exception e) {
                cachedMac = "";
            }
        } else {
            mac = cachedMac;
        }

        // The phone is read on every call and not cached, so a login change shows up at once; on
        // an exception the slot stays a space.
        try {
            phone = "mobile:" + LoginSessionManager.getMobilephone(context);
        } catch (Exception e) {
        }

        // Cached like the mac; a null from DeviceUtils becomes imei:null and is cached as well.
        if (TextUtils.isEmpty(cachedImei)) {
            try {
                imei = "imei:" + DeviceUtils.getImei(context);
                cachedImei = imei;
            } catch (Exception e) {
                cachedImei = "";
            }
        } else {
            imei = cachedImei;
        }

        // The version code is cached after the first success, as ver:code.
        if (TextUtils.isEmpty(cachedAppVersion)) {
            try {
                ver = "ver:" + String.valueOf(AppVersionUtils.getVersionCode(context));
                cachedAppVersion = ver;
            } catch (Exception e) {
                cachedAppVersion = "";
            }
        } else {
            ver = cachedAppVersion;
        }

        // Read fresh each time, since deviceUdid can be assigned after the first call.
        udid = "udid:" + deviceUdid;

        StringBuilder sb = new StringBuilder();
        sb.append("1");
        sb.append("|");
        sb.append(" ");
        sb.append("|");
        sb.append(mac);
        sb.append("|");
        sb.append(" ");
        sb.append("|");
        sb.append(" ");
        sb.append("|");
        sb.append(phone);
        sb.append("|");
        sb.append(" ");
        sb.append("|");
        sb.append(" ");
        sb.append("|");
        sb.append(" ");
        sb.append("|");
        sb.append("0");
        sb.append("|");
        sb.append(imei);
        sb.append("|");
        sb.append(ver);
        sb.append("|");
        sb.append(udid);
        sb.append("|");
        sb.append(" ");
        return sb.toString();
    }

    /**
     * Returns the cookie value that sendFormRequest attaches.
     */
    public static String getExtraParam(){
        return extraParam;
    }

    public static void setExtraParam(String str) {
        extraParam = str;
    }

    /**
     * False for a null context or when there is no active network; otherwise the active network's
     * isConnected result.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected();
            }
        }

        return false;
    }

    /**
     * Reports the active network: none, or one neither connected nor connecting, gives
     * NET_WORK_NO. Wi-Fi maps directly; mobile maps by subtype, for example HSPAP to 3G and LTE to
     * 4G; any subtype not listed, and any other transport, gives NET_WORK_UNKNOWN. It counts a
     * network that is still connecting, unlike isNetworkConnected, and needs a non-null context.
     */
    public static NetworkType getNetworkType(Context context) {
        NetworkType networkType = NetworkType.NET_WORK_NO;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (null != networkInfo && networkInfo.isConnectedOrConnecting()) {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                // WIFI
                networkType = NetworkType.NET_WORK_WIFI;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                int nSubType = networkInfo.getSubtype();
                switch (nSubType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = NetworkType.NET_WORK_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        networkType = NetworkType.NET_WORK_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = NetworkType.NET_WORK_4G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        networkType = NetworkType.NET_WORK_UNKNOWN;
                }

            } else {
                networkType = NetworkType.NET_WORK_UNKNOWN;
            }
        }

        return networkType;
    }

    /**
     * NET_WORK_NO and NET_WORK_UNKNOWN both give unknow, spelled as the user agent carries it.
     */
    public static String getNetworkTypeName(NetworkType networkType) {
        if (networkType == NetworkType.NET_WORK_2G) {
            return "2g";
        } else if (networkType == NetworkType.NET_WORK_3G) {
            return "3g";
        } else if (networkType == NetworkType.NET_WORK_4G) {
            return "4g";
        } else if (networkType == NetworkType.NET_WORK_WIFI) {
            return "wifi";
        }
        return "unknow";
    }

    /**
     * Empty string when the package lookup throws; the printed stack trace is the only sign of it.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    // 按key排序JSONObject参数，生成字符串
    public static String buildSortedParamString(JSONObject object) {
        // Sorts keys by String order, so upper-case letters come before lower-case, and joins
        // key=value with no separator; for example b=1 and a=x give a=xb=1. Values come from
        // optString, and a null object gives an empty string.
        String result = "";
        if (object != null) {
            StringBuilder be = new StringBuilder();
            Iterator<String> it = object.keys();
            ArrayList<String> keyList = new ArrayList<>();
            while (it.hasNext()) {
                keyList.add(it.next());
            }
            Collections.sort(keyList);
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.get(i);
                String value = object.optString(key);//默认值""
                be.append(key).append("=").append(value);
            }
            result = be.toString();
        }
        return result;
    }

    // 按key排序HashMap参数，生成字符串
    public static String buildSortedParamString(HashMap<String, String> map) {
        // Same layout for a map, for example b=2 and a=1 give a=1b=2; a null value appends the
        // text null, which is why sendFormRequest turns nulls into empty strings first.
        String result = "";
        if (map != null) {
            StringBuilder be = new StringBuilder();
            Iterator<String> it = map.keySet().iterator();
            ArrayList<String> keyList = new ArrayList<>();
            while (it.hasNext()) {
                keyList.add(it.next());
            }
            Collections.sort(keyList);
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.get(i);
                String value = map.get(key);
                be.append(key).append("=").append(value);
            }
            result = be.toString();
        }
        return result;
    }

    // 签名,生成md5
    public static String signParams(String dataString){
        // Hashes the data followed directly by signKey, with no separator.
        return md5Hex(dataString + signKey);
    }
    /**
     * Returns 32 lower-case hex characters, high nibble first, or an empty string if anything
     * throws, such as for a null message. The mask after >>> keeps only four bits even though the
     * byte is sign-extended; for example byte 0xA5 (-91) gives a then 5. getBytes uses the
     * platform default charset.
     */
    public static String md5Hex(String message) {
        int i = 0;
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte[] btInput = message.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();

            int j = md.length;
            char[] str = new char[j*2];
            int k = 0;
            for (i = 0; i <j; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception ex) {
            return "";
        }
    }
    /**
     * Returns the BSSID of the connected Wi-Fi network only when that same BSSID appears in the
     * latest scan results; otherwise, and on any exception such as a null context or a null BSSID,
     * it returns an empty string. The result is logged under tag mac_test.
     */
    private static String getWifiBssid() {
        String mac = "";
        try {
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                List<ScanResult> scanResults = wifiManager.getScanResults();//附近wifi列表
                WifiInfo info = wifiManager.getConnectionInfo();//已连接Wifi
                if (scanResults != null && info != null) {
                    for (int i = 0; i < scanResults.size(); i++) {
                        ScanResult result = scanResults.get(i);
                        if (info.getBSSID().equals(result.BSSID)) {
                            mac = result.BSSID;
                        }
                    }
                }
            }
        }catch (Exception e){

        }

        Log.d("mac_test",mac);
        return mac;
    }

    /**
     * Substring test against the configured trade url; a null url gives false, and if the
     * configured value is empty every non-null url matches.
     */
    public static boolean isTradeUrl(String url) {
        String tradeUrl = NetUtils.getTradeUrl();
        if (url != null && url.contains(tradeUrl)) {
            return true;
        }
        return false;
    }

    /**
     * Android 6.0 之前（不包括6.0）获取mac地址
     */
    private static String getWifiMacFromInfo(Context context) {
        //获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager throws inside the try, so both that and a null connection info
        // give N_NET. A non-empty address is upper-cased with a fixed English locale; an empty or
        // null one is returned unchanged.
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (wifiInfo == null){
            return "N_NET";
        }
        String mac = wifiInfo.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }

        return mac;
    }

    /**
     * Android 6.0（包括） - Android 7.0（不包括） 获取mac地址
     */
    public static String readMacFromSys() {
        // Reads the first line of the wlan0 address file through a cat process and trims it. An
        // IOException gives N_NET; if the file yields no line, readLine returns null and so does
        // this method. The reader is closed and the process destroyed in every case.
        String str = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    str = str.trim();
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            str = "N_NET";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        return str;
    }

    /**
     * Android 7.0之后获取Mac地址
     * 遍历循环所有的网络接口，找到接口是 wlan0
     */
    public static String getMacFromInterface() {
        // Looks only at the interface named wlan0 and formats its hardware address as upper-case
        // two-digit hex joined by colons, for example bytes 0x0A and 0xFF give 0A:FF. No wlan0 or
        // an exception gives N_NET, a null address gives an empty string, and the empty check
        // avoids deleting at index -1 when the address has no bytes.
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equals("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    mac.append(String.format("%02X:", b));
                }
                if (!TextUtils.isEmpty(mac)){
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "N_NET";
    }
    /**
     * Assembles the semicolon-separated device record sent as opstation2. The parameter shadows
     * the static appContext. Each field carries a marker when its value cannot be read: N_P when a
     * lookup throws, N_SIM when there is no ready SIM or no IMEI, N_IN_SIM when the SIM is ready
     * but has no number, N_L when no login phone is stored and N_NET when there is no network.
     */
    public static String buildDeviceInfoString(Context appContext) {
        String ip = "N_P";//ip地址
        String mac;//联网设备mac地址
        String phoneNum = "N_P";//手机SIM卡号
        String imei = "N_P";//	手机IMEI
        String rmpn;//注册绑定的手机号
        String iccid;//SIM卡卡号
        String osv = Build.VERSION.RELEASE;//系统版本号
        String imsi = "N_P";//国际移动用户识别号
        String iip = "";
        String iport = "";
        String appVerName = AppVersionUtils.getVersionName(appContext);//应用版本号
        String ma = "MA";
        // ip and mac share one try: if getLocalIpAddress throws, the mac lookup never runs and
        // both end up N_P; if only getMacAddress throws, the ip already read is kept.
        try {
            ip = getLocalIpAddress(appContext);
            mac = getMacAddress(appContext);
        } catch (Exception ex) {
            mac = "N_P";
        }
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            // API 26 and later use getImei, earlier levels getDeviceId. A SecurityException or
            // other failure lands in the outer catch, which sets only iccid, so imei, phone number
            // and imsi keep N_P.
            imei = Build.VERSION.SDK_INT>=Build.VERSION_CODES.O?tm.getImei():tm.getDeviceId();
            if (TextUtils.isEmpty(imei)){
                imei = "N_SIM";
            }
            int simState = tm.getSimState();
            // Number, ICCID and IMSI are read only from a ready SIM. A number longer than 11
            // characters keeps its last 11, so +8612345678901 becomes 12345678901.
            if (simState == TelephonyManager.SIM_STATE_READY) {
                //获取手机号码
                phoneNum = tm.getLine1Number();
                if (TextUtils.isEmpty(phoneNum)) {
                    phoneNum = "N_IN_SIM";
                } else {
                    if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() > 11) {
                        phoneNum = phoneNum.substring(phoneNum.length() - 11, phoneNum.length());
                    }
                }
                iccid = tm.getSimSerialNumber();
                // Its own try, so a failed subscriber lookup keeps imsi at N_P without losing the
                // number and ICCID already read.
                try {
                    imsi = tm.getSubscriberId();
                } catch (Exception e) {
                }
            } else {
                // Every SIM state other than ready marks all three SIM fields N_SIM.
                phoneNum = "N_SIM";
                iccid = "N_SIM";//SIM卡卡号
                imsi = "N_SIM";//国际移动用户识别号
            }
        } catch (Exception ex) {
            iccid = "N_P";
        }

        // N_L marks that no login phone number is stored.
        String rmpnStr = PrefsHelper.getStringOrDefault(appContext, "login_mobilephone", "");
        if (TextUtils.isEmpty(rmpnStr)) {//注册绑定的手机号
            rmpn = "N_L";
        } else {
            rmpn = rmpnStr;
        }

        // Each value, and then the whole record, is logged at error level under tag code-test.
        Log.e("code-test","ip="+ip);
        Log.e("code-test","mac="+mac);
        Log.e("code-test","phoneNum="+phoneNum);
        Log.e("code-test","imei="+imei);
        Log.e("code-test","iccid="+iccid);
        Log.e("code-test","imsi="+imsi);
        String strIP = "LIP=" + ip;
        String strMAC = ";MAC=" + mac;
        String strPHONE = ";IMEI=" + imei;
        String strRMPN = ";RMPN=" + rmpn;
        String strSIM = ";UMPN=" + phoneNum;
        String strICCID = ";ICCID=" + iccid;
        String strOsv = ";OSV=" + osv;
        String strExtra = ";IMSI="+imsi+"@TZDSSJ;" + appVerName + ";" + deviceUdid+"";
        // IIP and IPORT are always empty. A result looks like
        // MA;IIP=;IPORT=;LIP=ip;MAC=m;IMEI=i;RMPN=r;UMPN=u;ICCID=c;OSV=v;IMSI=s@TZDSSJ;name;udid.
        String param = ma + ";IIP=" + (iip + ";IPORT=" + iport + ";" + strIP + strMAC + strPHONE + strRMPN + strSIM + strICCID + strOsv + strExtra);
        Log.e("code-test","params="+param);

        return param;
    }
    /**
     * On mobile data it returns the first non-loopback IPv4 address of any interface, in
     * enumeration order; on Wi-Fi it converts the address WifiInfo reports. No connected network
     * gives N_NET; any other transport, no IPv4 address found, or an exception during the scan
     * gives an empty string.
     */
    public static String getLocalIpAddress(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connectivityManager
                .getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses(); enumIpAddr
                                     .hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();

                return intToIp(ipAddress);
            }
        } else {
            return "N_NET";
        }

        return "";
    }

    /**
     * Takes the lowest byte as the first octet; for example 0x0101A8C0 gives 192.168.1.1.
     */
    public static String intToIp(int ipAddress) {
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
    }
    /**
     * 按系统版本获取Mac地址
     */
    private static String getMacAddress(Context mContext) {
        // The three branches cover every API level: below 23 reads WifiInfo, 23 alone reads the
        // sysfs file, 24 and later walk the network interfaces. The result can still be null from
        // the first two.
        String mac = "";
        if (Build.VERSION.SDK_INT < 23) {
            mac = getWifiMacFromInfo(mContext);
        } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 24) {
            mac = readMacFromSys();
        } else if (Build.VERSION.SDK_INT >= 24) {
            mac = getMacFromInterface();
        }
        return mac;
    }

    private static Boolean pendingFlag ;
    private static boolean firstRequestFlag = true;
    private static Boolean networkConnectedCache;

    /**
     * Checked before each send to decide whether installPlatformTrust runs.
     */
    public static boolean isDebug() {
        return ConfigCache.getBoolean("SYSTEM", "IS_DEBUG");
    }

    public static String getBaseUrl() {
        return ConfigCache.getValue("SYSTEM", "BASE_URL");
    }

    public static int getEnvType() {
        return ConfigCache.getInt("SYSTEM", "ENV_TYPE");
    }

    /**
     * Unlike sendJsonRequest, opstation2 always replaces any value in the body, so it is inside
     * the signature; a failed put is ignored and signing goes on. The url always gets a time and a
     * fresh request_id, joined with ? whatever the url already holds. Responses go through
     * checkResponseCode, not through a ResponseValidator.
     */
    public static void postJsonRequest(final String url, final JSONObject params, final ResponseCallback callback) {
        if(params != null){
            try {
                params.put("opstation2", buildDeviceInfoString(appContext));
            }catch (Exception e){
            }
            String dataAuthStr=buildSortedParamString(params);
            dataAuthStr=signParams(dataAuthStr);
            try {
                params.put("dataAuth",dataAuthStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The request is logged together with its body before sending.
        com.jalvirex.adf.ui.BrokerLog.logHttp("request @" + url + " : " + params);
        final String volleyUrl = url + "?time=" + System.currentTimeMillis() + "&request_id=" + UUID.randomUUID().toString();

        Response.Listener listener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // JsonObjectRequest delivers a JSONObject, so the cast holds.
                handleResult((JSONObject) response);
            }

            public void handleResult(JSONObject response) {
                com.jalvirex.adf.ui.BrokerLog.logHttp("result @" + volleyUrl + " : " + response.toString());
                // A handled code still reaches onRequestSuc, but with code 0, an empty message and
                // a body of code 0 plus an empty data array, so callers see an empty success
                // instead of an error. For example code -1000 clears the sessions and the callback
                // receives code 0 and data [].
                if (checkResponseCode(response, url + " : " + params)) {
                    // A response without code reads as -1, which checkResponseCode passes through
                    // as success.
                    int code = response.optInt("code", -1);
                    String result = response.optString("msg", "");
                    callback.onRequestSuc(code, result,response);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", 0);
                        jsonObject.put("data", new JSONArray());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onRequestSuc(0, "", jsonObject);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    com.jalvirex.adf.ui.BrokerLog.logError(error.getMessage());
                }
                // The caller gets the server_fail string on every failure, before the one-shot
                // check below.
                callback.onRequestFail(appContext.getString(R.string.server_fail));
                // 首次请求失败时打开网络检测页
                if (!debugFlag) {
                    // Only the first failure in the process reaches this branch; it opens the
                    // network check screen when there was no HTTP response at all or a status of
                    // 0, and later failures never do.
                    debugFlag = true;
                    if (error.networkResponse == null) {
                        openNetCheck();
                    } else if (error.networkResponse.statusCode == 0) {
                        openNetCheck();
                    }
                }
            }
        };
        // Read once when the request is built, so the header shows the network type at that
        // moment, also on a retry.
        final String userAgent = getUserAgent();
        // Overriding getHeaders replaces Volley's default header map with one holding only
        // User-Agent.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, volleyUrl, params, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", userAgent);
                return headers;
            }
        };
        request.setShouldCache(false);
        // Same policy as sendJsonRequest: one retry, whose timeout grows to 80 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(40 * 1000, 1, 1.0f));

        if (NetUtils.isDebug()) {
            PlatformTrustManager.installPlatformTrust();
        }
        requestQueue.add(request);
    }
    /**
     * Posts an IndexHolder carrying the code for every response, successful or not, before
     * deciding. -3000, -2000 and -1000 log and clear every session; -1100 marks the device logout
     * and clears them; -900 starts a forced update; 50, 101, 102, 103 and -999 return false with
     * no other action except the -999 log line. Any other code returns true and counts as success.
     */
    private static boolean checkResponseCode(JSONObject response, String params) {
        int code = response.optInt("code", -1);
        String result = response.optString("msg", "");
        EventBus.getDefault().post(new IndexHolder(code));
        switch (code) {
            case -3000:
            case -2000:
                com.jalvirex.adf.ui.BrokerLog.logError("code:" + code + " " + result);
                clearAllSessions();
                return false;
            case -1100:
                if(LoginSessionManager.isLoggedIn(appContext)){
                    PrefsHelper.putBoolean(appContext, "is_logout_device", true);
                }
                clearAllSessions();
                return false;
            case -1000:
                com.jalvirex.adf.ui.BrokerLog.logError("code:" + code + " " + result);
                clearAllSessions();
                return false;
            case -900: // 强制更新
                try {
                    // The update runs only when a data object is present: data with updateUrl U,
                    // ver_name N and ver_desc D sets newVersionUrl, newVersionName and
                    // newVersionInfo to U, N and D, then starts UpdateAppActivity in forced mode.
                    // False is returned either way.
                    JSONObject jsonObject = response.optJSONObject("data");
                    if (jsonObject != null) {
                        String updateUrl = jsonObject.optString("updateUrl");
                        String desc = jsonObject.optString("ver_desc");
                        newVersionUrl = updateUrl;
                        newVersionName = jsonObject.optString("ver_name");
                        newVersionInfo = desc;
                        UpdateAppActivity.start(appContext, true, updateUrl, desc);
                        com.jalvirex.adf.ui.BrokerLog.logError("@-900 url:" + updateUrl);
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            case 50:
                return false;
            case -999:
                String name = "code:" + code + " " + result;
                com.jalvirex.adf.ui.BrokerLog.logError(name);
                String message2 = "errorCode:" + code + " " + params;
                return false;
            case 101:
            case 102:
            case 103:
                return false;
            default:
                return true;
        }
    }

    /**
     * Common logout always runs first; trade and margin logouts follow only for the sessions
     * HelperBridge reports as logged in, and the phone login starts last. Everything uses
     * appContext, so init must have run.
     */
    private static void clearAllSessions() {
        LogoutHelper.logoutCommon(appContext);

        if (HelperBridge.isTradeLogin(appContext)) {
            LogoutHelper.logoutTrade(appContext);
        }
        if (HelperBridge.isMTradeLogin(appContext)) {
            LogoutHelper.logoutMTrade(appContext);
        }
        // 重登陆
        HelperBridge.loginPhone(appContext);
    }

    private static void resetTradeSession(String errorMsg, boolean autoLogin) {
        LogoutHelper.logoutTrade(appContext);
        HelperBridge.loginTrade(appContext);
    }

    private static void resetMarginSession(String errorMsg, boolean autoLogin) {
        LogoutHelper.logoutMTrade(appContext);
        HelperBridge.loginMTrade(appContext);
    }

    /**
     * appContext is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed for startActivity. to_set
     * is true when AppHelper reports no available network.
     */
    private static void openNetCheck() {
        Intent intent = new Intent(appContext, NetCheckActivity.class);
        intent.putExtra("to_set", !com.jalvirex.adf.ui.AppHelper.isNetworkAvailable());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }


}
