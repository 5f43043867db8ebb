/*
 * Shows a full-screen color panel whose background follows a color slider, while a second slider
 * sets this window's brightness between 0.3 and 1.0. On creation it records an analytics screen
 * view and event, wires the three controls, and starts at full brightness. Both the close button
 * and the back key end the activity. Before finishing, each of them reopens ViewFlash without a
 * transition animation when ViewFlash.isViewFlashed is set.
 */
package com.fenbetra.flashlight;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

public class ColorFlash extends AppCompatActivity {

    private ImageView closePage;
    private Tracker mTracker;

    private ColorSeekBar colorSeekBar;
    private AppCompatSeekBar lightSeekBar;
    private LinearLayout myLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.color_flash);

        // Obtain the shared Tracker instance.
        FlashApp application = (FlashApp) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("ColorFlash Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Flash")
                .build());


        closePage = (ImageView) findViewById(R.id.closePage);
        closePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.clickedEffect (view, new ResponseListener() {
                    @Override
                    public void onSuccess() {

                        // Runs only after Utils.clickedEffect calls back, so the click effect
                        // comes first and then the same return path as onBackPressed follows.
                        if (ViewFlash.isViewFlashed) {
                            Intent intent = new Intent(ColorFlash.this, ViewFlash.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                        finish();

                    }
                });


            }
        });


        myLayout = (LinearLayout) findViewById(R.id.true_color);


        lightSeekBar = (AppCompatSeekBar) findViewById(R.id.lightSeekbar);
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               // Recomputes brightness from the bar's current progress whatever fromUser is, so
               // programmatic setProgress calls change the window as well as user drags.
               setScreenLight(getLight());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        colorSeekBar = (ColorSeekBar) findViewById(R.id.colorSlider);
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarValue, int alphaBarValue, int color) {
                // The callback's final color argument is applied directly as the panel background.
                myLayout.setBackgroundColor(color);
            }
        });

        // Starts at full brightness, and setScreenLight is also called directly so the window is
        // set even if setProgress does not notify the listener.
        lightSeekBar.setProgress(lightSeekBar.getMax());
        setScreenLight(getLight());
    }



    /**
     * Maps bar progress linearly onto brightness: progress 0 gives 0.3, full gives 1.0, and 50 of
     * 100 gives 0.3 + 0.5 × 0.7 = 0.65. The float cast keeps the ratio from truncating to 0 in
     * integer division.
     */
    private float getLight () {
        float min = 0.3f;
        float max = 1;
        return  min +((float)lightSeekBar.getProgress()/lightSeekBar.getMax()) *(max-min);
    }

    public void setScreenLight (float mValue){
        // screenBrightness overrides brightness for this window only, and the changed attributes
        // take effect only once they are passed back through setAttributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = mValue;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        if (ViewFlash.isViewFlashed) {
            Intent intent = new Intent(this, ViewFlash.class);
            startActivity(intent);

            overridePendingTransition(0, 0);
        }
        finish();
    }
}
