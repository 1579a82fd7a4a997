package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;

/**
 * 期权列表界面（指数页“期权”组点一行时打开，带标的 stock_vo 与标题 BUNDLE_OPTION_TITLE）。
 * 期权合约的行情协议不在这份代码里，这里只显示所选标的。
 */
public class OptionListNewActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        TextView title = new TextView(this);
        Bundle extras = getIntent().getExtras();
        StockVo stock = extras != null ? (StockVo) extras.getParcelable("stock_vo") : null;
        String text = extras != null ? extras.getString("BUNDLE_OPTION_TITLE", "") : "";
        if (stock != null) {
            text = text + " " + stock.getName() + " " + stock.getCode();
        }
        title.setText(text.trim().length() > 0 ? text.trim() : "期权");
        setContentView(title);
    }
}
