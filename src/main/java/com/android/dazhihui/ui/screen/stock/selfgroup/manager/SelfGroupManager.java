package com.android.dazhihui.ui.screen.stock.selfgroup.manager;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.util.PreferenceStore;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupCallback;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.entity.SelfGroupItem;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The self-stock groups (when the build groups self-selected stocks): each group holds up to 100
 * codes; the current one is the group whose id the group dialog keeps under
 * {@link #SELECTED_ID_KEY}, else the first. The first is always the default group 自选股 (id 0): the
 * plain self list of {@link SelfSelectedStockManager}, which also holds every stock of the other groups.
 * The other groups are kept in the local database, one "id#name:code,code" entry a group; each change
 * of the groups is told by the local broadcast {@link #ACTION_CHANGED}.
 */
public class SelfGroupManager {
    public static final String ACTION_CHANGED = "com.android.dazhihui.action.SELF_GROUP_CHANGED";
    private static final String KEY_GROUPS = "SELF_STOCK_GROUPS";
    public static final String SELECTED_ID_KEY = "SELF_GROUP_SELECTED_ID_TAG";
    private static final int MAX_STOCKS = 100;
    private static SelfGroupManager instance;

    private final List<SelfGroupItem> groups = new ArrayList<>();

    private SelfGroupManager() {
        groups.add(new SelfGroupItem(0, "自选股", new AbstractList<String>() {
            @Override
            public String get(int index) {
                return SelfSelectedStockManager.getInstance().getSelfStockVec().get(index).getCode();
            }

            @Override
            public int size() {
                return SelfSelectedStockManager.getInstance().getSelfStockVectorSize();
            }
        }));
        String[] saved = LocalDatabase.getInstance().getStringArray(KEY_GROUPS);
        if (saved != null) {
            for (String entry : saved) {
                int hash = entry.indexOf('#');
                int colon = entry.lastIndexOf(':');
                String codes = entry.substring(colon + 1);
                groups.add(new SelfGroupItem(Long.parseLong(entry.substring(0, hash)),
                        entry.substring(hash + 1, colon), codes.isEmpty()
                        ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(codes.split(",")))));
            }
        }
    }

    public static synchronized SelfGroupManager getInstance() {
        if (instance == null) {
            instance = new SelfGroupManager();
        }
        return instance;
    }

    public List<SelfGroupItem> getGroups() {
        return groups;
    }

    public boolean hasGroups() {
        return !groups.isEmpty();
    }

    /** The group chosen in the group dialog (its id kept under SELECTED_ID_KEY), else the first; null without groups. */
    public SelfGroupItem getCurrentGroup() {
        String id = PreferenceStore.getInstance(DzhApplication.getInstance()).getString(SELECTED_ID_KEY);
        for (SelfGroupItem group : groups) {
            if (String.valueOf(group.getId()).equals(id)) {
                return group;
            }
        }
        return hasGroups() ? groups.get(0) : null;
    }

    /** The current group's name; 自选股 before any group exists. */
    public String getCurrentGroupName() {
        return hasGroups() ? getCurrentGroup().getName() : "自选股";
    }

    /** The self list's edit screen edits the default list: hidden while several groups are kept (SelfGroupManage edits them). */
    public boolean shouldHideEditButton() {
        return isMultiGroupMode();
    }

    public boolean isMultiGroupMode() {
        return groups.size() > 1;
    }

    public boolean containsInCurrentGroup(String code) {
        return hasGroups() && getCurrentGroup().containsStock(code);
    }

    public boolean containsInAnyGroup(String code) {
        for (SelfGroupItem group : groups) {
            if (group.containsStock(code)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsStock(String code) {
        return containsInAnyGroup(code);
    }

    /** The current group holds its most stocks. */
    public boolean isFull() {
        return hasGroups() && getCurrentGroup().getStocks() != null
                && getCurrentGroup().getStocks().size() >= MAX_STOCKS;
    }

    /** Adds the stock to the current group, and so to the self list. */
    public void addStock(String code, String name) {
        updateGroupStock(0, code, name, null, getCurrentGroup());
        SelfSelectedStockManager.getInstance().addSelfStock(code, name);
        commitChanges();
    }

    /** Removes the stock from every group. */
    public void removeStock(String code) {
        for (SelfGroupItem group : groups) {
            updateGroupStock(1, code, "", null, group);
        }
        commitChanges();
    }

    /** op 0 adds the stock to the group, 1 removes it (the default group's through the self list); the callback gets the group's size. */
    public void updateGroupStock(int op, String code, String name, SelfGroupCallback<Integer, String> callback,
                                 SelfGroupItem group) {
        if (group.getStocks() == null) {
            group.setStocks(new ArrayList<String>());
        }
        if (op == 0 && !group.containsStock(code) && group.getStocks().size() < MAX_STOCKS) {
            if (group == groups.get(0)) {
                SelfSelectedStockManager.getInstance().addSelfStock(code, name);
            } else {
                group.getStocks().add(code);
            }
        } else if (op == 1) {
            if (group == groups.get(0)) {
                SelfSelectedStockManager.getInstance().removeSelfStock(code);
            } else {
                group.getStocks().remove(code);
            }
        }
        if (callback != null) {
            callback.onSuccess(group.getStocks().size());
        }
    }

    /** Writes the groups after the default one to the local database. */
    public void commitChanges() {
        String[] entries = new String[groups.size() - 1];
        for (int i = 0; i < entries.length; i++) {
            SelfGroupItem group = groups.get(i + 1);
            StringBuilder codes = new StringBuilder();
            for (String code : group.getStocks() == null ? new ArrayList<String>() : group.getStocks()) {
                codes.append(codes.length() == 0 ? "" : ",").append(code);
            }
            entries[i] = group.getId() + "#" + group.getName() + ":" + codes;
        }
        LocalDatabase.getInstance().putStringArray(KEY_GROUPS, entries);
    }

    /** The groups live on this device only: syncing writes them down. */
    public void syncGroups(SelfGroupCallback callback) {
        commitChanges();
        if (callback != null) {
            callback.onSuccess(groups.size());
        }
    }

    /** Group changes need the self-stock account: true once the mobile number is logged in. */
    public boolean checkLogin(SelfGroupCallback<Object, String> callback) {
        boolean login = TradeSession.isMobileLogged();
        if (!login && callback != null) {
            callback.onFailure("请先登录手机号！");
        }
        return login;
    }

    /** Adds an empty group under a new id at the end. */
    public void addGroup(String name, SelfGroupCallback<String, String> callback) {
        long id = 0;
        for (SelfGroupItem group : groups) {
            id = Math.max(id, group.getId() + 1);
        }
        groups.add(new SelfGroupItem(id, name, new ArrayList<String>()));
        changed(callback, "添加分组成功！");
    }

    public void renameGroup(long id, String name, SelfGroupCallback<String, String> callback) {
        for (SelfGroupItem group : groups) {
            if (group.getId() == id) {
                group.setName(name);
            }
        }
        changed(callback, "修改分组成功！");
    }

    /** Deletes the group with the stocks it holds: they leave the self list unless another group keeps them. */
    public void deleteGroup(SelfGroupCallback<String, String> callback, SelfGroupItem item) {
        groups.remove(item);
        for (String code : item.getStocks() == null ? new ArrayList<String>() : item.getStocks()) {
            boolean kept = false;
            for (SelfGroupItem group : groups.subList(1, groups.size())) {
                kept |= group.containsStock(code);
            }
            if (!kept) {
                SelfSelectedStockManager.getInstance().removeSelfStock(code);
            }
        }
        changed(callback, "删除分组成功！");
    }

    private void changed(SelfGroupCallback<String, String> callback, String message) {
        commitChanges();
        LocalBroadcastManager.getInstance(DzhApplication.getInstance()).sendBroadcast(new Intent(ACTION_CHANGED));
        if (callback != null) {
            callback.onSuccess(message);
        }
    }
}
