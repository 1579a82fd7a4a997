/*
 * Shows a vertical list of items that a NewStockLoader fetches for the "type" argument. initData
 * reads the type, sets up the RecyclerView, and starts the load. The loader's callback shows and
 * hides the loading dialog, switches the background between transparent and a no-record image, and
 * fills a NewStockAdapter that is created once with the same type. ItemSpacingDecoration puts a
 * fixed gap below each row and paints rows white.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.threetrade.adapter.NewStockAdapter;

import java.util.List;

public class ThreeTradeStockTransferFragment extends DelegateBaseFragment {

    /**
     * Set in initData before the adapter is created, because NewStockAdapter receives it in its
     * constructor.
     */
    private int transferType;

    private RecyclerView recyclerView;

    private NewStockLoader stockLoader;
    private NewStockAdapter stockAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.three_trade_stock_transfer_layout, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.rv);
        initData();
        return view;
    }

    /**
     * Called from onCreateView, so each time the view is recreated the list is set up again and
     * reloaded. Missing arguments fall back to 4097, the same value ThreeTradeSharePurchase passes
     * for its SG tab.
     */
    private void initData(){
        Bundle bundle = getArguments();
        if(bundle != null) {
            transferType = bundle.getInt("type");
        }else{
            transferType = 4097;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getActivity()));

        stockLoader = new NewStockLoader();
        stockLoader.setCallback(new NewStockLoader.NewStockCallback() {
            @Override
            public void onLoaded(List<ThreeTradeNewStock> list) {
                recyclerView.setBackgroundResource(R.color.transparent);
                // The adapter is built once and reused by later loads. setAdapter is called only
                // when a different adapter is attached, so repeat loads just replace the data.
                if(stockAdapter == null){
                    stockAdapter = new NewStockAdapter(transferType, getActivity());
                }
                if(recyclerView.getAdapter() != stockAdapter){
                    recyclerView.setAdapter(stockAdapter);
                }
                stockAdapter.setData(list);
            }

            @Override
            public void onError() {
                // An error after an earlier success shows the no-record background but keeps the
                // adapter and its old rows.
                recyclerView.setBackgroundResource(R.drawable.norecord);
            }

            @Override
            public void onStart() {
                getLoadingDialog().show();
            }

            @Override
            public void onFinish() {
                getLoadingDialog().dismiss();
            }
        });
        stockLoader.load(transferType);
    }
    
    /**
     * Inner (non-static) class, so getResources() in getItemOffsets reads the fragment's resources
     * and needs the fragment attached. The spacing is read once from the dip10 dimension when the
     * decoration is created.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration{
        private int spacing;

        public ItemSpacingDecoration(Context context) {
            spacing = context.getResources().getDimensionPixelSize(R.dimen.dip10);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = spacing;
            // Runs on every offset pass for each item, so every row ends up with a white
            // background while the gaps below them show the list's own background.
            view.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

}
