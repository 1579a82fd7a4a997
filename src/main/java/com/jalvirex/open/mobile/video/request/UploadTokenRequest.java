/*
 * Fetches upload credentials by posting the caller's params, unchanged, to the ucloud/token path
 * under NetUtils.getBaseUrl(), and reports the outcome through the CompatResponse to the offline
 * video listener. Result 0 carries authorization, key and bucket from the data object, and 1
 * carries error_code and msg. Result 2 means no body or a -110/-111 code, and 5 means an exception
 * such as a non-JSON body. Unlike the other tasks it reads code and msg, adds no session id to the
 * URL and adds no funcNo to the params.
 */
package com.jalvirex.open.mobile.video.request;

import android.os.Bundle;
import android.util.Log;

import com.android.thinkive.framework.compatible.CompatAction;
import com.android.thinkive.framework.compatible.CompatResponse;
import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.net.NetUtils;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.adf.core.data.CaseInsensitiveMap;
import com.jalvirex.adf.core.data.DataManager;
import com.jalvirex.open.mobile.video.callback.OfflineVideoListenerProvider;

import org.json.JSONObject;

public class UploadTokenRequest implements CompatAction.Task {

    private RequestParams requestParams;
    private CaseInsensitiveMap config = DataManager.getInstance().getCache();
    private String tokenUrl = null;
    private byte[] responseBytes = null;
    private String responseText;
    private int errorCode;//错误码
    private String errorMessage;
    public UploadTokenRequest(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public void execute(CompatResponse response) {
        tokenUrl = NetUtils.getBaseUrl()+"ucloud/token";//获取token
        Log.d("uploadFile","@－－－－－－－－－－url"+ tokenUrl);
        OfflineVideoListenerProvider listenerProvider =new OfflineVideoListenerProvider();
        try {
            HttpPostRequester requester = new HttpPostRequester();
            // With no ;jsessionid segment in this URL, the session travels only in the Cookie
            // header that HttpPostRequester adds.
            responseBytes = requester.post(tokenUrl,requestParams);
            if (responseBytes != null) {
                responseText = new String(responseBytes,ConfigCache.getValue("system","CHARSET"));
                JSONObject jsonObject = new JSONObject(responseText);
                try {//错误码及提示信息
                    // Both reads must succeed here; if code is present but msg is missing, the
                    // catch reads code again and leaves an empty message.
                    errorCode = jsonObject.getInt("code");
                    errorMessage = jsonObject.getString("msg");
                } catch (Exception e) {
                    // The fallback reads errorNo when code is absent; a reply with neither reads
                    // as 0 and counts as success. For example, {} gives code 0 with no data, then
                    // result 1 with error_code "0".
                    errorCode = jsonObject.has("code") ? jsonObject.optInt("code") : jsonObject.optInt("errorNo");
                    errorMessage = jsonObject.optString("msg");
                }
                if (errorCode == 0){
                    // optJSONObject gives null when data is missing or is not an object; that case
                    // sends result 1 with error_code "0".
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null){
                        Bundle bundle = new Bundle();
                        // optString gives an empty string for a missing field, so result 0 can
                        // carry empty authorization, key or bucket values.
                        String authorization = dataObject.optString("authorization");//认证信息
                        String key = dataObject.optString("key");//定义上传的路径
                        String bucket = dataObject.optString("bucket");//存储的空间
                        bundle.putString("authorization",authorization);//认证信息
                        bundle.putString("key",key);//定义上传的路径
                        bundle.putString("bucket",bucket);//存储的空间
                        response.sendResult(0, bundle, listenerProvider.getOfflineVideoListener());
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putString("error_code", String.valueOf(errorCode));
                        bundle.putString("msg", errorMessage);
                        response.sendResult(1, bundle, listenerProvider.getOfflineVideoListener());
                    }
                }else if (-110 == errorCode || -111 == errorCode) {
                    // HttpPostRequester's failure bodies carry errorNo, not code; the fallback
                    // above reads errorNo, so -110 or -111 reach this branch from either field.
                    Logger.log(VideoCheckRequest.class,"获取数据失败");
                    response.sendResult(2, null, listenerProvider.getOfflineVideoListener());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("error_code", String.valueOf(errorCode));
                    bundle.putString("msg", errorMessage);
                    response.sendResult(1, bundle, listenerProvider.getOfflineVideoListener());
                }
            }else {
                // A null body, meaning HttpPostRequester saw a non-200 status, sends result 2 with
                // no bundle.
                Logger.log(VideoCheckRequest.class,"获取数据失败");
                response.sendResult(2, null, listenerProvider.getOfflineVideoListener());
            }
        }catch (Exception e) {
            // Decoding and JSON parse failures end here as result 5 with no bundle.
            Logger.log(VideoCheckRequest.class,"异常",e);
            response.sendResult(5, null, listenerProvider.getOfflineVideoListener());
        }
    }
}
