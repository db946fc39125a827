/*
 * Robolectric tests of the home screen. Each test builds a temporary folder of files, makes a
 * media store from it through TestSupport and starts MainActivity, then drives toolbar items,
 * dialogs and the search view and reads back the shown row texts. Several checks start a second
 * MainActivity to see that a view or sort choice outlives the first. Static state such as
 * AppController.needsRefresh, MainActivity.videoList and DemoPlayer.playlist is shared between
 * activities.
 */
package com.zenlavex.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.VideoPlayer.DemoPlayer;
import com.zenlavex.hdvideoplayer.model.MediaItem;
import com.zenlavex.hdvideoplayer.videolist.VideoListController;
import com.zenlavex.hdvideoplayer.videos.VideoLoader;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File folder;
    private MediaStoreProvider mediaStore;

    @Before
    public void setUp() throws Exception {
        // The fourth file is not a video; every listing below expects only the three mp4 files.
        folder = temp.newFolder("videos");
        // newest first: clip (Mar 2026), Beta (Feb 2026), alpha (Jan 2026)
        TestSupport.video(folder, "Movies/alpha.mp4", 300, 1767600000);
        TestSupport.video(folder, "Movies/Beta.mp4", 100, 1770300000);
        TestSupport.video(folder, "Camera/clip.mp4", 200, 1772400000);
        TestSupport.video(folder, "Camera/notes.txt", 50, 1773000000);
        // Resets the static flag so that a resume reloads only in the tests that set it.
        AppController.needsRefresh = false;
    }

    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        // The media store is built from whatever folder holds at this moment, which lets a test
        // swap in an empty folder first.
        mediaStore = TestSupport.mediaStore(folder);
        TestSupport.grantStorage();
        // setup runs the activity through create, start and resume; idle then lets queued work
        // finish before any rows are read.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        return controller.get();
    }

    @Test
    public void listsTheMediaStoreVideosNewestFirst() {
        MainActivity activity = start();
        assertEquals(Arrays.asList("clip.mp4", "Beta.mp4", "alpha.mp4"), TestSupport.rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.no_vdo_found_layout).getVisibility());
    }

    @Test
    public void showsTheNoVideoLayoutWhenThereIsNone() throws Exception {
        // folder is replaced before start, so the media store is built from an empty folder.
        folder = temp.newFolder("empty");
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_vdo_found_layout).getVisibility());
    }

    @Test
    public void asksForTheStoragePermissionAndListsOnceGranted() {
        mediaStore = TestSupport.mediaStore(folder);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(TestSupport.rows(activity).isEmpty());
        TestSupport.select(activity, R.id.fieldMenu);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        TestSupport.grantAtPrompt(activity);
        assertEquals(3, TestSupport.rows(activity).size());
    }

    @Test
    public void timeViewPutsAHeaderOverEachDateAndIsKept() {
        MainActivity activity = start();
        TestSupport.select(activity, R.id.timeView);
        List<String> rows = TestSupport.rows(activity);
        // Three videos with three different dates give three headers and three videos.
        assertEquals(6, rows.size());
        assertTrue(rows.toString(), rows.get(0).endsWith("2026") && rows.get(0).contains("Mar"));
        assertEquals("clip.mp4", rows.get(1));
        RecyclerView list = activity.findViewById(R.id.videoRecyclerView);
        assertEquals(3, ((android.support.v7.widget.GridLayoutManager) list.getLayoutManager()).getSpanCount());
        MediaItem header = MainActivity.videoList.get(0);
        List<MediaItem> headersFirst = Arrays.asList(header, header, MainActivity.videoList.get(1));
        // A list of two headers and one video shrinks to a single row, so removeHeaders drops
        // header rows even when they follow each other.
        assertEquals(1, VideoListController.removeHeaders(new java.util.ArrayList<>(headersFirst)).size());

        // A fresh activity reads the stored view choice, so the time view item starts checked.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        Menu menu = ((Toolbar) again.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.timeView).isChecked());
    }

    @Test
    public void timeViewUnderSortByNameHeadsEachFirstLetter() {
        MainActivity activity = start();
        TestSupport.select(activity, R.id.sortName);
        TestSupport.select(activity, R.id.timeView);
        // Under name sort, each header is the name's first letter with its case kept (c, B, a),
        // and each video follows its letter in descending order, ignoring case.
        assertEquals(Arrays.asList("c", "clip.mp4", "B", "Beta.mp4", "a", "alpha.mp4"), TestSupport.rows(activity));
    }

    @Test
    public void folderViewListsEachFolderWithItsCountLeavingHiddenOnesOut() {
        MainActivity activity = start();
        TestSupport.select(activity, R.id.folderView);
        List<String> rows = TestSupport.rows(activity);
        // Each folder row yields its name and its count text; Movies holds alpha and Beta, and
        // Camera only clip, with the text file not counted.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Movies", "2 videos", "Camera", "1 videos")));
        VideoLoader loader = new VideoLoader(activity);
        // The first bucket carries clip's time in milliseconds, 1772400000 seconds times 1000; the
        // later time of notes.txt is not used.
        assertEquals(1772400000000L, loader.loadBuckets(false).get(0).dateModified.getTime());
        // An empty bucket id gives all three videos, while null gives none.
        assertEquals(3, loader.loadVideosInBucket("").size());
        assertTrue(loader.loadVideosInBucket(null).isEmpty());

        // The hidden id is built the way the loader is expected to make bucket ids: the hash code,
        // as text, of the lower-cased folder path.
        String cameraId = String.valueOf(new File(folder, "Camera").getAbsolutePath().toLowerCase().hashCode());
        AppController.setHiddenBucketIds(new java.util.ArrayList<>(Arrays.asList(cameraId)));
        // Refresh reloads with the hidden id in force, leaving only Movies.
        TestSupport.select(activity, R.id.menu_refresh);
        assertEquals(Arrays.asList("Movies", "2 videos"), TestSupport.rows(activity));
    }

    @Test
    public void sortsByNameSizeAndOrderInPlaceAndKeepsTheChoice() throws Exception {
        TestSupport.video(folder, "Movies/empty.mp4", 0, 1769000000);
        MainActivity activity = start();
        TestSupport.select(activity, R.id.sortName);
        // Name sort starts descending, ignoring case: e, c, B, a.
        assertEquals(Arrays.asList("empty.mp4", "clip.mp4", "Beta.mp4", "alpha.mp4"), TestSupport.rows(activity));
        TestSupport.select(activity, R.id.sortOrder);
        // sortOrder flips the direction in place and keeps the name key.
        assertEquals(Arrays.asList("alpha.mp4", "Beta.mp4", "clip.mp4", "empty.mp4"), TestSupport.rows(activity));
        TestSupport.select(activity, R.id.sortSize);
        // Size sort keeps the ascending order: 0, 100, 200 and 300 bytes.
        assertEquals(Arrays.asList("empty.mp4", "Beta.mp4", "clip.mp4", "alpha.mp4"), TestSupport.rows(activity));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        Menu menu = ((Toolbar) again.findViewById(R.id.toolbar)).getMenu();
        // Both the sort key and the order are stored, so a new activity has both items checked.
        assertTrue(menu.findItem(R.id.sortSize).isChecked());
        assertTrue(menu.findItem(R.id.sortOrder).isChecked());
    }

    @Test
    public void searchFiltersByNameAndCollapsingBringsAllBack() {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        android.view.MenuItem search = toolbar.getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        TestSupport.idle();
        ((SearchView) search.getActionView()).setQuery("BET", false);
        assertEquals(Arrays.asList("Beta.mp4"), TestSupport.rows(activity));
        search.collapseActionView();
        TestSupport.idle();
        assertEquals(3, TestSupport.rows(activity).size());
    }

    @Test
    public void fieldsDialogStoresTheChoiceAndRowsShowThoseFields() {
        MainActivity activity = start();
        TestSupport.select(activity, R.id.fieldMenu);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog offers all six fields; indices 1 and 5 are size and path.
        assertEquals(6, dialog.getItems().size());
        dialog.setSelectedIndices(new Integer[]{1, 5});
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.idle();

        assertEquals(Arrays.asList(1, 5), Arrays.asList(AppController.getSelectedFields()));
        // With fields set, the text after the first video's name is its details line, here clip's
        // size and its folder path.
        String details = TestSupport.rows(activity).get(1);
        assertTrue(details, details.startsWith("Size: 200 B") && details.contains("Path: " + new File(folder, "Camera")));
        TestSupport.select(activity, R.id.fieldMenu);
        assertEquals(Arrays.asList(1, 5), Arrays.asList(((MaterialDialog) ShadowDialog.getLatestDialog()).getSelectedIndices()));
    }

    @Test
    public void refreshReloadsFromTheMediaStoreAndResumeReloadsWhenAsked() throws Exception {
        MainActivity activity = start();
        TestSupport.video(folder, "Movies/new.mp4", 10, 1775000000);
        // The new file becomes visible only after the media store is scanned and the list is
        // reloaded.
        mediaStore.scan(folder);
        TestSupport.select(activity, R.id.menu_refresh);
        assertEquals("new.mp4", TestSupport.rows(activity).get(0));

        TestSupport.video(folder, "Movies/newer.mp4", 10, 1776000000);
        mediaStore.scan(folder);
        // A plain pause and resume keeps the loaded list while needsRefresh is false.
        controller.pause().resume();
        TestSupport.idle();
        assertEquals("new.mp4", TestSupport.rows(activity).get(0));
        AppController.needsRefresh = true;
        // With needsRefresh set, the same resume reloads the list and the newest file comes first.
        controller.pause().resume();
        TestSupport.idle();
        assertEquals("newer.mp4", TestSupport.rows(activity).get(0));
    }

    @Test
    public void floatingButtonPlaysTheLastRecentVideoWithTheListAsPlaylist() {
        MainActivity activity = start();
        View button = activity.findViewById(R.id.floating_action_button);
        button.performClick();
        // With no recent video stored, the button only shows a toast and starts nothing.
        assertEquals("No recently played video found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        String path = new File(folder, "Movies/Beta.mp4").getAbsolutePath();
        AppController.setRecentVideo(path, 0);
        button.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemoPlayer.class.getName(), started.getComponent().getClassName());
        assertEquals(path, started.getStringExtra("videoPath"));
        // The player is given a playlist equal to the home list.
        assertEquals(MainActivity.videoList, DemoPlayer.playlist);
        activity.findViewById(R.id.recentLinear).performClick();
        assertEquals(path, shadowOf(activity).getNextStartedActivity().getStringExtra("videoPath"));

        AppController.setRecentVideo(path, 0);
        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("floating_button", false).apply();
        // The preference is read on resume; set to false, it hides the floating button.
        controller.pause().resume();
        assertEquals(View.GONE, button.getVisibility());
    }
}
