/*
 * Keeps the given context cast to Activity, so a context that is not an Activity fails here with
 * ClassCastException.
 */
package com.zenlavex.hdvideoplayer.helper;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the activity that the ad manager's dialogs belong to.
 */
public class InterstitialAdWrapper {
    public final Activity activity;

    public InterstitialAdWrapper(Context context) {
        this.activity = (Activity) context;
    }
}
