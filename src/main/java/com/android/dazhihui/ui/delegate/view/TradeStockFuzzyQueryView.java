package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.screen.trade.StockSearchResult;

/**
 * The code field of an entrust form with the security's name beside it. It tells its
 * {@link QueryListener} every edit, a complete six-digit code and a cleared or incomplete field; the form looks
 * the code up and sets the name it finds.
 */
public class TradeStockFuzzyQueryView extends LinearLayout {

    public interface QueryListener {
        /** A security picked from a search list ({@code enter}: picked by hand). */
        void onStockSelected(StockSearchResult result, boolean enter);

        void onCodeChanged(String code);

        void onCodeCleared();

        void onCodeTextChanged(CharSequence text);
    }

    private final EditText codeEdit;
    private final TextView nameView;
    private QueryListener listener;

    public TradeStockFuzzyQueryView(Context context) {
        this(context, null);
    }

    public TradeStockFuzzyQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        codeEdit = new EditText(context);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setHint("请输入代码");
        addView(codeEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        nameView = new TextView(context);
        nameView.setPadding(16, 0, 16, 0);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nameView.setText("");
                if (listener == null) {
                    return;
                }
                listener.onCodeTextChanged(s);
                if (s.length() == 6) {
                    listener.onCodeChanged(s.toString());
                } else {
                    // an incomplete code (one typed over another on its way) is no security: the form is cleared
                    listener.onCodeCleared();
                }
            }
        });
    }

    public void setTradeStockFuzzyQueryListener(QueryListener listener) {
        this.listener = listener;
    }

    public EditText getmEtCode() {
        return codeEdit;
    }

    public String getStockName() {
        return nameView.getText().toString();
    }

    public void setStockName(String name) {
        nameView.setText(name);
    }

    /** The frame colour behind the code field. */
    public void setEtFrame(int colorRes) {
        codeEdit.setBackgroundResource(colorRes);
    }

    /** Empties the code and the name. */
    public void reset() {
        codeEdit.setText("");
        nameView.setText("");
    }
}
