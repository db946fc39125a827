/*
 * Shows a single-column list of folders for managing the scan list, switching the app-wide view
 * type to folders while the screen is open. onCreate may show an interstitial, saves the current
 * view type and filter from AppController, and starts a background load; onDestroy puts both
 * settings back. Loading runs only when PermissionHelper reports permission; otherwise a later
 * grant reported to onRequestPermissionsResult repeats it. Results from VideoLoader replace the
 * contents of the static excludedItems list in place and are sorted by folder name, and the shared
 * adapter is notified.
 */
package com.zenlavex.hdvideoplayer.Activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.AppController;
import com.zenlavex.hdvideoplayer.ads.InterstitialAdManager;
import com.zenlavex.hdvideoplayer.adapter.ExcludedFolderAdapter;
import com.zenlavex.hdvideoplayer.model.MediaItem;
import com.zenlavex.hdvideoplayer.videos.VideoLoader;
import com.zenlavex.hdvideoplayer.Utils.PermissionHelper;

import java.util.ArrayList;
import java.util.Collections;

public class ExludeListActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private PermissionHelper permissionHelper;
    private VideoLoader videoLoader;
    private RecyclerView recyclerView;
    /**
     * Static, and handed to the adapter as the same instance; onCreate replaces it, and each load
     * clears and refills it in place so the adapter keeps seeing its data.
     */
    public static ArrayList<MediaItem> excludedItems;
    private ExcludedFolderAdapter adapter;
    private String savedViewType, savedFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excludelist);
        permissionHelper = new PermissionHelper(this);
        toolbar = findViewById(R.id.toolbar);
        setTitle(R.string.action_managescanlist);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::goBack);
        InterstitialAdManager interstitialAdManager=new InterstitialAdManager(this);
        // Fallback count used when AppController.getAdsLimit throws.
        int  interstitialClicks = 4;
        try {
            interstitialClicks = AppController.getAdsLimit();
        } catch (Exception e) {
        }
        interstitialAdManager.showRandomAd(interstitialClicks);
        // Saved before the override below so onDestroy can restore the user's settings.
        savedViewType = AppController.getViewType();
        savedFilter = AppController.getFilter();
        AppController.setViewType("folder_viewtype");
        excludedItems = new ArrayList<>();
        videoLoader = new VideoLoader(this);
        adapter = new ExcludedFolderAdapter(this, excludedItems);
        recyclerView = findViewById(R.id.excludeRecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        loadExcludedFolders("");
    }

    private void goBack(View view) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppController.setViewType(savedViewType);
        AppController.setFilter(savedFilter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionHelper.REQUEST_CODE) {
            // An empty result array, as for a cancelled request, is ignored; only the first
            // permission's result decides the reload.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadExcludedFolders("");
            }
        }
    }

    private void loadExcludedFolders(String path) {
        if (permissionHelper.checkPermission()) {
            AsyncTask<Void, Void, ArrayList<MediaItem>> loader;
            loader = new AsyncTask<Void, Void, ArrayList<MediaItem>>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected ArrayList<MediaItem> doInBackground(Void... params) {
                    // Runs off the main thread; both callers pass an empty path.
                    return videoLoader.refreshListener.refresh(path, true);
                }

                @Override
                protected void onPostExecute(ArrayList<MediaItem> excludedFolders) {
                    super.onPostExecute(excludedFolders);
                    excludedItems.clear();
                    excludedItems.addAll(excludedFolders);
                    // Sorting and the adapter refresh happen only for a non-empty result.
                    if (excludedItems.size() > 0) {
                        // Names compare case-insensitively, so A sorts before b; for example,
                        // names b, null, A come out as null, A, b, because a null name scores 0
                        // against 1 and the difference is -1.
                        Collections.sort(excludedItems, (first, second) -> {
                            if (first.folderName != null && second.folderName != null) {
                                return first.folderName.toLowerCase().compareTo(second.folderName.toLowerCase());
                            }
                            // Rows with no name come first.
                            return (first.folderName == null ? 0 : 1) - (second.folderName == null ? 0 : 1);
                        });
                        try {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            };
            loader.execute();
        }
    }
}
