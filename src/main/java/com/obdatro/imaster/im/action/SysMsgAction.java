/*
 * Shows a system message either as a native detail screen or as a web page, chosen by the
 * payload's action code.
 */
package com.obdatro.imaster.im.action;

import android.content.Context;
import android.text.TextUtils;

import com.obdatro.imaster.im.chat.activity.ChatSysMsgDetailActivity;
import com.torvotra.ui.common.WebViewActivity2;

import org.json.JSONObject;

/**
 * 系统消息
 */
public class SysMsgAction extends ActionHandler {

    public SysMsgAction(Context context) {
        super(context);
    }

    @Override
    protected void execute(JSONObject json) {
        if(context!=null){
            // optInt without a default returns 0 when action is absent, which matches neither
            // branch, so nothing opens.
            int action  = json.optInt("action");
            String url = json.optString("url");
            String content = json.optString("content");
            String title = json.optString("title");
            String time = json.optString("time");

            // 系统消息详情
            if (action == 1){
                // Both branches fall back to the default system-message label when the title is
                // empty.
                ChatSysMsgDetailActivity.start(context,
                        TextUtils.isEmpty(title) ? "系统消息" : title,
                        content,
                        time);
            }
            // 系统消息网页地址
            else if (action == 2){
                WebViewActivity2.start(context, url, TextUtils.isEmpty(title) ? "系统消息" : title);
            }
        }
    }
}
