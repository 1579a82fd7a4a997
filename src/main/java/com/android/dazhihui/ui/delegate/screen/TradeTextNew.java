/*
 * Shows a plain text page. init reads the title and body extras, lays out trade_text_new and
 * creates the header with this screen as its title listener, so createTitleObj gives the stored
 * title with style 40. A look change then refreshes that header.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * Shows an agreement as plain text: the "title" extra in the header and the "str" extra as the
 * body (callers: SystemProtosScreen, AboutJzActivity, JzSystemSetingScreen).
 */
public class TradeTextNew extends BaseActivity implements DzhHeader.TitleListener {
    private DzhHeader header;
    private String title;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.trade_text_new);
        // Stored before header.create, so the title is already set whenever the header asks
        // createTitleObj for it.
        title = getIntent().getStringExtra("title");
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.create(this, this);
        ((TextView) findViewById(R.id.tv)).setText(getIntent().getStringExtra("str"));
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.title = title;
        config.style = 40;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Keeps the header the DzhHeader hands back, so changeLookFace refreshes that one.
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace instance) {
        super.changeLookFace(instance);
        header.refreshLookFace();
    }
}
