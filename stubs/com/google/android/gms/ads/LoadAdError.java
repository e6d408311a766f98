// Stand-in for the Google Mobile Ads SDK's LoadAdError (not served by any registry): the stand-in's
// loads all end with NO_FILL.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    static final int NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The answer every load of the stand-in gets: no ad to serve. */
    public static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No fill: ads are not served here.", "com.google.android.gms.ads");
    }
}
