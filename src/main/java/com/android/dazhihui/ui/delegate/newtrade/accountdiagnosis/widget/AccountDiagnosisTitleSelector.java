/*
 * Renders a three-button tab strip from an inflated layout and keeps exactly one button
 * highlighted. The constructor must run findViews before selectDefault and setListeners, because
 * both use the button fields. A click first reports the tapped button's index to the registered
 * OnTabSelectedListener, if there is one, and then restyles the strip. Index 0 is btn_positon, 1
 * is btn_stock and 2 is btn_action.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.dazhihui.R;

public class AccountDiagnosisTitleSelector extends LinearLayout implements View.OnClickListener {
    private Button stockButton;
    private Button positionButton;
    private Button actionButton;
    private OnTabSelectedListener listener;

    public AccountDiagnosisTitleSelector(Context context, AttributeSet attrs) {
        super(context,attrs);
        // Inflates with this view as the root, so the three buttons become children of this
        // LinearLayout and findViewById on it can find them.
        LayoutInflater.from(context).inflate(R.layout.accountdoagnosis_title_selector_layout,this);
        findViews();
        // Highlights index 0 without notifying any listener; a listener set later hears only about
        // user clicks.
        selectDefault();
        setListeners();
    }

    public void findViews() {
        positionButton = (Button) findViewById(R.id.btn_positon);
        stockButton = (Button) findViewById(R.id.btn_stock);
        actionButton = (Button) findViewById(R.id.btn_action);
    }

    public void selectDefault() {
        setSelected(0);
    }

    public void setListeners() {
        positionButton.setOnClickListener(this);
        stockButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    /**
     * Paints the chosen button with blue text and the bottom-line drawable, and resets the other
     * two to gray text on the plain background, so each call rewrites the look of the whole strip.
     * An index outside 0 to 2 matches no case and leaves the styling unchanged.
     */
    private void setSelected(int index) {
        switch (index) {
            case 0:
                positionButton.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                positionButton.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                stockButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                stockButton.setBackgroundResource(R.color.captial_analysis_bg);
                actionButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                actionButton.setBackgroundResource(R.color.captial_analysis_bg);
                break;
            case 1:
                stockButton.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                stockButton.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                positionButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                positionButton.setBackgroundResource(R.color.captial_analysis_bg);
                actionButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                actionButton.setBackgroundResource(R.color.captial_analysis_bg);
                break;
            case 2:
                actionButton.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                actionButton.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                positionButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                positionButton.setBackgroundResource(R.color.captial_analysis_bg);
                stockButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                stockButton.setBackgroundResource(R.color.captial_analysis_bg);
                break;
        }
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one. With null, clicks only
     * restyle the strip.
     */
    public void setPositionDiagnosisTitleSelectorListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The listener is told before the restyle, so inside onTabSelected the old tab still looks
        // selected. Clicking the current tab reports its index again.
        if(view.getId() == R.id.btn_positon){
            if (listener != null) {
                listener.onTabSelected(0);
            }
            setSelected(0);
        }else if(view.getId() == R.id.btn_stock){
            if (listener != null) {
                listener.onTabSelected(1);
            }
            setSelected(1);
        }else if(view.getId() == R.id.btn_action){
            if (listener != null) {
                listener.onTabSelected(2);
            }
            setSelected(2);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }
}
