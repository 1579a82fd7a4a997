package com.android.dazhihui.ui.screen.stock.jiuzhou_message.model;

import java.lang.reflect.Method;

/**
 * One row of the push settings list: its icon, name, an optional line of info, whether the push
 * is on, the SettingManager setter that the switch calls, and its kind (520 a message centre
 * push, 330 self-stock warnings, 600 new-stock openings), which says what is sent after a flip.
 */
public class MessageSetItem {
    private int iconRes;
    private String name;
    private String info;
    private boolean checked;
    private Method toggleMethod;
    private int height;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Method getToggleMethod() {
        return toggleMethod;
    }

    public void setToggleMethod(Method toggleMethod) {
        this.toggleMethod = toggleMethod;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
