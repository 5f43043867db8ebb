/*
 * Runs a flashlight screen that switches the camera flash through the legacy Camera API while
 * showing a camera preview, two clocks and lens images. One static Camera and its cached
 * Parameters are shared by the static openFlash, closeFlash and release methods, so these can be
 * called without an activity instance. onResume opens the camera and onPause releases it. Taps
 * pass through Utils.clickedEffect, then toggle the light, switch the lens view or move to
 * ColorFlash. Back asks for confirmation, then chooses between a rating dialog, an ad and a plain
 * finish by rating-timer checks.
 */
package com.fenbetra.flashlight;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AnalogClock;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.androidsx.rateme.OnRatingListener;
import com.androidsx.rateme.RateMeDialog;
import com.androidsx.rateme.RateMeDialogTimer;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.List;

public class ViewFlash extends AppCompatActivity implements View.OnClickListener, InterstitialAdListener {
    private ImageView flashClick;
    /**
     * True while the lens view is shown; checkFlashUi changes the rays and clocks only in that
     * state, and onResume sets it to true.
     */
    private boolean selected;
    private CameraPreview mCameraPreview;
    private AnalogClock clock1, clock2;
    private ImageView rays,lens,toView,toColor,backChange;
    /**
     * Static, so the widget path and this activity share one camera handle; release sets it to
     * null, and openFlash and closeFlash reopen it on demand.
     */
    private static Camera mCamera;
    public static boolean isFlashOn = false;
    private MediaPlayer mp;

