/*
 * Hosts a web page inside the TKWebActivity base and connects it to native modules. onCreate
 * records the launch options, publishes this instance through a static field and registers for
 * EventBus events; onDestroy undoes both. Loading is gated by needsReload: onCreate sets it, and
 * onResume clears it to install a URL filter, the JavaScript bridge and the start URL. The back
 * key, a close event or JavascriptInterface set it again. Other EventBus events switch the
 * keyboard mode, block the back key, hide the mask or start other screens.
 */
package com.jalvirex.open.app_engine.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.thinkive.framework.ThreadPoolManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.obdatro.imaster.event.BrokerAreaOpenEvent;
import com.obdatro.imaster.event.CountHolder;
import com.obdatro.imaster.event.DialogHolder;
import com.obdatro.imaster.event.FlagHolder;
import com.obdatro.imaster.event.HideMaskEvent;
import com.obdatro.imaster.event.OpenWebCloseEvent;
import com.obdatro.imaster.event.StringHolder;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.ui.callback.ItemHandler;
import com.obdatro.imaster.ui.callback.JsonItem;
import com.obdatro.imaster.ui.webview.ImasterWebView;
import com.obdatro.imaster.ui.webview.action.JsCallbackAction;
import com.jalvirex.android.app_engine.engine.MsgTypeResolver;
import com.jalvirex.android.app_engine.engine.TKWebActivity;
import com.jalvirex.open.app_engine.interfaces.JavascriptInterface;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class OpenWebActivity extends TKWebActivity {
    /**
     * Set false in onCreate and turns true once onDestroy has run.
     */
    public boolean destroyed=false;
    private  ItemHandler appControl;
    /**
     * Checked and cleared in onResume; true means the next resume rebuilds the bridge and reloads
     * the start URL.
     */
    public boolean needsReload=true;
    /**
     * Comes from the launch intent's "invest" extra. Together with a non-null initialUrl, it makes
     * that URL both the start page and the host the URL filter allows.
     */
    private boolean investMode=false;
    private String initialUrl="";
    /**
     * Set from FlagHolder events. While true, the back key falls through to the base class instead
     * of notifying the page.
     */
    private boolean backBlocked = false;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper; the
     * HideMaskEvent handler uses it to come back from the thread pool.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.destroyed=false;
        // Publishes this instance through the static field so JavascriptInterface can set
        // needsReload; the most recently created instance wins.
        this.instance=this;
        this.needsReload=true;
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if(intent != null) {
            this.investMode = intent.getBooleanExtra("invest", false);
            // getStringExtra yields null when the extra is absent, and the null checks in onResume
            // then fall back to NetUtils.getOpenUrl.
            this.initialUrl = intent.getStringExtra("url");
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onSetupLayout() {

    }

    /**
     * EventBus calls the onEvent methods by parameter type once registered in onCreate. A close
     * request flags a reload and finishes the activity.
     */
    public void onEvent(OpenWebCloseEvent event){
        this.needsReload=true;
        finish();
    }

    /**
     * Opens the holder's text as a url in another activity named by a class string, with an empty
     * title.
     */
    public void onEvent(StringHolder holder) {
        if (holder != null) {
            Intent intent = new Intent();
            intent.setClassName(this, "com.torvotra.ui.common.WebViewActivity");
            intent.putExtra("url", holder.text);
            intent.putExtra("title", "");
            startActivity(intent);
        }
    }

    /**
     * Goes through the thread pool and back onto the main thread via handler, so refreshRunnable's
     * hideMask runs on the UI thread.
     */
    public void onEvent(HideMaskEvent event) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.post(refreshRunnable);
            }
        };
        ThreadPoolManager.getInstance().execute(runnable);
    }

    /**
     * Applies the soft input mode named in the dialog's extras; a holder without a dialog is
     * ignored.
     */
    public void onEvent(DialogHolder holder) {
        if (holder.dialog != null) {
            applySoftInputMode(holder.dialog.getExtras());
        }
    }

    public void onEvent(FlagHolder holder) {
        backBlocked = holder.getFlag();
    }

    /**
     * Count 0 passes type "16", which matches no name and so is applied as the number 16. Counts 1
     * and 2 call adjustForKeyboard and restoreLayout; any other count does nothing.
     */
    public void onEvent(CountHolder countHolder) {
        if (countHolder.count == 0) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("type", "16");
                applySoftInputMode(jo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (countHolder.count == 1) {
            adjustForKeyboard();
        } else if (countHolder.count == 2) {
            restoreLayout();
        }
    }

    /**
     * Starts whatever activity handles the broker_area_activity.view action in the default
     * category, with isFromOpen set.
     */
    public void onEvent(BrokerAreaOpenEvent event) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.broker_area_activity.view");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("isFromOpen", true);
        OpenWebActivity.this.startActivity(intent);
    }

    /**
     * Returns null before the first onCreate and after the current instance is destroyed.
     */
    public static OpenWebActivity getInstance(){
        return instance;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log("activity==OpenWebActivity onStop");
    }


    @Override
    protected void onPostCreate() {

    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void onResume() {
        super.onResume();
        Logger.log("activity==OpenWebActivity onResume");
        // Clearing the flag first means later resumes, such as returning from another screen, keep
        // the current page until something sets the flag again.
        if(needsReload){
            needsReload=false;
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Only the first page's site and the app's own sites load beside the native bridge
                    String host = Uri.parse(url).getHost();
                    // The allowed host comes from the same URL onResume loads: initialUrl in
                    // invest mode when present, otherwise NetUtils.getOpenUrl.
                    String first = investMode && initialUrl != null ? initialUrl : NetUtils.getOpenUrl();
                    // The host comparison ignores case. A URL with no host, or a start URL with no
                    // host, passes only through isTrustedPage. Returning true on every path stops
                    // the WebView from navigating on its own, so rejected URLs are dropped without
                    // notice.
                    if (ImasterWebView.isTrustedPage(url) || host != null && host.equalsIgnoreCase(Uri.parse(first).getHost())) {
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Do not load pages whose certificate fails validation
                    handler.cancel();
                }
            });

            // A new handler is built on each reload and shared by both JavascriptInterface
            // instances below.
            appControl = new ItemHandler() {
                // Items the page sends to other modules go through the framework's message bus.
                @Override
                public String sendMessageForResult(JsonItem item) {
                    JSONObject content = item.getExtras() == null ? new JSONObject() : item.getExtras();
                    // funcNo must be a decimal integer such as "1000"; anything else throws
                    // NumberFormatException out of this call. Missing extras become an empty
                    // JSONObject.
                    AppMessage message = new AppMessage(item.getModuleName(), Integer.parseInt(item.getFuncNo()), content);
                    return MessageManager.getInstance(OpenWebActivity.this).dispatch(message);
                }

                @Override
                public void sendMessage(JsonItem item) {
                    // The dispatch result is discarded.
                    sendMessageForResult(item);
                }
            };
            // Registers JsCallbackAction under action number 1001 on the web view.
            webView.registerJsAction(1001, new JsCallbackAction());
            // One bridge instance handles messages dispatched by the base class, and a second is
            // exposed to page script under the name openExternal; both share appControl.
            dispatchMessage(new JavascriptInterface(this, appControl));
            addJsInterface(new JavascriptInterface(this, appControl), "openExternal");
            // Removes the interfaces that older Android WebViews register under these names, so
            // page script cannot reach them.
            this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
            this.webView.removeJavascriptInterface("accessibility");
            this.webView.removeJavascriptInterface("accessibilityTraversal");
            // SDK_INT above 15 means API 16 or later, where these two settings exist. They stop
            // file URLs from reading other files or other origins.
            if (Build.VERSION.SDK_INT > 15) {
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
            // In invest mode the mask is hidden at once before loading initialUrl; otherwise
            // hideMask is left to the HideMaskEvent handler.
            if (investMode && initialUrl != null) {
                hideMask();
                loadUrl(initialUrl);
            } else {
                String url = NetUtils.getOpenUrl();
                Log.e("open", "open url=" + url);
                loadUrl(url);
            }
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When backBlocked is false, the key is consumed: the page is sent open/59100, and
        // needsReload is set so the next resume reloads the start URL.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(backBlocked)
                return super.onKeyDown(keyCode, event);
            JsonItem item = new JsonItem("open", "", "59100", null);
            this.sendCallMessage(item);
            needsReload = true;
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        this.destroyed=true;
        // A newer instance may already have replaced the static field in its own onCreate, so the
        // field is cleared only if it still points here.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Posted through handler by the HideMaskEvent handler.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            hideMask();
        }
    };

    /**
     * Sets the window's soft input mode from the "type" key. A name first sets its matching mode,
     * and then the value is also tried as an integer. For "adjustPan" the parse throws
     * NumberFormatException, which is caught, so pan stays. For "16" no name matches and 16 is
     * applied directly. A missing type gives "", which changes nothing. Null input is ignored.
     */
    private void applySoftInputMode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        try {
            String inputMode = jsonObject.optString("type", "");
            Window window = getWindow();

            if (inputMode.equals("adjustResize")) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else if (inputMode.equals("adjustPan")) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else if (inputMode.equals("adjustUnspecified")) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
            } else if (inputMode.equals("stateAlwaysHidden")) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            } else if (inputMode.equals("stateHidden")) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            } else if (inputMode.equals("stateVisible")) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }

            // A numeric type is applied directly as the soft input mode
            try {
                window.setSoftInputMode(Integer.valueOf(inputMode));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any other failure, such as from getWindow or setSoftInputMode, is logged under the
            // MsgTypeResolver class tag instead of propagating.
            String errorMessage = e.getMessage();
            Logger.log(MsgTypeResolver.class, "消息1003处理异常: " + errorMessage);
        }
    }


    /**
     * The current activity returned by getInstance; set in onCreate and cleared in onDestroy.
     */
    private static OpenWebActivity instance;


}
