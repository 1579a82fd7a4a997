/*
 * Builds a home screen with a grid of function shortcuts, an ad carousel, a short-line alert strip
 * and a theme-aware header, and keeps some remote JSON settings current. onCreateView runs
 * initViews before initData, because initData fills functionsView and adAdapter, and initViews
 * creates both. Function entries flow from a bundled JSON file through parseFunctions into
 * SettingManager's function map, then back out into functionItems for the grid. handleResponse
 * tells three requests apart by identity: a version check that may start a download, the download
 * itself, and a 3205 packet whose decoded alerts go to the short-line view. Lifecycle callbacks
 * restart the ad auto-flip, the marquee and the alert request, and they report page-visibility
 * statistics.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AdManager;
import com.android.dazhihui.AppCache;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.delegate.view.FunctionsView;
import com.android.dazhihui.ui.model.stock.FunctionItemInfo;
import com.android.dazhihui.ui.model.stock.JpNewsVo;
import com.android.dazhihui.ui.model.stock.NewsVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CustomScrollView2;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.ui.widget.DzhRefreshLayout;
import com.android.dazhihui.ui.widget.ShortThreadHomeView;
import com.android.dazhihui.ui.widget.VerticalMarqueeView;
import com.android.dazhihui.ui.widget.flip.CircleFlowIndicator;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.ui.widget.image.ImageLoader2;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PreferenceStore;
import com.android.dazhihui.util.StockNavigator;
import com.android.dazhihui.util.StockValueUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the grid's click listener through onItemClick2; the inherited mLookFace field decides
 * which header drawable and background colors are used.
 */
