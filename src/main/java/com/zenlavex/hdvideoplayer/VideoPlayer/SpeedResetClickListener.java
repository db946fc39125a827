/*
 * Puts the playback-speed bar back to 1.0, normal speed, whenever its reset view is clicked,
 * whatever the bar's current value is.
 */
package com.zenlavex.hdvideoplayer.VideoPlayer;

import android.view.View;

import com.zenlavex.hdvideoplayer.CustomViews.FloatSeekBar;

final class SpeedResetClickListener implements View.OnClickListener {
    final VideoPlayerControls controls;
    final FloatSeekBar speedBar;

    SpeedResetClickListener(final VideoPlayerControls controls, final FloatSeekBar floatSeekBar) {
        this.controls = controls;
        this.speedBar = floatSeekBar;
    }

    @Override
    public final void onClick(final View view) {
        this.speedBar.setValue(1.0f);
    }
}
