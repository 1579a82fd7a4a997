package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * The second verification asked before locking or unlocking securities when {@link StockOptionsConfig#secondVerifyEnabled} is set ("category" names the business).
 */
public class StockOptionsSecondVerify extends DelegateBaseActivity implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_info_screen);
        ((DzhHeader) findViewById(R.id.main_header)).create(this, this);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_content)).setText("请先完成二次验证，再办理" + extras.getString("category", "") + "。");
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        config.style = 40;
        config.title = "二次验证";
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
