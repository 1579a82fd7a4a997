/*
 * Loads three res/xml definition sets in a fixed order, each through its own loader, and passes
 * the context from create to each of them.
 */
package com.android.thinkive.framework.store;

import android.content.Context;

import com.android.jalvirex.framework.xmlparser.FunctionLoader;
import com.android.jalvirex.framework.xmlparser.FunctionXmlParser;
import com.android.jalvirex.framework.xmlparser.IndexLoader;

/**
 * Loads the function and index definitions of res/xml (quotefunction, hkquotefunction,
 * indexfunction) into their catalogs.
 */
public class ModelStore {

    private final Context context;

    private ModelStore(Context context) {
        this.context = context;
    }

    public static ModelStore create(Context context) {
        return new ModelStore(context);
    }

    public void load() {
        // Runs on the calling thread, with a fresh loader for each name: quotefunction goes to
        // FunctionXmlParser, hkquotefunction to FunctionLoader and indexfunction to IndexLoader.
        new FunctionXmlParser(context).load("quotefunction");
        new FunctionLoader(context).load("hkquotefunction");
        new IndexLoader(context).load("indexfunction");
    }
}
