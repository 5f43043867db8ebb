/*
 * Home-screen widget provider that toggles the flash through two custom broadcast actions, logging
 * an analytics screen view and event for every broadcast it receives. On devices whose
 * manufacturer is not oneplus, the on action marks the notification and widget as on, rewires the
 * widget button to send the off action and opens the flash; the off action does the reverse. Any
 * other broadcast only posts the off-state notification, and every one of these branches then
 * calls checkFlashUi. On oneplus devices it shows a toast and starts ViewFlash instead.
 * super.onReceive then routes standard widget broadcasts to onUpdate, which resets each widget to
 * the off state.
 */
package com.fenbetra.flashlight;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class FlashBroadCaster extends AppWidgetProvider {


    /**
     * Action strings carried by the widget's and the notification's pending intents; they also
     * decide which branch onReceive takes.
     */
    public static final String ACTION_LED_ON = "action_led_on";
    public static final String ACTION_LED_OFF = "action_led_off";

    @Override
    public void onReceive(Context context, Intent intent) {
        FlashApp application = (FlashApp) context.getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Flash Broadcaster");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Flash")
                .build());

        String action = intent.getAction();
        // Compares the manufacturer without regard to case; matching devices skip the toggle
        // entirely and get the activity fallback below.
        if( !Build.MANUFACTURER.toLowerCase().equalsIgnoreCase("oneplus")) {
            if (ACTION_LED_ON.equals(action)) {
                NotificationControl2.OnLedNotification(context);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName appWidget = new ComponentName(context, FlashBroadCaster.class);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(appWidget);
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.flash_widget);
                views.setImageViewResource(R.id.widget_led, R.drawable.flash_on);
                Intent ledOff = new Intent(ACTION_LED_OFF);
                // Uses request code 0 with no flags; the ledOff and ledOn intents differ in
                // action, and that alone keeps their pending intents distinct.
                PendingIntent pendingLedOff = PendingIntent.getBroadcast(context, 0, ledOff, 0);
                views.setOnClickPendingIntent(R.id.widget_led, pendingLedOff);      // this line replaces ledOn action to ledOff action
                appWidgetManager.updateAppWidget(appWidgetIds, views);
                // The flash is released first, then clickedFromWidget is set, then openFlash runs.
                ViewFlash.release();
                Utils.clickedFromWidget = true;
                ViewFlash.openFlash();
            } else if (ACTION_LED_OFF.equals(action)) {
                NotificationControl2.OffLedNotification(context);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName appWidget = new ComponentName(context, FlashBroadCaster.class);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(appWidget);
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.flash_widget);
                views.setImageViewResource(R.id.widget_led, R.drawable.flash_off);
                Intent ledOn = new Intent(ACTION_LED_ON);
                PendingIntent pendingLedOn = PendingIntent.getBroadcast(context, 0, ledOn, 0);
                views.setOnClickPendingIntent(R.id.widget_led, pendingLedOn);      // this line replaces ledOff action to ledOn action
                appWidgetManager.updateAppWidget(appWidgetIds, views);
                ViewFlash.closeFlash();
                ViewFlash.release();
            } else {
                // Reached by any other broadcast, including the system widget update, and leaves
                // the notification showing the off state.
                NotificationControl2.OffLedNotification(context);
            }
            // Sync the flash UI with the new state.
            ViewFlash viewFlash = new ViewFlash ();
            viewFlash.checkFlashUi();
        }else{
            Toast.makeText(context, " Sorry but your device has issue opening flashlight from the widget.", Toast.LENGTH_LONG)
                    .show();
            Intent i=new Intent();
            i.setClassName("com.fenbetra.flashlight", "com.fenbetra.flashlight.ViewFlash");
            // NEW_TASK is needed because the activity is started from a receiver context rather
            // than from an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        }

        // Dispatches standard widget broadcasts to onUpdate, onEnabled and onDisabled; the two
        // custom actions have no handler there.
        super.onReceive(context, intent);
    }



    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {}

    @Override
    public void onDisabled(Context context) {}


    /**
     * Always draws the off icon with a click that sends ACTION_LED_ON, whatever the flash is
     * doing, so each update resets the widget to off.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.flash_widget);
        views.setImageViewResource(R.id.widget_led, R.drawable.flash_off);
        Intent ledOn = new Intent(ACTION_LED_ON);
        PendingIntent pendingLedOn = PendingIntent.getBroadcast(context, 0, ledOn, 0);
        views.setOnClickPendingIntent(R.id.widget_led, pendingLedOn);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
