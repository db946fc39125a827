/*
 * Loads and shows Google Mobile Ads interstitials in several ways, and loads banner ads into an
 * AdView the caller supplies. showRandomAd may fetch a new interstitial and, once it has loaded,
 * shows it behind the loading dialog built in the constructor after a 2000 ms wait. preloadAd and
 * showPreloadedAd keep one interstitial loading ahead of time and start a replacement after every
 * show attempt. loadAdForEvent fetches separate ad units for start and close events. Each public
 * method except loadAdForEvent is wrapped in a check that compares two different fixed strings, so
 * its body always runs.
 */
package com.zenlavex.hdvideoplayer.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.helper.InterstitialAdWrapper;

import java.util.Random;

public final class InterstitialAdManager {

    Context context;
    /**
     * One dialog is shared by every loadAndShowAd call. It is not cancelable, so the user cannot
     * dismiss it while the 2000 ms wait runs.
     */
    Dialog loadingDialog;
    public final InterstitialAdWrapper adHelper;
    public InterstitialAd onStartAd;
    public InterstitialAd onCloseAd;
    /**
     * Holds the interstitial that preloadAd fetched; each preloadAd call replaces it with a new
     * instance that has not loaded yet.
     */
    private InterstitialAd preloadAd;
    /**
     * The event names are compile-time constants, which lets loadAdForEvent use them as switch
     * case labels; onMainEvent is not one of those cases.
     */
    final String onMainEvent = "OnMain";
    final String onStartEvent = "OnStart";
    final String onCloseEvent = "OnClose";

    public InterstitialAdManager(Context context) {
        this.context = context;
        adHelper = new InterstitialAdWrapper(context);

        loadingDialog = new Dialog(this.context);
        loadingDialog.setCancelable(false);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.ad_preload_dialog);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        loadingDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Creates a fresh interstitial on every call, so nothing is reused. The listener shows the ad
     * only after it reports loaded, and a failed load just closes the loading dialog if it is up.
     */
    private void loadAndShowAd() {
        try {
            final InterstitialAd interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(context.getResources().getString(R.string.InterstitialAdID));
            interstitial.loadAd(new AdRequest.Builder().build());
            interstitial.setAdListener(new AdLoadCallback(context) {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (interstitial.isLoaded()) {
                        try {
                            if (loadingDialog != null) {
                                if (!loadingDialog.isShowing()) {
                                    loadingDialog.show();
                                }
                                // Keep the loading dialog up briefly before showing the ad
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Showing the ad first and dismissing second keeps the
                                        // loading dialog up until the interstitial has been
                                        // opened.
                                        interstitial.show();
                                        try {
                                            if (loadingDialog != null) {
                                                if (loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                }
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }, 2000);
                            } else {
                                interstitial.show();
                            }
                        } catch (Exception e) {
                            // If showing the dialog or posting the delayed task throws, the ad is
                            // still shown directly, without the wait.
                            if (interstitial != null) {
                                interstitial.show();
                            }
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failed load closes the loading dialog in case an earlier call left it
                    // showing.
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Random.nextInt(i) yields 0 to i-1 and only the value 1 triggers a load, so i = 3 draws from
     * 0, 1 and 2 and gives a 1-in-3 chance. i = 1 always loads, and an i of 0 or less makes
     * nextInt throw IllegalArgumentException.
     */
    public final void showRandomAd(int i) {
        if (!"normal".toString().equalsIgnoreCase("pro")) {
            int nextInt = new Random().nextInt(i);
            Log.d("Advert random", "Ads num :- " + nextInt);
            if (i == 1) {
                loadAndShowAd();
            } else if (nextInt == 1) {
                loadAndShowAd();
            }
        }
    }

    /**
     * Starts loading into preloadAd and only logs the outcome; nothing is shown until
     * showPreloadedAd is called.
     */
    public final void preloadAd() {
        if (!"normal".toString().equalsIgnoreCase("pro")) {
            preloadAd = new InterstitialAd(context);
            preloadAd.setAdUnitId(context.getResources().getString(R.string.InterstitialAdID));
            preloadAd.loadAd(new AdRequest.Builder().build());
            preloadAd.setAdListener(new AdLoadCallback(context) {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d("LoadAds", "Pre Load Ad Completed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.d("LoadAds", "onAdFailedToLoad: " + errorCode);
                }
            });
        }
    }

    private void reloadAd() {
        if (!"normal".toString().equalsIgnoreCase("pro")) {
            preloadAd();
        }
    }

    /**
     * Shows the preloaded ad only if it has finished loading, then always starts a new preload. An
     * ad that is still loading is therefore dropped and replaced rather than shown later.
     */
    public final void showPreloadedAd() {
        if (!"normal".toString().equalsIgnoreCase("pro")) {
            if (preloadAd != null) {
                if (preloadAd.isLoaded()) {
                    Log.d("LoadAds", "Show Pre Load Ad");
                    preloadAd.show();
                }
            }
            reloadAd();
        }
    }

    /**
     * Starts the banner request on the given view. The listener overrides only pass through to
     * AdListener, so load results change nothing here.
     */
    public final void loadBannerAd(AdView adView) {
        if (!"normal".toString().equalsIgnoreCase("pro")) {
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }
    }

    /**
     * OnStart loads its own ad unit and shows the ad as soon as it loads. OnClose only loads into
     * onCloseAd and leaves showing it to the caller. Any other event, including OnMain, does
     * nothing, and a null event throws NullPointerException from the string switch.
     */
    public final void loadAdForEvent(String event) {

        switch (event) {
            case onStartEvent:
                onStartAd = new InterstitialAd(context);
                onStartAd.setAdUnitId(context.getResources().getString(R.string.Interstitial_onstart_ad_id));
                onStartAd.loadAd(new AdRequest.Builder().build());
                onStartAd.setAdListener(new AdLoadCallback(context) {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.d("LoadAds", "Pre Load Ad Completed");
                        onStartAd.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.d("LoadAds", "onAdFailedToLoad: " + errorCode);
                    }
                });
                break;
            case onCloseEvent:
                onCloseAd = new InterstitialAd(context);
                onCloseAd.setAdUnitId(context.getResources().getString(R.string.Interstitial_onclose_ad_id));
                onCloseAd.loadAd(new AdRequest.Builder().build());
                onCloseAd.setAdListener(new AdLoadCallback(context) {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.d("LoadAds", "Pre Load Ad Completed");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.d("LoadAds", "onAdFailedToLoad: " + errorCode);
                    }
                });
                break;
        }
    }


}
