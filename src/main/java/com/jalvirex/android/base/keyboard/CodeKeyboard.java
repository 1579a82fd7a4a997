/*
 * Builds a numeric on-screen keyboard entirely in code: a 70dp-wide left column of five preset
 * multi-digit keys sits beside a four-row grid of digits and function keys, inside a 250dp-tall
 * horizontal LinearLayout. The constructor must build the rows and the left column before the root
 * layout that nests them. It must also assign tags before bindKeys, because the key colouring
 * reads each key's tag. bindKeys walks the view tree and gives each text key, and the image delete
 * key, a touch listener that swaps pressed colours and passes the view to onClick on ACTION_UP.
 * onClick forwards the key's integer tag to the KeyListener set through setListener; colours and
 * the delete icon name come from BaseKeyboard.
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

/**
 * 
 * 代码键盘
 * 
 * 
 */
public class CodeKeyboard extends BaseKeyboard implements View.OnClickListener {

    /**
     * The only image key; bindKeys picks it out by its type rather than its tag (-5).
     */
    private RoundedCornerImageView deleteButton;
    private RoundedCornerTextView digitKey1;
    private RoundedCornerTextView digitKey2;
    private RoundedCornerTextView digitKey3;
    private RoundedCornerTextView digitKey0;
    private RoundedCornerTextView digitKey4;
    private RoundedCornerTextView digitKey5;
    private RoundedCornerTextView digitKey6;
    private RoundedCornerTextView digitKey7;
    private RoundedCornerTextView digitKey8;
    private RoundedCornerTextView digitKey9;
    private RoundedCornerTextView keyAbc;
    private RoundedCornerTextView confirmButton;
    private RoundedCornerTextView hideButton;
    private RoundedCornerTextView clearButton;
    /**
     * Preset keys of the left column, tagged -11 to -15 from top to bottom.
     */
    private RoundedCornerTextView key600;
    private RoundedCornerTextView key601;
    private RoundedCornerTextView key000;
    private RoundedCornerTextView key002;
    private RoundedCornerTextView key300;

    private LinearLayout rootLayout;
    private LinearLayout leftColumn;
    private LinearLayout rightColumn;
    private LinearLayout row1;
    private LinearLayout row2;
    private LinearLayout row3;
    private LinearLayout row4;
    /**
     * Stays null until setListener is called; onClick then drops every press.
     */
    private KeyListener listener;
    private Context context;

    public CodeKeyboard(Context context) {
        this.context = context;

        // Rows and the left column must exist before buildRootLayout, which adds them as children
        // of the root and right columns.
        buildRow1();
        buildRow2();
        buildRow3();
        buildRow4();
        buildLeftColumn();
        buildRootLayout();
        // Tags must be set before bindKeys, because updateKeyColors unboxes each key's tag, and a
        // null tag would throw a NullPointerException there.
        setTags();
        setLabels();
        bindKeys(rootLayout);
    }

