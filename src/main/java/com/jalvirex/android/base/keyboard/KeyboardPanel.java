/*
 * Builds a four-row QWERTY soft keyboard in code for an Activity and reports key presses to a
 * KeyListener. The constructor creates the rows, nests them in a vertical root layout, gives every
 * key an integer tag and then wires touch handling by walking the view tree. Each tag is either a
 * lowercase character code or a negative function code, and that one value decides a key's label,
 * its colors, whether a preview pops up and what onClick passes to the listener. Pressing a letter
 * shows a floating preview through the WindowManager. The shift key instead rewrites every
 * letter's label and tag by the ASCII case offset of 32, and show and hide only change the root
 * layout's visibility.
 */
package com.jalvirex.android.base.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdatro.imaster.config.StringUtils;
import com.obdatro.imaster.utils.DisplayUtils;
import com.jalvirex.android.base.views.RoundedCornerImageView;
import com.jalvirex.android.base.views.RoundedCornerTextView;

/**
 * 键盘面板
 */
public class KeyboardPanel extends BaseKeyboard implements View.OnClickListener {

    /**
     * 窗体管理器
     */
    private WindowManager windowManager;

    /**
     * 为 true 时当前为小写，下次切换转为大写
     */
    private boolean uppercase = true;
    /**
     * 是否显示按键预览View
     */
    private boolean previewShowing;

    /**
     * 按键事件监听
     */
    private KeyListener listener;

    /**
     * 上下文
     */
    private Activity activity;

    // 总的键盘布局
    private LinearLayout rootLayout;
    // 1,2,3,4行布局
    private LinearLayout row1Layout, row2Layout, row3Layout, row4Layout;
    // 按键之间的间隙
    private int keyGap;
    // 按键宽
    private int keyWidth;

    // 按键预览
    private KeyInputPreviewView previewView;

    /**
     * First-row letter keys, Q through P, each keyWidth wide.
     */
    private RoundedCornerTextView keyQ;
    private RoundedCornerTextView keyW;
    private RoundedCornerTextView keyE;
    private RoundedCornerTextView keyR;
    private RoundedCornerTextView keyT;
    private RoundedCornerTextView keyY;
    private RoundedCornerTextView keyU;
    private RoundedCornerTextView keyI;
    private RoundedCornerTextView keyO;
    private RoundedCornerTextView keyP;

    /**
     * Second-row letter keys, A through L; the row is indented half a key on each side.
     */
    private RoundedCornerTextView keyA;
    private RoundedCornerTextView keyS;
    private RoundedCornerTextView keyD;
    private RoundedCornerTextView keyF;
    private RoundedCornerTextView keyG;
    private RoundedCornerTextView keyH;
    private RoundedCornerTextView keyJ;
    private RoundedCornerTextView keyK;
    private RoundedCornerTextView keyL;

    /**
     * Third-row letter keys, Z through M, placed between the shift and delete keys.
     */
    private RoundedCornerTextView keyZ;
    private RoundedCornerTextView keyX;
    private RoundedCornerTextView keyC;
    private RoundedCornerTextView keyV;
    private RoundedCornerTextView keyB;
    private RoundedCornerTextView keyN;
    private RoundedCornerTextView keyM;
    /**
     * Function keys; their negative tags (space uses 32) keep them out of the preview and out of
     * case toggling.
     */
    private RoundedCornerTextView spaceKey;
    private RoundedCornerTextView switchKey;
    private RoundedCornerTextView doneKey;
    /**
     * Delete and shift are image keys, so setupIconKey wires them, and the case toggle, which only
     * visits text keys, skips them.
     */
    private RoundedCornerImageView deleteKey;
    private RoundedCornerTextView hideKey;
    private RoundedCornerImageView shiftKey;


    /**
     * The call order matters: initRootLayout adds the four row layouts, so the rows must exist
     * first. assignKeyTags must also run before setupKeys, because setup reads every key's tag.
     */
    public KeyboardPanel(Activity activity) {
        this.activity = activity;
        this.keyGap = dpToPx(2);
        // Ten keys and nine 2dp gaps fill the screen width. For example, on a 1080 px screen at
        // density 3, (1080 - 9 * 6) / 10 = 102.6, which is truncated to 102.
        this.keyWidth = (int) ((DisplayUtils.getScreenWidth(activity) - 9 * DisplayUtils.dpToPx(this.activity, 2)) / 10);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        initRow1();
        initRow2();
        initRow3();
        initRow4();
        initRootLayout();
        assignKeyTags();
        // 初始化按键事件
        setupKeys(rootLayout);
        // The touch handlers only read previewView while a key is pressed, so it is safe to create
        // it after setupKeys. It fills its window, which showPreview sizes per key.
        previewView = new KeyInputPreviewView(this.activity);
        previewView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The background is looked up by name as a drawable resource, and the base class supplies
        // the name.
        previewView.setBackgroundResource(StringUtils.getResourceId(this.activity, "drawable", getPreviewBackgroundName()));
    }

