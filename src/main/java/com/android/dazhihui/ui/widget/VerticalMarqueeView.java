/*
 * Shows short notices one per page in a ViewFlipper: setData copies the strings, and updateView
 * rebuilds one single-line, end-ellipsised TextView per notice, whose tap reports its position and
 * view. Text colour follows the skin read from SettingManager at build time, so refresh rebuilds
 * the rows after a skin change. The 3000 ms interval applies once flipping is started.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.screen.LookFace;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滚动的公告条：每条公告一行，定时翻到下一条，点一条交给 OnItemClickListener。
 */
public class VerticalMarqueeView extends ViewFlipper {
    private final List<String> notices = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, TextView view);
    }

    public VerticalMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void setData(List<String> data) {
        notices.clear();
        if (data != null) {
            notices.addAll(data);
        }
    }

    /**
     * Returns the internal list itself; edits show after the next updateView.
     */
    public List<String> getNotices() {
        return notices;
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 按公告重新生成各行。
     */
    public void updateView() {
        // Drops all rows first, so calling it again never duplicates notices.
        removeAllViews();
        // Light grey text on the BLACK skin, dark grey on any other.
        boolean black = SettingManager.getInstance().getLookFace() == LookFace.BLACK;
        for (int i = 0; i < notices.size(); i++) {
            final TextView tv = new TextView(getContext());
            tv.setText(notices.get(i));
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(black ? Color.rgb(0xcc, 0xcc, 0xcc) : Color.rgb(0x33, 0x33, 0x33));
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, tv);
                    }
                }
            });
            addView(tv);
        }
    }

    /**
     * 皮肤变了：重画各行。
     */
    public void refresh() {
        updateView();
    }
}
