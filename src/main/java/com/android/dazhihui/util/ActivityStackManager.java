package com.android.dazhihui.util;

import android.app.Activity;
import android.app.Dialog;

import com.android.dazhihui.DispatchManager;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.widget.BulletinView;

/**
 * Shows bulletins over the screen in front (the one PushManager keeps as current).
 */
public class ActivityStackManager {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    /** The bulletin on screen, if any. */
    private Dialog showing;

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows a bulletin in a dialog: the new version's words when update is set, else the bulletin
     * words of the settings; url is the link it offers. A cancelable one also closes on back. The
     * listener hears when it is closed; with no screen in front it hears so at once.
     */
    public void showBulletin(boolean cancelable, boolean update, String url, final BulletinView.BulletinListener listener) {
        Activity activity = PushManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        }
        String words = update ? DispatchManager.getInstance().getUpdateWords2() : SettingManager.getInstance().getBulletinWords();
        final Dialog dialog = new Dialog(activity);
        BulletinView view = new BulletinView(activity, words, url);
        view.setBulletinListener(new BulletinView.BulletinListener() {
            @Override
            public void onDismiss() {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialog.show();
        showing = dialog;
    }

    /** Takes down the bulletin on screen (its listener hears so). */
    public void stop() {
        if (showing != null && showing.isShowing()) {
            showing.dismiss();
        }
    }

    /** Lets go of the bulletin (and so of the screen it was shown on). */
    public void release() {
        showing = null;
    }
}
