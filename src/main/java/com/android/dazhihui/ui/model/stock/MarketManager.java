/*
 * Lazily created singleton that builds a fixed market table once, in its constructor. markets maps
 * each top-level name to a MarketVo and children maps the same name to its sub-markets, both in
 * insertion order. add derives child ids from the parent id. The constructor then overrides the
 * first two 沪深市场 children and may drop the Beijing one by a feature switch. getChildList never
 * returns null, and createFragment builds the list page from the bundle.
 */
package com.android.dazhihui.ui.model.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 行情市场表：各市场（MarketVo）与其子市场，及列表界面的页面。
 */
public class MarketManager {
    private static MarketManager instance;
    private final Map<String, MarketVo> markets = new LinkedHashMap<String, MarketVo>();
    private final Map<String, ArrayList<MarketVo>> children = new LinkedHashMap<String, ArrayList<MarketVo>>();

    public static synchronized MarketManager get() {
        if (instance == null) {
            instance = new MarketManager();
        }
        return instance;
    }

    private MarketManager() {
        // the index and Beijing pages' 更多 name 北交所 child 1 and 沪深指数 child 2 (1 without 北交所);
        // a market's id is the 2990 list that its full list asks: 沪深A股 47, 北交所 8300 (as the Beijing page asks)
        add("沪深市场", 1, "沪深A股", "北交所", "沪深指数");
        // Replaces the generated ids 100 and 101 with the list ids 47 and 8300, while 沪深指数 keeps
        // its generated 102.
        children.get("沪深市场").set(0, new MarketVo("沪深A股", false, false, 47));
        children.get("沪深市场").set(1, new MarketVo("北交所", false, false, 8300));
        if (!com.android.dazhihui.util.AppFeatureConfig.isSupportBjStockExchange()) {
            // The list removed from is the one stored in the map, so the removal persists and 沪深指数
            // moves to index 1.
            children.get("沪深市场").remove(1);
        }
        add("商品期货", 2, "商品期货", "股指期货");
        add("全球指数", 3);
        add("全球外汇", 4);
    }

    private void add(String name, int id, String... childNames) {
        // A market is a menu only when it has children: 商品期货 is one, while 全球指数 (id 3) is not.
        markets.put(name, new MarketVo(name, childNames.length > 0, false, id));
        ArrayList<MarketVo> list = new ArrayList<MarketVo>();
        for (int i = 0; i < childNames.length; i++) {
            // Child id is the parent id times 100 plus position, so 商品期货 gets 200 and 股指期货 gets
            // 201.
            list.add(new MarketVo(childNames[i], false, false, id * 100 + i));
        }
        children.put(name, list);
    }

    public MarketVo getMarketVo(String name) {
        return markets.get(name);
    }

    /** 子市场表，没有时为空表。 */
    public ArrayList<MarketVo> getChildList(String name) {
        ArrayList<MarketVo> list = children.get(name);
        // An unknown name gets a fresh empty list; adding to it changes nothing stored here.
        return list != null ? list : new ArrayList<MarketVo>();
    }

    public void setStatisticsUserAction(String info, String name) {
        Functions.log("market", "user action " + info + " " + name);
    }

    /** 列表界面（更多）里显示市场完整列表的页面。 */
    public MarketBaseFragment createFragment(Bundle bundle, MarketVo market) {
        MarketBaseFragment fragment = new MarketBaseFragment();
        fragment.setBundle(bundle);
        return fragment;
    }
}
