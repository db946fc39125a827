/*
 * Raises the playback-speed bar's value by 0.05 per click while it is at most 4.0, so the highest
 * value reachable this way is about 4.05.
 */
package com.zenlavex.hdvideoplayer.VideoPlayer;

import android.view.View;

import com.zenlavex.hdvideoplayer.CustomViews.FloatSeekBar;

final class SpeedUpClickListener implements View.OnClickListener {
    final VideoPlayerControls controls;
    final FloatSeekBar speedBar;

    SpeedUpClickListener(final VideoPlayerControls controls, final FloatSeekBar speedBar) {
        this.controls = controls;
        this.speedBar = speedBar;
    }

    @Override
    public final void onClick(final View view) {
        if (this.speedBar.getValue() <= 4.0) {
            this.speedBar.setValue(this.speedBar.getValue() + 0.05f);
        }
    }
}
