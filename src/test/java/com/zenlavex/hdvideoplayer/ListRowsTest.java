/*
 * Robolectric tests of the home list's rows: taps, long presses, the selection action mode and the
 * per-row popup menu. The play, share, delete and properties actions are checked through started
 * intents, dialogs, toasts and the files on disk. setUp builds three videos in two folders, a
 * media store over them and a started MainActivity. row reads a laid-out row by position, and
 * actionItem presses action-mode items by calling the adapter's callback directly.
 */
package com.zenlavex.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.VideoPlayer.DemoPlayer;
import com.zenlavex.hdvideoplayer.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File folder;
    private File alpha;
    private File beta;
    private File clip;
    private MediaStoreProvider mediaStore;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        folder = temp.newFolder("videos");
        alpha = TestSupport.video(folder, "Movies/alpha.mp4", 300, 1767600000);
        beta = TestSupport.video(folder, "Movies/beta.mp4", 100, 1770300000);
        clip = TestSupport.video(folder, "Camera/clip.mp4", 200, 1772400000);
        mediaStore = TestSupport.mediaStore(folder);
        TestSupport.grantStorage();
        AppController.needsRefresh = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
    }

    /** The row at position, laid out. */
    private View row(int position) {
        // rows is called for its side effect of laying out the list, so that getChildAt finds the
        // row views.
        TestSupport.rows(activity);
        return ((RecyclerView) activity.findViewById(R.id.videoRecyclerView)).getChildAt(position);
    }

    /** Clicks an item of the selection's action mode. */
    private void actionItem(int id) {
        // No ActionMode is passed; only the item id reaches the callback.
        activity.videoAdapter.actionModeCallback.onActionItemClicked(null, new RoboMenuItem(id));
    }

    private String actionModeTitle() {
        // The action mode shows the selected count in item_count.
        return ((TextView) activity.findViewById(R.id.item_count)).getText().toString();
    }

    private static ArrayList<String> paths(ArrayList<MediaItem> items) {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaItem item : items) {
            // Header rows are mapped to a marker, so an assertion would show it if a header
            // reached a playlist.
            paths.add(item.isHeader ? "header" : item.path);
        }
        return paths;
    }

    private int mediaStoreRows() {
        android.database.Cursor cursor = activity.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Counts the media store's video rows, to check that a delete also removed the store
        // entry.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void tapPlaysTheRowWithTheShownVideosAndTheResultReloads() throws Exception {
        TestSupport.select(activity, R.id.timeView);
        // In the time view the rows are header, clip, header, beta, header, alpha, so position 3
        // is beta.
        row(3).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(beta.getAbsolutePath(), started.intent.getStringExtra("videoPath"));
        // The playlist is the shown videos without their headers, newest first.
        assertEquals(Arrays.asList(clip.getAbsolutePath(), beta.getAbsolutePath(), alpha.getAbsolutePath()),
                paths(DemoPlayer.playlist));

        TestSupport.video(folder, "Movies/new.mp4", 10, 1775000000);
        mediaStore.scan(folder);
        // A closed-player result reloads the list and picks up the newly scanned file: four videos
        // with a header each make 8 rows.
        shadowOf(activity).receiveResult(started.intent, DemoPlayer.RESULT_CLOSED, null);
        TestSupport.idle();
        assertEquals(8, TestSupport.rows(activity).size());
    }

    @Test
    public void tapOnAFolderPlaysItsVideos() {
        TestSupport.select(activity, R.id.folderView);
        // Each folder row gives two texts, its name and its count, so dividing the text index by 2
        // gives the row position.
        int movies = TestSupport.rows(activity).indexOf("Movies") / 2;
        // Folder rows have no long-click handler, so the long press is not consumed.
        assertFalse(row(movies).performLongClick());
        row(movies).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        // Tapping Movies plays its two videos newest first, starting with beta.
        assertEquals(Arrays.asList(beta.getAbsolutePath(), alpha.getAbsolutePath()), paths(DemoPlayer.playlist));
        assertEquals(beta.getAbsolutePath(), started.intent.getStringExtra("videoPath"));
    }

    @Test
    public void longPressStartsSelectionThatTapsToggleAndClosingClears() {
        // A long press opens the action mode with this row selected.
        row(0).performLongClick();
        assertEquals("1", actionModeTitle());
        row(2).performClick();
        assertEquals("2", actionModeTitle());
        // While selecting, a tap toggles the row instead of playing it.
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(2).performClick();
        assertEquals("1", actionModeTitle());

        // Closing the action mode clears every selected flag, and taps play again afterwards.
        activity.findViewById(android.support.v7.appcompat.R.id.action_mode_close_button).performClick();
        TestSupport.idle();
        for (MediaItem item : MainActivity.videoList) {
            assertFalse(item.selected);
        }
        row(1).performClick();
        assertEquals(100, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void playSelectedPlaysThemFromTheFirst() {
        row(0).performLongClick();
        row(2).performClick();
        // Rows 0 and 2 are clip and alpha; play starts at the first selected row, and the playlist
        // holds just the selection in list order.
        actionItem(R.id.menu_play);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(clip.getAbsolutePath(), started.getStringExtra("videoPath"));
        assertEquals(Arrays.asList(clip.getAbsolutePath(), alpha.getAbsolutePath()), paths(DemoPlayer.playlist));
    }

    @Test
    public void shareSelectedSendsTheirFileProviderUris() throws Exception {
        row(1).performLongClick();
        row(2).performClick();
        actionItem(R.id.menu_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Each selected file becomes a file-provider URI made of this base followed by its
        // canonical path, in list order: beta, then alpha.
        String base = "content://com.hdvideoplayer.latestvideo.provider/root";
        assertEquals(Arrays.asList(Uri.parse(base + beta.getCanonicalPath()), Uri.parse(base + alpha.getCanonicalPath())),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteSelectedAsksThenDeletesFilesRowsAndEmptyHeaders() {
        TestSupport.select(activity, R.id.timeView);
        // Row 1 is clip, under its header.
        row(1).performLongClick();
        actionItem(R.id.menu_delete);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog lists the names of the files to delete.
        assertEquals("clip.mp4", dialog.getContentView().getText().toString());
        // Cancelling keeps the file and the selection.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(clip.exists());
        assertEquals("1", actionModeTitle());

        actionItem(R.id.menu_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(clip.exists());
        // Both the file and its media store row are gone, leaving 2 rows.
        assertEquals(2, mediaStoreRows());
        assertEquals("Files are deleted successfully.", ShadowToast.getTextOfLatestToast());
        // Clip's header had no other video, so it goes too: 2 headers and 2 videos remain.
        assertEquals(4, TestSupport.rows(activity).size());
        assertFalse(TestSupport.rows(activity).contains("clip.mp4"));
    }

    @Test
    public void deleteWhileFilteredReloadsTheWholeList() {
        android.view.MenuItem search = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar))
                .getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        ((android.support.v7.widget.SearchView) search.getActionView()).setQuery("clip", false);
        row(0).performLongClick();
        actionItem(R.id.menu_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.idle();
        // After the delete the search is closed, and the whole list, not the filtered one, is
        // shown again.
        assertFalse(search.isActionViewExpanded());
        assertEquals(Arrays.asList("beta.mp4", "alpha.mp4"), TestSupport.rows(activity));
    }

    @Test
    public void propertiesShowTheSelectedFilesOrAskForASelection() {
        row(0).performLongClick();
        // clip and alpha are selected; their sizes of 200 and 300 bytes give the 500 B total.
        row(2).performClick();
        actionItem(R.id.menu_property);
        String text = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
        assertTrue(text, text.contains("Name: clip.mp4") && text.contains("Path: " + alpha.getAbsolutePath())
                && text.contains("Size: 200 B") && text.contains("Total size: 500 B"));

        activity.findViewById(android.support.v7.appcompat.R.id.action_mode_close_button).performClick();
        // With nothing selected, the properties action asks for a selection instead of showing a
        // dialog.
        actionItem(R.id.menu_property);
        assertEquals("Please select file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowMenuSharesDeletesAndShowsPropertiesOfItsRow() {
        row(2).findViewById(R.id.row_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called straight from the shadow; with no selection made, the menu acts
        // on its own row, alpha, alone.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_property));
        String text = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
        assertTrue(text, text.startsWith("Name: alpha.mp4") && !text.contains("beta"));

        row(1).findViewById(R.id.row_more).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_share));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share from row 1 carries only that row's file.
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        row(1).findViewById(R.id.row_more).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_delete));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Beta's file is removed and its row drops out, leaving clip and alpha.
        assertFalse(beta.exists());
        assertEquals(Arrays.asList("clip.mp4", "alpha.mp4"), TestSupport.rows(activity));
    }

    @Test
    public void aFileThatCannotBeDeletedAsksForItsStorage() throws Exception {
        File stuck = new File(folder, "Card/stuck.mp4");
        // stuck is made a directory holding a file named inside, so deleting it as one file does
        // not remove it.
        TestSupport.video(stuck, "inside", 1, 1767000000);
        ContentValues values = new ContentValues();
        values.put("_data", stuck.getAbsolutePath());
        values.put("date_modified", 1780000000L);
        // A media store row is added by hand for the directory, dated later than every other file,
        // so after refresh it is row 0.
        activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        TestSupport.select(activity, R.id.menu_refresh);

        row(0).performLongClick();
        actionItem(R.id.menu_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(stuck.exists());
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // A failed delete asks the user to pick a storage tree with the document-tree picker.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.intent.getAction());
        assertEquals(3, asked.requestCode);
        // The failed file keeps its row: the three videos plus stuck.
        assertEquals(4, TestSupport.rows(activity).size());

        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A");
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(tree));
        // The tree URI returned with RESULT_OK is stored in AppController.
        assertEquals(tree.toString(), AppController.getStorageUri());
    }
}
