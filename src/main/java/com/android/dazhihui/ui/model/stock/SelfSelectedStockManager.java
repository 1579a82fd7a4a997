/*
 * Keeps the default group of self-selected stocks in memory as a Vector mirrored in the local
 * self_stock table, plus a capped, newest-first list of browsed codes, all held by one lazily
 * created instance. An add puts the stock at the front, writes a row, broadcasts
 * ACTION_SELF_STOCK_ADD_OR_DEL and sends a 2939 request whose reply fills in the stock's name,
 * type and decimals in memory and in the table. A removal drops every matching entry and row and
 * broadcasts as well. A 3003 sync sends the stored version and the current codes, then, by mode,
 * replaces or merges the local list with the server's codes through the same add and remove paths.
 */
package com.android.dazhihui.ui.model.stock;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.StockRequest;

import java.util.Vector;

/**
 * 自选股列表：从本地库（self_stock 表，默认分组 "0"）读入，加入、删除时写回本地并广播
 * ACTION_SELF_STOCK_ADD_OR_DEL；另记最近浏览过的个股代码（最多 50 个，新的在前）。
 */
public class SelfSelectedStockManager {
    public static final String ACTION_SELF_STOCK_ADD_OR_DEL = "com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL";
    private static final int MAX_BROWSE = 50;
    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from each
     * creating one.
     */
    private static SelfSelectedStockManager instance;
    /**
     * Not final: loadDataFromLocal swaps in a new Vector, so callers that kept the one from
     * getSelfStockVec still hold the old list.
     */
    private Vector<SelfStock> selfStocks = new Vector<SelfStock>();
    /**
     * Browsed codes, newest at index 0, at most MAX_BROWSE long.
     */
    private final Vector<String> browseCodes = new Vector<String>();

    public static synchronized SelfSelectedStockManager getInstance() {
        if (instance == null) {
            instance = new SelfSelectedStockManager();
        }
        return instance;
    }

    public Vector<SelfStock> getSelfStockVec() {
        return selfStocks;
    }

    /** 读入本地保存的默认分组自选股。 */
    public void loadDataFromLocal() {
        // Group "0" is the default group, the same self_type that the add path writes and the
        // remove path deletes.
        Vector<SelfStock> local = LocalDatabase.getInstance().getSelfStocks(String.valueOf(0));
        // A null result becomes an empty Vector so the loops elsewhere never meet null.
        selfStocks = local != null ? local : new Vector<SelfStock>();
    }

    /** 是否已是自选股。 */
    public boolean exitSelfStock(String code) {
        // Linear scan comparing codes exactly; a null code never matches, since equals(null) is
        // false.
        for (SelfStock s : selfStocks) {
            if (s.getCode().equals(code)) {
                return true;
            }
        }
        return false;
    }

    public int getSelfStockVectorSize() {
        return selfStocks.size();
    }

    public Vector<String> getSelfStockCodeVector() {
        // A new Vector on each call, so callers can change the self stocks while looping over it,
        // as the sync does.
        Vector<String> codes = new Vector<String>();
        for (SelfStock s : selfStocks) {
            codes.add(s.getCode());
        }
        return codes;
    }

    public Vector<String> getBrowseStockCodeVector() {
        // The live list, not a copy.
        return browseCodes;
    }

    /** 记一次浏览：代码移到最前。 */
    public void addBrowseStock(String code) {
        if (code == null || code.length() == 0) {
            return;
        }
        // Removing first turns a repeat visit into a move: browsing A with [B, A, C] gives [A, B,
        // C] rather than a duplicate.
        browseCodes.remove(code);
        browseCodes.add(0, code);
        // Only one code is added per call, so at most the single oldest entry, at index 50, is cut
        // off.
        if (browseCodes.size() > MAX_BROWSE) {
            browseCodes.setSize(MAX_BROWSE);
        }
    }

    /** 加入默认分组（排在最前）并保存，已有的不重复加入；加入了时为 true。 */
    public boolean addSelfStock(String code, String name) {
        // Guards against duplicates; a null code is refused before it can be compared.
        if (code == null || exitSelfStock(code)) {
            return false;
        }
        // Type, decimals and prices start at 0; the 2939 reply later replaces this entry.
        selfStocks.add(0, new SelfStock(name, code, 0, 0, 0, 0, false, 0, 0, 0, 0, false));
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("code", code);
        values.put("self_type", 0);
        // The row carries only name, code and self_type 0; type and decimals reach the table
        // through updateSelfStock when the 2939 reply arrives.
        LocalDatabase.getInstance().getWritableDb().insert("self_stock", null, values);
        // Listeners are told before the type is known, so at that point they see the entry with
        // type 0.
        sendSelfStockAddOrDelBroadCast();
        requestStockType(code);
        return true;
    }

