/*
 * Shows a list of strings in a popup anchored under the field and remembers the index of the
 * chosen string. Both setData and a tap in the popup go through select, which writes the text via
 * setCurrentPositon and then, when asked, calls the item-change listener. The popup is built on
 * the first tap and reused after that, but it gets a fresh adapter over the current list on every
 * tap.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * A text field with a drop-down list of choices (banks, currencies, accounts). A tap opens the
 * list; choosing an item shows it in the field and tells the item-change listener.
 */
public class DropDownEditTextView extends EditText {

    public interface OnItemChangeListener {
        void onItemChange(String text, int position);
    }

    private ArrayList<String> dataList = new ArrayList<String>();
    /**
     * -1 means nothing is selected; it is the value after construction and after setData with an
     * empty or null list.
     */
    private int selectedPosition = -1;
    private boolean editable = true;
    private OnItemChangeListener itemChangeListener;
    private ListPopupWindow popup;

    public DropDownEditTextView(Context context) {
        super(context);
        initView();
    }

    public DropDownEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        setFocusable(editable);
        setFocusableInTouchMode(editable);
        setCursorVisible(editable);
    }

    public void setSelectIcon(int drawableRes) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.itemChangeListener = listener;
    }

    /** Sets the choices and selects one; with notify the item-change listener hears of it. */
    public void setData(ArrayList<String> list, int position, boolean notify) {
        // A null list becomes an empty one, so later size checks never see null; a non-null list
        // is kept as given, not copied, so later changes to it show up in the next popup.
        dataList = list == null ? new ArrayList<String>() : list;
        if (dataList.isEmpty()) {
            selectedPosition = -1;
            setText("");
            return;
        }
        // Clamps the position into range; with three items, position 7 selects 2 and position -4
        // selects 0.
        select(Math.max(0, Math.min(position, dataList.size() - 1)), notify);
    }

    public ArrayList<String> getDataList() {
        return dataList;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setCurrentPositon(int position) {
        // An out-of-range position is ignored and keeps the old selection and text; this path
        // never notifies the listener.
        if (position >= 0 && position < dataList.size()) {
            selectedPosition = position;
            setText(dataList.get(position));
        }
    }

    public String getCurrentItem() {
        return selectedPosition >= 0 && selectedPosition < dataList.size() ? dataList.get(selectedPosition) : "";
    }

    private void select(int position, boolean notify) {
        setCurrentPositon(position);
        if (notify && itemChangeListener != null) {
            // The listener gets the text the field now shows, together with the clamped or tapped
            // position.
            itemChangeListener.onItemChange(getCurrentItem(), position);
        }
    }

    private void showList() {
        // With no choices, a tap opens nothing.
        if (dataList.isEmpty()) {
            return;
        }
        if (popup == null) {
            popup = new ListPopupWindow(getContext());
            popup.setAnchorView(this);
            popup.setModal(true);
        }
        // The adapter is rebuilt on each tap so the popup shows the list from the latest setData.
        popup.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, dataList));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before select, so the listener runs with the popup
                // already closed; a tap always notifies, even on the item that is already
                // selected.
                popup.dismiss();
                select(position, true);
            }
        });
        popup.show();
    }
}
