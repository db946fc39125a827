/*
 * On a click, dismisses the dialog, stores in AppController that the app is rated, and passes the
 * activity to DateFormatter.rateApp; because the flag is stored first, it is set even if that last
 * call throws.
 */
package com.zenlavex.hdvideoplayer.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.zenlavex.hdvideoplayer.AppController;
import com.zenlavex.hdvideoplayer.Utils.DateFormatter;

/**
 * The rate dialog's Rate button: opens the store page and remembers the app as rated.
 */
public class RateAppClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Activity activity;

    public RateAppClickListener(InterstitialAdWrapper helper, Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        AppController.setAppRated(true);
        DateFormatter.rateApp(activity);
    }
}
