/*
 * Turns incoming push messages of five kinds (stock warnings, cloud-strategy picks, public
 * notices, self-selected-stock updates and generic typed messages) into system notifications on
 * the "dzh" channel, and can also show an in-app PushDialog. The shared singleton must be given a
 * Context through init() before any add method runs, because init sets the context, the
 * NotificationManager and the app name that every add method reads. Each add method follows the
 * same path: it builds an Intent with extras for the tapped notification, wraps it in a
 * PendingIntent, builds and posts the notification, and then, when the front screen is a
 * BaseActivity and dialogs are enabled, shows a dialog whose click handler navigates and usually
 * marks the message read in LocalDatabase. Message counts for the titles come from the shared
 * PushManager. Two static helpers read whether posting notifications is allowed and open the app's
 * system settings page.
 */
package com.android.dazhihui.push;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.R;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.NotificationActivity;
import com.android.dazhihui.ui.screen.TabIds;
import com.android.dazhihui.ui.screen.dialog.PushDialog;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.MessageListScreen;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.util.PushHelper;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockNavigator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * Process-wide singleton; all state lives in instance fields that init() fills once and the add
 * methods then read or overwrite.
 */
public class PushNotifier {
    /**
     * Created lazily by getInstance(); later calls return the same object.
     */
    private static PushNotifier instance;
    /**
     * Starts true in the constructor; every in-app dialog is shown only while this is true and the
     * front screen is a BaseActivity.
     */
    private boolean dialogEnabled;
    private Context context;
    /**
     * Five notification templates built by initNotificationTemplates(); addCloudStrategyMessage
     * writes its result into warnNotification, so that field holds whichever of the warn or cloud
     * notification was posted last.
     */
    private Notification cloudNotification;
    private Notification messageNotification;
    private Notification publicNotification;
    private Notification selfStockNotification;
    private Notification spareNotification;
    private int smallIconRes;
    private Notification warnNotification;
    /**
     * Null until init() runs, so calling any add method or cancelAllNotifications() before init()
     * throws a NullPointerException.
     */
    private NotificationManager notificationManager;
    private String appName;

    private PushManager pushManager;

    /**
     * Takes the PushManager singleton here, so the counts used in the notification titles always
     * come from that shared instance.
     */
    private PushNotifier() {
        this.pushManager = PushManager.getInstance();
        this.dialogEnabled = true;
    }


    public static PushNotifier getInstance() {
        if (instance == null) {
            instance = new PushNotifier();
        }
        return instance;
    }

    /**
     * Must run before any add method: it stores the Context and looks up the NotificationManager,
     * the icon and the app name that the notifications use.
     */
    public void init(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel exists only from API 26, hence the guard; every builder in this
        // class posts to the "dzh" channel created here, and creating a channel whose id already
        // exists does not create a second one.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            String channelId = "dzh";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "push", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The icon has to be set before initNotificationTemplates(), because the templates read
        // smallIconRes.
        smallIconRes = R.drawable.icon;
        initNotificationTemplates();
        appName = context.getString(R.string.app_name);
    }

    /**
     * Builds five notifications that share the same icon, vibration and auto-cancel settings and
     * differ only in the field that keeps them.
     */
    private void initNotificationTemplates() {
        NotificationCompat.Builder warnBuilder = new NotificationCompat.Builder(context, "dzh");
        warnBuilder.setSmallIcon(smallIconRes);
        warnBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        // In a vibration pattern the entries alternate between waiting and vibrating, in
        // milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
        long long_vibrate[] = {0, 100, 200, 300};
        warnBuilder.setVibrate(long_vibrate);
        warnBuilder.setAutoCancel(true);
        warnNotification = warnBuilder.build();


        NotificationCompat.Builder publicBuilder = new NotificationCompat.Builder(context, "dzh");
        publicBuilder.setSmallIcon(smallIconRes);
        publicBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        publicBuilder.setVibrate(long_vibrate);
        publicBuilder.setAutoCancel(true);
        publicNotification = publicBuilder.build();

        NotificationCompat.Builder cloudBuilder = new NotificationCompat.Builder(context, "dzh");
        cloudBuilder.setSmallIcon(smallIconRes);
        cloudBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        cloudBuilder.setVibrate(long_vibrate);
        cloudBuilder.setAutoCancel(true);
        cloudNotification = cloudBuilder.build();


        NotificationCompat.Builder selfStockBuilder = new NotificationCompat.Builder(context, "dzh");
        selfStockBuilder.setSmallIcon(smallIconRes);
        selfStockBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        selfStockBuilder.setVibrate(long_vibrate);
        selfStockBuilder.setAutoCancel(true);
        selfStockNotification = selfStockBuilder.build();

        NotificationCompat.Builder spareBuilder = new NotificationCompat.Builder(context, "dzh");
        spareBuilder.setSmallIcon(smallIconRes);
        spareBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        spareBuilder.setVibrate(long_vibrate);
        spareBuilder.setAutoCancel(true);
        spareNotification = spareBuilder.build();
    }

