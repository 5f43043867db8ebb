/*
 * Posts one ongoing notification under a fixed id, so each call replaces the previous one until
 * cancelNotification removes it. The on and off versions differ only in the button icon and in the
 * broadcast that button sends: off while on, and on while off. FlashBroadCaster receives that
 * broadcast to flip the state. Both versions add a bell button that opens ViewFlash, and the most
 * recently built notification is kept in the static field notification.
 */
package com.fenbetra.flashlight;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

class NotificationControl2 {
    public static Notification notification;
    /**
     * One shared id, so on, off and cancel all target the same notification.
     */
    private static final int sNotificationId  = 318;
    static void OnLedNotification(Context context) {
        notification =  new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_mini)
                .setOngoing(true)
                .setAutoCancel (true)
                .build();

        RemoteViews remoteViews = new RemoteViews(FlashApp.getContext().getPackageName(), R.layout.noti_layout);
        remoteViews.setImageViewResource(R.id.noti_flash, R.drawable.noti_on);

        Intent ledOff  = new Intent(FlashBroadCaster.ACTION_LED_OFF);
        Intent goSetting = new Intent(context, ViewFlash.class);

        // Request codes 101 and 102, along with the distinct actions, keep the two flash pending
        // intents apart; FLAG_UPDATE_CURRENT reuses a matching pending intent and updates its
        // extras.
        PendingIntent pendingLedOff = PendingIntent.getBroadcast(context,101,ledOff, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.noti_flash, pendingLedOff);

        // Uses the same request code 201 as OffLedNotification, so both share one pending intent
        // for ViewFlash.
        PendingIntent pendingSettings = PendingIntent.getActivity(context,201, goSetting, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notiBell, pendingSettings);

        // The custom RemoteViews replace the builder's default content layout.
        notification.contentView = remoteViews;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(sNotificationId, notification);

    }

    static void OffLedNotification(Context context) {

        notification =  new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_mini)
                .setOngoing(true)
                .setAutoCancel (true)
                .build();

        RemoteViews remoteViews = new RemoteViews(FlashApp.getContext().getPackageName(), R.layout.noti_layout);
        remoteViews.setImageViewResource(R.id.noti_flash, R.drawable.noti_off);

        Intent ledOn  = new Intent(FlashBroadCaster.ACTION_LED_ON);
        Intent goSetting = new Intent(context, ViewFlash.class);

        PendingIntent pendingLedOn = PendingIntent.getBroadcast(context,102,ledOn, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.noti_flash, pendingLedOn);

        PendingIntent pendingSettings = PendingIntent.getActivity(context,201, goSetting, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notiBell, pendingSettings);

        notification.contentView = remoteViews;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(sNotificationId, notification);


    }


    public static void cancelNotification(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(sNotificationId);
    }
}
