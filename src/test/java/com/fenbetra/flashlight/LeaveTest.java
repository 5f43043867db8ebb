/*
 * Tests what pressing back on ViewFlash leads to. back() builds ViewFlash a given number of times
 * and moves the "first_start" time in the "rateme_timer" preferences the given number of days into
 * the past. It then presses back and returns the exit confirmation. Answering yes is expected,
 * depending on starts and days, to finish at once, to show the RateMe fragment tagged
 * "custom-dialog", or to show an ad, detected through "StartAppAd" log lines.
 */
package com.fenbetra.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.androidsx.rateme.RateMeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    private ViewFlash activity;

    /** Starts ViewFlash {@code starts} times, the first start {@code days} days ago, then presses back. */
    private AlertDialog back(int starts, int days) {
        // Each pass runs a full ViewFlash start-up; only the last instance is kept, and back is
        // pressed on it.
        for (int i = 0; i < starts; i++) {
            activity = Robolectric.buildActivity(ViewFlash.class).setup().get();
        }
        // commit writes synchronously, so the backdated time is stored before back is pressed. For
        // example, 7 days moves it back 604,800,000 ms.
        activity.getSharedPreferences("rateme_timer", Context.MODE_PRIVATE).edit()
                .putLong("first_start", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)).commit();
        activity.onBackPressed();
        // Only the most recent dialog is returned; the cast expects it to be the support
        // AlertDialog that asks to exit.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void yes(AlertDialog confirm) {
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks the click queued on the main looper, so their effects are in place before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean showedAd() {
        // True once anything has been logged under "StartAppAd" during the test.
        return !ShadowLog.getLogsForTag("StartAppAd").isEmpty();
    }

    /**
     * findViewsWithText matches any case-insensitive substring, so the loop keeps only an exact
     * match and gives null when there is none. The cast expects every match to be a TextView.
     */
    private View find(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void noKeepsViewFlash() {
        AlertDialog confirm = back(1, 0);
        // No only closes the dialog; ViewFlash must keep running.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void yesFinishesWhenNothingIsDue() {
        // With one start and no days passed, nothing is due: finish at once, with no ad and no
        // rate dialog.
        yes(back(1, 0));
        assertTrue(activity.isFinishing());
        assertFalse(showedAd());
        assertNull(activity.getFragmentManager().findFragmentByTag("custom-dialog"));
    }

    private Dialog rateDialog() {
        // Three starts with a first start seven days ago is expected to bring up the rate dialog.
        // Without that fragment, getDialog is called on null and the test throws.
        yes(back(3, 7));
        return ((RateMeDialog) activity.getFragmentManager().findFragmentByTag("custom-dialog")).getDialog();
    }

    @Test
    public void rateDialogShowsWhenDueAndItsCrossGoesThroughTheAd() {
        Dialog rate = rateDialog();
        // The title is found by the app name; its parent is the header, whose colour must be
        // colorPrimaryDark.
        View title = find(rate, activity.getString(R.string.app_name));
        assertEquals(activity.getResources().getColor(R.color.colorPrimaryDark),
                ((ColorDrawable) ((View) title.getParent()).getBackground()).getColor());
        assertFalse(activity.isFinishing());

        // The cross must show the ad and then finish; before it is pressed, the activity must
        // still be running.
        find(rate, "X").performClick();
        assertTrue(showedAd());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingFinishes() {
        // Rating is expected to finish without the ad.
        find(rateDialog(), "Rate").performClick();
        assertFalse(showedAd());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adBeforeFinishAfterThreeDaysAndSixStarts() {
        // Six starts over three days is expected to skip the rate dialog but show the ad before
        // finishing.
        yes(back(6, 3));
        assertNull(activity.getFragmentManager().findFragmentByTag("custom-dialog"));
        assertTrue(showedAd());
        assertTrue(activity.isFinishing());
    }
}
