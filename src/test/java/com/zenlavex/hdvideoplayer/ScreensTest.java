/*
 * Checks the main screen's drawer, the about screen, the rating and exit dialogs on back, the ad
 * manager and the test screen under Robolectric. Setup grants storage and builds MainActivity for
 * every test. Activities started by clicks are never launched; their intents are read back from
 * the shadow, so each check is on the target class, action, data or extras. Drawer motion is
 * stepped by hand with settle, because nothing draws frames in the test.
 */
package com.zenlavex.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.Activity.AboutActivity;
import com.zenlavex.hdvideoplayer.Activity.FavoriteActivity;
import com.zenlavex.hdvideoplayer.Activity.SettingsActivity;
import com.zenlavex.hdvideoplayer.ads.InterstitialAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Store page the rate entries are expected to open; it ends with the app's package id.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.hdvideoplayer.latestvideo";
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        // Granted before building, so MainActivity starts with storage access in every test.
        TestSupport.grantStorage();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TestSupport.idle();
    }

    /** Lets the drawer's slide finish, as the frames of a drawn screen would. */
    private static void settle(DrawerLayout drawer) {
        // Thirty 16 ms steps give about 480 ms. computeScroll is called at each step because no
        // drawing pass calls it to move the drawer.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /**
     * Returns the intent the click asked to start, or null if none; the target activity itself is
     * never run.
     */
    private Intent clickAndGetStarted(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerOpensFromTheToolbarAndItsItemsOpenTheirScreens() {
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // The drawer fragment's width is expected to be 600 passed through scaleToScreen.
        assertEquals(AppController.scaleToScreen(600), main.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer).getView().getLayoutParams().width);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toolbar's navigation control is an ImageButton child, so every such child is clicked
        // to open the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.txt_app_version)).getText().toString());

        // Home is expected to show a toast and close the drawer, not start a screen.
        main.findViewById(R.id.homeLinear).performClick();
        assertEquals("Home", ShadowToast.getTextOfLatestToast());
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(FavoriteActivity.class.getName(),
                clickAndGetStarted(main, R.id.favouritesLinear).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(),
                clickAndGetStarted(main, R.id.settingsLinear).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(),
                clickAndGetStarted(main, R.id.aboutUsLinear).getComponent().getClassName());
        // Rate us starts an intent whose data is the store page.
        assertEquals(STORE, clickAndGetStarted(main, R.id.rateUsLinear).getDataString());
    }

    @Test
    public void aboutScreenMailsRatesSharesAndLinks() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tvAppVersion)).getText().toString());

        // Report bug and contact us share one dialog layout, told apart by its heading. An empty
        // message only shows a toast.
        about.findViewById(R.id.report_bug).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Report bug", ((TextView) dialog.getCustomView().findViewById(R.id.tvGeneral)).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Please enter something.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getCustomView().findViewById(R.id.edFeedbackDetails)).setText("It stops.");
        // With text entered, the dialog starts an ACTION_SEND mail with one recipient, a fixed
        // subject and the typed text as its body.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Report Bug : HD Video Player", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It stops.", mail.getStringExtra(Intent.EXTRA_TEXT));

        about.findViewById(R.id.contact_us).performClick();
        assertEquals("Contact us", ((TextView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView()
                .findViewById(R.id.tvGeneral)).getText().toString());
        assertEquals(STORE, clickAndGetStarted(about, R.id.rateus_card).getDataString());
        assertTrue(clickAndGetStarted(about, R.id.app_google_plus).getDataString().startsWith("https://plus.google.com/"));

        // One app is registered for plain-text ACTION_SEND, so the package manager has a share
        // target to resolve.
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.chat";
        info.activityInfo.name = "Chat";
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(text, info);
        // Sharing starts a chooser. The intent wrapped in its EXTRA_INTENT carries text ending
        // with the package id.
        Intent chooser = clickAndGetStarted(about, R.id.shareApp);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.hdvideoplayer.latestvideo"));
    }

    @Test
    public void backAsksForARatingUntilRatedThenAsksToExit() {
        // The first back press shows the rating dialog. Rating marks the app as rated, opens the
        // store page and keeps the activity open.
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.rateApp).performClick();
        assertTrue(AppController.isAppRated());
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());

        // Once the app is rated, back shows the exit dialog instead. Cancel dismisses it, and exit
        // finishes the activity.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.findViewById(R.id.exitApp) != null && exit.isShowing());
        exit.findViewById(R.id.cancel).performClick();
        assertFalse(exit.isShowing() || main.isFinishing());
        main.onBackPressed();
        exit.findViewById(R.id.exitApp).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitOnTheRateDialogClosesTheApp() {
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        // On the rating dialog the cancel button reads Exit. It closes the app without recording a
        // rating.
        assertEquals("Exit", ((TextView) rate.findViewById(R.id.cancel)).getText().toString());
        rate.findViewById(R.id.cancel).performClick();
        assertTrue(main.isFinishing());
        assertFalse(AppController.isAppRated());
    }

    @Test
    public void everyAdPathRunsAgainstAnAdServiceThatNeverFills() {
        // Every load and show call is made on one manager. Neither interstitial is expected to
        // load, and no dialog appears.
        InterstitialAdManager ads = new InterstitialAdManager(main);
        ads.preloadAd();
        ads.showRandomAd(1);
        ads.loadAdForEvent("OnStart");
        ads.loadAdForEvent("OnClose");
        ads.loadBannerAd(new com.google.android.gms.ads.AdView(main, null));
        TestSupport.idle();
        ads.showPreloadedAd();
        TestSupport.idle();
        assertFalse(ads.onStartAd.isLoaded() || ads.onCloseAd.isLoaded());
        assertNull(ShadowDialog.getLatestDialog());

        // An activity result followed by a full teardown must also leave no dialog shown.
        main.onActivityResult(100, 101, null);
        controller.pause().stop().destroy();
        TestSupport.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void testScreenSetsUpItsToolbar() {
        // The test screen's toolbar is expected to carry the app title and the up arrow, checked
        // through the display option bits.
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        Toolbar toolbar = test.findViewById(R.id.demo_pager_toolbar);
        assertEquals("HD Video Player", test.getSupportActionBar().getTitle().toString());
        assertTrue((test.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
