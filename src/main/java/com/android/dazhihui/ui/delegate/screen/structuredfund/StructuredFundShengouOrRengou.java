/*
 * Shows one plain text view built from the "tag" argument: "rengou" gives 认购, and any other tag,
 * or no arguments at all, gives 申购.
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * A tab of 场内申购认购 ("tag" shengou or rengou): shows its title and notice.
 */
public class StructuredFundShengouOrRengou extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String what = getArguments() != null && "rengou".equals(getArguments().getString("tag")) ? "认购" : "申购";
        TextView text = new TextView(getActivity());
        // The view is built in code with fixed pixel padding; 0xff333333 is an opaque dark grey
        // ARGB colour.
        text.setPadding(40, 40, 40, 40);
        text.setTextColor(0xff333333);
        text.setText("场内" + what + "\n分级基金的场内" + what + "请在交易时间内办理。");
        return text;
    }
}
