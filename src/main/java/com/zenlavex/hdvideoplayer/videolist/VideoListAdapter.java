/*
 * Turns the shared MediaItem list into three kinds of row and handles taps, long presses and the
 * per-row menu. Selection flags live on the MediaItems themselves, so they survive filtering. A
 * long press starts the activity's action mode with the callback given to setActionMode; from then
 * on taps toggle rows, and refreshSelection ends the mode when the count reaches zero.
 */
package com.zenlavex.hdvideoplayer.videolist;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.AppController;
import com.zenlavex.hdvideoplayer.Utils.DateFormatter;
import com.zenlavex.hdvideoplayer.VideoPlayer.VideoPlayerControls;
import com.zenlavex.hdvideoplayer.model.MediaItem;

import java.util.ArrayList;

/**
 * Rows of the home list: videos (list and time views), header rows (time view) and folders
 * (folder view). It keeps the shown rows in items, filtered from the controller's list, and the
 * selection that the action mode and the row menus act on.
 */
public final class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOLDER = 2;

    private final Context context;
    /** The controller's list; items is the part of it that is shown. */
    private final ArrayList<MediaItem> allItems;
    final ArrayList<MediaItem> items = new ArrayList<>();
    private final String[] fieldNames;
    private Integer[] fields;
    Listener listener;
    SelectionListener selectionListener = this::refreshSelection;
    int selectedCount;
    private ActionMode actionMode;
    private ActionMode.Callback actionModeCallback;

    VideoListAdapter(Context context, ArrayList<MediaItem> videos) {
        this.context = context;
        // Kept by reference, not copied, so later changes to the controller's list show up at the
        // next filter or updateHeaders; items starts as a copy.
        this.allItems = videos;
        items.addAll(videos);
        fieldNames = context.getResources().getStringArray(R.array.fields);
        fields = AppController.getSelectedFields();
    }

    void setActionMode(ActionMode actionMode, ActionMode.Callback callback) {
        this.actionMode = actionMode;
        this.actionModeCallback = callback;
    }

    /** Shows the rows whose name contains text; an empty text shows all. */
    public void filter(String text) {
        items.clear();
        for (MediaItem item : allItems) {
            // text is compared as given against the lowercased title, so callers must pass it in
            // lower case: 'bet' keeps Beta.mp4, but 'BET' would keep nothing. A non-empty text
            // also drops every header row.
            if (text.isEmpty() || (!item.isHeader && title(item).toLowerCase().contains(text))) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /** Shows the fields stored in AppController. */
    public void refreshFields() {
        fields = AppController.getSelectedFields();
        notifyDataSetChanged();
    }

    /** Takes the controller's list again, with the header rows its sort has put in. */
    void updateHeaders() {
        items.clear();
        items.addAll(allItems);
        notifyDataSetChanged();
    }

    /** Counts the selected rows and updates the action mode; it ends with no row selected. */
    void refreshSelection() {
        selectedCount = 0;
        // Only the shown rows are counted, while clearSelection resets the flags on the full list.
        for (MediaItem item : items) {
            if (item.selected) {
                selectedCount++;
            }
        }
        if (actionMode != null) {
            // Reaching zero, for instance by tapping the last selected row again, ends the action
            // mode through clearSelection.
            if (selectedCount == 0) {
                clearSelection();
            } else {
                actionMode.invalidate();
            }
        }
    }

    /** Unselects every row and ends the action mode. */
    void clearSelection() {
        for (MediaItem item : allItems) {
            item.selected = false;
        }
        selectedCount = 0;
        notifyDataSetChanged();
        if (actionMode != null) {
            // The field is cleared before finish so that, if finishing calls back into
            // clearSelection, that second call finds no mode and does not finish it again.
            ActionMode mode = actionMode;
            actionMode = null;
            mode.finish();
        }
    }

    /** Position among the shown rows of the controller's row at index. */
    int getPosition(int index) {
        // indexOf matches by identity, since MediaItem has no equals of its own; a row hidden by
        // the filter gives -1.
        return items.indexOf(allItems.get(index));
    }

    private static String title(MediaItem item) {
        // A folder row has no path, so its folderName is the title; String.valueOf turns a null
        // folderName into text instead of throwing.
        return item.path == null ? String.valueOf(item.folderName) : item.name;
    }

    @Override
    public int getItemViewType(int position) {
        MediaItem item = items.get(position);
        return item.isHeader ? TYPE_HEADER : item.path == null ? TYPE_FOLDER : TYPE_VIDEO;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.header_row
                : viewType == TYPE_FOLDER ? R.layout.folder_row : R.layout.video_row;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final MediaItem item = items.get(position);
        // Header rows get only their text and no listeners; headers have their own view type, so
        // their holders never carry a video row's listeners.
        if (item.isHeader) {
            holder.name.setText(item.headerText);
            return;
        }
        holder.name.setText(title(item));
        // A folder row shows its count, for example 2 videos; a video row shows the chosen fields.
        holder.details.setText(item.path == null ? item.count + " videos" : fieldText(item));
        holder.itemView.setBackgroundColor(item.selected ? Color.LTGRAY : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(view -> {
            if (actionMode != null) {
                toggle(item);
            } else if (listener != null) {
                listener.onItemClicked(item);
            }
        });
        if (item.path == null) {
            return; // a folder is played on tap, not selected
        }
        // Folder rows get no long-click listener, so a long press on them returns false and starts
        // no selection.
        holder.itemView.setOnLongClickListener(view -> {
            if (actionMode == null) {
                actionMode = ((AppCompatActivity) context).startSupportActionMode(actionModeCallback);
            }
            toggle(item);
            return true;
        });
        holder.more.setOnClickListener(view -> showRowMenu(view, item));
    }

    private void toggle(MediaItem item) {
        item.selected = !item.selected;
        // The redraw shows the new background; refreshSelection then updates the count or, at
        // zero, clears everything.
        notifyDataSetChanged();
        refreshSelection();
    }

    /** Share, delete and properties of this one row, acting on it as the only selected row. */
    private void showRowMenu(View anchor, final MediaItem item) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.inflate(R.menu.row_menu);
        popup.setOnMenuItemClickListener(menuItem -> {
            for (MediaItem m : allItems) {
                // Makes this row the only selected one across the full list, dropping any earlier
                // selection, so the listener's share, delete or properties act on it alone;
                // neither the action mode nor selectedCount is updated here.
                m.selected = m == item;
            }
            int id = menuItem.getItemId();
            if (id == R.id.menu_share) {
                listener.onShare();
            } else if (id == R.id.menu_delete) {
                listener.onDelete();
            } else if (id == R.id.menu_property) {
                listener.onProperty();
            }
            return true;
        });
        popup.show();
    }

    private String fieldText(MediaItem item) {
        ArrayList<String> parts = new ArrayList<>();
        if (fields != null) {
            for (Integer field : fields) {
                // Each chosen index takes its label from R.array.fields and its value from
                // fieldValue; fields {1, 5} give Size: 200 B, two spaces, then Path: and the
                // folder path.
                parts.add(fieldNames[field] + ": " + fieldValue(item, field));
            }
        }
        return TextUtils.join("  ", parts);
    }

    /** The value of R.array.fields' entry at index: duration, size, resolution, date, format, path. */
    private String fieldValue(MediaItem item, int field) {
        switch (field) {
            case 0:
                // duration holds milliseconds as text; a missing duration shows as time 0.
                return VideoPlayerControls.formatTime(item.duration == null ? 0 : Long.parseLong(item.duration));
            case 1:
                return Formatter.formatFileSize(context, item.size);
            case 2:
                return item.resolution;
            case 3:
                return item.dateModified == null ? "" : DateFormatter.formatDate(item.dateModified);
            case 4:
                return item.mimeType;
            default:
                // Any index other than 0 to 4, including 5, shows the folder path.
                return item.folderPath;
        }
    }

    public interface Listener {
        void onShare();

        void onItemClicked(MediaItem item);

        void onDelete();

        void onProperty();
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

    /**
     * Holds the three views found by id in whichever row layout was inflated; header rows use only
     * name.
     */
    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView details;
        final View more;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.row_name);
            details = view.findViewById(R.id.row_details);
            more = view.findViewById(R.id.row_more);
        }
    }
}
