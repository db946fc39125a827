/*
 * Turns the volume dialog's 0 to 100 slider into the music stream volume, showing the percent in
 * the label and applying it at once with flag 0, so no system volume panel appears.
 */
package com.zenlavex.hdvideoplayer.VideoPlayer;

import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerControls controls;
    final TextView volumeText;

    VolumeSeekListener(final VideoPlayerControls controls, final TextView textView) {
        this.controls = controls;
        this.volumeText = textView;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Integer maths rounds down: with a maximum of 15, 50% gives 15 * 50 / 100 = 7.
        final int newVolume = controls.maxVolume * progress / 100;
        String text = String.valueOf(progress);
        text = text + "%";
        this.volumeText.setText(text);
        controls.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
