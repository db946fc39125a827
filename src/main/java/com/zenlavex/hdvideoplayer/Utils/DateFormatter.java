/*
 * Two unrelated helpers: a date formatter for header text, and a launcher for the app's store
 * page.
 */
package com.zenlavex.hdvideoplayer.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text for the time view's headers, and the store page of the app.
 */
public final class DateFormatter {
    private DateFormatter() {
    }

    public static String formatDate(Date date) {
        // Day, short month name in the default locale, and four-digit year; a new formatter on
        // each call, so no SimpleDateFormat instance is shared between threads.
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
    }

    /** Opens the app's store page. */
    public static void rateApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        // NEW_TASK lets a non-activity context start the page; the package name is read at run
        // time, so the page matches the installed app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
