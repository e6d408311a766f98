// Stand-in for the AppLovin SDK's AppLovinPrivacySettings (not served by any registry): no ad is
// served here, so the consent flag changes nothing.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
    }
}
