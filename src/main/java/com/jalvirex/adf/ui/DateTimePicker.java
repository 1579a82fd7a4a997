/*
 * A LinearLayout that keeps the chosen year, month, day, hour and minute as strings and shows them
 * in a TextView. The shared listener works out which radio group changed from that group's view
 * id, stores the chosen button's tag in the matching field and redraws the text. Because the
 * listener calls setText on display, display has to be non-null before any group selection fires.
 */
package com.jalvirex.adf.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class DateTimePicker extends LinearLayout {

    /**
     * These are compile-time constants, which lets them serve as switch case labels. The
     * RadioGroups must carry exactly these ids to be recognised.
     */
    private final int yearGroupId = 7974928; // 年份组
    private final int monthGroupId = 7974929; // 月份组
    private final int dayGroupId = 7974930; // 日期组
    private final int hourGroupId = 7974931; // 小时组
    private final int minuteGroupId = 7974932; // 分钟组

    private TextView display = null;

    /**
     * Each field stays empty until its group is selected, so with only the year chosen the output
     * is the year followed by "--    :".
     */
    private String year = "";
    private String month = "";
    private String day = "";
    private String hour = "";
    private String minute = "";

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * 返回日期时间
     */
    public String formatDateTime() {
        StringBuilder sb = new StringBuilder();
        // Layout is year-month-day, four spaces, then hour:minute. Nothing is padded, so each part
        // appears exactly as its tag supplies it.
        sb.append(year).append("-").append(month).append("-").append(day).append("    ").append(hour).append(":")
                .append(minute);
        return sb.toString();
    }

    /**
     * 获取渐变背景
     */
    private Drawable getDrawable() {
        // A vertical gradient that is grey at the top and bottom and pale in the middle.
        int[] colorSet = new int[] { Color.rgb(131, 140, 139), Color.rgb(242, 234, 246), Color.rgb(131, 140, 139) };
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorSet);
    }

    /**
     * 单选组选中事件监听,记录所选值并刷新显示
     */
    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (group.getId()) {
                case yearGroupId:
                    // The cast expects every RadioButton tag to be a String, and any other type
                    // throws ClassCastException. A null tag stores null, and formatDateTime then
                    // prints it as "null".
                    year = (String) ((RadioButton) group.findViewById(checkedId)).getTag();
                    break;
                case monthGroupId:
                    month = (String) ((RadioButton) group.findViewById(checkedId)).getTag();
                    break;
                case dayGroupId:
                    day = (String) ((RadioButton) group.findViewById(checkedId)).getTag();
                    break;
                case hourGroupId:
                    hour = (String) ((RadioButton) group.findViewById(checkedId)).getTag();
                    break;
                case minuteGroupId:
                    minute = (String) ((RadioButton) group.findViewById(checkedId)).getTag();
                    break;
                default:
                    break;
            }
            // Runs for every group, including ones that match no case, so the display is refreshed
            // either way.
            display.setText(formatDateTime());
        }

    };

}
