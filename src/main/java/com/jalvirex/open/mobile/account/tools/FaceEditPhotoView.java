/*
 * Camera preview widget: the XML constructor inflates a layout holding a SurfaceView, and once its
 * surface exists the camera is opened. It opens the front camera when
 * FacePhotographActivity.photoType is "3" and the back camera otherwise, then sets up a portrait
 * preview and a JPEG size near 1024x768. Autofocus runs on open and on each touch, and success is
 * recorded in the shared static focusSucceeded. takePicture shoots at once after a successful
 * focus, or focuses first; the JPEG callback rewires the hosting Activity's buttons, stores the
 * bytes in AccountDataStore and stops the preview. The owner must call releaseCamera, since
 * surfaceDestroyed does nothing.
 */
package com.jalvirex.open.mobile.account.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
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
import com.jalvirex.open.mobile.account.activitys.FacePhotographActivity;
import com.jalvirex.open.mobile.account.data.AccountDataStore;

import java.io.IOException;
import java.util.List;

/**
 * 照相预览
 */
public class FaceEditPhotoView extends FrameLayout {

    /**
     * Static, so shared by all instances; set true by any successful autofocus callback and not
     * reset anywhere in this class.
     */
    public static boolean  focusSucceeded = false;
    public static boolean  photoReady = false;
    /**
     * Static; holds the facing tag last passed to openCamera, whether or not the camera then
     * opened.
     */
    public static int	   cameraFacing = 0;

    private Camera camera;
    private SurfaceView previewView = null;
    private Context context;
    private SurfaceHolder previewHolder = null;
    /**
     * Set only after the preview starts; it keeps openCamera from reopening and gates
     * releaseCamera and takePicture.
     */
    private boolean cameraStarted = false;
    /**
     * These are tags compared with the facing argument, not camera indices: the front path
     * searches camera info for a front-facing camera, and the back path uses Camera.open().
     */
    private int frontCameraId = 1;
    private int backCameraId= 0;
    
    public FaceEditPhotoView(Context context) {
        super(context);
    }
    
