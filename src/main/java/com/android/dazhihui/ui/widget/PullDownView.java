/*
 * Wraps a header (child 0), a ListView (child 1) and a footer (child 2), so that dragging down at
 * the list's top reveals the header and dragging up at its end reveals the footer.
 * dispatchTouchEvent tracks the gesture direction and feeds a GestureDetector, whose onScroll
 * turns half of the finger movement into scrollOffset. handleTouch then moves the three children
 * to match and switches the state once the pull passes headHeight. On release it either snaps the
 * panel back or locks it open, enters loading state 7 and calls OnLoadListener. While loading,
 * every touch is swallowed until resetViews restores the idle layout.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

public class PullDownView extends FrameLayout implements GestureDetector.OnGestureListener, Animation.AnimationListener, AbsListView.OnScrollListener {
   private Activity activity;
   private ImageView arrowBottom;
   private Animation rotateUpAnim;
   private ImageView arrowTop;
   /**
    * Measured height, recorded by every onLayout; it is the footer's resting top and the list's
    * resting bottom.
    */
   private int bottomBaseline;
   /**
    * firstVisibleItem, totalCount and visibleItemCount are cached from the list's own scroll
    * callback and drive the end-of-list check in the gesture onScroll.
    */
   private int firstVisibleItem;
   private GestureDetector gestureDetector = new GestureDetector(this);
   // 0 idle, 1/2 pulling the header (2 = past the threshold), 3/4 pulling the footer (4 = past the threshold), 7 loading
   private int state = 0;
   /**
    * Height of both the header and the footer slot, and the pull distance that arms a load.
    */
   private int headHeight = this.getResources().getDimensionPixelSize(R.dimen.head_height);
   private TextView indexBottom;
   private TextView indexTop;
   // 0 undecided, 1 horizontal, 2 vertical, 3 finger released
   private int gestureDirection;
   /**
    * Finger position from the previous DOWN or MOVE, used to compute the delta of each move.
    */
   private float lastX;
   private float lastY;
   private Animation rotateDownAnim;
   /**
    * Signed shift applied to all three children: negative moves them down to reveal the header,
    * positive moves them up to reveal the footer, and 0 is the rest layout.
    */
   private int scrollOffset;
   private int totalCount;
   private int visibleItemCount;
   private OnLoadListener loadListener;
   private TextView noticeTop;
   private TextView noticeBottom;

   public PullDownView(Context context, AttributeSet attrs) {
      super(context, attrs);
      // The context must be an Activity or this cast throws; resetViews needs it for
      // runOnUiThread.
      this.activity = (Activity)context;
      this.rotateUpAnim = AnimationUtils.loadAnimation(this.getContext(), R.anim.rotate_up);
      // This view listens to both rotations, so the notice text and the arrow image follow the
      // state.
      this.rotateUpAnim.setAnimationListener(this);
      this.rotateDownAnim = AnimationUtils.loadAnimation(this.getContext(), R.anim.rotate_down);
      this.rotateDownAnim.setAnimationListener(this);
   }

   /**
    * Places the children according to scrollOffset and state on UP and MOVE; any other action only
    * invalidates.
    */
   private void handleTouch(int action) {
      View header = this.getChildAt(0);
      View list = this.getChildAt(1);
      View footer = this.getChildAt(2);
      // Short pulls snap back to state 0. Full pulls lock the header or footer fully in view,
      // and scrollOffset is set to match so a relayout keeps them there.
      if(action == MotionEvent.ACTION_UP) {
         int listTop = list.getTop();
         int headerTop = header.getTop();
         int footerBottom = footer.getBottom();
         int listBottom = list.getBottom();
         switch(this.state) {
         case 1:
            header.offsetTopAndBottom(-headerTop - this.headHeight);
            list.offsetTopAndBottom(-listTop);
            this.state = 0;
            this.scrollOffset = 0;
            break;
         case 2:
            // Header top goes to 0 and list top to headHeight, matching scrollOffset -headHeight;
            // with headHeight 120 the header fully shows at 0..120.
            header.offsetTopAndBottom(-headerTop);
            list.offsetTopAndBottom(-listTop + this.headHeight);
            header.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
            header.findViewById(R.id.pb).setVisibility(View.VISIBLE);
            // Restores the arrow's starting image, which the rotation end had swapped; the arrow
            // stays hidden behind the progress bar until resetViews.
            this.arrowTop.setImageResource(R.drawable.arrow_down);
            this.noticeTop.setText(R.string.load_notice);
            this.state = 7;
            this.scrollOffset = -this.headHeight;
            if(this.loadListener != null) {
               // The listener receives the state that triggered the load: 2 here for the header, 4
               // below for the footer.
               this.loadListener.onLoad(2);
            }
            break;
         case 3:
            // Footer top returns to bottomBaseline, just below the visible area, and the list
            // bottom returns to bottomBaseline.
            footer.offsetTopAndBottom(this.bottomBaseline - footerBottom + this.headHeight);
            list.offsetTopAndBottom(this.bottomBaseline - listBottom);
            this.state = 0;
            this.scrollOffset = 0;
            break;
         case 4:
            footer.offsetTopAndBottom(this.bottomBaseline - footerBottom);
            // The list bottom ends headHeight above the baseline, which leaves the footer fully
            // visible beneath it.
            list.offsetTopAndBottom(this.bottomBaseline - listBottom - this.headHeight);
            footer.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
            footer.findViewById(R.id.pb).setVisibility(View.VISIBLE);
            this.arrowBottom.setImageResource(R.drawable.arrow_up);
            this.noticeBottom.setText(R.string.load_notice);
            this.state = 7;
            this.scrollOffset = this.headHeight;
            if(this.loadListener != null) {
               this.loadListener.onLoad(4);
            }
         }
      } else if(action == MotionEvent.ACTION_MOVE) {
         // Each offset subtracts the child's current top, so the child lands at an absolute
         // position: list top at -scrollOffset, header top headHeight above it, footer top at
         // bottomBaseline - scrollOffset.
         list.offsetTopAndBottom(-this.scrollOffset - list.getTop());
         if(this.state == 1 || this.state == 2) {
            // Header and footer may be GONE after resetViews, so the first pulling move shows them
            // again.
            if(header != null && header.getVisibility() != View.VISIBLE) {
               header.setVisibility(View.VISIBLE);
            }

            header.offsetTopAndBottom(-this.headHeight - this.scrollOffset - header.getTop());
         } else if(this.state == 3 || this.state == 4) {
            if(footer != null && footer.getVisibility() != View.VISIBLE) {
               footer.setVisibility(View.VISIBLE);
            }

            footer.offsetTopAndBottom(-this.scrollOffset - footer.getTop() + this.bottomBaseline);
         }

         // With headHeight 120, a finger dragged 240 px down gives scrollOffset -120 after the
         // halving in onScroll, so state 1 becomes 2 and the arrow rotates; moving back under the
         // threshold turns 2 back into 1.
         if(-this.scrollOffset >= this.headHeight) {
            if(this.state == 1) {
               this.state = 2;
               header.findViewById(R.id.iv_arrow).startAnimation(this.rotateUpAnim);
            }
         } else if(this.scrollOffset >= this.headHeight) {
            if(this.state == 3) {
               this.state = 4;
               footer.findViewById(R.id.iv_arrow).startAnimation(this.rotateDownAnim);
            }
         } else if(this.state == 2) {
            this.state = 1;
            header.findViewById(R.id.iv_arrow).startAnimation(this.rotateDownAnim);
         } else if(this.state == 4) {
            this.state = 3;
            footer.findViewById(R.id.iv_arrow).startAnimation(this.rotateUpAnim);
         }
      }

      this.invalidate();
   }

   /**
    * The direction is set on the first MOVE whose deltas differ and is kept until the next DOWN; a
    * tie leaves it undecided for the following move.
    */
   public boolean dispatchTouchEvent(MotionEvent event) {
      boolean result = true;
      int action = event.getAction();
      if(action != MotionEvent.ACTION_DOWN) {
         if(action == MotionEvent.ACTION_MOVE) {
            float x = event.getX(0);
            float y = event.getY(0);
            int deltaX = (int)(this.lastX - x);
            int deltaY = (int)(this.lastY - y);
            this.lastX = x;
            this.lastY = y;
            if(this.gestureDirection == 0) {
               if(Math.abs(deltaY) < Math.abs(deltaX)) {
                  this.gestureDirection = 1;
               } else if(Math.abs(deltaY) > Math.abs(deltaX)) {
                  this.gestureDirection = 2;
               } else {
                  this.gestureDirection = 0;
               }
            }
         }
      } else {
         this.gestureDirection = 0;
         this.lastX = event.getX();
         this.lastY = event.getY();
      }

      // While loading, nothing reaches the detector or the children, and no branch here changes
      // state; only resetViews leaves state 7.
      if(this.state == 7) {
         result = true;
      } else {
         // onScroll runs inside this call, so a pull may start and scrollOffset may change before
         // handleTouch reads them.
         this.gestureDetector.onTouchEvent(event);
         // Ends a vertical pull; the cancel keeps the list from treating the release as a tap on
         // an item.
         if(event.getAction() == MotionEvent.ACTION_UP && this.state != 0 && this.gestureDirection != 1) {
            this.gestureDirection = 3;
            this.handleTouch(event.getAction());
            // hand a cancel to the children instead of the release
            event.setAction(MotionEvent.ACTION_CANCEL);
            result = super.dispatchTouchEvent(event);
         } else {
            if(this.gestureDirection != 1) {
               this.handleTouch(event.getAction());
            }

            // Children get the event only when idle, on release, or during a horizontal gesture,
            // so the list does not scroll itself during a vertical pull.
            if(event.getAction() == MotionEvent.ACTION_UP || this.state == 0 || this.gestureDirection == 1) {
               if(event.getAction() == MotionEvent.ACTION_UP) {
                  this.gestureDirection = 3;
               }

               result = super.dispatchTouchEvent(event);
            }
         }
      }

      return result;
   }

   public boolean onDown(MotionEvent event) {
      return false;
   }

   public boolean onFling(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
      return false;
   }

   /**
    * The layout must provide exactly this order: header, ListView, footer, with the header and the
    * footer each containing iv_arrow, tv_notice, tv_index and pb.
    */
   protected void onFinishInflate() {
      super.onFinishInflate();
      this.arrowTop = (ImageView)this.getChildAt(0).findViewById(R.id.iv_arrow);
      this.noticeTop = (TextView)this.getChildAt(0).findViewById(R.id.tv_notice);
      this.indexTop = (TextView)this.getChildAt(0).findViewById(R.id.tv_index);
      this.arrowBottom = (ImageView)this.getChildAt(2).findViewById(R.id.iv_arrow);
      this.noticeBottom = (TextView)this.getChildAt(2).findViewById(R.id.tv_notice);
      this.indexBottom = (TextView)this.getChildAt(2).findViewById(R.id.tv_index);
      this.arrowTop.setImageResource(R.drawable.arrow_down);
      this.arrowBottom.setImageResource(R.drawable.arrow_up);
      this.noticeTop.setText(R.string.top_slide_notice);
      this.noticeBottom.setText(R.string.bottom_slide_notice);
      ((ListView)this.getChildAt(1)).setOnScrollListener(this);
   }

   /**
    * Positions are rebuilt from scrollOffset on every layout; with height 800, headHeight 120 and
    * scrollOffset -120 the header sits at 0..120, the list at 120..920 and the footer at
    * 920..1040.
    */
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      this.getChildAt(0).layout(0, -this.headHeight - this.scrollOffset, this.getMeasuredWidth(), -this.scrollOffset);
      this.getChildAt(1).layout(0, -this.scrollOffset, this.getMeasuredWidth(), this.getMeasuredHeight() - this.scrollOffset);
      this.bottomBaseline = this.getMeasuredHeight();
      this.getChildAt(2).layout(0, this.bottomBaseline - this.scrollOffset, this.getMeasuredWidth(), this.bottomBaseline - this.scrollOffset + this.headHeight);
   }

   public void onLongPress(MotionEvent event) {
   }

   /**
    * distanceY is positive when the finger moves up, and halving it slows the pull; a finger
    * moving 30 px down gives distanceY -30, delta -15, and scrollOffset drops by 15.
    */
   public boolean onScroll(MotionEvent first, MotionEvent second, float distanceX, float distanceY) {
      AdapterView listView = (AdapterView)this.getChildAt(1);
      float delta = (float)(0.5D * distanceY);
      if(listView != null && listView.getCount() != 0 && listView.getChildCount() != 0) {
         // Top edge: position 0 is first and its view sits flush with the list's top.
         if(listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0) {
            if(delta < 0.0F && this.state == 0 && this.gestureDirection == 2) {
               this.state = 1;
            }

            if(this.state != 0) {
               // The compound assignment truncates toward zero: -10 plus -0.5 is -10.5, stored as
               // -10, so very slow moves may not change the offset.
               this.scrollOffset += delta;
            }
         }

         // End edge: the cached values show that the last item is in view, and the last visible
         // child ends exactly at this view's measured height.
         if(this.firstVisibleItem == this.totalCount - this.visibleItemCount && listView.getChildAt(this.visibleItemCount - 1).getBottom() == this.getMeasuredHeight()) {
            if(delta > 0.0F && this.state == 0 && this.gestureDirection == 2) {
               this.state = 3;
            }

            if(this.state != 0) {
               this.scrollOffset += delta;
            }
         }

         return false;
      }

      return false;
   }

   public void onScrollStateChanged(AbsListView view, int scrollState) {
   }

   public void onShowPress(MotionEvent event) {
   }

   public boolean onSingleTapUp(MotionEvent event) {
      return false;
   }

   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      this.totalCount = totalItemCount;
      this.firstVisibleItem = firstVisibleItem;
      this.visibleItemCount = visibleItemCount;
   }

   /**
    * handleTouch changes the state before it starts the animation, so reaching state 2 shows the
    * release notice while the arrow turns.
    */
   public void onAnimationStart(Animation animation) {
      switch(this.state) {
      case 1:
         this.noticeTop.setText(R.string.top_slide_notice);
         break;
      case 2:
         this.noticeTop.setText(R.string.release_notice);
         break;
      case 3:
         this.noticeBottom.setText(R.string.bottom_slide_notice);
         break;
      case 4:
         this.noticeBottom.setText(R.string.release_notice);
      }

      this.invalidate();
   }

   /**
    * Once a rotation finishes, the static arrow image is set to the direction that matches the
    * current state.
    */
   public void onAnimationEnd(Animation animation) {
      switch(this.state) {
      case 1:
         this.arrowTop.setImageResource(R.drawable.arrow_down);
         break;
      case 2:
         this.arrowTop.setImageResource(R.drawable.arrow_up);
         break;
      case 3:
         this.arrowBottom.setImageResource(R.drawable.arrow_up);
         break;
      case 4:
         this.arrowBottom.setImageResource(R.drawable.arrow_down);
      }

   }

   public void onAnimationRepeat(Animation animation) {
   }

   /**
    * The only way out of loading state 7, callable from any thread because runOnUiThread moves the
    * work to the UI thread. It hides the header and the footer, swaps their progress bars back to
    * arrows and returns all three children to their rest positions.
    */
   public void resetViews(int direction) {
      this.activity.runOnUiThread(new Runnable() {
         public void run() {
            View header = PullDownView.this.getChildAt(0);
            View list = PullDownView.this.getChildAt(1);
            View footer = PullDownView.this.getChildAt(2);
            header.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
            header.findViewById(R.id.pb).setVisibility(View.GONE);
            header.setVisibility(View.GONE);
            footer.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
            footer.findViewById(R.id.pb).setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
            header.offsetTopAndBottom(-header.getTop() - PullDownView.this.headHeight);
            list.offsetTopAndBottom(-list.getTop());
            footer.offsetTopAndBottom(PullDownView.this.bottomBaseline - footer.getBottom() + PullDownView.this.headHeight);
            PullDownView.this.noticeTop.setText(R.string.top_slide_notice);
            PullDownView.this.noticeBottom.setText(R.string.bottom_slide_notice);
            PullDownView.this.state = 0;
            PullDownView.this.scrollOffset = 0;
            PullDownView.this.invalidate();
         }
      });
   }

   /**
    * Needs onFinishInflate to have run, since the index text views are looked up there.
    */
   public void setIndexText(String topText, String bottomText) {
      this.indexTop.setText(topText);
      this.indexBottom.setText(bottomText);
   }

   public void setOnLoadListener(OnLoadListener listener) {
      this.loadListener = listener;
   }

   public void setScreenCallback(LookFace screen) {
   }

   /**
    * onLoad receives 2 when the header was released past the threshold and 4 for the footer.
    */
   public interface OnLoadListener {
      void onLoad(int state);
   }
}
