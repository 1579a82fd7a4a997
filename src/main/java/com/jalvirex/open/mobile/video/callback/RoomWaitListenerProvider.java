/*
 * Supplies the callback for each room polling response of ApplyVideoActivity. On success it
 * records a get_room statistic. When the server's flag is the string "true", it sends message 1 to
 * the activity's handler and marks a room as assigned. On event 2 it stops polling, resets the
 * apply views and releases resources.
 */
package com.jalvirex.open.mobile.video.callback;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.android.thinkive.framework.compatible.CompatAction;
import com.obdatro.imaster.utils.PerfReporter;
import com.jalvirex.open.mobile.video.activities.ApplyVideoActivity;

public class RoomWaitListenerProvider {

    public CompatAction.Action getRoomWaitListener() {
        return new CompatAction.Action() {
            @Override
            public void onResult(Context context, int event, Bundle extras) {
                ApplyVideoActivity activity = ApplyVideoActivity.getInstance();

                if(activity == null) { return; }

                switch (event) {
                    // request succeeded
                    case 0:
                        PerfReporter.reportStat("get_room", 0L, "");
                        // Any flag other than exactly "true", including a missing one, leaves the
                        // activity unchanged, so polling simply continues.
                        boolean flag = "true".equals(extras.getString("flag")) ? true : false;
                        if(flag) {
                            activity.getHandler().sendEmptyMessage(1);
                            activity.setRoomAssigned(true);
                        }
                        break;
                    // request failed with an exception; the error is shown only once
                    case 2:
                        // errorShown stops repeated poll failures from showing the toast and
                        // tearing down again. Once it is set, later event 2 results do nothing.
                        if(!activity.errorShown) {
                            Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
                            activity.stopRoomQuery();
                            activity.resetApplyViews();
                            activity.releaseResources();
                            activity.errorShown = true;
                        }
                    default:
                        break;
                }
            }
        };
    }
}
