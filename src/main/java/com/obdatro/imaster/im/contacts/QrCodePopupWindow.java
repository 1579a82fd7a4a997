/*
 * Builds a full-screen popup that shows the user's avatar, name and QR code, each read from a
 * preference key. The constructor inflates the layout, fills the views, sizes the window to the
 * whole screen over a tinted backdrop, and installs a touch listener. The listener closes the
 * popup when a touch is released outside the pop_layout view.
 */
package com.obdatro.imaster.im.contacts;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ImageUtils;
import com.torvotra.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QrCodePopupWindow extends PopupWindow{
    private ImageView avatarView;
    private TextView nameView;
    private ImageView qrCodeView;
    private View contentView;
    public QrCodePopupWindow(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.contact_qr_code_popwindow, null);
        avatarView = (ImageView)contentView.findViewById(R.id.iv_personal_avater);
        nameView = (TextView)contentView.findViewById(R.id.tv_personal_name);
        qrCodeView = (ImageView)contentView.findViewById(R.id.iv_personal_qrcode);
        // A missing avatar URL or QR code URL falls back to a bundled drawable; a missing nickname
        // falls back to the stored mobile phone number.
        String avaterUrl = PrefsHelper.getString2(context, "login_avater");
        if (StringUtils.isNotEmpty(avaterUrl)) {
            ImageLoader.getInstance().displayImage(avaterUrl, avatarView, ImageUtils.avatarOptions);
        } else {
            avatarView.setImageResource(R.drawable.default_avatar);
        }
        String nickName = PrefsHelper.getString2(context, "login_nickname");
        String mobilephone = PrefsHelper.getString2(context, "login_mobilephone");
        if (StringUtils.isNotEmpty(nickName)) {
            nameView.setText(nickName);
        } else {
            nameView.setText(mobilephone);
        }
        String qrCodeUrl = PrefsHelper.getString2(context, "login_qrcode");
        if (StringUtils.isNotEmpty(qrCodeUrl)) {
            ImageLoader.getInstance().displayImage(qrCodeUrl, qrCodeView, ImageUtils.chatImageOptions);
        }else {
            qrCodeView.setImageResource(R.drawable.code_icon);
        }

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // Being focusable lets the popup take touch and key input ahead of the activity
        // underneath.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        // dismiss when a touch ends outside the popup layout
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // height holds pop_layout's top edge and y its bottom edge. These bounds are
                // relative to pop_layout's parent, while the event coordinates are relative to
                // contentView, so the test lines up when pop_layout sits directly in the inflated
                // root. Example: with top 400, bottom 1200, left 40 and right 680, a release at y
                // 300 dismisses, while one at (100, 600) does not.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = contentView.findViewById(R.id.pop_layout).getBottom();
                int left = contentView.findViewById(R.id.pop_layout).getLeft();
                int right = contentView.findViewById(R.id.pop_layout).getRight();
                int eventY = (int) event.getY();
                int eventX = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (eventY < height || eventY > y || eventX < left || eventX > right) {
                        dismiss();
                    }
                }
                // Returning true consumes every event reaching contentView, ACTION_DOWN included,
                // which is needed for the later ACTION_UP to be delivered to this listener.
                return true;
            }
        });
    }
}
