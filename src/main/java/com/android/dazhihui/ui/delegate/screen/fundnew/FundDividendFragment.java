package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

/**
 * Fund dividend-method page of FundFragmentActivity. No first-commit file holds this page's form: it shows its title
 * (the argument "name_Mark", else "基金分红") and that the function is not open here.
 */
public class FundDividendFragment extends DelegateBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        String name = arguments == null ? null : arguments.getString("name_Mark");
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        text.setPadding(24, 60, 24, 60);
        text.setText((name == null ? "基金分红" : name) + "\n暂未开通此功能");
        return text;
    }
}
