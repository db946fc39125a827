/*
 * Stand-in for ExoPlayer 2's PlaybackParameters (the library is not served here): the speed and
 * pitch that the app hands to the player.
 */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
