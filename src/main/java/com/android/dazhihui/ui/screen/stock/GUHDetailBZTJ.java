/*
 * Shows a stock's comment thread. init builds a title, a scrolling CommentViewBZTJ and a write
 * button, then fetches the list. The button opens BBSCommentActivity; onActivityResult posts the
 * returned text as a form. handleResponse tells the two replies apart by request identity: the
 * list replaces the data, and a posted comment is added at the top.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.network.UrlConstants;
import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.ui.model.stock.JsonPLItem;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.CommentViewBZTJ;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 个股评论：评论楼层（CommentViewBZTJ，UrlConstants.BBS_URL 的 comments），“写评论”打开
 * BBSCommentActivity，返回的 "send_text" 发到 comment，新楼层放在最上面。extras 为 "code" 与 "name"。
 */
public class GUHDetailBZTJ extends BaseActivity {
    /**
     * Used to match the result from BBSCommentActivity in onActivityResult.
     */
    private static final int REQUEST_WRITE = 1;

    private String code, name;
    private CommentViewBZTJ commentView;
    /**
     * Kept to match replies by identity; a new post replaces sendRequest, so a reply to an earlier
     * post no longer matches.
     */
    private HttpRequest listRequest, sendRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        code = getIntent().getStringExtra("code");
        name = getIntent().getStringExtra("name");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(name + " 评论");
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        layout.addView(title);
        ScrollView scroll = new ScrollView(this);
        commentView = new CommentViewBZTJ(this);
        scroll.addView(commentView);
        layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button write = new Button(this);
        write.setText("写评论");
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GUHDetailBZTJ.this, BBSCommentActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("name", name);
                startActivityForResult(intent, REQUEST_WRITE);
            }
        });
        layout.addView(write);
        setContentView(layout);
        // The list is requested once, in init; only new posts change it afterwards.
        listRequest = new HttpRequest(UrlConstants.BBS_URL + "comments?code=" + code);
        registRequestListener(listRequest);
        sendRequest(listRequest);
    }

    public CommentViewBZTJ getCommentView() {
        return commentView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled writes, other request codes and null data send nothing.
        if (requestCode == REQUEST_WRITE && resultCode == RESULT_OK && data != null) {
            try {
                // Both values are form-encoded; for example, text "好 &" becomes
                // content=%E5%A5%BD+%26.
                String body = "code=" + URLEncoder.encode(code, "UTF-8") + "&content="
                        + URLEncoder.encode(data.getStringExtra("send_text"), "UTF-8");
                sendRequest = new HttpRequest(UrlConstants.BBS_URL + "comment");
                sendRequest.setBody(body.getBytes("UTF-8"), "application/x-www-form-urlencoded");
                registRequestListener(sendRequest);
                sendRequest(sendRequest);
            } catch (java.io.UnsupportedEncodingException e) {
                // UTF-8 is always there
            }
        }
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // Non-HTTP replies and replies without data are ignored.
        if (!(response instanceof HttpResponse2) || ((HttpResponse2) response).getData() == null) {
            return;
        }
        String json = new String(((HttpResponse2) response).getData(), java.nio.charset.Charset.forName("UTF-8"));
        try {
            if (request == listRequest) {
                // The list reply must be a JSON array of JsonPLItem; it replaces what the view
                // shows.
                ArrayList<JsonPLItem> items = new Gson().fromJson(json, new TypeToken<ArrayList<JsonPLItem>>() {
                }.getType());
                commentView.setMainData(items);
            } else if (request == sendRequest) {
                // The post reply must be a single JsonPLItem object, which goes at the top.
                commentView.prependItem(new Gson().fromJson(json, JsonPLItem.class));
            }
        } catch (RuntimeException e) {
            showShortToast("评论加载失败");
        }
    }

    /** Deletes the character (or face, one span) before the cursor, as the delete key does. */
    public static void deleteBackward(EditText edit) {
        // The method is static and uses no field of this activity, so any EditText can be passed.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
