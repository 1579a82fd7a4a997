/*
 * Full-screen dialog that lists name/value lines under a title and offers either a left/right
 * button pair or a single confirm button. Callers add lines with addLine at any time, and show
 * inflates only the lines not shown yet, so showing the dialog again adds just the new ones. A
 * click on any button disables that button, cancels the dialog, then notifies the ButtonListener
 * or ConfirmListener if one is set.
 */
package com.obdatro.imaster.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.common.R;
import com.obdatro.imaster.utils.DebouncedClickListener;
import com.torvotra.util.StringUtils;

import java.util.ArrayList;

public class ConfirmDialog extends Dialog {

    private TextView titleView, tipView, leftButton, rightButton, confirmButton;
    private LinearLayout contentLayout, buttonContainer;
    private ButtonListener listener;
    private ConfirmListener confirmListener;
    private ArrayList<DialogLine> lines = new ArrayList<>();
    private int filledLines;

    /**
     * The views are built here, so setters can be called before show; clickListener is a field
     * initializer and is already assigned when initViews wires it up.
     */
    public ConfirmDialog(Context context) {
        super(context, R.style.trade_full_screen_dialog);

        initViews();
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void show() {
        fillLines();
        super.show();
    }

    //添加布局中的内容
    private void fillLines() {

        LayoutInflater inflater = getLayoutInflater();

        // Starts at filledLines so earlier lines are not inflated twice: three lines and a show
        // leave filledLines at 3, and one more line plus a second show inflates only index 3.
        for (int i = filledLines; i < lines.size(); i++) {

            DialogLine confirmDialogLine = lines.get(i);
            //内容布局
            View lineLayout = inflater.inflate(R.layout.dlg_trade_confirm_content_line, null);
            TextView nameTv = lineLayout.findViewById(R.id.tv_name);
            TextView valueTv = lineLayout.findViewById(R.id.tv_value);
            nameTv.setText(confirmDialogLine.name);
            // Line colours are colour values passed straight to setTextColor, unlike
            // setLeftTextColor and setRightTextColor, which take colour resource ids.
            nameTv.setTextColor(confirmDialogLine.nameColor);
            valueTv.setText(confirmDialogLine.value);
            valueTv.setTextColor(confirmDialogLine.valueColor);

            // With no name, the value view's layout parameters are replaced by wrap-content size
            // with zero margins.
            if(StringUtils.isEmpty(confirmDialogLine.name)){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,0,0,0);
                valueTv.setLayoutParams(params);
            }

            contentLayout.addView(lineLayout);
        }
        // Records how many lines are now in the layout, for the next show.
        filledLines = lines.size();
    }

    //初始化组件
    private void initViews() {
        setContentView(R.layout.dlg_trade_confirm);
        titleView = findViewById(R.id.trade_title);
        tipView = findViewById(R.id.tv_tip);
        contentLayout = findViewById(R.id.content_ll);
        buttonContainer = findViewById(R.id.double_btn_container_ll);
        leftButton = (Button) findViewById(R.id.dialog_left_btn);
        rightButton = (Button) findViewById(R.id.dialog_right_btn);
        confirmButton = (Button) findViewById(R.id.dialog_confirm_btn);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    public void setLeftText(String text) {
        leftButton.setText(text);
    }

    public void setLeftBackground(int resId){
        leftButton.setBackgroundResource(resId);
    }
    public void setLeftTextColor(int colorId){
        // colorId is a colour resource id resolved through the context's resources.
        leftButton.setTextColor(getContext().getResources().getColor(colorId));
    }

    public void setRightText(String text) {
        rightButton.setText(text);
    }

    public void setRightBackground(int resId){
        rightButton.setBackgroundResource(resId);
    }
    public void setRightTextColor(int colorId){
        rightButton.setTextColor(getContext().getResources().getColor(colorId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dispatches by view id for all three buttons. Each branch first disables the clicked button
     * and removes its listener so repeated taps cannot fire the callback again, then cancels the
     * dialog before calling back.
     */
    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.dialog_left_btn) {

                leftButton.setEnabled(false);
                leftButton.setOnClickListener(null);
                cancel();
                if (null != listener) listener.onLeftClick();

            } else if (v.getId() == R.id.dialog_right_btn) {

                rightButton.setEnabled(false);
                rightButton.setOnClickListener(null);
                cancel();
                if (null != listener) listener.onRightClick();

            }else if(v.getId() == R.id.dialog_confirm_btn){

                confirmButton.setEnabled(false);
                confirmButton.setOnClickListener(null);
                cancel();
                if (null != confirmListener) confirmListener.onConfirm();

            }
        }
    };

    /**
     * Returns this so calls can be chained; a null listener is allowed, and clicks then only close
     * the dialog.
     */
    public ConfirmDialog setListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }


    /**
     * 添加信息行
     */
    public void addLine(String name, int nameColor, String value, int valueColor) {
        // Lines added after show appear only on the next call to show.
        DialogLine item = new DialogLine();
        item.name = name;
        item.value = value;
        item.nameColor = nameColor;
        item.valueColor = valueColor;
        lines.add(item);
    }

    public interface ButtonListener {
        void onLeftClick();

        void onRightClick();
    }

    //确认回调
    public interface ConfirmListener{
        void onConfirm();
    }

    /**
     * 信息单元
     */
    class DialogLine {
        String name;
        String value;
        int nameColor;
        int valueColor;
    }

}
