// Stand-in for the Google Mobile Ads SDK (no real ads; it never fills).
package com.google.android.gms.ads.initialization;

/**
 * The state of the SDK after start-up. It holds nothing in the stand-in.
 */
public interface InitializationStatus {
}
