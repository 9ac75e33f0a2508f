// Stand-in for the Google Mobile Ads SDK (no real ads; it never fills).
package com.google.android.gms.ads.initialization;

/**
 * Told when MobileAds.initialize is done.
 */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
