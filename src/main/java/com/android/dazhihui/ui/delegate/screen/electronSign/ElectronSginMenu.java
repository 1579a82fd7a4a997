/*
 * Shows a fixed notice that nothing awaits signing, titled by the extra mark_name or, without it,
 * a default title.
 */
package com.android.dazhihui.ui.delegate.screen.electronSign;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * The electronic signature agreements ("mark_id" function, "mark_name" title).
 */
public class ElectronSginMenu extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "当前没有需要签署的电子签名约定。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return extras.getString("mark_name", "电子签名约定");
    }
}
