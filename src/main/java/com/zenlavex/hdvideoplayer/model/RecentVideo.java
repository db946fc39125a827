/*
 * Pairs a video path with a saved playback position; both fields are public and can change after
 * construction.
 */
package com.zenlavex.hdvideoplayer.model;

/**
 * A played video and the position it was left at.
 */
public class RecentVideo {
    public String path;
    public long position;

    public RecentVideo(String path, long position) {
        this.path = path;
        this.position = position;
    }
}
