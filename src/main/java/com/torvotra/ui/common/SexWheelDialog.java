/*
 * Bottom-anchored dialog with a wheel holding two fixed option strings. The listener gets the
 * option at the current wheel index whenever the wheel changes and again when submit is pressed,
 * after which the dialog closes. Cancel closes it without calling the listener.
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
import com.obdatro.imaster.ui.widget.OnWheelChangedListener;
import com.obdatro.imaster.ui.widget.WheelView;
import com.obdatro.imaster.ui.widget.adapters.ArrayWheelAdapter;

public class SexWheelDialog {
    private Dialog dialog;
    private Context context;
    private WheelView wheelView;
    private ArrayWheelAdapter wheelAdapter;
    /**
     * Static and shared by all instances. notifySelection uses the wheel index directly as an
     * index into this array, so the index must stay in the range 0 to 1.
     */
    private static final String[] sexOptions = new String[]{"男", "女"};
    private TextView cancelButton, submitButton;
    private OnSexSelectedListener listener;

    public void setListener(OnSexSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Places the window at the screen bottom, full width and content height, and attaches the
     * adapter before any listener can fire.
     */
    public SexWheelDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.Button_Anim_Dialog);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        dialog.setContentView(R.layout.view_whell_sex_dialog);
        wheelView = (WheelView) dialog.findViewById(R.id.wv_choose_sex);
        cancelButton = (TextView) dialog.findViewById(R.id.tv_cancel);
        submitButton = (TextView) dialog.findViewById(R.id.tv_submit);
        wheelAdapter = new ArrayWheelAdapter(this.context, sexOptions);

        wheelView.setViewAdapter(wheelAdapter);
        // Each change sets the current item to the new index and reports it at once, so listeners
        // receive selections while the wheel scrolls, not only on submit.
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                setCurrentIndex(newValue);
                notifySelection();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifySelection();
                dismiss();
            }
        });

    }

    /**
     * Does nothing until a listener is set. The option string, not the index, is passed on.
     */
    private void notifySelection() {
        if (listener != null && wheelView != null) {
            int cur = wheelView.getCurrentItem();
            listener.onSexSelected(sexOptions[cur]);
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Moves the wheel to this index; notifySelection later reads the option at the same index.
     */
    public void setCurrentIndex(int index) {
        wheelView.setCurrentItem(index);
    }

    public interface OnSexSelectedListener {
        void onSexSelected(String sex);
    }
}
