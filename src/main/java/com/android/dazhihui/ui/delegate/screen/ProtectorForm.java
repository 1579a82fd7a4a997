package com.android.dazhihui.ui.delegate.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * Investor protection notes of the trade account.
 */
public class ProtectorForm extends DelegateBaseActivity implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_info_screen);
        ((DzhHeader) findViewById(R.id.main_header)).create(this, this);
        ((TextView) findViewById(R.id.tv_content)).setText("证券投资有风险，请仔细阅读风险揭示书，妥善保管账户和密码，不要委托他人代为交易。");
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        config.style = 40;
        config.title = "投资者保护";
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
