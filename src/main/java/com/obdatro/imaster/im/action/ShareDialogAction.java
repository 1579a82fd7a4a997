/*
 * Opens a shareable web page built from the payload's url, title and content.
 */
package com.obdatro.imaster.im.action;

import android.content.Context;

import com.torvotra.ui.common.WebViewActivity2;

import org.json.JSONObject;

/**
 * 打开可分享的网页
 */
public class ShareDialogAction extends ActionHandler {

    public ShareDialogAction(Context context) {
        super(context);
    }

    @Override
    protected void execute(JSONObject json) {
        if(context!=null){
            String url = json.optString("url");
            String share_title = json.optString("title");
            String share_content = json.optString("content");
            // The title serves as both the page title and the share title, share source 5 is
            // passed unchanged, and absent keys become empty strings.
            WebViewActivity2.IntentBuilder.create()
                    .setUrl(url)
                    .setTitle(share_title)
                    .setShareTitle(share_title)
                    .setShareContent(share_content)
                    .setShareFrom(5)
                    .start(context);
        }
    }
}
