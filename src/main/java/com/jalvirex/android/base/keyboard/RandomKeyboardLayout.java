/*
 * Builds a numeric keypad in code, with four rows of four keys: ten digit keys plus delete, clear,
 * hide, ABC, dot and confirm. Each key carries an Integer tag. Digit keys hold a character code
 * from a list that can be shuffled at construction, and function keys hold fixed negative values.
 * Touch handlers draw the pressed look and, on finger-up, call onClick, which hands the tag to the
 * registered KeyListener. Callers put getRootLayout() on screen, toggle it with show() and hide(),
 * and register a listener with setOnKeyClickListener.
 */
package com.jalvirex.android.base.keyboard;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdatro.imaster.config.StringUtils;
import com.obdatro.imaster.utils.DisplayUtils;
import com.jalvirex.android.base.views.RoundedCornerImageView;
import com.jalvirex.android.base.views.RoundedCornerTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RandomKeyboardLayout extends BaseKeyboard implements View.OnClickListener {
    private Context context;
    /**
     * When true, initKeyboard shuffles mDigitList once, so the codes are spread over the ten fixed
     * key positions in random order for the life of this instance.
     */
    private boolean shuffleEnabled = false;
    private KeyListener listener;
    /**
     * Character codes in key order. assignKeyTexts casts each one to char for a label and
     * assignKeyTags puts the same number in the tag, so the label shown and the value sent always
     * match.
     */
    private int digitCodes[] = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57};
    /**
     * Index i of this list is given to digitKey i; without shuffling, digitKey0 gets 48 and
     * digitKey9 gets 57.
     */
    private List<Integer> mDigitList = new ArrayList();

    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private LinearLayout rowLayout1;
    private LinearLayout rowLayout2;
    private LinearLayout rowLayout3;
    private LinearLayout rowLayout4;


    private RoundedCornerTextView digitKey0;
    private RoundedCornerTextView digitKey1;
    private RoundedCornerTextView digitKey2;
    private RoundedCornerTextView digitKey3;
    private RoundedCornerTextView digitKey4;
    private RoundedCornerTextView digitKey5;
    private RoundedCornerTextView digitKey6;
    private RoundedCornerTextView digitKey7;
    private RoundedCornerTextView digitKey8;
    private RoundedCornerTextView digitKey9;

    private RoundedCornerImageView deleteButton;
    private RoundedCornerTextView abcButton;
    private RoundedCornerTextView clearButton;
    private RoundedCornerTextView hideButton;
    private RoundedCornerTextView dotButton;
    private RoundedCornerTextView confirmButton;


    public RandomKeyboardLayout(Context context, boolean shuffleEnabled) {
        this.context = context;
        this.shuffleEnabled = shuffleEnabled;
        initKeyboard();
    }

    private void initKeyboard() {
        createRowOne();
        createRowTwo();
        createRowThree();
        createRowFour();
        // The root is built after the rows because it adds the four row layouts to itself and
        // needs them to exist already.
        createRootLayout();
        for (int i = 0; i < this.digitCodes.length; i++) {
            this.mDigitList.add(Integer.valueOf(this.digitCodes[i]));
        }

        if (this.shuffleEnabled) {
            Collections.shuffle(this.mDigitList);
        }

        // Tags must be set before styleChildren runs, because styleKeyButton calls setKeyPressed,
        // which unboxes each key's tag to an int.
        assignKeyTags();
        assignKeyTexts();
        styleChildren(this.rootLayout);
    }

    private void createRootLayout() {
        this.rootLayout = new LinearLayout(this.context);
        // The keyboard height is fixed at 250dp whatever the screen size, with 2px of padding on
        // every side.
        this.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(250)));
        this.rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.rootLayout.setBackgroundColor(keyboardBgColor);
        this.rootLayout.setPadding(2, 2, 2, 2);

        this.contentLayout = new LinearLayout(this.context);
        this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // All four rows share one weight-1 params object with wrap-content height, so they split
        // the content height equally.
        params.weight = 1.0f;
        this.contentLayout.addView(this.rowLayout1, params);
        this.contentLayout.addView(this.rowLayout2, params);
        this.contentLayout.addView(this.rowLayout3, params);
        params.bottomMargin = 0;
        this.contentLayout.addView(this.rowLayout4, params);
        // The content layout is added with the same fixed 250dp height as the root.
        this.rootLayout.addView(this.contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(250)));
    }

    /**
     * 第一行
     */
    private void createRowOne() {
        this.rowLayout1 = new LinearLayout(this.context);
        this.rowLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.rowLayout1.setOrientation(LinearLayout.HORIZONTAL);
        // The 2dp bottom padding on rows one to three makes the gap between rows; row four has no
        // such padding.
        this.rowLayout1.setPadding(0, 0, 0, dpToPx(2));
        // Width 0 with weight 1 gives the four keys equal widths, and the 2dp left margin on each
        // spaces the keys apart and from the row's left edge.
        LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        weightParams.weight = 1.0f;
        weightParams.leftMargin = dpToPx(2);

        this.digitKey1 = new RoundedCornerTextView(this.context);
        this.digitKey2 = new RoundedCornerTextView(this.context);
        this.digitKey3 = new RoundedCornerTextView(this.context);
        this.deleteButton = new RoundedCornerImageView(this.context);

        this.digitKey1.setLayoutParams(weightParams);
        this.digitKey2.setLayoutParams(weightParams);
        this.digitKey3.setLayoutParams(weightParams);
        this.deleteButton.setLayoutParams(weightParams);


        this.rowLayout1.addView(this.digitKey1);
        this.rowLayout1.addView(this.digitKey2);
        this.rowLayout1.addView(this.digitKey3);
        this.rowLayout1.addView(this.deleteButton);
    }

    /**
     * 第二行
     */
    private void createRowTwo() {
        this.rowLayout2 = new LinearLayout(this.context);
        this.rowLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.rowLayout2.setOrientation(LinearLayout.HORIZONTAL);
        this.rowLayout2.setPadding(0, 0, 0, dpToPx(2));
        LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        weightParams.weight = 1.0f;
        weightParams.leftMargin = dpToPx(2);

        this.digitKey4 = new RoundedCornerTextView(this.context);
        this.digitKey5 = new RoundedCornerTextView(this.context);
        this.digitKey6 = new RoundedCornerTextView(this.context);
        this.clearButton = new RoundedCornerTextView(this.context);

        this.digitKey4.setLayoutParams(weightParams);
        this.digitKey5.setLayoutParams(weightParams);
        this.digitKey6.setLayoutParams(weightParams);
        this.clearButton.setLayoutParams(weightParams);

        this.rowLayout2.addView(this.digitKey4);
        this.rowLayout2.addView(this.digitKey5);
        this.rowLayout2.addView(this.digitKey6);
        this.rowLayout2.addView(this.clearButton);
    }

    /**
     * 第三行
     */
    private void createRowThree() {
        this.rowLayout3 = new LinearLayout(this.context);
        this.rowLayout3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.rowLayout3.setOrientation(LinearLayout.HORIZONTAL);
        this.rowLayout3.setPadding(0, 0, 0, dpToPx(2));
        LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        weightParams.weight = 1.0f;
        weightParams.leftMargin = dpToPx(2);

        this.digitKey7 = new RoundedCornerTextView(this.context);
        this.digitKey8 = new RoundedCornerTextView(this.context);
        this.digitKey9 = new RoundedCornerTextView(this.context);
        this.hideButton = new RoundedCornerTextView(this.context);

        this.digitKey7.setLayoutParams(weightParams);
        this.digitKey8.setLayoutParams(weightParams);
        this.digitKey9.setLayoutParams(weightParams);
        this.hideButton.setLayoutParams(weightParams);

        this.rowLayout3.addView(this.digitKey7);
        this.rowLayout3.addView(this.digitKey8);
        this.rowLayout3.addView(this.digitKey9);
        this.rowLayout3.addView(this.hideButton);
    }

    /**
     * 第四行
     */
    private void createRowFour() {
        this.rowLayout4 = new LinearLayout(this.context);
        this.rowLayout4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.rowLayout4.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        weightParams.weight = 1.0f;
        weightParams.leftMargin = dpToPx(2);

        this.abcButton = new RoundedCornerTextView(this.context);
        this.digitKey0 = new RoundedCornerTextView(this.context);
        this.confirmButton = new RoundedCornerTextView(this.context);

        this.abcButton.setLayoutParams(weightParams);
        this.digitKey0.setLayoutParams(weightParams);
        this.dotButton = new RoundedCornerTextView(this.context);
        this.dotButton.setLayoutParams(weightParams);
        this.confirmButton.setLayoutParams(weightParams);

        // Only the confirm key gets fake bold text.
        this.confirmButton.getPaint().setFakeBoldText(true);

        this.rowLayout4.addView(this.abcButton);
        this.rowLayout4.addView(this.digitKey0);
        this.rowLayout4.addView(this.dotButton);
        this.rowLayout4.addView(this.confirmButton);
    }

    /**
     * Walks the view tree depth-first: nested groups are recursed into, text keys get the key
     * style and the image key gets the delete style; any other view is left as it is.
     */
    private void styleChildren(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                styleChildren((ViewGroup) child);
            } else if ((child instanceof RoundedCornerTextView)) {
                styleKeyButton(child);
            } else if ((child instanceof RoundedCornerImageView)) {
                styleDeleteButton((RoundedCornerImageView) child);
            }
        }
    }

    /**
     * 删除按钮样式
     */
    private void styleDeleteButton(final RoundedCornerImageView v) {
        // The icon is looked up by drawable name at run time; a press swaps it for a white variant
        // and the release restores this one.
        v.setImageResource(StringUtils.getResourceId(this.context, "drawable", deleteIconName));
        v.setOnClickListener(this);
        v.setCornerRadius(1);
        v.setRoundedCornerBgColor(functionKeyBgColor);
        v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        v.setLongClickable(true);
        // The listener returns true for every event, so the view's own click handling never runs
        // for these touches and taps reach onClick only through the ACTION_UP branch below.
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setRoundedCornerBgColor(pressedBgColor);
                    v.setImageResource(StringUtils.getResourceId(RandomKeyboardLayout.this.context, "drawable", "btn_keyboard_delete_small_white"));
                } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                    v.setImageResource(StringUtils.getResourceId(RandomKeyboardLayout.this.context, "drawable", BaseKeyboard.deleteIconName));
                    v.setRoundedCornerBgColor(functionKeyBgColor);
                }
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    RandomKeyboardLayout.this.onClick(view);
                }

                return true;
            }
        });
    }

    /**
     * 按钮的样式（落实点击后的效果）
     */
    private void styleKeyButton(final View v) {
        final RoundedCornerTextView keyView = (RoundedCornerTextView) v;
        keyView.setGravity(Gravity.CENTER);
        keyView.setTextSize(20.0F);
        keyView.setTextColor(keyTextColor);
        keyView.setCornerRadius(1);

        // Draws the resting colours right away; these pick the function or digit background from
        // the tag.
        setKeyPressed(keyView, false);
        keyView.setLongClickable(true);
        keyView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    RandomKeyboardLayout.this.setKeyPressed((RoundedCornerTextView) view, true);
                } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                    RandomKeyboardLayout.this.setKeyPressed((RoundedCornerTextView) view, false);
                }

                // As with the delete key, a cancelled gesture resets the colours without sending a
                // key press.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    RandomKeyboardLayout.this.onClick(view);
                }

                return true;
            }
        });
    }

    /**
     * 按钮的样式
     */
    private void setKeyPressed(RoundedCornerTextView keyView, boolean pressed) {
        // A negative tag marks a function key, e.g. clear at -2, which rests on the function
        // background; digit keys have non-negative codes and rest on the key background. Pressed
        // keys look the same either way.
        int tag = (int) keyView.getTag();
        if (pressed) {
            keyView.setRoundedCornerBgColor(pressedBgColor);
            keyView.setTextColor(pressedTextColor);
        } else {
            if (tag < 0) {
                keyView.setRoundedCornerBgColor(functionKeyBgColor);
            } else {
                keyView.setRoundedCornerBgColor(keyBgColor);
            }
            keyView.setTextColor(keyTextColor);
        }
    }

    /**
     * 按钮标记
     */
    private void assignKeyTags() {
        this.digitKey0.setTag(this.mDigitList.get(0));
        this.digitKey1.setTag(this.mDigitList.get(1));
        this.digitKey2.setTag(this.mDigitList.get(2));
        this.digitKey3.setTag(this.mDigitList.get(3));
        this.digitKey4.setTag(this.mDigitList.get(4));
        this.digitKey5.setTag(this.mDigitList.get(5));
        this.digitKey6.setTag(this.mDigitList.get(6));
        this.digitKey7.setTag(this.mDigitList.get(7));
        this.digitKey8.setTag(this.mDigitList.get(8));
        this.digitKey9.setTag(this.mDigitList.get(9));
        // Function keys get fixed negative tags, which setKeyPressed uses to tell them from digits
        // and which onClick passes to the listener unchanged; the delete key gets one too, though
        // it is styled separately.
        this.dotButton.setTag(-16);
        this.abcButton.setTag(-7);
        this.clearButton.setTag(-2);

        this.confirmButton.setTag(-3);
        this.hideButton.setTag(-4);
        this.deleteButton.setTag(-5);
    }

    /**
     * 按钮文字（数字键显示字符码对应的字符）
     */
    private void assignKeyTexts() {
        // Each label is the single character for that key's code, so after a shuffle the label
        // follows the code and not the key's position.
        this.digitKey0.setText("" + (char) mDigitList.get(0).intValue());
        this.digitKey1.setText("" + (char) mDigitList.get(1).intValue());
        this.digitKey2.setText("" + (char) mDigitList.get(2).intValue());
        this.digitKey3.setText("" + (char) mDigitList.get(3).intValue());
        this.digitKey4.setText("" + (char) mDigitList.get(4).intValue());
        this.digitKey5.setText("" + (char) mDigitList.get(5).intValue());
        this.digitKey6.setText("" + (char) mDigitList.get(6).intValue());
        this.digitKey7.setText("" + (char) mDigitList.get(7).intValue());
        this.digitKey8.setText("" + (char) mDigitList.get(8).intValue());
        this.digitKey9.setText("" + (char) mDigitList.get(9).intValue());
        this.dotButton.setText(".");
        this.abcButton.setText("ABC");
        this.confirmButton.setText("确 定");
        this.clearButton.setText("清空");
        this.hideButton.setText("隐藏");
    }

    /**
     * The (int) cast drops any fraction of the converted value, e.g. 5.25 becomes 5.
     */
    private int dpToPx(int dp) {
        return (int) DisplayUtils.dpToPx(this.context, dp);
    }

    /**
     * Hiding uses GONE, so the keyboard gives up its layout space rather than only turning
     * invisible.
     */
    protected void hide() {
        this.rootLayout.setVisibility(View.GONE);
    }

    protected void show() {
        this.rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Callers attach this view to place the keyboard; hide and show only toggle its visibility.
     */
    protected LinearLayout getRootLayout() {
        return this.rootLayout;
    }

    /**
     * Keys without a tag are ignored; otherwise the tag is sent as it is, e.g. a tap on hide gives
     * onKeyPress(-4). With no listener set, a press only changes the key's colours.
     */
    public void onClick(View view) {
        if (null == view.getTag()) {
            return;
        }
        if (null != this.listener) {
            this.listener.onKeyPress((int) view.getTag());
        }
    }

    /**
     * Replaces any earlier listener; passing null stops key presses from being reported.
     */
    public void setOnKeyClickListener(KeyListener listener) {
        this.listener = listener;
    }
}
