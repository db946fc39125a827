/*
 * Dismisses the sleep-timer dialog when its negative (cancel) button is clicked, leaving the timer
 * mode and countdown on the controls as they were.
 */
package com.zenlavex.hdvideoplayer.VideoPlayer;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class SleepTimerDismissListener implements MaterialDialog.SingleButtonCallback {
    final VideoPlayerControls controls;

    SleepTimerDismissListener(final VideoPlayerControls controls) {
        this.controls = controls;
    }

    @Override
    public final void onClick(final MaterialDialog dialog, final DialogAction which) {
        dialog.dismiss();
    }
}
