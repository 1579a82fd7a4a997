/*
 * Builds a padded white column in code: the bulletin text on top and a right-aligned row of
 * buttons below. Both the link button and the close button end in dismiss, which only tells the
 * listener; hiding or detaching the view is left to that listener.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bulletin (a notice or a new version's words): its text, a button that opens its link when
 * there is one, and a close button; the listener hears when it is closed.
 */
public class BulletinView extends LinearLayout {

    public interface BulletinListener {
        void onDismiss();
    }

    private BulletinListener listener;

    public BulletinView(Context context, String words, final String url) {
        super(context);
        setOrientation(VERTICAL);
        // 16 dp turned into pixels with the screen density, e.g. 32 px at density 2.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(0xffffffff);
        TextView text = new TextView(context);
        text.setTextColor(0xff333333);
        // Null words show as empty text.
        text.setText(words == null ? "" : words);
        addView(text);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.RIGHT);
        // The link button is added only for a non-empty url.
        if (!TextUtils.isEmpty(url)) {
            Button open = new Button(context);
            open.setText("立即查看");
            open.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The context may not be an Activity, and starting an activity from a
                    // non-Activity context needs the new-task flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    dismiss();
                }
            });
            buttons.addView(open);
        }
        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.addView(close);
        addView(buttons);
    }

    public void setBulletinListener(BulletinListener listener) {
        this.listener = listener;
    }

    /** Closes the bulletin. */
    public void dismiss() {
        // Without a listener, closing has no visible effect.
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
