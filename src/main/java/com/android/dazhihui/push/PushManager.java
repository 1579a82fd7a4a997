/*
 * Tracks the app's activities through the lifecycle callbacks so pushes, dialogs and routes can
 * find a screen, and shows the restore advert when the app returns to the foreground. It fans push
 * events out to PushListener instances and stores message-centre messages in the local database,
 * keeping in-memory unread counters per kind. registerMessagePush keeps a 3001/521 registration
 * open. onMessages treats the first answer after each registration as the current list, stored
 * silently. Later answers are new pushes: they are counted, reported to listeners and handed to
 * PushNotifier through notify.
 */
package com.android.dazhihui.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.screen.stock.AppRestoreAdvertScreen;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送管理：记录当前显示的界面（推送弹框和路由从它打开），把收到的推送交给监听者。
 */
public class PushManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Created lazily by the synchronized getInstance, so every caller shares one set of
     * activities, listeners and counters.
     */
    private static PushManager instance;

    /**
     * Filled in onActivityCreated and emptied in onActivityDestroyed, so it keeps creation order;
     * the last entry is the newest live activity.
     */
    private final List<Activity> activities = new ArrayList<>();
    private final List<PushListener> listeners = new ArrayList<>();
    /**
     * Set on resume and by attachActivity, and cleared only when that same activity is destroyed,
     * so a paused or stopped activity stays current until another one resumes.
     */
    private Activity currentActivity;
    /**
     * Entries are only added here and dropped all at once by clearPushRequests, which
     * PushManager3.cancel calls.
     */
    private final List<StockRequest> pushRequests = new ArrayList<>();

    /**
     * 推送监听：新推送到达和消息已读状态变化，参数为推送类型。
     */
    public interface PushListener {
        void pushMessage(byte pushType);

        void updateMessageStatus(byte pushType);
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * 当前在前台（或最后打开）的界面，没有界面时为 null。
     */
    public Activity getCurrentActivity() {
        // The resumed activity wins; without one, the newest created activity that is not yet
        // destroyed is used.
        if (currentActivity != null) {
            return currentActivity;
        }
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 打开界面用的 Context：当前界面，没有界面时为 Application。
     */
    public Context getContext() {
        Activity activity = getCurrentActivity();
        // Falls back to the Application context, so callers starting screens from it may have no
        // activity task to join.
        return activity != null ? activity : DzhApplication.getInstance();
    }

    /**
     * 还没有关闭的界面，先打开的在前。
     */
    public List<Activity> getActivities() {
        // Returns a copy, so callers can iterate while activities are created or destroyed.
        return new ArrayList<>(activities);
    }

    public void addListener(PushListener listener) {
        // Null and an already registered listener are both ignored, so one listener never hears an
        // event twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PushListener listener) {
        listeners.remove(listener);
    }

    /**
     * 行情推送订阅（2978），取消推送时一并清除。
     */
    public void addPushRequest(StockRequest request) {
        // Null and duplicate requests are ignored; duplicates are judged by the request's equals.
        if (request != null && !pushRequests.contains(request)) {
            pushRequests.add(request);
        }
    }

    public void clearPushRequests() {
        pushRequests.clear();
    }

    /**
     * 收到某类推送，通知所有监听者。
     */
    public void notifyPushMessage(byte pushType) {
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without breaking the loop.
        for (PushListener l : new ArrayList<>(listeners)) {
            l.pushMessage(pushType);
        }
    }

    /**
     * 某类消息已打开（已读），通知所有监听者。
     */
    public void notifyTypeOpened(byte pushType) {
        for (PushListener l : new ArrayList<>(listeners)) {
            l.updateMessageStatus(pushType);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    /** 已开始（可见）的界面数：由 0 变 1 为回到前台，变回 0 为进入后台。 */
    private int startedCount;

    /**
     * startedCount++ sits first in the condition, so it is counted on every start even when the
     * later tests fail; it compares the old value, so only the start taking the count from 0 to 1
     * can show the advert. The advert screen's own start is excluded so it never opens itself.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // 在后台停留超过等待时间后回到前台：先显示全屏广告
        if (startedCount++ == 0 && !(activity instanceof AppRestoreAdvertScreen) && AppRestoreAdvertScreen.isRestoreDue()) {
            // The background time is cleared before the advert starts, and it is set again only
            // when the count next falls to 0.
            AppRestoreAdvertScreen.backgroundTime = null;
            activity.startActivity(new Intent(activity, AppRestoreAdvertScreen.class));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The resumed activity becomes current, so getCurrentActivity follows the foreground
        // screen.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at 0, so a stop without a matching counted start cannot drive the count negative
        // and hide the next return to the foreground.
        startedCount = Math.max(0, startedCount - 1);
        if (startedCount == 0) {
            // Only the stop that leaves no started activity records the time the app went to the
            // background.
            AppRestoreAdvertScreen.updateBackgroundTime(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removed here, so getCurrentActivity's fallback never returns a destroyed activity.
        activities.remove(activity);
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * 消息中心的一条消息（push_all_table 及分类消息表）。
     */
    public static class PushMessage {
        public int messageId;
        public int messageType;
        public int sonType;
        public String res;
        public String ct;
        /**
         * In milliseconds when filled by onMessages, which multiplies the pushed seconds by 1000.
         */
        public long pushTime;
        public String des;
        /**
         * A JSON text that notify parses for stock code, name and redirect data; an empty or null
         * value is read as {}.
         */
        public String extra;
        /**
         * onMessages sets 1 on every message it stores.
         */
        public int isRead;
        public String title;
        /**
         * Filled from owner() by the save methods when null, so a phone that is already set is
         * stored unchanged.
         */
        public String phone;
    }

    /**
     * 模板推送（新股、公告等），redirect 为跳转参数。
     */
    public static class TemplatePushMessage {
        public int messageId;
        /** The stock's name (a self-stock message about one stock). */
        public String name;
        /**
         * For self-stock pushes, taken from the rt key of the message's extra JSON.
         */
        public String redirect;
        public int type;
        public String url;
        public String code;
        public String message;
        public int messageType;
        /**
         * Milliseconds, copied from PushMessage.pushTime in notify.
         */
        public long time;
        public String phone;
    }

    /**
     * 股价预警推送。
     */
    public static class WarnPushMessage {
        public int messageId;
        public String name;
        public String code;
        public String message;
        public long time;
        public String phone;
    }

    /**
     * 公众消息推送。
     */
    public static class PublicPushMessage {
        public int messageId;
        public String name;
        public String code;
        public byte type;
        public String param;
        public String message;
        public long pushTime;
        public String phone;
    }

    /**
     * 消息附带的跳转数据（JSON）：跳转分组、电话、跳转说明、风险提示和跳转参数。
     */
    public static class RedirectMsgModel {
        /**
         * The fields keep the JSON keys' capitalised names because Gson matches keys to field
         * names by default.
         */
        private int GroupSubType;
        private String PhoneNum;
        private String RedirectDesc;
        private String RiskAlert;
        /**
         * Declared as Object, so Gson fills it with whatever JSON type arrives: a map, list,
         * string, number or boolean.
         */
        private Object RedirectParam;

        /**
         * Malformed JSON makes Gson throw a RuntimeException, which turns into null; a null input
         * also gives null, so callers must check the result.
         */
        public static RedirectMsgModel objectFromData(String json) {
            try {
                return new com.google.gson.Gson().fromJson(json, RedirectMsgModel.class);
            } catch (RuntimeException e) {
                return null;
            }
        }

        public int getGroupSubType() {
            return GroupSubType;
        }

        public String getPhoneNum() {
            return PhoneNum;
        }

        public String getRedirectDesc() {
            return RedirectDesc;
        }

        public String getRiskAlert() {
            return RiskAlert;
        }

        public Object getRedirectParam() {
            return RedirectParam;
        }
    }

    /** Makes {@code activity} the current one (a screen coming back from a picker). */
    public void attachActivity(Activity activity) {
        // Unlike onActivityResumed, no lifecycle event is needed; the value is replaced at the
        // next resume.
        currentActivity = activity;
    }

    // ---------------------------------------------------------------- the message centre's store

    /** Notices not yet looked at, by kind: price warnings, templates (self-stock), public, type 3, type 6, the rest. */
    private int warnNotices;
    /**
     * These counters live only in memory, start at 0 in each process, are raised by the save
     * methods when notice is true and are reset by the matching clear methods.
     */
    private int templateNotices;
    private int publicNotices;
    private int type3Notices;
    private int type6Notices;
    private int otherNotices;

    /** The mobile number that stored messages belong to ("" without a mobile login). */
    private static String owner() {
        com.android.dazhihui.e.localdb.AccountCache.getInstance();
        String[] mobile = com.android.dazhihui.e.localdb.AccountCache.mobileNumbers;
        // Only the first number counts; a null array, an empty array or a null first entry all
        // give "".
        return mobile != null && mobile.length > 0 && mobile[0] != null ? mobile[0] : "";
    }

    /**
     * Fetched anew on each call; every insert is followed by closeCursorAndDatabase so no cursor
     * or connection stays open between saves.
     */
    private static com.android.dazhihui.e.localdb.LocalDatabase db() {
        return com.android.dazhihui.e.localdb.LocalDatabase.getInstance();
    }

    /**
     * Stores a message of the message centre's list (push_all_table) for the logged-in mobile
     * number; {@code notice} counts it as a new notice of its kind. Listeners hear of its type.
     */
    public void savePush(PushMessage message, boolean notice) {
        // Only a missing phone is filled, so a message built for another number keeps that number.
        if (message.phone == null) {
            message.phone = owner();
        }
        db().insertPushAll(message);
        db().closeCursorAndDatabase();
        if (notice) {
            // Every general and typed message counts here, whatever its messageType.
            otherNotices++;
        }
        // Listeners get the type cast to byte, which keeps the low 8 bits; type 11 stays 11.
        notifyPushMessage((byte) message.messageType);
    }

    /** Stores a message of types 11 to 14 in its own table. */
    public void saveTypedPush(PushMessage message, boolean notice) {
        if (message.phone == null) {
            message.phone = owner();
        }
        db().insertTypedPush(message);
        db().closeCursorAndDatabase();
        if (notice) {
            otherNotices++;
        }
        notifyPushMessage((byte) message.messageType);
    }

    /** Stores a price warning (type 0). */
    public void saveWarnPush(WarnPushMessage message, boolean notice) {
        if (message.phone == null) {
            message.phone = owner();
        }
        db().insertWarnPush(message);
        db().closeCursorAndDatabase();
        if (notice) {
            warnNotices++;
        }
        // Listeners always hear type 0 here, whatever the message holds.
        notifyPushMessage((byte) 0);
    }

    /** Stores a public message (type 2). */
    public void savePublicPush(PublicPushMessage message, boolean notice) {
        if (message.phone == null) {
            message.phone = owner();
        }
        db().insertPublicPush(message);
        db().closeCursorAndDatabase();
        if (notice) {
            publicNotices++;
        }
        notifyPushMessage((byte) 2);
    }

    /**
     * Shared by the four template savers, which differ only in which counter they raise before
     * calling it; listeners hear the message's own messageType.
     */
    private void saveTemplate(TemplatePushMessage message) {
        if (message.phone == null) {
            message.phone = owner();
        }
        db().insertTemplatePush(message);
        db().closeCursorAndDatabase();
        notifyPushMessage((byte) message.messageType);
    }

    /** Stores a self-stock message (type 1, kept as template type 0). */
    public void saveTemplatePush(TemplatePushMessage message, boolean notice) {
        if (notice) {
            templateNotices++;
        }
        saveTemplate(message);
    }

    /** Stores a type 3 template message. */
    public void saveType3Push(TemplatePushMessage message, boolean notice) {
        if (notice) {
            type3Notices++;
        }
        saveTemplate(message);
    }

    /** Stores a holding warning (type 6). */
    public void saveType6Push(TemplatePushMessage message, boolean notice) {
        if (notice) {
            type6Notices++;
        }
        saveTemplate(message);
    }

    /** Stores a new-stock opening tip (type 10), a price-warning kind. */
    public void saveType10Push(TemplatePushMessage message, boolean notice) {
        // Raises the same counter as saveWarnPush, so getWarnMessageCount covers both price
        // warnings and type 10 tips.
        if (notice) {
            warnNotices++;
        }
        saveTemplate(message);
    }

    /** A stored type 6 message came again with another time: the stored time follows. */
    public void refreshMessage(TemplatePushMessage message) {
        // Only the stored time changes; no counter is raised, but listeners still hear the type so
        // lists can reorder.
        db().updateTemplatePushTime(message);
        db().closeCursorAndDatabase();
        notifyPushMessage((byte) message.messageType);
    }

    public int getWarnMessageCount() {
        return warnNotices;
    }

    public int getSelfStockMessageCount() {
        return templateNotices;
    }

    /**
     * Reports the type 6 (holding warning) counter.
     */
    public int getCloudStrategyMessageCount() {
        return type6Notices;
    }

    public void clearWarnNotices() {
        warnNotices = 0;
    }

    public void clearTemplateNotices() {
        templateNotices = 0;
    }

    public void clearPublicNotices() {
        publicNotices = 0;
    }

    public void clearType3Notices() {
        type3Notices = 0;
    }

    public void clearType6Notices() {
        type6Notices = 0;
    }

    public void clearOtherNotices() {
        otherNotices = 0;
    }

    // ---------------------------------------------------------------- message push

    /** The push registration's first answer (the current list) has come: later ones are pushes. */
    private boolean messageListLoaded;
    private boolean notifierReady;

    /**
     * Registers the customer for message push: the registration (3001/521) of the kinds switched on
     * stays open with the quote server. Its first answer is the current list, stored as it is; each later answer is a
     * push, stored as a new notice and shown by PushNotifier.
     */
    public void registerMessagePush() {
        // Reset on every registration, so the first answer after a new registration is again
        // stored as the list, with no notice.
        messageListLoaded = false;
        StockRequest request = new StockRequest(com.android.dazhihui.SettingManager.getInstance().createPushRegistration(), StockRequest.RequestType.NO_SCREEN);
        request.setResponseListener(new ResponseListener() {
            @Override
            public void handleResponse(NetRequest req, NetResponse response) {
                // The response is cast straight to PacketResponse; onMessages filters out anything
                // that is not a 3001 answer.
                onMessages(((PacketResponse) response).getResponseBody());
            }

            @Override
            public void handleTimeout(NetRequest req) {
            }

            @Override
            public void netException(NetRequest req, Exception e) {
            }
        });
        NetworkManager.getInstance().sendRequest(request);
    }

    /** A 521 answer: byte 2, child type, two shorts, the session, the count and the messages' JSON texts. */
    private void onMessages(PacketResponse.ResponseBody body) {
        // Ignores empty answers and answers of any other type.
        if (body == null || body.type != 3001 || body.data == null || body.data.length == 0) {
            return;
        }
        PacketReader reader = new PacketReader(body.data);
        // The first byte must be 2 and the next short 521; anything else is dropped before any
        // state changes.
        if (reader.readByte() != 2 || reader.readShort() != 521) {
            return;
        }
        // These two shorts and the session int are read only to move the reader on to the count.
        reader.readShort();
        reader.readShort();
        reader.readInt();
        // Captured before the flag is set: the first answer gives notice false, and every later
        // one gives true.
        boolean notice = messageListLoaded;
        messageListLoaded = true;
        // The flag is already set here, so an empty first list still makes the next answer count
        // as pushes.
        if (reader.readShort() <= 0) {
            return;
        }
        // PushNotifier is initialised lazily, once, and only when a real push with messages
        // arrives.
        if (notice && !notifierReady) {
            PushNotifier.getInstance().init(DzhApplication.getInstance());
            notifierReady = true;
        }
        // The stored list is read once per answer and is used to skip messages whose id is already
        // kept.
        List<PushMessage> stored = db().getPushAll();
        db().closeCursorAndDatabase();
        for (String text : reader.readStringArray()) {
            try {
                JSONObject obj = new JSONObject(text);
                PushMessage push = new PushMessage();
                // Keeps the low 24 bits of md; for example, 16777217 (2^24 + 1) becomes 1.
                push.messageId = (int) (obj.optLong("md") & 0xffffffL);
                push.messageType = obj.optInt("mt");
                push.sonType = obj.optInt("mst");
                // Converts pushed seconds to milliseconds, e.g. 1500 becomes 1500000.
                push.pushTime = obj.optLong("pt") * 1000;
                push.des = obj.optString("des");
                push.extra = obj.optString("exp");
                push.title = obj.optString("title", "");
                push.isRead = 1;
                boolean known = false;
                // Scans the whole list without stopping early; known is true if any stored id
                // equals the new id.
                for (PushMessage m : stored) {
                    known |= m.messageId == push.messageId;
                }
                // Already stored ids are skipped, so a list sent again adds nothing and is not
                // shown again.
                if (!known) {
                    savePush(push, notice);
                    if (notice) {
                        notify(push);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A pushed message to PushNotifier by its kind, read as the message centre stores them
     * (MessageListScreen.storeMessage): 0 a price warning, 1 a self-stock message, the others
     * (10 to 14) a message. With Jiuzhou push (SUPPORT_JIUZHOU_PUSH) PushNotifier posts the notice
     * of each and shows no in-app dialog.
     */
    private static void notify(PushMessage push) throws JSONException {
        // Null or empty extra is parsed as {}, so the optString and optInt calls below give "" or
        // 0.
        JSONObject exp = new JSONObject(push.extra == null || push.extra.length() == 0 ? "{}" : push.extra);
        PushNotifier notifier = PushNotifier.getInstance();
        // Types 0 and 1 are rebuilt as warning and self-stock objects from extra's fields; every
        // other type goes to PushNotifier as it is.
        if (push.messageType == 0) {
            WarnPushMessage m = new WarnPushMessage();
            m.messageId = push.messageId;
            m.message = push.des;
            m.time = push.pushTime;
            // The stock code and name come from StkCode and StkName in extra; missing keys give
            // "".
            m.code = exp.optString("StkCode");
            m.name = exp.optString("StkName");
            notifier.addWarnMessage(m);
        } else if (push.messageType == 1) {
            TemplatePushMessage m = new TemplatePushMessage();
            m.messageId = push.messageId;
            m.message = push.des;
            m.time = push.pushTime;
            m.redirect = exp.optString("rt");
            m.type = exp.optInt("ty");
            m.url = exp.optString("url");
            m.code = exp.optString("code");
            notifier.addSelfStockMessage(m);
        } else {
            notifier.addMessage(push);
        }
    }
}
