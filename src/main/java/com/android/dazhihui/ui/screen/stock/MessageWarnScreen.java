/*
 * Hosts two tabs in a DzhHeader, tab 0 an AddWarningFragment and tab 1 a MessageWarnListFragment,
 * swapped inside the frame container. Header changes arrive through beforeCheckedChanged and go to
 * switchTab, which hides the outgoing fragment and then shows, hides or lazily creates the
 * incoming one, finding each by tag. currentFragment is the target for refreshList and
 * dispatchTouchEvent, so switchTab resets it at the end of every switch.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.util.ArrayList;
import java.util.List;

public class MessageWarnScreen extends AdvertBaseActivity
        implements DzhHeader.BeforeCheckedChangeListener, DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    Fragment currentFragment;
    DzhHeader header;
    /**
     * Tab last passed to switchTab, used to find the fragment to hide on the next switch.
     */
    private int currentTab = 0;

    @Override
    public void init(Bundle savedInstanceState) {
        getIntent().getExtras();
        setContentView(R.layout.message_warn_screen);
        initHeader();
        changeLookFace(mLookFace);
    }

    protected void initHeader() {
        header = (DzhHeader) findViewById(R.id.dzhHeader);
        List<String> lst = new ArrayList<String>();
        lst.add("添加预警");
        lst.add("我的预警");
        header.setOnCheckedChangeListener(this);
        header.init(this, this, lst);
        header.setCheckedTab(0, -1);
    }

    /**
     * Called by MessageWarnListFragment after it puts a tapped item's extras on this activity's
     * intent, to move to tab 0.
     */
    public void selectTab(int index) {
        header.setCheckedTab(index, -1);
    }

    /**
     * Fragments are found by tag rather than held in fields, so ones already added are reused
     * instead of created again. Commits allow state loss, so a switch after state is saved does
     * not throw. A fragment is created only when its tab is being checked, and show() on a
     * BaseFragment runs after the show transaction is committed, which for the list tab refetches
     * the list.
     */
    private void switchTab(int newTab, boolean newTabChecked) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        currentFragment = fragmentManager.findFragmentByTag(fragmentTag(currentTab)); // 关闭当前页面
        Fragment showFragment = fragmentManager.findFragmentByTag(fragmentTag(newTab)); //打开选择页面

        //关闭当前页面
        if (currentFragment != null && currentFragment.isVisible()) {
            if (currentFragment instanceof BaseFragment)
                ((BaseFragment) currentFragment).beforeHidden();
            fragmentManager.beginTransaction().hide(currentFragment).commitAllowingStateLoss();
        }

        //打开选择页
        if (showFragment != null) {
            if (newTabChecked) {
                //先显示出来
                fragmentManager.beginTransaction().show(showFragment).commitAllowingStateLoss();
                //直接打开
                if (showFragment instanceof BaseFragment)
                    ((BaseFragment) showFragment).show();
                else {
                    if (showFragment instanceof BaseFragment) {
                        ((BaseFragment) showFragment).beforeHidden();
                    }
                    fragmentManager.beginTransaction().hide(showFragment).commitAllowingStateLoss();
                }
            } else {
                if (showFragment instanceof BaseFragment) {
                    ((BaseFragment) showFragment).beforeHidden();
                }
                fragmentManager.beginTransaction().hide(showFragment).commitAllowingStateLoss();
            }
        } else {
            //开始创建并显示
            if (newTabChecked) {
                showFragment = createFragment(newTab);
                // Added under its tab's tag so later switches find it again with
                // findFragmentByTag.
                fragmentManager.beginTransaction().add(R.id.frame, showFragment, fragmentTag(newTab)).commitAllowingStateLoss();
            }
        }
        currentTab = newTab;
        currentFragment = showFragment;
    }

    private String fragmentTag(int tab) {
        // Gives one tag per tab, for example dzh:messageWarn:1 for the list tab.
        return "dzh:messageWarn:" + tab;
    }

    /**
     * Any tab other than 0 or 1 gets null.
     */
    private Fragment createFragment(int tab) {
        AdvertBaseFragment fragment = null;
        switch (tab) {
            case 0:
                fragment = new AddWarningFragment();
                break;
            case 1:
                fragment = new MessageWarnListFragment();
                break;
        }
        return fragment;
    }

    @Override
    public boolean OnChildClick(View v) {
        //返回键
        int buttonBack = 0;
        // The back button is recognized by tag 0; every click is reported as handled.
        if ((Integer) v.getTag() == buttonBack) {
            this.finish();
        }
        return true;
    }

    public void refreshList() {
        if (currentFragment != null && currentFragment instanceof MessageWarnListFragment) {
            ((MessageWarnListFragment) currentFragment).refreshList();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the add-alert tab is current, each touch is passed to it first and then dispatched
        // as usual.
        if (currentFragment != null && currentFragment instanceof AddWarningFragment) {
            ((AddWarningFragment) currentFragment).handleTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        if (lookFace != null)
            switch (lookFace) {
                case BLACK:
                    if (header != null)
                        header.refreshLookFace();
                    break;
                case WHITE:
                    if (header != null)
                        header.refreshLookFace();
                    break;
            }

    }

    @Override
    public void createTitleObj(Context mContext, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 200;
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader mHeader) {

    }

    @Override
    public void beforeCheckedChanged(CompoundButton btn, int id, boolean isChecked) {
        switchTab(id,isChecked);
    }
}
