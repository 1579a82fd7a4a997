/*
 * Keeps one UserDataStorageVo in step with the app's local settings and exchanges it as JSON with
 * the server. The local settings live in SettingManager, AppCache, AppConfig, AppConfig3,
 * LocalDatabase, RefreshConfig, StockVo and the "KChartSwitch" preferences. initDataStorage copies
 * the local values into the VO, and updataDataStorage writes a VO back out to those same stores,
 * so the two methods must stay mirror images. A push (dataStoragePush) sends the VO only when its
 * JSON differs from the last synced copy. A pull is sent after each successful login, and when the
 * server reports error 4 on a response. handleResponse stores the server timestamp and JSON under
 * the AppConfig3 keys "data_storage_name" and "data_storage_json_value", and the next request and
 * push comparison read them back.
 */
package com.android.dazhihui.ui.model.stock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.dazhihui.AppCache;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.AppConfig3;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.config.RefreshConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Singleton that is also the ResponseListener for its own sync requests, so each answer to a pull
 * or push comes back through handleResponse.
 */
public class UserDataStorageManager implements ResponseListener {
    /**
     * Action codes are written as a byte into the sub-packet and read back from ExtraObject in
     * handleResponse; a pull answer is accepted with version 1 and a push answer with version 0.
     */
    public static final int DATA_STORAGE_ACTION_PULL = 1;
    public static final int DATA_STORAGE_ACTION_PUSH = 0;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile UserDataStorageManager s_Instance = null;
    /**
     * Message code that the login listener posts to mHandler to start a pull.
     */
    private static final int SYNC_DATA_STORAGE = 100;
    /**
     * Holds the most recent outgoing sync request; each call to dataStoragePullOrPush replaces it.
     */
    private StockRequest mResetRequest = null;
    /**
     * Snapshot of all synced settings; filled by initDataStorage in the constructor, so it is
     * non-null before any response arrives, and replaced wholesale when a pull brings new JSON.
     */
    private UserDataStorageVo mUserDataStorageVo;
    /**
     * AppConfig3 store for the sync bookkeeping: the last server timestamp and the last synced
     * JSON string.
     */
    private AppConfig3 mPfMgr = AppConfig3.getInstance();
    /**
     * Bound to the main looper, so the pull that starts after a login is issued on the main thread
     * whatever thread the login callback runs on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Only SYNC_DATA_STORAGE is handled; any other message code is ignored.
            if (message.what == SYNC_DATA_STORAGE) {
                dataStoragePullOrPush(DATA_STORAGE_ACTION_PULL);
            }
        }
    };
    /**
     * Field initializers run before the constructor body, so mDb and mContext are set by the time
     * the constructor calls initDataStorage, even though they are declared after mHandler.
     */
    private LocalDatabase mDb = LocalDatabase.getInstance();
    private Context mContext = DzhApplication.getInstance().getApplicationContext();

