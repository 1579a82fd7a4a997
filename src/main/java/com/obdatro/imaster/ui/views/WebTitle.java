/*
 * Inflates a title-bar layout into itself, with back, title, right and close controls. It lets the
 * caller set the title text, the right button's background and the click listeners for back, right
 * and close.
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

public class WebTitle extends RelativeLayout {

    /**
     * Kept only so that initViews can inflate the layout.
     */
    private Context context;
    private TextView backButton, titleText, rightButton;
    private View titleLayout;
    private ImageView closeButton;

    public WebTitle(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WebTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public WebTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Attaches the inflated views as children of this layout. It must run before the
        // findViewById calls below, or they would return null.
        LayoutInflater.from(context).inflate(R.layout.view_pub_title2, this);
        backButton = (TextView) findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_name);
        titleLayout = findViewById(R.id.title_layout);
        closeButton = (ImageView) findViewById(R.id.title_close_btn);
        rightButton = (TextView) findViewById(R.id.title_right_btn);

    }

    /**
     * Each setter below works on a view found in initViews, so it relies on the layout defining
     * the matching id.
     */
    public void setTitleContent(String str) {
        titleText.setText(str);
    }

    /**
     * Replaces the right button's whole background with the given drawable resource.
     */
    public void setRightBg(int resourceId) {
        rightButton.setBackgroundResource(resourceId);
    }

    public void setRightOnClickListener(OnClickListener l) {
        rightButton.setOnClickListener(l);
    }

    public void setBackClickListener(OnClickListener l) {
        backButton.setOnClickListener(l);
    }

    public void setCloseClickListener(OnClickListener l) {
        closeButton.setOnClickListener(l);
    }
}
