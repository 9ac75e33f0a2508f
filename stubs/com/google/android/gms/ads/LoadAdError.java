// Stand-in for the Google Mobile Ads SDK (no real ads; it never fills).
package com.google.android.gms.ads;

/**
 * The error a failed load reports. The stand-in only ever reports no fill (code 3).
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
