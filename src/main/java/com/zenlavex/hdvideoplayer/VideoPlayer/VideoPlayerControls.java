/*
 * Drives the custom on-screen controls of the video activity that creates it, which has to be a
 * DemoPlayer because the context is cast to one. The constructor finds the views, routes button
 * clicks to onClick and touches to a GestureHandler, and starts a 200 ms loop that updates the
 * time labels and seek bar and handles the end of a track. Swipes seek, change volume or change
 * brightness; taps toggle the controls, which a main-looper message handler hides again after a
 * delay. The sleep-timer fields are set by SleepTimerSelectListener and counted down once per
 * second by updateSleepTimer, which finishes the activity when time runs out.
 */
package com.zenlavex.hdvideoplayer.VideoPlayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.ads.AdView;
import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.AppController;
import com.zenlavex.hdvideoplayer.Equalizer.EqualizerPanel;
import com.zenlavex.hdvideoplayer.ads.InterstitialAdManager;

/**
 * Implements OnClickListener so every button in the bar goes through the single onClick switch on
 * view id.
 */
public final class VideoPlayerControls implements View.OnClickListener {


    Context context;
    /**
     * updateProgressBar posts this runnable again on each run, so one post starts a loop that
     * repeats every 200 ms until removeCallbacks stops it.
     */
    protected final Runnable progressRunnable = new Runnable() {
        @Override
        public final void run() {
            updateProgressBar();
        }
    };
    /**
     * setSystemUiVisible(true) hides the action bar and sets fullscreen, so this shows the bars
     * while the controller is visible and hides them for any other visibility value.
     */
    PlaybackControlView.VisibilityListener controllerVisibilityListener = new PlaybackControlView.VisibilityListener() {
        @Override
        public final void onVisibilityChange(int visibility) {
            if (visibility == View.VISIBLE) {
                setSystemUiVisible(false);
            } else {
                setSystemUiVisible(true);
            }
        }
    };
    /**
     * Set by showControls in both lock states but cleared by hideControls only when unlocked;
     * onSingleTapUp reads it to choose between hiding and showing.
     */
    private boolean controlsVisible;
    /**
     * Banner dialog built once and shown each time playback is paused; its dismiss listener loads
     * the banner again for the next pause.
     */
    private Dialog adDialog;
    private AdView adView;
    private final InterstitialAdManager adManager;
    private boolean locked = false;
    /**
     * Delay before MSG_FADEOUT hides the controls after showControls; 0 turns the auto-hide off.
     */
    private int hideDelayMs = 5000;
    /**
     * Window brightness at the start of the current left-side vertical swipe, or -1 between
     * swipes; the touch listener resets it when the finger lifts.
     */
    private float brightness = -1f;
    /**
     * Music volume at the start of the current right-side vertical swipe, or -1 between swipes.
     */
    private int startVolume = -1;
    final SimpleExoPlayerView playerView;
    /**
     * Position in ms chosen by a horizontal swipe, or -1 when none is pending; the seek itself
     * waits until the finger lifts and MSG_SEEK runs.
     */
    private long seekTargetMs = -1;
    DemoPlayer player;
    /**
     * Read once at construction since it is final; the gesture handler splits the screen into left
     * and right halves on it.
     */
    private final int screenWidth;
    private final ViewFinder viewFinder;
    final SimpleExoPlayer exoPlayer;
    protected final EqualizerPanel equalizerPanel;
    /**
     * VolumeControl.
     */
    final AudioManager audioManager;
    /**
     * Highest index of the music stream; all volume percentages here are computed against it.
     */
    final int maxVolume;
    /**
     * Controls Method Initilization.
     */
    public GestureDetector gestureDetector;
    int focusState = AudioManager.AUDIOFOCUS_NONE;

