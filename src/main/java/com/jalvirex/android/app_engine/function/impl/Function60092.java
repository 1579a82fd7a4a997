/*
 * Opens a CallPhonePopupWindow anchored at the bottom of the calling activity's decor view and at
 * once returns an empty JSON object string; the request is not read.
 */
package com.jalvirex.android.app_engine.function.impl;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;

import com.obdatro.imaster.ui.views.CallPhonePopupWindow;
import com.jalvirex.android.app_engine.function.JsFunction;

import org.json.JSONObject;

public class Function60092 implements JsFunction {

    @Override
    public String invoke(Activity activity, JSONObject request) {
        Log.d("FUNCTION","CALL FUNCTION=60092");


        CallPhonePopupWindow treasurePupupWindow = new CallPhonePopupWindow(activity);
        // Focus and outside touch are changed after the window is already shown, so update() is
        // called to apply them to it.
        treasurePupupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        treasurePupupWindow.setFocusable(true);
        treasurePupupWindow.setOutsideTouchable(true);
        treasurePupupWindow.update();

        return new JSONObject().toString();
    }
}
