/*
 * Builds the callback for the witness-result request and passes flag to the screen returned by
 * ApplyVideoActivity.getInstance(), which shows passed only for "1". Event 0 means success, 1
 * shows the server's msg, and any other code shows a generic network toast.
 */
package com.jalvirex.open.mobile.video.callback;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.android.thinkive.framework.compatible.CompatAction;
import com.jalvirex.open.mobile.video.activities.ApplyVideoActivity;

/**
 * Hands 501581 的见证结果 ("flag") to the apply-video screen; errors show a toast.
 */
public class VideoCheckResult {

    public CompatAction.Action getListener() {
        return new CompatAction.Action() {
            @Override
            public void onResult(Context context, int event, Bundle extras) {
                ApplyVideoActivity activity = ApplyVideoActivity.getInstance();
                // With no screen to receive it, the result is dropped without any message.
                if (activity == null) {
                    return;
                }
                if (event == 0) {
                    activity.onCheckResult(extras.getString("flag"));
                } else if (event == 1) {
                    Toast.makeText(context, extras.getString("msg"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
                }
            }
        };
    }
}
