/*
 * Runs a keyboard built into the layout for typing stock codes into one EditText, switching
 * between a symbols layout, shown first, and a letter layout whose case can be flipped. The three
 * constructors differ only in where they look up the KeyboardView, in the activity or under a
 * given view, and each builds its own copy of the same key listener. Key presses edit the field at
 * the cursor, move the cursor, append preset digit groups, hand over to the system keyboard, or
 * finish input through an OnDoneListener if one is set. show and hide only change the
 * KeyboardView's visibility, and show dismisses the system keyboard first.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;

import java.util.List;

public class StockCodeKeyboard {
    /**
     * Current case of the letter layout's keys; toggleCase flips it together with their labels and
     * codes.
     */
    public boolean shiftOn;
    /**
     * True while the symbols layout is shown; starts true because each constructor shows that
     * layout first.
     */
    public boolean symbolMode;
    /**
     * Set only by the two constructors that take an activity.
     */
    private Activity activity;
    private Context context;
    /**
     * Fetched again each time showSoftInput or hideSoftInput runs.
     */
    private InputMethodManager inputMethodManager;
    private Keyboard qwertyKeyboard;
    private EditText editText;
    private KeyboardView keyboardView;
    private Keyboard symbolKeyboard;
    private OnDoneListener listener;
    /**
     * Set only by the constructor that takes a view instead of an activity.
     */
    private View hostView;
    /**
     * Key codes whose press appends the string at the same index in presetTexts instead of
     * inserting a character; both arrays must keep the same length and order.
     */
    private int[] presetCodes;
    private String[] presetTexts;
    /**
     * Built by each constructor and registered on the KeyboardView; all key handling lives here.
     */
    private KeyboardView.OnKeyboardActionListener keyListener;

    /**
     * 用于监听键盘隐藏事件
     */
    public static interface OnDoneListener {
        /**
         * 用户点击了“DONE”键
         */
        public void onDone();
    }

    /**
     * Looks up the KeyboardView in the activity's own layout.
     */
    public StockCodeKeyboard(Activity activity, Context context, EditText editText) {
        symbolMode = true;
        shiftOn = false;
        presetCodes = new int[]{99003, 99004, 99060, 99000, 99300};
        presetTexts = new String[]{"688", "002", "600", "000", "300"};
        keyListener = new KeyboardView.OnKeyboardActionListener() {
            public void onKey(int primaryCode, int[] keyCodes) {
                Editable editable = editText.getText();
                // The cursor position read here serves delete, the cursor moves and character
                // insertion below.
                int start = editText.getSelectionStart();
                // Code -3 goes to the OnDoneListener when one is set; otherwise this keyboard
                // hides itself.
                if (primaryCode == -3) {
                    if (listener != null) {
                        listener.onDone();
                    } else {
                        hide();
                    }
                } else if (primaryCode == -5) {
                    // Removes the character before the cursor; skipped for empty text or with the
                    // cursor at 0.
                    if (!(editable == null || editable.length() <= 0 || start <= 0)) {
                        editable.delete(start - 1, start);
                    }
                } else if (primaryCode == -1) {
                    // Code -1 flips case on the letter keys and switches to the letter layout,
                    // even when the symbols layout was showing.
                    toggleCase();
                    keyboardView.setKeyboard(qwertyKeyboard);
                    symbolMode = false;
                } else if (primaryCode == -2) {
                    // Code -2 swaps between the two layouts, keeps symbolMode in step and records
                    // a different user action for each direction.
                    if (symbolMode) {
                        symbolMode = false;
                        keyboardView.setKeyboard(qwertyKeyboard);
                        Functions.recordUserAction("", 1069);
                    } else {
                        symbolMode = true;
                        keyboardView.setKeyboard(symbolKeyboard);
                        Functions.recordUserAction("", 1178);
                    }
                } else if (primaryCode == 57419) {
                    if (start > 0) {
                        editText.setSelection(start - 1);
                    }
                } else if (primaryCode == 57421) {
                    if (start < editText.length()) {
                        editText.setSelection(start + 1);
                    }
                } else if (primaryCode == 10000) { // 系统键盘
                    showSoftInput();
                } else {
                    // A preset code appends its text at the end of the field, ignoring the cursor,
                    // and returns; any other code is cast to a char and inserted at the cursor.
                    // Example: the third code, 99060, appends "600".
                    for (int i = 0; i < presetCodes.length; i++) {
                        if (primaryCode == presetCodes[i]) {
                            if (editText.getText() == null || editText.getText().equals("")) {
                                editText.setText(presetTexts[i]);
                            } else {
                                editText.append(presetTexts[i]);
                            }
                            return;
                        }
                    }
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }

            public void onPress(int primaryCode) {
            }

            public void onRelease(int primaryCode) {
            }

            public void onText(CharSequence text) {
            }

            public void swipeLeft() {
            }

            public void swipeRight() {
            }

            public void swipeDown() {
            }

            public void swipeUp() {
            }
        };
        this.activity = activity;
        this.context = context;
        this.editText = editText;
        qwertyKeyboard = new Keyboard(this.context, R.xml.dzh_qwerty);
        symbolKeyboard = new Keyboard(context, R.xml.dzh_symbols);
        keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(symbolKeyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(true);
        keyboardView.setOnKeyboardActionListener(keyListener);
    }

    /**
     * Same key handling as the first constructor, but the KeyboardView is looked up under the
     * given view; the activity is still stored.
     */
    public StockCodeKeyboard(Activity activity, Context context, EditText editText, View view) {
        this.symbolMode = true;
        this.shiftOn = false;
        this.presetCodes = new int[]{99003, 99004, 99060, 99000, 99300};
        this.presetTexts = new String[]{"688", "002", "600", "000", "300"};
        this.keyListener = new KeyboardView.OnKeyboardActionListener() {
            public void onKey(int primaryCode, int[] keyCodes) {
                Editable editable = editText.getText();
                int start = editText.getSelectionStart();
                if (primaryCode == -3) {
                    if (listener != null) {
                        listener.onDone();
                    } else {
                        hide();
                    }
                } else if (primaryCode == -5) {
                    if (!(editable == null || editable.length() <= 0 || start <= 0)) {
                        editable.delete(start - 1, start);
                    }
                } else if (primaryCode == -1) {
                    toggleCase();
                    keyboardView.setKeyboard(qwertyKeyboard);
                    symbolMode = false;
                } else if (primaryCode == -2) {
                    if (symbolMode) {
                        symbolMode = false;
                        keyboardView.setKeyboard(qwertyKeyboard);
                        Functions.recordUserAction("", 1069);
                    } else {
                        symbolMode = true;
                        keyboardView.setKeyboard(symbolKeyboard);
                        Functions.recordUserAction("", 1178);
                    }
                } else if (primaryCode == 57419) {
                    if (start > 0) {
                        editText.setSelection(start - 1);
                    }
                } else if (primaryCode == 57421) {
                    if (start < editText.length()) {
                        editText.setSelection(start + 1);
                    }
                } else if (primaryCode == 10000) {
                    showSoftInput();
                } else {
                    for (int i = 0; i < presetCodes.length; i++) {
                        if (primaryCode == presetCodes[i]) {
                            if (editText.getText() == null || editText.getText().equals("")) {
                                editText.setText(presetTexts[i]);
                            } else {
                                editText.append(presetTexts[i]);
                            }
                            return;
                        }
                    }
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }

            public void onPress(int primaryCode) {
            }

            public void onRelease(int primaryCode) {
            }

            public void onText(CharSequence text) {
            }

            public void swipeLeft() {
            }

            public void swipeRight() {
            }

            public void swipeDown() {
            }

            public void swipeUp() {
            }
        };
        this.activity = activity;
        this.context = context;
        this.editText = editText;
        this.qwertyKeyboard = new Keyboard(this.context, R.xml.dzh_qwerty);
        this.symbolKeyboard = new Keyboard(context, R.xml.dzh_symbols);
        this.keyboardView = (KeyboardView) view.findViewById(R.id.keyboard_view);
        this.keyboardView.setKeyboard(this.symbolKeyboard);
        this.keyboardView.setEnabled(true);
        this.keyboardView.setPreviewEnabled(true);
        this.keyboardView.setOnKeyboardActionListener(this.keyListener);
    }

    /**
     * Same key handling again; this one takes a host view instead of an activity, so the activity
     * field stays null.
     */
    public StockCodeKeyboard(View view, Context context, EditText editText) {
        this.symbolMode = true;
        this.shiftOn = false;
        this.presetCodes = new int[]{99003, 99004, 99060, 99000, 99300};
        this.presetTexts = new String[]{"688", "002", "600", "000", "300"};
        this.keyListener = new KeyboardView.OnKeyboardActionListener() {
            public void onKey(int primaryCode, int[] keyCodes) {
                Editable editable = editText.getText();
                int start = editText.getSelectionStart();
                if (primaryCode == -3) {
                    if (listener != null) {
                        listener.onDone();
                    } else {
                        hide();
                    }
                } else if (primaryCode == -5) {
                    if (!(editable == null || editable.length() <= 0 || start <= 0)) {
                        editable.delete(start - 1, start);
                    }
                } else if (primaryCode == -1) {
                    toggleCase();
                    keyboardView.setKeyboard(qwertyKeyboard);
                    symbolMode = false;
                } else if (primaryCode == -2) {
                    if (symbolMode) {
                        symbolMode = false;
                        keyboardView.setKeyboard(qwertyKeyboard);
                        Functions.recordUserAction("", 1069);
                    } else {
                        symbolMode = true;
                        keyboardView.setKeyboard(symbolKeyboard);
                        Functions.recordUserAction("", 1178);
                    }
                } else if (primaryCode == 57419) {
                    if (start > 0) {
                        editText.setSelection(start - 1);
                    }
                } else if (primaryCode == 57421) {
                    if (start < editText.length()) {
                        editText.setSelection(start + 1);
                    }
                } else if (primaryCode == 10000) {
                    showSoftInput();
                } else {
                    for (int i = 0; i < presetCodes.length; i++) {
                        if (primaryCode == presetCodes[i]) {
                            if (editText.getText() == null || editText.getText().equals("")) {
                                editText.setText(presetTexts[i]);
                            } else {
                                editText.append(presetTexts[i]);
                            }
                            return;
                        }
                    }
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }

            public void onPress(int primaryCode) {
            }

            public void onRelease(int primaryCode) {
            }

            public void onText(CharSequence text) {
            }

            public void swipeLeft() {
            }

            public void swipeRight() {
            }

            public void swipeDown() {
            }

            public void swipeUp() {
            }
        };
        this.hostView = view;
        this.context = context;
        this.editText = editText;
        this.qwertyKeyboard = new Keyboard(this.context, R.xml.dzh_qwerty);
        this.symbolKeyboard = new Keyboard(context, R.xml.dzh_symbols);
        this.keyboardView = (KeyboardView) view.findViewById(R.id.keyboard_view);
        this.keyboardView.setKeyboard(this.symbolKeyboard);
        this.keyboardView.setEnabled(true);
        this.keyboardView.setPreviewEnabled(true);
        this.keyboardView.setOnKeyboardActionListener(this.keyListener);
    }

    /**
     * Makes this keyboard invisible first so the two keyboards are not on screen together, then
     * asks for the system soft keyboard on the field.
     */
    private void showSoftInput() {
        hide();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
    }

    /**
     * Asks the input method manager to hide the system keyboard for the field's window; the
     * manager is also kept in inputMethodManager.
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Changes the letter layout's keys in place, so the new case persists while the symbols layout
     * is shown. Codes move by 32 because ASCII lower and upper case letters differ by that much:
     * 'a' is 97 and 'A' is 65. The caller sets the letter layout again right after this call so
     * the new labels appear.
     */
    private void toggleCase() {
        List<Keyboard.Key> keys = qwertyKeyboard.getKeys();
        if (shiftOn) {
            shiftOn = false;
            for (Keyboard.Key key : keys) {
                // Keys with no label or a label that is not a letter keep their label and code.
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0] + 32;
                }
            }
            return;
        }
        shiftOn = true;
        for (Keyboard.Key key : keys) {
            if (key.label != null && isLetter(key.label.toString())) {
                key.label = key.label.toString().toUpperCase();
                key.codes[0] = key.codes[0] - 32;
            }
        }
    }

    /**
     * Hides the system keyboard before showing this one; a keyboard that is already visible stays
     * as it is.
     */
    public void show() {
        hideSoftInput();
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the view's space in the layout, unlike GONE.
     */
    public void hide() {
        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isShowing() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * True when the lower-cased label occurs in the alphabet string. Example: "Q" becomes "q",
     * found at index 16, so true; "5" is not found, so false.
     */
    private boolean isLetter(String str) {
        return "abcdefghijklmnopqrstuvwxyz".indexOf(str.toLowerCase()) > -1;
    }
}
