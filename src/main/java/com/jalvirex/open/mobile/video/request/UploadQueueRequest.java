/*
 * Posts funcNo 501990 asynchronously through AsyncRequester and handles the reply in a Callback,
 * with the session id in the URL path. A zero error code passes upload_flag and queue_index from
 * the first results entry to the OfflineListener only. Error codes and JSON failures notify the
 * listener and also send a result code through the CompatResponse to the offline video result
 * listener. errorNo and errorInfo are written from inside the callback, so they hold the values of
 * the latest reply.
 */
package com.jalvirex.open.mobile.video.request;

import android.os.Bundle;
import android.util.Log;

import com.android.thinkive.framework.compatible.CompatAction;
import com.android.thinkive.framework.compatible.CompatResponse;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.adf.invocation.http.Callback;
import com.jalvirex.open.mobile.video.activities.OfflineVideoActivity;
import com.jalvirex.open.mobile.video.callback.OfflineVideoResultListenerProvider;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadQueueRequest implements CompatAction.Task {

    private RequestParams requestParams;
    private byte[] responseBytes = null;
    private OfflineVideoActivity.OfflineListener listener;
    public UploadQueueRequest(RequestParams requestParams, OfflineVideoActivity.OfflineListener listener) {
        this.requestParams = requestParams;
        this.listener=listener;
    }
    private int errorNo;
    private String requestUrl = null;//请求url
    private String errorInfo;

    @Override
    public void execute(final CompatResponse response) {
        AsyncRequester target = new AsyncRequester();
        final OfflineVideoResultListenerProvider listenerProvider =new OfflineVideoResultListenerProvider();
        requestParams.put("funcNo", "501990");
        // Every '?' in url is removed and ";jsessionid=<id>?" is appended; for example "h/q?" with
        // id 7 becomes "h/q;jsessionid=7?".
        String url = requestParams.getString("url").replace("?", "") + ";jsessionid=" + requestParams.getString("jsessionid") + "?";
        target.post(url, requestParams, new Callback() {
            @Override
            public void onSuccess(Object... args) {
                // args[0] is taken as the response body bytes and is always decoded as UTF-8, not
                // with the configured charset.
                byte[] bytes = (byte[]) args[0];
                String result;
                try {
                    result = new String(bytes, "utf-8");
                    Log.i("UploadQueue", "result = " + result);

                    JSONObject json = new JSONObject(result);
                    try {//JSON串获错误码及提示信息 有俩种 通用为errorno error_no errorinfo error_info
                        errorNo = json.getInt("error_no");
                        errorInfo = json.getString("error_info");
                    } catch (Exception e) {
                        // getInt accepts a numeric string, so {"errorNo":"-111"} gives -111 and
                        // reaches the network branch below.
                        errorNo = json.getInt("errorNo");
                        errorInfo = json.getString("errorInfo");
                    }
                    if (errorNo == 0) {
                        Bundle bundle = new Bundle();
                        Log.i("UploadQueue", "result1 = " + result);

                        // The info value comes from errorInfo, and the body is parsed again to
                        // read results by its underscore name.
                        bundle.putString("info", errorInfo);
                        // getString returns the text of whatever results holds, so an array value
                        // and a string holding an array both parse here. Only element 0 is read;
                        // an empty array throws JSONException.
                        String results = new JSONObject(result).getString("results");
                        JSONArray resultArray = new JSONArray(results);
                        JSONObject jsonObject = resultArray.getJSONObject(0);
                        bundle.putString("upload_flag", jsonObject.getString("upload_flag"));
                        bundle.putString("queue_index", jsonObject.getString("queue_index"));
                        // On success only the listener is notified; nothing is sent through the
                        // CompatResponse.
                        listener.onQueueResult(bundle);
                    } else if (-110 == errorNo || -111 == errorNo) {
                        // Codes -110 and -111 send result 2 with no bundle.
                        listener.onError("无网络");
                        response.sendResult(2, null, listenerProvider.getOfflineVideoResultListener());
                    } else {
                        Bundle bundle = new Bundle();
                        // Any other non-zero code sends result 1 carrying error_code and msg.
                        bundle.putString("error_code", String.valueOf(errorNo));
                        bundle.putString("msg", errorInfo);
                        listener.onError("接口异常");
                        response.sendResult(1, bundle, listenerProvider.getOfflineVideoResultListener());
                    }
                } catch (UnsupportedEncodingException e) {
                    // Decoding errors are only printed; JSON errors go to the listener and the
                    // CompatResponse.
                    // Other exceptions, such as a null bytes array, leave handle.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON, or a reply missing an expected field, ends here as
                    // result 1 with a null bundle.
                    listener.onError("接口异常");
                    response.sendResult(1, null, listenerProvider.getOfflineVideoResultListener());
                }
            }

            @Override
            public boolean handle(int errCode, Object[] eventArgs) {
                // Failures passed to handle only notify the listener; nothing is sent through the
                // CompatResponse, and false is returned.
                listener.onError("网络错误...");
                return false;
            }
        });
    }
}
