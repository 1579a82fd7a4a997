/*
 * Holds the process-wide setup and a singleton facade of entry points. The entry points open
 * native pages or web pages, store or clear login receipts, and route web and message calls. init2
 * must run first: it stores the environment and application context that getConfigPath, the login
 * methods and the heartbeat read later, and it gives the framework and NetUtils one shared Volley
 * queue. initUtilities then sets up the image loader and the main-thread heartbeat handler. Most
 * open methods add a path to NetUtils.getBaseUrl() and start a web view activity with the result.
 */
package com.obdatro.imaster;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.android.thinkive.framework.FrameworkManager;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.beans.account.Broker;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.otc.OtcHoldingActivity;
import com.obdatro.imaster.portfolio.PortfolioMainActivity;
import com.obdatro.imaster.share.WechatAuthHandler;
import com.obdatro.imaster.trade.newStock.NewStockPreApplyActivity;
import com.obdatro.imaster.ui.webview.action.WebActionRegistry;
import com.obdatro.imaster.utils.DeviceIdManager;
import com.obdatro.imaster.utils.EncryptUtils;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PermissionHelper;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.broker.BrokerDetailActivity;
import com.torvotra.ui.common.WebViewActivity;
import com.torvotra.ui.common.WebViewActivity2;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.jalvirex.adf.ui.AppHelper;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.FeedbackProblemActivity;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.OpenPrepareActivity;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import de.greenrobot.event.EventBus;

public class InvestSdk {

    /**
     * Set only by init2; while it is still null, getConfigPath falls through every branch and
     * returns an empty string.
     */
    private static ServerEnv serverEnv;
    private static Context appContext;
    private static Handler heartbeatHandler;
    /**
     * Created lazily by getRequestQueue and then reused, so every component handed the queue
     * shares one Volley instance.
     */
    private static RequestQueue requestQueue;

    /**
     * Kept on the singleton instance rather than statically; it starts as null until setShareInfo
     * is called.
     */
    private WechatAuthHandler shareInfo;

    private InvestSdk() {
    }

    public static InvestSdk getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Maps the environment to an assets path, for example TEST gives
     * "config/test/native/configuration.xml"; any other value yields "" and that is what init2
     * passes to ConfigCache.loadFromAssets.
     */
    public String getConfigPath() {
        String path = "";
        if (serverEnv == ServerEnv.DEV) {
            path = "config/dev/native/configuration.xml";
        } else if (serverEnv == ServerEnv.TEST) {
            path = "config/test/native/configuration.xml";
        } else if (serverEnv == ServerEnv.PRODUCT) {
            path = "config/product/native/configuration.xml";
        }
        return path;
    }

    /**
     * 基础初始化：SP、网络、框架、配置、WebView 数据目录、文件下载。
     */
    public static void init2(Context context, ServerEnv env) {
        // These two must be assigned before anything below, because getRequestQueue and
        // initWebViewDataDir read appContext.
        serverEnv = env;
        appContext = context;
        PrefsHelper.setContext(appContext);

        NetUtils.init(appContext);
        FrameworkManager.getInstance().init(appContext);
        FrameworkManager.getInstance().setRequestQueue(getRequestQueue());
        ConfigCache.loadFromAssets(context, getInstance().getConfigPath());
        // Android only accepts a data directory suffix before the first WebView in the process is
        // created, so this has to come before getUserAgent, which builds a WebView.
        initWebViewDataDir();
        // The WebView user agent string is used as the channel; it is an empty string if building
        // the WebView threw.
        NetUtils.setChannel(getUserAgent());
        NetUtils.setAppFlavor(NetUtils.getAppVersionName(appContext));
        NetUtils.setRequestQueue(getRequestQueue());

        FileDownloader.setup(context);
        // the network error and event logs: files that fill up, and those left from an earlier run, are uploaded
        if (!EventBus.getDefault().isRegistered(app.netlog.LogManager.getInstance())) {
            EventBus.getDefault().register(app.netlog.LogManager.getInstance());
        }
        app.netlog.LogManager.getInstance().checkPendingLogs();
    }