    /**
     * Controls XMl Resources.
     */
    protected LinearLayout bufferingLayout;
    protected LinearLayout bottomControllerLayout;
    protected AppCompatImageView playButton;
    protected ImageButton rewindButton;
    protected ImageButton fastForwardButton;
    protected ImageButton nextButton;
    protected ImageButton prevButton;
    protected AppCompatImageView volumeButton;
    protected AppCompatImageView sleepTimerButton;
    protected TextView sleepTimeText;
    protected ImageView rotateButton;
    protected ImageView lockButton;
    private TextView positionText;
    private TextView durationText;
    ImageView fullscreenButton;
    public SeekBar progressBar;
    /**
     * Needs a DemoPlayer whose exoPlayer, playerView and videoList are already set, since all are
     * read here, and a looper on the calling thread for the two handlers below. It ends by showing
     * the controls, which also schedules their auto-hide.
     */
    public VideoPlayerControls(Context context) {
        this.context = context;
        adManager = new InterstitialAdManager(context);
        player = (DemoPlayer) context;
        viewFinder = new ViewFinder(player);
        screenWidth = player.getResources().getDisplayMetrics().widthPixels;
        playerView = player.playerView;
        exoPlayer = player.exoPlayer;
        // The equalizer binds to the player's audio session, so exoPlayer has to exist before this
        // line.
        equalizerPanel = new EqualizerPanel(context, exoPlayer.getAudioSessionId());
        // Closing the equalizer also unlocks, which shows the controls again.
        equalizerPanel.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLocked(false);
                equalizerPanel.setShown(false);
            }
        });
        audioManager = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        gestureDetector = new GestureDetector(player, new GestureHandler());
        // Gestures get the first pick and a consumed event stops here. A tap's lift is consumed by
        // onSingleTapUp returning true, so the reset branch below mostly runs when a swipe ends.
        viewFinder.findView(R.id.touch_view).view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event))
                    return true;
                // Masking keeps only the action code and drops the pointer-index bits.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    Log.d("VideoPlayerControls", "onTouch: End");
                    // Clearing the saved starting volume and brightness makes the next swipe read
                    // fresh values.
                    startVolume = -1;
                    brightness = -1f;
                    if (seekTargetMs >= 0) {
                        // Removing before sending keeps at most one MSG_SEEK queued, so the swipe
                        // target is applied once.
                        messageHandler.removeMessages(MSG_SEEK);
                        messageHandler.sendEmptyMessage(MSG_SEEK);
                    }
                    messageHandler.removeMessages(MSG_FADE_OUT_INFO);
                    // The 500 ms delay leaves the last volume, brightness or seek value readable
                    // after the finger lifts.
                    messageHandler.sendEmptyMessageDelayed(MSG_FADE_OUT_INFO, 500);
                }
                // Returning false lets the touch view's own touch handling see the event too.
                return false;
            }
        });
        bufferingLayout = player.findViewById(R.id.buffering_progress_layout);
        bottomControllerLayout = player.findViewById(R.id.bottom_playback_controller_root);
        // Both layouts are inflated, but only the one picked by the progress-position setting is
        // attached, so the position, duration and progress views found below come from that one.
        View progressBelowButton = LayoutInflater.from(context).inflate(R.layout.progressbelowbutton, bottomControllerLayout, false);
        View progressAboveButton = LayoutInflater.from(context).inflate(R.layout.progressabovebutton, bottomControllerLayout, false);
        if (AppController.isProgressBelowButton())
            bottomControllerLayout.addView(progressBelowButton);
        else
            bottomControllerLayout.addView(progressAboveButton);

        playButton = player.findViewById(R.id.exo_play_custom);
        rewindButton = player.findViewById(R.id.exo_rew_custom);
        fastForwardButton = player.findViewById(R.id.exo_ffwd_custom);
        nextButton = player.findViewById(R.id.exo_next_custom);
        prevButton = player.findViewById(R.id.exo_prev_custom);
        volumeButton = player.findViewById(R.id.volume_control);

        sleepTimerButton = player.findViewById(R.id.sleep_timer);
        sleepTimeText = player.findViewById(R.id.txt_sleep_time);
        Log.d("VideoPlayerControls", "onTimelineChanged: CurrentPosistion : " + exoPlayer.getCurrentWindowIndex());
        rotateButton = player.findViewById(R.id.exo_rotate_controller);
        lockButton = player.findViewById(R.id.exo_lock_controller);
        playButton.setOnClickListener(this);
        rewindButton.setOnClickListener(this);
        fastForwardButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        sleepTimerButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        if (exoPlayer.getCurrentWindowIndex() == 0) {
            prevButton.setEnabled(false);
        } else {
            prevButton.setEnabled(true);
        }
        if (player.videoList.size() == exoPlayer.getCurrentWindowIndex()) {
            nextButton.setEnabled(false);
        } else {
            prevButton.setEnabled(true);
        }

        positionText = player.findViewById(R.id.exo_position_custom);
        durationText = player.findViewById(R.id.exo_duration_custom);
        fullscreenButton = player.findViewById(R.id.exo_fullscreen);
        progressBar = player.findViewById(R.id.exo_progress_custom);
        // Style 0 is a flat bar without a thumb; any other value uses the drawable thumb.
        if (AppController.getSeekBarStyle() == 0) {
            progressBar.setProgressDrawable(player.getResources().getDrawable(R.drawable.custom_flat_progressbar));
            progressBar.setThumb(null);
        } else {
            progressBar.setProgressDrawable(player.getResources().getDrawable(R.drawable.custom_progress));
            progressBar.setThumb(player.getResources().getDrawable(R.drawable.customseekbar_thumb));
        }
        // updateProgressBar sets the max again, so it follows the playing video's duration.
        progressBar.setMax((int) player.exoPlayer.getDuration());
        // Only user drags seek: progress set by updateProgressBar arrives with fromUser false,
        // which keeps the 200 ms refresh from seeking the player.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    exoPlayer.seekTo(seekBar.getProgress());
                    // Refreshes the labels at once rather than waiting for the next tick.
                    updateProgressBar();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Both handlers bind to the constructing thread's looper, so the controls are meant to be
        // built on the main thread.
        sleepHandler = new Handler();
        progressHandler = new Handler();
        // Starts the progress loop; its first tick comes 200 ms after construction.
        progressHandler.postDelayed(progressRunnable, 200);
        adDialog = new Dialog(context);
        adDialog.setCancelable(true);
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adDialog.setContentView(R.layout.ads_dialog);
        adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The ad dialog shares the window animation style used by the volume dialog.
        adDialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        adDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        adView = adDialog.findViewById(R.id.adView);
        adManager.loadBannerAd(adView);
        // Each dismissal reloads the banner so the dialog has an ad ready for the next pause.
        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (adManager != null && adView != null)
                    adManager.loadBannerAd(adView);
            }
        });
        // Shows the controls and queues their first fade-out hideDelayMs later.
        showControls();
    }

    /**
     * Refreshes the position and duration labels and the seek bar, then posts itself again for 200
     * ms later. When the track has ended it stops that loop, marks the current item completed and,
     * unless continuous play is on, finishes the activity; this method does not post the loop
     * again in that case. Any exception is swallowed, which also ends the loop when it happens
     * before the repost.
     */
    public final void updateProgressBar() {
        try {
            long duration = exoPlayer == null ? 0 : exoPlayer.getDuration();
            long position = exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();
            String totalDuration = formatTime(duration);
            String CurrentPosition = formatTime(position);

            positionText.setText(CurrentPosition);
            durationText.setText(totalDuration);
            // The int casts hold values up to Integer.MAX_VALUE ms, about 24.8 days.
            progressBar.setMax((int) duration);
            progressBar.setProgress((int) exoPlayer.getCurrentPosition());
            progressHandler.postDelayed(progressRunnable, 200);
            // End is detected by equal formatted strings, so it fires once both show the same
            // whole second, up to a second before the true end: 59.4 s of 59.9 s both show 00:59.
            if (totalDuration.equalsIgnoreCase(CurrentPosition)) {
                progressHandler.removeCallbacks(progressRunnable);
                try {
                    Log.d("VideoPlayerControls", "updateProgressBar: CompletedTrack.");
                    if (player.videoList != null && player.videoList.size() > 0) {
                        // Marks the item at the current window index, so videoList has to be in
                        // the same order as the player's windows.
                        String path = player.videoList.get(exoPlayer.getCurrentWindowIndex()).path;
                        if (path != null && !path.equalsIgnoreCase("")) {
                            AppController.markVideoCompleted(path);
                        }
                    }
                } catch (Exception e) {

                }
                if (!AppController.isContinuousPlay()) {
                    player.finish();
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Handles every bar button by view id; ids not listed fall through with no effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Jumps 10 s ahead, clamped to the duration: at 55 s of 60 s it seeks to 60 s.
            case R.id.exo_ffwd_custom:
                long seekTargetMs = 0;
                if (exoPlayer != null) {
                    if (exoPlayer.getCurrentPosition() + 10000 <= exoPlayer.getDuration()) {
                        seekTargetMs = exoPlayer.getCurrentPosition() + 10000;
                    } else {
                        seekTargetMs = exoPlayer.getDuration();
                    }
                }
                player.exoPlayer.seekTo(seekTargetMs);
                break;
            case R.id.exo_lock_controller:
                // Same toggle as setLocked, driven by the lock button.
                locked = !locked;
                lockButton.setImageResource(locked ? R.drawable.lock : R.drawable.unlock);
                if (locked)
                    hideControls();
                else
                    showControls();
                break;
            // Saves the current position, then moves to the next window only if it exists in
            // videoList and tells the player which item is now playing; any exception in this
            // block is swallowed.
            case R.id.exo_next_custom:
                try {
                    player.saveCurrentPosition();
                    int playerCurrentWindow = exoPlayer.getCurrentWindowIndex();
                    int nextWindowIndex = playerCurrentWindow + 1;
                    if (nextWindowIndex < player.videoList.size()) {
                        exoPlayer.seekTo(nextWindowIndex, 0L);
                        String path = player.videoList.get(nextWindowIndex).path;
                        if (path != null && !path.equalsIgnoreCase("")) {
                            player.onVideoChanged(nextWindowIndex, path);
                        }
                    } else {
                        Toast.makeText(context, "No more next Videos", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
                break;
            // player.isPlaying, not ExoPlayer's own state, decides the toggle. Pausing stops the
            // progress loop and shows the banner dialog; resuming starts the loop again.
            case R.id.exo_play_custom:
                if (player.isPlaying) {
                    player.isPlaying = false;
                    exoPlayer.setPlayWhenReady(false);
                    playButton.setImageResource(R.drawable.ic_play_video);
                    progressHandler.removeCallbacks(progressRunnable);
                    adDialog.show();
                } else {
                    player.isPlaying = true;
                    exoPlayer.setPlayWhenReady(true);
                    playButton.setImageResource(R.drawable.exo_controls_pause);
                    progressHandler.postDelayed(progressRunnable, 200);
                }
                break;
            // Mirrors the next button: saves the position, then steps back one window if the index
            // stays at 0 or above.
            case R.id.exo_prev_custom:
                player.saveCurrentPosition();
                int playerCurrentWindowPrev = exoPlayer.getCurrentWindowIndex();
                int previousWindowIndex = playerCurrentWindowPrev - 1;
                if (previousWindowIndex >= 0) {
                    exoPlayer.seekTo(previousWindowIndex, 0L);
                    String path = player.videoList.get(previousWindowIndex).path;
                    if (path != null && !path.equalsIgnoreCase("")) {
                        player.onVideoChanged(previousWindowIndex, path);
                    }
                } else {
                    Toast.makeText(context, "No more prev Videos", Toast.LENGTH_SHORT).show();
                }
                break;
            // Jumps 10 s back, or to 0 when less than 10 s in: at 7 s it seeks to 0.
            case R.id.exo_rew_custom:
                long seekTargetRew = 0;
                if (exoPlayer != null) {
                    if (exoPlayer.getCurrentPosition() >= 10000) {
                        seekTargetRew = exoPlayer.getCurrentPosition() - 10000;
                    }
                }
                player.exoPlayer.seekTo(seekTargetRew);
                break;
            // Requests the opposite of the current orientation; any value other than portrait,
            // such as undefined, requests portrait.
            case R.id.exo_rotate_controller:
                if (player.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    player.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    player.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            // List positions become modes in SleepTimerSelectListener, so the string array order
            // has to match its switch: 0 turns the timer off and 5 is timed from the video's
            // remaining length.
            case R.id.sleep_timer:
                String[] sleepTimingList = player.getResources().getStringArray(R.array.sleeptimerlist);
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.title(R.string.sleep_timer)
                        .items(sleepTimingList)
                        .itemsCallback(new SleepTimerSelectListener(this, sleepTimingList))
                        .negativeText(R.string.cancel);
                builder.show();
                builder.onNegative(new SleepTimerDismissListener(this));
                break;
            // Builds a new dialog on each click. The slider works in percent: with volume 7 of
            // maximum 15 it starts at 7 * 100 / 15 = 46.
            case R.id.volume_control:
                final Dialog volumeContolDialog = new Dialog(context);
                volumeContolDialog.setCancelable(true);
                volumeContolDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                volumeContolDialog.setContentView(R.layout.volumecontrol_layout);
                volumeContolDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                volumeContolDialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
                volumeContolDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                ImageView volumeClose = volumeContolDialog.findViewById(R.id.volumeControl_close);
                TextView volumeText = volumeContolDialog.findViewById(R.id.txt_currentVolume);
                SeekBar volumeSeekProgress = volumeContolDialog.findViewById(R.id.playbackspeed_progress);
                volumeSeekProgress.setMax(100);
                volumeSeekProgress.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / maxVolume);
                volumeText.setText(volumeSeekProgress.getProgress() + "%");
                // The listener is attached after setProgress, so setting the initial value does
                // not write the stream volume.
                volumeSeekProgress.setOnSeekBarChangeListener(new VolumeSeekListener(this, volumeText));
                volumeClose.setOnClickListener(new VolumeDialogDismissListener(this, volumeContolDialog));
                try {
                    volumeContolDialog.show();
                } catch (Exception e) {
                    Log.d("VideoPlayerControls", "VolumeControlDialog: ");
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Same effect as the lock button but with an explicit state; the equalizer close button uses
     * it to unlock.
     */
    public final void setLocked(boolean isLocked) {
        locked = isLocked;
        lockButton.setImageResource(isLocked ? R.drawable.lock : R.drawable.unlock);
        if (isLocked)
            hideControls();
        else
            showControls();
    }


    /**
     * When locked it only hides the bar and rotate button and turns off touch-view clicks.
     * Otherwise it shows everything, cancels any queued fade-out and queues a new one hideDelayMs
     * later. controlsVisible becomes true in both cases.
     */
    private void showControls() {
        if (locked) {
            // With clicks off and the touch listener returning false for ACTION_DOWN, the touch
            // view no longer claims the gesture, so the rest of it does not reach the detector.
            viewFinder.findView(R.id.touch_view).view.setClickable(false);
            bottomControllerLayout.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
        } else {

            setSystemUiVisible(false);
            viewFinder.findView(R.id.touch_view).view.setClickable(true);
            bottomControllerLayout.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            viewFinder.findView(R.id.custom_control_root).show();
            if (hideDelayMs != 0) {
                // Removing first restarts the countdown, so each show gives a full hideDelayMs
                // before hiding.
                messageHandler.removeMessages(MSG_FADEOUT);
                messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_FADEOUT), hideDelayMs);
            }
        }
        controlsVisible=true;
    }

    /**
     * Always hides the system bars first. When locked it leaves controlsVisible unchanged, and the
     * custom control root stays as it was.
     */
    protected final void hideControls() {
        setSystemUiVisible(true);
        if (locked) {
            viewFinder.findView(R.id.touch_view).view.setClickable(false);
            bottomControllerLayout.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
        } else {
            viewFinder.findView(R.id.touch_view).view.setClickable(true);
            bottomControllerLayout.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            viewFinder.findView(R.id.custom_control_root).hide();
            controlsVisible=false;
        }

    }

    /**
     * true hides the action bar and sets fullscreen; false shows the action bar and clears
     * fullscreen.
     */
    private void setSystemUiVisible(boolean visible) {
        if (player instanceof AppCompatActivity) {
            final ActionBar actionBar = player.getSupportActionBar();

            if (actionBar != null) {
                if (visible) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                }
            }
        }
        setFullscreen(visible);
    }
    /**
     * Updating fullscreen.
     */
    private void setFullscreen(boolean visible) {

        // true sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS so the window lays out under the
        // system bars; false clears both flags.
        if (player != null) {
            final WindowManager.LayoutParams attributes = player.getWindow().getAttributes();

            if (visible) {
                attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                player.getWindow().setAttributes(attributes);
                player.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                player.getWindow().setAttributes(attributes);
                player.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    /**
     * Used to format duration in MM:SS or HH:MM:SS
     *
     * @param durationMillis
     * @return formatted duration
     */
    public static String formatTime(long durationMillis) {
        // Zero and negative inputs give 00:00 and sub-second parts are dropped. Hours appear only
        // from an hour up: 3725000 ms is 3725 s, giving 01:02:05, while 125000 ms gives 02:05.
        String duration = "00:00";
        if (durationMillis > 0) {
            try {
                int totalSeconds = (int) (durationMillis / 1000);
                int seconds = totalSeconds % 60;
                int minutes = (totalSeconds / 60) % 60;
                int hours = totalSeconds / 3600;

                if (hours > 0) {
                    duration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                } else {
                    duration = String.format("%02d:%02d", minutes, seconds);
                }
            } catch (Exception e) {
                duration = "00:00";
            }
        }
        return duration;
    }

    /**
     * Stuff for Sleep timer
     */
    int sleepTimerMode = 0;
    /**
     * Seconds left for modes 1 to 4; SleepTimerSelectListener sets it and each tick decrements it.
     */
    int sleepSecondsLeft = 0;
    protected Handler sleepHandler;

    /**
     * Posted by SleepTimerSelectListener after one second; updateSleepTimer posts it again until a
     * stop branch returns.
     */
    protected final Runnable sleepTimerRunnable = new Runnable() {
        @Override
        public final void run() {
            updateSleepTimer();
        }
    };


    /**
     * Runs progressRunnable; pausing and track end remove its pending posts.
     */
    protected Handler progressHandler;

    /**
     * Mode 0 hides the label and stops. Mode 5 shows the time left in the video and finishes the
     * activity when that reads 00:00 or when position and duration format the same. Other modes
     * decrement first and finish at 0: from 58 the label reads 00:57 after one second, and the
     * activity closes 58 seconds after selection.
     */
    protected final void updateSleepTimer() {
        if (sleepTimerMode == 0) {
            sleepTimeText.setVisibility(View.GONE);
            sleepHandler.removeCallbacks(sleepTimerRunnable);
            return;
        } else if (sleepTimerMode == 5) {
            long duration = exoPlayer == null ? 0 : exoPlayer.getDuration();
            long position = exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();
            long diff = duration - position;
            String timeText = formatTime(diff);

            sleepTimeText.setText(timeText);
            String totalDuration = formatTime(duration);
            String CurrentPosition = formatTime(position);

            // 00:00 covers anything under one second left, as well as a zero or negative
            // remainder.
            if (timeText.equalsIgnoreCase("00:00") && player != null) {
                player.finish();
            }
            if (totalDuration.equalsIgnoreCase(CurrentPosition)) {
                if (player != null) {
                    player.finish();
                }
                progressHandler.removeCallbacks(progressRunnable);
                sleepHandler.removeCallbacks(sleepTimerRunnable);
                return;
            }
        } else {
            sleepSecondsLeft--;
            // Converted to ms for formatTime: 57 becomes 57000, shown as 00:57.
            sleepTimeText.setText(formatTime(sleepSecondsLeft * 1000));
            if (sleepSecondsLeft <= 0) {

                if (player != null) {
                    player.finish();
                }
                progressHandler.removeCallbacks(progressRunnable);
                sleepHandler.removeCallbacks(sleepTimerRunnable);
                return;

            }
        }
        // Reached only when no stop branch returned, which keeps the one-second tick going.
        sleepHandler.postDelayed(sleepTimerRunnable, 1000);
    }

    /**
     * Handler messages for hiding the controls, gesture seeking and hiding the gesture info boxes.
     */
    private static final int MSG_FADEOUT = 2;
    private static final int MSG_SEEK = 3;
    private static final int MSG_FADE_OUT_INFO = 4;
    /**
     * Bound to the main looper, so queued fade-outs and seeks run on the UI thread whichever
     * thread sends them.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {

                case MSG_FADEOUT:
                    hideControls();
                    break;
                case MSG_SEEK:
                    // Reset to -1 after seeking so a second MSG_SEEK does nothing.
                    if (seekTargetMs >= 0) {
                        player.exoPlayer.seekTo(seekTargetMs);
                        seekTargetMs = -1;
                    }
                    break;

                case MSG_FADE_OUT_INFO:
                    // Hides all three gesture info boxes, whichever one the swipe showed.
                    viewFinder.findView(R.id.app_video_volume_box).hide();
                    viewFinder.findView(R.id.app_video_brightness_box).hide();
                    viewFinder.findView(R.id.app_video_fastForward_box).hide();

                    break;
            }
        }
    };
    /**
     * Chainable lookup. findView overwrites the one shared view field, so each call must be
     * followed right away by its show, hide or setText. An unknown id leaves view null, and
     * those calls then do nothing.
     */
    final class ViewFinder {
        View view;
        private final Activity activity;

        public ViewFinder(final Activity activity) {
            this.activity = activity;
        }

        public final ViewFinder findView(final int id) {
            this.view = activity.findViewById(id);

            return this;
        }

        public final ViewFinder show() {
            if (this.view != null) {
                this.view.setVisibility(View.VISIBLE);
            }

            return this;
        }

        public final ViewFinder hide() {
            if (this.view != null) {
                this.view.setVisibility(View.GONE);
            }

            return this;
        }

        public final ViewFinder setText(final CharSequence text) {
            if (this.view != null && this.view instanceof TextView) {
                ((TextView) this.view).setText(text);
            }

            return this;
        }
    }

    /**
     * Routes a swipe by its first movement: mostly horizontal seeks, vertical on the right half
     * changes volume, vertical on the left half changes brightness. The choice holds until the
     * next ACTION_DOWN.
     */
    public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        private boolean isFirstScroll;
        private boolean isHorizontalScroll;
        private boolean isRightSide;

        @Override
        public final boolean onDown(final MotionEvent e) {
            // Each new touch clears the direction and side decided for the previous swipe.
            this.isFirstScroll = true;
            return super.onDown(e);
        }

        @Override
        public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
            // Distances are measured from the gesture's first touch, not from the last step: y is
            // positive upward and x is positive leftward.
            final float mOldX = e1.getX(), mOldY = e1.getY();
            final float y = -(e2.getY() - mOldY);
            final float x = mOldX - e2.getX();

            // 1. Decide direction and screen side on the first scroll event.

            if (this.isFirstScroll) {
                // Decided from the first step's deltas alone; equal horizontal and vertical deltas
                // count as horizontal.
                this.isHorizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                // The right side means the swipe began past half the screen width.
                this.isRightSide = mOldX > screenWidth * 0.5f;
                this.isFirstScroll = false;
            }

            // 2. Handle Scroll Events.

            if (this.isHorizontalScroll) // Horizontal Scroll [Seek].

            {// Horizontal Scroll.
                // Share of the player width dragged to the right; leftward drags are negative.
                final float percent = -x / playerView.getWidth();
                final long oldPosition = playerView.getPlayer().getCurrentPosition();
                final long duration = playerView.getPlayer().getDuration();
                // The seek span is capped at 100 s or at the time left, whichever is smaller, for
                // both directions: a full-width right drag at 10 s of 60 s moves 50 s, at 10 s of
                // 10 min it moves 100 s, and a full-width left drag at 590 s of 600 s moves only
                // 10 s back.
                long delta = (long) (Math.min(100000L, duration - oldPosition) * percent);
                seekTargetMs = delta + oldPosition;

                // Clamps to the media bounds; at 0 the shown delta is rewritten to the real
                // distance back.
                if (seekTargetMs > duration) {
                    seekTargetMs = duration;
                } else if (seekTargetMs <= 0) {
                    seekTargetMs = 0;
                    delta = -oldPosition;
                }

                // Whole seconds truncated toward zero, so drags shorter than one second show no
                // box.
                final int showDelta = (int) delta / 1000;

                if (showDelta != 0) {
                    viewFinder.findView(R.id.app_video_fastForward_box).show();
                    // Positive deltas get an explicit plus sign, while negatives already carry a
                    // minus.
                    String text = showDelta > 0 ? ("+" + showDelta) : "" + showDelta;
                    viewFinder.findView(R.id.app_video_fastForward).setText(text + "s");
                    viewFinder.findView(R.id.app_video_fastForward_target).setText(formatTime(seekTargetMs) + "/");
                    viewFinder.findView(R.id.app_video_fastForward_all).setText(formatTime(duration));
                }

                // Keeps ExoPlayer's own controller hidden while the info box is showing.
                playerView.hideController();

            } else if (isRightSide) // Vertical Right Scroll [Volume].

            {// Vertical Volume.
                // An upward drag over the full player height adds maxVolume steps to the starting
                // volume.
                float percent = y / playerView.getHeight();

                try {
                    // The starting volume is read once per swipe, so the change is measured from
                    // the swipe's start rather than added up step by step.
                    if (startVolume == -1) {
                        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                        if (startVolume < 0) {
                            startVolume = 0;
                        }
                    }

                    // Hides the custom controls so they do not cover the volume box.
                    hideControls();

                    // With maximum 15, starting volume 5 and a drag up 40% of the height:
                    // (int)(0.4 * 15) + 5 = 11, then clamped to 0..maxVolume.
                    int newVolume = (int) (percent * maxVolume) + startVolume;

                    if (newVolume > maxVolume) {
                        newVolume = maxVolume;
                    } else if (newVolume < 0) {
                        newVolume = 0;
                    }
                    // Flag 0 sets the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

                    double index = newVolume;

                    // Percent shown in the box: 11 of 15 gives 73.
                    int i = (int) ((index / maxVolume) * 100);

                    try {
                        String text = i + "%";

                        if (i == 0) {
                            text = "off";
                        }

                        // The icon is set directly since ViewFinder has no image method, and its
                        // view is read before the next findView replaces it.
                        ViewFinder volumeIcon = viewFinder.findView(R.id.app_video_volume_icon);
                        int iconRes = i == 0 ? R.drawable.ic_volume_off_white_36dp : R.drawable.ic_volume_up_white_36dp;
                        if (volumeIcon.view instanceof ImageView) {
                            ((ImageView) volumeIcon.view).setImageResource(iconRes);
                        }
                        // Hides the brightness box in case an earlier swipe left it showing.
                        viewFinder.findView(R.id.app_video_brightness_box).hide();
                        viewFinder.findView(R.id.app_video_volume_box).show();
                        viewFinder.findView(R.id.app_video_volume).setText(text).show();

                        playerView.hideController();
                    } catch (Exception ignored) {
                    }

                } catch (Exception ignored) {
                }

            } else // Vertical Left Scroll [Brightness].

            {// Vertical Brightness.
                // Brightness is read once per swipe. A negative screenBrightness means the window
                // has no override and follows the system, so that case and 0 start from 0.5;
                // values between 0 and 0.01 are raised to 0.01.
                if (brightness < 0) {
                    brightness = player.getWindow().getAttributes().screenBrightness;

                    if (brightness <= 0.00f) {
                        brightness = 0.50f;
                    } else if (brightness < 0.01f) {
                        brightness = 0.01f;
                    }
                }

                viewFinder.findView(R.id.app_video_brightness_box).show();

                WindowManager.LayoutParams lpa = player.getWindow().getAttributes();
                // Adds the upward drag share directly: starting at 0.5, a drag up half the height
                // gives 1.0. The result is clamped to 0.01 to 1.0.
                lpa.screenBrightness = brightness + (y / playerView.getHeight());
                if (lpa.screenBrightness > 1.0f) {
                    lpa.screenBrightness = 1.0f;
                } else if (lpa.screenBrightness < 0.01f) {
                    lpa.screenBrightness = 0.01f;
                }

                // Shows brightness as a percent of the 0 to 1 range: 0.73 gives 73%.
                viewFinder.findView(R.id.app_video_brightness).setText((int) (lpa.screenBrightness * 100) + "%");
                player.getWindow().setAttributes(lpa);

                playerView.hideController();
            }

            // SimpleOnGestureListener.onScroll returns false, so scrolls are reported unhandled
            // and the touch listener gets to see the final lift.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            Log.d("VideoPlayerControls", "onSingleTapUp: " + controlsVisible);
            // Toggles the controls by the last recorded visibility rather than by what is on
            // screen.
            if (controlsVisible) {
                hideControls();
            } else {
                showControls();
            }
            return true;
        }


        /**
         * Returns true without acting, so a double tap does nothing of its own.
         */
        @Override
        public final boolean onDoubleTap(MotionEvent e) {

            return true;
        }
    }
}
