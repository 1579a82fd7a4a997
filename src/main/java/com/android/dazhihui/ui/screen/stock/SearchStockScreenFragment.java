/*
 * Lets a user look up securities through a custom stock-code keyboard and then act on the chosen
 * result. Each text change reaches onSearchChanged, which sends a 2939 request for the uppercased
 * query; when the field is empty it sends a 2955 request for the browse list or the self-stock
 * list instead. handleResponse passes packet replies to onResponse, which replaces the parallel
 * result arrays and posts to SearchHandler; the handler binds the arrays to ResultAdapter and
 * re-enables clicks by setting resultReady. A click then acts according to searchType, and the row
 * add and delete buttons record pendingPosition so that selfStockReceiver can refresh that row's
 * flag.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.LabelMenu;
import com.android.dazhihui.ui.widget.StockCodeKeyboard;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.util.DrawableUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockNavigator;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * 搜索股票
 */
public class SearchStockScreenFragment extends BaseFragment {

    /**
     * Written as the second short of every 2955 request. Nothing in this class changes it from 0.
     */
    private int sourceId = 0;
    private String logTag = "SEARCH";
    /**
     * Created in bindListeners on the creating thread's Looper, so every adapter update in
     * handleMessage runs on that thread.
     */
    private SearchStockScreenFragment.SearchHandler uiHandler;
    /**
     * Taken from the "type" extra. Any non-zero value makes a 2939 reply always show as a list and
     * never jump straight to a detail screen.
     */
    private int requestType;
    private LocalDatabase localSettings;
    private SelfSelectedStockManager selfStockManager;
    /**
     * Set in onTextChanged before afterTextChanged calls onSearchChanged, so it always holds the
     * field's current text when it is read there.
     */
    private CharSequence searchText;
    /**
     * The stock arrays are parallel, and onResponse always replaces them together with one length.
     * resultCodes is filled only by the 2943 and 2939 replies, and the 2955 reply clears it.
     */
    private String[] stockCodes, stockAbbrs, stockNames, resultCodes;
    private boolean[] selfStockFlags;
    private boolean[] marketFlags;
    private int[] stockTypes;
    private boolean userTyping = false;
    private long lastSearchTime;
    private String lastQuery = "";
    private LabelMenu labelMenu;
    /**
     * Remembers the label tab last chosen (true for tab 0), so that clearing the field reloads the
     * same list.
     */
    private boolean showingSelfStock = false;
    private SearchStockScreenFragment.ResultAdapter resultAdapter;
    /**
     * Click mode from the "searchType" extra: 0 opens a stock or plate screen, 1 starts a warning
     * setup, 2 returns the pick to the caller, and 3 stores it as a header index.
     */
    private int searchType = 0;
    /**
     * Row whose add or delete button was pressed last; -1 means none yet. selfStockReceiver reads
     * it when the self-stock broadcast arrives.
     */
    private int pendingPosition = -1;
    private int labelNameColor;
    /**
     * From the "index_type" extra. In mode 3, 1 writes the LEFT_INDEX keys and 2 writes the
     * RIGHT_INDEX keys; any other value stores nothing.
     */
    private int indexPosition = 0;
    /**
     * True only while selfStockReceiver clears the text.
     */
    private boolean selfStockChanged = false;
    private View rootView;
    private View labelGroup;
    private TextView searchResultLabel;
    private EditText searchEdit;
    private View searchInputView;
    private ListView resultList;
    private ImageView cancelIcon;
    private View searchInputGroup;
    private StockCodeKeyboard keyboardHelper;
    private TextView recentStockLabel;
    /**
     * Shortcut targets: typing "03" requests this code and "04" requests shenzhenIndexCode.
     */
    private static String shanghaiIndexCode = "SH000001";
    private static String shenzhenIndexCode = "SZ399001";
    /**
     * False from the moment onResponse starts parsing until SearchHandler has handled the message.
     * While false, row clicks and add/delete taps are ignored, so they never index arrays that are
     * half rebuilt.
     */
    private boolean resultReady;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. initialize needs rootView set before it runs because
        // initViews looks up every child view from it.
        rootView = inflater.inflate(R.layout.search_stock_screen_fragment, null);
        initialize();
        return rootView;
    }

    /**
     * Order matters: the extras must be read before initViews, because searchType decides which
     * label is visible, and the views must exist before bindListeners and changeLookFace use them.
     */
    public void initialize() {
        // Loads the self-stock list from local storage only when it is still empty, so
        // exitSelfStock has data when reply rows are flagged.
        if (SelfSelectedStockManager.getInstance().getSelfStockVec().size() <= 0) {
            SelfSelectedStockManager.getInstance().loadDataFromLocal();
        }
        // Bundle.getInt returns 0 for a missing key, so with no extra the mode is 0 (open detail)
        // and the header index is not stored.
        Bundle bData = getActivity().getIntent().getExtras();
        if (bData != null) {
            searchType = bData.getInt("searchType");
            requestType = bData.getInt("type");
            indexPosition = bData.getInt("index_type");
        }

        labelNameColor = getResources().getColor(R.color.theme_white_self_stock_label_name);
        // The manager whose browse and self-stock code vectors go into the 2955 requests.
        selfStockManager = AppConfig.getInstance().getSelfStockManager();
        initViews();
        bindListeners();
        changeLookFace(mLookFace);
    }

    /**
     * Returns early if onCreateView has not set rootView, because every lookup below goes through
     * it.
     */
    protected void initViews() {
        if (rootView == null) {
            return;
        }
        labelGroup = rootView.findViewById(R.id.label_group);
        labelMenu = (LabelMenu) rootView.findViewById(R.id.label_menu_view);
        searchResultLabel = (TextView) rootView.findViewById(R.id.label_search_result);
        AdvertView myAdvView = (AdvertView) rootView.findViewById(R.id.myAdvView);
        myAdvView.setColors(R.color.theme_advert_yellow, R.color.theme_advert_yellow, 0);
        // Sets the advert code; the view is only registered for display when the host activity is
        // an AdvertBaseActivity.
        myAdvView.setAdvCode(104);
        if (getActivity() != null && getActivity() instanceof AdvertBaseActivity) {
            ((AdvertBaseActivity) getActivity()).addAdvert(myAdvView);
        }
        searchEdit = (EditText) rootView.findViewById(R.id.edit);
        searchInputView = rootView.findViewById(R.id.searchstock_input);
        searchInputGroup = rootView.findViewById(R.id.input_viewgroup);
        recentStockLabel = (TextView) rootView.findViewById(R.id.label_recent_stock);
        // Mode 0 shows a single recent-stocks label. Other modes show the label menu, whose tabs
        // switch between the self-stock list and the browse list.
        if (searchType != 0) {
            recentStockLabel.setVisibility(View.GONE);
            labelMenu.setVisibility(View.VISIBLE);
        } else {
            recentStockLabel.setVisibility(View.VISIBLE);
            labelMenu.setVisibility(View.GONE);
        }
        // Must run before the StockCodeKeyboard is attached, so that the system keyboard does not
        // pop up over the custom one when the field gets focus.
        disableSoftKeyboard();
        keyboardHelper = new StockCodeKeyboard(getActivity(), getActivity(), searchEdit, rootView);
        keyboardHelper.show();
        resultList = (ListView) rootView.findViewById(R.id.searchstock_listview);
        cancelIcon = (ImageView) rootView.findViewById(R.id.searchstock_cancel);
        cancelIcon.setVisibility(View.GONE);

    }

    /**
     * Called once from initialize. It also fires the first browse-list request, so the list has
     * content before the user types anything.
     */
    protected void bindListeners() {

        localSettings = LocalDatabase.getInstance();

        // Returning true consumes the touch, so the EditText's own touch handling does not run; a
        // tap only brings the custom keyboard back.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardHelper.show();
                return true;
            }
        });

        // Setting empty text fires the TextWatcher, which takes the empty branch of
        // onSearchChanged and reloads the default list.
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText = "";
                searchEdit.setText(searchText);
            }
        });

        // TextWatcher calls onTextChanged before afterTextChanged, so searchText is already
        // updated when onSearchChanged runs.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                Log.w(logTag, "afterTextChanged");
                userTyping = true;
                lastSearchTime = System.currentTimeMillis();
                Log.w(logTag, "mLastSearchTime = " + lastSearchTime);
                onSearchChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.w(logTag, "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.w(logTag, "onTextChanged");
                userTyping = false;
                searchText = s;
            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while a reply is being parsed, because the arrays may be
                // mid-replacement and their lengths may differ.
                if (!resultReady) {
                    return;
                }
                if (searchType == 0) {
                    // Only 2943 and 2939 replies fill resultCodes. A code starting with "BI" opens
                    // PlateListScreen with a MarketVo named after the row, and every other row
                    // goes through openStockDetail.
                    if (resultCodes != null && position < resultCodes.length && resultCodes[position].startsWith("BI")) {
                        MarketVo market = new MarketVo(stockNames[position], false, false, -1);
                        Bundle bundle = new Bundle();
                        bundle.putString("code", resultCodes[position]);
                        bundle.putParcelable("market_vo", market);
                        Intent i = new Intent();
                        i.putExtras(bundle);
                        i.setClass(getActivity(), PlateListScreen.class);
                        startActivity(i);
                        getActivity().finish();
                    } else {
                        openStockDetail(position);
                    }
                } else if (searchType == 1) {
                    Bundle bundle = new Bundle();
                    // A code that Functions.getIndexPosition places at 0 or above gets screen id
                    // 8002 in the warning screen; any other code gets 8001.
                    if (Functions.getIndexPosition(stockCodes[position]) >= 0) {
                        bundle.putInt("screenId", 8002);
                    } else {
                        bundle.putInt("screenId", 8001);
                    }
                    bundle.putString("name", stockNames[position]);
                    bundle.putString("code", stockCodes[position]);
                    ((BaseActivity) getActivity()).startActivity(AddWarningActivity.class, bundle);
                    getActivity().finish();
                } else if (searchType == 2) {
                    // Returns name, code and type (the type as a string) to the calling activity
                    // with RESULT_OK, then finishes.
                    Bundle bundle = new Bundle();
                    bundle.putString("name", stockNames[position]);
                    bundle.putString("code", stockCodes[position]);
                    bundle.putString("type", String.valueOf(stockTypes[position]));
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else if (searchType == 3) {// 修改左右头标

                    // The chosen code, name and type are saved under the left or right keys, and
                    // the database cursor is closed after each write set.
                    if (indexPosition == 1) {
                        localSettings.putString("LEFT_INDEX_CODE", stockCodes[position]);
                        localSettings.putString("LEFT_INDEX_NAME", stockNames[position]);
                        localSettings.putInt("LEFT_INDEX_TYPE", stockTypes[position]);
                        localSettings.closeCursorAndDatabase();
                    } else if (indexPosition == 2) {
                        localSettings.putString("RIGHT_INDEX_CODE", stockCodes[position]);
                        localSettings.putString("RIGHT_INDEX_NAME", stockNames[position]);
                        localSettings.putInt("RIGHT_INDEX_TYPE", stockTypes[position]);
                        localSettings.closeCursorAndDatabase();
                    }
                    getActivity().finish();
                }
            }
        });

        // Returning false lets the list still scroll and take clicks after the keyboard has been
        // hidden.
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardHelper.hideSoftInput();
                keyboardHelper.hide();
                return false;
            }
        });

        // 请求最近浏览股票的信息
        requestBrowseStocks();
        Functions.recordUserAction("", 1178);

        // The handler is bound to the looper of the thread running bindListeners. onResponse posts
        // to it, so adapter changes run on that thread.
        Looper looper = Looper.myLooper();
        uiHandler = new SearchHandler(looper);

        // Tab 0 loads the self-stock list and any other tab loads the browse list;
        // showingSelfStock records the choice for later reloads.
        labelMenu.setOnChangeListener(new LabelMenu.OnChangeListener() {

            @Override
            public void onSelectionChanged(int selection) {
                if (selection == 0) {
                    showingSelfStock = true;
                    requestSelfStocks();
                } else {
                    showingSelfStock = false;
                    requestBrowseStocks();
                }
            }
        });
    }

    /**
     * 关闭输入框和系统键盘的联动
     **/
    private void disableSoftKeyboard() {
        // On API 10 and below, input type TYPE_NULL alone keeps the system keyboard from opening.
        // Later versions hide it through the window soft-input mode and then by reflection.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            searchEdit.setInputType(InputType.TYPE_NULL);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                // Looked up by name with reflection. If the method is not found or the call fails,
                // the exception is only printed, and just the window soft-input mode still hides
                // the system keyboard.
                setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(searchEdit, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * With text, it hides the labels, shows the search-result label and the cancel icon, and sends
     * a query. With empty text, it restores the label for the current mode and reloads the default
     * list unless selfStockChanged is set.
     */
    public void onSearchChanged() {
        Log.w(logTag, "process");
        if (searchText.length() > 0) {
            labelMenu.setVisibility(View.GONE);
            recentStockLabel.setVisibility(View.GONE);
            searchResultLabel.setVisibility(View.VISIBLE);
            if (cancelIcon.getVisibility() == View.GONE) {
                cancelIcon.setVisibility(View.VISIBLE);
            }
            // Exact matches are checked first: "03" and "04" query fixed index codes, and "max911"
            // in any letter case starts ScrectScreen without sending a request. Any other text is
            // sent as typed.
            if (searchText.toString().equals("03")) {
                requestStockInfo(shanghaiIndexCode);
            } else if (searchText.toString().equals("04")) {
                requestStockInfo(shenzhenIndexCode);
            } else if (searchText.toString().toLowerCase().equals("max911")) {
                ((BaseActivity) getActivity()).startActivity(ScrectScreen.class);
            } else {
                requestStockInfo(searchText.toString());
            }

        } else {
            // selfStockReceiver sets selfStockChanged before it clears the text, so that clear
            // keeps the current result list with its updated flag instead of reloading, and resets
            // the flag right after that clear. The shown code never makes labelMenu and
            // recentStockLabel visible together, so the second condition holds and
            // selfStockChanged alone decides.
            if (!selfStockChanged && (!labelMenu.isShown() || !recentStockLabel.isShown())) {
                if (searchType == 0) {
                    recentStockLabel.setVisibility(View.VISIBLE);
                } else {
                    labelMenu.setVisibility(View.VISIBLE);
                }
                searchResultLabel.setVisibility(View.GONE);
                if (showingSelfStock) {
                    requestSelfStocks();
                } else {
                    requestBrowseStocks();
                }
            }
            if (cancelIcon.getVisibility() == View.VISIBLE) {
                cancelIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks for quotes on the recently browsed codes; the reply refills the list shown under the
     * recent-stocks label or the browse tab.
     */
    public void requestBrowseStocks() {
        // Uses the same request id as requestSelfStocks; only the 106 sub-type and the code list
        // differ. Both replies go through the 2955 branch of onResponse.
        RequestPacket packet = new RequestPacket(2955);
        packet.writeShort(106);
        packet.writeShort(sourceId);
        packet.writeStringVector(selfStockManager.getBrowseStockCodeVector());
        StockRequest request = new StockRequest(packet);
        request.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    public void requestStockInfo(String searchQuery) {
        RequestPacket packet = new RequestPacket(2939);
        // Stored uppercased because the 2939 branch of onResponse compares its length. For example
        // "600000" has 6 characters, so in mode 0 the reply jumps straight to the stock.
        lastQuery = searchQuery.toUpperCase();
        packet.writeString(lastQuery);
        StockRequest request = new StockRequest(packet);
        request.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation or similar change hides both keyboards so that the custom keyboard is not
        // left over a relaid layout.
        keyboardHelper.hideSoftInput();
        keyboardHelper.hide();
    }

    /**
     * Decodes a reply according to its request id (2955 list, 2943 list, 2939 single item),
     * replaces the fragment's parallel arrays together and posts a message to uiHandler.
     */
    public void onResponse(PacketResponse.ResponseBody response) {
        byte[] data = response.data;
        int id = response.type;
        // A null body changes nothing, and resultReady keeps its value.
        if (data == null) {
            return;
        }
        // An empty 2939 reply means no match. The arrays keep their old contents and
        // SEARCHED_NOTHING just re-enables clicks.
        if (data.length == 0 && id == 2939) {
            resultReady = false;
            Message msg = Message.obtain(uiHandler, SearchHandler.SEARCHED_NOTHING);
            uiHandler.sendMessage(msg);
            return;
        }
        // Blocks clicks until SearchHandler has seen the message posted below.
        resultReady = false;
        PacketReader reader = new PacketReader(data);
        try {
            if (id == 2955) {
                // Three leading shorts are read only to advance the reader to the item count.
                reader.readShort();
                reader.readShort();
                reader.readShort();
                int count = reader.readShort();
                stockCodes = new String[count];
                stockAbbrs = new String[count];
                stockTypes = new int[count];
                stockNames = new String[count];
                selfStockFlags = new boolean[count];
                marketFlags = new boolean[count];
                // Cleared so that the "BI" check in the click listener does not match stale codes
                // from an earlier search against this list.
                resultCodes = null;
                for (int i = 0; i < count; i++) {
                    stockCodes[Math.abs(0 + i)] = reader.readString();
                    stockNames[Math.abs(0 + i)] = reader.readString();
                    // Per item, one byte before the type and six ints after it are read only to
                    // keep the reader aligned on the next item.
                    reader.readByte();
                    stockTypes[i] = reader.readByte();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    selfStockFlags[Math.abs(0 + i)] = AppConfig.getInstance().getSelfStockManager().exitSelfStock(stockCodes[Math.abs(0 + i)]);
                    stockAbbrs[Math.abs(0 + i)] = Functions.getDisplayCode(stockCodes[Math.abs(0 + i)]);
                }
                // Execution then continues to the close and the SEARCHED_NOTHING message at the
                // end, which only sets resultReady again.
                Message msg = Message.obtain(uiHandler, SearchHandler.SEARCHED_NORMAL);
                uiHandler.sendMessage(msg);
            } else if (id == 2943) {
                // Layout per item: code string, name string, type byte. index always equals i, so
                // all count items are copied. marketFlags stay false, and resultCodes keeps the
                // codes for the click listener.
                int count = reader.readShort();
                int index = 0;
                String[] tmpStockNames = new String[count];
                String[] tmpAbbrs = new String[count];
                resultCodes = new String[count];
                int[] tmpStockTypes = new int[count];
                boolean[] tmpFlags = new boolean[count];
                for (int i = 0; i < count; i++) {
                    String code = reader.readString();
                    String name = reader.readString();
                    int type = reader.readByte();
                    resultCodes[index] = code;
                    tmpStockNames[index] = name;
                    tmpAbbrs[index] = Functions.getDisplayCode(resultCodes[index]);
                    tmpFlags[index] = AppConfig.getInstance().getSelfStockManager().exitSelfStock(resultCodes[index]);
                    tmpStockTypes[index] = type;
                    index += 1;
                }
                stockNames = new String[index];
                stockAbbrs = new String[index];
                stockTypes = new int[index];
                stockCodes = new String[index];
                selfStockFlags = new boolean[index];
                marketFlags = new boolean[index];
                System.arraycopy(tmpStockNames, 0, stockNames, 0, index);
                System.arraycopy(tmpAbbrs, 0, stockAbbrs, 0, index);
                System.arraycopy(tmpStockTypes, 0, stockTypes, 0, index);
                System.arraycopy(resultCodes, 0, stockCodes, 0, index);
                System.arraycopy(tmpFlags, 0, selfStockFlags, 0, index);

                Message msg = Message.obtain(uiHandler, SearchHandler.SEARCHED_NORMAL);
                uiHandler.sendMessage(msg);
                // Returns before reaching reader.close and the trailing SEARCHED_NOTHING message.
                return;
            } else if (id == 2939) // 输入代码
            {
                // A 2939 reply carries one item: code, name, type byte, one byte, one short, five
                // ints, then a byte that counts as a market flag only when it equals 1.
                String code = reader.readString();
                String name = reader.readString();
                int type = reader.readByte();
                resultCodes = new String[1];
                resultCodes[0] = code;
                stockNames = new String[1];
                stockAbbrs = new String[1];
                stockTypes = new int[1];
                stockCodes = new String[1];
                selfStockFlags = new boolean[1];
                marketFlags = new boolean[1];
                stockNames[0] = name;
                stockCodes[0] = code;
                stockTypes[0] = type;
                stockAbbrs[0] = Functions.getDisplayCode(stockCodes[0]);
                selfStockFlags[0] = AppConfig.getInstance().getSelfStockManager().exitSelfStock(stockCodes[0]);
                reader.readByte();
                reader.readShort();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                int marketFlag = reader.readByte();
                marketFlags[0] = marketFlag == 1;

                // With a non-zero requestType the single item is always listed and never opened
                // directly.
                if (requestType != 0) {
                    Message msg = Message.obtain(uiHandler, SearchHandler.SEARCHED_NORMAL);
                    uiHandler.sendMessage(msg);
                    return;
                } else {
                    try {
                        // Queries of up to 5 characters only list the match. Longer ones in mode 0
                        // open it at once: a code containing "BI" goes to PlateListScreen, and any
                        // other code goes through openStockDetail(0), which finishes the activity.
                        if (lastQuery.length() <= 5) {
                            Message msg = Message.obtain(uiHandler, SearchHandler.SEARCHED_NORMAL);
                            uiHandler.sendMessage(msg);
                        } else {
                            if (searchType == 0) {
                                Message msg = Message.obtain(uiHandler, SearchHandler.SEARCHED_NOTHING);
                                uiHandler.sendMessage(msg);
                                if (resultCodes[0].contains("BI")) {
                                    MarketVo market = new MarketVo(stockNames[0], false, false, -1);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("code", resultCodes[0]);
                                    bundle.putParcelable("market_vo", market);
                                    Intent i = new Intent();
                                    i.putExtras(bundle);
                                    i.setClass(getActivity(), PlateListScreen.class);
                                    startActivity(i);
                                    getActivity().finish();
                                } else {
                                    openStockDetail(0);
                                }
                            } else {
                                Message msg = Message.obtain(uiHandler, SearchHandler.SEARCHED_NORMAL);
                                uiHandler.sendMessage(msg);
                            }
                            Integer.parseInt(lastQuery);
                        }
                    } catch (Exception e) {
                        // Any exception thrown in this block still posts SEARCHED_NORMAL, so the
                        // single parsed item is listed.
                        Message msg = Message.obtain(uiHandler, SearchHandler.SEARCHED_NORMAL);
                        uiHandler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the 2955 and 2939 branches and after a parse exception. SEARCHED_NOTHING
        // leaves the list untouched and only sets resultReady.
        reader.close();
        Message msg = Message.obtain(uiHandler, SearchHandler.SEARCHED_NOTHING);
        uiHandler.sendMessage(msg);
    }

    /**
     * Returns without acting when there are no results or the position is out of range; otherwise
     * it finishes the activity after starting the next screen.
     */
    public void openStockDetail(int position) {
        if (stockCodes == null) {
            return;
        }
        int count = stockCodes.length;
        if (position < 0 || position >= count) {
            return;
        }
        if (stockNames.length != count || stockNames.length != count) {
            return;
        }
        // Every result becomes a StockVo, and the whole list is passed with the position so
        // StockNavigator gets all the results, not just the tapped one.
        Vector<StockVo> stockList = new Vector<>();
        for (int i = 0; i < count; i++) {
            StockVo stock = new StockVo(stockNames[i], stockCodes[i], stockTypes[i], marketFlags[0]);
            stockList.add(stock);
        }

        Bundle bundle = new Bundle();
        StockVo stock = stockList.get(position);
        String code = stock.getCode();
        // A null code or one without "BI" opens through StockNavigator with the chosen stock_vo. A
        // "BI" code opens PlateListScreen with a MarketVo named after the stock.
        if (code == null || !code.contains("BI")) {
            bundle.putParcelable("stock_vo", stockList.get(position));
            StockNavigator.openStock(getActivity(), stockList, position, bundle);
        } else {
            MarketVo market = new MarketVo(stock.getName(), false, false, -1);
            bundle.putString("code", stock.getCode());
            bundle.putParcelable("market_vo", market);
            Intent i = new Intent();
            i.putExtras(bundle);
            i.setClass(getActivity(), PlateListScreen.class);
            startActivity(i);
        }
        getActivity().finish();
    }

    /**
     * Both message kinds set resultReady; only SEARCHED_NORMAL rebinds the adapter with the
     * current arrays.
     */
    class SearchHandler extends Handler {
        static final int SEARCHED_NORMAL = 1;
        static final int SEARCHED_NOTHING = 2;

        public SearchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The first result creates the adapter and attaches it to resultList; later ones swap
            // the arrays into the same adapter.
            if (msg.what == SEARCHED_NORMAL) {
                if (resultAdapter == null) {
                    resultAdapter = new SearchStockScreenFragment.ResultAdapter(stockAbbrs, stockNames, selfStockFlags, stockCodes, stockTypes);
                    resultList.setAdapter(resultAdapter);
                } else {
                    resultAdapter.updateData(stockAbbrs, stockNames, selfStockFlags, stockCodes, stockTypes);
                }
                resultReady = true;
            } else {
                resultReady = true;
            }
        }
    }

    /**
     * Holds references to the fragment's arrays, not copies. The constructor's names parameter
     * receives stockAbbrs and abbrs receives stockNames, so codeView shows the display code and
     * nameView the stock name.
     */
    class ResultAdapter extends BaseAdapter {
        private String[] names;
        private String[] abbrs;
        private String[] codes;
        private boolean[] flags;
        private int[] types;

        public ResultAdapter(String[] names, String[] abbrs, boolean[] flags, String[] codes, int[] types) {
            this.names = names;
            this.abbrs = abbrs;
            this.codes = codes;
            this.flags = flags;
            this.types = types;
        }

        @Override
        public int getCount() {
            // The row count is the length of the array passed first, which has the same length as
            // the other arrays of one reply.
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Writes into the flags array that the adapter shares with the fragment, so selfStockFlags
         * changes too.
         */
        public void setSelfFlag(int position, boolean selfFlag) {
            flags[position] = selfFlag;
        }

        public String[] getCodes() {
            return codes;
        }

        /**
         * Replaces the array references in place instead of creating a new adapter, so resultList
         * keeps the same adapter object.
         */
        public void updateData(String[] names, String[] abbrs, boolean[] flags, String[] codes, int[] types) {
            this.names = names;
            this.abbrs = abbrs;
            this.flags = flags;
            this.codes = codes;
            this.types = types;
            notifyDataSetChanged();
            notifyDataSetInvalidated();
        }

        /**
         * Reuses recycled rows through the ViewHolder stored as the view tag. Theme colours, icons
         * and listeners are set on every bind, so a recycled row never keeps another row's state.
         */
        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            final SearchStockScreenFragment.ResultAdapter.ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.search_stock_list_item, null);
                holder = new SearchStockScreenFragment.ResultAdapter.ViewHolder();
                holder.codeView = (TextView) view.findViewById(R.id.searchListStockCode);
                holder.nameView = (TextView) view.findViewById(R.id.searchListStockName);
                holder.addedView = (TextView) view.findViewById(R.id.searchListAdded);
                holder.addIcon = (ImageView) view.findViewById(R.id.searchListAddIcon);
                holder.delIcon = (ImageView) view.findViewById(R.id.searchListDelIcon);
                holder.typeView = (TextView) view.findViewById(R.id.stockType);
                holder.rightLayout = (LinearLayout) view.findViewById(R.id.right_add_ll);
                view.setTag(holder);
            } else {
                holder = (SearchStockScreenFragment.ResultAdapter.ViewHolder) view.getTag();
            }

            // The white theme tints both icons with labelNameColor; the black theme uses the
            // untinted drawables.
            if (mLookFace == LookFace.WHITE) {
                view.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
                holder.codeView.setTextColor(getResources().getColor(R.color.theme_white_market_list_item_stock_name));
                holder.nameView.setTextColor(getResources().getColor(R.color.theme_white_market_list_item_stock_name));
                holder.typeView.setTextColor(0xff666666);
                holder.typeView.setBackgroundColor(0xffededf1);
                holder.addIcon.setImageDrawable(DrawableUtil.getTintedDrawable(getContext(), R.drawable.search_add_stock, labelNameColor));
                holder.delIcon.setImageDrawable(DrawableUtil.getTintedDrawable(getContext(), R.drawable.search_delete_stock, labelNameColor));
            } else {
                view.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);
                holder.codeView.setTextColor(getResources().getColor(R.color.theme_black_market_list_item_stock_name));
                holder.nameView.setTextColor(getResources().getColor(R.color.theme_black_market_list_item_stock_name));
                holder.typeView.setTextColor(Color.WHITE);
                holder.typeView.setBackgroundColor(0xff303940);
                holder.addIcon.setImageDrawable(DrawableUtil.getDrawable(getContext(), R.drawable.search_add_stock));
                holder.delIcon.setImageDrawable(DrawableUtil.getDrawable(getContext(), R.drawable.search_delete_stock));
            }

            holder.codeView.setText(names[position]);

            holder.nameView.setText(abbrs[position]);

            // The market label is shown only when types and codes both cover this position. An
            // empty label makes typeView INVISIBLE, which keeps its space so the columns stay
            // aligned.
            if (types != null && types.length > position && codes != null && codes.length > position) {
                String label = getMarketLabel(types[position], codes[position]);
                if (TextUtils.isEmpty(label)) {
                    holder.typeView.setVisibility(View.INVISIBLE);
                } else {
                    holder.typeView.setVisibility(View.VISIBLE);
                    holder.typeView.setText(label);
                }
            } else {
                holder.typeView.setVisibility(View.INVISIBLE);
            }

            // Warning mode (1) hides add, delete and the added marker. In other modes a true
            // self-stock flag shows delete plus the added text, and a false one shows add.
            if (searchType == 1) {
                holder.addIcon.setVisibility(View.GONE);
                holder.delIcon.setVisibility(View.GONE);
                holder.addedView.setVisibility(View.GONE);
            } else {
                if (flags[position]) {
                    holder.addIcon.setVisibility(View.GONE);
                    holder.delIcon.setVisibility(View.VISIBLE);
                    holder.addedView.setVisibility(View.VISIBLE);
                    holder.addedView.setText(getString(R.string.alreadyadd));
                } else {
                    holder.addIcon.setVisibility(View.VISIBLE);
                    holder.delIcon.setVisibility(View.GONE);
                    holder.addedView.setVisibility(View.GONE);
                }

                // The listener is created per bind with the final position. It re-checks
                // resultReady and the array bounds because the arrays may have been replaced after
                // the row was drawn.
                holder.addIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!resultReady) {
                            return;
                        }
                        if (stockCodes == null || stockNames == null) {
                            return;
                        }

                        if (position >= stockCodes.length || position >= stockNames.length) {
                            return;
                        }
                        // A non-empty code is added and pendingPosition marks the row for
                        // selfStockReceiver. TipActivity with type 32 opens only when the code is
                        // empty and the self-stock list already holds 100 or more codes.
                        if (!TextUtils.isEmpty(stockCodes[position])) {
                            pendingPosition = position;
                            AppConfig.getInstance().getSelfStockManager().addSelfStock(stockCodes[position], stockNames[position]);
                        } else {
                            if (selfStockManager.getSelfStockVectorSize() >= 100) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 32);
                                Intent intent = new Intent();
                                intent.putExtras(bundle);
                                intent.setClass(getContext(), TipActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                });

                holder.delIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!resultReady) {
                            return;
                        }
                        if (stockCodes == null || position >= stockCodes.length) {
                            return;
                        }
                        // Removes the code and records the row; selfStockReceiver then re-reads
                        // the membership and updates the row's flag.
                        AppConfig.getInstance().getSelfStockManager().removeSelfStock(stockCodes[position]);
                        pendingPosition = position;
                    }
                });
            }
            return view;
        }

        class ViewHolder {
            TextView codeView;
            TextView nameView;
            TextView addedView;
            ImageView addIcon;
            ImageView delIcon;
            TextView typeView;
            LinearLayout rightLayout;
        }
    }

    /**
     * Handles only the self-stock add-or-delete action. It refreshes the flag of pendingPosition
     * from the manager and then clears the search text.
     */
    private BroadcastReceiver selfStockReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL")) {
                if (getActivity() == null) {
                    return;
                }
                // Checks pendingPosition against the adapter's current codes, since a newer reply
                // may have shortened the list after the button was pressed.
                if (pendingPosition < 0 || pendingPosition >= resultAdapter.getCodes().length) {
                    return;
                }
                // Re-reads the membership instead of assuming add or delete, so the flag matches
                // the manager whichever button sent the broadcast.
                boolean flag = AppConfig.getInstance().getSelfStockManager().exitSelfStock(resultAdapter.getCodes()[pendingPosition]);
                resultAdapter.setSelfFlag(pendingPosition, flag);
                resultAdapter.notifyDataSetChanged();
                selfStockChanged = true;
                searchText = "";
                searchEdit.setText(searchText);
                selfStockChanged = false;
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so self-stock changes only refresh
        // rows while the fragment is resumed.
        getActivity().registerReceiver(selfStockReceiver, new IntentFilter("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL"));
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(selfStockReceiver);
        super.onPause();
    }

    /**
     * Same request as requestBrowseStocks but with sub-type 107 and the self-stock codes; the
     * reply also goes through the 2955 branch.
     */
    public void requestSelfStocks() {
        RequestPacket packet = new RequestPacket(2955);
        packet.writeShort(107);
        packet.writeShort(sourceId);
        packet.writeStringVector(selfStockManager.getSelfStockCodeVector());
        StockRequest request = new StockRequest(packet);
        request.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    /**
     * Maps the type byte to a label string resource, using the code prefix where the type alone
     * does not decide. For example, type 0 with a code starting "SZ" gives R.string.shenA. Types
     * 10 and 11 return literal text, and an unmatched case returns "".
     */
    private String getMarketLabel(int type, String code) {
        int labelId = 0;
        switch (type) {
            // Types 0 and 1 are told apart only by prefix. A null or empty code, or an unlisted
            // prefix, leaves labelId at 0.
            case 0:
            case 1:
                if (!TextUtils.isEmpty(code)) {
                    if (code.startsWith("SH")) {
                        labelId = R.string.huA;
                    } else if (code.startsWith("SZ")) {
                        labelId = R.string.shenA;
                    } else if (code.startsWith("ZH")) {
                        labelId = R.string.shenH;
                    } else if (code.startsWith("HK")) {
                        labelId = R.string.ganggu;
                    } else if (code.startsWith("HH")) {
                        labelId = R.string.hugangtong;
                    } else if (code.startsWith("NS") || code.startsWith("NY")) {
                        labelId = R.string.meigu;
                    }
                }
                break;

            case 2:
                labelId = R.string.jijin;
                break;
            case 3:
                labelId = R.string.zhaiquan;
                break;
            case 5:
                labelId = R.string.xzq;
                break;
            case 6:
                labelId = R.string.waihui;
                break;
            case 7:
                labelId = R.string.qihuo;
                break;
            case 8:
                labelId = R.string.qizhi;
                break;
            case 9:
                labelId = R.string.rgz;
                break;
            case 10:
                return "ETF";
            case 11:
                return "LOF";
            case 12:
                labelId = R.string.zhuanzhai;
                break;
            case 13:
                labelId = R.string.xintuo;
                break;
            case 14:
                labelId = R.string.quanzheng;
                break;
            case 15:
                labelId = R.string.huigou;
                break;
            // Type 16 gets a label only for SH and SZ codes.
            case 16:
                if (!TextUtils.isEmpty(code)) {
                    if (code.startsWith("SH")) {
                        labelId = R.string.huB;
                    } else if (code.startsWith("SZ")) {
                        labelId = R.string.shenB;
                    }
                }
                break;
            case 17:
                labelId = R.string.shangpin;
                break;
            default:
                break;
        }
        // 0 marks that no label matched; getView then makes typeView INVISIBLE.
        if (labelId == 0) {
            return "";
        } else {
            return getResources().getString(labelId);
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {

    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // Only packet responses carry a body; any other response type is dropped.
        if (response instanceof PacketResponse) {
            PacketResponse pr = (PacketResponse) response;
            onResponse(pr.getResponseBody());
        }

    }

    @Override
    public void netException(NetRequest request, Exception exception) {

    }

    /**
     * The first back press closes an open custom keyboard, and the next one finishes the activity.
     * It returns false in both cases.
     */
    public boolean handleBackKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardHelper != null && keyboardHelper.isShowing()) {
                keyboardHelper.hideSoftInput();
                keyboardHelper.hide();
            } else {
                getActivity().finish();
            }
        }
        return false;

    }

    @Override
    public void changeLookFace(LookFace lookface) {
        super.changeLookFace(lookface);
        // A null face leaves the colours unchanged. The rootView checks let the method run before
        // onCreateView has created the views.
        if (lookface == null) {
            return;
        }
        switch (lookface) {
            case WHITE:
                if (rootView != null) {
                    rootView.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_bg));
                    labelGroup.setBackgroundResource(R.drawable.theme_white_market_label_bg);
                    recentStockLabel.setTextColor(getResources().getColor(R.color.theme_white_market_list_label_name));
                    searchResultLabel.setTextColor(getResources().getColor(R.color.theme_white_market_list_label_name));
                    labelMenu.setBackgroundResource(R.drawable.theme_white_market_label_bg);
                    searchEdit.setTextColor(getResources().getColor(R.color.theme_white_market_list_item_stock_name));
                    labelMenu.setLabelTextColor(lookface);
                    searchInputView.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_label_bg));
                    searchInputGroup.setBackgroundResource(R.drawable.theme_white_search_input_bg);
                }
                break;
            case BLACK:
                if (rootView != null) {
                    rootView.setBackgroundColor(getResources().getColor(R.color.theme_black_market_list_bg));
                    labelGroup.setBackgroundColor(getResources().getColor(R.color.theme_black_market_list_label_bg));
                    recentStockLabel.setTextColor(getResources().getColor(R.color.theme_black_market_list_label_name));
                    searchResultLabel.setTextColor(getResources().getColor(R.color.theme_black_market_list_label_name));
                    labelMenu.setBackgroundColor(getResources().getColor(R.color.theme_black_market_list_label_bg));
                    searchEdit.setTextColor(getResources().getColor(R.color.theme_black_market_list_item_stock_name));
                    labelMenu.setLabelTextColor(lookface);
                    searchInputView.setBackgroundColor(Color.TRANSPARENT);
                    searchInputGroup.setBackgroundResource(R.drawable.theme_black_search_input_bg);
                }
                break;
            default:
                break;
        }
    }
}
