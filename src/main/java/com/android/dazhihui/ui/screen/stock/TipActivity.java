/*
 * Builds its only view in code, a padded TextView whose text is chosen from the intent's "type"
 * extra.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;

/**
 * 提示页：按 "type" 显示一段说明（6 基金开户，32 自选股已满）。
 */
public class TipActivity extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        TextView text = new TextView(this);
        // 16 dp in pixels; at density 2.0 the padding is 32 px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        // With no extras the type is 0, which, like any value other than 32 or 6, shows the
        // default tip.
        int type = getIntent().getExtras() == null ? 0 : getIntent().getExtras().getInt("type");
        text.setText(type == 32 ? R.string.tip_self_stock_full : type == 6 ? R.string.tip_fund_open : R.string.tip_default);
        setContentView(text);
    }
}
