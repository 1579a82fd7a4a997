/*
 * A singleton whose preview and picture lookups share one selection routine, so both pick sizes by
 * the same rule. If no size meets minWidth, the first entry of the list is returned instead.
 */
package com.obdatro.imaster.trade.updateIdCard.util;

import android.hardware.Camera;

import java.util.List;

/**
 * 选相机尺寸：宽不小于 minWidth 的尺寸中，宽高比最接近 ratio（长边/短边）的一个，同样接近时取较小的。
 */
public class CameraSizeHelper {
    private static final CameraSizeHelper INSTANCE = new CameraSizeHelper();

    public static CameraSizeHelper getInstance() {
        return INSTANCE;
    }

    public Camera.Size getPreviewSize(List<Camera.Size> sizes, float ratio, int minWidth) {
        return closest(sizes, ratio, minWidth);
    }

    public Camera.Size getPictureSize(List<Camera.Size> sizes, float ratio, int minWidth) {
        return closest(sizes, ratio, minWidth);
    }

    private static Camera.Size closest(List<Camera.Size> sizes, float ratio, int minWidth) {
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size s : sizes) {
            if (s.width < minWidth) continue;
            // Divides the long side by the short side, so orientation does not matter: 1920x1080
            // and 1080x1920 both give about 1.78.
            float diff = Math.abs((float) Math.max(s.width, s.height) / Math.min(s.width, s.height) - ratio);
            // The 0.01 tolerance treats near ties as equal. With diffs of 0.005 and 0.012 the two
            // tie and the narrower size wins. A candidate replaces the best on diff alone only if
            // it is better by more than 0.01.
            if (best == null || diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f && s.width < best.width)) {
                best = s;
                bestDiff = diff;
            }
        }
        // An empty list throws here, since sizes.get(0) has nothing to return.
        return best != null ? best : sizes.get(0);
    }
}
