/*
 * show lists the file names in a confirm dialog; confirming runs delete, and cancelling calls the
 * listener's onCancel. delete tries each file directly, then through the saved document tree, and
 * removes the MediaStore row of every file that is gone. onConfirm is called only when every file
 * is gone; otherwise onCancel is called and, with no tree saved, the tree picker opens so the user
 * can choose the storage and delete again.
 */
package com.zenlavex.hdvideoplayer.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlavex.hdvideoplayer.AppController;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks before deleting files; on confirm deletes them and their MediaStore rows. A file that can't
 * be deleted directly, as on removable storage, is deleted through the storage location the user
 * has chosen (request code 3, saved by MainActivity), which is asked for when none is saved.
 */
public class DeleteDialog {
    public static final int REQUEST_STORAGE = 3;
    /** A file's volume and its path inside it: /storage/emulated/0/a/b.mp4 or /storage/1A2B-3C4D/a/b.mp4. */
    private static final Pattern VOLUME_PATH = Pattern.compile("^/storage/(emulated/\\d+|[^/]+)/(.*)$");
    private final Activity activity;
    /**
     * Must be set before show, since every outcome calls it.
     */
    public Listener listener;

    public DeleteDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(final ArrayList<String> filePaths) {
        ArrayList<String> names = new ArrayList<>();
        for (String path : filePaths) {
            names.add(new File(path).getName());
        }
        new MaterialDialog.Builder(activity)
                .title("Delete " + filePaths.size() + " file(s)?")
                .content(TextUtils.join("\n", names))
                .positiveText("Delete")
                .negativeText("Cancel")
                .onPositive((dialog, which) -> delete(filePaths))
                .onNegative((dialog, which) -> listener.onCancel())
                .show();
    }

    private void delete(ArrayList<String> filePaths) {
        String storageUri = AppController.getStorageUri();
        boolean allDeleted = true;
        for (String path : filePaths) {
            File file = new File(path);
            // A failed delete of a file that no longer exists still counts as deleted; only a file
            // that still exists falls back to the tree, and only when one is saved.
            boolean deleted = file.delete() || !file.exists()
                    || (storageUri != null && deleteThroughTree(Uri.parse(storageUri), file));
            if (deleted) {
                // The row is matched by its stored file path, so the media list drops the file as
                // well.
                activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        "_data = ?", new String[]{path});
            } else {
                allDeleted = false;
            }
        }
        // One failed file makes the whole call report cancel, even though the other files are
        // already deleted.
        if (allDeleted) {
            listener.onConfirm();
            return;
        }
        listener.onCancel();
        if (storageUri == null) {
            Toast.makeText(activity, "Choose the storage of the files, then delete again.", Toast.LENGTH_LONG).show();
            // The picker's answer comes back with request code 3; nothing more is deleted until
            // the user confirms again.
            activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_STORAGE);
        } else {
            Toast.makeText(activity, "Can't delete the files.", Toast.LENGTH_SHORT).show();
        }
    }

    /** Deletes the file as a document of the chosen storage tree, whose id is "volume:path". */
    private boolean deleteThroughTree(Uri tree, File file) {
        // Group 1 is the volume part of the path and group 2 the path inside it; only group 2 is
        // used.
        Matcher matcher = VOLUME_PATH.matcher(file.getAbsolutePath());
        try {
            // Reading the tree id inside the try means a saved URI that isn't a tree throws and
            // ends as a failed delete.
            String treeId = DocumentsContract.getTreeDocumentId(tree);
            if (!matcher.matches()) {
                return false;
            }
            // Keeps the tree id up to and including the colon: "1A2B-3C4D:Movies" gives
            // "1A2B-3C4D:", and with group 2 "a/b.mp4" the document id becomes
            // "1A2B-3C4D:a/b.mp4".
            String volume = treeId.substring(0, treeId.indexOf(':') + 1);
            Uri document = DocumentsContract.buildDocumentUriUsingTree(tree, volume + matcher.group(2));
            return DocumentsContract.deleteDocument(activity.getContentResolver(), document);
        } catch (Exception e) {
            // Any exception counts as not deleted, leaving the file to the failure path in delete.
            return false;
        }
    }

    public interface Listener {
        void onConfirm();

        void onCancel();
    }
}
