/*
 * Routes clicks from the recording screen's buttons to the current OfflineVideoActivity, choosing
 * each action from that activity's videoFlag and recordState strings. Recording starts directly
 * when videoFlag is "1" and after a reset when it is "2". Delete and upload each have their own
 * 1.5-second guard. They act only when recordState is "1", and show a toast for "0" (nothing
 * recorded yet) or "2" (recording still in progress).
 */
package com.jalvirex.open.mobile.video.listener;

import android.view.View;
import android.widget.Toast;

import com.obdatro.app.R;
import com.jalvirex.adf.base.BaseComponent;
import com.jalvirex.adf.core.data.CaseInsensitiveMap;
import com.jalvirex.adf.core.data.DataManager;
import com.jalvirex.open.mobile.video.activities.OfflineVideoActivity;

/**
 * 录制见证资源管理
 *
 */
public class OfflineVideoClickListener extends BaseComponent implements View.OnClickListener {

	private CaseInsensitiveMap session;
	private OfflineVideoActivity activity;
	/**
	 * Time of the last accepted delete click. It starts at 0, so the first click always passes the
	 * guard.
	 */
	private long lastDeleteClickTime;
	private long lastUploadClickTime;

	public OfflineVideoClickListener()
	{
		this.session = DataManager.getInstance().getCache();
	}

	@Override
	public void bindView(int what, View v) {
		switch (what) {
			// binding type under which views get this click listener
			case 7974913:
				v.setOnClickListener(this);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// The activity is looked up again on every click rather than kept from an earlier one.
		activity = OfflineVideoActivity.getInstance();
		// 录制按钮
		if (v.getId() == R.id.btn_video) {
			if (activity.videoFlag.equals("1")) {
				activity.recordVideo();
			} else if (activity.videoFlag.equals("2")) {
				activity.resetVideo();
				activity.recordVideo();
			}
		// 取消按钮
		} else if (v.getId() == R.id.btn_video_cancel) {
			activity.cancelVideo();
		// 删除按钮
		} else if (v.getId() == R.id.btn_delete) {
			// Clicks within 1500 ms of the last accepted one are dropped, and dropped clicks do
			// not move the timestamp. After a click accepted at 1000, a click at 2200 (gap 1200)
			// is ignored and one at 2600 (gap 1600) goes through.
			if (System.currentTimeMillis() - lastDeleteClickTime < 1500) {return;}
			lastDeleteClickTime = System.currentTimeMillis();
			if (activity.recordState.equals("0")) {
				Toast.makeText(activity, "亲，您还没有录制视频，请视频录制完成在进行删除操作", Toast.LENGTH_SHORT).show();
			} else if (activity.recordState.equals("1")) {
				activity.deleteVideo();
			} else if (activity.recordState.equals("2")) {
				Toast.makeText(activity, "亲，视频正在录制，请视频录制完成在进行删除操作", Toast.LENGTH_SHORT).show();
			}
		// 上传按钮
		} else if (v.getId() == R.id.btn_upload) {
			if (System.currentTimeMillis() - lastUploadClickTime < 1500) {return;}
			lastUploadClickTime = System.currentTimeMillis();
			if (activity.recordState.equals("0")) {
				Toast.makeText(activity, "亲，您还没有录制视频，请视频录制完成在进行上传操作", Toast.LENGTH_SHORT).show();
			} else if (activity.recordState.equals("1")) {
				activity.uploadVideo();
			} else if (activity.recordState.equals("2")) {
				Toast.makeText(activity, "亲，视频正在录制，请视频录制完成在进行上传操作", Toast.LENGTH_SHORT).show();
			}
		// 播放按钮
		} else if (v.getId() == R.id.btn_play) {
			activity.playVideo();
		}
	}
}
