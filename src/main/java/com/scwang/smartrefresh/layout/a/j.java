package com.scwang.smartrefresh.layout.a;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

public interface j {

    j b(boolean enabled);

    j c(boolean enabled);

    j d(@FloatRange(from = 1, to = 10) float rate);

    j f();

    @NonNull
    ViewGroup getLayout();

    @NonNull
    com.scwang.smartrefresh.layout.b.b_2 getState();
}