    /**
     * Takes a first snapshot of local settings and then registers for login changes; because
     * getInstance builds only one instance, the listener is added once per process.
     */
    private UserDataStorageManager() {
        initDataStorage();
        UserManager.getInstance().addLoginListener(new LoginListener() {
            @Override
            public void loginStatusChange(LoginStatus status) {
                // END_LOGIN alone is not enough: the isLogin check keeps a login attempt that
                // ended without a signed-in user from starting a pull.
                if (status == LoginStatus.END_LOGIN && UserManager.getInstance().isLogin()) {
                    Message message = mHandler.obtainMessage(SYNC_DATA_STORAGE);
                    message.obj = Boolean.valueOf(true);
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Overwrites the VO's fields with the current local values. An existing VO is reused, so
     * nested lists such as the MA values are cleared and refilled in place. Every on/off setting
     * is stored as int 1 or 0, and updataDataStorage treats only 1 as on.
     */
    public void initDataStorage() {
        if (mUserDataStorageVo == null) {
            mUserDataStorageVo = new UserDataStorageVo();
        }

        // The skin value is inverted against LookFace: a LookFace value of 1 is stored as skin 0.
        // updataDataStorage maps skin 0 back to LookFace.WHITE and writes 1 under "dzh_look_face",
        // so both directions must change together.
        if (SettingManager.getInstance().getLookFace().getValue() == 1) {
            mUserDataStorageVo.setSkin(0);
        } else {
            mUserDataStorageVo.setSkin(1);
        }
        mUserDataStorageVo.setScreenlighted(SettingManager.getInstance().getScreenOnorOff());
        // Read from LocalDatabase with 0 as the default; updataDataStorage writes it back under
        // the same "show_user_avatar_by_wifi" key.
        mUserDataStorageVo.setWifishowheaderimage(mDb.getInt("show_user_avatar_by_wifi", 0));

        if (AppCache.getInstance().isShortLineOn()) {
            mUserDataStorageVo.setShortline(1);
        } else {
            mUserDataStorageVo.setShortline(0);
        }
        // Defaults to true when nothing is stored, so a fresh install syncs this setting as 1.
        if (AppConfig3.getInstance().getBoolean("selfstock_show_latest", "selfstock_show_latest", true)) {
            mUserDataStorageVo.setIsshowstockhistory(1);
        } else {
            mUserDataStorageVo.setIsshowstockhistory(0);
        }
        if (SettingManager.getInstance().isSelfStockBgAnimate()) {
            mUserDataStorageVo.setIsflash(1);
        } else {
            mUserDataStorageVo.setIsflash(0);
        }
        // The second key is the current user name, so each account keeps its own flag; it defaults
        // to false (0) for a user who has never set it.
        if (AppConfig3.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
            mUserDataStorageVo.setTenaccelerate(1);
        } else {
            mUserDataStorageVo.setTenaccelerate(0);
        }
        if (SettingManager.getInstance().isSelfStockHighLight()) {
            mUserDataStorageVo.setSelfstockhigh(1);
        } else {
            mUserDataStorageVo.setSelfstockhigh(0);
        }

        // The K-chart switches are read straight from the "KChartSwitch" preferences, but
        // updataDataStorage writes them back through AppConfig setters such as setChengbenOn, so
        // the setters must keep using these preference keys for the round trip to hold.
        SharedPreferences sp = mContext.getSharedPreferences("KChartSwitch", Context.MODE_PRIVATE);
        if (sp.getBoolean("kchart_switch_chengben", false)) {
            mUserDataStorageVo.getVipsetting().zlcmzz = 1;
        } else {
            mUserDataStorageVo.getVipsetting().zlcmzz = 0;
        }

        if (sp.getBoolean("kchart_switch_shuangtu", false)) {
            mUserDataStorageVo.getVipsetting().stzf = 1;
        } else {
            mUserDataStorageVo.getVipsetting().stzf = 0;
        }

        if (sp.getBoolean("kchart_switch_dsignal", false)) {
            mUserDataStorageVo.getVipsetting().dxh = 1;
        } else {
            mUserDataStorageVo.getVipsetting().dxh = 0;
        }

        if (sp.getBoolean("KCHART_PARAMS_NR_ON", false)) {
            mUserDataStorageVo.getVipsetting().jzjy = 1;
        } else {
            mUserDataStorageVo.getVipsetting().jzjy = 0;
        }
        if (sp.getBoolean("KCHART_PARAMS_BDW_ON", false)) {
            mUserDataStorageVo.getVipsetting().bdw = 1;
        } else {
            mUserDataStorageVo.getVipsetting().bdw = 0;
        }

        if (sp.getBoolean("KCHART_PARAMS_GC_ON", false)) {
            mUserDataStorageVo.getVipsetting().yttd = 1;
        } else {
            mUserDataStorageVo.getVipsetting().yttd = 0;
        }

        // Refresh settings are copied as they are, with no 1/0 mapping, and updataDataStorage
        // hands them back to RefreshConfig unchanged.
        mUserDataStorageVo.getRefreshsetting().list = RefreshConfig.getInstance().getListRefresh();
        mUserDataStorageVo.getRefreshsetting().kline = RefreshConfig.getInstance().getKlineRefresh();
        mUserDataStorageVo.getRefreshsetting().mine = RefreshConfig.getInstance().getMineRefresh();

        // Four push toggles become 1/0 fields of the VO's push settings.
        if (SettingManager.getInstance().isStockWarnPush()) {
            mUserDataStorageVo.getPushsetting().pricealert = 1;
        } else {
            mUserDataStorageVo.getPushsetting().pricealert = 0;
        }
        if (SettingManager.getInstance().isSelfStockPush()) {
            mUserDataStorageVo.getPushsetting().selfstock = 1;
        } else {
            mUserDataStorageVo.getPushsetting().selfstock = 0;
        }
        if (SettingManager.getInstance().isPublishMsgPush()) {
            mUserDataStorageVo.getPushsetting().commonmsg = 1;
        } else {
            mUserDataStorageVo.getPushsetting().commonmsg = 0;
        }
        if (SettingManager.getInstance().isCloudStrategyPush()) {
            mUserDataStorageVo.getPushsetting().strategy = 1;
        } else {
            mUserDataStorageVo.getPushsetting().strategy = 0;
        }

        // Map the local ex-rights mode to the synced adjprice value
        int adjprice = 0;
        // Round trip with updataDataStorage: exRights 0 becomes adjprice 2 and maps back to 0;
        // exRights 1 stays 1; any other exRights value, such as 2, gives adjprice 0, which maps
        // back to 2.
        int exRights = StockVo.getExRights();
        if (exRights == 1) {
            adjprice = 1;
        } else if (exRights == 0) {
            adjprice = 2;
        }
        mUserDataStorageVo.getKlinesetting().setAdjprice(adjprice);

        // Re-reads the same "KChartSwitch" file that sp already points at; the gap-line flag
        // defaults to off.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("KChartSwitch", Context.MODE_PRIVATE);
        boolean breachsp = sharedPreferences.getBoolean("KCHART_PARAMS_QK_ON", false);
        if (breachsp) {
            mUserDataStorageVo.getKlinesetting().setBreach(1);
        } else {
            mUserDataStorageVo.getKlinesetting().setBreach(0);
        }

        // Section and Kechuang flags come from AppConfig getters rather than the preference file.
        if (AppConfig.getInstance().isSectionOn()) {
            mUserDataStorageVo.getKlinesetting().setSection(1);
        } else {
            mUserDataStorageVo.getKlinesetting().setSection(0);
        }
        if (AppConfig.getInstance().isKechuangOn()) {
            mUserDataStorageVo.getKlinesetting().kechuang = 1;
        } else {
            mUserDataStorageVo.getKlinesetting().kechuang = 0;
        }

        if (AppConfig.getInstance().isMaShow()) {
            mUserDataStorageVo.getKlinesetting().getMa().isshow = 1;
        } else {
            mUserDataStorageVo.getKlinesetting().getMa().isshow = 0;
        }
        // intArrayToList clears the VO's existing list and fills it with the numbers as strings;
        // for example an array {5, 10} becomes the list ["5", "10"].
        mUserDataStorageVo.getKlinesetting().getMa().value = intArrayToList(mUserDataStorageVo.getKlinesetting().getMa().value, AppConfig.getInstance().getMaParams());

        // Each short-line alert flag in AppCache maps one to one onto a field of the short-line
        // settings; updataDataStorage restores them in the same order.
        if (AppCache.getInstance().isRocketLaunchOn()) {
            mUserDataStorageVo.getShortlinesetting().rocketlaunch = 1;
        } else {
            mUserDataStorageVo.getShortlinesetting().rocketlaunch = 0;
        }
        if (AppCache.getInstance().isAccelerateFallOn()) {
            mUserDataStorageVo.getShortlinesetting().acceleratefall = 1;
        } else {
            mUserDataStorageVo.getShortlinesetting().acceleratefall = 0;
        }
        if (AppCache.getInstance().isBigBuyOn()) {
            mUserDataStorageVo.getShortlinesetting().bigbuy = 1;
        } else {
            mUserDataStorageVo.getShortlinesetting().bigbuy = 0;
        }
        if (AppCache.getInstance().isBigSellOn()) {
            mUserDataStorageVo.getShortlinesetting().bigsell = 1;
        } else {
            mUserDataStorageVo.getShortlinesetting().bigsell = 0;
        }
        if (AppCache.getInstance().isBigBuyOrderOn()) {
            mUserDataStorageVo.getShortlinesetting().bigbuyorder = 1;
        } else {
            mUserDataStorageVo.getShortlinesetting().bigbuyorder = 0;
        }
        if (AppCache.getInstance().isBigSellOrderOn()) {
            mUserDataStorageVo.getShortlinesetting().bigsellorder = 1;
        } else {
            mUserDataStorageVo.getShortlinesetting().bigsellorder = 0;
        }
        if (AppCache.getInstance().isBuyOrderDivOn()) {
            mUserDataStorageVo.getShortlinesetting().buyorderdiv = 1;
        } else {
            mUserDataStorageVo.getShortlinesetting().buyorderdiv = 0;
        }
        if (AppCache.getInstance().isSellOrderDivOn()) {
            mUserDataStorageVo.getShortlinesetting().sellorderdiv = 1;
        } else {
            mUserDataStorageVo.getShortlinesetting().sellorderdiv = 0;
        }
        if (AppCache.getInstance().isMineOrgBuyOn()) {
            mUserDataStorageVo.getShortlinesetting().mineorgbuy = 1;
        } else {
            mUserDataStorageVo.getShortlinesetting().mineorgbuy = 0;
        }
        if (AppCache.getInstance().isMineOrgSellOn()) {
            mUserDataStorageVo.getShortlinesetting().mineorgsell = 1;
        } else {
            mUserDataStorageVo.getShortlinesetting().mineorgsell = 0;
        }
        if (AppCache.getInstance().isOrgBuyOn()) {
            mUserDataStorageVo.getShortlinesetting().orgbuy = 1;
        } else {
            mUserDataStorageVo.getShortlinesetting().orgbuy = 0;
        }
        if (AppCache.getInstance().isOrgSellOn()) {
            mUserDataStorageVo.getShortlinesetting().orgsell = 1;
        } else {
            mUserDataStorageVo.getShortlinesetting().orgsell = 0;
        }
        if (AppCache.getInstance().isGetLimitUpOn()) {
            mUserDataStorageVo.getShortlinesetting().getlimitup = 1;
        } else {
            mUserDataStorageVo.getShortlinesetting().getlimitup = 0;
        }
        if (AppCache.getInstance().isOpenLimitUpOn()) {
            mUserDataStorageVo.getShortlinesetting().openlimitup = 1;
        } else {
            mUserDataStorageVo.getShortlinesetting().openlimitup = 0;
        }
        if (AppCache.getInstance().isPullIndexOn()) {
            mUserDataStorageVo.getShortlinesetting().pullindex = 1;
        } else {
            mUserDataStorageVo.getShortlinesetting().pullindex = 0;
        }
        if (AppCache.getInstance().isPushIndexOn()) {
            mUserDataStorageVo.getShortlinesetting().pushindex = 1;
        } else {
            mUserDataStorageVo.getShortlinesetting().pushindex = 0;
        }

        // Parallel arrays: mBviga[i] is the show flag for the indicator named mBlder[i]. Each loop
        // below looks up one indicator by name and records its position and flag. When a name is
        // not found, that indicator's VO fields keep whatever they held before.
        String[] mBlder = AppConfig.getInstance().getIndicatorNames();
        byte[] mBviga = AppConfig.getInstance().getIndicatorShows();

        for (int i = 0; i < mBlder.length; i++) {
            if (mBlder[i].equals("VOL")) {
                // The byte show flag is stored as is, and index i records where the indicator sat
                // in the list, so updataDataStorage can put it back in the same slot.
                mUserDataStorageVo.getKlinesetting().getVol().isshow = mBviga[i];
                mUserDataStorageVo.getKlinesetting().getVol().index = i;
                mUserDataStorageVo.getKlinesetting().getVol().value = intArrayToList(mUserDataStorageVo.getKlinesetting().getVol().value, AppConfig.getInstance().getVolParams());
                break;
            }
        }
        for (int i = 0; i < mBlder.length; i++) {
            if (mBlder[i].equals("MACD")) {
                mUserDataStorageVo.getKlinesetting().getMacd().isshow = mBviga[i];
                mUserDataStorageVo.getKlinesetting().getMacd().index = i;
                // The three MACD parameters are stored as strings in the order short, long, m;
                // updataDataStorage parses them back in that same order.
                mUserDataStorageVo.getKlinesetting().getMacd().shortX = AppConfig.getInstance().getMacdParams()[0] + "";
                mUserDataStorageVo.getKlinesetting().getMacd().longX = AppConfig.getInstance().getMacdParams()[1] + "";
                mUserDataStorageVo.getKlinesetting().getMacd().mvalue = AppConfig.getInstance().getMacdParams()[2] + "";
                break;
            }
        }
        for (int i = 0; i < mBlder.length; i++) {
            if (mBlder[i].equals("KDJ")) {
                mUserDataStorageVo.getKlinesetting().getKdj().isshow = mBviga[i];
                mUserDataStorageVo.getKlinesetting().getKdj().index = i;
                mUserDataStorageVo.getKlinesetting().getKdj().value = intArrayToList(mUserDataStorageVo.getKlinesetting().getKdj().value, AppConfig.getInstance().getKdjParams());
                break;
            }
        }
        for (int i = 0; i < mBlder.length; i++) {
            if (mBlder[i].equals("RSI")) {
                mUserDataStorageVo.getKlinesetting().getRsi().isshow = mBviga[i];
                mUserDataStorageVo.getKlinesetting().getRsi().index = i;
                mUserDataStorageVo.getKlinesetting().getRsi().value = intArrayToList(mUserDataStorageVo.getKlinesetting().getRsi().value, AppConfig.getInstance().getRsiParams());
                break;
            }
        }
        for (int i = 0; i < mBlder.length; i++) {
            if (mBlder[i].equals("BIAS")) {
                mUserDataStorageVo.getKlinesetting().getBias().isshow = mBviga[i];
                mUserDataStorageVo.getKlinesetting().getBias().index = i;
                mUserDataStorageVo.getKlinesetting().getBias().value = intArrayToList(mUserDataStorageVo.getKlinesetting().getBias().value, AppConfig.getInstance().getBiasParams());
                break;
            }
        }
        for (int i = 0; i < mBlder.length; i++) {
            if (mBlder[i].equals("CCI")) {
                mUserDataStorageVo.getKlinesetting().getCci().isshow = mBviga[i];
                mUserDataStorageVo.getKlinesetting().getCci().index = i;
                // Only the first CCI parameter is synced, as a single string.
                mUserDataStorageVo.getKlinesetting().getCci().value = AppConfig.getInstance().getCciParams()[0] + "";
                break;
            }
        }
        for (int i = 0; i < mBlder.length; i++) {
            if (mBlder[i].equals("W&R")) {
                mUserDataStorageVo.getKlinesetting().getWr().isshow = mBviga[i];
                mUserDataStorageVo.getKlinesetting().getWr().index = i;
                // Only the first W&R parameter is synced; on the way back the second one comes
                // from AppConfig.DEFAULT_WR_SECOND_PARAM.
                mUserDataStorageVo.getKlinesetting().getWr().value = AppConfig.getInstance().getWrParams()[0] + "";
                break;
            }
        }
        for (int i = 0; i < mBlder.length; i++) {
            if (mBlder[i].equals("BOLL")) {
                mUserDataStorageVo.getKlinesetting().getBoll().isshow = mBviga[i];
                mUserDataStorageVo.getKlinesetting().getBoll().index = i;
                // BOLL stores two parameters as strings: element 0 as standarddev and element 1 as
                // width.
                mUserDataStorageVo.getKlinesetting().getBoll().standarddev = AppConfig.getInstance().getBollParams()[0] + "";
                mUserDataStorageVo.getKlinesetting().getBoll().width = AppConfig.getInstance().getBollParams()[1] + "";
                break;
            }
        }
        for (int i = 0; i < mBlder.length; i++) {
            if (mBlder[i].equals("DMA")) {
                mUserDataStorageVo.getKlinesetting().getDma().isshow = mBviga[i];
                mUserDataStorageVo.getKlinesetting().getDma().index = i;
                // DMA uses the same short/long/m layout as MACD, taken from getDmaParams.
                mUserDataStorageVo.getKlinesetting().getDma().shortX = AppConfig.getInstance().getDmaParams()[0] + "";
                mUserDataStorageVo.getKlinesetting().getDma().longX = AppConfig.getInstance().getDmaParams()[1] + "";
                mUserDataStorageVo.getKlinesetting().getDma().mvalue = AppConfig.getInstance().getDmaParams()[2] + "";
                break;
            }
        }
    }

    /**
     * Attached to each request as extra data so that handleResponse knows which action was sent;
     * subprotocol is set to 101 but only action is read back.
     */
    public static class ExtraObject {
        public int action;
        public int subprotocol;
    }

    /**
     * The activity given here is used by updataDataStorage to re-skin the screen right away and is
     * passed to setScreenOn; it may be null.
     */
    public void setMcurrentActivity(Activity activity) {
        mcurrentActivity = activity;
    }

    private Activity mcurrentActivity;

    /**
     * Applies the VO to every local store, in the reverse direction of initDataStorage; does
     * nothing if the VO is null. A non-numeric indicator value makes Integer.valueOf throw partway
     * through, and the settings applied before that point stay applied.
     */
    public void updataDataStorage() {
        if (mUserDataStorageVo != null) {
            // Skin 0 selects the WHITE face and stores 1 under "dzh_look_face"; any other skin
            // selects BLACK and stores 0.
            if (mUserDataStorageVo.getSkin() == 0) {
                SettingManager.getInstance().setLookFace(LookFace.WHITE);
                mDb.putInt("dzh_look_face", 1);
                mDb.commit();
            } else {
                SettingManager.getInstance().setLookFace(LookFace.BLACK);
                mDb.putInt("dzh_look_face", 0);
                mDb.commit();
            }

            // Only a BaseActivity is re-skinned at once; other screens pick up the new face from
            // SettingManager later.
            if (mcurrentActivity != null && mcurrentActivity instanceof BaseActivity) {
                ((BaseActivity) mcurrentActivity).setLookFace();
            }

            // The screen setting is written through SettingManager and then read back from it for
            // the database, so the stored value is whatever SettingManager kept.
            SettingManager.getInstance().setScreenOnorOff(mUserDataStorageVo.getScreenlighted());
            mDb.putInt("SCREEN_ON_OR_OFF", SettingManager.getInstance().getScreenOnorOff());
            mDb.commit();

            SettingManager.getInstance().setScreenOn(mcurrentActivity);

            mDb.putInt("show_user_avatar_by_wifi", mUserDataStorageVo.getWifishowheaderimage());
            mDb.commit();

            if (mUserDataStorageVo.getShortline() == 1) {
                AppCache.getInstance().setShortLineOn(true);
            } else {
                AppCache.getInstance().setShortLineOn(false);
            }
            // Uses the same two-part key as initDataStorage, so the value read on the next push
            // matches the one written here.
            if (mUserDataStorageVo.getIsshowstockhistory() == 1) {
                AppConfig3.getInstance().putBoolean("selfstock_show_latest", "selfstock_show_latest", true);
            } else {
                AppConfig3.getInstance().putBoolean("selfstock_show_latest", "selfstock_show_latest", false);
            }

            if (mUserDataStorageVo.getIsflash() == 1) {
                SettingManager.getInstance().setSelfStockBgAnimate(true);
            } else {
                SettingManager.getInstance().setSelfStockBgAnimate(false);
            }
            // The flash flag is also written to LocalDatabase as the raw synced int, next to the
            // SettingManager call.
            mDb.putInt("SELF_STOCK_BG_ANIMATE", mUserDataStorageVo.getIsflash());
            mDb.commit();
            // Keyed by the current user name, matching the read in initDataStorage; the flag lands
            // on whichever account is logged in when the pull arrives.
            if (mUserDataStorageVo.getTenaccelerate() == 1) {
                AppConfig3.getInstance().putBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), true);
            } else {
                AppConfig3.getInstance().putBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false);
            }
            if (mUserDataStorageVo.getSelfstockhigh() == 1) {
                SettingManager.getInstance().setSelfStockHighLight(true);
                mDb.putInt("SELF_STOCK_HIGH_LIGHT", 1);
                mDb.commit();
            } else {
                SettingManager.getInstance().setSelfStockHighLight(false);
                mDb.putInt("SELF_STOCK_HIGH_LIGHT", 0);
                mDb.commit();
            }

            // VIP chart switches go back through AppConfig setters; initDataStorage reads them
            // from the "KChartSwitch" preferences.
            if (mUserDataStorageVo.getVipsetting().zlcmzz == 1) {
                AppConfig.getInstance().setChengbenOn(true);
            } else {
                AppConfig.getInstance().setChengbenOn(false);
            }
            if (mUserDataStorageVo.getVipsetting().stzf == 1) {
                AppConfig.getInstance().setShuangtuOn(true);
            } else {
                AppConfig.getInstance().setShuangtuOn(false);
            }
            if (mUserDataStorageVo.getVipsetting().dxh == 1) {
                AppConfig.getInstance().setDsignalOn(true);
            } else {
                AppConfig.getInstance().setDsignalOn(false);
            }
            if (mUserDataStorageVo.getVipsetting().jzjy == 1) {
                AppConfig.getInstance().setNrOn(true);
            } else {
                AppConfig.getInstance().setNrOn(false);
            }

            if (mUserDataStorageVo.getVipsetting().bdw == 1) {
                AppConfig.getInstance().setBdwOn(true);
            } else {
                AppConfig.getInstance().setBdwOn(false);
            }
            if (mUserDataStorageVo.getVipsetting().yttd == 1) {
                AppConfig.getInstance().setGcOn(true);
            } else {
                AppConfig.getInstance().setGcOn(false);
            }

            // Refresh intervals are passed back to RefreshConfig unchanged.
            RefreshConfig.getInstance().setListRefresh(mUserDataStorageVo.getRefreshsetting().list);
            RefreshConfig.getInstance().setKlineRefresh(mUserDataStorageVo.getRefreshsetting().kline);
            RefreshConfig.getInstance().setMineRefresh(mUserDataStorageVo.getRefreshsetting().mine);


            if (mUserDataStorageVo.getPushsetting().pricealert == 1) {
                SettingManager.getInstance().setStockWarnPush(true);
            } else {
                SettingManager.getInstance().setStockWarnPush(false);
            }
            if (mUserDataStorageVo.getPushsetting().selfstock == 1) {
                SettingManager.getInstance().setSelfStockPush(true);
            } else {
                SettingManager.getInstance().setSelfStockPush(false);
            }
            if (mUserDataStorageVo.getPushsetting().commonmsg == 1) {
                SettingManager.getInstance().setPublishMsgPush(true);
            } else {
                SettingManager.getInstance().setPublishMsgPush(false);
            }
            if (mUserDataStorageVo.getPushsetting().strategy == 1) {
                SettingManager.getInstance().setCloudStrategyPush(true);
            } else {
                SettingManager.getInstance().setCloudStrategyPush(false);
            }

            // Map the synced adjprice value back to the local ex-rights mode
            int adjprice = 0;
            // Reverse mapping, for example: adjprice 2 gives exRights 0, adjprice 1 gives 1, and 0
            // or any other value gives 2.
            if (mUserDataStorageVo.getKlinesetting().getAdjprice() == 1) {
                adjprice = 1;
            } else if (mUserDataStorageVo.getKlinesetting().getAdjprice() == 2) {
                adjprice = 0;
            } else {
                adjprice = 2;
            }
            StockVo.setExRights(adjprice);

            if (mUserDataStorageVo.getKlinesetting().getBreach() == 1) {
                AppConfig.getInstance().setBreachOn(true);
            } else {
                AppConfig.getInstance().setBreachOn(false);
            }

            if (mUserDataStorageVo.getKlinesetting().getSection() == 1) {
                AppConfig.getInstance().setSectionOn(true);
            } else {
                AppConfig.getInstance().setSectionOn(false);
            }
            if (mUserDataStorageVo.getKlinesetting().kechuang == 1) {
                AppConfig.getInstance().setKechuangOn(true);
            } else {
                AppConfig.getInstance().setKechuangOn(false);
            }

            if (mUserDataStorageVo.getKlinesetting().getMa().isshow == 1) {
                AppConfig.getInstance().setMaShow(true);
            } else {
                AppConfig.getInstance().setMaShow(false);
            }
            // The strings in the MA list are parsed back to ints; an empty list gives an empty
            // array.
            AppConfig.getInstance().setMaParams(intListToArray(mUserDataStorageVo.getKlinesetting().getMa().value));


            if (mUserDataStorageVo.getShortlinesetting().rocketlaunch == 1) {
                AppCache.getInstance().setRocketLaunchOn(true);
            } else {
                AppCache.getInstance().setRocketLaunchOn(false);
            }
            if (mUserDataStorageVo.getShortlinesetting().acceleratefall == 1) {
                AppCache.getInstance().setAccelerateFallOn(true);
            } else {
                AppCache.getInstance().setAccelerateFallOn(false);
            }
            if (mUserDataStorageVo.getShortlinesetting().bigbuy == 1) {
                AppCache.getInstance().setBigBuyOn(true);
            } else {
                AppCache.getInstance().setBigBuyOn(false);
            }
            if (mUserDataStorageVo.getShortlinesetting().bigsell == 1) {
                AppCache.getInstance().setBigSellOn(true);
            } else {
                AppCache.getInstance().setBigSellOn(false);
            }
            if (mUserDataStorageVo.getShortlinesetting().bigbuyorder == 1) {
                AppCache.getInstance().setBigBuyOrderOn(true);
            } else {
                AppCache.getInstance().setBigBuyOrderOn(false);
            }
            if (mUserDataStorageVo.getShortlinesetting().bigsellorder == 1) {
                AppCache.getInstance().setBigSellOrderOn(true);
            } else {
                AppCache.getInstance().setBigSellOrderOn(false);
            }
            if (mUserDataStorageVo.getShortlinesetting().buyorderdiv == 1) {
                AppCache.getInstance().setBuyOrderDivOn(true);
            } else {
                AppCache.getInstance().setBuyOrderDivOn(false);
            }
            if (mUserDataStorageVo.getShortlinesetting().sellorderdiv == 1) {
                AppCache.getInstance().setSellOrderDivOn(true);
            } else {
                AppCache.getInstance().setSellOrderDivOn(false);
            }
            if (mUserDataStorageVo.getShortlinesetting().mineorgbuy == 1) {
                AppCache.getInstance().setMineOrgBuyOn(true);
            } else {
                AppCache.getInstance().setMineOrgBuyOn(false);
            }
            if (mUserDataStorageVo.getShortlinesetting().mineorgsell == 1) {
                AppCache.getInstance().setMineOrgSellOn(true);
            } else {
                AppCache.getInstance().setMineOrgSellOn(false);
            }
            if (mUserDataStorageVo.getShortlinesetting().orgbuy == 1) {
                AppCache.getInstance().setOrgBuyOn(true);
            } else {
                AppCache.getInstance().setOrgBuyOn(false);
            }
            if (mUserDataStorageVo.getShortlinesetting().orgsell == 1) {
                AppCache.getInstance().setOrgSellOn(true);
            } else {
                AppCache.getInstance().setOrgSellOn(false);
            }
            if (mUserDataStorageVo.getShortlinesetting().getlimitup == 1) {
                AppCache.getInstance().setGetLimitUpOn(true);
            } else {
                AppCache.getInstance().setGetLimitUpOn(false);
            }
            if (mUserDataStorageVo.getShortlinesetting().openlimitup == 1) {
                AppCache.getInstance().setOpenLimitUpOn(true);
            } else {
                AppCache.getInstance().setOpenLimitUpOn(false);
            }
            if (mUserDataStorageVo.getShortlinesetting().pullindex == 1) {
                AppCache.getInstance().setPullIndexOn(true);
            } else {
                AppCache.getInstance().setPullIndexOn(false);
            }
            if (mUserDataStorageVo.getShortlinesetting().pushindex == 1) {
                AppCache.getInstance().setPushIndexOn(true);
            } else {
                AppCache.getInstance().setPushIndexOn(false);
            }

            // Rebuilds the two parallel indicator arrays at the current name count. Each known
            // indicator goes into the slot its synced index points to, if that index is below the
            // length. For example, with 9 names and a VOL index of 0, b[0] becomes "VOL". Slots
            // that no index points to stay null in b and 0 in bviga, and if two indicators share
            // an index the later one wins.
            String[] mBlder = AppConfig.getInstance().getIndicatorNames();
            String[] b = new String[mBlder.length];
            byte[] bviga = new byte[mBlder.length];
            int VolIndex = mUserDataStorageVo.getKlinesetting().getVol().index;
            if (VolIndex < b.length) {
                // The show flag is narrowed to a byte to match the byte array that
                // getIndicatorShows returns.
                bviga[VolIndex] = (byte) mUserDataStorageVo.getKlinesetting().getVol().isshow;
                b[VolIndex] = "VOL";
                AppConfig.getInstance().setVolParams(intListToArray(mUserDataStorageVo.getKlinesetting().getVol().value));
            }

            int MacdIndex = mUserDataStorageVo.getKlinesetting().getMacd().index;
            if (MacdIndex < b.length) {
                bviga[MacdIndex] = (byte) mUserDataStorageVo.getKlinesetting().getMacd().isshow;
                b[MacdIndex] = "MACD";
                // Parsed in the order short, long, m, the same order initDataStorage wrote them
                // from getMacdParams()[0..2].
                int[] macd = new int[]{Integer.valueOf(mUserDataStorageVo.getKlinesetting().getMacd().shortX), Integer.valueOf(mUserDataStorageVo.getKlinesetting().getMacd().longX), Integer.valueOf(mUserDataStorageVo.getKlinesetting().getMacd().mvalue)};
                AppConfig.getInstance().setMacdParams(macd);
            }

            int KdjIndex = mUserDataStorageVo.getKlinesetting().getKdj().index;
            if (KdjIndex < b.length) {
                bviga[KdjIndex] = (byte) mUserDataStorageVo.getKlinesetting().getKdj().isshow;
                b[KdjIndex] = "KDJ";
                AppConfig.getInstance().setKdjParams(intListToArray(mUserDataStorageVo.getKlinesetting().getKdj().value));
            }

            int RSIIndex = mUserDataStorageVo.getKlinesetting().getRsi().index;
            if (RSIIndex < b.length) {
                bviga[RSIIndex] = (byte) mUserDataStorageVo.getKlinesetting().getRsi().isshow;
                b[RSIIndex] = "RSI";
                AppConfig.getInstance().setRsiParams(intListToArray(mUserDataStorageVo.getKlinesetting().getRsi().value));
            }
            int BIASIndex = mUserDataStorageVo.getKlinesetting().getBias().index;
            if (BIASIndex < b.length) {
                bviga[BIASIndex] = (byte) mUserDataStorageVo.getKlinesetting().getBias().isshow;
                b[BIASIndex] = "BIAS";
                AppConfig.getInstance().setBiasParams(intListToArray(mUserDataStorageVo.getKlinesetting().getBias().value));
            }
            int CCIIndex = mUserDataStorageVo.getKlinesetting().getCci().index;
            if (CCIIndex < b.length) {
                bviga[CCIIndex] = (byte) mUserDataStorageVo.getKlinesetting().getCci().isshow;
                b[CCIIndex] = "CCI";
                // CCI gets a one-element array because initDataStorage synced only its first
                // parameter.
                int[] CCI = new int[]{Integer.valueOf(mUserDataStorageVo.getKlinesetting().getCci().value)};
                AppConfig.getInstance().setCciParams(CCI);
            }
            int WRIIndex = mUserDataStorageVo.getKlinesetting().getWr().index;
            if (WRIIndex < b.length) {
                bviga[WRIIndex] = (byte) mUserDataStorageVo.getKlinesetting().getWr().isshow;
                b[WRIIndex] = "W&R";
                // W&R is rebuilt as a two-element array: the synced first value plus the fixed
                // default second value.
                int[] WR = new int[]{Integer.valueOf(mUserDataStorageVo.getKlinesetting().getWr().value), AppConfig.DEFAULT_WR_SECOND_PARAM};
                AppConfig.getInstance().setWrParams(WR);
            }
            int BOLLIndex = mUserDataStorageVo.getKlinesetting().getBoll().index;
            if (BOLLIndex < b.length) {
                bviga[BOLLIndex] = (byte) mUserDataStorageVo.getKlinesetting().getBoll().isshow;
                b[BOLLIndex] = "BOLL";
                // Element 0 comes from standarddev and element 1 from width, matching the order in
                // initDataStorage.
                int[] BOLL = new int[]{Integer.valueOf(mUserDataStorageVo.getKlinesetting().getBoll().standarddev), Integer.valueOf(mUserDataStorageVo.getKlinesetting().getBoll().width)};
                AppConfig.getInstance().setBollParams(BOLL);
            }
            int DMAIndex = mUserDataStorageVo.getKlinesetting().getDma().index;
            if (DMAIndex < b.length) {
                bviga[DMAIndex] = (byte) mUserDataStorageVo.getKlinesetting().getDma().isshow;
                b[DMAIndex] = "DMA";
                int[] DMA = new int[]{Integer.valueOf(mUserDataStorageVo.getKlinesetting().getDma().shortX), Integer.valueOf(mUserDataStorageVo.getKlinesetting().getDma().longX), Integer.valueOf(mUserDataStorageVo.getKlinesetting().getDma().mvalue)};
                AppConfig.getInstance().setDmaParams(DMA);

            }
            // Names and show flags are set one after the other from arrays of the same length, so
            // they stay index-aligned.
            AppConfig.getInstance().setIndicatorNames(b);
            AppConfig.getInstance().setIndicatorShows(bviga);
        }
    }

    /**
     * Double-checked locking: the first call builds the instance, which snapshots settings and
     * registers the login listener; later calls skip the lock.
     */
    public static UserDataStorageManager getInstance() {
        if (s_Instance == null) {
            synchronized (UserDataStorageManager.class) {
                if (s_Instance == null) {
                    s_Instance = new UserDataStorageManager();
                }
            }
        }
        return s_Instance;
    }

    /**
     * Sends a push only for a logged-in user whose settings changed. It refreshes the VO from
     * local stores and compares the JSON as a plain string with the last synced JSON. For example,
     * turning on one push toggle changes one 0 to 1 in the JSON, so the strings differ and a push
     * is sent.
     */
    public void dataStoragePush() {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        initDataStorage();
        String json = mPfMgr.getString("data_storage_json_value", "data_storage_json_value");
        String string = getJsonString();
        if (json.equals(string)) {
            return;
        }
        dataStoragePullOrPush(DATA_STORAGE_ACTION_PUSH);
    }


    /**
     * Builds a 3013 packet holding one 101 sub-packet: user name, an empty string, the action
     * byte, and the last server timestamp (0 if none is stored). The JSON body is added only for a
     * push, so a pull carries just the header fields.
     */
    private void dataStoragePullOrPush(final int action) {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        RequestPacket request = new RequestPacket(3013);
        request.writeByte(3);
        RequestPacket send = new RequestPacket(101);
        send.writeString(UserManager.getInstance().getUserName());
        send.writeString("");
        send.writeByte(action);
        send.writeLong(mPfMgr.getLong("data_storage_name", "data_storage_name", 0L));
        if (action == DATA_STORAGE_ACTION_PUSH) {
            send.writeString(getJsonString());
        }
        request.addSubPacket(send);
        // PROTOCOL_SPECIAL request whose ExtraObject records the action, so the response can be
        // matched to a pull or a push.
        mResetRequest = new StockRequest(request);
        mResetRequest.setRequestType(StockRequest.RequestType.PROTOCOL_SPECIAL);
        ExtraObject extraObject = new ExtraObject();
        extraObject.subprotocol = 101;
        extraObject.action = action;
        mResetRequest.setExtraData(extraObject);
        mResetRequest.setResponseListener(UserDataStorageManager.this);
        NetworkManager.getInstance().sendRequest(mResetRequest);
    }

    /**
     * Serializes the whole VO with Gson. Map key serialization is enabled, so complex map keys are
     * written out as structured JSON rather than by toString.
     */
    public String getJsonString() {
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Type type = new TypeToken<UserDataStorageVo>() {
        }.getType();
        String json = gson.toJson(mUserDataStorageVo, type);
        return json;
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // The response is cast to PacketResponse without a check; a body of any type other than
        // 3013 is ignored.
        PacketResponse pResponse = (PacketResponse) response;
        PacketResponse.ResponseBody body = pResponse.getResponseBody();
        if (body != null) {
            if (body.type == 3013) {
                try {
                    PacketReader reader = new PacketReader(body.data);
                    // Only a reader whose first byte is 2 is parsed further; any other body is
                    // just closed.
                    if (reader.readByte() == 2) {
                        // sub protocol id, followed by two fields that are not used here
                        int subprotocol = reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        if (subprotocol == 101) {
                            // Error 0 means success; the version byte tells which kind of answer
                            // follows and is checked against the action that was sent.
                            int error = reader.readByte();
                            int version = reader.readByte();
                            if (error == 0) {
                                ExtraObject extraObject = (ExtraObject) request.getExtraData();
                                if (extraObject != null) {
                                    if (extraObject.action == DATA_STORAGE_ACTION_PULL && version == 1) {
                                        // The server timestamp is compared with the stored one;
                                        // when they are equal nothing newer exists and the JSON is
                                        // not read.
                                        long timestamp = reader.readLong();
                                        long local = mPfMgr.getLong("data_storage_name", "data_storage_name", 0L);
                                        if (timestamp != local) {
                                            // The new timestamp is saved before the JSON is
                                            // parsed, so if parsing or applying fails, the new
                                            // timestamp is still stored.
                                            mPfMgr.putLong("data_storage_name", "data_storage_name", timestamp);
                                            String json_value = reader.readString();
                                            // An empty JSON string still advances the timestamp,
                                            // but the VO and the local settings are left as they
                                            // were.
                                            if (!TextUtils.isEmpty(json_value)) {
                                                mUserDataStorageVo = new Gson().fromJson(json_value, UserDataStorageVo.class);
                                                updataDataStorage();
                                                // The raw server JSON becomes the baseline that
                                                // dataStoragePush compares against.
                                                mPfMgr.putString("data_storage_json_value", "data_storage_json_value", json_value);
                                            }
                                        }
                                    } else if (extraObject.action == DATA_STORAGE_ACTION_PUSH && version == 0) {
                                        // A push acknowledgement stores the server's new timestamp
                                        // and a fresh serialization of the current VO, so an
                                        // unchanged later push is skipped.
                                        long push_timestamp = reader.readLong();
                                        mPfMgr.putLong("data_storage_name", "data_storage_name", push_timestamp);
                                        mPfMgr.putString("data_storage_json_value", "data_storage_json_value", getJsonString());
                                    }
                                }
                            } else if (error == 4) {
                                // Error 4 answers a request by starting a pull; other non-zero
                                // error codes are dropped.
                                dataStoragePullOrPush(DATA_STORAGE_ACTION_PULL);
                            }
                        }
                    }
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        if (mResetRequest != null) {
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        if (mResetRequest != null) {
        }
    }

    /**
     * Mutates and returns the list passed in; the list must be non-null, and an empty values array
     * leaves it empty.
     */
    private List<String> intArrayToList(List<String> list, int[] values) {
        list.clear();
        for (int value : values) {
            list.add(String.valueOf(value));
        }
        return list;
    }

    /**
     * Parses each string with Integer.valueOf, so a non-numeric entry throws
     * NumberFormatException; a list ["12", "26"] becomes {12, 26}.
     */
    private int[] intListToArray(List<String> list) {
        int[] intArray = new int[list.size()];
        for (int i = 0; i < intArray.length; i++) {
            intArray[i] = Integer.valueOf(list.get(i));
        }
        return intArray;
    }
}
