/*
 * Builds a trading menu screen with a grid of trade actions on top and a vertical list of query
 * actions below. Each item's label comes from a string array chosen by bjsMode and feature flags.
 * init reads the intent extras first, because bjsMode and hasNewStock decide which arrays load,
 * and only then builds the header, grid and list. Clicks are routed by comparing the tapped item's
 * text with string resources, so the same resource strings drive labels, icons and navigation, and
 * a match launches a screen with a Bundle of mode values. An optional new-stock request can later
 * set hasNewStock and rebuild the list so a tip badge appears.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

import java.util.List;

public class ThreeTradeMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {

    /**
     * Assigned in initViews and again in getTitle; changeLookFace refreshes whichever instance was
     * stored last.
     */
    private DzhHeader header;
    /**
     * Labels for the top grid; loadMenuArrays fills it only while it is null, so it is chosen once
     * and then kept.
     */
    private String[] menuItems;// 交易表格菜单项
    private String[] searchMenuItems;// 查询菜单项
    /**
     * Set only from the mark_type extra. It must be final before loadMenuArrays, populateTableMenu
     * and createTitleObj run, because each of them branches on it.
     */
    private boolean bjsMode = false;//是否为北交所
    private TableLayout menuTable = null;
    private LinearLayout menuContainer = null;
    private LayoutInflater inflater = null;
    /**
     * Starts from the has_new_stock extra, or false when that extra is absent. The loader callback
     * may overwrite it, and it is read only when the list menu is built.
     */
    private boolean hasNewStock;//是否有可申购的新股

    /**
     * 初始化菜单数据，上方交易菜单
     * */
    private void loadMenuArrays() {
        // The null guards make the choice once per activity; a later change of bjsMode or of the
        // feature flag would not reload the arrays.
        if (menuItems == null) {
            // bjs mode takes precedence; the rule-change flag is consulted only when bjsMode is
            // false.
            if (bjsMode) {
                // 北交所的交易菜单
                menuItems = getResources().getStringArray(R.array.BjsTradeNewMenu);
            } else if (AppFeatureConfig.isSupportNewThreeMarketAfterRuleChange()) {
                //三板新规的交易菜单
                menuItems = getResources().getStringArray(R.array.ThreeTradeNewMenu);
            } else {
                //三板原有交易菜单
                menuItems = getResources().getStringArray(R.array.ThreeTradeMenu);
            }
        }

        // Uses the same precedence as the grid arrays, so the grid and the list are picked under
        // the same conditions.
        if (searchMenuItems == null) {
            if (bjsMode) {
                // 北交所的查询菜单
                searchMenuItems = getResources().getStringArray(R.array.BjsTradeSearchNewMenu);
            } else if (AppFeatureConfig.isSupportNewThreeMarketAfterRuleChange()) {
                 //三板新规的查询菜单
                searchMenuItems = getResources().getStringArray(R.array.ThreeTradeSearchNewMenu);
            } else {
                //三板原有查询菜单
                searchMenuItems = getResources().getStringArray(R.array.ThreeTradeSearchMenu);
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_three_ban_menu);
        // Must run before initViews, because it sets bjsMode and loads both arrays that the
        // populate methods loop over; while the arrays are still null those loops cannot run.
        initExtrasAndStock();
        initViews();
    }

    /**
     * 获取入参信息，并进行新股判断
     * */
    private void initExtrasAndStock() {
        // Stored for the populate methods, which inflate every cell and row with it.
        inflater = LayoutInflater.from(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            hasNewStock = bundle.getBoolean("has_new_stock", false);
            // Example: mark_type 52 gives bjsMode true. Any other value, or a missing key (getInt
            // then returns 0), gives false.
            bjsMode = (bundle.getInt("mark_type") == 52);
        }
        // Runs after the extras are read, so bjsMode is known when the arrays are chosen.
        loadMenuArrays();
        //未开启北交所交易时，请求新股列表
        if(AppFeatureConfig.isSupportThreeMarketStock20200107() && !AppFeatureConfig.isSupportBjStockExchange()) {
            // Created only when the dated three-market stock feature is on and the bjs exchange
            // feature is off.
            NewStockLoader newStockLoader = new NewStockLoader();
            newStockLoader.setCallback(new NewStockLoader.NewStockCallback() {
                @Override
                public void onLoaded(List<ThreeTradeNewStock> resultList) {
                    // A non-empty result marks new stock and rebuilds the list so the tip badge
                    // can appear; populateListMenu clears its container first, so rows are not
                    // stacked twice.
                    if (resultList != null && resultList.size() > 0) {
                        hasNewStock = true;
                        populateListMenu();
                    } else {
                        // An empty or null result clears the flag without rebuilding the list, so
                        // the rows already shown keep the state they were built with.
                        hasNewStock = false;
                    }
                }
                @Override
                public void onError() {
                    hasNewStock = false;
                }
                @Override
                public void onStart() {
                    // The loading dialog is shown on start and dismissed in onFinish.
                    getLoadingDialog().show();
                }
                @Override
                public void onFinish() {
                    getLoadingDialog().dismiss();
                }
            });
            newStockLoader.load(4097);
        }
    }

    private void initViews() {
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        // The activity is passed as both arguments because it implements both the child-click and
        // the title interfaces of the header.
        header.create(this, this);

        menuTable = (TableLayout) findViewById(R.id.tl_menu);
        menuContainer = (LinearLayout) findViewById(R.id.ll_menu);
        // Grid and list are both built here; afterwards only the list is rebuilt, by the new-stock
        // callback.
        populateTableMenu();
        populateListMenu();
    }


    /**
     * 下方查询菜单，逐条添加到整个布局中
     * */
    private void populateListMenu() {
        // Clearing first lets the method run again without adding duplicate rows.
        menuContainer.removeAllViews();
        for (int i = 0; i < searchMenuItems.length; i++) {
            // When the bjs exchange feature is on, the new-stock entry is skipped entirely and
            // gets no row, icon, listener or badge.
            if(AppFeatureConfig.isSupportBjStockExchange() && searchMenuItems[i].equals(getResources().getString(R.string.ThreeTradeMenu_XGSGXJ))) {
                //在设置中开启了北交所交易时，不显示新股申购菜单
            } else {
                //其余菜单，依次入表显示
                LinearLayout listItem = (LinearLayout) inflater.inflate(R.layout.trade_three_ban_menu_ll_item, null);
                menuContainer.addView(listItem);
                TextView tv_text = (TextView) listItem.findViewById(R.id.tv_text);
                tv_text.setText(searchMenuItems[i]);
                ImageView iv_icon = (ImageView) listItem.findViewById(R.id.iv_icon);
                iv_icon.setImageResource(getIconRes(searchMenuItems[i]));
                View ll = listItem.findViewById(R.id.ll);
                // The listener is attached to the inner ll view, not to the row.
                // listItemClickListener looks up tv_text from that view, so tv_text must sit
                // inside ll in the item layout.
                ll.setOnClickListener(listItemClickListener);
                if (i == searchMenuItems.length - 1)// 最后一行无分割线
                    listItem.findViewById(R.id.iv).setVisibility(View.GONE);
                // 新股申购菜单，有新股时显示提示标识
                if (searchMenuItems[i].equals(getString(R.string.ThreeTradeMenu_XGSGXJ)) && hasNewStock) {
                    // The badge needs both the new-stock label and a true hasNewStock; with the
                    // bjs exchange feature on, this row is never created.
                    listItem.findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Maps a menu label to a drawable by comparing it with string resources in order; the first
     * equal string wins and an unmatched label yields -1. Both populate methods use it, so a new
     * menu string needs a branch here as well as one in the matching click listener.
     */
    private int getIconRes(String menuName) {
        Resources res = getResources();
        if (menuName.equals(res.getString(R.string.ThreeTradeMenu_XJMR))) {
            // App flag 8661 selects the red variant of the icon; any other flag gets the default
            // icon.
            if (AppFeatureConfig.getAppFlag() == 8661)
                return R.drawable.trade_three_ban_xjmr_red;
            return R.drawable.trade_three_ban_xjmr;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_XJMC))) {
            return R.drawable.trade_three_ban_xjmc;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_DJMR))) {
            return R.drawable.trade_three_ban_djmr;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_DJMC))) {
            return R.drawable.trade_three_ban_djmc;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_CJQRMR))) {
            return R.drawable.trade_three_ban_cjqrm;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_CJQRMC))) {
            return R.drawable.trade_three_ban_cjqrmc;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_HBCJQRMR))) {
            return R.drawable.trade_three_ban_hbqrmr;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_HBCJQRMC))) {
            return R.drawable.trade_three_ban_hbqrmc;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_DZMR))) {
            // Under the newer rule-change flag this label gets its own icons (red again for flag
            // 8661); otherwise it reuses the DJMR icon.
            if (AppFeatureConfig.isSupportNewThreeMarketAfterRuleChange20180501()) {
                //三板新规的买入图标
                if (AppFeatureConfig.getAppFlag() == 8661)
                    return R.drawable.trade_three_ban_xymr_red;
                return R.drawable.trade_three_ban_xymr;
            }
            return R.drawable.trade_three_ban_djmr;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_DZMC))) {
            // Likewise falls back to the DJMC icon when the newer rule-change flag is off.
            if (AppFeatureConfig.isSupportNewThreeMarketAfterRuleChange20180501()) {
                //三板新规的卖出图标
                return R.drawable.trade_three_ban_xymc;
            }
            return R.drawable.trade_three_ban_djmc;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_DJSBHQ))) {
            // Shares the CJCX icon.
            return R.drawable.trade_three_ban_cjcx;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_DRWT))) {
            return R.drawable.trade_three_ban_wtcx;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_WTCD))) {
            return R.drawable.trade_three_ban_wtcd;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_CJCX))) {
            return R.drawable.trade_three_ban_cjcx;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_KJYZQCX))) {
            return R.drawable.trade_three_ban_kjyzqcx;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_YXGBJZR))) {
            return R.drawable.trade_three_ban_yxgbjzr;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_CCCX))) {
            return R.drawable.trade_three_ban_cccx;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_XGSGXJ))) {
            return R.drawable.trade_three_ban_xgsg;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_TZZXXCX))) {
            return R.drawable.trade_three_ban_tzzxxcx;
        } else if (menuName.equals(res.getString(R.string.ThreeTradeMenu_TZZKJYSX))) {
            return R.drawable.trade_three_ban_tzzkjysx;
        } else if(menuName.equals(res.getString(R.string.ThreeTradeMenu_YYSG))){
            return R.drawable.trade_three_ban_yysb;
        } else if(menuName.equals(res.getString(R.string.ThreeTradeMenu_DRCX))){
            return R.drawable.three_trade_ban_drcx;
        } else if(menuName.equals(res.getString(R.string.ThreeTradeMenu_LSCX))){
            return R.drawable.three_trade_ban_lscx;
        } else if(menuName.equals(res.getString(R.string.ThreeTradeMenu_JGD))){
            return R.drawable.three_trade_ban_jgd;
        }
        // Reached for any label that has no branch above.
        return -1;
    }

    /**
     * 上方交易菜单，按表格方式排列
     * */
    private void populateTableMenu() {
        // Cleared first so a rebuild does not append a second set of rows.
        menuTable.removeAllViews();
        int cellCount = 4; // 默认每行包含4项菜单
        // bjs mode uses two cells per row instead of four.
        if (bjsMode) cellCount = 2; // 北交所菜单中每行包含2项菜单
        // Float ceiling division adds a row for a partial remainder. Example: 10 items at 4 per
        // row give ceil(2.5) = 3 rows; 5 bjs items at 2 per row also give 3 rows.
        int rows = (int) Math.ceil((float) menuItems.length / (float) cellCount); // 需要的行数
        for (int i = 0; i < rows; i++) {
            TableRow tr = new TableRow(this);
            tr.setOrientation(LinearLayout.HORIZONTAL);
            menuTable.addView(tr);
            for (int j = 0; j < cellCount; j++) {
                // Row-major position. Example: row 2, column 1, with 4 cells per row gives index
                // 9.
                int index = i * cellCount + j;
                final LinearLayout tableItem = (LinearLayout) inflater.inflate(R.layout.trade_three_ban_menu_table_item, null);
                //在表格中每行平分宽度
                TableRow.LayoutParams p = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
                // Width 0 with weight 1 splits each row evenly among cellCount cells, the hidden
                // fillers included.
                tableItem.setLayoutParams(p);
                tr.addView(tableItem);
                if (index >= menuItems.length) {// 菜单项不足时隐藏占位
                    // INVISIBLE, not GONE, keeps the filler holding its share of the width, so
                    // items in the last row line up with the rows above. Example: 10 items leave
                    // cells 10 and 11 as fillers.
                    tableItem.setVisibility(View.INVISIBLE);
                } else {
                    TextView tv_text = (TextView) tableItem.findViewById(R.id.tv_text);
                    ImageView iv_icon = (ImageView) tableItem.findViewById(R.id.iv_icon);
                    tv_text.setText(menuItems[index]);
                    // The grid sets the icon as a background, while the list menu uses
                    // setImageResource.
                    iv_icon.setBackgroundResource(getIconRes(menuItems[index]));
                    // 表格菜单项点击行为
                    tableItem.setOnClickListener(tableItemClickListener);
                }
            }
        }
    }

    /**
     * 表格菜单项点击行为:
     * 判断是否有股东账号，否的话提示，是的话跳转
     * */
    private View.OnClickListener tableItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every grid action first requires a shareholder account; without one, a warning
            // dialog is shown and nothing is launched.
            if (!TradeSession.hasShareholderAccount()) {
                // Declared final so the confirm listener can dismiss this same instance.
                final BaseDialog dialog = new BaseDialog();
                dialog.setTitle(getString(R.string.warn));
                dialog.setContent("没有股东账号不能交易。");
                dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {

                    @Override
                    public void onListener() {
                        dialog.dismiss();
                    }
                });
                dialog.showFrom(ThreeTradeMenu.this);
                return;
            }
            // The label is read back from the tapped cell and trimmed, so routing needs the
            // displayed text to equal a string resource exactly.
            String name = ((TextView) v.findViewById(R.id.tv_text)).getText().toString().trim();

            Resources res = getResources();
            Bundle bundle = new Bundle();
            // Every grid launch carries the label under name; each branch adds screenId and mode
            // values on top.
            bundle.putString("name", name);

            // XJMR and XJMC choose id_Mark and mark_type by the newer rule-change flag: 22032 with
            // 9 when it is on, 11146 with 2 when it is off. screenId is 0 for XJMR and 1 for XJMC
            // in both cases.
            if (name.equals(res.getString(R.string.ThreeTradeMenu_XJMR))) {
                if (AppFeatureConfig.isSupportNewThreeMarketAfterRuleChange20180501()) {
                    //三板新规
                    bundle.putInt("screenId", 0);
                    bundle.putInt("id_Mark", 22032);
                    bundle.putInt("mark_type", 9);
                    bundle.putString("name_Mark", name);
                    startActivity(ThreeTradeFragmentActivity.class, bundle);
                } else {
                    //三板旧规则，买入则直接跳转
                    bundle.putInt("screenId", 0);
                    bundle.putInt("id_Mark", 11146);
                    bundle.putInt("mark_type", 2);
                    bundle.putString("name_Mark", name);
                    startActivity(ThreeTradeFragmentActivity.class, bundle);
                }
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_XJMC))) {
                if (AppFeatureConfig.isSupportNewThreeMarketAfterRuleChange20180501()) {
                    //三板新规
                    bundle.putInt("screenId", 1);
                    bundle.putInt("id_Mark", 22032);
                    bundle.putInt("mark_type", 9);
                    bundle.putString("name_Mark", name);
                    startActivity(ThreeTradeFragmentActivity.class, bundle);
                } else {
                    //三板旧规，卖出则直接跳转
                    bundle.putInt("screenId", 1);
                    bundle.putInt("id_Mark", 11146);
                    bundle.putInt("mark_type", 2);
                    bundle.putString("name_Mark", name);
                    startActivity(ThreeTradeFragmentActivity.class, bundle);
                }
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_DZMR))) {
                // DZMR opens the New entrust screen when the newer rule-change flag is on or bjs
                // mode is active, and passes bjsMode as bjs_type. Otherwise it opens the older
                // screen with screenId 8 only.
                if(AppFeatureConfig.isSupportNewThreeMarketAfterRuleChange20180501() || bjsMode) {
                    //三板新规的买入；北交所的买入
                    bundle.putInt("screenId", 8);//买入
                    bundle.putBoolean("bjs_type", bjsMode);
                    startActivity(OrderWithEachOtherEntrustNew.class, bundle);
                } else {
                    bundle.putInt("screenId", 8);//买入
                    startActivity(OrderWithEachOtherEntrust.class, bundle);
                }
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_DZMC))) {
                // Same choice for DZMC, with screenId 9.
                if(AppFeatureConfig.isSupportNewThreeMarketAfterRuleChange20180501() || bjsMode) {
                    //三板新规的卖出；北交所的卖出
                    bundle.putInt("screenId", 9);//卖出
                    bundle.putBoolean("bjs_type", bjsMode);
                    startActivity(OrderWithEachOtherEntrustNew.class, bundle);
                } else {
                    bundle.putInt("screenId", 9);//卖出
                    startActivity(OrderWithEachOtherEntrust.class, bundle);
                }
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_DJMR))) {
                //定价买入
                bundle.putInt("screenId", 2);//定价买入
                // DJMR and DJMC always send 11146 and 2 whatever the flags, and differ only by
                // screenId 2 or 3.
                bundle.putInt("id_Mark", 11146);
                bundle.putInt("mark_type", 2);
                bundle.putString("name_Mark", name);
                startActivity(ThreeTradeFragmentActivity.class, bundle);
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_DJMC))) {
                //定价卖出
                bundle.putInt("screenId", 3);//定价卖出
                bundle.putInt("id_Mark", 11146);
                bundle.putInt("mark_type", 2);
                bundle.putString("name_Mark", name);
                startActivity(ThreeTradeFragmentActivity.class, bundle);
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_CJQRMR))) {
                //成交确认买入
                bundle.putInt("screenId", 4);//成交确认买入
                // screenIds 4 to 7 tell apart the four confirm actions, which share two screens: 4
                // and 5 go here, 6 and 7 to OrderWithEachOtherEntrust.
                startActivity(OrderConfirmEntrust.class, bundle);
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_CJQRMC))) {
                //成交确认卖出
                bundle.putInt("screenId", 5);//成交确认卖出
                startActivity(OrderConfirmEntrust.class, bundle);
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_HBCJQRMR))) {
                //对盘买入确认
                bundle.putInt("screenId", 6);//对盘买入确认
                startActivity(OrderWithEachOtherEntrust.class, bundle);
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_HBCJQRMC))) {
                //对盘卖出确认
                bundle.putInt("screenId", 7);//对盘卖出确认
                startActivity(OrderWithEachOtherEntrust.class, bundle);
            }
        }
    };

    /**
     * 点击下方查询菜单项的具体行为设置
     * */
    private View.OnClickListener listItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Queries also need a shareholder account and show their own warning text without one.
            if (!TradeSession.hasShareholderAccount()) {
                final BaseDialog dialog = new BaseDialog();
                dialog.setTitle(getString(R.string.warn));
                dialog.setContent("没有股东号不能查询。");
                dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {

                    @Override
                    public void onListener() {
                        dialog.dismiss();
                    }
                });
                dialog.showFrom(ThreeTradeMenu.this);
                return;
            }
            // Routing again depends on the trimmed label equalling a resource string; a label with
            // no branch does nothing.
            String name = ((TextView) v.findViewById(R.id.tv_text)).getText().toString().trim();

            Resources res = getResources();
            // This bundle is used only by the DJSBHQ, YXGBJZR and YYSG branches; the other
            // branches build their own data bundle or pass none.
            Bundle bundle = new Bundle();

            if (name.equals(res.getString(R.string.ThreeTradeMenu_DRWT))) {
                //当日委托-点击跳转
                Bundle data = new Bundle();
                // The fragment-host queries differ only in id_Mark (12598, 12600, 12622, 22026,
                // 22084, 22086, 22094), each with mark_type 1 and the label as name_Mark.
                data.putInt("id_Mark", 12598);
                data.putInt("mark_type", 1);
                data.putString("name_Mark", name);
                startActivity(ThreeTradeFragmentActivity.class, data);
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_WTCD))) {
                //委托撤单-点击跳转
                Bundle data = new Bundle();
                data.putInt("id_Mark", 12600);
                data.putInt("mark_type", 1);
                data.putString("name_Mark", name);
                startActivity(ThreeTradeFragmentActivity.class, data);
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_CJCX))) {
                //成交查询-点击跳转
                Bundle data = new Bundle();
                data.putInt("id_Mark", 12622);
                data.putInt("mark_type", 1);
                data.putString("name_Mark", name);
                startActivity(ThreeTradeFragmentActivity.class, data);
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_DJSBHQ))) {
                bundle.putString("name", name);
                startActivity(ThreeMarketTableNew.class, bundle);
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_KJYZQCX))) {
                Bundle data = new Bundle();
                data.putInt("id_Mark", 22026);
                data.putInt("mark_type", 1);
                data.putString("name_Mark", name);
                startActivity(ThreeTradeFragmentActivity.class, data);
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_YXGBJZR))) {
                //优先股转让跳转
                bundle.putBoolean("bjs_type", bjsMode);
                // The transfer and tender-offer screens both receive bjsMode as bjs_type.
                startActivity(OrderTransferMenu.class, bundle);
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_CCCX))) {
                //持仓查询-点击跳转
                startActivity(NewThreeMarketCaptialHoldActivity.class);
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_XGSGXJ))) {
                //新股申购跳转
                startActivity(ThreeTradeSharePurchase.class);
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_YYSG))) {
                //要约申报跳转
                bundle.putBoolean("bjs_type", bjsMode);
                bundle.putInt("first_show_position", 0);
                // The tender-offer screen also receives first_show_position 0.
                startActivity(ThreeTradeTenderOfferActivity.class, bundle);
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_TZZXXCX))) {
                //投资者信息查询
                Bundle data = new Bundle();
                data.putInt("id_Mark", 22084);
                data.putInt("mark_type", 1);
                data.putString("name_Mark", name);
                startActivity(ThreeTradeFragmentActivity.class, data);
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_TZZKJYSX))) {
                //投资者可交易查询
                Bundle data = new Bundle();
                data.putInt("id_Mark", 22086);
                data.putInt("mark_type", 1);
                data.putString("name_Mark", name);
                startActivity(ThreeTradeFragmentActivity.class, data);
            } else if (name.equals(res.getString(R.string.ThreeTradeMenu_DRCX)) || name.equals(res.getString(R.string.ThreeTradeMenu_LSCX))){
                //当日查询and历史查询
                Bundle data = new Bundle();
                // DRCX and LSCX share this branch, and the tab screen receives only the label, so
                // name_Mark is the only thing that separates them.
                data.putString("name_Mark", name);
                startActivity(ThreeTradeTabFragmentActivity.class, data);
            } else if(name.equals(res.getString(R.string.ThreeTradeMenu_JGD))){
                Bundle data = new Bundle();
                data.putInt("id_Mark", 22094);
                data.putInt("mark_type", 1);
                data.putString("name_Mark", name);
                startActivity(ThreeTradeFragmentActivity.class, data);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity; false is returned for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;
    }

    @Override
    public boolean OnChildClick(View v) {
        // Each header child must carry an Integer tag, because the tag is cast and unboxed for the
        // switch. Tag 0 finishes the activity; tag 1 and any other value do nothing.
        Integer tag = (Integer) v.getTag();
        switch (tag) {
            case 0:
                finish();
                break;
            case 1:
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void createTitleObj(Context ctx, DzhHeader.TitleConfig titleCfg) {
        // The title follows bjsMode, which is already set because initExtrasAndStock runs before
        // initViews creates the header.
        if (bjsMode) {
            titleCfg.title = getResources().getString(R.string.TradeMenu_BjsOtherTrade);
        } else {
            titleCfg.title = getResources().getString(R.string.TradeMenu_ThreeTrade);
        }

        titleCfg.style = 0x28;
        titleCfg.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Replaces the field with the instance the header reports, which changeLookFace refreshes
        // later.
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        // Relies on header having been set by initViews or getTitle before the look face changes.
        this.header.refreshLookFace();
    }
}
