/*
 * Uploads pending log files on a background thread when an upload intent arrives, either through
 * startService or bindService. Both entry points read the "logType" extra and post it as the
 * message code to a handler on one HandlerThread, so scans run one after another off the main
 * thread. For each pending file of that type, its lines are read into a JSON body under "data" and
 * posted to that type's API path. A reply with code 0 deletes the file; any other reply or a
 * failure only touches the upload time in LogManager. Nothing is scanned while LogManager reports
 * that uploading is not allowed.
 */
package com.obdatro.imaster.receiver;

import app.netlog.LogManager;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NetErrorLogFileUploadService extends Service {

    /**
     * Created lazily by initWorker and shared by every upload request; the handler is bound to
     * this thread's looper, so handleMessage runs there.
     */
    HandlerThread workerThread = null;
    Handler handler = null;

    private final IBinder binder = new LocalBinder();

    /**
     * Synchronized because both onCreate and onBind call it, and the null checks make repeated
     * calls reuse the same thread and handler. The thread is started before getLooper is called,
     * since getLooper needs a started thread.
     */
    private synchronized void  initWorker(){
        if(workerThread==null){
            Log.e("thread-test","checkInitState");
            workerThread = new HandlerThread("thread_net_receiver");
            workerThread.start();
        }
        if(handler==null){
            handler = new Handler(workerThread.getLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    int type = msg.what;
                    // The check runs per message on the worker thread, so a request that arrives
                    // while uploading is disallowed is dropped, not kept for later.
                    if(LogManager.getInstance().canUpload()){
                        scanFilesByType(type);
                    }
                }
            };
        }
    }

    private void scanFilesByType(int type){
        Log.e("thread-test","scanFilesByType type="+type);
        // The message code is used as an index into LogType.values(), so callers must send a valid
        // ordinal of LogType.
        final LogManager.LogType logType = LogManager.LogType.values()[type];
        ArrayList<CharSequence> files = LogManager.getInstance().listPendingFiles(logType);
        // A null or empty list means there is nothing to upload.
        if(files!=null && files.size()>0){
            for(CharSequence f:files){
                final String path = f.toString();
                File file = new File(path);
                JSONObject jsonObject = new JSONObject();
                // Files that are listed but no longer exist are skipped without a request.
                if(file.exists()){
                    String fileContent = null;
                    try {
                        // If putting the data throws, the stack trace is printed and the request
                        // below is still sent.
                        fileContent = FileUtils.readJsonLines(path,"utf-8").toString();
                        jsonObject.put("data",fileContent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // One request is sent per file; path is final so the callback can delete
                    // exactly the file it uploaded.
                    NetUtils.postJsonRequest(NetUtils.getBaseUrl() + LogManager.getInstance().getApiPath(logType),
                            jsonObject,
                            new ResponseCallback() {
                                @Override
                                public void onRequestSuc(int code, String msg, JSONObject data) {
                                    // Only code 0 counts as success, and removing the file keeps
                                    // later scans from sending it again. Other codes keep the file
                                    // and record the attempt with touchUploadTime.
                                    if(code == 0){
                                        // delete current
                                        LogManager.getInstance().deleteFile(path);
                                    }else{
                                        LogManager.getInstance().touchUploadTime();
                                    }
                                }

                                @Override
                                public void onRequestFail(String failInfo) {
                                    LogManager.getInstance().touchUploadTime();
                                }
                            });
                }
            }
        }
    }

    @Override
    public void onCreate() {
        Log.e("thread-test","onCreate");
        super.onCreate();
        initWorker();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("thread-test","onStartCommand");
        // Same action and extra as handleUploadIntent; intents with any other action are ignored.
        if(intent!=null && "com.imaster.receiver.Intent.UPLOAD_LOG".equals(intent.getAction())){
            int uploadLogType = intent.getIntExtra("logType",-1);
            handler.sendEmptyMessage(uploadLogType);
        }
        // START_REDELIVER_INTENT has the system restart the service with the last intent if it is
        // killed, so the upload request is delivered again.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        Log.e("thread-test","onDestroy");
        super.onDestroy();
        // quit drops messages still queued, so scans not yet started are lost when the service is
        // destroyed.
        if(workerThread!=null && workerThread.isAlive()){
            workerThread.quit();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("thread-test","onBind");
        // onBind may come before any start command, so the worker is prepared here before the
        // binding intent is handled.
        initWorker();
        handleUploadIntent(intent);
        return binder;
    }

    /**
     * Public so a bound client can ask for more uploads; it relies on initWorker having run, which
     * onCreate and onBind both do.
     */
    public void handleUploadIntent(Intent intent){
        if(intent!=null && "com.imaster.receiver.Intent.UPLOAD_LOG".equals(intent.getAction())){
            int uploadLogType = intent.getIntExtra("logType",-1);
            handler.sendEmptyMessage(uploadLogType);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {

    }

}
