/*
 * Declares three no-argument callbacks for the start, the completion and the failure of some piece
 * of work.
 */
package com.obdatro.imaster.share.callback;

public interface LifecycleCallback {

    public void onStart();

    public void onComplete();

    public void onFailure();
}
