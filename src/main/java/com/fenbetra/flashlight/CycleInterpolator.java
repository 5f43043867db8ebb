/*
 * Maps animation progress to sin(π·input), rising from 0 to 1 at the midpoint and back to 0.
 */
package com.fenbetra.flashlight;

import android.view.animation.Interpolator;

class CycleInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float mCycles = 0.5f;
        return (float) Math.sin(2f * mCycles * Math.PI * input);
    }
}
