/*
 * Launches another installed app whose package name arrives as "scheme", but only when "os" is 1
 * and the scheme is non-empty. Any other input returns an empty JSON object "{}" and launches
 * nothing. The success fields are written before the launch, so the reply still reports success
 * when no launch intent is found.
 */
package com.jalvirex.android.app_engine.function.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalvirex.android.app_engine.function.JsFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class Function50016 implements JsFunction{

    @Override
    public String invoke(Activity context, JSONObject param) {
        JSONObject result = new JSONObject();
        // optInt defaults to 0 and optString to "", so a missing "os" or "scheme" fails the check
        // below without throwing.
        int os=param.optInt("os");
        String scheme=param.optString("scheme");
        if(os==1 && !TextUtils.isEmpty(scheme)){
            try {
                result.put("error_no", "0");
                result.put("error_info", "调用成功");
                startApp(context, scheme);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        return result.toString();
    }

    private void startApp(Context context, String packName){
        Intent intent = new Intent();
        intent = context.getPackageManager().getLaunchIntentForPackage(packName);
        // package not installed or has no launcher activity
        if (intent == null) {
            return;
        }
        // NEW_TASK starts the target in its own task, CLEAR_TOP removes activities above an
        // existing instance of it, and RESET_TASK_IF_NEEDED lets an already running task be
        // brought forward in its reset state.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
