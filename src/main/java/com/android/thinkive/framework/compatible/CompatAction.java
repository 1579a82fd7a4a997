package com.android.thinkive.framework.compatible;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Callback types of the framework's task runner: a {@link Task} runs on a pool thread and hands
 * its result to a {@link CompatResponse}; the result comes back to an {@link Action} on the main
 * thread as an event code plus a Bundle.
 */
public interface CompatAction {

    /** Called by dialogs that were given this action (DialogHelper.showAlert). */
    default void onAction(Context context, int id, DialogInterface dialog, int which) {
    }

    /** Receives a task's result on the thread of the handler that delivers it. */
    interface Action {
        void onResult(Context context, int event, Bundle data);
    }

    /** Work run on a pool thread; it reports through the response. */
    interface Task {
        void execute(CompatResponse response);
    }
}
