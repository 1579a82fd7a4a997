package com.android.dazhihui.ui.delegate.screen.cdr;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * The permission page of a business the account may not use yet ("name_Mark"; "type" and "mark_type" say which), e.g. block trade without its permission.
 */
public class CDRFragmentActivity extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return extras.getString("name_Mark", "") + "：您尚未开通该业务权限，请先办理开通。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return extras.getString("name_Mark", "权限");
    }
}
