/*
 * Opens a web page set up for sharing, using imgUrl as the icon and falling back to iconUrl when
 * imgUrl is empty.
 */
package com.obdatro.imaster.im.action;

import android.content.Context;
import android.text.TextUtils;

import com.torvotra.ui.common.WebViewActivity2;

import org.json.JSONObject;

/**
 * 分享 链接（带图标）
 */
public class ShareLinkAction extends ActionHandler {

    public ShareLinkAction(Context context) {
        super(context);
    }

    @Override
    protected void execute(JSONObject json) {
        if (context != null) {
            String url = json.optString("url");
            String content = json.optString("content");
            String title = json.optString("title");
            String iconUrl = json.optString("imgUrl");

            if (null == iconUrl || !(iconUrl instanceof String)) {
                iconUrl = "";
            }

            // The key order is the reverse of the icon-link handler: imgUrl is preferred here, so
            // when both keys are present, imgUrl's value is used.
            if (TextUtils.isEmpty(iconUrl)) {
                iconUrl = json.optString("iconUrl");
                if (null == iconUrl || !(iconUrl instanceof String)) {
                    iconUrl = "";
                }
            }

            // The payload title becomes the page title only; unlike the icon-link handler, no
            // share title is set.
            WebViewActivity2.IntentBuilder.create()
                    .setUrl(url)
                    .setTitle(title)
                    .setShareContent(content)
                    .setShareIcon(iconUrl)
                    .start(context);
        }
    }
}
