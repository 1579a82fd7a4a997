/*
 * Callback reporting whether an operation succeeded, together with a result string.
 */
package com.obdatro.imaster.ui.webview;

public interface JsResultCallback {
    void onResult(boolean success, String result);
}
