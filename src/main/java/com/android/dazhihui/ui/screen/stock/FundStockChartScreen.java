/*
 * Shows one fund's detail screen. It reads a code, name, quote values and currency flag from the
 * launching intent, then builds a header, a title strip, a tab menu and a fragment area whose
 * fragment is replaced on each tab change. Every resume sends quote requests, and handleResponse
 * formats the replies into the title strip; 2311 replies are ignored until a 2310 reply has set
 * decimalDigits. switchFund moves the shared index in AppConfig's fund list and relaunches this
 * screen with the neighbouring fund. Fragments pass detail prices back through setValues.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.model.stock.adapter.MinuteTitleGridAdpter;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.FundLineView;
import com.android.dazhihui.ui.widget.FundTitle;
import com.android.dazhihui.ui.widget.MenuItemView;
import com.android.dazhihui.ui.widget.MinuteDetailCtrl;
import com.android.dazhihui.util.ColorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class FundStockChartScreen extends BaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener, FundLineView.OnValuesListener{
    /**
     * Icons for the header's pop-up grid, handed to MinuteTitleGridAdpter together with the fund
     * label array; their order decides which click position in itemClickListener each icon gets.
     */
    public static final int[] popMenuIds = {
        R.drawable.popmenu_buy, R.drawable.popmenu_sell
    };
    private DzhHeader header;
    private DzhHeader titleHeader;
    private FundTitle fundTitle;
    private MenuItemView menuItem;
    private FrameLayout frameLayout;
    private String fundCode;
    private String fundName;
    private String[] fundValues;
    private boolean isCurrency;
    /**
     * Starts at -1, meaning no 2310 reply has been parsed; the 2311 branch of handleResponse
     * returns early while it stays at -1.
     */
    private int decimalDigits = -1;
    /**
     * Last fragment created by startFragment; the header button with tag 2 calls refresh on it.
     */
    private BaseFragment currentFragment;
    private MinuteDetailCtrl detailCtrl;
    private AdapterView.OnItemClickListener itemClickListener;

    @Override
    public void init(Bundle savedInstanceState) {
        // Reads the keys that switchFund writes; fundName must be non-null because createTitleObj
        // calls trim on it.
        Bundle data = this.getIntent().getExtras();
        fundCode = data.getString("code");
        fundName = data.getString("name");
        fundValues = data.getStringArray("values");
        isCurrency = data.getBoolean("is_currency");

        setContentView(R.layout.fund_layout);
        header = (DzhHeader) this.findViewById(R.id.fund_header);
        fundTitle = (FundTitle) this.findViewById(R.id.fund_title);
        menuItem = (MenuItemView) this.findViewById(R.id.fund_menu);
        frameLayout = (FrameLayout) this.findViewById(R.id.fund_frame);
        detailCtrl = (MinuteDetailCtrl) findViewById(R.id.funddetail);
        detailCtrl.setBackgroundResource(R.drawable.menu_main_bg1);

        // Currency funds get detail type 2 and a currency-mode title; all other funds get detail
        // type 1.
        if (isCurrency) {
            detailCtrl.setType(2);
            fundTitle.setCurrency(true);
        } else {
            detailCtrl.setType(1);
        }
        // Both grid positions open the trade screen for this fund and differ only in the last
        // argument, 11 for position 0 and 13 for position 1; other positions do nothing.
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                switch (position) {
                    case 0:
                        TradeSession.startTradeScreen(FundStockChartScreen.this, 1, fundCode, null, 11);
                        break;
                    case 1:
                        TradeSession.startTradeScreen(FundStockChartScreen.this, 1, fundCode, null, 13);
                        break;
                }
            }
        };

        // Registers this activity with the header as both of the listener types it implements.
        header.create(this, this);

        // The menu type follows the same currency split as the detail control: 14 for currency
        // funds, 8 otherwise.
        if (isCurrency) {
            menuItem.setType(14);
        } else {
            menuItem.setType(8);
        }
        titleHeader.setOnHeaderButtonClickListener(this);
        // Seeds the title with the values from the intent until a network reply replaces them.
        fundTitle.setFundData(fundValues);
        fundTitle.setCallback(new FundTitle.Callback() {
            @Override
            public void onSwitch(int direction) {
                switchFund(direction);
            }
        });
        // Each tab change builds a fresh bundle with name, code and currency flag; menu types 0 to
        // 4 map to the five fund fragments, and any other type leaves the current fragment in
        // place.
        menuItem.setOnChangeListener(new MenuItemView.OnChangeListener() {
            @Override
            public void onChange(int oldType, int newType) {
                Bundle b = new Bundle();
                b.putString("name", fundName);
                b.putString("code", fundCode);
                b.putBoolean("is_currency", isCurrency);

                switch (newType) {
                    case 0:
                        startFragment(FundTrendFragment.class, b);
                        break;
                    case 1:
                        startFragment(FundTextFragment.class, b);
                        break;
                    case 2:
                        startFragment(FundHoldFragment.class, b);
                        break;
                    case 3:
                        startFragment(FundShareFragment.class, b);
                        break;
                    case 4:
                        startFragment(FundStructFragment.class, b);
                        break;
                }
            }
        });
        // The first fragment gets the whole intent extras, including "values", unlike the
        // fragments started by later tab changes.
        startFragment(FundTrendFragment.class, data);
        changeLookFace(mLookFace);
    }

    /**
     * Creates the fragment through its no-argument constructor, so every class passed here needs
     * one. The class must also implement DzhHeader.TitleListener, or the cast before getTitle
     * throws ClassCastException. If creation fails, the exception is only printed and
     * currentFragment keeps its previous value. commitAllowingStateLoss lets the replace go
     * through even after the activity state has been saved.
     */
    private void startFragment(Class<? extends BaseFragment> fragmentClass, Bundle bundle) {
        try {
            currentFragment = fragmentClass.newInstance();
            currentFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            BaseFragment oldFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fund_frame);
            ((DzhHeader.TitleListener) currentFragment).getTitle(titleHeader);
            transaction.replace(R.id.fund_frame, currentFragment);
            transaction.commitAllowingStateLoss();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback from FundLineView: a null price list hides the detail control, otherwise the
     * control takes the prices and colours, becomes visible and is redrawn.
     */
    @Override
    public void setValues(ArrayList<String> prices, ArrayList<Integer> colors)
    {
        if (prices != null) {
            detailCtrl.setValues(prices, colors);
            detailCtrl.setVisibility(View.VISIBLE);
            detailCtrl.postInvalidate();
        } else {
            detailCtrl.setVisibility(View.GONE);
        }
    }

    /**
     * Back finishes the screen and search opens SearchStockScreen; false is returned for every
     * key, so the event is always reported as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                break;
            case KeyEvent.KEYCODE_SEARCH:
                openScreen(SearchStockScreen.class);
                break;
        }
        return false;
    }

    /**
     * Type 0 steps forward and any other value steps back, wrapping both ways. With 5 funds, index
     * 4 forward gives (4+1)%5=0, and index 0 back gives (0+5-1)%5=4; adding the size before
     * subtracting keeps the operand non-negative, so % never yields -1.
     */
    public void switchFund(int type) {
        AppConfig config = AppConfig.getInstance();
        Vector<String[]> leads = config.getFundList();
        if (leads == null || leads.size() == 0) return;

        // Step forward or backward through the fund list, wrapping around
        if (type == 0) {
            config.setFundIndex((config.getFundIndex() + 1) % leads.size());
        } else {
            config.setFundIndex((config.getFundIndex() + leads.size() - 1) % leads.size());
        }

        // Each list entry holds the name first, the code last and four quote values at positions 1
        // to 4, so an entry shorter than 5 makes arraycopy throw. The new screen keeps the current
        // isCurrency flag.
        String[] lead = leads.elementAt(config.getFundIndex());
        String code = lead[lead.length - 1];
        String name = lead[0];
        String[] values = new String[4];
        Arrays.fill(values, "");
        System.arraycopy(lead, 1, values, 0, values.length);
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("name", name);
        bundle.putStringArray("values", values);
        bundle.putBoolean("is_currency", isCurrency);
        // Opens a new instance with the neighbouring fund and finishes this one, so switching does
        // not stack screens.
        openScreenWithArgs(FundStockChartScreen.class, bundle);
        this.finish();
    }

    @Override
    public void createTitleObj(Context context,
                               final DzhHeader.TitleConfig config) {
        // The title shows only the code when the name is blank; otherwise it shows the name and
        // the code on two lines.
        config.style = 8232;

        if (fundName.trim().equals(""))
            config.title = fundCode;
        else
            config.title = fundName + "\n" + fundCode;
        config.popMenuAdapter = new MinuteTitleGridAdpter(context, null, popMenuIds
                , context.getResources().getStringArray(R.array.stock_popwin_array_fund));
        config.rightImage = context.getResources().getDrawable(
                R.drawable.icon_xiadan);
        header.setRightTextTag("查询");
        config.onItemClickListener = itemClickListener;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Kept for startFragment, which hands this header to each new fragment through getTitle.
        titleHeader = header;
    }

    @Override
    public boolean OnChildClick(View view) {
        // The clicked view's tag must be an Integer. Tag 0 closes the screen, 3 opens the search
        // screen, 2 refreshes the current fragment, and every tag returns true.
        int clickId = (Integer) view.getTag();
        switch (clickId) {
            case 0:
                finish();
                break;
            case 3:
                startActivity(new Intent(this, SearchStockScreen.class));
                break;
            case 2:
                if (currentFragment != null) {
                    currentFragment.refresh();
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void openScreen(Class<?> screenToGo) {
        launchScreen(this, screenToGo, null);
    }

    public void openScreenWithArgs(Class<?> screenToGo, Bundle bundleData) {
        launchScreen(this, screenToGo, bundleData);
    }

    /**
     * Extras are added only when a bundle is given; both branches start the target from the source
     * activity.
     */
    public void launchScreen(Activity source, Class<?> screenToGo,
                             Bundle bundleData) {
        Intent intent = new Intent();
        if (bundleData == null) {
            intent.setClass(source, screenToGo);
            source.startActivity(intent);
        } else {
            intent.putExtras(bundleData);
            intent.setClass(source, screenToGo);
            source.startActivity(intent);
        }
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // A 2310 body holds two strings that are skipped, a market byte and a decimals byte.
        // decimalDigits is stored whatever the market is, but the four prices are read and shown
        // only when the market byte is 5.
        PacketResponse resp = (PacketResponse) response;
        if (resp == null) {
            return;
        }
        PacketResponse.ResponseBody body = resp.getResponseBody();
        if (body != null) {
            if (body.type == 2310) {
                PacketReader reader = new PacketReader(body.data);
                reader.readString();
                reader.readString();
                int marketId = reader.readByte();
                decimalDigits = reader.readByte();
                if (marketId == 5) {
                    String[] values = new String[4];
                    int now = reader.readInt();
                    int netChange = reader.readInt();
                    int yesterday = reader.readInt();
                    int wan = reader.readInt();
                    values[0] = ColorUtil.formatPrice(now, decimalDigits);
                    values[1] = ColorUtil.formatPrice(netChange, decimalDigits);
                    values[2] = ColorUtil.formatPrice(yesterday, decimalDigits);
                    values[3] = ColorUtil.formatPrice(wan, decimalDigits);
                    fundTitle.setFundData(values);
                }
                reader.close();
            } else if (body.type == 2311) {
                // A 2311 body holds a short count and then that many records of three ints; only
                // the last record, plus the one before it for the change, is shown. With 3
                // records, the price and value come from mins[2][1] and mins[2][2], the change
                // compares mins[2][1] with mins[1][1], and values[3] is mins[2][0] as a plain
                // number. With a single record, values[1] stays null.
                if (body.data == null || decimalDigits <= -1) return;
                PacketReader reader = new PacketReader(body.data);
                int length = reader.readShort();
                if (length < 1) {
                    return;
                }
                int[][] mins = new int[length][3];
                for (int i = 0; i < length; i++) {
                    mins[i][0] = reader.readInt();
                    mins[i][1] = reader.readInt();
                    mins[i][2] = reader.readInt();
                }
                reader.close();
                String[] values = new String[4];
                values[0] = ColorUtil.formatPrice(mins[length - 1][1], decimalDigits);
                if (length > 1) {
                    values[1] = ColorUtil.formatChange(mins[length - 1][1], mins[length - 2][1]);
                }
                values[2] = ColorUtil.formatPrice(mins[length - 1][2], decimalDigits);
                values[3] = String.valueOf(mins[length - 1][0]);
                fundTitle.setFundData(values);
            }
        }
    }

    @Override
    public void netException(NetRequest request, Exception e) {
        super.netException(request, e);
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
    }

    @Override
    protected void onResume() {
        // Requests run on every resume, so returning from the trade or search screens reloads the
        // quote.
        super.onResume();
        requestData();
    }

    private void requestData() {
        // Currency funds request only 2310. Other funds send 2310 and 2311 together in one
        // StockRequest, which is registered on this activity before it is sent.
        if (isCurrency) {
            RequestPacket request = new RequestPacket();
            request = new RequestPacket(2310);
            request.writeString(fundCode);
            StockRequest stockRequest = new StockRequest(request);
            this.registRequestListener(stockRequest);
            sendRequest(stockRequest);
        } else {
            RequestPacket p1, p2;
            p1 = new RequestPacket(2310);
            p1.writeString(fundCode);
            p2 = new RequestPacket(2311);
            p2.writeString(fundCode);
            StockRequest request = new StockRequest(new RequestPacket[] {p1, p2});
            this.registRequestListener(request);
            sendRequest(request);
        }
    }

    @Override
    protected void changeLookFace(LookFace newFace) {
        super.changeLookFace(newFace);
        if (newFace == null) return;
        switch (newFace) {
            case BLACK:
                if (header != null) {
                    header.changeLookFace(newFace);
                }
                menuItem.setBackgroundColor(0xFF3A3A3A);
                frameLayout.setBackgroundColor(0xFF3A3A3A);
                fundTitle.setBackgroundColor(0xFF3A3A3A);
                break;
            case WHITE:
                if (header != null) {
                    header.changeLookFace(newFace);
                }
                menuItem.setBackgroundColor(getResources().getColor(R.color.white));
                frameLayout.setBackgroundColor(getResources().getColor(R.color.white));
                fundTitle.setBackgroundColor(getResources().getColor(R.color.white));
                break;
        }
    }
}
