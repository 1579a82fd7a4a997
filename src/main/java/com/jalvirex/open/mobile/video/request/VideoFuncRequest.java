/*
 * Posts one form request to the server and turns its JSON reply into a numbered result for the
 * responder. execute adds the function number to params, builds a session-bound URL and posts
 * asynchronously. The callback decodes the body and reads an error code and message under either
 * key style. It then calls sendResult with code 0, 1, 2, 4 or 5, each time passing the listener
 * from the same OfflineVideoResultListenerProvider. errorNo and errorInfo are fields the callback
 * writes, so they keep the latest reply's values.
 */
package com.jalvirex.open.mobile.video.request;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.thinkive.framework.compatible.CompatResponse;
import com.android.thinkive.framework.compatible.CompatAction;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.adf.invocation.http.Callback;
import com.jalvirex.open.mobile.video.callback.OfflineVideoResultListenerProvider;

public class VideoFuncRequest implements CompatAction.Task {

    private int errorNo;
    private String errorInfo;
    private String sessionId = null;
    private byte[] responseData = null;
    private RequestParams params;

    public VideoFuncRequest(RequestParams params) {
        this.params = params;
    }

    @Override
    public void execute(final CompatResponse responder) {
        AsyncRequester requester = new AsyncRequester();
        final OfflineVideoResultListenerProvider provider = new OfflineVideoResultListenerProvider();
        // Writes into the caller's params object, so the function number is posted with the other
        // fields and stays in params afterwards.
        params.put("funcNo","501933");
        // Every '?' is stripped before the session suffix is added, then one '?' is appended: a
        // url of "base?" with jsessionid "S1" becomes "base;jsessionid=S1?".
        final String url = params.getString("url").replace("?","") + ";jsessionid=" + params.getString("jsessionid") + "?";
        requester.post(url, params, new Callback() {
            @Override
            public void onSuccess(Object... args) {
                byte[] responseBody = (byte[]) args[0];
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody, "utf-8"));
                    // 兼容 error_no/error_info 与 errorNo/errorInfo 两种字段名
                    try {
                        errorNo = jsonObject.getInt("error_no");
                        errorInfo = jsonObject.getString("error_info");
                    }catch (Exception e){
                        errorNo = jsonObject.getInt("errorNo");
                        errorInfo = jsonObject.getString("errorInfo");
                    }
                    if (errorNo == 0) { //成功
                        Bundle bundle = new Bundle();
                        bundle.putString("info", errorInfo);
                        responder.sendResult(0, bundle, provider.getOfflineVideoResultListener());
                    }else if(-110 == errorNo ||  -111 == errorNo){
                        responder.sendResult(2, null, provider.getOfflineVideoResultListener());
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("error_code", String.valueOf(errorNo));
                        bundle.putString("msg", errorInfo);
                        responder.sendResult(1, bundle, provider.getOfflineVideoResultListener());
                    }
                } catch (UnsupportedEncodingException e) {
                    responder.sendResult(4, null, provider.getOfflineVideoResultListener());
                    e.printStackTrace();
                } catch (JSONException e) {
                    responder.sendResult(4, null, provider.getOfflineVideoResultListener());
                    e.printStackTrace();
                }
            }

            @Override
            public boolean handle(int i, Object[] objects) {
                // Any call here sends result 5 with no bundle, whatever the arguments are.
                responder.sendResult(5, null, provider.getOfflineVideoResultListener());
                return false;
            }
        });

    }
}
