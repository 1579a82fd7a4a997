/*
 * Keeps one process-wide orientation listener bound to one activity at a time and turns sensor
 * angles into requested orientations. startListening replaces any earlier listener through
 * stopListening, and sensor readings are ignored while the system auto-rotate setting is off.
 * getOrientation only reads the current configuration.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.OrientationEventListener;

/**
 * 设备方向监听：界面开着时按传感器方向旋转（自动旋转打开时）。
 */
public class OrientationHelper {
    private static OrientationHelper instance;
    private OrientationEventListener listener;
    private Activity activity;

    /**
     * The context is not kept; the helper holds state only through startListening.
     */
    private OrientationHelper(Context context) {
    }

    public static synchronized OrientationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OrientationHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** 开始监听：横竖方向变化时请求界面随之旋转。 */
    public void startListening(final Activity target) {
        stopListening();
        activity = target;
        listener = new OrientationEventListener(target) {
            @Override
            public void onOrientationChanged(int degrees) {
                // The setting is read on every reading with a default of 1, so a missing value
                // counts as auto-rotate on.
                if (degrees == ORIENTATION_UNKNOWN || activity == null
                        || Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) == 0) {
                    return;
                }
                // The ranges are exclusive: 90 or 270 degrees give landscape, while 0, 180, 60 or
                // 120 leave the orientation unspecified for the system to choose.
                boolean landscape = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
                activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        };
        // Without a usable sensor the listener is kept but never enabled, so no rotation is
        // requested.
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void stopListening() {
        if (listener != null) {
            listener.disable();
            listener = null;
        }
        activity = null;
    }

    /** 当前方向：ActivityInfo.SCREEN_ORIENTATION_PORTRAIT 或 SCREEN_ORIENTATION_LANDSCAPE。 */
    public int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
