/*
 * Uploads the front and back ID-card photos stored on external storage and reports the outcome to
 * the web page as call 60082. For each side, requestUploadKey fetches a token from the base URL
 * plus "ucloud/token", and uploadImage pushes the matching local file with a FilePutTask.
 * sendH5Info runs only after both sides report success. Any failure calls callFailMessage. Both
 * report methods set isSend, and every caller checks it first, which stops further messages once
 * one has gone out. invoke returns "0" immediately, before any network work completes.
 */
package com.jalvirex.android.app_engine.function.impl;

import android.app.Activity;
import android.os.Environment;

import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.ui.callback.JsonItem;
import com.obdatro.imaster.utils.PrefsHelper;
import com.jalvirex.adf.ui.AppHelper;
import com.jalvirex.android.app_engine.function.JsFunction;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;
import com.jalvirex.open.mobile.upload.FilePutTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传身份证正反面照片
 */
public class Function60081 implements JsFunction {

    /**
     * Tags that pass through the callbacks to select the front or the back file, key and flag.
     */
    private static final String TYPE_POSITIVE = "type_positive";
    private static final String TYPE_OPPOSITE = "type_opposite";
    /**
     * Kept for the preferences lookup in uploadImage, which runs later inside a network callback.
     */
    private Activity context;
    private String frontKey;
    private String frontBucket;
    private String backKey;
    private String backBucket;
    /**
     * Set by each side's upload success; sendH5Info runs only when both are true.
     */
    private boolean frontUploaded;
    private boolean backUploaded;
    private boolean isSend;

    @Override
    public String invoke(Activity context, JSONObject data) {

        // All fields are reset on each invoke, because the callbacks of both requests share them
        // as their state.
        this.context = context;
        JSONObject result = new JSONObject();
        frontKey = "";
        frontBucket = "";
        backKey = "";
        backBucket = "";
        frontUploaded = false;
        backUploaded = false;
        isSend = false;

        // The two requests are independent, and their responses may arrive in either order.
        requestUploadKey(TYPE_POSITIVE);
        requestUploadKey(TYPE_OPPOSITE);

        try {
            result.put("error_no", "0");
            result.put("error_info", "调用成功");
        } catch (JSONException e) {
            Logger.log(Function60081.class, "影像采集调用结果异常");
        }
        return result.toString();
    }

    /**
     * 请求上传图片的秘钥
     */
    private void requestUploadKey(final String type) {
        // Both sides send the same request body; only the captured type decides which file the
        // returned token is used for.
        String uploadUrl = NetUtils.getBaseUrl() + "ucloud/token";
        JSONObject jsonObject = new JSONObject();
        AppHelper.putCommonParams(jsonObject);
        NetUtils.postJsonRequest(uploadUrl, jsonObject, new ResponseCallback() {
            @Override
            public void onRequestSuc(int result, String error, JSONObject jsonRoot) {
                try {
                    if (result == 0) {
                        // The token's data object is passed on as a string and parsed again in
                        // uploadImage.
                        JSONObject jsonData = jsonRoot.getJSONObject("data");
                        if (TYPE_POSITIVE.equals(type)) {
                            uploadImage(jsonData.toString(), TYPE_POSITIVE);
                        } else if (TYPE_OPPOSITE.equals(type)) {
                            uploadImage(jsonData.toString(), TYPE_OPPOSITE);
                        }
                    } else {
                        if (!isSend) {
                            callFailMessage();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!isSend) {
                        callFailMessage();
                    }
                }
            }

            @Override
            public void onRequestFail(String error) {
                if (!isSend) {
                    callFailMessage();
                }
            }
        });
    }

    /**
     * 上传照片
     */
    private void uploadImage(String filePutData, final String type) {
        try {
            JSONObject jsonData = new JSONObject(filePutData);
            String filePath = "";
            String bucket = jsonData.optString("bucket");
            String key = jsonData.optString("key");
            // The user id read from preferences names the local file, and it becomes "" if none is
            // stored.
            String userID = PrefsHelper.getStringOrDefault(context, "login_userID", "");
            if (TYPE_POSITIVE.equals(type)) {
                // The key is stored when the token arrives, before the upload starts. The other
                // side's onSuccess checks whether this upload has finished.
                frontKey = key;
                frontBucket = bucket;
                // The file path is the external storage directory, then the configured
                // VIDEO_SAVE_PATH, then "/" + userID + "_4.jpg" for the front. For example, user
                // id "42" gives ".../42_4.jpg", while the back uses "_5.jpg".
                filePath = Environment.getExternalStorageDirectory() + ConfigCache.getValue("business", "VIDEO_SAVE_PATH")
                        + "/" + userID + "_4.jpg";
            } else if (TYPE_OPPOSITE.equals(type)) {
                backKey = key;
                backBucket = bucket;
                filePath = Environment.getExternalStorageDirectory() + ConfigCache.getValue("business", "VIDEO_SAVE_PATH")
                        + "/" + userID + "_5.jpg";
            }
            // The token data, extended with the local path and the target URL, is the only input
            // handed to FilePutTask.
            jsonData.put("filePath", filePath);
            // The target URL is the base URL + bucket + "/" + key, the same form that sendH5Info
            // reports to the page.
            jsonData.put("url", NetUtils.getBaseUrl() + bucket + "/" + key);
            new FilePutTask(new FilePutTask.FilePutListener() {
                @Override
                public void onSuccess(String key) {
                    if (TYPE_POSITIVE.equals(type)) {
                        // The message is sent only when the other side's upload has also
                        // finished successfully.
                        frontUploaded = true;
                        if (backUploaded) {
                            if (!isSend) {
                                sendH5Info();
                            }
                        }
                    } else if (TYPE_OPPOSITE.equals(type)) {
                        backUploaded = true;
                        if (frontUploaded) {
                            if (!isSend) {
                                sendH5Info();
                            }
                        }
                    }
                }

                @Override
                public void onError(int result) {
                    if (!isSend) {
                        callFailMessage();
                    }
                }
            }).execute(jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            if (!isSend) {
                callFailMessage();
            }
        }
    }

    /**
     * 发送给H5的消息
     */
    private void sendH5Info() {
        // front_bucket and inverse_bucket carry full URLs built from the base URL, the bucket and
        // the key, not bare bucket names.
        OpenWebActivity activity = OpenWebActivity.getInstance();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("front_key", frontKey);
            jsonData.put("front_bucket", NetUtils.getBaseUrl() + frontBucket + "/" + frontKey);
            jsonData.put("inverse_key", backKey);
            jsonData.put("inverse_bucket", NetUtils.getBaseUrl() + backBucket + "/" + backKey);
            jsonData.put("error_no", "0");
            jsonData.put("error_info", "调用成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (activity != null) {
            activity.sendCallMessage(new JsonItem("main", "", "60082", jsonData));
        }
        // isSend is set even when no activity exists and the message was dropped, so no later
        // message is tried.
        isSend = true;
    }

    /**
     * 请求服务器失败，返回给H5请求失败返回结果
     */
    private void callFailMessage() {
        // Sends error_no "-1" through the same call number 60082 used for success, so the page
        // tells the outcomes apart by error_no.
        OpenWebActivity activity = OpenWebActivity.getInstance();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("error_no", "-1");
            jsonData.put("error_info", "身份证提交失败");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (activity != null) {
            activity.sendCallMessage(new JsonItem("main", "", "60082", jsonData));
        }
        isSend = true;
    }
}
