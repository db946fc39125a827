/*
 * Stand-in for Google Mobile Ads' AdLoader (an ad service, not rebuilt here): its builder takes an
 * ad unit and loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdLoader {
    private AdLoader() {
    }

    public static final class Builder {
        /**
         * Both arguments are dropped, and there is no build().
         */
        public Builder(Context context, String adUnitId) {
        }
    }
}
