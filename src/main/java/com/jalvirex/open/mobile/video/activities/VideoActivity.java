/*
 * Runs a two-party video session on the AnyChat SDK between the phone user and a remote agent,
 * drawing the remote stream on svRemote and the local camera on svLocal. onCreate reads session
 * data from the Intent, registers this activity for SDK events, opens devices and starts timer
 * tasks whose ticks are all posted to one main-thread Handler: message 1 drives a wait countdown,
 * 0 polls checkVideoStatus, and 2 refreshes bandwidth readouts. SDK callbacks, the leave button
 * and the back key end the session through leaveRoom. The two video-opened flags are shared state:
 * clearing them makes the next poll attach the surfaces again.
 */
package com.jalvirex.open.mobile.video.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.bairuitech.anychat.AnyChatTransDataEvent;
import com.bairuitech.config.ConfigService;
import com.obdatro.app.R;
import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.utils.PerfReporter;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.open.mobile.video.request.LogoutRequest;

import java.util.Timer;
import java.util.TimerTask;

public class VideoActivity extends BasicActivity implements View.OnClickListener, AnyChatBaseEvent, AnyChatTextMsgEvent, AnyChatTransDataEvent {
	
	/**
	 * Id of the remote user whose video is shown, replaced on every room enter or leave event;
	 * while it is 0, checkVideoStatus does not attach the remote surface.
	 */
	private int psUserId;
	private String psNetworkStatus;
	private String psJsessionid;
	private String psUrl;
	public AnyChatCoreSDK anyChat;
	private SurfaceView svLocal;
	private SurfaceView svRemote;
	private Button btnLeave;
	private boolean bLinkClose;
	private boolean bLocalVideoOpened;
	private boolean bRemoteVideoOpened;
	private boolean bShowingWarn;
	private static VideoActivity instance;
	private String custId;
	private TextView custIdTv;
	/**
	 * String user id sent with the logout request; it is separate from the numeric psUserId used
	 * for media.
	 */
	private String psUserID;
	private Handler handler;
	/**
	 * Both timers are daemon timers; once leaveRoom or onDestroy cancels one, it cannot schedule
	 * tasks again.
	 */
	private Timer taskTimer = new Timer(true);
	private Timer bandwidthTimer = new Timer(true);
	private Runnable clearMessageTask;
	private TextView msgText;
	private TimerTask myTask;
	private TimerTask sessionTask;
	private TimerTask bandwidthDetectTask;
	/**
	 * Countdown seconds; the first tick decrements before display, so the screen starts at 30.
	 */
	private int i = 31;
	/**
	 * Set to "1" when the countdown expires; the next checkVideoStatus tick consumes it and shows
	 * the failure dialog.
	 */
	private String queueTimeout = "";
	private float up_Speed;
	private float down_Speed;
	private TextView userup_text;
	private TextView userdown_text;
	PowerManager.WakeLock m_WakeLock = null;
	/**
	 * While paused is true, checkVideoStatus returns at once, so surfaces are neither attached nor
	 * the timeout dialog shown.
	 */
	boolean paused = false;
	/**
	 * Set by every terminal server message before leaveRoom, so the onPause that follows finish
	 * skips switching media off.
	 */
	boolean connected = false;
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		PerfReporter.init();
		setContentView(R.layout.video_chat);
		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// Acquired in onResume and released in onPause, so the lock is held only while the
		// activity is in the foreground.
		m_WakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "VideoActivity");
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Defaults to 0 when the extra is missing, which keeps remote attachment off until a user
		// enters the room.
		psUserId = getIntent().getIntExtra("user_id", 0);
		psUserID = getIntent().getStringExtra("mUserId");
		custId = getIntent().getStringExtra("custId");
		psJsessionid = getIntent().getStringExtra("jsessionid");
		psUrl = getIntent().getStringExtra("url");
		psNetworkStatus = getIntent().getStringExtra("netWorkStatus");
		msgText = (TextView)findViewById(R.id.tv_text_msg);
		btnLeave = (Button) findViewById(R.id.btn_leave);
		custIdTv = (TextView) findViewById(R.id.tv_custId);
		custIdTv.setText("客服号："+custId);
		btnLeave.setOnClickListener(this);
		// Timer tasks run on background threads; funnelling them through this Handler, built on
		// the main thread, lets every tick touch views safely.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
						if(msg.what == 1){
							i--;
							msgText.setText("等待坐席进入房间("+i+"秒)");
							// When the online list holds exactly one user id, the countdown stops
							// and its text is cleared.
							int [] userNum = anyChat.GetOnlineUser();
							if(userNum != null){
								Log.e("````````````````", userNum.length+"");
								if(userNum.length==1){
									// Only the countdown is cancelled here; sessionTask keeps
									// polling checkVideoStatus on taskTimer.
									myTask.cancel();
									msgText.setText("");
									return;
								}
							}
							// Worked example: the countdown starts 1 s after scheduling, so tick n
							// leaves i at 31 minus n, and the 31st tick, about 31 s in, sets the
							// timeout flag.
							if(i<1){
								
								queueTimeout = "1";
								msgText.setText("坐席繁忙请点击断开连接，等待系统重新分配客服人员");
								myTask.cancel();
							}
						}else if (msg.what == 0){
							checkVideoStatus();
						} else if (msg.what == 2){
							updateBandwidthText();
						}
					
				super.handleMessage(msg);
			}
		};
		
		clearMessageTask = new Runnable() {
			
			@Override
			public void run() {
				msgText.setText("");
				bShowingWarn = false;
			}
		};
		
		
		
		// Must exist before initVideoDevices runs, because that method schedules it on taskTimer.
		myTask = new TimerTask() {
			@Override
			public void run() {
				if (handler == null)
					return;
				handler.sendEmptyMessage(1);
			}
		};
		
		
		
		// initAnyChatSdk must run first: initVideoDevices and every later call use the anyChat
		// instance it creates.
		initAnyChatSdk();
		initVideoDevices();
		
		sessionTask = new TimerTask() {
			@Override
			public void run() {
				if (handler == null)
					return;
				handler.sendEmptyMessage(0);
			}
		};
		// Polls checkVideoStatus once per second after a one-second delay.
		taskTimer.schedule(sessionTask,1000,1000);
		bandwidthDetectTask = new TimerTask() {
			@Override
			public void run() {
				if (handler == null)
					return;
				handler.sendEmptyMessage(2);
			}
		};
		// Kept on its own timer. It starts at once and repeats every 800 ms until leaveRoom or
		// onDestroy cancels it.
		bandwidthTimer.schedule(bandwidthDetectTask,0,800);
	}

	/**
	 * Attaches each video stream to its SurfaceView once the SDK reports it ready. Each side is
	 * attached only once, until something clears its flag. Outside option 83 value 5, the surface
	 * is switched to RGB_565 and sized to the stream's width and height. With that value, the
	 * video helper bound elsewhere draws the remote view instead.
	 */
	private void checkVideoStatus() {
		if(paused)
			return;
		if(!bRemoteVideoOpened){//光端坐席状态
			if (psUserId != 0 && anyChat.GetCameraState(psUserId)!= 0) {				SurfaceHolder holder = svRemote.getHolder();
				if(AnyChatCoreSDK.GetSDKOptionInt(83) != 5){
					holder.setFormat(PixelFormat.RGB_565);
					holder.setFixedSize(anyChat.GetUserVideoWidth(psUserId),anyChat.GetUserVideoHeight(psUserId));
				}
				Surface surface = holder.getSurface();
				anyChat.SetVideoPos(psUserId, surface, 0, 0, 0, 0);
				bRemoteVideoOpened = true;
			}
		}
		
		if(!bLocalVideoOpened){//手机本地状态
			// The local side needs camera state 2 and a nonzero width, so a surface is never sized
			// to 0 pixels.
			if (anyChat.GetCameraState(-1) == 2 && anyChat.GetUserVideoWidth(-1) != 0) {
				SurfaceHolder holder = svLocal.getHolder();
				if(AnyChatCoreSDK.GetSDKOptionInt(83) != 5){
					holder.setFormat(PixelFormat.RGB_565);
					holder.setFixedSize(anyChat.GetUserVideoWidth(-1),anyChat.GetUserVideoHeight(-1));
				}
				Surface surface = holder.getSurface();
				anyChat.SetVideoPos(-1, surface, 0, 0, 0, 0);
				bLocalVideoOpened = true;
			}
		}
		
		
		// Placed after the attach steps and behind the paused check, so a timeout that fires while
		// paused shows its dialog only after resume.
		if(queueTimeout.equals("1")){
			queueTimeout = "";
			msgText.setText("");
			 showMatchFailedDialog();
		} 
	}

	private void showMatchFailedDialog() {
		// The dialog's only button finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("坐席匹配失败，请从新开始视频见证！")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).create().show();
	}
	
	
	
	/**
	 * Reuses an existing SDK instance and registers this activity for base, text-message and
	 * transparent-data callbacks.
	 */
	private void initAnyChatSdk(){
		
		if (null == anyChat) {
			anyChat = new AnyChatCoreSDK();
		}
		anyChat.SetBaseEvent(this);
		anyChat.mSensorHelper.InitSensor(this);
		anyChat.SetTextMessageEvent(this);
		anyChat.SetTransDataEvent(this);
	}
	
	/**
	 * Announces the device to the room, finds both views, binds the remote view for OpenGL display
	 * when option 83 is 5, and turns remote and local camera and microphone on. It picks a camera,
	 * then starts the countdown, so it must run after myTask is built.
	 */
	private  void initVideoDevices(){
		String mModel = Build.MODEL;
		String mVersion = Build.MANUFACTURER;
		if(psNetworkStatus != null){
			// Example: manufacturer "Acme", model "X1" and status "wifi" give "SYS:10010|Acme
			// X1|wifi"; nothing is sent when the status extra is missing.
			String message = "SYS:10010|"+mVersion + " " +mModel+"|" + psNetworkStatus;
		 anyChat.TransBuffer(-1,message.getBytes(),message.getBytes().length);
		}
		 
		svLocal = (SurfaceView) findViewById(R.id.sv_local);
		svRemote = (SurfaceView) findViewById(R.id.sv_remote);
		
		// 如果需要使用Java采集- 在Activity里面添加SurfaceHolder回调接口
		if(AnyChatCoreSDK.GetSDKOptionInt(95) == 3){
			svLocal.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
		}
		// 如果使用OPENGLES进行视频显示，需要调用以下代码
		if(AnyChatCoreSDK.GetSDKOptionInt(83) == 5){
			int index = anyChat.mVideoHelper.bindVideo(svRemote.getHolder());
			anyChat.mVideoHelper.SetVideoUser(index, psUserId);
		}
		svRemote.getHolder().setKeepScreenOn(true);
		// Runs with whatever psUserId the Intent gave, which may still be 0 here.
		anyChat.UserCameraControl(psUserId,1);
		anyChat.UserSpeakControl(psUserId,1);
		svLocal.setOnClickListener(this);
		// 根据配置文件设置本地视频的Surface类型
		if(ConfigService.LoadConfig(this).videoOverlay != 0){
			svLocal.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// 根据双摄像头个数，设置默认打开的摄像头是前置还是后置
		if(AnyChatCoreSDK.GetSDKOptionInt(95) == 3){
			// With Java capture, index 1 is chosen only when more than one camera exists;
			// otherwise the SDK default stays.
			if(AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1){
				AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
			}
		}else{
			String[] strVideoCaptures = anyChat.EnumVideoCapture();
			if(strVideoCaptures != null && strVideoCaptures.length>1){
				for(int i=0; i<strVideoCaptures.length; i++){
					String strDevices = strVideoCaptures[i];
					// indexOf is case-sensitive, so only names containing "Front" match, and the
					// first match wins.
					if(strDevices.indexOf("Front")>=0){
						anyChat.SelectVideoCapture(strDevices); 
						break;
					}
				}
			}
		}
		anyChat.UserCameraControl(-1,1);
		anyChat.UserSpeakControl(-1,1);
		taskTimer.schedule(myTask,1000,1000);
	}
	
	/**
	 * Runs every 800 ms on the main thread, reading SDK state 9 for the local side (-1) and the
	 * remote user.
	 */
	private void updateBandwidthText(){
		// Dividing by the float literal 1000f keeps the fraction, so 1999 shows as 1.999
		// KB/S.
		up_Speed = anyChat.QueryUserStateInt(-1, 9) / 1000f;
		down_Speed = anyChat.QueryUserStateInt(psUserId, 9) / 1000f;
		// The views are looked up again on each tick rather than cached once.
		userup_text = (TextView)findViewById(R.id.userup_text);
		userdown_text = (TextView)findViewById(R.id.userdown_text);
		try {
			userup_text.setText("上行："+up_Speed+"KB/S");
			userdown_text.setText("下行："+down_Speed+"KB/S");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called on resume, on online-user updates and when a user enters, re-enabling both sides'
	 * media.
	 */
	private void resetMediaControls() {
		anyChat.UserCameraControl(psUserId,1);
		anyChat.UserSpeakControl(psUserId,1);
		anyChat.UserCameraControl(-1,1);
		anyChat.UserSpeakControl(-1,1);
		// Clearing both flags makes the next checkVideoStatus tick attach the surfaces again.
		bRemoteVideoOpened = false;
		bLocalVideoOpened = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding here restores the OpenGL remote view after the activity returns to the
		// foreground.
		if(AnyChatCoreSDK.GetSDKOptionInt(83) == 5){
			int index = anyChat.mVideoHelper.bindVideo(svRemote.getHolder());
			anyChat.mVideoHelper.SetVideoUser(index, psUserId);
		}
		resetMediaControls();
		paused = false;
		m_WakeLock.acquire();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		// Media is switched off only when no terminal server message has arrived yet.
		if (!connected) {
			anyChat.UserCameraControl(psUserId, 0);
			anyChat.UserSpeakControl(psUserId, 0);
			anyChat.UserCameraControl(-1, 0);
			anyChat.UserSpeakControl(-1, 0);
		}
		if (m_WakeLock != null) {
			m_WakeLock.release();
		}
	}
	
	
	@Override
	protected void onDestroy() {	
		// Cancelling a Timer twice is harmless, so this is fine after leaveRoom has already
		// cancelled them.
		taskTimer.cancel();
		bandwidthTimer.cancel();
		// Clears the static reference only if a newer instance has not replaced it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {

	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {

	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {

	}
	
	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		// bLinkClose makes the toast appear once per activity, however often the link drops.
		if (bLinkClose == false) {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_LONG).show();
			bLinkClose = true;
		}

		// Clearing each flag after switching media off lets checkVideoStatus attach that surface
		// again later.
		if (bRemoteVideoOpened) {
			anyChat.UserCameraControl(psUserId, 0);
			anyChat.UserSpeakControl(psUserId, 0);
			bRemoteVideoOpened = false;
		}
		if (bLocalVideoOpened) {
			anyChat.UserCameraControl(-1, 0);
			anyChat.UserSpeakControl(-1, 0);
			bLocalVideoOpened = false;
		}
		
	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
		resetMediaControls();
	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
		// Whichever user entered or left becomes the target for checkVideoStatus, bandwidth and media
		// controls.
		psUserId = dwUserId;
		// A leaving user ends the whole session through leaveRoom after its media is switched off.
		if(bEnter == false){
			anyChat.UserCameraControl(dwUserId, 0);
			anyChat.UserSpeakControl(dwUserId, 0);
			bRemoteVideoOpened = false;
			Toast.makeText(this, "座席端网络连接异常", Toast.LENGTH_LONG).show();
			leaveRoom();
		}else{
			psUserId = dwUserId;
			anyChat.UserCameraControl(dwUserId, 1);
			anyChat.UserSpeakControl(dwUserId, 1);
			// Binding the OpenGL view to the newly entered user lets the remote stream render in
			// that display mode.
			if(AnyChatCoreSDK.GetSDKOptionInt(83) == 5){
				int index = anyChat.mVideoHelper.bindVideo(svRemote.getHolder());
				anyChat.mVideoHelper.SetVideoUser(index, psUserId);
			}
			resetMediaControls();
			
		}
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_leave:
			// The leave notice comes from configuration, is sent through the SDK, and is followed
			// by a logout request.
			String message = ConfigCache.getValue("business", "USER_LEAVE_ROOM");
			anyChat.TransBuffer(-1,message.getBytes(),message.getBytes().length);
			RequestParams params = new RequestParams();
			// String.valueOf turns a missing extra into the text "null" rather than failing.
			params.put("user_id", String.valueOf(psUserID));
			params.put("jsessionid", String.valueOf(psJsessionid));
			params.put("url", String.valueOf(psUrl));
			startRequest(new LogoutRequest(params));
			leaveRoom();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			String message = ConfigCache.getValue("business", "USER_LEAVE_ROOM");
			anyChat.TransBuffer(-1,message.getBytes(),message.getBytes().length);
			RequestParams params = new RequestParams();
			// The back key sends only user_id with the logout, unlike the leave button's three
			// parameters.
			params.put("user_id", String.valueOf(psUserID));
			startRequest(new LogoutRequest(params));
			leaveRoom();
			break;
		default:
			break;
		}
		// Returns the default handling after leaveRoom has already called finish.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * SDK exceptions are only printed, so finish still runs even if leaving, logout or release
	 * fails.
	 */
	private void leaveRoom() {
		try {
			taskTimer.cancel();
			bandwidthTimer.cancel();
			anyChat.LeaveRoom(-1);				
			anyChat.Logout();					
			anyChat.Release();			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
	
	private void sendResultBroadcast(String message){
		 // The outcome value from configuration is broadcast under action
		 // "com.jalvirex.mobile.video" with extra "data".
		 Intent intent = new Intent("com.jalvirex.mobile.video");
		 intent.putExtra("data", message);
		 sendBroadcast(intent);
	}

	@Override public void OnAnyChatSDKFilterData(byte[] arg0, int arg1) {

	}

	@Override
	public void OnAnyChatTransBufferEx(int arg0, byte[] arg1, int arg2, int arg3, int arg4, int arg5) {

	}

	@Override
	public void OnAnyChatTransFile(int arg0, String arg1, String arg2, int arg3, int arg4, int arg5, int arg6) {
		
	}

	@Override
	public void OnAnyChatTextMessage(int arg0, int arg1, boolean arg2, String arg3) {
		
			// The TEXT_MSG prefix is stripped and the rest is shown. clearMessageTask clears it after 5 seconds.
			if(arg3.startsWith(ConfigCache.getValue("business", "TEXT_MSG"))){
				// String.replace removes every occurrence of the marker, not only the leading one.
				String text = arg3.replace(ConfigCache.getValue("business", "TEXT_MSG"),"");
				msgText.setText(text);
				// Only one clear is queued at a time: a message at 0 s and another at 3 s are both
				// cleared at 5 s.
				if (!bShowingWarn) {
					handler.postDelayed(clearMessageTask, 5000);
					bShowingWarn = true;
				}
			}
	}
		
	/**
	 * Decodes the buffer with the platform default charset and compares it against configured
	 * values in order; the first match wins. SEAT_REFRESH_IE only shows a toast and keeps the
	 * session. Each other matched case sets connected and calls leaveRoom.
	 */
	@Override
	public void OnAnyChatTransBuffer(int arg0, byte[] arg1, int arg2) {
		String message = new String(arg1);
		Log.i("video", "收到聊天消息："+message);
		if (message
				.equals(ConfigCache.getValue("business", "CHECK_SUCCESS"))) {
			PerfReporter.reportStat("success", 0L, "");
			Toast.makeText(VideoActivity.this, "见证成功",
					Toast.LENGTH_LONG).show();
			 sendResultBroadcast(ConfigCache.getValue("business", "CHECK_SUCCESS"));
			connected = true;
			leaveRoom();
		} else if (message
				.equals(ConfigCache.getValue("business", "CHECK_FAILED"))) {
			PerfReporter.reportStat("error_1", 0L, "");
			Toast.makeText(VideoActivity.this,
					"见证被驳回，请重新开始视频见证", Toast.LENGTH_LONG).show();
			sendResultBroadcast(ConfigCache.getValue("business", "CHECK_FAILED"));
			// Rejections and problem reports echo the same configured value back through
			// TransBuffer before leaving.
			anyChat.TransBuffer(-1, ConfigCache.getValue("business", "CHECK_FAILED").getBytes(),ConfigCache.getValue("business", "CHECK_FAILED").getBytes().length);
			connected = true;
			leaveRoom();
		}else if(message.equals(ConfigCache.getValue("business", "SEAT_LEAVE_ROOM"))){
			PerfReporter.reportStat("error_2", 0L, "");
			
			Toast.makeText(VideoActivity.this,
					"坐席已离开房间，请重新申请见证", Toast.LENGTH_LONG).show();
			connected = true;
			leaveRoom();
		} else if(message.equals(ConfigCache.getValue("business", "SEAT_REFRESH_IE"))){
			PerfReporter.reportStat("error_3", 0L, "");
			Toast.makeText(VideoActivity.this,
					"坐席正在刷新界面，请稍后...", Toast.LENGTH_LONG).show();
		}else if(message.equals(ConfigCache.getValue("business", "SEAT_FORCE_QUIT"))){
			PerfReporter.reportStat("error_4", 0L, "");
			Toast.makeText(VideoActivity.this,
					"坐席退出房间", Toast.LENGTH_LONG).show();
			// This case answers by text message before leaving the room.
			anyChat.SendTextMessage(-1 , 0, ConfigCache.getValue("business", "USER_CONFIRM_QUIT"));
			connected = true;
			leaveRoom();
		} else if(message.equals(ConfigCache.getValue("business", "CHECK_REJECT"))){
			PerfReporter.reportStat("error_5", 0L, "");
			Toast.makeText(VideoActivity.this,
					"资料异常或不完整,请重新填写资料", Toast.LENGTH_LONG).show();
			sendResultBroadcast(ConfigCache.getValue("business", "CHECK_REJECT"));
			anyChat.TransBuffer(-1, ConfigCache.getValue("business", "CHECK_REJECT").getBytes(),ConfigCache.getValue("business", "CHECK_REJECT").getBytes().length);
			connected = true;
			leaveRoom();
		}
		else if(message.equals(ConfigCache.getValue("business", "NETWORK_PROBLEM"))){
			PerfReporter.reportStat("error_6", 0L, "");
			Toast.makeText(VideoActivity.this,
					"网络异常，请您选择较好的网络进行视频见证", Toast.LENGTH_LONG).show();
			anyChat.TransBuffer(-1, ConfigCache.getValue("business", "NETWORK_PROBLEM").getBytes(),ConfigCache.getValue("business", "NETWORK_PROBLEM").getBytes().length);
			connected = true;
			leaveRoom();
		}
		else if(message.equals(ConfigCache.getValue("business", "VIDEO_PROBLEM"))){
			PerfReporter.reportStat("error_7", 0L, "");
			Toast.makeText(VideoActivity.this,
					"视频录制异常,坐席视频录制出现异常,请稍后再试",Toast.LENGTH_LONG).show();
			anyChat.TransBuffer(-1, ConfigCache.getValue("business", "VIDEO_PROBLEM").getBytes(),ConfigCache.getValue("business", "VIDEO_PROBLEM").getBytes().length);
			connected = true;
			leaveRoom();
		}
	}

}
