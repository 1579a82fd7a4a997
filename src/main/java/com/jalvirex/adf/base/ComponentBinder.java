/*
 * Contract through which a component receives its layout id and view, a Context and a runtime
 * Session.
 */
package com.jalvirex.adf.base;

import android.content.Context;
import android.view.View;

import com.android.thinkive.framework.compatible.Session;

/**
 * 组件绑定器接口
 */
public interface ComponentBinder {

	public void bindView(int layoutResId, View view);

	public void bindContext(Context context);

	public void bindSession(Session session);
}
