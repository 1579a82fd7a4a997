/*
 * Lists margin contracts from a paged trade query, lets the user tick contracts, and sends one
 * batch extension request for the ticked ones. requestEntrustList sends the query built from the
 * date range and paging fields. handleResponse turns each returned row into a ContractItem, and
 * ContractAdapter renders these items. The confirm button gathers the ticked ids into selectedIds
 * and shows a confirmation dialog. From there, either requestExtension runs directly or
 * AppropriatenessManager runs first and calls back through onResultCode. The paging fields are
 * shared by the pull-to-refresh listener, handleResponse and resetState, so any change to one of
 * them must keep all three consistent.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.config.TradeFieldConfig;
import com.android.dazhihui.ui.delegate.domain.TipJson;
import com.android.dazhihui.ui.delegate.listener.FunctionClickListener;
import com.android.dazhihui.ui.delegate.model.DelegateItem;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabViewBaseFragment;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessManager;
import com.android.dazhihui.ui.delegate.screen.fund.HistoryDateSelecteActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.AgreementDialog;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PreferenceStore;
import com.android.dazhihui.util.StockNavigator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the FunctionClickListener for the detail layout in each row and as the listener for the
 * appropriateness flow, whose onMessage, onFailure and onResultCode callbacks drive the extension
 * request.
 */
public class MarginContractExtensionEntrustXC extends TradeTabViewBaseFragment implements FunctionClickListener, AppropriatenessManager.TradeListener {
    private TextView dateShowText;
    private LinearLayout dateLayout;
    private DzhRefreshListView refreshListView;
    private ListView listView;
    private ImageView emptyIcon;
    private TextView tipsText;
    private ImageView allSelectIcon;
    private Button contractButton;
    private LayoutInflater inflater;
    private String startDate;
    private String endDate;
    /**
     * Holds how many items were ticked when the confirm button was last pressed. requestExtension
     * sends exactly this many rows, read from selectedIds.
     */
    private int selectedCount = 0;
    /**
     * handleResponse compares responses against this reference, so only the latest list query is
     * treated as a list result.
     */
    private TradeRequest queryRequest;
    private List<String> selectedIds = new ArrayList();
    private String[] titles;
    private String[] fieldKeys;
    private View rootView;
    private boolean allSelected;
    private ContractAdapter adapter;
    /**
     * The first page asks for 20 rows and each later pull asks for 10. resetState restores the
     * value to 20.
     */
    public int pageSize = 20;
    /**
     * The zero-based row offset sent as field 1206, set to the old loadedCount before each further
     * page is requested.
     */
    private int startIndex = 0;
    private List<ContractItem> items = new ArrayList();
    /**
     * The number of rows requested so far. The refresh listener compares it with totalCount to
     * decide whether another page exists.
     */
    int loadedCount = 20;
    /**
     * Used only when the server reports no total. It is true when the last page came back exactly
     * full.
     */
    private boolean hasMore;
    /**
     * A value of -1 means the last response carried no total in header 1289, so paging falls back
     * to hasMore.
     */
    protected int totalCount = -1;
    /**
     * Sent as field 1972, or as an empty string while null. resetState sets it back to null.
     */
    private String positionKey;
    /**
     * Read from the launching intent's "sdxjym" extra and sent as field 6225 when the extension
     * goes out without the appropriateness flow.
     */
    private String extraFlag;
    private SelfPopwindow detailPopup;
    /**
     * Built together with detailPopup on its first showing and refilled on each later showing. Its
     * length equals titles.length.
     */
    private CustomTextView[] detailValueViews;
    private LinearLayout tipLayout;
    /**
     * Overwritten by every parsed row, so it holds field 1010 of the last row in the latest list
     * response.
     */
    private String currentType;
    private ImageView dateIcon;

    /**
     * handleResponse identifies the extension result by comparing against this reference.
     */
    private TradeRequest extensionRequest;

