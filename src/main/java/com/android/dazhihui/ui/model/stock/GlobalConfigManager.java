/*
 * Lazily created singleton: getInstace is synchronized so concurrent first calls share one
 * instance, and getGlobalMenu returns the held menu, null until assigned.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * 全局配置：下发的全局菜单（没有下发时为 null，各页用内置规则）。
 */
public class GlobalConfigManager {
    private static GlobalConfigManager instance;
    private GlobalMenuVo globalMenu;

    public static synchronized GlobalConfigManager getInstace() {
        if (instance == null) {
            instance = new GlobalConfigManager();
        }
        return instance;
    }

    public GlobalMenuVo getGlobalMenu() {
        return globalMenu;
    }
}
