package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * Locking or unlocking the securities that cover option positions ("category" 证券锁定 or 证券解锁).
 */
public class StockOptionsLockActivity extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "请选择要" + extras.getString("category", "证券锁定") + "的证券。锁定的证券用于备兑开仓，解锁后可卖出。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return extras.getString("category", "证券锁定");
    }
}
