/*
 * Enforces minimum time gaps on trade input and order sending, and reports installed-package file
 * fingerprints to the trade server. Calling start() fetches the timing settings. Their response
 * fills the interval, mode and message fields, then uploads the name, size and MD5 of each
 * configured package file on a worker thread. Pushed data carrying the 6290 flag starts a
 * file-list request, and the first file name in its reply triggers a request carrying that file's
 * MD5. A short gap in mode 2 is reported with a warning; in mode 3 it is reported with a dialog
 * that logs the user out.
 */
package com.android.dazhihui.ui.delegate.security;

import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.DataFormatter;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Every request sets this object as its listener, and handleResponse tells the replies apart by
 * comparing against the stored request fields.
 */
public class SecurityPolicy implements ResponseListener {

    /**
     * Entries added as placeholders keep fileSize 0 and a null md5; computeMd5 can also leave md5
     * null or empty.
     */
    class FileEntry {
        String fileName;
        long fileSize;
        String md5;
    }

    /**
     * Identifies an input field; the focus logic compares these values by identity to pair a
     * content change with a later focus loss.
     */
    public enum ActionKind {
        ACTION_KIND_PUTONG_CODE_EDITTEXT, ACTION_KIND_PUTONG_PRICE_EDITTEXT, ACTION_KIND_PUTONG_COUNT_EDITTEXT
    }

    private static SecurityPolicy instance;
    /**
     * Last field whose content changed; it is cleared to null after each measured gap, so a new
     * change is needed before the next measurement.
     */
    private ActionKind focusedField;

    private TradeRequest policyRequest;

    private TradeRequest fileListRequest;

    private TradeRequest fileMd5Request;

    private TradeRequest uploadRequest;

    private TradeRequest timeConfigRequest;

    /**
     * Null until loadFileEntries first runs; volatile so a list assigned on one worker thread is
     * visible to the others.
     */
    private volatile List<FileEntry> fileEntries;


    /**
     * Minimum gap in milliseconds between matching focus losses; 0 turns the check off.
     */
    private int touchIntervalMs;
    /**
     * 2 reports a short gap and warns; 3 reports it and shows the logout dialog; any other value
     * turns the check off.
     */
    private int touchMode;
    private String touchMessage;

    /**
     * Same rules as the touch settings, but applied by checkSendInterval between consecutive
     * sends.
     */
    private int sendIntervalMs;
    private int sendMode;
    private String sendMessage;

    private ActionKind dismissedField;

    /**
     * A value of 0 means no timing has started yet; once set, each measurement restarts it.
     */
    private long touchStartTime;
    private long lastSendTime;

    /**
     * Stored by setPendingField and replayed by dismissPending; it must be set before
     * dismissPending runs, because the log call dereferences it.
     */
    private ActionKind pendingField;

    private String bigVersion;
    private String accountType;

    final String appVersion = "1";
    final String appPlatform = "5";

    final String maxTimeout = "100";

    final String pagesOne = "1";
    final String pagesTwo = "1";
    final String pagesThree = "1";
    final String typeTwo = "2";
    final String typeThree = "3";

    /**
     * Matched against field 7015 of each settings row to decide which interval the row configures.
     */
    final String touchTimeKey = "app_touch_time";
    final String sendTimeKey = "app_send_time";

    /**
     * Compared against touchMode and sendMode to select the check behaviour.
     */
    final int levelOne = 1;
    final int levelTwo = 2;
    final int levelThree = 3;

    /**
     * Both intervals start at 0, so neither check acts until the settings response has been
     * handled.
     */
    public SecurityPolicy() {
        touchIntervalMs = 0;
        sendIntervalMs = 0;

    }

    public static SecurityPolicy getInstance() {
        if (instance == null) {
            synchronized (SecurityPolicy.class) {
                if (instance == null) {
                    instance = new SecurityPolicy();
                }
            }
        }
        return instance;
    }

    /**
     * Marks the field whose value just changed; kind must be non-null because it is logged through
     * toString.
     */
    public void onEditTextContentChanged(ActionKind kind) {
        focusedField = kind;
        Log.e("sercritypolicy", "editTextContentChanged:" + kind.toString());
    }

