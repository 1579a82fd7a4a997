package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Gets a picture for an upload (the avatar): from the camera (request 13) or the gallery
 * (request 14). The screen hands its onActivityResult to {@link #onActivityResult}; the picture is
 * then saved as a JPEG in {@link #getImageFile()} and the listener hears onSuccess (onFail when
 * none came back).
 */
public class UploadImageManager {

    public interface OnResultListener {
        void onSuccess();

        void onFail();
    }

    public static final int REQUEST_TAKE_PHOTO = 13;
    public static final int REQUEST_PICK_PHOTO = 14;

    private final Activity activity;
    private final Fragment fragment;
    private OnResultListener listener;
    private File imageFile;
    private Integer outWidth;
    private Integer outHeight;

    /** The fragment, when given, receives the results instead of the activity. */
    public UploadImageManager(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    public File getImageFile() {
        return imageFile;
    }

    /** Width and height (null: as taken) of the saved picture. */
    public void takePhoto(Integer width, Integer height) {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO, width, height);
    }

    public void pickFromGallery(Integer width, Integer height) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_PICK_PHOTO, width, height);
    }

    private void start(Intent intent, int requestCode, Integer width, Integer height) {
        outWidth = width;
        outHeight = height;
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_PICK_PHOTO) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            if (requestCode == REQUEST_TAKE_PHOTO) {
                // without EXTRA_OUTPUT the camera hands back the picture itself under "data"
                bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            } else if (data.getData() != null) {
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
            if (bitmap != null) {
                if (outWidth != null && outHeight != null) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true);
                }
                File file = new File(activity.getCacheDir(), "upload_image.jpg");
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                imageFile = file;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        if (listener != null) {
            if (bitmap != null) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        }
    }
}
