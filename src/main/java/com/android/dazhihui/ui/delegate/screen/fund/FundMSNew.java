package com.android.dazhihui.ui.delegate.screen.fund;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

/**
 * Split / merge page of FundFragmentActivity on the newer interface. The page has no form: it shows its title
 * (the argument "name_Mark", else "合并拆分") and that the function is not open here.
 */
public class FundMSNew extends DelegateBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        String name = arguments == null ? null : arguments.getString("name_Mark");
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        text.setPadding(24, 60, 24, 60);
        text.setText((name == null ? "合并拆分" : name) + "\n暂未开通此功能");
        return text;
    }
}
