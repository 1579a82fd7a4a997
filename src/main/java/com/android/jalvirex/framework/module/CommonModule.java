/*
 * Routes an app message to a handler chosen by its function number and returns that handler's
 * result string. Each dispatch builds a new handler and passes it the context held since
 * construction together with the message. Numbers with no case give null. ModuleManager registers
 * one instance of this module under the name "common".
 */
package com.android.jalvirex.framework.module;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageHandler;
import com.android.thinkive.framework.message.action.CallPhoneHandler;
import com.android.thinkive.framework.message.action.DatePickerHandler;
import com.android.thinkive.framework.message.action.ForwardMessageHandler;
import com.android.thinkive.framework.message.action.ForwardMessageHandler50232;
import com.android.thinkive.framework.message.action.ForwardMessageHandler50262;
import com.android.thinkive.framework.message.action.ForwardMessageHandler50272;
import com.android.thinkive.framework.message.action.HideKeyboardHandler;
import com.android.thinkive.framework.message.action.MessageAction50212;
import com.android.thinkive.framework.message.action.MessageAction60301;
import com.android.thinkive.framework.message.action.PhoneNumberHandler;
import com.android.thinkive.framework.message.action.PostToWebViewHandler;
import com.android.jalvirex.framework.util.Logger;

/**
 * 公用模块，比如所有的页面就可以使用公用模块进行一些 Action 处理
 * */
public class CommonModule implements Module{
    /**
     * Set once in the constructor and handed to every handler on each dispatch.
     */
    public Context context;

    public CommonModule(Context context) {
        this.context = context;
    }

    @Override
    public String dispatch(AppMessage message) {
        // Logs before the lookup, so messages with no handler still leave a trace.
        Logger.debug("common module receive message id = "+message.getFuncNo()+" content = "+message.getContent());
        // Stays null when no case matches, which selects the null return below.
        MessageHandler handler = null;
        // A fresh handler object is created per message, so no handler state carries over between
        // calls.
        switch (message.getFuncNo()) {
            case 50212:
                handler = new MessageAction50212();
                break;
            case 50250:
                handler = new DatePickerHandler();
                break;
            case 50220:
                handler = new CallPhoneHandler();
                break;
            case 50251:
                handler = new PostToWebViewHandler();
                break;
            case 50211:
                handler = new HideKeyboardHandler();
                break;
            case 50223:
                handler = new ForwardMessageHandler();
                break;
            case 50224:
                handler = new ForwardMessageHandler50232();
                break;
            case 50232:
                handler = new ForwardMessageHandler50262();
                break;
            case 50262:
                handler = new ForwardMessageHandler50272();
                break;

            case 50272:
                handler = new PhoneNumberHandler() ;
                break;
            case 60301:
                handler = new MessageAction60301 ();
                break ;

        }

        // Null means this module has no handler for the function number, and the caller gets null
        // rather than an exception.
        if (handler != null) {
            return handler.handle(context, message);
        } else {
            return null;
        }
    }
}
