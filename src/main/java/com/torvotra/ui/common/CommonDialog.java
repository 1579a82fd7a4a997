/*
 * Builds a modal dialog from the comm_dialog_view layout, with an optional title, a message and a
 * left and a right button. The constructor inflates the layout and caches every view, so each
 * fluent setter can be called straight after construction and before show(). Each setter returns
 * the dialog so calls can be chained. The static factories only build and configure the instance,
 * and the caller still has to call show(). A tap on either button disables that button, calls the
 * matching ButtonListener method if one is set, then cancels the dialog.
 */
package com.torvotra.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;

/**
 * 通用弹出框，以中央的<code>TextView</code>为核心部件，带有
 * 左右两个按钮
 * 
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    // 点击响应
    private ButtonListener listener;
    // 标题文字区域
    private TextView titleView;
    private View titleDivider;
    // 中央信息区域
    private TextView messageView;

    // 按钮区域
    private LinearLayout buttonContainer;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Sets only the message and the listener, so the title keeps the visibility the layout gives
     * it.
     */
    public static CommonDialog showDialog(Context context, String message, ButtonListener listener) {
        return new CommonDialog(context).setMessageText(message).setListener(listener);

    }

    /**
     * The message comes before the title in the arguments; setting the title also makes the title
     * and its divider visible.
     */
    public static CommonDialog showDialogWithTwoTexts(Context context, String message, String title, ButtonListener listener) {
        return new CommonDialog(context).setMessageText(message).setTitleText(title).setListener(listener);

    }

    public CommonDialog setDismissable(boolean isDismiss) {
        setCancelable(isDismiss);
        return this;
    }

    /**
     * Views are bound here rather than in onCreate, so the setters work on a dialog that has never
     * been shown.
     */
    public CommonDialog(Context context) {
        super(context, R.style.full_screen_dialog);
        initViews(false);
    }

    /**
     * The constructor passes false, so the title and message keep the gravity set in the layout.
     */
    private void initViews(boolean flag) {
        setContentView(R.layout.comm_dialog_view);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_msg);
        titleDivider = findViewById(R.id.dialog_title_divider);
        buttonContainer = (LinearLayout) findViewById(R.id.dialog_btn_container);
        leftButton = (TextView) findViewById(R.id.dialog_left_btn);
        rightButton = (TextView) findViewById(R.id.dialog_right_btn);
        if(flag){
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View clickView) {

        int id = clickView.getId();
        // The button is disabled first, so a second tap that arrives before cancel() takes effect
        // cannot fire the callback twice.
        if (id == R.id.dialog_left_btn) {
            leftButton.setEnabled(false);
            if (listener != null) {
                listener.onLeftClick();
            }
            // cancel() runs after the callback whether or not a listener is set, so every button
            // tap closes the dialog; unlike dismiss(), it also notifies any cancel listener.
            cancel();
        } else if (id == R.id.dialog_right_btn) {
            clickView.setEnabled(false);
            if (listener != null) {
                listener.onRightClick();
            }
            cancel();
        }

    }

    /**
     * 设置点击响应
     */
    public CommonDialog setListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置标题区域的文字内容
     */
    public CommonDialog setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        titleDivider.setVisibility(View.VISIBLE);
        return this;
    }
    
    /**
     * 隐藏标题和分割线
     */
    public CommonDialog hideTitle(){
        if(titleView != null){
            titleView.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置中间区域的文字内容
     */
    public CommonDialog setMessageText(CharSequence message) {
        messageView.setText(message);
        return this;
    }
    
    /**
     * True centres the message both ways; false aligns it left and keeps it vertically centred.
     */
    public CommonDialog setMessageCentered(boolean centered) {
        if(centered){
            messageView.setGravity(Gravity.CENTER);
        }else{
            messageView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        }
        return this;
    }
    
    /**
     * Shows or hides the left (cancel) button.
     */
    public CommonDialog setCancelVisible(boolean visible) {
        leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 设置左侧按钮的文字内容
     */
    public CommonDialog setLeftButtonText(String left) {

        // A null or empty string keeps the button's current text, so passing "" cannot blank the
        // button; the same rule holds for the right button.
        if (!TextUtils.isEmpty(left)) {
            leftButton.setText(left);
        }
        return this;
    }

    /**
     * 设置右侧按钮的文字内容
     */
    public CommonDialog setRightButtonText(String right) {

        if (!TextUtils.isEmpty(right)) {
            rightButton.setText(right);
        }
        return this;
    }
    
    /**
     * 设置右侧按钮的颜色
     */
    public CommonDialog setRightButtonColor(int colorId){
        // colorId is a color resource id, not an ARGB value, and it is resolved through the
        // dialog's context.
        rightButton.setTextColor(getContext().getResources().getColor(colorId));
        return this;
    }
    
    public CommonDialog setButtonsColor(int colorId){
        leftButton.setTextColor(getContext().getResources().getColor(colorId));
        rightButton.setTextColor(getContext().getResources().getColor(colorId));
        return this;
    }

    /**
     * 点击按钮监听
     */
    public interface ButtonListener {
        /**
         * 左侧按钮响应方法
         */
        void onLeftClick();

        /**
         * 右侧按钮响应方法
         */
        void onRightClick();
    }

}
