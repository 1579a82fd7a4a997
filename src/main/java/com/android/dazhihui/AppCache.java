package com.android.dazhihui;

/**
 * The app's cache of the user's switches: the short-line alerts (on/off as a whole, kept in the
 * user config, and per alert type, in memory) and the user config. All are on until the user or a
 * synced snapshot turns them off.
 */
public class AppCache {
    private static AppCache instance;

    private final boolean rocketLaunchOn = true;
    private final boolean accelerateFallOn = true;
    private final boolean bigBuyOn = true;
    private final boolean bigSellOn = true;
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

    public boolean isAccelerateFallOn() {
        return accelerateFallOn;
    }

    public boolean isBigBuyOn() {
        return bigBuyOn;
    }

    public boolean isBigSellOn() {
        return bigSellOn;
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
    /** Back to the state before any user: every alert type on (at a logout). */
    public void reset() {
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
