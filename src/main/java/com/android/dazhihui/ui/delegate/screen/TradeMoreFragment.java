/*
 * Shows a list of seven trade menu titles and opens a matching screen when one is tapped.
 * onCreateView builds the title array, wraps it in ExpandableChildAdapter and attaches
 * MenuItemClickListener. The listener reads the tapped row's text and compares it with the same
 * literals to choose which activity the hosting BaseActivity starts.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.ExpandableChildAdapter;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.financial.FinancialMenu;
import com.android.dazhihui.ui.delegate.screen.fund.ETFFundMenu;
import com.android.dazhihui.ui.delegate.screen.ggtnew.GgtTradeMain;
import com.android.dazhihui.ui.delegate.screen.otc.OtcMenu;
import com.android.dazhihui.ui.delegate.screen.vote.VoteMenu;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * 交易相关更多功能页面
 */

public class TradeMoreFragment extends BaseFragment implements View.OnClickListener {
    public ListView listView;
    public String[] menuTitles;
    public ExpandableChildAdapter menuAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_more_layout, container, false);
        listView = (ListView) view.findViewById(R.id.lv);
        // The array order sets the row order, and each entry must equal one of the literals in
        // onItemClick exactly, or tapping that row does nothing.
        menuTitles = new String[]{"基金", "券商理财", "集合计划", "沪港通", "场内基金", "适当性管理", "投票"};
        menuAdapter = new ExpandableChildAdapter(getActivity(), menuTitles);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(new MenuItemClickListener());
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dispatch goes by the row's displayed text rather than its position, so reordering
            // menuTitles is harmless, but every row view must hold a TextView with id child_tv.
            String title = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
            // Each branch casts getActivity() to BaseActivity, so the host must be one; text
            // matching no branch launches nothing.
            if (title.equals("基金")) {
                ((BaseActivity) getActivity()).startActivity(FundActivityNew.class);
            } else if (title.equals("集合计划")) {
                ((BaseActivity) getActivity()).startActivity(FinancialMenu.class);
            } else if (title.equals("沪港通")) {
                // Only this entry passes extras: sh_sz_type set to 0 and the tapped title, both
                // read by GgtTradeMain.
                Bundle b = new Bundle();
                b.putInt("sh_sz_type", 0);
                b.putString("title", title);
                ((BaseActivity) getActivity()).startActivity(GgtTradeMain.class, b);
            } else if (title.equals("券商理财")) {
                ((BaseActivity) getActivity()).startActivity(OtcMenu.class);
            } else if (title.equals("场内基金")) {
                ((BaseActivity) getActivity()).startActivity(ETFFundMenu.class);
            } else if (title.equals("适当性管理")) {
                ((BaseActivity) getActivity()).startActivity(AppropriatenessMenu.class);
            } else if (title.equals("投票")) {
                ((BaseActivity) getActivity()).startActivity(VoteMenu.class);
            }
        }
    }
}
