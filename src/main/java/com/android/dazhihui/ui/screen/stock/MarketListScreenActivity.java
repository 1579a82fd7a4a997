package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;

/**
 * 市场列表（“更多”）界面：把 intent 的参数（market_vo、child_index、sequenceID、SortType）交给
 * MarketManager 给的完整列表页。
 */
public class MarketListScreenActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.content + 1);
        setContentView(content);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            MarketBaseFragment fragment = MarketManager.get().createFragment(extras,
                    extras != null ? (MarketVo) extras.getParcelable("market_vo") : null);
            getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commit();
        }
    }
}
