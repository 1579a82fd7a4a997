/*
 * Holds one message passed through the message layer. It carries a function number, JSON content,
 * optional source and target module names, and an optional web view that a handler can reply into.
 * The creation time is stamped at construction. Function number, content and target are fixed once
 * built, while source and web view can be set afterwards.
 */
package com.android.thinkive.framework.message;

import com.android.thinkive.framework.view.MyWebView;

import org.json.JSONObject;

/**
 * 消息
 */
public class AppMessage {
	/**
	 * 消息源模块
	 */
	private String sourceModule;

	/**
	 * 功能号
	 */
	private int funcNo;

	/**
	 * 消息内容
	 */
	private JSONObject content;

	/**
	 * 创建开始时间
	 */
	private long createdTime;

	/**
	 * 接收模块
	 */
	private String targetModule;

	/**
	 * 接收WebView
	 */
	private MyWebView webView;

	/**
	 * Every other constructor chains down to this one, so each instance gets createdTime set when
	 * it is built.
	 */
	public AppMessage(int funcNo, JSONObject content) {
		super();
		this.funcNo = funcNo;
		this.content = content;
		createdTime = System.currentTimeMillis();
	}

	public AppMessage(String targetModule, int funcNo, JSONObject content) {
		this(funcNo, content);
		this.targetModule = targetModule;
	}

	public AppMessage(String sourceModule,String targetModule, int funcNo, JSONObject content) {
		this(targetModule, funcNo, content);
		this.sourceModule = sourceModule;
	}

	public String getSourceModule() {
		return sourceModule;
	}

	public void setSourceModule(String sourceModule) {
		this.sourceModule = sourceModule;
	}

	public int getFuncNo() {
		return funcNo;
	}

	public JSONObject getContent() {
		return content;
	}

	public String getTargetModule() {
		return targetModule;
	}

	public MyWebView getWebView() {
		return webView;
	}

	public void setWebView(MyWebView webView) {
		this.webView = webView;
	}
}
