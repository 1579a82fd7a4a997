/*
 * Deprecated base activity that forwards listener registration and task execution to the Session
 * held by SingletonExecutor's runner executor. The Session is looked up again on every call.
 * onCreate and onDestroy only delegate to super.
 */
package com.jalvirex.adf.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.thinkive.framework.compatible.TaskListeners;
import com.android.thinkive.framework.compatible.CompatAction;
import com.android.thinkive.framework.compatible.Session;
import com.obdatro.imaster.SingletonExecutor;
import com.jalvirex.adf.base.ComponentBinder;

/**
 * 基础Activity。提供监听器注册和组件绑定等方法。
 */
@Deprecated
public abstract class BasicActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private Session getSession() {
		return SingletonExecutor.INSTANCE.getRunner().getExecutor().getSession();
	}

	public void registerListener(TaskListeners.RequestListener l) {
		getSession().addListener(l);
	}

	public void startRequest(CompatAction.Task task) {
		getSession().execute(task);
	}

	/**
	 * The binder receives the session first, then the layout id and view, and finally this
	 * activity as its context.
	 */
	public void bindComponent(int layoutView, View view, ComponentBinder binder) {
		binder.bindSession(getSession());
		binder.bindView(layoutView, view);
		binder.bindContext(this);
	}
}
