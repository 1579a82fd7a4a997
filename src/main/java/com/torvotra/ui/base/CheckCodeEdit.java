/*
 * Compound input for a verification code: a text field beside an image that shows the code
 * picture. Tapping the image asks the CheckCodeUrlProvider for a URL, evicts that URL from the
 * ImageLoader memory and disk caches, and loads it again, so a repeated URL still fetches a new
 * picture. Construction inflates the layout, builds the display options and initializes the
 * process-wide ImageLoader with this view's ImageDownloader; the cookie callback is forwarded to
 * that downloader. Call setCheckCodeUrl before the first load, otherwise taps do nothing.
 */
package com.torvotra.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdatro.app.R;
import com.obdatro.imaster.net.response.callback.ResultCallback;
import com.obdatro.imaster.utils.image.ImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 包含验证码的输入框
 */
public class CheckCodeEdit extends LinearLayout {

    private EditText editText;
    private ImageView imageView;
    private Context context;
    private CheckCodeUrlProvider urlProvider;

    /**
     * Handed to the ImageLoader configuration in initView; setOnReceiveCookieListener sets the
     * callback on this same instance.
     */
    private ImageDownloader imageDownloader;

    public CheckCodeEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CheckCodeEdit(Context context) {
        super(context);
        initView(context);
    }

    public CheckCodeEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setOnReceiveCookieListener(ResultCallback resultCallback) {
        imageDownloader.setOnReceiveCookieListener(resultCallback);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_check_edit, this);

        // Null placeholders leave the image empty while loading or for an empty URI. Caching stays
        // on, so getCheckCodeImg must evict entries itself to get a fresh picture.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(
                null).showImageForEmptyUri(
                null).cacheInMemory(
                true).cacheOnDisk(true).considerExifParams(
                true).build();

        editText = (EditText) findViewById(R.id.check_edit_edit_et_check_code);
        imageView = (ImageView) findViewById(R.id.check_edit_img_check_code);
        // Each tap on the picture reloads it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckCodeImg();
            }
        });

        imageDownloader = new ImageDownloader(getContext().getApplicationContext());

        ImageLoaderConfiguration imgLoadConf = new ImageLoaderConfiguration.Builder(getContext().getApplicationContext()).imageDownloader(imageDownloader).build();
        ImageLoader.getInstance().init(imgLoadConf);
    }

    public String getCheckCode() {
        return editText.getEditableText().toString();
    }

    public void setCheckCodeUrl(CheckCodeUrlProvider provider) {
        this.urlProvider = provider;
    }

    public void setHint(String msg) {
        editText.setHint(msg);
    }

    private class FadeInLoadingListener extends SimpleImageLoadingListener {

        /**
         * Remembers the URIs already shown so the fade runs once per distinct URI: loading the
         * same URL twice fades only the first time. The list only grows.
         */
        final List<String> loadedUris = Collections.synchronizedList(new LinkedList < String > ());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    // Fades the view in over 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUris.add(imageUri);
                }
            }
        }
    }

    public void getCheckCodeImg() {
        if (urlProvider != null) {
            // The URL is read on every call, so a provider can return a new value each time.
            String currentUrl = urlProvider.getUrl();
            // Both caches must be cleared; otherwise displayImage, with cacheInMemory and
            // cacheOnDisk on, would reuse the old picture for the same URL.
            MemoryCacheUtils.removeFromCache(currentUrl, ImageLoader.getInstance().getMemoryCache());
            DiskCacheUtils.removeFromCache(currentUrl, ImageLoader.getInstance().getDiskCache());
            ImageLoader.getInstance().displayImage(currentUrl, imageView, displayOptions, loadingListener);
        }
    }

    /**
     * Assigned in initView during construction, before any load can run.
     */
    public DisplayImageOptions displayOptions;

    /**
     * Field initializers run right after the LinearLayout constructor and before initView, so the
     * listener exists for the first load.
     */
    protected ImageLoadingListener loadingListener = new FadeInLoadingListener();

    public void setText(String text) {
        editText.setText(text);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

}
