package com.android.dazhihui;

import com.android.dazhihui.ui.screen.QueryStyle;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.android.dazhihui.ui.model.stock.FunctionItemInfo;
import com.android.dazhihui.ui.screen.DisplayMode;
import com.android.dazhihui.ui.screen.LookFace;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.util.AppFeatureConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 程序的设置：皮肤、屏幕大小、版本、设备号等。
 */
public class SettingManager {
    private static SettingManager instance;

    private LookFace lookFace = LookFace.WHITE;
    private DisplayMode dzhTypeFace = DisplayMode.NORMAL;
    private int screenWidth;
    private int screenHeight;
    private String version = "";
    private String deviceId = "";
    private boolean appRunning;
    private boolean debug;
    private String newVersion = "";
    private String updateWords = "";
    private final LinkedHashMap<String, FunctionItemInfo> functionData = new LinkedHashMap<>();
    private float density;
    private String marketAddr;
    private int marketPort;
    private String delegateAddr;
    private int delegatePort;
    private String delegateAddrType;
    private String systemId;

    public static synchronized SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    /**
     * 使用时长统计的界面。
     */
    public enum UsageKey {
        SCREEN_STOCKCHART
    }

    private final java.util.EnumMap<UsageKey, Long> userTimes = new java.util.EnumMap<>(UsageKey.class);

    /**
     * 累计某界面的使用时长（毫秒）。
     */
    public void addUserTime(UsageKey key, long millis) {
        Long old = userTimes.get(key);
        userTimes.put(key, (old == null ? 0 : old) + millis);
    }

    /**
     * 读取屏幕大小、版本号和设备号。
     */
    public void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        density = dm.density;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName == null ? "" : info.versionName;
            debug = (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            version = "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = id == null ? "" : id;
        // the settings kept on the device (夜间模式, 大字体, 屏幕常亮), as the settings screens store them
        com.android.dazhihui.e.localdb.LocalDatabase db = com.android.dazhihui.e.localdb.LocalDatabase.getInstance();
        lookFace = db.getInt("dzh_look_face", 1) == 0 ? LookFace.BLACK : LookFace.WHITE;
        dzhTypeFace = db.getInt("dzh_type_face", 0) == 1 ? DisplayMode.LARGE : DisplayMode.NORMAL;
        screenOnorOff = db.getInt("SCREEN_ON_OR_OFF", 0);
        db.closeCursorAndDatabase();
    }

    public LookFace getLookFace() {
        return lookFace;
    }

    public void setLookFace(LookFace lookFace) {
        this.lookFace = lookFace;
    }

    /** The font size of the app: normal or large. */
    public DisplayMode getDzhTypeFace() {
        return dzhTypeFace;
    }

