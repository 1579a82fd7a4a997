/*
 * Lazily created singleton holding the index menu list and a list of header-change listeners;
 * registering and removing only add to and remove from that list.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧菜单配置：下发的首页菜单项（没有下发时为 null），变化时通知头部。
 */
public class LeftMenuConfigManager {
    public interface LeftMenuHeaderChangedListener {
        void leftMenuHeaderChanged();
    }

    private static LeftMenuConfigManager instance;
    private List<LeftMenuConfigVo.LeftMenuItem> indexMenuList;
    /**
     * Not synchronized and allows duplicates: adding one listener twice keeps two entries, and
     * remove drops only the first. Listeners are held strongly, so each stays reachable until
     * removed.
     */
    private final List<LeftMenuHeaderChangedListener> listeners = new ArrayList<>();

    public static synchronized LeftMenuConfigManager getInstace() {
        if (instance == null) {
            instance = new LeftMenuConfigManager();
        }
        return instance;
    }

    public List<LeftMenuConfigVo.LeftMenuItem> getIndexMenuList() {
        return indexMenuList;
    }

    public void addLeftMenuHeaderChangedListener(LeftMenuHeaderChangedListener listener) {
        listeners.add(listener);
    }

    public void removeLeftMenuHeaderChangedListener(LeftMenuHeaderChangedListener listener) {
        listeners.remove(listener);
    }
}