    private void buildRootLayout() {

        rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(250)));
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setBackgroundColor(keyboardBgColor);
        rootLayout.setPadding(2, 2, 2, 2);

        rightColumn = new LinearLayout(context);
        rightColumn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rightColumn.setOrientation(LinearLayout.VERTICAL);

        // With weight 1 on each row in a vertical layout, the four rows split the right column's
        // height evenly, about a quarter of the 250dp each after padding.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.weight = 1.0f;
        rightColumn.addView(row1, params2);
        rightColumn.addView(row2, params2);
        rightColumn.addView(row3, params2);
        params2.bottomMargin = 0;
        rightColumn.addView(row4, params2);

        // The left column gets a fixed 70dp, so the MATCH_PARENT right column takes the rest of
        // the width.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(dpToPx(70), dpToPx(250));
        rootLayout.addView(leftColumn, leftParams);
        rootLayout.addView(rightColumn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(250)));
    }

    private void buildLeftColumn() {

        leftColumn = new LinearLayout(context);
        leftColumn.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(70), -1));
        leftColumn.setOrientation(LinearLayout.VERTICAL);

        // Used only for key300, the bottom key, so it has no bottom margin and sits flush with the
        // column's end.
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lp3.weight = 1.0f;

        // -1 is MATCH_PARENT. Height 0 with weight 1 lets the five keys share the 250dp column
        // about equally, with a 2dp gap below each. One params object is shared by four keys.
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(
                -1, 0);
        buttonParam.weight = 1;
        buttonParam.bottomMargin = dpToPx(2);

        key600 = new RoundedCornerTextView(context); 
        key601 = new RoundedCornerTextView(context);
        key000 = new RoundedCornerTextView(context);
        key002 = new RoundedCornerTextView(context);
        key300 = new RoundedCornerTextView(context);

        // This setting is replaced by lp3 a few lines below, so key300 ends up weighted like the
        // other four keys.
        key300.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        key601.setLayoutParams(buttonParam);
        key000.setLayoutParams(buttonParam);
        key002.setLayoutParams(buttonParam);
        key600.setLayoutParams(buttonParam);
        key300.setLayoutParams(lp3);

        leftColumn.addView(key600);// 从上往下
        leftColumn.addView(key601);
        leftColumn.addView(key000);
        leftColumn.addView(key002);
        leftColumn.addView(key300);
    }

    private void buildRow1() {

        row1 = new LinearLayout(context);
        row1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        row1.setOrientation(LinearLayout.HORIZONTAL);

        // Bottom padding leaves a 2dp gap between this row and the next; row4 has none because it
        // is the last row.
        row1.setPadding(0, 0, 0, dpToPx(2));

        // Width 0 with weight 1 makes the four keys equally wide. The 2dp left margin separates
        // them from each other and from the left column.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        p.weight = 1.0f;
        p.leftMargin = dpToPx(2);

        digitKey1 = new RoundedCornerTextView(context);
        digitKey2 = new RoundedCornerTextView(context);
        digitKey3 = new RoundedCornerTextView(context);
        deleteButton = new RoundedCornerImageView(context);

        digitKey1.setLayoutParams(p);
        digitKey2.setLayoutParams(p);
        digitKey3.setLayoutParams(p);
        deleteButton.setLayoutParams(p);

        row1.addView(digitKey1);// 从左往右
        row1.addView(digitKey2);
        row1.addView(digitKey3);
        row1.addView(deleteButton);
    }

    private void buildRow2() {

        row2 = new LinearLayout(context);
        row2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        row2.setOrientation(LinearLayout.HORIZONTAL);

        row2.setPadding(0, 0, 0, dpToPx(2));

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        p.weight = 1.0f;
        p.leftMargin = dpToPx(2);

        digitKey4 = new RoundedCornerTextView(context);
        digitKey5 = new RoundedCornerTextView(context);
        digitKey6 = new RoundedCornerTextView(context);
        clearButton = new RoundedCornerTextView(context);

        digitKey4.setLayoutParams(p);
        digitKey5.setLayoutParams(p);
        digitKey6.setLayoutParams(p);
        clearButton.setLayoutParams(p);

        row2.addView(digitKey4);
        row2.addView(digitKey5);
        row2.addView(digitKey6);
        row2.addView(clearButton);
    }

    private void buildRow3() {

        row3 = new LinearLayout(context);
        row3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        row3.setOrientation(LinearLayout.HORIZONTAL);

        row3.setPadding(0, 0, 0, dpToPx(2));

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        p.weight = 1.0f;
        p.leftMargin = dpToPx(2);

        digitKey7 = new RoundedCornerTextView(context);
        digitKey8 = new RoundedCornerTextView(context);
        digitKey9 = new RoundedCornerTextView(context);
        hideButton = new RoundedCornerTextView(context);

        digitKey7.setLayoutParams(p);
        digitKey8.setLayoutParams(p);
        digitKey9.setLayoutParams(p);
        hideButton.setLayoutParams(p);

        row3.addView(digitKey7);
        row3.addView(digitKey8);
        row3.addView(digitKey9);
        row3.addView(hideButton);
    }

    private void buildRow4() {

        row4 = new LinearLayout(context);
        row4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        row4.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        p.weight = 1.0f;
        p.leftMargin = dpToPx(2);

        keyAbc = new RoundedCornerTextView(context);
        digitKey0 = new RoundedCornerTextView(context);
        confirmButton = new RoundedCornerTextView(context);

        keyAbc.setLayoutParams(p);
        digitKey0.setLayoutParams(p);

        // Weight 2 brings row4 to four weight units, as in rows 1 to 3. The confirm key is
        // therefore about as wide as two keys and lines up under the 9 and hide keys.
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp3.weight = 2.0f;
        lp3.leftMargin = dpToPx(2);
        confirmButton.setLayoutParams(lp3);
        confirmButton.getPaint().setFakeBoldText(true);

        row4.addView(keyAbc);// ABC 0 确认
        row4.addView(digitKey0);
        row4.addView(confirmButton);
    }

    /**
     * 为每个键绑定监听事件
     */
    private void bindKeys(ViewGroup viewGroup) {
        // Recurses through nested layouts, so keys at any depth under the root are reached.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            // Containers are checked first, so rows and columns are descended into rather than
            // styled as keys.
            if (v instanceof ViewGroup) {
                bindKeys((ViewGroup) v);
            } else if (v instanceof RoundedCornerTextView) {
                setupKeyButton(v);
            } else if (v instanceof RoundedCornerImageView) {
                setupDeleteButton((RoundedCornerImageView) v);
            }
        }
    }

    private void setupDeleteButton(final RoundedCornerImageView imageView) {

        // The icon is looked up by resource name at run time through StringUtils.getResourceId.
        imageView.setImageResource(StringUtils.getResourceId(context, "drawable", deleteIconName));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CodeKeyboard.this.onClick(v);
            }
        });

        imageView.setCornerRadius(1);
        imageView.setRoundedCornerBgColor(functionKeyBgColor);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setLongClickable(true);

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // On press, the background turns to the pressed colour and the icon switches to a
                // white variant.
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    imageView.setRoundedCornerBgColor(pressedBgColor);
                    imageView.setImageResource(StringUtils.getResourceId(context, "drawable",
                            "btn_keyboard_delete_small_white"));
                } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                    // Any action other than DOWN or MOVE, such as UP or CANCEL, restores the
                    // normal icon and background.
                    imageView.setImageResource(StringUtils.getResourceId(context, "drawable", deleteIconName));
                    imageView.setRoundedCornerBgColor(functionKeyBgColor);
                }
                // Only ACTION_UP counts as a key press; a CANCEL restores the look without sending
                // anything.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    onClick(v);
                }
                // Returning true consumes every touch event, so the press reaches onClick through
                // the ACTION_UP branch above.
                return true;
            }
        });
    }

    private void setupKeyButton(View v) {
        final RoundedCornerTextView tv = (RoundedCornerTextView) v;
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(20); 
        tv.setTextColor(keyTextColor);
        tv.setCornerRadius(1);

        // Sets the resting colours right away, which needs the tag that setTags has already
        // assigned.
        updateKeyColors(tv, false);

        tv.setLongClickable(true);

        tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same press logic as the delete key: pressed colours on DOWN, restored on UP or
                // CANCEL, key sent on UP.
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    updateKeyColors(tv, true);
                } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                    updateKeyColors(tv, false);
                }
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    onClick(v);
                }
                return true;
            }
        });
    }

    private void updateKeyColors(RoundedCornerTextView tv, boolean down) {

        // The tag must be a non-null Integer. Every text key gets one in setTags before bindKeys
        // runs.
        int tag = (Integer) tv.getTag();
        if (down) {
            tv.setRoundedCornerBgColor(pressedBgColor);
            tv.setTextColor(pressedTextColor);
        } else {
            // Only tags from -10 to -1 get the function background: clear (-2), confirm (-3), hide
            // (-4) and ABC (-7). The preset keys fail the test because -11 > -11 is false, so they
            // share keyBgColor with the digits (48 to 57).
            if (tag < 0 && tag > -11) {
                tv.setRoundedCornerBgColor(functionKeyBgColor);
            } else {
                tv.setRoundedCornerBgColor(keyBgColor);
            }
            tv.setTextColor(keyTextColor);
        }
    }

    private void setTags() {

        // Digit tags are the character codes of '0' to '9', so the listener receives a char code;
        // for example, the 7 key sends 55.
        digitKey0.setTag(48);
        digitKey1.setTag(49);
        digitKey2.setTag(50);
        digitKey3.setTag(51);
        digitKey4.setTag(52);
        digitKey5.setTag(53);
        digitKey6.setTag(54);
        digitKey7.setTag(55);
        digitKey8.setTag(56);
        digitKey9.setTag(57);
        // Negative tags mark keys that send no single character. The listener tells them apart by
        // value alone.
        key600.setTag(-11);
        key601.setTag(-12);
        key000.setTag(-13);
        key002.setTag(-14);
        key300.setTag(-15);
        keyAbc.setTag(-7);
        clearButton.setTag(-2);
        confirmButton.setTag(-3);
        hideButton.setTag(-4);
        deleteButton.setTag(-5);
    }

    private void setLabels() {

        // The delete key gets no text because it shows an image.
        digitKey0.setText("0");
        digitKey1.setText("1");
        digitKey2.setText("2");
        digitKey3.setText("3");
        digitKey4.setText("4");
        digitKey5.setText("5");
        digitKey6.setText("6");
        digitKey7.setText("7");
        digitKey8.setText("8");
        digitKey9.setText("9");
        key600.setText("600");
        key601.setText("601");
        key000.setText("000");
        key002.setText("002");
        key300.setText("300");
        keyAbc.setText("ABC");
        confirmButton.setText("确 定");
        clearButton.setText("清空");
        hideButton.setText("隐藏");
    }

    protected void hide() {
        // GONE frees the keyboard's layout space, whereas INVISIBLE would keep it.
        rootLayout.setVisibility(View.GONE);
    }

    protected void show() {
        rootLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Views without a tag send nothing.
        if (v.getTag() == null)
            return;
        if (this.listener != null) {
            // Sends the raw tag; for example, the 600 key sends -11 and the clear key sends -2.
            this.listener.onKeyPress((Integer) v.getTag());
        }
    }

    private int dpToPx(int dp) {
        // The cast drops any fractional part of the converted pixel value.
        return (int) DisplayUtils.dpToPx(context, dp);
    }

    /**
     * Built in the constructor, so this is non-null for any constructed keyboard; callers place
     * this view to show the keyboard.
     */
    protected LinearLayout getRootLayout() {
        return this.rootLayout;
    }

    /**
     * Replaces any earlier listener; passing null stops onClick from forwarding presses.
     */
    public void setListener(KeyListener listener) {
        this.listener = listener;
    }
}
