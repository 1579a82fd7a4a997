/*
 * A full-size overlay whose taps, Back key and show/hide calls control an inner content layout
 * that receives every child added to it. initAttributes builds the dim background, the content
 * layout and the four slide animations. show makes the overlay visible, animates the content in
 * and takes focus so that onKeyDown sees Back. hide animates the content out, hides both views and
 * notifies the close listener. The gravity parsed from android:gravity picks which animation pair
 * runs.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.android.dazhihui.R;

/**
 * Dimmed overlay whose added children go into an inner vertical content layout. It slides the
 * content in and out from the bottom when gravity is Gravity.BOTTOM, and from the top
 * otherwise.
 */
public class PopupMenu extends LinearLayout {
   private Animation bottomInAnim;
   private Animation bottomOutAnim;
   /**
    * Notified by hide() every time, whatever triggered it; the boolean that onClose returns is
    * ignored.
    */
   private SearchView.OnCloseListener closeListener;
   private LinearLayout contentLayout;
   /**
    * When true, a tap that reaches the overlay's own click listener hides the menu.
    */
   private boolean clickOutClose = true;
   /**
    * Raw android:gravity flags from initAttributes; it stays 0 when the attribute is absent, and 0
    * selects the top animations.
    */
   private int gravity;
   private Animation topInAnim;
   private Animation topOutAnim;

   public PopupMenu(Context context) {
      super(context);
      this.initAttributes(null);
   }

   public PopupMenu(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initAttributes(attrs);
   }

   public PopupMenu(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.initAttributes(attrs);
   }

   /**
    * Shared by all three constructors; attrs is null for the code-only constructor, so gravity
    * then keeps its default.
    */
   private void initAttributes(AttributeSet attrs) {
      if(attrs != null) {
         String gravityValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "gravity");
         // Example: "0x50" loses its two-character prefix to give "50", which parses in base 16 to
         // 80, equal to Gravity.BOTTOM; a value without that prefix-plus-hex form makes parseInt
         // throw NumberFormatException.
         if(gravityValue != null && !gravityValue.isEmpty()) {
            // the value is written as "0x.." hex
            this.gravity = Integer.parseInt(gravityValue.substring(2), 16);
         }
      }

      this.setBackgroundColor(this.getResources().getColor(android.R.color.black));
      // Alpha 100 out of 255 turns the opaque black into a translucent layer that dims what lies
      // behind the overlay.
      this.getBackground().setAlpha(100);
      this.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            if(PopupMenu.this.clickOutClose) {
               PopupMenu.this.hide();
            }

         }
      });
      this.setOrientation(HORIZONTAL);
      this.contentLayout = new LinearLayout(this.getContext());
      this.contentLayout.setOrientation(VERTICAL);
      LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      // super.addView bypasses the override below, which would otherwise try to add contentLayout
      // into itself.
      super.addView(this.contentLayout, -1, params);
      this.bottomInAnim = AnimationUtils.loadAnimation(this.getContext().getApplicationContext(), R.anim.menu_bottom_in);
      this.bottomOutAnim = AnimationUtils.loadAnimation(this.getContext().getApplicationContext(), R.anim.menu_bottom_out);
      this.topInAnim = AnimationUtils.loadAnimation(this.getContext().getApplicationContext(), R.anim.menu_top_in);
      this.topOutAnim = AnimationUtils.loadAnimation(this.getContext().getApplicationContext(), R.anim.menu_top_out);
      // Both out animations end by setting the overlay GONE; the in animations have no listener.
      this.topOutAnim.setAnimationListener(new Animation.AnimationListener() {
         public void onAnimationEnd(Animation animation) {
            PopupMenu.this.setVisibility(View.GONE);
         }

         public void onAnimationRepeat(Animation animation) {
         }

         public void onAnimationStart(Animation animation) {
         }
      });
      this.bottomOutAnim.setAnimationListener(new Animation.AnimationListener() {
         public void onAnimationEnd(Animation animation) {
            PopupMenu.this.setVisibility(View.GONE);
         }

         public void onAnimationRepeat(Animation animation) {
         }

         public void onAnimationStart(Animation animation) {
         }
      });
   }

   /**
    * The other ViewGroup addView overloads route here, so children from XML or from code land in
    * contentLayout; index is ignored and the child is appended.
    */
   public void addView(View child, int index, ViewGroup.LayoutParams params) {
      this.contentLayout.addView(child, params);
   }

   public void hide() {
      // Only exactly BOTTOM uses the bottom animations; a combined value such as bottom|center uses
      // the top ones.
      if(this.gravity == Gravity.BOTTOM) {
         this.contentLayout.startAnimation(this.bottomOutAnim);
      } else {
         this.contentLayout.startAnimation(this.topOutAnim);
      }

      this.contentLayout.setVisibility(View.GONE);
      // The listener runs before the overlay itself goes GONE, so isShowing() called from it still
      // returns true if the menu was visible.
      if(this.closeListener != null) {
         this.closeListener.onClose();
      }

      this.setVisibility(View.GONE);
   }

   /**
    * Only VISIBLE counts as showing; both INVISIBLE and GONE give false.
    */
   public boolean isShowing() {
      boolean showing = false;
      if(this.getVisibility() == View.VISIBLE) {
         showing = true;
      }

      return showing;
   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean handled;
      // Back is only consumed while showing, and needs the focus requested in show().
      if(keyCode == KeyEvent.KEYCODE_BACK && this.isShowing()) {
         this.hide();
         handled = true;
      } else {
         handled = super.onKeyDown(keyCode, event);
      }

      return handled;
   }

   /**
    * Affects only taps on the overlay; Back and direct hide() calls still close the menu.
    */
   public void setClickOutClose(boolean clickOutClose) {
      this.clickOutClose = clickOutClose;
   }

   public void setOnCloseListener(SearchView.OnCloseListener listener) {
      this.closeListener = listener;
   }

   public void show() {
      // The overlay is made visible before the content animation starts, so the animation plays
      // inside a shown parent.
      this.setVisibility(View.VISIBLE);
      if(this.gravity == Gravity.BOTTOM) {
         this.contentLayout.startAnimation(this.bottomInAnim);
      } else {
         this.contentLayout.startAnimation(this.topInAnim);
      }

      this.contentLayout.setVisibility(View.VISIBLE);
      // In touch mode a view must be focusable in touch mode to take focus, so Back reaches
      // onKeyDown only after these two calls.
      this.setFocusableInTouchMode(true);
      this.requestFocusFromTouch();
   }
}
