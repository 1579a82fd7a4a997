package com.android.dazhihui.ui.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 下拉弹窗：Android 7.0 起 showAsDropDown 对全高（MATCH_PARENT）弹窗会铺满整屏，这里把高度
 * 定为锚点下方余下的高度，使弹窗仍从锚点下沿展开。
 */
public class FixedPopupWindow extends PopupWindow {

    private int mAutoHeight = Integer.MIN_VALUE;

    public FixedPopupWindow() {
        super();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && (getHeight() == ViewGroup.LayoutParams.MATCH_PARENT || getHeight() == mAutoHeight)) {
            Rect visible = new Rect();
            anchor.getGlobalVisibleRect(visible);
            mAutoHeight = anchor.getResources().getDisplayMetrics().heightPixels - visible.bottom;
            setHeight(mAutoHeight);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
