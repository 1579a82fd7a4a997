package com.obdatro.imaster.trade;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A password field that takes the trade keyboard (type 4) instead of the system one; the screens
 * tell it apart by its type.
 */
public class PwdKeybordEditText extends EditText {

    public PwdKeybordEditText(Context context) {
        super(context);
    }

    public PwdKeybordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PwdKeybordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
