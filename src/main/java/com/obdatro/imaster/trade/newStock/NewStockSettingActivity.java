/*
 * A menu screen for winning-allocation settings with two tappable rows. One row opens
 * NewStockKeepCapitalActivity and the other opens NewStockAchieveActivity. The screen keeps no
 * state of its own.
 */
package com.obdatro.imaster.trade.newStock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obdatro.app.R;
import com.obdatro.imaster.ui.BaseFragmentActivity;

public class NewStockSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RelativeLayout preAchieveCapitalLayout;
    private RelativeLayout achieveOrderLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_setting);
        showBackButton();
        setTitleText("中签设置");
        preAchieveCapitalLayout = (RelativeLayout) findViewById(R.id.rl_pre_achieve_capital);
        preAchieveCapitalLayout.setOnClickListener(this);
        achieveOrderLayout = (RelativeLayout) findViewById(R.id.rl_achieve_order);
        achieveOrderLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each row id maps to one target screen; clicks from any other view are ignored.
        if (id == R.id.rl_pre_achieve_capital) {
            Intent intent = new Intent(this, NewStockKeepCapitalActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_achieve_order) {
            Intent intent = new Intent(this, NewStockAchieveActivity.class);
            startActivity(intent);
        }
    }
}