    public void setPendingField(ActionKind field) {
        this.pendingField = field;
    }

    public void dismissPending() {
        onEditTextFocusDismissed(pendingField);
    }

    public void onEditTextFocusDismissed(ActionKind kind) {
        Log.e("sercritypolicy", "editTextFocusDismissed:" + kind.toString());
        // The touch check is active only while touchMode is 2 or 3, and kind must not be null
        // because it is logged first.
        if (touchMode != levelTwo && touchMode != levelThree)
            return;
        if (touchIntervalMs == 0)
            return;
        // The first matching focus loss only starts the clock; a focus loss on a different field,
        // or with nothing changed, is ignored.
        if (touchStartTime == 0) {
            dismissedField = kind;
            if (dismissedField == focusedField && dismissedField != null)
                touchStartTime = System.currentTimeMillis();
            return;
        } else {
            dismissedField = kind;
            // Example: touchIntervalMs 2000, clock started at 10000 ms, matching loss at 11500 ms
            // gives an interval of 1500, which is below 2000, so the short-gap branch runs.
            if (dismissedField == focusedField && dismissedField != null) {
                Log.e("sercritypolicy", kind.toString());
                long interval = System.currentTimeMillis() - touchStartTime;
                // Restarting the clock measures the next gap from this loss, not from the first
                // one.
                touchStartTime = System.currentTimeMillis();
                focusedField = null;
                // Input finished faster than the configured minimum interval
                if (interval < touchIntervalMs) {
                    // Mode 2 sends flag 0 and warns only when a message was configured; mode 3
                    // sends flag 1 and always shows the logout dialog.
                    if (touchMode == levelTwo) {
                        reportTime(false, "app_touch_time");
                        if (!TextUtils.isEmpty(touchMessage))
                            showDialog(touchMessage, false);
                    } else {
                        reportTime(true, "app_touch_time");
                        showDialog(touchMessage, true);
                    }
                }
            }
        }
    }

