/*
 * Lowers the playback-speed bar's value by 0.05 per click while it is at least 0.25, so the lowest
 * value reachable this way is about 0.20.
 */
package com.zenlavex.hdvideoplayer.VideoPlayer;

import android.view.View;

import com.zenlavex.hdvideoplayer.CustomViews.FloatSeekBar;

final class SpeedDownClickListener implements View.OnClickListener {
    final VideoPlayerControls controls;
    final FloatSeekBar speedBar;

    SpeedDownClickListener(final VideoPlayerControls controls, final FloatSeekBar speedBar) {

        this.controls = controls;
        this.speedBar = speedBar;
    }

    @Override
    public final void onClick(final View view) {
        if (this.speedBar.getValue() >= 0.25) {
            this.speedBar.setValue(this.speedBar.getValue() - 0.05f);
        }
    }
}
