/*
 * Holds app-wide static state: the screen size that scaled layouts use, a refresh flag that folder
 * edits raise, and typed getters and setters over the default shared preferences. Lists are kept
 * as JSON array strings, one key each. The recent videos are a JSON array of path and position
 * objects capped at twenty, which the player rewrites on start, on each video change and on pause.
 * Every accessor reads prefs, so none may run before onCreate has set it.
 */
package com.zenlavex.hdvideoplayer;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenlavex.hdvideoplayer.model.RecentVideo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The application: keeps the screen size and serves the app's settings, stored in the default
 * shared preferences, which SettingsActivity edits too.
 */
public class AppController extends Application {
    /** Screen width that the app's fixed sizes were made for. */
    private static final int DESIGN_WIDTH = 1080;
    /**
     * Cap on stored recent videos; the oldest are dropped from the front.
     */
    private static final int MAX_RECENT = 20;

    /**
     * Nothing in this class assigns the screen size, so both read 0 until another class sets them.
     */
    public static int screenHeight;
    public static int screenWidth;
    /** Set when the home list must reload on its next resume. */
    public static boolean needsRefresh;
    /**
     * Assigned once in onCreate, which Android runs before any activity, so the static accessors
     * work from every screen.
     */
    private static SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /** Scales a size made for a 1080 px wide screen to this screen's width. */
    public static int scaleToScreen(int size) {
        // Multiplying before dividing keeps precision in integer math: 300 on a 720 px wide screen
        // gives 300 * 720 / 1080 = 200. The result truncates, and it is 0 while screenWidth is
        // unset.
        return size * screenWidth / DESIGN_WIDTH;
    }

    public static boolean isLockEnabled() {
        // Both the switch and a stored PIN are needed, so turning the switch on and then leaving
        // the PIN screen without a PIN doesn't lock the app.
        return prefs.getBoolean("app_lock", false) && getLockPin() != null;
    }

    public static String getLockPin() {
        return prefs.getString("lock_pin", null);
    }

    public static void setLockPin(String pin) {
        prefs.edit().putString("lock_pin", pin).apply();
    }

    public static String getViewType() {
        return prefs.getString("view_type", "list_viewtype");
    }

    public static void setViewType(String viewType) {
        prefs.edit().putString("view_type", viewType).apply();
    }

    public static String getSortType() {
        return prefs.getString("sort_type", "sort_date");
    }

    public static void setSortType(String sortType) {
        prefs.edit().putString("sort_type", sortType).apply();
    }

    /** True when the sort is ascending. */
    public static boolean getSortOrder() {
        return prefs.getBoolean("sort_ascending", false);
    }

    public static void setSortOrder(boolean ascending) {
        prefs.edit().putBoolean("sort_ascending", ascending).apply();
    }

    public static String getFilter() {
        return prefs.getString("filter", "");
    }

    public static void setFilter(String filter) {
        prefs.edit().putString("filter", filter).apply();
    }

    /** Indexes into R.array.fields of the fields the rows show, or null when none was chosen. */
    public static Integer[] getSelectedFields() {
        // A missing key means no choice was ever made, which is not the same as an empty stored
        // list.
        if (!prefs.contains("selected_fields")) {
            return null;
        }
        ArrayList<String> stored = getList("selected_fields");
        Integer[] fields = new Integer[stored.size()];
        for (int i = 0; i < fields.length; i++) {
            // setSelectedFields stores each index as a string, so each one is parsed back here.
            fields[i] = Integer.valueOf(stored.get(i));
        }
        return fields;
    }

    public static void setSelectedFields(Integer[] fields) {
        ArrayList<String> stored = new ArrayList<>();
        for (Integer field : fields) {
            stored.add(String.valueOf(field));
        }
        putList("selected_fields", stored);
    }

    public static ArrayList<String> getHiddenBucketIds() {
        return getList("hidden_buckets");
    }

    public static void setHiddenBucketIds(ArrayList<String> bucketIds) {
        putList("hidden_buckets", bucketIds);
    }

    public static ArrayList<String> getFavorites() {
        return getList("favorites");
    }

