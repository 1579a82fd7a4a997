/*
 * Base for trade screens that replaces the system soft keyboard with a KeyboardPanel2 for an
 * EditText and an input type. Subclasses call attachKeyboard to bind and show the panel, or
 * showKeyboard to only create it and suppress the system input method. The panel is hidden by the
 * back key, by onStop, and by a BoolHolder with enabled false posted on the EventBus. The activity
 * is registered on the default EventBus from onCreate until onDestroy, which lets
 * onEventMainThread receive those posts.
 */
package com.jalvirex.android.app_engine.basic;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;

import com.obdatro.imaster.event.BoolHolder;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.jalvirex.android.base.keyboard.KeyboardPanel2;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;

/**
 * 对于交易类的Activity统一用这个BaseTradeActivity封装一下 提供键盘的功能 添加/移除
 */
public class BaseTradeActivity extends BaseFragmentActivity {

    /**
     * One panel is shared by every field, and it is replaced only when a different type is
     * requested.
     */
    private KeyboardPanel2 keyboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    protected void showKeyboard(EditText editText, short type) {
        //输入状态不同，先隐藏之前的键盘
        if (keyboard == null || (keyboard != null && keyboard.getType() != type)) {
            if (keyboard != null) {
                keyboard.hide();
            }
            keyboard = new KeyboardPanel2(this, editText, type);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //隐藏系统键盘
        if (editText != null) {
            try {
                // If the method cannot be found or invoked, the exception is only printed and the
                // hidden soft input mode set above stays in effect.
                Method method = editText.getClass().getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void attachKeyboard(EditText editText, short type) {
        showKeyboard(editText, type);
        keyboard.setEditText(editText);
        keyboard.show();
    }

    protected void hideKeyboard() {
        if (keyboard != null) {
            Log.d("keybord", "hide id=" + keyboard.hashCode());
            keyboard.hide();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed only while the panel is showing: it hides the panel and returns
                // true instead of leaving the screen.
                if (keyboard == null || !keyboard.isShowing()) {
                    return super.onKeyDown(keyCode, event);
                }
                hideKeyboard();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(BoolHolder holder) {
        if (!holder.enabled) {
            hideKeyboard();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //当activity放入后台的时候，隐藏键盘
        hideKeyboard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
