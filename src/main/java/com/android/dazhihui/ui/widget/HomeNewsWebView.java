/*
 * Hosts a MyWebVeiw set to a wide viewport, overview mode, single-column layout and a transparent
 * background. Callers set the URL with setWebUrl and then call loadPage or checkLookFace. Both
 * branches of checkLookFace end in a page load. When the theme changed, the stored URL is first
 * rewritten with a theme parameter. The constructor's context must be an Activity.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.AppFeatureConfig;

public class HomeNewsWebView extends RelativeLayout{

	private View rootView; // root view
	private MyWebVeiw webView;
	
	/**
	 * applyThemeToUrl rewrites this field in place, so later loads use the themed URL.
	 */
	private String webUrl;
	private Context context;

	/**
	 * Last theme seen by checkLookFace; it starts null.
	 */
	private LookFace lookFace;
	
	public HomeNewsWebView(Context context) {
		super(context);
		initView(context);
	}

	public HomeNewsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		rootView = LayoutInflater.from(this.getContext().getApplicationContext())
				.inflate(R.layout.homenews_webview, null);
		webView = (MyWebVeiw) rootView.findViewById(R.id.homeNews_webview);
		// The cast throws ClassCastException if the view is built with a context that is not an
		// Activity.
		webView.setActivity((Activity) this.context);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setLayerType(View.LAYER_TYPE_NONE, null);
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		this.addView(rootView);
	}
	
	public void setWebUrl(String url) {
		this.webUrl = url;
	}
	
	public void loadPage() {
		webView.loadUrl(webUrl);
	}

	public void checkLookFace() {
		// On a change the path is refreshTheme, then applyThemeToUrl, then loadPage, so the page
		// reloads in either case.
		if (lookFace != SettingManager.getInstance().getLookFace()) {
			lookFace = SettingManager.getInstance().getLookFace();
			refreshTheme();
		}else {
			loadPage();
		}
	}
	
	public void refreshTheme(){
		applyThemeToUrl();
	}
	
	/**
	 * Reads the stored lookFace rather than the setting, so a direct refreshTheme uses whatever
	 * checkLookFace last recorded.
	 */
	private void applyThemeToUrl() {
		if (lookFace == LookFace.BLACK) {
			// For flag 8650 the opposite themeStyleVs pair is removed and the target pair is
			// appended with "&". For example, "p?x=1&themeStyleVs=1" becomes "p?x=1", then
			// "p?x=1&themeStyleVs=0". Other flags delegate to appendLookFaceParam.
			if (AppFeatureConfig.getAppFlag() == 8650) {
				webUrl = webUrl.replace("&themeStyleVs=1", "");
				webUrl = webUrl+"&themeStyleVs=0";
			}else {
				webUrl = MyWebVeiw.appendLookFaceParam(webUrl, lookFace, true);
			}
		} else {
			if (AppFeatureConfig.getAppFlag() == 8650) {
				webUrl = webUrl.replace("&themeStyleVs=0", "");
				webUrl = webUrl+"&themeStyleVs=1";
			}else {
				webUrl = MyWebVeiw.appendLookFaceParam(webUrl, lookFace, true);
			}
		}
		loadPage();
	}
}
