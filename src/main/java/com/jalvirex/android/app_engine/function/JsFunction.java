/*
 * Callable function contract: takes the Activity and JSON parameters and returns a JSON reply
 * string.
 */
package com.jalvirex.android.app_engine.function;

import android.app.Activity;

import org.json.JSONObject;

public interface JsFunction {

    String invoke(Activity activity, JSONObject param);
}
