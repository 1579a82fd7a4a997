/*
 * A dialog in full-screen style that shows an optional title, HTML-formatted content, either one
 * confirm button or a left and right pair, and a close icon. The constructor inflates the layout
 * and binds the views, so the chainable setters can be called right after construction and before
 * show(). Each clickable view reports to one DialogListener callback, then cancels the dialog only
 * when the cancelable flag is true.
 */
package com.torvotra.ui.common;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.ui.webview.ImasterWebView;
import com.torvotra.util.StringUtils;

/**
 * 跳转弹窗样式dialog
 */
public class RedirectDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for resolving the color state list in setLeftButtonHighlight.
     */
    private Context context ;
    private LinearLayout bgLayout;
    private LinearLayout titleLayout;
    private TextView titleView;
    private View titleDivider;
    private TextView contentView;
    private TextView commitButton;
    private ImageView closeIcon;
    private ImasterWebView webView;
    private LinearLayout oneButtonLayout;
    private LinearLayout twoButtonLayout;
    private TextView leftButton;
    private TextView rightButton;
    private DialogListener listener;

    /**
     * Starts false. In that state clicks report to the listener but leave the dialog open for the
     * caller to close.
     */
    private boolean cancelable = false;

    /**
     * One callback per clickable view: onConfirm for the single button, onCloseClick for the close
     * icon, and onLeftClick and onRightClick for the pair.
     */
    public interface DialogListener {
        void onConfirm();
        void onCloseClick();
        void onLeftClick();
        void onRightClick();
    }

    public RedirectDialog(Context context) {
        // Views are bound here rather than in onCreate, so the setters work on a dialog that has
        // not been shown yet.
        super(context, R.style.full_screen_dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.special_dialog_redirect_view);
        bgLayout = (LinearLayout) findViewById(R.id.dlg_bg_ll);
        titleLayout = (LinearLayout) findViewById(R.id.title_ll);
        titleView = (TextView) findViewById(R.id.dialog_title);
        titleDivider = (View) findViewById(R.id.dialog_title_divider);
        contentView = (TextView) findViewById(R.id.dialog_content);
        commitButton = (TextView) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
        closeIcon = (ImageView) findViewById(R.id.iv_dialog_close);
        closeIcon.setOnClickListener(this);
        webView = (ImasterWebView)findViewById(R.id.webview);

        oneButtonLayout = (LinearLayout) findViewById(R.id.ll_one_button_layout);
        twoButtonLayout = (LinearLayout) findViewById(R.id.ll_two_button_layout);
        leftButton = (TextView) findViewById(R.id.dialog_left_btn);
        leftButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.dialog_right_btn);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. With no listener set, only the cancelable check runs.
        int id = v.getId();
        if(id == R.id.btn_commit) {
            if(listener != null) {
                listener.onConfirm();
            }
            if(cancelable) { // 是否点击让 dialog 消失
              cancel();
            }
        } else if(id == R.id.iv_dialog_close) {
            if(listener != null) {
                listener.onCloseClick();
            }
            if(cancelable) {
                cancel();
            }
        } else if(id == R.id.dialog_left_btn) {
            if(listener != null) {
                listener.onLeftClick();
            }
            if(cancelable) {
                cancel();
            }
        } else if(id == R.id.dialog_right_btn) {
            if(listener != null) {
                listener.onRightClick();
            }
            if(cancelable) {
                cancel();
            }
        }
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public RedirectDialog setTitleText(String text) {
        // A null text keeps the text from the layout, but the title and divider are still made
        // visible.
        if(text != null) {
            titleView.setText(text);
        }
        titleView.setVisibility(View.VISIBLE);
        titleDivider.setVisibility(View.VISIBLE);
        return this;
    }

    public RedirectDialog hideTitle() {
        // Hides the whole title row, including any text set earlier.
        titleLayout.setVisibility(View.GONE);
        return this;
    }

    public RedirectDialog setContent(String text, int rules) {
        // Line breaks become <br /> before Html.fromHtml, because HTML rendering would otherwise
        // fold them into spaces. When the text contains any \r\n, only those pairs are replaced;
        // otherwise each bare \n is, so a\nb renders on two lines. A null text leaves the content
        // unchanged.
        if(text != null) {
            if(text.contains("\r\n")) {
                text = text.replace("\r\n", "<br />");
            } else if(text.contains("\n")) {
                text = text.replace("\n", "<br />");
            }
            contentView.setText(Html.fromHtml(text));
        }
        return this;
    }

    public void setCloseVisible(boolean isVisible) {
        if (isVisible) {
            closeIcon.setVisibility(View.GONE);
        }else {
            closeIcon.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(23)
    public RedirectDialog setLeftButtonHighlight(boolean isHighlight) {
        // When true, the left button gets the bordered blue selector and the color state list, and
        // the right button gets the filled blue shape. False leaves both buttons as they are.
        if(isHighlight) {
            leftButton.setBackgroundResource(R.drawable.button_blue_bg_border_selector);
            ColorStateList csl = ContextCompat.getColorStateList(context,R.color.color_set_item_blue_click);
            leftButton.setTextColor(csl);
            rightButton.setBackgroundResource(R.drawable.btn_blue_bg_shape_4dp);
        }
        return this;
    }

    public RedirectDialog setSingleButtonText(String content) {
        // The one-button and two-button rows exclude each other: each setter shows its own row and
        // hides the other, so the last call decides.
        oneButtonLayout.setVisibility(View.VISIBLE);
        twoButtonLayout.setVisibility(View.GONE);
        if(content != null) {
            commitButton.setText(content);
        }
        return this;
    }

    public RedirectDialog setTwoButtonTexts(String leftText, String rightText) {
        oneButtonLayout.setVisibility(View.GONE);
        twoButtonLayout.setVisibility(View.VISIBLE);
        // Texts that StringUtils.isEmpty rejects keep the labels already on the buttons.
        if(!StringUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if(!StringUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
        return this;
    }

}
