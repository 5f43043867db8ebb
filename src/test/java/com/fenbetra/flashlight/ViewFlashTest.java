/*
 * Drives ViewFlash in Robolectric. start() frees the static camera left by earlier tests, records
 * every media source the app plays and builds the activity through setup. The tests tap the power,
 * view, colour and bell buttons. They check images by the resource id they were loaded from, the
 * visibility of the two clocks, the camera's flash mode and preview, the sounds played and the
 * preferences written. A Camera shadow whose open always throws covers the busy-camera path. The
 * static helpers are shared with ColorFlashTest and WidgetTest.
 */
package com.fenbetra.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewFlashTest {

    /**
     * Holds each data source a MediaPlayer is given, in order; the provider set in start() adds to
     * it.
     */
    private final List<DataSource> played = new ArrayList<>();
    private ActivityController<ViewFlash> controller;
    private ViewFlash activity;

    /** The camera and its parameters are static: frees what an earlier test held. */
    static void freeCamera() {
        // The camera and its parameters live in static fields of ViewFlash. Without this, a camera
        // opened or released in one test would carry into the next.
        ViewFlash.release();
        ViewFlash.params = null;
    }

    @Before
    public void start() {
        freeCamera();
        // MediaInfo(100, 0) gives each source a 100 ms duration and no preparation delay, so
        // players are ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        // setup runs create through resume, so the camera is already opened when a test begins.
        controller = Robolectric.buildActivity(ViewFlash.class).setup();
        activity = controller.get();
    }

    static Camera camera() {
        // Reads the private static mCamera by reflection; it is null while no camera is open.
        return ReflectionHelpers.getStaticField(ViewFlash.class, "mCamera");
    }

    static DataSource sound(int raw) {
        return DataSource.toDataSource("android.resource://com.fenbetra.flashlight/" + raw);
    }

    /** Taps the view and lets its press effect end. */
    static void tap(View view) {
        view.performClick();
        // Clicking only starts the press animation (200 ms in Utils.clickedEffect). Advancing the
        // looper clock by a second lets the end listener run the real action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tap(int id) {
        tap(activity.findViewById(id));
    }

    static int image(View view) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so images can be
        // compared with R ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private int image(int id) {
        return image(activity.findViewById(id));
    }

    private int background(int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Both arguments are View visibility constants, VISIBLE or GONE.
     */
    private void assertClocks(int clock1, int clock2) {
        assertEquals(clock1, activity.findViewById(R.id.clock1).getVisibility());
        assertEquals(clock2, activity.findViewById(R.id.clock2).getVisibility());
    }

    @Test
    public void startsInLensViewAndPreviewsTheCamera() {
        assertEquals(R.drawable.focal_lens, image(R.id.lens));
        assertEquals(R.drawable.flash_off, image(R.id.button_capture));
        assertClocks(View.VISIBLE, View.GONE);
        Camera camera = camera();
        assertFalse(shadowOf(camera).isReleased());

        // The preview is expected as the first child of camera_preview. Robolectric creates no
        // real surface, so the test calls surfaceCreated on each registered callback itself.
        CameraPreview preview = (CameraPreview) ((FrameLayout) activity.findViewById(R.id.camera_preview)).getChildAt(0);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertEquals(holder, shadowOf(camera).getPreviewDisplay());
        // A display orientation of 90 degrees is expected, along with a running preview on the
        // given holder.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void powerButtonTurnsTheLightOnThenOff() {
        // Replaces the shadow's default list of flash modes, so torch is available here and is
        // expected to be chosen.
        shadowOf(camera().getParameters()).setSupportedFlashModes("off", "torch");
        tap(R.id.button_capture);
        // Indexes count from the start of the test: the first sound belongs to switching on and
        // the second to switching off.
        assertEquals(sound(R.raw.sndbtn1), played.get(0));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(R.drawable.flash_on, image(R.id.button_capture));
        assertEquals(R.drawable.rays, image(R.id.prakash));
        assertClocks(View.GONE, View.VISIBLE);
        // Analytics hits are logged under the tag "Tracker"; one of them must mention
        // action=Flash.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("action=Flash")));

        // A second tap must reverse every effect of the first: off mode, off image, transparent
        // rays and the first clock back.
        tap(R.id.button_capture);
        assertEquals(sound(R.raw.sndbtn2), played.get(1));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
        assertEquals(R.drawable.flash_off, image(R.id.button_capture));
        assertEquals(android.R.color.transparent, image(R.id.prakash));
        assertClocks(View.VISIBLE, View.GONE);
    }

    @Test
    public void flashModeIsOnWhereTorchIsNotSupported() {
        // With no torch but "on" supported, "on" is expected.
        shadowOf(camera().getParameters()).setSupportedFlashModes("off", "on");
        tap(R.id.button_capture);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera().getParameters().getFlashMode());
    }

    @Test
    public void noUnsupportedFlashModeIsSetWhereNeitherTorchNorOnIs() {
        // With only "off" supported, torch must not be set.
        shadowOf(camera().getParameters()).setSupportedFlashModes("off");
        tap(R.id.button_capture);
        assertFalse(Camera.Parameters.FLASH_MODE_TORCH.equals(camera().getParameters().getFlashMode()));
    }

    /** A camera that another app holds: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void busyCameraRelaunchesOnceAndBuildsNoPreview() {
        // On a failed open, ViewFlash must finish at once, add no preview and start ViewFlash
        // again.
        assertTrue(activity.isFinishing());
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.camera_preview)).getChildCount());
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewFlash.class.getName(), relaunch.getComponent().getClassName());

        // The relaunched instance, built from that intent, must also finish but start nothing. So
        // the relaunch happens once rather than looping.
        ViewFlash again = Robolectric.buildActivity(ViewFlash.class, relaunch).setup().get();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void viewButtonSwitchesBetweenLensAndPlainView() {
        // The first tap switches to the plain view: the lens and back images turn transparent, the
        // button shows button_on and both clocks are hidden.
        tap(R.id.to_view);
        assertEquals(android.R.color.transparent, image(R.id.back_change));
        assertEquals(android.R.color.transparent, image(R.id.lens));
        assertEquals(R.drawable.button_on, background(R.id.to_view));
        assertClocks(View.GONE, View.GONE);

        // The second tap restores the lens view with the light off, so rays are transparent and
        // the first clock is shown.
        tap(R.id.to_view);
        assertEquals(R.drawable.flash_back, image(R.id.back_change));
        assertEquals(R.drawable.focal_lens, image(R.id.lens));
        assertEquals(R.drawable.button_off, background(R.id.to_view));
        assertEquals(android.R.color.transparent, image(R.id.prakash));
        assertClocks(View.VISIBLE, View.GONE);
    }

    @Test
    public void plainViewKeepsClocksWhileTheLensViewFollowsTheLight() {
        // Turning the light on in the plain view leaves the rays and both clocks hidden. Returning
        // to the lens view then shows rays and the second clock, because the light is on.
        tap(R.id.to_view);
        tap(R.id.button_capture);
        assertEquals(android.R.color.transparent, image(R.id.prakash));
        assertClocks(View.GONE, View.GONE);

        tap(R.id.to_view);
        assertEquals(R.drawable.rays, image(R.id.prakash));
        assertClocks(View.GONE, View.VISIBLE);
    }

    @Test
    public void colorButtonOpensColorFlashAndPauseReleasesTheCamera() {
        // The camera is captured before the tap because pausing must release this very instance.
        Camera camera = camera();
        tap(R.id.to_color);
        // The colour button must start ColorFlash and finish ViewFlash.
        assertEquals(ColorFlash.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void bellFlipsIsNotified() {
        tap(R.id.notiBell);
        // Each bell tap flips isNotified in the "lol" preferences between "yes" and "no", starting
        // from "yes".
        assertEquals("yes", activity.getSharedPreferences("lol", Context.MODE_PRIVATE).getString("isNotified", null));
        tap(R.id.notiBell);
        assertEquals("no", activity.getSharedPreferences("lol", Context.MODE_PRIVATE).getString("isNotified", null));
    }
}
