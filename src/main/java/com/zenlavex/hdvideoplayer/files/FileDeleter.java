/*
 * Builds one text block that describes each given file and shows it in a dialog with a single OK
 * button; nothing on disk is changed. When the dialog goes away, by OK or any other dismissal, the
 * caller's Listener gets onDeleted, so the caller can react once the dialog has closed.
 */
package com.zenlavex.hdvideoplayer.files;

import android.content.Context;
import android.text.format.Formatter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlavex.hdvideoplayer.Utils.DateFormatter;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * The Properties action: shows the name, path, size and date of the selected files.
 */
public class FileDeleter {

    /** Shows the files' properties; the listener is told when the dialog closes. */
    public void delete(Context context, List<File> files, final Listener listener) {
        StringBuilder text = new StringBuilder();
        long total = 0;
        for (File file : files) {
            text.append("Name: ").append(file.getName())
                    .append("\nPath: ").append(file.getAbsolutePath())
                    .append("\nSize: ").append(Formatter.formatFileSize(context, file.length()))
                    .append("\nDate: ").append(DateFormatter.formatDate(new Date(file.lastModified())))
                    .append("\n\n");
            total += file.length();
        }
        // The total line is added only for two or more files: files of 200 and 300 bytes give
        // Total size: 500 B, and trim then drops the blank line left after the last file's block.
        if (files.size() > 1) {
            text.append("Total size: ").append(Formatter.formatFileSize(context, total));
        }
        new MaterialDialog.Builder(context)
                .title("Properties")
                .content(text.toString().trim())
                .positiveText("OK")
                .dismissListener(dialog -> listener.onDeleted())
                .show();
    }

    public interface Listener {
        void onDeleted();
    }
}
