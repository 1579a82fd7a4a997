/*
 * Answers config lookups by passing the group and code straight to ConfigCache.
 */
package com.jalvirex.android.app_engine.support;

import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.ui.callback.StringTransformer;

/**
 * 字符串转换器实现
 *
 *
 */
public class StringResolver implements StringTransformer {

    @Override
    public String getConfigValue(String group, String code) {
        return ConfigCache.getValue(group, code);
    }

}
