/*
 * A lazily created singleton downloads a JSON dispatch list over HTTP and caches a trimmed copy of
 * its first entry in LocalDatabase. From that entry it derives parallel server address and name
 * arrays, the upgrade flags, the notice and the feedback URL. If the request fails or times out,
 * or addresses are read before any are held, it replays the cached JSON, and failing that it reads
 * comma-separated string resources. Applying a dispatch also picks the launch-ad image closest to
 * the screen's aspect ratio and may download it, and a separate request can show a full-screen
 * list of new-stock subscriptions. The single handleResponse tells the three requests apart by
 * object identity, and setContext must be called before the popup check or the new-stock dialog,
 * because both read the stored context.
 */
package com.android.dazhihui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.delegate.domain.DispatchBean;
import com.android.dazhihui.ui.delegate.domain.DispatchBean.DisPatchAdd;
import com.android.dazhihui.ui.delegate.domain.DispatchBean.ImgBean;
import com.android.dazhihui.ui.delegate.domain.DispatchBean.Notice;
import com.android.dazhihui.ui.delegate.domain.DispatchBean.StartImg;
import com.android.dazhihui.ui.delegate.domain.DispatchBean.UpdateAndroidMsg;
import com.android.dazhihui.ui.delegate.domain.NewStockInfo;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PreferenceStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DispatchManager implements ResponseListener {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DispatchManager instance;
    public final int mode = 1;
    /**
     * Taken from the dispatch tip's Android part. applyDispatch leaves it unchanged when the tip
     * is null, which is always the case for a dispatch loaded from the cache.
     */
    public UpdateAndroidMsg updateMsg;
    private Context context;
    private HttpRequest dispatchRequest;
    private String downloadUrl;
    private String feedbackUrl;
    private boolean forceUpgrade;
    private HttpRequest newStockRequest;
    /**
     * Set to true by handleResponse when the received addresses differ from the held ones. Only
     * setNeedReschedule clears it.
     */
    private boolean needReschedule;
    private boolean needUpgrade;
    private Notice notice;
    /**
     * Parallel to serverNames, so index k in both arrays describes the same server.
     */
    private String[] serverAddrs;
    private String[] serverNames;
    private String tag = DispatchManager.class.getSimpleName();
    private HttpRequest adsRequest;

    private DispatchManager() {
    }

    public static DispatchManager getInstance() {
        if (instance == null) {
            instance = new DispatchManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isNeedReschedule() {
        return this.needReschedule;
    }

    public void setNeedReschedule(boolean needReschedule2) {
        this.needReschedule = needReschedule2;
    }

    private void parseServers(List<DisPatchAdd> dddz, List<DisPatchAdd> xdddz) {
        if (AppFeatureConfig.isSupportNewTradeFlag() && xdddz != null && !xdddz.isEmpty()) {
            dddz = xdddz;
        }
        this.serverAddrs = new String[dddz.size()];
        this.serverNames = new String[dddz.size()];
        for (int k = 0; k < dddz.size(); k++) {
            this.serverAddrs[k] = dddz.get(k).getDspip() + getAddrSeparator(dddz.get(k).getDspip()) + dddz.get(k).getDspport();
            this.serverNames[k] = dddz.get(k).getDspname();
        }
    }

    public String getAddrSeparator(String ip) {
        return (TextUtils.isEmpty(ip) || ip.split(":").length <= 3) ? ":" : "/";
    }

    /**
     * True when either flag is set. Because of this, a forced upgrade still counts as needed after
     * checkUpgradeWindow cleared needUpgrade for old SDKs.
     */
    public boolean isUpgradeNeeded() {
        return this.needUpgrade || this.forceUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade2) {
        this.needUpgrade = needUpgrade2;
    }

    public void setForceUpgrade(boolean forceUpgrade2) {
        this.forceUpgrade = forceUpgrade2;
    }

    public void setDownloadUrl(String downloadUrl2) {
        this.downloadUrl = downloadUrl2;
    }

    public boolean isForceUpgrade() {
        return this.forceUpgrade;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    /**
     * With no update message the update counts as ignorable. Otherwise it is ignorable only when
     * ts equals 1.
     */
    public boolean isUpdateIgnorable() {
        if (this.updateMsg == null) {
            return true;
        }
        return this.updateMsg.getTs() == 1;
    }

    /**
     * The static-home-page build reads the version from SettingManager instead of the dispatch
     * tip. Without a tip the result is "".
     */
    public String getVersionName() {
        if (AppFeatureConfig.isStaticHomePage()) {
            return SettingManager.getInstance().getNewVersion();
        }
        return this.updateMsg == null ? "" : this.updateMsg.getSjbb();
    }

    public String getUpdateWords2() {
        if (AppFeatureConfig.isStaticHomePage()) {
            return SettingManager.getInstance().getUpdateWords();
        }
        return this.updateMsg == null ? "" : this.updateMsg.getSjnr();
    }

    public Notice getNotice() {
        return this.notice;
    }

    /**
     * The cheaper field checks run first. Thanks to short-circuiting, isPopupDue, which reads the
     * notice id and the context, runs only when a notice exists, popup is 1, the URL is non-empty
     * and the type is 1 or 2.
     */
    public boolean shouldShowPopup() {
        return this.notice != null && this.notice.getPopup() == 1 && !TextUtils.isEmpty(this.notice.getUrl()) && isPopupDue() && (this.notice.getType() == 1 || this.notice.getType() == 2);
    }

    public UpdateAndroidMsg getUpdateMsg() {
        return this.updateMsg;
    }

    /**
     * Reads the "Time" value from the "isToday" preferences, stored as "yyyy-MM-dd,noticeId". The
     * popup is not due only when the stored date is today and the stored id matches the current
     * notice id. A missing value, another day or a different notice makes it due again.
     */
    private boolean isPopupDue() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("isToday", Context.MODE_PRIVATE);
        String timeLen = sharedPreferences.getString("Time", "");
        if (TextUtils.isEmpty(timeLen)) {
            return true;
        }
        String[] split = timeLen.split(",");
        String time = split[0];
        String noticeId = "";
        if (split.length >= 2) {
            noticeId = split[1];
        }
        if (!time.equals(today) || Functions.toInt(noticeId) != this.notice.getId()) {
            return true;
        }
        return false;
    }

    /**
     * Loads the cached or default servers when no addresses are held. A second pass reloads once
     * more if any entry is empty, then returns the array as it stands without checking it again.
     */
    public String[] getServerAddrs() {
        if (this.serverAddrs == null || this.serverAddrs.length <= 0) {
            Log.e(this.tag, "需要调度地址，未拿到，则先读取本地");
            loadCachedDispatch();
        }
        for (String haha : this.serverAddrs) {
            if (TextUtils.isEmpty(haha)) {
                loadCachedDispatch();
                break;
            }
        }
        return this.serverAddrs;
    }

    /**
     * Uses the same list choice as parseServers. The dispatch is valid only when that list on the
     * first entry is non-empty and every entry has a non-empty IP. This check decides only whether
     * the dispatch is cached, not whether it is applied.
     */
    private boolean isValidDispatch(List<DispatchBean> tempDispatch) {
        if (tempDispatch == null || tempDispatch.size() <= 0) {
            return false;
        }
        List<DisPatchAdd> dddz = null;
        if (AppFeatureConfig.isSupportNewTradeFlag() && tempDispatch.get(0).getXdddz() != null && !tempDispatch.get(0).getXdddz().isEmpty()) {
            dddz = tempDispatch.get(0).getXdddz();
        }
        if (dddz == null) {
            dddz = tempDispatch.get(0).getDddz();
        }
        if (dddz == null || dddz.size() <= 0) {
            return false;
        }
        for (DisPatchAdd ip : dddz) {
            if (TextUtils.isEmpty(ip.getDspip())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies only the address lists, feedback URL and start image. Notice and tip are nulled, so
     * replaying the cache through applyDispatch clears the notice and keeps whatever updateMsg was
     * held before.
     */
    private DispatchBean buildCacheBean(List<DispatchBean> tempDispatch) {
        DispatchBean cacheDispatch = new DispatchBean();
        cacheDispatch.setDddz(tempDispatch.get(0).getDddz());
        cacheDispatch.setXdddz(tempDispatch.get(0).getXdddz());
        cacheDispatch.setFeedbackurl(tempDispatch.get(0).getFeedbackurl());
        cacheDispatch.setStartimg(tempDispatch.get(0).getStartimg());
        cacheDispatch.setNotice(null);
        cacheDispatch.setTip(null);
        return cacheDispatch;
    }

    public String[] getServerNames() {
        return this.serverNames;
    }

    /**
     * Replacing dispatchRequest makes handleResponse ignore replies to any earlier dispatch
     * request, because it matches by identity.
     */
    public void requestDispatch() {
        this.dispatchRequest = new HttpRequest();
        this.dispatchRequest.setUrl(AppFeatureConfig.getDispatchUrl());
        this.dispatchRequest.setResponseListener((ResponseListener) this);
        NetworkManager.getInstance().sendRequest(this.dispatchRequest);
    }

    public void requestNewStock() {
        // For the app flag value 8663 no new-stock request is sent.
        if (AppFeatureConfig.getAppFlag() != 8663) {
            this.newStockRequest = new HttpRequest();
            this.newStockRequest.setUrl(AppFeatureConfig.getXgsgJson());
            this.newStockRequest.setResponseListener((ResponseListener) this);
            NetworkManager.getInstance().sendRequest(this.newStockRequest);
        }
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        HttpResponse2 httpResponse;
        // Each branch matches the exact request object stored in its field, so only the latest
        // request of each kind is handled.
        if (request == this.dispatchRequest) {
            httpResponse = (HttpResponse2) response;
            // A null response returns without touching the database and without falling back to
            // the cache.
            if (httpResponse == null) {
                return;
            }
            LocalDatabase db = LocalDatabase.getInstance();
            try {
                byte[] buffer = httpResponse.getData();
                final String content = new String(buffer, "UTF-8");
                List<DispatchBean> tempDispatch = new Gson().fromJson(content, new TypeToken<List<DispatchBean>>() {}.getType());
                // Only a valid dispatch is cached, but the parsed entry is applied below even when
                // it failed this check. An empty or unparsable list throws, and the catch prints
                // the error and leaves the previous state in place.
                if (isValidDispatch(tempDispatch)) {
                    db.putString("DISPATCH_JSON", new Gson().toJson(buildCacheBean(tempDispatch)));
                }
                // This must run before applyDispatch, because parseServers inside it overwrites
                // serverAddrs. Run afterwards, the comparison would see the new addresses and
                // always report no change.
                boolean isNeedReschedule = hasServerChanged(tempDispatch.get(0).getDddz(),tempDispatch.get(0).getXdddz());
                applyDispatch(tempDispatch.get(0), db);
                Log.e(this.tag, "是否需要重连调度:" + String.valueOf(isNeedReschedule));
                if (isNeedReschedule) {
                    setNeedReschedule(true);
                    NetworkManager.getInstance().setNeedReconnect(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the database on both the success path and the exception path.
                db.closeCursorAndDatabase();
            }
        } else if (request == this.adsRequest) {
            httpResponse = (HttpResponse2) response;
            if (httpResponse == null) {
                return;
            }
            byte[] buffer = httpResponse.getData();
            if (buffer != null) {
                LocalDatabase db = LocalDatabase.getInstance();
                // selectAdsConfig checks this blob and downloads the image again when it is
                // missing.
                db.putBlob("OPEN_ADS_PICTURE", buffer);
                db.closeCursorAndDatabase();
            }
        } else if (request == this.newStockRequest) {
            httpResponse = (HttpResponse2) response;
            if (httpResponse == null) {
                return;
            }
            byte[] buffer = httpResponse.getData();
            if (buffer == null) {
                return;
            }
            try {
                String content = new String(buffer, "UTF-8");
                try {
                    NewStockInfo newStockInfo = new Gson().fromJson(content, NewStockInfo.class);
                    PreferenceStore ps = PreferenceStore.getInstance(this.context);
                    // The dialog appears only when the stored "xgsgTime" is not today's date and
                    // the data list is non-empty. The "today" action in the dialog writes today's
                    // date, which hides the dialog until the date changes.
                    if (!new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(ps.getString("xgsgTime")) && newStockInfo.getData() != null && newStockInfo.getData().size() != 0) {
                        showNewStockDialog(newStockInfo);
                    }
                } catch (Exception e) {
                    Log.e("DisPatchManager", "新股申购信息解析异常:" + e.getMessage());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void netException(NetRequest request, Exception e) {
        // Only the dispatch request falls back to the cache. Failures of the ad-image and
        // new-stock requests are ignored.
        if (request == this.dispatchRequest) {
            loadCachedDispatch();
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        if (request == this.dispatchRequest) {
            loadCachedDispatch();
        }
    }

    public String getFeedbackUrl() {
        return this.feedbackUrl;
    }

    /**
     * The cache holds one DispatchBean, not a list, so it is parsed with a single-object type. A
     * parse or apply failure falls back to the resource defaults. Fields that applyDispatch set
     * before it failed keep their new values.
     */
    private void loadCachedDispatch() {
        Log.e(this.tag, "Dispatch requestError");
        LocalDatabase db = LocalDatabase.getInstance();
        String content = db.getString("DISPATCH_JSON");
        if (!TextUtils.isEmpty(content)) {
            try {
                applyDispatch((DispatchBean) new Gson().fromJson(content, new TypeToken<DispatchBean>() {}.getType()), db);
            } catch (Exception e) {
                loadDefaultServers();
                e.printStackTrace();
            }
        } else {
            Log.e(this.tag, "Dispatch requestError获取本地资源MARKET_SERVER");
            loadDefaultServers();
        }
        db.closeCursorAndDatabase();
    }

    /**
     * Test mode only changes the address resource. Server names always come from the same
     * comma-separated resource.
     */
    private void loadDefaultServers() {
        if (AppFeatureConfig.isTestMode()) {
            this.serverAddrs = DzhApplication.getInstance().getResources().getString(R.string.MARKET_SERVER_TEST).split(",");
        } else {
            this.serverAddrs = DzhApplication.getInstance().getResources().getString(R.string.MARKET_SERVER).split(",");
        }
        this.serverNames = DzhApplication.getInstance().getResources().getString(R.string.MARKET_SERVER_NAME).split(",");
    }

    /**
     * updateMsg is set before checkUpgradeWindow, which reads it. selectAdsConfig reads the stored
     * OPEN_ADS_PICTURE_CONFIG before the line after it overwrites that key, so new ad entries are
     * compared against the previous dispatch's list.
     */
    private void applyDispatch(DispatchBean dispatch, LocalDatabase db) {
        if (dispatch.getTip() != null) {
            this.updateMsg = dispatch.getTip().getAndroid();
        }
        this.notice = dispatch.getNotice();
        this.feedbackUrl = dispatch.getFeedbackurl();
        checkUpgradeWindow();
        parseServers(dispatch.getDddz(),dispatch.getXdddz());
        selectAdsConfig(dispatch.getStartimg(), db);
        if (dispatch.getStartimg() != null && dispatch.getStartimg().getData() != null && dispatch.getStartimg().getData().size() > 0) {
            db.putString("OPEN_ADS_PICTURE_CONFIG", new Gson().toJson(dispatch.getStartimg().getData().get(0).getQuanshang()));
        }
    }

    /**
     * Nothing changes when there is no update message. On the early returns below, forceUpgrade
     * keeps its previous value. An unparsable end time gives 0, so the current time falls after it
     * and needUpgrade becomes false.
     */
    private void checkUpgradeWindow() {
        if (this.updateMsg != null) {
            this.downloadUrl = this.updateMsg.getXzdz();
            long upgradeStartTime = parseTime(this.updateMsg.getStime());
            long upgradeEndTime = parseTime(this.updateMsg.getEtime());
            long systemTime = System.currentTimeMillis();
            if (systemTime < upgradeStartTime || systemTime > upgradeEndTime) {
                this.needUpgrade = false;
                return;
            } else if (!Functions.isNewerVersion(SettingManager.getInstance().getVersion(), this.updateMsg.getSjbb())) {
                this.needUpgrade = false;
                return;
            } else {
                // This call can set needUpgrade to true, but it clears the flag only on an
                // exception. Otherwise an earlier true value survives.
                checkUpgradeVersions();
                if (this.updateMsg.getQz() == 1) {
                    this.forceUpgrade = true;
                } else {
                    this.forceUpgrade = false;
                }
                // Below SDK 14 only needUpgrade is cleared. forceUpgrade may still be true, so
                // isUpgradeNeeded can still return true.
                if (Build.VERSION.SDK_INT < 14) {
                    this.needUpgrade = false;
                }
                Log.e(this.tag, "是否需要升级咯=" + this.needUpgrade);
                return;
            }
        }
    }

    /**
     * xysjbb is a comma list of exact versions or inclusive "a-b" ranges, compared as floats. For
     * example, local "5.3" with "5.0-5.2,5.3" misses the range, matches the exact entry and sets
     * needUpgrade. A local version such as "5.3.1" fails Float.parseFloat, and the catch sets
     * needUpgrade to false.
     */
    private void checkUpgradeVersions() {
        String xysjbb = this.updateMsg.getXysjbb();
        String local = SettingManager.getInstance().getVersion();
        try {
            if (!TextUtils.isEmpty(xysjbb)) {
                float localVersion = Float.parseFloat(local);
                for (String s : xysjbb.split(",")) {
                    if (s.contains("-")) {
                        String[] stringRanges = s.split("-");
                        float rangeStart = Float.parseFloat(stringRanges[0]);
                        float rangeEnd = Float.parseFloat(stringRanges[1]);
                        if (localVersion >= rangeStart && localVersion <= rangeEnd) {
                            this.needUpgrade = true;
                        }
                    } else if (Float.valueOf(s).floatValue() == localVersion) {
                        this.needUpgrade = true;
                    }
                }
                // When the list is present, sjbb is never consulted, even if no entry matched.
                return;
            }
            String newVersion = this.updateMsg.getSjbb();
            if (Functions.isNewerVersion(local, newVersion)) {
                this.needUpgrade = true;
            }
        } catch (Exception e) {
            this.needUpgrade = false;
            Log.e(this.tag, "下发数据异常=" + e.getMessage());
        }
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss". A ParseException gives 0, which checkUpgradeWindow treats as
     * the epoch.
     */
    private long parseTime(String timeString) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * applyDispatch ignores the returned JSON. What matters are the side effects: entries in
     * quanshang are replaced by matching saved entries, the ad image may be requested, and the
     * show time and link are stored.
     */
    private String selectAdsConfig(StartImg startImg, LocalDatabase db) {
        if (startImg == null || startImg.getData() == null) {
            return "";
        }
        if (startImg.getData().size() == 0) {
            return "";
        }
        List<ImgBean> quanshang = startImg.getData().get(0).getQuanshang();
        String dispatchConfigStr = db.getString("OPEN_ADS_PICTURE_CONFIG");
        // When no config is stored yet, the current list is compared with itself. Every entry then
        // matches, so the image is downloaded only if no blob is stored.
        List<ImgBean> successImgBeans = dispatchConfigStr == null ? startImg.getData().get(0).getQuanshang() : (List) new Gson().fromJson(dispatchConfigStr, new TypeToken<List<ImgBean>>() {
        }.getType());
        // For example, a 1080x1920 screen gives 0.5625.
        float phoneScale = ((float) SettingManager.getInstance().getScreenWidth()) / ((float) SettingManager.getInstance().getScreenHeight());
        // Pick the Android image whose width/height ratio is closest to the screen's.
        int topIndex = -1;
        float temp = 0.0f;
        int i = 0;
        while (true) {
            if (i >= quanshang.size()) {
                break;
            }
            ImgBean bean = quanshang.get(i);
            boolean isNeed = false;
            int j = 0;
            while (true) {
                // An image is eligible only if its plat list contains 1.
                if (j >= bean.getPlat().size()) {
                    break;
                } else if (bean.getPlat().get(j).intValue() == 1) {
                    isNeed = true;
                    break;
                } else {
                    j++;
                }
            }
            if (isNeed) {
                // pi is "width*height". For example, "1080*1920" gives 0.5625, and on a 1080x2160
                // screen (0.5) the difference is 0.0625.
                String[] ratios = bean.getPi().split("\\*");
                float ratio = Float.parseFloat(ratios[0]) / Float.parseFloat(ratios[1]);
                float dValue = Math.abs(ratio - phoneScale);
                // The first eligible image is taken outright. A later one replaces it only when
                // its difference is strictly smaller, so on ties the earlier image wins.
                if (topIndex == -1) {
                    topIndex = i;
                    temp = dValue;
                } else if (dValue < temp) {
                    // An exact ratio match cannot be beaten, so the search stops there.
                    if (dValue == 0.0f) {
                        topIndex = i;
                        break;
                    }
                    topIndex = i;
                    temp = dValue;
                }
            }
            i++;
        }
        // With no eligible image, nothing is downloaded and the time and link are not stored.
        if (topIndex == -1) {
            return "";
        }
        ImgBean topImgBean = quanshang.get(topIndex);
        boolean isInConfig = false;
        // imgBean is read before quanshang.set replaces the entry, so the identity test against
        // topImgBean still works after a replacement.
        for (int index = 0; index < quanshang.size(); index++) {
            ImgBean imgBean = quanshang.get(index);
            boolean isIn = false;
            int x = 0;
            while (true) {
                if (x >= successImgBeans.size()) {
                    break;
                }
                ImgBean beanTemp = successImgBeans.get(x);
                // An entry counts as already known when both pi and vs equal those of a saved
                // entry. The saved entry then takes its slot in quanshang.
                if (imgBean.getPi().equals(beanTemp.getPi()) && imgBean.getVs().equals(beanTemp.getVs())) {
                    quanshang.set(index, beanTemp);
                    isIn = true;
                }
                x++;
            }
            if (imgBean == topImgBean) {
                isInConfig = !isIn;
            }
        }
        // isInConfig is true when the chosen image's pi and vs were not in the saved list, so a
        // changed image is fetched even if an older blob exists.
        if (isInConfig || db.getBlob("OPEN_ADS_PICTURE") == null) {
            requestAdsPicture(topImgBean.getUrl());
        }
        LocalDatabase db2 = LocalDatabase.getInstance();
        // The show time and ad link are joined with ",,," into one string.
        db2.putString("OPEN_ADS_PICTURE_TIME_AND_LINK", topImgBean.getShowtime() + ",,," + topImgBean.getAdlink());
        db2.closeCursorAndDatabase();
        return new Gson().toJson(quanshang);
    }

    /**
     * Replacing adsRequest makes handleResponse accept only the latest ad download.
     */
    private void requestAdsPicture(String url) {
        this.adsRequest = new HttpRequest();
        this.adsRequest.setUrl(url);
        this.adsRequest.setResponseListener((ResponseListener) this);
        NetworkManager.getInstance().sendRequest(this.adsRequest);
    }

    private boolean hasServerChanged(List<DisPatchAdd> dddz, List<DisPatchAdd> xdddz) {
        if (this.serverAddrs == null || this.serverAddrs.length == 0) {
            return true;
        }
        if (AppFeatureConfig.isSupportNewTradeFlag() && xdddz != null && !xdddz.isEmpty()) {
            dddz = xdddz;
        }
        if (dddz == null || dddz.size() == 0) {
            return false;
        }
        if (this.serverAddrs.length != dddz.size()) {
            return true;
        }
        for (int i = 0; i < this.serverAddrs.length; i++) {
            if (!this.serverAddrs[i].equals(dddz.get(i).getDspip() + getAddrSeparator(dddz.get(i).getDspip()) + dddz.get(i).getDspport())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs PushManager to have a current activity, because the popup is anchored to its decor
     * view. Cancel only dismisses. The "today" view records today's date under "xgsgTime" before
     * dismissing. The main button dismisses and then opens the trade screen.
     */
    private void showNewStockDialog(NewStockInfo newStockInfo) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View xgsgView = inflater.inflate(R.layout.xgsg_info_dialog, null);
        TextView tvToday = (TextView) xgsgView.findViewById(R.id.tvToday);
        Button btn = (Button) xgsgView.findViewById(R.id.btn);
        RecyclerView listView = (RecyclerView) xgsgView.findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this.context));
        listView.setAdapter(new NewStockAdapter(inflater, newStockInfo));
        final PopupWindow popupWindow = new PopupWindow(this.context);
        // The popup covers the screen, centred on the current activity's decor view.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(xgsgView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(PushManager.getInstance().getCurrentActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        xgsgView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        tvToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceStore.getInstance(DispatchManager.this.context).putString("xgsgTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                TradeSession.startTradeScreen(DispatchManager.this.context, 1, null, null, 9);
            }
        });
    }

    /**
     * Shows one row per entry of the new-stock data list, in list order.
     */
    private class NewStockAdapter extends RecyclerView.Adapter<NewStockAdapter.NewStockViewHolder> {
        private LayoutInflater inflater;
        private NewStockInfo stockInfo;

        public NewStockAdapter(LayoutInflater inflater2, NewStockInfo stockInfo2) {
            this.inflater = inflater2;
            this.stockInfo = stockInfo2;
        }

        @Override
        public NewStockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.inflater.inflate(R.layout.xgsg_info_dialog_item, parent, false);
            return new NewStockViewHolder(view);
        }

        @Override
        public void onBindViewHolder(NewStockViewHolder holder, int position) {
            // The kcb flag takes priority over the exchange prefix. Otherwise the first two
            // characters of dSymbol pick the SH or SZ badge, and any other prefix hides it. When
            // dSymbol has two or fewer characters and kcb is not 1, no branch touches the badge.
            NewStockInfo.DataBean dataBean = (NewStockInfo.DataBean) this.stockInfo.getData().get(position);
            holder.nameView.setText(dataBean.getName());
            holder.codeView.setText(dataBean.getCode());
            holder.priceView.setText(String.valueOf(dataBean.getFxj()));
            if (dataBean.getKcb() == 1) {
                holder.marketView.setVisibility(View.VISIBLE);
                holder.marketView.setText("科");
                holder.marketView.setBackgroundColor(Color.parseColor("#00b6cf"));
            } else if (dataBean.getDSymbol().length() > 2) {
                String market = dataBean.getDSymbol().substring(0, 2);
                if (market.equals("SH")) {
                    holder.marketView.setVisibility(View.VISIBLE);
                    holder.marketView.setText("沪");
                    holder.marketView.setBackgroundColor(Color.parseColor("#2786ff"));
                } else if (market.equals("SZ")) {
                    holder.marketView.setVisibility(View.VISIBLE);
                    holder.marketView.setText("深");
                    holder.marketView.setBackgroundColor(Color.parseColor("#fb7907"));
                } else {
                    holder.marketView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows the data list, which the caller has already checked is
            // non-null and non-empty before building the dialog.
            return this.stockInfo.getData().size();
        }

        /**
         * Looks up the four text views once per inflated row, so binding only sets their text.
         */
        public class NewStockViewHolder extends RecyclerView.ViewHolder {
            private TextView codeView;
            private TextView marketView;
            private TextView nameView;
            private TextView priceView;

            public NewStockViewHolder(View itemView) {
                super(itemView);
                this.marketView = (TextView) itemView.findViewById(R.id.tvMarket);
                this.nameView = (TextView) itemView.findViewById(R.id.tvStockName);
                this.codeView = (TextView) itemView.findViewById(R.id.tvStockCode);
                this.priceView = (TextView) itemView.findViewById(R.id.tvStockPrice);
            }
        }
    }
}
