/*
 * Main screen that lists the device's videos. onCreate sets up the toolbar, navigation drawer, ads
 * and swipe-to-refresh, and binds a VideoListController to the RecyclerView. It then loads videos
 * once PermissionHelper reports permission, either at once or later through
 * onRequestPermissionsResult. Every reload goes through queryVideos, which runs VideoLoader off
 * the main thread and refills the shared static videoList before handing it to the controller.
 * Menu choices store view type, sort type, sort order and visible fields in AppController and then
 * reload or re-sort; the search box filters the controller's adapter in place, and back press and
 * destroy run rating, exit-dialog and interstitial ad logic.
 */
package com.zenlavex.hdvideoplayer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.Activity.DrawerFragment;
import com.zenlavex.hdvideoplayer.Activity.SettingsActivity;
import com.zenlavex.hdvideoplayer.LockView.LockScreenActivity;
import com.zenlavex.hdvideoplayer.VideoPlayer.DemoPlayer;
import com.zenlavex.hdvideoplayer.ads.ExitDialog;
import com.zenlavex.hdvideoplayer.dialog.DeleteDialog;
import com.zenlavex.hdvideoplayer.ads.InterstitialAdManager;
import com.zenlavex.hdvideoplayer.helper.InterstitialAdWrapper;
import com.zenlavex.hdvideoplayer.helper.ExitAppClickListener;
import com.zenlavex.hdvideoplayer.helper.RateAppClickListener;
import com.zenlavex.hdvideoplayer.model.MediaItem;
import com.zenlavex.hdvideoplayer.model.RecentVideo;
import com.zenlavex.hdvideoplayer.videos.VideoLoader;
import com.zenlavex.hdvideoplayer.videolist.VideoListController;
import com.zenlavex.hdvideoplayer.Utils.PermissionHelper;
import com.zenlavex.hdvideoplayer.Utils.VideoPlaylist;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * Static so that floatingButtonClick can hand the same list to DemoPlayer as its playlist.
     * onCreate replaces it with a new empty list, queryVideos clears and refills it in place, and
     * sortVideos replaces the reference.
     */
    public static ArrayList<MediaItem> videoList;
    VideoListController videoAdapter;
    /**
     * Given to the list controller so it can close the search action view and reload the full
     * list. searchMenuItem is only set in onCreateOptionsMenu, so this must not fire before the
     * menu exists.
     */
    CollapseListener collapseListener = new MainActivity.CollapseListener() {
        @Override
        public final void onCollapse() {
            MainActivity.this.searchMenuItem.collapseActionView();
            queryVideos("");
        }
    };
    private RecyclerView videoRecyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noVideoLayout;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    private PermissionHelper permissionHelper;
    private VideoLoader videoLoader;
    private InterstitialAdManager adManager;
    private ExitDialog exitAdHelper;
    private Toolbar toolbar;
    private FloatingActionButton floatingButton;
    private DrawerFragment drawerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Intent Open Lock Screen Activity
        if (AppController.isLockEnabled()) {
            Intent intent = new Intent(this, LockScreenActivity.class);
            intent.putExtra("Type", "Unlock");
            startActivity(intent);
        }

        // toolbar setup
        this.toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);

        // initialise Screen width and height
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        AppController.screenHeight = displayMetrics.heightPixels;
        AppController.screenWidth = displayMetrics.widthPixels;

        //drawerFragment setup
        drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The drawer width is set in code and pinned to the start edge before setupDrawer connects
        // it to the DrawerLayout and toolbar. The cast assumes the drawer view's parent is a
        // DrawerLayout.
        ViewGroup.LayoutParams params = drawerFragment.drawerView.getLayoutParams();
        params.width = AppController.scaleToScreen(600);
        ((DrawerLayout.LayoutParams) params).gravity = Gravity.START;
        drawerFragment.drawerView.setLayoutParams(params);
        drawerFragment.setupDrawer(findViewById(R.id.drawerLayout), toolbar);

        // Ad initialise
        exitAdHelper = new ExitDialog(this);
        adManager = new InterstitialAdManager(this);
        // Preloaded here so that showPreloadedAd in onActivityResult has an ad ready when the
        // player closes.
        adManager.preloadAd();

        // Clears any pending refresh request, because this start-up path loads the list itself;
        // onResume checks the same flag.
        if (AppController.needsRefresh) {
            AppController.needsRefresh = false;
        }

        // other initialisation
        this.videoList = new ArrayList<>();
        noVideoLayout = this.findViewById(R.id.no_vdo_found_layout);
        floatingButton = this.findViewById(R.id.floating_action_button);
        swipeRefresh = this.findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2,
                R.color.swipe_color3);

        videoRecyclerView = this.findViewById(R.id.videoRecyclerView);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                queryVideos("");
            }
        });
        videoAdapter = new VideoListController(this);
        videoAdapter.collapseListener = collapseListener;

        videoLoader = new VideoLoader(this);

        // check permission
        permissionHelper = new PermissionHelper(this);
        // Without permission nothing is attached here; onRequestPermissionsResult calls showVideos
        // once the request is granted.
        if (permissionHelper.checkPermission()) {
            showVideos();
        }

    }

    /**
     * The controller is attached to the RecyclerView with the shared list before the first query,
     * so that updateVideos in onPostExecute has a view to fill.
     */
    private void showVideos() {
        videoAdapter.attach(videoRecyclerView, videoList);
        queryVideos("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, so the request is treated as covering one permission.
        // An empty result array, as on an interrupted request, leaves the list unattached.
        if (requestCode == PermissionHelper.REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showVideos();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println(">>> onActivityResult........" + requestCode + "::" + resultCode);
        // Result of the folder picker tied to DeleteDialog. A returned URI is saved in
        // AppController, and its grant is taken as persistable so access lasts beyond this
        // session.
        if (requestCode == DeleteDialog.REQUEST_STORAGE) {
            Uri oldUri = null;
            String oldPathGet = AppController.getStorageUri();
            if (oldPathGet != null) {
                oldUri = Uri.parse(oldPathGet);
            }
            Uri newUri = null;
            if (resultCode == RESULT_OK) {
                newUri = data.getData();
                if (newUri != null) {
                    AppController.setStorageUri(newUri.toString());
                }
            }
            if (resultCode != RESULT_OK) {
                if (newUri != null) {
                    AppController.setStorageUri(oldUri.toString());
                }
                return;
            }
            // Keep read/write access to the chosen location
            int takeFlags = data.getFlags();
            // Masks the returned flags down to the read and write grant bits, because
            // takePersistableUriPermission accepts only those. For example, flags with read, write
            // and persistable set become read|write.
            takeFlags &= Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getContentResolver().takePersistableUriPermission(newUri, takeFlags);
            }
        } else if (requestCode == VideoPlaylist.REQUEST_PLAYER && resultCode == DemoPlayer.RESULT_CLOSED) {
            queryVideos("");
            adManager.showPreloadedAd();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.mainmenu, menu);

        // Restores the checked items from stored preferences. A stored value that matches none of
        // the three strings leaves every item unchecked.
        SubMenu subMenu = menu.findItem(R.id.viewAs).getSubMenu();
        if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
            subMenu.findItem(R.id.timeView).setChecked(true);
        } else if (AppController.getViewType().equalsIgnoreCase("folder_viewtype")) {
            subMenu.findItem(R.id.folderView).setChecked(true);
        } else if (AppController.getViewType().equalsIgnoreCase("list_viewtype")) {
            subMenu.findItem(R.id.fileView).setChecked(true);
        }

        subMenu = menu.findItem(R.id.sortAs).getSubMenu();
        if (AppController.getSortType().equalsIgnoreCase("sort_name")) {
            subMenu.findItem(R.id.sortName).setChecked(true);
        } else if (AppController.getSortType().equalsIgnoreCase("sort_date")) {
            subMenu.findItem(R.id.sortDate).setChecked(true);
        } else if (AppController.getSortType().equalsIgnoreCase("sort_size")) {
            subMenu.findItem(R.id.sortSize).setChecked(true);
        }
        // The sort-order checkbox mirrors the stored boolean directly.
        subMenu.findItem(R.id.sortOrder).setChecked(AppController.getSortOrder());

        searchMenuItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Filters on each keystroke with lowercased text and is skipped while the controller
            // has no adapter. Returning false leaves the SearchView's default handling in place.
            public final boolean onQueryTextChange(String newText) {
                if (videoAdapter.adapter != null) {
                    videoAdapter.adapter.filter(newText.toLowerCase());
                }
                return false;
            }

            public final boolean onQueryTextSubmit(String newText) {
                // Returning true marks submit as handled, so pressing search adds nothing beyond
                // the live filtering.
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Any menu choice first closes an open search. This relies on onCreateOptionsMenu having
        // set searchMenuItem.
        this.searchMenuItem.collapseActionView();
        switch (item.getItemId()) {
            case R.id.settings:
                Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);
                MainActivity.this.startActivity(settingsIntent);
                // After starting settings, control continues to the superclass call at the end.
                break;

            case R.id.menu_refresh:
                queryVideos("");
                return true;

            // View-type changes trigger a full reload through queryVideos, while the sort choices
            // below only call sortVideos on the list already loaded.
            case R.id.timeView:
                item.setChecked(true);
                AppController.setViewType("time_viewtype");
                queryVideos("");
                return true;

            case R.id.fileView:
                item.setChecked(true);
                AppController.setViewType("list_viewtype");
                queryVideos("");
                return true;

            case R.id.folderView:
                item.setChecked(true);
                AppController.setViewType("folder_viewtype");
                queryVideos("");
                return true;

            case R.id.sortName:
                item.setChecked(true);
                AppController.setSortType("sort_name");
                sortVideos();
                return true;

            case R.id.sortDate:
                item.setChecked(true);
                AppController.setSortType("sort_date");
                sortVideos();
                return true;

            case R.id.sortSize:
                item.setChecked(true);
                AppController.setSortType("sort_size");
                sortVideos();
                return true;

            case R.id.sortOrder:
                // Flips the stored flag and mirrors it on the checkbox. Both reads of getSortOrder
                // see the old value because setSortOrder has not yet run at the first read.
                item.setChecked(!AppController.getSortOrder());
                AppController.setSortOrder(!AppController.getSortOrder());
                sortVideos();
                return true;

            case R.id.fieldMenu:
                // With nothing stored, the dialog opens with no fields preselected.
                Integer[] selectedFields = new Integer[0];
                Integer[] storedFields = AppController.getSelectedFields();
                if (storedFields != null) {
                    selectedFields = storedFields;
                }
                MaterialDialog.Builder fieldsDialog = new MaterialDialog.Builder(MainActivity.this);
                fieldsDialog.title(R.string.fields).items(R.array.fields).itemsCallbackMultiChoice(selectedFields,
                        new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public final boolean onSelection(MaterialDialog dialog, Integer[] which,
                                    CharSequence[] text) {
                                // Stores the chosen field indices and asks the adapter to redraw
                                // with them, guarding against a missing controller or adapter.
                                AppController.setSelectedFields(which);
                                if (videoAdapter != null && videoAdapter.adapter != null) {
                                    videoAdapter.adapter.refreshFields();
                                }
                                return  false;
                            }
                        }).positiveText(R.string.ok).negativeText(R.string.cancel);
                fieldsDialog.show();
                // Positive needs no extra work because the multi-choice callback has already
                // stored the selection; negative only dismisses the dialog.
                fieldsDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                });
                fieldsDialog.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unchecked")
    public final void queryVideos(final String searchTerm) {
        if (permissionHelper.checkPermission()) {
            new AsyncTask() {
                @Override
                @SuppressWarnings("unchecked")
                protected final void onPostExecute(Object params) {
                    ArrayList<MediaItem> list = (ArrayList<MediaItem>) params;
                    super.onPostExecute(list);
                    // The list is cleared and refilled in place. updateVideos is called only when
                    // at least one item came back; an empty result only shows the no-videos
                    // layout.
                    videoList.clear();
                    videoList.addAll(list);
                    if (videoList.size() > 0) {
                        videoAdapter.updateVideos(videoList);
                        noVideoLayout.setVisibility(View.GONE);
                    } else {
                        noVideoLayout.setVisibility(View.VISIBLE);
                    }
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                protected final void onPreExecute() {
                    super.onPreExecute();
                    // Recycled views are dropped before the rebuild, so rows are created fresh for
                    // the new data.
                    videoRecyclerView.getRecycledViewPool().clear();
                    swipeRefresh.setRefreshing(true);
                }

                @Override
                @SuppressWarnings("unchecked")
                protected final Object doInBackground(Object[] params) {
                    return videoLoader.refreshListener.refresh(searchTerm, false);
                }
            }.execute(new Void[0]);
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    @SuppressWarnings("unchecked")
    private void sortVideos() {
        // Passes the list through VideoListController.removeHeaders and hands the result to the
        // controller. This replaces the static videoList reference instead of refilling it, and a
        // null or empty result leaves the adapter unchanged.
        videoList = VideoListController.removeHeaders(videoList);
        if (videoList != null && videoList.size() > 0) {
            videoAdapter.updateVideos(videoList);
        }
    }

    public void floatingButtonClick(final View view) {
        ArrayList<RecentVideo> recentVideos = AppController.getRecentVideos();
        // The most recently played entry is the last one in the stored list; with three recents,
        // index 2 is opened. The current list goes to the player as its playlist through a static
        // field before the player starts.
        if (recentVideos != null && recentVideos.size() > 0) {
            DemoPlayer.playlist = videoList;
            Intent playerIntent = new Intent(this, DemoPlayer.class);
            playerIntent.putExtra("videoPath", recentVideos.get(recentVideos.size() - 1).path);
            playerIntent.putExtra("isStream", false);
            startActivity(playerIntent);
        } else {
            Toast.makeText(this, "No recently played video found", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so a change made in settings takes effect on return.
        if (AppController.isFloatingButtonEnabled()) {
            floatingButton.setVisibility(View.VISIBLE);
        } else {
            floatingButton.setVisibility(View.GONE);
        }

        // Another screen can set needsRefresh. The flag is cleared before the reload so that one
        // request causes one reload.
        if (AppController.needsRefresh) {
            AppController.needsRefresh = false;
            queryVideos("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ads run only when the close-ad setting is on. A loaded start ad is shown and another is
        // requested for OnStart. Then, if a close ad is loaded, it is shown and the method
        // returns; otherwise a close ad is requested.
        if (AppController.isCloseAdEnabled()) {
            boolean startAdEnabled = AppController.isStartAdEnabled();
            boolean closeAdEnabled = AppController.isCloseAdEnabled();
            if (startAdEnabled) {
                if (adManager.onStartAd != null && adManager.onStartAd.isLoaded()) {
                    Log.d("LoadAds", "Show Pre Load Ad Start");
                    adManager.onStartAd.show();
                }
                adManager.loadAdForEvent("OnStart");
            }
            if (closeAdEnabled) {
                if (adManager.onCloseAd != null && adManager.onCloseAd.isLoaded()) {
                    Log.d("LoadAds", "Show Pre Load Ad Close");
                    adManager.onCloseAd.show();
                    return;
                }
                adManager.loadAdForEvent("OnClose");
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Until the app is rated, back shows a rate dialog whose buttons choose between rating
            // and exiting, and the activity is not finished here. Once rated, the exit dialog is
            // shown if it exists, otherwise the activity finishes. Any exception falls back to the
            // default back behaviour.
            if (!AppController.isAppRated()) {
                InterstitialAdWrapper rateHelper = adManager.adHelper;
                if (!AppController.isAppRated()) {
                    // Ask for a rating before leaving
                    Dialog dialog = new Dialog(rateHelper.activity);
                    dialog.setCancelable(true);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.rateapp_layout);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
                    dialog.show();
                    AppCompatImageView iconView = dialog.findViewById(R.id.material_design_icon);
                    // Vector icon on Lollipop and newer, a non-vector drawable below that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        iconView.setImageResource(R.drawable.rateus_icons);
                    } else {
                        iconView.setImageResource(R.drawable.rateus_icons_not_vector);
                    }
                    dialog.findViewById(R.id.moreApp);
                    TextView cancelView = dialog.findViewById(R.id.cancel);
                    TextView rateView = dialog.findViewById(R.id.rateApp);
                    // The layout's cancel button is relabelled Exit and leaves through
                    // ExitAppClickListener.
                    cancelView.setText("Exit");
                    rateView.setOnClickListener(new RateAppClickListener(rateHelper, dialog, this));
                    cancelView.setOnClickListener(new ExitAppClickListener(rateHelper, dialog, this));
                }
                return;
            }
            if (exitAdHelper.dialog != null) {
                exitAdHelper.dialog.show();
                return;
            }
            exitAdHelper.activity.finish();
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    /**
     * Lets the list controller ask the activity to close the search view and reload the full list.
     */
    public interface CollapseListener {
        void onCollapse();
    }
}