    private void initRootLayout() {
        this.rootLayout = new LinearLayout(this.activity);
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.rootLayout.setBackgroundColor(keyboardBgColor);
        // The root height is fixed at 250dp. The padding below is 2 raw pixels, not dp.
        this.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtils.dpToPx(activity, 250)));
        this.rootLayout.setPadding(2, 2, 2, 2);
        // With weight 1 and height 0, all four rows share the root height equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight=1;
        this.rootLayout.addView(row1Layout, layoutParams);
        this.rootLayout.addView(row2Layout, layoutParams);
        this.rootLayout.addView(row3Layout, layoutParams);
        this.rootLayout.addView(row4Layout, layoutParams);
    }

    private void initRow1() {
        row1Layout = new LinearLayout(this.activity);
        this.row1Layout.setOrientation(LinearLayout.HORIZONTAL);
        this.row1Layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // The bottom padding gives a keyGap vertical gap below this row. Rows 1 to 3 set it; row 4
        // is the last row and has none.
        this.row1Layout.setPadding(0, 0, 0, keyGap);
        keyQ = new RoundedCornerTextView(this.activity);
        keyW = new RoundedCornerTextView(this.activity);
        keyE = new RoundedCornerTextView(this.activity);
        keyR = new RoundedCornerTextView(this.activity);
        keyT = new RoundedCornerTextView(this.activity);
        keyY = new RoundedCornerTextView(this.activity);
        keyU = new RoundedCornerTextView(this.activity);
        keyI = new RoundedCornerTextView(this.activity);
        keyO = new RoundedCornerTextView(this.activity);
        keyP = new RoundedCornerTextView(this.activity);
        // Every key but the first gets a keyGap left margin, so 10 keys make 9 gaps. With 102 px
        // keys and 6 px gaps the row is 1074 px wide.
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(keyWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        param1.leftMargin = keyGap;
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(keyWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        this.row1Layout.addView(keyQ, param2);
        this.row1Layout.addView(keyW, param1);
        this.row1Layout.addView(keyE, param1);
        this.row1Layout.addView(keyR, param1);
        this.row1Layout.addView(keyT, param1);
        this.row1Layout.addView(keyY, param1);
        this.row1Layout.addView(keyU, param1);
        this.row1Layout.addView(keyI, param1);
        this.row1Layout.addView(keyO, param1);
        this.row1Layout.addView(keyP, param1);
    }

    private void initRow2() {
        row2Layout = new LinearLayout(this.activity);
        this.row2Layout.setOrientation(LinearLayout.HORIZONTAL);
        this.row2Layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        this.row2Layout.setPadding(0, 0, 0, keyGap);
        keyA = new RoundedCornerTextView(this.activity);
        keyS = new RoundedCornerTextView(this.activity);
        keyD = new RoundedCornerTextView(this.activity);
        keyF = new RoundedCornerTextView(this.activity);
        keyG = new RoundedCornerTextView(this.activity);
        keyH = new RoundedCornerTextView(this.activity);
        keyJ = new RoundedCornerTextView(this.activity);
        keyK = new RoundedCornerTextView(this.activity);
        keyL = new RoundedCornerTextView(this.activity);

        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(keyWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        param1.leftMargin = keyGap;

        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(keyWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // A half-key left margin on A and a half-key right margin on L center the nine keys under
        // the ten above them. With 102 px keys, A starts 51 + 6 = 57 px in.
        param2.leftMargin = keyWidth / 2 + keyGap;

        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(keyWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        param3.rightMargin = keyWidth / 2;
        param3.leftMargin = keyGap;

        this.row2Layout.addView(keyA, param2);
        this.row2Layout.addView(keyS, param1);
        this.row2Layout.addView(keyD, param1);
        this.row2Layout.addView(keyF, param1);
        this.row2Layout.addView(keyG, param1);
        this.row2Layout.addView(keyH, param1);
        this.row2Layout.addView(keyJ, param1);
        this.row2Layout.addView(keyK, param1);
        this.row2Layout.addView(keyL, param3);
    }

    private void initRow3() {
        row3Layout = new LinearLayout(this.activity);
        row3Layout.setOrientation(LinearLayout.HORIZONTAL);
        row3Layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        row3Layout.setPadding(0, 0, 0, keyGap);
        shiftKey = new RoundedCornerImageView(this.activity);
        deleteKey = new RoundedCornerImageView(this.activity);
        keyZ = new RoundedCornerTextView(this.activity);
        keyX = new RoundedCornerTextView(this.activity);
        keyC = new RoundedCornerTextView(this.activity);
        keyV = new RoundedCornerTextView(this.activity);
        keyB = new RoundedCornerTextView(this.activity);
        keyN = new RoundedCornerTextView(this.activity);
        keyM = new RoundedCornerTextView(this.activity);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(keyWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        param1.leftMargin = keyGap;
        // Delete is one and a half keys plus a gap wide. For 102 px keys that is 153 + 6 = 159 px.
        // Shift uses the same width but no left margin.
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams((keyWidth * 3 / 2) + keyGap, ViewGroup.LayoutParams.MATCH_PARENT);
        param2.leftMargin = keyGap;
        row3Layout.addView(shiftKey, new LinearLayout.LayoutParams((keyWidth * 3 / 2) + keyGap, ViewGroup.LayoutParams.MATCH_PARENT));
        this.row3Layout.addView(keyZ, param1);
        this.row3Layout.addView(keyX, param1);
        this.row3Layout.addView(keyC, param1);
        this.row3Layout.addView(keyV, param1);
        this.row3Layout.addView(keyB, param1);
        this.row3Layout.addView(keyN, param1);
        this.row3Layout.addView(keyM, param1);
        this.row3Layout.addView(deleteKey, param2);
    }

    private void initRow4() {
        row4Layout = new LinearLayout(this.activity);
        row4Layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        row4Layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams((keyWidth * 3 / 2) + keyGap, ViewGroup.LayoutParams.MATCH_PARENT);
        param1.leftMargin = keyGap;
        this.switchKey = new RoundedCornerTextView(this.activity);
        this.hideKey = new RoundedCornerTextView(this.activity);
        this.doneKey = new RoundedCornerTextView(this.activity);
        this.spaceKey = new RoundedCornerTextView(this.activity);
        // Switch and hide both take one and a half keys plus a gap, and done takes two and a half
        // keys plus a gap (255 + 6 for 102 px keys).
        switchKey.setLayoutParams(new LinearLayout.LayoutParams((keyWidth * 3 / 2) + keyGap, ViewGroup.LayoutParams.MATCH_PARENT));
        hideKey.setLayoutParams(param1);
        // Width 0 with weight 1 lets the space key take whatever width switch, hide and done leave
        // over.
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        param2.weight=1;
        param2.leftMargin = keyGap;
        spaceKey.setLayoutParams(param2);
        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams((keyWidth * 5 / 2) + keyGap, ViewGroup.LayoutParams.MATCH_PARENT);
        param3.leftMargin = keyGap;
        doneKey.setLayoutParams(param3);
        // Fake bold draws the done label heavier without needing a bold typeface.
        doneKey.getPaint().setFakeBoldText(true);
        this.row4Layout.addView(switchKey);
        this.row4Layout.addView(hideKey);
        this.row4Layout.addView(spaceKey);
        this.row4Layout.addView(doneKey);
    }

    /**
     * The walk recurses through nested groups, so it reaches keys in every row from rootLayout.
     * Text keys and image keys go to different setup methods, and any other view is ignored.
     */
    private void setupKeys(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            if (view instanceof ViewGroup) {
                setupKeys((ViewGroup) view);
            } else if (view instanceof RoundedCornerTextView) {
                setupKey(view);
            } else if (view instanceof RoundedCornerImageView) {
                setupIconKey((RoundedCornerImageView) view);
            }
        }
    }

    /**
     * Only delete (-5) and shift (-6) get a touch listener and an icon. An image key with any
     * other tag gets only colors and a scale type.
     */
    private void setupIconKey(final RoundedCornerImageView key) {
        final int code = (Integer) key.getTag();
        key.setCornerRadius(1);
        key.setRoundedCornerBgColor(functionKeyBgColor);
        key.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        key.setLongClickable(true);
        if (-5 == code) {
            key.setImageResource(StringUtils.getResourceId(activity, "drawable", deleteIconName));
            // Returning true consumes the touch stream, so the click comes from calling onClick on
            // ACTION_UP rather than from the View's own click handling.
            key.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        key.setRoundedCornerBgColor(pressedBgColor);
                        key.setImageResource(StringUtils.getResourceId(activity, "drawable", "btn_keyboard_delete_small_white"));
                    } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                        key.setRoundedCornerBgColor(functionKeyBgColor);
                        key.setImageResource(StringUtils.getResourceId(activity, "drawable", deleteIconName));
                    }
                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        onClick(v);
                    }
                    return true;
                }
            });
        } else if (-6 == code) {
            key.setImageResource(StringUtils.getResourceId(activity, "drawable", shiftIconName));
            key.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        key.setRoundedCornerBgColor(pressedBgColor);
                        // The white icon stands out against the pressed background color and is
                        // swapped back on release.
                        key.setImageResource(StringUtils.getResourceId(activity, "drawable", "btn_keyboard_shift_white"));
                    } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                        key.setRoundedCornerBgColor(functionKeyBgColor);
                        key.setImageResource(StringUtils.getResourceId(activity, "drawable", shiftIconName));
                    }
                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        onClick(v);
                    }
                    return true;
                }
            });
        }
    }

    private void setupKey(View key) {
        final RoundedCornerTextView textKey = (RoundedCornerTextView) key;
        textKey.setGravity(Gravity.CENTER);
        textKey.setTextSize(20);
        textKey.setTextColor(keyTextColor);
        textKey.setCornerRadius(1);
        // Applies the released colors first, so function keys start with functionKeyBgColor and
        // letters and space with keyBgColor.
        setKeyPressed(textKey, false);
        // The tag is read once here. A later case toggle changes the tag but not this captured
        // code, which stays the lowercase value and only selects preview or pressed styling.
        final int code = Integer.valueOf(textKey.getTag().toString());
        textKey.setLongClickable(true);
        textKey.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Function keys (negative codes) and space (32) show a pressed color, and
                    // letter keys show the floating preview instead.
                    if (code < 0 || 32 == code) {
                        setKeyPressed((RoundedCornerTextView) v, true);
                    } else {
                        // The preview copies the key's current label, so after shift it shows the
                        // uppercase letter.
                        previewView.setText(textKey.getText().toString());
                        showPreview(v);
                    }
                } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                    if (code < 0 || 32 == code) {
                        setKeyPressed((RoundedCornerTextView) v, false);
                    } else {
                        hidePreview();
                    }
                }
                // The click fires only on ACTION_UP, after the preview or pressed look has been
                // cleared just above.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    onClick(v);
                }
                return true;
            }
        });
        // Positive codes are drawn as their character: tag 113 shows "q", and space (32) shows a
        // blank.
        if (code > 0) {
            textKey.setText(String.valueOf((char) code));
        } else if (-3 == code) {
            // The labels mean "Done" (-3) and "Hide" (-4); -1 is the "123" switch key.
            textKey.setText("完成");
        } else if (-4 == code) {
            textKey.setText("隐藏");
        } else if (-1 == code) {
            textKey.setText("123");
        } else if (-6 == code) {
            textKey.setText("切换");
        }
    }

    /**
     * Releasing restores the background that matches the key type, picked by the sign of the tag:
     * negative means function key.
     */
    private void setKeyPressed(RoundedCornerTextView key, boolean isPressed) {
        int code = (Integer) key.getTag();
        if (isPressed) {
            key.setRoundedCornerBgColor(pressedBgColor);
            key.setTextColor(pressedTextColor);
        } else {
            if (code < 0) {
                key.setRoundedCornerBgColor(functionKeyBgColor);
            } else {
                key.setRoundedCornerBgColor(keyBgColor);
            }
            key.setTextColor(keyTextColor);
        }
    }

    private void showPreview(View keyView) {
        // The flag keeps the same view from being added to the WindowManager a second time while
        // it is already shown.
        if (!previewShowing) {
            int[] loc = new int[2];
            keyView.getLocationOnScreen(loc);
            // FLAG_NOT_FOCUSABLE leaves input focus with the activity window.
            // FLAG_LAYOUT_NO_LIMITS lets the preview extend past the screen edges, for example
            // above or beside a top-row key.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            // For a 102 px key at density 3, the width is 170 + 18 = 188 px. Since x starts 34 + 9
            // = 43 px left of the key, the preview also ends 43 px right of it, so it is centered.
            lp.width = (keyView.getWidth() * 5 / 3) + dpToPx(6);
            lp.height = keyView.getHeight() * 11 / 5;
            lp.x = loc[0] - keyView.getWidth() / 3 - dpToPx(3);
            Rect visibleFrame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
            int status = visibleFrame.top;
            View actual = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            int actualTop = actual.getTop();
            // The top sits 1.6 key heights above the key and the preview is 2.2 key heights tall,
            // so its lower 0.6 overlaps the key. For a 150 px key, y = top - status - 240 and the
            // preview ends 90 px into the key.
            lp.y = loc[1] - status - keyView.getHeight() * 16 / 10;
            // LEFT|TOP makes x and y offsets from the top-left corner; y drops the status bar
            // height from the screen coordinates of getLocationOnScreen.
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            windowManager.addView(previewView, lp);
            previewShowing = true;
        }
    }

    private void hidePreview() {
        if (previewShowing) {
            // The window is removed only if it was added, which keeps removeView from being called
            // on a detached view.
            windowManager.removeView(previewView);
            previewShowing = false;
        }
    }

    /**
     * The tags are the key codes the listener receives: lowercase ASCII for letters ('q' is 113),
     * 32 for space and negative values for the function keys.
     */
    private void assignKeyTags() {
        keyQ.setTag((int) 'q');
        keyW.setTag((int) 'w');
        keyE.setTag((int) 'e');
        keyR.setTag((int) 'r');
        keyT.setTag((int) 't');
        keyY.setTag((int) 'y');
        keyU.setTag((int) 'u');
        keyI.setTag((int) 'i');
        keyO.setTag((int) 'o');
        keyP.setTag((int) 'p');
        keyA.setTag((int) 'a');
        keyS.setTag((int) 's');
        keyD.setTag((int) 'd');
        keyF.setTag((int) 'f');
        keyG.setTag((int) 'g');
        keyH.setTag((int) 'h');
        keyJ.setTag((int) 'j');
        keyK.setTag((int) 'k');
        keyL.setTag((int) 'l');
        keyZ.setTag((int) 'z');
        keyX.setTag((int) 'x');
        keyC.setTag((int) 'c');
        keyV.setTag((int) 'v');
        keyB.setTag((int) 'b');
        keyN.setTag((int) 'n');
        keyM.setTag((int) 'm');
        spaceKey.setTag((int) ' ');
        deleteKey.setTag(-5);
        hideKey.setTag(-4);
        switchKey.setTag(-1);
        doneKey.setTag(-3);
        shiftKey.setTag(-6);
    }

    /**
     * Only text keys are toggled, so the shift and delete image keys keep their tags and icons.
     */
    private void refreshKeyLabels(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof ViewGroup) {
                refreshKeyLabels((ViewGroup) view);
            } else if (view instanceof RoundedCornerTextView) {
                toggleKeyCase(view);
            }
        }
    }

    private void toggleKeyCase(View key) {
        // Function keys and space are skipped, so only letter keys change.
        if (key.getTag() == null) return;
        int code = (Integer) key.getTag();
        if (code < 0 || code == 32) {
            return;
        }
        RoundedCornerTextView textKey = (RoundedCornerTextView) key;
        // The direction comes from the current flag, and onClick flips it only after this walk.
        // With the initial value true, 113 becomes 81 ('Q'); on the next shift, 81 becomes 113
        // again.
        if (uppercase) {
            code -= 32;
            textKey.setText(String.valueOf((char) code));
            // The tag is updated together with the label, so a later onClick reports the uppercase
            // code to the listener.
            textKey.setTag(code);
        } else {
            code += 32;
            textKey.setTag(code);
            textKey.setText(String.valueOf((char) code));
        }
    }

    private int dpToPx(int dp) {
        // The result is truncated to whole pixels.
        return (int) DisplayUtils.dpToPx(activity, dp);
    }

    // 设置键盘事件监听
    public void setListener(KeyListener listener) {
        // If this is never called, or is passed null, letter and function key presses are dropped
        // in onClick.
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored rather than failing on the Integer cast below.
        if (v.getTag() == null) return;
        int code = (Integer) v.getTag();
        switch (code) {
            case -6:
                // The labels must be rewritten before the flag flips, because toggleKeyCase reads
                // the flag to choose between subtracting and adding 32.
                refreshKeyLabels(rootLayout);
                uppercase = !uppercase ? true : false;
                break;
            default:
                // Every code except shift is forwarded as-is: letters and space as character
                // codes, and -1, -3, -4 and -5 for switch, done, hide and delete.
                if (listener != null) {
                    listener.onKeyPress(code);
                }
                break;
        }
    }

    @Override
    public void show() {
        rootLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // GONE also removes the keyboard's space from the parent layout, not only its drawing.
        rootLayout.setVisibility(View.GONE);
    }

    @Override
    protected View getRootLayout() {
        // Returns the single view tree built in the constructor; the same instance is returned on
        // every call.
        return rootLayout;
    }
}
