/*
 * Records the customer with the camera into one MP4 file, then uploads it through three chained
 * steps: UploadTokenRequest, whose answer comes back to uploadVideo(authorization, key, bucket); a
 * PUT of the file through VideoUploadTask; then UploadQueueRequest and, once queued,
 * VideoFuncRequest with the path, length and start time. recordState tracks whether a take exists
 * or is in progress. timeCount and startTime are static so the report can still read them after
 * recording has stopped. getInstance() exposes the live screen to outside code, and onDestroy
 * clears it.
 */
package com.jalvirex.open.mobile.video.activities;

import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.app.R;
import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.net.NetUtils;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.adf.ui.DialogHelper;
import com.jalvirex.open.mobile.upload.VideoUploadTask;
import com.jalvirex.open.mobile.video.listener.OfflineVideoClickListener;
import com.jalvirex.open.mobile.video.request.UploadQueueRequest;
import com.jalvirex.open.mobile.video.request.UploadTokenRequest;
import com.jalvirex.open.mobile.video.request.VideoFuncRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 单向视频: records a video of the customer, uploads it (upload token, PUT to the file store),
 * queues it for review (501990) and reports it (501933); the page then gets 60054.
 */
public class OfflineVideoActivity extends BasicActivity {

	/** Recording length in seconds and its start time, sent with the report. */
	public static String timeCount = "0";
	/**
	 * Set from the device clock in yyyy-MM-dd HH:mm:ss form once recording has started; empty
	 * until the first successful start.
	 */
	public static String startTime = "";
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this screen, so a
	 * newer screen's instance survives an older screen's teardown.
	 */
	private static OfflineVideoActivity instance;

	/** "1" ready to record, "2" a take exists and recording again replaces it. */
	public String videoFlag = "1";
	/** "0" nothing recorded, "1" recorded, "2" recording. */
	public String recordState = "0";
	/**
	 * Non-null only between recordVideo and releaseRecorder; releaseRecorder nulls it, so a second
	 * release call does nothing.
	 */
	private MediaRecorder recorder;
	/**
	 * elapsedRealtime keeps counting independently of wall-clock changes, so the measured length
	 * is not skewed by a clock adjustment during recording.
	 */
	private long recordStart;
	/**
	 * A fixed name, so each new take overwrites the previous file.
	 */
	private File videoFile;
	private SurfaceView preview;
	private TextView timeText;
	/**
	 * Shared by the token and queue requests; the upload success handler adds video_path to it.
	 */
	private RequestParams params;

	/** Answers of the review queue (501990). */
	public interface OfflineListener {
		void onQueueResult(Bundle result);

		void onError(String message);
	}

