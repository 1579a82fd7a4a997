package com.prolificinteractive.materialcalendarview.a;

import android.text.SpannableStringBuilder;

/**
 * year followed by a month label
 */
public class f_2 implements g {

    private final CharSequence[] labels;

    public f_2(CharSequence[] labels) {
        if (labels == null) {
            throw new IllegalArgumentException("Label array cannot be null");
        }

        if (labels.length < 12) {
            throw new IllegalArgumentException("Label array is too short");
        }

        this.labels = labels;
    }

    @Override
    public CharSequence a(com.prolificinteractive.materialcalendarview.b_2 day) {
        return new SpannableStringBuilder().append(String.valueOf(day.b())).append("年").append(labels[day.c()]);
    }
}
