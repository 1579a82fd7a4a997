/*
 * Extends the Universal Image Loader downloader so that each connection it creates reports the
 * response's Set-Cookie header to the listener, when a listener is set and the header exists.
 */
package com.obdatro.imaster.utils.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.obdatro.imaster.net.response.callback.ResultCallback;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 图片下载器：取图片验证码时把服务端下发的 Set-Cookie 交给监听者（提交验证码时要带上）。
 */
public class ImageDownloader extends BaseImageDownloader {
    private ResultCallback cookieListener;

    public ImageDownloader(Context context) {
        super(context);
    }

    public void setOnReceiveCookieListener(ResultCallback listener) {
        cookieListener = listener;
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection conn = super.createConnection(url, extra);
        if (cookieListener != null) {
            // Reading a header makes HttpURLConnection send the request, so the cookie is known
            // before the image stream is read.
            String cookie = conn.getHeaderField("Set-Cookie");
            if (cookie != null) cookieListener.accept(cookie);
        }
        return conn;
    }
}
