/*
 * Finds the activity behind a toolbar's context and installs the toolbar as that activity's action
 * bar with a working up arrow.
 */
package com.zenlavex.hdvideoplayer.Utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Toolbar setup shared by screens.
 */
public final class ToolbarUtils {
    private ToolbarUtils() {
    }

    /** Makes the toolbar its activity's action bar, with a back arrow that leaves the screen. */
    public static void setupToolbar(Toolbar toolbar) {
        Context context = toolbar.getContext();
        // A themed toolbar's context can be a wrapper around the activity, so base contexts are
        // unwrapped until the activity is reached; a context that isn't a wrapper throws a
        // ClassCastException.
        while (!(context instanceof AppCompatActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        final AppCompatActivity activity = (AppCompatActivity) context;
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Going through onBackPressed means a screen's own back handling also applies to the
        // arrow.
        toolbar.setNavigationOnClickListener(view -> activity.onBackPressed());
    }
}
