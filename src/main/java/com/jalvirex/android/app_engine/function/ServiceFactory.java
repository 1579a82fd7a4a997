package com.jalvirex.android.app_engine.function;

import android.content.Context;

import com.obdatro.imaster.ui.callback.Codes;
import com.jalvirex.android.app_engine.support.DeviceInfoProvider;
import com.jalvirex.android.app_engine.support.LoggerConfig;
import com.jalvirex.android.app_engine.support.MemoryStore;
import com.jalvirex.android.app_engine.support.NetworkInfoProvider;
import com.jalvirex.android.app_engine.support.ObjectFileStore;
import com.jalvirex.android.app_engine.support.StringResolver;

/**
 * Builds a new helper object for a numeric code from Codes. Callers cast the result to the
 * interface they expect, so each code must keep mapping to a matching class.
 */
public class ServiceFactory {

    /**
     * Every call constructs a new instance, with nothing cached between calls. Any unmatched code
     * returns null, and callers that dereference it would throw NullPointerException.
     */
    public static Object createModule(Context context, int code) {
        if (Codes.CODE_THREE == code) {
            StringResolver transformer = new StringResolver();
            return transformer;
        }

        //本机信息
        if (Codes.CODE_SEVEN == code) {
            DeviceInfoProvider deviceInfo = new DeviceInfoProvider(context);
            return deviceInfo;
        }

        if (Codes.CODE_TWO == code) {
            NetworkInfoProvider routerInfo = new NetworkInfoProvider(context);
            return routerInfo;
        }

        if (Codes.CODE_FOUR == code) {
            ObjectFileStore store = new ObjectFileStore(context);
            return store;
        }

        if (Codes.CODE_SIX == code) {
            LoggerConfig config = new LoggerConfig();
            return config;
        }

        //键值对存取
        if (Codes.CODE_FIVE == code) {
            MemoryStore store = new MemoryStore(context);
            return store;
        }
        return null;
    }
}
