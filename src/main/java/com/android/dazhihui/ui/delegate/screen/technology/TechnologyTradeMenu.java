/*
 * Shows a menu screen with two parts. Trade actions are laid out as a grid of four equal-width
 * cells per row, and query actions as a vertical list, both filled from string-array resources.
 * init must set the layout first, then create the inflater and load the name arrays, and only then
 * fill the views, because both fill methods read the inflater and the arrays. Each click first
 * checks TradeSession.hasShareholderAccount and shows a warning dialog if it fails. Otherwise the
 * item's visible label is compared against string resources to pick the target activity and its
 * Bundle extras. The header's title and listener come from createTitleObj, and header clicks with
 * tag 0 close the screen.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import com.android.dazhihui.R;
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

import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

public class TechnologyTradeMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener{
    
    /**
     * Set in initViews and replaced by getTitle; changeLookFace assumes it is non-null.
     */
    private DzhHeader header;
    private TableLayout menuTable = null;// 委托菜单（表格）
    private LinearLayout menuList = null;// 查询菜单（列表）
    /**
     * Label arrays loaded once by loadMenuNames. Their order fixes the order of the cells and
     * rows.
     */
    private String[] tradeMenuNames, searchMenuNames;
    private LayoutInflater inflater = null;
    /**
     * Number of columns in the trade grid; it is used both to count the rows and to compute each
     * cell's index.
     */
    private final int TradeMenuItemsPerRow = 4;
    
    private void loadMenuNames(){
        // Each array is read only while still null, so repeated calls keep the arrays already
        // loaded.
        if (tradeMenuNames == null)
            tradeMenuNames = getResources().getStringArray(R.array.TechnologyBoardTradeMenu);
        if (searchMenuNames == null)
            searchMenuNames = getResources().getStringArray(R.array.TechnologyBoardSearchMenu);
    }

    
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The layout must be set before initViews looks up its views by id.
        setContentView(R.layout.trade_three_ban_menu);
        initInflater();
        initViews();
    }
    
    private void initInflater() {
        inflater = LayoutInflater.from(this);
        loadMenuNames();
    }
    
    private void initViews() {
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        // This activity is passed in both listener roles; the header's title settings then come
        // from createTitleObj.
        header.create(this, this);
        menuTable = (TableLayout) findViewById(R.id.tl_menu);
        menuList = (LinearLayout) findViewById(R.id.ll_menu);
        fillTradeMenuTable(); 
        fillSearchMenuList();
    }
    
    /** 填充查询菜单 */
    private void fillSearchMenuList(){
        // Clearing first means a second call rebuilds the list instead of adding duplicate rows.
        menuList.removeAllViews();
        LinearLayout itemView;
        for (int menuIndex = 0; menuIndex < searchMenuNames.length; menuIndex++) {
            itemView = (LinearLayout) inflater.inflate(R.layout.trade_three_ban_menu_ll_item, null);
            menuList.addView(itemView);
            TextView menuLabel = (TextView) itemView.findViewById(R.id.tv_text);
            ImageView menuIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            menuLabel.setText(searchMenuNames[menuIndex]);
            menuIcon.setImageResource(getMenuIcon(searchMenuNames[menuIndex]));
            // The listener is attached to the inner R.id.ll view, not to the row. The click
            // handler therefore looks up tv_text under that view, so the label must sit inside
            // R.id.ll in the item layout.
            itemView.findViewById(R.id.ll).setOnClickListener(searchMenuClickListener);
            // Only the last row hides its R.id.iv view.
            if(menuIndex == searchMenuNames.length - 1){
                itemView.findViewById(R.id.iv).setVisibility(View.GONE);
            }
        }
        
    }
    
    /**
     * Maps the four trade-menu labels to their drawables by exact string match and returns -1 for
     * any other label. fillSearchMenuList also calls it with query-menu labels.
     */
    private int getMenuIcon(String presentMenuName){
        if(presentMenuName.equals(getResources().getString(R.string.TechnologyBoardTradeMenu_PTMR))){
            return R.drawable.kc_mairu;
        }else if(presentMenuName.equals(getResources().getString(R.string.TechnologyBoardTradeMenu_PTMC))){
            return R.drawable.kc_maichu;
        }else if(presentMenuName.equals(getResources().getString(R.string.TechnologyBoardTradeMenu_BUY))){
            return R.drawable.dingjiamai;
        }else if(presentMenuName.equals(getResources().getString(R.string.TechnologyBoardTradeMenu_SELL))){
            return R.drawable.dingjiasale;
        }else{
            return -1;
        }
        
    }

    /** 填充交易菜单 */
    private void fillTradeMenuTable() {
        menuTable.removeAllViews();
        // The float division rounds partial rows up, so 6 labels give ceil(1.5) = 2 rows.
        int rowCount = (int) Math.ceil(tradeMenuNames.length / (float) TradeMenuItemsPerRow);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            TableRow row = new TableRow(this);
            row.setOrientation(TableRow.HORIZONTAL);
            menuTable.addView(row);
            for (int i = 0; i < TradeMenuItemsPerRow; i++) {
                int menuIndex = rowIndex * TradeMenuItemsPerRow + i;
                LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.trade_three_ban_menu_table_item, null);
                // A width of 0 with weight 1 splits each row evenly among its four cells.
                TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
                itemView.setLayoutParams(params);
                row.addView(itemView);
                // Cells past the last label stay in the row but are made INVISIBLE, so they still
                // take up width. With 6 labels, cells 6 and 7 keep columns 3 and 4 of row two
                // aligned with row one.
                if (menuIndex >= tradeMenuNames.length) {
                    itemView.setVisibility(View.INVISIBLE);
                    continue;
                }
                TextView menuLabel = (TextView) itemView.findViewById(R.id.tv_text);
                ImageView menuIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
                menuLabel.setText(tradeMenuNames[menuIndex]);
                menuIcon.setBackgroundResource(getMenuIcon(tradeMenuNames[menuIndex]));
                itemView.setOnClickListener(tradeMenuClickListener);
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen. Every key, back included, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;
    }

    /** 委托菜单的点击监听器 */
    private View.OnClickListener tradeMenuClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Without a shareholder account, a dialog whose confirm button only dismisses it is
            // shown, and no trade screen opens.
            if(!TradeSession.hasShareholderAccount()){
                final BaseDialog dialog = new BaseDialog();
                dialog.setTitle(getString(R.string.warn));
                dialog.setContent("没有股东账号不能交易。");
                dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
                    
                    @Override
                    public void onListener() {
                        dialog.dismiss();
                    }
                });
                dialog.showFrom(TechnologyTradeMenu.this);
                return;
            }
            // 在这里进行菜单点击事件的处理
            TextView menuLabel = (TextView) v.findViewById(R.id.tv_text);
            // The trimmed visible label is the only key used to pick the action, so it must match
            // the string resources exactly.
            String name = menuLabel.getText().toString().trim();
            Resources r = getResources();
            Bundle extras = new Bundle();
            extras.putString("name", name);
            // PTMR and PTMC both open TradeCommonStock and differ only by type 0 or 1. Both set
            // isFromTechnologyMenu to true.
            if(name.equals(r.getString(R.string.TechnologyBoardTradeMenu_PTMR))){
                extras.putInt("type", 0);
                extras.putBoolean("isFromTechnologyMenu", true);
                startActivity(TradeCommonStock.class, extras);
            }else if(name.equals(r.getString(R.string.TechnologyBoardTradeMenu_PTMC))){
                extras.putInt("type", 1);
                extras.putBoolean("isFromTechnologyMenu", true);
                startActivity(TradeCommonStock.class, extras);
            }else if(name.equals(r.getString(R.string.TechnologyBoardTradeMenu_BUY))){
                // BUY and SELL open the same activity, and their extras differ only in "name". A
                // label matching no branch does nothing.
                startActivity(TechnologyCommonStock.class, extras);
            }else if(name.equals(r.getString(R.string.TechnologyBoardTradeMenu_SELL))){
                startActivity(TechnologyCommonStock.class, extras);
            }
        }
    };
    
    /** 查询菜单的点击监听器 */
    private View.OnClickListener searchMenuClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The same account check as the trade menu, with its own wording for queries.
            if(!TradeSession.hasShareholderAccount()){
                final BaseDialog dialog = new BaseDialog();
                dialog.setTitle(getString(R.string.warn));
                dialog.setContent("没有股东号不能查询。");
                dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
                    
                    @Override
                    public void onListener() {
                        dialog.dismiss();
                    }
                });
                dialog.showFrom(TechnologyTradeMenu.this);
                return;
            }
            // 在这里进行菜单点击事件的处理
            TextView menuLabel = (TextView) v.findViewById(R.id.tv_text);
            String name = menuLabel.getText().toString().trim();
            Resources r = getResources();
            Bundle extras = new Bundle();
            extras.putString("name", name);
            if(name.equals(r.getString(R.string.TechnologyBoardSearchMenu_DRWT))){
                // Each of these four entries sends its numeric code in one of two ways, chosen by
                // AppFeatureConfig.getListShowMode. Mode 0 passes the code as id_Mark together
                // with mark_type 1 and name_Mark. Any other mode passes the same code as category.
                if(AppFeatureConfig.getListShowMode() == 0){
                    extras.putInt("id_Mark", 11134);
                    extras.putInt("mark_type", 1);
                    extras.putString("name_Mark", name);
                    startActivity(TradeQueryActivity.class, extras);
                }else{
                    extras.putInt("category", 11134);
                    startActivity(TradeQueryActivity.class, extras);
                }
            }else if(name.equals(r.getString(R.string.TechnologyBoardSearchMenu_DRCJ))){
                if(AppFeatureConfig.getListShowMode() == 0){
                    extras.putInt("id_Mark", 11140);
                    extras.putInt("mark_type", 1);
                    extras.putString("name_Mark", name);
                    startActivity(TradeQueryActivity.class, extras);
                }else{
                    extras.putInt("category", 11140);
                    startActivity(TradeQueryActivity.class, extras);
                }
            }else if(name.equals(r.getString(R.string.TechnologyBoardSearchMenu_LSWT))){
                if(AppFeatureConfig.getListShowMode() == 0){
                    extras.putInt("id_Mark", 11136);
                    extras.putInt("mark_type", 1);
                    extras.putString("name_Mark", name);
                    startActivity(TradeQueryActivity.class, extras);
                }else{
                    extras.putInt("category", 11136);
                    startActivity(TradeQueryActivity.class, extras);
                }
            }else if(name.equals(r.getString(R.string.TechnologyBoardSearchMenu_LSCJ))){
                if(AppFeatureConfig.getListShowMode() == 0){
                    extras.putInt("id_Mark", 11142);
                    extras.putInt("mark_type", 1);
                    extras.putString("name_Mark", name);
                    startActivity(TradeQueryActivity.class, extras);
                }else{
                    extras.putInt("category", 11142);
                    startActivity(TradeQueryActivity.class, extras);
                }
            }else if(name.equals(r.getString(R.string.TradeQueryMenu_DRCX))){
                extras.putString("name_Mark", name);
                startActivity(TradeTabFragmentActivity.class, extras);
            }else if(name.equals(r.getString(R.string.TradeQueryMenu_LSCX))){
                extras.putString("name_Mark", name);
                startActivity(TradeTabFragmentActivity.class, extras);
            }else if(name.equals(r.getString(R.string.TechnologyBoardSearchMenu_CHICANG))){
                // The holdings and cancel entries reuse TradeCommonStock with type 3 and type 2.
                extras.putInt("type", 3);
                startActivity(TradeCommonStock.class, extras);
            }else if(name.equals(r.getString(R.string.TechnologyBoardSearchMenu_CHEDAN))){
                extras.putInt("type", 2);
                startActivity(TradeCommonStock.class, extras);
            }
        }
    };

    @Override
    public boolean OnChildClick(View view) {
        // The clicked header view's tag must be an Integer, otherwise the cast fails. Only tag 0
        // has an action, which closes the screen.
        int index = ((Integer) view.getTag()).intValue();
        switch (index) {
        case 0:
            this.finish();
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.title = this.getResources().getString(R.string.TradeMenu_TechnologyBoard);
        // The title is read from resources on each call.
        config.style = 40;
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Stores whichever header instance the header passes back.
        this.header = header;
    }
    
    @Override
    protected void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        // The header is refreshed after the base class applies the new skin, which requires
        // initViews to have run already.
        header.refreshLookFace();
    }
}
