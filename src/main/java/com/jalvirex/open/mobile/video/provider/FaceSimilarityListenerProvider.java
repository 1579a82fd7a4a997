/*
 * Builds the callback for the face comparison request and delivers its result to the
 * FacePhotographActivity given at construction, which is held for the provider's lifetime. On
 * event 0 it passes the similarity string and whether pass_flag is "1"; event 1 shows the server's
 * msg, and any other event shows a generic network toast.
 */
package com.jalvirex.open.mobile.video.provider;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.android.thinkive.framework.compatible.CompatAction;
import com.jalvirex.open.mobile.account.activitys.FacePhotographActivity;

/**
 * Hands the face comparison (501932: similarity, pass_similarity, pass_flag) to the face photo
 * screen that asked for it.
 */
public class FaceSimilarityListenerProvider {

    private final FacePhotographActivity activity;

    public FaceSimilarityListenerProvider(FacePhotographActivity activity) {
        this.activity = activity;
    }

    public CompatAction.Action getFaceSimilarityListener() {
        return new CompatAction.Action() {
            @Override
            public void onResult(Context context, int event, Bundle extras) {
                if (event == 0) {
                    // A null or any other pass_flag value counts as not passed.
                    activity.onSimilarity(extras.getString("similarity"), "1".equals(extras.getString("pass_flag")));
                } else if (event == 1) {
                    Toast.makeText(context, extras.getString("msg"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
                }
            }
        };
    }
}