    /** Marks or unmarks a video as a favourite. */
    public static void setFavorite(String path, boolean favorite) {
        // Removing first keeps each path at most once; marking an existing favourite again moves
        // it to the end of the list.
        ArrayList<String> favorites = getFavorites();
        favorites.remove(path);
        if (favorite) {
            favorites.add(path);
        }
        putList("favorites", favorites);
    }

    /** How many ad chances there are per shown ad (1 in n). */
    public static int getAdsLimit() {
        return prefs.getInt("ads_limit", 4);
    }

    public static boolean isStartAdEnabled() {
        return prefs.getBoolean("start_ad", true);
    }

    public static boolean isCloseAdEnabled() {
        return prefs.getBoolean("close_ad", true);
    }

    public static boolean isAppRated() {
        return prefs.getBoolean("app_rated", false);
    }

    public static void setAppRated(boolean rated) {
        prefs.edit().putBoolean("app_rated", rated).apply();
    }

    public static boolean isFloatingButtonEnabled() {
        return prefs.getBoolean("floating_button", true);
    }

    public static boolean isContinuousPlay() {
        return prefs.getBoolean("continuous_play", false);
    }

    public static boolean isProgressBelowButton() {
        return prefs.getBoolean("progress_below_button", false);
    }

    /** 0 is the flat bar, 1 the bar with a thumb. */
    public static int getSeekBarStyle() {
        // The style is kept as a string and parsed to its number on each read.
        return Integer.parseInt(prefs.getString("seekbar_style", "1"));
    }

    public static String getStorageUri() {
        return prefs.getString("storage_uri", null);
    }

    public static void setStorageUri(String uri) {
        prefs.edit().putString("storage_uri", uri).apply();
    }

    /** Played videos, the last played at the end. */
    public static ArrayList<RecentVideo> getRecentVideos() {
        ArrayList<RecentVideo> recent = new ArrayList<>();
        try {
            // A missing key reads as an empty array.
            JSONArray array = new JSONArray(prefs.getString("recent_videos", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                recent.add(new RecentVideo(item.getString("path"), item.getLong("position")));
            }
        } catch (JSONException e) {
            // A malformed entry ends the read, keeping the entries read before it.
            e.printStackTrace();
        }
        return recent;
    }

    /** Records a played video with its position, as the last played. */
    public static void setRecentVideo(String path, long position) {
        ArrayList<RecentVideo> recent = getRecentVideos();
        // Walking backwards lets remove(i) run without skipping the next entry, and it drops every
        // entry of the same path, so each path appears once.
        for (int i = recent.size() - 1; i >= 0; i--) {
            if (recent.get(i).path.equals(path)) {
                recent.remove(i);
            }
        }
        recent.add(new RecentVideo(path, position));
        JSONArray array = new JSONArray();
        try {
            // Keeps only the last MAX_RECENT entries: with 21 entries, subList(1, 21) drops the
            // oldest one.
            for (RecentVideo video : recent.subList(Math.max(0, recent.size() - MAX_RECENT), recent.size())) {
                array.put(new JSONObject().put("path", video.path).put("position", video.position));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs.edit().putString("recent_videos", array.toString()).apply();
    }

    /** The position a video was left at, 0 when it was never played or was played to its end. */
    public static long getSavedPosition(String path) {
        // setRecentVideo keeps one entry per path, so the first match is the only one.
        for (RecentVideo video : getRecentVideos()) {
            if (video.path.equals(path)) {
                return video.position;
            }
        }
        return 0;
    }

    /** A video played to its end starts from the beginning next time. */
    public static void markVideoCompleted(String path) {
        // Storing position 0 also moves the video to the end of the list, as the last played.
        setRecentVideo(path, 0);
    }

    private static ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // Same empty-array default and partial read on bad JSON as getRecentVideos.
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static void putList(String key, ArrayList<String> list) {
        // Replaces the whole stored list; apply writes in the background, while later reads of
        // prefs see the new value at once.
        prefs.edit().putString(key, new JSONArray(list).toString()).apply();
    }
}