    /**
     * 工具类初始化：DeviceIdManager、ImageLoader、HeartbeatHandler。
     */
    public static void initUtilities(Context context, ServerEnv env) {
        // The returned id is discarded. The heartbeat handler reads appContext only when a message
        // arrives, so init2 must have run before the first heartbeat is sent.
        DeviceIdManager.getDeviceId(context);
        initImageLoader(context);
        initHeartbeatHandler();
    }

    /**
     * 投顾
     */
    public void openPortfolio(Context context) {
        PortfolioMainActivity.start(context);
    }

    /**
     * 新股申购
     */
    public void openNewStockApply(Context context) {
        NewStockPreApplyActivity.start(context);
    }

    /**
     * 打开通用网页
     */
    public void openWebPage(Context context, String url) {
        WebViewActivity2.start(context, url, "");
    }

    /**
     * Uses the same extras ("invest" = true plus "url") as openCancelRedirect, openBusinessIndex
     * and openIdCardUpdate when they start OpenWebActivity.
     */
    public void openInvestUrl(Context context , String url){
        Intent intent = new Intent(context, OpenWebActivity.class);
        intent.putExtra("invest",true);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    /**
     * 二级入口
     */
    public void openSecondaryEntries(Context context) {
        String url = NetUtils.getBaseUrl() + "/system/secondaryentries";
        WebViewActivity2.start(context, url, "");
    }

    /**
     * 风险问卷
     */
    public void openReviewQuestions(Context context) {
        String url = NetUtils.getBaseUrl() + "/customerreview/getreviewquestions";
        WebViewActivity2.start(context, url, "");
    }

    /**
     * 新闻观点
     * */
    public void openNewsViewpoint(Context context){
        final String url = NetUtils.getBaseUrl() + "/investment/newsviewpoint";

        // The page opens inside onResult whatever the result is, so denying the storage
        // permissions still opens it; this differs from openBusinessIndex, which stops when
        // permission is denied.
        PermissionHelper.requestPermissions(context, new PermissionHelper.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                WebViewActivity.start(context, url, "");
            }
        }, "android.permission.MOUNT_UNMOUNT_FILESYSTEMS", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");

    }

    /**
     * 第三方页面 jueceshangcheng
     */
    public void openJuecePlatform(Context context) {
        // The target page name goes in the url query parameter of the third-access token endpoint.
        String juceUrl = NetUtils.getBaseUrl() + "/third-access/getaccesstoken?url=jueceshangcheng";
        WebViewActivity.start(context, juceUrl, "");
    }

    /**
     * 第三方选股页面 yuncanxuangu
     */
    public void openYuncanXuangu(Context context) {
        String url = NetUtils.getBaseUrl() + "/third-access/getaccesstoken?url=yuncanxuangu";
        WebViewActivity.start(context, url, "");
    }

    /**
     * 与 openYuncanXuangu 打开同一页面
     */
    public void openYuncanXuanguPage(Context context) {
        String url = NetUtils.getBaseUrl() + "/third-access/getaccesstoken?url=yuncanxuangu";
        WebViewActivity.start(context, url, "");
    }

    /**
     * 回报
     * @param context
     */
    public void openIncomeReceiptProducts(Context context){
        String url = NetUtils.getBaseUrl() + "/income-receipt/product-list";
        WebViewActivity2.start(context, url, "");
    }

    /**
     * 打开意见反馈页
     */
    public void openFeedback(Context context){
        // A null context returns silently here, while the other open methods dereference their
        // context directly.
        if(context != null){
            Intent intent=new Intent(context,FeedbackProblemActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * The first call builds the queue from appContext, so appContext must already be set; every
     * later call returns the same queue.
     */
    private static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext);
        }
        return requestQueue;
    }

