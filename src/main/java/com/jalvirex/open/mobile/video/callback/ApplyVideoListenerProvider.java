/*
 * Builds a callback that drives the current ApplyVideoActivity from the result of an apply
 * request. On event 0 it sets the apply status to "1", refreshes the apply views and starts
 * polling for a room. On event 2 it shows a retry toast, stops that polling, resets the views and
 * releases resources.
 */
package com.jalvirex.open.mobile.video.callback;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.android.thinkive.framework.compatible.CompatAction;
import com.jalvirex.open.mobile.video.activities.ApplyVideoActivity;

public class ApplyVideoListenerProvider {

    public CompatAction.Action getApplyVideoListener() {
        return new CompatAction.Action() {
            @Override
            public void onResult(Context context, int event, Bundle extras) {
                ApplyVideoActivity activity = ApplyVideoActivity.getInstance();

                // When no activity instance is current, late results are dropped instead of
                // touching a closed screen.
                if(activity == null) { return; }

                switch (event) {
                    // request succeeded
                    case 0:
                        activity.applyStatus = "1";
                        activity.updateApplyState();
                        activity.startRoomQuery();
                        break;
                    // request failed with an exception
                    case 2:
                        Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
                        activity.stopRoomQuery();
                        activity.resetApplyViews();
                        activity.releaseResources();
                    default:
                        break;
                }
            }
        };
    }
}