    public void setDzhTypeFace(DisplayMode dzhTypeFace) {
        this.dzhTypeFace = dzhTypeFace;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * 屏幕的全部高度（含状态栏）。
     */
    public int getScreenFullHeight() {
        return screenHeight;
    }

    public String getVersion() {
        return version;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 平台类型：Android 为 2。
     */
    public int getPlatformType() {
        return 2;
    }

    public float getDensity() {
        return density;
    }

    /**
     * 当前连接的行情服务器地址（未连接过时为 null）。
     */
    public String getMarketAddr() {
        return marketAddr;
    }

    public int getMarketPort() {
        return marketPort;
    }

    public void setMarketAddr(String addr, int port) {
        marketAddr = addr;
        marketPort = port;
    }

    /**
     * 当前连接的委托服务器地址（未连接过时为 null）。
     */
    public String getDelegateAddr() {
        return delegateAddr;
    }

    public int getDelegatePort() {
        return delegatePort;
    }

    public void setDelegateAddr(String addr, int port) {
        delegateAddr = addr;
        delegatePort = port;
    }

    /**
     * The trade servers ("host:port") found for the trade login: the first one becomes the trade
     * server, with its address type (null keeps the current one).
     */
    public void setDelegateDispatchAddress(String[] addresses, String[] names, String addrType) {
        if (addresses == null || addresses.length == 0) {
            return;
        }
        int colon = addresses[0].lastIndexOf(':');
        setDelegateAddr(addresses[0].substring(0, colon), Integer.parseInt(addresses[0].substring(colon + 1)));
        if (addrType != null) {
            delegateAddrType = addrType;
        }
    }

    public String getDelegateAddrType() {
        return delegateAddrType;
    }

    public String getSystemId() {
        return systemId;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isAppRunning() {
        return appRunning;
    }

    public void setAppRunning(boolean appRunning) {
        this.appRunning = appRunning;
    }

    /**
     * 服务器上的新版本号（没有时为空串）。
     */
    public String getNewVersion() {
        return newVersion;
    }

    /**
     * 新版本的升级说明。
     */
    public String getUpdateWords() {
        return updateWords;
    }

    private QueryStyle queryStyle;

    /** How the trade queries show their rows: table (ORIGINAL) or cards (NEW); stored. */
    public QueryStyle getQueryStyle() {
        if (queryStyle == null) {
            queryStyle = QueryStyle.fromValue(DzhApplication.getInstance()
                    .getSharedPreferences("trade_query", Context.MODE_PRIVATE).getInt("query_style", 0));
        }
        return queryStyle;
    }

    public void setQueryStyle(int value) {
        queryStyle = QueryStyle.fromValue(value);
        DzhApplication.getInstance().getSharedPreferences("trade_query", Context.MODE_PRIVATE).edit()
                .putInt("query_style", queryStyle.getValue()).apply();
    }

    /**
     * 首页功能项，键为功能号加名称，按加入的次序。
     */
    public LinkedHashMap<String, FunctionItemInfo> getFunctionData() {
        return functionData;
    }

    public void putFunctionData(String key, FunctionItemInfo info) {
        functionData.put(key, info);
    }

    public void clearFunctionData() {
        functionData.clear();
    }

    /** A quote server of the server list: "host:port" ("host/port" for an IPv6 host). */
    public static class HostAddress {
        public final String address;

        public HostAddress(String address) {
            this.address = address;
        }

        @Override
        public String toString() {
            return address;
        }
    }

    /** The quote servers to choose from (AppFeatureConfig's list). */
    public List<HostAddress> getDispatchAddress() {
        List<HostAddress> list = new ArrayList<>();
        String[] addresses = AppFeatureConfig.getServerAddresses();
        if (addresses != null) {
            for (String address : addresses) {
                list.add(new HostAddress(address));
            }
        }
        return list;
    }

    /** Drops the quote login's session, so that the next login sends fresh arguments. */
    public void resetConnectArgument() {
        NetworkManager.getInstance().setSessionId(0);
    }

    /** Protocol 1000, the quote handshake (platform, version, device id): a server answers it. */
    public StockRequest getProtocol1000Request(HostAddress host) {
        RequestPacket packet = new RequestPacket(1000);
        packet.writeByte(getPlatformType());
        packet.writeString(version);
        packet.writeString(deviceId);
        return new StockRequest(packet, StockRequest.RequestType.BEFRORE_LOGIN);
    }
    private String userRanId = "";
    private String hasBindUserinfo = "";
    private String hasBindBankinfo = "";
    private String bulletinWords;

    /** The random id the user backend gave this phone's user. */
    public String getUserRanId() {
        return userRanId;
    }

    public void setUserRanId(String userRanId) {
        this.userRanId = userRanId == null ? "" : userRanId;
    }

    /** Whether the user has bound his personal data ("1"), as the login answered. */
    public String getHas_bind_userinfo() {
        return hasBindUserinfo;
    }

    /** Whether the user has bound a bank card ("1"), as the login answered. */
    public String getHas_bind_bankinfo() {
        return hasBindBankinfo;
    }

    /** The text the bulletin screen shows next (a notice, the version check's answer). */
    public String getBulletinWords() {
        return bulletinWords;
    }

    public void setBulletinWords(String bulletinWords) {
        this.bulletinWords = bulletinWords;
    }

    /** Runs the self-stock sync that the item asks for (its mode: 0 merge, 1 upload, 2 download). */
    public void sendRequestX300001(com.android.dazhihui.ui.model.stock.XCUpDownItem item) {
        com.android.dazhihui.ui.model.stock.SelfSelectedStockManager.getInstance().syncSelectedStks3003(item.getMode(), true);
    }

    // ---------------------------------------------------------------- push switches

    /** A push switch, kept in the app's key/value store; every kind of push is on until turned off. */
    private boolean getPushFlag(String key) {
        com.android.dazhihui.e.localdb.LocalDatabase db = com.android.dazhihui.e.localdb.LocalDatabase.getInstance();
        int value = db.getInt("PUSH_" + key, 1);
        db.closeCursorAndDatabase();
        return value != 0;
    }

    private void setPushFlag(String key, boolean on) {
        com.android.dazhihui.e.localdb.LocalDatabase db = com.android.dazhihui.e.localdb.LocalDatabase.getInstance();
        db.putInt("PUSH_" + key, on ? 1 : 0);
        db.closeCursorAndDatabase();
    }

    public boolean ismSystemNewsPush() { return getPushFlag("system_news"); }

    public void setmSystemNewsPush(boolean on) { setPushFlag("system_news", on); }

    public boolean ismInvestmentSecretaryPush() { return getPushFlag("investment_secretary"); }

    public void setmInvestmentSecretaryPush(boolean on) { setPushFlag("investment_secretary", on); }

    public boolean ismTradingAssistantPush() { return getPushFlag("trading_assistant"); }

    public void setmTradingAssistantPush(boolean on) { setPushFlag("trading_assistant", on); }

    public boolean ismNewTipsPush() { return getPushFlag("new_tips"); }

    public void setmNewTipsPush(boolean on) { setPushFlag("new_tips", on); }

    public boolean isStockWarnPush() { return getPushFlag("stock_warn"); }

    public void setStockWarnPush(boolean on) { setPushFlag("stock_warn", on); }

    public boolean ismZiXuanStockWarnPush() { return getPushFlag("self_stock_warn"); }

    public void setmZiXuanStockWarnPush(boolean on) { setPushFlag("self_stock_warn", on); }

    public boolean ismNewStockPush() { return getPushFlag("new_stock"); }

    public void setmNewStockPush(boolean on) { setPushFlag("new_stock", on); }

    /**
     * The message types the push registration asks for: each type whose feature is in the app and
     * whose switch is on (0 price warnings, 1 self-stock messages, 10 new-stock openings, 11 the
     * investment secretary, 12 the trading assistant, 13 new-share tips, 14 system news).
     */
    public int[] getPushTypes() {
        List<Integer> types = new ArrayList<>();
        if (AppFeatureConfig.isSupportStockWarnPush() && isStockWarnPush()) types.add(0);
        if (AppFeatureConfig.isSupportSelfTransactionPush() && ismZiXuanStockWarnPush()) types.add(1);
        if (AppFeatureConfig.isSupportNewStockFirstOpenPush() && ismNewStockPush()) types.add(10);
        if (AppFeatureConfig.isSupportInvestmentSecretaryPush() && ismInvestmentSecretaryPush()) types.add(11);
        if (AppFeatureConfig.isSupportTradingAssistantPush() && ismTradingAssistantPush()) types.add(12);
        if (AppFeatureConfig.isSupportNewTipsPush() && ismNewTipsPush()) types.add(13);
        if (AppFeatureConfig.isSupportSystemNewsPush() && ismSystemNewsPush()) types.add(14);
        int[] result = new int[types.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = types.get(i);
        }
        return result;
    }

    /**
     * Registers this device's push with the quote server (3001 wrapping 521: the mobile number,
     * device, platform, version, start 0, count 100, 1, and the types to push), so the server
     * pushes only the kinds whose switches are on. Nothing is sent without a mobile login.
     */
    public void sendPushSettingPacket() {
        com.android.dazhihui.e.localdb.AccountCache.getInstance();
        String[] mobile = com.android.dazhihui.e.localdb.AccountCache.mobileNumbers;
        if (mobile == null || mobile.length == 0 || mobile[0] == null || mobile[0].length() == 0) {
            return;
        }
        StockRequest request = new StockRequest(createPushRegistration(), StockRequest.RequestType.BEFRORE_LOGIN);
        NetworkManager.getInstance().sendRequest(request);
    }

    /** The push registration (3001 wrapping 521) of the kinds switched on, as the home registers it (HomeFragment.registerPush). */
    public RequestPacket createPushRegistration() {
        String[] mobile = com.android.dazhihui.e.localdb.AccountCache.mobileNumbers;
        RequestPacket wrapper = new RequestPacket(3001);
        wrapper.writeByte(2);
        RequestPacket register = new RequestPacket(521);
        register.writeString(mobile != null && mobile.length > 0 && mobile[0] != null ? mobile[0] : "");
        register.writeString(getDeviceId());
        register.writeByte(getPlatformType());
        register.writeString(getVersion());
        register.writeShort(0);
        register.writeShort(100);
        register.writeByte(1);
        register.writeIntArray(getPushTypes());
        wrapper.addSubPacket(register, 1, com.android.dazhihui.ui.minchart.AppConfig.getInstance().getSessionId());
        return wrapper;
    }

    /** Self-stock warnings on (1) or off (0): the switch, then a new registration. */
    public void sendZiXuanYuJingPushSetting(int on) {
        setmZiXuanStockWarnPush(on == 1);
        sendPushSettingPacket();
    }

    /** New-stock opening tips on (1) or off (0): the switch, then a new registration. */
    public void sendXinGuTiXingPushSetting(int on) {
        setmNewStockPush(on == 1);
        sendPushSettingPacket();
    }

    private int screenOnorOff;
    private boolean selfStockBgAnimate = true;
    private boolean selfStockHighLight = true;

    /** 1: keep the screen on while the app shows (see setScreenOn); 0: the system's timeout. */
    public int getScreenOnorOff() {
        return screenOnorOff;
    }

    public void setScreenOnorOff(int screenOnorOff) {
        this.screenOnorOff = screenOnorOff;
    }

    /** Applies the keep-screen-on setting to the activity's window. */
    public void setScreenOn(android.app.Activity activity) {
        if (activity == null) {
            return;
        }
        if (screenOnorOff == 1) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** Self-stock rows flash their background when the price changes. */
    public boolean isSelfStockBgAnimate() {
        return selfStockBgAnimate;
    }

    public void setSelfStockBgAnimate(boolean selfStockBgAnimate) {
        this.selfStockBgAnimate = selfStockBgAnimate;
    }

    /** Self stocks are highlighted in the market lists. */
    public boolean isSelfStockHighLight() {
        return selfStockHighLight;
    }

    public void setSelfStockHighLight(boolean selfStockHighLight) {
        this.selfStockHighLight = selfStockHighLight;
    }

    /** Push of self-stock news. */
    public boolean isSelfStockPush() { return getPushFlag("self_stock"); }

    public void setSelfStockPush(boolean on) { setPushFlag("self_stock", on); }

    /** Push of public notices. */
    public boolean isPublishMsgPush() { return getPushFlag("publish_msg"); }

    public void setPublishMsgPush(boolean on) { setPushFlag("publish_msg", on); }

    /** Push of cloud strategy signals. */
    public boolean isCloudStrategyPush() { return getPushFlag("cloud_strategy"); }

    public void setCloudStrategyPush(boolean on) { setPushFlag("cloud_strategy", on); }

    /** Push of new-share lottery results. */
    public boolean isLotteryPush() { return getPushFlag("lottery"); }

    public void setLotteryPush(boolean on) { setPushFlag("lottery", on); }
}
