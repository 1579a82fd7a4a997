/*
 * Persists each value as a Java-serialized object in its own file, named by the key, under the
 * app's internal files directory. putValue overwrites that file. getValue reads it back through
 * load and returns the default when the file is missing or cannot be read. I/O and serialization
 * errors are printed and never reach the caller.
 */
package com.jalvirex.android.app_engine.support;

import android.content.Context;

import com.obdatro.imaster.ui.callback.KeyValueStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectFileStore implements KeyValueStore {

    private Context context = null;

    public ObjectFileStore(Context context) {
        this.context = context;
    }

    @Override
    public void putValue(String key, Object value) {
        ObjectOutputStream oos = null;
        try {
            // The key is used as the file name, so different keys map to different files.
            File outfile = new File(this.context.getFilesDir(), key);
            oos = new ObjectOutputStream(new FileOutputStream(outfile));
            // The value must be Serializable; otherwise this throws NotSerializableException,
            // which the IOException catch below handles.
            oos.writeObject(value);
            oos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    // Closing the object stream also closes the file stream beneath it.
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Object load(String key) {
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            File infile = new File(this.context.getFilesDir(), key);
            if (!infile.exists()) {
                // A missing file gives null, which getValue turns into the default.
                return null;
            }
            fis = new FileInputStream(infile);
            ois = new ObjectInputStream(fis);
            Object result = ois.readObject();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public Object getValue(String key, Object defaultValue) {
        Object result = load(key);
        // A stored null cannot be told apart from a missing key, since both return defaultValue.
        return result == null ? defaultValue : result;
    }

}
