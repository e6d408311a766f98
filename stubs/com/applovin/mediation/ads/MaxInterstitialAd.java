// Stand-in for AppLovin MAX's MaxInterstitialAd (not served by any registry): every load ends in
// onAdLoadFailed (no fill), posted on the main looper; it is never ready, so nothing is shown.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private static final int NO_FILL = 204;
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(NO_FILL, "No fill: ads are not served here."));
        });
    }

    public boolean isReady() {
        return false;
    }

    public void showAd(Activity activity) {
        Log.d("MaxInterstitialAd", "no ad loaded for " + adUnitId);
    }
}
