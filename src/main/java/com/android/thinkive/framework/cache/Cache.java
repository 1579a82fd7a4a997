/*
 * Common type for caches; Blob wraps one cached byte array.
 */
package com.android.thinkive.framework.cache;

public interface Cache {
    static class Blob {
        public byte[] data;
    }
}
