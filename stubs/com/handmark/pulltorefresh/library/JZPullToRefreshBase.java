/*
 * Holds the pull mode and the listener that RefreshFrame asks: only PULL_FROM_START, PULL_FROM_END
 * and BOTH allow a pull, and each listener setter clears the other kind.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for JZPullToRefreshBase of the Handmark PullToRefresh library (its JZ fork): the mode
 * (which ends can be pulled) and the refresh listeners; the pull itself is RefreshFrame's.
 */
public abstract class JZPullToRefreshBase<T extends View> extends RefreshFrame<T> {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(JZPullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(JZPullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(JZPullToRefreshBase<V> refreshView);
    }

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;

    public JZPullToRefreshBase(Context context) {
        super(context, null);
    }

    public JZPullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JZPullToRefreshBase(Context context, Mode mode) {
        super(context, null);
        this.mode = mode;
    }

    public JZPullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        // The animation style is ignored in this stub, while the library uses it for its loading
        // indicators.
        this(context, mode);
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
        this.listener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
        this.listener = null;
    }

    @Override
    boolean canPullStart() {
        return mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
    }

    @Override
    boolean canPullEnd() {
        return mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
    }

    @Override
    void callRefreshListener(boolean fromStart) {
        if (listener != null) {
            listener.onRefresh(this);
        } else if (listener2 != null) {
            if (fromStart) {
                listener2.onPullDownToRefresh(this);
            } else {
                listener2.onPullUpToRefresh(this);
            }
        }
    }
}
