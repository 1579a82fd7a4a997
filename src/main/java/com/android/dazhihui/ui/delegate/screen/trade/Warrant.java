/*
 * Shows a fixed warrant-exercise notice. The title becomes the independent-warrant one when the
 * TYPE extra is 2, and a missing TYPE reads as 0.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * Exercising warrants; the extra "TYPE" 2 is the independent warrant.
 */
public class Warrant extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "请在行权期内输入权证代码和行权数量。当前没有可行权的权证。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return extras.getInt("TYPE") == 2 ? "独立权证" : "权证行权";
    }
}
