/*
 * Wraps one shared Camera through which callers open a camera, start a preview on a SurfaceHolder,
 * take a handheld or ID card picture, and release it. Opening chooses the back camera, or by
 * default the front one with a back-camera fallback, and records in mirror whether captures must
 * be flipped. Preview setup fixes sizes through CameraSizeHelper, sets the display orientation and
 * keeps the parameters for later focus requests. Each picture callback decodes the JPEG, stops the
 * preview, rotates or crops the image, saves it through FileUtil, then restarts the preview.
 * Shared fields make call order matter.
 */
package com.obdatro.imaster.trade.updateIdCard.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obdatro.imaster.trade.updateIdCard.event.CameraOpenFailedEvent;
import com.obdatro.imaster.trade.updateIdCard.util.CameraSizeHelper;
import com.obdatro.imaster.trade.updateIdCard.util.FileUtil;
import com.obdatro.imaster.utils.BitmapUtils;

import java.io.IOException;

import de.greenrobot.event.EventBus;

public class CameraInterface implements Camera.AutoFocusCallback {

    /**
     * Created lazily by the synchronized getInstance, so every caller shares one camera and its
     * state.
     */
    private static CameraInterface sInstance;
    /**
     * Set true only after startPreview calls and false after stopPreview or release; both
     * take-picture methods do nothing while it is false.
     */
    public boolean isPreviewing = false;
    private Camera camera;
    /**
     * Kept from the last setupPreview; requestAutoFocus reads its supported focus modes, so a
     * preview must have been set up before focusing.
     */
    private Camera.Parameters parameters;
    /**
     * -1 until a preview has started with a ratio, and back to -1 on release.
     */
    private float previewRatio = -1;
    /**
     * True only when the front camera was opened; the handheld callback then mirrors the rotated
     * image.
     */
    private boolean mirror = true;
    /**
     * Index of the chosen camera, or -1 when none of the wanted facing exists; setupPreview passes
     * it on to compute orientation.
     */
    private int cameraId = -1;
    /**
     * Static, last angle computed by setCameraDisplayOrientation; the handheld callback rotates
     * stills by it so they match the preview.
     */
    private static int sDisplayOrientation;
    private CameraInterface() {
    }


    public static synchronized CameraInterface getInstance() {
        if (sInstance == null) {
            sInstance = new CameraInterface();
        }
        return sInstance;
    }

