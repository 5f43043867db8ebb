// Stand-in for the StartApp ad SDK (not served here): an ad service, not rebuilt; it shows no ad
// and only logs the call.
package com.startapp.android.publish;

import android.app.Activity;
import android.util.Log;

public class StartAppAd {

    public static void onBackPressed(Activity activity) {
        Log.i("StartAppAd", "onBackPressed " + activity.getLocalClassName());
    }
}
