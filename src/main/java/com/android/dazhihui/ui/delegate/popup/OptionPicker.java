/*
 * Builds a bottom popup with a title above a single-choice list. setItems fills the list,
 * setSelection marks a row, and show places the window at the bottom of the anchor's window. A tap
 * records the position, closes the popup and then calls the listener with the row's text and
 * position.
 */
package com.android.dazhihui.ui.delegate.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A list of options popped up from the bottom of a screen; choosing one tells the listener. */
public class OptionPicker {

    public interface OnItemSelectListener {
        void onItemSelected(String item, int position);
    }

    private final Activity activity;
    private final TextView titleView;
    private final ListView listView;
    private final PopupWindow window;
    private final List<String> items = new ArrayList<String>();
    /**
     * -1 means nothing has been chosen yet; setSelection can also store a value that is outside
     * the list.
     */
    private int selection = -1;
    private OnItemSelectListener listener;

    public OptionPicker(Activity activity) {
        this.activity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 24, 0, 24);
        titleView.setTextColor(Color.BLACK);
        root.addView(titleView);
        listView = new ListView(activity);
        root.addView(listView);
        // window is assigned after this listener, but a tap can only come once the constructor has
        // finished and the popup is shown.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selection = position;
                window.dismiss();
                if (listener != null) {
                    listener.onItemSelected(items.get(position), position);
                }
            }
        });
        // The window is focusable and outside-touchable and has a background, so touches outside
        // it close the popup and Back reaches it.
        window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setItems(List<String> options) {
        // Items are copied into the picker's own list, so the caller's list can change afterwards;
        // null leaves the list empty.
        items.clear();
        if (options != null) {
            items.addAll(options);
        }
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, items));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    public void setSelection(int position) {
        selection = position;
        if (position >= 0 && position < items.size()) {
            // Only an in-range position gets a checked radio row; the stored selection is kept
            // either way.
            listView.setItemChecked(position, true);
        }
    }

    public int getSelection() {
        return selection;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        window.dismiss();
    }
}
