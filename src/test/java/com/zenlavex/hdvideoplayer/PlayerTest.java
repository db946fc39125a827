/*
 * Runs the DemoPlayer activity under Robolectric and checks its playback, controls, gestures,
 * dialogs and timers against a controlled clock. Each test builds the activity through start or
 * from an intent. It then moves the paused main looper forward with idleFor or the idling helpers,
 * so scheduled position updates, control hiding and countdowns run without real waiting. Setup
 * writes two local videos and registers their durations with the metadata retriever shadow, plus
 * one for the stream address. It installs the two videos as the static DemoPlayer.playlist that a
 * started player reads. Positions are checked with tolerances because playback advances in looper
 * steps, not exact milliseconds.
 */
package com.zenlavex.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;
import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.CustomViews.FloatSeekBar;
import com.zenlavex.hdvideoplayer.VideoPlayer.DemoPlayer;
import com.zenlavex.hdvideoplayer.model.MediaItem;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Network stream used by the streaming test; its duration is registered in setUp under the key
     * the retriever shadow uses for it.
     */
    private static final String STREAM = "https://media.example.com/live/stream.m3u8";
    /**
     * Fresh folder per test for the generated video files, which JUnit removes afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private String first;
    private String second;
    /**
     * Kept so a test can drive later lifecycle steps, such as pause, on the activity that start
     * built.
     */
    private ActivityController<DemoPlayer> controller;
    private DemoPlayer player;

    @Before
    public void setUp() throws Exception {
        // Both files are made with the same arguments. Only their registered durations tell them
        // apart: 60 s for first and 90 s for second.
        first = TestSupport.video(temp.getRoot(), "first.mp4", 10, 1767600000).getAbsolutePath();
        second = TestSupport.video(temp.getRoot(), "second.mp4", 10, 1767600000).getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(first, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ShadowMediaMetadataRetriever.addMetadata(second, MediaMetadataRetriever.METADATA_KEY_DURATION, "90000");
        // The shadow keys entries by data source, so the stream's 600000 ms duration is registered
        // under the DataSource built from its URL with an empty header map.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(STREAM, new HashMap<String, String>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
        ArrayList<MediaItem> playlist = new ArrayList<>();
        for (String path : new String[]{first, second}) {
            MediaItem item = new MediaItem();
            item.path = path;
            item.name = new File(path).getName();
            playlist.add(item);
        }
        // The playlist is a static shared by every player instance, so it is replaced before each
        // test.
        DemoPlayer.playlist = playlist;
    }

    /**
     * setup() takes the activity through create, start, resume and becoming visible, so the
     * controls and the player exist when it returns. The path and the stream flag travel as the
     * videoPath and isStream extras.
     */
    private DemoPlayer start(String path, boolean stream) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DemoPlayer.class);
        intent.putExtra("videoPath", path);
        intent.putExtra("isStream", stream);
        controller = Robolectric.buildActivity(DemoPlayer.class, intent).setup();
        player = controller.get();
        return player;
    }

    /**
     * Idles after the click so that work posted by the click has run before the caller asserts.
     */
    private void click(int id) {
        player.findViewById(id).performClick();
        TestSupport.idle();
    }

    /** Opens the sleep timer's list and taps the item at index. */
    private MaterialDialog chooseSleepTimer(int index) {
        click(R.id.sleep_timer);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's list has no rows as children until it is laid out, so layOut runs before
        // picking the child at index.
        TestSupport.layOut(dialog.getRecyclerView()).getChildAt(index).performClick();
        return dialog;
    }

    /**
     * setProgress alone reports the change with fromUser false, so the listener is called again
     * with true to look like a finger drag.
     */
    private static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs every task that falls due on
     * the way.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down, ten moves 50 ms apart and an up at 600 ms. Move i sits i tenths of the way
     * along, so move 5 is at the midpoint.
     */
    private void swipe(float fromX, float fromY, float toX, float toY) {
        View touch = player.findViewById(R.id.touch_view);
        long down = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            touch.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        touch.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, toX, toY, 0));
        TestSupport.idle();
    }

    @Test
    public void playsThePathWithinThePlaylistFromItsSavedPositionAndRecordsIt() {
        // Stores a resume point of 30000 ms for the second file. The player is expected to start
        // there, at playlist index 1.
        AppController.setRecentVideo(second, 30000);
        start(second, false);
        assertEquals(1, player.exoPlayer.getCurrentWindowIndex());
        assertEquals(30000, player.exoPlayer.getCurrentPosition(), 200);
        assertEquals("second.mp4", player.getSupportActionBar().getTitle());

        // Five seconds of playback followed by pause should save about 30000 + 5000 = 35000 ms and
        // put the file last in the recent list.
        idleFor(5000);
        controller.pause();
        assertEquals(35000, AppController.getSavedPosition(second), 200);
        ArrayList<com.zenlavex.hdvideoplayer.model.RecentVideo> recent = AppController.getRecentVideos();
        assertEquals(second, recent.get(recent.size() - 1).path);
        player.finish();
        assertEquals(DemoPlayer.RESULT_CLOSED, shadowOf(player).getResultCode());
    }

    @Test
    public void controlsPlayPauseSeekAndMoveWithinThePlaylist() {
        start(first, false);
        // Lets the first progress update run, so the duration label shows 60000 ms as 01:00.
        idleFor(200);
        assertEquals("01:00", text(R.id.exo_duration_custom));
        // Fast forward adds 10 s to the roughly 200 ms already played, giving about 10200. Rewind
        // then lands back near zero.
        click(R.id.exo_ffwd_custom);
        assertEquals(10200, player.exoPlayer.getCurrentPosition(), 100);
        click(R.id.exo_rew_custom);
        assertEquals(0, player.exoPlayer.getCurrentPosition(), 300);

        // Pausing is expected to show a dialog holding an AdView and to freeze the position over
        // the next three seconds.
        click(R.id.exo_play_custom);
        assertFalse(player.isPlaying);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing() && ad.findViewById(R.id.adView) instanceof AdView);
        long paused = player.exoPlayer.getCurrentPosition();
        idleFor(3000);
        assertEquals(paused, player.exoPlayer.getCurrentPosition());
        // Resuming for three seconds from near zero shows 00:03.
        click(R.id.exo_play_custom);
        idleFor(3000);
        assertEquals("00:03", text(R.id.exo_position_custom));
        ((SeekBar) player.findViewById(R.id.exo_progress_custom)).setProgress(45000);

        // First is playlist index 0, so previous only shows a toast. Next moves to index 1, and
        // after one update the bar's maximum is the second file's 90000 ms.
        click(R.id.exo_prev_custom);
        assertEquals("No more prev Videos", ShadowToast.getTextOfLatestToast());
        click(R.id.exo_next_custom);
        assertEquals(1, player.exoPlayer.getCurrentWindowIndex());
        assertEquals("second.mp4", player.getSupportActionBar().getTitle());
        idleFor(200);
        assertEquals(90000, ((SeekBar) player.findViewById(R.id.exo_progress_custom)).getMax());
        click(R.id.exo_next_custom);
        assertEquals("No more next Videos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seekBarDragSeeksAndTheEndClosesThePlayerUnlessContinuous() {
        start(first, false);
        SeekBar bar = player.findViewById(R.id.exo_progress_custom);
        assertEquals(60000, bar.getMax());
        // 59000 on a 60000 ms bar leaves one second, so 1.5 s of idling reaches the end. Without
        // continuous play the player finishes and the saved position is reset to 0.
        drag(bar, 59000);
        assertEquals(59000, player.exoPlayer.getCurrentPosition(), 300);
        idleFor(1500);
        assertTrue(player.isFinishing());
        assertEquals(0, AppController.getSavedPosition(first));

        // With continuous play on, seekbar style 0 and the bar below the buttons, a new player
        // should show a bar with no thumb in the second child of the bottom layout. It should also
        // not finish at the end.
        android.preference.PreferenceManager.getDefaultSharedPreferences(player).edit()
                .putBoolean("continuous_play", true).putString("seekbar_style", "0")
                .putBoolean("progress_below_button", true).apply();
        start(first, false);
        bar = player.findViewById(R.id.exo_progress_custom);
        assertNull(bar.getThumb());
        ViewGroup bottom = player.findViewById(R.id.bottom_playback_controller_root);
        ViewGroup layout = (ViewGroup) bottom.getChildAt(0);
        assertTrue(layout.getChildAt(1).findViewById(R.id.exo_progress_custom) != null);
        drag(bar, 59000);
        idleFor(1500);
        assertFalse(player.isFinishing());
    }

    @Test
    public void lockRotateAndTapShowOrHideTheControlsWhichHideByThemselves() {
        start(first, false);
        View bottom = player.findViewById(R.id.bottom_playback_controller_root);
        View root = player.findViewById(R.id.custom_control_root);
        assertEquals(View.VISIBLE, root.getVisibility());
        assertTrue(player.getSupportActionBar().isShowing());
        // The controls are expected to hide by themselves after about five seconds; 5100 ms passes
        // that mark.
        idleFor(5100);
        assertEquals(View.GONE, root.getVisibility());
        assertFalse(player.getSupportActionBar().isShowing());

        View touch = player.findViewById(R.id.touch_view);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, count as a tap and bring the controls
        // back.
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        TestSupport.idle();
        assertEquals(View.VISIBLE, root.getVisibility());

        // Locking hides the bottom bar and the rotate button; a second click shows the bottom bar
        // again.
        click(R.id.exo_lock_controller);
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.exo_rotate_controller).getVisibility());
        click(R.id.exo_lock_controller);
        assertEquals(View.VISIBLE, bottom.getVisibility());

        click(R.id.exo_rotate_controller);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }

    @Test
    public void swipesSeekSetVolumeAndBrightness() {
        start(second, false);
        int width = player.findViewById(R.id.player_view).getWidth();
        int height = player.findViewById(R.id.player_view).getHeight();
        swipe(width * 0.1f, height / 2f, width * 0.6f, height / 2f);
        // half the width forward: half of the 90 s left
        assertEquals(45000, player.exoPlayer.getCurrentPosition(), 300);
        // The label may read +44s or +45s, since the position lands within a few hundred
        // milliseconds of 45 s.
        assertTrue(text(R.id.app_video_fastForward).matches("\\+4[45]s"));

        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 0. A swipe up on the right over half the height (0.9 to 0.4) is
        // expected to reach half the maximum, rounded down by integer division.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        swipe(width * 0.8f, height * 0.9f, width * 0.8f, height * 0.4f);
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A swipe up on the left over a fifth of the height is expected to set window brightness
        // to 0.7, shown as 70%. The brightness box hides again within 600 ms.
        swipe(width * 0.2f, height * 0.6f, width * 0.2f, height * 0.4f);
        assertEquals(0.7f, player.getWindow().getAttributes().screenBrightness, 0.02f);
        assertEquals("70%", text(R.id.app_video_brightness));
        idleFor(600);
        assertEquals(View.GONE, player.findViewById(R.id.app_video_brightness_box).getVisibility());
    }

    @Test
    public void volumeDialogShowsAndSetsTheMusicVolumeInPercent() {
        start(first, false);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starting at the maximum, the dialog's bar reads 100. Moving it to 50 sets max * 50 /
        // 100, for example 7 when the maximum is 15.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        click(R.id.volume_control);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.playbackspeed_progress);
        assertEquals(100, bar.getProgress());
        bar.setProgress(50);
        assertEquals(max * 50 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("50%", ((TextView) dialog.findViewById(R.id.txt_currentVolume)).getText().toString());
    }

    @Test
    public void sleepTimerCountsDownAndClosesThePlayer() {
        start(second, false);
        // The first call picks entry 1. The second call opens the list again, supplies the count
        // of six entries and taps the same entry once more.
        chooseSleepTimer(1);
        assertEquals(6, chooseSleepTimer(1).getItems().size());
        idleFor(1000);
        assertEquals(View.VISIBLE, player.findViewById(R.id.txt_sleep_time).getVisibility());
        // The label is expected to read 00:57 one second after the second choice.
        assertEquals("00:57", text(R.id.txt_sleep_time));
        idleFor(10000);
        // Entry 0 is expected to cancel the timer: a full minute later the player is still open
        // and the label is gone.
        chooseSleepTimer(0);
        idleFor(60000);
        assertFalse(player.isFinishing());
        assertEquals(View.GONE, player.findViewById(R.id.txt_sleep_time).getVisibility());

        // Entry 1 is then expected to close the player within 58 s. Two seconds later the main
        // looper should report no task left scheduled.
        chooseSleepTimer(1);
        idleFor(58000);
        assertTrue(player.isFinishing());
        idleFor(2000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void sleepTimerAtTheEndOfTheVideoFollowsThePosition() {
        // Continuous play is turned on so that the end of the first file does not close the player
        // by itself; only the timer's end-of-video entry should.
        android.preference.PreferenceManager.getDefaultSharedPreferences(
                org.robolectric.RuntimeEnvironment.getApplication()).edit().putBoolean("continuous_play", true).apply();
        start(first, false);
        // Entry 5 follows the playback position. After 10 s of a 60 s file the label shows 49 or
        // 50 s left, and the player closes once the remaining 50 s pass.
        chooseSleepTimer(5);
        idleFor(10000);
        assertTrue(text(R.id.txt_sleep_time).matches("00:(49|50)"));
        assertFalse(player.isFinishing());
        idleFor(50000);
        assertTrue(player.isFinishing());
    }

    @Test
    public void speedDialogButtonsAndBarSetThePlayersSpeed() {
        start(first, false);
        // The menu handler is called directly with a fake item, since no real menu is opened in
        // the test.
        player.onOptionsItemSelected(new RoboMenuItem(R.id.action_speed));
        Dialog dialog = ShadowDialog.getLatestDialog();
        FloatSeekBar bar = dialog.findViewById(R.id.speed_bar);
        assertEquals(1.0f, bar.getValue(), 0.001f);
        // Each button step is 0.05: up gives 1.05, two downs from there give 0.95, and reset
        // returns to 1.0.
        dialog.findViewById(R.id.speed_up).performClick();
        assertEquals(1.05f, player.exoPlayer.getPlaybackParameters().speed, 0.001f);
        assertEquals("1.05x", ((TextView) dialog.findViewById(R.id.speed_text)).getText().toString());
        dialog.findViewById(R.id.speed_down).performClick();
        dialog.findViewById(R.id.speed_down).performClick();
        assertEquals(0.95f, player.exoPlayer.getPlaybackParameters().speed, 0.001f);
        dialog.findViewById(R.id.speed_reset).performClick();
        assertEquals(1.0f, player.exoPlayer.getPlaybackParameters().speed, 0.001f);
        // At speed 2.0, one second of clock time advances the position by about 2000 ms.
        bar.setValue(2.0f);
        idleFor(1000);
        assertEquals(2000, player.exoPlayer.getCurrentPosition(), 250);
    }

    @Test
    public void equalizerShowsABarForEachBandAndCloses() {
        start(first, false);
        player.onOptionsItemSelected(new RoboMenuItem(R.id.action_equalizer));
        View panel = (View) player.findViewById(R.id.equalizer_bands).getParent();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.bottom_playback_controller_root).getVisibility());

        // A second Equalizer on the player's audio session supplies the band count. The panel
        // holds two views per band, and child 1 is taken as the first band's bar.
        Equalizer equalizer = new Equalizer(0, player.exoPlayer.getAudioSessionId());
        ViewGroup bands = player.findViewById(R.id.equalizer_bands);
        assertEquals(2 * equalizer.getNumberOfBands(), bands.getChildCount());
        SeekBar firstBand = (SeekBar) bands.getChildAt(1);
        firstBand.setProgress(firstBand.getMax());
        // Robolectric's Equalizer shadow can't read a band level back, so the level set stays unchecked

        player.findViewById(R.id.equalizer_close).performClick();
        // Closing is expected to hide the panel and bring back the bottom controls.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.bottom_playback_controller_root).getVisibility());
    }

    @Test
    public void networkStreamFromTheDrawerPlaysAValidUrlAlone() {
        // Storage is granted before MainActivity is built; the drawer's network stream entry then
        // opens the URL dialog.
        TestSupport.grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        main.findViewById(R.id.networkStreamLinear).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // An empty field is rejected with a toast and starts nothing. Once the URL is filled in,
        // the dialog starts a player intent flagged as a stream.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Please enter valid URL.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getCustomView().findViewById(R.id.edFeedbackDetails)).setText(STREAM);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isStream", false));

        // The intent MainActivity started is reused, so the player sees exactly the extras the
        // dialog set. Its list holds only the stream, titled by its last path segment.
        controller = Robolectric.buildActivity(DemoPlayer.class, intent).setup();
        player = controller.get();
        assertEquals(1, player.videoList.size());
        assertEquals("stream.m3u8", player.getSupportActionBar().getTitle());
        idleFor(1000);
        assertEquals(1000, player.exoPlayer.getCurrentPosition(), 250);
    }
}
