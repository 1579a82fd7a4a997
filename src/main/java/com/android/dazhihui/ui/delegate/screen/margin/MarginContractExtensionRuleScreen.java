/*
 * Shows the contract-extension rule text, read from a JSON tip string stored in preferences. The
 * confirm button opens `MarginContractExtensionMain` with this screen's extras and closes this
 * screen. `init` binds the views, fills the tip and then attaches the listener. The header calls
 * back through `createTitleObj`, `getTitle` and `OnChildClick`, and `getTitle` replaces the header
 * reference taken from the layout.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.TipJson;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PreferenceStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 合约展期-规则界面
 */
public class MarginContractExtensionRuleScreen extends DelegateBaseActivity implements DzhHeader.ChildClickListener,
        DzhHeader.TitleListener {

    private DzhHeader header;

    private TextView tipText;

    private Button confirmButton;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.margin_contractextension_rule_layout);
        bindViews();

        loadTip();
        setListeners();

    }

    private void bindViews() {
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        tipText = (TextView) findViewById(R.id.tv_tip);
        confirmButton = (Button) findViewById(R.id.btn);
    }

    private void loadTip() {
        header.create(this, this);
        // The stored string is parsed as a list of `TipJson`. The text shown is the `info` of the
        // first hyzq entry of the first element. Any exception, such as a missing data object or
        // an empty hyzq list, is logged and the tip stays an empty string.
        String tipJson = PreferenceStore.getInstance(this).getString("TIP_JSON");
        String tip="";
        try {
            List<TipJson> jsonList = new Gson().fromJson(tipJson, new TypeToken<List<TipJson>>() {
            }.getType());
            if (jsonList != null && jsonList.size() > 0) {
                List<TipJson.Content> contentList = jsonList.get(0).getData().getHyzq();
                tip = contentList.get(0).getInfo();
            }
        } catch (Exception e) {
            Functions.logException(e);
        }
        tipText.setText(tip);
    }

    private void setListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same extras are forwarded to the main screen. Finishing here means Back from
                // the main screen does not return to the rules.
                startActivity(MarginContractExtensionMain.class,getIntent().getExtras());
                finish();
            }
        });
    }

    @Override
    public boolean OnChildClick(View view) {
        // Only tag 0 closes the screen, but every tap is reported as handled by returning true.
        int tag = (int) view.getTag();
        if (tag == 0) {
            this.finish();
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig myTitle) {
        myTitle.style = 40;
        myTitle.listener = this;
        myTitle.title = "合约展期规则";
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        header.refreshLookFace();
    }
}
