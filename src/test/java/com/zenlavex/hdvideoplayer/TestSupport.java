/*
 * Puts the Robolectric environment into the states the app expects and reads back what it shows.
 * The MediaStore provider and inline AsyncTasks are set up first, and permission answers and menu
 * presses then act on a started activity. Each such act ends in idle(), so callers see the settled
 * screen at once. The text readers walk a view tree that layOut has sized so every row is bound.
 */
package com.zenlavex.hdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hdvideoplayer.latestvideo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the tests and the start command share: the device's MediaStore, the storage permission, screen texts. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Registers the MediaStore stand-in, filled from folder; AsyncTasks run in order on the main thread. */
    public static MediaStoreProvider mediaStore(File folder) {
        // AsyncTasks then run inline on the calling thread, so loads finish before the next line;
        // this must happen before the activity starts any task.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // MediaStore Uris use the authority media, so the app's queries reach this provider.
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        provider.scan(folder);
        return provider;
    }

    /** Writes a file of size bytes, modified at seconds since the epoch. */
    public static File video(File folder, String name, int size, long seconds) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        // Takes milliseconds: seconds 1000 gives 1000000, which the scan stores back as
        // date_modified 1000.
        file.setLastModified(seconds * 1000);
        return file;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The texts of the home list's rows, all laid out. */
    public static List<String> rows(MainActivity activity) {
        // A RecyclerView binds only the rows that fit its size, hence the layOut first.
        return texts(layOut(activity.findViewById(R.id.videoRecyclerView)));
    }

    /** Lays a list out tall enough for all its rows. */
    public static RecyclerView layOut(RecyclerView list) {
        // 1080 by 5000 px, EXACTLY: all rows appear only while their heights sum to at most 5000.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** Selects the home screen's menu item. */
    public static void select(MainActivity activity, int id) {
        // findItem gives null for an id this menu lacks.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        activity.onOptionsItemSelected(menu.findItem(id));
        idle();
    }

    /** Answers the activity's storage permission request as a user granting it would. */
    public static void grantAtPrompt(android.app.Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granted before the callback, so checks made inside onRequestPermissionsResult already
        // pass.
        grantStorage();
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle();
    }

    public static void idle() {
        // Runs the tasks on the paused main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown views under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An INVISIBLE or GONE view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no blank entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
