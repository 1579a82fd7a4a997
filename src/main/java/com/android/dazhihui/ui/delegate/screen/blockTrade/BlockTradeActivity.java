/*
 * Shows a trade screen with a menu list and two seat-number fields, the latter filled from one
 * trade query sent when the screen starts. init binds the views, builds the header and menu, then
 * sends the query and shows a loading dialog. handleResponse matches the reply against the stored
 * request, dismisses the dialog and writes seat numbers into the matching views. Header clicks
 * either close the screen or open a browser page. Menu taps map the tapped item's text to a type
 * and launch either an entrust screen or a permission screen.
 */
package com.android.dazhihui.ui.delegate.screen.blockTrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.cdr.CDRFragmentActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

public class BlockTradeActivity extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private ImageView shIcon;
    private TextView shSeatLabel;
    private TextView shSeatNumView;
    private ImageView szIcon;
    private TextView szSeatLabel;
    private TextView szSeatNumView;
    private ListView blockTradeList;
    private DzhHeader header;
    private MenuAdapter menuAdapter;
    /**
     * Kept so handleResponse can tell the reply to the seat query apart from any other response
     * that reaches this activity.
     */
    private TradeRequest request;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The order matters: bindViews must run first because setupMenu uses header and
        // blockTradeList, and the seat response writes into the seat views.
        super.init(savedInstanceState);
        this.setContentView(R.layout.block_trade_activity);
        this.bindViews();
        this.setupMenu();
        this.requestSeatData();
    }

    private void bindViews() {
        this.header = (DzhHeader) this.findViewById(R.id.dzh_header);
        this.shSeatLabel = (TextView) this.findViewById(R.id.tv_sh_seat);
        this.shSeatNumView = (TextView) this.findViewById(R.id.tv_sh_seat_num);
        this.shIcon = (ImageView) this.findViewById(R.id.img_sh_icon);
        this.szSeatLabel = (TextView) this.findViewById(R.id.tv_sz_seat);
        this.szSeatNumView = (TextView) this.findViewById(R.id.tv_sz_seat_num);
        this.szIcon = (ImageView) this.findViewById(R.id.img_sz_icon);
        this.blockTradeList = (ListView) this.findViewById(R.id.list_block_trade);
    }

    private void setupMenu() {
        // Relies on header already being set by bindViews; createTitleObj below supplies the title
        // settings.
        this.header.create(this, this);
        String[] menuItems = this.getResources().getStringArray(R.array.BlockTradeMenu);

        for (int i = 0; i < menuItems.length; ++i) {
            menuItems[i] = menuItems[i];
        }

        // Items appear in the order of the BlockTradeMenu array. MenuItemListener matches them by
        // their shown text, so these strings must equal the TradeQueryMenu strings to get a type.
        this.menuAdapter = new MenuAdapter(this, menuItems);
        this.blockTradeList.setAdapter(this.menuAdapter);
        this.blockTradeList.setOnItemClickListener(new BlockTradeActivity.MenuItemListener());
    }

    private void requestSeatData() {
        QueryResult queryResult = TradeSession.createRequest("11154");
        RequestItem[] items = new RequestItem[1];

        items[0] = new RequestItem(queryResult.build());
        this.request = new TradeRequest(items);
        // The request is registered before it is sent so its reply is routed to handleResponse.
        this.registRequestListener(this.request);
        this.sendRequest(this.request);
        // The dialog stays up until handleResponse dismisses it on the reply to this request.
        this.getLoadingDialog().show();
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        // Only the reply to the seat query is handled here; other requests get just the base
        // handling above.
        if (request == this.request) {
            this.getLoadingDialog().dismiss();
            QueryResult queryResult = QueryResult.parse(((TradeResponse) response)
                    .getRequestItem().getData());

            // On failure the message is shown and the seat views keep their layout text.
            if (!queryResult.isSuccess()) {
                this.promptTrade(queryResult.getMessage());
            } else {
                int count = queryResult.getRowCount();

                // Every row is checked: only rows whose "1394" column is "1" are used, and "1021"
                // picks the view. Example: a row with "1394"="1", "1021"="3" and "1059"="X" puts X
                // into shSeatNumView. Other selector values are ignored, and a later matching row
                // overwrites an earlier one.
                for (int i = 0; i < count; ++i) {
                    String menuNum = queryResult.getString(i, "1394");
                    String seatNum = queryResult.getString(i, "1021");
                    String seatNumText = queryResult.getString(i, "1059");

                    if ("1".equals(menuNum)) {
                        if ("2".equals(seatNum)) {
                            this.szSeatNumView.setText(seatNumText);
                        } else if ("3".equals(seatNum)) {
                            this.shSeatNumView.setText(seatNumText);
                        }
                    }
                }
            }
        }

    }

    @Override
    public boolean OnChildClick(View view) {
        // The clicked view's tag must hold an Integer. 0 closes the screen, 3 opens the browser
        // page, and any other value does nothing. The method returns false in every case.
        int menuNum = ((Integer) view.getTag()).intValue();
        if (menuNum != 0) {
            if (menuNum == 3) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", "http://content.example/news/20210611/96.shtml");
                // The activity that PushManager reports as current is used both as the intent's
                // context and to start the browser.
                intent.setClass(PushManager.getInstance().getCurrentActivity(), BrowserActivity.class);
                intent.putExtras(bundle);
                PushManager.getInstance().getCurrentActivity().startActivity(intent);
            }
        } else {
            this.finish();
        }
        return false;
    }


    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 8232;
        titleConfig.rightImage = this.getResources().getDrawable(R.drawable.block_trade_tip);
        titleConfig.title = "大宗交易";
        titleConfig.listener = this;
    }


    @Override
    public void getTitle(DzhHeader Header) {
        // Replaces the header reference with the instance the header passes back.
        this.header = Header;
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // The header is refreshed after the base class applies the new look.
        this.header.refreshLookFace();
    }

    class MenuItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> AdapterView, View view, int position, long Long) {
            // The choice depends on the visible text of child_tv. Example: the IntentionSell text
            // gives type 1. Text that matches none of these still opens BlockTradeEntrust, with
            // only "name" and no "type".
            String title = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
            Bundle bundle = new Bundle();

            if (title.equals(BlockTradeActivity.this.getResources().getString(R.string.TradeQueryMenu_IntentionPurchase))) {
                bundle.putInt("type", 0);
            } else if (title.equals(BlockTradeActivity.this.getResources().getString(R.string.TradeQueryMenu_IntentionSell))) {
                bundle.putInt("type", 1);
            } else if (title.equals(BlockTradeActivity.this.getResources().getString(R.string.TradeQueryMenu_DealPurchase))) {
                bundle.putInt("type", 2);
            } else if (title.equals(BlockTradeActivity.this.getResources().getString(R.string.TradeQueryMenu_DealSell))) {
                bundle.putInt("type", 3);
            } else if (title.equals(BlockTradeActivity.this.getResources().getString(R.string.TradeQueryMenu_FixedPurchase))) {
                bundle.putInt("type", 4);
            } else if (title.equals(BlockTradeActivity.this.getResources().getString(R.string.TradeQueryMenu_FixedSell))) {
                bundle.putInt("type", 5);
            } else if (title.equals(BlockTradeActivity.this.getResources().getString(R.string.TradeQueryMenu_OpenPermission))) {
                // The permission item opens CDRFragmentActivity instead, and the return skips the
                // entrust launch below.
                bundle.putString("name_Mark", BlockTradeActivity.this.getString(R.string.BlockTradePermission));
                bundle.putInt("type", 4101);
                bundle.putInt("mark_type", 2);
                BlockTradeActivity.this.startActivity(CDRFragmentActivity.class, bundle);
                return;
            }

            bundle.putString("name", title);
            BlockTradeActivity.this.startActivity(BlockTradeEntrust.class, bundle);
        }

    }
}
