/*
 * Inflates three tab labels, named in order from a string array, and swaps child fragments in one
 * container. Each tab's fragment is created on first use and added under its index as tag; later
 * taps find it by that tag and show it again. The previous child is hidden, not removed, so its
 * state survives. The static nextTab picks the tab shown when the view is made and stays set
 * across instances. The header's "more" image follows whichever tab is current.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockZqcx;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.OneKeyStock;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * The new-stock page of the new-stock screen (its page 4660): three tabs, the one-key
 * subscription, the winning lots and the allotment numbers, each a child page kept while hidden.
 */
public class NewStockFragmentMain extends DelegateBaseFragment {
    /** The tab the page opens with next time. */
    private static int nextTab = 0;

    /**
     * Indexes match the fragment tags "0" to "2" and the cases of createFragment.
     */
    private TextView[] tabViews;
    /**
     * The child now on screen; null until the first showTab, which onViewCreated calls.
     */
    private BaseFragment currentFragment;

    /** Sets the tab (0 subscription, 1 winning lots, 2 allotment numbers) the page opens with. */
    public static void openTab(int index) {
        // Read only in onViewCreated, so it affects the next view creation, not a page already on
        // screen.
        nextTab = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_newstock_layout, container, false);
        String[] names = getResources().getStringArray(R.array.NewStockMenu);
        tabViews = new TextView[]{(TextView) view.findViewById(R.id.tv_xgsg),
                (TextView) view.findViewById(R.id.tv_zqcx), (TextView) view.findViewById(R.id.tv_zqfq)};
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setText(names[i]);
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tab is shown only once the view exists, since showTab needs the container and the
        // label views.
        showTab(nextTab);
    }

    @Override
    public void show() {
        super.show();
        // Forwarded only while logged in, so the visible child is not refreshed without a session.
        if (currentFragment != null && TradeSession.isLoggedIn()) {
            currentFragment.show();
        }
    }

    private BaseFragment createFragment(int index) {
        if (index == 0) {
            return new OneKeyStock();
        }
        if (index == 1) {
            return new NewStockZqcx();
        }
        // Any index other than 0 and 1 falls through to here, so an out-of-range value opens the
        // allotment query.
        BaseFragment fragment = new NewStockQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 8192);
        // The category is fixed by TradeSession.tradeType when the fragment is made. The fragment
        // is then kept, so a later change of tradeType does not reach an existing one.
        bundle.putInt("category", TradeSession.tradeType == 0 ? 11148 : 12510);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showTab(int index) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTextColor(i == index ? 0xff3572f1 : Color.BLACK);
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment != null) {
            // The child is told before it is hidden, so it can react while still on screen.
            currentFragment.beforeHidden();
            ft.hide(currentFragment);
        }
        // Lookup by tag: tapping tab 1 a second time finds "1" and shows the existing NewStockZqcx
        // instead of adding another.
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(String.valueOf(index));
        if (fragment == null) {
            fragment = createFragment(index);
            ft.add(R.id.trade_content, fragment, String.valueOf(index));
        } else {
            ft.show(fragment);
            // Only a reused child is told explicitly that it is shown again; a newly added one is
            // not called here.
            fragment.show();
        }
        currentFragment = fragment;
        // Allowing state loss lets a tap that comes after the state is saved still switch tabs,
        // though this change can be lost on restore.
        ft.commitAllowingStateLoss();
        // The account choice in the header belongs to the one-key subscription only.
        if (getActivity() instanceof TradeBaseFragmentActivity && ((TradeBaseFragmentActivity) getActivity()).getTitleBar() != null) {
            ((TradeBaseFragmentActivity) getActivity()).getTitleBar().setMoreImage(
                    fragment instanceof OneKeyStock ? getResources().getDrawable(R.drawable.zhanghu) : null);
        }
    }

    /**
     * Null before the first tab is shown.
     */
    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }
}
