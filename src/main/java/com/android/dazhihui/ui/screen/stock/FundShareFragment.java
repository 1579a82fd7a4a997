/*
 * Shows a centred text placeholder for the share tab. Both header callbacks are empty, so it adds
 * nothing to the title bar.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 基金页的份额页签。代码里没有它取数据的报文，只显示基金名称代码与“暂无份额数据”。
 */
public class FundShareFragment extends BaseFragment implements DzhHeader.TitleListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setGravity(Gravity.CENTER);
        Bundle args = getArguments();
        // With no arguments only the no-data text appears. Otherwise the name and code come first
        // on their own line; for example, name A and code 000001 give "A 000001" above the
        // message.
        view.setText((args == null ? "" : args.getString("name") + " " + args.getString("code") + "\n") + "暂无份额数据");
        return view;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}
