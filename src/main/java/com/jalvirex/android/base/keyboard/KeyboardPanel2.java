/*
 * Builds one of several on-screen keyboard layouts, chosen by the type given to the constructor,
 * and shows it as a 250dp window pinned to the bottom of the activity through the WindowManager.
 * Every sub-keyboard reports presses to the single keyListener created in initKeyboard. That
 * listener forwards a code to an external listener, types a character into the bound EditText, or
 * hands negative codes to handleKey for editing, layout switching, hiding or EventBus posts. show
 * and hide share the visible flag, so the view is added and removed at most once each, and each
 * call also reports the change through notifyVisibility.
 */
package com.jalvirex.android.base.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.thinkive.framework.keyboard.KeyboardManager;
import com.obdatro.imaster.event.IntHolder;
import com.obdatro.imaster.ui.callback.ItemHandler;
import com.obdatro.imaster.ui.callback.JsonItem;
import com.obdatro.imaster.utils.DisplayUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * New Keyboard Panel
 */
public class KeyboardPanel2 extends BaseKeyboard {

    private WindowManager windowManager;
    private KeyListener keyListener;
    private KeyboardPanel primaryKeyboard;
    private CodeKeyboard secondaryKeyboard;
    private NumericKeypad numericKeypad;
    private RandomKeyboardLayout letterKeyboard;
    private Activity activity;
    /**
     * Layout selector read by initKeyboard and handleKey: 1 and 2 build the dual layout, 3 and 4
     * the numeric keypad, 5 the letter layout and 6 the price layout.
     */
    private short type = 1;
    private EditText editText;
    /**
     * True between a show and the next hide; guards against adding or removing keyboardView twice.
     */
    private boolean visible = false;
    /**
     * Root view handed to the WindowManager; it stays null when type matches no case in
     * initKeyboard.
     */
    private View keyboardView;
    /**
     * When set, this takes positive codes and the forwarded negative codes in place of the
     * EditText.
     */
    private KeyListener externalListener;
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    private CloseListener closeListener;
    private boolean shuffleDigits = false;
    private ItemHandler eventSink;
    private PriceKeyboard priceKeyboard;


    /**
     * The layout is built here from type, and type has no setter, so the chosen layout stays fixed
     * for the panel's lifetime.
     */
    public KeyboardPanel2(Activity activity, EditText editText, short type) {
        this.activity = activity;
        this.editText = editText;
        this.type = type;
        initKeyboard();
    }

    public short getType() {
        return type;
    }

    private void initKeyboard() {
        // Single entry point for all sub-keyboards. Non-negative codes are typed as characters
        // unless an external listener takes them; for example, 55 inserts '7' at the selection
        // start. For negative codes, -3 and -4 first hide the panel and call closeListener. Then
        // -3, -5 and codes at or below -11 go to the external listener when one exists, and
        // everything else goes to handleKey. For -4 with a close listener, handleKey calls hide
        // again, which does nothing because visible is already false.
        keyListener = new KeyListener() {
            @Override
            public void onKeyPress(int keyCode) {
                if (keyCode < 0) {
                    if (null != closeListener && (-3 == keyCode || -4 == keyCode)) {
                        hide();
                        closeListener.onClose();
                    }

                    // Without a bound EditText, -2 (clear) is passed to the external listener; it
                    // then also reaches handleKey, which returns early because no EditText is
                    // bound.
                    if (null == editText) {
                        if (-2 == keyCode && null != externalListener) {
                            externalListener.onKeyPress(keyCode);
                        }
                    }

                    if (null != externalListener && (-3 == keyCode || -5 == keyCode || keyCode <= -11)) {
                        if (null != externalListener) {
                            externalListener.onKeyPress(keyCode);
                        }
                    }else {
                        handleKey(keyCode);
                    }
                } else {
                    if (null != externalListener) {
                        externalListener.onKeyPress(keyCode);
                    } else if (null != editText) {
                        int startPosition = editText.getSelectionStart();
                        editText.getText().insert(startPosition, "" + (char) keyCode);
                    }
                }
            }
        };
        // This must run before show, which uses windowManager. The switch below fills
        // keyboardView, and a type outside 1 to 6 builds nothing.
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        switch (type) {
            case 1:
            case 2:
                createDualLayout();
                break;
            case 3:
            case 4:
                createNumericKeypad();
                break;
            case 5:
                createLetterLayout();
                break;
            case 6:
                createPriceLayout();
                break;
        }
    }

    private void createNumericKeypad() {
        // shuffleDigits is false in this class, so the keypad keeps its digit codes in their
        // initial order.
        numericKeypad = new NumericKeypad(activity, shuffleDigits);
        numericKeypad.setKeyListener(keyListener);
        // The keypad builds its own view tree; this panel only adds that view to the window.
        keyboardView = numericKeypad.getView();
    }

