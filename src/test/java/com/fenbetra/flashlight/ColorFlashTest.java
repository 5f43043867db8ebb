/*
 * Robolectric tests for ColorFlash. The @Before step opens it as a user would: it builds
 * ViewFlash, taps its colour button and builds ColorFlash from the intent ViewFlash started, so
 * ColorFlash gets the extras a real launch gives it. The tests then touch the colour bar, move the
 * brightness slider and press close or back. They check the preview colour, the window brightness,
 * whether ColorFlash is finishing and which activity, if any, starts next.
 */
package com.fenbetra.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorFlashTest {

    private ColorFlash activity;

    /** Opens ColorFlash as a user does, from ViewFlash's colour button. */
    @Before
    public void open() {
        ViewFlash viewFlash = Robolectric.buildActivity(ViewFlash.class).setup().get();
        ViewFlashTest.tap(viewFlash.findViewById(R.id.to_color));
        // Takes the intent the tap recorded on ViewFlash's shadow, so ColorFlash starts with
        // whatever ViewFlash put in it.
        Intent intent = shadowOf(viewFlash).getNextStartedActivity();
        activity = Robolectric.buildActivity(ColorFlash.class, intent).setup().get();
    }

    /**
     * Sends one ACTION_DOWN at the given fraction of the bar's width, at half its height, then
     * reads the colour true_color shows. For example, 0.25 on a 400 px bar lands at x = 100. If
     * the background is not a ColorDrawable, the cast throws ClassCastException.
     */
    private int touch(View bar, float fraction) {
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() * fraction, bar.getHeight() / 2f, 0));
        return ((ColorDrawable) activity.findViewById(R.id.true_color).getBackground()).getColor();
    }

    @Test
    public void colorBarSetsTheBackground() {
        View bar = activity.findViewById(R.id.colorSlider);
        // Two different positions must give two different colours; equal colours would mean the
        // bar ignores where it is touched.
        assertNotEquals(touch(bar, 0.25f), touch(bar, 0.75f));
    }

    @Test
    public void lightSliderSetsTheBrightness() {
        // Full brightness is expected right after start; the 1e-4 tolerance absorbs float
        // rounding.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 1e-4);
        SeekBar slider = (SeekBar) activity.findViewById(R.id.lightSeekbar);
        slider.setProgress(0);
        // Progress 0 gives 0.3 and 50 gives 0.65. This fits 0.3 + 0.007 × progress (50 gives 0.3 +
        // 0.35), but only these two points are checked.
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 1e-4);
        slider.setProgress(50);
        assertEquals(0.65f, activity.getWindow().getAttributes().screenBrightness, 1e-4);
    }

    @Test
    public void closeAndBackReturnToViewFlash() {
        ViewFlashTest.tap(activity.findViewById(R.id.closePage));
        // Close must both start ViewFlash and finish ColorFlash.
        assertEquals(ViewFlash.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The earlier intent was already taken from the shadow, so this reads only what back
        // pressed started.
        activity.onBackPressed();
        assertEquals(ViewFlash.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeOnlyFinishesWhenViewFlashWasNotShown() {
        // isViewFlashed is a static flag on ViewFlash. With it false, back is expected to finish
        // without starting anything.
        ViewFlash.isViewFlashed = false;
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
