/*
 * Builds a calendar title from the numeric year, the character 年 and a month label supplied by the
 * caller.
 */
package com.prolificinteractive.materialcalendarview.format;

import android.text.SpannableStringBuilder;

/**
 * year followed by a month label
 */
public class YearMonthLabelTitleFormatter implements TitleFormatter {

    private final CharSequence[] labels;

    public YearMonthLabelTitleFormatter(CharSequence[] labels) {
        if (labels == null) {
            throw new IllegalArgumentException("Label array cannot be null");
        }

        // The label is looked up by day.getMonth(), so twelve entries are required; longer arrays
        // are accepted.
        if (labels.length < 12) {
            throw new IllegalArgumentException("Label array is too short");
        }

        this.labels = labels;
    }

    @Override
    public CharSequence format(com.prolificinteractive.materialcalendarview.CalendarDay day) {
        return new SpannableStringBuilder().append(String.valueOf(day.getYear())).append("年").append(labels[day.getMonth()]);
    }
}
