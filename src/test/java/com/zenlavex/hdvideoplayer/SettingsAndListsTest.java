/*
 * Checks how settings, the app lock, the scan list and favourites change what other screens show.
 * Each activity is built under Robolectric and the result is read where it is used. Setup writes
 * three videos into three folders under a temporary videos folder, registers that folder with
 * TestSupport.mediaStore and grants storage. Settings change when their rows are clicked through
 * tap. Started screens are taken from the shadow's next started intent and built by hand from it.
 * Results are read back through AppController's getters or by rebuilding or resuming the screen
 * that shows them.
 */
package com.zenlavex.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.Activity.ExludeListActivity;
import com.zenlavex.hdvideoplayer.Activity.FavoriteActivity;
import com.zenlavex.hdvideoplayer.Activity.SettingsActivity;
import com.zenlavex.hdvideoplayer.LockView.LockScreenActivity;
import com.zenlavex.hdvideoplayer.VideoPlayer.DemoPlayer;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndListsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File folder;

    @Before
    public void setUp() throws Exception {
        folder = temp.newFolder("videos");
        // Each file lands in its own folder, Movies, Camera and archive, which the scan list later
        // shows as rows.
        TestSupport.video(folder, "Movies/alpha.mp4", 300, 1767600000);
        TestSupport.video(folder, "Camera/clip.mp4", 200, 1772400000);
        TestSupport.video(folder, "archive/old.mp4", 200, 1760000000);
        TestSupport.mediaStore(folder);
        TestSupport.grantStorage();
        // needsRefresh is a static flag, cleared so that a value left by another test does not
        // carry into this one.
        AppController.needsRefresh = false;
    }

    /** Taps the settings row of the preference with key. */
    private static void tap(SettingsActivity settings, String key) {
        // Finds the row whose adapter item is the very Preference object for key and clicks it. A
        // key with no row gets no click.
        ListView list = settings.getListView();
        Preference preference = settings.findPreference(key);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                shadowOf(list).performItemClick(i);
            }
        }
        TestSupport.idle();
    }

    private static Intent lockIntent(String type) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LockScreenActivity.class);
        return intent.putExtra("Type", type);
    }

    /**
     * Types the PIN and presses OK in one step.
     */
    private static void enterPin(LockScreenActivity lock, String pin) {
        ((EditText) lock.findViewById(R.id.lock_pin)).setText(pin);
        lock.findViewById(R.id.lock_ok).performClick();
    }

    @Test
    public void settingsChangesShowWhereTheyAreRead() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Selecting the drawer's settings item starts SettingsActivity, which is then built from
        // that intent.
        TestSupport.select(main.get(), R.id.settings);
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        // Toggling floating_button takes effect when MainActivity resumes: the button is gone
        // after pause and resume.
        tap(settings, "floating_button");
        tap(settings, "manage_scan_list");
        assertEquals(ExludeListActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        main.pause().resume();
        assertEquals(View.GONE, main.get().findViewById(R.id.floating_action_button).getVisibility());

        // Both toggles are read back through AppController. Seekbar style 0 with the playlist
        // cleared should give the next player a bar with no thumb.
        tap(settings, "continuous_play");
        tap(settings, "progress_below_button");
        assertTrue(AppController.isContinuousPlay() && AppController.isProgressBelowButton());
        ((android.preference.ListPreference) settings.findPreference("seekbar_style")).setValue("0");
        DemoPlayer.playlist = null;
        DemoPlayer player = Robolectric.buildActivity(DemoPlayer.class,
                new Intent().putExtra("videoPath", new File(folder, "Movies/alpha.mp4").getPath())).setup().get();
        assertEquals(null, ((SeekBar) player.findViewById(R.id.exo_progress_custom)).getThumb());
    }

    @Test
    public void appLockAsksForAPinAtStartAndHoldsAgainstAWrongOne() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(settings, "app_lock");
        Intent set = shadowOf(settings).getNextStartedActivity();
        assertEquals("Set", set.getStringExtra("Type"));
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, set).setup().get();
        // A two-digit PIN is refused and the screen stays open; a four-digit one is accepted and
        // the screen finishes.
        enterPin(lock, "12");
        assertFalse(lock.isFinishing());
        enterPin(lock, "2468");
        assertTrue(lock.isFinishing());

        // With the lock on, a new MainActivity starts the lock screen in Unlock mode. A wrong PIN
        // shows a message, and only the PIN that was set closes it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent unlock = shadowOf(main).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals("Unlock", unlock.getStringExtra("Type"));
        lock = Robolectric.buildActivity(LockScreenActivity.class, unlock).setup().get();
        enterPin(lock, "1111");
        assertFalse(lock.isFinishing());
        assertEquals("Wrong PIN, try again", ((TextView) lock.findViewById(R.id.lock_message)).getText().toString());
        enterPin(lock, "2468");
        assertTrue(lock.isFinishing());

        lock = Robolectric.buildActivity(LockScreenActivity.class, lockIntent("Unlock")).setup().get();
        // Back on the unlock screen finishes it.
        lock.onBackPressed();
        assertTrue(lock.isFinishing());

        // A second tap turns the lock off. A new MainActivity then starts either nothing or some
        // screen other than the lock screen.
        tap(settings, "app_lock");
        assertFalse(AppController.isLockEnabled());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(next == null || !LockScreenActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void scanListHidesAFolderFromTheHomeListAndShowsItAgain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        // All three videos are listed at first.
        assertEquals(3, TestSupport.rows(main.get()).size());

        ActivityController<ExludeListActivity> scan = Robolectric.buildActivity(ExludeListActivity.class).setup();
        TestSupport.idle();
        RecyclerView list = TestSupport.layOut(scan.get().findViewById(R.id.excludeRecyclerView));
        List<String> texts = TestSupport.texts(list);
        // Each folder takes three text views in the list, so indices 0, 3 and 6 are the folder
        // names, sorted without regard to case.
        assertEquals(Arrays.asList("archive", "Camera", "Movies"),
                Arrays.asList(texts.get(0), texts.get(3), texts.get(6)));
        ((CheckBox) list.getChildAt(1).findViewById(R.id.row_hidden)).performClick();
        // Row 1 is Camera. Ticking its hide box and closing the screen leaves the view type at
        // list_viewtype.
        scan.pause().stop().destroy();
        assertEquals("list_viewtype", AppController.getViewType());

        // On resume the home list drops clip.mp4, leaving alpha.mp4 and old.mp4.
        main.pause().resume();
        TestSupport.idle();
        assertEquals(Arrays.asList("alpha.mp4", "old.mp4"), TestSupport.rows(main.get()));

        scan = Robolectric.buildActivity(ExludeListActivity.class).setup();
        TestSupport.idle();
        list = TestSupport.layOut(scan.get().findViewById(R.id.excludeRecyclerView));
        // The Camera box is still ticked in a new scan screen. Unticking it restores all three
        // rows.
        CheckBox camera = list.getChildAt(1).findViewById(R.id.row_hidden);
        assertTrue(camera.isChecked());
        camera.performClick();
        scan.pause().stop().destroy();
        main.pause().resume();
        TestSupport.idle();
        assertEquals(3, TestSupport.rows(main.get()).size());
    }

    @Test
    public void aVideoMarkedInThePlayerIsListedInFavouritesAndPlaysFromThere() {
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // With no favourites, the empty view shows.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.favorite_empty).getVisibility());

        String path = new File(folder, "Camera/clip.mp4").getPath();
        // The playlist is cleared so the player opens only the given path.
        DemoPlayer.playlist = null;
        DemoPlayer player = Robolectric.buildActivity(DemoPlayer.class,
                new Intent().putExtra("videoPath", path)).setup().get();
        // The same checkable fake item is passed twice: the first call is expected to add the
        // path, the second to remove it.
        RoboMenuItem favourite = new RoboMenuItem(R.id.action_favorite);
        favourite.setCheckable(true);
        player.onOptionsItemSelected(favourite);
        assertEquals(Arrays.asList(path), AppController.getFavorites());

        // A freshly built favourites screen lists the file by name. Clicking the entry starts the
        // player with the full path.
        favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(View.GONE, favourites.findViewById(R.id.favorite_empty).getVisibility());
        ListView list = favourites.findViewById(R.id.favorite_list);
        assertEquals("clip.mp4", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        assertEquals(path, shadowOf(favourites).getNextStartedActivity().getStringExtra("videoPath"));

        player.onOptionsItemSelected(favourite);
        assertTrue(AppController.getFavorites().isEmpty());
    }
}
