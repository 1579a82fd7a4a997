/*
 * Singleton front door of the message layer. dispatch hands a message to the router, and
 * buildResult formats the JSON reply strings that handlers and the router return. The context
 * passed on the first getInstance call fixes the instance, and contexts passed on later calls are
 * ignored.
 */
package com.android.thinkive.framework.message;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息管理类
 * 1. 管理消息的产生，接收，发送
 * 2. 实现消息的路由（到具体的模块或者WebView)
 */
public class MessageManager {
	private static MessageManager instance;
	private Context appContext;
	private MessageRouter router;

	private MessageManager(Context context) {
		this.appContext = context.getApplicationContext();
		router = MessageRouter.getInstance(context);
	}

	public static MessageManager getInstance(Context context) {
		// Creating the instance under the class lock means it is created once even when several
		// threads call in together.
		synchronized (MessageManager.class) {
			if (instance == null) {
				instance = new MessageManager(context);
			}
		}
		return instance;
	}

	/**
	 * 提交消息到消息管理器，并对结果进行解析和处理
	 * @param appMessage AppMessage 消息对象
	 * @return String 结果字符串
	 */
	public synchronized String dispatch(AppMessage appMessage) {
		// Because the method is synchronized on the manager, only one message is routed through it
		// at a time.
		return router.route(appMessage);
	}

	/**
	 * 根据错误号、错误信息和结果集建立结果信息
	 * @param errorNo 错误号
	 * @param errorInfo 错误信息
	 * @param results 结果集
	 * @return 返回结果
	 */
	public String buildResult(int errorNo, String errorInfo, JSONArray results) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("error_no", String.valueOf(errorNo));
			if (!TextUtils.isEmpty(errorInfo)) {
				jsonObject.put("error_info", errorInfo);
			} else {
				// Example: buildResult(-5022001, null, null) gives error_no "-5022001", the
				// failure text and an empty results array. errorNo 0 or 1 with no info gives the
				// success text.
				if (errorNo >= 0) {
					jsonObject.put("error_info", "调用成功");
				} else {
					jsonObject.put("error_info", "调用失败");
				}
			}
			// A null results set becomes an empty array, so the reply still has a results key.
			jsonObject.put("results", results == null ? new JSONArray() : results);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

}
