/*
 * A row of five period buttons that keeps one of them highlighted and reports clicks as an index
 * from 0 to 4. The constructor inflates the layout, reads a style type from XML attributes, finds
 * the buttons, highlights index 0 and then makes this view the click handler of every button. A
 * click first sends its index to the registered listener, if there is one, and then restyles all
 * five buttons through setSelected. The highlight style depends on periodType: type 0 swaps
 * segmented left, middle and right backgrounds, and type 1 uses a blue underline with blue or gray
 * text.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.dazhihui.R;

public class CaptialPeriodSelector extends LinearLayout implements View.OnClickListener {

    /**
     * The order month, two months, three months, half year, year matches the indices 0 to 4 that
     * setSelected and onClick use.
     */
    private Button monthButton, twoMonthsButton, threeMonthsButton, halfYearButton, yearButton;
    private OnPeriodSelectedListener listener;
    /**
     * Style variant, read once in the constructor. Value 0 gives segmented backgrounds and 1 gives
     * underline plus text colors. With any other value setSelected changes nothing, so the buttons
     * keep their layout defaults.
     */
    private int periodType;

    public CaptialPeriodSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated into this view before findViews runs. The buttons come from
        // it, and findViewById would otherwise return null and the later styling calls would
        // throw.
        LayoutInflater.from(context).inflate(R.layout.captial_analsis_period_selector_layout, this);
        TypedArray  typedArray = context.obtainStyledAttributes(attrs, R.styleable.CaptialPeriodSelector);
        // The attribute defaults to 0, so a selector declared without it gets the segmented style.
        periodType = typedArray.getInteger(R.styleable.CaptialPeriodSelector_period_selector_type, 0);
        // The TypedArray goes back to the system pool, so it is recycled only after the value is
        // read.
        typedArray.recycle();
        // Order matters: the buttons must be found before setSelected styles them and before their
        // listeners are bound.
        findViews();
        initDefaultSelection();
        bindClickListeners();
    }

    public void findViews() {
        monthButton= (Button) findViewById(R.id.btn_month);
        twoMonthsButton= (Button) findViewById(R.id.btn_2months);
        threeMonthsButton= (Button) findViewById(R.id.btn_3months);
        halfYearButton= (Button) findViewById(R.id.btn_halfyear);
        yearButton= (Button) findViewById(R.id.btn_year);
    }

    /**
     * Highlights index 0 without calling the listener. No listener can be set yet while the
     * constructor runs, so the first selection is never reported.
     */
    public void initDefaultSelection() {
        setSelected(0);
    }

    /**
     * All five buttons share this one handler, and onClick tells them apart by view id.
     */
    public void bindClickListeners() {
        monthButton.setOnClickListener(this);
        twoMonthsButton.setOnClickListener(this);
        threeMonthsButton.setOnClickListener(this);
        halfYearButton.setOnClickListener(this);
        yearButton.setOnClickListener(this);
    }

    /**
     * Restyles all five buttons so that only the one at index looks chosen. Every branch sets
     * every button, so the previous selection is cleared without being stored anywhere. For
     * example, with type 0 and index 2, threeMonthsButton gets the middle pressed shape and the
     * others get their normal selectors. An index outside 0 to 4 reaches default and leaves all
     * buttons as they are.
     */
    private void setSelected(int index) {
        switch (index) {
            case 0:
                // Index 0 is the left end, so its pressed shape is the left variant. Case 4 uses
                // the right pressed variant for the right end, and indices 1 to 3 use the middle
                // pressed shape.
                if(periodType==0){
                    monthButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_shape_left_pressed);
                    twoMonthsButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_middle_selector);
                    threeMonthsButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_middle_selector);
                    halfYearButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_middle_selector);
                    yearButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_right_selector);
                }else if(periodType==1){
                    // Underline style: the chosen button gets blue text and the bottom-line frame.
                    // Every other button gets gray text on the plain analysis background color,
                    // which removes any earlier underline.
                    monthButton.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                    monthButton.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                    twoMonthsButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    twoMonthsButton.setBackgroundResource(R.color.captial_analysis_bg);
                    threeMonthsButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    threeMonthsButton.setBackgroundResource(R.color.captial_analysis_bg);
                    halfYearButton.setBackgroundResource(R.color.captial_analysis_bg);
                    halfYearButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    yearButton.setBackgroundResource(R.color.captial_analysis_bg);
                    yearButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                }
                break;
            case 1:
                if(periodType==0){
                    monthButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_left_selector);
                    twoMonthsButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_shape_middle_pressed);
                    threeMonthsButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_middle_selector);
                    halfYearButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_middle_selector);
                    yearButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_right_selector);
                }else if(periodType==1){
                    twoMonthsButton.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                    twoMonthsButton.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                    monthButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    monthButton.setBackgroundResource(R.color.captial_analysis_bg);
                    threeMonthsButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    threeMonthsButton.setBackgroundResource(R.color.captial_analysis_bg);
                    halfYearButton.setBackgroundResource(R.color.captial_analysis_bg);
                    halfYearButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    yearButton.setBackgroundResource(R.color.captial_analysis_bg);
                    yearButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                }
                break;
            case 2:
                if(periodType==0){
                    monthButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_left_selector);
                    twoMonthsButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_middle_selector);
                    threeMonthsButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_shape_middle_pressed);
                    halfYearButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_middle_selector);
                    yearButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_right_selector);
                }else if(periodType==1){
                    threeMonthsButton.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                    threeMonthsButton.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                    monthButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    monthButton.setBackgroundResource(R.color.captial_analysis_bg);
                    twoMonthsButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    twoMonthsButton.setBackgroundResource(R.color.captial_analysis_bg);
                    halfYearButton.setBackgroundResource(R.color.captial_analysis_bg);
                    halfYearButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    yearButton.setBackgroundResource(R.color.captial_analysis_bg);
                    yearButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                }
                break;
            case 3:
                if(periodType==0){
                    monthButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_left_selector);
                    twoMonthsButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_middle_selector);
                    threeMonthsButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_middle_selector);
                    halfYearButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_shape_middle_pressed);
                    yearButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_right_selector);
                }else if(periodType==1){
                    halfYearButton.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                    halfYearButton.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                    monthButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    monthButton.setBackgroundResource(R.color.captial_analysis_bg);
                    twoMonthsButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    twoMonthsButton.setBackgroundResource(R.color.captial_analysis_bg);
                    threeMonthsButton.setBackgroundResource(R.color.captial_analysis_bg);
                    threeMonthsButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    yearButton.setBackgroundResource(R.color.captial_analysis_bg);
                    yearButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                }
                break;
            case 4:
                if(periodType==0){
                    monthButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_left_selector);
                    twoMonthsButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_middle_selector);
                    threeMonthsButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_middle_selector);
                    halfYearButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_middle_selector);
                    yearButton.setBackgroundResource(R.drawable.
                            captial_analysis_data_selector_shape_right_pressed);
                }else if(periodType==1){
                    yearButton.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                    yearButton.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                    monthButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    monthButton.setBackgroundResource(R.color.captial_analysis_bg);
                    twoMonthsButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    twoMonthsButton.setBackgroundResource(R.color.captial_analysis_bg);
                    twoMonthsButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    threeMonthsButton.setBackgroundResource(R.color.captial_analysis_bg);
                    threeMonthsButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    halfYearButton.setBackgroundResource(R.color.captial_analysis_bg);
                    halfYearButton.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops notifications, because onClick checks for
     * null before each call.
     */
    public void setCaptialPeriodSelectorListener(OnPeriodSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked button's id to its index 0 to 4. The listener runs before setSelected,
        // so during the callback the old highlight is still shown. Clicking the button that is
        // already chosen fires the callback again with the same index, and ids of other views are
        // ignored.
        int id = v.getId();
        if (id == R.id.btn_month) {
            if (listener != null) {
                listener.onPeriodSelected(0);
            }
            setSelected(0);
        } else if (id == R.id.btn_2months) {
            if (listener != null) {
                listener.onPeriodSelected(1);
            }
            setSelected(1);
        } else if (id == R.id.btn_3months) {
            if (listener != null) {
                listener.onPeriodSelected(2);
            }
            setSelected(2);
        } else if (id == R.id.btn_halfyear) {
            if (listener != null) {
                listener.onPeriodSelected(3);
            }
            setSelected(3);
        } else if (id == R.id.btn_year) {
            if (listener != null) {
                listener.onPeriodSelected(4);
            }
            setSelected(4);
        }
    }

    /**
     * Receives the chosen index in the same numbering setSelected uses: 0 month, 1 two months, 2
     * three months, 3 half year, 4 year.
     */
    public interface OnPeriodSelectedListener {
        void onPeriodSelected(int type);
    }
}
