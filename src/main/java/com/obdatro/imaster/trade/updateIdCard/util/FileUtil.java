/*
 * Builds the temp directory path under external storage once, caches it in a static field, then
 * writes JPEGs at quality 90 under fixed names there. Each save overwrites the previous file of
 * its name and posts its result object, with success false only on IOException.
 */
package com.obdatro.imaster.trade.updateIdCard.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.obdatro.imaster.trade.updateIdCard.event.HandheldSaveResult;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardSaveResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import de.greenrobot.event.EventBus;

/**
 * 把拍摄的图片保存到临时目录，并通过EventBus发送保存结果
 */
public class FileUtil {
	/**
	 * Empty until the first directory call, then the path ending in a slash that save methods
	 * append file names to.
	 */
	private static String cacheDir = "";
	private static final File externalDir = Environment
			.getExternalStorageDirectory();

    /**
     * Creates only the last directory level and ignores mkdir's result; the path is cached even if
     * creation fails, so later calls never retry.
     */
    public static String getTempDirectory() {
		if (cacheDir.equals("")) {
			cacheDir = externalDir.getAbsolutePath() + "/imastertemp/";
			File imagcatch = new File(cacheDir);
			if (!imagcatch.exists()) {
				imagcatch.mkdir();
			}
		}
		return cacheDir;
	}

	/**
	 * Same body as getTempDirectory; either call fills the shared cache.
	 */
	public static String ensureTempDirectory() {
		if (cacheDir.equals("")) {
			cacheDir = externalDir.getAbsolutePath() + "/imastertemp/";
			File imagcatch = new File(cacheDir);
			if (!imagcatch.exists()) {
				imagcatch.mkdir();
			}
		}
		return cacheDir;
	}

	public static void saveIdCardImage(Bitmap bitmap, String savePath) {
        String dir = getTempDirectory();
        String jpegName ="";
        // Only the exact string "type_positive" selects the front-side file; any other value, null
        // included, writes the back-side file.
        if("type_positive".equals(savePath)){
            jpegName = dir + "temp_positive_identity_card.jpg";
        }else{
            jpegName = dir + "temp_opposite_identity_card.jpg";
        }
		Log.i("FileUtil", "saveBitmap:jpegName = " + jpegName);

		IdCardSaveResult result = new IdCardSaveResult();
		try {
			// A missing directory or unwritable location makes this throw FileNotFoundException,
			// an IOException, so the failure result is posted.
			FileOutputStream fout = new FileOutputStream(jpegName);
			BufferedOutputStream bos = new BufferedOutputStream(fout);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
				bos.flush();
			} finally {
				bos.close();
			}
			EventBus.getDefault().post(result);
		} catch (IOException e) {
			e.printStackTrace();
			result.success = false;
			EventBus.getDefault().post(result);
		}
	}

	/**
	 * Same write and posting steps as saveIdCardImage, to one fixed file name, posting a
	 * HandheldSaveResult instead.
	 */
	public static void saveHandheldImage(Bitmap bitmap) {
		String dir = getTempDirectory();
		String jpegName = dir + "temp_handheld_identity_card.jpg";
		Log.i("FileUtil", "saveBitmap:jpegName = " + jpegName);

		HandheldSaveResult result = new HandheldSaveResult();
		try {
			FileOutputStream fout = new FileOutputStream(jpegName);
			BufferedOutputStream bos = new BufferedOutputStream(fout);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
				bos.flush();
			} finally {
				bos.close();
			}
			EventBus.getDefault().post(result);
		} catch (IOException e) {
			e.printStackTrace();
			result.success = false;
			EventBus.getDefault().post(result);
		}
	}
}
