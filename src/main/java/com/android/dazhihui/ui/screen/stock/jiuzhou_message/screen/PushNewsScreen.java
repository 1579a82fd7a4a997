/*
 * Lists the push messages of one category, chosen by the intent extra type (14, 12, 11 or 13),
 * through an adapter picked for that category. init first shows messages cached in LocalDatabase
 * and then, when logged in, asks the server for the category with a 518 request wrapped in a 3001
 * packet. handleResponse parses the JSON receipts, adds and stores those that match this client
 * and are not yet in shownIds, and redraws the list filtered to the current phone and sorted by
 * time. After a reply, a network error or a timeout, PushNewsHandler marks every loaded message
 * read on a background thread.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.push.PushManager.PushMessage;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.adapter.InvestSecretaryAdapter;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.adapter.NewTipsAdapter;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.adapter.SystemNewsAdapter;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.adapter.SystemNewsPlainAdapter;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class PushNewsScreen extends BaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {

    /**
     * One database instance is shared between the UI thread, which loads and inserts, and the
     * worker thread that runs markAllRead.
     */
    private final LocalDatabase database = LocalDatabase.getInstance();

    private int type;
    private String title;

    private DzhHeader header;
    /**
     * Holds every message loaded so far, from cache and server and for all phones; refreshList
     * builds a new filtered list from it for display.
     */
    private List<PushMessage> newsList = new ArrayList<>();
    private RelativeLayout noNewsLayout;

    private RecyclerView recyclerView;
    private InvestSecretaryAdapter investmentAdapter;
    private SystemNewsAdapter systemAdapter;
    private SystemNewsPlainAdapter tradingAssistantAdapter;
    private NewTipsAdapter newTipsAdapter;
    private PushNewsHandler handler;

    /**
     * Orders messages by pushTime ascending, oldest first, so refreshList can scroll to the last
     * row to show the newest; equal times compare as 0.
     */
    private static final Comparator timeComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByTime((PushMessage) lhs, (PushMessage) rhs);
        }

        public int compareByTime(PushMessage lhs, PushMessage rhs) {
            return lhs.pushTime < rhs.pushTime ? -1 : (lhs.pushTime == rhs.pushTime ? 0 : 1);
        }
    };
    /**
     * Message ids already shown, stored under keys 0, 1, 2 and so on in arrival order; isKnown
     * relies on those keys being contiguous. Example: cached ids 501 and 502 sit at keys 0 and 1,
     * and a new 503 from the server is appended at key 2.
     */
    private SparseIntArray shownIds;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.system_news_layout);

        readExtras();
        findViews();
        setupViews();
    }

    private void readExtras() {
        Bundle savedInstanceState = getIntent().getExtras();
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("name", getResources().getString(R.string.message));
            // When type is missing, getInt yields 0 and none of the adapter cases in setupRecycler
            // or refreshList match.
            type = savedInstanceState.getInt("type");
        }
    }

    private void findViews() {
        header = (DzhHeader) findViewById(R.id.dzhHeader);
        noNewsLayout = (RelativeLayout) findViewById(R.id.no_news_rl);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void setupViews() {
        header.create(this, this);

        setupRecycler();

        // The handler must exist before loadCachedNews, which posts to it; the no-argument Handler
        // constructor binds it to the looper of the thread running init.
        handler = new PushNewsHandler(this);

        // Cached messages are shown before the server request is sent, so the list has content
        // while waiting for the reply.
        loadCachedNews();
        requestNews();
    }

    private void setupRecycler() {
        recyclerView.setItemViewCacheSize(5);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        // Only one adapter field is set, chosen by type; refreshList uses the same cases, so it
        // always reaches the adapter that was created.
        switch (type) {
            case 14:// 系统消息
                systemAdapter = new SystemNewsAdapter(this, newsList);
                recyclerView.setAdapter(systemAdapter);
                break;
            case 12:// 交易助手消息
                tradingAssistantAdapter = new SystemNewsPlainAdapter(this, newsList);
                recyclerView.setAdapter(tradingAssistantAdapter);
                break;
            case 11:// 投顾专家消息
                investmentAdapter = new InvestSecretaryAdapter(this, newsList);
                recyclerView.setAdapter(investmentAdapter);
                break;
            case 13:
                newTipsAdapter = new NewTipsAdapter(this, newsList);
                recyclerView.setAdapter(newTipsAdapter);
                break;

        }
    }

    private void refreshList() {
        // The empty view also shows when no user is logged in, even if cached messages exist.
        if (newsList == null || newsList.size() == 0 || !TradeSession.isLoggedIn()) {
            noNewsLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noNewsLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            List<PushMessage> toShow = new ArrayList<PushMessage>();
            for (PushMessage item : newsList) {
                // Only messages whose phone equals the first cached mobile number are shown; the
                // others stay in newsList.
                if (AccountCache.mobileNumbers[0].equals(item.phone)) {
                    toShow.add(item);
                }
            }

            Collections.sort(toShow, timeComparator);

            switch (type) {
                case 14:
                    systemAdapter.setMessages(toShow);
                    systemAdapter.notifyDataSetChanged();
                    break;
                case 12:
                    tradingAssistantAdapter.setMessages(toShow);
                    tradingAssistantAdapter.notifyDataSetChanged();
                    break;
                case 11:
                    investmentAdapter.setMessages(toShow);
                    investmentAdapter.notifyDataSetChanged();
                    break;
                case 13:
                    newTipsAdapter.setMessages(toShow);
                    newTipsAdapter.notifyDataSetChanged();
                    break;
            }

            // Scrolls to the newest message, which the ascending sort puts last.
            recyclerView.scrollToPosition(toShow.size() - 1);
        }
    }

    private void markAllRead() {
        List<PushMessage> messages = newsList;
        PushMessage item;
        // Every message is written back whether or not its flag changed, and the database is
        // closed once at the end; this runs on a thread started by PushNewsHandler.
        for (PushMessage aMessage : messages) {
            item = aMessage;
            if (item.isRead != 0) {
                item.isRead = 0;
            }
            database.updateTypedPushRead(item);
        }
        database.closeCursorAndDatabase();
    }

    private void loadCachedNews() {
        List<PushMessage> msgs = database.getPushList(type, 0, 0);
        // Posting REFRESH_LIST instead of calling refreshList directly makes the redraw run later
        // on the handler's looper, after init has finished.
        if (msgs.size() > 0) {
            newsList.addAll(msgs);
            rememberIds(msgs);
            handler.sendEmptyMessage(PushNewsHandler.REFRESH_LIST);
        }
    }

    /**
     * Keys start at 0 on every call, so they stay contiguous only while shownIds starts empty; in
     * this class the method is called once, from loadCachedNews.
     */
    private void rememberIds(List<PushMessage> msgs) {
        if (shownIds == null) {
            shownIds = new SparseIntArray(100);
        }
        int len = msgs.size();
        for (int i = 0; i < len; i++) {
            shownIds.append(i, msgs.get(i).messageId);
        }
    }

    /**
     * A linear scan of keys 0 to size-1 using get(key), so the cost grows with the number of known
     * ids.
     */
    private boolean isKnown(PushMessage msg) {
        // 本地无缓存时尚未创建
        if (shownIds == null) {
            shownIds = new SparseIntArray(100);
        }
        for (int i = 0; i < shownIds.size(); i++) {
            if (shownIds.get(i) == msg.messageId) {
                return true;
            }
        }
        return false;
    }

    private void requestNews() {
        // Without a login no request is sent, so only cached messages appear and nothing is marked
        // read.
        if (!TradeSession.isLoggedIn()) return;

        // An outer 3001 packet carries one 518 sub-packet; the write order and field widths below
        // form the request layout the server reads.
        RequestPacket requestData = new RequestPacket(3001);
        requestData.writeByte(2);

        RequestPacket packet = new RequestPacket(518);

        packet.writeString(UserManager.getInstance().getUserName());
        packet.writeString(SettingManager.getInstance().getDeviceId());
        packet.writeByte(SettingManager.getInstance().getPlatformType());
        packet.writeString(SettingManager.getInstance().getVersion());

        // The category code is written as a short, followed by the fixed values 0, 100 and 1.
        packet.writeShort(type);
        packet.writeShort(0);
        packet.writeShort(100);
        packet.writeByte(1);

        // Attaches the current session id from AppConfig; handleResponse stores the id the server
        // sends back for later requests.
        requestData.addSubPacket(packet, 1, AppConfig.getInstance().getSessionId());

        StockRequest req = new StockRequest(requestData, StockRequest.RequestType.BEFRORE_LOGIN);

        registRequestListener(req);
        sendRequest(req);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (response instanceof PacketResponse) {
            PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
            // Replies without a body, without data or with another packet type are ignored,
            // leaving the list as loaded from cache.
            if (body == null) return;
            if (body.data == null) return;

            if (body.type == 3001) {
                PacketReader reader = new PacketReader(body.data);

                // 读取返回状态
                int status = reader.readStatus();

                // Inside this block the local type is the sub-packet type of the reply, shadowing
                // the screen's category field.
                if (status == 2) {
                    // 请求类型
                    int type = reader.readShort();

                    // Two shorts are skipped to reach the session id. The read order must match the
                    // layout of the reply.
                    reader.readShort();

                    reader.readShort();

                    // sessionId
                    int sessionKey = reader.readInt();
                    AppConfig.getInstance().setSessionId(sessionKey);

                    if (type == 518) {

                        int count1 = reader.readShort();
                        // A zero count skips parsing, but refreshList still runs, so the empty
                        // view or the cached rows are brought up to date.
                        if (count1 > 0) {
                            String[] receipts = reader.readStringArray();
                            parseNews(receipts);
                        }
                        refreshList();

                        handler.sendEmptyMessage(PushNewsHandler.MARK_ALL_READED);
                    }

                }
            }
        }
    }

    private void parseNews(String[] receipts) {
        try {
            for (String item : receipts) {
                Functions.log("PushNewsScreen", "518 str: " + item);
                // A receipt that is not a JSON object throws here and, through the outer catch,
                // ends parsing of all remaining receipts.
                JSONObject json = new JSONObject(item);
                // Keeps the low 24 bits of md, so the id is never negative; for example md
                // 16777221 (0x1000005) becomes 5.
                int id = (int) (json.optLong("md") & 0xffffff);

                int type = json.optInt("mt");

                // Categories 14, 12, 11 and 13 are all kept whatever the screen's own type is; any
                // other mt value is dropped.
                switch (type) {
                    case 14:// 系统消息
                    case 12:// 交易助手消息
                    case 11:// 投顾专家消息
                    case 13:
                        PushMessage msg = new PushMessage();
                        msg.messageId = id;
                        msg.res = json.optString("res");
                        msg.des = json.optString("des");
                        // pt is multiplied by 1000 before it is stored, so pt 2 becomes pushTime
                        // 2000.
                        msg.pushTime = json.optLong("pt") * 1000;
                        msg.extra = json.optString("exp");
                        msg.messageType = type;
                        msg.title = json.optString("title", "");
                        msg.isRead = 0;

                        // An empty exp reads as an empty object, which matches every client. If
                        // exp is not a JSON object, only this receipt is skipped.
                        JSONObject exp;
                        try {
                            exp = new JSONObject(msg.extra.length() == 0 ? "{}" : msg.extra);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }

                        String bct = exp.optString("bct");
                        String bcv = exp.optString("bcv");
                        // A receipt that passes the client check and is not yet known is added to
                        // the list, recorded at the next key of shownIds and inserted into the
                        // database. Known ids are skipped, so a message present in both cache and
                        // reply appears once.
                        if (TradeSession.isClientMatched(bct, bcv)) {
                            if (!isKnown(msg)) {
                                newsList.add(msg);
                                shownIds.append(shownIds.size(), msg.messageId);
                                database.insertTypedPush(msg);
                            }
                        }
                        break;
                }
            }
            database.closeCursorAndDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void netException(NetRequest request, Exception e) {
        super.netException(request, e);
        // Cached messages are still marked read when the request fails.
        handler.sendEmptyMessage(PushNewsHandler.MARK_ALL_READED);
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
        // 网络超时
        handler.sendEmptyMessage(PushNewsHandler.MARK_ALL_READED);
    }

    @Override
    public boolean OnChildClick(View view) {
        // Expects an Integer tag on the clicked header child; tag 0 finishes the screen.
        int value = (Integer) view.getTag();
        if (value == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig tileObj) {
        tileObj.style = 40;
        tileObj.title = title;
        tileObj.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        header.refreshLookFace();
    }

    /**
     * Runs UI steps on the looper it was created on: REFRESH_LIST redraws the list, and
     * MARK_ALL_READED starts a thread for markAllRead. The screen is held through a WeakReference,
     * so a finished screen can be collected and messages sent to it are then dropped.
     */
    private static class PushNewsHandler extends Handler {
        private static final int REFRESH_LIST = 0;
        private static final int MARK_ALL_READED = 1;

        private WeakReference<PushNewsScreen> screenRef;

        private PushNewsHandler(PushNewsScreen screen) {
            super();
            screenRef = new WeakReference<>(screen);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PushNewsScreen screen = screenRef.get();
            if (screen == null) {
                return;
            }
            switch (msg.what) {
                case REFRESH_LIST:
                    screen.refreshList();
                    break;
                case MARK_ALL_READED:
                    // The thread keeps a strong reference to the screen until markAllRead returns.
                    new Thread() {
                        public void run() {
                            screen.markAllRead();
                        }
                    }.start();
                    break;
            }
        }
    }
}
