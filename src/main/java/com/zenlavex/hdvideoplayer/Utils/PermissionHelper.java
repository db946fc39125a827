/*
 * Checks the storage read and write permissions and, when one is missing, requests both together
 * with request code 102. The answer arrives in the activity's onRequestPermissionsResult, which
 * has to carry on the work.
 */
package com.zenlavex.hdvideoplayer.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The storage permission that listing and deleting videos need.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 102;
    /**
     * Both permissions are always requested together, even when only one is missing.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when the permission is granted. Otherwise it is asked for, with request code 102, and
     * the activity's onRequestPermissionsResult carries on.
     */
    public boolean checkPermission() {
        for (String permission : PERMISSIONS) {
            // Stops at the first missing permission; false means a request is now pending, not
            // that the user refused it.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
                return false;
            }
        }
        return true;
    }
}
