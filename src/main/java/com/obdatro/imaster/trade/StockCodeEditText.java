/*
 * An EditText subclass that only passes the three standard view constructors to the base class, so
 * it can be inflated from XML with or without a default style attribute.
 */
package com.obdatro.imaster.trade;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class StockCodeEditText extends EditText {

    public StockCodeEditText(Context context) {
        super(context);
    }

    public StockCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
