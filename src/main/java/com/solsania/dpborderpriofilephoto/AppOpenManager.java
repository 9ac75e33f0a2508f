/*
 * Keeps at most one app-open ad ready and shows it whenever any activity of the application
 * starts. The constructor registers this object for the application's activity callbacks and calls
 * fetchAd. onActivityStarted calls showAdIfAvailable, which shows the kept ad; once the ad is
 * dismissed or fails to show, it drops the ad and calls fetchAd again. The three fields are the
 * state these methods share: appOpenAd is the kept ad, isLoadingAd blocks a second request while
 * one runs, and isShowingAd blocks a second show. Only the ad SDK's callbacks and the activity
 * callbacks change them.
 */
package com.solsania.dpborderpriofilephoto;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Keeps one app-open ad loaded and shows it when an activity comes to the front. After the ad is
 * dismissed, the next one is loaded.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private AppOpenAd appOpenAd = null;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;

    /**
     * Registers for the application's activity callbacks and starts the first load.
     */
    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    /**
     * Does nothing while a load is running or an ad is already kept.
     */
    private void fetchAd() {
        if (isLoadingAd || appOpenAd != null) {
            return;
        }
        // The flag is set before load is called, so a fetchAd made while waiting returns at once;
        // each of the two load callbacks clears it again.
        isLoadingAd = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        AppOpenAd.load(application, application.getString(R.string.ad_app_open), adRequest,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        isLoadingAd = false;
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Nothing is kept; the next load starts after a shown ad is dismissed.
                        isLoadingAd = false;
                    }
                });
    }

    /**
     * Shows the kept ad over the activity, unless there is none or one is already showing.
     */
    private void showAdIfAvailable(Activity activity) {
        if (isShowingAd || appOpenAd == null) {
            return;
        }
        // The callback is attached before show, so both a dismissal and a failure to show reach
        // the code that frees the slot.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Clearing the ad first lets fetchAd pass its appOpenAd check and request a new
                // one.
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }
        });
        // isShowingAd is set before show and cleared only by the callbacks above, so an activity
        // started while the ad is up does not trigger a second show.
        isShowingAd = true;
        appOpenAd.show(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        showAdIfAvailable(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
