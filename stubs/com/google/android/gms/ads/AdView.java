/*
 * Stand-in for Google Mobile Ads' AdView (an ad service, not rebuilt here): an empty banner that
 * never fills.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Nothing is requested; the listener only ever gets a no-fill failure.
        AdLoads.failLater(() -> listener);
    }
}
