package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the new-share subscription screen ({@link NewStockTwoMainActivity}) from a trade home's
 * new-share notice, with the given extras (none: its first page).
 */
public class NewStockTwoLauncher {

    public static void open(Activity activity, Bundle extras) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, NewStockTwoMainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }
}