    public String decodeString(String src) {
        return EncryptUtils.decode(src);
    }

    /**
     * 手机登录
     */
    public void onPhoneLogin(JSONObject data) {
        Log.e("jzsdk", "onPhoneLogin");
        // Each login receipt is stored through LoginNavigator against the application context
        // saved by init2, not a caller's context.
        LoginNavigator.savePhoneLogin(appContext, data);
    }

    /**
     * 资金登录
     */
    public void onCustLogin(JSONObject data) {
        Log.e("jzsdk", "onCustLogin");
        LoginNavigator.saveCustLogin(appContext, data);
    }

    /**
     * 两融登录
     */
    public void onMarginLogin(JSONObject data) {
        Log.e("jzsdk", "onMarginLogin");
        LoginNavigator.saveMarginLogin(appContext, data);
    }

    /**
     * 清除手机登录回执
     */
    public void clearPhoneLogin() {
        LoginNavigator.clearPhoneLogin(appContext);
    }

    /**
     * 清除资金登录回执
     */
    public void clearCustLogin() {
        LoginNavigator.clearCustLogin(appContext);
    }

    /**
     * 清除两融登录回执
     */
    public void clearMarginLogin() {
        LoginNavigator.clearMarginLogin(appContext);
    }

    /**
     * Web 调用投资域的handler
     */
    public void handleWebCall(Context context, WebView webView, String action) {
        Log.e("jzsdk", "handleWebCall=" + action);
        // The raw action string is handed to WebActionRegistry unchanged; only the logging happens
        // here.
        WebActionRegistry.dispatch(context, webView, action);
    }

    /**
     * Opens the SDK page that a redirect (RedirectHandler, route 5028) names, as a message call.
     */
    public void redirect(Context context, JSONObject jsonObject) {
        // The boolean that MessageDispatcher returns is dropped, so the caller cannot tell whether
        // any handler ran.
        MessageDispatcher.dispatchMessage(context, jsonObject);
    }

    /**
     * 处理投顾主域的消息回调
     */
    public void handleMessageCall(Context context, JSONObject jsonObject) {
        // jsonObject must not be null, because toString() is called on it for logging before
        // dispatch.
        Log.e("jzsdk", "handleMessageCall=" + jsonObject.toString());
        MessageDispatcher.dispatchMessage(context, jsonObject);
    }