    /**
     * Scans indexes from 0 and returns the first front-facing one, or -1 when there is none or no
     * camera at all; one CameraInfo is refilled on each query.
     */
    private int findFrontCameraId() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return camIdx;
            }
        }
        return -1;
    }

    /**
     * Same scan as findFrontCameraId, matching back-facing cameras instead.
     */
    private int findBackCameraId() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return camIdx;
            }
        }
        return -1;
    }

    /**
     * Turns mirroring off; with no back camera it returns early and leaves camera as it was.
     * Camera.open throws a RuntimeException when the camera cannot be opened, which the callback
     * overload catches.
     */
    public void openBackCamera() {
        mirror = false;
        cameraId = findBackCameraId();
        if (cameraId == -1) {
            return;
        }
        camera = Camera.open(cameraId);
    }

    /**
     * Tries the front camera with mirroring first; with none it falls back to the back camera and
     * clears mirror. If neither exists, camera is left as it was and cameraId stays -1.
     */
    public void openDefaultCamera() {
        mirror = true;
        cameraId = -1;
        cameraId = findFrontCameraId();
        if (cameraId == -1) {
            cameraId = findBackCameraId();
            mirror = false;
        }
        if (cameraId == -1) {
            return;
        }
        camera = Camera.open(cameraId);
    }

    // 打开后置摄像头
    public void openBackCamera(CameraOpenCallback cameraOpenCallback) {
        Log.i("CameraInterface", "Camera open....");
        // Any exception while opening is only reported as a CameraOpenFailedEvent on the default
        // EventBus; the callback runs whenever nothing was thrown, which includes the case where
        // no back camera exists and nothing was opened.
        boolean cameraOpenSuccess = true;
        try {
            openBackCamera();
        } catch (Exception e) {
            cameraOpenSuccess = false;
            EventBus.getDefault().post(new CameraOpenFailedEvent());
        }
        if (cameraOpenSuccess) {
            Log.i("CameraInterface", "Camera open over....");
            cameraOpenCallback.onCameraOpened();
        }
    }

    // 打开前置摄像头，没有前置时打开后置摄像头
    public void openDefaultCamera(CameraOpenCallback cameraOpenCallback) {
        Log.i("CameraInterface", "Camera open....");
        // Same success and failure handling as the back-camera overload; a device with no camera
        // at all also reaches the callback.
        boolean cameraOpenSuccess = true;
        try {
            openDefaultCamera();
        } catch (Exception e) {
            cameraOpenSuccess = false;
            EventBus.getDefault().post(new CameraOpenFailedEvent());
        }
        if (cameraOpenSuccess) {
            Log.i("CameraInterface", "Camera open over....");
            cameraOpenCallback.onCameraOpened();
        }
    }


    /**
     * When already previewing, the running preview is stopped first and then set up again.
     */
    public void startPreview(Context context, SurfaceHolder holder, float previewRate) {
        Log.i("CameraInterface", "doStartPreview...");
        if (isPreviewing) {
            camera.stopPreview();
            isPreviewing = false;
        }
        // Without an open camera nothing more happens; otherwise the holder is attached before
        // setupPreview starts the preview on it.
        if (camera != null) {
            try {
                // A failed setPreviewDisplay is printed and the preview is not started.
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            setupPreview(context, previewRate);
        }
    }

    /**
     * Stops the preview and frees the camera, resetting isPreviewing and previewRatio; an open
     * method must run again before the next startPreview. With no camera open it does nothing.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            isPreviewing = false;
            previewRatio = -1;
            camera.release();
            camera = null;
        }
    }

    /**
     * Requests one auto-focus cycle in FOCUS_MODE_AUTO, returning without change when that mode is
     * unsupported; an exception from setParameters is swallowed and autoFocus is still called,
     * with the outcome delivered to onAutoFocus.
     */
    public void requestAutoFocus() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // 对焦模式的支持情况取自上次预览时保存的参数
            if (this.parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                return;
            }
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
            }
            camera.autoFocus(this);
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // 自动对焦回调，无需处理
    }

    /**
     * Runs only during a preview; the JPEG goes to handheldPictureCallback, with no shutter or raw
     * callback.
     */
    public void takePicture() {
        if (isPreviewing && camera != null) {
            camera.takePicture(null, null, handheldPictureCallback);
        }
    }

	/**
     * @param type
     *            为 type_positive 时保存为身份证正面，否则保存为身份证反面
     */
    public void takeIdCardPicture(int w, int h, String type) {
        // Does nothing unless previewing with an open camera. The crop size and type stay in
        // fields until idCardPictureCallback reads them, so a second call before that replaces
        // them.
        if (isPreviewing && camera != null) {
            // 记录裁剪宽高和照片类型
            previewWidth = w;
            previewHeight = h;
            savePath = type;
            camera.takePicture(shutterCallback, null, idCardPictureCallback);
        }
    }

    /**
     * Only logs the shutter moment; takeIdCardPicture passes it.
     */
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            Log.i("CameraInterface", "myShutterCallback:onShutter...");
        }
    };
    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.i("CameraInterface", "myRawCallback:onPictureTaken...");
        }
    };

    /**
     * Reads the current picture size from the camera, which after setupPreview is the size chosen
     * there; null when no camera is open.
     */
    public Point getPictureSize() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null) {
                Camera.Size pictureSize = parameters.getPictureSize();
                if (pictureSize != null) {
                    return new Point(pictureSize.width, pictureSize.height);
                }
            }
        }
        return null;
    }

    /**
     * Applies JPEG output, preview and picture sizes picked by CameraSizeHelper from the supported
     * lists for the given ratio with 600 as the last argument, the display orientation and, if
     * supported, continuous-video focus, all in one setParameters call before startPreview.
     * Returns quietly with no camera.
     */
    private void setupPreview(Context context, float previewRatio) {
        if (camera == null) {
            return;
        }
        parameters = camera.getParameters();
        parameters.setPictureFormat(PixelFormat.JPEG);
        // 设置预览尺寸
        Camera.Size previewSize = CameraSizeHelper.getInstance().getPreviewSize(parameters.getSupportedPreviewSizes(), previewRatio, 600);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        // 设置图片尺寸
        Camera.Size pictureSize = CameraSizeHelper.getInstance().getPictureSize(parameters.getSupportedPictureSizes(), previewRatio, 600);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        // 设置旋转角度
        if (context instanceof Activity) {
            CameraInterface.setCameraDisplayOrientation((Activity) context, cameraId, camera);
        }
        // 支持时设置为连续对焦模式
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        // 设置参数并启动
        camera.setParameters(parameters);
        camera.startPreview();
        // isPreviewing and the ratio are set only after the preview started without throwing.
        isPreviewing = true;
        this.previewRatio = previewRatio;
        // debug
        parameters = camera.getParameters();
        Log.i("CameraInterface", "最终设置:PreviewSize--With = " + parameters.getPreviewSize().width
                + "Height = " + parameters.getPreviewSize().height);
        Log.i("CameraInterface", "最终设置:PictureSize--With = " + parameters.getPictureSize().width
                + "Height = " + parameters.getPictureSize().height);
    }

    /**
     * Converts a Surface rotation constant to degrees; any other value yields 0.
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    /**
     * Turns sensor orientation and display rotation into the preview angle. Front camera,
     * orientation 270, rotation 0: (270+0)%360 = 270, then (360-270)%360 = 90, the second step
     * undoing the front camera's mirroring. Back camera, orientation 90, rotation 90:
     * (90-90+360)%360 = 0; the +360 keeps the remainder non-negative.
     */
    public static void setCameraDisplayOrientation(Activity activity,
                                                   int cameraId, android.hardware.Camera camera) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = CameraInterface.getDisplayRotation(activity);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + rotation) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - rotation + 360) % 360;
        }
        // Saved statically so stills from handheldPictureCallback are rotated by the same angle as
        // the preview.
        sDisplayOrientation = result;
        camera.setDisplayOrientation(result);
    }

    /**
     * A null byte array or a JPEG that fails to decode skips saving, but the preview is still
     * restarted and isPreviewing set true.
     */
    Camera.PictureCallback handheldPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] picDataArray, Camera camera) {
            Log.i("CameraInterface", "myJpegCallback:onPictureTaken...");
            Bitmap newOpt = null;
            if (picDataArray != null) {
                newOpt = BitmapFactory.decodeByteArray(picDataArray, 0, picDataArray.length);
                CameraInterface.this.camera.stopPreview();
                isPreviewing = false;
            }

            if (newOpt != null) {
                // 按显示方向旋转，前置摄像头再做镜像
                Bitmap rotated = BitmapUtils.rotateBitmap(newOpt, sDisplayOrientation);
                Bitmap bitmap = rotated;
                if (mirror) {
                    bitmap = BitmapUtils.mirrorBitmap(rotated);
                }
                int centerX = bitmap.getWidth() / 2;
                int previewCenterX = previewWidth / 2;
                int centerY = bitmap.getHeight() / 2;
                int previewCenterY = previewHeight / 2;
                Log.i("CameraInterface", "rotaBitmap.getWidth() = " + bitmap.getWidth() + " rotaBitmap.getHeight() = "
                        + bitmap.getHeight());
                // 将图片保存在本地
                FileUtil.saveHandheldImage(bitmap);
                // With mirror false, bitmap and rotated are the same object, so the isRecycled
                // checks stop it being recycled twice.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (!rotated.isRecycled()) {
                    rotated.recycle();
                }
            }
            // 重新开启预览
            CameraInterface.this.camera.startPreview();
            isPreviewing = true;
        }
    };


	/**
	 * Crop width and height stored by takeIdCardPicture and read by idCardPictureCallback when the
	 * JPEG arrives.
	 */
	int previewWidth;
    int previewHeight;
    /**
     * Holds the photo type string, not a path; FileUtil.saveIdCardImage picks the file name from
     * it.
     */
    String savePath;
    Camera.PictureCallback idCardPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] picDataArray, Camera camera) {
            Log.i("CameraInterface", "myJpegCallback:onPictureTaken...");
            Bitmap newOpt = null;
            if (picDataArray != null) {
                newOpt = BitmapFactory.decodeByteArray(picDataArray, 0, picDataArray.length);
                CameraInterface.this.camera.stopPreview();
                isPreviewing = false;
            }

            if (newOpt != null) {
                // 以画面中心为中心裁剪图片
                Bitmap bitmap = Bitmap.createBitmap(newOpt, newOpt.getWidth() / 2 - previewHeight / 2, newOpt.getHeight() / 2 - previewWidth / 2, previewHeight, previewWidth);
                FileUtil.saveIdCardImage(bitmap, savePath);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // 重新开启预览
            CameraInterface.this.camera.startPreview();
            isPreviewing = true;
            // 回收原图
            if (newOpt != null && !newOpt.isRecycled()) {
                newOpt.recycle();
            }
        }
    };

    /**
     * Notified by the callback overloads of the open methods when opening threw nothing.
     */
    public interface CameraOpenCallback {
        void onCameraOpened();
    }
}
