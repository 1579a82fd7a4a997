/*
 * Compound password field that inflates an edit text, a show-password checkbox and a clear button,
 * and wires them together. The text starts masked, and the checkbox switches between masked and
 * plain text. The clear button shows only while the field has text and empties the field when
 * tapped. Callers read the value with getPassword and can add filters through setMaxLength, which
 * can strip spaces from input and cap its length.
 */
package com.torvotra.ui.base;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdatro.app.R;

public class PasswordEdit extends LinearLayout {

    private EditText editText;
    private CheckBox checkBox;
    private ImageView clearButton;

    public PasswordEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PasswordEdit(Context context) {
        super(context);
        initView(context);
    }

    public PasswordEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_password_edit, this);

        editText = (EditText) findViewById(R.id.password_edit_et_password);
        checkBox = (CheckBox) findViewById(R.id.password_edit_checkbox_password);
        clearButton = (ImageView) findViewById(R.id.password_edit_clear_btn);

        // Masked from the start; only a change of the checkbox alters this.
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());

        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // HideReturnsTransformationMethod shows the characters in plain text.
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Android 默认光标在输入框的左边，这里要改一下.
                CharSequence charSequence = editText.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Reads the field rather than s; the clear button keeps its layout visibility
                // until the first edit.
                if (!"".equals(editText.getText().toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged above, which hides the clear button
                // again.
                editText.setText("");
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public String getPassword() {
        return editText.getEditableText().toString();
    }

    public void clearText() {
        editText.setText("");
    }

    public void setHint(String msg) {
        editText.setHint(msg);
    }

    public void focusInput() {
        editText.requestFocus();
    }

    public void setNumericInput() {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        // Added alongside the internal watcher that toggles the clear button; both run on each
        // change.
        editText.addTextChangedListener(textWatcher);
    }

    public void setMaxLength(int length, boolean ignoreInputFilter) {
        // Removes every space from inserted text; returning null for an empty source accepts
        // deletions unchanged.
        InputFilter inputFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend) {
                if (source.length() < 1)
                    return null;
                // Removed spaces leave '\0' slots at the end of r, which trim then strips. For
                // example, pasting "ab c " gives r = a,b,c,\0,\0 and the result "abc"; trim also
                // drops other control characters at the ends.
                char[] v = source.toString().toCharArray();
                char[] r = new char[v.length];
                int l = 0;
                for (int i = 0; i < v.length; i++) {
                    if (v[i] != ' ') {
                        r[l] = v[i];
                        l++;
                    }
                }
                return String.valueOf(r).trim();
            }
        };
        // Filters run in array order, so the length cap counts characters after spaces are
        // removed. For example, with length 3, pasting "ab cd" becomes "abcd" and is then cut to
        // "abc".
        LengthFilter lengthFilter = new LengthFilter(
                length);
        // setFilters replaces every filter on the field, including any maxLength set in the
        // layout.
        if (length > 0) {
            if (ignoreInputFilter) {
                editText.setFilters(new InputFilter[] {
                    lengthFilter
                });
            } else {
                editText.setFilters(new InputFilter[] {
                        inputFilter, lengthFilter
                });
            }
        } else if (length <= 0) {
            // A non-positive length sets no cap; if ignoreInputFilter is also true, the existing
            // filters are left untouched.
            if (!ignoreInputFilter) {
                editText.setFilters(new InputFilter[] {
                    inputFilter
                });
            }
        }
    }

}