    /**
     * Only this constructor inflates the layout and wires the surface; the other two leave
     * previewView and previewHolder null.
     */
    public FaceEditPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        
        LayoutInflater li = LayoutInflater.from(context);
        FrameLayout rootView = (FrameLayout)li.inflate(
                R.layout.control_photo_view, this, true);
        previewView = (SurfaceView) rootView.findViewById(
                R.id.photo_view);
        previewView.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (camera != null) {
                    try
                    {
	                    // autoFocus throws if the preview is not running, so failures on touch are
	                    // ignored.
	                    camera.autoFocus(new Camera.AutoFocusCallback() {
	                        
	                        @Override
	                        public void onAutoFocus(boolean success, Camera camera) {
	                            if(success)
	                                focusSucceeded = true;
	                        }
	                    });
                    }catch (Exception e) {
					}
                }
                return false;//如果改为true，会把事件给吞了，View的onClick不会被触发
            }

        });
        
        previewHolder = previewView.getHolder();
        // Push-buffer surfaces were required for camera preview before API 11; newer platforms
        // ignore this setting.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        addSurfaceCallback();
    }
    
    public FaceEditPhotoView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }
    

    private void addSurfaceCallback() {
        // 添加surface状态监听器
        previewHolder.addCallback(new SurfaceHolder.Callback() {
            
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            	// Opening waits for surfaceCreated because setPreviewDisplay needs a live surface.
            	if(FacePhotographActivity.photoType.equals("3")){
            		startCamera(frontCameraId);
				}else{
					startCamera(backCameraId);
				}

            }
            
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                    int width, int height) {
            }
            
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        
    }

    @SuppressLint("NewApi")
	private void openCamera(int facing){
    	FaceEditPhotoView.this.cameraFacing = facing;
        if (!cameraStarted) {
            try {
            		
            		// Camera.open() with no argument opens the first back-facing camera, or
            		// returns null if the device has none.
            		if(facing == backCameraId){
            		try{
            			camera = Camera.open();
            		}catch(Throwable e) {
                       	Toast.makeText(context,"无法启动相机服务",Toast.LENGTH_LONG).show();
					}
            		}else if(facing == frontCameraId && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            			
            	        // getNumberOfCameras and CameraInfo exist from API 9 on. The loop tries
            	        // the first front-facing camera it finds and stops, leaving camera
            	        // unchanged if there is none.
            	        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {

            	            Camera.CameraInfo info = new Camera.CameraInfo();

            	            Camera.getCameraInfo(i, info);

            	            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

            	                try{
            	                    camera = Camera.open(i);
            	                }catch(Throwable e) {
            	                    Toast.makeText(context,"无法启动相机服务",Toast.LENGTH_LONG).show();
            	                }
            	                break;

            	            }

            	        }

            		}
                if(camera!=null){
	                // Turns the preview 90 degrees for a portrait screen; this affects only the
	                // preview, not the JPEG bytes.
	                camera.setDisplayOrientation(90);
	                Camera.Parameters parameters = camera.getParameters();
	                // For photoType "3" the JPEG rotation is set to 270 for the front camera and
	                // 90 for the back; other types keep the default.
	                if(FacePhotographActivity.photoType.equals("3")){
		                if(facing == frontCameraId){
		                	parameters.setRotation(270);
		                }else{
		                	parameters.setRotation(90);
		                }
	                }
	                parameters.getSupportedPreviewSizes();
	                List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
	        		// Requests the narrowest supported size wider than 1024 and taller than 768
	        		// that is near 4:3, falling back to the widest size.
	        		Camera.Size s = PictureSizeSelector.getInstance().chooseSize(pictureSizeList, 1024, 768);
	        		parameters.setPictureSize(s.width, s.height);
	                parameters.setPictureFormat(ImageFormat.JPEG);//设置JPG格式
	                // A rejected parameter set is only logged, so the preview still starts with
	                // the camera's previous parameters.
	                try{
	                    camera.setParameters(parameters);
	                }catch(Exception e){
	                	e.printStackTrace();
	                }
	                camera.setPreviewDisplay(previewHolder);
	                camera.startPreview();
	                cameraStarted = true;
                }
            } catch (IOException e) {
                // setPreviewDisplay is the IOException source here. The camera is released and
                // cleared, and cameraStarted is still false, so a later call can retry.
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            }
        }
   }

     public void startCamera(int facing) {
        openCamera(facing);
        try
        {
	        // Focuses right after opening; any exception, including one from no camera having
	        // opened, is ignored.
	        camera.autoFocus(new Camera.AutoFocusCallback() {
	            
	            @Override
	            public void onAutoFocus(boolean success, Camera camera) {
	                if(success)
	                    focusSucceeded = true;
	            }
	        });
        }catch (Exception e) {
		}
     }
    
    /**
     * 释放照相机资源
     */
    public void releaseCamera() {
        // Stops the preview before releasing, and clears cameraStarted so that openCamera can run
        // again.
        if (camera != null && cameraStarted) { // 释放照相机
            camera.stopPreview();
            camera.release();
            camera = null;
            cameraStarted = false;
        }
    }
    
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback()
    {
            
        @Override
        //快门按下的回调(按下照相时的声音)
        public void onShutter() {
        }
    };
    
    //拍摄的未压缩原数据的回调,可以为null
    private Camera.PictureCallback rawCallback = new Camera.PictureCallback()
    {
            
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
        }
    };
    
    //对jpeg图像数据的回调,最重要的一个回调 
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback()
    {
            
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {	TextView okView = (TextView)((Activity)context).findViewById(R.id.btn_photo_ok);
			// Assumes the context is the Activity that holds these button ids; a different context
			// fails the cast.
			TextView cancelView = (TextView)((Activity)context).findViewById(R.id.btn_photo_cancel);

            Button getPhotoButton = (Button)((Activity)context).findViewById(R.id.btn_get_photo);
            Button getfrontPhotoButton = (Button)((Activity)context).findViewById(R.id.btn_getfront_photo);
            Button getbehindPhotoButton = (Button)((Activity)context).findViewById(R.id.btn_getbehind_photo);

            // INVISIBLE keeps the capture button's layout space, while GONE removes the front and
            // back buttons from the layout.
            getPhotoButton.setVisibility(View.INVISIBLE);
            getPhotoButton.setEnabled(true);
            
            getfrontPhotoButton.setVisibility(View.GONE);
            getbehindPhotoButton.setVisibility(View.GONE);

            
            okView.setVisibility(View.VISIBLE);
            cancelView.setText("重拍");
            cancelView.setVisibility(View.VISIBLE);
            
            // Types other than "3" use landscape backgrounds for the confirm and retake buttons.
            if(!FacePhotographActivity.photoType.equals("3")){

                okView.setBackgroundResource(R.drawable.ok_land_draw);
                cancelView.setBackgroundResource(R.drawable.cancel_land_draw);
            
            }

            // The flag on the activity and the bytes in AccountDataStore record the result; the
            // preview stays stopped until something restarts it.
            FacePhotographActivity.photoTaken = true;
            
            AccountDataStore.getInstance().setImageData(data);
            FaceEditPhotoView.this.camera.stopPreview();

            System.gc();
        }
    };
    
    public void takePicture() {
        // Does nothing unless the preview is running. After an earlier successful focus it shoots
        // at once; otherwise it focuses first and shoots in the callback whether or not focusing
        // succeeded.
        if (camera != null && cameraStarted)
        {
            if (focusSucceeded)
            {
                camera.takePicture(shutterCallback, rawCallback, jpegCallback);
            }
            else
            {
            	try
            	{
            		camera.autoFocus(new Camera.AutoFocusCallback() {
                        
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                        	camera.takePicture(shutterCallback, rawCallback, jpegCallback);
                        }
                    });
            	}catch(Exception e)
            	{
            	}
            }
        }
        
    }
}
