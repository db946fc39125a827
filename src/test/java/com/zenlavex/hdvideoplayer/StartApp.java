/*
 * Drives the app once, without assertions, so it fails only when a step throws. TestSupport
 * registers and fills the MediaStore before MainActivity is built, so any query made during
 * setup() finds the rows. The shadow's record of the last permission request then decides whether
 * the grant path runs. The screen is read and drawn last, so both show the state after the grant.
 */
package com.zenlavex.hdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command (README): launches MainActivity as the host does, over the MediaStore filled
 * from the folder given as -Dvideos, grants the storage permission at its prompt, prints the
 * screen's texts and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Dvideos the folder is videos, relative to the working directory.
        File folder = new File(System.getProperty("videos", "videos"));
        System.out.println("Videos from " + folder.getAbsolutePath());
        TestSupport.mediaStore(folder);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Null when setup() requested nothing, and then the grant step is skipped.
        if (request != null) {
            System.out.println("Permission asked (request " + request.requestCode + "): granted");
            TestSupport.grantAtPrompt(activity);
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen texts: " + TestSupport.texts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws.
        File png = new File("target", "home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
