/*
 * Holds a list of news items and parses the advert reply. decodeAdvertising reads a JSON array and
 * sorts each entry into the adverts or notices list the caller passes, not into dataList.
 */
package com.android.dazhihui.ui.model.stock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组资讯（首页广告或投顾公告）。
 */
public class JpNewsVo {
    private final List<NewsVo> dataList = new ArrayList<>();

    public List<NewsVo> getDataList() {
        return dataList;
    }

    public void clear() {
        dataList.clear();
    }

    /**
     * 解析广告接口的 JSON 数组：每项 {type, title, imgurl, url, origins}，type "201" 为广告，
     * "202" 为投顾公告。
     */
    public void decodeAdvertising(String json, List<NewsVo> adverts, List<NewsVo> notices) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                NewsVo vo = new NewsVo(o.optString("title"), o.optString("imgurl"), o.optString("url"), o.optString("origins"));
                // Only type "202" goes to notices; every other type, including a missing one
                // (optString gives ""), counts as an advert.
                if ("202".equals(o.optString("type"))) {
                    notices.add(vo);
                } else {
                    adverts.add(vo);
                }
            }
        } catch (JSONException e) {
            com.android.dazhihui.util.Functions.logException(e);
        }
    }
}
