// Stand-in for Umeng push's message handler, written from the app's callers: a notification message
// is shown as a notification whose tap goes to PushAgent's click handler.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    private static final String CHANNEL = "upush_default";
    private static int notifyId = 1000;

    void handleMessage(Context context, UMessage message) {
        // Other display types are dropped in this stub, unlike Umeng's handler, which passes
        // custom messages on to dealWithCustomMessage.
        if ("notification".equals(message.display_type)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(notifyId++, getNotification(context, message));
        }
    }

    private PendingIntent getClickPendingIntent(Context context, UMessage message) {
        Intent click = new Intent(context.getPackageName() + PushAgent.ACTION_CLICK)
                .setPackage(context.getPackageName()).putExtra("message", message.getRaw().toString());
        return PendingIntent.getBroadcast(context, notifyId, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public Notification getNotification(Context context, UMessage message) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(message.title)
                .setContentText(message.text).setAutoCancel(true)
                .setContentIntent(getClickPendingIntent(context, message)).build();
    }
}
