/*
 * Front-camera screen that HandheldIDCardActivity opens for the handheld ID card photo; the type
 * extra it receives is passed on. It sizes the camera surface to the screen minus a 120 dp bar.
 * The shutter asks CameraInterface for a plain picture with no framing rect. Save-result events
 * open PhotoConfirmActivity for the same type, and scan or HandheldPhotoConfirmedEvent events
 * close this screen.
 */
package com.obdatro.imaster.trade.updateIdCard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.trade.updateIdCard.event.CameraOpenFailedEvent;
import com.obdatro.imaster.trade.updateIdCard.event.HandheldPhotoConfirmedEvent;
import com.obdatro.imaster.trade.updateIdCard.event.HandheldSaveResult;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardSaveResult;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardScanData;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardScanResult;
import com.obdatro.imaster.trade.updateIdCard.camera.CameraInterface;
import com.obdatro.imaster.trade.updateIdCard.camera.CameraSurfaceFrontView;
import com.obdatro.imaster.trade.updateIdCard.util.DensityUtil;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.util.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 前置摄像头拍照
 */
@SuppressWarnings("all")
public class IDCardFrontCameraActivity extends BaseFragmentActivity
    implements View.OnClickListener, CameraInterface.CameraOpenCallback {
  private TextView tipView;
  private ImageButton shutterButton;

  /**
   * Only forwarded to PhotoConfirmActivity; nothing in the layout here depends on it.
   */
  private String cardType;

  private CameraSurfaceFrontView cameraView = null;
  private float previewScale = -1;
  /**
   * Starts true. CameraOpenFailedEvent clears it and onCameraOpened sets it again; the shutter
   * does nothing while it is false.
   */
  private Boolean cameraReady = true;
  /**
   * Limits the camera-failure toast to one showing per screen.
   */
  private Boolean cameraFailureShown = false;

  public static void start(Context context, String type) {
    Intent intent = new Intent(context, IDCardFrontCameraActivity.class);
    intent.putExtra("type", type);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    setContentView(R.layout.activity_id_card_front_camera);
    findViews();
    // adjustLayout reads cameraView, so findViews must run first.
    adjustLayout();

    Intent intent = getIntent();
    if (intent != null) {
      String type = intent.getStringExtra("type");
      // A missing or empty type closes the screen.
      if (StringUtils.isEmpty(type)) {
        finish();
      } else {
        this.cardType = type;
      }
    } else {
      finish();
    }
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  private void findViews() {
    cameraView = (CameraSurfaceFrontView) findViewById(R.id.camera_surfaceview);
    shutterButton = (ImageButton) findViewById(R.id.btn_shutter);
    // The view with id tv_cancel is kept as tipView and closes the screen when tapped.
    tipView = (TextView) findViewById(R.id.tv_cancel);

    shutterButton.setOnClickListener(this);
    tipView.setOnClickListener(this);
  }

  private void adjustLayout() {
    ViewGroup.LayoutParams params = cameraView.getLayoutParams();
    Point p = DensityUtil.getScreenSize(this);
    params.width = p.x;
    // Leaves 120 dp of the screen height outside the preview surface.
    params.height = p.y - DensityUtil.dpToPx(this, 120);

    Log.i("IDCardCameraActivity", "screen: w = " + p.x + " y = " + p.y);

    previewScale = DensityUtil.getDensity(this);

    cameraView.setLayoutParams(params);
  }

  //接收事件
  public void onEvent(CameraOpenFailedEvent event) {
    Log.d("IDCardCameraActivity", "CameraOpenFailEvent");
    cameraReady = false;
    if (!cameraFailureShown) {
      ToastUtils.show(this, "摄像头访问失败，请授权应用使用你的摄像头");
    }
    cameraFailureShown = true;
  }

  public void onEvent(IdCardSaveResult localImage) {
    if (localImage != null && localImage.success) {
      // On success the confirm screen gets the same type this screen was started with.
      PhotoConfirmActivity.start(this, cardType);
    } else {
      ToastUtils.show(this, "头像拍照失败");
    }
  }

  public void onEvent(HandheldSaveResult localImage) {
    if (localImage != null && localImage.success) {
      PhotoConfirmActivity.start(this, cardType);
    } else {
      ToastUtils.show(this, "头像拍照失败");
    }
  }

  public void onEvent(IdCardScanData bankCard) {
    finish();
  }

  public void onEvent(IdCardScanResult result) {
    finish();
  }

  /**
   * Once the handheld photo is confirmed this screen closes; HandheldIDCardActivity receives the
   * same event and shows the photo.
   */
  public void onEvent(HandheldPhotoConfirmedEvent event) {
    finish();
  }
  //事件接收完毕

  @Override public void onCameraOpened() {
    Log.d("IDCardCameraActivity", "cameraHasOpened");
    cameraReady = true;
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_shutter) {
      if (cameraReady) {
        // No frame or preview point is computed here, unlike in IDCardCameraActivity.
        CameraInterface.getInstance().takePicture();
      }
    } else if (id == R.id.tv_cancel) {
      finish();
    }
  }
}
