/*
 * Base for fragments. After the activity is created it calls initViews and then initData. On each
 * resume it passes any pendingIntent to handleIntent once. It also owns a loading dialog that is
 * created lazily, shown only while the fragment is visible, and dismissed on destroy.
 */
package com.obdatro.imaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdatro.imaster.utils.ProgressDialog2;

import me.yokeyword.fragmentation.SupportFragment;

public class BaseFragment extends SupportFragment{
    private ProgressDialog2 loadingDialog;

    private Intent pendingIntent;

    /**
     * Works only while the fragment has a view; getView returns null before the view is created
     * and after it is destroyed.
     */
    protected <T extends View> T findView(int id){
        return getView().findViewById(id);
    }

    protected void handleIntent(Intent intent){
    }

    protected void initData(@Deprecated View view,Bundle savedInstanceState){
    }

    protected void initViews(@Deprecated View view,Bundle savedInstanceState){
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are set up before data, so initData can rely on them.
        initViews(getView(),savedInstanceState);
        initData(getView(),savedInstanceState);
    }

    @Override
    public void onResume() {
        if(pendingIntent != null){
            handleIntent(pendingIntent);
            // Cleared after handling so the same intent is not handled again on the next resume.
            pendingIntent = null;
        }
        super.onResume();
    }

    protected void lazyLoad() {
        onSupportVisible();
    }

    protected void showLoading(){
        // A fragment that is not visible does not show the dialog.
        if(isSupportVisible()){
            if(loadingDialog == null){
                loadingDialog = new ProgressDialog2(getActivity());
                loadingDialog.setMessage("加载中...");
            }
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
        }
    }

    protected void dismissLoading(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses so the dialog does not stay on screen after its fragment is gone.
        dismissLoading();
    }
}
