/*
 * Hosts the watchlist page, which has two title tabs, a left edit text and a right image button,
 * and embeds a PortfolioListFragment as a child. currentTab records the active tab. It decides
 * whether the right button opens the create-or-search popup and whether the child hears visibility
 * changes. onCreateView wires the clicks and registers with EventBus, initView builds the popup,
 * and onDestroy unregisters. Tab 1 and the popup both need a login; without one, LoginNavigator is
 * launched instead.
 */
package com.obdatro.imaster.quotation.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.event.TextHolder;
import com.obdatro.imaster.portfolio.CreatePortfolioActivity;
import com.obdatro.imaster.portfolio.PortfolioListFragment;
import com.obdatro.imaster.portfolio.SearchPortfolioActivity;
import com.obdatro.imaster.ui.BaseTabInnerFragment;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.StatusBarHelper;
import com.torvotra.ui.common.BasePopupWindow;
import com.torvotra.ui.common.OpenAppHelper;

import de.greenrobot.event.EventBus;

/**
 * 自选首页
 */

public class OptionalMainFragment extends BaseTabInnerFragment implements View.OnClickListener {
    /**
     * 自选按钮
     */
    private TextView titleTab1;
    /**
     * 组合按钮
     */
    private TextView titleTab2;
    /**
     * 创建按钮
     */
    private ImageView rightImage;
    /**
     * Visible on tab 0 and invisible on tab 1.
     */
    private TextView leftEditText;
    /**
     * Created once on a fresh start and looked up again after a restore; the popup and
     * onHiddenChanged both read it.
     */
    private PortfolioListFragment portfolioListFragment;
    /**
     * 表示当前选中的按钮 0：自选  1：组合
     */
    private int currentTab;
    //弹出框
    private BasePopupWindow popupMenu;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.act_optional, container, false);
        // Checked first so that a rebuilt view does not register this fragment twice, which
        // EventBus treats as an error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        titleTab1=(TextView)v.findViewById(R.id.main_title_tab1);
        titleTab2=(TextView)v.findViewById(R.id.main_title_tab2);
        rightImage=(ImageView)v.findViewById(R.id.title_right_img);
        leftEditText=(TextView)v.findViewById(R.id.title_left_edit_tv);
        titleTab1.setOnClickListener(this);
        titleTab2.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        leftEditText.setOnClickListener(this);
        // After a restore the fragment manager has already re-added the child, so adding a new one
        // would stack a second list in the container.
        if(savedInstanceState==null) {
            portfolioListFragment = new PortfolioListFragment();
            addChildFragment(R.id.act_main_fm_container, portfolioListFragment);
        }else {
            portfolioListFragment = findChildFragment(PortfolioListFragment.class);
        }
        return v;
    }

    @Override
    protected void initView(@Deprecated View v, Bundle savedInstanceState) {
        // The popup offers create and search entries plus a blank area; each entry dismisses the
        // popup before starting its activity.
        popupMenu = new BasePopupWindow(getActivity()) {
            @Override
            protected View createContentView(LayoutInflater layoutInflater) {
                contentView = layoutInflater.inflate(R.layout.popup_menu_profolio, null);
                findView(R.id.tv_create_portfolio).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        CreatePortfolioActivity.start(OptionalMainFragment.this.activity);
                    }
                });
                findView(R.id.tv_search_portfolio).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        SearchPortfolioActivity.start(OptionalMainFragment.this.activity);
                    }
                });
                findView(R.id.blank_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                return contentView;
            }

            // Hides the create entry and its divider when the child reports its list is full, so
            // this must run before each show.
            @Override
            public void bindData(Object o) {
                if (portfolioListFragment.isMineListFull()) {
                    findView(R.id.tv_create_portfolio).setVisibility(View.GONE);
                    findView(R.id.view_divider_line).setVisibility(View.GONE);
                } else {
                    findView(R.id.tv_create_portfolio).setVisibility(View.VISIBLE);
                    findView(R.id.view_divider_line).setVisibility(View.VISIBLE);
                }
            }
        };
        // Focusable and outside-touchable with a background drawable, so a touch outside the popup
        // closes it.
        popupMenu.setFocusable(true);
        popupMenu.setOutsideTouchable(true);
        popupMenu.setBackgroundDrawable(new BitmapDrawable());
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id==R.id.main_title_tab1){
            selectTab1();
        }else if(id==R.id.main_title_tab2){
            // Set before the login check, so when login is launched instead, currentTab already
            // reads 1 while the title keeps the previous tab's look.
            currentTab = 1;
            if (isLoggedIn()) {
                selectTab2();
            } else {
                LoginNavigator.navigate(activity, null, false);
            }
        }else if(id ==R.id.title_left_edit_tv){
        }else if(id==R.id.title_right_img){
            // The popup is offered only on the portfolio tab; on tab 0 the tap does nothing.
            if (currentTab != 0) {
                if (isLoggedIn()) {
                    popupMenu.bindData(null);
                    popupMenu.showBelow(rightImage);
                } else {
                    LoginNavigator.navigate(getActivity(), null, false);
                }
            }
        }
    }
    /**
     * 判断是否已经登陆
     */
    private boolean isLoggedIn() {
        return LoginSessionManager.isLoggedIn(getActivity());
    }
    /**
     * Tab 0 look: the left edit text and the right button are shown, the button gets the search
     * icon, and the two tab backgrounds and colours swap.
     */
    private void selectTab1() {
        currentTab=0;
        leftEditText.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.search_combination);
        titleTab1.setBackgroundResource(R.drawable.bg_portfolio_select);
        titleTab1.setTextColor(getResources().getColor(R.color.navigation_bar_background));
        titleTab2.setBackgroundResource(R.drawable.bg_portfolio_unselect);
        titleTab2.setTextColor(getResources().getColor(R.color.color_white));
    }
    /**
     * Tab 1 look: the left text is hidden but keeps its space, and the right button gets the add
     * icon while its visibility is left as it is.
     */
    public void selectTab2() {
        currentTab=1;
        leftEditText.setVisibility(View.INVISIBLE);
        rightImage.setImageResource(R.drawable.add_combination);
        titleTab2.setBackgroundResource(R.drawable.bg_portfolio_right_select);
        titleTab2.setTextColor(getResources().getColor(R.color.navigation_bar_background));
        titleTab1.setBackgroundResource(R.drawable.bg_portfolio_left_unselect);
        titleTab1.setTextColor(getResources().getColor(R.color.color_white));
    }
    @Override
    public void handleIntent(Intent intent) {
        intent.getIntExtra("reselect_tab", 0);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The status bar is refreshed only when the page becomes visible.
        if (!hidden) {
            refreshStatusBar();
        }
        // Hiding is always forwarded to the child, but showing only while tab 1 is active. Any
        // exception, for example from a null child, is printed rather than thrown.
        try {
            if (hidden) {
                portfolioListFragment.onHiddenChanged(hidden);
            } else {
                if (currentTab != 0) {
                    if (currentTab == 1) {
                        portfolioListFragment.onHiddenChanged(hidden);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Updates the status bar, parses open-app info with argument 0, and opens trade messages only
     * while this fragment is visible.
     */
    private void refreshStatusBar() {
        StatusBarHelper.update(getContext());
        OpenAppHelper.parseOpenAppInfo(getActivity(), 0);
        if (!isHidden()) {
            OpenAppHelper.openTradeMessages(getActivity(), false);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Skipped when hidden, because onHiddenChanged refreshes when the page is shown again.
        if (!isHidden()) {
            refreshStatusBar();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * EventBus delivers each posted TextHolder here through its onEvent naming convention; events
     * with no label are dropped, and the label is passed on as a symbol.
     */
    public void onEvent(TextHolder event) {
        if (event == null || event.label == null)
            return;
        onPortfolioSymbol(event.label);
    }

    public void onPortfolioSymbol(String symbol) {

    }

    public boolean enabled = true;
}
