/*
 * Builds a full-screen overlay: a translucent dark layer holding a centred white card with a
 * message view and a confirm button. Subclasses fill contentView before calling showTips, which
 * adds the overlay to the activity's content frame. hideTips takes the overlay out of whatever
 * parent holds it. The button only reports to the OnSureListener, so closing is left to that
 * listener or to another caller of hideTips.
 */
package com.android.dazhihui.ui.widget.tipsview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tip laid over the whole screen (a dimmed layer with a card in the middle): showTips puts it on
 * the activity's content, its button tells the OnSureListener, hideTips takes it off again.
 */
public class BaseTipsView extends FrameLayout {

    public interface OnSureListener {
        void onSure(BaseTipsView tipsView);
    }

    private OnSureListener onSureListener;
    protected final TextView contentView;

    public BaseTipsView(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        // Being clickable lets the dark layer take touches, so views under the overlay don't
        // receive them.
        setClickable(true);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        // 16 dp of card padding, converted to pixels.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        card.setPadding(pad, pad, pad, pad);
        contentView = new TextView(context);
        contentView.setTextColor(Color.BLACK);
        contentView.setGravity(Gravity.CENTER);
        card.addView(contentView);
        Button sure = new Button(context);
        sure.setText("我知道了");
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing and the overlay stays on screen.
                if (onSureListener != null) {
                    onSureListener.onSure(BaseTipsView.this);
                }
            }
        });
        card.addView(sure);
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnSureListener(OnSureListener listener) {
        onSureListener = listener;
    }

    public void showTips(Activity activity) {
        // Returns when already attached, so repeated calls add the overlay only once; a null
        // activity is ignored.
        if (activity == null || getParent() != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideTips(Activity activity) {
        // Uses the current parent rather than the activity argument, and does nothing when the
        // overlay is not attached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
