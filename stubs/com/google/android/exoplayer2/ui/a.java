/*
 * Stand-in for ExoPlayer 2's playback control view (the library is not served here); only its
 * visibility listener, `a.c`, is used by the app.
 */
package com.google.android.exoplayer2.ui;

public final class a {
    private a() {
    }

    /** Told when the player view's controller shows or hides. */
    public interface c {
        void a(int visibility);
    }
}
