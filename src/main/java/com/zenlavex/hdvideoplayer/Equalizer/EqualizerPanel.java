/*
 * Builds a hidden panel, adds it over the activity's content, and fills it with a label and a seek
 * bar for each band of an Equalizer on the given audio session. Each bar's progress is an offset
 * from the lowest band level, so moving a bar sets that band's level at once. The caller shows or
 * hides the panel with setShown and wires closeButton itself. The context must be an Activity,
 * because the panel is added through addContentView.
 */
package com.zenlavex.hdvideoplayer.Equalizer;

import android.app.Activity;
import android.content.Context;
import android.media.audiofx.Equalizer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hdvideoplayer.latestvideo.R;

/**
 * A panel over the player with a bar for each band of an Equalizer on the player's audio session;
 * a bar sets its band's level.
 */
public class EqualizerPanel {
    /**
     * Exposed so the owner can attach the close action; this class sets no listener on it.
     */
    public final View closeButton;
    private final View panel;

    public EqualizerPanel(Context context, int audioSessionId) {
        panel = LayoutInflater.from(context).inflate(R.layout.equalizer_panel, null);
        closeButton = panel.findViewById(R.id.equalizer_close);
        LinearLayout bands = panel.findViewById(R.id.equalizer_bands);
        try {
            final Equalizer equalizer = new Equalizer(0, audioSessionId);
            // Enabled at once, so a bar takes effect as soon as it moves.
            equalizer.setEnabled(true);
            // Band levels are in millibels; with a range of -1500 to 1500 the bar runs from 0 to
            // 3000, and progress 1500 is level 0.
            final short minLevel = equalizer.getBandLevelRange()[0];
            short maxLevel = equalizer.getBandLevelRange()[1];
            for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
                // The loop variable changes on each pass, so each listener captures its own final
                // copy of the band index.
                final short bandIndex = band;
                TextView label = new TextView(context);
                // getCenterFreq returns milliHertz, so the integer division by 1000 gives whole
                // Hz.
                label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
                SeekBar bar = new SeekBar(context);
                bar.setMax(maxLevel - minLevel);
                // a new equalizer on the session starts flat, every band at level 0
                bar.setProgress(-minLevel);
                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Progress 2000 with a minimum of -1500 sets level 500 millibels, the
                        // reverse of the offset used for the bar.
                        equalizer.setBandLevel(bandIndex, (short) (progress + minLevel));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                bands.addView(label);
                bands.addView(bar);
            }
        } catch (RuntimeException e) {
            // no equalizer on this audio session: the panel shows no bands
            Log.d("EqualizerPanel", "Equalizer not available", e);
        }
        // Hidden until setShown(true), whether or not any bands were added.
        panel.setVisibility(View.GONE);
        ((Activity) context).addContentView(panel, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setShown(boolean shown) {
        panel.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
