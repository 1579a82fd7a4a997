package com.android.dazhihui.ui.delegate.screen.newstock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * The new-share robot's risk agreement ("content") that the account must sign before using it.
 */
public class NewRobotRiskAgreementActivity extends DelegateBaseActivity implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_info_screen);
        ((DzhHeader) findViewById(R.id.main_header)).create(this, this);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_content)).setText(extras.getString("content", ""));
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        config.style = 40;
        config.title = "打新机器人风险揭示";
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
