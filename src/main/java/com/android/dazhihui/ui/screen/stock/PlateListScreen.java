/*
 * Opens a searched plate as a market list by rewriting the market_vo extra before the parent
 * screen sets itself up.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.model.stock.MarketVo;

/**
 * 板块界面（搜索到 "BI" 板块代码时打开，带 code 与板块的 market_vo）：标题为板块名，列出板块的股票（2990 排行，
 * 列表号为代码 BI 后的数字，按涨幅），每行最新价与涨幅，点一行打开其个股界面。
 */
public class PlateListScreen extends MarketListScreenActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        MarketVo plate = getIntent().getParcelableExtra("market_vo");
        String code = getIntent().getStringExtra("code");
        // Must run before super.init. The list id is the number after the first two characters of
        // code, so BI0001 gives 1.
        getIntent().putExtra("market_vo", new MarketVo(plate.getName(), false, false, Integer.parseInt(code.substring(2))));
        super.init(savedInstanceState);
    }
}
