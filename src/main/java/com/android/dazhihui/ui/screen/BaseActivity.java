package com.android.dazhihui.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.android.dazhihui.SettingManager;

/**
 * 界面基类：onCreate 里调用 init，皮肤变化时调用 changeLookFace。
 */
public abstract class BaseActivity extends FragmentActivity {
    protected LookFace mLookFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLookFace = SettingManager.getInstance().getLookFace();
        init(savedInstanceState);
    }

    /**
     * 界面的初始化（设置内容视图、取控件）。
     */
    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onResume() {
        super.onResume();
        if (mLookFace != SettingManager.getInstance().getLookFace()) {
            setLookFace();
        }
    }

    /**
     * 换成设置里的皮肤。
     */
    public void setLookFace() {
        mLookFace = SettingManager.getInstance().getLookFace();
        changeLookFace(mLookFace);
    }

    protected void changeLookFace(LookFace lookFace) {
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
