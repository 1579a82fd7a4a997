/*
 * Stand-in for AndroidPicker's FilePicker (not served): a dialog that lists a folder from the
 * root path down, folders first; a folder opens, ".." goes back up, and a file with an allowed
 * extension is handed to the listener.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FilePicker {

    public static final int DIRECTORY = 0;
    public static final int FILE = 1;

    private final Activity activity;
    private final int mode;
    private String rootPath = "/";
    private String[] allowExtensions;
    private boolean showHideDir = true;
    private OnFilePickListener listener;

    public FilePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void setShowHideDir(boolean showHideDir) {
        this.showHideDir = showHideDir;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setAllowExtensions(String[] allowExtensions) {
        this.allowExtensions = allowExtensions;
    }

    public void setOnFilePickListener(OnFilePickListener listener) {
        this.listener = listener;
    }

    public void show() {
        open(new File(rootPath));
    }

    private boolean allowed(File file) {
        if (!showHideDir && file.getName().startsWith(".")) {
            return false;
        }
        if (file.isDirectory()) {
            return true;
        }
        if (mode == DIRECTORY) {
            return false;
        }
        if (allowExtensions == null || allowExtensions.length == 0) {
            return true;
        }
        for (String extension : allowExtensions) {
            if (file.getName().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private void open(final File dir) {
        final List<File> entries = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (allowed(file)) {
                    entries.add(file);
                }
            }
        }
        entries.sort(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        final boolean canGoUp = !dir.getAbsoluteFile().equals(new File(rootPath).getAbsoluteFile())
                && dir.getParentFile() != null;
        List<String> labels = new ArrayList<>();
        if (canGoUp) {
            labels.add("..");
        }
        for (File file : entries) {
            labels.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        // This stub lists entries in a plain system AlertDialog, whereas AndroidPicker's
        // FilePicker builds its own popup with a list view, so none of that popup's styling exists
        // here.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(dir.getAbsolutePath())
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (canGoUp && which == 0) {
                            open(dir.getParentFile());
                            return;
                        }
                        File picked = entries.get(canGoUp ? which - 1 : which);
                        if (picked.isDirectory()) {
                            open(picked);
                        } else if (listener != null) {
                            listener.onFilePicked(picked.getAbsolutePath());
                        }
                    }
                })
                .setNegativeButton("取消", null);
        if (mode == DIRECTORY) {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onFilePicked(dir.getAbsolutePath());
                    }
                }
            });
        }
        builder.show();
    }

    public interface OnFilePickListener {
        void onFilePicked(String currentPath);
    }
}
