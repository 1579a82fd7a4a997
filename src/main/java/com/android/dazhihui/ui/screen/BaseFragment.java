package com.android.dazhihui.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.dazhihui.SettingManager;

/**
 * Fragment 基类。主界面切换分页时调用 show / beforeHidden，皮肤变化时调用 changeLookFace。
 */
public class BaseFragment extends Fragment {
    protected LookFace mLookFace = SettingManager.getInstance().getLookFace();
    protected Bundle mBundle;

    /**
     * 分页显示出来。
     */
    public void show() {
    }

    /**
     * 分页将要隐藏。
     */
    public void beforeHidden() {
    }

    /**
     * 刷新数据。
     */
    public void refresh() {
    }

    public void changeLookFace(LookFace lookFace) {
        mLookFace = lookFace;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * 切到某个子页。
     */
    public void setSubFragmentIndex(int subIndex) {
    }

    /**
     * 切到第 tab 个分页的某个子页。
     */
    public void setSubFragmentIndex(int tab, int subIndex) {
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /** Back pressed while this page is shown; a page that takes it overrides this. */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
