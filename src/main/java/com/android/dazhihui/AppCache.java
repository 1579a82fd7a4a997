package com.android.dazhihui;

/**
 * The app's cache of the user's switches: the short-line alerts (on/off as a whole, kept in the
 * user config, and per alert type, in memory) and the user config. All are on until the user or a
 * synced snapshot turns them off.
 */
public class AppCache {
    private static AppCache instance;

    private boolean rocketLaunchOn = true;
    private boolean accelerateFallOn = true;
    private boolean bigBuyOn = true;
    private boolean bigSellOn = true;
    private boolean bigBuyOrderOn = true;
    private boolean bigSellOrderOn = true;
    private boolean buyOrderDivOn = true;
    private boolean sellOrderDivOn = true;
    private boolean mineOrgBuyOn = true;
    private boolean mineOrgSellOn = true;
    private boolean orgBuyOn = true;
    private boolean orgSellOn = true;
    private boolean getLimitUpOn = true;
    private boolean openLimitUpOn = true;
    private boolean pullIndexOn = true;
    private boolean pushIndexOn = true;

    public static synchronized AppCache getInstance() {
        if (instance == null) {
            instance = new AppCache();
        }
        return instance;
    }

    public static UserConfig getUserConfig() {
        return UserConfig.getInstance();
    }

    /** The short-line alerts as a whole: the user config's short wizard switch. */
    public boolean isShortLineOn() {
        return getUserConfig().isShortWizard();
    }

    public void setShortLineOn(boolean on) {
        getUserConfig().setShortWizard(on);
    }

    public boolean isRocketLaunchOn() {
        return rocketLaunchOn;
    }

    public void setRocketLaunchOn(boolean on) {
        rocketLaunchOn = on;
    }

    public boolean isAccelerateFallOn() {
        return accelerateFallOn;
    }

    public void setAccelerateFallOn(boolean on) {
        accelerateFallOn = on;
    }

    public boolean isBigBuyOn() {
        return bigBuyOn;
    }

    public void setBigBuyOn(boolean on) {
        bigBuyOn = on;
    }

    public boolean isBigSellOn() {
        return bigSellOn;
    }

    public void setBigSellOn(boolean on) {
        bigSellOn = on;
    }

    public boolean isBigBuyOrderOn() {
        return bigBuyOrderOn;
    }

    public void setBigBuyOrderOn(boolean on) {
        bigBuyOrderOn = on;
    }

    public boolean isBigSellOrderOn() {
        return bigSellOrderOn;
    }

    public void setBigSellOrderOn(boolean on) {
        bigSellOrderOn = on;
    }

    public boolean isBuyOrderDivOn() {
        return buyOrderDivOn;
    }

    public void setBuyOrderDivOn(boolean on) {
        buyOrderDivOn = on;
    }

    public boolean isSellOrderDivOn() {
        return sellOrderDivOn;
    }

    public void setSellOrderDivOn(boolean on) {
        sellOrderDivOn = on;
    }

    public boolean isMineOrgBuyOn() {
        return mineOrgBuyOn;
    }

    public void setMineOrgBuyOn(boolean on) {
        mineOrgBuyOn = on;
    }

    public boolean isMineOrgSellOn() {
        return mineOrgSellOn;
    }

    public void setMineOrgSellOn(boolean on) {
        mineOrgSellOn = on;
    }

    public boolean isOrgBuyOn() {
        return orgBuyOn;
    }

    public void setOrgBuyOn(boolean on) {
        orgBuyOn = on;
    }

    public boolean isOrgSellOn() {
        return orgSellOn;
    }

    public void setOrgSellOn(boolean on) {
        orgSellOn = on;
    }

    public boolean isGetLimitUpOn() {
        return getLimitUpOn;
    }

    public void setGetLimitUpOn(boolean on) {
        getLimitUpOn = on;
    }

    public boolean isOpenLimitUpOn() {
        return openLimitUpOn;
    }

    public void setOpenLimitUpOn(boolean on) {
        openLimitUpOn = on;
    }

    public boolean isPullIndexOn() {
        return pullIndexOn;
    }

    public void setPullIndexOn(boolean on) {
        pullIndexOn = on;
    }

    public boolean isPushIndexOn() {
        return pushIndexOn;
    }

    public void setPushIndexOn(boolean on) {
        pushIndexOn = on;
    }
    /** The short-line alert types (type numbers 1 to 16 of the 2976/2977/3205 records), in order. */
    private static final String[] TYPE_NAMES = {"火箭发射", "加速下跌", "大笔买入", "大笔卖出", "有大买盘", "有大卖盘",
            "买单分单", "卖单分单", "机构吃货", "机构吐货", "机构吃货", "机构吐货", "封涨停板", "打开涨停板", "拉升指数", "打压指数"};

    private boolean[] typeSwitches() {
        return new boolean[]{rocketLaunchOn, accelerateFallOn, bigBuyOn, bigSellOn, bigBuyOrderOn, bigSellOrderOn,
                buyOrderDivOn, sellOrderDivOn, orgBuyOn, orgSellOn, mineOrgBuyOn, mineOrgSellOn, getLimitUpOn,
                openLimitUpOn, pullIndexOn, pushIndexOn};
    }

    /** The alert types asked for, one bit per type (bit 0 = type 1): every type, or those switched on. */
    public int getUserKey(boolean all) {
        boolean[] on = typeSwitches();
        int key = 0;
        for (int i = 0; i < on.length; i++) {
            if (all || on[i]) {
                key |= 1 << i;
            }
        }
        return key;
    }

    public String getTypeName(int type) {
        return type >= 1 && type <= TYPE_NAMES.length ? TYPE_NAMES[type - 1] : "";
    }

    /** Rising kinds (odd types: launch, big buy, buy orders, org buying, limit up, index pulled up) red, the others green. */
    public int getTypeColor(int type, com.android.dazhihui.ui.screen.LookFace lookFace) {
        return DzhApplication.getInstance().getResources().getColor(type % 2 == 1 ? R.color.short_thread_up : R.color.short_thread_down);
    }

    /** The volume of an alert in hands, 万 from ten thousand on. */
    public String formatVolume(int vol, int type) {
        return vol >= 10000 ? String.format("%.2f万手", vol / 10000f) : vol + "手";
    }

    /** Back to the state before any user: every alert type on (at a logout). */
    public void reset() {
        rocketLaunchOn = true;
        accelerateFallOn = true;
        bigBuyOn = true;
        bigSellOn = true;
        bigBuyOrderOn = true;
        bigSellOrderOn = true;
        buyOrderDivOn = true;
        sellOrderDivOn = true;
        mineOrgBuyOn = true;
        mineOrgSellOn = true;
        orgBuyOn = true;
        orgSellOn = true;
        getLimitUpOn = true;
        openLimitUpOn = true;
        pullIndexOn = true;
        pushIndexOn = true;
    }
}
