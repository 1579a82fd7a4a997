/*
 * Maps an integer code to a newly built support module, creating a fresh instance on every call
 * and returning null when no branch matches. Callers cast the result to the interface they expect,
 * so each code must stay paired with a module that implements it. For example, CODE_SEVEN's
 * DeviceInfoProvider is read as InfoProvider and CODE_FOUR's ObjectFileStore as KeyValueStore.
 */
package com.jalvirex.android.app_engine.function;

import android.content.Context;

import com.obdatro.imaster.ui.callback.Codes;
import com.jalvirex.android.app_engine.support.DeviceInfoProvider;
import com.jalvirex.android.app_engine.support.LoggerConfig;
import com.jalvirex.android.app_engine.support.MemoryStore;
import com.jalvirex.android.app_engine.support.NetworkInfoProvider;
import com.jalvirex.android.app_engine.support.ObjectFileStore;
import com.jalvirex.android.app_engine.support.StringResolver;

public class ServiceFactory {

    public static Object createModule(Context context, int code) {
        // The checks run in order, so if two codes ever shared a value, the earlier branch would
        // win.
        if (Codes.CODE_THREE == code) {
            return new StringResolver();
        }

        //本机信息
        if (Codes.CODE_SEVEN == code) {
            return new DeviceInfoProvider(context);
        }

        if (Codes.CODE_TWO == code) {
            return new NetworkInfoProvider(context);
        }

        if (Codes.CODE_FOUR == code) {
            return new ObjectFileStore(context);
        }

        if (Codes.CODE_SIX == code) {
            return new LoggerConfig();
        }

        //键值对存取
        if (Codes.CODE_FIVE == code) {
            return new MemoryStore(context);
        }
        return null;
    }
}
