package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.Context;
import android.content.Intent;

/**
 * The HK Stock Connect permission screen of the brokers with app flags 8659 and 8664: the same
 * requests and conditions as GgtAuthorityActivity, under its own name.
 */
public class GhGgtAuthorityActivity extends GgtAuthorityActivity {

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, GhGgtAuthorityActivity.class).putExtra("type", type));
    }
}
