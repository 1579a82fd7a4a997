/*
 * Camera screen that photographs one side of an ID card through a framing mask; the side is picked
 * by the type extra. onCreate sizes the camera surface to the screen minus a 100 dp bar and
 * derives a frame size in dp from the screen. When the camera reports open, a rectangle of that
 * size is centered on the mask. The shutter turns the frame size into a point scaled to the
 * camera's picture size, computes it once and caches it, then asks CameraInterface to take the
 * card picture. Save-result events open PhotoConfirmActivity for the same type, and scan or
 * confirmation events close the screen.
 */
package com.obdatro.imaster.trade.updateIdCard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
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
import com.obdatro.imaster.trade.updateIdCard.camera.CameraSurfaceView;
import com.obdatro.imaster.trade.updateIdCard.util.DensityUtil;
import com.obdatro.imaster.trade.updateIdCard.view.MaskView;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.util.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 摄像
 */
@SuppressWarnings("all")
public class IDCardCameraActivity extends BaseFragmentActivity
    implements View.OnClickListener, CameraInterface.CameraOpenCallback {
  private TextView verticalTipView;
  private TextView cancelView;
  private ImageButton shutterButton;

  private String cardType;

  private CameraSurfaceView cameraView = null;
  private MaskView maskView = null;
  private float previewScale = -1;
  /**
   * Starts true so the shutter works before any callback; CameraOpenFailedEvent sets it false and
   * onCameraOpened sets it back.
   */
  private Boolean cameraReady = true;
  /**
   * Limits the camera-failure toast to one showing per screen.
   */
  private Boolean cameraFailureShown = false;
  /**
   * Frame size in dp; adjustLayout replaces the 300 defaults during onCreate.
   */
  private int frameWidth = 300;
  private int frameHeight = 300;
  /**
   * Cached by the first non-null calcPreviewPoint result; while the picture size is unknown it
   * stays null and is computed again on the next shutter tap.
   */
  private Point previewPoint = null;

  public static void start(Context context, String type) {
    Intent intent = new Intent(context, IDCardCameraActivity.class);
    intent.putExtra("type", type);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    setContentView(R.layout.activity_id_card_camera);
    findViews();
    // adjustLayout reads views that findViews looks up, so findViews must run first.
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
    // Only "type_positive" gets the portrait-side tip; every other type gets the emblem-side tip.
    if ("type_positive".equals(cardType)) {
      verticalTipView.setText("拍摄身份证人像面");
    } else {
      verticalTipView.setText("拍摄身份证国徽面");
    }
    maskView.setMaskType(this.cardType);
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
    cameraView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
    shutterButton = (ImageButton) findViewById(R.id.btn_shutter);
    maskView = (MaskView) findViewById(R.id.view_mask);
    cancelView = (TextView) findViewById(R.id.tv_cancel);
    verticalTipView = (TextView) findViewById(R.id.vertical_tip_tv);

    cancelView.setOnClickListener(this);
    shutterButton.setOnClickListener(this);
    maskView.setOnClickListener(this);
  }

  private void adjustLayout() {
    ViewGroup.LayoutParams params = cameraView.getLayoutParams();
    Point p = DensityUtil.getScreenSize(this);
    params.width = p.x;
    params.height = p.y - DensityUtil.dpToPx(this, 100);

    Log.i("IDCardCameraActivity", "screen: w = " + p.x + " y = " + p.y);

    previewScale = DensityUtil.getDensity(this);

    cameraView.setLayoutParams(params);

    p = DensityUtil.getScreenSize(this);
    // The frame leaves 60 dp of the width and 240 dp of the height outside it. Both sizes are
    // stored in dp, and callers turn them back into px.
    frameWidth = DensityUtil.pxToDp(this, p.x - DensityUtil.dpToPx(this, 60));
    frameHeight = DensityUtil.pxToDp(this, p.y - DensityUtil.dpToPx(this, 240));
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

  public void onEvent(HandheldPhotoConfirmedEvent event) {
    finish();
  }
  //事件接收完毕

  @Override public void onCameraOpened() {
    Log.d("IDCardCameraActivity", "cameraHasOpened");
    cameraReady = true;
    if (maskView != null) {
      // The rect is built in px from the dp frame size and is set only once the camera has opened.
      Rect rect =
          createCenterRect(DensityUtil.dpToPx(this, frameWidth), DensityUtil.dpToPx(this, frameHeight));
      maskView.setCenterRect(rect);
    }
  }

  /**
   * Callers pass the frame size in px. scaleA relates picture width to usable screen height, and
   * scaleB relates picture height to screen width. Every branch returns (dpWidth * scaleB,
   * dpHeight * scaleA). Example: a 1920x1080 picture on a 1080 px wide screen with 1720 px usable
   * height gives scaleA ≈ 1.116 and scaleB = 1.0, so a 960x1440 frame becomes (960, 1607).
   */
  private Point calcPreviewPoint(int dpWidth, int dpHeight) {
    Point pointContent = DensityUtil.getScreenSize(this);
    int screenWidth = pointContent.x;
    int screenHeight =
        DensityUtil.getScreenSize(this).y - DensityUtil.dpToPx(this, 100);
    Point pictureSize = CameraInterface.getInstance().getPictureSize();
    // A null picture size yields null, and onClick then shows a second toast.
    if (pictureSize == null) {
      ToastUtils.show(this, "摄像头访问失败，请授权应用使用你的摄像头");
      return null;
    }
    int w = pictureSize.x;
    int h = pictureSize.y;
    float scaleA = ((float) w / (float) screenHeight);
    float scaleB = ((float) h / (float) screenWidth);
    if (scaleA < scaleB) {
      return new Point((int) (dpWidth * scaleB), (int) (dpHeight * scaleA));
    } else if (scaleA == scaleB) {
      return new Point((int) (dpWidth * scaleA), (int) (dpHeight * scaleB));
    } else {
      return new Point((int) (dpWidth * scaleB), (int) (dpHeight * scaleA));
    }
  }

  /**
   * Centers the rect horizontally on the screen and vertically in the area above the 100 dp bar.
   * Example: a 1080x1920 screen with a 200 px bar and a 960x1440 rect gives left 60, top 860 - 720
   * = 140, right 1020 and bottom 1580.
   */
  private Rect createCenterRect(int width, int height) {
    int heightA = DensityUtil.dpToPx(this, 100);
    int left = DensityUtil.getScreenSize(this).x / 2 - width / 2;
    int top = (DensityUtil.getScreenSize(this).y - heightA) / 2 - height / 2;
    int right = left + width;
    int bottom = top + height;
    return new Rect(left, top, right, bottom);
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_shutter) {
      // Taps are ignored while the camera is marked as failed.
      if (cameraReady) {
        if (previewPoint == null) {
          previewPoint =
              calcPreviewPoint(DensityUtil.dpToPx(this, frameWidth), DensityUtil.dpToPx(this, frameHeight));
        }
        if (previewPoint != null) {
          CameraInterface.getInstance()
              .takeIdCardPicture(previewPoint.x, previewPoint.y, cardType);
        } else {
          ToastUtils.show(this, "摄像头异常，无法进行拍照");
        }
      }
    } else if (id == R.id.tv_cancel) {
      finish();
    } else if (id == R.id.view_mask) {
      // Tapping the mask asks the camera to focus.
      CameraInterface.getInstance().requestAutoFocus();
    }
  }
}
