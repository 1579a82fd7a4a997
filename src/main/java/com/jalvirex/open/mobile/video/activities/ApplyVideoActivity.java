package com.jalvirex.open.mobile.video.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdatro.app.R;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.open.mobile.video.listener.ApplyVideoClickListener;
import com.jalvirex.open.mobile.video.request.ApplyVideoRequest;
import com.jalvirex.open.mobile.video.request.CancelQueueRequest;
import com.jalvirex.open.mobile.video.request.VideoConnRequest;
import com.jalvirex.open.mobile.video.request.VideoCountRequest;
import com.jalvirex.open.mobile.video.request.VideoFlagRequest;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 申请视频见证: applies for a witness (501570), then polls every 3 s whether a seat has taken
 * the room (501575) and how many wait ahead (501586); once the room is assigned it fetches the
 * connection string (501585) and opens the video screen.
 */
public class ApplyVideoActivity extends BasicActivity {

	/** The account-opening session, sent as cookie and path parameter by every request. */
	public static String jsessionId;
	private static ApplyVideoActivity instance;

	/** "0" not applied, "1" applied and queued. */
	public String applyStatus = "0";
	public boolean errorShown = false;
	private boolean roomAssigned = false;
	private Timer roomTimer;
	private String url;
	private String userId;
	private Button applyButton;
	private TextView stateText;
	private TextView queueText;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1: a seat has taken the room (posted just before setRoomAssigned), fetch the connection string.
			if (msg.what == 1) {
				stateText.setText("坐席已接入，正在连接视频…");
				startRequest(new VideoConnRequest(createParams()));
			}
		}
	};

	public static ApplyVideoActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.apply_video);
		jsessionId = getIntent().getStringExtra("jsessionid");
		url = getIntent().getStringExtra("url");
		userId = getIntent().getStringExtra("user_id");
		applyButton = (Button) findViewById(R.id.btn_apply_video);
		stateText = (TextView) findViewById(R.id.tv_apply_state);
		queueText = (TextView) findViewById(R.id.tv_queue_count);
		bindComponent(7974913, applyButton, new ApplyVideoClickListener());
		updateApplyState();
	}

	private RequestParams createParams() {
		RequestParams params = new RequestParams();
		params.put("url", url);
		params.put("jsessionid", jsessionId);
		params.put("user_id", userId);
		return params;
	}

	public Handler getHandler() {
		return handler;
	}

	public void applyVideo() {
		applyButton.setEnabled(false);
		startRequest(new ApplyVideoRequest(createParams()));
	}

	public void updateApplyState() {
		boolean applied = "1".equals(applyStatus);
		stateText.setText(applied ? "排队中，请稍候" : "点击申请视频见证");
		applyButton.setVisibility(applied ? View.GONE : View.VISIBLE);
	}

	public void startRoomQuery() {
		stopRoomQuery();
		roomTimer = new Timer(true);
		roomTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				startRequest(new VideoFlagRequest(createParams()));
				startRequest(new VideoCountRequest(createParams()));
			}
		}, 0, 3000);
	}

	public void stopRoomQuery() {
		if (roomTimer != null) {
			roomTimer.cancel();
			roomTimer = null;
		}
	}

	public void setRoomAssigned(boolean assigned) {
		roomAssigned = assigned;
		if (assigned) {
			stopRoomQuery();
		}
	}

	public void resetApplyViews() {
		applyStatus = "0";
		applyButton.setEnabled(true);
		queueText.setText("");
		updateApplyState();
	}

	/** Leaves the queue on the server. */
	public void releaseResources() {
		if (jsessionId != null) {
			startRequest(new CancelQueueRequest(createParams()));
		}
	}

	/** 501586: the number of people waiting ahead. */
	public void onQueueCount(String count) {
		queueText.setText("前面还有" + count + "人");
	}

	/** 501585: the seat's video address; the last ':' field is the seat's video user id. */
	public void onConnStr(String connStr) {
		int seatId = 0;
		if (connStr != null) {
			try {
				seatId = Integer.parseInt(connStr.substring(connStr.lastIndexOf(':') + 1).trim());
			} catch (NumberFormatException e) {
				seatId = 0;
			}
		}
		Intent intent = new Intent(this, VideoActivity.class);
		intent.putExtra("user_id", seatId);
		intent.putExtra("mUserId", userId);
		intent.putExtra("custId", userId);
		intent.putExtra("jsessionid", jsessionId);
		intent.putExtra("url", url);
		intent.putExtra("conn_str", connStr);
		startActivity(intent);
	}

	/** 501581: the witness result; "1" passed. */
	public void onCheckResult(String flag) {
		stateText.setText("1".equals(flag) ? "视频见证已通过" : "视频见证未通过");
	}

	@Override
	protected void onDestroy() {
		// The instance stays: the apply click finishes the screen while 501570 is on its way, and
		// the result listeners reach it through getInstance().
		stopRoomQuery();
		super.onDestroy();
	}
}
