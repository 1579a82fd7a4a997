/*
 * Shows one system message taken from the intent extras. The header title comes from the title
 * extra, and the sender name, time and text fill three text views, each hidden when its value is
 * empty. init reads the extras before finding and binding the views, since setupViews needs both.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 系统消息详情页面
 */
public class MessageSystemDetailScreen extends BaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private DzhHeader header;
    /**
     * Header title passed on by createTitleObj; senderName, not this field, fills titleView.
     */
    private String title;
    private String senderName;
    private TextView titleView;
    private String timeText;
    private TextView timeView;
    private String detailText;
    private TextView detailView;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.system_detail_layout);
        readExtras();
        findViews();
        setupViews();
    }

    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        // With no extras every field stays null, so all three views are hidden and the header gets
        // a null title.
        if (extras != null) {
            title = extras.getString("title", "系统消息");
            senderName = extras.getString("name", "");
            timeText = extras.getString("time", "");
            detailText = extras.getString("des", "");
        }
    }

    private void findViews() {
        header = (DzhHeader) findViewById(R.id.dzhHeader);
        titleView = (TextView) findViewById(R.id.title_tv);
        timeView = (TextView) findViewById(R.id.time_tv);
        detailView = (TextView) findViewById(R.id.detail_tv);
    }

    private void setupViews() {
        header.create(this, this);

        bindText(titleView, senderName);
        bindText(timeView, timeText);
        bindText(detailView, detailText);
    }

    private void bindText(TextView view, String text) {
        // TextUtils.isEmpty is true for null as well as "", so a missing value hides the view
        // instead of leaving blank space.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    @Override
    public boolean OnChildClick(View view) {
        // Expects an Integer tag on the clicked header child; tag 0 finishes the screen.
        int value = (Integer) view.getTag();
        if (value == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig tileObj) {
        tileObj.style = 40;
        tileObj.title = title;
        tileObj.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        header.refreshLookFace();
    }
}
