/*
 * Gives settings screens a shared frame: activity_set_base supplies a title text, a back image and
 * a content container. A subclass inflates its own view into contentView and calls attachContent
 * to place it in the container. Subclasses handle item clicks by overriding onClick, which does
 * nothing here, and call setupBackHandler to wire the back image. The title-bar helpers act only
 * when their views exist in the current layout.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.jalvirex.adf.ui.BrokerLog;
import com.jalvirex.android.app_engine.engine.TKActivity;
import com.jalvirex.android.jiuzhou_invest.listener.BaseSetClickListener;

public abstract class BaseSetActivity extends TKActivity  implements View.OnClickListener{
    /** 内容的 view */
    public View contentView;

    /** titleView */
    public TextView titleView;

    BaseSetClickListener helper;

    ImageView backButton;

    private FrameLayout contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_base);
        findBaseViews();
    }

    @Override
    protected void initListeners() {
        // Repeats the lookups for subclasses that call super.initListeners; they only read the
        // current layout, so running them twice changes nothing.
        findBaseViews();
    }

    private void findBaseViews() {
        contentLayout = (FrameLayout) findViewById(R.id.fl_subContent);
        backButton = (ImageView) findViewById(R.id.iv_backToMe);
        titleView = (TextView) findViewById(R.id.tv_setTitle);
    }

    public void attachContent() {
        // addView throws IllegalStateException for a view that already has a parent, so call this
        // once per contentView.
        contentLayout.addView(contentView);//把内容加入到contentLayout中
    }

    /**
     * 设置返回处理
     */
    public void setupBackHandler(BaseSetActivity activity) {
        // backButton must already be found, which onCreate does; bindView attaches the helper,
        // built for the given activity, to the back image under the fixed number passed here.
        helper = new BaseSetClickListener(activity);
        bindView(7974913, backButton, helper);
    }

    @Override
    protected void setTitleText(String titleText) {
        BaseTitle title = (BaseTitle) findViewById(R.id.title);
        // activity_set_base may lack a BaseTitle, so a missing title is logged instead of
        // dereferenced; setRightButton follows the same rule.
        if (title != null) {
            title.setTitleContent(titleText);
        } else {
            BrokerLog.logError("null baseTitle");
        }
    }

    @Override
    protected void setRightButton(String rightText, View.OnClickListener onClickListener) {
        BaseTitle baseTitle = (BaseTitle) findViewById(R.id.title);
        if (baseTitle != null) {
            baseTitle.setRightText(rightText);
            if (onClickListener != null) {
                baseTitle.setRightOnClickListener(onClickListener);
            }
        } else {
            BrokerLog.logError("null baseTitle");
        }
    }

    @Override
    protected void showBackButton() {
        View viewb = findViewById(R.id.title_back);
        if (viewb != null) {
            viewb.setVisibility(View.VISIBLE);
            viewb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseSetActivity.this.onBackPressed();
                }
            });
        }
    }

    @Override
    protected void setBackListener(View.OnClickListener onClickListener) {
        View viewb = findViewById(R.id.title_back);
        if (viewb != null) {
            viewb.setVisibility(View.VISIBLE);
            viewb.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置TopRight的button
     */
    protected void setRightButtonListener(View.OnClickListener onClickListener) {
        TextView titleRightButton = (TextView) findViewById(R.id.title_right_btn);
        if (titleRightButton != null) {
            titleRightButton.setVisibility(View.VISIBLE);
            // Besides setting the listener, this replaces the button background with the phone
            // drawable.
            titleRightButton.setBackgroundResource(R.drawable.phone);
            titleRightButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
