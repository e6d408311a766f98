/*
 * Reads GDPR applicability and ad consent from the keys a consent platform writes under the IAB
 * TCF names in the app's default preferences file.
 */
package brirora.lib.sliderinstrumento;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the consent state that consent platforms keep in the default preferences file under the
 * IAB TCF keys.
 */
public class SelectorInstrumentosUtilidades {

    static SharedPreferences preferenciasConsentimiento(Context c) {
        // This is the same file that PreferenceManager.getDefaultSharedPreferences uses.
        return c.getSharedPreferences(c.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** True when GDPR applies to the user (IABTCF_gdprApplies = 1). */
    public static boolean isGDPR(Context c) {
        // A missing key reads as 0, so a user without stored consent data counts as outside GDPR.
        return preferenciasConsentimiento(c).getInt("IABTCF_gdprApplies", 0) == 1;
    }

    /**
     * True when GDPR doesn't apply, or when the user consented to purpose 1 (store and read
     * information on the device), without which no ad can be shown.
     */
    public static boolean canShowAds(Context c) {
        if (!isGDPR(c)) return true;
        // IABTCF_PurposeConsents holds one 0/1 character per purpose, so the first character is
        // purpose 1. An empty or missing string gives false.
        return preferenciasConsentimiento(c).getString("IABTCF_PurposeConsents", "").startsWith("1");
    }
}
