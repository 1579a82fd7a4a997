package com.android.dazhihui.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of a page: those already granted go straight to the
 * callback's onGranted; the others are requested from the system and, when refused, reported
 * through onDenied.
 */
public class PermissionRequester {

    public interface PermissionCallback {
        /** All permissions are granted; {@code fromRequest} when the user was just asked. */
        void onGranted(boolean fromRequest, int requestCode);

        void onDenied(List<String> deniedList);
    }

    private static final int REQUEST_CODE = 0x5e;
    public final int requestCode = REQUEST_CODE;
    private final Fragment fragment;
    private final Activity activity;
    private final String[] permissions;
    private final PermissionCallback callback;
    /** Whether a request of this requester awaits the system's answer. */
    private boolean asking;

    public PermissionRequester(Fragment fragment, String[] permissions, PermissionCallback callback) {
        this.fragment = fragment;
        this.activity = null;
        this.permissions = permissions;
        this.callback = callback;
    }

    /** The same for a screen: the system answers to the activity's onRequestPermissionsResult. */
    public PermissionRequester(Activity activity, String[] permissions, PermissionCallback callback) {
        this.fragment = null;
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
    }

    /** Whether every one of the permissions is granted. */
    public static boolean hasPermissions(android.content.Context context, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private Activity host() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    /** Grants at once what is granted, else asks the system for the rest. */
    public void request() {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(host(), p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted(false, REQUEST_CODE);
            }
        } else {
            String[] asked = missing.toArray(new String[missing.size()]);
            asking = true;
            if (fragment != null) {
                fragment.requestPermissions(asked, REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(activity, asked, REQUEST_CODE);
            }
        }
    }

    /** The system's answer, passed on by the host's onRequestPermissionsResult: onGranted or onDenied. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || !asking || callback == null) {
            return;
        }
        asking = false;
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty() && grantResults.length > 0) {
            callback.onGranted(true, REQUEST_CODE);
        } else {
            callback.onDenied(denied);
        }
    }

    /** Tells the user which permissions were refused (and so which action cannot run). */
    public void handleDenied(List<String> deniedList, boolean explain) {
        if (host() == null) {
            return;
        }
        android.widget.Toast.makeText(host(), "未授予权限：" + deniedList, android.widget.Toast.LENGTH_SHORT).show();
    }
    /** The names a user reads for the given permissions ("相机、存储"), each once. */
    public static String getPermissionNames(List<String> permissions) {
        List<String> names = new ArrayList<String>();
        for (String p : permissions) {
            String name;
            if (p.contains("CAMERA")) {
                name = "相机";
            } else if (p.contains("EXTERNAL_STORAGE")) {
                name = "存储";
            } else if (p.contains("LOCATION")) {
                name = "位置";
            } else if (p.contains("RECORD_AUDIO")) {
                name = "麦克风";
            } else if (p.contains("PHONE")) {
                name = "电话";
            } else {
                name = p.substring(p.lastIndexOf('.') + 1);
            }
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return android.text.TextUtils.join("、", names);
    }
}
