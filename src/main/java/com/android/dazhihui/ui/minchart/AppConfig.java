package com.android.dazhihui.ui.minchart;

import android.content.Context;

import com.android.dazhihui.DzhApplication;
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

    /** 基金列表（每项：名称、显示值……、代码）与当前基金的位置，FundStockChartScreen 左右切换用。 */
    private final java.util.Vector<String[]> fundList = new java.util.Vector<String[]>();
    private int fundIndex;

    public java.util.Vector<String[]> getFundList() {
        return fundList;
    }

    public int getFundIndex() {
        return fundIndex;
    }

    public void setFundIndex(int fundIndex) {
        this.fundIndex = fundIndex;
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** The minute chart's STAR-market (KeChuang) after-hours points. */
    public boolean isKeChuangEnabled() {
        return true;
    }

    /** The minute chart's double-volume turn markers (StockVo.mApiDoubleVol). */
    public boolean isMinDoubleVolEnabled() {
        return true;
    }

    /** The minute chart's cost distribution: no cost chart is served, so off. */
    public boolean isCostEnabled() {
        return false;
    }

    /** The K-line chart's extended layout (wider margins above and below the candles); off. */
    private boolean extendedLayout;

    public boolean isExtendedLayout() {
        return extendedLayout;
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

    /** The second W&R period, which the settings sync does not carry. */
    public static final int DEFAULT_WR_SECOND_PARAM = 6;

    /** The K-line's indicators in their order, and for each whether it shows (1) or not (0). */
    private String[] indicatorNames = {"VOL", "MACD", "KDJ", "RSI", "BIAS", "CCI", "W&R", "BOLL", "DMA"};
    private byte[] indicatorShows = {1, 1, 1, 1, 1, 1, 1, 1, 1};
    private int[] volParams = {5, 10};
    private int[] macdParams = {12, 26, 9};
    private int[] kdjParams = {9, 3, 3};
    private int[] rsiParams = {6, 12, 24};
    private int[] biasParams = {6, 12, 24};
    private int[] cciParams = {14};
    private int[] wrParams = {10, DEFAULT_WR_SECOND_PARAM};
    private int[] bollParams = {20, 2};
    private int[] dmaParams = {10, 50, 10};
    private boolean maShow = true;
    private boolean sectionOn;
    private boolean kechuangOn = true;

    public String[] getIndicatorNames() {
        return indicatorNames;
    }

    public void setIndicatorNames(String[] indicatorNames) {
        this.indicatorNames = indicatorNames;
    }

    public byte[] getIndicatorShows() {
        return indicatorShows;
    }

    public void setIndicatorShows(byte[] indicatorShows) {
        this.indicatorShows = indicatorShows;
    }

    public int[] getVolParams() {
        return volParams;
    }

    public void setVolParams(int[] volParams) {
        this.volParams = volParams;
    }

    public int[] getMacdParams() {
        return macdParams;
    }

    public void setMacdParams(int[] macdParams) {
        this.macdParams = macdParams;
    }

    public int[] getKdjParams() {
        return kdjParams;
    }

    public void setKdjParams(int[] kdjParams) {
        this.kdjParams = kdjParams;
    }

    public int[] getRsiParams() {
        return rsiParams;
    }

    public void setRsiParams(int[] rsiParams) {
        this.rsiParams = rsiParams;
    }

    public int[] getBiasParams() {
        return biasParams;
    }

    public void setBiasParams(int[] biasParams) {
        this.biasParams = biasParams;
    }

    public int[] getCciParams() {
        return cciParams;
    }

    public void setCciParams(int[] cciParams) {
        this.cciParams = cciParams;
    }

    public int[] getWrParams() {
        return wrParams;
    }

    public void setWrParams(int[] wrParams) {
        this.wrParams = wrParams;
    }

    /** [0] the standard deviation, [1] the width. */
    public int[] getBollParams() {
        return bollParams;
    }

    public void setBollParams(int[] bollParams) {
        this.bollParams = bollParams;
    }

    public int[] getDmaParams() {
        return dmaParams;
    }

    public void setDmaParams(int[] dmaParams) {
        this.dmaParams = dmaParams;
    }

    /** The moving averages show on the K-line. */
    public boolean isMaShow() {
        return maShow;
    }

    public void setMaShow(boolean maShow) {
        this.maShow = maShow;
    }

    /** The K-line shows the interval statistics. */
    public boolean isSectionOn() {
        return sectionOn;
    }

    public void setSectionOn(boolean sectionOn) {
        this.sectionOn = sectionOn;
    }

    /** The STAR-market K-line extras show. */
    public boolean isKechuangOn() {
        return kechuangOn;
    }

    public void setKechuangOn(boolean kechuangOn) {
        this.kechuangOn = kechuangOn;
    }

    /** The K-line chart switches, kept in the "KChartSwitch" preferences. */
    private void putKChartSwitch(String key, boolean on) {
        DzhApplication.getInstance().getSharedPreferences("KChartSwitch", Context.MODE_PRIVATE).edit().putBoolean(key, on).apply();
    }

    /** Main cost distribution. */
    public void setChengbenOn(boolean on) {
        putKChartSwitch("kchart_switch_chengben", on);
    }

    /** Two charts side by side. */
    public void setShuangtuOn(boolean on) {
        putKChartSwitch("kchart_switch_shuangtu", on);
    }

    /** The D signal. */
    public void setDsignalOn(boolean on) {
        putKChartSwitch("kchart_switch_dsignal", on);
    }

    public void setNrOn(boolean on) {
        putKChartSwitch("KCHART_PARAMS_NR_ON", on);
    }

    public void setBdwOn(boolean on) {
        putKChartSwitch("KCHART_PARAMS_BDW_ON", on);
    }

    public void setGcOn(boolean on) {
        putKChartSwitch("KCHART_PARAMS_GC_ON", on);
    }

    /** Price gaps. */
    public void setBreachOn(boolean on) {
        putKChartSwitch("KCHART_PARAMS_QK_ON", on);
    }

    /** Rows asked for by the first page of a trade list query (1277). */
    public int getPageSize() {
        return 20;
    }

    /** The stocks that the stock chart screen opened from a list pages through, and the one shown. */
    private final List<com.android.dazhihui.ui.model.stock.StockVo> stockVoList = new ArrayList<>();
    private int stockVoIndex;

    public List<com.android.dazhihui.ui.model.stock.StockVo> getStockVoList() {
        return stockVoList;
    }

    public void addStockVo(com.android.dazhihui.ui.model.stock.StockVo stock) {
        stockVoList.add(stock);
    }

    public void setStockVoIndex(int index) {
        stockVoIndex = index;
    }
}
