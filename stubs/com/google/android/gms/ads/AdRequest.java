/*
 * Stand-in for Google Mobile Ads' AdRequest (an ad service, not rebuilt here): an empty request.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error code of a request that no ad could fill. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
