/*
 * Produces a lasting 32-character device id and stores it in NetUtils.deviceUdid. It first looks
 * in a fixed file in the public Downloads folder, then in preferences, and generates a dashless
 * UUID when neither holds a valid id. requestStoragePermissions asks for storage and other
 * permissions. Once they are granted, it reconciles that file with the id already in NetUtils,
 * provided the file was not found on an earlier read.
 */
package com.obdatro.imaster.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.obdatro.imaster.net.NetUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class DeviceIdManager {


    private static final String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    /**
     * The file sits in the shared Downloads directory, outside the app's private storage.
     */
    private static final String deviceIdFilePath = downloadDir + "/3C30A4DF1CE645793DEB13E4C23CEC5D";

    public static String getDeviceId(final Context context) {
        // A valid id from the file wins, and preferences are read only when the file yields an
        // empty string.
        String deviceId = readDeviceIdFile();

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = PrefsHelper.getStringOrDefault(context, "device_id", "");
            // A valid id from preferences is used as is, and the file is not rewritten here. Only
            // an invalid or missing one leads to a new id being saved to both places.
            if (!isValidDeviceId(deviceId)) {
                deviceId = generateDeviceId();
                PrefsHelper.putString(context, "device_id", deviceId);
                writeDeviceIdFile(deviceId);
            }
        }
        // 保存到NetUtils
        NetUtils.deviceUdid = deviceId;

        // Each path through this method ends here, so the shared NetUtils field is set even when
        // the id came from the file.
        Log.e("device_id", deviceId);
        return deviceId;
    }

    public static String readDeviceIdFile() {
        String deviceId = "";
        // When external storage is not mounted, the method returns an empty string and leaves
        // loadedFromFile unchanged.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 首先判断外部存储是否可用
            try {
                File deviceIdFile = new File(deviceIdFilePath);
                if (deviceIdFile.exists()) {
                    FileInputStream fis = new FileInputStream(deviceIdFile);
                    int len = fis.available(); // 获得文件的大小
                    byte[] buffer = new byte[len];
                    fis.read(buffer, 0, fis.available());
                    deviceId = new String(buffer);
                    fis.close();
                    // Content of the wrong length is treated as absent. The flag below is still
                    // set because the file existed.
                    if (!isValidDeviceId(deviceId)) {
                        deviceId = "";
                    }
                    loadedFromFile = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }

    public static boolean isValidDeviceId(String deviceId) {
        // Only the length is checked. A generated id always passes, since it is 32 characters
        // long.
        return !TextUtils.isEmpty(deviceId) && deviceId.length() == 32;
    }

    /**
     * Set to true by readDeviceIdFile once the file has been found, and never reset.
     */
    private static boolean loadedFromFile = false;

    public static boolean isLoadedFromFile() {
        return loadedFromFile;
    }

    /**
     * Overwrites any existing file. If the directory or the file cannot be written, it prints the
     * stack trace and returns false.
     */
    public static boolean writeDeviceIdFile(String deviceId) {
        try {
            File dir = new File(downloadDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            File deviceIdFile = new File(deviceIdFilePath);
            FileOutputStream fos = new FileOutputStream(deviceIdFile);
            byte[] bytes = deviceId.getBytes();
            fos.write(bytes, 0, bytes.length);
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String generateDeviceId() {
        // randomUUID gives 36 characters including four dashes, and removing the dashes leaves
        // exactly the 32 that isValidDeviceId requires.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void requestStoragePermissions(Context context) {
        if (context == null) {
            return;
        }
        String[] params = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_SMS", "android.permission.READ_PHONE_STATE"
        };

        // 判断是否有存储权限
        PermissionHelper.requestPermissions(context, new PermissionHelper.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean isGranted) {
                // A valid file id replaces the one in memory. Otherwise the current NetUtils id is
                // written out, so getDeviceId should have run first for the file to receive a real
                // id.
                if (isGranted && !isLoadedFromFile()) {
                    String deviceId = readDeviceIdFile();
                    if (isValidDeviceId(deviceId)) {
                        NetUtils.deviceUdid = deviceId;
                    } else {
                        writeDeviceIdFile(NetUtils.deviceUdid);
                    }
                }
            }
        }, params);
    }
}
