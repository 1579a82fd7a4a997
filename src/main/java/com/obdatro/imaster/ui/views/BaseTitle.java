/*
 * Custom title bar that inflates view_pub_title into itself and exposes setters and getters for
 * its back button, left text, title text, right button, right image, close button and background.
 * Every constructor runs initViews, so the view fields are looked up once and the other methods
 * rely on those ids existing in that layout. Several setters swap one view for another: left-only
 * text hides the back button, and a right image hides the right text button.
 */
package com.obdatro.imaster.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatro.app.R;

/** 自定义标题栏 */
public class BaseTitle extends RelativeLayout {
    private TextView backButton, rightButton, leftText, titleText;
    private ImageView closeButton;
    private ImageView rightImage;
    private View title;
    private Context context;

    public BaseTitle(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BaseTitle(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
    }

    public BaseTitle(Context context, AttributeSet attributeSet, int paramInt) {
        super(context, attributeSet, paramInt);
        this.context = context;
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Passing this as root attaches the layout's views as children, so the findViewById calls
        // below search them.
        LayoutInflater.from(this.context).inflate(R.layout.view_pub_title, this);
        this.backButton = (TextView) findViewById(R.id.title_back);
        this.rightButton = (TextView) findViewById(R.id.title_right_btn);
        this.leftText = (TextView) findViewById(R.id.title_left_text);
        this.rightImage = (ImageView) findViewById(R.id.title_right_img);
        this.closeButton = (ImageView) findViewById(R.id.title_close_btn);
        this.titleText = (TextView) findViewById(R.id.title_name);
        this.title = findViewById(R.id.title_layout);
    }

    /**
     * 设置关闭按钮可见
     */
    public void showCloseButton() {
        // The button is shown only if it was fully gone.
        if (this.closeButton.getVisibility() == View.GONE) {
            this.closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置关闭按钮点击事件
     *
     * @param listener 点击监听事件
     */
    public void setCloseOnClickListener(View.OnClickListener listener) {
        this.closeButton.setOnClickListener(listener);
    }

    /**
     * 设置后退键点击事件
     *
     * @param listener 点击监听事件
     */
    public void setLeftOnClickListener(View.OnClickListener listener) {
        this.backButton.setOnClickListener(listener);
    }

    /**
     * 设置右键点击事件
     *
     * @param listener 点击监听事件
     */
    public void setRightOnClickListener(View.OnClickListener listener) {
        this.rightButton.setOnClickListener(listener);
    }

    /**
     * 隐藏后退键
     */
    public void hideBackButton() {
        // INVISIBLE keeps the back button's space, so the left side does not shift;
        // setLeftOnlyText uses GONE instead.
        this.backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置标题内容
     *
     * @param title 标题
     */
    public void setTitleContent(String title) {
        this.titleText.setText(title);
    }

    /**
     * 设置标题内容
     *
     * @param resId 标题占位符
     */
    public void setTitleContent(int resId) {
        this.titleText.setText(resId);
    }

    public void setLeftText(String text) {
        // Sets the back button's own text, not leftText; leftText is shown only through
        // setLeftOnlyText.
        this.backButton.setText(text);
    }

    public void setLeftText(int resId) {
        this.backButton.setText(resId);
    }

    public void setLeftOnlyText(int resId) {
        // The back button is removed from layout and leftText becomes visible, so only the text
        // appears on the left.
        this.backButton.setVisibility(View.GONE);
        this.leftText.setVisibility(View.VISIBLE);
        this.leftText.setText(resId);
    }

    public void setLeftOnlyText(String text) {
        this.backButton.setVisibility(View.GONE);
        this.leftText.setVisibility(View.VISIBLE);
        this.leftText.setText(text);
    }

    public void setRightText(int resId) {
        this.rightButton.setText(resId);
    }

    public void setRightText(String text) {
        this.rightButton.setText(text);
    }

    public void setRightBg(int resId) {
        this.rightButton.setBackgroundResource(resId);
    }

    public void setRightImg(int resId) {
        // The right text button is hidden and the image shown in its place; getRightImg gives
        // callers that image, e.g. to attach a click listener.
        this.rightButton.setVisibility(View.GONE);
        this.rightImage.setVisibility(View.VISIBLE);
        this.rightImage.setImageResource(resId);
    }

    public ImageView getRightImg() {
        return this.rightImage;
    }

    public void setTitleBgColor(int resId) {
        // The argument goes to setBackgroundColor, so it is used as a color value, not a resource
        // id; setTitleBg takes a drawable resource.
        this.title.setBackgroundColor(resId);
    }

    public void setTitleBg(int resId) {
        this.title.setBackgroundResource(resId);
    }

    public TextView getBackBtn() {
        return this.backButton;
    }

    public TextView getRightBtn() {
        return this.rightButton;
    }

    public TextView getTitleTv() {
        return this.titleText;
    }

    public RelativeLayout getTitleRootV() {
        // The cast requires title_layout in view_pub_title to be a RelativeLayout, otherwise it
        // throws ClassCastException.
        return (RelativeLayout) this.title;
    }

    public void setTitleRightPhone(OnClickListener listener) {
        // title_right_btn is the same view as rightButton, looked up again; it is made visible and
        // given the phone drawable as background plus the listener.
        TextView rightPhone = (TextView) findViewById(R.id.title_right_btn);
        if (rightPhone != null) {
            rightPhone.setVisibility(View.VISIBLE);
            rightPhone.setBackgroundResource(R.drawable.phone);
            rightPhone.setOnClickListener(listener);
        }
    }
}
