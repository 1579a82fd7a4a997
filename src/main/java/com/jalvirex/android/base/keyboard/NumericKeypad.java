/*
 * Builds a three-row numeric keypad in code: digits 0 to 3, then 4 to 6 plus delete, then 7 to 9
 * plus done. Each key is a rounded view whose tag holds the key code it reports. The constructor
 * runs initViews, which builds the rows, wraps them in the root layout, optionally shuffles the
 * digit codes, writes them into the tags and then styles every key from its tag. Touch listeners
 * give pressed feedback and call onClick on release, which passes the tag to the KeyListener.
 * getView hands the root layout to the hosting panel.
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
import com.obdatro.imaster.utils.RandomUtils;
import com.jalvirex.android.base.views.RoundedCornerImageView;
import com.jalvirex.android.base.views.RoundedCornerTextView;

public class NumericKeypad extends BaseKeyboard implements
        View.OnClickListener {
    private Context context;
    // Keys
    private RoundedCornerTextView digit0Button;
    private RoundedCornerTextView digit1Button;
    private RoundedCornerTextView digit2Button;
    private RoundedCornerTextView digit3Button;
    private RoundedCornerTextView digit4Button;
    private RoundedCornerTextView digit5Button;
    private RoundedCornerTextView digit6Button;
    private RoundedCornerTextView digit7Button;
    private RoundedCornerTextView digit8Button;
    private RoundedCornerTextView digit9Button;
    private RoundedCornerTextView doneButton;
    private RoundedCornerImageView deleteButton;
    // Keyboard rows
    private LinearLayout rowOne;
    private LinearLayout rowTwo;
    private LinearLayout rowThree;
    // Entire keyboard
    private LinearLayout rootLayout;
    // Keyboard keypress listener
    private KeyListener keyListener;
    // Digit codes
    private int[] digitCodes = new int[] { 48, 49, 50, 51, 52, 53, 54, 55, 56,
            57 };
    // Shuffle digits?
    private boolean shuffleDigits = false;

    /**
     * Creates a new instance.
     */
    public NumericKeypad(Context context, boolean shuffleDigits) {
        // Only context and the shuffle flag are stored; the whole view tree is built before the
        // constructor returns, so getView can be used at once. keyListener starts null, and
        // presses are dropped until setKeyListener is called.
        this.context = context;
        this.shuffleDigits = shuffleDigits;
        initViews();
    }


    /**
     * Shuffles digits and assigns tags.
     */
    private void initViews() {
        // Build rows and root layout
        buildRowOne();
        buildRowTwo();
        buildRowThree();
        // Rows must exist before the root layout adds them.
        buildRootLayout();
        // Shuffle digits and assign them as tags to the buttons
        if (this.shuffleDigits) {
            // digitCodes is handed to RandomUtils before assignTags reads it, so any reordering
            // made to the array decides which code, and so which label, each button gets.
            RandomUtils.randomSubsetAll(digitCodes);
        }
        // Tags must be set before styleButtons, which reads every key's tag to choose its label
        // and colours and would fail on a key without one.
        assignTags();
        styleButtons(rootLayout);
    }

    /**
     * Builds the entire keyboard.
     */
    private void buildRootLayout() {
        // Define layout
        rootLayout = new LinearLayout(context);
        // The root is a fixed 250dp tall, matching the window height KeyboardPanel2 uses. Each row
        // gets weight 1 with zero height, so the three rows split the space equally.
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) DisplayUtils.dpToPx(context, 250)));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(keyboardBgColor);
        // This padding is in raw pixels, unlike the dp-based gaps between keys.
        rootLayout.setPadding(2, 2, 2, 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        // Add rows
        rootLayout.addView(rowOne, params);
        rootLayout.addView(rowTwo, params);
        rootLayout.addView(rowThree, params);
    }

    /**
     * Assigns shuffled tags.
     */
    private void assignTags() {
        // Each digitNButton receives digitCodes[N]; unshuffled, digit0Button gets 48, which
        // styleButtons shows as the character 0.
        digit0Button.setTag(digitCodes[0]);
        digit1Button.setTag(digitCodes[1]);
        digit2Button.setTag(digitCodes[2]);
        digit3Button.setTag(digitCodes[3]);
        digit4Button.setTag(digitCodes[4]);
        digit5Button.setTag(digitCodes[5]);
        digit6Button.setTag(digitCodes[6]);
        digit7Button.setTag(digitCodes[7]);
        digit8Button.setTag(digitCodes[8]);
        digit9Button.setTag(digitCodes[9]);
        // -3 and -5 are the codes KeyboardPanel2 treats as hide and delete-before-cursor. Because
        // they are negative, they also get the function-key background.
        doneButton.setTag(-3);
        deleteButton.setTag(-5);
    }

    /**
     * Styles the button.
     */
    private void styleButtons(ViewGroup view) {
        // Styles each child
        for (int i = 0; i < view.getChildCount(); i++) {
            // Get child
            View child = view.getChildAt(i);
            // Recurses into the row layouts so every key is reached from the root.
            if (child instanceof ViewGroup) {
                styleButtons((ViewGroup) child);
            } else if (child instanceof RoundedCornerTextView) {
                // Cast the button
                final RoundedCornerTextView button = (RoundedCornerTextView) child;
                // Set text attributes
                button.setGravity(Gravity.CENTER);
                button.setTextSize(20);
                button.setTextColor(keyTextColor);
                // Set corner radius
                button.setCornerRadius(1);
                // Reset state
                updateButtonState(button, false);
                // Add listeners
                button.setLongClickable(true);
                // ACTION_DOWN shows the pressed colours, and any action other than a move, such as
                // up or cancel, restores them. The click fires on ACTION_UP without checking where
                // the finger is. Returning true consumes the whole gesture, so the view's own
                // click handling is not used.
                button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            updateButtonState(
                                    (RoundedCornerTextView) v, true);
                        } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                            updateButtonState(
                                    (RoundedCornerTextView) v, false);
                        }

                        if (MotionEvent.ACTION_UP == event.getAction()) {
                            onClick(v);
                        }
                        return true;
                    }
                });
                // Assign text to digits
                int tag = Integer.valueOf(button.getTag().toString());
                // Positive tags are character codes and become the label; for example, 51 shows 3.
                // The done key (-3) gets a fixed label, and the delete key is an image view, so it
                // never reaches this branch.
                if (tag > 0) {
                    button.setText(String.valueOf((char) tag));
                } else if (-3 == tag) {
                    button.setText("完成");
                }
            } else if (child instanceof RoundedCornerImageView) {
                // The image view in row two is the delete key.
                styleDeleteButton((RoundedCornerImageView) child);
            }
        }
    }

    /**
     * 设置删除按钮样式
     */
    private void styleDeleteButton(final RoundedCornerImageView button) {
        // Icons are looked up by drawable name at run time through StringUtils.getResourceId.
        // deleteIconName is the resting icon, and a white icon replaces it while the key is
        // pressed.
        button.setImageResource(StringUtils.getResourceId(context, "drawable", deleteIconName));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NumericKeypad.this.onClick(view);
            }
        });
        button.setCornerRadius(1);
        button.setRoundedCornerBgColor(functionKeyBgColor);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setLongClickable(true);
        // Same press and release handling as the text keys, but it swaps both icon and background.
        // On ACTION_UP the keypad's onClick sends the -5 tag.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    button.setRoundedCornerBgColor(pressedBgColor);
                    button.setImageResource(StringUtils.getResourceId(context, "drawable", "btn_keyboard_delete_big_white"));
                } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                    button.setImageResource(StringUtils.getResourceId(context, "drawable", deleteIconName));
                    button.setRoundedCornerBgColor(functionKeyBgColor);
                }

                if (MotionEvent.ACTION_UP == event.getAction()) {
                    onClick(v);
                }
                return true;
            }
        });
    }

    /**
     * Updates the state of a button.
     *
     * @param button    button to update the state of.
     * @param pressedIn True if it is pressed in.
     */
    private void updateButtonState(RoundedCornerTextView button,
                                   boolean pressedIn) {
        // Shortcuts
        int tag = (Integer) button.getTag();
        // Is the button down?
        if (pressedIn) {
            // Set color
            button.setRoundedCornerBgColor(pressedBgColor);
            button.setTextColor(pressedTextColor);
        } else {
            // A negative value indicates a special button
            if (tag < 0) {
                // Unpressed keys with negative tags, which among the text keys is only done, use
                // functionKeyBgColor; digits use keyBgColor.
                button.setRoundedCornerBgColor(functionKeyBgColor);
            } else {
                button.setRoundedCornerBgColor(keyBgColor);
            }
            button.setTextColor(keyTextColor);

        }
    }

    /**
     * Build the top row of keys.
     */
    private void buildRowOne() {
        // Create the row
        rowOne = new LinearLayout(context);
        // Each row fills its parent's width, and its height comes from the weight given in
        // buildRootLayout. Rows one and two have 2dp bottom padding as the gap to the next row.
        rowOne.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        rowOne.setOrientation(LinearLayout.HORIZONTAL);
        rowOne.setPadding(0, 0, 0, toPixels(2));
        // Key parameters
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // The first key of a row has no margin. Later keys share params2 with a 2dp left margin,
        // so four equal-weight keys sit with 2dp gaps between them.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params2.leftMargin = toPixels(2);
        // Instantiate buttons
        digit1Button = new RoundedCornerTextView(context);
        digit2Button = new RoundedCornerTextView(context);
        digit3Button = new RoundedCornerTextView(context);
        // digit0Button is created after 1 to 3 but added first, so row one reads 0 1 2 3 when
        // unshuffled.
        digit0Button = new RoundedCornerTextView(context);
        // Set layout parameters
        digit0Button.setLayoutParams(params1);
        digit1Button.setLayoutParams(params2);
        digit2Button.setLayoutParams(params2);
        digit3Button.setLayoutParams(params2);
        // Add to row
        rowOne.addView(digit0Button);
        rowOne.addView(digit1Button);
        rowOne.addView(digit2Button);
        rowOne.addView(digit3Button);
    }

    /**
     * Build the middle row of keys.
     */
    private void buildRowTwo() {
        // Create the row
        rowTwo = new LinearLayout(context);
        rowTwo.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        rowTwo.setOrientation(LinearLayout.HORIZONTAL);
        rowTwo.setPadding(0, 0, 0, toPixels(2));
        // Key parameters
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params2.leftMargin = toPixels(2);
        // Instantiate buttons
        digit4Button = new RoundedCornerTextView(context);
        digit5Button = new RoundedCornerTextView(context);
        digit6Button = new RoundedCornerTextView(context);
        // The delete key takes the fourth slot of the middle row.
        deleteButton = new RoundedCornerImageView(context);
        // Set layout parameters
        digit4Button.setLayoutParams(params1);
        digit5Button.setLayoutParams(params2);
        digit6Button.setLayoutParams(params2);
        deleteButton.setLayoutParams(params2);
        // Add to row
        rowTwo.addView(digit4Button);
        rowTwo.addView(digit5Button);
        rowTwo.addView(digit6Button);
        rowTwo.addView(deleteButton);
    }

    /**
     * Build the bottom row of keys.
     */
    private void buildRowThree() {
        // Create the row
        rowThree = new LinearLayout(context);
        rowThree.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The last row has no bottom padding; only the root's 2-pixel padding sits below it.
        rowThree.setOrientation(LinearLayout.HORIZONTAL);
        // Key parameters
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params2.leftMargin = toPixels(2);
        // Instantiate buttons
        digit7Button = new RoundedCornerTextView(context);
        digit8Button = new RoundedCornerTextView(context);
        digit9Button = new RoundedCornerTextView(context);
        doneButton = new RoundedCornerTextView(context);
        // Set layout parameters
        digit7Button.setLayoutParams(params1);
        digit8Button.setLayoutParams(params2);
        digit9Button.setLayoutParams(params2);
        doneButton.setLayoutParams(params2);
        // The done key's paint draws fake bold text, which stays in place when styleButtons later
        // sets its size and colour.
        doneButton.getPaint().setFakeBoldText(true);
        // Add to row
        rowThree.addView(digit7Button);
        rowThree.addView(digit8Button);
        rowThree.addView(digit9Button);
        rowThree.addView(doneButton);
    }

    /**
     * Converts dp units to pixels.
     */
    private int toPixels(int measurement) {
        // The cast drops the fractional part of the converted value.
        return (int) DisplayUtils.dpToPx(context, measurement);
    }

    /**
     * Sets the keyboard number listener.
     */
    public void setKeyListener(KeyListener keyListener) {
        // Can be set after construction; onClick reads the field on every release, so the current
        // listener receives the press.
        this.keyListener = keyListener;
    }

    /**
     * Returns the view instance for this keyboard.
     */
    protected View getView() {
        // Protected access: KeyboardPanel2 in the same package takes this view and adds it to its
        // window.
        return rootLayout;
    }

    @Override
    public void onClick(View view) {
        // Untagged views are ignored. A tagged key's Integer tag goes to the listener, for example
        // 55 for an unshuffled digit7Button or -5 for delete.
        if (view.getTag() == null)
            return;
        if (keyListener != null) {
            keyListener.onKeyPress((Integer) view.getTag());
        }
    }

}
