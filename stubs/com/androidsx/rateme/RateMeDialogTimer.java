// Stand-in for the RateMe library (com.androidsx:rate-me, not served here): records the first
// start's time and counts starts in its own SharedPreferences.
package com.androidsx.rateme;

import android.content.Context;
import android.content.SharedPreferences;

public class RateMeDialogTimer {

    private static final String PREFS = "rateme_timer";
    private static final String FIRST_START = "first_start";
    private static final String STARTS = "starts";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static void onStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(FIRST_START)) {
            editor.putLong(FIRST_START, System.currentTimeMillis());
        }
        editor.putInt(STARTS, prefs.getInt(STARTS, 0) + 1).apply();
    }

    /** True once at least {@code days} days have passed since the first start and {@code launches} starts were counted. */
    public static boolean shouldShowRateDialog(Context context, int days, int launches) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long since = System.currentTimeMillis() - prefs.getLong(FIRST_START, System.currentTimeMillis());
        return since >= days * DAY_MILLIS && prefs.getInt(STARTS, 0) >= launches;
    }
}
