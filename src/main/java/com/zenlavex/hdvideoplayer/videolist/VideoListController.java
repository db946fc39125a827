/*
 * Manages a video grid and what the user can do with its selected items. attach installs a layout
 * manager and an adapter on a RecyclerView, and updateVideos sorts the list in place and refreshes
 * the grid. In the "time_viewtype" view, updateVideos also inserts header rows that the grid draws
 * across a full row. Play, share, delete and property requests come from two places: the
 * contextual action mode callback and the adapter listener. Both read the same `selected` flags on
 * the shared `videos` list. The delete paths remove confirmed items and any headers left without
 * items below them, then ask the ad manager for an interstitial.
 */
package com.zenlavex.hdvideoplayer.videolist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.AppController;
import com.zenlavex.hdvideoplayer.MainActivity;
import com.zenlavex.hdvideoplayer.Utils.DateFormatter;
import com.zenlavex.hdvideoplayer.Utils.VideoPlaylist;
import com.zenlavex.hdvideoplayer.VideoPlayer.DemoPlayer;
import com.zenlavex.hdvideoplayer.ads.InterstitialAdManager;
import com.zenlavex.hdvideoplayer.dialog.DeleteDialog;
import com.zenlavex.hdvideoplayer.files.FileDeleter;
import com.zenlavex.hdvideoplayer.model.MediaItem;

import java.io.File;
import java.util.ArrayList;

