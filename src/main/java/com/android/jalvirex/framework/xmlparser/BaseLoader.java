/*
 * Base for XML loaders: each instance holds the Context and its own new Catalog, which subclasses
 * fill by overriding load, a no-op here.
 */
package com.android.jalvirex.framework.xmlparser;

import android.content.Context;

import com.android.jalvirex.framework.model.Catalog;

/**
 * 用于解析功能号，指标函数以及表头的类
 */
public class BaseLoader {
    protected Catalog catalog;
    protected Context context;

    public BaseLoader(Context context) {
        this.context = context;
        this.catalog = new Catalog();
    }

    public void load(String fileName) {
    }
}
