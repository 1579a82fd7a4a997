/*
 * Routes a message to the module named as its target. With no target, it offers the message to
 * each registered module except the sender. Either way the reply is then normalized: an empty or
 * missing reply becomes a -1 failure result, and an error_no of "1" is rewritten to "0" before it
 * is returned.
 */
package com.android.thinkive.framework.message;

import android.content.Context;
import android.text.TextUtils;

import com.android.jalvirex.framework.module.Module;
import com.android.jalvirex.framework.module.ModuleManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息路由类
 */
public class MessageRouter {
	private Context appContext;
	private static MessageRouter instance;

	private MessageRouter(Context context) {
		this.appContext = context.getApplicationContext();
	}

	public static MessageRouter getInstance(Context context) {
		if (instance == null) {
			instance = new MessageRouter(context);
		}
		return instance;
	}

	/**
	 * 路由消息到具体的模块或者WebView
	 * @param appMessage @{code AppMessage} 消息对象
	 * @return String 路由成功时的返回结果
	 */
	protected String route(AppMessage appMessage) {
		String targetModule = appMessage.getTargetModule();
		String sourceModule = appMessage.getSourceModule();

		String result = null;
		// If a target is named but no module is registered under it, result stays null and becomes
		// the failure result below.
		if (TextUtils.isEmpty(targetModule)) {
			result = routeToOthers(appMessage, sourceModule);
		} else {
			Module module = ModuleManager.getInstance().getModule(targetModule);
			if (module != null) {
				result = module.dispatch(appMessage);
			}
		}

		if (TextUtils.isEmpty(result)) {
			result = MessageManager.getInstance(appContext).buildResult(-1, null, null);
		}
		// A reply that is not JSON fails to parse and is returned unchanged.
		try {
			JSONObject jsonObject = new JSONObject(result);
			if ("1".equals(jsonObject.optString("error_no"))) {
				jsonObject.put("error_no", "0");
			}
			result = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private String routeToOthers(AppMessage appMessage, String sourceModule) {
		String result = "";
		ArrayList<Module> modules = ModuleManager.getInstance().getModules();

		// Example: if module A answers error_no "0" and B answers "1", B's reply is returned at
		// once. If only "0" replies come, the last one is kept. Negative or unparseable replies
		// are skipped, and with none usable the empty string is returned.
		for (int i = 0; i < modules.size(); i++) {
			Module module = modules.get(i);
			// Skips the module registered under the sender's name, so a message is not dispatched
			// back to its source.
			if (ModuleManager.getInstance().getModule(sourceModule) == module) {
				continue;
			}
			String re = module.dispatch(appMessage);
			if (TextUtils.isEmpty(re)) {
				continue;
			}

			try {
				JSONObject jsonObject = new JSONObject(re);
				String errorNo = jsonObject.optString("error_no");
				if ("1".equals(errorNo)) {
					// 成功
					return re;
				} else if (("0".equals(errorNo))) {
					result = re;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
