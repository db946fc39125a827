package com.zenlavex.hdvideoplayer.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.e;
import android.support.v4.content.a_2;
import android.support.v4.widget.DrawerLayout;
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

import com.afollestad.materialdialogs.f;
import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.Utils.DateFormatter;
import com.zenlavex.hdvideoplayer.VideoPlayer.DemoPlayer;

/**
 * Drawer menu fragment; setupDrawer must be called with the host's layout and toolbar before the
 * drawer can open or close.
 */
public class DrawerFragment extends e implements View.OnClickListener{
    public TextView versionText;
    /**
     * Assigned when the view is built, which is also when the click listeners are set, so onClick
     * can rely on it.
     */
    Context context;
    private android.support.v7.app.b drawerToggle;
    private DrawerLayout drawerLayout;
    private int pendingSelection = 1;

    @Override
    public final void a(Bundle bundle) {
        super.a(bundle);

    }

    @Override
    public final View a(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View rootView = layoutInflater.inflate(R.layout.drawer_layout, viewGroup, false);
        context=e();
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

        // Same fallback as the About screen: a failed lookup hides the label.
        try {
            PackageInfo pInfo = e().getPackageManager().getPackageInfo(e().getPackageName(), 0);
            String version = pInfo.versionName;
            versionText.setText("Version " + version);
        } catch (Exception e) {
            versionText.setVisibility(View.GONE);
        }
        return rootView;
    }

    public final void setupDrawer(DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        this.drawerToggle = new android.support.v7.app.b(this.e(), drawerLayout, toolbar) {
            @Override
            public final void a(View drawerView) {
                super.a(drawerView);
                // Redraws the host's options menu whenever the drawer finishes opening or closing.
                DrawerFragment.this.e().invalidateOptionsMenu();
            }

            @Override
            public final void b(View drawerView) {
                super.b(drawerView);
                DrawerFragment.this.e().invalidateOptionsMenu();
            }

            @Override
            public final void a(View drawerView, float slideOffset) {
                super.a(drawerView, slideOffset);
                // Fades the toolbar to half opacity as the drawer opens: offset 0 gives alpha 1,
                // 0.5 gives 0.75, 1 gives 0.5.
                toolbar.setAlpha (1-slideOffset/2);
            }
        };
        android.support.v7.app.b drawerToggle = this.drawerToggle;
        // Runs once per toggle; the flag set below stops the same call from being repeated.
        if (drawerToggle.c_3 != true) {
            drawerToggle.a(drawerToggle.b, drawerToggle.a.c() ? drawerToggle.e : drawerToggle.d);
            drawerToggle.c_3 = true;
        }
        (this.drawerToggle).f = (view -> toggleDrawer(view));
        this.drawerLayout.a(this.drawerToggle);
        // Sync the toggle indicator with the drawer state once laid out
        this.drawerLayout.post(new Runnable() {
            @Override
            public final void run() {
                android.support.v7.app.b drawerToggle = DrawerFragment.this.drawerToggle;
                // An open drawer maps to position 1.0 and a closed one to 0.0.
                if (drawerToggle.a.c()) {
                    drawerToggle.a(1.0F);
                } else {
                    drawerToggle.a(0.0F);
                }

                if (drawerToggle.c_3) {
                    drawerToggle.a(drawerToggle.b, drawerToggle.a.c() ? drawerToggle.e : drawerToggle.d);
                }
            }
        });
    }

    private void toggleDrawer(View view) {
        // Closes an open drawer, otherwise opens it.
        if (drawerLayout.d()) {
            drawerLayout.b();
        } else {
            drawerLayout.a();
        }
    }

    @Override
    public final void i() {
        super.i();

    }

    @Override
    public void onClick(View view) {
        // Every menu click closes the drawer first; the catch covers drawerLayout still being null
        // when setupDrawer has not run.
        try {
            drawerLayout.b();
        } catch (Exception e) {
        }
        switch (view.getId()) {
            case R.id.aboutUsLinear:
                a(new Intent(context, AboutActivity.class));
                break;
            case R.id.favouritesLinear:
                a(new Intent(context, FavoriteActivity.class));
                return;
            case R.id.homeLinear:
                // Home is the current screen, so only a toast is shown.
                Toast.makeText(e(), "Home", Toast.LENGTH_SHORT).show();
                return;
            case R.id.networkStreamLinear:
                View contentView = LayoutInflater.from(context).inflate(R.layout.stream_dialog, null, false);
                EditText edFeedbackDetails = contentView.findViewById(R.id.edFeedbackDetails);
                f.a materialDialogBuilder = new f.a(context);
                materialDialogBuilder.d();
                materialDialogBuilder.a(R.string.network_stream).a(contentView, false)
                        .b("Play").c(a_2.c(context, R.color.colorAccent))
                        .c("Cancel").d(a_2.c(context, R.color.black))
                        .a((dialog, which) -> {
                            String contents = edFeedbackDetails.getText().toString();
                            // Input must be non-empty and match the web-URL pattern; anything else
                            // only shows a toast.
                            boolean isValidUrl = Patterns.WEB_URL.matcher(contents).matches();
                            if (!TextUtils.isEmpty(contents) && isValidUrl) {
                                Intent startVideoPlayer = new Intent(context, DemoPlayer.class);
                                // These extra keys must match the ones DemoPlayer reads.
                                startVideoPlayer.putExtra("videoPath", contents);
                                startVideoPlayer.putExtra("isStream", true);
                                a(startVideoPlayer);
                            } else {
                                Toast.makeText(context, "Please enter valid URL.", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .b((dialog, which) -> dialog.dismiss());
                materialDialogBuilder.f();
                return;
            case R.id.settingsLinear:
                a(new Intent(context, SettingsActivity.class));
                return;
            case R.id.rateUsLinear:
                DateFormatter.rateApp(context);
                return;
            default:
                return;
        }
    }
}
