/* Stand-in for the AnyChat demo's settings store (the SDK is not rebuilt): the defaults. */
package com.bairuitech.config;

import android.content.Context;

public final class ConfigService {

    private ConfigService() {
    }

    public static ConfigEntity LoadConfig(Context context) {
        return new ConfigEntity();
    }
}