    /** The stock's type and decimals (2939), which a caller doesn't give, kept with it (type 1: a share). */
    private void requestStockType(String code) {
        // The packet holds only the code; the reply is read back as code, name, type byte and
        // decimals byte, in that order.
        RequestPacket packet = new RequestPacket(2939);
        packet.writeString(code);
        StockRequest request = new StockRequest(packet);
        request.setResponseListener(new ResponseListener() {
            @Override
            public void handleResponse(NetRequest req, NetResponse response) {
                PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
                // Replies of another type or with no data are ignored, leaving the entry as it was
                // added.
                if (body == null || body.type != 2939 || body.data == null || body.data.length == 0) {
                    return;
                }
                PacketReader reader = new PacketReader(body.data);
                String code = reader.readString();
                String name = reader.readString();
                int type = reader.readByte();
                int decLen = reader.readByte();
                reader.close();
                // The match uses the code from the reply; if the stock was removed before the
                // reply arrived, nothing matches and nothing is written.
                for (int i = 0; i < selfStocks.size(); i++) {
                    SelfStock s = selfStocks.get(i);
                    if (s.getCode().equals(code)) {
                        // SelfStock has no setters, so a new object takes the reply's name, type
                        // and decimals and copies every other field from the old one.
                        s = new SelfStock(name, code, type, decLen, s.getClosePrice(), s.getLatestPrice(), s.isLoan(),
                                s.getBulletin(), s.getSelfType(), s.getTradeVolumn(), s.getTradeNumbers(), s.getPingTop());
                        selfStocks.set(i, s);
                        LocalDatabase.getInstance().updateSelfStock(s);
                    }
                }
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

    public void removeSelfStock(String code) {
        // Walking backwards lets remove(i) drop each duplicate without skipping the element that
        // shifts into slot i.
        for (int i = selfStocks.size() - 1; i >= 0; i--) {
            if (selfStocks.get(i).getCode().equals(code)) {
                selfStocks.remove(i);
            }
        }
        // Only rows of the default group (self_type "0") are deleted; the delete and the broadcast
        // run even when no entry matched.
        LocalDatabase.getInstance().getWritableDb().delete("self_stock", "code = ? and self_type = ?", new String[]{code, "0"});
        sendSelfStockAddOrDelBroadCast();
    }

    /** 通知各界面自选股有增删。 */
    public void sendSelfStockAddOrDelBroadCast() {
        DzhApplication.getInstance().sendBroadcast(new Intent(ACTION_SELF_STOCK_ADD_OR_DEL));
    }
    /** How the self stocks sync with the server. */
    public enum SynchroType {
        UNION, UPLOAD, DOWNLOAD
    }

    /** The sync the user chose last: 0 merge, 1 upload, 2 download. */
    public static int mSelfActionFlag;
    /** After a merge, tell the user once that both sides were joined. */
    public boolean isNeedShowUnionBackToast;
    /**
     * The version from the last 3003 reply, sent back with the next sync; 0 until set or synced.
     */
    private long selfStockVersion;

    public SynchroType getNeedSynchroType() {
        // mSelfActionFlag indexes the enum in declaration order (0 UNION, 1 UPLOAD, 2 DOWNLOAD);
        // any other value throws ArrayIndexOutOfBoundsException.
        return SynchroType.values()[mSelfActionFlag];
    }

    public void setSelfStockVersion(long selfStockVersion) {
        this.selfStockVersion = selfStockVersion;
    }

    /** A flag kept in the preferences file of that name. */
    public static boolean getBoolean(String file, Context context, String key, boolean defValue) {
        // Opens the named preferences file in MODE_PRIVATE; a missing key gives defValue.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    /**
     * Syncs the self stocks with the quote server (protocol 3003: mode, the mobile login's number, version, codes); the answer
     * (version, codes) replaces the local list on a download and joins it on a merge.
     */
    public void syncSelectedStks3003(final int mode, final boolean showToast) {
        RequestPacket packet = new RequestPacket(3003);
        packet.writeByte(mode);
        // With no mobile numbers an empty string is sent, otherwise the first number.
        packet.writeString(AccountCache.mobileNumbers == null ? "" : AccountCache.mobileNumbers[0]);
        packet.writeLong(selfStockVersion);
        packet.writeStringVector(getSelfStockCodeVector());
        StockRequest request = new StockRequest(packet);
        request.setResponseListener(new ResponseListener() {
            @Override
            public void handleResponse(NetRequest req, NetResponse response) {
                PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
                if (body == null || body.type != 3003) {
                    return;
                }
                PacketReader reader = new PacketReader(body.data);
                // The new version is stored before the lists change, so the next sync sends it
                // whatever the mode.
                selfStockVersion = reader.readLong();
                String[] codes = reader.readStringArray();
                reader.close();
                // Mode 2 (download) first removes every local code; looping over the copy from
                // getSelfStockCodeVector lets removeSelfStock change selfStocks meanwhile, and
                // each removal deletes a row and broadcasts.
                if (mode == 2) {
                    for (String code : getSelfStockCodeVector()) {
                        removeSelfStock(code);
                    }
                }
                // Modes other than 1 (upload) add the server's codes; addSelfStock skips codes
                // already held, so mode 0 merges the two lists.
                if (mode != 1) {
                    // Adding from the last code back, each at the front, keeps the server's order:
                    // codes [A, B, C] are added C, B, A and end as A, B, C ahead of any older
                    // entries.
                    for (int i = codes.length - 1; i >= 0; i--) {
                        // The code is stored as the name until each add's 2939 reply brings the
                        // stock's name.
                        addSelfStock(codes[i], codes[i]);
                    }
                }
                // The toast shows only after a parsed 3003 reply; timeouts and network errors are
                // silent.
                if (showToast) {
                    Toast.makeText(DzhApplication.getInstance(), "自选股同步成功", Toast.LENGTH_SHORT).show();
                }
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
}
