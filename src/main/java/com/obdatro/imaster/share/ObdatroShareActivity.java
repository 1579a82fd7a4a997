/*
 * Shows a share menu that slides up from the bottom. Its content comes from a static ShareParams
 * that either start method fills just before launching the activity. onCreate wires the four
 * buttons and makes the thumbnail bitmap, loading an image URL asynchronously with ImageLoader or
 * otherwise decoding a drawable resource. The two WeChat buttons set the scene and pass title,
 * description, URL and thumbnail to ShareUtils.shareWebpage, then report through the caller's
 * LifecycleCallback. Copy puts the URL on the clipboard, and cancel reports onFailure. Each action
 * closes the page, except a share tapped before the thumbnail is ready.
 */
package com.obdatro.imaster.share;

import com.obdatro.app.R;
import com.obdatro.imaster.share.callback.LifecycleCallback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Description: 分享
 *
 */
public class ObdatroShareActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler {

    private Bitmap thumbnail = null;
    /**
     * Static so the start methods can pass data without Intent extras; each start call replaces
     * it, and onCreate reads whatever the last call set.
     */
    private static ShareParams shareData;
    View wechatButton;
    View momentsButton;
    View copyButton;
    View cancelButton;
    /**
     * Set by onClick just before shareToWeChat reads it.
     */
    int shareScene;
    /**
     *拉起分享页面
     */
    public static void startWithImageResId(Activity activity, String title, String description, String url, int imageResId, LifecycleCallback callback) {
        // imageUrl stays null here, which makes onCreate decode imageResId instead of loading a
        // URL.
        shareData = new ShareParams();
        shareData.title = title;
        shareData.description =description;
        shareData.url = url;
        shareData.imageResId = imageResId;
        shareData.callback = callback;
        activity.startActivity(new Intent(activity, ObdatroShareActivity.class));
        // Slides the menu in from the bottom; finish plays the matching exit animation.
        activity.overridePendingTransition(R.anim.bottom_in,R.anim.bottom_silent);
    }


    /**
     *拉起分享页面
     */
    public static void startWithImageUrl(Activity activity, String title, String description, String url,String imageUrl, LifecycleCallback callback) {
        // imageResId stays 0; as long as imageUrl is non-empty, onCreate loads the image from it.
        shareData = new ShareParams();
        shareData.title = title;
        shareData.description =description;
        shareData.url = url;
        shareData.imageUrl = imageUrl;
        shareData.callback = callback;
        activity.startActivity(new Intent(activity, ObdatroShareActivity.class));
        activity.overridePendingTransition(R.anim.bottom_in,R.anim.bottom_silent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_share);

        wechatButton = findViewById(R.id.btn_wechat);
        momentsButton = findViewById(R.id.btn_wechatmoments);
        copyButton= findViewById(R.id.btn_copy);
        cancelButton = findViewById(R.id.btn_cancel);
        wechatButton.setOnClickListener(this);
        momentsButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        //统一转化bitmap
        if(!TextUtils.isEmpty(shareData.imageUrl)){
            // Loading is asynchronous, so thumbnail stays null until onLoadingComplete. A failed
            // or cancelled load leaves it null, and shareToWeChat keeps refusing to share.
            ImageLoader.getInstance().loadImage(shareData.imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    thumbnail = loadedImage;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }else{
            // Also reached when imageUrl is an empty string, in which case the resource id is
            // used.
            thumbnail = BitmapFactory.decodeResource(getResources(), shareData.imageResId);
        }

    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide-out animation replaces the default transition.
        overridePendingTransition(R.anim.bottom_silent,R.anim.bottom_out);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        baseResp.getType();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_wechat) {
            shareScene = SendMessageToWX.Req.WXSceneSession;
            shareToWeChat();
        } else if (v.getId() == R.id.btn_wechatmoments) {
            shareScene = SendMessageToWX.Req.WXSceneTimeline;
            shareToWeChat();
        }  else if (v.getId() ==  R.id.btn_copy) {
            ShareUtils.copyToClipboard(shareData.url,this);
            Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
            finish();
        }  else if (v.getId() == R.id.btn_cancel) {
            // Cancel is reported as onFailure, and only when a callback was given.
            if(shareData.callback!=null){
                shareData.callback.onFailure();
            }
            finish();
        }

    }

    private void shareToWeChat(){
        // Waits for the asynchronous URL load: a toast asks the user to try again later and the
        // page stays open for another tap.
        if(thumbnail==null){
            Toast.makeText(this, "图片下载中，请稍后再试", Toast.LENGTH_SHORT).show();
            return ;
        }
        // The boolean is whether the WeChat request was sent.
        boolean launchResult = ShareUtils.shareWebpage(this,shareScene,shareData.title,shareData.description,shareData.url,thumbnail);
        // The callback is optional: a successful launch reports onStart and a failed one
        // onComplete.
        if(shareData.callback!=null){
            if(launchResult){  //启动成功就回调
                shareData.callback.onStart();
            }else{
                shareData.callback.onComplete(); //启动失败
            }
        }
        finish();
    }
}
