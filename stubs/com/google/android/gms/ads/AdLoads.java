/*
 * Part of the Google Mobile Ads stand-in (an ad service, not rebuilt here): every load fails with
 * "no fill", reported on the main thread after the caller has set its listener.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoads {
    private AdLoads() {
    }

    interface ListenerSource {
        AdListener listener();
    }

    static void failLater(final ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.listener();
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
