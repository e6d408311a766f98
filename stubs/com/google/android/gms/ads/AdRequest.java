// Stand-in for the Google Mobile Ads SDK's AdRequest (not served by any registry): it only holds
// what the caller put in; nothing is sent anywhere.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private final Bundle networkExtras;

    private AdRequest(Builder builder) {
        networkExtras = builder.networkExtras;
    }

    public static class Builder {
        private final Bundle networkExtras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.putBundle(adapterClass.getName(), extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }

    @Override
    public String toString() {
        return "AdRequest" + networkExtras;
    }
}
