package com.fenbetra.flashlight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * These are static fields, so there is one value per process, shared by every activity and by the
 * widget receiver.
 */
class Utils {
    /** True while the light was last switched from the widget, so openFlash opens a fresh camera. */
    static boolean clickedFromWidget = false;

    /**
     * Shrinks the view a little and back (half a sine cycle), then calls the listener.
     */
    static void clickedEffect(View view, final ResponseListener listener) {
        // The 0.85 scale is the deepest point of the press. The interpolator brings the view back
        // to its full size by the 200 ms end.
        view.animate().scaleX(0.85f).scaleY(0.85f).setDuration(200)
                .setInterpolator(new CycleInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // This also runs when the animation is cancelled, so the listener fires
                        // even for an interrupted press.
                        listener.onSuccess();
                    }
                });
    }

    /**
     * Asks whether to exit; yes calls the listener, no only closes the dialog.
     */
    static void confirmExit(Activity activity, final ResponseListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes on its own after either button is pressed, so only the
                        // listener runs here.
                        listener.onSuccess();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
