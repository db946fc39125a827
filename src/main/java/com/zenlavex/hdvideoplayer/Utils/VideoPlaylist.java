/*
 * Builds the playlist for a tapped row and starts the player for a result with request code 100. A
 * folder row, which has no path, is expanded through VideoLoader and starts at its first video. A
 * video row uses the shown list, with header rows and rows without a path left out. The playlist
 * reaches DemoPlayer through its static field, which is set before the start.
 */
package com.zenlavex.hdvideoplayer.Utils;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.hdvideoplayer.MainActivity;
import com.zenlavex.hdvideoplayer.VideoPlayer.DemoPlayer;
import com.zenlavex.hdvideoplayer.model.MediaItem;
import com.zenlavex.hdvideoplayer.videos.VideoLoader;

import java.util.ArrayList;

/**
 * Plays a tapped row: a video within the shown list, or a folder's videos.
 */
public class VideoPlaylist {
    public static final int REQUEST_PLAYER = 100;
    private final Activity activity;

    public VideoPlaylist(Activity activity) {
        this.activity = activity;
    }

    /** Starts DemoPlayer for result with the videos around the item as its playlist. */
    public void add(MediaItem item) {
        ArrayList<MediaItem> videos = new ArrayList<>();
        // A null path marks a folder row; its bucketId selects the videos.
        if (item.path == null) {
            videos = new VideoLoader(activity).loadVideosInBucket(item.bucketId);
        } else if (MainActivity.videoList != null) {
            for (MediaItem m : MainActivity.videoList) {
                if (!m.isHeader && m.path != null) {
                    videos.add(m);
                }
            }
        }
        // When nothing is left to play, as when the main list was never loaded or the folder is
        // empty, nothing is started.
        if (videos.isEmpty()) {
            return;
        }
        DemoPlayer.playlist = videos;
        Intent intent = new Intent(activity, DemoPlayer.class);
        // A folder starts at its first video, a video row at the tapped one, which DemoPlayer then
        // finds in the playlist.
        intent.putExtra("videoPath", item.path == null ? videos.get(0).path : item.path);
        intent.putExtra("isStream", false);
        activity.startActivityForResult(intent, REQUEST_PLAYER);
    }
}
