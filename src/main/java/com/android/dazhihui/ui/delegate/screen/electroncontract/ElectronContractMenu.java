package com.android.dazhihui.ui.delegate.screen.electroncontract;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * The electronic contracts of the account.
 */
public class ElectronContractMenu extends DelegateBaseActivity implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_info_screen);
        ((DzhHeader) findViewById(R.id.main_header)).create(this, this);
        ((TextView) findViewById(R.id.tv_content)).setText("当前没有需要签署的电子合同。");
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        config.style = 40;
        config.title = "电子合同";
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
