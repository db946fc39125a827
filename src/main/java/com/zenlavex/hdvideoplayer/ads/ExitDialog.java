/*
 * Builds, but does not show, a title-less exit confirmation dialog inside its hosting
 * MainActivity, and callers show it through the public dialog field. Its exit button dismisses the
 * dialog and finishes the activity, while its cancel button only dismisses it.
 */
package com.zenlavex.hdvideoplayer.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.MainActivity;

public final class ExitDialog {
    Context context;
    public Dialog dialog;
    public final MainActivity activity;
    private final InterstitialAdManager adManager;

    public ExitDialog(Context context) {
        this.context = context;
        // The cast runs outside the try block, so a context that is not a MainActivity throws
        // ClassCastException out of the constructor.
        this.activity = (MainActivity) context;
        adManager = new InterstitialAdManager(context);
        // Any failure while building the dialog is swallowed, which can leave dialog without its
        // click listeners.
        try {
            dialog = new Dialog(this.context);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.exit_ad_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            dialog.findViewById(R.id.loutNativeAds);
            new AdLoader.Builder(adManager.context, adManager.context.getResources().getString(R.string.NativeAd));
            TextView cancel = dialog.findViewById(R.id.cancel);
            TextView exitApp = dialog.findViewById(R.id.exitApp);
            exitApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first so that its window is closed before the
                    // activity finishes.
                    dialog.dismiss();
                    activity.finish();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
        }

    }

}
