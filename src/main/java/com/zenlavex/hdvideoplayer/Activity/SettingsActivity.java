/*
 * Builds the settings screen from the preferences resource and adds two behaviours. Switching the
 * app lock on opens the PIN screen in its set mode, and the scan list entry opens the folder
 * exclusion screen.
 */
package com.zenlavex.hdvideoplayer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.LockView.LockScreenActivity;

/**
 * The settings that AppController serves; turning the app lock on asks for a PIN.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        findPreference("app_lock").setOnPreferenceChangeListener((preference, enabled) -> {
            // Only switching on asks for a PIN; switching off keeps the stored PIN, and
            // isLockEnabled is false once the flag is off anyway.
            if ((Boolean) enabled) {
                Intent intent = new Intent(this, LockScreenActivity.class);
                intent.putExtra("Type", "Set");
                startActivity(intent);
            }
            // Returning true lets the switch store its new value even before a PIN exists;
            // isLockEnabled stays false until one is saved.
            return true;
        });
        findPreference("manage_scan_list").setOnPreferenceClickListener(preference -> {
            startActivity(new Intent(this, ExludeListActivity.class));
            return true;
        });
    }
}
