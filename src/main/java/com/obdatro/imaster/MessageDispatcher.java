/*
 * Routes a message to the ActionHandler that the factory builds for its integer "type" field (-1
 * when absent) and reports whether it was handled.
 */
package com.obdatro.imaster;

import android.content.Context;

import com.obdatro.imaster.im.action.ActionHandler;
import com.obdatro.imaster.im.action.ActionHandlerFactory;

import org.json.JSONObject;

public class MessageDispatcher {

    public static boolean dispatchMessage(Context context, JSONObject message) {
        boolean result = false;
        boolean valid = context != null && message != null;
        ActionHandler actionHandler = ActionHandlerFactory.create(context, message.optInt("type", -1));
        if (actionHandler != null) {
            actionHandler.handle(message);
            // The result is true only when a handler exists and both arguments are non-null.
            result = valid;
        }
        return result;
    }

}
