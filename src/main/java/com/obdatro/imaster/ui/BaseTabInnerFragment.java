/*
 * Bridges BaseFragment's initViews hook to an initView method that subclasses override. It keys
 * child fragments by their class name, so each class has one lookup tag. The activity field is
 * filled in onAttach and stays null before attachment.
 */
package com.obdatro.imaster.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 首页标签里的碎片：持有所在页面，在视图建好后调用 initView，并按类名添加、查找子碎片。
 */
public class BaseTabInnerFragment extends BaseFragment {

    protected FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        initView(view, savedInstanceState);
    }

    protected void initView(View v, Bundle savedInstanceState) {
    }

    /** Adds the child under its class name, so that findChildFragment finds it after a restore */
    protected void addChildFragment(int containerId, Fragment fragment) {
        // The commit is asynchronous, so findChildFragment may not see the child until the
        // transaction runs. Two children of the same class share a tag, and a lookup returns just
        // one of them.
        getChildFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName()).commit();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T findChildFragment(Class<T> clazz) {
        // The unchecked cast holds for children added by addChildFragment, whose tag is their own
        // class name.
        return (T) getChildFragmentManager().findFragmentByTag(clazz.getName());
    }
}
