/*
 * Shows a fixed notice asking the customer to sign a commitment, under a header whose title comes
 * from the "title" extra and which closes the screen when the control tagged 0 is clicked.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * The commitment a suitability step asks the customer to sign (title and agreement kind str1026 in the extras).
 */
public class FundsCommitment extends DelegateBaseActivity implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_info_screen);
        ((DzhHeader) findViewById(R.id.main_header)).create(this, this);
        ((TextView) findViewById(R.id.tv_content)).setText("请阅读并签署承诺书，签署后返回继续办理业务。");
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        Bundle extras = getIntent().getExtras();
        config.style = 40;
        // The default title is used both when there are no extras and when "title" is missing.
        config.title = extras == null ? "资金承诺书签署" : extras.getString("title", "资金承诺书签署");
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 finishes the screen; the method returns false in every case.
        if (((Integer) view.getTag()) == 0) {
            finish();
        }
        return false;
    }
}
