/*
 * Turns a JSON array of server entries into configuration items and caches them under the
 * TRADE_URLS group. loadServerList reads the array text from preferences under server_list, parses
 * it, and replaces the cached group with the result. parseServerList maps each entry's name and
 * URL fields onto one item.
 */
package com.obdatro.imaster.net;

import android.content.Context;
import android.text.TextUtils;

import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.config.ConfigItem;
import com.obdatro.imaster.utils.PrefsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerListParser {

    public ArrayList<ConfigItem> parseServerList(JSONArray serverList) {
        // Returns null for a missing or empty array; elements that are not objects are skipped.
        if (serverList == null || serverList.length() <= 0) return null;
        ArrayList<ConfigItem> ipList = new ArrayList<ConfigItem>();
        for (int i = 0; i < serverList.length(); i++) {
            JSONObject item = serverList.optJSONObject(i);
            if (item == null) continue;

            ConfigItem ci = new ConfigItem();
            ci.setDescription(item.optString("name"));

            ArrayList<String> addrs = new ArrayList<String>(1);
            String url = item.optString("url");
            // The main url becomes the item's only value.
            addrs.add(url);

            String tUrl =item.optString("t_url");
            if (!tUrl.contains("http://") && !tUrl.contains("https://")) tUrl = "http://"+tUrl;
            ci.label = tUrl;

            String tPUrl =item.optString("t_p_url");
            if (!tPUrl.contains("http://") && !tPUrl.contains("https://")) tPUrl = "http://"+tPUrl;
            ci.note = tPUrl;

            String tHttpUrl =item.optString("t_http_url");
            ci.code = tHttpUrl;

            String iUrl =item.optString("i_url");
            ci.kind = iUrl;

            String khUrl =item.optString("kh_url");
            ci.group = khUrl;

            String mpUrl =item.optString("mt_url");
            ci.extra = mpUrl;

            ci.setValues(addrs);
            ipList.add(ci);
        }
        return ipList;
    }

    public ArrayList<ConfigItem> loadServerList(Context context) {
        String jsonStr = PrefsHelper.getStringOrDefault(context, "server_list", "");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONArray jo = new JSONArray(jsonStr);
                ArrayList<ConfigItem> serverList = parseServerList(jo);
                // The old group is removed before the new list goes in; a parse failure leaves the
                // cache unchanged and returns null.
                ConfigCache.removeGroup("TRADE_URLS");
                ConfigCache.putGroup("TRADE_URLS", serverList);
                return serverList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
