/*
 * Base screen. onCreate reads the skin from settings before calling the subclass init, and
 * onResume applies the skin again if settings changed meanwhile. It also gives subclasses a
 * repeating request run on a main-thread handler, a loading dialog built on first use, empty
 * network callbacks to override, run-time permission requests and a trade prompt. Permission
 * results go both to any PermissionRequester that is set and to the listener of
 * requestRunPermisssion.
 */
package com.android.dazhihui.ui.screen;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.ui.widget.BaseDialog;

/**
 * 界面基类：onCreate 里调用 init，皮肤变化时调用 changeLookFace。
 */
public abstract class BaseActivity extends FragmentActivity implements ResponseListener {
    protected LookFace mLookFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before init so subclasses can use mLookFace while building their views.
        mLookFace = SettingManager.getInstance().getLookFace();
        init(savedInstanceState);
    }

    /**
     * 界面的初始化（设置内容视图、取控件）。
     */
    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onResume() {
        super.onResume();
        SettingManager.getInstance().setScreenOn(this);
        // Compares against the value taken at create or at the last setLookFace, so a skin changed
        // on another screen calls changeLookFace here on return.
        if (mLookFace != SettingManager.getInstance().getLookFace()) {
            setLookFace();
        }
    }

    /**
     * 换成设置里的皮肤。
     */
    public void setLookFace() {
        mLookFace = SettingManager.getInstance().getLookFace();
        changeLookFace(mLookFace);
    }

    /**
     * Hook with no body; subclasses restyle their views here.
     */
    protected void changeLookFace(LookFace lookFace) {
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** 自动刷新的周期（毫秒） */
    private long autoRequestPeriod = 5000;
    private NetRequest autoRequest;
    private ProgressDialog loadingDialog;
    private final Handler autoHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each send, so the request repeats every autoRequestPeriod ms until
     * autoRequest is null or the task is removed.
     */
    private final Runnable autoTask = new Runnable() {
        @Override
        public void run() {
            if (autoRequest != null) {
                sendRequest(autoRequest);
                // The delay is read at each repost, so a new period takes effect from the next
                // cycle.
                autoHandler.postDelayed(this, autoRequestPeriod);
            }
        }
    };

    /** Shows a push that arrived while this screen is in front (PushNotifier). */
    public void showPushDialog(com.android.dazhihui.ui.screen.dialog.PushDialog dialog) {
        dialog.showFrom(this);
    }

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
        autoRequest = request;
        // Removing first keeps one pending task only, so calling this twice does not double the
        // rate.
        autoHandler.removeCallbacks(autoTask);
        if (request != null) {
            // The first send waits one full period; e.g. with the default 5000 the request first
            // goes out 5 s after this call.
            autoHandler.postDelayed(autoTask, autoRequestPeriod);
        }
    }

    /**
     * Changes the delay of the next scheduled run; call it before setAutoRequest to change the
     * first delay too.
     */
    public void setAutoRequestPeriod(long period) {
        autoRequestPeriod = period;
    }

    /**
     * 加载中的提示框。
     */
    public Dialog getLoadingDialog() {
        // Made once per screen and reused; it is returned but not shown here.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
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
    protected void onDestroy() {
        // Removes the pending task so the handler stops sending after the screen is destroyed.
        autoHandler.removeCallbacks(autoTask);
        super.onDestroy();
    }

    protected com.android.dazhihui.util.PermissionRequester permissionUtil;

    /** The permission request of a job of this screen (a call, a camera...). */
    public com.android.dazhihui.util.PermissionRequester getPermissionUtil() {
        return permissionUtil;
    }

    public void setPermissionUtil(com.android.dazhihui.util.PermissionRequester permissionUtil) {
        this.permissionUtil = permissionUtil;
    }
    /** Answer of {@link #requestRunPermisssion}: all granted, or the names refused. */
    public interface PermissionResultListener {
        void onGranted();

        void onDenied(List<String> deniedPermission);
    }

    /**
     * Request code that tells this class's own permission request apart from others in
     * onRequestPermissionsResult.
     */
    private static final int RUN_PERMISSION_REQUEST = 0x5f;
    private PermissionResultListener runPermissionListener;

    /**
     * Asks for the permissions not granted yet; the listener hears onGranted at once when none is
     * missing, else when the system answers (onRequestPermissionsResult).
     */
    public void requestRunPermisssion(String[] permissions, PermissionResultListener listener) {
        // Only permissions not yet granted are asked for; e.g. with two permissions of which one
        // is already granted, the system is asked for the other only.
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            // Answers at once, before this method returns, when nothing is missing; an empty array
            // also counts as all granted.
            listener.onGranted();
            return;
        }
        // Only one pending listener is kept; a second request before the answer replaces the first
        // listener.
        runPermissionListener = listener;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), RUN_PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionUtil != null) {
            // The PermissionRequester sees every result, whatever its request code.
            permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (requestCode != RUN_PERMISSION_REQUEST || runPermissionListener == null) {
            return;
        }
        PermissionResultListener listener = runPermissionListener;
        // Cleared before calling out, so each request reaches its listener at most once.
        runPermissionListener = null;
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // A result with no entries, as for an interrupted request, reports onDenied with an empty
        // list rather than onGranted.
        if (denied.isEmpty() && grantResults.length > 0) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }

    /** A trade prompt: title (default 提示), message, a confirm and an optional cancel button. */
    public void promptTrade(String title, String message, String confirmText, String cancelText,
                            BaseDialog.OnDialogListener confirmListener, BaseDialog.OnDialogListener cancelListener,
                            BaseDialog.OnDialogListener dismissListener) {
        // No dialog is built for a screen that is finishing.
        if (isFinishing()) {
            return;
        }
        BaseDialog dialog = new BaseDialog();
        // A null title or confirm text falls back to the default text; a null cancel text leaves
        // out the cancel button, and cancelListener is then not used.
        dialog.setTitle(title == null ? "提示" : title);
        dialog.setContent(message);
        dialog.setConfirmButton(confirmText == null ? "确定" : confirmText, confirmListener);
        if (cancelText != null) {
            dialog.setCancelButton(cancelText, cancelListener);
        }
        if (dismissListener != null) {
            dialog.setCancelListener(dismissListener);
        }
        dialog.showFrom(this);
    }

    /** The display mode (normal or large text) the screen shows in. */
    protected DisplayMode mDzhTypeFace = SettingManager.getInstance().getDzhTypeFace();

    /** Takes the display mode of the settings. */
    public void setDzhTypeFace() {
        // Unlike the skin, the display mode is not checked again in onResume; it changes only when
        // this is called.
        mDzhTypeFace = SettingManager.getInstance().getDzhTypeFace();
        changeDzhTypeFace(mDzhTypeFace);
    }

    /**
     * Empty hook; subclasses lay out again for the new mode.
     */
    protected void changeDzhTypeFace(DisplayMode displayMode) {
    }
}
