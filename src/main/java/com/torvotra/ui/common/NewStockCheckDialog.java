/*
 * Builds a confirmation dialog entirely in code on the full_screen_dialog_dark_bg style: a title,
 * one text line per stock, an agreement line and two buttons. Callers fill it through setStocks,
 * setButtonTexts and setProtocolVisible, and register a StockCheckListener. The left button closes
 * the dialog and then reports cancel; the right button only reports confirm and leaves the dialog
 * open, so closing it after confirmation is up to the listener.
 */
package com.torvotra.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.trade.newStock.beans.NewStockBean;

import java.util.List;

/**
 * 新股申购确认框：列出将要申购的新股（名称、申购代码、上限），确认后回调。
 */
public class NewStockCheckDialog extends Dialog {
    private final LinearLayout stockList;
    private final TextView protocolText;
    private final Button leftButton;
    private final Button rightButton;
    private StockCheckListener listener;

    public NewStockCheckDialog(Context context) {
        super(context, R.style.full_screen_dialog_dark_bg);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 16dp in pixels, truncated: density 3.0 gives 48 px on every side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("申购确认");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(context.getResources().getColor(R.color.text_color_gray_3));
        root.addView(title);

        // Kept in a field so setStocks can replace its rows later.
        stockList = new LinearLayout(context);
        stockList.setOrientation(LinearLayout.VERTICAL);
        root.addView(stockList);

        protocolText = new TextView(context);
        protocolText.setText("我已阅读并同意新股申购相关协议");
        protocolText.setTextColor(context.getResources().getColor(R.color.text_color_blue));
        root.addView(protocolText);

        LinearLayout buttons = new LinearLayout(context);
        leftButton = new Button(context);
        rightButton = new Button(context);
        // Only the right button gets custom styling; the left keeps the default Button look.
        rightButton.setTextColor(Color.WHITE);
        rightButton.setBackgroundResource(R.drawable.btn_blue_bg_radius_5dp);
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onCancel();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onConfirm();
            }
        });
    }

    public void setCheckListener(StockCheckListener listener) {
        this.listener = listener;
    }

    public void setStocks(List<NewStockBean> stocks) {
        // Old rows go first, so repeated calls replace the list instead of appending; an empty
        // list leaves no rows.
        stockList.removeAllViews();
        for (NewStockBean bean : stocks) {
            TextView line = new TextView(getContext());
            // Each line is name, apply code and top limit separated by two spaces, e.g. "X  123
            // 上限 1000 股".
            line.setText(bean.getStockName() + "  " + bean.getApplyCode() + "  上限 " + bean.getTopLimit() + " 股");
            line.setTextColor(getContext().getResources().getColor(R.color.text_color_gray_6));
            stockList.addView(line);
        }
    }

    /**
     * Both buttons start without text, so they only carry labels after this is called.
     */
    public void setButtonTexts(String left, String right) {
        leftButton.setText(left);
        rightButton.setText(right);
    }

    public void setProtocolVisible(boolean visible) {
        // GONE takes the agreement line out of the layout instead of leaving a blank gap.
        protocolText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface StockCheckListener {
        void onCancel();

        void onConfirm();
    }
}
