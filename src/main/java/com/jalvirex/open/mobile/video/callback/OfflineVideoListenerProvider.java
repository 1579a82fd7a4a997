/*
 * Supplies a callback that hands the authorization, key and bucket returned by the server to the
 * current OfflineVideoActivity, which starts the upload. Failure events 1 and 2 only show a toast,
 * and other event codes are ignored. Nothing happens when no activity instance exists.
 */
package com.jalvirex.open.mobile.video.callback;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.android.thinkive.framework.compatible.CompatAction;
import com.jalvirex.open.mobile.video.activities.OfflineVideoActivity;

public class OfflineVideoListenerProvider {

    public CompatAction.Action getOfflineVideoListener() {
        return new CompatAction.Action() {
            @Override
            public void onResult(Context context, int event, Bundle extras) {
                OfflineVideoActivity activity = OfflineVideoActivity.getInstance();
                if (activity == null) {
                    return;
                }

                switch(event) {
                    // request succeeded
                    case 0:
                        // Any exception while reading the extras or starting the upload, such as a
                        // null Bundle, is caught and shown as a server configuration error toast
                        // rather than escaping the callback.
                        try {
                            activity.uploadVideo(extras.getString("authorization"), extras.getString("key"), extras.getString("bucket"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "解析服务器配置异常！", Toast.LENGTH_LONG).show();
                        }

                        break;
                    // request failed
                    case 1:
                        Toast.makeText(context, "网络异常，请检查网络。", Toast.LENGTH_LONG).show();

                        break;
                    // request failed with an exception
                    case 2:
                        Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();

                        break;
                    default:
                        break;
                }
            }
        };
    }
}
