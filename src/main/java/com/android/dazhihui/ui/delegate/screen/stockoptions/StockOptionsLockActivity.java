package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * Locking or unlocking the securities that cover option positions ("category" 证券锁定 or 证券解锁).
 */
public class StockOptionsLockActivity extends DelegateBaseActivity implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_info_screen);
        ((DzhHeader) findViewById(R.id.main_header)).create(this, this);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_content)).setText("请选择要" + extras.getString("category", "证券锁定") + "的证券。锁定的证券用于备兑开仓，解锁后可卖出。");
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        config.style = 40;
        config.title = extras.getString("category", "证券锁定");
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        if (((Integer) view.getTag()) == 0) {
            finish();
        }
        return false;
    }
}