    /**
     * The suffix API exists only from Android P. The process named com.obdatro.jzdzh keeps the
     * default WebView directory, and every other process gets its own, because processes may not
     * share one.
     */
    private static void initWebViewDataDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(appContext);
            if (!"com.obdatro.jzdzh".equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Finds the current process by matching its pid against the running app processes; returns
     * null for a null context or when no entry matches.
     */
    private static String getProcessName(Context context) {
        if (context == null) {
            return null;
        } else {
            ActivityManager manager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppList = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppList) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }

            return null;
        }
    }

    public WechatAuthHandler getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(WechatAuthHandler shareInfo) {
        this.shareInfo = shareInfo;
    }

    public Handler getHeartbeatHandler() {
        return heartbeatHandler;
    }

    private static void initHeartbeatHandler() {
        // Bound to the main looper. The heartbeat cycle starts when a caller sends a message
        // through getHeartbeatHandler, and each message decides whether the cycle continues.
        heartbeatHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // When the fund account is not logged in, no further message is scheduled, so the
                // one-minute cycle stops until something sends a new message.
                if (!LoginSessionManager.isFundLoggedIn(appContext)) {
                    return;
                }
                Log.i("mHeadBeatHandler", "send headbeat");
                // Removing pending what=0 messages before rescheduling keeps at most one heartbeat
                // queued, so extra triggers do not stack into several per minute.
                heartbeatHandler.removeMessages(0);// 延时上一次心跳
                // 60*1000 = 60000 ms, so while logged in one heartbeat is posted roughly every
                // minute.
                heartbeatHandler.sendEmptyMessageDelayed(0, 60*1000);
                JSONObject jsonObject = new JSONObject();
                try {
                    // Any failure while filling the body is only printed, and the request is still
                    // sent with whatever fields were set.
                    jsonObject.put("cust_id", 	PrefsHelper.getString2(appContext, "KEY_SP_CUST_ID"));
                    jsonObject.put("loginmobile", 	PrefsHelper.getString2(appContext, "login_mobilephone"));
                    AppHelper.putCommonParams(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url = NetUtils.getBaseUrl() + "misc/receivedloginheartbeat";
                // Both outcomes are only logged; a failed heartbeat does not change the schedule
                // set above.
                NetUtils.postJsonRequest(url, jsonObject, new ResponseCallback() {
                    @Override
                    public void onRequestSuc(int errorCode, String errorMsg, JSONObject response) {
                        Log.i("mHeadBeatHandler", errorCode + "=>" + errorMsg);
                    }

                    @Override
                    public void onRequestFail(String errorMsg) {
                        Log.i("mHeadBeatHandler", errorMsg);
                    }

                });
            }
        };
    }

    public static void initImageLoader(Context context) {
        // The loader uses 3 threads at priority NORM_PRIORITY - 2 = 3. LIFO order loads the most
        // recently requested images first, and the memory cache keeps one size per image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
// initialize image loader with created configuration
        ImageLoader.getInstance().init(config);
    }


    /**
     * Builds a throwaway WebView only to read its default user agent, and returns "" if that
     * throws.
     */
    private static String getUserAgent() {
        String ua = "";
        try {
            WebView webview = new WebView(appContext);
            ua = webview.getSettings().getUserAgentString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ua;
    }

    /**
     * 开户指引页
     * @param context
     */
    public void openPrepare(Context context){
        Intent intent = new Intent(context,OpenPrepareActivity.class);
        context.startActivity(intent);
    }

    /**
     * 开户驳回页
     *
     * @param context
     */
    public void openCancelRedirect(Context context) {
        // Unlike the other web pages, this one is built on NetUtils.getImUrl() instead of
        // getBaseUrl().
        String mUrl = NetUtils.getImUrl() + "/webclient/cancelredirect";
        Intent intent = new Intent(context, OpenWebActivity.class);
        intent.putExtra("invest", true);
        intent.putExtra("url", mUrl);
        context.startActivity(intent);
    }

    /**
     * 资金EVO
     * @param activity
     * @param cust_code
     */
    public void bindCustCode(Activity activity , String cust_code){
        // A null code is stored as "". The flag 0 marks a fund binding, while bindCreditCode
        // writes 1 to the same key. commit() writes synchronously, so the values are saved before
        // the page opens.
        if (cust_code == null) {
            cust_code = "";
        }
        SharedPreferences preferences =
                activity.getSharedPreferences(
                        PrefsHelper.PREF_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("is_bind_cust_code", 0);
        // The heartbeat reads its cust_id under this same key name.
        editor.putString("KEY_SP_CUST_ID", cust_code);
        editor.commit();
        openBusinessIndex(activity);
    }

    /**
     * 信用EVO
     * @param activity
     * @param credit_cust_code
     */
    public void bindCreditCode(Activity activity , String credit_cust_code){
        // Same flow as bindCustCode, but the flag is 1 and the code goes under "credit_hand_code",
        // leaving KEY_SP_CUST_ID untouched.
        if (credit_cust_code == null) {
            credit_cust_code = "";
        }
        SharedPreferences preferences =
                activity.getSharedPreferences(
                        PrefsHelper.PREF_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("is_bind_cust_code", 1);
        editor.putString("credit_hand_code",
                credit_cust_code);
        editor.commit();
        openBusinessIndex(activity);
    }

    public void openBusinessIndex(final Activity activity){
        // The business page opens only when camera permission is granted; otherwise a toast is
        // shown, and any exception thrown while showing it is ignored.
        PermissionHelper.requestPermissions(activity, new PermissionHelper.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (result) {
                    String mUrl = NetUtils.getBaseUrl() + "/m/open/index.html?inapp=2#!/business/index.html";
                    Intent intent = new Intent(activity, OpenWebActivity.class);
                    intent.putExtra("invest", true);
                    intent.putExtra("url", mUrl);
                    activity.startActivity(intent);
                } else {
                    try {
                        ToastUtils.show(activity, "请打开摄像头权限");
                    }catch (Exception e){

                    }
                }
            }
        }, "android.permission.CAMERA");

    }

    /**
     * 更新证件信息
     *
     * @param activity
     */
    public void openIdCardUpdate(final Activity activity) {
        // Same permission flow as openBusinessIndex; only the hash route differs.
        PermissionHelper.requestPermissions(activity, new PermissionHelper.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (result) {
                    String mUrl = NetUtils.getBaseUrl() + "/m/open/index.html?inapp=2#!/idctup/index.html";
                    Intent intent = new Intent(activity, OpenWebActivity.class);
                    intent.putExtra("invest", true);
                    intent.putExtra("url", mUrl);
                    activity.startActivity(intent);
                } else {
                    try {
                        ToastUtils.show(activity, "请打开摄像头权限");
                    }catch (Exception e){

                    }
                }
            }
        }, "android.permission.CAMERA");

    }

    /**
     * 启动OTC场外转让权益列表
     *
     * @param context
     */
    public void openOtcHolding(Context context){
        Intent intent = new Intent(context,OtcHoldingActivity.class);
        context.startActivity(intent);
    }

    public void openBrokerDetail(Context context){
        // Opens detail for an empty Broker with the flags true,false. openBrokerFromJson passes
        // false,false and openBrokerSimple passes false,true.
        BrokerDetailActivity.start(context,new Broker(),true,false);
    }

    public void openBrokerFromJson(Context context, JSONObject json){
        Broker broker = new Broker();

        // optString returns "" for a missing key, so none of these fields is null. Several JSON
        // keys differ from the field names, for example "bid" goes to id and "contract_start_time"
        // to contractStartExpire.
        broker.id = json.optString("bid");
        broker.name = json.optString("b_user_name");
        broker.avater = json.optString("avater");
        broker.mobilephone = json.optString("mobilephone");
        broker.sacid = json.optString("sac_id");
        broker.desc = json.optString("desc");
        broker.sacAddr = json.optString("sac_addr");
        broker.broker_level = json.optString("broker_level");
        broker.job = json.optString("job");
        broker.email = json.optString("email");
        broker.roleName = json.optString("roleName");
        broker.region = json.optString("region");
        broker.contractStartExpire = json.optString("contract_start_time");
        broker.contractExpire = json.optString("contract_end_time");
        broker.authority = json.optString("authority");
        // A roles array is stored as its JSON text; when the key is absent or not an array, roles
        // becomes "".
        JSONArray rolesArray = json.optJSONArray("roles");
        if(rolesArray !=null){
            broker.roles = rolesArray.toString();
        }else{
            broker.roles = "";
        }

        BrokerDetailActivity.start(context,broker,false,false);
    }
    public void openBrokerSimple(Context context, JSONObject json) {
        Broker broker = new Broker();
        // This reads a smaller set of fields under different keys than openBrokerFromJson, for
        // example "name" and "role_name" instead of "b_user_name" and "roleName".
        broker.name = json.optString("name");
        broker.roleName = json.optString("role_name");
        broker.authority = json.optString("authority");
        broker.mobilephone = json.optString("mobilephone");
        broker.sacid = json.optString("sac_id");
        broker.sacAddr = json.optString("sac_addr");

        BrokerDetailActivity.start(context,broker,false,true);
    }

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization guarantees that exactly one instance is built even when threads race.
     */
    private static class InstanceHolder {
        private static final InvestSdk instance = new InvestSdk();
    }
}
