/*
 * Partial ComponentBinder that stores the session and context it is given and leaves bindView to
 * subclasses; getContext returns null until bindContext is called.
 */
package com.jalvirex.adf.base;

import android.content.Context;

import com.android.thinkive.framework.compatible.Session;

/**
 * 基础组件
 */
public abstract class BaseComponent implements ComponentBinder {
	/**
	 * 运行时会话
	 */
	private Session session = null;
	/**
	 * 上下文
	 */
	private Context context = null;

	@Override
	public void bindContext(Context context) {
		this.context = context;
	}

	@Override
	public void bindSession(Session session) {
		this.session = session;
	}

	public Context getContext() {
		return this.context;
	}
}
