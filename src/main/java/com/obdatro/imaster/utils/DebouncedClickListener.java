/*
 * Filters rapid taps on a view. onClick forwards to the subclass's onSingleClick only when more
 * than MIN_CLICK_INTERVAL milliseconds have passed since the last forwarded click, tracked
 * separately for each listener instance.
 */
package com.obdatro.imaster.utils;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    //two clicks minimum interval
    private static final long MIN_CLICK_INTERVAL = 1000;
    //marked time
    private long mLastClickTime = 0;

    public abstract void onSingleClick(View view);

    @Override
    public void onClick(View view) {

        long currentClickTime= System.currentTimeMillis();
        long elapsedTime=currentClickTime-mLastClickTime;

        // 如果不大于最小间隔时间, 则什么都不做
        if(elapsedTime <= MIN_CLICK_INTERVAL){
            return;
        }

        // Only accepted clicks move the mark. Taps at t, t+800 and t+1200 ms forward the first and
        // third; the first always passes because the mark starts at 0.
        mLastClickTime=currentClickTime;
        onSingleClick(view);
    }
}
