package com.android.dazhihui.ui.delegate.screen.fund;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

/**
 * The ETF entrust pages of FundFragmentActivity (single-market, currency, cross-market, cross-border buy/sell, cash subscription; the label comes in name_Mark). No first-commit file holds this page's form: it shows its title
 * (the argument "name_Mark", else "ETF委托") and that the function is not open here.
 */
public class ETFFundEntrust extends DelegateBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        String name = arguments == null ? null : arguments.getString("name_Mark");
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        text.setPadding(24, 60, 24, 60);
        text.setText((name == null ? "ETF委托" : name) + "\n暂未开通此功能");
        return text;
    }
}
