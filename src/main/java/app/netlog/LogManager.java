/*
 * Keeps per-type log files on external storage and hands finished files to an upload service.
 * Every write, delete and pending-file scan is queued on one lazily created single-thread
 * executor, so file work runs one task at a time in call order. New text is appended to a
 * write.txt in the type's folder, and an oversized write.txt becomes an upload_<millis>.txt.
 * Announcing a type on the EventBus leads onEvent to start the upload service for that type. The
 * singleton also holds the public IP and the last upload-check time that callers read and update.
 */
package app.netlog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.obdatro.imaster.net.NetUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

/**
 * 日志管理类
 * <p>日志分两种，网络请求失败的日志、用户手动采集的日志
 * <p>{@link #log(LogType, String)}方法在单线程中写日志，
 * 写入日志后检测文件大小，超过10k则重命名文件以upload开头，并发出待上传事件。
 * <p>{@link #listPendingFiles(LogType)}返回存在的upload文件路径列表
 */

public class LogManager {
    /**
     * Read once when the class loads; every log folder path is built from it.
     */
    private static String rootDir = android.os.Environment.getExternalStorageDirectory().getPath();

    /**
     * 上报文件夹下需要上报的文件名匹配字符串
     */
    private final String UPLOAD_FILE_SUFFIX = "upload.*";

    /**
     * Volatile because the executor thread and callers' threads read and write these fields; a
     * lastCheckTime of 0 means no check has been recorded yet.
     */
    private volatile String publicIp = null;
    private volatile long lastCheckTime = 0;

    /**
     * Created on the first runAsync call and reused after that.
     */
    private ExecutorService executor;

    private LogManager() {
    }

