/*
 * Opens the camera or gallery and, on the result, crops or copies the chosen image to the
 * PickerConfig output Uri. That Uri goes to the ResultCallback and, when an UploadListener is set,
 * the file is uploaded as the avatar. The upload chains three steps: ucloud/token returns a token
 * object with bucket and key; FilePutTask PUTs the file to base URL plus bucket/key;
 * cuser/changeinfo then stores that URL, which is also saved to preferences. The open methods are
 * static and record the crop choice in a static field, so onActivityResult always applies the
 * choice of the most recent open call.
 */
package com.obdatro.imaster.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalvirex.open.mobile.upload.FilePutTask;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.ui.ImageCropper;
import com.obdatro.imaster.ui.ImagePicker;
import com.obdatro.imaster.ui.PickerConfig;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选图。结果交给 ResultCallback；设置了 UploadListener 时把图片上传为头像
 * （ucloud/token 取上传地址，PUT 文件，再 cuser/changeinfo 保存头像地址）。
 */
public class PhotoPicker {
    /**
     * The caller must forward these request codes to onActivityResult unchanged; any other code is
     * ignored there.
     */
    public static final int REQUEST_CAMERA = 127;
    public static final int REQUEST_GALLERY = 128;

    /**
     * Static because the open methods are static; a second open before the first result arrives
     * overwrites it.
     */
    private static boolean cropRequested;
    private ResultCallback resultCallback;
    private UploadListener uploadListener;

    public static void openCamera(Activity activity, boolean crop) {
        cropRequested = crop;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo to this Uri, so the result handler reads the same Uri rather
        // than the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ImagePicker.getCameraUri());
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void openGallery(Activity activity, boolean crop) {
        cropRequested = crop;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    public void setUploadListener(UploadListener listener) {
        uploadListener = listener;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks return silently, without calling either callback.
        if (resultCode != Activity.RESULT_OK) return;
        Uri source;
        if (requestCode == REQUEST_CAMERA) {
            source = ImagePicker.getCameraUri();
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            source = data.getData();
        } else {
            return;
        }
        PickerConfig config = new PickerConfig(activity);
        if (cropRequested) {
            // A failed crop or copy stops here, so neither callback runs.
            if (!ImageCropper.crop(config, source, config.outputUri)) return;
        } else if (!copy(activity, source, config.outputUri)) {
            return;
        }
        Uri result = config.outputUri;
        // The result callback runs before the upload starts; both use the same output file.
        if (resultCallback != null) resultCallback.onResult(result);
        if (uploadListener != null) upload(activity, result.getPath());
    }

    private static boolean copy(Activity activity, Uri from, Uri to) {
        try (InputStream in = activity.getContentResolver().openInputStream(from);
             OutputStream out = activity.getContentResolver().openOutputStream(to)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until the end of the stream; both streams are closed by
            // try-with-resources, and any exception makes the copy report false.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void upload(final Activity activity, final String filePath) {
        // Each outcome of the chain below ends in exactly one onUploadFinish call, either from
        // fail or just before onUploadSuccess.
        uploadListener.onUploadStart();
        JSONObject json = new JSONObject();
        NetUtils.putCommonParams(json, activity);
        try {
            json.put("contentType", "image/png");
            json.put("fileExt", ".jpg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "ucloud/token", json, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject reply) {
                JSONObject token = reply.optJSONObject("data");
                // A zero code without a data object is also treated as a failure.
                if (code != 0 || token == null) {
                    fail(activity, msg);
                    return;
                }
                // Base URL + bucket + "/" + key; for example, bucket "img" and key "u1.jpg" give
                // base + "img/u1.jpg". The same string is later saved as the avatar URL.
                final String url = NetUtils.getBaseUrl() + token.optString("bucket") + "/" + token.optString("key");
                try {
                    // The token object itself becomes the PUT job: the local path, content type
                    // and URL are added to whatever fields the server sent.
                    token.put("filePath", filePath);
                    token.put("contentType", "image/png");
                    token.put("url", url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new FilePutTask(new FilePutTask.FilePutListener() {
                    @Override
                    public void onSuccess(String data) {
                        saveAvatar(activity, url);
                    }

                    @Override
                    public void onError(int errorCode) {
                        // An empty message makes fail show its default text.
                        fail(activity, "");
                    }
                }).execute(token.toString());
            }

            @Override
            public void onRequestFail(String msg) {
                fail(activity, msg);
            }
        });
    }

    private void saveAvatar(final Activity activity, final String url) {
        JSONObject json = new JSONObject();
        try {
            // The field name is sent exactly as spelled here, and the same spelling is used for
            // the stored preference key below.
            json.put("key", "avater");
            json.put("value", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.putCommonParams(json, activity);
        NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "cuser/changeinfo", json, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject reply) {
                if (code != 0) {
                    fail(activity, msg);
                    return;
                }
                // The URL is stored locally only after the server accepts it; finish is signalled
                // before success.
                PrefsHelper.putString(activity, "login_avater", url);
                uploadListener.onUploadFinish();
                uploadListener.onUploadSuccess(url);
            }

            @Override
            public void onRequestFail(String msg) {
                fail(activity, msg);
            }
        });
    }

    private void fail(Activity activity, String msg) {
        uploadListener.onUploadFinish();
        // A null or empty message falls back to the default avatar-failure text.
        ToastUtils.show(activity, msg == null || msg.isEmpty() ? "头像上传失败" : msg);
    }

    public interface ResultCallback {
        void onResult(Uri result);
    }

    public interface UploadListener {
        void onUploadStart();

        void onUploadFinish();

        void onUploadSuccess(String headUrl);
    }
}
