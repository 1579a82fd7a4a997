/*
 * EditText that also carries a keyBoard boolean, which callers set and read; it defaults to false
 * and nothing in this class acts on it.
 */
package com.obdatro.imaster.trade.zhuanqian;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class StockAmountEditText extends EditText {

    private boolean keyBoard;

    public StockAmountEditText(Context context) {
        super(context);
    }

    public StockAmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockAmountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyBoard(boolean keyBoard){
        this.keyBoard = keyBoard;
    }

    public boolean getKeyBoard(){
        return keyBoard;
    }
}
