/*
 * Measures and deletes the app's cache, database and file directories. Sizes are summed
 * recursively, and deletion walks each tree depth first, skipping entries whose absolute path
 * contains a filter string.
 */
package com.jalvirex.android.jiuzhou_invest.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class CacheUtils {
	/**
	 * 格式化大小
	 */
	public static String formatFileSize(long bytes, boolean si) {
		// For example, 1536 bytes with si false gives unit 1024, exp 1, prefix K and "1.5 KB";
		// with si true it gives "1.5 kB". Values below the unit are printed as plain bytes.
		int unit = si ? 1000 : 1024;
		if (bytes < unit) return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * 获取External cache大小
	 */
	public static long getCacheSize(Context context){
		File internalFiles =  context.getCacheDir();
		File externalFiles =  context.getExternalCacheDir();
		internalFiles.listFiles();
		long internalSize = 0;
		long externalSize = 0;
		// Only files under the external cache dir are counted; a null dir or a null listing adds
		// nothing.
		if(externalFiles != null) {
			File[] files = externalFiles.listFiles();
			if(files != null){
				for (File file : files){
					externalSize += getDirSize(file);
				}
			}

		}
		return internalSize + externalSize;
	}

	private static long getDirSize(File file){
		// A directory whose listing comes back null counts as 0.
		if(file.isDirectory()){
			long size = 0;
			File[] children = file.listFiles();
			if(children != null){
				for (File child : children){
					size += getDirSize(child);
				}
			}
			return size;
		}
		return file.length();
	}

	/**
	 * 清除Internal cache
	 */
	public static void clearInternalCache(Context context){
		deleteFilesNotContaining(context.getCacheDir());
	}

	/**
	 * 清除databases
	 */
	public static void clearDatabases(Context context, String... filter){
		deleteFilesNotContaining(new File(context.getApplicationInfo().dataDir, "databases"), filter);
	}

	/**
	 * 清除File data
	 */
	public static void clearFilesDir(Context context){
		deleteFilesNotContaining(context.getFilesDir());
	}


	/**
	 * 清除External cache
	 */
	public static void clearExternalCache(Context context){
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		if (sdCardExist) {
			deleteFilesNotContaining(context.getExternalCacheDir());
		}
	}

	public static void clearAppData(Context context, String... filter){
		// The filters apply only to the databases dir; the other three dirs are emptied in full.
		clearInternalCache(context);
		clearExternalCache(context);
		clearDatabases(context, filter);
		clearFilesDir(context);
	}

	private static void deleteFilesNotContaining(File dir, String... filter){
		if(dir != null && dir.exists() && dir.isDirectory()) {
			File[] children = dir.listFiles();
			for (File file : children) {
				boolean toDelete = true;
				for (String name : filter) {
					// Filters match as substrings of the absolute path, so "user.db" keeps both
					// user.db and user.db-journal. Empty filters are ignored, and a kept directory
					// keeps its whole subtree.
					if(!TextUtils.isEmpty(name) && file.getAbsolutePath().contains(name)) {
						toDelete = false;
						break;
					}
				}
				if(toDelete) {
					if(file.isDirectory()) {
						// Children are removed first because File.delete fails on a non-empty
						// directory; a parent that still holds a kept child stays.
						deleteFilesNotContaining(file, filter);
					}
					file.delete();
				}
			}
		}
	}

}
