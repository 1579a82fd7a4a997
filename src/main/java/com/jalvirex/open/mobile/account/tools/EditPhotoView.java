/*
 * Shows a camera preview through the legacy android.hardware.Camera API: a SurfaceView from the
 * inflated layout opens the front camera (PhotographActivity.imageType "3") or the back camera
 * when its surface is created, and releases it when the surface is destroyed. Touching the preview
 * stores the touch, clears focusAcquired and focuses on a box around the point, while a CanvasView
 * polls isRecentTouch and drawFocusRing to animate a ring there. takePicture shoots at once if
 * focus was acquired, otherwise after one more autofocus. The JPEG callback stores the bytes in
 * AccountDataStore, resets the activity's buttons and calls its ok method. Only the two-argument
 * constructor does this setup.
 */
package com.jalvirex.open.mobile.account.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.app.R;
import com.obdatro.imaster.logger.Logger;
import com.jalvirex.open.mobile.account.activitys.PhotographActivity;
import com.jalvirex.open.mobile.account.data.AccountDataStore;

import java.util.ArrayList;
import java.util.List;

public class EditPhotoView extends FrameLayout {
	
    /**
     * Set by any successful autofocus callback and cleared by each touch; static, so all instances
     * share it, and takePicture and drawFocusRing read it.
     */
    public static boolean focusAcquired = false;
    public static boolean pendingCapture = false;
    public static int cameraId = 0;
    private android.hardware.Camera camera;
	private SurfaceView previewSurface = null;
	private SurfaceHolder previewHolder = null;
	private boolean cameraStarted = false;
    /**
     * Half the side of the focus box in camera area units, which run from -1000 to 1000, so the
     * box is 100 units wide.
     */
    private static final int focusSize = 50;
    private List<Area> focusAreas;
    /**
     * Private copy of the latest touch on the preview, owned by this view and recycled before it
     * is replaced.
     */
    private MotionEvent lastTouchEvent;	//照相机的标识frontCameraId:1表示前置摄像头，backCameraId:0表示后置摄像头
    /**
     * These are only compared with the id passed to openCamera; for the front camera the real
     * device index comes from scanning the camera info.
     */
    private int frontCameraId = 1;
	private int backCameraId = 0;    
    /**
     * A failed focus leaves focusAcquired as it was rather than clearing it; only a new touch
     * clears it.
     */
    private android.hardware.Camera.AutoFocusCallback autoFocusCallback = new android.hardware.Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, android.hardware.Camera camera) {
            if (success) {
                focusAcquired = true;
            }
        }
    };
    /**
     * Passed to takePicture along with the raw callback; both bodies are empty, so the JPEG
     * callback does all the work.
     */
    private android.hardware.Camera.ShutterCallback shutterCallback = new android.hardware.Camera.ShutterCallback() {
        @Override
        public void onShutter() {

        }
    };
    private android.hardware.Camera.PictureCallback rawPictureCallback = new android.hardware.Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, android.hardware.Camera camera) {

        }
    };
    /**
     * Set only by the two-argument constructor; the picture and error paths cast it to Activity
     * and PhotographActivity, so the host must be a PhotographActivity.
     */
    private Context context;
    /**
     * Runs once the JPEG is ready: it hides the shutter and camera-switch buttons, shows cancel,
     * stores the bytes, stops the preview and passes the OK button to the activity's ok method.
     */
    private android.hardware.Camera.PictureCallback pictureCallback = new android.hardware.Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, android.hardware.Camera camera) {

    	   final Button okBtn = (Button) ((Activity)context).findViewById(R.id.btn_photo_ok);
    	   final TextView cancelBtn = (TextView) ((Activity)context).findViewById(R.id.btn_photo_cancel);
    	   final Button btnGetPhoto = (Button) ((Activity)context).findViewById(R.id.btn_get_photo);
    	   final Button btnGetFrontPhoto = (Button) ((Activity)context).findViewById(R.id.btn_getfront_photo);
       	   final Button btnGetBehindPhoto = (Button) ((Activity)context).findViewById(R.id.btn_getbehind_photo);
       	   
    	   btnGetPhoto.setVisibility(View.INVISIBLE);
    	   // The shutter button is enabled again while hidden, so it is not left disabled when
    	   // next shown.
    	   btnGetPhoto.setEnabled(true);
    	   btnGetFrontPhoto.setVisibility(View.GONE);
       	   btnGetBehindPhoto.setVisibility(View.GONE);
           cancelBtn.setVisibility(View.VISIBLE);
       	   if(PhotographActivity.imageType.equals("3")){
       		   AccountDataStore.getInstance().setImageData(data);
       	   }else{
       		AccountDataStore.getInstance().setImageData(data);
       	   }
       	// The preview stops here but the camera is only released when the surface is destroyed.
       	EditPhotoView.this.camera.stopPreview();
       	System.gc();
       	((PhotographActivity) context).ok(okBtn);
        }
    };

    /**
     * No layout is inflated and context stays null, so a preview built with this constructor never
     * opens a camera.
     */
    public EditPhotoView(Context context) {
        super(context);
    }

    public EditPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.control_photo_view, this, true);
        previewSurface = (SurfaceView) view.findViewById(R.id.photo_view);
        previewSurface.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // MotionEvent.obtain takes an event from a pool, so the previous copy is returned
                // with recycle before a new one is made.
                if (lastTouchEvent != null) {
                    lastTouchEvent.recycle();
                }
                // A copy is kept because the framework may reuse the passed event after onTouch
                // returns, and drawFocusRing still reads its coordinates.
                lastTouchEvent = MotionEvent.obtain(event);
                // Clearing focus turns the ring white, and the new timestamp restarts its
                // animation and the one-second window of isRecentTouch.
                focusAcquired = false;
                lastTouchTime = System.currentTimeMillis();
                if (camera != null) {
                    try{
                        // Any focus in progress is cancelled before new areas are set; camera
                        // exceptions are swallowed so a touch cannot crash the view.
                        camera.cancelAutoFocus();
                        focusAreas = computeFocusArea(event.getX(), event.getY());
                        setFocusAreas(camera, focusAreas);
                        camera.autoFocus(autoFocusCallback);
                    }catch (Exception e){

                    }
                }
                // Returning false lets the view's own touch handling run as well.
                return false;
            }
        });
        previewHolder = previewSurface.getHolder();
        // The push-buffer type is needed for camera preview on old platform levels and is ignored
        // on newer ones.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setupSurfaceCallback();
    }

    public EditPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private void setupSurfaceCallback() {

        // surfaceChanged does nothing, so a size change neither restarts nor resizes the preview.
        previewHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            	releaseCamera();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            	if(PhotographActivity.imageType.equals("3")){
            		startCamera(frontCameraId);
            	}else {
            		startCamera(backCameraId);
            	}
            	
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {

            }
        });
    }

    /**
     * Opens the requested camera unless one is already started, applies the picture size and auto
     * modes the device supports, binds the preview holder, starts the preview and a focus pass,
     * and sets cameraStarted. Any exception on the way releases the camera.
     */
    @SuppressLint("NewApi")
	private void openCamera(int cameraId) {
    	
    	// 90 is stored first; the front-camera path overwrites it with the negated sensor
    	// orientation, so a sensor mounted at 270 stores -270.
    	AccountDataStore.getInstance().setCameraType(90);
        EditPhotoView.cameraId = cameraId;
        // cameraStarted is cleared only by releaseCamera, so a second call while a camera runs
        // does nothing.
        if (!cameraStarted) {

            try {
            	if (cameraId == backCameraId) {
	                try {
	                    // Camera.open() opens the first back-facing camera and returns null when
	                    // there is none; if it throws, only a toast is shown and the configuration
	                    // block below is skipped while camera is null.
	                    camera = android.hardware.Camera.open();
	                } catch (Throwable e) {
	                	Logger.log("exception no camera");;
	                	Toast.makeText(context, "无法启动相机服务", Toast.LENGTH_LONG).show();
	                }
            	}else if(cameraId == frontCameraId){		//前置摄像头
            		// Camera enumeration exists only from Gingerbread on; below it, or when no
            		// camera faces front, no camera is opened.
            		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            			int numberOfCameras = Camera.getNumberOfCameras();
	        			for (int i = 0; i < numberOfCameras; i++) {
	        				CameraInfo cameraInfo = new CameraInfo();
	        				Camera.getCameraInfo(i, cameraInfo);
	        				if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
	        					camera = Camera.open(i);
	        					AccountDataStore.getInstance().setCameraType(-cameraInfo.orientation);
	        					break;
	        				}
	        			}
            		}
            	}
                if (camera != null) {
                    // Display orientation stays at 0 degrees, so the preview is not rotated.
                    camera.setDisplayOrientation(0);
                    android.hardware.Camera.Parameters params = camera.getParameters();
                    if(PhotographActivity.imageType.equals("3")){
                    	if(cameraId == frontCameraId){
                    		params.setRotation(0);
                    	}else{
                    		params.setRotation(0);
                    	}
                    }
                    final List<Size> plist = params.getSupportedPreviewSizes();
                    final List<Size> slist = params.getSupportedPictureSizes();
                    // PictureSizeSelector picks from the supported picture sizes with 1024 by 768
                    // as the target.
                    Size size = PictureSizeSelector.getInstance().chooseSize(slist,1024, 768);
                    params.setPictureSize(size.width, size.height);
                    // focusModes holds the supported scene modes and goes to
                    // setSceneModeIfSupported; autoModes holds the supported focus modes.
                    final List<String> focusModes = camera.getParameters().getSupportedSceneModes();
                    final List<String> colorModes = camera.getParameters().getSupportedColorEffects();
                    final List<String> flashModes = camera.getParameters().getSupportedFlashModes();
                    final List<String> autoModes = camera.getParameters().getSupportedFocusModes();
                    final List<String> whiteBalanceModes = camera.getParameters().getSupportedWhiteBalance();
                    // Each mode is applied only when the device lists it, since setParameters can
                    // reject unsupported values.
                    setFocusModeIfSupported(params, android.hardware.Camera.Parameters.FOCUS_MODE_AUTO, autoModes);
                    setColorEffectIfSupported(params, android.hardware.Camera.Parameters.EFFECT_NONE, colorModes);
                    setSceneModeIfSupported(params, android.hardware.Camera.Parameters.SCENE_MODE_AUTO, focusModes);
                    setWhiteBalanceIfSupported(params, android.hardware.Camera.Parameters.WHITE_BALANCE_AUTO, whiteBalanceModes);
                    setFlashModeIfSupported(params, android.hardware.Camera.Parameters.FLASH_MODE_OFF, flashModes);
                    params.setPictureFormat(PixelFormat.JPEG);
                    // A rejected parameter set is only logged, and the preview still starts with
                    // the camera's current settings.
                    try{
                    	camera.setParameters(params);
                    }catch(Exception e){
	    				e.printStackTrace();
	    			} 
                    // setPreviewDisplay can throw IOException, which the outer catch turns into
                    // releaseCamera.
                    camera.setPreviewDisplay(previewHolder);
                    try {
                        Thread.sleep(20);
                    }catch(Exception e){
	    				e.printStackTrace();
	    			} 
                    camera.startPreview();
                    camera.autoFocus(autoFocusCallback);
                    cameraStarted = true;
                }
            } catch (Exception e) {
                // Releasing on failure keeps a half-configured camera from staying held and leaves
                // cameraStarted false so a later call can try again.
                releaseCamera();
            }
        }
    }

    /**
     * 设置参数
     */
    private void setFocusModeIfSupported(android.hardware.Camera.Parameters params, String mode, List<String> focusModes) {
        // A null or empty list means the device reports no options, so the parameter keeps its
        // current value; the four setters below follow the same rule.
        if (focusModes != null && focusModes.size() > 0) {
        	if (isModeSupported(mode, focusModes)) {
                params.setFocusMode(mode);
            }
        }
    }

    private void setSceneModeIfSupported(android.hardware.Camera.Parameters params, String mode, List<String> sceneModes) {
        if (sceneModes != null && sceneModes.size() > 0) {
            if (isModeSupported(mode, sceneModes)) {
                params.setSceneMode(mode);
            }
        }
    }

    private void setColorEffectIfSupported(android.hardware.Camera.Parameters params, String mode, List<String> colorEffects) {
        if (colorEffects != null && colorEffects.size() > 0) {
            if (isModeSupported(mode, colorEffects)) {
                params.setColorEffect(mode);
            }
        }
    }

    private void setFlashModeIfSupported(android.hardware.Camera.Parameters params, String mode, List<String> flashModes) {
        if (flashModes != null && flashModes.size() > 0) {
        	if (isModeSupported(mode, flashModes)) {
        		params.setFlashMode(mode);
            }
        }
    }

    private void setWhiteBalanceIfSupported(android.hardware.Camera.Parameters params, String mode, List<String> whiteBalanceModes) {
        if (whiteBalanceModes != null && whiteBalanceModes.size() > 0) {
            if (isModeSupported(mode, whiteBalanceModes)) {
                params.setWhiteBalance(mode);
            }
        }
    }

    private boolean isModeSupported(String mode, List<String> list) {
        return list != null && list.size() > 0 && list.contains(mode);
    }

    /**
     * Opens the camera and asks for autofocus a second time with a callback that acts like
     * autoFocusCallback. If openCamera left camera null, the NullPointerException is caught and
     * ignored.
     */
    public void startCamera(int cameraId) {
    	openCamera(cameraId);
        try {
            camera.autoFocus(new android.hardware.Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, android.hardware.Camera camera) {
                    if (success) {
                        focusAcquired = true;
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 释放照相机
     */
    public void releaseCamera() {

        // Does nothing unless a camera is held, so repeated calls have no effect.
        if (camera != null) {
            // The preview callback is cleared and the preview stopped before release; resetting
            // cameraStarted lets the next surfaceCreated open a camera again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            cameraStarted = false;
        }
    }
    /**
     * 拍摄照片
     */
    public void takePicture() {

        // Does nothing before a camera has started or after it has been released.
        if (camera != null && cameraStarted) {
            // With focus acquired the picture is taken at once; otherwise one autofocus runs and
            // the picture is taken in its callback whatever the result, so a failed focus still
            // yields a photo.
            if (focusAcquired) {
                camera.takePicture(shutterCallback, rawPictureCallback, pictureCallback);
            } else {
                try {
                	camera.autoFocus(new android.hardware.Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, android.hardware.Camera camera) {
                            // camera here is the callback's parameter, the device the focus
                            // request was made on.
                            camera.takePicture(shutterCallback, rawPictureCallback, pictureCallback);
                        }
                    });
                } catch (Exception e) {
                    // If autoFocus throws, a failure toast appears and the shutter button is
                    // enabled so the user can try again.
                    e.printStackTrace();
                    Toast.makeText(getContext(), "拍照失败", Toast.LENGTH_LONG).show();
                    ((Activity) context).findViewById(R.id.btn_get_photo).setEnabled(true);
                }
            }
        }
    }
    
	/**
	 * 计算对焦的坐标，焦点是以(0,0)，左上(-1000,-1000)，右下(1000,1000)的形式
	 */
	private ArrayList<Area> computeFocusArea(float x, float y) {
		// Maps the view point (x, y) to -1000..1000, builds a 100x100 box centred on it and shifts
		// it inside -1000..1000 without shrinking it. For a mapped x of 980 the box is left 950,
		// right 1030, which becomes right 1000, left 900.
		float[] rloc = new float[2];
		// On a 1080-pixel-wide surface a touch at x 540 maps to 540 × 2000 / 1080 − 1000 = 0, the
		// centre.
		rloc[0] = x * 2000f / previewSurface.getWidth() - 1000f;
		rloc[1] = y * 2000f / previewSurface.getHeight() - 1000f;
		// The int cast truncates toward zero, so a mapped -0.7 becomes 0.
		int left = (int) rloc[0] - focusSize;
		int right = (int) rloc[0] + focusSize;
		int top = (int) rloc[1] - focusSize;
		int bottom = (int) rloc[1] + focusSize;
		Rect areaRect1 = new Rect();
		areaRect1.left = left;
		areaRect1.right = right;
		areaRect1.top = top;
		areaRect1.bottom = bottom;
		// The box is 100 units wide inside a 2000-unit range, so at most one side can overflow and
		// else-if is enough.
		if (areaRect1.left < -1000) {
			areaRect1.left = -1000;
			areaRect1.right = -1000 + (2 * focusSize);
		} else if (areaRect1.right > 1000) {
			areaRect1.right = 1000;
			areaRect1.left = 1000 - (2 * focusSize);
		}
		if (areaRect1.top < -1000) {
			areaRect1.top = -1000;
			areaRect1.bottom = -1000 + (2 * focusSize);
		} else if (areaRect1.bottom > 1000) {
			areaRect1.bottom = 1000;
			areaRect1.top = 1000 - (2 * focusSize);
		}
		ArrayList<Area> focusArea = new ArrayList<Area>();
		// 1000 is the highest weight an area accepts; with a single area the weight has no
		// relative effect.
		focusArea.add(new Area(areaRect1, 1000));
		return focusArea;
	}
	
	/**
	 * 设置焦点
	 */
	public boolean setFocusAreas(android.hardware.Camera camera, List<Area> areas) {
		// Each area is copied into a new list, which is then used for both focus and metering.
		List<Area> newAreas = new ArrayList<Area>();
		for (Area area : areas) {
			newAreas.add(new Area(area.rect, area.weight));
		}
		// Focus areas are set only if the device supports at least one and the current mode is
		// auto, macro or a continuous mode; metering areas are set whenever supported. Returns
		// true only when focus areas were set.
		boolean valid = false;
		android.hardware.Camera.Parameters params = camera.getParameters();
		String focusMode = params.getFocusMode();
		if ((params.getMaxNumFocusAreas() != 0)
				&& (focusMode != null)
				&& ((focusMode.equals(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO))
				|| (focusMode.equals(android.hardware.Camera.Parameters.FOCUS_MODE_MACRO))
				|| (focusMode.equals(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
				|| (focusMode.equals(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)))) {
			valid = true;
		}
		if (valid) {
			params.setFocusAreas(newAreas);
			if (params.getMaxNumMeteringAreas() != 0) {
				params.setMeteringAreas(newAreas);
			}
			// setParameters can throw on rejected areas; the touch handler's catch absorbs it.
			camera.setParameters(params);
			return true;
		} else if (params.getMaxNumMeteringAreas() != 0) {
			params.setMeteringAreas(newAreas);
			camera.setParameters(params);
		}
		return false;
	}
    
	/********************************************************************************/
	//	以下关于touch事件的坐标的处理的一些方法
	/********************************************************************************/
    private long lastTouchTime = 0;
	/**
	 * True for one second after the last touch; lastTouchTime starts at 0, so it is false before
	 * any touch, and CanvasView uses it to choose between drawing and clearing.
	 */
	public boolean isRecentTouch() {
		return (lastTouchTime > 0) && (System.currentTimeMillis() - lastTouchTime < 1000);
	}
    
	public void drawFocusRing(Canvas canvas, Paint paint) {
		// Sizes scale with screen density: at density 2, short1 is 80.5 and short2 is 90.5 pixels.
		float strokeSize = getContext().getResources().getDisplayMetrics().density;
		float short1, short2;
		short1 = ((40 * strokeSize) + 0.5f);
		short2 = ((45 * strokeSize) + 0.5f);
		float shorter = short1;
		// Over the first 500 ms the half-side grows from short1 to short2 and shrinks back, then
		// stays at short1. At 125 ms progress 0.25 doubles to 0.5, giving 85.5 at density 2; at
		// 250 ms it peaks at 90.5.
		long elapsed = System.currentTimeMillis() - lastTouchTime;
		// An elapsed time of 0 or less, from a touch in the same millisecond or a clock set back,
		// keeps short1.
		if (elapsed > 0) {
			float progress = (float) (elapsed) / 500;
			if (progress > 1)
				progress = 1;
			if (progress < .5f) {
				progress *= 2;
				shorter = (shorter * (1 - progress)) + (short2 * progress);
			} else {
				progress = (progress - .5f) * 2;
				shorter = (short2 * (1 - progress)) + (shorter * progress);
			}
		}
		int l = (int) shorter;
		// Green once any autofocus since the last touch has succeeded, white while focusing or
		// after a failure.
		if (focusAcquired) {
			paint.setColor(Color.GREEN);
		} else {
			paint.setColor(Color.WHITE);
		}
		paint.setStyle(Style.STROKE);
		int left, top;
		// With no stored touch the ring sits at the canvas centre; otherwise at the touch point
		// shifted by this view's left and top in its parent.
		left = canvas.getWidth() / 2;
		top = canvas.getHeight() / 2;
		if (lastTouchEvent != null) {
			left = (int) lastTouchEvent.getX() - getLeft();
			top = (int) lastTouchEvent.getY() - getTop();
		}
		// Eight segments draw the four corner brackets of a square with half-side l: each edge
		// gets two stubs of length l/2 from its corners, leaving its middle open.
		canvas.drawLine(left - l, top - l, left - (0.5f * l), top - l, paint);
		canvas.drawLine(left + (0.5f * l), top - l, left + l, top - l, paint);
		canvas.drawLine(left - l, top + l, left - (0.5f * l), top + l, paint);
		canvas.drawLine(left + (0.5f * l), top + l, left + l, top + l, paint);
		canvas.drawLine(left - l, top - l, left - l, top - (0.5f * l), paint);
		canvas.drawLine(left - l, top + (0.5f * l), left - l, top + l, paint);
		canvas.drawLine(left + l, top - l, left + l, top - (0.5f * l), paint);
		canvas.drawLine(left + l, top + (0.5f * l), left + l, top + l, paint);
	}
	
}
