package com.zenlavex.hdvideoplayer.Utils;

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
        final AppCompatActivity activity = (AppCompatActivity) toolbar.getContext();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> activity.onBackPressed());
    }
}
