/*
 * Opens a web page set up for sharing, taking the icon from iconUrl or, when that is empty, from
 * imgUrl.
 */
package com.obdatro.imaster.im.action;

import android.content.Context;
import android.text.TextUtils;

import com.torvotra.ui.common.WebViewActivity2;

import org.json.JSONObject;

/**
 * 分享 链接（带图标）
 */
public class ShareIconLinkAction extends ActionHandler {

    public ShareIconLinkAction(Context context) {
        super(context);
    }

    @Override
    protected void execute(JSONObject json) {
        if(context!=null){
            String url  = json.optString("url");
            String shareContent = json.optString("content");
            String shareTitle = json.optString("title");
            String shareIcon = json.optString("iconUrl");
            if(null==shareIcon || !(shareIcon instanceof String)) {
                shareIcon = "";
            }
            // Lookup order matters here: iconUrl wins, and imgUrl is read only when iconUrl is
            // absent or empty; for example, a payload with only imgUrl set to a gives icon a.
            if(TextUtils.isEmpty(shareIcon)) {
                shareIcon = json.optString("imgUrl");
                if(null==shareIcon || !(shareIcon instanceof String)) {
                    shareIcon = "";
                }
            }

            // Unlike the other share handlers, this one sets no page title; the payload title is
            // used only as the share title.
            WebViewActivity2.IntentBuilder.create()
                    .setUrl(url)
                    .setShareTitle(shareTitle)
                    .setShareContent(shareContent)
                    .setShareIcon(shareIcon)
                    .start(context);
        }
    }
}
