/*
 * The same preview surface as its parent, except that it opens the default camera instead of the
 * back one.
 */
package com.obdatro.imaster.trade.updateIdCard.camera;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 手持证件照的预览：优先前置摄像头。
 */
public class CameraSurfaceFrontView extends CameraSurfaceView {

    public CameraSurfaceFrontView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from the parent's surfaceCreated with the same callback choice, so only the camera
     * that opens differs.
     */
    @Override
    protected void openCamera(CameraInterface.CameraOpenCallback callback) {
        CameraInterface.getInstance().openDefaultCamera(callback);
    }
}
