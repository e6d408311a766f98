// Stand-in for UMP's ConsentInformation (not served by any registry). The consent state is read from
// the app's default shared preferences ("<package>_preferences") under the IAB TCF keys where
// consent management platforms keep it: IABTCF_gdprApplies (int, 1 = GDPR applies) and
// IABTCF_PurposeConsents (string of 0/1, purpose 1 first). With nothing stored GDPR does not apply
// and ads may be requested. The update request contacts no server and succeeds, posted on the main
// looper, leaving the stored state as it is.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    /** True where GDPR does not apply, or where purpose 1 (store and access information) is consented. */
    public boolean canRequestAds() {
        // Here the answer comes from the stored TCF keys alone; the UMP class answers from its own
        // consent status, true when consent is obtained or not required.
        if (preferences.getInt("IABTCF_gdprApplies", 0) != 1) return true;
        return preferences.getString("IABTCF_PurposeConsents", "").startsWith("1");
    }
}
