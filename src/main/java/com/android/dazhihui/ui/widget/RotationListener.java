/*
 * Hands screen orientation back to the system whenever the device turns into a new quadrant.
 * Angles within ten degrees of 0, 90, 180 or 270 are bucketed to that value. Nothing happens while
 * the host activity is gone or finishing, while the system auto-rotate setting is off, or while
 * setLocked(true) is in effect.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

/**
 * 监听屏幕旋转，方向变化时恢复由系统决定屏幕朝向
 */
public class RotationListener extends OrientationEventListener {

	// 记录上一次的状态
	private int lastOrientation = -1;
	// 是否已锁定
	private boolean locked;
	// 宿主Activity若退出，则不再处理
	private WeakReference<Activity> activityRef;

	public RotationListener(Activity context) {
		super(context);
		activityRef = new WeakReference<Activity>(context);
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public void onOrientationChanged(int orientation) {

		final int lastTime = lastOrientation;

		if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
			return;

		// 根据翻转的不同角度记录方向
		if (orientation == ORIENTATION_UNKNOWN) {
			lastOrientation = ORIENTATION_UNKNOWN;
			return;
		} else if (orientation > 350 || orientation < 10) {
			lastOrientation = 0;
		} else if (orientation > 80 && orientation < 100) {
			lastOrientation = 90;
		} else if (orientation > 170 && orientation < 190) {
			lastOrientation = 180;
		} else if (orientation > 260 && orientation < 280) {
			lastOrientation = 270;
		}

		// The bucket is recorded even when auto-rotate is off or the listener is locked, so a
		// later change is measured from the latest reading.
		try {
			int unlock = Settings.System.getInt(activityRef.get().getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION);
			if (unlock == 0) {
				return;
			}
		} catch (Settings.SettingNotFoundException e1) {
			e1.printStackTrace();
		}

		if (locked) {
			return;
		}

		// The starting value -1 matches no bucket, so the first valid reading at start, or after
		// an unknown reading, counts as a change.
		if (lastTime == lastOrientation)
			return;

		activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
}
