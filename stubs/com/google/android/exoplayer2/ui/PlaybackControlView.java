/*
 * Stand-in for ExoPlayer 2's playback control view (the library is not served here); only its
 * visibility listener is used by the app.
 */
package com.google.android.exoplayer2.ui;

/**
 * Not a view here; ExoPlayer's is a FrameLayout.
 */
public final class PlaybackControlView {
    private PlaybackControlView() {
    }

    /** Told when the player view's controller shows or hides. */
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