public class StaticHomeFragment extends AdvertBaseFragment implements FunctionsView.OnItemClickListener {
    private View rootView;
    /**
     * Rebuilt by refreshFunctionList from SettingManager's function map and passed to
     * functionsView; after a rebuild it holds at most one entry per function id.
     */
    private ArrayList<FunctionItemInfo> functionItems = new ArrayList();
    /**
     * Replaced by AdAdapter.setNews only when it finds at least one ad with an image; read by
     * position in the adapter and in the carousel click handler.
     */
    private List<AdItem> adItems = new ArrayList();
    private DzhRefreshLayout refreshLayout;
    private FunctionsView functionsView;
    private DzhMainHeader header;
    private VerticalMarqueeView marqueeView;
    private TextView searchView;
    private View statusLine;
    private LinearLayout container;
    private RelativeLayout adLayout;
    private ViewFlow adFlow;
    private CircleFlowIndicator adIndicator = null;
    private AdAdapter adAdapter;
    private CustomScrollView2 scrollView;
    /**
     * Kept as fields so the scroll listener and changeLookFace can compare the header's current
     * background by reference and skip setting the same drawable again.
     */
    private Drawable blackHeadBg;
    private Drawable whiteHeadBg;
    private LinearLayout fixModule;
    /**
     * handleResponse matches the three request fields against the incoming request by reference,
     * so each field holds only the latest request of its kind.
     */
    private HttpRequest versionRequest;
    private HttpRequest dataRequest;
    /**
     * X position of the last touch-down on the ad carousel; its touch listener uses it to find the
     * swipe direction.
     */
    private int touchStartX = 0;
    private ShortThreadHomeView shortThreadView;
    private StockRequest shortThreadRequest;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.first_view_fragment, container, false);
        // initViews must come first: initData's parseFunctions calls functionsView.setData and
        // loadAds calls adAdapter.setNews, and initViews creates both.
        this.initViews();
        this.initData();
        return this.rootView;
    }

    /**
     * Seeds the function grid from a bundled default file. Only when a technology flag is on does
     * it load the stored TIP_JSON (copying it from assets on first run), extract the kcb info and
     * check for a newer TIP_JSON. Last, it initializes AdManager and shows any ads it already
     * holds.
     */
    private void initData() {
        String disclaimer = DateUtil.readTextFile("home_function_default.txt");

        try {
            JSONObject jsonObject = new JSONObject(disclaimer);
            // If any entry lacks a key, parseFunctions throws, the whole default list is skipped
            // and only the exception is logged.
            this.parseFunctions(jsonObject, false);
        } catch (Exception e) {
            Functions.logException(e);
        }

        if (AppFeatureConfig.isSupportTechnology() || AppFeatureConfig.isSupportHqTechnology()) {
            PreferenceStore store = PreferenceStore.getInstance(this.getActivity());
            String json = store.getString("TIP_JSON");
            String content;
            // On first run the asset copy is stored, so later launches and the version check read
            // it from preferences.
            if (TextUtils.isEmpty(json)) {
                try {
                    content = Functions.readStream(this.getActivity().getAssets().open("TIP_JSON.txt"));
                    store.putString("TIP_JSON", content);
                    this.saveKcbInfo(content);
                } catch (IOException e) {
                    Functions.logException(e);
                }
            } else {
                this.saveKcbInfo(json);
            }

            // Runs whether or not the local copy was loaded.
            this.requestVersion();
        }

        AdManager.getInstance().init(this.getActivity().getApplicationContext());
        this.loadAds();
    }

    /**
     * Fetches a JSON index named by the app flag (TIP_VERSION_URL + flag + ".json"). The tag 2
     * makes handleResponse read the stored TIP_JSON version and look up the entry key flag +
     * ".json".
     */
    private void requestVersion() {
        this.versionRequest = new HttpRequest();
        String download = this.getString(R.string.TIP_VERSION_URL) + AppFeatureConfig.getAppFlag() + ".json";
        this.versionRequest.setUrl(download);
        this.versionRequest.setTag(Integer.valueOf(2));
        this.registRequestListener(this.versionRequest);
        this.sendRequest(this.versionRequest);
    }

    /**
     * Reads data.kcbshougu[0].info from the first array element and hands it to StockValueUtil. If
     * any level is missing, the exception is logged and setKcbInfo is not called.
     */
    private void saveKcbInfo(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            String obj = jsonArray.getJSONObject(0).getJSONObject("data").getJSONArray("kcbshougu").getJSONObject(0).getString("info");
            StockValueUtil.getInstance().setKcbInfo(obj);
        } catch (Exception e) {
            Functions.logException(e);
        }

    }

    /**
     * Picks the entry for a type from the index's data object. Type 0 uses "8621huarong.json" for
     * app flag 8621 and flag + "_HGTKT.json" otherwise. Type 1 uses flag + "_JJKH.json" for flag
     * 8635 and flag + ".json" otherwise. Type 2 uses flag + ".json". Any other type gets null, and
     * the caller's getString then throws inside its catch.
     */
    private JSONObject getDataObject(String json, int type) throws JSONException {
        JSONObject jsonObj = (new JSONObject(json)).getJSONObject("data");
        return type == 0?(AppFeatureConfig.getAppFlag() == 8621?jsonObj.getJSONObject("8621huarong.json"):jsonObj.getJSONObject(AppFeatureConfig.getAppFlag() + "_HGTKT.json")):(type == 1?(AppFeatureConfig.getAppFlag() == 8635?jsonObj.getJSONObject(AppFeatureConfig.getAppFlag() + "_JJKH.json"):jsonObj.getJSONObject(AppFeatureConfig.getAppFlag() + ".json")):(type == 2?jsonObj.getJSONObject(AppFeatureConfig.getAppFlag() + ".json"):null));
    }

    private void requestData(int type, String url) {
        this.dataRequest = new HttpRequest();
        this.dataRequest.setUrl(url);
        // The tag carries the type, so handleResponse knows which preference key receives the
        // downloaded text.
        this.dataRequest.setTag(Integer.valueOf(type));
        this.registRequestListener(this.dataRequest);
        this.sendRequest(this.dataRequest);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // Called first so the base class can handle its own requests.
        super.handleResponse(request, response);
        byte[] bytes;
        String version;
        String remoteVersion;
        String newVersion;
        if (request == this.shortThreadRequest) {
            byte[] data = ((PacketResponse) response).getResponseBody().data;
            // A missing or empty body returns early, and the strip keeps its previous alerts.
            if (data == null || data.length == 0) {
                return;
            }
            PacketReader reader = new PacketReader(data);
            // Skips a byte and two ints that come before the short count of records.
            reader.readByte();
            reader.readInt();
            reader.readInt();
            List<ShortThreadVo> alerts = new ArrayList<ShortThreadVo>();
            // Each record is inserted at index 0, so the view gets them in reverse of received
            // order: records A, B, C arrive as C, B, A.
            for (int i = reader.readShort(); i > 0; i--) {
                ShortThreadVo alert = new ShortThreadVo();
                alert.decode3205(reader);
                alerts.add(0, alert);
            }
            this.shortThreadView.setmShortThreadVos(alerts);
        } else if (request == this.versionRequest) {
            HttpResponse2 httpResponse = (HttpResponse2)response;
            if (httpResponse == null) {
                return;
            }

            bytes = httpResponse.getData();

            try {
                // requestVersion always tags 2, so this path reads TIP_JSON; branches 0 and 1 read
                // the RISK_TIP and JJKH_JSON keys.
                int type = ((Integer)request.getTag()).intValue();
                String switchIndex = new String(bytes, "UTF-8");
                PreferenceStore store = PreferenceStore.getInstance(this.getActivity());
                version = "";
                if (type == 0) {
                    version = store.getString("RISK_TIP");
                } else if (type == 1) {
                    version = store.getString("JJKH_JSON");
                } else if (type == 2) {
                    version = store.getString("TIP_JSON");
                }

                // compare the locally stored version with the remote one and download on change
                JSONArray storeJsonArray = new JSONArray(version);
                // The local version is header.vs of the first stored element. The remote entry
                // gives vs and the downloadUrl to fetch on change.
                JSONObject obj = storeJsonArray.getJSONObject(0);
                version = obj.getJSONObject("header").getString("vs");
                JSONObject dataObject = this.getDataObject(switchIndex, type);
                remoteVersion = dataObject.getString("vs");
                newVersion = dataObject.getString("downloadUrl");
                // Only a different version string starts a download. For example, local "3" and
                // remote "4" fetch downloadUrl, while equal strings do nothing. Any parse failure
                // above is logged and no download starts.
                if (!remoteVersion.equals(version)) {
                    this.requestData(type, newVersion);
                }
            } catch (Exception e) {
                Functions.logException(e);
            }
        } else if (request == this.dataRequest) {
            HttpResponse2 httpResponse = (HttpResponse2)response;
            if (httpResponse == null) {
                return;
            }

            bytes = httpResponse.getData();

            try {
                // The whole body is stored as UTF-8 text under the key for its type; only type 2
                // is also parsed for the kcb info straight away.
                version = new String(bytes, "UTF-8");
                int type = ((Integer)request.getTag()).intValue();
                if (type == 0) {
                    PreferenceStore.getInstance(this.getActivity()).putString("RISK_TIP", version);
                } else if (type == 1) {
                    PreferenceStore.getInstance(this.getActivity()).putString("JJKH_JSON", version);
                } else if (type == 2) {
                    PreferenceStore.getInstance(this.getActivity()).putString("TIP_JSON", version);
                    this.saveKcbInfo(version);
                }
            } catch (Exception e) {
                Functions.logException(e);
            }
        }

    }

    /**
     * Shows the ads AdManager already holds; when it returns no vo, the ad layout stays hidden as
     * initViews left it.
     */
    private void loadAds() {
        JpNewsVo vo = AdManager.getInstance().getAdvertisingVo();
        if(vo != null) {
            this.adAdapter.setNews(vo.getDataList());
        }

    }

    /**
     * Every entry must have funid, funname, sgamer, linkurl, imgurl and linktype, because
     * getString throws on a missing key and aborts the whole parse. An entry is kept only with a
     * valid, non-empty id, a non-empty name and a non-empty image URL.
     */
    private void parseFunctions(JSONObject jObject, boolean isSaveFunction) throws JSONException {
        JSONArray columnMap = jObject.getJSONArray("columnMap");
        List functionList = new ArrayList();

        for(int i = 0; i < columnMap.length(); ++i) {
            JSONObject columnObject = columnMap.getJSONObject(i);
            String funId = columnObject.getString("funid");
            String funName = columnObject.getString("funname");
            FunctionItemInfo functionItemInfo = new FunctionItemInfo();
            functionItemInfo.setSgamer(columnObject.getString("sgamer"));
            functionItemInfo.setFunname(funName);
            functionItemInfo.setLinkurl(columnObject.getString("linkurl"));
            functionItemInfo.setImgurl(columnObject.getString("imgurl"));
            functionItemInfo.setLinktype(columnObject.getString("linktype"));
            functionItemInfo.setFunid(funId);
            if(Functions.isValidFunId(funId) && !TextUtils.isEmpty(funId) && !TextUtils.isEmpty(funName) && !TextUtils.isEmpty(columnObject.getString("imgurl"))) {
                functionList.add(functionItemInfo);
            }
        }

        this.saveFunctions(functionList, isSaveFunction);
    }

    /**
     * Replaces all function data in SettingManager with the given list, keyed by trimmed id plus
     * trimmed name, so of two entries with the same id and name only the later one stays. It then
     * rebuilds functionItems and hands it to the grid.
     */
    private void saveFunctions(List<FunctionItemInfo> functionsList, boolean isSaveFunction) {
        SettingManager.getInstance().clearFunctionData();
        Iterator iterator = functionsList.iterator();

        while(iterator.hasNext()) {
            FunctionItemInfo info = (FunctionItemInfo)iterator.next();
            SettingManager.getInstance().putFunctionData(info.getFunid().trim() + info.getFunname().trim(), info);
        }

        this.refreshFunctionList();
        this.functionsView.setData(this.functionItems);
    }

    private void refreshFunctionList() {
        // Cleared first so nothing from an earlier list survives; when the map is empty, the grid
        // gets an empty list.
        this.functionItems.clear();
        if(SettingManager.getInstance().getFunctionData().size() > 0) {
            Iterator keyIterator = SettingManager.getInstance().getFunctionData().keySet().iterator();

            while(keyIterator.hasNext()) {
                String key = (String)keyIterator.next();
                FunctionItemInfo info = SettingManager.getInstance().getFunctionData().get(key);
                info.setRemovable(false);
                boolean found = false;

                // replace an entry with the same function id, otherwise append
                int index;
                // Example: map entries "101News" and "101Quotes" share id 101, so the one visited
                // second replaces the first at the same index and the grid shows one item for 101.
                for(index = 0; index < this.functionItems.size(); ++index) {
                    if(this.functionItems.get(index).getFunid().equals(info.getFunid())) {
                        this.functionItems.set(index, info);
                        found = true;
                        break;
                    }
                }

                if(!found) {
                    this.functionItems.add(info);
                }
            }

            // An item is marked removable only when its untrimmed id plus name is not a map key.
            // The map keys were built from trimmed values, so an item whose id or name has leading
            // or trailing spaces becomes removable, while all others stay fixed.
            for(int i = 0; i < this.functionItems.size(); ++i) {
                String key = this.functionItems.get(i).getFunid() + this.functionItems.get(i).getFunname();
                if(SettingManager.getInstance().getFunctionData().containsKey(key)) {
                    this.functionItems.get(i).setRemovable(false);
                } else {
                    this.functionItems.get(i).setRemovable(true);
                }
            }

        }
    }

    /**
     * Finds the views and wires their click, scroll and touch handlers. It also builds the ad
     * carousel, puts it at the top of the container and applies app-flag rules to the fixed
     * module.
     */
    private void initViews() {
        this.header = (DzhMainHeader)this.rootView.findViewById(R.id.dzhMainHeader);
        this.whiteHeadBg = this.getResources().getDrawable(R.color.theme_white_head_bg_color);
        this.blackHeadBg = this.getResources().getDrawable(R.color.theme_black_head_bg_color);
        this.scrollView = (CustomScrollView2)this.rootView.findViewById(R.id.home_scrollview);
        // At scroll position 0 the header is transparent. Once the page is scrolled, the header
        // takes the white or black drawable of the current theme, set only when it differs from
        // the current one.
        this.scrollView.setOnScrollChangeListener((CustomScrollView2.OnScrollChangeListener)(view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if(view.getScrollY() == 0) {
                this.header.setBackground(this.getResources().getDrawable(R.color.transparent));
            } else if(this.mLookFace == LookFace.WHITE) {
                if(this.header.getBackground() != this.whiteHeadBg) {
                    this.header.setBackground(this.whiteHeadBg);
                }
            } else if(this.mLookFace == LookFace.BLACK && this.header.getBackground() != this.blackHeadBg) {
                this.header.setBackground(this.blackHeadBg);
            }

        });
        this.fixModule = (LinearLayout)this.rootView.findViewById(R.id.linear_fixModule);
        this.fixModule.setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.tvOpenAccount).setVisibility(View.GONE);
        LinearLayout openAccount = (LinearLayout)this.rootView.findViewById(R.id.linear_openAccount);
        openAccount.setOnClickListener(view -> IntentFactory.dispatch(new ActionRequest(this.getActivity(), 5000)));
        LinearLayout myPalmRoom = (LinearLayout)this.rootView.findViewById(R.id.linear_myPalmRoom);
        myPalmRoom.setOnClickListener(view -> IntentFactory.dispatch(new ActionRequest(this.getActivity(), 5003)));
        // App flag 8671 shows the open-account entry and hides the palm-room entry, and 8663 hides
        // the whole fixed module; other flags keep the layout's own visibility for both entries.
        if(AppFeatureConfig.getAppFlag() == 8671) {
            openAccount.setVisibility(View.VISIBLE);
            myPalmRoom.setVisibility(View.GONE);
        } else if(AppFeatureConfig.getAppFlag() == 8663) {
            this.fixModule.setVisibility(View.GONE);
        }

        this.statusLine = this.rootView.findViewById(R.id.lineKHZT);
        this.statusLine.setVisibility(View.GONE);
        this.searchView = (TextView)this.rootView.findViewById(R.id.edit);
        this.searchView.setHintTextColor(this.getResources().getColor(R.color.white));
        this.searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search type 0 is passed to SearchStockScreen in the bundle.
                Bundle bundle = new Bundle();
                bundle.putInt("searchType", 0);
                ((BaseActivity)StaticHomeFragment.this.getActivity()).startActivity(SearchStockScreen.class, bundle);
            }
        });
        this.adLayout = (RelativeLayout) LayoutInflater.from(this.getActivity()).inflate(R.layout.hj_ui_ads2, null);
        this.adAdapter = new AdAdapter(this.getActivity());
        this.adFlow = (ViewFlow)this.adLayout.findViewById(R.id.vf_ad);
        // let the parent take over a rightward swipe on the first ad, keep the touch otherwise
        this.adFlow.setOnTouchListener((view, event) -> {
            int lastX = (int)event.getX();
            // Actions 0, 1 and 2 are MotionEvent's down, up and move. On a move, a positive dx on
            // page 0 (finger going right) lets the parent intercept; any other move keeps the
            // gesture for the carousel.
            switch(event.getAction()) {
                case 0:
                    this.touchStartX = lastX;
                    break;
                case 1:
                default:
                    break;
                case 2:
                    int i = lastX - this.touchStartX;
                    if(this.adFlow.getSelectedItemPosition() == 0 && i > 0) {
                        this.rootView.getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        this.rootView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
            }

            // Returning false leaves the event to the ViewFlow's own handling as well.
            return false;
        });
        this.adFlow.setAdapter(this.adAdapter);
        this.adIndicator = (CircleFlowIndicator)this.adLayout.findViewById(R.id.vf_indic_ad);
        this.adFlow.setFlowIndicator(this.adIndicator);
        this.adFlow.setOnItemClickListener((av, view, position, id) -> {
            // The guard stops a click before any ads are loaded; an ad with an empty url does
            // nothing.
            if(this.adItems.size() <= 0) {
                return;
            } else {
                String url = this.adItems.get(position).url;
                if(!TextUtils.isEmpty(url)) {
                    StockNavigator.openUrl(this.getActivity(), url, null);
                }

            }
        });
        // Hidden until setNews finds at least one ad with an image; index 0 places it above
        // everything else in the container.
        this.adLayout.setVisibility(View.GONE);
        this.container = (LinearLayout)this.rootView.findViewById(R.id.myLinearLayout);
        this.container.addView(this.adLayout, 0);
        this.refreshLayout = (DzhRefreshLayout)this.rootView.findViewById(R.id.refresh_view);
        this.functionsView = (FunctionsView)this.rootView.findViewById(R.id.functionsView);
        this.functionsView.setStatic(true);
        // Routes grid clicks to onItemClick2.
        this.functionsView.setItemClickListener(this::onItemClick2);
        this.marqueeView = (VerticalMarqueeView)this.rootView.findViewById(R.id.verticalMarquee);
        this.shortThreadView = (ShortThreadHomeView)this.rootView.findViewById(R.id.shortThreadHomeView);
        // Called here so the strip's visibility and first request follow the user setting from the
        // start.
        this.refreshShortThread();
        this.header.init(this.getActivity(), 11, null);
    }

    /** The short-line strip shows while the short wizard (the side menu's 短线精灵) is on, with the newest alerts (3205). */
    public void refreshShortThread() {
        if (!AppCache.getUserConfig().isShortWizard()) {
            this.shortThreadView.setVisibility(View.GONE);
            return;
        }
        this.shortThreadView.setVisibility(View.VISIBLE);
        // The request body is short 3, int -1, short 10, then the user key. Each call replaces
        // shortThreadRequest, so a response to an older request matches no branch in
        // handleResponse.
        RequestPacket packet = new RequestPacket(3205);
        packet.writeShort(3);
        packet.writeInt(-1);
        packet.writeShort(10);
        packet.writeInt(AppCache.getInstance().getUserKey(false));
        this.shortThreadRequest = new StockRequest(packet);
        this.registRequestListener(this.shortThreadRequest);
        this.sendRequest(this.shortThreadRequest);
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        if(this.getActivity() != null && lookFace != null) {
            this.functionsView.applyLookFace(lookFace);
            this.refreshLayout.setScreenListener(lookFace);
            this.marqueeView.refresh();
            switch(lookFace) {
                case BLACK:
                    this.mLookFace = LookFace.BLACK;
                    if(this.scrollView.getScrollY() == 0) {
                        this.header.setBackground(this.getResources().getDrawable(R.color.transparent));
                    } else if(this.header.getBackground() != this.blackHeadBg) {
                        this.header.setBackground(this.blackHeadBg);
                    }

                    // Colors are given as signed ARGB ints, as setBackgroundColor takes them.
                    this.refreshLayout.setBackgroundColor(-15195603);
                    this.fixModule.setBackgroundColor(-14275272);
                    this.statusLine.setBackgroundColor(-15523028);
                    this.rootView.setBackgroundColor(this.getResources().getColor(R.color.color_1a1f24));
                    break;
                case WHITE:
                    this.mLookFace = LookFace.WHITE;
                    if(this.scrollView.getScrollY() == 0) {
                        this.header.setBackground(this.getResources().getDrawable(R.color.transparent));
                    } else if(this.header.getBackground() != this.whiteHeadBg) {
                        this.header.setBackground(this.whiteHeadBg);
                    }

                    this.rootView.setBackgroundColor(this.getResources().getColor(R.color.layout_click_color));
                    this.refreshLayout.setBackgroundColor(this.getResources().getColor(R.color.browser_item_selected));
                    this.fixModule.setBackgroundColor(this.getResources().getColor(R.color.white));
                    this.statusLine.setBackgroundColor(this.getResources().getColor(R.color.theme_white_main_screen_tab_bg_grey));
            }
        }

        // Same padding rule as AdAdapter.setNews: with ads shown, 10dp top and 20px bottom;
        // without ads, 70px top.
        if(this.adLayout == null) {
            return;
        } else {
            if(this.adLayout.getVisibility() == View.VISIBLE) {
                this.functionsView.setPadding(0, Functions.dip2px(this.getActivity(), 10.0F), 0, 20);
            } else {
                this.functionsView.setPadding(0, 70, 0, 0);
            }

        }
    }

    @Override
    public void onItemClick2(FunctionItemInfo itemInfo) {
        if(itemInfo.getLinktype().equals("BS")) {
            if(itemInfo.getFunid().equals("30001") && AppFeatureConfig.getAppFlag() == 8704) {
                IntentFactory.dispatch(new ActionRequest(this.getActivity(), null, 5000));
                return;
            }

            String data = itemInfo.getLinkurl();
            if(data.indexOf("//") == -1) {
                data = "http://" + data;
            }

            StockNavigator.openUrl(this.getActivity(), data, itemInfo.getFunname());
        } else if(!StockNavigator.openFunction(this.getActivity(), Integer.parseInt(itemInfo.getFunid()), itemInfo)) {
            StockNavigator.openScreen(this.getActivity(), null, Integer.parseInt(itemInfo.getFunid()));
        }

    }

    @Override
    public void onDetach() {
        // Clears the refresh layout's load listener before detaching.
        if(this.refreshLayout != null) {
            this.refreshLayout.setOnLoadListener(null);
        }

        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarted on every resume, whether or not the fragment is hidden.
        this.startAdFlip();
        if(!this.isHidden()) {
            // Reports the page as shown (0); onHiddenChanged reports 1 when it hides and 0 when it
            // shows again.
            DzhApplication.getInstance().statPage("首页", 0);
            // As the home page does: a customer known by the mobile login is registered for message push.
            if (TradeSession.isMobileLogged()) {
                PushManager.getInstance().registerMessagePush();
            }
        }

    }

    private void startAdFlip() {
        // Needs the adapter set in initViews; setNews calls this again after new ads arrive. The
        // auto-flow argument is 5000 for app flag 8662 and 4000 otherwise.
        if(this.adFlow != null && this.adFlow.getAdapter() != null) {
            if(AppFeatureConfig.getAppFlag() == 8662) {
                this.adFlow.startAutoFlow(5000);
            } else {
                this.adFlow.startAutoFlow(4000);
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The marquee flips only while visible with more than one notice. A single notice stays
        // still, and with no notices nothing is changed.
        int notices = this.marqueeView.getNotices().size();
        if(notices > 0) {
            if(hidden) {
                this.marqueeView.stopFlipping();
            } else if(notices > 1) {
                this.marqueeView.startFlipping();
            } else {
                this.marqueeView.stopFlipping();
            }
        }

        if(!hidden) {
            // Showing the fragment re-reads the user setting and sends a fresh alert request.
            this.refreshShortThread();
        }
        if(hidden) {
            DzhApplication.getInstance().statPage("首页", 1);
        } else {
            DzhApplication.getInstance().statPage("首页", 0);
        }

    }

    /**
     * Feeds the ViewFlow from the enclosing fragment's adItems rather than a list of its own, so
     * setNews must update that field before notifyDataSetChanged.
     */
    private class AdAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        /**
         * Built when initViews creates the adapter, while the fragment is attached and getContext
         * returns a context.
         */
        private ImageLoader2 imageLoader = ImageLoader2.getInstance(StaticHomeFragment.this.getContext().getApplicationContext());

        public AdAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * aNews must be non-null, and only items with a non-empty image URL are kept. With at
         * least one, it shows the ad layout, swaps in the new list and zeroes functionsView's
         * margins. With none, it hides the layout but leaves adItems as it was. Then it resets the
         * grid padding, refreshes the carousel and indicator, and restarts the auto-flip.
         */
        public void setNews(List<NewsVo> aNews) {
            ArrayList tempList = new ArrayList();
            Iterator itNewsItem = aNews.iterator();

            while(itNewsItem.hasNext()) {
                NewsVo newsItem = (NewsVo)itNewsItem.next();
                if(!TextUtils.isEmpty(newsItem.getImgUrl())) {
                    tempList.add(new AdItem(newsItem.getImgUrl(), newsItem.getTitle(), newsItem.getUrl(), newsItem.getOrigins()));
                }
            }

            if(tempList.size() > 0) {
                StaticHomeFragment.this.adLayout.setVisibility(View.VISIBLE);
                StaticHomeFragment.this.adItems = tempList;
                DateUtil.setMargins(StaticHomeFragment.this.functionsView, 0, 0, 0, 0);
            } else {
                StaticHomeFragment.this.adLayout.setVisibility(View.GONE);
            }

            if(StaticHomeFragment.this.adLayout.getVisibility() == View.VISIBLE) {
                StaticHomeFragment.this.functionsView.setPadding(0, Functions.dip2px(StaticHomeFragment.this.getActivity(), 10.0F), 0, 20);
            } else {
                StaticHomeFragment.this.functionsView.setPadding(0, 70, 0, 0);
            }

            this.notifyDataSetChanged();
            StaticHomeFragment.this.adIndicator.requestLayout();
            StaticHomeFragment.this.startAdFlip();
        }

        @Override
        public int getCount() {
            return StaticHomeFragment.this.adItems == null?0:StaticHomeFragment.this.adItems.size();
        }

        @Override
        public Object getItem(int position) {
            return StaticHomeFragment.this.adItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long)position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            AdViewHolder holder;
            // A recycled view reuses its holder; a new item view is inflated only when convertView
            // is null.
            if(convertView == null) {
                holder = new AdViewHolder();
                view = this.inflater.inflate(R.layout.dzh_home_adv_item, null);
                holder.setImageView((ImageView)view.findViewById(R.id.iv_adv));
                view.setTag(holder);
            } else {
                holder = (AdViewHolder)convertView.getTag();
                view = convertView;
            }

            if(StaticHomeFragment.this.adItems != null && StaticHomeFragment.this.adItems.size() > 0) {
                // The ImageView is tagged with its URL, so an image that arrives after the view
                // was recycled for another position is not shown there.
                holder.getImageView().setTag(StaticHomeFragment.this.adItems.get(position).imgUrl);
                // origins "-1" means the image is a bundled drawable named by imgUrl
                if(!"-1".equals(((AdItem)StaticHomeFragment.this.adItems.get(position)).origins)) {
                    final AdViewHolder imageHolder = holder;
                    // The callback sizes the carousel height to the image's aspect ratio across
                    // the screen width. For example, a 750x300 image on a 1080-pixel-wide screen
                    // gives 1080*300/750 = 432 pixels, and the last image decoded sets the height
                    // for all pages.
                    this.imageLoader.loadImage(StaticHomeFragment.this.adItems.get(position).imgUrl, (key, bytes) -> {
                        Bitmap bitmap = this.decodeBitmap(bytes);
                        if(bitmap != null) {
                            int imgHeight = bitmap.getHeight();
                            int imgWidth = bitmap.getWidth();
                            Functions.log("imgHeight = " + imgHeight + ",imgWidth = " + imgWidth);
                            int height = SettingManager.getInstance().getScreenWidth() * imgHeight / imgWidth;
                            StaticHomeFragment.this.adFlow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
                            // The bitmap is applied only while the tag still equals the loaded
                            // key.
                            if(key.equals(imageHolder.getImageView().getTag())) {
                                imageHolder.getImageView().setImageBitmap(bitmap);
                            }
                        }
                    });
                } else {
                    // getIdentifier returns 0 when no drawable has that name, and then nothing is
                    // shown.
                    int resId = StaticHomeFragment.this.getResources().getIdentifier(StaticHomeFragment.this.adItems.get(position).imgUrl, "drawable", StaticHomeFragment.this.getActivity().getPackageName());
                    if(resId != 0) {
                        Bitmap bm = BitmapFactory.decodeResource(StaticHomeFragment.this.getResources(), resId);
                        if(bm != null) {
                            int imgHeight = bm.getHeight();
                            int imgWidth = bm.getWidth();
                            Functions.log("imgHeight = " + imgHeight + ",imgWidth = " + imgWidth);
                            // Same aspect-ratio height as the loaded-image path, set at once here
                            // because the resource is decoded synchronously.
                            int height = SettingManager.getInstance().getScreenWidth() * imgHeight / imgWidth;
                            StaticHomeFragment.this.adFlow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
                            holder.getImageView().setImageBitmap(bm);
                        }
                    }
                }
            }

            return view;
        }

        private Bitmap decodeBitmap(byte[] value) {
            // Returns null for null bytes; BitmapFactory also returns null for bytes it cannot
            // decode, and the callers skip both cases.
            return value != null?BitmapFactory.decodeStream(new ByteArrayInputStream(value)):null;
        }

        /**
         * Holds the item's ImageView so a recycled view needs no second findViewById.
         */
        class AdViewHolder {
            private ImageView imageView;

            AdViewHolder() {
            }

            public ImageView getImageView() {
                return this.imageView;
            }

            public void setImageView(ImageView imageView) {
                this.imageView = imageView;
            }
        }
    }

    /**
     * One carousel page: the image source, title and target URL, plus the origins marker that
     * chooses between remote loading and a bundled drawable.
     */
    private class AdItem {
        public String imgUrl;
        public String title;
        public String url;
        public String origins;

        public AdItem(String imgUrl, String title, String url,String origins) {
            this.imgUrl = imgUrl;
            this.title = title;
            this.url = url;
            this.origins=origins;
        }
    }
}
