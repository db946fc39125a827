/*
 * Keeps the player's speed in step with the float speed bar: each progress change, whether from
 * the user or from code, rewrites the label as the value followed by an x and sends that value to
 * the shared ExoPlayer. Starting and stopping a touch need no work.
 */
package com.zenlavex.hdvideoplayer.VideoPlayer;

import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.PlaybackParameters;
import com.zenlavex.hdvideoplayer.CustomViews.FloatSeekBar;

final class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerControls controls;
    final TextView speedText;
    final FloatSeekBar speedBar;

    SpeedSeekListener(final VideoPlayerControls controls, final TextView speedText, final FloatSeekBar speedBar) {
        this.controls = controls;
        this.speedText = speedText;
        this.speedBar = speedBar;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        this.speedText.setText(this.speedBar.getValue() + "x");
        // The same value goes in as both speed and pitch, so pitch follows speed: 1.5 plays faster
        // and higher.
        final PlaybackParameters playbackParameters = new PlaybackParameters(this.speedBar.getValue(), this.speedBar.getValue());
        controls.exoPlayer.setPlaybackParameters(playbackParameters);
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
