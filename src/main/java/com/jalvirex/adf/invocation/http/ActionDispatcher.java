/*
 * Routes a CompatAction result callback to one of four abstract handlers chosen by the numeric
 * event id. Subclasses therefore implement one handler per event instead of switching on the id
 * themselves.
 */
package com.jalvirex.adf.invocation.http;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.CompatAction;

public abstract class ActionDispatcher implements CompatAction.Action {

    @Override
    public void onResult(Context context, int eventId, Bundle state) {
        // Ids 1 to 4 map in order to the first through fourth handlers. Any other id, such as 0 or
        // 5, is dropped without a call.
        switch (eventId) {
            case 1:
                this.onFirstEvent(context, state);
                break;
            case 2:
                this.onSecondEvent(context, state);
                break;
            case 3:
                this.onThirdEvent(context, state);
                break;
            case 4:
                this.onFourthEvent(context, state);
                break;
        }
    }

    protected abstract void onFirstEvent(Context context, Bundle state);

    protected abstract void onThirdEvent(Context context, Bundle state);

    protected abstract void onSecondEvent(Context context, Bundle state);

    protected abstract void onFourthEvent(Context context, Bundle state);
}
