package com.solvano.Utils;

import android.view.animation.Interpolator;

/**
 * A damped spring: overshoots and swings about the end value, settling at 1. The amplitude sets
 * how fast the swing dies down, the frequency how many swings there are.
 */
public class BounceInterpolator implements Interpolator {

    private final double amplitude;
    private final double frequency;

    public BounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (1 - Math.exp(-time / amplitude) * Math.cos(frequency * time));
    }
}
