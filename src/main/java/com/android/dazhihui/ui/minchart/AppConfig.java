package com.android.dazhihui.ui.minchart;

import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.WarningItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情界面共用的运行时状态：自选股管理、预警列表与正在编辑的预警、3001 子包的会话号。
 */
public class AppConfig {
    private static AppConfig instance;

    private List<WarningItem> warningList;
    private WarningItem currentWarningItem;
    private String ownerId;
    private int sessionId;
    /** K-line moving-average periods (days). */
    private int[] maParams = {5, 10, 20, 30};

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public int[] getMaParams() {
        return maParams;
    }

    public void setMaParams(int[] maParams) {
        this.maParams = maParams;
    }

    public SelfSelectedStockManager getSelfStockManager() {
        return SelfSelectedStockManager.getInstance();
    }

    public List<WarningItem> getWarningList() {
        return warningList;
    }

    public void setWarningList(List<WarningItem> list) {
        this.warningList = list;
    }

    public void clearWarningList() {
        if (warningList != null) {
            warningList.clear();
        } else {
            warningList = new ArrayList<WarningItem>();
        }
    }

    public WarningItem getCurrentWarningItem() {
        return currentWarningItem;
    }

    public void setCurrentWarningItem(WarningItem item) {
        this.currentWarningItem = item;
    }

    /** 预警服务器应答里的用户标识。 */
    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    /** 3001 子包带的会话号。 */
    public int getRequestToken() {
        return sessionId;
    }

    /** 行情自动刷新的间隔（秒），0 时各页用 5 秒。 */
    public int getRefreshInterval() {
        return refreshInterval;
    }

    private int refreshInterval;

    /** Sets (and keeps in the local database) the quote refresh interval, in seconds. */
    public void setRefreshInterval(int seconds) {
        refreshInterval = seconds;
        com.android.dazhihui.e.localdb.LocalDatabase db = com.android.dazhihui.e.localdb.LocalDatabase.getInstance();
        db.putInt("REFRESH_TIME", seconds);
        db.closeCursorAndDatabase();
    }

    /** The first start of the app: the guide (LeadScreen) has not been shown through yet. */
    public boolean isFirstRun() {
        return com.android.dazhihui.e.localdb.LocalDatabase.getInstance().getInt("FIRST_RUN", 1) == 1;
    }
}
