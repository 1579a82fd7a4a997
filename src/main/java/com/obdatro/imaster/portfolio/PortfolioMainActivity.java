/*
 * Hosts PortfolioListFragment in a container below a title bar. Clicking the bar opens a menu to
 * create or search portfolios, or sends a logged-out user to login. onCreate sets up the title
 * bar, then the fragment, then the menu. Each time the menu opens, it asks the fragment whether
 * the mine list is full and hides the create entry if so. onResume asks the fragment to reload.
 */
package com.obdatro.imaster.portfolio;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obdatro.app.R;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.ui.common.BasePopupWindow;

public class PortfolioMainActivity extends BaseActivity {

    private PortfolioListFragment listFragment;
    private BaseTitle titleBar;
    private BasePopupWindow popupMenu;
    private ImageView rightImage;

    public static void start(Context context) {
        Intent intent = new Intent(context, PortfolioMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_portfolio_main);
        initTitleBar();
        initFragment();
        initPopupMenu();
    }

    private void initFragment() {
        listFragment = new PortfolioListFragment();
        showFragment(R.id.fragment_container_fl, listFragment);

    }

    private void initTitleBar() {
        showBackButton();
        setTitleText("组合");
        titleBar = (BaseTitle) findViewById(R.id.title);
        rightImage = titleBar.getRightImg();
        titleBar.setRightImg(R.drawable.add_combination);
        // The listener is on the whole title bar, while the menu is anchored below the right
        // image.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginSessionManager.isLoggedIn(PortfolioMainActivity.this)) {
                    // bindData runs before each showing, so the create entry reflects the most
                    // recently loaded mine list.
                    popupMenu.bindData(null);
                    popupMenu.showBelow(rightImage);
                } else {
                    LoginNavigator.navigate(PortfolioMainActivity.this, null, false);
                }
            }
        });


    }

    private void initPopupMenu() {
        popupMenu = new BasePopupWindow(this) {

            @Override
            protected View createContentView(LayoutInflater inflater) {
                contentView = inflater.inflate(R.layout.popup_menu_profolio, null);
                findView(R.id.tv_create_portfolio).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        CreatePortfolioActivity.start((Context) PortfolioMainActivity.this);
                    }
                });
                findView(R.id.tv_search_portfolio).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        SearchPortfolioActivity.start((Context) PortfolioMainActivity.this);
                    }
                });
                // A tap on the blank area only closes the menu.
                findView(R.id.blank_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                return contentView;
            }

            @Override
            public void bindData(Object data) {
                // hide "create" once the user's own portfolio list is full
                if (null != listFragment
                        && listFragment.isMineListFull()) {
                    findView(R.id.tv_create_portfolio).setVisibility(View.GONE);
                    findView(R.id.view_divider_line).setVisibility(View.GONE);
                } else {
                    findView(R.id.tv_create_portfolio).setVisibility(View.VISIBLE);
                    findView(R.id.view_divider_line).setVisibility(View.VISIBLE);
                }

            }
        };

        // Focusable, outside-touchable and given a background, so an outside tap or back closes
        // the menu.
        popupMenu.setFocusable(true);
        popupMenu.setOutsideTouchable(true);
        popupMenu.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragment's own onResume loads only when it has a parent fragment, so here the reload
        // on resume comes from this call.
        if (null != listFragment) {
            listFragment.loadPortfolios();
        }
    }
}
