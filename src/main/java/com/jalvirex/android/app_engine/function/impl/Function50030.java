/*
 * Reports the current network type from NetUtils as a numeric string under "network" in a success
 * reply. The reply is also logged under the "devuser" tag.
 */
package com.jalvirex.android.app_engine.function.impl;

import android.app.Activity;
import android.util.Log;

import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.NetworkType;
import com.jalvirex.android.app_engine.function.JsFunction;
import com.jalvirex.android.app_engine.function.ResultUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Function50030 implements JsFunction {

    @Override
    public String invoke(Activity context, JSONObject param) {
        JSONObject result = new JSONObject();
        try {

            NetworkType type = NetUtils.getNetworkType(context);
            // NET_WORK_UNKNOWN is sent as 9, and every other type sends its ordinal. Reordering
            // the NetworkType constants therefore changes the numbers the caller receives.
            int networkType = type == NetworkType.NET_WORK_UNKNOWN ? 9 : type.ordinal();
            result.put("error_no", "0");
            result.put("error_info", "调用成功");
            ResultUtil.putResult(result, "network", String.valueOf(networkType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("devuser","50030 result = "+result.toString());

        return result.toString();
    }
}
