/*
 * Saves one Serializable object per file name under the app's files directory, and reads it back
 * with Java serialization. readObject returns what writeObject last stored under the same name.
 */
package com.android.dazhihui.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 把对象序列化保存在应用的文件目录里（name 为相对路径）。
 */
public class FileCache {

    /**
     * 读出保存的对象，没有或读不出时为 null。
     */
    public static Object readObject(Context context, String name) {
        File f = new File(context.getFilesDir(), name);
        // A missing file returns null without logging anything.
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            Functions.logException(e);
            return null;
        }
    }

    public static void writeObject(Context context, String name, Serializable object) {
        File f = new File(context.getFilesDir(), name);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
            out.writeObject(object);
        } catch (Exception e) {
            Functions.logException(e);
        }
    }
}
