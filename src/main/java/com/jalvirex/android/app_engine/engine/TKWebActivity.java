/*
 * Base activity for hosting an H5 page: onCreate builds a white FrameLayout that holds a TKWebView
 * with a mask layer above it, and subclasses load a URL and register a JsBridge. Calls from the
 * page arrive through the bridge. Calls to the page go out through sendCallMessage, which
 * serialises a JsonItem and runs the page's callMessage function. adjustForKeyboard and
 * restoreLayout shrink and restore the web view around an on-screen keyboard, and hideMask removes
 * the cover.
 */
package com.jalvirex.android.app_engine.engine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdatro.app.R;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.ui.callback.JsonItem;
import com.obdatro.imaster.utils.DisplayUtils;
import com.obdatro.imaster.utils.ExclusionFilter;
import com.torvotra.util.StringUtils;
import com.jalvirex.android.app_engine.basic.JsBridge;
import com.jalvirex.android.app_engine.basic.TKWebView;
import com.jalvirex.android.base.views.IMELinearLayoutForWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web容器基类，子类通过 dispatchMessage() 绑定Bridge对象
 */
public abstract class TKWebActivity extends TKActivity {
    protected TKWebView webView;
    protected FrameLayout maskLayer;
    private FrameLayout contentLayout;
    private FrameLayout webContainer;
    private View keyboardPadding;
    private IMELinearLayoutForWeb rootLayout;
    /**
     * Holds the last message sent to the page and is overwritten by each sendCallMessage call.
     */
    JSONObject pendingMessage;

    private boolean autoResize = true;

    private static Map cache = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
    }

    /**
     * 生成Web容器的基础构架
     */
    private View createContentView() {
        rootLayout = new IMELinearLayoutForWeb(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.WHITE);
        contentLayout = new FrameLayout(this);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.setBackgroundColor(Color.WHITE);
        webContainer = new FrameLayout(this);
        keyboardPadding = new View(this);
        webContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        keyboardPadding.setId(3145730);
        keyboardPadding.setBackgroundColor(Color.WHITE);
        // keyboardPadding is built here but is added to contentLayout only by adjustForKeyboard.
        keyboardPadding.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(250)));
        contentLayout.addView(webContainer);

        // 创建webview及遮罩层
        initWebView();
        return contentLayout;
    }

    /**
     * Can be called again to replace the web view and the mask. The new view has no JavaScript
     * interfaces, so bridges must be registered again afterwards.
     */
    protected void initWebView() {
            if (webView != null) {
                contentLayout.removeView(webView);
            }
            webView = new TKWebView(this);
            if (ExclusionFilter.getInstance().isExcluded(Build.MODEL)) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.setVerticalScrollBarEnabled(false);
            contentLayout.addView(webView);
            // The mask is re-added after the web view so it lies on top of it in the FrameLayout
            // until hideMask hides it.
            if (maskLayer != null) {
                contentLayout.removeView(maskLayer);
            }
            maskLayer = new FrameLayout(this);
            Drawable foreground = getResources().getDrawable(R.drawable.img_open_foreground);
            maskLayer.setForeground(foreground);
            maskLayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentLayout.addView(maskLayer);
    }

    protected void hideMask() {
        if (maskLayer != null) {
            maskLayer.setVisibility(View.GONE);
        }
    }

    protected void adjustForKeyboard() {
        // Uses the last touch point recorded by rootLayout as the position of the field being
        // edited.
        Point point = new Point((int)(rootLayout.lastTouchPoint.x), (int) rootLayout.lastTouchPoint.y);
        // Acts only when the touch is within 300dp of the screen bottom. Example with 3 px per dp
        // and a 2000 px screen: a touch at y 1500 leaves 500, which is below 900, so offset = 1500
        // + 150 − (2000 − 750) = 400 and the web view height becomes contentLayout's height minus
        // 400.
        if ((int) (DisplayUtils.getScreenHeight(this) - point.y)<dpToPx(300)) {
            int offset = (int) (point.y + dpToPx(50) - (DisplayUtils.getScreenHeight(this)-dpToPx(250)));
            webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentLayout.getHeight() - offset));
            // restoreLayout must run before the next call, because adding a view that already has
            // a parent throws IllegalStateException.
            contentLayout.addView(keyboardPadding);
        }
    }

    protected void restoreLayout () {
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.removeView(keyboardPadding);
    }


    public void sendCallMessage(JsonItem item) {
        if (item == null) {
            return;
        }
        // The routing keys are put into the extras object, so the page gets the payload plus the
        // same moduleName, childModuleName and funcNo keys that JsBridge reads.
        pendingMessage = item.getExtras();
        if (pendingMessage == null) {
            pendingMessage = new JSONObject();
        }
        try {
            pendingMessage.put(JsBridge.MODULE_NAME, item.getModuleName());
            pendingMessage.put(JsBridge.CHILD_MODULE_NAME, item.getChildModuleName());
            pendingMessage.put(JsBridge.FUNC_NO, item.getFuncNo());
        } catch (JSONException e) {
            Logger.log(getClass(), "callMessage 消息转换异常，此消息将被抛弃");
            return;
        }
        // The string is captured before posting, so a later call that replaces pendingMessage does
        // not change a message already queued.
        final String message = pendingMessage.toString();
        Log.i("jdoe", "------------callMessage: " + message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON text is passed as an object literal argument, and loadUrl runs on the
                // UI thread as WebView requires.
                webView.loadUrl("javascript:callMessage(" + message + ")");
            }
        });
    }

    //封装绑定。面向其他子类开放bind方法
    protected void dispatchMessage(JsBridge bridge) {
        if (webView != null && bridge != null) {
            // The page reaches the bridge as window.external, for example
            // external.callMessage(json); nothing happens if the web view has not been created
            // yet.
            webView.addJavascriptInterface(bridge, "external");
        }
    }

    protected void addJsInterface(Object bridge, String name) {
        if (webView != null && bridge != null) {
            webView.addJavascriptInterface(bridge, name);
        }
    }

    protected void loadUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    protected int dpToPx(int dp) {
        // Fractional pixels are dropped by the int cast.
        return (int) DisplayUtils.dpToPx(this, dp);
    }

}
