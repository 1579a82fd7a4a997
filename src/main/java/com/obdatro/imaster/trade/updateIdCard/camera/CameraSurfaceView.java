/*
 * Ties the camera's lifetime to the surface's. The holder callback registered in the constructor
 * drives open, preview and release through the shared CameraInterface singleton, following the
 * surface's created, changed and destroyed order.
 */
package com.obdatro.imaster.trade.updateIdCard.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览：表面建好时打开后置摄像头（页面为 CameraOpenCallback 时回调它），尺寸确定后开始预览，
 * 表面销毁时释放相机。
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this registration none of the three surface callbacks fire, and the camera never
        // opens.
        getHolder().addCallback(this);
    }

    /**
     * Hook for subclasses to choose which camera opens; the default is the back one.
     */
    protected void openCamera(CameraInterface.CameraOpenCallback callback) {
        CameraInterface.getInstance().openBackCamera(callback);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Context context = getContext();
        // Falls back to a no-op callback when the hosting context does not implement the
        // interface, so openCamera never receives null from here.
        openCamera(context instanceof CameraInterface.CameraOpenCallback
                ? (CameraInterface.CameraOpenCallback) context
                : new CameraInterface.CameraOpenCallback() {
                    @Override
                    public void onCameraOpened() {
                    }
                });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Passes height over width as the ratio, so a 1080x1920 surface gives about 1.78. This
        // runs again on every size change.
        CameraInterface.getInstance().startPreview(getContext(), holder, (float) height / width);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraInterface.getInstance().releaseCamera();
    }
}
