/*
 * Base activity that gives subclasses the session of the shared SingletonExecutor runner:
 * sendRequest runs a task on it, and bindView wires a ComponentBinder to it, to a view and to this
 * activity. The init and setup methods are empty hooks for subclasses.
 */
package com.jalvirex.android.app_engine.engine;

import android.content.Intent;
import android.view.View;

import com.android.thinkive.framework.compatible.CompatAction;
import com.android.thinkive.framework.compatible.Session;
import com.obdatro.imaster.SingletonExecutor;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.jalvirex.adf.base.ComponentBinder;

public abstract class TKActivity extends BaseFragmentActivity {

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
    }


    private Session getSession() {
        // The session is looked up on every call rather than cached, so each request uses whatever
        // session the executor holds at that moment.
        return SingletonExecutor.INSTANCE.getRunner().getExecutor().getSession();
    }

    public void sendRequest(CompatAction.Task action) {
        getSession().execute(action);
    }

    public void bindView(int viewId, View view, ComponentBinder observer) {
        observer.bindSession(getSession());
        observer.bindView(viewId, view);
        observer.bindContext(this);
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    protected void onSetupLayout() {
    }

    protected void onPostCreate() {
    }
}
