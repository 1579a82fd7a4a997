package com.android.dazhihui.ui.screen.stock.jiuzhou_message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen.MessageSettingScreen;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen.MessageWarnNewsScreen;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen.PushNewsScreen;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.util.PushHelper;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.widget.ListDivider;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListScreen extends BaseActivity implements PushManager.PushListener, DzhHeader.ChildClickListener, DzhHeader.TitleListener {

    private static class RefreshThread extends Thread {
        private volatile boolean isRun;

        private WeakReference<MessageListScreen> screenRef;
        private ArrayList<Long> timestamps;

        public RefreshThread(MessageListScreen activity) {
            screenRef = new WeakReference<>(activity);
        }

        public void setRunning(boolean run) {
            this.isRun = run;
        }

        /**
         * Keeps the list allocated and empties it, so addTimestamp can append from index 0.
         */
        private synchronized void clearTimestamps() {
            if (timestamps == null) {
                timestamps = new ArrayList<>(10);
            } else {
                timestamps.clear();
            }
        }

        private synchronized void addTimestamp(long time) {
            if (timestamps == null) {
                timestamps = new ArrayList<>(10);
            }
            timestamps.add(time);
        }

        @Override
        public void run() {
            long last = System.currentTimeMillis();
            while (isRun) {
                long now = System.currentTimeMillis();
                // This uses the same lock as clearTimestamps and addTimestamp, so the list cannot
                // be rebuilt while this loop is iterating over it.
                synchronized (this) {
                    if (timestamps != null) {
                        for (int i = 0; i < timestamps.size(); i++) {
                            // A refresh is sent once each time the elapsed time passes a whole
                            // number of minutes between two passes. For example, a push at
                            // 10:00:00.000 triggers once when 10:01:00.000 has passed and again
                            // when 10:02:00.000 has passed.
                            long ts = timestamps.get(i);
                            if ((now - ts) / 60000L != (last - ts) / 60000L) {
                                Message msg = Message.obtain();
                                msg.what = 0;
                                // The index i is the adapter position, because timestamps are
                                // added in the same order as the groups in groupedMessages.
                                msg.obj = i;
                                screenRef.get().refreshHandler.sendMessage(msg);
                            }
                        }
                    }
                }
                last = now;
            }
        }
    }

    private static class ItemChangeHandler extends Handler {
        private WeakReference<MessageListScreen> activityRef;

        private ItemChangeHandler(MessageListScreen screen) {
            activityRef = new WeakReference<>(screen);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MessageListScreen screen = activityRef.get();
            // msg.obj carries the adapter position as a boxed Integer.
            screen.adapter.notifyItemChanged((int) msg.obj);
        }
    }

    private DzhHeader header;
    private RecyclerView recyclerView;
    private ImageView emptyImage;

    private MessageAdapter adapter;
    private LayoutInflater inflater;

    private String title;
    private SparseArray<List<PushManager.PushMessage>> groupedMessages;

    private RefreshThread thread;
    private ItemChangeHandler refreshHandler;

    private final PushManager pushManager = PushManager.getInstance();
    private final LocalDatabase messageDb = LocalDatabase.getInstance();

    private final int TYPE_NONE = 0;
    private final int TYPE_WARN = 1;
    private final int TYPE_NEWS = 2;
    /**
     * The default 5 clears every category of notice in applyPushTypeAction.
     */
    private byte messageType = 5;

    @Override
    protected void init(Bundle savedInstanceState) {
        readArguments();
        setContentView(R.layout.message_list_layout);
        bindViews();
        setupList();
    }

    private void readArguments() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("name", getResources().getString(R.string.message));
            // If extras exist but have no "type", the value is -1. That matches no case in
            // applyPushTypeAction, so nothing is cleared. If there are no extras at all, the
            // default of 5 is kept.
            messageType = extras.getByte("type", (byte) -1);
        }
        inflater = LayoutInflater.from(this);

        // Handler messages run in the order they are posted. The notices for messageType are
        // cleared (what 1) before the type is reported as opened (what 0).
        messageHandler.sendEmptyMessage(1);
        Message msg = Message.obtain();
        // The byte is sign-extended into arg1. Casting back to byte in the handler restores the
        // same value, including -1.
        msg.arg1 = messageType;
        msg.what = 0;
        messageHandler.sendMessage(msg);
    }

    private void bindViews() {
        header = (DzhHeader) findViewById(R.id.dzhHeader);
        emptyImage = (ImageView) findViewById(R.id.norecord_iv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void setupList() {
        header.create(this, this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ListDivider(this, 0,
                getResources().getDimensionPixelOffset(R.dimen.dip1),
                getResources().getColor(R.color.color_E0E1E3)));
        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);

        thread = new RefreshThread(this);
        // The handler is created before start(), so run() never reads a null refreshHandler.
        refreshHandler = new ItemChangeHandler(this);
        // isRun must be true before start(), or the loop exits at once.
        thread.setRunning(true);
        thread.start();
    }

    private void refreshMessages() {
        // Clear the timestamps before regrouping so the timestamp indexes line up with the new
        // group positions. The early returns below leave groupedMessages unchanged and only switch
        // which view is visible.
        thread.clearTimestamps();
        if (!TradeSession.isLoggedIn() || !TradeSession.isMobileLogged()) {
            recyclerView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
            return;
        }
        List<PushManager.PushMessage> allPushes = messageDb.getPushAllByPhone(AccountCache.mobileNumbers[0]);
        messageDb.closeCursorAndDatabase();
        final int size = allPushes.size();
        if (size == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
            return;
        }
        // Only the first 100 stored rows are considered, both for storing and for grouping.
        final int capacity = Math.min(100, size);
        // This is used as an ordered list keyed 0..n-1. It holds each message type once, in the
        // order the type first appears among the rows.
        SparseIntArray ids = new SparseIntArray();
        for (int i = 0; i < capacity; ++i) {
            PushManager.PushMessage push = allPushes.get(i);
            final int id = push.messageType;
            if (id == 2) {
                // 剔除公共推送
                continue;
            }
            if (ids.size() == 0) {
                ids.append(0, id);
            } else if (!PushHelper.containsValue(ids, id)) {
                ids.append(ids.size(), id);
            }
            // Called for every non-public row, even when the type was already seen. storeMessage
            // skips any msgId that already exists in that type's table.
            storeMessage(push);
        }
        final int len = ids.size();
        groupedMessages = new SparseArray<>();
        boolean containWarn = false;
        for (int i = 0; i < len; ++i) {
            int type = ids.get(i);
            // Types 0, 1 and 10 share a single group. Once that group has been built, any later id
            // from this set is skipped. For example, ids [11, 0, 12, 1] give the groups 11, 0+1
            // and 12.
            if (type == 0
                    || type == 1
                    || type == 10) {
                if (containWarn) {
                    continue;
                }
            }
            List<PushManager.PushMessage> temp = new ArrayList<>();
            for (int j = 0; j < capacity; ++j) {
                PushManager.PushMessage push = allPushes.get(j);
                // Only rows that belong to the current account are grouped. A group with no
                // matching rows is dropped, so positions stay dense.
                if (push.phone.equals(AccountCache.mobileNumbers[0])) {
                    if ((type == 0
                            || type == 1
                            || type == 10)
                            && (push.messageType == 0
                            || push.messageType == 1
                            || push.messageType == 10)) {
                        temp.add(push);
                        if (!containWarn) {
                            // This is set only when a row was actually added. If the first
                            // warn-type id yields no rows for this account, a later id in 0/1/10
                            // still gets its chance to build the group.
                            containWarn = true;
                        }
                    } else if (type == push.messageType) {
                        temp.add(push);
                    }
                }
            }
            if (temp.size() > 0) {
                groupedMessages.append(groupedMessages.size(), temp);
            }
        }

        for (int i = 0; i < groupedMessages.size(); ++i) {
            List<PushManager.PushMessage> group = groupedMessages.get(i);
            // The first row of each group supplies its timestamp. The timestamp is added at index
            // i, so it matches adapter position i.
            PushManager.PushMessage push = group.get(0);
            thread.addTimestamp(push.pushTime);
        }

        updateEmptyState();
    }

    private void updateEmptyState() {
        // The adapter is notified only when there are groups to show. When the list is empty, it
        // stays hidden.
        if (groupedMessages == null || groupedMessages.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // 更新列表
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!thread.isRun) {
            thread = new RefreshThread(this);
            thread.setRunning(true);
            thread.start();
        }
        PushManager.getInstance().addListener(this);
        // Show locally stored messages first. The server request sent through what 2 stores any
        // new rows and then calls refreshMessages again.
        refreshMessages();
        // 刷新列表
        messageHandler.sendEmptyMessage(2);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            messageType = extras.getByte("type", (byte) -1);
        }
        messageHandler.sendEmptyMessage(1);
        Message msg = Message.obtain();
        msg.arg1 = messageType;
        msg.what = 0;
        messageHandler.sendMessage(msg);
    }

    private void applyPushTypeAction() {
        // Case 4, and any value outside 0..6, clears nothing. Case 5 clears every category.
        switch (messageType) {
            case 0:
                pushManager.clearWarnNotices();
                break;
            case 1:
                pushManager.clearTemplateNotices();
                break;
            case 2:
                pushManager.clearPublicNotices();
                break;
            case 3:
                pushManager.clearType3Notices();
                break;
            case 4:
                break;
            case 5:
                pushManager.clearWarnNotices();
                pushManager.clearTemplateNotices();
                pushManager.clearPublicNotices();
                pushManager.clearType3Notices();
                pushManager.clearType6Notices();
                pushManager.clearOtherNotices();
                break;
            case 6:
                pushManager.clearType6Notices();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        thread.setRunning(false);
        PushManager.getInstance().removeListener(this);
    }

    private void requestMessageList() {
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        RequestPacket content = createMessageRequest();
        StockRequest request = new StockRequest(content, StockRequest.RequestType.BEFRORE_LOGIN);
        request.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    /** The customer's message request (3001 wrapping 521): also the push registration of the kinds asked for (PushManager). */
    public static RequestPacket createMessageRequest() {
        // Packet 3001 wraps a 521 child. The server reads the fields below in this exact order, so
        // none of them may be reordered.
        RequestPacket content = new RequestPacket(3001);
        content.writeByte(2);
        RequestPacket list = new RequestPacket(521);
        // An empty customer id is sent when none is cached.
        list.writeString(AccountCache.mobileNumbers != null && AccountCache.mobileNumbers.length > 0 ? AccountCache.mobileNumbers[0] : "");  // 客户号
        list.writeString(SettingManager.getInstance().getDeviceId());  // 设备令牌
        list.writeByte(SettingManager.getInstance().getPlatformType());  // 平台类型
        list.writeString(SettingManager.getInstance().getVersion());  // 产品版本号
        list.writeShort(0);
        list.writeShort(100);
        list.writeByte(1);
        // Only push types enabled in AppFeatureConfig are requested, in the fixed order 0, 1, 10,
        // 11, 12, 13, 14. If none are enabled, an empty array is sent.
        SparseIntArray ids = new SparseIntArray();
        if (AppFeatureConfig.isSupportStockWarnPush()) {
            ids.append(ids.size(), 0);
        }
        if (AppFeatureConfig.isSupportSelfTransactionPush()) {
            ids.append(ids.size(), 1);
        }
        if (AppFeatureConfig.isSupportNewStockFirstOpenPush()) {
            ids.append(ids.size(), 10);
        }
        if (AppFeatureConfig.isSupportInvestmentSecretaryPush()) {
            ids.append(ids.size(), 11);
        }
        if (AppFeatureConfig.isSupportTradingAssistantPush()) {
            ids.append(ids.size(), 12);
        }
        if (AppFeatureConfig.isSupportNewTipsPush()) {
            ids.append(ids.size(), 13);
        }
        if (AppFeatureConfig.isSupportSystemNewsPush()) {
            ids.append(ids.size(), 14);
        }
        int[] msgTypeLs = new int[ids.size()];
        for (int i = 0, len = msgTypeLs.length; i < len; ++i) {
            msgTypeLs[i] = ids.get(i);
        }
        list.writeIntArray(msgTypeLs);
        content.addSubPacket(list, 1, AppConfig.getInstance().getSessionId());
        return content;
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        if (response instanceof PacketResponse) {
            PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
            if (body != null && body.data != null && body.type == 3001) {
                PacketReader reader = new PacketReader(body.data);
                int errCode;
                // The body may be empty. If even the status byte cannot be read, the response is
                // dropped.
                try {
                    errCode = reader.readByte();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.close();
                    return;
                }
                if (errCode == 2) {
                    // For status 2 the layout is: the child type (short), two shorts that are
                    // skipped, and then the session id (int). These reads must stay in this order.
                    int type = reader.readShort();
                    reader.readShort();
                    reader.readShort();
                    AppConfig.getInstance().setSessionId(reader.readInt());
                    if (type == 521) {
                        // A positive count is followed by the string array. Otherwise an error
                        // code (int) and a message (string) follow.
                        int len = reader.readShort();
                        if (len > 0) {
                            String[] l = reader.readStringArray();
                            storeMessageList(l);
                            // After storing, the list is rebuilt from the local database rather
                            // than from the strings just received.
                            refreshMessages();
                        } else {
                            int code = reader.readInt();
                            String msg = reader.readString();
                            Functions.log("MessageListScreen", "521 error code:   " + code + "     message:    " + msg);
                        }
                    }
                }
            }
        }
    }

    /**
     * 存入本地
     */
    private void storeMessageList(String[] l) {
        try {
            final LocalDatabase db = LocalDatabase.getInstance();
            final PushManager pushManager = PushManager.getInstance();

            for (String str : l) {
                Functions.log("MessageListScreen", "521 str: " + str);

                JSONObject obj = new JSONObject(str);
                PushManager.PushMessage push = new PushManager.PushMessage();
                // Only the low 24 bits of "md" are kept as the id. For example, 0x1000005 becomes
                // 5. Ids that differ only above bit 23 therefore count as duplicates.
                push.messageId = (int) (obj.optLong("md") & 0xffffffL);
                push.messageType = obj.optInt("mt");
                push.sonType = obj.optInt("mst");
                push.res = obj.optString("res");
                push.ct = obj.optString("ct");
                // "pt" is in seconds and is converted to milliseconds, so 90 becomes 90000.
                push.pushTime = obj.optLong("pt") * 1000;
                push.des = obj.optString("des");
                push.extra = obj.optString("exp");
                push.title = obj.optString("title", "");
                // Rows fetched from the server are stored as unread.
                push.isRead = 1;
                // An empty "exp" reads as an empty object, which matches every client. A malformed
                // "exp" throws JSONException. That exception is caught outside the loop, so the
                // remaining entries in the batch are not stored.
                JSONObject exp = new JSONObject(TextUtils.isEmpty(push.extra) ? "{}" : push.extra);
                String bct = exp.optString("bct");
                String bcv = exp.optString("bcv");
                if (TradeSession.isClientMatched(bct, bcv)) {
                    boolean isStore = true;
                    List<PushManager.PushMessage> pushList = db.getPushAll();
                    db.closeCursorAndDatabase();
                    for (int i = 0; i < pushList.size(); ++i) {
                        PushManager.PushMessage temp = pushList.get(i);
                        // Duplicates are detected only by the 24-bit msgId, across every stored
                        // push.
                        if (temp.messageId == push.messageId) {
                            isStore = false;
                            break;
                        }
                    }
                    if (isStore) {
                        pushManager.savePush(push, false);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将消息存到数据库
     */
    public void storeMessage(PushManager.PushMessage push) {
        try {
            int msgType = push.messageType;
            if (msgType == 0) {
                PushManager.WarnPushMessage message = new PushManager.WarnPushMessage();
                message.messageId = push.messageId;
                message.message = push.des;
                message.time = push.pushTime;
                JSONObject content = null;
                if (push.extra != null && !push.extra.equals("")) {
                    content = new JSONObject(push.extra);
                }
                if (content != null) {
                    message.code = content.optString("StkCode");
                    message.name = content.optString("StkName");
                }

                boolean isStore = true;
                List<PushManager.WarnPushMessage> pushList = messageDb.getWarnPushes();
                messageDb.closeCursorAndDatabase();
                for (int j = 0; j < pushList.size(); ++j) {
                    PushManager.WarnPushMessage temp = pushList.get(j);
                    if (temp.messageId == message.messageId) {
                        isStore = false;
                        break;
                    }
                }
                if (isStore) {
                    // 将数据存到数据库
                    pushManager.saveWarnPush(message, false);
                }
            } else if (msgType == 1) {
                PushManager.TemplatePushMessage message = new PushManager.TemplatePushMessage();
                message.messageId = push.messageId;

                message.message = push.des;
                message.time = push.pushTime;
                JSONObject content = null;
                if (push.extra != null && !push.extra.equals("")) {
                    content = new JSONObject(push.extra);
                }
                if (content != null) {
                    message.redirect = content.optString("rt");
                    message.type = content.optInt("ty");
                    message.url = content.optString("url");
                    message.code = content.optString("code");
                }
                // Type 1 template pushes are stored under key 0, and the duplicate check below
                // reads that same key.
                message.messageType = 0;
                boolean isStore = true;
                List<PushManager.TemplatePushMessage> pushList = messageDb.getTemplatePushes(0);
                messageDb.closeCursorAndDatabase();
                for (int i = 0; i < pushList.size(); ++i) {
                    PushManager.TemplatePushMessage temp = pushList.get(i);
                    if (temp.messageId == message.messageId) {
                        isStore = false;
                        break;
                    }
                }
                if (isStore) {
                    // 将数据存到数据库
                    pushManager.saveTemplatePush(message, false);
                }
            } else if (msgType == 2) {
                PushManager.PublicPushMessage message = new PushManager.PublicPushMessage();
                message.messageId = push.messageId;
                message.message = push.des;
                message.pushTime = push.pushTime;
                JSONObject content = null;
                if (push.extra != null && !push.extra.equals("")) {
                    content = new JSONObject(push.extra);
                }
                if (content != null) {
                    message.param = content.optString("Url");
                }
                boolean isStore = true;
                List<PushManager.PublicPushMessage> allPublicMsg = messageDb.getPublicPushes();
                messageDb.closeCursorAndDatabase();
                for (int i = 0; i < allPublicMsg.size(); ++i) {
                    PushManager.PublicPushMessage temp = allPublicMsg.get(i);
                    if (temp.messageId == message.messageId) {
                        isStore = false;
                        break;
                    }
                }
                if (isStore) {
                    pushManager.savePublicPush(message, false);
                }
            } else if (msgType == 3) {
                PushManager.TemplatePushMessage message = new PushManager.TemplatePushMessage();
                message.messageId = push.messageId;
                message.message = push.des;
                message.time = push.pushTime;
                JSONObject content = null;
                if (push.extra != null && !push.extra.equals("")) {
                    content = new JSONObject(push.extra);
                }
                if (content != null) {
                    message.redirect = content.optString("rt");
                    message.type = content.optInt("ty");
                    message.url = content.optString("url");
                    message.code = content.optString("code");
                }
                message.messageType = 3;
                boolean isStore = true;
                List<PushManager.TemplatePushMessage> pushList = messageDb.getTemplatePushes(3);
                messageDb.closeCursorAndDatabase();
                for (int i = 0; i < pushList.size(); ++i) {
                    PushManager.TemplatePushMessage temp = pushList.get(i);
                    if (temp.messageId == message.messageId) {
                        isStore = false;
                        break;
                    }
                }
                if (isStore) {
                    // 将数据存到数据库
                    pushManager.saveType3Push(message, false);
                }
            } else if (msgType == 6) {
                PushManager.TemplatePushMessage message = new PushManager.TemplatePushMessage();
                message.messageId = push.messageId;
                message.messageType = 6;
                message.message = push.des;
                message.time = push.pushTime;
                message.type = push.sonType;
                JSONObject content = null;
                if (push.extra != null && !push.extra.equals("")) {
                    content = new JSONObject(push.extra);
                }
                if (content != null) {
                    // Type 6 uses capitalised keys ("URL", "Code"), unlike types 1 and 3. These
                    // keys must match the payload exactly.
                    message.url = content.optString("URL");
                    message.code = content.optString("Code");

                    String name = content.optString("Name");
                    String price = content.optString("Price");
                    String strategy = content.optString("Strategy");
                    long time = content.optLong("Time");
                    String center = content.optString("Center");
                    if (!TextUtils.isEmpty(center)) {
                        // Placeholders in Center are filled in as follows: {0} is Time (in
                        // seconds) formatted as HH:mm in the device time zone; {1} is Name; {2} is
                        // Strategy; {3} is Price. The result replaces the description.
                        center = center.replace("{0}", new SimpleDateFormat("HH:mm", Locale.getDefault())
                                .format(new Date(time * 1000)));
                        if (name != null) {
                            center = center.replace("{1}", name);
                        }
                        if (strategy != null) {
                            center = center.replace("{2}", strategy);
                        }
                        center = center.replace("{3}", price);
                        // 信息内容
                        message.message = center;
                    }
                }
                boolean isStore = true;
                List<PushManager.TemplatePushMessage> pushList = messageDb.getTemplatePushes(6);
                messageDb.closeCursorAndDatabase();
                for (int i = 0; i < pushList.size(); ++i) {
                    PushManager.TemplatePushMessage temp = pushList.get(i);
                    if (temp.messageId == message.messageId) {
                        isStore = false;
                        break;
                    }
                }
                if (isStore) {
                    // 将数据存到数据库
                    pushManager.saveType6Push(message, false);
                }
            } else if (msgType == 10) {
                PushManager.TemplatePushMessage message = new PushManager.TemplatePushMessage();
                message.messageId = push.messageId;
                message.messageType = 10;
                message.message = push.des;
                message.time = push.pushTime;
                JSONObject content = null;
                if (push.extra != null && !push.extra.equals("")) {
                    content = new JSONObject(push.extra);
                }
                if (content != null) {
                    message.redirect = content.optString("rt");
                    message.type = content.optInt("ty");
                    message.url = content.optString("url");
                    // Type 10 reads its stock code from "StkCode", not from "code".
                    message.code = content.optString("StkCode");
                }
                message.messageType = 10;

                boolean isStore = true;
                List<PushManager.TemplatePushMessage> pushList = messageDb.getTemplatePushes(10);
                messageDb.closeCursorAndDatabase();
                // The duplicate check covers every row returned for type 10.
                for (int i = 0, len = pushList.size(); i < len; ++i) {
                    PushManager.TemplatePushMessage temp = pushList.get(i);
                    if (temp.messageId == message.messageId) {
                        isStore = false;
                        break;
                    }
                }
                if (isStore) {
                    // 将数据存到数据库
                    pushManager.saveType10Push(message, false);
                }
            } else if (msgType == 11
                    || msgType == 12
                    || msgType == 13
                    || msgType == 14) {
                boolean isStore = true;
                List<PushManager.PushMessage> pushList = messageDb.getPushList(msgType, 0, 0);
                messageDb.closeCursorAndDatabase();
                for (int i = 0; i < pushList.size(); ++i) {
                    PushManager.PushMessage temp = pushList.get(i);
                    if (temp.messageId == push.messageId) {
                        isStore = false;
                        break;
                    }
                }
                if (isStore) {
                    // Types 11 to 14 are saved unchanged, with no per-type conversion.
                    pushManager.saveTypedPush(push, false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pushMessage(byte type) {
        // Any incoming push rebuilds the list from the local database.
        refreshMessages();
    }

    @Override
    public void updateMessageStatus(byte type) {
    }

    @Override
    public boolean OnChildClick(View v) {
        final int tag = (int) v.getTag();
        // Tag 0 closes the screen and tag 3 opens push settings. The method always returns false.
        if (tag == 0) {
            finish();
        } else if (tag == 3) {
            Bundle extras = new Bundle();
            extras.putString("name", getResources().getString(R.string.push_setting));
            startActivity(MessageSettingScreen.class, extras);
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 16424;
        config.rightText = getResources().getString(R.string.push_setting);
        config.title = title;
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        // The header is restyled together with the new look.
        header.refreshLookFace();
    }

    class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {

        @Override
        public long getItemId(int position) {
            return position;
        }

        @NonNull
        @Override
        public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.message_list_item, parent, false);
            return new MessageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
            // Every group is non-empty when built, so this check only guards lists emptied
            // afterwards.
            final List<PushManager.PushMessage> group = groupedMessages.get(position);
            if (group.size() > 0) {
                // The first row of the group supplies the icon, title, text and time. For the warn
                // group its type can be 0, 1 or 10.
                final PushManager.PushMessage push = group.get(0);
                final int type = push.messageType;
                holder.iconView.setImageResource(PushHelper.getIconRes(type));
                String typeTitle = PushHelper.getTypeTitle(type);
                int unReadCount = countUnread(group);
                String des = push.des;
                // Type 11 shows its title when one is present and falls back to the description
                // otherwise.
                if (type == 11) {
                    if (TextUtils.isEmpty(push.title)) {
                        des = push.des;
                    } else {
                        des = push.title;
                    }
                }
                // Only rows with unread == 1 are counted. The count is shown as a "[n条]" prefix
                // together with the red dot.
                if (unReadCount > 0) {
                    holder.redDot.setVisibility(View.VISIBLE);
                    holder.infoView.setText("[" + unReadCount + "条]" + des);
                } else {
                    holder.redDot.setVisibility(View.GONE);
                    holder.infoView.setText(des);
                }
                holder.nameView.setText(typeTitle);
                holder.timeView.setText(PushHelper.formatTimeAgo(push.pushTime));

                final String finalTypeTitle = typeTitle;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 设置已读
                        markRead(group);
                        Bundle extras = new Bundle();
                        extras.putString("name", finalTypeTitle);
                        extras.putInt("type", type);
                        // Types other than 11..14 and 0/1/10 open no screen, but the group is
                        // still marked read and its notices are still cleared.
                        if (type == 11
                                || type == 12
                                || type == 13
                                || type == 14) {
                            startActivity(PushNewsScreen.class, extras);
                        } else if (type == 0
                                || type == 1
                                || type == 10) {
                            startActivity(MessageWarnNewsScreen.class, extras);
                        }
                        // The tapped type becomes current, so what 1 clears that type's notices.
                        messageType = (byte) type;
                        messageHandler.sendEmptyMessage(1);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            if (groupedMessages == null) {
                return 0;
            }
            return groupedMessages.size();
        }
    }

    /**
     * Counts the rows whose unread flag is exactly 1.
     */
    private int countUnread(List<PushManager.PushMessage> messageList) {
        int count = 0;
        for (PushManager.PushMessage push : messageList) {
            if (push.isRead == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Each msgId is marked read separately, and the database is closed once after the last one.
     */
    private void markRead(List<PushManager.PushMessage> messageList) {
        final LocalDatabase db = LocalDatabase.getInstance();
        for (PushManager.PushMessage push : messageList) {
            db.markPushAllRead(push.messageId, 0);
        }
        db.closeCursorAndDatabase();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private ImageView redDot;
        private TextView nameView;
        private TextView infoView;
        private TextView timeView;

        private MessageViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon_iv);
            redDot = (ImageView) itemView.findViewById(R.id.news_red);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            infoView = (TextView) itemView.findViewById(R.id.info_tv);
            timeView = (TextView) itemView.findViewById(R.id.time_tv);
        }
    }

    /*************** Handler ************************************************/
    private Handler messageHandler = new Handler() {
        // what 0 reports the type as opened, what 1 clears that type's notices, and what 2
        // requests the server list.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    PushManager.getInstance().notifyTypeOpened((byte) msg.arg1);
                    break;
                case 1:
                    applyPushTypeAction();
                    break;
                case 2:
                    requestMessageList();
                    break;
            }
        }
    };
}
