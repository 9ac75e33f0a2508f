package com.solsania.dpborderpriofilephoto;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

import k2.b_2;
import k2.c_2;

public class MyApplication extends Application {

    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // The completion callback is empty, so startup never waits on it.
        MobileAds.a(this, new c_2() {
            @Override
            public void a(b_2 initializationStatus) {
            }
        });

        // Created once per process, at application start.
        appOpenManager = new AppOpenManager(this);

    }
}