	public static OfflineVideoActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.offline_video);
		preview = (SurfaceView) findViewById(R.id.sv_video);
		timeText = (TextView) findViewById(R.id.tv_video_time);
		params = new RequestParams();
		params.put("url", getIntent().getStringExtra("url"));
		params.put("jsessionid", getIntent().getStringExtra("jsessionid"));
		params.put("user_id", getIntent().getStringExtra("user_id"));
		// Also stores the session in the apply-video screen's static field, which that screen's
		// requests read.
		ApplyVideoActivity.jsessionId = getIntent().getStringExtra("jsessionid");
		// A folder under the app's external files directory, named by the business config value
		// VIDEO_SAVE_PATH; mkdirs does nothing when it already exists.
		File dir = new File(getExternalFilesDir(null), ConfigCache.getValue("business", "VIDEO_SAVE_PATH"));
		dir.mkdirs();
		videoFile = new File(dir, "offline_video.mp4");
		OfflineVideoClickListener listener = new OfflineVideoClickListener();
		// The same listener instance and bind code serve all five buttons.
		for (int id : new int[]{R.id.btn_video, R.id.btn_video_cancel, R.id.btn_delete, R.id.btn_upload, R.id.btn_play}) {
			bindComponent(7974913, findViewById(id), listener);
		}
	}

	public void recordVideo() {
		try {
			// The setters follow MediaRecorder's required order: sources, then output format, then
			// encoders and output file, then prepare and start; calling them out of order makes
			// the recorder throw.
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setOutputFile(videoFile.getAbsolutePath());
			recorder.setPreviewDisplay(preview.getHolder().getSurface());
			recorder.prepare();
			recorder.start();
			// The start stamps are taken only after start succeeds, so a failed start leaves the
			// previous take's timeCount and startTime untouched.
			recordStart = SystemClock.elapsedRealtime();
			startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
			recordState = "2";
			timeText.setText("录制中…");
			((Button) findViewById(R.id.btn_video)).setText("停止");
			videoFlag = "3";
			// Replaces the record button's listener directly, so the next tap stops this recording
			// instead of starting another one.
			findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopRecording();
				}
			});
		} catch (Exception e) {
			// Any setup failure frees the recorder; recordState is unchanged because it is only
			// set after a successful start.
			releaseRecorder();
			Toast.makeText(this, "无法启动录像", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecording() {
		try {
			// stop throws a RuntimeException when no valid data was recorded, for example on a
			// stop right after start; the partial file is then deleted, so recordState below
			// becomes "0".
			recorder.stop();
		} catch (RuntimeException e) {
			videoFile.delete();
		}
		releaseRecorder();
		// Whole seconds, truncated: a take of 4999 ms gives "4".
		timeCount = String.valueOf((SystemClock.elapsedRealtime() - recordStart) / 1000);
		timeText.setText(timeCount + "秒");
		recordState = videoFile.exists() ? "1" : "0";
		videoFlag = "2";
		((Button) findViewById(R.id.btn_video)).setText("重录");
		// Puts the shared click listener back through bindComponent, replacing the direct stop
		// listener set in recordVideo.
		bindComponent(7974913, findViewById(R.id.btn_video), new OfflineVideoClickListener());
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	public void resetVideo() {
		deleteVideo();
	}

	/**
	 * delete simply returns false when no file exists, so this also works when nothing was
	 * recorded.
	 */
	public void deleteVideo() {
		videoFile.delete();
		recordState = "0";
		timeCount = "0";
		timeText.setText("");
	}

	public void cancelVideo() {
		releaseRecorder();
		finish();
	}

	public void playVideo() {
		// Does nothing when no take exists.
		if (!videoFile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(videoFile), "video/mp4");
		startActivity(intent);
	}

	/** Asks for upload credentials; they come back to uploadVideo(authorization, key, bucket). */
	public void uploadVideo() {
		// The progress dialog stays up across the whole chain; only the error paths below dismiss
		// it.
		new DialogHelper(this).showProgress("请稍等...", "视频上传中.", false);
		startRequest(new UploadTokenRequest(params));
	}

	/**
	 * url is the base URL plus bucket/key; for example, bucket "v" and key "a.mp4" give base +
	 * "v/a.mp4".
	 */
	public void uploadVideo(String authorization, final String key, final String bucket) throws Exception {
		JSONObject put = new JSONObject();
		put.put("url", NetUtils.getBaseUrl() + bucket + "/" + key);
		put.put("filePath", videoFile.getAbsolutePath());
		put.put("authorization", authorization);
		new VideoUploadTask(new VideoUploadTask.VideoUploadListener() {
			@Override
			public void onSuccess(String data) {
				// Removing the key before putting it ensures a repeated upload replaces the
				// earlier path.
				params.remove("video_path");
				params.put("video_path", bucket + "/" + key);
				startRequest(new UploadQueueRequest(params, new OfflineListener() {
					@Override
					public void onQueueResult(Bundle result) {
						// A fresh parameter set rather than params: the same three session keys,
						// plus the path, the length in seconds and the start time.
						RequestParams report = new RequestParams();
						report.put("url", params.getString("url"));
						report.put("jsessionid", params.getString("jsessionid"));
						report.put("user_id", params.getString("user_id"));
						report.put("video_path", bucket + "/" + key);
						report.put("video_length", timeCount);
						report.put("start_time", startTime);
						startRequest(new VideoFuncRequest(report));
					}

					@Override
					public void onError(final String message) {
						// Posted to the UI thread so the dialog and toast work whichever thread
						// delivers the error.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new DialogHelper(OfflineVideoActivity.this).dismissProgress();
								Toast.makeText(OfflineVideoActivity.this, message, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}));
			}

			@Override
			public void onError(int errorCode) {
				new DialogHelper(OfflineVideoActivity.this).dismissProgress();
				Toast.makeText(OfflineVideoActivity.this, "视频上传失败(" + errorCode + ")", Toast.LENGTH_SHORT).show();
			}
		}).execute(put.toString());
	}

	@Override
	protected void onDestroy() {
		releaseRecorder();
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
