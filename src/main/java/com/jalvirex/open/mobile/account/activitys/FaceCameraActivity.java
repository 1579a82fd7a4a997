/*
 * Reads the same extras as CameraActivity plus id_no into params, then acts on CAMERA_TYPE. For
 * the default camera value it forwards every param to FacePhotographActivity and finishes at once,
 * so no result for that route ever returns here. For the gallery value it opens the image picker
 * and later hands the picked result unchanged to its own caller. Any other value starts nothing
 * and leaves the activity open.
 */
package com.jalvirex.open.mobile.account.activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.imaster.config.ConfigCache;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.RequestParams;

import org.apache.http.entity.mime.content.FileBody;

public class FaceCameraActivity extends BasicActivity {

    private TextView textView = null;

    private Handler handler;

    private FileBody fileBody = null;
    private RequestParams params = null;

    private String photoType;
    private boolean finished = false;
    private String fileName;
    /**
     * 视频输出目录
     */
    private static final String savePath = Environment.getExternalStorageDirectory() + ConfigCache.getValue("business", "VIDEO_SAVE_PATH");


    public static String base64Image;


    /**
     * 保存拍照信息
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoType = getIntent().getStringExtra("PHOTO_TYPE");
        // Read before params are built; a missing extra defaults to 8437760, the camera branch.
        int intentType = getIntent().getIntExtra("CAMERA_TYPE", 8437760);

        params = new RequestParams();
        params.put("uuid", getIntent().getStringExtra("uuid"));

        params.put("user_id", getIntent().getStringExtra("user_id"));

        // The extras "rodam" and "md5" are stored under "r" and "signMsg" and forwarded to
        // FacePhotographActivity under those new keys.
        params.put("r", getIntent().getStringExtra("rodam"));

        params.put("signMsg", getIntent().getStringExtra("md5"));

        params.put("img_type", getIntent().getStringExtra("img_type"));
        params.put("url", getIntent().getStringExtra("url"));
        params.put("clientinfo", getIntent().getStringExtra("clientinfo"));
        params.put("jsessionid", getIntent().getStringExtra("jsessionid"));
        params.put("funcNo", getIntent().getStringExtra("funcNo"));
        // id_no is the one param CameraActivity does not collect.
        params.put("id_no", getIntent().getStringExtra("id_no"));
        if (getIntent().getStringExtra("mobile_no") != null) {
            params.put("mobile_no", getIntent().getStringExtra("mobile_no"));
        }

        fileName = appendJpg(params.getString("user_id") + "_" + params.getString("img_type"));

        switch (intentType) {
            case 8437760:
                // Every param is copied back into the intent under the same key params uses;
                // mobile_no is added only when it was present.
                Intent cameraIntent = new Intent(FaceCameraActivity.this,
                        FacePhotographActivity.class);
                cameraIntent.putExtra("img_type",
                        params.getString("img_type"));
                cameraIntent.putExtra("user_id",
                        params.getString("user_id"));
                cameraIntent.putExtra("uuid",
                        params.getString("uuid"));
                cameraIntent.putExtra("r",
                        params.getString("r"));
                cameraIntent.putExtra("signMsg",
                        params.getString("signMsg"));
                cameraIntent.putExtra("url",
                        params.getString("url"));
                cameraIntent.putExtra("clientinfo",
                        params.getString("clientinfo"));
                cameraIntent.putExtra("jsessionid",
                        params.getString("jsessionid"));
                cameraIntent.putExtra("funcNo",
                        params.getString("funcNo"));
                cameraIntent.putExtra("id_no",
                        params.getString("id_no"));
                if (params.getString("mobile_no") != null) {
                    cameraIntent.putExtra("mobile_no", params.getString("mobile_no"));
                }
                // startActivity rather than startActivityForResult, so the capture's outcome never
                // comes back here, and finish removes this activity from the stack right away.
                startActivity(cameraIntent);
                finish();

                break;
            case 8437761:
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                try {
                    // Request code 2 is the only code onActivityResult acts on; the GET_CONTENT
                    // fallback uses the same code.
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


        // Built after the switch, so it is assigned even in the camera branch after finish was
        // called; messages 1 and 2 toast and finish as in CameraActivity.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        try {
                            Toast.makeText(
                                    FaceCameraActivity.this,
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
                                    FaceCameraActivity.this,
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery pick (request code 2) goes back to the caller as it came, and this closes.
        if (requestCode == 2) {
            setResult(resultCode, data);
            finish();
        }
    }


    /**
     * Appends the extension, e.g. "u1_4" becomes "u1_4.jpg".
     */
    private String appendJpg(String fileName) {
        return fileName + ".jpg";
    }
}
