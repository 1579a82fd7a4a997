/*
 * Static settings screen: it inflates the movement layout, shows the back button and sets the
 * title, with no other logic.
 */
package com.obdatro.imaster.trade.newStock;

import android.os.Bundle;

import com.obdatro.app.R;
import com.obdatro.imaster.ui.BaseFragmentActivity;

public class NewStockMovementActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_movement);
        showBackButton();
        setTitleText("设置");

    }
}
