/*
 * Bottom-anchored dialog that lets the user pick an integer from a wheel. show fills the wheel
 * with the range min to max and sets a start index. On submit, the selected item is turned back
 * into an int and passed to the listener, and the dialog closes. Cancel only closes it.
 */
package com.torvotra.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.ui.widget.WheelView;
import com.obdatro.imaster.ui.widget.adapters.ArrayWheelAdapter2;
import com.torvotra.util.FormatUtils;

public class NumberWheelDialog {
    private Dialog dialog;
    private Context context;
    private WheelView wheelView;
    /**
     * Range bounds saved by setupWheel and read when submit is pressed.
     */
    private int minValue;
    private int maxValue;
    private ArrayWheelAdapter2 wheelAdapter;
    private TextView cancelButton, submitButton;
    private OnNumberSelectedListener listener;

    public void setListener(OnNumberSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The window is placed at the screen bottom, stretched to full width and given zero decor
     * padding.
     */
    public NumberWheelDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.Button_Anim_Dialog);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        dialog.setContentView(R.layout.view_wheel_select_dialog);
        wheelView = (WheelView) dialog.findViewById(R.id.wheel_view);
        cancelButton = (TextView) dialog.findViewById(R.id.tv_cancel);
        submitButton = (TextView) dialog.findViewById(R.id.tv_submit);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The index is mapped back to min plus index and clamped to the range: with
                    // min 5 and index 3 the value is 8. That number becomes the text when the
                    // adapter returns no item text, and it is also passed to FormatUtils.parseInt
                    // together with the text.
                    int cur = wheelView.getCurrentItem();
                    final int value = Math.min(maxValue, Math.max(minValue, minValue + cur));
                    CharSequence selection = wheelAdapter.getItemText(cur);
                    String sVal = selection == null ? value + "" : selection.toString();
                    int ret = FormatUtils.parseInt(sVal, value);
                    listener.onSelected(ret);
                    dismiss();
                }

            }
        });

    }

    /**
     * A new adapter is built on every call, so each show replaces the previous range. Submit reads
     * wheelAdapter, which exists only after this has run.
     */
    private void setupWheel(int min, int max, int cur) {
        minValue = min;
        maxValue = max;
        wheelAdapter = new ArrayWheelAdapter2(context, min, max);
        wheelView.setViewAdapter(wheelAdapter);
        // The start index is cur minus min, floored at 0 and capped at max minus min. With min 5,
        // max 20 and cur 12 the wheel starts at index 7.
        final int startIndex = Math.min(max - min, Math.max(0, cur - min));
        wheelView.setCurrentItem(startIndex);
    }

    public void show(int min, int max, int cur) {
        setupWheel(min, max, cur);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Checking isShowing lets buttons and callers call this when the dialog is already closed.
     */
    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    public interface OnNumberSelectedListener {
        void onSelected(int selection);
    }
}
