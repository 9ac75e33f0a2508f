/*
 * Launch screen that starts loading an interstitial ad, records the current day in preferences,
 * schedules a daily reminder broadcast and then moves to Main_Screen. The main screen opens after
 * three seconds, or at once when Main_Screen.exitRequested is set. The ad is shown only if its
 * load has finished by the time the main screen opens.
 */
package com.solsania.dpborderpriofilephoto;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Splash_Screen extends AppCompatActivity {

    /**
     * Null until an ad loads, after a failed load, and once the ad has been shown.
     */
    private InterstitialAd interstitialAd;
    private final Handler splashHandler = new Handler();

    private void openMainScreen() {
        startActivity(new Intent(Splash_Screen.this, Main_Screen.class));
        // The ad is shown after Main_Screen is started and before the splash finishes.
        showInterstitialAd();
        finish();
    }

    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.ad_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }

    void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {}

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {}

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the reference keeps the same ad from being shown twice.
                    interstitialAd = null;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        // Load the interstitial ad
        loadInterstitialAd();

        Calendar notifCalendar = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // Stored under the key noti as two-digit day, two-digit month and four-digit year.
        String currentDate = sdf.format(notifCalendar.getTime());

        SharedPreferences sharedPref = getSharedPreferences("noticheck", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("noti", currentDate);
        editor.commit();

        // Keeps today's date and sets the time to 09:00:00; milliseconds are left as they were.
        notifCalendar.set(Calendar.HOUR_OF_DAY, 9);
        notifCalendar.set(Calendar.MINUTE, 0);
        notifCalendar.set(Calendar.SECOND, 0);

        scheduleNotification(notifCalendar);

        if (Main_Screen.exitRequested) {
            startActivity(new Intent(this, Main_Screen.class));
            finish();
        } else {
            splashHandler.postDelayed(() -> openMainScreen(), 3000);
        }
    }

    @Override
    protected void onDestroy() {
        // A splash left before its delay opens nothing.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    void scheduleNotification(Calendar calendar) {
        Intent notificationIntent = new Intent(this, NotifyReceiver.class);

        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every launch, so
        // setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, flag);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 1000*60*60*24 ms is 86,400,000, one day between firings. If 09:00 has already passed
        // today, AlarmManager fires the first one right away.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 60 * 60 * 24, pIntent);
    }
}
