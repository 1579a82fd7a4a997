/*
 * Handles the final result of an offline video submission. It dismisses the progress dialog and
 * packs the recorded duration and start time from OfflineVideoActivity's static fields into a JSON
 * message. On success it forwards that message to the open OpenWebActivity and shows the server's
 * info text. Events 0, 1 and 2 also finish the offline video screen. A timeout (5) or any other
 * code only shows a toast and leaves the screen open.
 */
package com.jalvirex.open.mobile.video.callback;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.android.thinkive.framework.compatible.CompatAction;
import com.obdatro.imaster.ui.callback.JsonItem;
import com.jalvirex.adf.ui.DialogHelper;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;
import com.jalvirex.open.mobile.video.activities.OfflineVideoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineVideoResultListenerProvider {

    public CompatAction.Action getOfflineVideoResultListener() {
        return new CompatAction.Action() {
            @Override
            public void onResult(Context context, int event, Bundle extras) {
                DialogHelper dh = new DialogHelper(context);
                // Dismissal runs before the switch, so it happens for every event code, including
                // unknown ones.
                dh.dismissProgress();

                // These static fields are read at callback time, so they hold whatever the offline
                // video screen last stored, even if that screen has already been closed.
                String timeCount = OfflineVideoActivity.timeCount;
                String startTime = OfflineVideoActivity.startTime;
                extras.getString("error_code");
                extras.getString("msg");
                OpenWebActivity openWeb = OpenWebActivity.getInstance();
                JSONObject param = new JSONObject();
                try {
                    param.put("mTimeCount", timeCount);
                    param.put("start_time" , startTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonItem item = new JsonItem("main", "", "60054", param);
                switch (event) {
                    // request succeeded
                    case 0:
                        // The web page is notified only when an OpenWebActivity instance exists,
                        // while the toast and the finish run either way.
                        if (openWeb != null) {
                            openWeb.sendCallMessage(item);
                        }
                        Toast.makeText(context, extras.getString("info"), Toast.LENGTH_LONG).show();
                        // The instance is fetched again rather than cached, so finishing is
                        // skipped if the screen is already gone.
                        if (OfflineVideoActivity.getInstance() != null) OfflineVideoActivity.getInstance().finish();
                        break;
                    // request failed
                    case 1:
                        Toast.makeText(context, "网络异常，请检查网络。", Toast.LENGTH_LONG).show();
                        if (OfflineVideoActivity.getInstance() != null) OfflineVideoActivity.getInstance().finish();

                        break;
                    // request failed with an exception
                    case 2:
                        Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
                        if (OfflineVideoActivity.getInstance() != null) OfflineVideoActivity.getInstance().finish();

                        break;
                    // request timed out
                    case 5:
                        Toast.makeText(context, "服务器连接超时", Toast.LENGTH_LONG).show();

                        break;
                    default:
                        Toast.makeText(context, "服务器异常", Toast.LENGTH_LONG).show();

                        break;
                }
            }
        };
    }

}
