/*
 * Builds a trading home screen for the market given by the sh_sz_type extra: a capital summary,
 * four buy/sell/cancel/holding shortcuts, and sectioned menu lists loaded from string-array
 * resources. init wires the views, sends the capital query and attaches listeners. Replies arrive
 * in handleResponse, which tells them apart by comparing the request against the two stored
 * request objects. Menu taps are routed by the label text of the tapped row, and each launched
 * screen receives the same market value. The open item sends a risk query whose reply either shows
 * a configured prompt or opens the permission screen, sharing state through static fields of
 * GgtTradeMenu.
 */
package com.android.dazhihui.ui.delegate.screen.ggtnew;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.domain.GGTOpenDialogTip;
import com.android.dazhihui.ui.delegate.model.AccountManager;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtAuthorityActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtQuiryActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTabFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu;
import com.android.dazhihui.ui.delegate.screen.ggt.GhGgtAuthorityActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock2;
import com.android.dazhihui.ui.delegate.view.GgtCapitalView;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PreferenceStore;

public class GgtTradeMain extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    /**
     * Read from the sh_sz_type extra and left at 0 when the intent has no extras. The value 1
     * selects the SZ menu labels, the 12994 capital function and the plain 12876 risk-tip key; any
     * other value takes the other branch.
     */
    private int marketType;
    /**
     * Stays null when the intent carries no extras, and the header then gets a null title.
     */
    private String title;
    private DzhHeader header;
    private LinearLayout listContainer;

    private NoScrollListView[] listViews;
    private String[][] menuItems;
    private MenuAdapter[] menuAdapters;
    private LinearLayout.LayoutParams[] itemLayoutParams;
    private LayoutInflater inflater;

    private GgtCapitalView capitalView;
    private LinearLayout buyLayout;
    private LinearLayout sellLayout;
    private LinearLayout cancelLayout;
    private LinearLayout holdLayout;

    /**
     * Both request fields are kept only so handleResponse can match a reply by reference; each new
     * send replaces the stored object.
     */
    private TradeRequest riskRequest;
    private TradeRequest capitalRequest = null;
    /**
     * Set true at the end of init and cleared by the next onResume, so the resume right after init
     * does not send a second capital query.
     */
    private boolean initialized;

    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.ggt_menu_main);
        inflater = LayoutInflater.from(this);

        Bundle args = getIntent().getExtras();
        if (args != null) {
            marketType = args.getInt("sh_sz_type");
            title = args.getString("title", getString(R.string.TradeMenu_GgtTrade));
        }

        header = (DzhHeader) findViewById(R.id.addTitle);
        header.create(this, this);

        // 从 XML array 资源加载菜单项
        listContainer = (LinearLayout) findViewById(R.id.ll_listview);
        // Each entry is the name of another string-array resource, and one list section is built
        // per entry, so adding a section only needs a resource change.
        String[] sectionKeys = getResources().getStringArray(R.array.GgtTradeMenuMainIds);
        int sectionCount = sectionKeys.length;
        listViews = new NoScrollListView[sectionCount];
        menuItems = new String[sectionCount][];
        menuAdapters = new MenuAdapter[sectionCount];
        itemLayoutParams = new LinearLayout.LayoutParams[sectionCount];

        for (int i = 0; i < sectionCount; i++) {
            // getIdentifier yields 0 for a name with no array, and getStringArray then throws
            // Resources.NotFoundException.
            int resId = getResources().getIdentifier(sectionKeys[i], "array", getPackageName());
            menuItems[i] = getResources().getStringArray(resId);

            // marketType 为 1 时，将沪港通开通/权限项替换为深港通对应项
            if (marketType == 1) {
                // The loop stops at the first label it swaps, so a section holding both the open
                // and the authority label gets only the earlier one replaced.
                for (int j = 0; j < menuItems[i].length; j++) {
                    if (getResources().getString(R.string.SH_AND_HK_OPEN).equals(menuItems[i][j])) {
                        menuItems[i][j] = getResources().getString(R.string.SZ_AND_HK_OPEN);
                        break;
                    }
                    if (getResources().getString(R.string.SH_AND_HK_ATHORITY).equals(menuItems[i][j])) {
                        menuItems[i][j] = getResources().getString(R.string.SZ_AND_HK_ATHORITY);
                        break;
                    }
                }
            }

            menuAdapters[i] = new MenuAdapter();
            menuAdapters[i].setItems(menuItems[i]);
            listViews[i] = new NoScrollListView(this);
            listViews[i].setAdapter(menuAdapters[i]);
            listViews[i].setBackgroundColor(0xFFFFFFFF);
            listViews[i].setDivider(getResources().getDrawable(R.color.margin_main_menu_divider));
            listViews[i].setDividerHeight((int) getResources().getDimension(R.dimen.dip1));
            listViews[i].setPadding((int) getResources().getDimension(R.dimen.dip15), 0, 0, 0);

            itemLayoutParams[i] = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only sections after the first get a top margin, which spaces the sections without
            // padding the top of the container.
            if (i != 0) {
                itemLayoutParams[i].setMargins(0, (int) getResources().getDimension(R.dimen.dip10), 0, 0);
            }
            listContainer.addView(listViews[i], itemLayoutParams[i]);
            // Every section gets its own listener instance, but all of them hand the row label to
            // onMenuItemClick.
            listViews[i].setOnItemClickListener(new MenuItemClickListener());
        }

        buyLayout = (LinearLayout) findViewById(R.id.ll_buy);
        sellLayout = (LinearLayout) findViewById(R.id.ll_sell);
        cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);
        holdLayout = (LinearLayout) findViewById(R.id.ll_hold);

        capitalView = (GgtCapitalView) findViewById(R.id.capitalView);
        capitalView.setMode(marketType);

        // requestCapital returns at once when no trade session is logged in, so the capital view
        // then keeps whatever it first shows.
        requestCapital();
        bindClickListeners();
        initialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on later resumes only, and only while the account is unlocked and logged in;
        // the placeholder is shown first so stale figures are not visible while the query runs.
        if (!initialized && !AccountManager.getInstance(this).isLocked() && TradeSession.isLoggedIn()) {
            capitalView.showPlaceholder();
            requestCapital();
        }
        initialized = false;
    }

    // 绑定点击事件
    private void bindClickListeners() {
        capitalView.setCapitalViewClickListener(new GgtCapitalView.GgtCapitalClickListener() {
            @Override
            public void onCapitalClick(int viewId) {
                // Only the view with id imgYzzz reacts; other ids passed to this callback are
                // ignored.
                if (viewId == R.id.imgYzzz) {
                    startActivity(TransferMenuNew.class);
                }
            }
        });

        // Each shortcut opens TradeCommonStock2 with a type code and the market value: 0 from the
        // buy layout, 1 from sell, 2 from cancel and 3 from hold.
        buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                bundle.putInt("sh_sz_type", marketType);
                startActivity(TradeCommonStock2.class, bundle);
            }
        });

        sellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putInt("sh_sz_type", marketType);
                startActivity(TradeCommonStock2.class, bundle);
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putInt("sh_sz_type", marketType);
                startActivity(TradeCommonStock2.class, bundle);
            }
        });

        holdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                bundle.putInt("sh_sz_type", marketType);
                startActivity(TradeCommonStock2.class, bundle);
            }
        });
    }

    // 处理菜单项点击
    private void onMenuItemClick(String itemName) {
        Resources res = getResources();

        if (itemName.equals(res.getString(R.string.SH_AND_HK_SUBJECT))) {
            Bundle args = new Bundle();
            args.putInt("id_Mark", 12778);
            args.putInt("mark_type", 1);
            args.putInt("sh_sz_type", marketType);
            args.putString("name_Mark", "标的");
            startActivity(GgtQuiryActivity.class, args);
        } else if (itemName.equals(res.getString(R.string.SH_AND_HK_DEAL_QUERY))) {
            Bundle args = new Bundle();
            args.putString("name_Mark", itemName);
            args.putInt("sh_sz_type", marketType);
            startActivity(GgtTabFragmentActivity.class, args);
        } else if (itemName.equals(res.getString(R.string.SH_AND_HK_ENTRUST_QUERY))) {
            Bundle args = new Bundle();
            args.putString("name_Mark", itemName);
            args.putInt("sh_sz_type", marketType);
            startActivity(GgtTabFragmentActivity.class, args);
        } else if (itemName.equals(res.getString(R.string.SH_AND_HK_DELIVERY_ORDER))) {
            Bundle args = new Bundle();
            args.putInt("id_Mark", 12676);
            args.putInt("mark_type", 1);
            args.putString("name_Mark", res.getString(R.string.SH_AND_HK_DELIVERY_ORDER));
            args.putInt("sh_sz_type", marketType);
            startActivity(GgtQuiryActivity.class, args);
        } else if (itemName.equals(res.getString(R.string.SH_AND_HK_BEHAVIOR_DECLARE_NEW))) {
            Bundle args = new Bundle();
            args.putInt("sh_sz_type", marketType);
            startActivity(CompanyDeclareMenu.class, args);
        } else if (itemName.equals(res.getString(R.string.SH_AND_HK_VOTE_NEW))) {
            Bundle args = new Bundle();
            args.putInt("sh_sz_type", marketType);
            startActivity(VoteDeclareMenu.class, args);
        } else if (itemName.equals(res.getString(R.string.SH_AND_HK_OPEN)) || itemName.equals(res.getString(R.string.SZ_AND_HK_OPEN))) {
            // Before the risk query, flag 8621 clears only openChecked, while other builds clear
            // openTipShown and reset controlStep to 0, so the open flow starts again at step 0.
            if (AppFeatureConfig.getAppFlag() == 8621) {
                GgtTradeMenu.openChecked = false;
            } else {
                GgtTradeMenu.openTipShown = false;
                GgtTradeMenu.controlStep = 0;
            }
            requestRiskTip();
        } else if (itemName.equals(res.getString(R.string.SH_AND_HK_ATHORITY)) || itemName.equals(res.getString(R.string.SZ_AND_HK_ATHORITY))) {
            // Flags 8659 and 8664 use GhGgtAuthorityActivity; every other flag uses
            // GgtAuthorityActivity, the same choice made in handleControlStr.
            if (AppFeatureConfig.getAppFlag() == 8659 || AppFeatureConfig.getAppFlag() == 8664) {
                GhGgtAuthorityActivity.start(this, marketType);
            } else {
                GgtAuthorityActivity.start(this, marketType);
            }
        }
    }

    /**
     * Sends function 12876 with field 6738 set to the market value and 2315 set to "3".
     * Registering the listener routes the reply to handleResponse, and the stored riskRequest lets
     * it be recognised there.
     */
    private void requestRiskTip() {
        QueryResult result = TradeSession.createRequest("12876");
        result = result.put("6738", marketType).put("2315", "3");
        RequestItem[] requests = new RequestItem[]{new RequestItem(result.build())};
        riskRequest = new TradeRequest(requests);
        registRequestListener(riskRequest);
        sendRequest(riskRequest, true);
    }

    /** The open procedure's step (a flag of the 12876 control string) is carried out on the permission screen. */
    private void handleControlStr(String step, int marketType) {
        // The step argument does not affect which screen opens; only the app flag and the market
        // value do.
        if (AppFeatureConfig.getAppFlag() == 8659 || AppFeatureConfig.getAppFlag() == 8664) {
            GhGgtAuthorityActivity.start(this, marketType);
        } else {
            GgtAuthorityActivity.start(this, marketType);
        }
    }

    /**
     * Chooses the function by market: marketType 1 sends 12994 and any other value sends 12666,
     * both with 1028 "0" and 2315 "3". Because capitalRequest is overwritten, a reply to an older
     * capital request no longer matches and is not applied.
     */
    public void requestCapital() {
        if (!TradeSession.isLoggedIn()) return;
        String funcId = marketType == 1 ? "12994" : "12666";
        QueryResult result = TradeSession.createRequest(funcId);
        result = result.put("1028", "0");
        result = result.put("2315", "3");
        RequestItem[] requests = new RequestItem[]{new RequestItem(result.build())};
        capitalRequest = new TradeRequest(requests);
        registRequestListener(capitalRequest);
        sendRequest(capitalRequest, true);
    }

    /**
     * The base class handles the reply first. Nothing else runs unless RequestItem.isValid accepts
     * the item, and a request matching neither stored field is ignored.
     */
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        RequestItem responseItem = ((TradeResponse) response).getRequestItem();
        if (RequestItem.isValid(responseItem, this)) {
            if (request == capitalRequest) {
                QueryResult result = QueryResult.parse(responseItem.getData());
                if (result.isSuccess()) {
                    int size = result.getRowCount();
                    if (size > 0) {
                        int index = 0;
                        // Picks the first row whose field 1415 is "1", falling back to row 0. For
                        // rows with 1415 values "0", "1", "1" the index is 1; with no "1" at all
                        // it stays 0.
                        for (int i = 0; i < size; i++) {
                            String usable = result.getString(i, "1415");
                            if (usable != null && usable.equals("1")) {
                                index = i;
                                break;
                            }
                        }
                        capitalView.updateData(result, index);
                    } else {
                        // A successful reply with zero rows shows a prompt instead of updating the
                        // capital view.
                        this.promptTrade("没有资金显示");
                    }
                } else {
                    this.promptTrade(result.getMessage());
                }
            } else if (request == riskRequest) {
                QueryResult result = QueryResult.parse(responseItem.getData());
                if (result.isSuccess()) {
                    // The tip configuration is reread from preferences on every risk reply, and
                    // the 6202 control string is stored in GgtTradeMenu, where later steps of the
                    // open flow can read it.
                    GgtTradeMenu.riskTipConfig = PreferenceStore.getInstance(this).getString("RISK_TIP");
                    String isRisk = Functions.nonNull(result.getString(0, "6069"));
                    GgtTradeMenu.controlStr = Functions.nonNull(result.getString(0, "6202"));
                    GGTOpenDialogTip.DialogInfo dialogInfo = null;
                    if (isRisk.equals("1")) {
                        // The config key depends on the market: "12876" for marketType 1 and
                        // "12876HGT" otherwise. When the lookup returns null, no dialog is shown
                        // and nothing else happens.
                        if (marketType == 1) {
                            dialogInfo = GGTOpenDialogTip.Util.getDialogInfo(GgtTradeMenu.riskTipConfig, "12876", "6069", isRisk);
                        } else {
                            dialogInfo = GGTOpenDialogTip.Util.getDialogInfo(GgtTradeMenu.riskTipConfig, "12876HGT", "6069", isRisk);
                        }
                        if (dialogInfo != null) {
                            promptTrade("信息提示", dialogInfo.msg, dialogInfo.lbtn, null, null, null, null);
                        }
                    } else {
                        // When 6069 is not "1", the stored control string is parsed at the current
                        // controlStep and the permission screen opens for this market.
                        handleControlStr(TradeSession.parseControlStr(GgtTradeMenu.controlStr, GgtTradeMenu.controlStep), marketType);
                    }
                } else {
                    this.showShortToast(result.getMessage());
                }
            }
        }
    }

    public boolean OnChildClick(View v) {
        // A tap on the header child tagged 0 closes the screen; every tap returns false.
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = title;
        config.listener = this;
    }

    public void getTitle(DzhHeader header) {
        // Keeps the header handed over by DzhHeader so changeLookFace can refresh it.
        this.header = header;
    }

    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.header.refreshLookFace();
    }

    /**
     * setItems must run before the adapter is attached to a list, since getCount reads
     * items.length.
     */
    class MenuAdapter extends BaseAdapter {
        public String[] items;

        public void setItems(String[] items) {
            this.items = items;
        }

        public int getCount() {
            return items.length;
        }

        public Object getItem(int position) {
            return items[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are inflated once and then recycled; the ItemHolder stored as the view tag avoids a
         * findViewById on each rebind.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.margin_main_listitem_layout_test, null);
                holder = new ItemHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            holder.label.setText(items[position]);
            return convertView;
        }
    }

    class ItemHolder {
        TextView label;
    }

    /**
     * Reads the label from the row's TextView rather than the adapter, so it sees the swapped SZ
     * labels exactly as displayed.
     */
    private class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView tv = (TextView) view.findViewById(R.id.tv);
            String text = tv.getText().toString();
            onMenuItemClick(text);
        }
    }
}
