/*
 * A fragment for the monthly bill screen that only inflates its layout and keeps the root view,
 * with no data loading or listeners of its own.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseFragment;

/**
 * 月度账单
 */

public class MonthlyBillFragment extends NewTradeBaseFragment{
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment manager.
        rootView = inflater.inflate(R.layout.captial_analysis_monthly_bill,container,false);
        return rootView;
    }
}
