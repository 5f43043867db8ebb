/*
 * Tests the home-screen widget and the status-bar notification, which switch the camera light
 * through broadcasts to FlashBroadCaster. place() frees the static camera and adds one widget.
 * tap() clicks a view, runs the main looper and returns the action of the last broadcast.
 * notification() inflates notification 318's content view so its buttons can be clicked. The tests
 * check images, the camera's flash mode and whether it was released. They also cover the OnePlus
 * path, which opens ViewFlash instead of using the camera.
 */
package com.fenbetra.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * JUnit makes a new test instance for each test, so these fields are set up afresh every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(NotificationManager.class);
    private int widget;

    @Before
    public void place() {
        ViewFlashTest.freeCamera();
        // createWidget inflates flash_widget for a new widget of this provider and returns its id.
        widget = widgets.createWidget(FlashBroadCaster.class, R.layout.flash_widget);
    }

    /** Taps the view and lets the broadcast it sends be received. */
    private String tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The broadcast list keeps everything sent during the test. The last entry is this click's
        // broadcast, or an earlier one if the click sent nothing, and null comes only when nothing
        // was sent at all.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getAction();
    }

    private View led() {
        // Gives the view tree the widget's latest RemoteViews were applied to, so updates show up
        // here.
        return widgets.getViewFor(widget).findViewById(R.id.widget_led);
    }

    /** The posted notification's content view, as the status bar shows it. */
    private View notification() {
        // Each call inflates the notification posted under id 318 anew, so it reflects the latest
        // one. If none is posted, contentView is read from null and the call throws.
        return shadowOf(notifications).getNotification(318).contentView.apply(app, new FrameLayout(app));
    }

    /** The notification's light button. */
    private View notificationLed() {
        return notification().findViewById(R.id.noti_flash);
    }

    /** Robolectric's camera reports the flash modes auto, on and off: no torch, so on. */
    private void assertLightOn() {
        assertEquals(R.drawable.noti_on, ViewFlashTest.image(notificationLed()));
        assertEquals(Camera.Parameters.FLASH_MODE_ON, ViewFlashTest.camera().getParameters().getFlashMode());
        // While the light is on, the camera must still be held.
        assertFalse(shadowOf(ViewFlashTest.camera()).isReleased());
    }

    /**
     * Takes the camera captured while the light was on, because switching off must release that
     * instance.
     */
    private void assertLightOff(Camera camera) {
        assertEquals(R.drawable.noti_off, ViewFlashTest.image(notificationLed()));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void placedWidgetShowsOffAndSendsLedOn() {
        assertEquals(R.drawable.flash_off, ViewFlashTest.image(led()));
        // A newly placed widget shows the off image, and tapping it must send ACTION_LED_ON.
        assertEquals(FlashBroadCaster.ACTION_LED_ON, tap(led()));
    }

    @Test
    public void widgetTogglesTheLightAndTheNotification() {
        tap(led());
        assertEquals(R.drawable.flash_on, ViewFlashTest.image(led()));
        // The bell in the notification is expected to open ViewFlash.
        notification().findViewById(R.id.notiBell).performClick();
        assertEquals(ViewFlash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertLightOn();
        Camera camera = ViewFlashTest.camera();

        assertEquals(FlashBroadCaster.ACTION_LED_OFF, tap(led()));
        assertEquals(R.drawable.flash_off, ViewFlashTest.image(led()));
        assertLightOff(camera);
        // Once off, the notification's button must offer switching on again.
        assertEquals(FlashBroadCaster.ACTION_LED_ON, tap(notificationLed()));
    }

    @Test
    public void otherBroadcastPostsTheOffNotification() {
        // A broadcast with another action must only post the off notification, leaving mCamera
        // null.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.noti_off, ViewFlashTest.image(notificationLed()));
        assertNull(ViewFlashTest.camera());
    }

    @Test
    public void onePlusWidgetOnlyOpensViewFlash() {
        // On OnePlus, a widget tap is expected to show a toast and open ViewFlash, leaving the
        // camera closed and the widget off. The NEW_TASK flag is required to start an activity
        // from a context that is not an activity.
        ShadowBuild.setManufacturer("OnePlus");
        tap(led());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewFlash.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(ViewFlashTest.camera());
        assertEquals(R.drawable.flash_off, ViewFlashTest.image(led()));
    }

    @Test
    public void notificationButtonTogglesTheLightAndCancelRemovesIt() {
        // Posts the off notification directly, without any widget, so its button alone must toggle
        // the light.
        NotificationControl2.OffLedNotification(app);
        tap(notificationLed());
        assertLightOn();
        Camera camera = ViewFlashTest.camera();
        assertEquals(FlashBroadCaster.ACTION_LED_OFF, tap(notificationLed()));
        assertLightOff(camera);

        // Cancelling must remove notification 318.
        NotificationControl2.cancelNotification(app);
        assertNull(shadowOf(notifications).getNotification(318));
    }
}
