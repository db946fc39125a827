/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (a renderer, not rebuilt here). It keeps a playlist
 * of Uris, the current window, play/pause, speed and an audio session id; the position moves with
 * the clock while playing. A media's duration comes from the platform's MediaMetadataRetriever.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimpleExoPlayer {
    private final int audioSessionId;
    private List<Uri> playlist = new ArrayList<>();
    private int window;
    private boolean playWhenReady;
    private PlaybackParameters parameters = new PlaybackParameters(1f, 1f);
    private long basePosition;
    private long baseClock;
    private long duration;

    public SimpleExoPlayer(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioSessionId = audioManager.generateAudioSessionId();
    }

    /** Sets the playlist and starts at window 0, position 0. */
    public final void prepare(List<Uri> uris) {
        playlist = new ArrayList<>(uris);
        seekTo(0, 0L);
    }

    public final int getAudioSessionId() {
        return audioSessionId;
    }

    public final int getCurrentWindowIndex() {
        return window;
    }

    /** Duration of the current media in ms, 0 when unknown. */
    public final long getDuration() {
        // Unknown gives 0 here, where ExoPlayer gives C.TIME_UNSET.
        return duration;
    }

    /** Current position in ms. */
    public final long getCurrentPosition() {
        long position = basePosition;
        if (playWhenReady) {
            position += (long) ((SystemClock.uptimeMillis() - baseClock) * parameters.speed);
        }
        return duration > 0 ? Math.min(position, duration) : position;
    }

    /** Seeks within the current window. */
    public final void seekTo(long positionMs) {
        basePosition = Math.max(0, positionMs);
        baseClock = SystemClock.uptimeMillis();
    }

    /** Seeks to a window and a position in it. */
    public final void seekTo(int windowIndex, long positionMs) {
        window = windowIndex;
        // A window past the playlist gives duration 0 here, where ExoPlayer throws
        // IllegalSeekPositionException.
        duration = windowIndex < playlist.size() ? readDuration(playlist.get(windowIndex)) : 0;
        seekTo(positionMs);
    }

    /** Play (true) or pause (false). */
    public final void setPlayWhenReady(boolean playWhenReady) {
        seekTo(getCurrentPosition());
        this.playWhenReady = playWhenReady;
    }

    public final void setPlaybackParameters(PlaybackParameters parameters) {
        seekTo(getCurrentPosition());
        this.parameters = parameters;
    }

    public final PlaybackParameters getPlaybackParameters() {
        return parameters;
    }

    public final void release() {
        // Only pauses here; ExoPlayer's release frees the player, which cannot be used afterwards.
        setPlayWhenReady(false);
    }

    private long readDuration(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
                retriever.setDataSource(uri.getPath());
            } else {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