    private View.OnClickListener queryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_query) {
                // Both dates are eight-digit yyyyMMdd strings, so ordering them as text gives the
                // same result as ordering them by calendar date.
                if (startDate.compareTo(endDate) > 0) {
                    promptTrade("\u3000\u3000起始日期不能比结束日期晚。");
                    return;
                }
                updateDateRangeText();
                requestEntrustList();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout parameters come from
        // whatever the fragment framework attaches it to.
        rootView = inflater.inflate(R.layout.margin_contractextension_xiangcai, null);
        // The order matters. setupViews assigns listView, and loadInitialData then sets the
        // adapter on it and sends the first query.
        bindViews(rootView);
        setupViews();
        loadInitialData();
        super.onViewReady();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the user comes back after the manager has finished a stage started by this
        // fragment, the flow continues from that stage.
        if (AppFeatureConfig.isNewAppropriateness() &&AppropriatenessManager.getInstance().isCurrentListener(this) && AppropriatenessManager.getInstance().isHandled()){
            AppropriatenessManager.getInstance().continueStage();
        }
    }

    private void bindViews(View view) {
        dateShowText = (TextView) view.findViewById(R.id.date_show_tv);
        dateLayout = (LinearLayout) view.findViewById(R.id.date_show_linear);
        refreshListView = (DzhRefreshListView) view.findViewById(R.id.listView);
        emptyIcon = (ImageView) view.findViewById(R.id.norecordIv);
        tipsText = (TextView) view.findViewById(R.id.tipsTv);
        allSelectIcon = (ImageView) view.findViewById(R.id.allSelectIv);
        contractButton = (Button) view.findViewById(R.id.contractBtn);
        dateIcon = (ImageView) view.findViewById(R.id.img_date);
        tipLayout = (LinearLayout) view.findViewById(R.id.ll_tip);
    }

    private void setupViews() {
        inflater = LayoutInflater.from(getActivity());
        // For these flags the date row is hidden. For all other flags the host activity must be a
        // MarginContractExtensionMain, because its divider is hidden through a cast.
        if (AppFeatureConfig.getMarginGtFlag() == 10 || AppFeatureConfig.getAppFlag() == 8662 || AppFeatureConfig.getAppFlag() == 8650) {
            dateLayout.setVisibility(View.GONE);
        } else {
            ((MarginContractExtensionMain) getActivity()).divideLine.setVisibility(View.GONE);
        }
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // Pulling from the end of the list is what triggers loading the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a total count, paging continues only while the last page came back full
                if (totalCount == -1) {
                    // For example, after a full first page of 20 rows, a pull sets startIndex to
                    // 20, pageSize to 10 and loadedCount to 30, then sends the query.
                    if (hasMore) {
                        pageSize = 10;
                        startIndex = loadedCount;
                        loadedCount += pageSize;
                        requestEntrustList();
                    } else {
                        // With nothing left to load, the refresh spinner is still stopped after a
                        // short delay, so it does not stay open.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshListView.completeRefresh(true);
                            }
                        }, 100);
                    }
                } else if (loadedCount >= totalCount) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.completeRefresh(true);
                        }
                    }, 100);
                } else {
                    pageSize = 10;
                    startIndex = loadedCount;
                    loadedCount += pageSize;
                    requestEntrustList();
                }
            }
        });
        listView = refreshListView.getRefreshableView();
        // The scrollable tip text is chosen by app flag, with the general margin contract tip as
        // the default.
        if (AppFeatureConfig.getAppFlag() == 8628) {
            tipsText.setText(getString(R.string.margin_contract_tip1));
        } else if (AppFeatureConfig.getAppFlag() == 8624) {
            tipsText.setText(getString(R.string.nanjing_margin_contract_tip1));
        } else if (AppFeatureConfig.getAppFlag() == 8627) {
            tipsText.setText(getResources().getString(R.string.extension_tips_xiangcai));
        } else {
            tipsText.setText(getResources().getString(R.string.margin_contract_tip));
        }
        tipsText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Only under this flag does the tip row become visible and open the extension link page.
        if (AppFeatureConfig.getAppFlag() == 8606) {
            tipLayout.setVisibility(View.VISIBLE);
            tipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StockNavigator.openUrl(getActivity(), getResources().getString(R.string.extension_url),
                            null);
                }
            });
        }
        // Toggles the header tick and copies the new state onto every item. The adapter redraw
        // then updates each row's check icon.
        allSelectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allSelected) {
                    allSelected = true;
                    allSelectIcon.setImageResource(R.drawable.check_select);
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).selected = true;
                    }
                } else {
                    allSelected = false;
                    allSelectIcon.setImageResource(R.drawable.check_unselect);
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).selected = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        contractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the count and the id list are rebuilt from scratch on every press, so they
                // always match the current ticks.
                selectedCount = 0;
                selectedIds.clear();
                ContractItem item;
                DialogModel model = DialogModel.create();
                String tips = "";
                for (int i = 0; i < items.size(); i++) {
                    item = items.get(i);
                    if (item.selected) {
                        model.add("证券名称:", item.data.get("1037"));
                        // The due-date line is left out for these two flags.
                        if(AppFeatureConfig.getAppFlag() != 8662&&AppFeatureConfig.getAppFlag() != 8650){
                            model.add("归还截止日期:", item.data.get("1621"));
                        }
                        // Under flag 8628, a contract that has a non-blank field 6188 also shows
                        // that value as its post-extension due date.
                        if (AppFeatureConfig.getAppFlag() == 8628 && !TextUtils.isEmpty(Functions.nonNull(item.data.get("6188")))) {
                            model.add("合约编号: ", Functions.nonNull(item.data.get("1911")));
                            model.add("展期后负债到期日期: ", Functions.nonNull(item.data.get("6188")));
                        } else {
                            model.add("合约编号:", item.data.get("1911"));
                        }
                        // A blank row separates one contract's lines from the next in the dialog
                        // table.
                        model.add(" ", " ");
                        // Field 1800 of each ticked item is the per-row id that requestExtension
                        // sends.
                        selectedIds.add(item.data.get("1800"));
                        selectedCount++;
                    }
                }
                if (selectedCount == 0) {
                    showShortToast("请选择您要展期的合约");
                    return;
                }
                // currentType is set here, because items exist only after a list response assigned
                // it. The extra tip applies only when the last listed row's type is "1".
                if ((AppFeatureConfig.getAppFlag() == 8661) && currentType.equals("1")) {
                    tips = getResources().getString(R.string.extension_tips_guoyuan);
                } else if (AppFeatureConfig.getAppFlag() == 8628) {
                    tips = getResources().getString(R.string.margin_contract_tip1);
                }
                showConfirmDialog(model.getTableList(), tips);
            }
        });
        dateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateSelector(true);
            }
        });
    }

    private void loadInitialData() {
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            extraFlag = bundle.getString("sdxjym");
        }
        // Row 0 of the field config holds the column titles and row 1 holds the matching field
        // keys. If either is missing, both fall back to one-element arrays so the adapter and the
        // popup can still index them.
        String[][] config = TradeFieldConfig.getFields("12953");
        titles = config[0];
        fieldKeys = config[1];
        if (titles == null || fieldKeys == null) {
            titles = new String[]{""};
            fieldKeys = new String[]{""};
        }
        startDate = TradeSession.getDate(0);
        endDate = TradeSession.getDate(10);
        // Passing false does not open the selector. Only the date-icon click passes true.
        openDateSelector(false);
        updateDateRangeText();
        adapter = new ContractAdapter();
        listView.setAdapter(adapter);
        requestEntrustList();
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is what the date selector returns with a chosen range. The request code is
        // not checked.
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String start = bundle.getString("startdate");
                String end = bundle.getString("enddate");
                // The selector returns dashed dates, which are turned back into the yyyyMMdd form
                // that the query and updateDateRangeText expect.
                startDate = toDateInt(start);
                endDate = toDateInt(end);
                if (getActivity() != null && getActivity() instanceof BaseActivity) {
                    PushManager.getInstance().attachActivity((BaseActivity) getActivity());
                }
                // Paging is reset before the query, so the new date range starts again from row 0
                // with a 20-row page.
                resetState();
                updateDateRangeText();
                requestEntrustList();
            }
        }
    }

    // Turns a "y-M-d" date into its yyyyMMdd number form
    private String toDateInt(String dateText) {
        String[] date = dateText.split("-");
        // Multiplying the parts by 10000 and 100 zero-pads single-digit months and days into eight
        // digits. A string without two dashes throws an index exception here.
        int dateInt = Functions.toInt(date[0]) * 10000 + Functions.toInt(date[1]) * 100 + Functions.toInt(date[2]);
        return String.valueOf(dateInt);
    }

    /**
     * Opens the history date picker with the current range, under request code 1. The picked range
     * arrives in onActivityResult.
     */
    public void openDateSelector(boolean isByDate) {
        if (isByDate) {
            Intent intent = new Intent();
            intent.putExtra("parm_sDate", DateUtil.formatDate(startDate));
            intent.putExtra("parm_eDate", DateUtil.formatDate(endDate));
            intent.setClass(getActivity(), HistoryDateSelecteActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    private void showConfirmDialog(ArrayList<String[]> rows, String tipText) {
        final BaseDialog dialog = new BaseDialog();
        // Under this flag, a last-row type of "1" changes the dialog title.
        if ((AppFeatureConfig.getAppFlag() == 8661 ) && currentType.equals("1")) {
            dialog.setTitle("展期客户复利协议");
        } else {
            dialog.setTitle("合约展期确认");
        }
        dialog.setRows(rows);
        dialog.setContent(tipText);
        dialog.setConfirmButton("确认展期", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                // Under flag 8646, confirming opens a second, risk-tip dialog that leads to the
                // request. Every other flag either starts the appropriateness flow or sends the
                // extension directly.
                if (AppFeatureConfig.getAppFlag() == 8646) {
                    showRiskTipDialog();
                } else {
                    if (AppFeatureConfig.isNewAppropriateness() && AppFeatureConfig.getAppFlag() != 8660) {
                        AppropriatenessManager.getInstance().reset();
                        // The flow reports its result through onResultCode, onMessage or
                        // onFailure. onResultCode passes the returned tag on as field 6225.
                        AppropriatenessManager.getInstance().startFlow(getActivity(), MarginContractExtensionEntrustXC.this, "", null, null, "9", "7", "0");
                    } else {
                        requestExtension(extraFlag);
                    }

                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showFrom(getActivity());
    }

    /**
     * Reads the tip JSON stored in preferences and uses the info and flag id of the first "hyzq"
     * entry of the first element as the dialog's content and title. Any parse or lookup error is
     * logged and the defaults are kept.
     */
    private void showRiskTipDialog() {
        String tipJson = PreferenceStore.getInstance(getActivity()).getString("TIP_JSON");
        String tipInfo = "";
        String tipTitle = "合约展期风险提示";
        List<TipJson> list = null;
        try {
            list = new Gson().fromJson(tipJson, new TypeToken<List<TipJson>>() {
            }.getType());
            if (list != null && list.size() > 0) {
                tipInfo = list.get(0).getData().getHyzq().get(0).getInfo();
                tipTitle = list.get(0).getData().getHyzq().get(0).getFlag_id();
            }
        } catch (Exception e) {
            Functions.logException(e);
        }
        AgreementDialog dialog = new AgreementDialog();
        // The fixed title is used when the preference gave no usable entry.
        dialog.setTitle(tipTitle);
        dialog.setContent(tipInfo);
        dialog.setCancelButton("取消", null);
        dialog.setConfirmButton("确认", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                if (AppFeatureConfig.isNewAppropriateness()) {
                    AppropriatenessManager.getInstance().reset();
                    AppropriatenessManager.getInstance().startFlow(getActivity(), MarginContractExtensionEntrustXC.this, "", null, null, "9", "7", "0");
                } else {
                    // Without the appropriateness flow, the request is sent with no field 6225.
                    requestExtension(null);
                }
            }
        });
        dialog.showFrom(getActivity());
    }

    /**
     * Needs both dates to have at least eight characters. Integer parsing drops leading zeros, so
     * month and day appear without padding in the shown range.
     */
    private void updateDateRangeText() {
        int startYear = Integer.parseInt(startDate.substring(0, 4));
        int startMonth = Integer.parseInt(startDate.substring(4, 6));
        int startDay = Integer.parseInt(startDate.substring(6, 8));
        int endYear = Integer.parseInt(endDate.substring(0, 4));
        int endMonth = Integer.parseInt(endDate.substring(4, 6));
        int endDay = Integer.parseInt(endDate.substring(6, 8));
        String range = startYear + "-" + startMonth + "-" + startDay + "至" + endYear + "-" + endMonth + "-" + endDay;
        dateShowText.setText(range);
    }

    private void requestEntrustList() {
        // Without a logged-in trade session, nothing is sent, and a pending pull refresh is not
        // completed here.
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        // For these flags the date range is cleared before sending, so the query carries empty
        // date fields.
        if (AppFeatureConfig.getMarginGtFlag() == 10 || AppFeatureConfig.getAppFlag() == 8662 || AppFeatureConfig.getAppFlag() == 8650) {
            startDate = "";
            endDate = "";
        }
        // Builds query 12952 with the date range as 1022 and 1023, the row offset as 1206 and the
        // page size as 1277.
        QueryResult request = TradeSession.createRequest(String.valueOf(12952)).put("1022", startDate).put("1023",
                endDate).put("1206", startIndex).put("1277", pageSize);
        request.put("1972", positionKey == null ? "" : positionKey);
        if (AppFeatureConfig.getAppFlag() == 8628 || AppFeatureConfig.getAppFlag() == 8662 || AppFeatureConfig.getAppFlag() == 8650) {
            request.put("1010", 1);
        }
        queryRequest = new TradeRequest(new RequestItem[]{new RequestItem(request.build())});
        // Registering the request routes its response, timeout or error back to this fragment's
        // handlers.
        registRequestListener(queryRequest);
        sendRequest(queryRequest, true);
    }


    /**
     * Must run after the confirm click has filled selectedIds and selectedCount. It sends one
     * batch row per ticked contract, each with that contract's 1800 id and two fixed values.
     */
    private void requestExtension(String extraFlag) {
        QueryResult request = TradeSession.createRequest("18404");
        if (extraFlag != null) {
            request.put("6225", extraFlag);
        }
        request.beginBatch(selectedCount);
        for (int i = 0; i < selectedCount; i++) {
            request.beginRow(i);
            request.putRowField("1800", selectedIds.get(i));
            request.putRowField("1552", "1");
            request.putRowField("2315", "0");
            request.endRow(i);
        }
        request.endBatch(selectedCount);
        extensionRequest = new TradeRequest(new RequestItem[]{new RequestItem(request.build())});
        Functions.log("18404dh = " + request.toString());
        registRequestListener(extensionRequest);
        sendRequest(extensionRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        // Any response, whatever the request, stops the pull-to-refresh spinner first.
        refreshListView.completeRefresh(true);
        if (response == null) {
            return;
        }
        if (request == queryRequest) {
            RequestItem res = ((TradeResponse) response).getRequestItem();
            // An invalid response item ends handling here, and the current list stays unchanged.
            if (!RequestItem.isValid(res, getActivity())) {
                return;
            }
            QueryResult dh = QueryResult.parse(res.getData());
            // A failed query shows the server message in a centred toast and switches to the empty
            // view.
            if (!dh.isSuccess()) {
                Toast toast = Toast.makeText(getActivity(), dh.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                emptyIcon.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                return;
            }
            int length = dh.getRowCount();
            totalCount = dh.getHeaderInt("1289");
            // When no total is reported, a full page means there may be more. For example, a
            // 10-row request that returns 10 rows sets hasMore, and one that returns 7 rows clears
            // it.
            if (totalCount == -1) {
                if (length == pageSize) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
            }
            Functions.log("totalCount = " + totalCount);
            Functions.log("dh = " + dh.toString());
            // An empty page switches to the empty view and leaves items unchanged.
            if (length <= 0) {
                emptyIcon.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                return;
            } else {
                emptyIcon.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            // Existing items are dropped, so the list shows only the rows of this response.
            items.removeAll(items);
            // The new rows arrive unticked, so the header tick is cleared to match.
            allSelected = false;
            allSelectIcon.setImageResource(R.drawable.check_unselect);
            for (int i = 0; i < length; i++) {
                currentType = dh.getString(i, "1010", "");
                ContractItem item = new ContractItem();
                Hashtable<String, String> hq = new Hashtable();
                // Copies every configured field of the row, then adds the three keys that the
                // confirm dialog and requestExtension read even when the config does not list
                // them.
                for (String k : fieldKeys) {
                    hq.put(k, dh.getString(i, k, ""));
                }
                hq.put("1800", dh.getString(i, "1800", ""));
                hq.put("1621", dh.getString(i, "1621", ""));
                hq.put("1911", dh.getString(i, "1911", ""));
                item.data = hq;
                item.selected = false;
                items.add(item);
            }
            adapter.notifyDataSetChanged();
        } else if (request == extensionRequest) {
            // A failed extension result shows the server message and leaves the list and ticks as
            // they were.
            QueryResult result = QueryResult.parse(((TradeResponse) response).getRequestItem().getData());
            if (!result.isSuccess()) {
                Toast toast = Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // The message starts with field 1273 of row 0 and adds the 6147 text of each row whose
            // 6146 value is 0.
            String message = result.getString(0, "1273", "") + "\n";
            for (int i = 0; i < result.getRowCount(); i++) {
                if (result.getInt(i, "6146") == 0) {
                    message += result.getString(i, "6147") + "\n";
                }
            }
            promptTrade(message);
            // After a successful extension the list is reset and queried again from its first
            // page.
            resetState();
            requestEntrustList();
        }
    }

    /**
     * Restores all paging fields to their initial values, clears items and ticks, and shows the
     * empty view until the next response arrives.
     */
    public void resetState() {
        items.clear();
        selectedIds.clear();
        startIndex = 0;
        pageSize = 20;
        loadedCount = 20;
        totalCount = -1;
        hasMore = false;
        positionKey = null;
        adapter.notifyDataSetChanged();
        allSelected = false;
        allSelectIcon.setImageResource(R.drawable.check_unselect);
        emptyIcon.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
        // Stops the spinner so a timed-out page load does not leave the list stuck refreshing.
        refreshListView.completeRefresh(true);
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        super.netException(request, exception);
        // Stops the spinner when the request fails with a network exception.
        refreshListView.completeRefresh(true);
    }

    @Override
    public void onItemClick(View view, DelegateItem item) {
    }

    @Override
    public void onClick(DelegateItem item, int id) {
        showDetailPopup(item.getData());
    }

    /**
     * The holder and clickListener fields only carry the row currently being bound. Each row keeps
     * its own holder and listener in its view tags.
     */
    class ContractAdapter extends BaseAdapter {

        ViewHolder holder;
        DetailToggleListener clickListener;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        public ContractAdapter() {
            super();
            // Every row's detail area uses item_detail, and tv_detail is the one view that reports
            // clicks back to this fragment.
            setItemLayout(R.layout.item_detail, MarginContractExtensionEntrustXC.this, R.id.tv_detail);
        }

        /**
         * Stores the layout, listener and clickable ids in the fragment's fields, where
         * fillDetailLayout reads them.
         */
        public void setItemLayout(int layoutId, FunctionClickListener fcl, int... customerClickableViewId) {
            itemLayoutRes = layoutId;
            itemClickListener = fcl;
            itemClickIds = customerClickableViewId;
        }

        /**
         * Replaces the placeholder's content with a newly inflated detail layout. Each clickable
         * id reports the item and the clicked view id, and the layout is then passed to
         * onItemClick.
         */
        private void fillDetailLayout(FrameLayout placeHolder, final DelegateItem item) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            placeHolder.removeAllViews();
            final View itemLayout = inflater.inflate(itemLayoutRes, null);
            for (int id : itemClickIds) {
                itemLayout.findViewById(id).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onClick(item, v.getId());
                        }
                    }
                });
            }
            placeHolder.addView(itemLayout, params);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(itemLayout, item);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row builds one label/value pair per title. Pairs with an even index go in the
            // first column and pairs with an odd index go in the second.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.magincontract_item, null);
                holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.titleRL);
                holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_ll);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.selectIv);
                holder.nameText = (TextView) convertView.findViewById(R.id.nameTv);
                holder.codeText = (TextView) convertView.findViewById(R.id.tv_code);
                holder.detailsLayout = (RelativeLayout) convertView.findViewById(R.id.detailsRL);
                holder.showLayout = (LinearLayout) convertView.findViewById(R.id.ll_show);
                holder.showLayout1 = (LinearLayout) convertView.findViewById(R.id.ll_show1);
                holder.showLayout2 = (LinearLayout) convertView.findViewById(R.id.ll_show2);
                holder.goneLayout = (LinearLayout) convertView.findViewById(R.id.ll_gone);
                holder.goneLayout1 = (LinearLayout) convertView.findViewById(R.id.ll_gone1);
                holder.goneLayout2 = (LinearLayout) convertView.findViewById(R.id.ll_gone2);
                holder.contentFrame = (FrameLayout) convertView.findViewById(R.id.content_fl);
                holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv);
                View[] views = new View[titles.length];
                holder.nameTexts = new TextView[titles.length];
                holder.sourceTexts = new TextView[titles.length];
                // The first four fields are always shown, the rest only when expanded
                for (int i = 0; i < views.length; i++) {
                    views[i] = inflater.inflate(R.layout.info_query_item, null);
                    holder.nameTexts[i] = (TextView) views[i].findViewById(R.id.tv_name);
                    holder.sourceTexts[i] = (TextView) views[i].findViewById(R.id.tv_source);
                    if (i < 4) {
                        if (i % 2 == 0) {
                            holder.showLayout1.addView(views[i]);
                        } else {
                            holder.showLayout2.addView(views[i]);
                        }
                    } else {
                        if (i % 2 == 0) {
                            holder.goneLayout1.addView(views[i]);
                            continue;
                        } else {
                            holder.goneLayout2.addView(views[i]);
                        }
                    }
                }
                clickListener = new DetailToggleListener();
                holder.detailsLayout.setOnClickListener(clickListener);
                // A keyed tag needs a resource id, so the arrow's id serves as the key for the
                // row's toggle listener, and the untagged slot holds the holder.
                convertView.setTag(holder.arrowIcon.getId(), clickListener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                clickListener = (DetailToggleListener) convertView.getTag(holder.arrowIcon.getId());
            }
            final ContractItem item = items.get(position);
            Hashtable<String, String> value = item.data;
            // The detail frame stays hidden while it is refilled. The expanded check below decides
            // whether it shows.
            holder.contentFrame.setVisibility(View.GONE);
            if (itemLayoutRes > 0) {
                DelegateItem detailItem = new DelegateItem();
                detailItem.setData(value);
                fillDetailLayout(holder.contentFrame, detailItem);
            }
            // Expanded state lives on the row's holder, so it follows the recycled row view, not
            // the contract shown in it.
            if (holder.expanded) {
                holder.arrowIcon.setImageResource(R.drawable.list_arrow_up_selector);
                holder.goneLayout.setVisibility(View.VISIBLE);
                holder.contentFrame.setVisibility(View.VISIBLE);
            } else {
                holder.arrowIcon.setImageResource(R.drawable.list_arrow_down_selector);
                holder.goneLayout.setVisibility(View.GONE);
                holder.contentFrame.setVisibility(View.GONE);
            }
            // Flips this item's tick, then scans until the first unticked item to decide whether
            // the header shows all selected.
            holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.selected = !item.selected;
                    boolean allSelected2 = true;
                    Iterator<ContractItem> it = items.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (!it.next().selected) {
                            allSelected2 = false;
                            break;
                        }
                    }
                    if (allSelected2) {
                        allSelected = true;
                        allSelectIcon.setImageResource(R.drawable.check_select);
                    } else {
                        allSelected = false;
                        allSelectIcon.setImageResource(R.drawable.check_unselect);
                    }
                    notifyDataSetChanged();
                }
            });
            if (item.selected) {
                holder.selectIcon.setImageResource(R.drawable.check_select);
            } else {
                holder.selectIcon.setImageResource(R.drawable.check_unselect);
            }
            holder.nameText.setText(value.get("1037"));
            holder.codeText.setText(value.get("1036"));
            // n counts the fields actually displayed, skipping 1037 and 1036, which already appear
            // in the row title. For example, keys [1037, A, 1036, B] put A in slot 0 and B in slot
            // 1, and the slots left over stay hidden.
            int n = 0;
            for (int i = 0; i < titles.length; i++) {
                holder.nameTexts[i].setVisibility(View.GONE);
                holder.sourceTexts[i].setVisibility(View.GONE);
                if ("1037".equals(fieldKeys[i]) || "1036".equals(fieldKeys[i])) {
                    continue;
                }
                if (n < fieldKeys.length) {
                    holder.nameTexts[n].setVisibility(View.VISIBLE);
                    holder.sourceTexts[n].setVisibility(View.VISIBLE);
                    holder.nameTexts[n].setText(titles[i]);
                    String abc = TradeSession.formatValue(fieldKeys[i], value.get(fieldKeys[i]));
                    abc = Functions.nonNull(abc);
                    // A blank formatted value is shown as "--".
                    if (abc.trim().equals("")) {
                        abc = "--";
                    }
                    holder.sourceTexts[n].setText(abc);
                }
                n++;
                // This check runs on every pass, so the final state comes from the total displayed
                // count. The arrow and the expand click are enabled only when more than four
                // fields are displayed.
                if (n > 4) {
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                    holder.detailsLayout.setEnabled(true);
                } else {
                    holder.arrowIcon.setVisibility(View.GONE);
                    holder.detailsLayout.setEnabled(false);
                }
            }
            // The shared toggle listener is pointed at the holder for this binding, so a tap
            // toggles the row that was last bound to this view.
            clickListener.position = position;
            clickListener.holder = holder;
            return convertView;
        }

    }

    /**
     * Caches one row's views. The expanded flag records whether the hidden fields and the detail
     * frame are currently shown.
     */
    class ViewHolder {
        RelativeLayout titleLayout;
        LinearLayout selectLayout;
        ImageView selectIcon;
        TextView nameText;
        TextView codeText;
        RelativeLayout detailsLayout;
        LinearLayout showLayout;
        LinearLayout showLayout1;
        LinearLayout showLayout2;
        LinearLayout goneLayout;
        LinearLayout goneLayout1;
        LinearLayout goneLayout2;
        TextView[] nameTexts;
        TextView[] sourceTexts;
        ImageView arrowIcon;
        FrameLayout contentFrame;
        boolean expanded;
    }

    /**
     * One listed contract: its tick state and the field map copied from one response row.
     */
    class ContractItem {
        boolean selected;
        Hashtable<String, String> data;
    }

    /**
     * Flips the expanded flag and the visibility of the hidden area, then notifies the adapter.
     * The rebind then reapplies the same state from holder.expanded.
     */
    class DetailToggleListener implements View.OnClickListener {
        int position;
        ViewHolder holder;

        DetailToggleListener() {
        }

        @Override
        public void onClick(View iv) {
            if (holder.expanded) {
                holder.goneLayout.setVisibility(View.GONE);
                holder.contentFrame.setVisibility(View.GONE);
                holder.arrowIcon.setImageResource(R.drawable.list_arrow_down_selector);
                holder.expanded = false;
            } else {
                holder.goneLayout.setVisibility(View.VISIBLE);
                holder.contentFrame.setVisibility(View.VISIBLE);
                holder.arrowIcon.setImageResource(R.drawable.list_arrow_up_selector);
                holder.expanded = true;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void show() {
        super.show();
        // Showing the tab always sends a new list query using the current paging values.
        requestEntrustList();
    }


    @Override
    public void onMessage(String message) {
        if (message != null) {
            promptTrade(message);
        }
    }

    @Override
    public void onFailure() {
        promptTrade("网络或接口异常，适当性检查中断");
        // Resetting the manager after a failure means the next confirmation starts a new flow.
        AppropriatenessManager.getInstance().reset();
    }

    @Override
    public void onResultCode(String tag) {
        // The tag returned by the appropriateness flow is sent as field 6225 of the extension
        // request.
        requestExtension(tag);
    }


    private FunctionClickListener itemClickListener;

    /**
     * Stays 0 until the adapter constructor sets a layout. getView builds the detail area only
     * when this is positive.
     */
    private int itemLayoutRes = 0;
    private int[] itemClickIds;

    /**
     * Returns at once for a null or empty map. The popup and its table are built once, sized by
     * titles at that first call, and each later call only refills the values.
     */
    private void showDetailPopup(Hashtable<String, String> item) {
        if (item == null || item.size() <= 0) {
            return;
        }
        String[] itemTitle = titles;
        final int titleLen = itemTitle.length;
        if (detailPopup == null) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fund_detail_popwin, null);
            TableLayout tableLayout = (TableLayout) layout.findViewById(R.id.auto_table);
            TableRow[] tableRows = new TableRow[titleLen];
            CustomTextView[] titlesDetail = new CustomTextView[titleLen];
            detailValueViews = new CustomTextView[titleLen];
            for (int i = 0; i < titles.length; i++) {
                tableRows[i] = new TableRow(getActivity());
                tableRows[i].setGravity(Gravity.CENTER);
                titlesDetail[i] = new CustomTextView(getActivity());
                titlesDetail[i].setWidth(0);
                titlesDetail[i].setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, 1f));
                titlesDetail[i].setTextColor(0xFF6478B5);
                titlesDetail[i].setGravity(Gravity.LEFT);
                titlesDetail[i].setMaxSize(50);
                titlesDetail[i].setPadding(50, 5, 10, 5);
                tableRows[i].addView(titlesDetail[i]);
                titlesDetail[i].setText(titles[i]);
                detailValueViews[i] = new CustomTextView(getActivity());
                detailValueViews[i].setWidth(0);
                detailValueViews[i].setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, 1f));
                detailValueViews[i].setTextColor(getActivity().getResources().getColor(R.color.black));
                detailValueViews[i].setGravity(Gravity.LEFT);
                detailValueViews[i].setMaxSize(50);
                detailValueViews[i].setPadding(50, 5, 50, 5);
                tableRows[i].addView(detailValueViews[i]);
                detailValueViews[i].setText("--");
                tableLayout.addView(tableRows[i]);
            }
            detailPopup = new SelfPopwindow(getActivity());
            detailPopup.setContent(layout);
            detailPopup.setTitle("详情");
        }
        String data;
        for (int i = 0; i < titleLen; i++) {
            // Blank values show "--". All other values are formatted for their field key before
            // display.
            if (!TextUtils.isEmpty(Functions.nonNull(item.get(fieldKeys[i])).trim())) {
                data = TradeSession.formatValue(fieldKeys[i], item.get(fieldKeys[i]));
                detailValueViews[i].setText(data);
            } else {
                detailValueViews[i].setText("--");
            }
        }
        detailPopup.show(getActivity().getWindow().getDecorView());
    }

}
