/*
 * Fills the navigation drawer. onCreateView inflates its rows, makes this fragment their click
 * listener, keeps the host activity as context and shows the app version. The host must then call
 * setupDrawer with its DrawerLayout and Toolbar, which attaches a toggle that refreshes the
 * options menu and fades the toolbar as the drawer moves. Each row tap closes the drawer and then
 * does one of these: opens a screen, rates the app, opens a network-stream dialog that checks the
 * URL before starting the player, or, for recent, calls back into the host, which must therefore
 * be a MainActivity.
 */
package com.zenlavex.hdvideoplayer.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.MainActivity;
import com.zenlavex.hdvideoplayer.Utils.DateFormatter;
import com.zenlavex.hdvideoplayer.VideoPlayer.DemoPlayer;

public class DrawerFragment extends Fragment implements View.OnClickListener{
    public TextView versionText;
    public View drawerView;
    /**
     * The host activity, set in onCreateView; the intents and dialogs built in onClick use it.
     */
    Context context;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private int pendingSelection = 1;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.drawer_layout, viewGroup, false);
        drawerView = rootView;
        // Row listeners are attached below in this same method, so context is set before any
        // onClick can run.
        context=getActivity();
        versionText = rootView.findViewById(R.id.txt_app_version);
        LinearLayout linHome=rootView.findViewById(R.id.homeLinear);
        LinearLayout linFav=rootView.findViewById(R.id.favouritesLinear);
        LinearLayout linNetwork=rootView.findViewById(R.id.networkStreamLinear);
        LinearLayout linRecent=rootView.findViewById(R.id.recentLinear);
        LinearLayout linSetting=rootView.findViewById(R.id.settingsLinear);
        LinearLayout linRate=rootView.findViewById(R.id.rateUsLinear);
        LinearLayout linAboutUs=rootView.findViewById(R.id.aboutUsLinear);
        LinearLayout linMoreApps=rootView.findViewById(R.id.moreAppsLinear);
        linHome.setOnClickListener(this);
        linFav.setOnClickListener(this);
        linNetwork.setOnClickListener(this);
        linRecent.setOnClickListener(this);
        linSetting.setOnClickListener(this);
        linRate.setOnClickListener(this);
        linMoreApps.setOnClickListener(this);
        linAboutUs.setOnClickListener(this);

        // Any failure reading this app's package info hides the version line rather than breaking
        // the view.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            versionText.setText("Version " + version);
        } catch (Exception e) {
            versionText.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Stores the DrawerLayout that onClick and toggleDrawer close or open; until this runs, the
     * closeDrawers call in onClick fails and is swallowed.
     */
    public final void setupDrawer(DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        this.drawerToggle = new ActionBarDrawerToggle(this.getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public final void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // invalidateOptionsMenu makes the host re-create its options menu whenever the
                // drawer fully opens or closes.
                DrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public final void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                DrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public final void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // slideOffset runs from 0 when closed to 1 when open, so alpha goes from 1 down to
                // 0.5; at half open, 1 - 0.5/2 gives 0.75, and the toolbar never drops below half
                // opacity.
                toolbar.setAlpha (1-slideOffset/2);
            }
        };
        this.drawerToggle.setDrawerIndicatorEnabled(true);
        // This listener handles navigation-icon clicks only when the drawer indicator is turned
        // off; with it on, the toggle itself opens and closes the drawer.
        this.drawerToggle.setToolbarNavigationClickListener(view -> toggleDrawer(view));
        this.drawerLayout.addDrawerListener(this.drawerToggle);
        // Sync the toggle indicator with the drawer state once laid out
        this.drawerLayout.post(new Runnable() {
            @Override
            public final void run() {
                DrawerFragment.this.drawerToggle.syncState();
            }
        });
    }

    /**
     * Opens the start-edge drawer, or closes every open drawer if the start one is already open.
     */
    private void toggleDrawer(View view) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        // Closing first keeps the drawer from staying open behind the new screen or dialog; the
        // catch covers drawerLayout still being null before setupDrawer.
        try {
            drawerLayout.closeDrawers();
        } catch (Exception e) {
        }
        switch (view.getId()) {
            case R.id.aboutUsLinear:
                // break here has the same effect as the return used by the other cases.
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.favouritesLinear:
                startActivity(new Intent(context, FavoriteActivity.class));
                return;
            case R.id.homeLinear:
                Toast.makeText(getActivity(), "Home", Toast.LENGTH_SHORT).show();
                return;
            case R.id.networkStreamLinear:
                // A new dialog is built on each tap; its text field uses the edFeedbackDetails id
                // inside the stream_dialog layout.
                View contentView = LayoutInflater.from(context).inflate(R.layout.stream_dialog, null, false);
                EditText streamUrlText = contentView.findViewById(R.id.edFeedbackDetails);
                MaterialDialog.Builder materialDialogBuilder = new MaterialDialog.Builder(context);
                materialDialogBuilder.title(R.string.network_stream).customView(contentView, false)
                        .positiveText("Play").positiveColor(ContextCompat.getColor(context, R.color.colorAccent))
                        .negativeText("Cancel").negativeColor(ContextCompat.getColor(context, R.color.black))
                        .onPositive((dialog, which) -> {
                            String contents = streamUrlText.getText().toString();
                            // Input must be non-empty and match Patterns.WEB_URL as a whole, not
                            // merely contain a URL; anything else only shows a toast.
                            boolean isValidUrl = Patterns.WEB_URL.matcher(contents).matches();
                            if (!TextUtils.isEmpty(contents) && isValidUrl) {
                                Intent startVideoPlayer = new Intent(context, DemoPlayer.class);
                                // The typed URL itself is passed as videoPath, with isStream
                                // marking it as a network source.
                                startVideoPlayer.putExtra("videoPath", contents);
                                startVideoPlayer.putExtra("isStream", true);
                                startActivity(startVideoPlayer);
                            } else {
                                Toast.makeText(context, "Please enter valid URL.", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .onNegative((dialog, which) -> dialog.dismiss());
                materialDialogBuilder.show();
                return;
            case R.id.settingsLinear:
                startActivity(new Intent(context, SettingsActivity.class));
                return;
            case R.id.rateUsLinear:
                DateFormatter.rateApp(context);
                return;
            case R.id.recentLinear:
                // Plays the last recent video, as the home screen's floating button does.
                ((MainActivity) context).floatingButtonClick(view);
                return;
            default:
                return;
        }
    }
}
