/*
 * Places a direct phone call to the given number once CALL_PHONE is granted; otherwise shows a
 * toast asking the user to enable it.
 */
package com.obdatro.imaster.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class PhoneCallHelper {
    public static void callPhone(final Context context, final String phone) {
        PermissionHelper.requestPermissions(context, new PermissionHelper.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean pass) {
                // Also true without a prompt below SDK 23, since PermissionHelper then skips the
                // request.
                if (pass) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // Any exception from showing the toast is caught and ignored here.
                    try {
                        Toast.makeText(context, "请打开拨打电话权限", Toast.LENGTH_SHORT).show();
                    } catch (Exception ignore) {
                    }
                }
            }
        }, Manifest.permission.CALL_PHONE);
    }
}
