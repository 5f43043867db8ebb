package com.fenbetra.flashlight;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Application that hands out its context statically and holds the one analytics Tracker.
 */
public class FlashApp extends Application {

    /**
     * Set only in onCreate, so it is null for anything that reads it before the application is
     * created.
     */
    private static Context context;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Created on the first call, then shared by every screen and the widget.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_TRACKING_ID");
        }
        return mTracker;
    }
}
