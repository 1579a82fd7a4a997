/*
 * Posts a message's content, with its funcNo added, to the page's callMessage JavaScript function
 * in a task on the framework handler, and replies with success immediately.
 */
package com.android.thinkive.framework.message.action;

import android.content.Context;
import android.webkit.WebView;

import com.android.thinkive.framework.FrameworkManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.jalvirex.framework.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知WebView展示视图
 */
public class PostToWebViewHandler implements MessageHandler {
	@Override
	public String handle(Context context, AppMessage appMessage) {
		Logger.debug("50251 appMessage content = " + appMessage.getContent());

		final WebView webView = appMessage.getWebView();
		FrameworkManager.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				JSONObject content = appMessage.getContent();
				// The web view and content are only checked inside the posted task, so success is
				// returned even when neither is present.
				if (content == null || webView == null) {
					return;
				}
				try {
					// funcNo is written into the message's own content object before it is
					// serialized into the script.
					content.put("funcNo", appMessage.getFuncNo());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				webView.loadUrl("javascript:" + "callMessage(" + content.toString() + ")");
			}
		});

		return MessageManager.getInstance(context).buildResult(1, null, null);
	}
}
