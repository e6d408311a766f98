// Stand-in for the AdMob mediation adapter class (not served by any registry): callers name it only
// as the key of the network extras in an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
