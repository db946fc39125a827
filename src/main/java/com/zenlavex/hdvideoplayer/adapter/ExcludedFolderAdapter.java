/*
 * Binds folder rows, each with a checkbox whose state mirrors the stored list of hidden bucket
 * ids. Toggling a box updates the row's item, rewrites that list through AppController, and raises
 * needsRefresh so the home list reloads. The folder list is kept as given, so the item changes are
 * seen by whoever owns it.
 */
package com.zenlavex.hdvideoplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.AppController;
import com.zenlavex.hdvideoplayer.model.MediaItem;

import java.util.ArrayList;

/**
 * Folder rows of the scan list, each with a toggle that hides the folder from the home list or
 * shows it again.
 */
public class ExcludedFolderAdapter extends RecyclerView.Adapter<ExcludedFolderAdapter.Holder> {
    private final Context context;
    private final ArrayList<MediaItem> folders;

    public ExcludedFolderAdapter(Context context, ArrayList<MediaItem> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.exclude_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MediaItem folder = folders.get(position);
        holder.name.setText(folder.folderName);
        // Count and path share one line, the count followed by " videos" and two spaces before the
        // path.
        holder.details.setText(folder.count + " videos  " + folder.folderPath);
        // Clearing the listener first stops setChecked on a recycled row from firing the previous
        // folder's listener and rewriting that folder's state.
        holder.hidden.setOnCheckedChangeListener(null);
        holder.hidden.setChecked(folder.hidden);
        holder.hidden.setOnCheckedChangeListener((button, checked) -> {
            // Updating the item keeps the box right when the row is bound again after scrolling.
            folder.hidden = checked;
            ArrayList<String> hiddenIds = AppController.getHiddenBucketIds();
            // Remove then add keeps each id at most once, whatever the box's earlier state was.
            hiddenIds.remove(folder.bucketId);
            if (checked) {
                hiddenIds.add(folder.bucketId);
            }
            AppController.setHiddenBucketIds(hiddenIds);
            // Raises the flag AppController keeps for reloading the home list on its next resume.
            AppController.needsRefresh = true;
        });
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView details;
        final CheckBox hidden;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.row_name);
            details = view.findViewById(R.id.row_details);
            hidden = view.findViewById(R.id.row_hidden);
        }
    }
}
