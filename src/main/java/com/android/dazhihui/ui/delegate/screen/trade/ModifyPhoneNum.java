/*
 * Shows a fixed notice to change the reserved phone number at a branch or the online hall. The
 * title comes from the extras.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * Changing the mobile number of the account ("name_Mark" title).
 */
public class ModifyPhoneNum extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "请到营业部或网上营业厅修改预留手机号。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        // Without a "name_Mark" extra, the default change-phone title is used.
        return extras.getString("name_Mark", "修改手机号");
    }
}