public final class VideoListController {
    /**
     * The context cast to AppCompatActivity; the constructor throws ClassCastException if the
     * context is not one.
     */
    final AppCompatActivity activity;
    final Context context;
    private final FileDeleter fileDeleter;
    final InterstitialAdManager adManager;
    public MainActivity.CollapseListener collapseListener;
    public VideoListAdapter adapter;
    /**
     * The list the grid shows. In the time view it also holds header rows, so positions here line
     * up with adapter positions and with the span lookup.
     */
    ArrayList<MediaItem> videos;
    /**
     * Set in onCreateActionMode; onPrepareActionMode reads it, so the mode must be created before
     * it is prepared.
     */
    View actionModeView;
    final VideoPlaylist playlist;
    public ActionMode actionMode;
    /**
     * Handles the contextual bar that the adapter starts through setActionMode; every action works
     * on items whose `selected` flag is set.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            MenuInflater menuInflater = actionMode.getMenuInflater();
            // Inflated with a null parent because it becomes the action mode's custom view rather
            // than part of the activity's layout.
            actionModeView = activity.getLayoutInflater().inflate(R.layout.actionmode, null);
            actionMode.setCustomView(actionModeView);
            menuInflater.inflate(R.menu.contextual, menu);
            return true;
        }

        @Override
        public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Shows the adapter's selection count both in the custom view and as the title, for
            // example "3" when three items are selected.
            TextView countTextView = actionModeView.findViewById(R.id.item_count);
            countTextView.setText(adapter.selectedCount + "");
            countTextView.setOnClickListener(null);
            actionMode.setTitle(adapter.selectedCount + "");
            return true;
        }

        @Override
        public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            boolean retVal = false;
            int id = menuItem.getItemId();
            if (id == R.id.menu_play) {
                ArrayList<MediaItem> itemsList = new ArrayList<>();
                // Collects the selected items in list order, so the player starts with the topmost
                // selected video.
                for (MediaItem m : videos) {
                    if (m.selected) {
                        itemsList.add(m);
                    }
                }

                // The playlist is assigned even when it is empty; in that case only the toast is
                // shown and no player starts.
                DemoPlayer.playlist = itemsList;
                if (itemsList.size() > 0) {
                    Intent intent = new Intent(context, DemoPlayer.class);
                    intent.putExtra("videoPath", itemsList.get(0).path);
                    intent.putExtra("isStream", false);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
                if (adapter.selectionListener != null)
                    adapter.selectionListener.onSelectionChanged();

                retVal = true;
            } else if (id == R.id.menu_share) {
                boolean isSelectionList = false;
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("video/*");
                    ArrayList<Uri> uriList = new ArrayList<Uri>();
                    for (MediaItem m : videos) {
                        if (m.selected) {
                            Uri uri;
                            File file = new File(m.path);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            uriList.add(uri);
                        }
                    }
                    // Lets the receiving app read the granted content URIs without holding storage
                    // permission itself.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                    context.startActivity(Intent.createChooser(shareIntent, "Share Files"));
                } catch (Exception e) {
                    Toast.makeText(context, "Can't share video.Please try again later.", Toast.LENGTH_SHORT).show();
                }
                if (isSelectionList) {
                    adapter.clearSelection();
                }
                if (adapter.selectionListener != null)
                    adapter.selectionListener.onSelectionChanged();

                retVal = true;
            } else if (id == R.id.menu_delete) {
                final boolean isVideoList = false;
                ArrayList<String> filePaths = new ArrayList<>();
                ArrayList<Integer> positions = new ArrayList<>();
                // Walks forward so the paths reach the dialog in list order; header rows are never
                // selected, so they never appear here.
                for (int i = 0; i < videos.size(); i++) {
                    if (videos.get(i).selected) {
                        filePaths.add(videos.get(i).path);
                        positions.add(adapter.getPosition(i));
                    }
                }
                DeleteDialog deleteFileDlg = new DeleteDialog(activity);
                deleteFileDlg.listener = new DeleteDialog.Listener() {
                    @Override
                    public final void onConfirm() {
                        // Collapses when the listener exists and the controller's list and the
                        // adapter's item list differ in size. Otherwise the selected rows are
                        // removed in place.
                        if (!(videos.size() == adapter.items.size() || collapseListener == null)) {
                            collapseListener.onCollapse();
                        } else {
                            // Removes from the end so that earlier indices stay valid; removing
                            // from the front would shift the remaining items and skip some.
                            for (int i = videos.size() - 1; i >= 0; i--) {
                                if (videos.get(i).selected) {
                                    videos.remove(i);
                                    adapter.items.remove(i);
                                    adapter.notifyItemRemoved(i);
                                }
                            }

                            if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
                                // drop headers that have no items left below them
                                int to = videos.size();
                                // Scans backwards with `to` holding the index of the next header
                                // below, or the list end. For [H, a, H] the last header has to ==
                                // 3 == i + 1 and is removed; the first has to == 2 and stays.
                                for (int i = videos.size() - 1; i >= 0; i--) {
                                    if (videos.get(i).isHeader) {
                                        if (to == i + 1) {
                                            videos.remove(i);
                                            adapter.items.remove(i);
                                            adapter.notifyItemRemoved(i);
                                        }
                                        to = i;
                                    }
                                }
                            }
                        }

                        if (adapter.selectionListener != null)
                            adapter.selectionListener.onSelectionChanged();

                        if (isVideoList) {
                            adapter.clearSelection();
                        }
                        Toast.makeText(context, "Files are deleted successfully.", Toast.LENGTH_LONG).show();
                        // Uses a limit of 4 when reading the configured limit throws.
                        int adsLimit = 4;
                        try {
                            adsLimit = AppController.getAdsLimit();
                        } catch (Exception e) {
                            // keep the default limit
                        }
                        adManager.showRandomAd(adsLimit);
                    }

                    @Override
                    public final void onCancel() {
                        if (isVideoList)
                            adapter.clearSelection();
                    }
                };
                deleteFileDlg.show(filePaths);
                retVal = true;
            } else if (id == R.id.menu_property) {
                boolean isSelectionList = false;
                ArrayList<File> selectedFileList = new ArrayList();
                for (MediaItem m : videos) {
                    if (m.selected) {
                        selectedFileList.add(new File(m.path));
                    }
                }
                if (selectedFileList.size() > 0) {
                    // Passes the selected files to the file deleter; the callback clears the
                    // selection only when the local flag allows it.
                    fileDeleter.delete(context, selectedFileList, new FileDeleter.Listener() {
                        @Override
                        public void onDeleted() {
                            if (isSelectionList) {
                                adapter.clearSelection();
                            }
                        }
                    });
                } else {
                    // Reached when nothing is selected, so the deleter is never called with an
                    // empty list.
                    Toast.makeText(context, "Please select file", Toast.LENGTH_SHORT).show();
                }
                retVal = true;
            } else if (id == R.id.menu_lock) {
                retVal = true;
            } else if (id == R.id.menu_unlock) {
                retVal = true;
            }
            return retVal;
        }

        @Override
        public final void onDestroyActionMode(ActionMode actionMode) {
            // Clears the reference so later code knows no mode is active, then clears the
            // selection so the grid loses its checked state when the bar closes.
            VideoListController.this.actionMode = null;
            adapter.clearSelection();
        }
    };
    /**
     * Callbacks that the adapter invokes directly; unlike the action-mode paths, these clear the
     * selection after sharing, deleting or cancelling.
     */
    VideoListAdapter.Listener adapterListener = new VideoListAdapter.Listener() {
        @Override
        public final void onShare() {
            // Set to true here, so the selection is cleared whether or not the share succeeded.
            boolean isSelectionList = true;
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("video/*");
                ArrayList<Uri> uriList = new ArrayList<Uri>();
                for (MediaItem m : videos) {
                    if (m.selected) {
                        Uri uri;
                        File file = new File(m.path);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        uriList.add(uri);
                    }
                }
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                context.startActivity(Intent.createChooser(shareIntent, "Share Files"));
            } catch (Exception e) {
                Toast.makeText(context, "Can't share video.Please try again later.", Toast.LENGTH_SHORT).show();
            }
            if (isSelectionList) {
                adapter.clearSelection();
            }
            if (adapter.selectionListener != null)
                adapter.selectionListener.onSelectionChanged();
        }

