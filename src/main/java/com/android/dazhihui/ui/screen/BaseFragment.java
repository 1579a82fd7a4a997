/*
 * Base page hosted by a screen. The host calls show and beforeHidden on page switches, and these
 * start and stop the repeating request run on a main-thread handler. The class also keeps the skin
 * and display mode read from settings when it is built, a bundle, a loading dialog made on first
 * use, empty network callbacks and hooks for subclasses. Trade prompts are passed to a host
 * BaseActivity and permission results to any PermissionRequester.
 */
package com.android.dazhihui.ui.screen;

import android.content.Intent;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;

/**
 * Fragment 基类。主界面切换分页时调用 show / beforeHidden，皮肤变化时调用 changeLookFace。
 */
public class BaseFragment extends Fragment implements ResponseListener {
    /**
     * Read from settings when the fragment object is built; setLookFace reads it again.
     */
    protected LookFace mLookFace = SettingManager.getInstance().getLookFace();
    protected Bundle mBundle;
    /** 字体模式（标准、大字），设置里切换后由 changeDzhTypeFace 告知 */
    protected DisplayMode mDzhTypeFace = SettingManager.getInstance().getDzhTypeFace();

    /**
     * 分页显示出来。
     */
    public void show() {
        // Restarts the timer only when a request is set; removing first avoids two pending tasks,
        // and the first send comes one full period after the page shows.
        if (autoRequest != null) {
            autoHandler.removeCallbacks(autoTask);
            autoHandler.postDelayed(autoTask, autoRequestPeriod);
        }
    }

    /**
     * 分页将要隐藏。
     */
    public void beforeHidden() {
        // Stops the repetition but keeps autoRequest, so the next show resumes it.
        autoHandler.removeCallbacks(autoTask);
    }

    /**
     * 刷新数据。
     */
    public void refresh() {
    }

    /** Pull-to-refresh of the page: show is true when the refresh header is shown. */
    public void onPulledrefresh(boolean show) {
    }

    /** The page's scrolling view (for a pull-to-refresh host); null when it has none. */
    public android.view.View getScroolView() {
        // The default of null means the page has no scrolling view.
        return null;
    }

    public void changeLookFace(LookFace lookFace) {
        // setLookFace stores mLookFace before calling this, but direct callers rely on this
        // assignment, so overrides should call super.
        mLookFace = lookFace;
    }

    public void changeDzhTypeFace(DisplayMode typeFace) {
        mDzhTypeFace = typeFace;
    }

    /** 交易账户已退出登录，交易页据此回到未登录的样子。 */
    public void hasLoginOut() {
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * 切到某个子页。
     */
    public void setSubFragmentIndex(int subIndex) {
    }

    /**
     * 切到第 tab 个分页的某个子页。
     */
    public void setSubFragmentIndex(int tab, int subIndex) {
    }

    /**
     * Works only while the fragment is attached, since the Intent is built from getActivity().
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /** Back pressed while this page is shown; a page that takes it overrides this. */
    public void onBackPressed() {
        // By default this finishes the whole host screen, not just this page.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** 自动刷新的周期（毫秒） */
    private long autoRequestPeriod = 5000;
    private NetRequest autoRequest;
    private ProgressDialog loadingDialog;
    private final Handler autoHandler = new Handler(Looper.getMainLooper());
    private final Runnable autoTask = new Runnable() {
        @Override
        public void run() {
            // Repeats every autoRequestPeriod ms by reposting itself, and stops once autoRequest
            // is null or the task is removed.
            if (autoRequest != null) {
                sendRequest(autoRequest);
                autoHandler.postDelayed(this, autoRequestPeriod);
            }
        }
    };

    /**
     * 请求的应答交给本界面的 handleResponse / handleTimeout / netException。
     */
    public void registRequestListener(NetRequest request) {
        request.setResponseListener(this);
    }

    public void sendRequest(NetRequest request) {
        NetworkManager.getInstance().sendRequest(request);
    }

    /**
     * 按周期重复发送的请求（行情刷新），显示时开始，隐藏后停止。
     */
    public void setAutoRequest(NetRequest request) {
        // Posts at once even if the page is not shown; a later show or beforeHidden reschedules or
        // stops it.
        autoRequest = request;
        autoHandler.removeCallbacks(autoTask);
        if (request != null) {
            autoHandler.postDelayed(autoTask, autoRequestPeriod);
        }
    }

    /**
     * Read at each repost, so a new period applies from the next post.
     */
    public void setAutoRequestPeriod(long period) {
        autoRequestPeriod = period;
    }

    /**
     * 加载中的提示框。
     */
    public ProgressDialog getLoadingDialog() {
        // Built against the activity of the moment, once, and then reused.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage("加载中...");
        }
        return loadingDialog;
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
    }

    @Override
    public void handleTimeout(NetRequest request) {
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
    }

    @Override
    public void onDestroy() {
        // Removes the pending task so it does not keep firing after the fragment is destroyed.
        autoHandler.removeCallbacks(autoTask);
        super.onDestroy();
    }

    public void showShortToast(int resId) {
        // The resource is looked up with getString, which needs an attached fragment.
        showShortToast(getString(resId));
    }

    public void showShortToast(String text) {
        android.widget.Toast.makeText(getActivity(), text, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** The host screen's trade prompt (BaseActivity.promptTrade). */
    public void promptTrade(String title, String message, String confirmText, String cancelText,
                            com.android.dazhihui.ui.widget.BaseDialog.OnDialogListener confirmListener,
                            com.android.dazhihui.ui.widget.BaseDialog.OnDialogListener cancelListener,
                            com.android.dazhihui.ui.widget.BaseDialog.OnDialogListener dismissListener) {
        // Does nothing when the host is not a BaseActivity or the fragment is detached, because a
        // null activity fails the instanceof test.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).promptTrade(title, message, confirmText, cancelText,
                    confirmListener, cancelListener, dismissListener);
        }
    }

    /** The run-time permission request in progress; its callbacks explain a refusal with it. */
    protected com.android.dazhihui.util.PermissionRequester permissionUtil;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionUtil != null) {
            // The fragment keeps no permission listener of its own; only the PermissionRequester
            // hears the results.
            permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** Takes the skin of the settings. */
    public void setLookFace() {
        mLookFace = SettingManager.getInstance().getLookFace();
        changeLookFace(mLookFace);
    }

    /** Takes the display mode (normal or large text) of the settings. */
    public void setDzhTypeFace() {
        // Reads settings again and then calls the hook, which also stores the value.
        mDzhTypeFace = SettingManager.getInstance().getDzhTypeFace();
        changeDzhTypeFace(mDzhTypeFace);
    }
}
