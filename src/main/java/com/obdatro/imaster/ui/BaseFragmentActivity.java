/*
 * Base activity. Every touch release records user activity. It offers helpers for the shared title
 * bar, found by the ids title and title_back, can replace fragments in a container, and owns a
 * lazily created loading dialog that is dismissed on destroy. The title helpers do nothing when
 * the current layout lacks those views, so they take effect only after setContentView.
 */
package com.obdatro.imaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

import com.obdatro.app.R;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.ProgressDialog2;

import me.yokeyword.fragmentation.SupportActivity;

public class BaseFragmentActivity extends SupportActivity{

    private final String TAG = "BaseFragmentActivity";

    private ProgressDialog2 loadingDialog;

    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_UP) {
            // Only ACTION_UP counts, so each tap updates the time once; the event is still passed
            // on unchanged.
            LoginSessionManager.updateLastActiveTime();
        }
        return  super.dispatchTouchEvent(ev);
    }

    protected void setTitleText(String text){
        // findViewById gives null when no view has this id; the cast expects any view with id
        // title to be a BaseTitle.
        BaseTitle title = (BaseTitle) findViewById(R.id.title);
        if(title != null)
            title.setTitleContent(text);
    }

    protected void setRightButton(String text,View.OnClickListener l){
        BaseTitle title = (BaseTitle) findViewById(R.id.title);
        if(title != null) {
            title.setRightText(text);
            // A null listener keeps whatever listener the title already had.
            if(l != null)
                title.setRightOnClickListener(l);
        }
    }

    /**
     * Shows the back view and wires it to onBackPressed, so it behaves like the system back key.
     */
    protected void showBackButton(){
        View view = findViewById(R.id.title_back);
        if(view != null){
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Same as showBackButton, but with the caller's listener in place of onBackPressed.
     */
    protected void setBackListener(View.OnClickListener l){
        View view = findViewById(R.id.title_back);
        if(view == null)
            return;
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(l);
    }

    /** 在 containerId 里显示该碎片，替换原有的 */
    protected void showFragment(int containerId, android.support.v4.app.Fragment fragment) {
        // commitAllowingStateLoss does not throw when called after the state is saved, but the
        // replacement can then be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * Unlike BaseFragment.showLoading, this shows the dialog regardless of visibility.
     */
    protected void showLoading(){
        if(loadingDialog == null){
            loadingDialog = new ProgressDialog2(this);
            loadingDialog.setMessage("加载中...");
        }
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    protected void dismissLoading(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
