/*
 * Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt here): no load ever
 * fills, so it is never loaded and nothing is shown. `a` holds the member names the app calls:
 * a.a() is loaded, a.c() shows.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public final State a = new State();
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdLoads.failLater(() -> listener);
    }

    public boolean isLoaded() {
        return a.a();
    }

    public void show() {
        a.c();
    }

    public static final class State {
        /** Whether an ad is loaded: never. */
        public boolean a() {
            return false;
        }

        /** Shows the loaded ad: there is none. */
        public void c() {
        }
    }
}
