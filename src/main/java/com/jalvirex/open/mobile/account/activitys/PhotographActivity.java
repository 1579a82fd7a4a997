/*
 * Lets the user take a photo through a custom camera view with a mask overlay, then return to the
 * caller. onCreate binds the views, links the canvas to the camera view, and reads "img_type" from
 * the intent to set the starting side and the mask. The two side handlers reset the shared focus
 * flag and restart the camera with side 1 or 0. getPhoto triggers capture, and ok or cancel end
 * the activity.
 */
package com.jalvirex.open.mobile.account.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.jalvirex.open.mobile.account.tools.CanvasView;
import com.jalvirex.open.mobile.account.tools.EditPhotoView;
import com.jalvirex.open.mobile.account.tools.MaskViewForOpen;

/***
 * 拍照类
 */
public class PhotographActivity extends Activity {
	/**
	 * Static, so it keeps the type from the most recent onCreate, which overwrites it on every
	 * launch.
	 */
	public static String imageType;
	private EditPhotoView editPhotoView = null;
	private Button okButton = null;
	private TextView cancelView = null;
	private Button getPhotoButton = null;
	private CanvasView canvasView;
	private Button frontPhotoButton;
	private Button behindPhotoButton;
	private MaskViewForOpen maskView;
	private RelativeLayout topLayout;
	private int photoSide;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photograph);
		editPhotoView = (EditPhotoView) findViewById(R.id.pv_view);
		okButton = (Button) findViewById(R.id.btn_photo_ok);
		cancelView = (TextView) findViewById(R.id.btn_photo_cancel);
		getPhotoButton = (Button) findViewById(R.id.btn_get_photo);
		canvasView = (CanvasView) findViewById(R.id.canvas_view);
		frontPhotoButton = (Button) findViewById(R.id.btn_getfront_photo);
		behindPhotoButton = (Button) findViewById(R.id.btn_getbehind_photo);
		maskView = (MaskViewForOpen) findViewById(R.id.mask_view);
		canvasView.setEditPhotoView(editPhotoView);
		topLayout=(RelativeLayout) findViewById(R.id.rela_top);

		// The launching intent must carry "img_type", because a missing extra gives null and the
		// equals call below would throw.
		imageType = getIntent().getStringExtra("img_type");
		/* 判断要拍摄的照片 */
		if (imageType.equals("3")) {
			// For type "3" the screen starts on side 1, offers only the button for side 0 and
			// hides the top bar.
			photoSide = 1;
			behindPhotoButton.setVisibility(View.VISIBLE);
			frontPhotoButton.setVisibility(View.GONE);
			topLayout.setVisibility(View.INVISIBLE);
		} else if (imageType.equals("4")) {
			
		} else if (imageType.equals("5")) {
			
		}
		// The mask gets the raw type string whatever branch ran above.
		maskView.setImageType(imageType);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 跳转到拍摄正面照 */
	public void getFrontPhoto(View v) {
		// The static focus flag is cleared before the restart, and the current camera is released
		// before the other side is started.
		EditPhotoView.focusAcquired = false;
		behindPhotoButton.setVisibility(View.VISIBLE);
		frontPhotoButton.setVisibility(View.GONE);
		photoSide = 1;
		editPhotoView.releaseCamera();
		editPhotoView.startCamera(1);
	}

	/** 跳转到拍摄反面照 */
	public void getBehindPhoto(View v) {
		EditPhotoView.focusAcquired = false;
		behindPhotoButton.setVisibility(View.GONE);
		frontPhotoButton.setVisibility(View.VISIBLE);
		photoSide = 0;
		editPhotoView.releaseCamera();
		editPhotoView.startCamera(0);
	}

	/** 拍照 */
	public void getPhoto(View v) {
		try {
			// Disabled before capture so repeated taps cannot start a second one; this class
			// enables it again only if the capture fails.
			getPhotoButton.setEnabled(false);
			editPhotoView.takePicture();
		} catch (Exception e) {
			getPhotoButton.setEnabled(true);
		}
	}

	/** 确认并返回 */
	public void ok(View v) {
		// The result Intent is empty, so the caller learns only RESULT_OK.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	/** 取消返回 */
	public void cancel(View v) {
		// No setResult here, so the caller receives the default RESULT_CANCELED.
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
