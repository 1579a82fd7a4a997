/*
 * Shows one protocol full screen from a string-array row in the intent extras. The row's key is
 * the text of the TradeRightSet string resource. init fills the body from column 3, and
 * createTitleObj takes the header title from column 2. Both go through row, which turns a missing
 * array, a short row or a null cell into the caller's fallback.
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
 * One protocol of the sign list (12474): its reply row comes under the key of the string TradeRightSet; column 2 is its name, column 3 its text.
 */
public class ProtocolDetailScreen extends DelegateBaseActivity implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_info_screen);
        ((DzhHeader) findViewById(R.id.main_header)).create(this, this);
        // A missing extras bundle becomes an empty one, so row finds no array and returns the
        // fallback instead of throwing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_content)).setText(row(extras, 3, ""));
    }

    private String row(Bundle extras, int column, String fallback) {
        String[] row = extras.getStringArray(getString(R.string.TradeRightSet));
        return row == null || row.length <= column || row[column] == null ? fallback : row[column];
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        config.style = 40;
        config.title = row(extras, 2, "协议");
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 closes the screen. Other header children do nothing here, and the click is always
        // reported unhandled.
        if (((Integer) view.getTag()) == 0) {
            finish();
        }
        return false;
    }
}