    /**
     * Returns whether a send may go ahead. It returns false only in mode 3 when two calls come
     * closer together than sendIntervalMs. Example: interval 3000, a second call 2000 ms after the
     * first returns false in mode 3 and true, with a warning, in mode 2.
     */
    public boolean checkSendInterval() {
        if (sendMode != levelTwo && sendMode != levelThree)
            return true;
        if (sendIntervalMs == 0)
            return true;

        if (lastSendTime == 0) {
            lastSendTime = System.currentTimeMillis();
            return true;
        } else {
            long interval = System.currentTimeMillis() - lastSendTime;
            // Updated on every call, blocked ones included, so each attempt restarts the waiting
            // window.
            lastSendTime = System.currentTimeMillis();
            if (interval < sendIntervalMs) {
                if (sendMode == levelTwo) {
                    reportTime(false, "app_send_time");
                    if (!TextUtils.isEmpty(sendMessage))
                        showDialog(sendMessage, false);
                    return true;
                } else {
                    reportTime(true, "app_send_time");
                    showDialog(sendMessage, true);
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Only fetches the settings; the file upload follows from the settings response.
     */
    public void start() {
        requestSettings();
    }

    /**
     * Builds a dialog that cannot be cancelled. With withListener, confirming clears the trade
     * login, resets TradeManager and exits the session. Without it, the confirm button has no
     * action. The dialog is shown from the activity PushManager reports as current.
     */
    private void showDialog(String msg, boolean withListener) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示信息");
        dialog.setContent(msg);
        dialog.setConfirmButton("确定", withListener ? new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                TradeSession.loggedIn = false;
                TradeSession.logout();
                TradeManager.getInstance().reset();
                TradeSession.exit(PushManager.getInstance().getContext());
            }
        } : null);
        dialog.setCancelable(false);
        dialog.showFrom(PushManager.getInstance().getCurrentActivity());
    }

    // Extracts the configured files from the installed package and records name, size and MD5 of each.
    private void loadFileEntries() {
        String path = DzhApplication.getInstance().getCacheDir().getPath() + File.separator;
        // Each matched file is copied under this cache folder, hashed, and then deleted.
        String path2 = path + AppFeatureConfig.getDirectoryName() + "tempdata";
        FileEntry fileEntry = null;
        List<FileEntry> fileEntries = new ArrayList<>();
        String[] fileNames;

        // Configured names are compared with full entry paths inside the package archive, not with
        // bare file names.
        fileNames = PushManager.getInstance().getContext().getResources().getStringArray(R.array.key_file_name);
        ZipInputStream inZip = null;
        try {
            // Reads the installed package file as a zip, one entry at a time.
            inZip = new ZipInputStream(new FileInputStream(PushManager.getInstance().getContext().getPackageCodePath()));
            ZipEntry zipEntry;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                String zipEntryName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    continue;
                }
                for (int i = 0; i < fileNames.length; i++){
                    String fileName = fileNames[i];
                    if (zipEntryName.equals(fileName)) {
                        fileEntry = new FileEntry();
                        // Keeps only the last path segment, e.g. "assets/lib/a.dat" becomes
                        // "a.dat"; later lookups in requestFileMd5 use this short name.
                        String[] arr = zipEntryName.split("\\/");
                        fileEntry.fileName = arr[arr.length - 1];
                        // ZipEntry.getSize returns -1 when the entry header does not record a
                        // size, and that value is stored as is.
                        fileEntry.fileSize = zipEntry.getSize();

                        File file = new File(path2 + File.separator + zipEntryName);
                        // The parent folder is found by cutting the absolute path at its last '/',
                        // and it is created when missing.
                        int lastIndex = file.getAbsolutePath().lastIndexOf('/');
                        File file2 = new File(file.getAbsolutePath().substring(0, lastIndex));
                        if (!file2.exists()) {
                            Log.e("sercritypolicy", "文件夹不存在：mkdir " + file2.getAbsolutePath() + " result " + file2.mkdirs());
                        }
                        if (!file.exists()) {
                            Log.e("sercritypolicy", "文件不存在：create new file " + file.getAbsolutePath());
                            file.createNewFile();
                        }
                        // Passing false leaves the zip stream open so later entries can still be
                        // read; only the file output is closed.
                        copyStream(inZip, new FileOutputStream(file), false);
                        fileEntry.md5 = computeMd5(file);
                        fileEntries.add(fileEntry);
                        Log.d("sercritypolicy", fileEntry.fileName + "的md5 = " + fileEntry.md5);
                        file.delete();
                    }
                }

                // Scanning stops once as many entries as configured names have been collected.
                if (fileEntries.size() != fileNames.length)
                    continue;
                else {
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception ends the scan; entries collected so far are kept and completed below.
            Log.e("sercritypolicy", "doZipException:" + e.toString());
        } finally {
            if (inZip != null) {
                try {
                    inZip.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Files that could not be read are still listed, without size and MD5
        if (fileEntries.size() == 0) {
            for (int i = 0; i < fileNames.length; i++) {
                fileEntry = new FileEntry();
                String[] arr = fileNames[i].split("\\/");
                fileEntry.fileName = arr[arr.length - 1];
                fileEntries.add(fileEntry);
            }
        } else if (fileEntries.size() < fileNames.length) {
            boolean flag = false;
            for (int i = 0; i < fileNames.length; i++) {
                for (int j = 0; j < fileEntries.size(); j++) {
                    String entryName = fileEntries.get(j).fileName;
                    if (!fileNames[i].contains(entryName)) {
                        if (j == fileEntries.size() - 1) {
                            flag = true;
                            break;
                        }
                        continue;
                    } else {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    fileEntry = new FileEntry();
                    String[] arr = fileNames[i].split("\\/");
                    fileEntry.fileName = arr[arr.length - 1];
                    fileEntries.add(fileEntry);
                }
            }
        }
        // The field is assigned only once the list is complete, so readers never see a list still
        // being filled.
        this.fileEntries = fileEntries;
    }

    /**
     * Copies in 2048-byte chunks. The output is always closed, even on failure; the input is
     * closed only when closeIn is true.
     */
    private void copyStream(InputStream in, OutputStream out,
                            boolean closeIn) throws IOException {
        byte[] buffer = new byte[2048];
        int count = -1;
        try {
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }

            if (closeIn) {
                in.close();
            }
        } finally {
            out.close();
        }
    }

    /**
     * Returns "" when the path is not a regular file, null when reading or hashing fails, and
     * otherwise the MD5 as lowercase hex.
     */
    private String computeMd5(File file) {
        if (!file.isFile()) {
            return "";
        }

        MessageDigest digest;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;

        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
        // The hex string is padded with leading zeros to the full 32 characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    /**
     * data must be non-null. The trigger is the character with code 1 followed by "6290=1", and
     * the request runs on a new thread so the caller is not held up by network work.
     */
    public void onDataReceived(String data) {
        Log.e("sercritypolicy", "response_data:" + data);
        if (data.contains("\1" + "6290" + "=1")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestFileList();
                }
            }).start();
        }
    }

    /**
     * Both values are filled at most once per process, so later changes to the session account
     * type are not picked up. If the session has no type, the first cached mobile number is used.
     */
    private void loadVersionInfo() {
        if (bigVersion == null)
            bigVersion = PushManager.getInstance().getContext().getResources().getString(R.string.key_file_big_version);
        if (accountType == null) {
            String type = TradeSession.getAccountType();
            accountType = type == null ? AccountCache.mobileNumbers[0] : type;
        }
    }

    /**
     * The reply is handled in the fileListRequest branch of handleResponse, where the first row's
     * 7050 field names a file.
     */
    private void requestFileList() {
        loadVersionInfo();

        QueryResult result = TradeSession
                .createRequest("40030");
        result.put("7023", appPlatform).put("7025", bigVersion);
        RequestItem[] workList = new RequestItem[]{new RequestItem(result.build())};
        fileListRequest = new TradeRequest(workList);
        fileListRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(fileListRequest);
    }

    /**
     * The MD5 is looked up by short file name. It stays "" when no entry matches, and the file
     * list is built here first if no earlier call has built it.
     */
    private void requestFileMd5(String fileName) {
        loadVersionInfo();
        String md5 = "";
        if (fileEntries == null)
            loadFileEntries();
        for (FileEntry entry : fileEntries) {
            if (entry.fileName.equals(fileName)) {
                md5 = entry.md5;
                break;
            }
        }

        QueryResult result = TradeSession
                .createRequest("40032");
        result.put("7023", appPlatform).put("7025", bigVersion).put("7008", accountType).put("7049", md5);
        RequestItem[] workList = new RequestItem[]{new RequestItem(result.build())};
        fileMd5Request = new TradeRequest(workList);
        fileMd5Request.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(fileMd5Request);
    }


    /**
     * Sends the app version, channel and platform; the rows of the reply configure both timing
     * checks in handleResponse.
     */
    private void requestSettings() {
        QueryResult result = TradeSession
                .createRequest("40008");
        result.put("7005", "").put("7000", appVersion).put("7001", TradeConstants.channelName)
                .put("7002", TradeConstants.channelVersion).put("7023", appPlatform);
        RequestItem[] workList = new RequestItem[]{new RequestItem(result.build())};
        policyRequest = new TradeRequest(workList);
        policyRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(policyRequest);
    }

    /**
     * Builds one batch row per file entry, placeholders included. Field 1552 is "0" only when
     * loginMode is 0. handleResponse has no branch for this reply, so it is only logged.
     */
    private void uploadFileInfo() {
        if (fileEntries == null)
            loadFileEntries();
        loadVersionInfo();
        Log.e("sercritypolicy", PushManager.getInstance().getContext().getPackageCodePath());
        QueryResult result = TradeSession
                .createRequest("40026");
        result.beginBatch(fileEntries.size());
        for (int i = 0; i < fileEntries.size(); i++) {
            Log.e("sercritypolicy", fileEntries.get(i).fileName);
            result.beginRow(i);
            result.putRowField("7032", pagesOne).putRowField("7023", appPlatform).putRowField("7025", bigVersion).putRowField("7008", accountType).putRowField("7018", fileEntries.get(i).fileName).putRowField("7020", fileEntries.get(i).fileSize + "")
                    .putRowField("7021", Functions.formatValue(fileEntries.get(i).md5)).putRowField("7039", pagesOne).putRowField("1203", TradeSession.getUserCode())
                    .putRowField("1016", TradeConstants.clientTag).putRowField("1552", TradeSession.loginMode == 0 ? "0" : "1");
            result.endRow(i);
        }
        result.endBatch(fileEntries.size());
        RequestItem[] workList = new RequestItem[]{new RequestItem(result.build())};
        uploadRequest = new TradeRequest(workList);
        uploadRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(uploadRequest);
    }

    /**
     * The type key goes out as 7015 and the flag as 7012 ("1" or "0"); the reply is only logged.
     */
    private void reportTime(boolean success, String typeSuffix) {
        QueryResult result = TradeSession
                .createRequest("40002");
        result.put("7005", "").put("7000", appVersion).put("7001", TradeConstants.channelName)
                .put("7002", TradeConstants.channelVersion).put("7006", maxTimeout).put("7008", TradeSession.getCurrentAccountType()).put("7011", typeThree)
                .put("7012", success ? "1" : "0").put("7015", typeSuffix);
        RequestItem[] workList = new RequestItem[]{new RequestItem(result.build())};
        timeConfigRequest = new TradeRequest(workList);
        timeConfigRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(timeConfigRequest);
    }

    /**
     * Requests are matched by reference. Each send overwrites its field, so a late reply to an
     * earlier request of the same kind matches nothing and is only logged.
     */
    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        final RequestItem data = ((TradeResponse) response).getRequestItem();
        if (RequestItem.isValid(data, PushManager.getInstance().getContext())) {

            Log.e("sercritypolicy", DataFormatter.format(data.getData()));

            QueryResult result = QueryResult.parse(data.getData());
            Log.e("sercritypolicy", result.toString());

            if (request == policyRequest) {
                if (result.isSuccess()) {
                    if (result.getRowCount() > 0) {
                        int itemCount = result.getRowCount();
                        // Each value has the form "<seconds>|<message>"
                        for (int i = 0; i < itemCount; i++) {
                            if (touchTimeKey.equals(result.getString(i, "7015"))) {
                                // Example: "5|text" splits into "5" and "text"; the first part
                                // times 1000 via Functions.multiply becomes the interval and the
                                // second becomes the message. If there is no second part, the
                                // index exception is swallowed after the interval is already set,
                                // and the old message stays.
                                String[] splits = result.getString(i, "7016", "").split("\\|");
                                try {
                                    touchIntervalMs = Functions.multiply(splits[0], "1000").intValue();
                                    touchMessage = splits[1];
                                } catch (Exception e) {
                                }
                                // The mode is read even when parsing the value failed.
                                touchMode = result.getInt(i, "7046");
                            } else if (sendTimeKey.equals(result.getString(i, "7015"))) {
                                String[] splits = result.getString(i, "7016", "").split("\\|");
                                try {
                                    sendIntervalMs = Functions.multiply(splits[0], "1000").intValue();
                                    sendMessage = splits[1];
                                } catch (Exception e) {
                                }
                                sendMode = result.getInt(i, "7046");
                            }
                        }
                        // The upload starts after any successful reply with at least one row, even
                        // when no row matched either key.
                        new Thread() {
                            @Override
                            public void run() {
                                uploadFileInfo();
                            }
                        }.start();

                    }
                }
            } else if (request == fileListRequest) {
                if (result.isSuccess()) {
                    if (result.getRowCount() > 0) {
                        // Only the first row's file name is used, and an empty name sends no MD5
                        // request.
                        final String fileName = result.getString(0, "7050");
                        if (!TextUtils.isEmpty(fileName)) {
                            new Thread() {
                                @Override
                                public void run() {
                                    requestFileMd5(fileName);
                                }
                            }.start();
                        }
                    }
                }
            }

        }
    }

    /**
     * Timeouts leave all state unchanged and are not retried.
     */
    @Override
    public void handleTimeout(NetRequest request) {

    }

    /**
     * Network errors are ignored in the same way; no request is resent.
     */
    @Override
    public void netException(NetRequest request, Exception e) {

    }
}
