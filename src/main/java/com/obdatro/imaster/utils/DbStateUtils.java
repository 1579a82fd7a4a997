/*
 * Gives true for a null handle and for one that is no longer open.
 */
package com.obdatro.imaster.utils;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库句柄是否不可用。
 */
public class DbStateUtils {

    public static boolean isNull(SQLiteDatabase db) {
        return db == null || !db.isOpen();
    }
}
