/*
 * Lets the user take a photo through PhotographActivity or pick one from the gallery, shrinks it,
 * stores it as a JPEG under savePath and shows a preview with confirm and retake buttons. onCreate
 * copies intent extras into params and derives fileName, then startCamera launches the picker
 * whose request code (1 or 2) selects the branch in onActivityResult. That branch decodes the
 * image in a listener passed to registerListener, writes it with saveBitmap, fills base64Image and
 * posts showPreview back through handler. On confirm, submit either sends the saved file for
 * recognition with FilePutTask and forwards the recognized card fields to OpenWebActivity, or
 * hands params plus fileBody to CameraUploadHelper.
 */
package com.jalvirex.open.mobile.account.activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.compatible.TaskContext;
import com.android.thinkive.framework.compatible.TaskListeners;
import com.obdatro.app.R;
import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.ui.callback.JsonItem;
import com.obdatro.imaster.utils.DebouncedClickListener;
import com.obdatro.imaster.utils.ToastUtils;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.adf.ui.BrokerLog;
import com.jalvirex.adf.ui.DialogHelper;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;
import com.jalvirex.open.mobile.account.upload.CameraUploadHelper;
import com.jalvirex.open.mobile.account.data.AccountDataStore;
import com.jalvirex.open.mobile.account.tools.BitmapUtils;
import com.jalvirex.open.mobile.account.tools.ImageEncoder;
import com.jalvirex.open.mobile.upload.FilePutTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraActivity extends BasicActivity {

    private TextView textView = null;

    /**
     * Created in onCreate, so it is bound to the main looper; message 1 reports a gallery failure
     * and message 2 a camera failure, each with a toast followed by finish, and runnables posted
     * to it show the preview on the UI thread.
     */
    private Handler handler;

    /**
     * Points at savePath/fileName; assigned in onActivityResult on RESULT_OK and read through
     * getSession as img_data for the plain upload.
     */
    private FileBody fileBody = null;
    /**
     * Built once in onCreate from intent extras; getRequestParams returns this same object, which
     * submit extends with img_data.
     */
    private RequestParams params = null;

    private String photoType;
    /**
     * Holds "<user_id>_<img_type>.jpg", e.g. user_id "u1" and img_type "4" give "u1_4.jpg";
     * saveBitmap, deleteFile, getFilePath and fileBody all use this one name, so a retake
     * overwrites the earlier photo.
     */
    private String fileName;
    /**
     * 视频输出目录
     */
    private static final String savePath = Environment.getExternalStorageDirectory() + ConfigCache.getValue("business", "VIDEO_SAVE_PATH");

    private boolean locked = false;
    /**
     * 是否为上传身份证
     */
    private boolean bol;//false是其他  true是身份证
    /**
     * 是否正在上传
     */
    public static boolean uploading;//false

    /**
     * Data URI of the last decoded image, "data:image/jpg;base64," followed by the encoded bytes,
     * sent as the base64 field with the recognition result.
     */
    public static String base64Image;

    /**
     * Raw camera bytes read from AccountDataStore in the request-code-1 listener.
     */
    private byte[] imageBytes;

    /**
     * Null until onActivityResult has run with RESULT_OK.
     */
    public FileBody getSession() {
        return fileBody;
    }

    public RequestParams getRequestParams() {
        return params;
    }

    /**
     * 获取图片文件路径
     */
    public String getFilePath() {
        // The same file saveBitmap writes; sent as filePath to the recognition task.
        return savePath + "/" + fileName;
    }


    /**
     * 保存拍照信息
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoType = getIntent().getStringExtra("PHOTO_TYPE");
        params = new RequestParams();
        // The extras "rodam" and "md5" are stored under the keys "r" and "signMsg"; mobile_no is
        // added only when that extra is present.
        params.put("uuid", getIntent().getStringExtra("uuid"));
        params.put("user_id",
                getIntent().getStringExtra("user_id"));
        params.put("r", getIntent().getStringExtra("rodam"));
        params.put("signMsg",
                getIntent().getStringExtra("md5"));
        params.put("img_type", getIntent().getStringExtra("img_type"));
        params.put("url", getIntent().getStringExtra("url"));
        params.put("clientinfo",
                getIntent().getStringExtra("clientinfo"));
        params.put("jsessionid", getIntent().getStringExtra("jsessionid"));
        params.put("funcNo", getIntent().getStringExtra("funcNo"));
        if (getIntent().getStringExtra("mobile_no") != null) {
            params.put("mobile_no", getIntent().getStringExtra("mobile_no"));
        }
        String tag = getIntent().getStringExtra("invest");
        if (tag != null && "invest".equals(tag)) {
            bol = true;
        }
        // If a value is missing and getString returns null, string concatenation writes the word
        // null, e.g. "null_4.jpg".
        fileName = appendJpg(params.getString("user_id") + "_" + params.getString("img_type"));
        // The picker result can only arrive after onCreate returns, so handler, assigned just
        // below, is set before onActivityResult uses it.
        startCamera();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        try {
                            Toast.makeText(
                                    CameraActivity.this,
                                    "获取图片失败,请重新从相册选择",
                                    Toast.LENGTH_LONG).show();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            Toast.makeText(
                                    CameraActivity.this,
                                    "获取图片失败，请重新调用系统相机进行拍摄",
                                    Toast.LENGTH_LONG).show();

                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    /**
     * 拍照或者图片提取
     */
    private void startCamera() {
        // A missing CAMERA_TYPE extra falls back to 8437760, the camera branch; request codes 1
        // and 2 used here are the cases onActivityResult handles.
        int intentType = getIntent().getIntExtra("CAMERA_TYPE", 8437760);

        switch (intentType) {
            case 8437760://照相机
                Intent cameraIntent = new Intent(CameraActivity.this,
                        PhotographActivity.class);
                // img_type is the only extra passed on to the camera screen.
                cameraIntent.putExtra("img_type",
                        params.getString("img_type"));
                startActivityForResult(cameraIntent, 1);
                break;
            case 8437761:// 相册
                // Gallery pick; the catch retries with GET_CONTENT under the same request code 2
                // so onActivityResult treats both alike.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                try {
                    startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException e) {
                    // 没有应用响应 PICK 时改用 GET_CONTENT
                    Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                    getAlbum.setType("image/*");
                    startActivityForResult(getAlbum, 2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 照片或者图片提取后预览
     * @param b  根据b 预览图片
     */
    private void showPreview(Bitmap b) {

        // Inflated fresh on each call and made the content view, so every retake replaces the
        // previous preview.
        LayoutInflater inflater = LayoutInflater.from(CameraActivity.this);
        View previewView = inflater.inflate(R.layout.uploadcard, null);
        TextView tvCancel = (TextView) previewView.findViewById(R.id.tv_cancel);
        TextView tvUpload = (TextView) previewView.findViewById(R.id.tv_upload);
        ImageView image = (ImageView) previewView.findViewById(R.id.image_photo);
        // A null bitmap leaves the layout's own image in place.
        if (b != null) {
            image.setImageBitmap(b);
        }

        // Labels follow the same CAMERA_TYPE value as startCamera; any other value keeps the
        // labels from the layout.
        int intentType = getIntent().getIntExtra("CAMERA_TYPE", 8437760);

        switch (intentType) {
            case 8437760:
                tvUpload.setText("确定使用");
                tvCancel.setText("重拍");
                break;
            case 8437761:// 图册
                tvUpload.setText("完成");
                tvCancel.setText("取消");
                break;
            default:
                break;
        }

        // The debounced listener drops rapid repeat taps; submit adds the static uploading check
        // on top of it.
        tvUpload.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                submit();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retake();
            }
        });

        setContentView(previewView);
    }

    /**
     * 点击确认以后
     */
    private void submit() {
        // While the flag is true a confirm does nothing, so a second upload cannot start.
        if (uploading == false) {
            uploading = true;
            if (bol) {
                recognizeIdCard();//识别身份证上传
            } else {
                try {
                    // A failing progress dialog is only logged, so the upload still starts.
                    new DialogHelper(CameraActivity.this).showProgress("请稍等...", "影像上传中.", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The local name hides the field but refers to the same RequestParams object, so
                // img_data stays in the field's params afterward.
                RequestParams params = getRequestParams();
                params.put("img_data", getSession());
                CameraUploadHelper cameraUploadHelper = new CameraUploadHelper();
                // The helper builds the upload listener from params; like the decode jobs in
                // onActivityResult, it is passed to registerListener.
                TaskListeners.RequestListener listener = cameraUploadHelper.createRequestListener(params, CameraActivity.this);
                registerListener(listener);
            }
        }
    }

    /**
     * 识别身份证上传
     */
    public void recognizeIdCard() {
        try {
            // Final so the task callbacks can dismiss this same dialog.
            final DialogHelper dialog = new DialogHelper(CameraActivity.this);
            dialog.showProgress("请稍等...", "影像上传中.", false);

            // The task receives the request as one JSON string holding the saved file path and the
            // configured OCR_URL.
            JSONObject req = new JSONObject();
            req.put("filePath", getFilePath());
            req.put("url", ConfigCache.getValue("system", "OCR_URL"));

            FilePutTask task = new FilePutTask(new FilePutTask.FilePutListener() {
                @Override
                public void onSuccess(String result) {
                    // Done first so that every return below, including the early ones, leaves the
                    // dialog closed and uploading false.
                    dialog.dismissProgress();
                    uploading = false;

                    try {
                        BrokerLog.logDebug("文件识别成功==" + result);
                        JSONObject res = new JSONObject(result);
                        // A result with name is taken as one side of the card; when img_type is
                        // "5" it is rejected with a toast and the activity stays on the preview so
                        // the user can retake.
                        if (res.has("name")) {
                            String imgType = params.getString("img_type");
                            if (imgType != null && "5".equals(imgType)) {
                                ToastUtils.showToast(CameraActivity.this,
                                        "请上传身份证反面");
                                return;
                            }
                            // If no OpenWebActivity instance exists, the fields are not delivered
                            // but the activity still finishes.
                            OpenWebActivity web = OpenWebActivity.getInstance();
                            JSONObject data = new JSONObject();
                            try {
                                // optString yields an empty string for a field the service did not
                                // return, so missing fields are sent as empty strings.
                                data.put("idNo", res.optString("id_number"));
                                data.put("custName", res.optString("name"));
                                data.put("native", res.optString("address"));
                                data.put("ethnicName", res.optString("people"));
                                data.put("birthday", res.optString("birthday"));
                                data.put("userSex", res.optString("sex"));
                                data.put("base64", base64Image);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (web != null) {
                                web.sendCallMessage(new JsonItem("main", "",
                                        "60050", data));
                            }
                            finish();
                        } else if (res.has("issue_authority") || res.has("validity")) {
                            String imgType = params.getString("img_type");
                            if (imgType != null && "4".equals(imgType)) {
                                ToastUtils.showToast(CameraActivity.this,
                                        "请上传身份证正面");
                                return;
                            }
                            OpenWebActivity web = OpenWebActivity.getInstance();
                            JSONObject data = new JSONObject();
                            try {
                                String validity = res.optString("validity");
                                // Example: "2010.01.01-2030.01.01" splits into "2010.01.01" and
                                // "2030.01.01", dots become dashes, giving idbeginDate
                                // "2010-01-01" and idendDate "2030-01-01"; if either half lacks a
                                // dot both halves are sent unchanged, and a validity without a
                                // dash sends two empty dates.
                                if (validity != null && validity.contains("-")) {
                                    String[] date = validity.split("-");
                                    if (date[0] != null && date[0].contains(".")
                                            && date[1] != null && date[1].contains(".")) {
                                        String beginDate = date[0].replace(".", "-");
                                        String endDate = date[1].replace(".", "-");
                                        data.put("idbeginDate", beginDate);
                                        data.put("idendDate", endDate);
                                    } else {
                                        data.put("idbeginDate", date[0]);
                                        data.put("idendDate", date[1]);
                                    }
                                } else {
                                    data.put("idbeginDate", "");
                                    data.put("idendDate", "");
                                }

                                data.put("policeOrg", res.optString("issue_authority"));
                                data.put("base64", base64Image);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (web != null) {
                                web.sendCallMessage(new JsonItem("main", "",
                                        "60050", data));
                            }
                            finish();
                        } else {
                            if (params != null) {
                                String imgType = params.getString("img_type");
                                if (null != imgType && "4".equals(imgType)) {
                                    ToastUtils.showToast(CameraActivity.this, "身份证正面识别失败");
                                } else if (null != imgType && "5".equals(imgType)) {
                                    ToastUtils.showToast(CameraActivity.this, "身份证反面识别失败");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Unparseable output gets the same failure toasts; uploading was already
                        // cleared at the top of onSuccess.
                        if (params != null) {
                            String imgType = params.getString("img_type");
                            if (imgType != null && "4".equals(imgType)) {
                                ToastUtils.showToast(CameraActivity.this, "身份证正面识别失败");
                            } else if (imgType != null && "5".equals(imgType)) {
                                ToastUtils.showToast(CameraActivity.this, "身份证反面识别失败");
                            }
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode) {
                    // A task failure clears the flag so the user can confirm again.
                    uploading = false;
                    dialog.dismissProgress();
                    ToastUtils.showToast(CameraActivity.this, "身份证识别失败");
                }
            });
            task.execute(new String[]{req.toString()});
        } catch (JSONException e) {
            // Reached only when building req fails; clearing the flag lets confirm be pressed
            // again.
            uploading = false;
            e.printStackTrace();
        }
    }

    /**
     * Re-launches the same picker; its result again goes through onActivityResult and overwrites
     * the same file.
     */
    private void retake() {
        startCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK decodes an image; a cancel removes any saved file and closes, and any
        // other code just closes.
        if (resultCode == Activity.RESULT_OK) {
            Integer.valueOf(ConfigCache.getValue("business", "IMG_SIZE")).intValue();
            switch (requestCode) {
                // Camera path: the photo bytes come from AccountDataStore rather than from the
                // result intent.
                case 1:
                    try {
                        TaskListeners.RequestListener listener = new TaskListeners.RequestListener() {
                            @Override
                            public void onRun(TaskContext context) {
                                imageBytes = AccountDataStore
                                        .getInstance().getImageData();
                                Bitmap bitmap = null;
                                try {
                                    System.gc();
                                    // No bytes means message 2: toast and finish.
                                    if (imageBytes == null) {
                                        handler.sendEmptyMessage(2);
                                        return;
                                    }
                                    // Decoded within a 700 by 700 bound, then base64-encoded with
                                    // the data URI prefix added.
                                    bitmap = BitmapUtils.decodeSampledBytes(imageBytes, 700, 700);
                                    base64Image = ImageEncoder.encodeBase64(bitmap);
                                    base64Image = "data:image/jpg;base64," + base64Image;
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    handler.sendEmptyMessage(2);
                                    return;
                                }
                                // Written to savePath/fileName before the preview is posted, so
                                // the file exists by the time the user can press confirm.
                                saveBitmap(bitmap);// 保存到本地

                                final Bitmap b = bitmap;
                                // The preview touches views, so it is posted to handler to run on
                                // the main thread.
                                handler.post(new Runnable() {
                                    public void run() {
                                        showPreview(b);
                                    }
                                });
                            }
                        };
                        registerListener(listener);
                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                    break;
                // Gallery path, reached by both ACTION_PICK and GET_CONTENT.
                case 2:
                    try {
                        // A missing result intent posts message 1, which toasts and finishes.
                        if (data == null) {
                            handler.sendEmptyMessage(1);
                        }
                        TaskListeners.RequestListener listener = new TaskListeners.RequestListener() {
                            @Override
                            public void onRun(TaskContext context) {
                                String imageFile = null;
                                try {
                                    // The picked URI is resolved to a file path first; if that
                                    // throws, the URI's own path is used, and an empty one posts
                                    // message 1.
                                    Uri selectedImage = data.getData();
                                    System.gc();
                                    try {
                                        imageFile = ImageEncoder.getRealPath(CameraActivity.this, selectedImage);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        imageFile = selectedImage.getPath();
                                        if (TextUtils.isEmpty(imageFile)) {
                                            handler.sendEmptyMessage(1);
                                            return;
                                        }
                                    }
                                    Bitmap bitmap = null;
                                    try {
                                        System.gc();
                                        // Gallery images use a 500 bound, smaller than the
                                        // camera's 700.
                                        int size = 500;// 压缩尺寸
                                        bitmap = BitmapUtils.decodeSampledFile(imageFile,
                                                size, size);
                                        base64Image = ImageEncoder.encodeBase64(bitmap);
                                        base64Image = "data:image/jpg;base64," + base64Image;

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    saveBitmap(bitmap);// 保存
                                    final Bitmap b = bitmap;
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            showPreview(b);
                                        }
                                    };

                                    handler.post(runnable);

                                } catch (Exception e) {
                                    Logger.log(getClass(), "");
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        };
                        registerListener(listener);
                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                    break;
                default:
                    break;
            }
            // Set for either request code as soon as the listener is registered; it wraps the path
            // only, and the image itself is written by the listener.
            fileBody = new FileBody(new File(savePath, fileName));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Removes a file left under the same name by an earlier shot or pick before closing.
            deleteFile();
            finish();
        } else {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes bm as JPEG at quality 85 to savePath/fileName, replacing earlier contents; mkdir
     * creates only the last folder, so the folders above savePath must already exist, and write
     * errors are logged rather than thrown.
     */
    public void saveBitmap(Bitmap bm) {
        File f = new File(savePath, fileName);
        File parent = f.getParentFile();
        if(!parent.exists()){
        	parent.mkdir();
        }

        try {
        	if(!f.exists()){
        		f.createNewFile();
        	}
            FileOutputStream fOut = new FileOutputStream(f);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
        } catch (FileNotFoundException e) {
            Logger.log(getClass(), "CameraActivity中图片保存文件错误", e);
        } catch (IOException e) {
            Logger.log(getClass(), "CameraActivity中图片保存磁盘错误", e);
        }
    }

    public void deleteFile() {
        File f = new File(savePath, fileName);
        // Only a regular file is deleted; a directory of that name is left alone.
        if (f.isFile() && f.exists()) {
			f.delete();
		}
    }

    private String appendJpg(String fileName) {
        return fileName + ".jpg";
    }
}