    /** The screen in front when it is one of the app's own (it can show a push dialog), else null. */
    private static BaseActivity currentActivity() {
        Activity activity = PushManager.getInstance().getCurrentActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    /**
     * Posts a stock-warning notification under the fixed id 1, so each new warning replaces the
     * previous one, and can then show a dialog that opens the stock.
     */
    public void addWarnMessage(final PushManager.WarnPushMessage pm) {
        Functions.log("DzhNotificationManager", "addWarnMessageNotification: " + pm.toString());
        int smallIcon = smallIconRes;
        final String code = pm.code;
        final String name = pm.name;
        String ticker = this.appName + ":" + pm.message;
        long when = pm.time;
        String contentTitle = this.appName;
        // The count decides the title; with a count of 3 the title becomes the app name followed
        // by the number 3 and a suffix inside full-width parentheses, while a count of 0 or 1
        // leaves just the app name.
        if (this.pushManager.getWarnMessageCount() > 1) {
            contentTitle = this.appName + "（" + this.pushManager.getWarnMessageCount() + "条新预警信息）";
        }
        String stockText = pm.name + "(" + pm.code + ")" + pm.message;
        String contentText = pm.message;

        // The notificationId extra (1) matches the id passed to notify() below, and the type byte
        // 1 marks this as a warning for NotificationActivity.
        Intent intent = new Intent(this.context, NotificationActivity.class);
        intent.putExtra("notificationId", 1);
        intent.putExtra("code", pm.code);
        intent.putExtra("name", pm.name);
        intent.putExtra("BUNDLE_PUSH_ID", pm.messageId);
        intent.putExtra("type", (byte) 1);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 30 with NotificationActivity is used only here. Extras do not tell
        // PendingIntents apart, so FLAG_CANCEL_CURRENT here cancels the PendingIntent of the
        // previous warning, which notify(1, ...) replaces anyway.
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, 30, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        warnNotification = new NotificationCompat.Builder(this.context, "dzh")
                .setContentIntent(contentIntent)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setWhen(when)
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText).build();
        // These public fields are written after build(), so they override whatever the builder
        // produced for defaults and vibrate.
        warnNotification.defaults = Notification.DEFAULT_VIBRATE;
        warnNotification.vibrate = new long[]{0, 100, 200, 300};
        notificationManager.notify(1, warnNotification);
        // When isSupportJiuzhouPush() is true only the notification is posted, and no dialog
        // appears.
        if (AppFeatureConfig.isSupportJiuzhouPush()) {
            return;
        }
        // code and name were copied into final locals above so that the click listener, which may
        // run much later, can read them.
        final BaseActivity activity = currentActivity();
        if (activity != null && this.dialogEnabled) {
            PushDialog pushDialog = new PushDialog("预警消息", pm.message);
            pushDialog.clickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", code);
                    bundle.putString("name", name);

                    bundle.putBoolean("isWarn", true);

                    StockVo data = new StockVo(name, code, -1, false);
                    // The self-selected list is loaded from local storage first when it is empty,
                    // before openStock() is called.
                    if (SelfSelectedStockManager.getInstance().getSelfStockVec().size() <= 0) {
                        SelfSelectedStockManager.getInstance().loadDataFromLocal();
                    }
                    StockNavigator.openStock(activity, data, bundle);
                }
            };
            activity.showPushDialog(pushDialog);
        }
    }

    /**
     * Posts a cloud-strategy notification under id 6; unlike the warn path it never shows a
     * dialog.
     */
    public void addCloudStrategyMessage(PushManager.TemplatePushMessage pm) {
        Functions.log("DzhNotificationManager", "addCloudStrategyMessageNotification: " + pm.toString());
        int smallIcon = smallIconRes;
        String code = pm.code;
        String nexturl = pm.url;
        String ticker = this.appName + ":" + pm.message;
        long when = pm.time;
        String contentTitle = this.appName;
        // The count is read twice, once for the test and once for the text, so the title uses the
        // value at the second read.
        if (this.pushManager.getCloudStrategyMessageCount() > 1) {
            contentTitle = this.appName + "（" + this.pushManager.getCloudStrategyMessageCount() + "条优选大师信息）";
        }
        String contentText = pm.message;

        // Request code 6, notify id 6 and the notificationId extra 6 all match;
        // FLAG_CANCEL_CURRENT replaces the PendingIntent of the earlier cloud notification, which
        // notify(6, ...) replaces as well.
        Intent intent = new Intent(this.context, NotificationActivity.class);
        intent.putExtra("notificationId", 6);
        intent.putExtra("code", code);
        intent.putExtra("nexturl", nexturl);
        intent.putExtra("BUNDLE_PUSH_ID", pm.messageId);
        intent.putExtra("type", (byte)6);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 6, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The result goes into the warnNotification field, not cloudNotification.
        warnNotification = new NotificationCompat.Builder(context, "dzh")
                .setContentIntent(contentIntent)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setWhen(when)
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText).build();
        warnNotification.defaults = Notification.DEFAULT_VIBRATE;
        warnNotification.vibrate = new long[]{0, 100, 200, 300};
        notificationManager.notify(6, warnNotification);
    }

    /**
     * Shows public notices chosen by pm.type: 0, 1, 2 or 15, 3 and 11 each have their own branch,
     * and any other type passes the gate below but posts nothing.
     */
    public void addPublicMessage(final PushManager.PublicPushMessage pm) {
        Functions.log("DzhNotificationManager", "addPublicMessageNotification: " + (pm == null ? "pm is null" : pm.toString()));
        if (pm == null) {
            return;
        }
        // Type 11 skips the user setting, so it is shown even when public-message pushes are
        // turned off in SettingManager.
        if (SettingManager.getInstance().isPublishMsgPush() || pm.type == 11) {
            int smallIcon = smallIconRes;
            String ticker = this.appName + ":" + pm.message;
            long when = pm.pushTime;
            String contentText = pm.message;
            if (pm != null) {
                int SDK_INT = Build.VERSION.SDK_INT;
                Intent intent;
                PendingIntent contentIntent;
                Notification notification;
                final BaseActivity activity;
                // Type 0 puts its extras in a Bundle with putInt, so notificationId 2 and
                // BUNDLE_PUSH_ID arrive as int extras, next to a type byte of 2.
                if (pm.type == 0) {
                    String contentTitle = this.appName;
                    final Bundle bundle = new Bundle();
                    intent = new Intent(this.context, NotificationActivity.class);
                    bundle.putInt("notificationId", 2);
                    bundle.putInt("BUNDLE_PUSH_ID", pm.messageId);
                    intent.putExtra("type", (byte) 2);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The request code comes from the clock, so each type 0 notification keeps
                    // its own PendingIntent and its own extras.
                    contentIntent = PendingIntent.getActivity(this.context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (SDK_INT >= 11) {
                        notification = new NotificationCompat.Builder(this.context, "dzh")
                                .setContentIntent(contentIntent)
                                .setSmallIcon(smallIcon)
                                .setTicker(ticker)
                                .setWhen(when)
                                .setAutoCancel(true)
                                .setContentTitle(contentTitle)
                                .setContentText(contentText).build();
                        notification.defaults = Notification.DEFAULT_VIBRATE;
                        notification.vibrate = new long[]{0, 100, 200, 300};
                        // The id comes from the clock's low 32 bits, so it can be negative, and it
                        // is taken in a separate call from the request code, so the two values can
                        // differ by a millisecond or more; each notice normally stays as its own
                        // notification instead of replacing the last.
                        notificationManager.notify((int) System.currentTimeMillis(), notification);
                    }
                    // Every branch reads the front screen again only after posting, so the dialog
                    // matches whatever screen is in front at that moment.
                    activity = currentActivity();
                    if (activity != null && this.dialogEnabled) {
                        PushDialog pushDialog = new PushDialog("公告消息", pm.message);
                        pushDialog.clickListener = new View.OnClickListener() {
                            public void onClick(View v) {
                                // The message is marked read and the database closed before the
                                // message list opens, in that order.
                                LocalDatabase.getInstance().markPushAllRead(pm.messageId, 0);
                                LocalDatabase.getInstance().closeCursorAndDatabase();
                                Intent open_intent = new Intent();
                                open_intent.putExtra("type", (byte) 2);
                                open_intent.setClass(activity, MessageListScreen.class);
                                activity.startActivity(open_intent);
                            }
                        };
                        activity.showPushDialog(pushDialog);
                    }
                } else if (pm.type == 1) {
                    // Type 1 (notificationId 4) carries pm.param as the url and, unlike the other
                    // branches, posts without the SDK_INT check.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "dzh");
                    String contentTitle = this.appName;
                    intent = new Intent(this.context, NotificationActivity.class);
                    intent.putExtra("notificationId", 4);

                    intent.putExtra("url", pm.param);
                    intent.putExtra("BUNDLE_PUSH_ID", pm.messageId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // This request code also comes from the clock, so each type 1 notification
                    // keeps its own PendingIntent and its own url. Type 0 and type 11 do the
                    // same.
                    contentIntent = PendingIntent.getActivity(this.context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification = builder
                            .setContentIntent(contentIntent)
                            .setSmallIcon(smallIcon)
                            .setTicker(ticker)
                            .setWhen(when)
                            .setAutoCancel(true)
                            .setContentTitle(contentTitle)
                            .setContentText(contentText).build();
                    notification.defaults = Notification.DEFAULT_VIBRATE;
                    notification.vibrate = new long[]{0, 100, 200, 300};
                    // Assigning flags replaces every flag bit that build() had set, so only this
                    // value remains.
                    notification.flags = 16;
                    notificationManager.notify((int) System.currentTimeMillis(), notification);
                    activity = currentActivity();
                    if (activity != null && this.dialogEnabled) {
                        PushDialog pushDialog = new PushDialog("公告消息", pm.message);
                        final String url = pm.param;
                        pushDialog.clickListener = new View.OnClickListener() {
                            public void onClick(View v) {
                                LocalDatabase.getInstance().markPushAllRead(pm.messageId, 0);
                                LocalDatabase.getInstance().closeCursorAndDatabase();
                                Intent webIntent = new Intent(activity, BrowserActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("nexturl", url);
                                bundle.putBoolean("isToMain", false);
                                bundle.putString("names", activity.getResources().getString(R.string.com_name));
                                webIntent.putExtras(bundle);
                                StockNavigator.openUrl(activity, url, "");
                            }
                        };
                        activity.showPushDialog(pushDialog);
                    }
                } else if (pm.type == 2 || pm.type == 15) {
                    // Types 2 and 15 share one notification setup (notificationId 12); only the
                    // dialog's click target differs between them.
                    String contentTitle = this.appName;
                    intent = new Intent(this.context, NotificationActivity.class);
                    intent.putExtra("notificationId", 12);
                    intent.putExtra("url", pm.param);
                    intent.putExtra("BUNDLE_PUSH_ID", pm.messageId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    contentIntent = PendingIntent.getActivity(this.context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    if (SDK_INT >= 11) {
                        notification = new NotificationCompat.Builder(this.context, "dzh")
                                .setContentIntent(contentIntent)
                                .setSmallIcon(smallIcon)
                                .setTicker(ticker)
                                .setWhen(when)
                                .setAutoCancel(true)
                                .setContentTitle(contentTitle)
                                .setContentText(contentText).build();
                        notification.defaults = Notification.DEFAULT_VIBRATE;
                        notification.vibrate = new long[]{0, 100, 200, 300};
                        notification.flags = 16;
                        notificationManager.notify((int) System.currentTimeMillis(), notification);
                    }
                    activity = currentActivity();
                    if (activity != null && this.dialogEnabled) {
                        PushDialog pushDialog = new PushDialog("公告消息", pm.message);

                        pushDialog.clickListener = new View.OnClickListener() {
                            public void onClick(View v) {
                                LocalDatabase.getInstance().markPushAllRead(pm.messageId, 0);
                                LocalDatabase.getInstance().closeCursorAndDatabase();
                                // Type 15 opens the message list filtered with type byte 15; type
                                // 2 opens MainScreen on WARN_TAB at fragment index 0.
                                if (pm.type == 15) {
                                    Intent open_intent = new Intent();
                                    open_intent.putExtra("type", (byte) 15);
                                    open_intent.setClass(activity, MessageListScreen.class);
                                    activity.startActivity(open_intent);
                                } else {
                                    Intent open_intent = new Intent(activity, MainScreen.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("TAB_ID", TabIds.WARN_TAB);
                                    bundle.putInt("fragment_index", 0);
                                    open_intent.putExtras(bundle);
                                    activity.startActivity(open_intent);
                                }
                            }
                        };
                        activity.showPushDialog(pushDialog);
                    }
                } else if (pm.type == 3) {
                    // Type 3 (notificationId 13) matches type 1 except for the error handling
                    // around notify() and the jump flag set while the url opens.
                    String contentTitle = this.appName;
                    intent = new Intent(this.context, NotificationActivity.class);
                    intent.putExtra("notificationId", 13);
                    intent.putExtra("url", pm.param);
                    intent.putExtra("BUNDLE_PUSH_ID", pm.messageId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    contentIntent = PendingIntent.getActivity(this.context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (SDK_INT >= 11) {
                        notification = new NotificationCompat.Builder(this.context, "dzh")
                                .setContentIntent(contentIntent)
                                .setSmallIcon(smallIcon)
                                .setTicker(ticker)
                                .setWhen(when)
                                .setAutoCancel(true)
                                .setContentTitle(contentTitle)
                                .setContentText(contentText).build();
                        notification.defaults = Notification.DEFAULT_VIBRATE;
                        notification.vibrate = new long[]{0, 100, 200, 300};
                        notification.flags = 16;
                        // A failing notify() is only logged here, so the dialog below is still
                        // offered; in the other branches such an exception leaves the method.
                        try {
                            notificationManager.notify((int) System.currentTimeMillis(), notification);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    activity = currentActivity();
                    if (activity != null && this.dialogEnabled) {
                        PushDialog pushDialog = new PushDialog("公告消息", pm.message);
                        final String url = pm.param;

                        pushDialog.clickListener = new View.OnClickListener() {
                            public void onClick(View v) {
                                LocalDatabase.getInstance().markPushAllRead(pm.messageId, 0);
                                LocalDatabase.getInstance().closeCursorAndDatabase();
                                Intent webIntent = new Intent(activity, BrowserActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("nexturl", url);
                                bundle.putBoolean("isToMain", false);
                                bundle.putString("names", activity.getResources().getString(R.string.com_name));
                                webIntent.putExtras(bundle);
                                // The jump flag is set only for the duration of openUrl(), then
                                // reset to false with -100, so later openUrl() calls elsewhere run
                                // without it.
                                StockNavigator.setJumpFlag(true, 19);
                                StockNavigator.openUrl(activity, url, "");
                                StockNavigator.setJumpFlag(false, -100);
                            }
                        };
                        activity.showPushDialog(pushDialog);
                    }
                } else if (pm.type == 11) {
                    // Type 11 (notificationId 22) also passes the app name and the message text in
                    // the extras, so NotificationActivity gets the text without looking it up.
                    String contentTitle = this.appName;
                    final Bundle bundle = new Bundle();
                    intent = new Intent(this.context, NotificationActivity.class);
                    bundle.putInt("notificationId", 22);
                    bundle.putInt("BUNDLE_PUSH_ID", pm.messageId);
                    bundle.putString("names", this.appName);
                    bundle.putString("message", pm.message);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    contentIntent = PendingIntent.getActivity(this.context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (SDK_INT >= 11) {
                        notification = new NotificationCompat.Builder(this.context, "dzh")
                                .setContentIntent(contentIntent)
                                .setSmallIcon(smallIcon)
                                .setTicker(ticker)
                                .setWhen(when)
                                .setAutoCancel(true)
                                .setContentTitle(contentTitle)
                                .setContentText(contentText).build();
                        notification.defaults = Notification.DEFAULT_VIBRATE;
                        notification.vibrate = new long[]{0, 100, 200, 300};
                        notificationManager.notify((int) System.currentTimeMillis(), notification);
                    }
                    activity = currentActivity();

                    if (activity != null && this.dialogEnabled) {
                        PushDialog pushDialog = new PushDialog("新股申购提示", pm.message);

                        pushDialog.clickListener = new View.OnClickListener() {
                            public void onClick(View v) {
                                // The click neither marks the message read nor closes the
                                // database; it opens the trade screen with the arguments 1, null,
                                // null and 49.
                                TradeSession.startTradeScreen(activity, 1, null, null, 49);
                            }
                        };
                        activity.showPushDialog(pushDialog);
                    }
                }
            }
        } else {
            Functions.log("DzhNotificationManager", "receive a public message but not show in notification and dialog");
        }
    }

    /**
     * Posts a self-selected-stock notification under the fixed id 5 and can then show a dialog
     * whose click target depends on pm.type.
     */
    public void addSelfStockMessage(final PushManager.TemplatePushMessage pm) {
        Functions.log("DzhNotificationManager", "addSelfStockMessageNotification: " + pm.toString());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "dzh");
        int smallIcon = smallIconRes;
        String contentText = pm.message;
        String ticker = this.appName + ":" + contentText;
        long when = pm.time;
        String contentTitle = this.appName;
        if (this.pushManager.getSelfStockMessageCount() > 1) {
            contentTitle = this.appName + "（" + this.pushManager.getSelfStockMessageCount() + "条新自选股信息）";
        }
        // This notification opens MessageListScreen directly, with type byte 0, instead of going
        // through NotificationActivity like the other kinds.
        Intent intent = new Intent(this.context, MessageListScreen.class);
        if (AppFeatureConfig.isSupportJiuzhouPush()) {
            intent.setClass(this.context, MessageListScreen.class);
        }
        intent.putExtra("BUNDLE_PUSH_ID", pm.messageId);
        intent.putExtra("type", (byte)0);

        // Request code 22 pairs with a different target Activity than the NotificationActivity
        // PendingIntents, so cancelling this one leaves theirs alone.
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, 22, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        selfStockNotification = builder
                .setContentIntent(contentIntent)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setWhen(when)
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText).build();
        // Nothing overrides defaults or vibrate on this notification, so the builder's settings
        // apply as they are.
        notificationManager.notify(5, selfStockNotification);
        // With isSupportJiuzhouPush() on, only the notification is posted, as in addWarnMessage.
        if (AppFeatureConfig.isSupportJiuzhouPush()) {
            return;
        }
        final BaseActivity activity = currentActivity();

        if (activity != null && this.dialogEnabled) {
            PushDialog pushDialog = new PushDialog("自选股消息", pm.message);
            // Type 10 opens the stock itself, loading the self-selected list first when it is
            // empty; any other type opens the message list with type byte 0; both mark the message
            // read first.
            if (pm.type == 10) {
                pushDialog.clickListener = new View.OnClickListener() {
                    public void onClick(View v) {
                        LocalDatabase.getInstance().markPushAllRead(pm.messageId, 0);
                        LocalDatabase.getInstance().closeCursorAndDatabase();
                        Bundle bundle = new Bundle();
                        bundle.putString("code", pm.code);
                        bundle.putString("name", pm.name);
                        bundle.putBoolean("isWarn", true);

                        StockVo data = new StockVo(pm.name, pm.code, -1, false);
                        if (SelfSelectedStockManager.getInstance().getSelfStockVec().size() <= 0) {
                            SelfSelectedStockManager.getInstance().loadDataFromLocal();
                        }
                        StockNavigator.openStock(activity, data, bundle);
                    }
                };
            } else {
                pushDialog.clickListener = new View.OnClickListener() {
                    public void onClick(View v) {
                        LocalDatabase.getInstance().markPushAllRead(pm.messageId, 0);
                        LocalDatabase.getInstance().closeCursorAndDatabase();
                        Intent open_intent = new Intent(activity, MessageListScreen.class);
                        open_intent.putExtra("type", (byte)0);
                        activity.startActivity(open_intent);
                    }
                };
            }
            activity.showPushDialog(pushDialog);
        }
    }

    /**
     * Posts a typed message under the fixed id 23 and can show a dialog that forwards the message
     * through PushHelper's redirect.
     */
    public void addMessage(PushManager.PushMessage pm) {
        Functions.log("DzhNotificationManager", "addMessageNotification: " + pm.toString());
        int smallIcon = smallIconRes;

        String contentText = pm.des;

        String ticker = this.appName + ":" + pm.des;
        long when = pm.pushTime;
        String contentTitle = this.appName;

        Intent intent = new Intent(this.context, NotificationActivity.class);
        // Only messageType 11, 12, 13 and 14 add a type byte; any other value leaves the "type"
        // extra unset, although mark_type still carries the raw value.
        switch (pm.messageType) {
            case (11):
                intent.putExtra("type", (byte) 11);
                break;
            case (12):
                intent.putExtra("type", (byte) 12);
                break;
            case (14):
                intent.putExtra("type", (byte) 14);
                break;
            case (13):
                intent.putExtra("type", (byte) 13);
                break;
        }
        intent.putExtra("notificationId", 23);
        // The raw extra goes along as BUNDLE_PUSH_RARAM, and the dialog path below parses that
        // same value with RedirectMsgModel.objectFromData().
        intent.putExtra("BUNDLE_PUSH_RARAM", pm.extra);
        intent.putExtra("BUNDLE_PUSH_ID", pm.messageId);
        intent.putExtra("mark_type", pm.messageType);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("name", pm.title);
        // pushTime is read as epoch milliseconds by the Date constructor and formatted with
        // PushHelper's shared format.
        intent.putExtra("time", PushHelper.dateTimeFormat.format(new Date(pm.pushTime)));
        intent.putExtra("des", pm.des);

        // Request code 23 is used only here, so posting this one does not cancel the
        // PendingIntent of the warn or cloud-strategy notifications.
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, 23, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        messageNotification = new NotificationCompat.Builder(this.context, "dzh")
                .setContentIntent(contentIntent)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setWhen(when)
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText).build();
        messageNotification.defaults = Notification.DEFAULT_VIBRATE;
        messageNotification.vibrate = new long[]{0, 100, 200, 300};
        notificationManager.notify(23, messageNotification);

        // With isSupportJiuzhouPush() on, no dialog is shown.
        if (AppFeatureConfig.isSupportJiuzhouPush()) {
            return;
        }
        final BaseActivity activity = currentActivity();
        if (activity != null && this.dialogEnabled) {
            // The dialog title comes from the message type, and the click handler reuses that
            // title when it sends the redirect.
            String title = PushHelper.getTypeTitle(pm.messageType);
            PushDialog pushDialog = new PushDialog(title, pm.des);

            final PushManager.PushMessage message = pm;
            pushDialog.clickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    // The redirect is sent before the message is marked read and the database
                    // closed.
                    PushHelper.sendRedirectMessage(title, message.title, PushHelper.dateTimeFormat.format(new Date(message.pushTime)), message.des, PushManager.RedirectMsgModel.objectFromData(message.extra));
                    LocalDatabase.getInstance().markPushAllRead(message.messageId, 0);
                    LocalDatabase.getInstance().closeCursorAndDatabase();
                }
            };
            activity.showPushDialog(pushDialog);
        }
    }


    // Reads the AppOps OP_POST_NOTIFICATION mode through reflection; assumes allowed when unavailable.
    public static boolean isPostNotificationAllowed(Context context) {
        // Starts as allowed; only a successful check that returns a mode other than 0
        // (AppOpsManager.MODE_ALLOWED) makes the result false.
        boolean flag = true;
        try {
            // A missing "appops" service counts as allowed, as does any exception thrown below.
            Object appops = context.getSystemService("appops");
            if (appops == null) {
                return true;
            }
            AppOpsManager appOpsManager = (AppOpsManager) appops;
            ApplicationInfo appinfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appinfo.uid;

            Class noteappop = Class.forName(AppOpsManager.class.getName());
            // checkOpNoThrow(int op, int uid, String pkg) and the OP_POST_NOTIFICATION constant
            // are looked up by name, so a platform that lacks either throws and falls into the
            // catch, which returns true.
            Method noteOp = noteappop.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});

            Field field = noteappop.getDeclaredField("OP_POST_NOTIFICATION");
            // OP_POST_NOTIFICATION is static, so the argument passed to get() is ignored.
            int value = ((Integer) field.get(Integer.class)).intValue();

            if (appOpsManager != null) {
                int mode = ((Integer) noteOp.invoke(appOpsManager, new Object[]{Integer.valueOf(value), Integer.valueOf(uid), pkg})).intValue();
                // Example: mode 0 gives true; mode 1 or any other nonzero mode gives false.
                if (mode != 0) {
                    flag = false;
                } else {
                    flag = true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return flag;
    }

    /**
     * Opens the system page for this app; API 9 and later use the app-details settings action with
     * a package: Uri, and older versions start the legacy InstalledAppDetails screen with the
     * package name as an extra.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two tests together cover every SDK level, so exactly one branch runs and the intent
        // always has an action before it is started.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        activity.startActivity(intent);
    }

    /**
     * Removes every notification this app has posted, both the fixed ids 1, 5, 6 and 23 and the
     * clock-based ids of public notices; it needs init() to have run first.
     */
    public void cancelAllNotifications() {
        notificationManager.cancelAll();
    }
}
