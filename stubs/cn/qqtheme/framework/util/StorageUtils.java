/* Stand-in for AndroidPicker's StorageUtils (not served): the folder where a file picker starts. */
package cn.qqtheme.framework.util;

import android.content.Context;
import android.os.Environment;

public final class StorageUtils {

    private StorageUtils() {
    }

    /** The shared storage when it is mounted, else the app's own files folder. */
    public static String getRootPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }
}