    public static LogManager getInstance() {
        return LogManagerHolder.instance;
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created then.
     */
    private static class LogManagerHolder {
        private static final LogManager instance = new LogManager();
    }

    /**
     * 记录日志
     * @param logType
     * @param content
     */
    public synchronized void log(LogType logType, String content) {
        runAsync(new WriteTask(logType, content));
    }

    /** 记一条事件日志：日期、标签、内容（type 为事件种类）。 */
    public void saveLog(String date, String tag, String content, int type) {
        // The fields are joined with single spaces, type before content: ("d", "T", "msg", 3)
        // gives "d T 3 msg"; no line separator is added.
        log(LogType.EVENT_LOG, date + " " + tag + " " + type + " " + content);
    }

    public String getApiPath(LogType logType) {
        if(logType == LogType.NET_LOG){
            return "misc/getnetworkerrorlog";
        }else{
            return "misc/perf";
        }
    }

    public String getPublicIp() {
        return publicIp == null ? "" : publicIp;
    }

    /**
     * Returns false when the last recorded check is less than 60 s old, and then moves the check
     * time forward. For example, a check at 1000 and a call at 30000 return false and store 30000,
     * so repeated early calls keep pushing the window back. A true result leaves the time as it
     * is; touchUploadTime records it.
     */
    public boolean canUpload() {
        boolean canUpload = true;
        final long current = System.currentTimeMillis();
        if (lastCheckTime != 0 && current - lastCheckTime < 60000) {
            canUpload = false;
            lastCheckTime = current;
        }
        return canUpload;
    }

    public void touchUploadTime() {
        lastCheckTime = System.currentTimeMillis();
    }

    public void setPublicIp(String publicIp) {
        logError("设置公网ip ====》" + (publicIp == null ? "null" : ("".equals(publicIp) ? "空字符串" : publicIp)));
        this.publicIp = publicIp;
    }

    /**
     * Returns false when no Context is available or when the lookup throws.
     */
    public boolean isNetworkAvailable() {
        boolean isAvailable = false;
        Context context = NetUtils.getContext();
        if(context == null){
            return isAvailable;
        }

        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if(null != info){
                isAvailable = info.isAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isAvailable;
    }

    /**
     * Both types are always checked, so one call can post two events; returns true if at least one
     * was posted.
     */
    final boolean postPendingLogs(){
        boolean isSuccess = false;
        if(hasNetLogs()){
            postLogEvent(LogType.NET_LOG);
            isSuccess = true;
        }

        if (hasEventLogs()){
            postLogEvent(LogType.EVENT_LOG);
            isSuccess = true;
        }
        return isSuccess;
    }

    /** Looks for upload files left from an earlier run; each type that has some is announced. */
    public void checkPendingLogs() {
        PendingLogsRunnable check = new PendingLogsRunnable();
        check.manager = this;
        // Sharing the write executor means the scan runs only after the writes and renames queued
        // before it.
        runAsync(check);
    }

    /**
     * Registered with the event bus (InvestSdk.init2): a type with upload files pending starts the
     * upload service for it.
     */
    public void onEvent(LogTypeEvent event) {
        // The type is sent as its enum ordinal, so reordering LogType changes the number put in
        // the intent.
        Context context = NetUtils.getContext();
        if (context != null) {
            context.startService(new android.content.Intent(context, com.obdatro.imaster.receiver.NetErrorLogFileUploadService.class)
                    .setAction("com.imaster.receiver.Intent.UPLOAD_LOG").putExtra("logType", event.logType.ordinal()));
        }
    }

    private boolean hasNetLogs(){
        // listPendingFiles also creates the folder when it is missing, so this check has that side
        // effect.
        ArrayList<CharSequence> list = listPendingFiles(LogType.NET_LOG);
        return null != list && list.size() > 0;
    }

    private boolean hasEventLogs(){
        ArrayList<CharSequence> list = listPendingFiles(LogType.EVENT_LOG);
        return null != list && list.size() > 0;
    }

    private void postLogEvent(LogType logType){
        EventBus.getDefault().post(new LogTypeEvent(logType));
    }

    /**
     * 获取待上传日志路径
     * @param logType
     * @return
     */
    public ArrayList<CharSequence> listPendingFiles(LogType logType) {
        ArrayList<CharSequence> nameList = new ArrayList<CharSequence>();
        final String dirPath = LogManager.getInstance().getLogDir(logType);
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        LinkedList<File> pendingFile = new LinkedList<File>();
        File[] fileList = dir.listFiles();
        Pattern p = Pattern.compile(UPLOAD_FILE_SUFFIX);
        if (null != fileList && fileList.length > 0) {
            for (File file : fileList) {
                String fileName = file.getName();
                Matcher matcher = p.matcher(fileName);
                if (matcher.find()) {
                    pendingFile.add(file);
                    logError("需要上传的文件：" + fileName);
                    nameList.add(dirPath + "/" + fileName);
                }
            }
        }
        return nameList;
    }

    /**
     * Appends the content, then rotates when the file has grown past 10 KiB. Renaming write.txt in
     * the same folder means the next WriteTask creates a fresh write.txt. The event is posted on
     * the executor thread.
     */
    private void writeToFile(LogType logType, String content, File writeFile) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(writeFile, true);
            writer.write(content);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Runs after the writer is closed, so the length includes the data just written. Example:
        // 10,000 bytes plus a 300-byte record gives 10,300 > 10,240, and the file is renamed.
        if (writeFile.length() > 1024 * 10) {
            String fileName = buildFileName(logType, "upload");
            writeFile.renameTo(new File(fileName));
            logError("文件重命名   新文件：" + fileName);
            postLogEvent(logType);
        }
    }

    /**
     * 删除上传成功的文件
     *
     * @param path 待删除的文件路径
     */
    public void deleteFile(final String path) {
        // Queued behind earlier writes, so a delete never runs in the middle of one of this
        // class's own file tasks.
        runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    new File(path).delete();
                    logError("删除文件：" + path);
                } catch (Exception e) {
                    logError("删除文件失败！  " + path);
                }
            }
        });
    }

    /**
     * getLogDir already ends with "/", so (NET_LOG, "upload") gives the net folder path followed
     * by "upload_<millis>.txt".
     */
    private String buildFileName(LogType logType, String feature) {
        final String dirPath = getInstance().getLogDir(logType);
        return dirPath + feature + "_" + System.currentTimeMillis() + ".txt";
    }

    /**
     * Any type other than NET_LOG maps to the event folder. Both paths end with "/", so callers
     * append file names directly.
     */
    public String getLogDir(LogType logType) {
        if(logType == LogType.NET_LOG){
            return rootDir + "/imaster/net_error_log/";
        }else{
            return rootDir + "/imaster/event_log/";
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one executor.
     */
    private synchronized void runAsync(Runnable r) {
        if (null == executor) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(r);
    }


    /**
     * Runs on the executor thread and writes one record to the type's write.txt.
     */
    public class WriteTask implements Runnable {

        private LogType logType;
        private String content;

        public WriteTask(LogType logType, String content) {
            this.logType = logType;
            this.content = content;
        }

        @Override
        public void run() {
            // Network-error records are dropped, not kept for later, when no network is active at
            // write time.
            if(LogType.NET_LOG == logType && !isNetworkAvailable()){
                logError("!!!!!!网络没有连接 跳过保存记录");
                return;
            }
            final String dirPath = LogManager.getInstance().getLogDir(logType);
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // All records of a type go to this one file until writeToFile renames it.
            final String writePath = dirPath + "write.txt";
            File writeFile = new File(writePath);
            try {
                if (!writeFile.exists()) {
                    writeFile.createNewFile();
                    logError("创建文件：" + writePath);
                }
                writeToFile(logType, content, writeFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private void logError(String content) {
        Log.e("LogManager", content);
    }

    /**
     * The ordinal of each constant is what onEvent sends to the upload service.
     */
    public enum LogType {
        NET_LOG,
        EVENT_LOG
    }
}
