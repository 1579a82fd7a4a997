/*
 * An activity that shows the user's own list of function shortcuts above server-supplied groups of
 * functions, and lets the user open, add, remove and reorder them. init builds the views, reads
 * the user list from PreferenceStore, shows a loading dialog and posts message 2. That message
 * reads the default items and the cached group JSON from FileCache, renders them, then requests a
 * fresh list over HTTP. handleResponse parses the reply into groupItems, rebuilds one grid per
 * group and rewrites the file cache. Both adapters, the drag callback and the handler share
 * userItems and editMode, and every change to the user list is written back under USER_SELF_DATE.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.ui.minchart.ActivityNavigator;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.model.stock.FunctionItemInfo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CheckImageView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.FullyGridLayoutManager;
import com.android.dazhihui.ui.widget.image.ImageLoader2;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.FileCache;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PreferenceStore;
import com.android.dazhihui.util.StockNavigator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both header listeners: createTitleObj supplies the title, the right-hand text and this
 * listener, getTitle receives the header instance, and OnChildClick handles the back and edit
 * buttons.
 */
public class MoreFunctionFragment extends BaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    /**
     * Set to this activity in init before any view is built; the adapters inflate their items and
     * load drawables through it.
     */
    private Context context;

    /**
     * Holds only the most recent request. handleResponse compares by identity, so a reply to any
     * older request is ignored.
     */
    private HttpRequest moreRequest;

    /**
     * Maps the "vs" value from a reply to the JSON text of its data object. handleResponse clears
     * it before each put, so it holds one entry after a network load. It is declared as a
     * LinkedHashMap because writeObject and readObject cast to that type.
     */
    private Map<String, String> cacheMap = new LinkedHashMap<String, String>();

    private DzhHeader header;
    private TextView titleView;//"我的数据"
    /**
     * Preference key under which userItems is stored and read back as a list of FunctionItemInfo.
     */
    private static final String USER_SELF_DATE = "USER_SELF_DATE";// 存储我自己添加的数据
    /**
     * The user's chosen functions, in display order. reloadUserItems swaps this field for a new
     * list, so code must read the field each time rather than keep a reference to the list.
     */
    private List<FunctionItemInfo> userItems = new ArrayList<FunctionItemInfo>();
    /**
     * Items the user may not remove, parsed from the default cache file; stays null until an entry
     * of that file is parsed.
     */
    private List<FunctionItemInfo> defaultItems;
    /**
     * Read by both adapters on every bind and click, so changes show up only after a rebind, which
     * setEditMode triggers.
     */
    private boolean editMode;
    private RelativeLayout rootLayout;
    private UserItemAdapter userAdapter;
    private LinearLayout groupContainer;

    /**
     * Message codes: 1 saves the user order after a drag, 2 runs the deferred first load, and 3
     * refreshes the group that holds a removed funid.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted 500 ms after each drag step and removed before each new post, so a long
                // drag writes the store only once, after the last move.
                case 1:// 动态刷新数据库
                    PreferenceStore.getInstance(context).putList(USER_SELF_DATE, userItems);
                    break;
                case 2://load data
                    // Posted 200 ms after initViews, so the file reads and parsing start after the
                    // screen and its loading dialog are shown.
                    loadCachedData();
                    break;
                // msg.obj carries the funid of an item just removed from the user list; only the
                // first group that contains it is refreshed, and nothing happens if no group
                // contains it.
                case 3:// 控制检索
                    String funId = (String) msg.obj;
                    boolean find = false;
                    for (int i = 0; i < groupItems.size(); i++) {
                        for (int j = 0; j < groupItems.get(i).size(); j++) {
                            if (funId.equals(groupItems.get(i).get(j).getFunid())) {
                                find = true;
                                break;
                            }
                        }
                        // The inner break only leaves the item loop, so this check both reloads
                        // the matching group and stops the outer loop.
                        if (find) {
                            groupAdapters[i].reloadUserItems();
                            break;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up its views, and changeLookFace runs last
        // because it colours userRecycler and titleView without null checks.
        setContentView(R.layout.more_function);
        context = this;
        initViews();
        changeLookFace(mLookFace);
    }

    /**
     * Reads two cache files. The first is a map of JSON strings whose "columnMap" arrays become
     * defaultItems. defaultItems is re-created for each entry, so the items of the last entry read
     * are the ones that remain. The second holds group JSON that is rendered at once. A network
     * refresh is then requested in every case.
     */
    private void loadCachedData() {
        Map<String, String> newMap = new LinkedHashMap<String, String>();
        // When the file cannot be read, the empty map skips the loop and defaultItems keeps its
        // previous value, which is null on first load.
        Object object = FileCache.readObject(this, "/defaultFunctionDate.txt");
        if (object != null) {
            newMap = (LinkedHashMap<String, String>) object;
        }
        Iterator<String> iter = newMap.keySet().iterator();
        JSONArray dataArray = null;
        while (iter.hasNext()) {
            String text;
            try {
                // Any missing key in an item makes getString throw. The catch logs it and goes to
                // the next map entry, and items added to defaultItems before the failure are kept.
                JSONObject data = new JSONObject(newMap.get(iter.next()));
                dataArray = data.getJSONArray("columnMap");
                defaultItems = new ArrayList<FunctionItemInfo>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonOBject = dataArray.getJSONObject(i);
                    String type = jsonOBject.getString("funid");
                    text = jsonOBject.getString("funname");
                    FunctionItemInfo item = new FunctionItemInfo();
                    item.setCompversion(jsonOBject.getString("compversion"));
                    item.setSgamer(jsonOBject.getString("sgamer"));
                    item.setFunname(text);
                    item.setLinkurl(jsonOBject.getString("linkurl"));
                    item.setImgurl(jsonOBject.getString("imgurl"));
                    item.setLinktype(jsonOBject.getString("linktype"));
                    item.setFunid(type);
                    // Items whose funid fails isValidFunId are parsed but never added.
                    if (Functions.isValidFunId(type)) {
                        defaultItems.add(item);
                    }
                }
            } catch (Exception e) {
                Functions.logException(e);
            }
        }
        // Showing cached groups before the request finishes lets the screen fill without waiting
        // for the network.
        Object cache = FileCache.readObject(this, "/moreFunctionDate.txt");
        if (cache != null) {
            cacheMap.clear();
            cacheMap.putAll((LinkedHashMap<String, String>) cache);
            Iterator<String> it = cacheMap.keySet().iterator();
            while (it.hasNext()) {
                JSONObject json = null;
                try {
                    json = new JSONObject(cacheMap.get(it.next()));
                    // Each entry rebuilds all group views, so with several cached entries the last
                    // one parsed is what stays on screen.
                    parseFunctionGroups(json);
                } catch (JSONException e) {
                    Functions.logException(e);
                }
            }
        }
        // Tag 0 selects the only branch handleResponse handles.
        requestMoreFunctions(AppFeatureConfig.getFunctionalAppListUrl(), 0);
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.more_function_layout);
        header = (DzhHeader) findViewById(R.id.function_more_header);
        // Registers this activity as both the title and the child-click listener of the header.
        header.create(this, this);
        titleView = (TextView) findViewById(R.id.tvMyDataTitle);

        groupContainer = (LinearLayout) findViewById(R.id.more_function_LinearLayout);

        userRecycler = (RecyclerView) findViewById(R.id.myDataRecyclerView);
        userAdapter = new UserItemAdapter();
        // Four columns per row for the user list; each group grid uses the same count.
        userRecycler.setLayoutManager(new FullyGridLayoutManager(this, 4));
        userRecycler.setAdapter(userAdapter);
        // Must run after userAdapter is set, because it notifies the adapter and attaches the drag
        // helper to userRecycler.
        loadUserItems();
        // The dialog is dismissed at the end of parseFunctionGroups, on a timeout or on a network
        // exception.
        getLoadingDialog().show();
        messageHandler.sendEmptyMessageDelayed(2, 200);
    }

    /**
     * type is stored as the request tag and read back in handleResponse to choose how the reply is
     * parsed.
     */
    private void requestMoreFunctions(String requestUrl, int type) {
        moreRequest = new HttpRequest();
        moreRequest.setUrl(requestUrl);
        moreRequest.setTag(type);
        // Registering the request routes its reply, timeout or error to handleResponse,
        // handleTimeout or netException here.
        registRequestListener(moreRequest);
        sendRequest(moreRequest);
    }

    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 is the back button and tag 3 the right-hand text. Any other tag, and the edit
        // toggle, return false.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 0:// 返回
                // The same result code is set by the back key in onKeyUp.
                setResult(222);
                finish();
                return true;
            case 3://right
                // The label names the next action: "完成" (done) while editing, "编辑" (edit)
                // otherwise.
                setEditMode(!editMode);
                if (editMode) {
                    header.setRightText("完成");
                } else {
                    header.setRightText("编辑");
                }
                break;
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // header style flags
        titleConfig.style = 16424;
        titleConfig.rightText = "编辑";
        titleConfig.title = "更多";
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        // Replaces the header found in initViews with the instance the header reports, so later
        // text and theme changes go to that instance.
        header = dzhHeader;
    }

    // 每个分组的Adapter
    private GroupAdapter[] groupAdapters;
    /**
     * 每个分组的RecyclerView
     */
    private RecyclerView[] groupGrids;
    /**
     * 每个分组的标题
     */
    private TextView[] groupTitles = new TextView[3];
    /**
     * Each inner list is handed to a GroupAdapter by reference. parseFunctionGroups refills these
     * lists in place, so an adapter always shows the current contents of its group.
     */
    private List<List<FunctionItemInfo>> groupItems = new ArrayList<List<FunctionItemInfo>>();

    private RecyclerView userRecycler;
    /**
     * Attached to userRecycler only; group grids cannot be dragged.
     */
    private ItemTouchHelper touchHelper;

    /**
     * Rebinds the user list so the remove marks show or hide. Each group adapter also re-reads
     * userItems from the store and rebinds. Before the first parse there are no group adapters,
     * and only the user list changes.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        userAdapter.notifyDataSetChanged();
        if (groupAdapters == null) {
            return;
        }
        for (int i = 0; i < groupAdapters.length; i++) {
            groupAdapters[i].reloadUserItems();
        }
    }

    // ========================== HttpHelper ==========================
    public void handleResponse(NetRequest request, NetResponse response2) {
        // Identity check: replies to any request other than the latest one are dropped.
        if (request == moreRequest) {
            HttpResponse2 response = (HttpResponse2) response2;
            if (response == null) {
                return;
            }
            try {
                int id = (Integer) request.getTag();
                switch (id) {
                    case 0://更多分类
                        // The body is decoded as UTF-8 and everything before the first '[' is
                        // dropped. For example, "abc[{...}]" becomes "[{...}]". With no '[',
                        // indexOf gives -1, substring throws, and the generic catch logs it.
                        byte[] buffer = response.getData();
                        String dataStr = new String(buffer, "utf-8");
                        dataStr = dataStr.substring(dataStr.indexOf("["));
                        JSONArray dataArray = new JSONArray(dataStr);
                        // Only the first element is used: its header gives "vs", the cache key,
                        // and its "data" object holds the groups.
                        JSONObject dataObj = dataArray.getJSONObject(0);
                        JSONObject header = dataObj.getJSONObject("header");
                        String errorCode = header.getString("error");
                        String vs = header.getString("vs");
                        JSONObject jsonObject = dataObj.getJSONObject("data");
                        // parseFunctionGroups catches its own errors, so the reply is cached below
                        // even if rendering fails partway.
                        parseFunctionGroups(jsonObject);
                        // 缓存
                        cacheMap.clear();
                        // Clearing first leaves only the newest version in the cache file.
                        cacheMap.put(vs, jsonObject.toString());
                        // The cast holds because cacheMap is always created as a LinkedHashMap.
                        FileCache.writeObject(this, "/moreFunctionDate.txt", (LinkedHashMap<String, String>) cacheMap);
                        break;
                }
            } catch (UnsupportedEncodingException e) {
                Functions.logException(e);
            } catch (Exception e) {
                Functions.logException(e);
            }
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        // On a timeout only the dialog is closed; any groups already shown from cache stay on
        // screen.
        getLoadingDialog().dismiss();
    }

    @Override
    public void netException(NetRequest request, Exception e) {
        // A failed request is handled like a timeout: the dialog closes and the cached view stays.
        getLoadingDialog().dismiss();
    }

    //解析服务器拉取的数据
    private void parseFunctionGroups(JSONObject jsonObject) {
        try {
            Iterator<String> iter = jsonObject.keys();
            JSONArray jsonArray = null;
            int index = 0;
            List<String> titles = new ArrayList<String>();
            while (iter.hasNext()) {
                String t = iter.next();//分组名字
                jsonArray = ((JSONObject) jsonObject).getJSONArray(t);//分组下的方案
                // getJSONArray throws for a value that is not an array. The whole parse then jumps
                // to the catch, and no views are rebuilt.
                if (jsonArray != null && jsonArray.length() != 0) {
                    titles.add(t);
                    List<FunctionItemInfo> newItems = new ArrayList<FunctionItemInfo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonOBject = jsonArray.getJSONObject(i);
                        FunctionItemInfo item = new FunctionItemInfo();
                        item.setCompversion(jsonOBject.getString("compversion"));
                        item.setSgamer(jsonOBject.getString("sgamer"));
                        item.setFunname(jsonOBject.getString("funname"));
                        item.setLinkurl(jsonOBject.getString("linkurl"));
                        item.setImgurl(jsonOBject.getString("imgurl"));
                        item.setLinktype(jsonOBject.getString("linktype"));
                        item.setFunid(jsonOBject.getString("funid"));

                        // The title was added before filtering, so a group whose items all fail
                        // isValidFunId still shows its title over an empty grid.
                        if (Functions.isValidFunId(item.getFunid())) {
                            newItems.add(item);
                        }
                    }
                    // Existing group lists are cleared and refilled in place rather than replaced,
                    // so a list already given to a GroupAdapter keeps its identity. groupItems
                    // grows when more groups arrive and is trimmed after the loop to the groups parsed.
                    if (groupItems.size() > index) {
                        groupItems.get(index).clear();
                        groupItems.get(index).addAll(newItems);
                    } else {
                        groupItems.add(newItems);
                    }
                    index++;
                }
            }
            // Drops groups left over from a previous parse that had more groups, so
            // groupItems.size() equals index here.
            while (groupItems.size() > index) {
                groupItems.remove(groupItems.size() - 1);
            }

            // The arrays are re-sized to the group count, replacing the initial three-element
            // title array, so applyListColors visits exactly the grids built below.
            groupTitles = new TextView[groupItems.size()];
            groupAdapters = new GroupAdapter[groupItems.size()];
            groupGrids = new RecyclerView[groupItems.size()];

            // Old group views are removed before new ones are added, so repeated parses (cache,
            // then network) do not stack duplicate groups.
            groupContainer.removeAllViews();

            for (int i = 0; i < index; i++) {
                RelativeLayout container = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.more_function_f, null);//通过code加载xml  cast
                TextView title = (TextView) container.findViewById(R.id.more_function_title);
                title.setText(titles.get(i));
                groupTitles[i] = title;
                groupGrids[i] = (RecyclerView) container.findViewById(R.id.home_function_item_grid);
                groupGrids[i].setLayoutManager(new FullyGridLayoutManager(this, 4));
                groupAdapters[i] = new GroupAdapter();
                groupGrids[i].setAdapter(groupAdapters[i]);
                // setItems also re-reads userItems from the store, so the add/remove marks match
                // the saved list.
                groupAdapters[i].setItems(groupItems.get(i));
                groupContainer.addView(container, i);//add group to linearLayout
            }
            // Must run after the loop has filled groupGrids and groupTitles, since it iterates
            // both arrays.
            applyListColors();//颜色切换
            // Closes the dialog opened in initViews, whether the data came from the cache or the
            // network.
            getLoadingDialog().dismiss();//停掉  dialog

        } catch (Exception e) {
            Functions.logException(e);
        }
    }

    /**
     * Unlike reloadUserItems, this copies the stored list into the existing userItems list instead
     * of replacing the field. It is called once from initViews, so one drag helper is attached.
     */
    private void loadUserItems() {
        ArrayList list = (ArrayList) PreferenceStore.getInstance(this).getList(USER_SELF_DATE, FunctionItemInfo.class);
        userItems.clear();
        userItems.addAll(list);
        userAdapter.notifyDataSetChanged();
        setupItemTouchHelper();

    }


    /**
     * The theme last passed to changeLookFace; the adapters read it to pick item colours, and
     * applyListColors reads it to colour the groups.
     */
    private LookFace lookFace;

    @Override
    public void changeLookFace(LookFace lookFace) {
        // header may be null if the theme is applied before the views are bound, hence the check;
        // the other views are used directly.
        super.changeLookFace(lookFace);
        if (lookFace != null) {
            if (header != null) {
                header.changeLookFace(lookFace);
            }
            this.lookFace = lookFace;
            // Only BLACK and WHITE change colours here; any other theme leaves the current
            // colours.
            switch (lookFace) {
                case BLACK:
                    if (rootLayout != null) {
                        rootLayout.setBackgroundColor(getResources().getColor(R.color.theme_black_fun_more_title_bg));
                    }
                    userRecycler.setBackgroundColor(getResources().getColor(R.color.theme_black_fun_more_title_bg));
                    titleView.setBackgroundColor(getResources().getColor(R.color.function_icon_selected));
                    titleView.setTextColor(getResources().getColor(R.color.theme_black_fun_more_title_text));
                    break;
                case WHITE:
                    if (rootLayout != null) {
                        rootLayout.setBackgroundColor(getResources().getColor(R.color.theme_white_fun_more_bg));
                    }
                    userRecycler.setBackgroundColor(getResources().getColor(R.color.white));
                    titleView.setBackgroundColor(getResources().getColor(R.color.theme_white_fun_more_bg));
                    titleView.setTextColor(getResources().getColor(R.color.theme_white_fun_more_title_text));
                    break;
            }
        }
    }

    /**
     * Colours every group grid and title built by the last parse. Only the WHITE branch also
     * resets the root background.
     */
    private void applyListColors() {
        switch (lookFace) {
            case BLACK:
                for (RecyclerView recyclerView : groupGrids) {
                    recyclerView.setBackgroundColor(getResources().getColor(R.color.theme_black_fun_more_title_bg));
                }
                for (TextView textView : groupTitles) {
                    textView.setBackgroundColor(getResources().getColor(R.color.function_icon_selected));
                    textView.setTextColor(getResources().getColor(R.color.theme_black_fun_more_title_text));
                }
                break;
            case WHITE:
                if (rootLayout != null) {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.theme_white_fun_more_bg));
                }
                for (RecyclerView recyclerView : groupGrids) {
                    recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
                }
                for (TextView textView : groupTitles) {
                    textView.setBackgroundColor(getResources().getColor(R.color.theme_white_fun_more_bg));
                    textView.setTextColor(getResources().getColor(R.color.theme_white_fun_more_title_text));
                }
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Sets the same result code as the header's back button, then lets the superclass handle
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(222);
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Long-press drag reorders the user list; the swipe flags are 0, so onSwiped never removes
     * anything.
     */
    private void setupItemTouchHelper() {
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags;
                // Grids may move items in all four directions, while other layout managers allow
                // vertical moves only.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                return makeMovementFlags(dragFlags, 0);
            }
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Moves the item through adjacent swaps. For example, moving from 1 to 3 swaps
                // (1,2) then (2,3), so the item ends at 3 and the items that were at 2 and 3 shift
                // up by one, the same as remove-then-insert.
                int fromPos = source.getAdapterPosition();
                int toPos = target.getAdapterPosition();
                if (fromPos < toPos) {
                    for (int i = fromPos; i < toPos; i++) {
                        Collections.swap(userItems, i, i + 1);
                    }
                } else {
                    for (int i = fromPos; i > toPos; i--) {
                        Collections.swap(userItems, i, i - 1);
                    }
                }
                // Only a move is announced, so the dragged view is not rebound. The save is then
                // re-posted 500 ms ahead, replacing any pending one.
                userAdapter.notifyItemMoved(fromPos, toPos);
                messageHandler.removeMessages(1);
                messageHandler.sendEmptyMessageDelayed(1, 500);
                return true;
            }
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // The dragged item turns light grey while it is active; clearView sets it back to
                // transparent when the drag ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        touchHelper.attachToRecyclerView(userRecycler);
    }
    // 点击跳转
    private void onFunctionClick(FunctionItemInfo info) {
        if (info.getLinktype().equals("BS")) {// B/S框架
            // The checks are tested in order, and the first match returns, so an earlier rule wins
            // when a funid and flag pair would match more than one.
            if (info.getFunid().equals(getResources().getString(R.string.HOME_FUNC_WHITE_LIST_SPECIAL_20031))
                    && AppFeatureConfig.getAppFlag() == 8627) {
                ActivityNavigator activityNavigator = ActivityNavigator.getInstance();
                activityNavigator.navigate(1, info.getLinkurl());
                return;
            }
            if (info.getFunid().equals("30001") && AppFeatureConfig.getAppFlag() == 8704) {
                IntentFactory.dispatch(new ActionRequest(this, null, 5000));
                return;
            }
            if (info.getFunid().equals("22007") && AppFeatureConfig.getAppFlag() == 8627) {
                Bundle result = new Bundle();
                result.putString("wisdomBaseUrl", info.getLinkurl());
                result.putString("wisdomBaseUrl2", info.getSgamer());
                IntentFactory.dispatch(new ActionRequest(this, null, result, -1, 5013));
                return;
            }
            if (info.getFunid().equals("30001") && AppFeatureConfig.getAppFlag() == 8662) {
                try {
                    // Any exception while launching the app falls back to opening linkurl with
                    // ACTION_VIEW.
                    startActivity(getPackageManager().getLaunchIntentForPackage("com.jalvirex.mobile.account_gk"));
                } catch (Exception e) {
                    Uri u1 = Uri.parse(info.getLinkurl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, u1);
                    startActivity(intent);
                }
                return;
            }
            String linkUrl = info.getLinkurl();
            if (linkUrl.indexOf("//") == -1) {
                linkUrl = "http://" + linkUrl;
            }
            // Only funid 31001 gets login parameters. toInt is used here, while parseInt is used
            // in the native branch below.
            if ((31001 == Functions.toInt(info.getFunid()))) {
                linkUrl = appendLoginParams(linkUrl);
            }
            if (info.getFunid().equals(getResources().getString(R.string.HOME_FUNC_WHITE_LIST_SPECIAL_30004))
                    && AppFeatureConfig.getAppFlag() == 8628) {
                // When not logged in, the item is kept in TradeSession.pendingFunction and the
                // goto bundle is set before login starts. The method then returns without opening
                // anything.
                if (!TradeSession.isLoggedIn()) {
                    TradeSession.pendingFunction = info;
                    Bundle bundle = new Bundle();
                    bundle.putString("gotoFlag", "service_center_for_datong");
                    ActivityNavigator navigator = ActivityNavigator.getInstance();
                    navigator.setBundle(bundle);
                    TradeSession.openLogin(this);
                    return;
                } else {
                    // When logged in, the placeholder parameter in the link is replaced with
                    // TradeConstants.specialParam before the link is opened at the end of this
                    // method.
                    linkUrl = linkUrl.replace("DZHSPECIAL=274", TradeConstants.specialParam);
                }

            } else if (info.getFunid().equals("40008") && AppFeatureConfig.getAppFlag() == 8642) {
                Bundle result = new Bundle();
                result.putString("url", linkUrl);
                IntentFactory.dispatch(new ActionRequest(this, null, result, 0, 5003));
                return;
            } else if (info.getFunid().equals("40021") && AppFeatureConfig.getAppFlag() == 8642) {
                Bundle result = new Bundle();
                // The separator depends on whether a query already exists: "u" becomes "u?value=V"
                // and "u?a=1" becomes "u?a=1&value=V".
                result.putString("url", linkUrl.contains("?") ? linkUrl + "&value=" + TradeSession.getAccountValue() : linkUrl + "?value=" + TradeSession.getAccountValue());
                IntentFactory.dispatch(new ActionRequest(this, null, result, 0, 5001));
                return;
            } else if (info.getFunid().equals("220066") && AppFeatureConfig.getAppFlag() == 8642) {
                Bundle result = new Bundle();
                result.putString("url", linkUrl);
                IntentFactory.dispatch(new ActionRequest(this, null, result, 0, 5000));
                return;
            } else if (info.getFunid().equals("40025") && AppFeatureConfig.getAppFlag() == 8642) {
                Bundle result = new Bundle();
                if (TradeSession.isLoggedIn()) {// 已登录交易
                    result.putString("url", linkUrl);
                    IntentFactory.dispatch(new ActionRequest(this, null, result, 0, 5016));
                } else {// 未登录交易
                    result.putString("gotoFlag", "customer_check");
                    // When not logged in, the link is kept in TradeSession.pendingUrl and the
                    // "customer_check" goto bundle is set before login starts.
                    TradeSession.pendingUrl = linkUrl;
                    ActivityNavigator navigator = ActivityNavigator.getInstance();
                    navigator.setBundle(result);
                    TradeSession.openLogin(this);
                }
                return;

            } else if (info.getFunid().equals("22017") && AppFeatureConfig.getAppFlag() == 8653) {
                Bundle result = new Bundle();
                result.putString("url", linkUrl);
                IntentFactory.dispatch(new ActionRequest(this, null, result, 0, 5030));
                return;
            } else if (info.getFunid().equals("40030") && AppFeatureConfig.getAppFlag() == 8642) {
                String nextUrl = linkUrl;
                // Placeholders are filled by login state. A trade login uses the first mobile
                // number and customerId. A mobile-only login uses the mobile number and "-1". With
                // no login, both become "-1". replace is literal and changes every occurrence.
                nextUrl = TradeSession.isLoggedIn() ? nextUrl.replace("mobilecode",
                        AccountCache.mobileNumbers[0]).replace("khh", TradeConstants.customerId) :
                        (TradeSession.isMobileLogged()) ? nextUrl.replace("mobilecode",
                                AccountCache.mobileNumbers[0]).replace("khh", "-1") :
                                nextUrl.replace("mobilecode", "-1").replace("khh", "-1");
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", nextUrl);
                // Extras for BrowserActivity: the filled URL, no title bar and no refresh control.
                bundle.putBoolean("ISSHOWTITLE", false);
                bundle.putBoolean("isNeedVisibleRefresh", false);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this, BrowserActivity.class);
                startActivity(intent);
                return;
            }
            // Any BS item not handled above, including 31001 and a logged-in 30004, is opened as a
            // URL with the function name as title.
            StockNavigator.openUrl(this, linkUrl, info.getFunname());

        } else {
            if (!StockNavigator.openFunction(this, Integer.parseInt(info.getFunid()), info)) {
                StockNavigator.openScreen(this, null, Integer.parseInt(info.getFunid()));
            }
        }
    }

    /**
     * Builds LX and ZBZ. With a trade login, LX is "3" and ZBZ is the trade token. Otherwise LX is
     * "1" and ZBZ is the first stored mobile number, or "" when there is none. Both are appended
     * with '&', so nextUrl is expected to carry a query already, and an empty nextUrl gives "".
     */
    public static String appendLoginParams(String nextUrl) {
        String zjzhInfo = "1";
        String token = "";
        if (TradeSession.isLoggedIn()) {
            zjzhInfo = "3";
            token = TradeSession.getToken();
        } else if (AccountCache.mobileNumbers != null
                && AccountCache.mobileNumbers.length > 0
                && !TextUtils.isEmpty(AccountCache.mobileNumbers[0])) {
            token = AccountCache.mobileNumbers[0];
        }
        // Each value goes through encodeParam, so even an empty token is sent as its encoded form.
        return TextUtils.isEmpty(nextUrl) ? "" : (nextUrl
                + "&LX=" + encodeParam(zjzhInfo)
                + "&ZBZ=" + encodeParam(token));
    }

    /**
     * null gives "". The bytes use the platform default charset and are Base64-encoded. The
     * result is then URL-encoded as GBK so it can sit in a query. If GBK is unavailable, the value
     * is returned without URL encoding.
     */
    public static String encodeParam(String paramStr) {
        if (paramStr == null) {
            return "";
        }
        String destStr = "";
        // getBytes with no charset argument uses the platform default, as the doc comment above
        // states.
        destStr = cn.hutool.core.codec.Base64.encode(paramStr.getBytes());
        try {
            destStr = URLEncoder.encode(destStr, "GBK");
        } catch (UnsupportedEncodingException e) {
            Functions.logException(e);
        }
        return destStr;
    }

    /**
     * Binds the user list. It reads the userItems field on every call, so it follows the list that
     * reloadUserItems swaps in.
     */
    class UserItemAdapter extends RecyclerView.Adapter<UserItemAdapter.UserItemHolder> {
        @Override
        public UserItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item layout's own size settings decide the cell
            // size.
            View view = LayoutInflater.from(context).inflate(R.layout.function_gridview_item, null);
            return new UserItemHolder(view);
        }
        @Override
        public int getItemCount() {
            if (userItems == null) {
                return 0;
            }
            return userItems.size();
        }
        @Override
        public long getItemId(int position) {
            return 0L;
        }
        @Override
        public void onBindViewHolder(UserItemHolder holder, int position) {
            bindItem(holder, position);
        }
        @Override
        public void onBindViewHolder(UserItemHolder holder, int position, List<Object> payloads) {
            bindPayload(holder, position, payloads);
        }
        /**
         * A non-empty payload list means a partial change was announced, and the item is left as
         * it is; a full bind happens only for an empty list.
         */
        public void bindPayload(UserItemHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                //当有多个payload时不动，只有空的时候才动，用来处理多个动画可
                bindItem(holder, position);
            }
        }

        /**
         * Applies the theme, then the icon: a local drawable when getFunctionIcon maps the funid,
         * otherwise the image at imgurl. In edit mode it shows the remove mark, and default items
         * are made non-removable.
         */
        public void bindItem(UserItemHolder holder, int position) {
            if (lookFace == LookFace.WHITE) {
                holder.bottomLine.setVisibility(View.GONE);
                holder.rightLine.setVisibility(View.GONE);
                holder.itemLayout.setBackgroundResource(R.drawable.bg_white);
                holder.nameView.setTextColor(getResources().getColor(R.color.light_black_text_color));
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
                holder.rightLine.setVisibility(View.VISIBLE);
                holder.itemLayout.setBackgroundResource(R.drawable.function_icon_selector);
                holder.nameView.setTextColor(getResources().getColor(R.color.theme_white_main_screen_tab_text_old));
            }
            FunctionItemInfo item = userItems.get(position);
            holder.iconView.setImage(getResources().getDrawable(R.drawable.icon));
            holder.iconView.setSelfSelect(item.getSelfSelect());
            holder.nameView.setText(item.getFunname());
            holder.nameView.setVisibility(View.VISIBLE);
            // A non-numeric funid is logged and 0 is passed to getFunctionIcon; the image URL is
            // used when the result is 0.
            int iconId = 0;
            try {
                iconId = Integer.parseInt(item.getFunid());
            } catch (Exception e) {
                Functions.logException(e);
            }
            iconId = Functions.getFunctionIcon(iconId);
            if (iconId != 0) {
                holder.iconView.setImage(context.getResources().getDrawable(iconId));
            } else {
                ImageLoader2.getInstance(MoreFunctionFragment.this).displayImage(item.getImgurl(), holder.iconView.getImageView());
            }
            holder.iconView.showNewTag(false);
            if (item.isNew()) {
                holder.iconView.showNewTag(true);
            } else {
                holder.iconView.showNewTag(false);
            }
            if (editMode) {
                holder.iconView.setCheckImageVisibility(View.VISIBLE);
                holder.iconView.showRemoveState();
                if (defaultItems != null) {
                    // Matched by funid, so a user item that equals any default item cannot be
                    // removed.
                    for (FunctionItemInfo tmp : defaultItems) {
                        if (!TextUtils.isEmpty(tmp.getFunid()) && tmp.getFunid().equals(item.getFunid())) {
                            holder.iconView.setCanCheck(false);// 不能删除
                            break;
                        }
                    }
                }
            } else {
                holder.iconView.setCheckImageVisibility(View.GONE);
            }
        }
        class UserItemHolder extends RecyclerView.ViewHolder {
            private View itemLayout;
            private TextView nameView;
            private CheckImageView iconView;// check
            private View bottomLine;
            private View rightLine;
            public UserItemHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.ll_item);
                nameView = (TextView) itemView.findViewById(R.id.text);
                iconView = (CheckImageView) itemView.findViewById(R.id.image);//func ico
                iconView.setCheckImageVisibility(View.GONE);
                bottomLine = itemView.findViewById(R.id.bottom_line);
                rightLine = itemView.findViewById(R.id.right_line);
                // The listener is a field initialiser, so it is assigned before this constructor
                // body runs and is never null here.
                itemView.setOnClickListener(clickListener);
            }

            private View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // NO_POSITION is reported while the adapter is waiting for a layout pass; a
                    // click at that time is ignored.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (editMode) {// 编辑模式
                        // Default items were marked non-checkable in bindItem, so clicks on them
                        // do nothing in edit mode.
                        if (!iconView.getCanCheck()) {
                            return;
                        }
                        // The current adapter position is used. The removal
                        // is stored at once, then message 3 lets the matching group show the item
                        // as addable again.
                        FunctionItemInfo tmp = userItems.get(pos);
                        userItems.remove(pos);
                        PreferenceStore.getInstance(context).putList(USER_SELF_DATE, userItems);
                        notifyDataSetChanged();

                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = tmp.getFunid();
                        messageHandler.sendMessage(msg);
                    } else {// 跳转
                        // Outside edit mode the item at the current position is opened.
                        onFunctionClick(userItems.get(pos));

                    }
                }
            };
        }

    }

    /**
     * Shows one group. items is the inner list from groupItems, shared rather than copied, so a
     * refill in parseFunctionGroups appears on the next rebind.
     */
    class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupItemHolder> {
        private List<FunctionItemInfo> items;

        @Override
        public GroupAdapter.GroupItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.function_gridview_item, null);
            return new GroupItemHolder(view);
        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Setting the list also re-reads userItems from the store and rebinds, so the add/remove
         * marks are right from the first bind.
         */
        public void setItems(List<FunctionItemInfo> items) {
            this.items = items;
            reloadUserItems();
        }

        @Override
        public void onBindViewHolder(GroupItemHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public void onBindViewHolder(GroupItemHolder holder, int position, List<Object> payloads) {
            bindPayload(holder, position, payloads);
        }

        public void bindPayload(GroupItemHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                bindItem(holder, position);
            }
        }

        /**
         * Same theme and icon rules as the user list. In edit mode, the isAdded flag is true when
         * the item's funid is absent from userItems, and a click then adds it. Default items are
         * marked checked so a click on them does nothing.
         */
        public void bindItem(GroupItemHolder holder, int position) {
            if (lookFace == LookFace.WHITE) {
                holder.bottomLine.setVisibility(View.GONE);
                holder.rightLine.setVisibility(View.GONE);
                holder.itemLayout.setBackgroundResource(R.drawable.bg_white);
                holder.nameView.setTextColor(getResources().getColor(R.color.light_black_text_color));
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
                holder.rightLine.setVisibility(View.VISIBLE);
                holder.itemLayout.setBackgroundResource(R.drawable.function_icon_selector);
                holder.nameView.setTextColor(getResources().getColor(R.color.theme_white_main_screen_tab_text_old));
            }
            holder.iconView.setImage(getResources().getDrawable(R.drawable.icon));
            holder.iconView.setSelfSelect(items.get(position).getSelfSelect());
            holder.nameView.setText(items.get(position).getFunname());
            holder.nameView.setVisibility(View.VISIBLE);
            int iconId = 0;
            try {
                iconId = Integer.parseInt(items.get(position).getFunid());
            } catch (Exception e) {
                Functions.logException(e);
            }
            iconId = Functions.getFunctionIcon(iconId);
            if (iconId != 0) {
                holder.iconView.setImage(context.getResources().getDrawable(iconId));
            } else {
                ImageLoader2.getInstance(MoreFunctionFragment.this).displayImage(items.get(position).getImgurl(), holder.iconView.getImageView());
            }
            holder.iconView.showNewTag(false);
            if (items.get(position).isNew()) {
                holder.iconView.showNewTag(true);
            } else {
                holder.iconView.showNewTag(false);
            }
            if (editMode) {
                holder.iconView.setCheckImageVisibility(View.VISIBLE);
                // Starts as addable and is set to false on the first funid match in userItems.
                holder.iconView.setIsAdded(true);
                for (FunctionItemInfo tmp : userItems) {
                    if (!TextUtils.isEmpty(tmp.getFunid()) && tmp.getFunid().equals(items.get(position).getFunid())) {
                        holder.iconView.setIsAdded(false);
                        break;
                    }
                }
                // Called after the loop so the mark shows the final isAdded value.
                holder.iconView.updateAddedState();
                if (defaultItems != null) {
                    for (FunctionItemInfo tmp : defaultItems) {
                        if (!TextUtils.isEmpty(tmp.getFunid()) && tmp.getFunid().equals(items.get(position).getFunid())) {
                            holder.iconView.markChecked();
                            break;
                        }
                    }
                }
            } else {
                holder.iconView.setCheckImageVisibility(View.GONE);
            }
            // Stored on the holder so the click listener can act on this item without looking up
            // its position.
            holder.setItem(items.get(position));
        }

        public void reloadUserItems() {
            // This replaces the userItems field with a fresh list read from the store. A pending
            // drag save is written first, so the current order is kept. The user adapter and the
            // drag callback read the field each time, so they follow the new list.
            if (messageHandler.hasMessages(1)) {
                messageHandler.removeMessages(1);
                PreferenceStore.getInstance(context).putList(USER_SELF_DATE, userItems);
            }
            // Every group adapter performs this read. setEditMode over three groups therefore
            // reads the store three times, and the last read sets userItems.
            userItems = PreferenceStore.getInstance(context).getList(USER_SELF_DATE, FunctionItemInfo.class);
            notifyDataSetChanged();
        }

        class GroupItemHolder extends RecyclerView.ViewHolder {
            private View itemLayout;
            private TextView nameView;
            private CheckImageView iconView;
            private View bottomLine;
            private View rightLine;
            private FunctionItemInfo item;
            public GroupItemHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.ll_item);
                nameView = (TextView) itemView.findViewById(R.id.text);//func name
                iconView = (CheckImageView) itemView.findViewById(R.id.image);//func swicth
                iconView.setCheckImageVisibility(View.GONE);
                bottomLine = itemView.findViewById(R.id.bottom_line);
                rightLine = itemView.findViewById(R.id.right_line);
                itemView.setOnClickListener(clickListener);
            }

            public void setItem(FunctionItemInfo item) {
                this.item = item;
            }

            /**
             * In edit mode it toggles the item in or out of the user list and saves at once;
             * otherwise it opens the item.
             */
            private View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {// 编辑模式
                        // Checked means the item is a default one, which cannot be added or
                        // removed here.
                        if (iconView.isChecked()) {
                            return;
                        }
                        if (iconView.getIsAdded()) {
                            // A new object with the seven copied fields is added, not the group's
                            // own item, so a later refill of the group does not change the user
                            // list entry.
                            FunctionItemInfo f = new FunctionItemInfo();
                            f.setCompversion(item.getCompversion());
                            f.setSgamer(item.getSgamer());
                            f.setFunname(item.getFunname());
                            f.setLinkurl(item.getLinkurl());
                            f.setImgurl(item.getImgurl());
                            f.setLinktype(item.getLinktype());
                            f.setFunid(item.getFunid());
                            iconView.setIsAdded(false);
                            userItems.add(f);
                            userAdapter.notifyDataSetChanged();
                            // 同步 PreferenceStore
                            PreferenceStore.getInstance(context).putList(USER_SELF_DATE, userItems);
                        } else {
                            iconView.setIsAdded(true);
                            // Removes the first entry with the same funid, then breaks at once, so
                            // the loop never advances after the list has changed.
                            for (FunctionItemInfo tmp : userItems) {
                                if (tmp.getFunid().equals(item.getFunid())) {
                                    userItems.remove(tmp);
                                    userAdapter.notifyDataSetChanged();
                                    PreferenceStore.getInstance(context).putList(USER_SELF_DATE, userItems);
                                    break;
                                }
                            }
                        }
                    } else {// 跳转
                        // Outside edit mode the stored item is opened through the same routing as
                        // the user list.
                        onFunctionClick(item);
                    }
                }
            };
        }

    }
}
