/*
 * Shows the trade functions of a single category as an icon grid on its own screen. setupContent
 * reads "screenType" and "name" from the intent, turns each label in TradeCategory_Menu_90100 into
 * a TradeFunction with an icon from TradeSession, and wraps them in a TradeFunctionCategory. It
 * then inflates the shared icon item layout, hides its category row, fills its RecyclerView as a
 * four-column grid, and adds the result to ll_main. The header's title comes from the same name
 * extra.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.TradeFunctionAdapter;
import com.android.dazhihui.ui.delegate.domain.TradeFunction;
import com.android.dazhihui.ui.delegate.domain.TradeFunctionCategory;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

/**
 * 单独二级页面单独做成类
 */
public class TradeSingleCategoryMenu extends DelegateBaseActivity implements
		DzhHeader.ChildClickListener, DzhHeader.TitleListener {

	/**
	 * Set in bindViews, then replaced by the instance passed to getTitle.
	 */
	private DzhHeader header;
	private LinearLayout container;

	private TradeFunctionAdapter functionAdapter;

	private String name;
	/**
	 * Stays 0 unless the intent carries "screenType". Bundle.getInt also returns 0 when that key
	 * is absent.
	 */
	private int type = 0;
    private TradeFunctionCategory category;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.tradesinglecategorymenu);
        // Views must be bound before setupContent, which uses both header and container.
        bindViews();
        setupContent();
    }

	private void bindViews() {
        header = (DzhHeader) findViewById(R.id.addTitle);
        container = (LinearLayout) findViewById(R.id.ll_main);
	}

	private void setupContent() {
		Intent intent = getIntent();
		if (intent != null) {
            // The name read here becomes both the header title and the category name.
            Bundle bundle = intent.getExtras();
            type = bundle.getInt("screenType");
            name = bundle.getString("name");
		}
		// Created after name is read, so createTitleObj can use it for the title.
		header.create(this, this);
		ArrayList<TradeFunction> functionList = new ArrayList<TradeFunction>();
        String[] singleMenuName = getResources().getStringArray(R.array.TradeCategory_Menu_90100);
		if (type == 0 && TradeSession.accountType != 0) {
            singleMenuName = getResources().getStringArray(R.array.TradeCategory_Menu_90100);
		}
        for (int i = 0; i < singleMenuName.length; i++) {
            String functionName = singleMenuName[i];
            // The icon is looked up by the function's label, so each label maps to its icon
            // through TradeSession.
            TradeFunction function = new TradeFunction(functionName, TradeSession.getFunctionIcon(functionName));
            functionList.add(function);
        }
        // name can be null when the intent has no "name" extra.
        category = new TradeFunctionCategory(name, functionList);
        // 加载布局
        LinearLayout mLinFunLayoutView = (LinearLayout) getLayoutInflater().inflate(
                R.layout.trademain_iconfunction_edit_item_layout, null);
        ((LinearLayout) mLinFunLayoutView.findViewById(R.id.ll_category)).setVisibility(View.GONE);
        RecyclerView mGridView = (RecyclerView) mLinFunLayoutView.findViewById(R.id.recycelview);
        // Four columns. For example, nine functions fill rows of 4, 4 and 1.
        mGridView.setLayoutManager(new GridLayoutManager(TradeSingleCategoryMenu.this, 4));
        functionAdapter = new TradeFunctionAdapter(category.getFunctions());
        mGridView.setAdapter(functionAdapter);
        // setHasFixedSize tells the RecyclerView that adapter changes do not change its own size.
        // Turning nested scrolling off lets the grid scroll together with the enclosing layout.
        mGridView.setHasFixedSize(true);
        mGridView.setNestedScrollingEnabled(false);
        // Full width and wrapped height, so the container grows with the number of grid rows.
        ViewGroup.LayoutParams layoutParmas = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(mLinFunLayoutView, layoutParmas);
	}

	@Override
	public boolean OnChildClick(View v) {
		// Tag 0 closes the screen. The method returns true for every tag.
		if ((Integer) v.getTag() == 0) {
			finish();
		}
		return true;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.listener = this;
        // The title is the name extra read in setupContent, passed through Functions.nonNull.
        titleConfig.title = Functions.nonNull(name);
	}

	@Override
	public void getTitle(DzhHeader header) {
        this.header = header;
	}

	@Override
	protected void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
        // Restyles the header to match the new look after the base class applies it.
        header.refreshLookFace();
	}
}
