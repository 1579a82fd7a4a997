/*
 * Builds a four-by-four price keypad in code: a vertical panel of four weighted rows, each with
 * four equal-width keys. Labels and codes come from parallel arrays indexed by row*4+col, and each
 * key keeps its code as its view tag. The touch handler switches colours and, on finger-up, passes
 * the code to the listener set through setListener. Colours come from the shared statics of
 * BaseKeyboard.
 */
package com.jalvirex.android.base.keyboard;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obdatro.imaster.utils.DisplayUtils;
import com.jalvirex.android.base.views.RoundedCornerTextView;

/**
 * 价格键盘: digits, the decimal point, delete, clear, hide and done, four rows of four keys.
 */
public class PriceKeyboard extends BaseKeyboard {

    /**
     * LABELS and CODES must stay aligned at sixteen entries each. Index 7, for example, pairs 清空
     * with -2. Digit and point keys send their character code ('1' is 49), and the other keys send
     * negative codes.
     */
    private static final String[] LABELS = {"1", "2", "3", "删除", "4", "5", "6", "清空", "7", "8", "9", "隐藏", ".", "0", "000", "确定"};
    private static final int[] CODES = {'1', '2', '3', -5, '4', '5', '6', -2, '7', '8', '9', -4, '.', '0', -13, -3};

    private final Context context;
    private final LinearLayout rootLayout;
    private KeyListener listener;

    public PriceKeyboard(Context context) {
        this.context = context;
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(keyboardBgColor);
        // The panel is 250dp tall, and each row gets a quarter of it through zero height and
        // weight 1.
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(250)));
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < 4; col++) {
                // Index row*4+col: row 2, column 3 gives 11, which is the 隐藏 key.
                line.addView(createKey(row * 4 + col), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            rootLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    private RoundedCornerTextView createKey(int index) {
        final RoundedCornerTextView key = new RoundedCornerTextView(context);
        final int code = CODES[index];
        key.setText(LABELS[index]);
        key.setTag(code);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(20);
        // setCornerRadius converts 1 to pixels, and that value also becomes the key's minimum
        // padding.
        key.setCornerRadius(1);
        setKeyColors(key, false);
        key.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN shows the pressed colours. Any action other than DOWN or MOVE, such as UP
                // or CANCEL, restores the normal colours, so a drag keeps the pressed look.
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    setKeyColors(key, true);
                } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                    setKeyColors(key, false);
                }
                // Only UP sends the code, even when the finger lifts outside the key; CANCEL sends
                // nothing. Returning true keeps the rest of the gesture on this key.
                if (MotionEvent.ACTION_UP == event.getAction() && listener != null) {
                    listener.onKeyPress(code);
                }
                return true;
            }
        });
        return key;
    }

    private void setKeyColors(RoundedCornerTextView key, boolean down) {
        int code = (Integer) key.getTag();
        // Codes from -1 to -10 get the function colour, which here means -5, -2, -4 and -3. The
        // 000 key's -13 is outside that range and gets the normal key colour, like the digits.
        key.setRoundedCornerBgColor(down ? pressedBgColor : (code < 0 && code > -11) ? functionKeyBgColor : keyBgColor);
        key.setTextColor(down ? pressedTextColor : keyTextColor);
    }

    private int dpToPx(int dp) {
        return (int) DisplayUtils.dpToPx(context, dp);
    }

    public void setListener(KeyListener listener) {
        this.listener = listener;
    }

    @Override
    protected LinearLayout getRootLayout() {
        return rootLayout;
    }
}
