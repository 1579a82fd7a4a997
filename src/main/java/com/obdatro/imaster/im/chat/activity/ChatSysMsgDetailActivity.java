/*
 * Shows one system message on its own screen: start packs a title, content and time string into
 * the launching Intent, and initViews2 reads them back into three text views by the same extra
 * keys, then sets a fixed header and a back button.
 */
package com.obdatro.imaster.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.torvotra.ui.base.BaseActivity;

public class ChatSysMsgDetailActivity extends BaseActivity {

    /**
     * The extra keys written here must match the ones read in initViews2; a mismatched key leaves
     * that view empty instead of failing.
     */
    public static void start(Context context, String title, String content, String time) {
        Intent intent = new Intent(context, ChatSysMsgDetailActivity.class);
        intent.putExtra("msgtitle", title);
        intent.putExtra("msgContent", content);
        intent.putExtra("time", time);
        context.startActivity(intent);
    }

    @Override
    public void initViews2() {
        setContentView(R.layout.activity_chat_sysmsg_detail);
        TextView titleTv = (TextView) findView(R.id.message_title);
        TextView contentTv = (TextView) findView(R.id.message_content);
        TextView timeTv = (TextView) findView(R.id.message_time);
        if (getIntent() != null) {
            Intent intent = getIntent();
            String title = intent.getStringExtra("msgtitle");
            String content = intent.getStringExtra("msgContent");
            String time = intent.getStringExtra("time");

            titleTv.setText(title);
            contentTv.setText(content);
            timeTv.setText(time);
        }
        BaseTitle titleBar = (BaseTitle) findView(R.id.title);
        titleBar.setTitleContent("消息详情");
        showBackButton();
    }
}
