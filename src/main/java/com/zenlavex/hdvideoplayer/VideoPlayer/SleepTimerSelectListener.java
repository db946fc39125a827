/*
 * Applies the item picked in the sleep-timer list to the shared controls: it toasts the picked
 * label, stores the list position as the timer mode and sets the countdown in seconds, then shows
 * or hides the timer label and restarts the one-second tick. updateSleepTimer counts down
 * sleepSecondsLeft for modes 1 to 4, while mode 5 is timed from the video's remaining length
 * instead.
 */
package com.zenlavex.hdvideoplayer.VideoPlayer;

import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

final class SleepTimerSelectListener implements MaterialDialog.ListCallback {
    final VideoPlayerControls controls;
    final String[] options;

    SleepTimerSelectListener(final VideoPlayerControls controls, final String[] options) {
        this.controls = controls;
        this.options = options;
    }

    @Override
    public final void onSelection(final MaterialDialog dialog, final View itemView, final int timerMode,
            final CharSequence text) {
        // The list position indexes straight into options, so options has to be the same array the
        // dialog lists.
        Toast.makeText(controls.context, this.options[timerMode] + " ", Toast.LENGTH_SHORT).show();
        controls.sleepTimerMode = timerMode;

        // Positions outside 0 to 5 match no case and keep the previous count.
        switch (timerMode) {
            case 0:
                controls.sleepSecondsLeft = 0;
                break;
            case 1:
                // Each preset subtracts 2 because the first tick comes a second after selection
                // and decrements before display: 60 - 2 = 58 shows 00:57 first and reaches 0 at
                // the 58th tick.
                controls.sleepSecondsLeft = 60 - 2;
                break;
            case 2:
                controls.sleepSecondsLeft = 1800 - 2;
                break;
            case 3:
                controls.sleepSecondsLeft = 2700 - 2;
                break;
            case 4:
                controls.sleepSecondsLeft = 3600 - 2;
                break;
            case 5:
                controls.sleepSecondsLeft = 900 - 2;
                break;
        }

        // Mode 0 hides the label and drops pending ticks. Any other mode drops them too and starts
        // ticking after one second.
        if (controls.sleepTimerMode == 0) {
            controls.sleepTimeText.setVisibility(View.GONE);
            controls.sleepHandler.removeCallbacks(controls.sleepTimerRunnable);
        } else {
            controls.sleepTimeText.setVisibility(View.VISIBLE);
            controls.sleepHandler.removeCallbacks(controls.sleepTimerRunnable);
            controls.sleepHandler.postDelayed(controls.sleepTimerRunnable, 1000);
        }
    }
}
