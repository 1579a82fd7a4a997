/*
 * Full-screen popup with a wheel of items and cancel and confirm buttons, over a dark translucent
 * backdrop. The constructor inflates the layout, fills the wheel when items is non-null, and wires
 * the buttons. Cancel, or a release above the pop_layout panel, only dismisses the popup. Confirm
 * passes the wheel's current index to the listener set with setOnSelectListener and then
 * dismisses, so that listener must be set before confirm is pressed.
 */
package com.obdatro.imaster.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.ui.widget.WheelView;
import com.obdatro.imaster.ui.widget.adapters.ArrayWheelAdapter;

public class SelectionPopup extends PopupWindow {

    private TextView cancelView;
    private TextView submitView;
    private View contentView;
    private WheelView wheelView;

    private ArrayWheelAdapter adapter;

    OnSelectListener listener;

    public SelectionPopup(final Activity context,String[] items){
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.open_selection_popwindow, null);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        submitView = (TextView) contentView.findViewById(R.id.tv_submit);

        wheelView = (WheelView) contentView.findViewById(R.id.wv_choose_owner);
        // With null items the wheel gets no adapter.
        if(items != null) {
            adapter = new ItemWheelAdapter(context, items);
            wheelView.setViewAdapter(adapter);
        }

        cancelView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                dismiss();
            }

        });

        submitView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Reports only the index, not the text; the caller maps it back to its own items
                // array.
                listener.onItemSelected(wheelView.getCurrentItem());
                dismiss();
            }

        });
        //设置弹出窗体的View
        this.setContentView(contentView );
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        //设置弹出窗体可点击
        this.setFocusable(true);

        // 0xb0000000 is black at alpha 0xb0 (176 of 255), about 69% opaque. Because the popup
        // fills the screen, this darkens everything behind the panel.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw );
        // ADJUST_RESIZE lets the popup shrink when the soft keyboard opens instead of being
        // covered.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        contentView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The panel's top is read when the touch happens, in the same coordinates as
                // event.getY. For example, with the panel top at 1200, a release at y 500
                // dismisses the popup.
                int top =  contentView.findViewById(R.id.pop_layout).getTop();// 点击弹出布局上方区域时关闭
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches contentView itself, including
                // releases at or below the panel top that do not dismiss.
                return true;
            }
        });
    }

    public void setOnSelectListener(OnSelectListener l){
        this.listener = l;
    }

    public interface OnSelectListener{
        void onItemSelected(int position);
    }

    /**
     * Wheel adapter that fixes item text at size 24 in the sans-serif typeface; getItemText simply
     * defers to the base class.
     */
    private class ItemWheelAdapter<T> extends ArrayWheelAdapter {

        T[] items;

        public ItemWheelAdapter(Context context,T[] items){
            super(context,items);
            this.items = items;
            // Set in the constructor so every item view the adapter configures uses this size.
            setTextSize(24);
        }

        @Override
        protected void configureTextView(TextView textView) {
            super.configureTextView(textView);
            textView.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public CharSequence getItemText(int index) {
            return super.getItemText(index);
        }
    }
}
