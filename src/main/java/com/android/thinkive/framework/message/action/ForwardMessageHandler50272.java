/*
 * Forwards a message onward. Without a web view, it goes to the source module through
 * ModuleManager.send, or to all modules through broadcast when no source is set. With a web view,
 * the content plus its funcNo is passed to the page's callMessage JavaScript function in a task
 * posted to the framework handler. The success result is returned at once on every path.
 */
package com.android.thinkive.framework.message.action;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.thinkive.framework.FrameworkManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.jalvirex.framework.module.ModuleManager;
import com.android.jalvirex.framework.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发消息
 */
public class ForwardMessageHandler50272 implements MessageHandler {
	@Override
	public String handle(Context context, AppMessage appMessage) {
		String sourceModule = appMessage.getSourceModule();
		final WebView webView = appMessage.getWebView();
		Logger.debug("50272 sourceModule = " + sourceModule + " appMessage content = " + appMessage.getContent());

		if (webView == null) {
			if (TextUtils.isEmpty(sourceModule)) {
				ModuleManager.getInstance().broadcast(appMessage);
			} else {
				ModuleManager.getInstance().send(sourceModule, appMessage);
			}
		} else {
			FrameworkManager.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					JSONObject content = appMessage.getContent();
					// Null content means nothing is sent to the page, yet success has already been
					// returned.
					if (content == null) {
						return;
					}
					try {
						// funcNo is written into the message's own content object, so anyone still
						// holding that object sees the added key.
						content.put("funcNo", appMessage.getFuncNo());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Example: content with key a and funcNo 7 loads a script that calls
					// callMessage with an object holding a and funcNo 7.
					webView.loadUrl("javascript:" + "callMessage(" + content.toString() + ")");
				}
			});
		}

		return MessageManager.getInstance(context).buildResult(1, null, null);
	}
}
