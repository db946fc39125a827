/*
 * Closes the volume dialog it was built with when that dialog's close icon is clicked; the volume
 * already set by the slider stays.
 */
package com.zenlavex.hdvideoplayer.VideoPlayer;

import android.app.Dialog;
import android.view.View;

final class VolumeDialogDismissListener implements View.OnClickListener {
    final VideoPlayerControls controls;
    final Dialog dialog;

    VolumeDialogDismissListener(final VideoPlayerControls controls, final Dialog dialog) {
        this.controls = controls;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
