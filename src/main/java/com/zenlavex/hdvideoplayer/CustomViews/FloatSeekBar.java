/*
 * Maps an integer seek bar progress onto the speed range, one progress step per 0.05 of speed, so
 * the bar runs from 0 to 76.
 */
package com.zenlavex.hdvideoplayer.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over float values from 0.20 to 4.00 in steps of 0.05, for the playback speed.
 */
public class FloatSeekBar extends SeekBar {
    private static final float MIN = 0.2f;
    private static final float MAX = 4.0f;
    private static final float STEP = 0.05f;

    public FloatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // (4.0 - 0.2) / 0.05 is 76 only up to float error; rounding makes the maximum exactly 76.
        setMax(Math.round((MAX - MIN) / STEP));
    }

    public float getValue() {
        // Progress 16 gives 0.2 + 16 * 0.05 = 1.0; rounding to hundredths drops float drift such
        // as 1.0000001 from the shown value.
        return Math.round((MIN + getProgress() * STEP) * 100) / 100f;
    }

    /** Sets the nearest step; values out of range take the nearest end. */
    public void setValue(float value) {
        // 1.0 gives round(0.8 / 0.05) = 16, the inverse of getValue.
        setProgress(Math.round((value - MIN) / STEP));
    }
}
