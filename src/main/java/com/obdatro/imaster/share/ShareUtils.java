package com.obdatro.imaster.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class ShareUtils {

    // IWXAPI 是第三方app和微信通信的openapi接口

    private static final String WEBPAGE = "webpage";
    /**
     * The thumbnail is scaled to 150x150 pixels regardless of aspect ratio.
     */
    private static  int thumbSize = 150;

    /** Told how a share started from a web page ended. */
    public interface ShareCallback {
    }

    private static ShareCallback shareCallback;

    public static void setShareCallback(ShareCallback callback) {
        shareCallback = callback;
    }

    /**
     * 启动微信分享，
     * @param scene 选择微信好友或者朋友圈
     * @param thumb 缩略图
     */
    public static boolean shareWebpage(Context context, int scene, String title, String description, String webpageUrl, Bitmap thumb){
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api  = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        // Both the scaled copy and the caller's bitmap are recycled below, so callers must not use
        // thumb after this call.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb,thumbSize,thumbSize,true);
        // PNG is lossless, so the quality of 100 has no effect on its output.
        msg.thumbData = compressBitmap(thumbBmp,true);
        thumb.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The id is "webpage" followed by the current milliseconds. Two calls within the same
        // millisecond get the same id.
        req.transaction = buildTransactionId(WEBPAGE);
        req.message = msg;
        req.scene = scene;
        // ObdatroShareActivity treats this boolean as the launch result.
        return api.sendReq(req);
    }


    /**
     * 用于唯一标识一个请求
     * @param type transaction参数
     * @return 唯一标示请求的字符标识
     */
    private static String buildTransactionId ( final String type){
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) :
        type + System.currentTimeMillis());
    }

    /**
     * compress bitmap to binary array for sending thumb in message.
     * @param bmp The bitmap.
     * @param needRecycler Indicate bitmap be recycled after compressing or not.
     * @return The binary array of compressed bitmap.
     */
    private static byte[] compressBitmap ( Bitmap bmp,boolean needRecycler){

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycler) {
            bmp.recycle();
        }

        // The bytes are taken before close, so a failure in close does not lose the result.
        byte[] result = output.toByteArray();
        try {
            output.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }


    public static void copyToClipboard(String str, Context context) {
        // Below API 11 only the older android.text ClipboardManager exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(null, str);
            cmb.setPrimaryClip(mClipData);
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(str);
        }
    }


}
