/*
 * Wraps one content child in a pull-to-refresh frame: a header above the top edge for pull-down
 * refresh and a footer below the bottom edge for pull-up loading. dispatchTouchEvent tracks
 * gesture direction and feeds the GestureDetector, whose onScroll turns vertical drags at a scroll
 * edge into pullOffset and refreshState. handleTouchAction then moves the three views on each move
 * and settles them on release, calling LoadListener.onLoad with 2 or 4. The layout stays in
 * loading state 7, swallowing all touches, until the host calls onRefreshComplete, resetIfNotIdle
 * or resetLayout.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhLoading;

public class DzhRefreshLayout extends FrameLayout implements GestureDetector.OnGestureListener, Animation.AnimationListener {
    private Context context;
    /**
     * The layout is its own listener, so onScroll receives every drag the detector recognises.
     */
    private GestureDetector gestureDetector = new GestureDetector(this);
    private float lastX;
    private float lastY;
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;
    /**
     * 0 idle, 1 pulling down short of release, 2 pulled down past release, 3 pulling up short, 4
     * pulled up past, 7 loading.
     */
    private int refreshState = 0;
    /**
     * 0 undecided, 1 horizontal (pulling ignored), 2 vertical, 3 set on finger up.
     */
    private int gestureDirection;
    /**
     * Negative while the header is pulled down, positive while the footer is pulled up; onLayout
     * and the move handling shift every view up by this amount.
     */
    private int pullOffset;
    /**
     * Extra pixels beyond the header height the user must pull before release triggers a refresh;
     * the footer has no such margin.
     */
    private int releaseThreshold = 5;
    /**
     * Index 0 is the pulling label and index 1 the release label; bottomTips uses the same order.
     */
    private int[] topTips;
    private int[] bottomTips;
    private View topView;
    private View bottomView;
    private View contentView;
    private int topViewHeight;
    private int bottomViewHeight;
    private int layoutHeight;
    private TextView topTipsText;
    private ImageView bottomArrowView;
    private TextView bottomTipsText;
    private LoadListener loadListener;
    private boolean pullFromBottomEnabled = false;
    private boolean pullFromTopEnabled = false;
    private DzhLoading loadingView;

    public DzhRefreshLayout(Context context) {
        this(context, null);
    }


    /**
     * Header and footer are inflated and measured here, before they are attached, so their heights
     * are known for the first layout; both start invisible with pulling disabled.
     */
    public DzhRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.rotateUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_up);
        this.rotateUpAnimation.setAnimationListener(this);
        this.rotateDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_down);
        this.rotateDownAnimation.setAnimationListener(this);
        this.topTips = new int[]{R.string.pull_to_refresh_pull_label, R.string.pull_to_refresh_release_label};
        this.bottomTips = new int[]{R.string.bottom_slide_notice, R.string.release_notice};
        topView = LayoutInflater.from(this.context).inflate(R.layout.refresh_top_layout, null);
        bottomView = LayoutInflater.from(this.context).inflate(R.layout.refresh_bottom_layout, null);
        measureChild(topView);
        measureChild(bottomView);
        this.topViewHeight = topView.getMeasuredHeight();
        this.bottomViewHeight = bottomView.getMeasuredHeight();
        this.topTipsText = (TextView) topView.findViewById(R.id.tv_notice);
        this.bottomArrowView = (ImageView) bottomView.findViewById(R.id.iv_arrow);
        this.bottomTipsText = (TextView) bottomView.findViewById(R.id.tv_notice);
        this.bottomArrowView.setImageResource(R.drawable.arrow_up);
        this.topTipsText.setText(topTips[0]);
        this.bottomTipsText.setText(bottomTips[0]);
        this.loadingView = (DzhLoading) topView.findViewById(R.id.dzhLoading);
        topView.setVisibility(View.INVISIBLE);
        bottomView.setVisibility(View.INVISIBLE);
    }

    /**
     * Both tip setters need at least two entries, since index 1 is read once the release point is
     * passed; index 0 is shown at once.
     */
    public void setRefreshTopTips(int[] tips) {
        if (this.topTips != tips) {
            this.topTips = tips;
        }
        topTipsText.setText(this.topTips[0]);
    }

    public void setRefreshBottomTips(int[] tips) {
        if (this.bottomTips != tips) {
            this.bottomTips = tips;
        }
        bottomTipsText.setText(this.bottomTips[0]);
    }

    /**
     * Width is measured unconstrained; height is exact for a positive layout height, otherwise
     * unspecified, so a WRAP_CONTENT header reports its natural height.
     */
    private void measureChild(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupChildViews();
    }

    /**
     * The XML content must be child 0, because header and footer are appended after it; onLayout
     * uses contentView without a null check, so one XML child is required.
     */
    protected void setupChildViews() {
        addView(topView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bottomView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                bottomViewHeight));
        contentView = getChildAt(0);
        // Turning off overscroll and fading edges keeps the list's own edge glow from showing
        // while this layout drags it.
        if (contentView instanceof AdapterView || contentView instanceof ScrollView) {
            contentView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            contentView.setHorizontalFadingEdgeEnabled(false);
            contentView.setVerticalFadingEdgeEnabled(false);
        }
    }

    /**
     * At rest the header sits just above the top edge, the content fills the frame and the footer
     * sits just below it. With topViewHeight 100 and pullOffset -60, the header spans -40 to 60
     * and the content starts at 60.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        topView.layout(0, -topViewHeight - pullOffset, getMeasuredWidth(), -pullOffset);
        contentView.layout(0, -pullOffset, getMeasuredWidth(), getMeasuredHeight() - pullOffset);
        layoutHeight = getMeasuredHeight();
        bottomView.layout(0, layoutHeight - pullOffset, getMeasuredWidth(),
                layoutHeight - pullOffset + bottomViewHeight);
    }

    /**
     * The flag is also checked by onScroll and handleTouchAction, so disabling stops new bottom
     * pulls, not only the footer's display.
     */
    public void setEnablePullFromBottom(boolean enable) {
        pullFromBottomEnabled = enable;
        if (pullFromBottomEnabled) {
            bottomView.setVisibility(VISIBLE);
        } else {
            bottomView.setVisibility(INVISIBLE);
        }
    }

    public void setEnablePullFromTop(boolean enable) {
        pullFromTopEnabled = enable;
        if (pullFromTopEnabled) {
            topView.setVisibility(VISIBLE);
        } else {
            topView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        if (!isEnabled()) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch re-decides the direction.
                gestureDirection = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX(0);
                float y = event.getY(0);
                // Both differences are positive when the finger moves left or up.
                int xDiff = (int) (lastX - x);
                int yDiff = (int) (lastY - y);
                lastX = x;
                lastY = y;
                // The direction locks on the first move whose x and y distances differ; equal
                // distances leave it at 0 to retry on the next move.
                if (gestureDirection == 0) {
                    if (Math.abs(yDiff) < Math.abs(xDiff)) {
                        gestureDirection = 1;
                    } else if (Math.abs(yDiff) > Math.abs(xDiff)) {
                        gestureDirection = 2;
                    } else {
                        gestureDirection = 0;
                    }
                }
                break;
        }
        // While loading, every event is consumed here and never reaches the content.
        if (refreshState == 7) {
            return true;
        }

        // The detector runs first so onScroll updates pullOffset and refreshState before
        // handleTouchAction positions the views from them.
        gestureDetector.onTouchEvent(event);

        // Releasing during a pull settles the views and sends the children a cancel instead of the
        // up, so the release isn't taken as a tap.
        if (event.getAction() == MotionEvent.ACTION_UP && refreshState != 0 && gestureDirection != 1) {
            gestureDirection = 3;
            handleTouchAction(event.getAction());
            event.setAction(MotionEvent.ACTION_CANCEL);
            return super.dispatchTouchEvent(event);
        }

        if (gestureDirection != 1) {
            handleTouchAction(event.getAction());
        }

        // During a vertical pull, children get a cancel in place of each move, so the content
        // doesn't scroll along with the drag.
        if (event.getAction() != MotionEvent.ACTION_UP && refreshState != 0 && gestureDirection != 1) {
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(event);
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            gestureDirection = 3;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Up settles the pull according to refreshState; move repositions the views from pullOffset
     * and switches between the pulling and release states.
     */
    private void handleTouchAction(int action) {
        if (action == MotionEvent.ACTION_UP) {
            int contentTop = this.contentView.getTop();
            int topViewTop = this.topView.getTop();
            int bottomViewBottom = this.bottomView.getBottom();
            int contentBottom = this.contentView.getBottom();
            switch (refreshState) {
                case 0:
                    break;
                case 1:
                    // Falling short of the release point slides header and content back to their
                    // resting places.
                    topView.offsetTopAndBottom(-topViewTop - topViewHeight);
                    contentView.offsetTopAndBottom(-contentTop);	
                    refreshState = 0;
                    int tmp = pullOffset;
                    pullOffset = 0;
                    break;
                case 2:
                    // Past the release point the header is parked fully visible and pullOffset is
                    // set to match, so a relayout keeps that position while loading.
                    topView.offsetTopAndBottom(-topViewTop);
                    contentView.offsetTopAndBottom(-contentTop + topViewHeight);
                    loadingView.startLoading();
                    topTipsText.setText(R.string.load_notice);
                    refreshState = 7;
                    pullOffset = -topViewHeight;
                    if (pullFromTopEnabled) {
                        if (loadListener != null) {
                            loadListener.onLoad(2);
                        }
                    } else {
                        resetIfNotIdle();
                    }
                    break;
                case 3:
                    // Snaps the footer back below the bottom edge and the content back to the top.
                    bottomView.offsetTopAndBottom(layoutHeight - bottomViewBottom + bottomViewHeight);
                    contentView.offsetTopAndBottom(layoutHeight - contentBottom);
                    refreshState = 0;
                    pullOffset = 0;
                    break;
                case 4:
                    // The listener is called before the footer is parked and its progress bar
                    // shown.
                    if (pullFromBottomEnabled) {
                        if (loadListener != null) {
                            loadListener.onLoad(4);
                        }
                        bottomView.offsetTopAndBottom(layoutHeight - bottomViewBottom);
                        contentView.offsetTopAndBottom(layoutHeight - contentBottom - bottomViewHeight);
                        bottomView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
                        bottomView.findViewById(R.id.pb).setVisibility(View.VISIBLE);
                        bottomArrowView.setImageResource(R.drawable.arrow_up);
                        bottomTipsText.setText(R.string.load_notice);
                        refreshState = 7;
                        pullOffset = bottomViewHeight;
                    } else {
                        resetIfNotIdle();
                    }
                    break;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            int abs = Math.abs(this.pullOffset);

            // Progress is the pulled share of the release distance; with a 100-pixel header and
            // threshold 5, a 63-pixel pull gives 60.
            this.loadingView.setProgress(abs * 100 / (topViewHeight + releaseThreshold));

            int topState = this.refreshState;
            if (topState == 1 || topState == 2) {
                // offsetTopAndBottom takes a delta, so the current top is subtracted to place the
                // content at -pullOffset.
                contentView.offsetTopAndBottom(-pullOffset - contentView.getTop());
                // resetLayout leaves the header gone, so it is made visible again once a new pull
                // moves it.
                if (pullFromTopEnabled && topView != null && topView
                        .getVisibility() != View.VISIBLE) {
                    topView.setVisibility(View.VISIBLE);
                }
                topView.offsetTopAndBottom(-topViewHeight - pullOffset - topView.getTop());
            } else if (topState == 3 || topState == 4) {
                if (pullFromBottomEnabled) {
                    if (bottomView != null && bottomView.getVisibility() != View.VISIBLE) {
                        bottomView.setVisibility(View.VISIBLE);
                    }
                    contentView.offsetTopAndBottom(-pullOffset - contentView.getTop());
                    // Adding layoutHeight keeps the footer directly under the raised content.
                    bottomView.offsetTopAndBottom(-pullOffset - bottomView.getTop() + layoutHeight);
                }
            }
            // With a 100-pixel header and threshold 5, pullOffset must reach -105 before state 1
            // becomes 2; the footer needs only pullOffset of at least bottomViewHeight.
            if (-pullOffset >= topViewHeight + releaseThreshold) {
                if (refreshState == 1) {
                    refreshState = 2;
                    topTipsText.setText(topTips[1]);
                }
            } else if (pullOffset >= bottomViewHeight) {
                if (refreshState == 3) {
                    refreshState = 4;
                    bottomView.findViewById(R.id.iv_arrow).startAnimation(rotateDownAnimation);
                }
            } else {
                if (refreshState == 2) {
                    refreshState = 1;
                    topTipsText.setText(topTips[0]);
                } else if (refreshState == 4) {
                    refreshState = 3;
                    bottomView.findViewById(R.id.iv_arrow).startAnimation(rotateUpAnimation);
                }
            }

        }
        invalidate();
    }

    /**
     * loadType 1 shows a success message, 2 a failure message, anything else a generic completion
     * message, all in the header label; the layout resets after one second.
     */
    public void onRefreshComplete(int loadType) {

        this.loadingView.stopLoading();
        this.loadingView.setProgress(100);

        String message = "完成刷新";
        if (loadType == 1) {
            message = "刷新成功";
        } else if (loadType == 2) {
            message = "刷新失败";
        }
        topTipsText.setText(message);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                resetLayout(0);
            }
        }, 1000L);
    }

    /**
     * Lets a host cancel a pull or load without showing a completion message.
     */
    public void resetIfNotIdle() {
        if (refreshState != 0) {
            resetLayout(0);
        }
    }

    /**
     * Posted, so it runs after the current event; the argument is not read. It hides header and
     * footer, moves all three views to their resting places, restores the footer arrow and labels,
     * and returns refreshState and pullOffset to 0.
     */
    public void resetLayout(int type) {

        post(new Runnable() {
            @Override
            public void run() {

                int pullOffset = DzhRefreshLayout.this.pullOffset;
                int refreshState = DzhRefreshLayout.this.refreshState;
                int visibility = topView.getVisibility();


                loadingView.stopLoading();
                loadingView.setProgress(0);

                // Header and footer stay gone until the next pull makes them visible again, even
                // when pulling is enabled.
                topView.setVisibility(View.GONE);
                bottomView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.pb).setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                topView.offsetTopAndBottom(-topView.getTop() - topViewHeight);
                contentView.offsetTopAndBottom(-contentView.getTop());
                bottomView.offsetTopAndBottom(layoutHeight - bottomView.getBottom() + bottomViewHeight);

                topTipsText.setText(topTips[0]);
                bottomTipsText.setText(bottomTips[0]);
                DzhRefreshLayout.this.refreshState = 0;
                DzhRefreshLayout.this.pullOffset = 0;

                invalidate();
            }
        });
    }


    @Override
    public boolean onDown(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Only a ScrollView or a ScrollChecker child can start a pull; any other content never changes
     * refreshState here.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        final View child = getChildAt(0);
        if (child == null) {
            return false;
        }
        // distanceY is negative when the finger moves down; scaling by 0.8 makes the frame move
        // slower than the finger.
        float scrollDis = (float) (0.8 * distanceY);
        boolean canScroll = child instanceof ScrollView
                || child instanceof ScrollChecker;
        if (canScroll) {
            ViewGroup parent = (ViewGroup) child;
            boolean atTop;
            boolean atBottom;
            if (child instanceof ScrollView) {
                atTop = parent.getScrollY() == 0;
                // A ScrollView is at its bottom when its inner child's bottom, less the scroll,
                // equals this layout's height.
                atBottom = parent.getChildAt(0).getBottom() - parent.getScrollY() == getMeasuredHeight();
            } else {
                ScrollChecker checker = (ScrollChecker) child;
                atTop = checker.isAtTop();
                atBottom = checker.isAtBottom();
            }
            if (atTop && pullFromTopEnabled) {
                // A top pull starts only from idle, with a vertical gesture and the finger moving
                // down.
                if (scrollDis < 0 && refreshState == 0 && gestureDirection == 2) {
                    refreshState = 1;
                }
                if (refreshState != 0) {
                    // The compound add truncates toward zero: -40 plus -0.8 stays -40. The clamp
                    // keeps a top pull at zero or below.
                    pullOffset += scrollDis;
                    pullOffset = pullOffset < 0 ? pullOffset : 0;
                }

            } else if (atBottom && pullFromBottomEnabled) {
                if (scrollDis > 0 && refreshState == 0 && gestureDirection == 2) {
                    refreshState = 3;
                }
                if (refreshState != 0) {
                    pullOffset += scrollDis;
                    // Clamped the other way, so a bottom pull never goes negative.
                    pullOffset = pullOffset > 0 ? pullOffset : 0;
                }
            }
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void setOnLoadListener(LoadListener l) {
        loadListener = l;
    }

    public void setScreenListener(LookFace screenListener) {

    }

    /**
     * Runs as the footer arrow starts rotating, so the label changes with the arrow.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        switch (refreshState) {
            case 1:
                topTipsText.setText(topTips[0]);
                break;
            case 2:
                topTipsText.setText(topTips[1]);
                break;
            case 3:
                bottomTipsText.setText(bottomTips[0]);
                break;
            case 4:
                bottomTipsText.setText(bottomTips[1]);
                break;
            default:
                break;
        }
        invalidate();
    }

    /**
     * Sets the arrow picture that matches the state at the end of the rotation.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        switch (refreshState) {
            case 3:
                bottomArrowView.setImageResource(R.drawable.arrow_up);
                break;
            case 4:
                bottomArrowView.setImageResource(R.drawable.arrow_down);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Content that isn't a ScrollView implements this so onScroll can tell when it sits at an
     * edge.
     */
    public interface ScrollChecker {
        boolean isAtTop();

        boolean isAtBottom();
    }

    /**
     * onLoad gets 2 for a pull-down refresh and 4 for a pull-up load; the layout stays in state 7
     * until it is reset.
     */
    public interface LoadListener {

        void onLoad(int loadType);
    }
}
