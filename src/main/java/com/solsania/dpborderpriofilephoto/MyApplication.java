/*
 * Process-wide setup when the application is created: initializes the Mobile Ads SDK with an empty
 * completion callback, then builds an AppOpenManager with this application and keeps it in a field
 * for the life of the process.
 */
package com.solsania.dpborderpriofilephoto;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application {

    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        appOpenManager = new AppOpenManager(this);

    }
}
