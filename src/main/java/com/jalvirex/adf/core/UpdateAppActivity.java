/*
 * Shows an update screen for a downloadable APK, started through start() with a URL, a force flag
 * and an info text. Tapping the immediate-update area downloads the file with FileDownloader. The
 * download listener posts integer message codes to the Handler, which updates the percentage text
 * and a notification, reports failure, or moves on to installation. Installation first checks the
 * unknown-sources permission on Android 8.0 and later, then hands the file to the system installer
 * and finishes. pendingUrls holds the URL from the start of a download until it completes, and
 * ConnectionChangeReceiver resumes that download whenever Wi-Fi or mobile data reports connected.
 */
package com.jalvirex.adf.core;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.beans.MasterNotifyChannel;
import com.obdatro.imaster.event.UpdateDelayedEvent;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.utils.DeviceIdManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class UpdateAppActivity extends SupportActivity {

    private NotificationManager notificationManager;
    /**
     * Below Android 8.0 this builder exists only after showDownloadingNotification creates it, and
     * every later pre-8.0 notification reuses it under notificationId.
     */
    private NotificationCompat.Builder notificationBuilder;
    private int notificationId = 0;
    private ConnectionChangeReceiver connectionReceiver;
    /**
     * URLs whose download has begun but not completed; the receiver resumes the first entry, and
     * completion removes the last one.
     */
    private List<String> pendingUrls = new ArrayList<>(1);
    private String downloadUrl;
    private BaseDownloadTask downloadTask;
    /**
     * Starts as the save directory and is replaced by the downloaded file's full path on
     * completion; launchInstaller builds its URI from this value.
     */
    private String apkPath = null;
    private boolean forceUpdate;
    private String updateInfo;

    TextView statusText;
    ProgressBar progressBar;
    TextView delayUpdateButton;
    TextView immediateUpdateText;
    LinearLayout immediateUpdateLayout;

    /**
     * Delivers the listener's results on the thread that created the activity: 0 means download
     * error, 1 download completed, 3 clears the notification posted under notificationId, 4 stores
     * the upgrade_data flag, and 5 reports progress with the percentage in arg1.
     */
    private Handler handler = new Handler(){
        @TargetApi(16)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showDownloadFailed();
                    break;
                case 1:
                    checkInstallPermission();
                    break;
                case 3:
                    notificationManager.cancel(notificationId);
                    break;
                case 4:
                    PrefsHelper.putBoolean(NetUtils.getContext(), "upgrade_data", true);
                    break;
                case 5:
                    // Pads one-digit values with a space so the width stays steady: arg1 7 gives "
                    // 7%", while 42 gives "42%".
                    immediateUpdateText.setText((msg.arg1 > 9 ? "" : " ") + msg.arg1 + "%");
                    updateProgressNotification(msg.arg1);
                    break;
            }
        }
    };

    public static void start(Context context, boolean forceUpgrade, String downloadUrl, String updateInfo){
        // Opens nothing for a null or blank URL, or for the text null in any case with surrounding
        // spaces, such as " NULL ".
        if(downloadUrl == null || "".equals(downloadUrl.trim()) || "null".equals(downloadUrl.toLowerCase().trim())){
            return;
        }
        Intent intent = new Intent(context, UpdateAppActivity.class);
        intent.putExtra("KEY_URL", downloadUrl);
        intent.putExtra("KEY_FORCE_UPDATE", forceUpgrade);
        intent.putExtra("KEY_UPDATE_INFO", updateInfo);
        // NEW_TASK lets a non-Activity context start this screen; SINGLE_TOP reuses the instance
        // if it is already on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DeviceIdManager.requestStoragePermissions(this);
        setContentView(R.layout.act_update_app);
        statusText = findViewById(R.id.tv_update_info);
        delayUpdateButton = findViewById(R.id.tv_delay_update);
        immediateUpdateText = findViewById(R.id.tv_immediately_update);
        immediateUpdateLayout = findViewById(R.id.layout_immediately_update);
        progressBar = findViewById(R.id.pg_updating);
        // The bar stays hidden until a download starts.
        progressBar.setVisibility(View.GONE);
        apkPath = Environment.getExternalStorageDirectory() + File.separator + "imaster";
        // Requires the launching Intent to carry extras, as start() always does.
        downloadUrl = getIntent().getExtras().getString("KEY_URL");
        // Non-empty URL and info text are copied into NetUtils static fields, so the values
        // outlive this activity.
        if(!TextUtils.isEmpty(downloadUrl)){
            NetUtils.cachedWebToken = downloadUrl;
        }
        updateInfo = getIntent().getExtras().getString("KEY_UPDATE_INFO");
        if(!TextUtils.isEmpty(updateInfo)){
            NetUtils.cachedSessionKey = updateInfo;
        }
        // Shows the stored static value rather than the extra, so a launch without info text shows
        // text kept from an earlier launch in the same process.
        if(!TextUtils.isEmpty(NetUtils.cachedSessionKey)){
            statusText.setText(NetUtils.cachedSessionKey);
        }
        forceUpdate = getIntent().getExtras().getBoolean("KEY_FORCE_UPDATE", false);
        // A forced update hides the delay option, and onBackPressed ignores Back in this mode,
        // leaving updating as the only way forward.
        if(forceUpdate){
            delayUpdateButton.setVisibility(View.GONE);
        }else{
            delayUpdateButton.setVisibility(View.VISIBLE);
        }
        delayUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other components learn of the postponement through the default EventBus before
                // the screen closes.
                EventBus.getDefault().post(new UpdateDelayedEvent());
                finish();
            }
        });
        immediateUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBackgroundDownload();
            }
        });

        // The receiver stays registered for the life of the screen and is unregistered in
        // onDestroy. Before any download starts, pendingUrls is empty, so the receiver's check
        // stops before reading downloadTask.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        connectionReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, filter);
    }

    @Override
    public void onBackPressed() {
        if(forceUpdate){
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectionReceiver);
    }

    /**
     * 开始在后台下载
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void startBackgroundDownload(){
        delayUpdateButton.setText("后台更新");
        progressBar.setVisibility(View.VISIBLE);
        // Disabling the area keeps a second tap from starting a parallel download.
        immediateUpdateLayout.setEnabled(false);
        immediateUpdateLayout.setBackground(getResources().getDrawable(R.drawable.bg_shape_white_5dp_grey));
        immediateUpdateText.setText(" 0%");
        immediateUpdateText.setTextColor(getResources().getColor(R.color.text_color_gray_3));
        // Must run before download(): below Android 8.0 it creates notificationBuilder, which
        // every progress message then uses.
        showDownloadingNotification();
        // The URL is recorded before starting so the receiver can resume it after a network
        // change; renew true forces a fresh download.
        pendingUrls.add(downloadUrl);
        download(downloadUrl, apkPath, true);
    }

    /**
     * 检查和申请安装包安装权限
     */
    private void checkInstallPermission(){
        // From Android 8.0, installing APKs needs a per-app permission; without it the settings
        // screen opens, and onActivityResult continues with request code 1000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(getPackageManager().canRequestPackageInstalls()){
                launchInstaller();
            }else{
                Uri uri = Uri.parse("package:" + getPackageName());
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri), 1000);
            }
        }else{
            launchInstaller();
        }
    }

    /**
     * 安装下载成功的安装包
     */
    private void launchInstaller() {
        Uri apkFileUri;
        // From Android 7.0 a file URI cannot be handed to another app, so a FileProvider content
        // URI under the authority package name plus .provider is used, with a read grant added
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkFileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider",
                    new File(apkPath));
        } else {
            apkFileUri = Uri.fromFile(new File(apkPath));
        }
        Intent installApkIntent = new Intent("android.intent.action.INSTALL_PACKAGE");
        installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //解决7.0以上访问隐私文件问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        installApkIntent.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
        // Started from the application context, which is why NEW_TASK is set above.
        getApplicationContext().startActivity(installApkIntent);
        showInstallingNotification();
        // Both messages are still delivered after finish(): upgrade_data becomes true after 0.5 s,
        // and the notification under notificationId is cleared after 3 s.
        handler.sendEmptyMessageDelayed(3, 3000);
        handler.sendEmptyMessageDelayed(4, 500);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The installer is launched whatever result code the settings screen returns.
        if(requestCode == 1000){
            launchInstaller();
        }
    }

    /**
     * 在Android 8.0及以上通过通知渠道弹出一个通知
     * @param mediumprogress 是否显示0到100的进度
     * @param number 当前进度
     * @param channel 通知渠道
     * @param title 通知标题
     * @param text 通知内容
     */
    private void showNotification(boolean mediumprogress, int number, MasterNotifyChannel channel, String title, String text) {
        // Does nothing below Android 8.0. The group and the channel both use the channel value's
        // id and are created on each call. The notification is posted under channel.getId(), so
        // each call replaces the previous one for that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannelGroup group = new NotificationChannelGroup(channel.getChannelId(), channel.getDescription());
            notifyManager.createNotificationChannelGroup(group);
            NotificationChannel notificationChannel = new NotificationChannel(channel.getChannelId(), channel.getDescription(), channel.getLevel());
            notificationChannel.setDescription(channel.getDescription());
            notificationChannel.setGroup(channel.getChannelId());
            notifyManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(this, channel.getChannelId());
            // A max of 100 shows a determinate bar at number percent; a max of 0 with
            // indeterminate false shows no bar at all.
            if (mediumprogress) {
                builder.setProgress(100, number, false);
            } else {
                builder.setProgress(0, number, false);
            }
            builder.setContentTitle(title).setSmallIcon(R.drawable.icon_notification_small).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setContentText(text).setAutoCancel(true);
            Notification notify = builder.build();
            notifyManager.notify(channel.getId(), notify);
        }
    }

    @TargetApi(16)
    private void updateProgressNotification(int progress){
        // Below 8.0 the shared builder is reused; the title and text are set after notify, so they
        // appear with the next progress message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotification(true, progress, MasterNotifyChannel.IMASTER_INSTALL, "示例应用下载", "示例应用正在下载 " + progress + "%");
        } else {
            notificationBuilder.setProgress(100, progress, false);
            notificationManager.notify(notificationId, notificationBuilder.build());
            notificationBuilder.setContentTitle("示例应用下载");
            notificationBuilder.setContentText("示例应用正在下载 " + progress + "%");
        }
    }

    private void showInstallingNotification(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotification(false, 0, MasterNotifyChannel.IMASTER_INSTALL, "示例应用安装", "示例应用安装中...");
        } else {
            notificationBuilder.setContentTitle("示例应用安装");
            notificationBuilder.setContentText("示例应用安装中...");
            // Shows an indeterminate bar while the installer runs.
            notificationBuilder.setProgress(0, 0, true);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Handles message 0; below 8.0 the builder keeps whatever progress bar it last had.
     */
    private void showDownloadFailed(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotification(false, 0, MasterNotifyChannel.IMASTER_INSTALL, "示例应用下载失败", "示例应用下载失败");
        } else {
            notificationBuilder.setContentTitle("示例应用下载失败");
            notificationBuilder.setContentText("示例应用下载失败");
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * 显示开始下载的notification
     */
    private void showDownloadingNotification() {
        // Below 8.0 this creates the builder with the app icon and posts it without a bar; the
        // 0-of-100 bar set afterwards shows with the first progress update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotification(true, 0, MasterNotifyChannel.IMASTER_INSTALL, "示例应用下载", "示例应用正在下载");
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setSmallIcon(getApplicationInfo().icon);
            notificationBuilder.setContentTitle("示例应用下载");
            notificationBuilder.setContentText("示例应用正在下载");
            notificationManager.notify(notificationId, notificationBuilder.build());
            notificationBuilder.setProgress(100, 0, false);
        }
    }

    /**
     * 下载方法
     * @param path 下载地址
     * @param saveDir 保存路径
     * @param renew 是否新建下载任务，否则重启已有任务
     */
    private void download(final String path, final String saveDir, boolean renew) {
        // Resume path: the existing task is reset with reuse() and started again, keeping its
        // original URL and directory, so path and saveDir are not used here.
        if(!renew && downloadTask != null){
            downloadTask.reuse();
            downloadTask.start();
            return;
        }
        downloadTask = FileDownloader.getImpl().create(path);
        downloadTask.setAutoRetryTimes(5);
        // Re-downloading is forced only when renew is true; setPath(saveDir, true) treats saveDir
        // as a directory with the file name taken from the download, and up to 5 automatic retries
        // are allowed.
        downloadTask.setForceReDownload(renew).setPath(saveDir, true)
                .setAutoRetryTimes(5).setListener(new FileDownloadListener() {
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Message message = new Message();
                message.what = 5;
                // Percentage by float division: 5,000,000 of 20,000,000 bytes gives 5,000,000 /
                // 200,000 = 25, and an unknown total (0 or less) gives 0.
                message.arg1 = totalBytes > 0 ? (int) (soFarBytes/(totalBytes/100.0f)) : 0;
                handler.sendMessage(message);
            }
            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {}

            @Override
            protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Drops the last pending URL; with one download at a time, that entry is the one
                // just finished.
                if(pendingUrls.size() > 0){
                    pendingUrls.remove(pendingUrls.size()-1);
                }
                // launchInstaller reads apkPath, so it must hold the file's full path by the time
                // message 1 is handled.
                handler.sendEmptyMessage(1);
                apkPath = task.getTargetFilePath();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                e.printStackTrace();
                // A failure only updates the notification; the URL stays in pendingUrls for the
                // receiver to resume.
                handler.sendEmptyMessage(0);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
            }

        }) .start();
    }

    /**
     * 监听网络变化的receiver
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only a non-null Wi-Fi state goes on to the checks below.
            NetworkInfo.State wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if(wifi != null){
                // Wi-Fi connected sets the flag to true, and mobile connected below sets it as
                // well.
                boolean shouldStartDownload = (NetworkInfo.State.CONNECTED == wifi);
                // getNetworkInfo returns null for a network type the device lacks, such as a
                // missing mobile radio, and the catch keeps that from stopping the check.
                try {
                    NetworkInfo.State mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                    if (NetworkInfo.State.CONNECTED == mobile) {
                        shouldStartDownload = true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(shouldStartDownload){
                    //有网络链接时，重启失败的任务
                    if(pendingUrls.size() > 0 && !downloadTask.isRunning()){
                        // renew false makes download() restart the existing task instead of
                        // creating a new one; the restart is skipped while the task is still
                        // running.
                        download(pendingUrls.get(0), apkPath, false);
                    }
                }
            }
        }
    }
}
