/*
 * Shows a full-screen popup of selectable tabs that works in one of two modes. Mode 1 labels four
 * tabs All, Buy, Sell and Dividend and keeps the fifth visible. Any other mode labels them All,
 * Last week, Last month and Last three months and hides the fifth. Clicking a tab highlights it,
 * reports it to the OnSortSelectedListener and dismisses the popup, while clicking the background
 * view only dismisses it. Each mode keeps its own current and last-highlighted tab position, and
 * setMode applies the saved one to the shared tab views.
 */
package com.obdatro.imaster.otc.sort;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.trade.updateIdCard.util.DensityUtil;

public class SortPopupWindow extends PopupWindow  implements View.OnClickListener {

    private Context context;

    /**
     * These four fields hold 1-based tab positions (1 is tabOne through 5 is tabFive), and 0 means
     * nothing is highlighted, which updateTabStyle treats as a no-op. Because typeIndex starts at
     * 1 and sortIndex at 3, the first setMode call highlights tabOne in mode 1 and tabThree in the
     * other mode.
     */
    private int lastTypeIndex = 0;
    private int typeIndex = 1;
    private int lastSortIndex = 0;
    private int sortIndex = 3;

    private TextView tabOne;
    private TextView tabTwo;
    private TextView tabThree;
    private TextView tabFour;
    private TextView tabFive;
    private View contentView;
    private View backgroundView;

    /**
     * Stays 0 until setMode is called, so before that call selectTab follows the non-1 branch.
     */
    private int mode;

    public SortPopupWindow(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.pop_otc_sort, null);

        tabOne = (TextView) contentView.findViewById(R.id.tv_one_view);
        tabTwo = (TextView) contentView.findViewById(R.id.tv_two_view);
        tabThree = (TextView) contentView.findViewById(R.id.tv_three_view);
        tabFour = (TextView) contentView.findViewById(R.id.tv_four_view);
        tabFive = (TextView) contentView.findViewById(R.id.tv_five_view);
        backgroundView = contentView.findViewById(R.id.bg_view);

        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        tabFour.setOnClickListener(this);
        tabFive.setOnClickListener(this);
        backgroundView.setOnClickListener(this);

