/*
 * Requests the three index quotes in one packet, parses the reply into formatted price, change and
 * rate per index, and shows each on its own row coloured by direction. The chosen index is pushed
 * to the data listener after every reply and after a row tap, which also hides the frame. Requests
 * go out on refresh, on setting the data listener, on show and every 5 s while auto refresh runs;
 * only the reply to the latest request is read, and destroy cuts the listeners and that link.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.screen.LookFace;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The market index frame (上证, 深证, 创业): asks the quote server for the three indexes (packet
 * 2955), reports the chosen one to its data listener, and, while shown, lists all three so that a
 * tap picks another one.
 */
public class DpIndexFrameWidget extends LinearLayout implements ResponseListener, View.OnClickListener {

    public interface DpIndexDataListener {
        void onDpIndexDataReceived(String name, String newPrice, String change, String changeRate, int color);
    }

    public interface DpIndexHiddenListener {
        void onDpIndexHidden();
    }

    /**
     * CODES, NAMES, rows, values and colors share one index: 0 上证, 1 深证, 2 创业.
     */
    private static final String[] CODES = { "SH000001", "SZ399001", "SZ399006" };
    private static final String[] NAMES = { "上证", "深证", "创业" };
    private static final int RISE = 0xFFE53935;
    private static final int FALL = 0xFF2E9E4F;
    private static final int FLAT = 0xFF9E9E9E;

    private DpIndexDataListener dataListener;
    private DpIndexHiddenListener hiddenListener;
    private final TextView[] rows = new TextView[CODES.length];
    /**
     * Per index: formatted latest, change and rate; null until a reply brings that code.
     */
    private final String[][] values = new String[CODES.length][];
    private final int[] colors = new int[CODES.length];
    /**
     * The index reported to the data listener; starts at 上证.
     */
    private int current = 0;
    /**
     * Only a reply to this request is handled; refresh replaces it and destroy clears it.
     */
    private StockRequest request;

    public DpIndexFrameWidget(Context context) {
        this(context, null);
    }

    public DpIndexFrameWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < CODES.length; i++) {
            rows[i] = new TextView(context);
            rows[i].setPadding(16, 12, 16, 12);
            rows[i].setGravity(Gravity.CENTER_VERTICAL);
            rows[i].setText(NAMES[i] + "  --");
            // The tag is the row's index, read back in onClick.
            rows[i].setTag(i);
            rows[i].setOnClickListener(this);
            addView(rows[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        changeLookFace(LookFace.BLACK);
        // Starts hidden; show or toggle reveals it.
        setVisibility(GONE);
    }

    public void setDpIndexDataReceiverListener(DpIndexDataListener listener) {
        dataListener = listener;
        // Asks at once so the new listener gets data after the first reply.
        refresh();
    }

    public void setDpIndexHiddenListener(DpIndexHiddenListener listener) {
        hiddenListener = listener;
    }

    /** Asks the quote server for the three indexes again. */
    public void refresh() {
        RequestPacket packet = new RequestPacket(2955);
        packet.writeShort(107);
        packet.writeShort(0);
        packet.writeStringVector(new ArrayList<String>(Arrays.asList(CODES)));
        request = new StockRequest(packet);
        request.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    /** Asks again every 5 s until stopAutoRefresh. */
    private final Runnable autoRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Re-posts itself, so the chain runs until its callbacks are removed.
            postDelayed(this, 5000);
        }
    };

    public void startAutoRefresh() {
        // Removing first keeps a single pending refresh chain when started twice.
        removeCallbacks(autoRefresh);
        postDelayed(autoRefresh, 5000);
    }

    public void stopAutoRefresh() {
        removeCallbacks(autoRefresh);
    }

    public void show() {
        setVisibility(VISIBLE);
        refresh();
    }

    public void dismiss() {
        // The hidden listener hears only a real change from visible to gone, not repeated calls.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            if (hiddenListener != null) {
                hiddenListener.onDpIndexHidden();
            }
        }
    }

    public void toggle() {
        if (getVisibility() == VISIBLE) {
            dismiss();
        } else {
            show();
        }
    }

    /** Stops listening: a reply that comes later is dropped. */
    public void destroy() {
        removeCallbacks(autoRefresh);
        // With request null, handleResponse drops any reply still on its way.
        request = null;
        dataListener = null;
        hiddenListener = null;
    }

    public void changeLookFace(LookFace lookFace) {
        setBackgroundColor(lookFace == LookFace.WHITE ? Color.WHITE : 0xFF1E222B);
        for (int i = 0; i < rows.length; i++) {
            // Rows with data keep their rise, fall or flat colour; only rows still showing --
            // follow the theme.
            if (values[i] == null) {
                rows[i].setTextColor(lookFace == LookFace.WHITE ? 0xFF333333 : 0xFFC8CDD6);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag picks the index; report then sends its data, if any, before hiding.
        current = (Integer) v.getTag();
        report();
        dismiss();
    }

    @Override
    public void handleResponse(NetRequest req, NetResponse response) {
        // Drops stale replies: any from an older request, and all after destroy.
        if (req != request || !(response instanceof PacketResponse)) {
            return;
        }
        PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
        if (body == null || body.type != 2955) {
            return;
        }
        // Reply: three shorts, the count, then per index: code, name, decimals, type, previous
        // close, rise speed, latest, high, low and the amount.
        PacketReader reader = new PacketReader(body.data);
        reader.readShort();
        reader.readShort();
        reader.readShort();
        int count = reader.readShort();
        for (int i = 0; i < count; i++) {
            String code = reader.readString();
            reader.readString();
            int decimals = reader.readByte();
            reader.readByte();
            int close = reader.readInt();
            reader.readInt();
            int latest = reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();
            // Unknown codes are skipped only after all their fields are read, so the reader stays
            // aligned on the next record.
            int index = Arrays.asList(CODES).indexOf(code);
            if (index < 0) {
                continue;
            }
            int change = latest - close;
            // E.g. close 300000, latest 303000 gives change 3000 and rate 1.00%; a zero close
            // shows --.
            String rate = close == 0 ? "--" : String.format("%.2f%%", change * 100.0 / close);
            values[index] = new String[] { format(latest, decimals), format(change, decimals), rate };
            colors[index] = change > 0 ? RISE : change < 0 ? FALL : FLAT;
            rows[index].setText(NAMES[index] + "  " + values[index][0] + "  " + values[index][2]);
            rows[index].setTextColor(colors[index]);
        }
        reader.close();
        // Reports once per reply, after all rows are updated.
        report();
    }

    private void report() {
        // Nothing is reported before the chosen index has data.
        if (dataListener != null && values[current] != null) {
            dataListener.onDpIndexDataReceived(NAMES[current], values[current][0], values[current][1],
                    values[current][2], colors[current]);
        }
    }

    /**
     * Writes value as a fixed-point number with decimals digits after the point: 325012 with 2
     * gives 3250.12; -5 with 2 is padded to 005, then 0.05, then -0.05.
     */
    private static String format(int value, int decimals) {
        StringBuilder s = new StringBuilder(String.valueOf(Math.abs(value)));
        // Padding to decimals+1 digits keeps at least one digit before the point.
        while (s.length() <= decimals) {
            s.insert(0, '0');
        }
        if (decimals > 0) {
            s.insert(s.length() - decimals, '.');
        }
        return (value < 0 ? "-" : "") + s;
    }

    @Override
    public void handleTimeout(NetRequest req) {
    }

    @Override
    public void netException(NetRequest req, Exception exception) {
    }
}
