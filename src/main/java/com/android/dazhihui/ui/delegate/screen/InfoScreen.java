package com.android.dazhihui.ui.delegate.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * A trade page that shows a title and a notice (layout trade_info_screen); the page gives both,
 * from the extras it was opened with. The header's back button closes it.
 */
public abstract class InfoScreen extends DelegateBaseActivity implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {

    protected abstract String screenTitle(Bundle extras);

    protected abstract CharSequence screenText(Bundle extras);

    private Bundle extras() {
        return getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_info_screen);
        ((DzhHeader) findViewById(R.id.main_header)).create(this, this);
        ((TextView) findViewById(R.id.tv_content)).setText(screenText(extras()));
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = screenTitle(extras());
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
