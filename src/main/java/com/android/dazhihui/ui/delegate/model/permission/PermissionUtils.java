/*
 * Provides little-endian packing of int and long values, fixed 32-byte big-endian packing of a
 * BigInteger, and a runtime-permission flow for BaseActivity screens. requestPermissions stores
 * the caller's listener in the shared static pendingGrantedListener. Below Android M it reports
 * success at once; otherwise it asks the activity to request the permissions. On denial it opens
 * showSettingsDialog, whose confirm button sends the user to this app's system details page.
 */
package com.android.dazhihui.ui.delegate.model.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.PermissionRequester;

import java.math.BigInteger;
import java.util.List;

public class PermissionUtils {
    private static final char[] HEX_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] HEX_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * Overwritten by every requestPermissions call, even with null, so it holds only the most
     * recent caller's listener.
     */
    public static PermissionGrantedListener pendingGrantedListener;

    /**
     * Little-endian: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
     */
    public static byte[] intToBytes(int value) {
        byte[] bb = new byte[4];
        bb[0] = (byte) ((value >> 0) & 0xFF);
        bb[1] = (byte) ((value >> 8) & 0xFF);
        bb[2] = (byte) ((value >> 16) & 0xFF);
        bb[3] = (byte) ((value >> 24) & 0xFF);
        return bb;
    }

    public static int bytesToInt(byte[] buffer) {
        // Inverse of intToBytes; needs at least four bytes, and the & 255 masks stop negative
        // bytes from sign-extending over the higher bytes.
        return ((buffer[0] & 255) << 0) | ((buffer[1] & 255) << 8) | ((buffer[2] & 255) << 16) | ((buffer[3] & 255) << 24);
    }

    public static byte[] longToBytes(long nSrc) {
        byte[] buffer = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Byte i takes bits 8*i to 8*i+7, so the output is little-endian like intToBytes.
            buffer[i] = (byte) ((nSrc >>> (8 * i)) & 0xff);
        }
        return buffer;
    }

    /**
     * Returns a big-endian array of exactly 32 bytes, or null for null input.
     */
    public static byte[] bigIntegerToBytes(BigInteger bigInteger) {
        if (bigInteger == null) {
            return null;
        }
        byte[] buffer;
        // toByteArray adds a leading sign byte when the top bit of a positive value is set, so a
        // 33-byte result drops that first byte.
        if (bigInteger.toByteArray().length == 33) {
            buffer = new byte[32];
            System.arraycopy(bigInteger.toByteArray(), 1, buffer, 0, 32);
        } else if (bigInteger.toByteArray().length == 32) {
            buffer = bigInteger.toByteArray();
        } else {
            buffer = new byte[32];
            for (int i = 0; i < 32 - bigInteger.toByteArray().length; i++) {
                buffer[i] = 0;
            }
            // 高位补0
            System.arraycopy(bigInteger.toByteArray(), 0, buffer, 32 - bigInteger.toByteArray().length, bigInteger.toByteArray().length);
        }
        return buffer;
    }

    public static void showSettingsDialog(final Activity activity, @NonNull String sensitivePermission, final PermissionCancelListener listener) {
        // A null or finishing activity cannot host the dialog, so the call does nothing and the
        // cancel listener is not called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示");
        dialog.setContent(sensitivePermission);
        dialog.setGravity(Gravity.CENTER);
        dialog.setConfirmButton("设置", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                Intent intent = new Intent();
                // Opens the system details page for this app's own package, where the user can
                // grant permissions by hand.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setCancelButton("取消", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                dialog.dismiss();
                if (listener != null) {
                    // Only the cancel button reaches the listener; choosing settings dismisses
                    // without calling it.
                    listener.onCancel();
                }
            }
        });
        dialog.showFrom(activity);
    }

    public static void showSettingsDialog(final Activity activity, @NonNull String sensitivePermission) {
        showSettingsDialog(activity, sensitivePermission, null);
    }

    public static void requestPermissions(final com.android.dazhihui.ui.screen.BaseActivity activity, String[] permissionArray, final PermissionGrantedListener listener) {
        PermissionUtils.pendingGrantedListener = listener;

        // Permissions are not requested at runtime below API 23, so they count as granted at once.
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            if(listener != null){
                PermissionUtils.pendingGrantedListener.onGranted();
            }
            return;
        }

        activity.requestRunPermisssion(permissionArray, new BaseActivity.PermissionResultListener() {

            @Override
            public void onGranted() {
                /**
                 * 申请权限后回调
                 */
                if(listener != null){
                    listener.onGranted();
                }
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                // The denial message fills R.string.permission_check with the denied permissions'
                // names; no cancel listener is passed.
                PermissionUtils.showSettingsDialog(activity,
                        activity.getString(R.string.permission_check,PermissionRequester.getPermissionNames(deniedPermission)));
            }
        });
    }

    public interface PermissionGrantedListener {
        void onGranted();
    }

    public interface PermissionCancelListener {
        void onCancel();
    }
}