    /**
     * Set true by onResume once camera parameters are read, and false when they are missing.
     */
    public static boolean isViewFlashed = false;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Parameters cached from the camera and reused by openFlash and closeFlash instead of being
     * read again on each toggle; onResume refreshes it.
     */
    public static Parameters params;
    private Tracker mTracker;
    /**
     * Thresholds passed to the first rating-timer check in onBackPressed; later checks use literal
     * pairs instead.
     */
    private int launchTimes = 3;
    private int installDate = 7;
    private boolean isNotified = false;
    /**
     * Returns null instead of throwing when Camera.open fails, for example while another app holds
     * the camera, so every caller checks for null.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * The clip is chosen from the state before the toggle: sndbtn1 when the light is off and about
     * to turn on, sndbtn2 when it is on. Each call creates a new player that releases itself on
     * completion, so mp only refers to the latest one.
     */
    private void playSound() {
        if (!isFlashOn) {
            mp = MediaPlayer.create(this, R.raw.sndbtn1);
        } else {
            mp = MediaPlayer.create(this, R.raw.sndbtn2);
        }

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaplayer) {
                mediaplayer.release();
            }
        });
        mp.start();
    }
    private void turnOffFlash() {
        // The sound is played before closeFlash clears isFlashOn, so the "on" state picks sndbtn2.
        playSound();
        closeFlash();
    }
    private void turnOnFlash() {
        // Clearing the widget flag first makes openFlash reuse the camera this activity already
        // holds instead of opening a new one.
        Utils.clickedFromWidget = false;

        playSound();
        openFlash();
        // The preview is started only after openFlash has applied the flash mode to the
        // parameters.
        mCamera.startPreview();
        mCamera.autoFocus(null);
    }

    @Override
    public void onBackPressed() {
        // All exit logic runs in the confirmation callback. The first timer check shows the rating
        // dialog; otherwise the 3/6 check shows an exit ad, the 4/8 check loads an interstitial,
        // and every branch finishes the activity.
        Utils.confirmExit(this, new ResponseListener() {
            @Override
            public void onSuccess(){
                if (RateMeDialogTimer.shouldShowRateDialog(ViewFlash.this, installDate, launchTimes)) {
                    RateMeDialog rateMeDialog = new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name))
                            .enableFeedbackByEmail("feedback@developer.example")
                            .setHeaderBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null))
                            .setBodyBackgroundColor(ResourcesCompat.getColor(getResources(), android.R.color.background_light, null))
                            .setBodyTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null))
                            .showAppIcon(R.mipmap.ic_launcher)
                            .setShowShareButton(true)
                            .setRateButtonBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null))
                            .setRateButtonPressedBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null))
                            .setOnRatingListener(new OnRatingListener() {
                                @Override
                                public void onRating(OnRatingListener.RatingAction action, float rating) {
                                    // The action is matched by its string form, ignoring case;
                                    // only a dismissal with the cross shows the exit ad, and every
                                    // action finishes the activity.
                                    Log.d("action", action.toString());
                                    if (action.toString().equalsIgnoreCase("DISMISSED_WITH_CROSS")) {
                                        StartAppAd.onBackPressed(ViewFlash.this);
                                    }

                                    finish();
                                }

                                @Override
                                public int describeContents() {
                                    return 0;
                                }

                                @Override
                                public void writeToParcel(Parcel dest, int flags) {

                                }
                            })
                            .build();

                    rateMeDialog.show(getFragmentManager(), "custom-dialog");
                } else {
                    if (RateMeDialogTimer.shouldShowRateDialog(ViewFlash.this, 3, 6)) {
                        StartAppAd.onBackPressed(ViewFlash.this);
                        finish();
                    } else {
                        if (RateMeDialogTimer.shouldShowRateDialog(ViewFlash.this, 4, 8)) {
                            loadInterstitialAd();
                            finish();
                        } else {
                            finish();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDK is initialised before the layout is inflated.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        setContentView(R.layout.view_flash);
        pref = getApplicationContext().getSharedPreferences("lol", MODE_PRIVATE);
        editor = pref.edit();

        FlashApp application = (FlashApp) getApplication();
        mTracker = application.getDefaultTracker();
        // One screen-view hit is sent on each creation of the activity.
        mTracker.setScreenName("ViewFlash Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        clock1 = (AnalogClock) findViewById(R.id.clock1);
        clock2 = (AnalogClock) findViewById(R.id.clock2);

        rays = (ImageView) findViewById(R.id.prakash);
        lens = (ImageView) findViewById(R.id.lens);
        backChange = (ImageView) findViewById(R.id.back_change);
        // The rays start hidden; checkFlashUi and the lens-view switch show them later.
        rays.setImageResource(android.R.color.transparent);
        toView = (ImageView) findViewById(R.id.to_view);
        toColor = (ImageView) findViewById(R.id.to_color);
        flashClick = (ImageView) findViewById(R.id.button_capture);

        toColor.setOnClickListener(this);
        toView.setOnClickListener(this);
        flashClick.setOnClickListener(this);


    }

    /**
     * Toggles the light based on isFlashOn. The ray and clock images only change while selected (the
     * lens view is shown). The rays image is set from the state before the toggle, so it is shown
     * when switching on.
     */
    public void checkFlashUi() {
        // The null check skips toggling until onCreate has looked up the views.
        if (flashClick!=null) {
            if (selected && !isFlashOn) {
                rays.setImageResource(R.drawable.rays);
            } else {
                rays.setImageResource(android.R.color.transparent);
            }
            // The branch follows the state before the toggle; turnOnFlash and turnOffFlash flip
            // isFlashOn through openFlash and closeFlash.
            if (!isFlashOn) {
                flashClick.setImageResource(R.drawable.flash_on);

                if (selected) {
                    clock1.setVisibility(View.GONE);
                    clock2.setVisibility(View.VISIBLE);
                }

                turnOnFlash();

            } else {
                flashClick.setImageResource(R.drawable.flash_off);

                if (selected) {
                    clock1.setVisibility(View.VISIBLE);
                    clock2.setVisibility(View.GONE);

                }
                turnOffFlash();

            }
        }
    }

    /**
     * Static so it can be called without an activity. It reuses the shared camera and cached
     * params unless a widget click set the flag, which forces a fresh Camera.open(). isFlashOn
     * becomes true even when no camera or parameters are available, so the UI state can disagree
     * with the hardware.
     */
    public static void openFlash() {
        // A click from the widget drops the stored reference, so a new handle is opened even if
        // one exists.
        if (Utils.clickedFromWidget) {
            mCamera = null;
        }
        if (mCamera == null) {
            mCamera = getCameraInstance();
        }
        if (params == null) {
            params = mCamera != null ? mCamera.getParameters() : null;

        }
        if (params != null) {

            List<String> flashModes = params.getSupportedFlashModes();
            // Check if camera flash exists
            if (flashModes != null) {
                // Turn on the flash
                if (flashModes.contains(Parameters.FLASH_MODE_TORCH)) {
                    params.setFlashMode(Parameters.FLASH_MODE_TORCH);
                } else if (flashModes.contains(Parameters.FLASH_MODE_ON)) {
                    params.setFlashMode(Parameters.FLASH_MODE_ON);
                }
                // Runs even when neither mode is supported, and then applies the parameters
                // unchanged.
                mCamera.setParameters(params);

            }

        }
        isFlashOn = true;
    }

    /**
     * Opens a camera if none is held, so turning the light off can acquire the camera. isFlashOn is
     * cleared even when params stay null.
     */
    public static void closeFlash() {
        if (mCamera == null) {
            mCamera = getCameraInstance();
        }
        if (params == null) {
            params = mCamera != null ? mCamera.getParameters() : null;

        }
        if (params != null) {
            params.setFlashMode(Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
        }
        isFlashOn = false;
    }

    /**
     * Stops the preview before releasing, then nulls the handle so the next openFlash, closeFlash
     * or onResume opens a fresh camera. The cached params are kept. Any exception is logged by its
     * message, not rethrown.
     */
    public static void release() {
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            } else {
                Log.i("surfaceDestroyed1", "null camera");
            }
        } catch (Exception e) {
            Log.i("surfaceDestroyed2", e.getMessage());
        }
    }

    public void onClick(View v) {
        // The switch runs inside the callback given to Utils.clickedEffect, so each action follows
        // whatever that helper does first.
        Utils.clickedEffect(v, new ResponseListener() {
            @Override
            public void onSuccess(){
                switch (v.getId()) {
                    case R.id.to_view:

                        // Switches between the plain view and the lens view. The clocks and rays
                        // are cleared when leaving the lens view and restored from isFlashOn when
                        // entering it.
                        if(selected){

                            selected = false;
                            clock1.setVisibility(View.GONE);
                            clock2.setVisibility(View.GONE);

                            backChange.setImageResource(android.R.color.transparent);
                            lens.setImageResource(android.R.color.transparent);
                            rays.setImageResource(android.R.color.transparent);
                            toView.setBackgroundResource(R.drawable.button_on);
                        }else {
                            selected = true;

                            backChange.setImageResource(R.drawable.flash_back);
                            lens.setImageResource(R.drawable.focal_lens);
                            toView.setBackgroundResource(R.drawable.button_off);
                            if (isFlashOn) {
                                rays.setImageResource(R.drawable.rays);
                                clock2.setVisibility(View.VISIBLE);
                                clock1.setVisibility(View.GONE);
                            }else {
                                clock2.setVisibility(View.GONE);
                                clock1.setVisibility(View.VISIBLE);
                                rays.setImageResource(android.R.color.transparent);

                            }
                        }

                        break;
                    case R.id.to_color:

                        toColor.setBackgroundResource(R.drawable.button_on);
                        // Moving to ColorFlash finishes this activity, so onPause releases the
                        // camera for the next screen.
                        Intent intCal = new Intent(ViewFlash.this,ColorFlash.class);
                        startActivity(intCal);
                        overridePendingTransition(R.anim.appear, R.anim.nomal);
                        finish();
                        break;

                    case R.id.button_capture:

                        // A click event is logged before the toggle, so it is counted whether or
                        // not a camera is present.
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Action")
                                .setAction("Flash")
                                .build());
                        checkFlashUi();
                        break;
                    case R.id.notiBell:

                        // Flips the in-memory flag and stores "yes" or "no" under the same key;
                        // commit writes the change synchronously.
                        if (isNotified) {
                            editor.putString("isNotified", "no");
                            isNotified = false;
                        } else {
                            editor.putString("isNotified", "yes");
                            isNotified = true;
                        }
                        editor.commit();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts with the light marked off and the lens view selected, matching the
        // freshly opened camera.
        isFlashOn = false;
        selected = true;
        isViewFlashed = true;
        // The camera is reopened here because onPause released it.
        mCamera = getCameraInstance();

        try {
            params = mCamera != null ? mCamera.getParameters() : null;
        } catch (NullPointerException e) {
            Log.e("getParameters", e.getMessage() + "\n" + e.getStackTrace());

        }

        // Without parameters the activity relaunches itself once, with no animation, and
        // finishes; a relaunch that still finds no camera only finishes.
        if (params == null) {
            isViewFlashed = false;
            if (!getIntent().hasExtra("relaunched")) {
                Intent intCal = new Intent(ViewFlash.this, ViewFlash.class);
                intCal.putExtra("relaunched", true);
                startActivity(intCal);
                overridePendingTransition(0, 0);
            }
            finish();
            return;
        }

        // A new preview bound to the newly opened camera is added to the frame on each successful
        // resume.
        mCameraPreview = new CameraPreview(ViewFlash.this, mCamera);
        FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
        preview.addView(mCameraPreview);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera on every pause so other apps can open it; onResume acquires it again.
        release();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports each start to the rating timer that onBackPressed queries.
        RateMeDialogTimer.onStart(this);

    }
    private InterstitialAd interstitialAd;

    /**
     * Creates a new interstitial on each call and loads it asynchronously; it is shown from
     * onAdLoaded.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        // Set the listener
        interstitialAd.setAdListener(this);
        // Load the ad
        interstitialAd.loadAd();
    }
    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

        // The ad is shown as soon as it finishes loading. The other listener callbacks do nothing,
        // so load errors are ignored.
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

}
