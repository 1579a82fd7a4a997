package com.android.dazhihui.ui.delegate.screen.xwr;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;

/**
 * The credit application a suitability step opens ("type" 2 with "isPermission" when the credit is to be chosen again).
 */
public class XwrZxsx extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return "请重新选择授信额度后返回继续办理业务。";
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return "授信申请";
    }
}
