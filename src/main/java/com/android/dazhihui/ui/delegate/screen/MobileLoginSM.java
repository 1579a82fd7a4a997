package com.android.dazhihui.ui.delegate.screen;

import com.android.dazhihui.ui.delegate.screen.jzlogin.MobileLoginJz;

/**
 * The mobile (SMS code) login that RedirectHandler opens when the flag override is off: the
 * same screen as MobileLoginJz.
 */
public class MobileLoginSM extends MobileLoginJz {
}
