// Stand-in for the Google Mobile Ads SDK (no real ads; it never fills).
package com.google.android.gms.ads;

/**
 * The media (image or video) of a native ad.
 */
public interface MediaContent {
}
