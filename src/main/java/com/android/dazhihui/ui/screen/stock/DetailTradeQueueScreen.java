/*
 * Shows one stock's price header on a two-list screen, reading the stock code from the launching
 * intent. A static request is sent first, and its response supplies the decimal digits and the
 * previous close. Only after that parse is the dynamic request started, with auto-request also set
 * on it; each dynamic response stores the latest price and refreshes the header through
 * updateHeader. Responses are routed by comparing the request object with the two request fields,
 * and failed or timed-out static requests are re-sent.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.stockchart.PriceFormat;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;

public class DetailTradeQueueScreen extends BaseActivity {
    private ImageView backImage;
    private StockChartHeaderTitleView headerView;
    private ListView listLeft;
    private ListView listRight;
    /**
     * Integer prices handed to PriceFormat together with decimalDigits; zero means no value has
     * arrived yet, and updateHeader waits on that.
     */
    private int preClose;
    private int latestPrice;
    /**
     * Default of 2 holds until a static response overwrites it with the value from its second
     * numeric field.
     */
    private int decimalDigits = 2;
    private String stockCode;
    private View selectedView;
    /**
     * Both request fields are matched by identity in handleResponse, netException and
     * handleTimeout, so replacing one makes responses to the old object match neither branch.
     */
    StockRequest staticRequest;
    StockRequest dynamicRequest;

    @Override
    protected void init(Bundle bundle) {
        setContentView(R.layout.thousands_trade_queue_screen);
        this.listLeft = (ListView) findViewById(R.id.detail_queue_listview_left);
        this.listRight = (ListView) findViewById(R.id.detail_queue_listview_right);
        this.headerView = (StockChartHeaderTitleView) findViewById(R.id.stock_info);
        this.headerView.setShowPrice(true);
        this.backImage = (ImageView) findViewById(R.id.trade_queue_back_img);
        this.backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DetailTradeQueueScreen.this.finish();
            }
        });
        // Only the left list is given an adapter; each row is built from the list-item layout.
        this.listLeft.setAdapter(new TradeQueueAdapter(this));
        this.listLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps the tapped row and gives it a transparent background.
                DetailTradeQueueScreen.this.selectedView = view;
                DetailTradeQueueScreen.this.selectedView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        });
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            this.stockCode = getIntent().getExtras().getString("code");
        }
        // With no code in the extras, nothing is requested and the header stays empty.
        if (!TextUtils.isEmpty(this.stockCode)) {
            requestStaticData();
        }
    }

    private void requestStaticData() {
        this.staticRequest = new StockRequest();
        this.staticRequest.setDescription("千档买卖队列——2939静态数据");
        RequestPacket requestPacket = new RequestPacket(2939);
        requestPacket.writeString(this.stockCode);
        this.staticRequest.addPacket(requestPacket);
        // Registering before sending lets handleResponse, netException and handleTimeout receive
        // the outcome of this request.
        registRequestListener(this.staticRequest);
        sendRequest(this.staticRequest);
    }

    private void requestDynamicData() {
        this.dynamicRequest = new StockRequest();
        this.dynamicRequest.setDescription("千档买卖队列——2940动态数据");
        RequestPacket requestPacket = new RequestPacket(2940);
        requestPacket.writeString(this.stockCode);
        this.dynamicRequest.addPacket(requestPacket);
        registRequestListener(this.dynamicRequest);
        // Unlike the static request, this one is also passed to setAutoRequest before its first
        // send.
        setAutoRequest(this.dynamicRequest);
        sendRequest(this.dynamicRequest);
    }

    private void updateHeader() {
        // Both prices must be nonzero; until the static and the dynamic responses have both been
        // parsed, the header is left untouched.
        if (this.preClose != 0 && this.latestPrice != 0) {
            String priceText = PriceFormat.formatPrice(this.latestPrice, this.decimalDigits);
            // Equal prices show a fixed "0.00" instead of a formatted difference.
            String changeText = this.latestPrice == this.preClose ? "0.00" : PriceFormat.formatDelta(this.latestPrice, this.preClose, this.decimalDigits);
            String percentText = PriceFormat.formatRatio(this.latestPrice, this.preClose);
            // A ratio of "1.25" becomes "+1.25%", "-0.80" becomes "-0.80%", "0.00" becomes
            // "0.00%", and "--" is shown as it is.
            if (!percentText.equals("--")) {
                if (percentText.contains("-") || percentText.equals("0.00")) {
                    percentText = percentText + "%";
                } else if (!percentText.equals("-")) {
                    percentText = "+" + percentText + "%";
                }
            }
            this.headerView.setPriceInfo(priceText, percentText, changeText);
        }
    }

    public void handleResponse(NetRequest netRequest, NetResponse netResponse) {
        if (netResponse instanceof PacketResponse) {
            PacketResponse packetResponse = (PacketResponse) netResponse;
            if (packetResponse != null) {
                PacketResponse.ResponseBody responseBody = packetResponse.getResponseBody();
                if (responseBody == null || responseBody.data == null) {
                    return;
                }
                byte[] data = responseBody.data;
                // The counter i is declared here but used only by the queue loop in the dynamic
                // branch.
                if (data != null && data.length > 0) {
                    int i = 0;
                    if (netRequest == this.staticRequest) {
                        int[] staticFields;
                        PacketReader packetReader = new PacketReader(data);
                        // The read order must match the response layout exactly: two strings are
                        // skipped, then eight numbers are taken in the order byte, byte, short and
                        // five ints.
                        packetReader.readString();
                        packetReader.readString();
                        staticFields = new int[]{packetReader.readByte(), packetReader.readByte(), packetReader.readShort(), packetReader.readInt(), packetReader.readInt(), packetReader.readInt(), packetReader.readInt(), packetReader.readInt()};
                        this.decimalDigits = staticFields[1];
                        // These four reads consume the remaining fixed fields without keeping
                        // them.
                        packetReader.readByte();
                        packetReader.readInt();
                        packetReader.readByte();
                        packetReader.readShort();
                        // The fourth field is the default previous close; the type check below can
                        // replace it with the eighth field.
                        this.preClose = staticFields[3];
                        // For these stock types the reference price comes from the last field when present
                        if ((staticFields[0] == 7 || staticFields[0] == 8 || staticFields[0] == 17 || staticFields[0] == 5) && staticFields[7] != 0) {
                            this.preClose = staticFields[7];
                        }
                        packetReader.close();
                        // Starting the dynamic request here guarantees that decimalDigits and
                        // preClose are set before any latest price is formatted.
                        requestDynamicData();
                    } else if (netRequest == this.dynamicRequest) {
                        PacketReader packetReader2 = new PacketReader(data);
                        // The leading byte decides the layout: when it is 1, three extra ints
                        // follow the nine ints read below.
                        int dataType = packetReader2.readByte();
                        this.latestPrice = packetReader2.readInt();
                        packetReader2.readInt();
                        packetReader2.readInt();
                        packetReader2.readInt();
                        packetReader2.readInt();
                        packetReader2.readInt();
                        packetReader2.readInt();
                        packetReader2.readInt();
                        packetReader2.readInt();
                        if (dataType == 1) {
                            packetReader2.readInt();
                            packetReader2.readInt();
                            packetReader2.readInt();
                        }
                        packetReader2.readShort();
                        // Each queue entry is two ints, stored side by side; for a count of 3 the
                        // array has 6 slots, and entry 2 fills slots 4 and 5.
                        int queueCount = packetReader2.readShort();
                        int[] queue = new int[(queueCount * 2)];
                        while (i < queueCount) {
                            int slot = i * 2;
                            queue[slot] = packetReader2.readInt();
                            queue[slot + 1] = packetReader2.readInt();
                            i++;
                        }
                        packetReader2.close();
                        // Called on every dynamic response, so the header follows each new latest
                        // price.
                        updateHeader();
                    }
                }
            }
        }
    }

    /**
     * Only the static request is rebuilt and re-sent on an exception; a failed dynamic request
     * gets no retry here.
     */
    public void netException(NetRequest netRequest, Exception exception) {
        if (this.staticRequest == netRequest) {
            requestStaticData();
        }
    }

    /**
     * Timeouts are handled like exceptions: only the static request is sent again.
     */
    public void handleTimeout(NetRequest netRequest) {
        if (this.staticRequest == netRequest) {
            requestStaticData();
        }
    }

    /**
     * Follows the view-holder pattern: the five column views are looked up once per inflated row
     * and cached in its tag.
     */
    public class TradeQueueAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        class ViewHolder {
            TextView firstColumn;
            TextView fourthColumn;
            TextView fifthColumn;
            TextView secondColumn;
            TextView thirdColumn;

            ViewHolder() {
            }
        }

        public long getItemId(int position) {
            // The row position doubles as the item id.
            return (long) position;
        }

        public Object getItem(int position) {
            return null;
        }

        public int getCount() {
            return 0;
        }

        public TradeQueueAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflates with a null parent, so a new row is created only when the list has no
                // recycled view to offer.
                convertView = this.inflater.inflate(R.layout.thousands_trade_queue_list_item, null);

                viewHolder = new ViewHolder();
                viewHolder.firstColumn = (TextView) convertView.findViewById(R.id.text1);
                viewHolder.secondColumn = (TextView) convertView.findViewById(R.id.text2);
                viewHolder.thirdColumn = (TextView) convertView.findViewById(R.id.text3);
                viewHolder.fourthColumn = (TextView) convertView.findViewById(R.id.text4);
                viewHolder.fifthColumn = (TextView) convertView.findViewById(R.id.text5);
                convertView.setTag(viewHolder);
            } else {
                // A recycled row already carries its holder, so the findViewById lookups are
                // skipped.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            return convertView;
        }
    }
}
