package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;

/**
 * Shows the messages the trade server sends after a login (22036) one step at a time. The rows
 * are {@link TradeLoginInfoScreen#loginInfoRows} (field 1292, its parts split by \u0002: title
 * and text, or the text alone; field 1799, the type) and {@link #stepFlags} (field 6249 of each
 * row). The step state is static and shared by the trade homes: {@link #currentStep} -1 means no
 * sequence has started, the home sets {@link #stepCount}, advances {@link #currentStep} and calls
 * {@link #runStep} again from the callback or when it comes back into view.
 */
public class StepSequencer {

    public interface SequenceCallback {
        /** The step needs nothing from the user: go on to the next one. */
        void onSequenceDone();

        /** The step's text, to be shown in a prompt whose confirm goes on to the next step. */
        void onSequenceError(String text);
    }

    public static int currentStep = -1;
    public static int stepCount;
    /** Set by a step screen that must be shown again: the next resume runs the same step. */
    public static boolean skipAdvance;
    public static String[] stepFlags;

    private final SequenceCallback callback;
    private boolean busy;
    private Activity activity;
    private Fragment host;

    public StepSequencer(SequenceCallback callback) {
        this.callback = callback;
    }

    /** True while a step's prompt waits for the user. */
    public boolean isBusy() {
        return busy;
    }

    /**
     * Runs step {@code step}: a row flagged "1" opens {@link TradeLoginInfoScreen} from the
     * host (the home goes on when it resumes), another row hands its text to the callback. A
     * step past the last row ends the sequence.
     */
    public void runStep(Activity activity, int step, Fragment host) {
        this.activity = activity;
        this.host = host;
        busy = false;
        String[][] rows = TradeLoginInfoScreen.loginInfoRows;
        if (activity == null || rows == null || step < 0 || step >= rows.length || step >= stepCount) {
            return;
        }
        String[] parts = (rows[step][0] == null ? "" : rows[step][0]).split("\u0002", -1);
        String title = parts.length > 1 ? parts[0] : "";
        String text = parts.length > 1 ? parts[1] : parts[0];
        if (TextUtils.isEmpty(text)) {
            callback.onSequenceDone();
        } else if (stepFlags != null && step < stepFlags.length && "1".equals(stepFlags[step]) && host != null) {
            Intent intent = new Intent(activity, TradeLoginInfoScreen.class);
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }
            intent.putExtra("content", text);
            host.startActivityForResult(intent, 1);
        } else {
            busy = true;
            callback.onSequenceError(text);
        }
    }

    /** Runs the current step again (a step screen came back with result 2). */
    public void retryStep() {
        runStep(activity, currentStep, host);
    }

    /** Drops the step that waits: its prompt was dismissed with the home. */
    public void cancel() {
        busy = false;
        activity = null;
        host = null;
    }
}
