/*
 * Manages a keyboard area with three input modes for one EditText, held in showType: 0 shows the
 * symbols layout, 1 the letter layout, and 2 removes the built-in keyboard and shows the system
 * soft keyboard. setShowType switches modes, saves valid choices through AppConfig3 and reports
 * the new mode to an OnKeyboardStateListener; close hides both keyboards and reports -1. The key
 * listener edits the field at the cursor, with extra keys for preset digit groups, clearing the
 * field, switching modes and asking the listener to close.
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

import com.android.dazhihui.AppConfig3;
import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;

import java.util.List;

public class WizardKeyboard {
    public boolean shiftOn;
    /**
     * Input mode: 0 symbols, 1 letters, 2 system keyboard; close leaves it unchanged.
     */
    public int showType;
    private Keyboard qwertyKeyboard;
    private EditText editText;
    private Keyboard symbolKeyboard;
    private Context context;
    private MyKeyboardView keyboardView;
    private Activity activity;
    private OnKeyboardStateListener listener;
    /**
     * Index-matched with presetTexts: pressing the code at index i appends presetTexts[i], so both
     * arrays must keep the same length and order.
     */
    private int[] presetCodes;
    private String[] presetTexts;
    private KeyboardView.OnKeyboardActionListener keyListener;

    public interface OnKeyboardStateListener {
        void onClose();

        void onShowTypeChanged(int i);
    }

    public WizardKeyboard(Activity activity, Context context, EditText editText, View view) {
        showType = 0;
        shiftOn = false;
        presetCodes = new int[]{99600, 99300, 99002, 99000, 99900};
        presetTexts = new String[]{"600", "300", "002", "000", "00"};
        keyListener = new KeyboardView.OnKeyboardActionListener() {
            public void onKey(int primaryCode, int[] keyCodes) {
                Editable editable = editText.getText();
                int start = editText.getSelectionStart();
                if (primaryCode == -3) {
                    // Code -3 hides both keyboards and reports mode -1 to the listener.
                    close();
                } else if (primaryCode == -5) {
                    if (!(editable == null || editable.length() <= 0 || start <= 0)) {
                        editable.delete(start - 1, start);
                    }
                } else if (primaryCode == -1) {
                    // Code -1 flips letter case and sets the letter layout again, so letters show
                    // even from mode 0; showType is left as it was.
                    toggleCase();
                    keyboardView.setKeyboard(qwertyKeyboard);
                } else if (primaryCode == -2) {
                    // Code -2 goes from mode 0 to 1, and from mode 1 or 2 back to 0.
                    if (showType == 0) {
                        Functions.recordUserAction("", 20365);
                        setShowType(1);
                    } else {
                        Functions.recordUserAction("", 20364);
                        setShowType(0);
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
                    Functions.recordUserAction("", 20366);
                    setShowType(2);
                } else if (primaryCode == 10002) {
                    if (editable != null && editable.length() > 0) {
                        editable.clear();
                    }
                } else if (primaryCode == 10001) {
                    if (listener != null) {
                        listener.onClose();
                    }
                } else {
                    // Preset codes append at the end whatever the cursor position; other codes are
                    // cast to a char and inserted at the cursor.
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
        qwertyKeyboard = new Keyboard(this.context, R.xml.qwerty_wizard);
        symbolKeyboard = new Keyboard(context, R.xml.symbols_wizard);
        keyboardView = (MyKeyboardView) view.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(symbolKeyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(true);
        keyboardView.setOnKeyboardActionListener(keyListener);
        // The saved mode only goes into the field; the view keeps the symbols layout until
        // setShowType is called.
        showType = AppConfig3.getInstance().getInt("keyboard_show_type", "keyboard_show_type", 0);
    }

    /**
     * Removes the built-in keyboard from the layout before asking for the system one.
     */
    private void showInput() {
        hideKeyboardView();
        setInputVisible(true, this.editText);
    }

    private void hideInput() {
        setInputVisible(false, this.editText);
    }

    /**
     * true gives view focus and shows the system keyboard for it; false hides the system keyboard
     * from view's window.
     */
    public void setInputVisible(Boolean bool, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (bool.booleanValue()) {
            view.requestFocus();
            imm.showSoftInput(view, 2);
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Same in-place case flip as in StockCodeKeyboard: letter keys change label case and codes[0]
     * moves by 32, for example 97 ('a') to 65 ('A').
     */
    private void toggleCase() {
        List<Keyboard.Key> keys = qwertyKeyboard.getKeys();
        if (shiftOn) {
            shiftOn = false;
            for (Keyboard.Key key : keys) {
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

    public void setShowType(int showType) {
        // An out-of-range value resets the field to 0 without saving it, but the branches below
        // test the argument, so no view changes. Example: 5 stores 0, matches none of the three
        // branches and reports 0.
        if (showType <= -1 || showType >= 3) {
            this.showType = 0;
        } else {
            this.showType = showType;
            AppConfig3.getInstance().putInt("keyboard_show_type", "keyboard_show_type", showType);
        }
        // Modes 0 and 1 hide the system keyboard, make this one visible and pick its layout; mode
        // 2 removes this one and shows the system keyboard.
        if (showType == 0) {
            hideInput();
            int visibility = keyboardView.getVisibility();
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                keyboardView.setVisibility(View.VISIBLE);
            }
            keyboardView.setKeyboard(symbolKeyboard);
            Functions.recordUserAction("", 1178);
        } else if (showType == 1) {
            hideInput();
            int visibility = keyboardView.getVisibility();
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                keyboardView.setVisibility(View.VISIBLE);
            }
            keyboardView.setKeyboard(qwertyKeyboard);
            Functions.recordUserAction("", 1069);
        } else if (showType == 2) {
            showInput();
        }
        // Reports the stored value, which differs from the argument only for out-of-range input.
        if (this.listener != null) {
            this.listener.onShowTypeChanged(this.showType);
        }
    }

    private void hideKeyboardView() {
        if (keyboardView.getVisibility() == View.VISIBLE) {
            // GONE takes the keyboard out of the layout, so it leaves no empty space.
            keyboardView.setVisibility(View.GONE);
        }
    }

    /**
     * The listener hears -1 before the views change; showType keeps its last value.
     */
    public void close() {
        if (this.listener != null) {
            this.listener.onShowTypeChanged(-1);
        }
        hideKeyboardView();
        hideInput();
    }

    public boolean isShowing() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * Example: "k" is found at index 10, so true; "7" is not found, so false.
     */
    private boolean isLetter(String str) {
        return "abcdefghijklmnopqrstuvwxyz".indexOf(str.toLowerCase()) > -1;
    }

    public void setListener(OnKeyboardStateListener listener) {
        this.listener = listener;
    }
}
