/*
 * A side-menu container built on a two-page ViewPager. Page 1 holds the provider's main fragment,
 * and page 0 is a transparent placeholder 0.8 of the pager wide, while the left menu fragment
 * lives in leftStub. The constructor requires the MainScreen activity for its FragmentManager.
 * onFinishInflate wires the pager and starts it on page 1, and setObserver supplies the
 * FragmentProvider that switchFragment and the adapter read. onInterceptTouchEvent claims every
 * touch, and onTouchEvent routes each gesture by the zone set on ACTION_DOWN: to the pager, into a
 * fake drag, or to the menu.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.util.Functions;

public class SlideableFrame extends FrameLayout {
    private int width;
    private CustomViewPager viewPager;
    private FrameLayout leftStub;
    private FramePagerAdapter pagerAdapter;
    private MainScreen mainScreen;
    private FragmentManager fragmentManager;
    private FragmentProvider provider;
    /**
     * The fragment now shown in leftStub. switchFragment hides it before showing the next one.
     */
    Fragment currentFragment;
    private LeftMenuListener leftMenuListener;
    /**
     * 侧滑菜单右侧留出的宽度
     */
    private int stubMargin;
    private static final int TOUCH_MAIN = 0;
    private static final int TOUCH_CURTAIN = 1;
    private static final int TOUCH_STUB = 2;
    /**
     * Set only on ACTION_DOWN and used for every later event of the same gesture. A value of -1
     * means the rest of the gesture is ignored.
     */
    private int touchZone;
    /**
     * X of the previous event in a curtain drag, used to compute each fakeDragBy delta.
     */
    private float lastX;
    /**
     * Stays true while a curtain gesture has moved no more than 5 px on either axis from
     * downEvent. Such a tap snaps the pager back to page 1.
     */
    private boolean atMainPage = true;
    /**
     * A copy of the curtain gesture's down event, taken on ACTION_DOWN and recycled on ACTION_UP
     * or ACTION_CANCEL.
     */
    private MotionEvent downEvent;

    public SlideableFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (context instanceof FragmentActivity) {
            // The context must be the MainScreen activity. Its support FragmentManager hosts the
            // pager fragments and the left menu fragment.
            mainScreen = (MainScreen) context;
        } else {
            throw new RuntimeException("the Activity of SlideableFrame must be a FragmentActivity");
        }
        fragmentManager = mainScreen.getSupportFragmentManager();
        // Children are added here in the constructor, so they already exist when onFinishInflate
        // runs initViews.
        LayoutInflater.from(context).inflate(R.layout.frame_slideable, this);
    }

    public void setScrollable(boolean scrollable) {
        // Does nothing until initViews has found the pager.
        if(viewPager != null) {
            viewPager.setScrollable(scrollable);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        viewPager = (CustomViewPager) findViewById(R.id.front_curtain);
        leftStub = (FrameLayout) findViewById(R.id.left_stub);

        pagerAdapter = new FramePagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        // Starting on page 1 shows the main fragment with the menu closed.
        viewPager.setCurrentItem(1);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The menu's right margin tracks a fifth of the width, the same strip where page 0's 0.8
        // width lets the main page show. For example, a width of 1080 gives a margin of 216. The
        // params are reset only when the margin changes.
        width = right - left;
        stubMargin = (int) (width * 0.2f);
        FrameLayout.LayoutParams m = (LayoutParams) leftStub.getLayoutParams();
        if (m.rightMargin != stubMargin) {
            m.rightMargin = stubMargin;
            leftStub.setLayoutParams(m);
        }
        // The margin is updated before super lays out the children, so leftStub is placed with the
        // new value.
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * On page 1 every touch is TOUCH_MAIN. On page 0, x beyond width - stubMargin is the curtain
     * (x > 864 for a width of 1080), and any other x is the menu. Any other page gives -1, and y
     * is not used.
     */
    private int getTouchZone(float x, float y) {
        int zone = -1;
        int page = viewPager.getCurrentItem();
        if (page == 1) {
            return TOUCH_MAIN;
        }

        if(page == 0 && x > width - stubMargin){
            zone = TOUCH_CURTAIN;
        } else if(page == 0){
            zone = TOUCH_STUB;
        }
        return zone;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchZone = getTouchZone(event.getX(), event.getY());
        }

        switch (touchZone) {
            case TOUCH_MAIN:
                try {
                    // On the main page the whole event stream goes to the pager; any exception it
                    // throws is printed and swallowed.
                    viewPager.dispatchTouchEvent(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TOUCH_CURTAIN:
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // If a fake drag cannot start, the zone becomes -1 and the rest of the
                        // gesture is dropped.
                        if (!viewPager.beginFakeDrag()) {
                            touchZone = -1;
                            break;
                        }
                        lastX = event.getX();
                        atMainPage = true;
                        downEvent = MotionEvent.obtain(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Reads x at the action's pointer index and moves the pager by the change
                        // since the last event.
                        final float x = MotionEventCompat.getX(event, MotionEventCompat.getActionIndex(event));
                        final float dx = x - lastX;
                        lastX = x;
                        viewPager.fakeDragBy(dx);
                        if(atMainPage) {
                            // Once the finger has left the 5 px square around the down point, the
                            // flag stays false for the rest of the gesture.
                            atMainPage = Math.abs(event.getX() - downEvent.getX()) <= 5 && Math.abs(event.getY() - downEvent.getY()) <= 5;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        viewPager.endFakeDrag();
                        // A tap on the curtain returns to page 1 and tells the listener the menu
                        // is hidden. After a real drag, endFakeDrag decides where the pager
                        // settles.
                        if(atMainPage) {
                            viewPager.setCurrentItem(1);
                            if (leftMenuListener != null) {
                                leftMenuListener.onVisibilityChanged(false);
                            }
                        }
                        downEvent.recycle();
                        break;
                    default:
                        break;
                }
                break;
            case TOUCH_STUB:
                // The menu receives events only through this call, because this view intercepts
                // every touch.
                leftStub.dispatchTouchEvent(event);
                break;
            default:
                break;
        }
        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }

    public void setObserver(FragmentProvider fragmentProvider) {
        // The provider is kept even when it has no left fragment; in that case the menu is not
        // switched. The adapter calls provider.getMainFragment when it instantiates page 1, so the
        // provider must be set before then.
        provider = fragmentProvider;
        if (provider.getLeftFragment() == null){
            return;
        }
        switchFragment();
    }

    /**
     * The tag is the left fragment's simple class name. A fragment already registered under that
     * tag is shown again; otherwise the provider's fragment is added to leftStub under that tag.
     * The previous one is hidden in the same transaction.
     */
    public void switchFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null){
            transaction.hide(currentFragment);
        }
        Fragment fragment;
        String tag = provider.getLeftFragment().getClass().getSimpleName();
        if ((fragment = fragmentManager.findFragmentByTag(tag)) != null){
            transaction.show(fragment);
        } else {
            fragment = provider.getLeftFragment();
            transaction.add(R.id.left_stub, fragment, fragment.getClass().getSimpleName());
        }
        currentFragment = fragment;
        transaction.commitAllowingStateLoss();
    }

    public void setCurrentItem(int page){
        if (page >= pagerAdapter.getCount()) {
            return ;
        }
        viewPager.setCurrentItem(page);
        Functions.recordUserAction("", 20220);
    }

    public int getCurrentItem(){
        return viewPager.getCurrentItem();
    }

    public void setLeftMenuShowListener(LeftMenuListener listener) {
        leftMenuListener = listener;
    }

    /**
     * Adapter that collects fragment operations in one transaction across instantiateItem and
     * destroyItem, then commits it in finishUpdate. It saves and restores no state.
     */
    class FramePagerAdapter extends PagerAdapter {
        private final FragmentManager fragmentManager;
        private FragmentTransaction transaction = null;
        private Fragment primaryFragment = null;
        private int pageCount = 2;

        public FramePagerAdapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }

            final long itemId = getItemId(position);

            makeTag(container.getId(), itemId, position);
            Fragment fragment = getFragment(position);
            // A fragment that is already added was detached by destroyItem, so attaching it brings
            // its view back.
            if (fragment.isAdded()) {
                transaction.attach(fragment);
            } else {
                // Page 1 is tagged with the main fragment's class name, and page 0 with
                // "android:switcher:" plus the container id and ":0".
                transaction.add(container.getId(), fragment,
                        makeTag(container.getId(), itemId, position));
            }
            // Pages other than the primary one start with their menu and user-visible hints off
            // until setPrimaryItem turns them on.
            if (fragment != primaryFragment) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            // Detaching, rather than removing, keeps the fragment in the manager so
            // instantiateItem can attach it again.
            transaction.detach((Fragment) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Moves the menu and user-visible hints from the old primary fragment to the new one.
            if (fragment != primaryFragment) {
                if (primaryFragment != null) {
                    primaryFragment.setMenuVisibility(false);
                    primaryFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                primaryFragment = fragment;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (transaction != null) {
                transaction.commitAllowingStateLoss();
                transaction = null;
                // Pending transactions run at once, so added or attached fragments have their
                // views before the pager goes on.
                fragmentManager.executePendingTransactions();
            }
         }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches a view only if that view is the fragment's own root view.
            return ((Fragment) object).getView() == view;
        }

        private String makeTag(int viewId, long id, int position) {
            if (position == 1){
                return provider.getMainFragment().getClass().getSimpleName();
            } else {
                return "android:switcher:" + viewId + ":" + id;
            }
        }

        public Fragment getFragment(int position) {
            Fragment fragment = null;
            if (position == 1) {
                fragment = provider.getMainFragment();
            } else {
                // Every call for page 0 builds a new TransparentFragment.
                fragment = new TransparentFragment(position, SlideableFrame.this);
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object){
            if(object instanceof TransparentFragment) {
                return POSITION_UNCHANGED;
            } else {
                return POSITION_NONE;
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public float getPageWidth(int position) {
            if (position == 1) {
                return super.getPageWidth(position);
            } else {
                // At 0.8 of the pager width, page 0 leaves the main page's edge visible in the
                // right fifth while page 0 is current.
                return 0.8f;
            }
        }

        @Override
        public void startUpdate(ViewGroup container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returns no saved state, and restoreState ignores whatever it is given.
            return null;
        }

        public long getItemId(int position) {
            return position;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is intercepted here, so children get events only through the dispatching in
        // onTouchEvent.
        return true;
    }

    /**
     * 左滑窗口的显示事件监听器
     */
    public interface LeftMenuListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * 侧滑菜单的provider
     */
    public interface FragmentProvider {
        /**
         * 左边侧滑内容Fragment
         */
        Fragment getLeftFragment();

        /**
         * 主界面内容
         */
        Fragment getMainFragment();
    }

    /**
     * 只用来占位的透明Fragment
     */
    public static class TransparentFragment extends Fragment {
        /**
         * Chooses which side of the placeholder gets the shaded edge.
         */
        private int position;

        /**
         * A public no-argument constructor lets Fragment re-create the placeholder; position then
         * stays 0.
         */
        public TransparentFragment() {
        }

        public TransparentFragment(int position, SlideableFrame slideableFrame) {
            this.position = position;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.frame_ux_invisible, container, false);
            View slideEdge = rootView.findViewById(R.id.slide_edge);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideEdge.getLayoutParams();
            // A position above 0 puts the shade on the left edge, and position 0 puts it on the
            // right. This adapter only creates the placeholder for page 0, so the shade is on the
            // right, next to the main page.
            if (position > 0) {
                params.gravity = Gravity.LEFT;
                slideEdge.setBackgroundResource(R.drawable.frame_home_slide_mask_projection_right);
            } else {
                params.gravity = Gravity.RIGHT;
                slideEdge.setBackgroundResource(R.drawable.frame_home_slide_mask_projection);
            }
            return rootView;
        }
    }
}
