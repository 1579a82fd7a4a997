/*
 * Stores attributes in a static Hashtable, so every MemoryStore instance shares the same entries
 * for the life of the process.
 */
package com.jalvirex.android.app_engine.support;

import android.content.Context;

import com.obdatro.imaster.ui.callback.AttributeStore;

import java.util.Hashtable;

/**
 * 内存属性存储
 *
 *
 */
public class MemoryStore implements AttributeStore {

    /**
     * Hashtable rejects null keys and values, so setAttribute with either one throws
     * NullPointerException.
     */
    private static Hashtable<String, Object> store = new Hashtable<String, Object>();

    private Context context = null;

    public MemoryStore(Context context) {
        this.context = context;
    }

    @Override
    public void setAttribute(String code, Object value) {
        store.put(code, value);
    }

    @Override
    public Object getAttribute(String code) {
        return store.get(code);
    }

}
