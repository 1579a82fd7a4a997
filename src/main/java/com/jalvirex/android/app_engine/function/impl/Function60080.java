/*
 * Checks the photoType, action and url parameters, then opens an UploadIcardPopup at the bottom of
 * the activity's window, handing it the request values under upload parameter names. A blank
 * required value returns "-101", and otherwise the reply is "0". The error messages say "type" and
 * "source" for photoType and action. The jsessionId is both appended to the url and passed
 * separately.
 */
package com.jalvirex.android.app_engine.function.impl;

import android.app.Activity;
import android.view.Gravity;

import com.obdatro.imaster.config.StringUtils;
import com.obdatro.imaster.logger.Logger;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.android.app_engine.function.JsFunction;
import com.jalvirex.open.mobile.video.widget.UploadIcardPopup;

import org.json.JSONException;
import org.json.JSONObject;

public class Function60080 implements JsFunction {

    @Override
    public String invoke(Activity context, JSONObject data) {
        JSONObject result = new JSONObject();
        String photoType=null;
        String action = null;
        String uuid = null;
        String userId = null;
        String r = null;
        String key = null;
        String imgType = null;
        String url = null;
        String funcNum=null;
        String jsessionId=null;
        String clientInfo=null;
        try {
            // optString with a null fallback yields null for a missing key, so the blank checks
            // below catch absent fields.
            photoType = data.optString( "photoType", null );
            action = data.optString("action", null);
            uuid = data.optString("uuid", null);
            userId = data.optString("userId", null);
            r = data.optString("r", null);
            key = data.optString("key", null);
            imgType = data.optString("imgType", null);
            // For example, url "a/b" with jsessionId "abc" becomes "a/b;jsessionid=abc". A missing
            // jsessionId leaves the url ending in ";jsessionid=". Without a url key the value is
            // null and the request is rejected below.
            url = data.has("url") ? data.getString("url")+";jsessionid="+data.optString("jsessionId") : null;
            funcNum=data.optString("funcNum", null);
            jsessionId=data.optString("jsessionId", null);
            clientInfo=data.optString("clientInfo", null);
        } catch (JSONException e) {
            // If getString throws, every value after url stays null, and those nulls are then
            // passed to the popup.
            Logger.log( Function60080.class , "解析参数异常" );
        }
        // 检验照片采集用途是否为空
        if (StringUtils.isBlank(photoType)) {
            try {
                result.put("error_no", "-101");
                result.put("error_info", "type不能为空");
                return result.toString();
            } catch (JSONException e) {
            }
        }

        // 检验照片拍摄平台是否为空
        if (StringUtils.isBlank(action)) {
            try {
                result.put("error_no", "-101");
                result.put("error_info", "source不能为空");
                return result.toString();
            } catch (JSONException e) {
            }
        }

        // 检验url是否为空
        if (StringUtils.isBlank(url)) {
            try {
                result.put("error_no", "-101");
                result.put("error_info", "url不能为空");
                return result.toString();
            } catch (JSONException e) {
            }
        }

        // photoType and action are only validated and are not passed on. The remaining values go
        // out under the popup's own parameter names, such as user_id and signMsg.
        RequestParams params = new RequestParams();
        params.put("uuid",uuid);
        params.put("user_id",userId);
        params.put("r",r);
        params.put("signMsg",key);
        params.put("img_type",imgType);
        params.put("url",url);
        params.put("clientinfo",clientInfo);
        params.put("jsessionid",jsessionId);
        params.put("funcNo",funcNum);
        params.put("invest","invest");
        UploadIcardPopup popup = new UploadIcardPopup(context,params);
        // The popup is anchored at the bottom of the decor view, and update() applies the focus
        // and touch settings made after showing it.
        popup.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();

        try {
            result.put("error_no", "0");
            result.put("error_info", "调用成功");
        } catch (JSONException e) {
            Logger.log(Function60080.class, "影像采集调用结果异常");
        }
        return result.toString();
    }

}
