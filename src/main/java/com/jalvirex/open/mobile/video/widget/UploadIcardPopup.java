/*
 * Popup offering two ways to supply an ID card image, plus a cancel button. Each option closes the
 * popup and asks PermissionHelper for the permissions it needs. If they are granted, it starts
 * CameraActivity through startCamera with its own type code and values copied from params; if they
 * are refused, it shows a toast. The popup fills the screen and closes on cancel or on a tap above
 * the pop_layout panel.
 */
package com.jalvirex.open.mobile.video.widget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.utils.PermissionHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.open.mobile.account.activitys.CameraActivity;

/**
 * 上传身份证的弹出菜单
 * 
 */
public class UploadIcardPopup extends PopupWindow {

	private View contentView;
	private TextView photoText, takePicText;
	private Button cancelButton;


	public UploadIcardPopup(final Context context, final RequestParams params) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView =  inflater.inflate(R.layout.upload_icard_window, null);

		photoText = (TextView) contentView.findViewById(R.id.tv_photo);
		takePicText = (TextView) contentView.findViewById(R.id.tv_take_pic);
		cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		String module = params.getString("module");
		// Only a module value of exactly "setpwd" hides the take-picture option, leaving the photo
		// option and cancel.
		if(!TextUtils.isEmpty(module) && "setpwd".equals(module)){
			takePicText.setVisibility(View.GONE);
		}
		photoText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(params == null){
					return;
				}

				// This option asks for the camera permission as well as both storage permissions,
				// and passes 8437760 as CAMERA_TYPE.
				PermissionHelper.requestPermissions(context, new PermissionHelper.ResultCallback<Boolean>() {
					@Override
					public void onResult(Boolean result) {
						if (result) {
							startCamera(context,params,8437760);
						} else {
							ToastUtils.show(context,"请打开摄像头和存储卡权限");
						}
					}
				}, Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);

			}
		});

		takePicText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(params == null){
					return;
				}
				// Unlike the photo option, only the storage permissions are requested here, and
				// CAMERA_TYPE is 8437761.
				PermissionHelper.requestPermissions(context, new PermissionHelper.ResultCallback<Boolean>() {
					@Override
					public void onResult(Boolean result) {
						if (result) {
							startCamera(context,params,8437761);
						} else {
							ToastUtils.show(context,"请打开存储卡权限");
						}
					}
				}, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
			}
		});
		this.setContentView(contentView);
		// Filling the whole screen lets the transparent area above the panel receive the touches
		// used to close the popup.
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// ARGB colour with alpha 0x50 over black, dimming the screen behind the panel.
		ColorDrawable dw = new ColorDrawable(0x50000000);
		this.setBackgroundDrawable(dw);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 点击弹出区域以上的空白处时关闭
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = contentView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				// Checked on release only: with pop_layout's top at 900 px, lifting the finger at
				// y 400 closes the popup, while at y 1000 it does not.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	//启动相机页面，并把公共参数追加到intent里
	private void startCamera(Context context,RequestParams params,int fromType){
		Intent intent = new Intent(context, CameraActivity.class);
		intent.putExtra("CAMERA_TYPE",fromType );
		intent.putExtra("uuid",params.getString("uuid"));
		intent.putExtra("user_id",params.getString("user_id"));
		// Two keys are renamed on the way: "r" becomes the rodam extra and "signMsg" becomes md5;
		// the other extras keep their params keys.
		intent.putExtra("rodam",params.getString("r"));
		intent.putExtra("md5",params.getString("signMsg"));
		intent.putExtra("img_type",params.getString("img_type"));
		intent.putExtra("url",params.getString("url"));
		intent.putExtra("jsessionid",params.getString("jsessionid"));
		intent.putExtra("clientinfo",params.getString("clientinfo"));
		intent.putExtra("funcNo",params.getString("funcNo"));
		intent.putExtra("invest",params.getString("invest"));
		context.startActivity(intent);
	}

}