        @Override
        public final void onItemClicked(MediaItem item) {
            // A single tap hands the item to the playlist helper instead of starting the player
            // here.
            playlist.add(item);
        }

        @Override
        public final void onDelete() {
            // Set to true so that both confirm and cancel clear the selection once the dialog
            // closes.
            final boolean isVideoList = true;
            ArrayList<String> filePaths = new ArrayList<>();
            ArrayList<Integer> positions = new ArrayList<>();
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).selected) {
                    filePaths.add(videos.get(i).path);
                    positions.add(adapter.getPosition(i));
                }
            }
            DeleteDialog deleteFileDlg = new DeleteDialog(activity);
            deleteFileDlg.listener = new DeleteDialog.Listener() {
                @Override
                public final void onConfirm() {
                    // Same rule as the action-mode delete: collapse when the list sizes differ and
                    // a listener exists, otherwise remove the rows in place.
                    if (!(videos.size() == adapter.items.size() || collapseListener == null)) {
                        collapseListener.onCollapse();
                    } else {
                        // Iterates from the end so each removal leaves the indices still to be
                        // visited unchanged.
                        for (int i = videos.size() - 1; i >= 0; i--) {
                            if (videos.get(i).selected) {
                                videos.remove(i);
                                adapter.items.remove(i);
                                adapter.notifyItemRemoved(i);
                            }
                        }

                        if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
                            // drop headers that have no items left below them
                            int to = videos.size();
                            // A header is dropped when the next header, or the list end, follows
                            // it directly, meaning every item under it was deleted.
                            for (int i = videos.size() - 1; i >= 0; i--) {
                                if (videos.get(i).isHeader) {
                                    if (to == i + 1) {
                                        videos.remove(i);
                                        adapter.items.remove(i);
                                        adapter.notifyItemRemoved(i);
                                    }
                                    to = i;
                                }
                            }
                        }
                    }

                    if (adapter.selectionListener != null)
                        adapter.selectionListener.onSelectionChanged();

                    if (isVideoList) {
                        adapter.clearSelection();
                    }
                    Toast.makeText(context, "Files are deleted successfully.", Toast.LENGTH_LONG).show();
                    // Falls back to 4 when getAdsLimit throws.
                    int adsLimit = 4;
                    try {
                        adsLimit = AppController.getAdsLimit();
                    } catch (Exception e) {
                        // keep the default limit
                    }
                    adManager.showRandomAd(adsLimit);
                }

                @Override
                public final void onCancel() {
                    if (isVideoList)
                        adapter.clearSelection();
                }
            };
            deleteFileDlg.show(filePaths);
        }

        @Override
        public final void onProperty() {
            final boolean isSelectionList = true;
            ArrayList<File> selectedFileList = new ArrayList();
            for (MediaItem m : videos) {
                if (m.selected) {
                    selectedFileList.add(new File(m.path));
                }
            }
            // Shows a toast instead of calling the deleter when nothing is selected.
            if (selectedFileList.size() > 0) {
                fileDeleter.delete(context, selectedFileList, new FileDeleter.Listener() {
                    @Override
                    public void onDeleted() {
                        if (isSelectionList) {
                            adapter.clearSelection();
                        }
                    }
                });
            } else {
                Toast.makeText(context, "Please select file", Toast.LENGTH_SHORT).show();
            }
        }
    };
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;

    /**
     * The context must be an AppCompatActivity, since the dialogs, the playlist and the ad manager
     * are all built from the cast activity.
     */
    public VideoListController(Context context) {
        this.context = context;
        activity = (AppCompatActivity) context;
        fileDeleter = new FileDeleter();
        playlist = new VideoPlaylist(activity);
        adManager = new InterstitialAdManager(activity);
    }

    /**
     * Call this before updateVideos, because updateVideos uses both the adapter and the
     * RecyclerView that this method stores.
     */
    public final void attach(RecyclerView recyclerView, ArrayList<MediaItem> mediaItems) {
        this.recyclerView = recyclerView;
        // Runs before the adapter exists, so refreshLayout sets a null adapter and skips
        // notifying. A span lookup made at this point sees a null `videos`, catches the exception
        // and returns 1.
        refreshLayout();
        this.videos = mediaItems;
        adapter = new VideoListAdapter(this.context, this.videos);
        adapter.listener = this.adapterListener;
        adapter.setActionMode(this.actionMode, this.actionModeCallback);
        // Sorts and inserts headers into the same list that was just handed to the adapter, then
        // redraws.
        updateVideos(this.videos);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The argument is sorted and changed in place; sortVideos returns that same list object, with
     * headers added when the time view applies.
     */
    public final void updateVideos(ArrayList<MediaItem> mediaItems) {
        videos = sortVideos(mediaItems);
        // Rebuilds the layout manager so the column count follows the current view type.
        refreshLayout();
        // Discards recycled views so none made under the previous layout manager are reused.
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
        adapter.updateHeaders();
        adapter.refreshSelection();
    }

    /**
     * Creates a new layout manager on each call: three columns in the time view, one column
     * otherwise.
     */
    private void refreshLayout() {
        // headers span the full row in the grid layout
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                try {
                    // Header rows take all three spans and so fill a whole row. Items take one
                    // span, and any out-of-range or failing lookup also falls back to one.
                    return position < videos.size() && videos.get(position).isHeader ? 3 : 1;
                } catch (Exception e) {
                    return 1;
                }
            }
        };
        if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
            layoutManager = new GridLayoutManager(context, 3);
            layoutManager.setSpanSizeLookup(spanSizeLookup);
        } else {
            layoutManager = new GridLayoutManager(context, 1);
        }

        recyclerView.setLayoutManager(layoutManager);
        // Re-attaching the adapter rebinds it to the new layout manager; the null check below
        // covers the first call from attach.
        recyclerView.setAdapter(adapter);
        try {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: items dated D1, D1, D2 become [H(D1), a, b, H(D2), c]. Returns early on null or
     * empty input, or when the view is not the time view.
     */
    private static ArrayList<MediaItem> insertDateHeaders(ArrayList<MediaItem> mediaItems) {
        if (mediaItems == null || mediaItems.size() == 0)
            return mediaItems;
        if (!AppController.getViewType().equalsIgnoreCase("time_viewtype"))
            return mediaItems;

        String headerDate = DateFormatter.formatDate(mediaItems.get(0).dateModified);

        MediaItem item = new MediaItem();
        item.isHeader = true;
        item.headerText = headerDate;
        // After this insert the first item moves to index 1 and the loop starts at the header,
        // which is skipped.
        mediaItems.add(0, item);
        for (int i = 0; i < mediaItems.size(); i++) {
            // Items with no date are skipped, and they neither start nor end a group.
            if (!mediaItems.get(i).isHeader && mediaItems.get(i).dateModified != null) {
                String date = DateFormatter.formatDate(mediaItems.get(i).dateModified);
                if (!headerDate.equalsIgnoreCase(date)) {
                    headerDate = date;
                    item = new MediaItem();
                    item.isHeader = true;
                    item.headerText = headerDate;
                    // The new header takes index i and the item moves to i + 1, so the next
                    // iteration meets the item again, finds its date now matches, and sets its
                    // headerText.
                    mediaItems.add(i, item);
                } else {
                    mediaItems.get(i).headerText = headerDate;
                }
            }
        }
        return mediaItems;
    }

    /**
     * Groups items by the first character of their name, compared case-insensitively, so "apple"
     * and "Avatar" share one header.
     */
    private static ArrayList<MediaItem> insertNameHeaders(ArrayList<MediaItem> mediaItems) {
        if (mediaItems == null || mediaItems.size() == 0)
            return mediaItems;
        if (!AppController.getViewType().equalsIgnoreCase("time_viewtype"))
            return mediaItems;
        String headerName = String.valueOf(mediaItems.get(0).name.charAt(0));

        MediaItem item = new MediaItem();
        item.isHeader = true;
        item.headerText = headerName;
        mediaItems.add(0, item);

        for (int i = 0; i < mediaItems.size(); i++) {
            if (!mediaItems.get(i).isHeader && String.valueOf(mediaItems.get(i).name.charAt(0)) != null) {
                String name = String.valueOf(mediaItems.get(i).name.charAt(0));

                // A new first character inserts a header at i; the next pass then revisits the
                // shifted item, which now matches and gets the header text.
                if (!headerName.equalsIgnoreCase(name)) {
                    headerName = name;
                    item = new MediaItem();
                    item.isHeader = true;
                    item.headerText = headerName;
                    mediaItems.add(i, item);
                } else {
                    mediaItems.get(i).headerText = headerName;
                }
            }
        }
        return mediaItems;
    }

    /**
     * Removes header rows and items without a modification date, changing the list in place.
     */
    public static ArrayList<MediaItem> removeHeaders(ArrayList<MediaItem> mediaItems) {
        if (mediaItems == null || mediaItems.size() == 0)
            return mediaItems;
        for (int i = 0; i < mediaItems.size(); i++) {
            if (mediaItems.get(i).isHeader || mediaItems.get(i).dateModified == null) {
                // Decrementing i after removal makes the loop re-check the element that shifted
                // into the freed index.
                mediaItems.remove(i--);
            }
        }
        return mediaItems;
    }

    /**
     * As a side effect, `videos` is set to the list after sorting and header insertion. All three
     * steps work on the argument in place, so the returned list is that same object.
     */
    private ArrayList<MediaItem> sortVideos(ArrayList<MediaItem> mediaItems) {
        videos = applySort(mediaItems);
        if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
            // Headers are added only for date and name sorting; a size sort in the time view gets
            // a three-column grid with no header rows.
            if (AppController.getSortType().equalsIgnoreCase("sort_date")) {
                videos = insertDateHeaders(videos);
            } else if (AppController.getSortType().equalsIgnoreCase("sort_name")) {
                videos = insertNameHeaders(videos);
            }
        }
        return mediaItems;
    }

    /**
     * Sorts ascending by the chosen key, then reverses the result when getSortOrder returns false.
     * In the folder view, name sorting uses folder names and size sorting uses item counts.
     */
    private static ArrayList<MediaItem> applySort(ArrayList<MediaItem> mediaItems) {
        try {
            if (AppController.getSortType().equalsIgnoreCase("sort_name")) {
                if (AppController.getViewType().equalsIgnoreCase("folder_viewtype")) {
                    java.util.Collections.sort(mediaItems, (MediaItem o1, MediaItem o2) -> compareFolderNames(o1, o2));
                } else {
                    java.util.Collections.sort(mediaItems, (MediaItem o1, MediaItem o2) -> compareTitles(o1, o2));
                }
            } else if (AppController.getSortType().equalsIgnoreCase("sort_date")) {
                java.util.Collections.sort(mediaItems, (MediaItem o1, MediaItem o2) -> compareDates(o1, o2));
            } else if (AppController.getSortType().equalsIgnoreCase("sort_size")) {
                if (AppController.getViewType().equalsIgnoreCase("folder_viewtype")) {
                    java.util.Collections.sort(mediaItems, (MediaItem o1, MediaItem o2) -> compareItemCounts(o1, o2));
                } else {
                    java.util.Collections.sort(mediaItems, (MediaItem o1, MediaItem o2) -> compareFileSizes(o1, o2));
                }
            }
            if (!AppController.getSortOrder()) {
                java.util.Collections.reverse(mediaItems);
            }
        } catch (Exception ignored) {
        }
        return mediaItems;
    }

    private static int compareFileSizes(MediaItem o1, MediaItem o2) {
        // Ascending by byte size; two zero sizes count as equal.
        if (o1.size == 0 && o2.size == 0) {
            return 0;
        }
        return Long.compare(o1.size, o2.size);
    }

    private static int compareItemCounts(MediaItem o1, MediaItem o2) {
        // Ascending by the number of items in each folder entry.
        if (o1.count == 0 && o2.count == 0) {
            return 0;
        }
        return Integer.compare(o1.count, o2.count);
    }

    private static int compareDates(MediaItem o1, MediaItem o2) {
        // When either date is null the pair counts as equal, so null-dated items keep no fixed
        // place relative to the others.
        if (o1.dateModified == null || o2.dateModified == null) {
            return 0;
        }
        return o1.dateModified.compareTo(o2.dateModified);
    }

    /**
     * Case-insensitive ascending by name; a null name on either side makes the pair compare equal.
     */
    private static int compareTitles(MediaItem o1, MediaItem o2) {
        if (o1.name == null || o2.name == null) {
            return 0;
        }
        return o1.name.toLowerCase().compareTo(o2.name.toLowerCase());
    }

    /**
     * Case-insensitive ascending by folder name; a null folder name on either side makes the pair
     * compare equal.
     */
    private static int compareFolderNames(MediaItem o1, MediaItem o2) {
        if (o1.folderName == null || o2.folderName == null) {
            return 0;
        }
        return o1.folderName.toLowerCase().compareTo(o2.folderName.toLowerCase());
    }
}
