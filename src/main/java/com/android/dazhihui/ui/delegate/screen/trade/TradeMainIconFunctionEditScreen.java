/*
 * Shows the trade screen's shortcut functions as a reorderable grid, with one grid per category
 * listing every available function, and lets the user edit that set. setupLists reads the selected
 * ids from AccountCache, builds category lists whose isSelected flags mirror that selection, and
 * wires a FunctionAdapter to each grid plus drag support on the selected grid. The header's right
 * button toggles editMode. In edit mode, taps add or remove functions and drags reorder them;
 * leaving edit mode calls saveFunctions. The back key and the header's tag-0 click both go through
 * confirmExit, which offers to save pending changes and returns result code 17 if any save
 * happened.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import com.android.dazhihui.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.ui.delegate.domain.TradeFunction;
import com.android.dazhihui.ui.delegate.domain.TradeFunctionCategory;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TradeMainIconFunctionEditScreen extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private DzhHeader header;
    private RecyclerView selectedRecycler;
    private LinearLayout allFunctionsLayout;
    private FunctionAdapter selectedAdapter;
    /**
     * The selected adapter holds this same list object, so removeFunction, addFunction and drag
     * reordering all change it directly, and refreshAdapters only has to notify.
     */
    private ArrayList<TradeFunction> selectedFunctions;
    private ArrayList<TradeFunctionCategory> categories;
    private ArrayList<FunctionAdapter> categoryAdapters;

    /**
     * Snapshot of the last loaded or saved selection, compared by hasChanges; it is a separate
     * list, so reorders and removals on selectedFunctions leave it untouched.
     */
    private ArrayList<TradeFunction> originalSelected;
    /**
     * Read by both adapters and by ItemMoveCallback to decide click behaviour, state icons and
     * whether dragging is allowed.
     */
    private boolean editMode = false;
    /**
     * Set once any save writes to the cache and never cleared, so later exits still report result
     * 17.
     */
    private boolean saved;
    /**
     * Checked only when adding from a category grid; the selected list starts from the cache
     * without a size check.
     */
    final int maxFunctions = 11;
    /**
     * Evaluated when the activity is constructed: tradeType 0 picks the trade menu ids, category
     * array and save key; any other value picks the margin ones.
     */
    private boolean isTradeMenu = (TradeSession.tradeType == 0);

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trademain_iconfunction_edit_layout);
        initViews();
        setupLists();
    }

    private void initViews() {
        header = findViewById(R.id.dzhheader);
        selectedRecycler = findViewById(R.id.recyclerview_selected_functions);
        allFunctionsLayout = findViewById(R.id.ll_all_functions);
    }

    private void setupLists() {
        // Passing the activity as both listeners routes title configuration to createTitleObj and
        // header clicks to OnChildClick.
        header.create(this, this);
        selectedFunctions = new ArrayList<TradeFunction>();
        // Entries equal to the trade_function_id_11 string are dropped, so they never show in the
        // grid and are absent from any array saveFunctions writes back; for example, cache [A,
        // id11, B] loads as [A, B].
        String[] ids = this.isTradeMenu ? AccountCache.tradeMenuFunctions : AccountCache.marginMenuFunctions;
        for (int i = 0; i < ids.length; i++) {
            if(!ids[i].equals(getResources().getString(R.string.trade_function_id_11))){
                selectedFunctions.add(new TradeFunction(ids[i], TradeSession.getFunctionName(ids[i])));
            }
        }

        // ArrayList.clone copies the list but shares the TradeFunction elements; hasChanges
        // compares only ids and order, so this is enough.
        originalSelected = (ArrayList<TradeFunction>) selectedFunctions.clone();

        // 初始化所有功能
        categories = new ArrayList<>();
        categoryAdapters = new ArrayList<>();
        String[] categoryNames = isTradeMenu ? getResources().getStringArray(R.array.TradeMenuCommonCategoryList) : getResources().getStringArray(R.array.MarginMenuCommonCategoryList);
        for (int i = 0; i < categoryNames.length; i++) {
            String categoryName = categoryNames[i];
            ArrayList<TradeFunction> functions = new ArrayList<>();
            String[] functionIds = TradeSession.getCategoryFunctionIds(categoryName);
            for (int j = 0; j < functionIds.length; j++) {
                // containsFunction scans selectedFunctions, which must already be filled above;
                // otherwise every category item would start unselected.
                functions.add(new TradeFunction(functionIds[j], TradeSession.getFunctionName(functionIds[j]), containsFunction(functionIds[j])));
            }

            categories.add(new TradeFunctionCategory(categoryName, functions));
        }

        // Setup selected recycler
        GridLayoutManager selectedLayoutManager = new GridLayoutManager(this, 4);
        selectedRecycler.setLayoutManager(selectedLayoutManager);
        selectedAdapter = new FunctionAdapter(selectedFunctions, true);
        selectedRecycler.setAdapter(selectedAdapter);
        selectedRecycler.setHasFixedSize(true);
        selectedRecycler.setNestedScrollingEnabled(false);

        // 已选功能编辑
        ItemMoveCallback itemMoveCallback = new ItemMoveCallback(selectedAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(itemMoveCallback);
        helper.attachToRecyclerView(selectedRecycler);

        for (int i = 0; i < categories.size(); i++) {
            // Inflates one titled section per category; each adapter wraps the category's own
            // function list, so flag changes from addFunction and removeFunction show after
            // refreshAdapters.
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.trademain_iconfunction_edit_item_layout, null);
            TextView titleTextView = layout.findViewById(R.id.tv_category_name);
            titleTextView.setText(categories.get(i).getFunctionCategoryName());

            RecyclerView recyclerView = layout.findViewById(R.id.recycelview);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            FunctionAdapter adapter = new FunctionAdapter(categories.get(i).getFunctions(), false);
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            allFunctionsLayout.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            categoryAdapters.add(adapter);
        }
    }

    private void refreshAdapters() {
        // Guards against a call before setupLists has created the adapters. Full
        // notifyDataSetChanged is used because a flag change can affect any grid.
        if(categoryAdapters == null || selectedAdapter == null){
            return;
        }
        selectedAdapter.notifyDataSetChanged();
        for (int i = 0; i < categoryAdapters.size(); i++) {
            categoryAdapters.get(i).notifyDataSetChanged();
        }
    }

    /**
     * 已选功能移除
     */
    private void removeFunction(String functionId){
        // Removes only the first matching entry, then stops.
        for(int i = 0; i < selectedFunctions.size(); i++){
            if(functionId.equals(selectedFunctions.get(i).getFunctionId())){
                selectedFunctions.remove(i);
                break;
            }
        }

        // 更新功能列表下面的布尔值
        for(int i = 0; i < categories.size(); i++){
            TradeFunctionCategory currentCategory = categories.get(i);
            for(int j = 0; j < currentCategory.getFunctions().size(); j++){
                if(functionId.equals(currentCategory.getFunctions().get(j).getFunctionId())){
                    currentCategory.getFunctions().get(j).setIsSelected(false);
                    break;
                }
            }
        }

        refreshAdapters();
    }

    /**
     * 添加功能
     */
    private void addFunction(String functionId){
        // Appends to the end without a duplicate check; the click handler calls this only for
        // items whose isSelected flag is false.
        selectedFunctions.add(new TradeFunction(functionId, TradeSession.getFunctionName(functionId)));
        // 更新功能列表下面的布尔值
        for(int i = 0; i < categories.size(); i++){
            TradeFunctionCategory currentCategory = categories.get(i);
            for(int j = 0; j < currentCategory.getFunctions().size(); j++){
                if(functionId.equals(currentCategory.getFunctions().get(j).getFunctionId())){
                    currentCategory.getFunctions().get(j).setIsSelected(true);
                    break;
                }
            }
        }

        refreshAdapters();
    }

    private boolean containsFunction(String functionId){
        for(int i = 0; i < selectedFunctions.size(); i++){
            if(functionId.equals(selectedFunctions.get(i).getFunctionId())){
                return true;
            }
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 16424;
        titleConfig.listener = this;
        titleConfig.title = "更多";
        // Starting label for the edit toggle; OnChildClick switches it between this and "完成".
        titleConfig.rightText = "编辑";
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 leads to the exit flow and tag 3 toggles edit mode; any other tag is ignored, but
        // the click is still reported as handled.
        switch (((Integer) view.getTag()).intValue()) {
            case 0:
                confirmExit();
                break;
            case 3:
                if(editMode) {
                    editMode = false;
                    header.setRightText("编辑");
                    // Leaving edit mode is the save point; saveFunctions does nothing if the ids
                    // and their order are unchanged.
                    saveFunctions();
                }else{
                    editMode = true;
                    header.setRightText("完成");
                }

                // Rebinds every grid so state icons appear or hide to match the new mode.
                refreshAdapters();
                break;
        }
        return true;
    }

    public void confirmExit(){
        // The prompt appears only in edit mode, because every change path needs editMode and
        // leaving edit mode saves. Cancel discards pending edits but still reports result 17 if an
        // earlier save happened.
        if(editMode && hasChanges()){
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(getResources().getString(R.string.tishixinxi));
            dialog.setContent("已添加功能有变动，是否保存设置？");
            dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    saveFunctions();
                    if(saved) {
                        setResult(17);
                    }
                    finish();
                }
            });
            dialog.setCancelButton(getResources().getString(R.string.cancel), new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    if(saved) {
                        setResult(17);
                    }
                    finish();
                }
            });
            // Makes the user press a button, so the activity is finished only through one of the
            // two listeners.
            dialog.setCancelable(false);
            dialog.showFrom(this);
        }else{
            if(saved) {
                setResult(17);
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does not call super for back, so the default handling that would finish without the save
        // prompt is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }


    }

    private void saveFunctions(){
        // Returns early when nothing changed, which leaves saved as it was.
        if(!hasChanges()){
            return;
        }

        saved = true;
        // Ids are written in the current list order, so drag reordering decides the saved order.
        String[] functionIds = new String[selectedFunctions.size()];
        for(int i = 0; i<selectedFunctions.size(); i++){
            functionIds[i] = selectedFunctions.get(i).getFunctionId();
        }
        // The list being edited picks which AccountCache array is replaced and which key is passed
        // to saveData.
        if(isTradeMenu){
            AccountCache.tradeMenuFunctions = functionIds;
            AccountCache.getInstance().saveData(63);
        }else{
            AccountCache.marginMenuFunctions = functionIds;
            AccountCache.getInstance().saveData(65);
        }

        // Resetting the snapshot makes hasChanges return false until the next edit, so a later
        // exit does not prompt again.
        originalSelected = (ArrayList<TradeFunction>) selectedFunctions.clone();
    }

    private boolean hasChanges(){
        // 数量是否变化
        if(originalSelected.size() != selectedFunctions.size()){
            return true;
        }else{
            for(int i = 0; i < selectedFunctions.size(); i++){
                if(!originalSelected.get(i).getFunctionId().equals(selectedFunctions.get(i).getFunctionId())){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Shared by the selected grid (editable true: tap removes) and every category grid (editable
     * false: tap adds). It keeps a reference to the list it is given, not a copy.
     */
    class FunctionAdapter extends RecyclerView.Adapter {
        private List<TradeFunction> functions;
        private boolean editable = false;

        public FunctionAdapter(List<TradeFunction> functions, boolean editable){
            this.functions = functions;
            this.editable = editable;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((FunctionViewHolder) holder, position);
        }

        class FunctionViewHolder extends RecyclerView.ViewHolder{
            ImageView icon;
            ImageView stateIcon;
            TextView nameText;
            public FunctionViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.img_function);
                stateIcon = itemView.findViewById(R.id.img_function_state);
                nameText = itemView.findViewById(R.id.tv_function_name);
            }
        }

        public FunctionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trademain_iconfunction_edit_gridview_item_layout, parent, false);
            // Each cell gets a fixed height from dip85, whatever size the inflated layout
            // declares.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.dip85)));
            final FunctionViewHolder viewHolder = new FunctionViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION while the item is being removed or
                    // the adapter has pending updates, so such taps are ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    TradeFunction model = functions.get(position);
                    // Outside edit mode a tap opens the function. Inside it, a tap on the selected
                    // grid removes the item, and a tap on a category grid adds it if it is not
                    // already selected.
                    if(editMode){
                        if(editable) {
                            removeFunction(model.getFunctionId());
                        }else{
                            // The cap is checked before the selected flag, so at 11 selected even
                            // an already-added category item shows the limit toast.
                            if(selectedFunctions.size() >= maxFunctions){
                                showShortToast("添加功能已达上限，最多添加"+maxFunctions+"个。");
                            }else{
                                if(!model.isIsSelected()){
                                    addFunction(model.getFunctionId());
                                }
                            }
                        }
                    }else{
                        TradeSession.openFunction(TradeMainIconFunctionEditScreen.this, model.getFunctionId());
                    }
                }
            });
            return viewHolder;
        }


        public void bindItem(FunctionViewHolder holder, int position) {
            TradeFunction model = functions.get(position);
            holder.icon.setImageResource(model.getFunctionIconRes());
            // In edit mode, the selected grid shows a delete marker and category items show add or
            // already-added markers based on isSelected; outside edit mode the marker is hidden.
            if(editMode){
                if(editable) {
                    holder.stateIcon.setImageResource(R.drawable.item_edit_del);
                    holder.stateIcon.setVisibility(View.VISIBLE);
                }else{
                    if(!model.isIsSelected()){
                        holder.stateIcon.setImageResource(R.drawable.item_edit_add);
                    }else{
                        holder.stateIcon.setImageResource(R.drawable.item_edit_unadd);
                    }
                    holder.stateIcon.setVisibility(View.VISIBLE);
                }
            }
            else{
                holder.stateIcon.setVisibility(View.GONE);
            }

            holder.nameText.setText(model.getFunctionName());
        }

        void moveItem(int fromPosition, int toPosition) {
            // Moves one item by swapping it with each neighbour in turn; moving from 0 to 3 swaps
            // (0,1), (1,2), (2,3), so the moved item lands at 3 and items 1 to 3 shift left by
            // one. Because the list is selectedFunctions, this reorder becomes the saved order.
            if(fromPosition < toPosition){
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(functions, i, i + 1);
                }
            }else{
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(functions, i, i - 1);
                }
            }

            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public int getItemCount() {
            return functions.size();
        }
    }

    /**
     * Drag handling for the selected grid only; it moves items through the adapter passed to the
     * constructor.
     */
    class ItemMoveCallback extends ItemTouchHelper.Callback {
        private FunctionAdapter adapter;

        public ItemMoveCallback(FunctionAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            FunctionAdapter adapter = (FunctionAdapter)recyclerView.getAdapter();
            // Returning 0 disables dragging outside edit mode. Swipe flags are always 0 below, so
            // swiping never starts.
            if(!editMode) return 0;
            final int position = viewHolder.getLayoutPosition();
            // 设置拖拽方向为下上左右
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int fromPos = source.getAdapterPosition();
            int toPos = target.getAdapterPosition();
            int position = source.getLayoutPosition();
            // Uses adapter positions captured before the move, and returning true lets
            // ItemTouchHelper keep tracking the drag from the new slot.
            adapter.moveItem(fromPos, toPos);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (dX != 0 && dY != 0 || isCurrentlyActive) {
                FunctionAdapter adapter = (FunctionAdapter)recyclerView.getAdapter();
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Tints the cell while it is dragged; clearView restores white when the drag ends or
            // is cancelled.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                FunctionAdapter.FunctionViewHolder itemViewHolder = (FunctionAdapter.FunctionViewHolder)viewHolder;
                itemViewHolder.itemView.setBackgroundColor(Color.parseColor("#FDFDFE"));
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            FunctionAdapter.FunctionViewHolder itemViewHolder = (FunctionAdapter.FunctionViewHolder)viewHolder;
            // Cleanup
            itemViewHolder.itemView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    protected void changeLookFace(LookFace skin){
        super.changeLookFace(skin);
        // The header is refreshed after the base class applies the skin, so it matches the new
        // look.
        this.header.refreshLookFace();
    }
}
