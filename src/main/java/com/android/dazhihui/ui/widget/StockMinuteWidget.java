package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.PriceFormat;

/**
 * 多股同列的一格：一只股票的名称与走势线，分时（2942 的分钟价）或 K 线周期（2944 的收盘价）。
 * refresh 请求数据，stop 之后到的应答不再画。
 */
public class StockMinuteWidget extends View implements ResponseListener {
    private String code;
    private String name = "";
    private boolean minute = true;
    private int period;
    private int[] prices = new int[0];
    private NetRequest request;
    private LookFace lookFace = LookFace.BLACK;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StockMinuteWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStock(String code, String name, int type) {
        if (!code.equals(this.code)) {
            prices = new int[0];
        }
        this.code = code;
        this.name = name;
        invalidate();
    }

    /** minute 为真时画分时，否则画 period（KChartContainer.PERIOD_*）的 K 线收盘价。 */
    public void setChartType(boolean minute, int period) {
        if (this.minute != minute || this.period != period) {
            prices = new int[0];
        }
        this.minute = minute;
        this.period = period;
    }

    public void refresh() {
        if (code == null) {
            return;
        }
        RequestPacket packet = new RequestPacket(minute ? 2942 : 2944);
        packet.writeString(code);
        if (minute) {
            packet.writeShort(0);
        } else {
            packet.writeByte(period);
            packet.writeShort(60);
        }
        StockRequest r = new StockRequest(packet);
        r.setResponseListener(this);
        request = r;
        NetworkManager.getInstance().sendRequest(r);
    }

    public void stop() {
        request = null;
    }

    public void changeLookFace(LookFace face) {
        lookFace = face;
        invalidate();
    }

    @Override
    public void handleResponse(NetRequest req, NetResponse response) {
        if (req != request || !(response instanceof PacketResponse)) {
            return;
        }
        PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
        if (body == null || body.data == null || body.data.length == 0) {
            return;
        }
        PacketReader reader = new PacketReader(body.data);
        int[] line;
        if (body.type == 2942) {
            reader.skip(3);
            reader.readShort();
            line = new int[reader.readShort()];
            reader.readByte();
            reader.skip(reader.readShort() * 4);
            for (int i = 0; i < line.length; i++) {
                reader.readInt();
                line[i] = reader.readInt();
                reader.readInt();
                reader.readInt();
            }
        } else if (body.type == 2944) {
            reader.readByte();
            line = new int[reader.readShort()];
            for (int i = 0; i < line.length; i++) {
                int[] bar = new int[7];
                for (int j = 0; j < bar.length; j++) {
                    bar[j] = reader.readInt();
                }
                line[i] = bar[4];
            }
        } else {
            return;
        }
        reader.close();
        prices = line;
        postInvalidate();
    }

    @Override
    public void handleTimeout(NetRequest req) {
    }

    @Override
    public void netException(NetRequest req, Exception e) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(lookFace == LookFace.WHITE ? 0xFFFFFFFF : 0xFF1B1F2A);
        paint.setTextSize(getResources().getDisplayMetrics().density * 13);
        paint.setColor(lookFace == LookFace.WHITE ? 0xFF333333 : 0xFFCCCCCC);
        canvas.drawText(name, 8, paint.getTextSize() + 4, paint);
        if (prices.length < 2) {
            return;
        }
        int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
        for (int p : prices) {
            max = Math.max(max, p);
            min = Math.min(min, p);
        }
        float top = paint.getTextSize() + 12, height = getHeight() - top - 4, step = (getWidth() - 16f) / (prices.length - 1);
        paint.setColor(PriceFormat.getPriceColor(prices[prices.length - 1], prices[0]));
        paint.setStrokeWidth(2);
        for (int i = 1; i < prices.length; i++) {
            canvas.drawLine(8 + step * (i - 1), top + height * (max - prices[i - 1]) / Math.max(1, max - min),
                    8 + step * i, top + height * (max - prices[i]) / Math.max(1, max - min), paint);
        }
    }
}
