/*
 * Builds a listener that a Session runs on a pool thread. It posts the params as a multipart form,
 * parses the reply as JSON, and then, on the UI thread, dismisses the progress dialog, sends the
 * reply to the open web page as message 60050 and closes the camera screen. Any exception while
 * building, sending or parsing becomes a -119 reply, so the page gets an answer whenever an
 * OpenWebActivity instance exists.
 */
package com.jalvirex.open.mobile.account.upload;

import com.android.thinkive.framework.compatible.TaskContext;
import com.android.thinkive.framework.compatible.TaskListeners;
import com.obdatro.imaster.ui.callback.JsonItem;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.adf.ui.DialogHelper;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;
import com.jalvirex.open.mobile.account.activitys.CameraActivity;

import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Uploads a taken photo: the activity's params (img_data the image file) as a multipart POST to
 * url;jsessionid=...; the reply goes to the page as 60050 and the camera screen closes.
 */
public class CameraUploadHelper {

    public TaskListeners.RequestListener createRequestListener(final RequestParams params, final CameraActivity activity) {
        return new TaskListeners.RequestListener() {
            @Override
            public void onRun(TaskContext context) {
                JSONObject reply;
                try {
                    // Every '?' is removed before the session id is appended as a path parameter:
                    // "a/up?" with jsessionid "S1" becomes "a/up;jsessionid=S1".
                    String url = params.getString("url").replace("?", "") + ";jsessionid=" + params.getString("jsessionid");
                    MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                    // ContentBody values such as the image file become file parts, other non-null
                    // values become UTF-8 text parts, and nulls are left out. Every key is sent
                    // this way, url and jsessionid included.
                    for (Iterator i = params.keys(); i.hasNext(); ) {
                        String key = (String) i.next();
                        Object value = params.getObject(key);
                        if (value instanceof ContentBody) {
                            builder.addPart(key, (ContentBody) value);
                        } else if (value != null) {
                            builder.addTextBody(key, value.toString(), ContentType.create("text/plain", "UTF-8"));
                        }
                    }
                    HttpPost post = new HttpPost(url);
                    // The session id also goes in as a cookie, alongside the id in the URL.
                    post.addHeader("Cookie", "JSESSIONID=" + params.getString("jsessionid") + ";");
                    post.setEntity(builder.build());
                    // A new client is made for each upload and closed in finally, even if execute
                    // or parsing throws.
                    CloseableHttpClient client = HttpClients.createDefault();
                    try {
                        HttpResponse response = client.execute(post);
                        // A body that is not JSON makes the constructor throw, which the catch
                        // below turns into the -119 failure reply.
                        reply = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
                    } finally {
                        client.close();
                    }
                } catch (Exception e) {
                    reply = new JSONObject();
                    try {
                        reply.put("error_no", "-119");
                        reply.put("error_info", "影像上传失败");
                    } catch (Exception ignored) {
                    }
                }
                // Copied into a final local so the UI runnable can read it.
                final JSONObject result = reply;
                // Dismissing the dialog, messaging the page and finishing all touch the UI, so
                // they run on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new DialogHelper(activity).dismissProgress();
                        OpenWebActivity web = OpenWebActivity.getInstance();
                        // With no web activity the reply is dropped, but the camera screen still
                        // closes below.
                        if (web != null) {
                            web.sendCallMessage(new JsonItem("main", "", "60050", result));
                        }
                        activity.finish();
                    }
                });
            }
        };
    }
}
