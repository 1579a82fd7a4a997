/*
 * Returns the app's version name and version code in a single results entry, built inline rather
 * than through ResultUtil. The reply is also written to the debug log before it is returned.
 */
package com.jalvirex.android.app_engine.function.impl;

import android.app.Activity;
import android.util.Log;

import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.ui.callback.Codes;
import com.obdatro.imaster.ui.callback.InfoProvider;
import com.jalvirex.android.app_engine.function.JsFunction;
import com.jalvirex.android.app_engine.function.ServiceFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Function50010 implements JsFunction{

    @Override
    public String invoke(Activity context, JSONObject param) {

        // Both fields come from the CODE_SEVEN module: getVersionName feeds "version" and getVersionCode
        // feeds "versionSn".
        InfoProvider deviceInfo = (InfoProvider)ServiceFactory.createModule(context, Codes.CODE_SEVEN);

        JSONObject result = new JSONObject();

        String softwareVersionInfo = deviceInfo.getVersionCode();

        String versionName  = deviceInfo.getVersionName();

        try {
                result.put("error_no", "0");
                result.put("error_info", "调用成功");
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                // Unlike ResultUtil, null goes straight to JSONObject.put, which removes the key.
                // A null version name or code therefore leaves that field out of the entry instead
                // of sending "".
                object.put("version",versionName);
                object.put("versionSn",softwareVersionInfo);
                array.put(object);
                result.put("results", array);
        } catch (JSONException e) {
            Logger.log(Function50010.class, "put调用结果异常");
        }
        // Logs the whole reply under the "devuser" tag.
        Log.d("devuser","50010 result = "+ result.toString());
        return result.toString();
    }
}
