// Stand-in for the AppLovin SDK's AppLovinPrivacySettings (not served by any registry): the consent
// flag is kept for the process; no ad is served here whatever it says.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    private static boolean hasUserConsent;

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        AppLovinPrivacySettings.hasUserConsent = hasUserConsent;
    }
}
