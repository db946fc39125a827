/*
 * Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt here), with the member
 * names the app calls: a() when an ad has loaded, b() when it has closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
