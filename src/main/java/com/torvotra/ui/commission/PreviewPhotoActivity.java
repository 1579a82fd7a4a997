/*
 * Shows a single image full screen, loaded through the shared ImageLoader with the chat image
 * options. The path is either a local file or a remote URL.
 */
package com.torvotra.ui.commission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.obdatro.app.R;
import com.obdatro.imaster.utils.ImageUtils;
import com.torvotra.ui.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PreviewPhotoActivity extends BaseActivity {

    private ImageView photoView;

    private String url;
    private boolean isLocal;

    /**
     * Builds the launch intent. isLocal decides whether the path is treated as a file path or as a
     * URL.
     */
    public static void start(Context context, String path, boolean isLocal) {
        Intent starter = new Intent(context, PreviewPhotoActivity.class);
        starter.putExtra("url", path);
        starter.putExtra("local", isLocal);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Overrides a BaseActivity hook; the layout and the image are set up here rather than in
     * onCreate.
     */
    @Override
    public void initViews2() {
        setContentView(R.layout.activity_photo);
        photoView = (ImageView)findView(R.id.photo_view);
        url = getIntent().getStringExtra("url");
        isLocal = getIntent().getBooleanExtra("local", false);
        if(isLocal){
            ImageLoader.getInstance().displayImage("file://"+url, photoView, ImageUtils.chatImageOptions);
        }else{
            ImageLoader.getInstance().displayImage(url, photoView, ImageUtils.chatImageOptions);
        }
    }

    /**
     * Left empty, so no title bar setup is applied to this screen.
     */
    @Override
    public void configureTitleBar() {

    }

}
