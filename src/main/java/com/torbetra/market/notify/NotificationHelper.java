/*
 * Posts and cancels the app's status-bar notifications through one shared instance. init has to
 * run before any show method, because it stores the Context and gets the NotificationManager. It
 * also opens the database and, on API 26 and up, registers the high-importance channel that every
 * built notification is tagged with. Update prompts and update counts use fixed IDs, while
 * allocateId hands out IDs from a ten-entry pool and cancelNotification returns them. Tapping
 * either update notification starts TutuUpdateService through serviceIntent, with a different
 * action for each.
 */
package com.torbetra.market.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.feng.droid.tutv.R;
import com.torbetra.market.update.TutuUpdateService;
import com.torbetra.market.update.bean.TutuUpdateBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class NotificationHelper {
    private static final String TAG = NotificationHelper.class.getSimpleName();
    private static NotificationHelper instance;
    /**
     * Database settings that init passes to x.getDb to open the db handle.
     */
    DbManager.DaoConfig dbConfig = new DbManager.DaoConfig().setDbName("TutuMarket.db").setDbVersion(5);
    public static final int ID_PUSH_MESSAGE = 6298;
    public static final int ID_PUSH_SYSTEM = 6299;
    public static final int ID_DOWNLOAD_PROGRESS = 6230;
    public static final int ID_UPDATE_COUNT = 6231;
    public static final int ID_UPDATE_PROMPT = 6232;
    public static final int ID_INSTALL_PROMPT = 6233;
    /**
     * allocateId scans this pool in order and returns the first ID not yet in usedIds.
     */
    private static final int[] NOTIFY_ID_POOL = new int[]{923, 924, 925, 926,
            927, 928, 929, 930, 931, 932};
    public static final String CHANNEL_ID = "tutuapp001";
    private DbManager db;
    private Context context;
    private NotificationManager notificationManager;
    private NotificationChannel channel;
    /**
     * IDs from the pool that are currently handed out; the list is created in init, so before init
     * allocateId records nothing.
     */
    private List<Integer> usedIds;

    private NotificationHelper() {
    }

    /**
     * Creates the single instance on the first call; later calls return that same object.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                instance = new NotificationHelper();
            }
        }
        return instance;
    }

    /**
     * Each resource is created only while still null, so repeated calls keep the first manager, db
     * and channel, but the stored context is replaced every time.
     */
    public void init(Context context) {
        this.context = context;
        if (db == null) {
            db = x.getDb(dbConfig);
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // NotificationChannel exists only from API 26; the channel field keeps it from being
        // registered twice.
        if (Build.VERSION.SDK_INT >= 26) {
            if (channel == null) {
                channel = new NotificationChannel(CHANNEL_ID, "TutuApp", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
        }
        if (usedIds == null) {
            usedIds = new ArrayList<>();
        }
    }

    /**
     * Each fixed ID goes through cancelNotification, so calling this before init only clears
     * usedIds entries and posts nothing to the system.
     */
    public void cancelAll() {
        cancelNotification(ID_PUSH_MESSAGE);
        cancelNotification(ID_PUSH_SYSTEM);
        cancelNotification(ID_DOWNLOAD_PROGRESS);
        cancelNotification(ID_UPDATE_COUNT);
        cancelNotification(ID_UPDATE_PROMPT);
    }

    /**
     * If 923 and 924 are taken, this returns 925 and records it. If all ten are taken, or init has
     * not run, it returns 923 without recording it.
     */
    public int allocateId() {
        int notifyId = NOTIFY_ID_POOL[0];
        if (usedIds != null) {
            for (int i = 0; i < NOTIFY_ID_POOL.length; i++) {
                if (!usedIds.contains(NOTIFY_ID_POOL[i])) {
                    notifyId = NOTIFY_ID_POOL[i];
                    usedIds.add(notifyId);
                    break;
                }
            }
        }
        return notifyId;
    }

    public void showUpdatePrompt(TutuUpdateBean updateBean) {
        showUpdateNotification(updateBean, ID_UPDATE_PROMPT);
    }

    /**
     * A zero or negative count removes the count notification instead of showing it.
     */
    public void showUpdateCount(int updateCount) {
        if (updateCount > 0) {
            showCountNotification(updateCount, ID_UPDATE_COUNT);
        } else {
            cancelNotification(ID_UPDATE_COUNT);
        }
    }

    private void showCountNotification(int updateCount, int notifyId) {
        Intent updateIntent = new Intent();
        updateIntent.setClass(context, TutuUpdateService.class);
        updateIntent.setAction("com.torbetra.market.android.ACTION_OPEN_DOWNLOAD_UPDATE");
        PendingIntent pendingIntent = serviceIntent(updateIntent);
        // String.replace substitutes every "#" in the resource text, so a count of 3 turns each
        // "#" into "3".
        String message = context.getString(R.string.tutu_install_update_count_tip).replace("#", String.valueOf(updateCount));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.tutu_install_update_tip)).setContentText(message).setContentIntent(pendingIntent).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.torbetra.app.zxing.R.mipmap.ic_launcher)).setSmallIcon(com.torbetra.app.zxing.R.mipmap.ic_launcher);
        // On API 26 and up a notification without a channel ID is not displayed, so the channel
        // from init is attached here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        Notification notification = builder.build();
        // Auto-cancel removes the notification from the shade once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notifyId, notification);
    }

    private void showUpdateNotification(TutuUpdateBean updateBean, int notificationId) {
        Intent updateIntent = new Intent();
        updateIntent.setClass(context, TutuUpdateService.class);
        updateIntent.setAction("com.torbetra.market.CLICK_UPDATE");
        // The update bean rides along as an extra so the service knows which update was tapped.
        updateIntent.putExtra("extra_update_info", updateBean);
        PendingIntent pendingIntent = serviceIntent(updateIntent);
        String message = context.getString(R.string.notify_tutu_update_try);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.notify_tutu_update)).setContentText(message).setContentIntent(pendingIntent).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.torbetra.app.zxing.R.mipmap.ic_launcher)).setSmallIcon(com.torbetra.app.zxing.R.mipmap.ic_launcher);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * TutuUpdateService goes to the foreground when it starts, so from API 26 it is started as a
     * foreground service.
     */
    private PendingIntent serviceIntent(Intent intent) {
        // Both callers use request code 0 for the same service, but their actions differ, so each
        // keeps its own PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras, such as a newer
        // update bean, in the existing one.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        if (Build.VERSION.SDK_INT >= 26) {
            return PendingIntent.getForegroundService(context, 0, intent, flags);
        }
        return PendingIntent.getService(context, 0, intent, flags);
    }

    /**
     * The notification a foreground service shows while it runs.
     */
    public Notification buildServiceNotification(Context context) {
        // Calling init first guarantees the channel named by CHANNEL_ID exists, even when a
        // service builds this notification before anything else has initialized the helper.
        init(context);
        return new NotificationCompat.Builder(context, CHANNEL_ID).setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(com.torbetra.app.zxing.R.mipmap.ic_launcher).build();
    }

    public void cancelNotification(int notifyId) {
        try {
            if (usedIds != null && usedIds.contains(notifyId)) {
                // Integer.valueOf makes List.remove drop the matching value, not the element at
                // that index, so the ID becomes free for allocateId again.
                usedIds.remove(Integer.valueOf(notifyId));
            }
            // The manager is null until init runs; any exception from cancelling is swallowed.
            if (notificationManager != null) {
                notificationManager.cancel(notifyId);
            }
        } catch (Exception e) {
        }
    }

}