    /**
     * 创建字母键盘
     */
    private void createLetterLayout() {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtils.dpToPx(activity, 250)));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        primaryKeyboard = new KeyboardPanel(activity);
        letterKeyboard = new RandomKeyboardLayout(activity, true);
        primaryKeyboard.setListener(keyListener);
        letterKeyboard.setOnKeyClickListener(keyListener);
        // Type 5 puts the letter board on the left and the primary panel on the right.
        switch (type) {
            case 5:
                linearLayout.addView(letterKeyboard.getRootLayout());
                linearLayout.addView(primaryKeyboard.getRootLayout());
                break;
            case 1:
                linearLayout.addView(primaryKeyboard.getRootLayout());
                linearLayout.addView(letterKeyboard.getRootLayout());
                break;
        }
        keyboardView = linearLayout;
    }

    /**
     * Used for types 1 and 2. Both panels share keyListener, and type decides which one sits on
     * the left; the row is 250dp high to match the window height set in show.
     */
    private void createDualLayout() {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtils.dpToPx(activity, 250)));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        primaryKeyboard = new KeyboardPanel(activity);
        secondaryKeyboard = new CodeKeyboard(activity);
        primaryKeyboard.setListener(keyListener);
        secondaryKeyboard.setListener(keyListener);

        switch (type) {
            case 1:
                linearLayout.addView(primaryKeyboard.getRootLayout());
                linearLayout.addView(secondaryKeyboard.getRootLayout());
                break;
            case 2:
                linearLayout.addView(secondaryKeyboard.getRootLayout());
                linearLayout.addView(primaryKeyboard.getRootLayout());
                break;
        }

        keyboardView = linearLayout;
    }

    private void createPriceLayout() {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtils.dpToPx(activity, 250)));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Only one sub-keyboard is built here, so primaryKeyboard stays null, which handleKey
        // checks before use.
        priceKeyboard = new PriceKeyboard(activity);
        priceKeyboard.setListener(keyListener);
        linearLayout.addView(priceKeyboard.getRootLayout());
        keyboardView = linearLayout;
    }


    /**
     * 显示
     */
    public void show() {
        if (!visible) {
            // FLAG_NOT_FOCUSABLE keeps input focus with the activity window, and
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges. Width and height
            // are then set again, with the height at 250dp to match the keyboard layouts.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) DisplayUtils.dpToPx(activity, 250);
            layoutParams.gravity = Gravity.BOTTOM;
            // Reported before the view is added; with View.GONE, notifyVisibility sends type
            // close.
            notifyVisibility(View.GONE);
            windowManager.addView(keyboardView, layoutParams);
            visible = true;
            // Registers this panel with KeyboardManager as the one now showing.
            KeyboardManager.getInstance().setShowing(this);

        }

    }

    /**
     * 隐藏
     */
    public void hide() {
        if (visible) {
            // removeView runs only while visible, because removing a view that is not attached to
            // the window manager throws.
            notifyVisibility(View.VISIBLE);
            windowManager.removeView(keyboardView);
            visible = false;
        }
    }

    public boolean isShowing() {
        return visible;
    }


    /**
     * 对不同的按键做不同的处理
     */
    private void handleKey(int key) {
        // Cursor position used by the delete and insert cases; it stays 0 when no EditText is
        // bound.
        int position = 0;
        if (null != editText) {
            position = editText.getSelectionStart();
        }

        switch (key) {
            // switch layout
            case -1:

                // -1 moves to the alternate layout and -7 below undoes it, depending on type. For
                // 5 the letter board is shown or hidden; for 2 and 6 the CodeKeyboard or
                // PriceKeyboard calls switchLayout or restoreLayout. The primary panel, when
                // present, is hidden or shown to match.
                if (type == 5) {
                    letterKeyboard.show();
                } else if (type == 2) {
                    secondaryKeyboard.switchLayout();
                } else if (type == 6) {
                    priceKeyboard.switchLayout();
                }

                if (null != primaryKeyboard) {
                    primaryKeyboard.hide();
                }
                break;
            case -7:
                if (null != primaryKeyboard) {
                    primaryKeyboard.show();
                }

                if (type == 5) {
                    letterKeyboard.hide();
                } else if (type == 2) {
                    secondaryKeyboard.restoreLayout();
                } else if (type == 6) {
                    priceKeyboard.restoreLayout();
                }

                break;
            case -5:
                /// delete
                if (null == editText) return;
                // Removes the one character before the cursor: text 123 with the cursor at 2
                // becomes 13. At position 0 nothing is deleted.
                if (editText.getText().length() > 0) {
                    if (position > 0) {
                        editText.getText().delete(position - 1, position);
                    }
                }
                break;
            case -3:
                hide();
                break;
            case -2:
                /// clear
                if (null == editText) return;
                editText.getText().clear();
                break;
            case -4:
                hide();
                break;
            // Codes -11 to -16 insert fixed strings at the cursor without replacing any selection.
            // They only arrive here when no external listener is set.
            case -11:
                if (null == editText) return;
                editText.getText().insert(position, "600");
                break;
            case -12:
                if (null == editText) return;
                editText.getText().insert(position, "601");
                break;
            case -13:
                if (null == editText) return;
                editText.getText().insert(position, "000");
                break;
            case -14:
                if (null == editText) return;
                editText.getText().insert(position, "002");
                break;
            case -15:
                if (null == editText) return;
                editText.getText().insert(position, "300");
                break;
            case -16:
                if (null == editText) return;
                editText.getText().insert(position, ".");
                break;
            case -101:
            case -102:
            case -103:
            case -104:
                // Codes -101 to -104 are not applied to the text; they are posted on the default
                // EventBus, wrapped in an IntHolder, for subscribers elsewhere.
                EventBus.getDefault().post(new IntHolder(key));
                break;
            default:
                break;
        }
    }

    /**
     * Sends a JSON message with code 1002 to eventSink, and does nothing when no sink is set.
     * View.VISIBLE maps to type open, View.GONE to close, and any other value sends an empty
     * object. A failed put is only logged.
     */
    private void notifyVisibility(int visibility) {
        if (null == eventSink) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        if (View.VISIBLE == visibility) {
            try {
                jsonObject.put("type", "open");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (View.GONE == visibility) {
            try {
                jsonObject.put("type", "close");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JsonItem json = new JsonItem(null, null, String.valueOf(1002), jsonObject);
        eventSink.sendMessage(json);
    }

    /**
     * Notified after the panel hides itself for code -3 or -4.
     */
    public interface CloseListener {
        void onClose();
    }
}
