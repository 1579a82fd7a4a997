/*
 * Drives a face capture screen. onCreate reads the photo type and the request fields from the
 * intent, getPhoto asks the photo view for a picture, ok encodes the stored image and runs a
 * FaceSimilarityRequest, and onSimilarity either returns the result or asks for a retake.
 * photoType and photoTaken are public statics, so they are shared by every instance and reset in
 * each onCreate. photoTaken gates ok and decides whether cancel retakes or closes.
 */
package com.jalvirex.open.mobile.account.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.app.R;
import com.obdatro.imaster.SingletonExecutor;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.open.mobile.account.data.AccountDataStore;
import com.jalvirex.open.mobile.account.tools.FaceEditPhotoView;
import com.jalvirex.open.mobile.video.request.FaceSimilarityRequest;

/**
 * 人脸拍照: takes a face photo (front camera for PHOTO_TYPE "3") and has the server compare it
 * with the ID card (501932); a passed comparison returns RESULT_OK.
 */
public class FacePhotographActivity extends Activity {
	public static String photoType = "3";
	public static boolean photoTaken = false;
	private FaceEditPhotoView photoView;
	private Button getPhotoButton;
	private TextView okView;
	private RequestParams params;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String type = getIntent().getStringExtra("PHOTO_TYPE");
		// Read by the photo view while the layout inflates, so it is set first.
		photoType = type != null ? type : "3";
		// Reset on each launch, because a static keeps the previous screen's value.
		photoTaken = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_photograph);
		photoView = (FaceEditPhotoView) findViewById(R.id.pv_view);
		getPhotoButton = (Button) findViewById(R.id.btn_get_photo);
		okView = (TextView) findViewById(R.id.btn_photo_ok);
		params = new RequestParams();
		// Only extras that are present are copied, so absent fields are left out of the request
		// rather than sent as null.
		for (String key : new String[]{"img_type", "user_id", "uuid", "r", "signMsg", "url", "clientinfo", "jsessionid", "id_no", "mobile_no"}) {
			String value = getIntent().getStringExtra(key);
			if (value != null) {
				params.put(key, value);
			}
		}
	}

	/** 拍照 */
	public void getPhoto(View v) {
		// Disabled before the capture starts, so a second tap can't start another.
		getPhotoButton.setEnabled(false);
		photoView.takePicture();
	}

	/** 确认: sends the photo for comparison */
	public void ok(View v) {
		// The bytes come from AccountDataStore, not from the view. Both the flag and the bytes are
		// needed, or the tap does nothing.
		byte[] image = AccountDataStore.getInstance().getImageData();
		if (!photoTaken || image == null) {
			return;
		}
		okView.setEnabled(false);
		// Removing before putting means a retake's image replaces the earlier one in the reused
		// params.
		params.remove("img_data");
		params.put("img_data", Base64.encodeToString(image, Base64.NO_WRAP));
		// The request runs on the shared executor and is handed this activity. onSimilarity
		// re-enables the OK view.
		SingletonExecutor.INSTANCE.getRunner().getExecutor().execute(new FaceSimilarityRequest(params, this));
	}

	/** 取消或重拍 */
	public void cancel(View v) {
		if (photoTaken) {
			photoTaken = false;
			okView.setVisibility(View.INVISIBLE);
			getPhotoButton.setVisibility(View.VISIBLE);
			photoView.releaseCamera();
			// The camera is released first so it can be reopened: index 1 for type "3", index 0
			// for any other type.
			photoView.startCamera("3".equals(photoType) ? 1 : 0);
		} else {
			finish();
		}
	}

	/** The comparison's answer (similarity in percent). */
	public void onSimilarity(String similarity, boolean passed) {
		okView.setEnabled(true);
		if (passed) {
			Intent data = new Intent();
			data.putExtra("similarity", similarity);
			// The caller gets RESULT_OK together with the similarity string.
			setResult(RESULT_OK, data);
			finish();
		} else {
			Toast.makeText(this, "人脸比对未通过(" + similarity + ")，请重拍", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy, so the camera is freed whenever the screen closes.
		photoView.releaseCamera();
		super.onDestroy();
	}
}
