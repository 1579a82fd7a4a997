/*
 * Lets the user view and edit the main trade functions shown for the current trade type. A
 * four-column grid holds the chosen function ids in order, and a list below holds every available
 * function with a selected flag. Outside edit mode, tapping either view opens the function through
 * TradeSession. The header's right button toggles edit mode, in which list taps add, grid taps
 * remove and drags reorder. Both views share selectedIds and the TradeFunction flags, so
 * addFunction and removeFunction keep the two in step before refreshLists redraws both. Leaving
 * edit mode saves the order to AccountCache when it differs from the snapshot in originalIds, and
 * exiting sets result 18 if any save happened.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.ui.delegate.domain.TradeFunction;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own header listener: createTitleObj configures the header, and OnChildClick handles
 * taps on its back and right buttons.
 */
public class TradeMainListFunctionEditScreen extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private RecyclerView selectedRecycler;
    private NoScrollListView functionListView;

    /**
     * Snapshot of selectedIds taken at load and after each save. hasChanges compares against it in
     * order, so a pure reorder also counts as a change.
     */
    private ArrayList<String> originalIds;
    private FunctionListAdapter functionAdapter;
    /**
     * Ordered ids shown in the grid. The same list object is handed to SelectedFunctionsAdapter,
     * so edits made here and drags made there act on one list.
     */
    private ArrayList<String> selectedIds;
    private ArrayList<TradeFunction> allFunctions;
    /**
     * Switched only by the header's right button. Both adapters and the drag callback read it at
     * draw and tap time.
     */
    private boolean editMode = false;
    /**
     * Set when a save actually writes to AccountCache and never cleared. It therefore still drives
     * setResult(18) on exit even if a later edit is not saved.
     */
    private boolean changed;
    private DzhHeader header;

    /**
     * Read from TradeSession.tradeType once, when the screen object is constructed. True picks the
     * trade arrays and save key; false picks the margin ones.
     */
    private boolean tradeMode = TradeSession.tradeType == 0;
    private SelectedFunctionsAdapter selectedAdapter;


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trademain_listfunction_edit_layout);
        initViews();
        setupAdapters();
        bindListeners();
    }

    private void initViews() {
        header = (DzhHeader) findViewById(R.id.dzhheader);
        selectedRecycler = (RecyclerView) findViewById(R.id.recyclerview_selected_functions);
        functionListView = (NoScrollListView) findViewById(R.id.listview);
    }

    private void setupAdapters() {
        header.create(this, this);
        selectedIds = new ArrayList<String>();
        // The saved ids come from the static AccountCache arrays for the current mode.
        String[] savedIds = tradeMode ? AccountCache.tradeMainFunctions : AccountCache.marginMainFunctions;
        // the function trade_function_id_12 is never shown in either list
        for (int i = 0; i < savedIds.length; i++) {
            if (!savedIds[i].equals(getResources().getString(R.string.trade_function_id_12))) {
                selectedIds.add(savedIds[i]);
            }
        }
        // Shallow clone: a new list holding the same String references, taken before any edit so
        // that hasChanges has a baseline.
        originalIds = (ArrayList<String>)selectedIds.clone();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        selectedRecycler.setLayoutManager(gridLayoutManager);
        // The adapter keeps selectedIds itself rather than a copy, so the swaps in moveItem
        // reorder the very list that saveChanges writes.
        selectedAdapter = new SelectedFunctionsAdapter(selectedIds);
        selectedRecycler.setAdapter(selectedAdapter);
        selectedRecycler.setHasFixedSize(true);
        selectedRecycler.setNestedScrollingEnabled(false);

        // Drags are attached here, but getMovementFlags only allows them while editMode is set.
        ItemMoveCallback callback = new ItemMoveCallback(selectedAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(selectedRecycler);

        allFunctions = new ArrayList<TradeFunction>();
        String[] functionIds = tradeMode ? getResources().getStringArray(R.array.TradeMenuMainFunctions)
                : getResources().getStringArray(R.array.MarginMenuMainFunctions);
        for (int i = 0; i < functionIds.length; i++) {
            if (!functionIds[i].equals(getResources().getString(R.string.trade_function_id_12))) {
                // Each row's selected flag is computed from selectedIds, which must already be
                // filled above. After this, addFunction and removeFunction keep the flag in step.
                allFunctions.add(new TradeFunction(functionIds[i], isFunctionSelected(functionIds[i])));
            }
        }
        functionAdapter = new FunctionListAdapter(allFunctions);
        functionListView.setAdapter(functionAdapter);
        // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
        functionListView.setBackgroundColor(-1);
        functionListView.setDivider(null);
        functionListView.setPadding((int)getResources().getDimension(R.dimen.dip15),0,0,0);
    }

    private void bindListeners() {
        functionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TradeFunction function = (TradeFunction) functionAdapter.getItem(position);
                // In edit mode a tap only adds a function that is not yet selected. Tapping a
                // selected one does nothing, which keeps duplicates out of selectedIds on this
                // path.
                if(editMode) {
                    if (!function.isIsSelected()) {
                        addFunction(function.getFunctionId());
                        refreshLists();
                    }
                }else {
                    TradeSession.openFunction(TradeMainListFunctionEditScreen.this,((TradeFunction) functionAdapter.getItem(position)).getFunctionId());
                }
            }
        });

    }

    /**
     * Linear scan of selectedIds that returns false for a null or empty list or a null id. For
     * example, with ["a","b"] and "b" it returns true at i = 1.
     */
    private boolean isFunctionSelected(String functionId) {

        if (selectedIds == null || selectedIds.size() == 0 || functionId == null) {
            return false;
        }

        for (int i = 0; i < selectedIds.size(); i++) {
            if (functionId.equals(selectedIds.get(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes the first equal id from selectedIds and clears the matching TradeFunction flag,
     * stopping at the first match. An id missing from allFunctions changes only selectedIds.
     */
    private void removeFunction(String functionId) {
        selectedIds.remove(functionId);
        for (int i = 0; i < allFunctions.size(); i++) {
            if (allFunctions.get(i).getFunctionId().equals(functionId)) {
                allFunctions.get(i).setIsSelected(false);
                break;
            }
        }
    }

    /**
     * Appends to the end, so a newly added function shows last in the grid. The caller checks the
     * selected flag first so that the same id is not added twice.
     */
    private void addFunction(String functionId) {
        selectedIds.add(functionId);
        for (int i = 0; i < allFunctions.size(); i++) {
            if (allFunctions.get(i).getFunctionId().equals(functionId)) {
                allFunctions.get(i).setIsSelected(true);
                break;
            }
        }
    }

    /**
     * Order-sensitive comparison. For example, [a,b] against [b,a] has equal sizes but differs at
     * i = 0, so the result is true.
     */
    private boolean hasChanges() {
        if (originalIds.size() != selectedIds.size()) {
            return true;
        }

        for (int i = 0; i < selectedIds.size(); i++) {
            if (!originalIds.get(i).equals(selectedIds.get(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing when hasChanges is false, leaving changed untouched. Otherwise it copies the
     * list into a new array, stores the array in this mode's static AccountCache field and calls
     * saveData with this mode's key. It then retakes the snapshot, so a second call without edits
     * does nothing.
     */
    private void saveChanges() {
        if (!hasChanges()) {
            return;
        }
        changed = true;

        String[] functionIds = new String[selectedIds.size()];
        for (int i = 0; i < selectedIds.size(); i++) {
            functionIds[i] = selectedIds.get(i);
        }
        if (tradeMode) {
            AccountCache.tradeMainFunctions = functionIds;
            AccountCache.getInstance().saveData(64);
        } else {
            AccountCache.marginMainFunctions = functionIds;
            AccountCache.getInstance().saveData(66);
        }
        originalIds = (ArrayList<String>) selectedIds.clone();
    }

    /**
     * Asks only when exit happens in edit mode with unsaved edits. The dialog is not cancelable,
     * so one of its two buttons must finish the screen. Confirm saves first; cancel leaves the
     * edits unsaved but still reports an earlier save through changed.
     */
    public void confirmExit() {

        if (editMode && hasChanges()) {
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(getResources().getString(R.string.tishixinxi));
            dialog.setContent("已添加功能有变动，是否保存设置？");
            dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    saveChanges();
                    if (changed) {
                        setResult(18);
                    }
                    finish();
                }
            });

            dialog.setCancelButton(getResources().getString(R.string.cancel), new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    if (changed) {
                        setResult(18);
                    }
                    finish();
                }
            });
            dialog.setCancelable(false);
            dialog.showFrom(this);
        } else {
            if (changed) {
                setResult(18);
            }
            finish();
        }
    }

    /**
     * The null check covers calls made before setupAdapters has built the adapters. Both views are
     * redrawn together because they share selection state.
     */
    private void refreshLists() {
        if(selectedAdapter == null){
            return;
        }
        selectedAdapter.notifyDataSetChanged();
        functionAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through confirmExit, which finishes the screen directly or through its
        // dialog, and the key is then reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 16424;
        // With listener set to this, the header reports button taps through OnChildClick.
        config.listener = this;
        config.title = "更多交易";
        config.rightText = "编辑";
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Keeps the header instance so that OnChildClick can later change its right text.
        this.header = header;
    }

    @Override
    public boolean OnChildClick(View child) {
        // Tag 0 goes through confirmExit, the same path as the back key, and tag 3 toggles edit
        // mode. Any other tag does nothing but is still reported as handled.
        int tag = (Integer) child.getTag();
        switch (tag) {
            case 0:
                confirmExit();
                break;
            case 3:
                // Leaving edit mode saves right away, so the dialog in confirmExit can only appear
                // while editing is still on.
                if (editMode) {
                    editMode = false;
                    header.setRightText("编辑");
                    saveChanges();
                } else {
                    editMode = true;
                    header.setRightText("完成");
                }
                // Redraws both views so that icons switch between their edit and normal forms.
                refreshLists();
                break;
        }
        return true;
    }

    @Override
    protected void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        // Re-applies the skin to the header, which is kept outside the views that the base class
        // refreshes.
        header.refreshLookFace();
    }


    /**
     * Backed by allFunctions itself, so flag changes made by addFunction and removeFunction show
     * after notifyDataSetChanged.
     */
    class FunctionListAdapter extends BaseAdapter {
        private ArrayList<TradeFunction> functions;

        public FunctionListAdapter(ArrayList<TradeFunction> functions) {
            this.functions = functions;
        }


        @Override
        public int getCount() {
            return functions.size();
        }

        @Override
        public Object getItem(int position) {
            return functions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            FunctionRowHolder holder;
            // Each row is inflated once and its child views are cached in a holder stored as the
            // view's tag. Recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trademain_listfunction_edit_listview_item_layout, null);
                holder = new FunctionRowHolder();
                holder.stateIcon = (ImageView) convertView.findViewById(R.id.img_function_state);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tipText = (TextView) convertView.findViewById(R.id.tv_tip);
                convertView.setTag(holder);
            } else {
                holder = (FunctionRowHolder) convertView.getTag();
            }
            holder.nameText.setText(functions.get(position).getFunctionName());
            holder.tipText.setText(functions.get(position).getFunctionTip());
            // In edit mode the icon is a check for selected rows and an add icon otherwise.
            // Outside edit mode every row shows the same more icon.
            if(editMode) {
                if (functions.get(position).isIsSelected()) {
                    holder.stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.trade_listfunctions_item_gou));
                } else {
                    holder.stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.trade_listfunctions_item_add));
                }
            }else {
                holder.stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_plate_more));
            }
            return convertView;
        }

        class FunctionRowHolder {
            ImageView stateIcon;
            TextView nameText;
            TextView tipText;
        }
    }

    /**
     * Renders selectedIds in the grid, looking up display names through
     * TradeSession.getFunctionName each time an item is bound.
     */
    class SelectedFunctionsAdapter extends RecyclerView.Adapter{
        private List<String> list;

        public SelectedFunctionsAdapter(List<String> list){
            this.list = list;
        }

        public SelectedHolder buildHolder(ViewGroup parent, int viewType){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trademain_listfunction_edit_gridview_item_layout, parent, false);
            // Fixes each cell's height to the dip45 dimension while filling the column width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dip45));
            itemView.setLayoutParams(params);
            final SelectedHolder holder = new SelectedHolder(itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, because
                    // drags and removals shift items. NO_POSITION, reported while the item is not
                    // yet laid out, is skipped.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    String functionId = list.get(position);
                    if(editMode){
                        removeFunction(functionId);
                        refreshLists();
                    }else {
                        TradeSession.openFunction(TradeMainListFunctionEditScreen.this, functionId);
                    }
                }
            });

            return holder;
        }

        public void bindHolder(SelectedHolder holder, int position){
            String functionName = TradeSession.getFunctionName(list.get(position));
            holder.nameText.setText(functionName);
            // INVISIBLE rather than GONE keeps the icon's space, so the cell layout does not shift
            // between modes.
            if(editMode){
                holder.stateIcon.setVisibility(View.VISIBLE);
            }else{
                holder.stateIcon.setVisibility(View.INVISIBLE);
            }

            holder.nameText.setText(functionName);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SelectedHolder sholder = (SelectedHolder)holder;
            bindHolder(sholder, position);

        }

        /**
         * Moves one item by swapping adjacent pairs, which shifts every item in between by one.
         * For example, from 0 to 2 on [a,b,c] gives [b,a,c] and then [b,c,a]. notifyItemMoved then
         * animates that single move.
         */
        void moveItem(int from, int to){
            if(from < to){
                for(int i = from; i < to; i++){
                    Collections.swap(list, i , i + 1);
                }
            }else{
                for(int j = from; j > to; j--){
                    Collections.swap(list, j , j - 1);
                }
            }
            notifyItemMoved(from, to);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class SelectedHolder extends RecyclerView.ViewHolder{
            RelativeLayout container;
            ImageView stateIcon;
            TextView  nameText;

            public SelectedHolder(View view){
                super(view);
                container = (RelativeLayout)view.findViewById(R.id.rl_item);
                stateIcon = (ImageView)view.findViewById(R.id.img_function_state);
                nameText = (TextView)view.findViewById(R.id.tv_function);
            }


        }


    }

    /**
     * Drag-only callback: the swipe flags are 0, so no swipe reaches onSwiped.
     */
    class ItemMoveCallback extends ItemTouchHelper.Callback{
        private SelectedFunctionsAdapter adapter;
        public ItemMoveCallback(SelectedFunctionsAdapter adapter){
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            SelectedFunctionsAdapter adapter = (SelectedFunctionsAdapter)recyclerView.getAdapter();
            // Returning 0 outside edit mode disables dragging, so a press opens the function
            // instead.
            if(!editMode){
                return 0;
            }
            int index = viewHolder.getLayoutPosition();
            // All four directions are allowed because items in the grid move across both rows and
            // columns.
            int dragFlags = ItemTouchHelper.UP|ItemTouchHelper.DOWN|ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            SelectedFunctionsAdapter.SelectedHolder holder = (SelectedFunctionsAdapter.SelectedHolder)viewHolder;
            holder.container.setBackgroundColor(0xffffffff);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {

            // Uses the adapter positions of the dragged item and the item it is over. Returning
            // true tells ItemTouchHelper that the move was applied.
            int fromIndex = viewHolder.getAdapterPosition();
            int toIndex = viewHolder2.getAdapterPosition();
            int position_dragged = viewHolder.getLayoutPosition();
            adapter.moveItem(fromIndex, toIndex);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Only the start of a drag changes the background. In the idle state the holder passed
            // in is null, and this check avoids casting it.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                SelectedFunctionsAdapter.SelectedHolder holder = (SelectedFunctionsAdapter.SelectedHolder)viewHolder;
                holder.container.setBackgroundColor(getResources().getColor(R.color.none));
            }
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if(dX != 0 && dY != 0 || isCurrentlyActive){
                SelectedFunctionsAdapter adapter = (SelectedFunctionsAdapter)recyclerView.getAdapter();
            }
        }
    }
}