        // The popup matches its parent in both directions and sits over a transparent drawable, so
        // only the inflated layout shows. setFocusable(true) gives the popup input focus while it
        // is shown.
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (mode==1) {
            tabOne.setText("全部");
            tabTwo.setText("买入");
            tabThree.setText("卖出");
            tabFour.setText("分红");
            // Brings tabFive back after the other mode hid it. Its text is not set here, so it
            // keeps whatever the layout supplies.
            if (tabFive.getVisibility() == View.INVISIBLE) {
                tabFive.setVisibility(View.VISIBLE);
            }
            // Re-applies this mode's saved position. With the defaults, the first call passes 1
            // and highlights tabOne. A later call whose saved position already equals the last
            // highlighted one restyles nothing.
            selectTab(typeIndex);
        }else {
            tabOne.setText("全部");
            tabTwo.setText("近一周");
            tabThree.setText("近一个月");
            tabFour.setText("近三个月");
            tabFive.setVisibility(View.INVISIBLE);
            // Each of the four visible tabs gets padding 0, 5, 0, 5 and width 100, all passed
            // through DensityUtil.dpToPx with the context.
            tabOne.setPadding(DensityUtil.dpToPx(context,0f),DensityUtil.dpToPx(context,5f),DensityUtil.dpToPx(context,0f),DensityUtil.dpToPx(context,5f));
            tabOne.setWidth(DensityUtil.dpToPx(context,100f));
            tabTwo.setPadding(DensityUtil.dpToPx(context,0f),DensityUtil.dpToPx(context,5f),DensityUtil.dpToPx(context,0f),DensityUtil.dpToPx(context,5f));
            tabTwo.setWidth(DensityUtil.dpToPx(context,100f));
            tabThree.setPadding(DensityUtil.dpToPx(context,0f),DensityUtil.dpToPx(context,5f),DensityUtil.dpToPx(context,0f),DensityUtil.dpToPx(context,5f));
            tabThree.setWidth(DensityUtil.dpToPx(context,100f));
            tabFour.setPadding(DensityUtil.dpToPx(context,0f),DensityUtil.dpToPx(context,5f),DensityUtil.dpToPx(context,0f),DensityUtil.dpToPx(context,5f));
            tabFour.setWidth(DensityUtil.dpToPx(context,100f));
            // With the default sortIndex of 3, the first call highlights tabThree, the Last month
            // tab.
            selectTab(sortIndex);
        }
    }

    @Override
    public void onClick(View v) {
        // Listener indexes are 0-based, so tabOne reports 0, while notifySelected converts them to
        // the 1-based positions used for styling.
        int id = v.getId();
        if (id == R.id.tv_one_view) {
            notifySelected(0, tabOne.getText().toString());

        } else if (id == R.id.tv_two_view) {
            notifySelected(1, tabTwo.getText().toString());

        } else if (id == R.id.tv_three_view) {
            notifySelected(2, tabThree.getText().toString());

        } else if (id == R.id.tv_four_view) {
            notifySelected(3, tabFour.getText().toString());

        }else if (id == R.id.tv_five_view) {
            notifySelected(4, tabFive.getText().toString());

        }else if (id == R.id.bg_view) {
            // A background click only dismisses the popup; no selection is reported and the
            // highlight stays as it was.
            dismiss();
        }
    }


    /**
     * selectTab runs before the listener, so the highlight already reflects the click when
     * onSelected is called. The listener receives the 0-based index and the tab's current label,
     * and dismiss runs whether or not a listener is set. For example, tapping tabTwo in mode 1
     * styles position 2 and reports (1, Buy).
     */
    private void notifySelected(int index, String text) {
        selectTab(index + 1);
        if (sortListener != null) {
            if (mode == 1) {
                sortListener.onSelected(index, text);
            }else {
                sortListener.onSelected(index,text);
            }
        }

        dismiss();
    }

    /**
     * Stores index as the current tab for the active mode, then restyles only if it differs from
     * the last highlighted one. In that case the new tab gets the blue border and blue text, the
     * old tab gets the solid gray look, and the last index moves to the new one. Choosing the tab
     * that is already highlighted changes nothing.
     */
    private void selectTab(int index) {
        if (mode == 1) {
            this.typeIndex = index;
            if (lastTypeIndex != index) {
                updateTabStyle(true, this.typeIndex);
                updateTabStyle(false, lastTypeIndex);
                lastTypeIndex = index;
            }
        } else {
            sortIndex = index;
            if (lastSortIndex != index) {
                updateTabStyle(true, sortIndex);
                updateTabStyle(false, lastSortIndex);
                lastSortIndex = index;
            }
        }
    }

    /**
     * Maps positions 1 to 5 onto tabOne to tabFive. Any other value, including the initial 0,
     * falls to default and leaves every tab unchanged.
     */
    private void updateTabStyle(boolean on, int index) {
        switch (index) {
            case 1:
                if (on) {
                    tabOne.setBackgroundResource(R.drawable.bg_blue_border_shape_5dp);
                    tabOne.setTextColor(context.getResources().getColor(R.color.text_color_blue));
                } else {
                    tabOne.setBackgroundResource(R.drawable.bg_color_solid_shape_5dp);
                    tabOne.setTextColor(context.getResources().getColor(R.color.dlg_color_gray_6));
                }
                break;
            case 2:
                if (on) {
                    tabTwo.setBackgroundResource(R.drawable.bg_blue_border_shape_5dp);
                    tabTwo.setTextColor(context.getResources().getColor(R.color.text_color_blue));
                } else {
                    tabTwo.setBackgroundResource(R.drawable.bg_color_solid_shape_5dp);
                    tabTwo.setTextColor(context.getResources().getColor(R.color.dlg_color_gray_6));
                }
                break;
            case 3:
                if (on) {
                    tabThree.setBackgroundResource(R.drawable.bg_blue_border_shape_5dp);
                    tabThree.setTextColor(context.getResources().getColor(R.color.text_color_blue));
                } else {
                    tabThree.setBackgroundResource(R.drawable.bg_color_solid_shape_5dp);
                    tabThree.setTextColor(context.getResources().getColor(R.color.dlg_color_gray_6));
                }
                break;
            case 4:
                if (on) {
                    tabFour.setBackgroundResource(R.drawable.bg_blue_border_shape_5dp);
                    tabFour.setTextColor(context.getResources().getColor(R.color.text_color_blue));
                } else {
                    tabFour.setBackgroundResource(R.drawable.bg_color_solid_shape_5dp);
                    tabFour.setTextColor(context.getResources().getColor(R.color.dlg_color_gray_6));
                }
                break;
            case 5:
                if (on) {
                    tabFive.setBackgroundResource(R.drawable.bg_blue_border_shape_5dp);
                    tabFive.setTextColor(context.getResources().getColor(R.color.text_color_blue));
                } else {
                    tabFive.setBackgroundResource(R.drawable.bg_color_solid_shape_5dp);
                    tabFive.setTextColor(context.getResources().getColor(R.color.dlg_color_gray_6));
                }
                break;
            default:
                break;
        }
    }



    public interface OnSortSelectedListener {
        void onSelected(int index, String text);
    }

    private OnSortSelectedListener sortListener;

    public void setOnSortSelectedListener(OnSortSelectedListener sortListener) {
        this.sortListener = sortListener;
    }
}
