/*
 * Turns the static playlist into the player's list of videos, finds the requested path in it, and
 * prepares the player on all of them, seeking to that path's saved position. The playing path is
 * recorded in the recent list on start, on each video change reported through onVideoChanged, and
 * on pause, and those records set where the next start resumes. VideoPlayerControls works on this
 * activity's public fields and owns the handlers that onDestroy clears before the player is
 * released. The options menu toggles the favourite of the current path, opens the speed dialog, or
 * shows the equalizer panel with the controls locked.
 */
package com.zenlavex.hdvideoplayer.VideoPlayer;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.AppController;
import com.zenlavex.hdvideoplayer.CustomViews.FloatSeekBar;
import com.zenlavex.hdvideoplayer.model.MediaItem;

import java.io.File;
import java.util.ArrayList;

/**
 * The player screen. It plays the intent's videoPath within the static playlist (a stream URL
 * alone), from the position saved for that path, and returns result 101 when it closes.
 */
public class DemoPlayer extends AppCompatActivity {
    public static final int RESULT_CLOSED = 101;
    /** Set by the caller before starting this activity. */
    public static ArrayList<MediaItem> playlist;
    /** The playlist's videos, header and folder rows left out; window i of the player is item i. */
    public ArrayList<MediaItem> videoList;
    public SimpleExoPlayerView playerView;
    public SimpleExoPlayer exoPlayer;
    /**
     * Whether playback should run when the screen comes back; starts true.
     */
    public boolean isPlaying;
    VideoPlayerControls controls;
    /**
     * The path of the playing video, used for the saved position and the favourite toggle.
     */
    private String currentPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Setting the result first means back, the up arrow and any other finish all report 101 to
        // the caller.
        setResult(RESULT_CLOSED);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String videoPath = getIntent().getStringExtra("videoPath");
        videoList = new ArrayList<>();
        // A stream ignores the playlist, so videoList stays empty and the lookup below falls
        // through to a single item.
        if (!getIntent().getBooleanExtra("isStream", false) && playlist != null) {
            for (MediaItem item : playlist) {
                if (!item.isHeader && item.path != null) {
                    videoList.add(item);
                }
            }
        }
        int index = indexOf(videoPath);
        // A path missing from the playlist, or a stream, plays alone: the list is replaced by one
        // item named after the path's last segment.
        if (index < 0) {
            MediaItem item = new MediaItem();
            item.path = videoPath;
            item.name = Uri.parse(videoPath).getLastPathSegment();
            videoList.clear();
            videoList.add(item);
            index = 0;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaItem item : videoList) {
            // A path with a scheme, such as a stream URL, is parsed as it is; a plain path becomes
            // a file URI.
            uris.add(item.path.contains("://") ? Uri.parse(item.path) : Uri.fromFile(new File(item.path)));
        }
        exoPlayer = new SimpleExoPlayer(this);
        exoPlayer.prepare(uris);
        // Seeks into window index at the saved position, which is 0 for a new video or one marked
        // completed.
        exoPlayer.seekTo(index, AppController.getSavedPosition(videoPath));
        exoPlayer.setPlayWhenReady(true);
        isPlaying = true;
        playerView = findViewById(R.id.player_view);
        playerView.setPlayer(exoPlayer);
        controls = new VideoPlayerControls(this);
        playerView.setControllerVisibilityListener(controls.controllerVisibilityListener);
        // Records the start as the last played and sets the title and the favourite check.
        onVideoChanged(index, videoPath);
    }

    private int indexOf(String path) {
        for (int i = 0; i < videoList.size(); i++) {
            // Paths are compared exactly; if the playlist repeats a path, the first match wins.
            if (videoList.get(i).path.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /** Shows the video's name and records it as the last played. */
    public void onVideoChanged(int index, String path) {
        currentPath = path;
        getSupportActionBar().setTitle(videoList.get(index).name);
        // Records the video with the position the player reports now, which also moves it to the
        // end of the recent list.
        AppController.setRecentVideo(path, exoPlayer.getCurrentPosition());
        // Rebuilds the menu so the favourite check follows the new path.
        invalidateOptionsMenu();
    }

    /** Keeps the position of the playing video for its next start. */
    public void saveCurrentPosition() {
        AppController.setRecentVideo(currentPath, exoPlayer.getCurrentPosition());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause keeps the position even when the activity is later destroyed without
        // another chance to save.
        saveCurrentPosition();
        // Pauses without touching isPlaying, so onResume restores the state the user had.
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        exoPlayer.setPlayWhenReady(isPlaying);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing pending callbacks first keeps them from reaching the player after it is
        // released.
        controls.progressHandler.removeCallbacksAndMessages(null);
        controls.sleepHandler.removeCallbacksAndMessages(null);
        exoPlayer.release();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.player_menu, menu);
        // Checked when the current path is among the stored favourites; runs again after each
        // invalidateOptionsMenu.
        menu.findItem(R.id.action_favorite).setChecked(AppController.getFavorites().contains(currentPath));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_speed:
                showSpeedDialog();
                return true;
            case R.id.action_equalizer:
                controls.setLocked(true);
                controls.equalizerPanel.setShown(true);
                return true;
            case R.id.action_favorite:
                // The new state is the opposite of the shown check, which onCreateOptionsMenu took
                // from the stored favourites.
                boolean favorite = !item.isChecked();
                AppController.setFavorite(currentPath, favorite);
                item.setChecked(favorite);
                Toast.makeText(this, favorite ? "Added to favourites" : "Removed from favourites",
                        Toast.LENGTH_SHORT).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showSpeedDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.speed_dialog);
        FloatSeekBar speedBar = dialog.findViewById(R.id.speed_bar);
        TextView speedText = dialog.findViewById(R.id.speed_text);
        // The bar starts at the player's current speed, snapped to the nearest 0.05 step, and the
        // text shows that snapped value.
        speedBar.setValue(exoPlayer.getPlaybackParameters().speed);
        speedText.setText(speedBar.getValue() + "x");
        speedBar.setOnSeekBarChangeListener(new SpeedSeekListener(controls, speedText, speedBar));
        dialog.findViewById(R.id.speed_up).setOnClickListener(new SpeedUpClickListener(controls, speedBar));
        dialog.findViewById(R.id.speed_down).setOnClickListener(new SpeedDownClickListener(controls, speedBar));
        dialog.findViewById(R.id.speed_reset).setOnClickListener(new SpeedResetClickListener(controls, speedBar));
        dialog.show();
    }
}
