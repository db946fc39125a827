/*
 * Listens to an ad's load and writes failures to the debug log, tagged with the class name of the
 * loading context and the error code.
 */
package com.zenlavex.hdvideoplayer.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener of the ad manager; logs failed loads.
 */
class AdLoadCallback extends AdListener {
    /**
     * Only its class name is used, in the log line.
     */
    final Context context;

    AdLoadCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.d("AdLoadCallback", context.getClass().getSimpleName() + " ad failed: " + errorCode);
    }
}
