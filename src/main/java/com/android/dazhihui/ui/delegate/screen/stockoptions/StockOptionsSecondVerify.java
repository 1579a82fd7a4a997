package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * The second verification asked before locking or unlocking securities when {@link StockOptionsConfig#secondVerifyEnabled} is set ("category" names the business).
 */
public class StockOptionsSecondVerify extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "请先完成二次验证，再办理" + extras.getString("category", "") + "。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return "二次验证";
    }
}
