/*
 * Dismisses the given dialog first and then finishes the given activity; both are fixed at
 * construction, so one instance serves one dialog.
 */
package com.zenlavex.hdvideoplayer.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * The rate dialog's Exit button: closes the app.
 */
public class ExitAppClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Activity activity;

    public ExitAppClickListener(InterstitialAdWrapper helper, Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.finish();
    }
}
